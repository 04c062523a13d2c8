package com.norvedor.smarteducation.bean;

/**
 * 补充内容 (supplement_list of a detail). Its fields are up to the adapter that shows it.
 */
public class Supplement {
}
