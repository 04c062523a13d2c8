package com.norvedor.smarteducation.bean;

/**
 * 报销单 (NewExpenseActivity keeps one; nothing reads it).
 */
public class ExpenseForm {
}
