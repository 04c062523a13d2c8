/*
 * Three-valued permission status: DEFAULT, GRANTED or DENIED.
 */
package com.cydelix.tangmeeting.util;

public enum PermState {
    DEFAULT, GRANTED, DENIED
}
