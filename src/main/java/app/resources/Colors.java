/*
 * Holds fifteen distinct int constants; static final ints set from literals are compile-time
 * constants that javac copies into each reading class, so a changed value reaches those classes
 * only when they are recompiled.
 */
package app.resources;

public final class Colors {
    /**
     * The values lie between 2131165420 (color4) and 2131165791 (color9), and no two are equal, so
     * all fifteen could appear together as case labels in one switch.
     */
    public static final int color1 = 2131165453;
    public static final int color2 = 2131165787;
    public static final int color3 = 2131165466;
    public static final int color4 = 2131165420;
    public static final int color5 = 2131165433;
    public static final int color6 = 2131165471;
    public static final int color7 = 2131165788;
    public static final int color8 = 2131165452;
    public static final int color9 = 2131165791;
    public static final int color10 = 2131165421;
    public static final int color11 = 2131165790;
    public static final int color12 = 2131165434;
    public static final int color13 = 2131165472;
    public static final int color14 = 2131165470;
    public static final int color15 = 2131165465;
}
