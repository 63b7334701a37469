/*
 * Stand-in for the Kalmeo util library: 16.16 fixed-point arithmetic, the one member this project
 * calls.
 */
package org.kalmeo.util;

public final class MathFP {
    /** a / b as a 16.16 fixed-point number. */
    public static int b(int a, int b) {
        return (int) (((long) a << 16) / b);
    }
}
