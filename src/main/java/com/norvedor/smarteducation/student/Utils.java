/*
 * Declares the student package's Utils class, which has no members.
 */
package com.norvedor.smarteducation.student;

public class Utils {
}
