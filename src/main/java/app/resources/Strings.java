/*
 * Four distinct int compile-time constants, copied by javac into every class that reads them.
 */
package app.resources;

public final class Strings {
    public static final int string1 = 2131951622;
    public static final int string2 = 2131952157;
    public static final int string3 = 2131952145;
    public static final int string4 = 2131952158;
}
