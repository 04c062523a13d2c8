package com.norvedor.smarteducation.bean;

/**
 * Common base of the course categories (CourseCate, FCourseCate); each declares its own children.
 */
public class BaseChildren {
}
