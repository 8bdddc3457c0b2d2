/*
 * Declares an enum with no constants, so it has no values.
 */
package com.github.alvono.tomlib.sqlib;

public enum SQLDrivers {
    ;
}
