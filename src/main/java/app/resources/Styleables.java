/*
 * Holds two kinds of static data: 206 int index constants with values from 0 to 126, and 27 int
 * arrays whose elements are large ints kept in ascending order. The index constants are
 * compile-time constants that javac inlines into readers, while the arrays are fetched through
 * their fields at run time. Index values repeat freely, and several elements recur in more than
 * one array. No line here ties an index to an array, so only array lengths show which arrays a
 * given index value can fall inside.
 */
package app.resources;

public final class Styleables {
    /**
     * Index values repeat: 6 is shared by styleableIndex1, 11, 12, 50, 83, 150 and 157. A search
     * by value therefore turns up several names.
     */
    public static final int styleableIndex1 = 6;
    public static final int styleableIndex2 = 3;
    public static final int styleableIndex3 = 19;
    /**
     * A value of 26 is a valid position only in arrays of 27 or more entries. Here those are
     * styleableArray1 (29 entries), styleableArray10 (127) and styleableArray24 (30).
     */
    public static final int styleableIndex4 = 26;
    public static final int styleableIndex5 = 7;
    public static final int styleableIndex6 = 4;
    public static final int styleableIndex7 = 20;
    public static final int styleableIndex8 = 8;
    public static final int styleableIndex9 = 5;
    public static final int styleableIndex10 = 21;
    public static final int styleableIndex11 = 6;
    public static final int styleableIndex12 = 6;
    public static final int styleableIndex13 = 22;
    /**
     * A value of 0 is a valid position in every array here, since none of the 27 arrays is empty.
     */
    public static final int styleableIndex14 = 0;
    public static final int styleableIndex15 = 7;
    public static final int styleableIndex16 = 23;
    public static final int styleableIndex17 = 7;
    public static final int styleableIndex18 = 1;
    public static final int styleableIndex19 = 8;
    public static final int styleableIndex20 = 24;
    public static final int styleableIndex21 = 15;
    public static final int styleableIndex22 = 15;
    public static final int styleableIndex23 = 9;
    public static final int styleableIndex24 = 25;
    public static final int styleableIndex25 = 5;
    public static final int styleableIndex26 = 0;
    public static final int styleableIndex27 = 10;
    public static final int styleableIndex28 = 26;
    public static final int styleableIndex29 = 5;
    public static final int styleableIndex30 = 1;
    public static final int styleableIndex31 = 1;
    public static final int styleableIndex32 = 0;
    public static final int styleableIndex33 = 1;
    public static final int styleableIndex34 = 11;
    public static final int styleableIndex35 = 27;
    /**
     * The value 86 lies past the end of every array except styleableArray10, whose 127 entries
     * allow positions 0 to 126.
     */
    public static final int styleableIndex36 = 86;
    public static final int styleableIndex37 = 2;
    public static final int styleableIndex38 = 12;
    /**
     * 28 is the last valid position in styleableArray1's 29 entries. The next value up, 29 in
     * styleableIndex42, fits only styleableArray10 and styleableArray24.
     */
    public static final int styleableIndex39 = 28;
    public static final int styleableIndex40 = 3;
    public static final int styleableIndex41 = 13;
    public static final int styleableIndex42 = 29;
    /**
     * 117 is part of the run 116 to 126, spread through the class in value order as
     * styleableIndex179, 43, 126, 195, 101, 106, 111, 116, 119, 123 and 127. Only styleableArray10
     * is long enough for any of these to be a valid position.
     */
    public static final int styleableIndex43 = 117;
    public static final int styleableIndex44 = 0;
    public static final int styleableIndex45 = 3;
    public static final int styleableIndex46 = 4;
    public static final int styleableIndex47 = 14;
    public static final int styleableIndex48 = 2;
    public static final int styleableIndex49 = 10;
    public static final int styleableIndex50 = 6;
    public static final int styleableIndex51 = 5;
    public static final int styleableIndex52 = 15;
    public static final int styleableIndex53 = 0;
    public static final int styleableIndex54 = 1;
    public static final int styleableIndex55 = 10;
    public static final int styleableIndex56 = 16;
    public static final int styleableIndex57 = 4;
    public static final int styleableIndex58 = 13;
    public static final int styleableIndex59 = 2;
    public static final int styleableIndex60 = 0;
    public static final int styleableIndex61 = 13;
    public static final int styleableIndex62 = 1;
    public static final int styleableIndex63 = 0;
    public static final int styleableIndex64 = 0;
    public static final int styleableIndex65 = 12;
    public static final int styleableIndex66 = 19;
    public static final int styleableIndex67 = 2;
    public static final int styleableIndex68 = 1;
    public static final int styleableIndex69 = 1;
    public static final int styleableIndex70 = 8;
    public static final int styleableIndex71 = 3;
    public static final int styleableIndex72 = 2;
    public static final int styleableIndex73 = 2;
    public static final int styleableIndex74 = 5;
    public static final int styleableIndex75 = 17;
    public static final int styleableIndex76 = 4;
    public static final int styleableIndex77 = 3;
    public static final int styleableIndex78 = 5;
    public static final int styleableIndex79 = 4;
    public static final int styleableIndex80 = 0;
    public static final int styleableIndex81 = 0;
    public static final int styleableIndex82 = 3;
    public static final int styleableIndex83 = 6;
    public static final int styleableIndex84 = 1;
    public static final int styleableIndex85 = 7;
    public static final int styleableIndex86 = 0;
    public static final int styleableIndex87 = 2;
    public static final int styleableIndex88 = 22;
    public static final int styleableIndex89 = 8;
    public static final int styleableIndex90 = 1;
    public static final int styleableIndex91 = 0;
    public static final int styleableIndex92 = 9;
    public static final int styleableIndex93 = 2;
    public static final int styleableIndex94 = 3;
    public static final int styleableIndex95 = 2;
    public static final int styleableIndex96 = 10;
    public static final int styleableIndex97 = 3;
    public static final int styleableIndex98 = 11;
    public static final int styleableIndex99 = 4;
    public static final int styleableIndex100 = 25;
    public static final int styleableIndex101 = 120;
    public static final int styleableIndex102 = 12;
    public static final int styleableIndex103 = 5;
    public static final int styleableIndex104 = 20;
    public static final int styleableIndex105 = 2;
    public static final int styleableIndex106 = 121;
    public static final int styleableIndex107 = 13;
    public static final int styleableIndex108 = 10;
    public static final int styleableIndex109 = 1;
    public static final int styleableIndex110 = 7;
    public static final int styleableIndex111 = 122;
    public static final int styleableIndex112 = 14;
    public static final int styleableIndex113 = 11;
    public static final int styleableIndex114 = 4;
    public static final int styleableIndex115 = 0;
    public static final int styleableIndex116 = 123;
    public static final int styleableIndex117 = 15;
    public static final int styleableIndex118 = 12;
    public static final int styleableIndex119 = 124;
    public static final int styleableIndex120 = 16;
    public static final int styleableIndex121 = 13;
    public static final int styleableIndex122 = 14;
    public static final int styleableIndex123 = 125;
    public static final int styleableIndex124 = 17;
    public static final int styleableIndex125 = 14;
    public static final int styleableIndex126 = 118;
    /**
     * 126 is the largest index value in the class and equals the last position of styleableArray10
     * (127 entries minus one).
     */
    public static final int styleableIndex127 = 126;
    public static final int styleableIndex128 = 18;
    public static final int styleableIndex129 = 15;
    public static final int styleableIndex130 = 27;
    public static final int styleableIndex131 = 3;
    public static final int styleableIndex132 = 19;
    public static final int styleableIndex133 = 1;
    public static final int styleableIndex134 = 9;
    public static final int styleableIndex135 = 0;
    public static final int styleableIndex136 = 20;
    public static final int styleableIndex137 = 0;
    public static final int styleableIndex138 = 0;
    public static final int styleableIndex139 = 21;
    public static final int styleableIndex140 = 2;
    public static final int styleableIndex141 = 3;
    public static final int styleableIndex142 = 0;
    public static final int styleableIndex143 = 22;
    public static final int styleableIndex144 = 3;
    public static final int styleableIndex145 = 14;
    public static final int styleableIndex146 = 28;
    public static final int styleableIndex147 = 12;
    public static final int styleableIndex148 = 1;
    public static final int styleableIndex149 = 4;
    public static final int styleableIndex150 = 6;
    public static final int styleableIndex151 = 2;
    public static final int styleableIndex152 = 1;
    public static final int styleableIndex153 = 5;
    public static final int styleableIndex154 = 4;
    public static final int styleableIndex155 = 3;
    public static final int styleableIndex156 = 5;
    public static final int styleableIndex157 = 6;
    public static final int styleableIndex158 = 11;
    public static final int styleableIndex159 = 7;
    public static final int styleableIndex160 = 7;
    public static final int styleableIndex161 = 0;
    public static final int styleableIndex162 = 8;
    public static final int styleableIndex163 = 8;
    public static final int styleableIndex164 = 0;
    public static final int styleableIndex165 = 1;
    public static final int styleableIndex166 = 9;
    public static final int styleableIndex167 = 4;
    public static final int styleableIndex168 = 3;
    public static final int styleableIndex169 = 0;
    public static final int styleableIndex170 = 2;
    public static final int styleableIndex171 = 0;
    public static final int styleableIndex172 = 10;
    public static final int styleableIndex173 = 9;
    public static final int styleableIndex174 = 3;
    public static final int styleableIndex175 = 2;
    public static final int styleableIndex176 = 11;
    public static final int styleableIndex177 = 12;
    public static final int styleableIndex178 = 2;
    public static final int styleableIndex179 = 116;
    public static final int styleableIndex180 = 7;
    public static final int styleableIndex181 = 0;
    public static final int styleableIndex182 = 0;
    public static final int styleableIndex183 = 13;
    public static final int styleableIndex184 = 1;
    public static final int styleableIndex185 = 1;
    public static final int styleableIndex186 = 1;
    public static final int styleableIndex187 = 14;
    public static final int styleableIndex188 = 5;
    public static final int styleableIndex189 = 4;
    public static final int styleableIndex190 = 2;
    public static final int styleableIndex191 = 15;
    public static final int styleableIndex192 = 3;
    public static final int styleableIndex193 = 0;
    public static final int styleableIndex194 = 16;
    public static final int styleableIndex195 = 119;
    public static final int styleableIndex196 = 4;
    public static final int styleableIndex197 = 1;
    public static final int styleableIndex198 = 18;
    public static final int styleableIndex199 = 17;
    public static final int styleableIndex200 = 5;
    public static final int styleableIndex201 = 2;
    public static final int styleableIndex202 = 18;
    public static final int styleableIndex203 = 2;
    public static final int styleableIndex204 = 1;
    public static final int styleableIndex205 = 3;
    /**
     * A value of 2 is valid in every array of three or more entries. styleableArray2, 3 and 11
     * have one element and styleableArray15 and 20 have two, so they stop at position 0 or 1.
     */
    public static final int styleableIndex206 = 2;

    /**
     * styleableArray1 has 29 entries, positions 0 to 28. Every array keeps its elements in
     * ascending numeric order. Inserting an element shifts the position of each later element by
     * one, which changes what any fixed index into that array now selects.
     */
    public static final int[] styleableArray1 = new int[]{2130968668, 2130968669, 2130968670, 2130968829, 2130968830,
            2130968831, 2130968832, 2130968833, 2130968834, 2130968860, 2130968880, 2130968881, 2130968914, 2130969023,
            2130969028, 2130969033, 2130969034, 2130969036, 2130969056, 2130969078, 2130969191, 2130969251, 2130969295,
            2130969301, 2130969302, 2130969430, 2130969433, 2130969526, 2130969536};
    /**
     * styleableArray2, styleableArray3 and styleableArray11 each hold one element, so position 0
     * is their only valid index.
     */
    public static final int[] styleableArray2 = new int[]{16842931};
    public static final int[] styleableArray3 = new int[]{16843071};
    /**
     * Five of styleableArray4's six entries also appear in styleableArray1: 2130968668,
     * 2130968669, 2130969023, 2130969433 and 2130969536. Only 2130968797 is absent there. Because
     * the arrays are separate, a change to a shared value must be made in each array that holds
     * it.
     */
    public static final int[] styleableArray4 = new int[]{2130968668, 2130968669, 2130968797, 2130969023, 2130969433,
            2130969536};
    /**
     * styleableArray5 has 8 entries. Its first element, 16842994, is also the second element
     * (position 1) of styleableArray27.
     */
    public static final int[] styleableArray5 = new int[]{16842994, 2130968716, 2130968717, 2130969173, 2130969174,
            2130969248, 2130969384, 2130969385};
    /**
     * styleableArray6 and styleableArray7 each have four entries, with one value below 2130968000
     * followed by three above it, as the ascending order requires.
     */
    public static final int[] styleableArray6 = new int[]{16843033, 2130969413, 2130969523, 2130969524};
    public static final int[] styleableArray7 = new int[]{16843074, 2130969518, 2130969519, 2130969520};
    /**
     * styleableArray8 has seven entries, all below 2130968000. It shares 16842804 with
     * styleableArray9, where that value is also at position 0.
     */
    public static final int[] styleableArray8 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    /**
     * styleableArray9 has 22 entries, positions 0 to 21. Its last four, 2130968990, 2130968999,
     * 2130969470 and 2130969502, are also the last four of styleableArray23.
     */
    public static final int[] styleableArray9 = new int[]{16842804, 2130968661, 2130968662, 2130968663, 2130968664,
            2130968665, 2130968895, 2130968896, 2130968897, 2130968898, 2130968900, 2130968901, 2130968902, 2130968903,
            2130968915, 2130968964, 2130968990, 2130968999, 2130969090, 2130969166, 2130969470, 2130969502};
    /**
     * styleableArray10 has 127 entries, positions 0 to 126: two values below 2130968000 followed
     * by 125 above. It runs through long consecutive stretches such as 2130968599 to 2130968611.
     * It skips 2130968612, which appears instead in styleableArray17 at position 13. 2130969033
     * here is also in styleableArray1.
     */
    public static final int[] styleableArray10 = new int[]{16842839, 16842926, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968611, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620,
            2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629,
            2130968630, 2130968631, 2130968636, 2130968638, 2130968639, 2130968640, 2130968641, 2130968660, 2130968688,
            2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968718, 2130968719, 2130968753, 2130968761,
            2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812,
            2130968814, 2130968842, 2130968875, 2130968876, 2130968877, 2130968882, 2130968884, 2130968905, 2130968907,
            2130968911, 2130968912, 2130968913, 2130969033, 2130969051, 2130969169, 2130969170, 2130969171, 2130969172,
            2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
            2130969275, 2130969276, 2130969277, 2130969294, 2130969296, 2130969318, 2130969320, 2130969321, 2130969322,
            2130969367, 2130969370, 2130969371, 2130969372, 2130969399, 2130969400, 2130969438, 2130969481, 2130969482,
            2130969483, 2130969484, 2130969486, 2130969487, 2130969488, 2130969489, 2130969497, 2130969498, 2130969539,
            2130969540, 2130969541, 2130969542, 2130969581, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606,
            2130969607, 2130969608, 2130969609, 2130969610, 2130969611};
    public static final int[] styleableArray11 = new int[]{2130968642};
    /**
     * styleableArray12 and styleableArray13 have the same shape, one smaller value and then three
     * larger ones, but they share no element.
     */
    public static final int[] styleableArray12 = new int[]{16843016, 2130968750, 2130968751, 2130968752};
    public static final int[] styleableArray13 = new int[]{16843015, 2130968714, 2130968720, 2130968721};
    /**
     * styleableArray14 has nine entries. Its first element, 16842927, also starts
     * styleableArray24, and its 2130968881 also appears in styleableArray1.
     */
    public static final int[] styleableArray14 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048,
            2130968881, 2130968883, 2130969217, 2130969380};
    /**
     * styleableArray15 has two entries, so only positions 0 and 1 are valid.
     */
    public static final int[] styleableArray15 = new int[]{16843436, 16843437};
    /**
     * Five of styleableArray16's six entries recur in styleableArray17; 16843232 is the one that
     * does not.
     */
    public static final int[] styleableArray16 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231,
            16843232};
    /**
     * styleableArray17 has 23 entries, positions 0 to 22. There are 13 values below 2130968000, so
     * its first larger value, 2130968612, sits at position 13.
     */
    public static final int[] styleableArray17 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156,
            16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968612, 2130968632,
            2130968633, 2130968644, 2130968828, 2130969044, 2130969045, 2130969255, 2130969379, 2130969543};
    /**
     * styleableArray18 has nine entries. Its first element, 16842926, is also styleableArray10's
     * second element.
     */
    public static final int[] styleableArray18 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055,
            16843056, 16843057, 2130969297, 2130969428};
    /**
     * styleableArray19 has three entries. Its 16843126 sits at position 0 here but at position 1
     * in styleableArray22, so the same value need not share a position across arrays.
     */
    public static final int[] styleableArray19 = new int[]{16843126, 16843465, 2130969268};
    /**
     * styleableArray20 has two entries, both above 2130968000.
     */
    public static final int[] styleableArray20 = new int[]{2130969270, 2130969273};
    /**
     * styleableArray21 has 17 entries. 16842970 is its position 0 but position 1 in
     * styleableArray25, where 16842752 comes first.
     */
    public static final int[] styleableArray21 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968790,
            2130968819, 2130968869, 2130969011, 2130969047, 2130969091, 2130969314, 2130969315, 2130969365, 2130969366,
            2130969429, 2130969434, 2130969589};
    /**
     * styleableArray22 has five entries. Its last, 2130969295, also appears in styleableArray1 and
     * styleableArray24.
     */
    public static final int[] styleableArray22 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969295};
    /**
     * styleableArray23 has 16 entries, twelve below 2130968000 and four above, so its larger
     * values occupy positions 12 to 15.
     */
    public static final int[] styleableArray23 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906,
            16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968990, 2130968999, 2130969470,
            2130969502};
    /**
     * styleableArray24 has 30 entries, positions 0 to 29. Ten of them also occur in
     * styleableArray1: 2130968829 through 2130968834, 2130969191, 2130969295, 2130969430 and
     * 2130969526.
     */
    public static final int[] styleableArray24 = new int[]{16842927, 16843072, 2130968715, 2130968798, 2130968799,
            2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130969191, 2130969192, 2130969208,
            2130969218, 2130969249, 2130969250, 2130969295, 2130969430, 2130969431, 2130969432, 2130969526, 2130969528,
            2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535};
    /**
     * styleableArray25 has five entries: two below 2130968000 at positions 0 and 1, then three
     * above.
     */
    public static final int[] styleableArray25 = new int[]{16842752, 16842970, 2130969271, 2130969272, 2130969512};
    /**
     * styleableArray26 has three entries, and its 16842964 appears in no other array here.
     */
    public static final int[] styleableArray26 = new int[]{16842964, 2130968671, 2130968672};
    /**
     * styleableArray27 has three entries, all below 2130968000. Its 16842960 also sits at position
     * 1 of styleableArray16 and position 2 of styleableArray17.
     */
    public static final int[] styleableArray27 = new int[]{16842960, 16842994, 16842995};
}
