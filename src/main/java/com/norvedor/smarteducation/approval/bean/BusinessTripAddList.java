package com.norvedor.smarteducation.approval.bean;

/**
 * 出差行程列表. NewBusinessTripActivity keeps one but reads nothing from it; its rows live in the
 * activity's own list.
 */
public class BusinessTripAddList {
}
