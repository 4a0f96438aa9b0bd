/*
 * Declares forty-five int constants that all hold different literal values. As static final
 * primitives set from literals, they are compile-time constants that javac inlines into every
 * class that reads them, so editing a value means recompiling those readers. Nothing here connects
 * one constant to another; each stands alone.
 */
package app.resources;

public final class Ids {
    /**
     * The declaration order does not follow the numbers: id1 is 2131230759 while id2 is lower at
     * 2131230740. The whole set spans 2131230732 (id10) to 2131230809 (id5), seventy-eight
     * possible values of which forty-five are taken.
     */
    public static final int id1 = 2131230759;
    public static final int id2 = 2131230740;
    public static final int id3 = 2131230751;
    public static final int id4 = 2131230792;
    public static final int id5 = 2131230809;
    public static final int id6 = 2131230781;
    public static final int id7 = 2131230769;
    public static final int id8 = 2131230784;
    public static final int id9 = 2131230742;
    public static final int id10 = 2131230732;
    public static final int id11 = 2131230807;
    public static final int id12 = 2131230735;
    public static final int id13 = 2131230748;
    public static final int id14 = 2131230799;
    public static final int id15 = 2131230763;
    public static final int id16 = 2131230752;
    public static final int id17 = 2131230739;
    public static final int id18 = 2131230756;
    public static final int id19 = 2131230793;
    public static final int id20 = 2131230734;
    public static final int id21 = 2131230790;
    public static final int id22 = 2131230805;
    public static final int id23 = 2131230758;
    public static final int id24 = 2131230753;
    public static final int id25 = 2131230736;
    public static final int id26 = 2131230802;
    public static final int id27 = 2131230780;
    public static final int id28 = 2131230791;
    public static final int id29 = 2131230749;
    public static final int id30 = 2131230761;
    public static final int id31 = 2131230795;
    public static final int id32 = 2131230783;
    public static final int id33 = 2131230806;
    public static final int id34 = 2131230803;
    public static final int id35 = 2131230762;
    public static final int id36 = 2131230747;
    public static final int id37 = 2131230801;
    public static final int id38 = 2131230794;
    public static final int id39 = 2131230798;
    public static final int id40 = 2131230797;
    public static final int id41 = 2131230808;
    public static final int id42 = 2131230741;
    public static final int id43 = 2131230796;
    public static final int id44 = 2131230804;
    /**
     * id45, at 2131230782, falls inside the same span; the values 2131230781 (id6) and 2131230783
     * (id32) sit on either side of it, so nearby numbers are already in use.
     */
    public static final int id45 = 2131230782;
}
