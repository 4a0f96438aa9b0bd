/*
 * One int compile-time constant, which javac inlines wherever it is read.
 */
package app.resources;

public final class Integers {
    public static final int integer1 = 2131034112;
}
