/*
 * Declares twenty distinct int compile-time constants; javac inlines each into the classes that
 * read it, so those classes must be recompiled after a value changes.
 */
package app.resources;

public final class Layouts {
    public static final int layout1 = 2131558424;
    public static final int layout2 = 2131558412;
    public static final int layout3 = 2131558418;
    public static final int layout4 = 2131558414;
    public static final int layout5 = 2131558400;
    public static final int layout6 = 2131558403;
    public static final int layout7 = 2131558416;
    /**
     * Nineteen of the values lie between 2131558400 and 2131558427, but layout8, at 2131558705,
     * stands far above the rest. Numbers inside that span such as 2131558401 are not used here.
     */
    public static final int layout8 = 2131558705;
    public static final int layout9 = 2131558419;
    public static final int layout10 = 2131558411;
    public static final int layout11 = 2131558422;
    public static final int layout12 = 2131558402;
    public static final int layout13 = 2131558423;
    public static final int layout14 = 2131558421;
    public static final int layout15 = 2131558405;
    public static final int layout16 = 2131558417;
    public static final int layout17 = 2131558425;
    public static final int layout18 = 2131558427;
    public static final int layout19 = 2131558415;
    public static final int layout20 = 2131558413;
}
