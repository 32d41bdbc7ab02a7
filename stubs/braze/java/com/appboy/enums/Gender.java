/*
 * Braze (Appboy) stand-in: the user's gender.
 */
package com.appboy.enums;

public enum Gender {
    MALE, FEMALE, OTHER, UNKNOWN
}
