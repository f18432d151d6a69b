/*
 * Holds only static data: int constants and int arrays, with no methods and no instance state, so
 * other code reads the fields directly. The int constants are small zero-based positions from 0 to
 * 49. Going by the class comment, each one picks an entry inside one of the arrays. The arrays
 * hold ids from two numeric bands, one from 16842752 to 16844165 and one from 2130968576 to
 * 2130969456. Nothing here ties a constant to its array, so the caller must pair them, and a
 * position is only valid when it is below that array's length.
 */
package app.res;

/**
 * Attribute index constants and styleable attribute id arrays.
 */
public abstract class ResourceIds
{
    /**
     * Every int constant with a literal initializer is a compile-time constant, so javac copies
     * its value into classes compiled against it. Changing a value therefore has no effect until
     * those users are recompiled. The order of declaration does not matter for these constants,
     * even though they are interleaved with the arrays throughout the class.
     */
    public static final int attrIdD=0;
    public static final int attrIdE=1;
    public static final int attrIdF=2;
    public static final int attrIdG=3;
    public static final int attrIdH=4;
    /**
     * A value of 38 is only in range for an array with at least 39 entries. Here only
     * styleableArr_X (40 entries), styleableArr_q4 (50) and styleableArr_B (125) are that long.
     */
    public static final int attrIdI0=38;
    public static final int attrIdI2=9;
    public static final int attrIdI3=5;
    public static final int attrIdI4=17;
    /**
     * attrIdK1 shares the value 0 with attrIdD, attrIdL and others. Repeats are expected, because
     * a position counts from the start of whichever array it is used with, so equal numbers can
     * point at unrelated entries.
     */
    public static final int attrIdK1=0;
    public static final int attrIdK2=11;
    public static final int attrIdK3=7;
    public static final int attrIdK4=19;
    /**
     * attrIdL through attrIdU run without gaps from 0 to 9. The suffixed families do the same: L1
     * to X1 cover 1 to 13, K2 to T2 cover 11 to 20, K3 to Z3 cover 7 to 22, and K4 to Z4 cover 19
     * to 34. A run like this suggests consecutive slots of a single array, but only the caller's
     * pairing decides that.
     */
    public static final int attrIdL=0;
    public static final int attrIdL0=0;
    public static final int attrIdL1=1;
    public static final int attrIdL2=12;
    public static final int attrIdL3=8;
    public static final int attrIdL4=20;
    public static final int attrIdM=1;
    public static final int attrIdM0=1;
    public static final int attrIdM1=2;
    public static final int attrIdM2=13;
    public static final int attrIdM3=9;
    public static final int attrIdM4=21;
    public static final int attrIdN=2;
    public static final int attrIdN0=2;
    public static final int attrIdN1=3;
    public static final int attrIdN2=14;
    public static final int attrIdN3=10;
    public static final int attrIdN4=22;
    public static final int attrIdO=3;
    public static final int attrIdO0=3;
    public static final int attrIdO1=4;
    public static final int attrIdO2=15;
    public static final int attrIdO3=11;
    public static final int attrIdO4=23;
    public static final int attrIdP=4;
    public static final int attrIdP0=4;
    public static final int attrIdP1=5;
    public static final int attrIdP2=16;
    public static final int attrIdP3=12;
    public static final int attrIdP4=24;
    public static final int attrIdQ=5;
    public static final int attrIdQ0=5;
    public static final int attrIdQ1=6;
    public static final int attrIdQ2=17;
    public static final int attrIdQ3=13;
    public static final int attrIdQ4=25;
    public static final int attrIdR=6;
    public static final int attrIdR1=7;
    public static final int attrIdR2=18;
    public static final int attrIdR3=14;
    public static final int attrIdR4=26;
    public static final int attrIdS=7;
    public static final int attrIdS1=8;
    public static final int attrIdS2=19;
    public static final int attrIdS3=15;
    public static final int attrIdS4=27;
    public static final int attrIdT=8;
    public static final int attrIdT1=9;
    public static final int attrIdT2=20;
    public static final int attrIdT3=16;
    public static final int attrIdT4=28;
    public static final int attrIdU=9;
    public static final int attrIdU1=10;
    public static final int attrIdU3=17;
    public static final int attrIdU4=29;
    public static final int attrIdV1=11;
    public static final int attrIdV3=18;
    public static final int attrIdV4=30;
    public static final int attrIdW1=12;
    public static final int attrIdW3=19;
    public static final int attrIdW4=31;
    public static final int attrIdX1=13;
    public static final int attrIdX3=20;
    public static final int attrIdX4=32;
    public static final int attrIdY3=21;
    public static final int attrIdY4=33;
    /**
     * attrIdZ2 restarts at 0 rather than continuing the K2 to T2 run, so a value cannot be
     * inferred from its neighbours' names; read each literal.
     */
    public static final int attrIdZ2=0;
    public static final int attrIdZ3=22;
    public static final int attrIdZ4=34;
    public static final int attrIda1=0;
    public static final int attrIda4=23;
    public static final int attrIdb1=1;
    public static final int attrIdb2=19;
    public static final int attrIdb3=0;
    public static final int attrIdb4=24;
    /**
     * The lowercase names reuse the same small range, so values such as 6 (attrIdd0) and 0
     * (attrIdd1) also appear under many uppercase names.
     */
    public static final int attrIdd0=6;
    public static final int attrIdd1=0;
    public static final int attrIdi1=5;
    public static final int attrIdi2=1;
    public static final int attrIdi3=4;
    public static final int attrIdi4=5;
    public static final int attrIdj3=5;
    public static final int attrIdj4=6;
    public static final int attrIdk2=0;
    public static final int attrIdk3=6;
    public static final int attrIdk4=7;
    public static final int attrIdl0=14;
    public static final int attrIdl1=8;
    public static final int attrIdl3=7;
    public static final int attrIdl4=8;
    public static final int attrIdm0=15;
    public static final int attrIdm1=9;
    public static final int attrIdm3=8;
    public static final int attrIdm4=9;
    public static final int attrIdn0=16;
    public static final int attrIdn1=10;
    public static final int attrIdn3=9;
    public static final int attrIdn4=10;
    public static final int attrIdo0=17;
    public static final int attrIdo1=11;
    public static final int attrIdo4=12;
    public static final int attrIdq1=15;
    public static final int attrIdq2=1;
    public static final int attrIdq3=0;
    public static final int attrIdr3=1;
    public static final int attrIdt2=1;
    public static final int attrIdt3=3;
    public static final int attrIdt4=2;
    public static final int attrIdu1=0;
    public static final int attrIdu2=2;
    public static final int attrIdu3=4;
    public static final int attrIdu4=3;
    public static final int attrIdv3=5;
    public static final int attrIdv4=4;
    public static final int attrIdx4=6;
    /**
     * attrIdy0=27 belongs to a lowercase-0 series (d0=6 up to y0=27), which continues further down
     * as z0=28, A0=29 and so on up to J0=39. Those later members are declared elsewhere in the
     * class, not next to this line.
     */
    public static final int attrIdy0=27;
    public static final int attrIdy4=7;
    public static final int attrIdz1=0;
    /**
     * 29 ascending ids, so valid positions are 0 to 28. A constant such as attrIdy0=27 fits, and
     * attrIdz0=28 is the last slot. The arrays are initialized when the class is initialized, in
     * textual order. The final modifier fixes only the reference, and every reader shares this one
     * array object.
     */
    public static final int styleableArr_a[]=new int[]{
        2130968633,
        2130968640,
        2130968641,
        2130968787,
        2130968788,
        2130968789,
        2130968790,
        2130968791,
        2130968792,
        2130968818,
        2130968839,
        2130968840,
        2130968862,
        2130968985,
        2130968991,
        2130968998,
        2130968999,
        2130969002,
        2130969021,
        2130969037,
        2130969149,
        2130969182,
        2130969241,
        2130969245,
        2130969246,
        2130969336,
        2130969339,
        2130969415,
        2130969426
    };
    /**
     * A single entry means 0 is the only valid position. Only constants whose value is 0, such as
     * attrIdD or attrIdl, stay in range here; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int styleableArr_b[]=new int[]{
        16842931
    };
    public static final int styleableArr_c[]=new int[]{
        16843071
    };
    /**
     * Five of these six ids also occur in styleableArr_a, but at different positions. For example,
     * 2130968985 is at index 13 in styleableArr_a and at index 3 here, so a position chosen for
     * one array cannot be reused for the other.
     */
    public static final int styleableArr_e[]=new int[]{
        2130968633,
        2130968640,
        2130968750,
        2130968985,
        2130969339,
        2130969426
    };
    /**
     * Two entries, so only positions 0 and 1 are valid.
     */
    public static final int styleableArr_f[]=new int[]{
        2130968886,
        2130969024
    };
    /**
     * This single id, 2130968651, also opens styleableArr_Z0, at index 0 in both arrays.
     */
    public static final int styleableArr_r1[]=new int[]{
        2130968651
    };
    public static final int styleableArr_t1[]=new int[]{
        2130969046,
        2130969133
    };
    /**
     * Lower-band ids come first, followed by upper-band ids, in ascending order across the whole
     * array. Ten entries give positions 0 to 9.
     */
    public static final int styleableArr_x1[]=new int[]{
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130968917,
        2130968925,
        2130968926,
        2130968927,
        2130969436
    };
    /**
     * Holds only lower-band ids, twelve of them, so positions run from 0 to 11.
     */
    public static final int styleableArr_C1[]=new int[]{
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };
    /**
     * 16843173 is at index 0 both here and in styleableArr_T0.
     */
    public static final int styleableArr_D1[]=new int[]{
        16843173,
        16844052
    };
    /**
     * Nine entries, five from the lower band and then four from the upper band; positions run from
     * 0 to 8.
     */
    public static final int styleableArr_E1[]=new int[]{
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968840,
        2130968842,
        2130969176,
        2130969298
    };
    /**
     * 20 entries, so positions run from 0 to 19. The first four ids, 16843191 to 16843194,
     * reappear at the same indices 0 to 3 in styleableArr_e2.
     */
    public static final int styleableArr_J1[]=new int[]{
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968642,
        2130968643,
        2130968806,
        2130968862,
        2130969002,
        2130969004,
        2130969005,
        2130969006,
        2130969008,
        2130969009,
        2130969263,
        2130969292,
        2130969295,
        2130969332,
        2130969333
    };
    /**
     * Twelve upper-band ids, positions 0 to 11. 2130968642 sits at index 0 here, as it does in
     * styleableArr_I.
     */
    public static final int styleableArr_J[]=new int[]{
        2130968642,
        2130968862,
        2130969029,
        2130969032,
        2130969034,
        2130969035,
        2130969038,
        2130969050,
        2130969051,
        2130969052,
        2130969055,
        2130969177
    };
    /**
     * Six entries. The last id, 2130969306, is also the last entry of styleableArr_c2, at index 5
     * here but index 1 there.
     */
    public static final int styleableArr_K0[]=new int[]{
        2130968716,
        2130968733,
        2130968734,
        2130968735,
        2130969305,
        2130969306
    };
    /**
     * Three entries, positions 0 to 2.
     */
    public static final int styleableArr_T0[]=new int[]{
        16843173,
        16843551,
        2130968618
    };
    /**
     * A single entry, so only position 0 is valid.
     */
    public static final int styleableArr_V[]=new int[]{
        2130968617
    };
    /**
     * Twelve entries, three lower-band ids followed by nine upper-band ids, giving positions 0 to
     * 11.
     */
    public static final int styleableArr_X2[]=new int[]{
        16842948,
        16842987,
        16842993,
        2130968905,
        2130968906,
        2130968907,
        2130968908,
        2130968909,
        2130969058,
        2130969261,
        2130969311,
        2130969317
    };
    /**
     * Five entries, positions 0 to 4.
     */
    public static final int styleableArr_Y0[]=new int[]{
        2130968862,
        2130968895,
        2130968990,
        2130969299,
        2130969302
    };
    /**
     * Three entries, positions 0 to 2.
     */
    public static final int styleableArr_y1[]=new int[]{
        16843017,
        16843264,
        2130968928
    };
    /**
     * attrIdY=0, like the other zero-valued constants, is in range for every array in this class
     * except the empty styleableArr_d.
     */
    public static final int attrIdY=0;
    /**
     * Four entries. The ids are not contiguous, since 2130969326 is absent, so a position cannot
     * be derived from an id by subtraction.
     */
    public static final int styleableArr_t[]=new int[]{
        2130969324,
        2130969325,
        2130969327,
        2130969328
    };
    /**
     * Eight entries, positions 0 to 7.
     */
    public static final int styleableArr_I[]=new int[]{
        2130968642,
        2130968862,
        2130968898,
        2130968899,
        2130968900,
        2130968901,
        2130968902,
        2130968992
    };
    public static final int attrIdB1=2;
    public static final int attrIdB2=2;
    /**
     * Ten ascending ids with 2130968806 absent. Index 4 holds 2130968805 and index 5 holds
     * 2130968807, so a position is not simply the id minus the first id.
     */
    public static final int styleableArr_d3[]=new int[]{
        2130968801,
        2130968802,
        2130968803,
        2130968804,
        2130968805,
        2130968807,
        2130968808,
        2130968809,
        2130968810,
        2130968811
    };
    /**
     * attrIdi0=11 needs an array of at least twelve entries.
     */
    public static final int attrIdi0=11;
    public static final int attrIdt0=22;
    /**
     * Two entries. Its first id, 2130968715, does not occur in styleableArr_K0, although both
     * arrays end with 2130969306.
     */
    public static final int styleableArr_c2[]=new int[]{
        2130968715,
        2130969306
    };
    /**
     * Three entries, positions 0 to 2.
     */
    public static final int styleableArr_U2[]=new int[]{
        16843126,
        16843465,
        2130969198
    };
    /**
     * attrIdw0=25 fits only arrays of 26 or more entries: styleableArr_a, styleableArr_X,
     * styleableArr_q4, styleableArr_r5 and styleableArr_B.
     */
    public static final int attrIdw0=25;
    public static final int attrIdE2=5;
    /**
     * Two entries, positions 0 and 1.
     */
    public static final int styleableArr_W2[]=new int[]{
        2130969202,
        2130969205
    };
    /**
     * attrIdc5=37 needs at least 38 entries, which only styleableArr_X, styleableArr_q4 and
     * styleableArr_B provide.
     */
    public static final int attrIdc5=37;
    /**
     * Six entries, one lower-band id followed by five upper-band ids.
     */
    public static final int styleableArr_p3[]=new int[]{
        16843039,
        2130968608,
        2130968620,
        2130968639,
        2130968862,
        2130969172
    };
    /**
     * 50 ascending entries, giving positions 0 to 49. The largest constant here, attrIdm5=49,
     * lands exactly on the last slot. The pair 2130969292 and 2130969295 sits at indices 43 and 44
     * here and recurs in several other arrays at other positions.
     */
    public static final int styleableArr_q4[]=new int[]{
        16842906,
        16843088,
        2130968667,
        2130968668,
        2130968669,
        2130968670,
        2130968671,
        2130968672,
        2130968673,
        2130968674,
        2130968675,
        2130968676,
        2130968812,
        2130968813,
        2130968814,
        2130968815,
        2130968816,
        2130968817,
        2130968866,
        2130968867,
        2130968868,
        2130968869,
        2130968870,
        2130968871,
        2130968875,
        2130968876,
        2130968877,
        2130968878,
        2130968880,
        2130968881,
        2130968986,
        2130968987,
        2130968988,
        2130968989,
        2130968994,
        2130968995,
        2130968996,
        2130968997,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969292,
        2130969295,
        2130969318,
        2130969319,
        2130969320,
        2130969321,
        2130969322
    };
    /**
     * Nine entries: seven lower-band ids from 16842926 upward, then two upper-band ids.
     */
    public static final int styleableArr_x2[]=new int[]{
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969243,
        2130969334
    };
    /**
     * 125 entries, the longest array in this class, so positions run from 0 to 124. Every index
     * constant declared here, whose maximum is 49, is within range of this array.
     */
    public static final int styleableArr_B[]=new int[]{
        16842839,
        16842926,
        2130968576,
        2130968577,
        2130968578,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968590,
        2130968591,
        2130968592,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968611,
        2130968612,
        2130968613,
        2130968614,
        2130968615,
        2130968627,
        2130968662,
        2130968688,
        2130968689,
        2130968690,
        2130968691,
        2130968692,
        2130968698,
        2130968699,
        2130968714,
        2130968721,
        2130968757,
        2130968758,
        2130968759,
        2130968760,
        2130968761,
        2130968762,
        2130968763,
        2130968770,
        2130968771,
        2130968778,
        2130968799,
        2130968836,
        2130968837,
        2130968838,
        2130968841,
        2130968843,
        2130968857,
        2130968858,
        2130968859,
        2130968860,
        2130968861,
        2130968998,
        2130969013,
        2130969134,
        2130969135,
        2130969136,
        2130969137,
        2130969140,
        2130969141,
        2130969142,
        2130969143,
        2130969144,
        2130969145,
        2130969146,
        2130969147,
        2130969148,
        2130969206,
        2130969207,
        2130969208,
        2130969240,
        2130969242,
        2130969249,
        2130969251,
        2130969252,
        2130969253,
        2130969285,
        2130969287,
        2130969288,
        2130969289,
        2130969313,
        2130969314,
        2130969343,
        2130969382,
        2130969384,
        2130969385,
        2130969386,
        2130969388,
        2130969389,
        2130969390,
        2130969391,
        2130969394,
        2130969395,
        2130969428,
        2130969429,
        2130969430,
        2130969431,
        2130969442,
        2130969444,
        2130969445,
        2130969446,
        2130969447,
        2130969448,
        2130969449,
        2130969450,
        2130969451,
        2130969452,
        2130969453
    };
    /**
     * attrIdx0=26 continues the lowercase-0 series between attrIdw0=25 and attrIdy0=27.
     */
    public static final int attrIdx0=26;
    public static final int attrIdA2=1;
    /**
     * Two entries. Index 0 holds the same id as the only entry of styleableArr_r1.
     */
    public static final int styleableArr_Z0[]=new int[]{
        2130968651,
        2130968652
    };
    public static final int attrIdq0=19;
    public static final int attrIdJ0=39;
    /**
     * Two consecutive lower-band ids.
     */
    public static final int styleableArr_G1[]=new int[]{
        16843436,
        16843437
    };
    public static final int attrIdJ2=10;
    public static final int attrIdG0=35;
    public static final int attrIdd5=38;
    /**
     * 2130969440 sits at index 1 here but at index 0 in styleableArr_j2 and styleableArr_A3.
     */
    public static final int styleableArr_g2[]=new int[]{
        2130968700,
        2130969440
    };
    public static final int attrIdJ4=18;
    public static final int attrIdu0=23;
    /**
     * Same contents as styleableArr_A3, but the two fields are separate array objects, so ==
     * between them is false while Arrays.equals is true.
     */
    public static final int styleableArr_j2[]=new int[]{
        2130969440
    };
    public static final int attrIdB4=10;
    /**
     * Two entries, positions 0 and 1.
     */
    public static final int styleableArr_V0[]=new int[]{
        2130969054,
        2130969329
    };
    public static final int attrIdn2=1;
    public static final int attrIdg4=3;
    /**
     * 40 entries, so positions run from 0 to 39. attrIdJ0=39 and attrIde5=39 land on the last
     * slot, and attrIdf5=40 would already be out of range here.
     */
    public static final int styleableArr_X[]=new int[]{
        16842804,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968717,
        2130968718,
        2130968720,
        2130968722,
        2130968723,
        2130968724,
        2130968726,
        2130968727,
        2130968728,
        2130968729,
        2130968730,
        2130968731,
        2130968732,
        2130968737,
        2130968738,
        2130968739,
        2130968741,
        2130968743,
        2130968744,
        2130968745,
        2130968746,
        2130968747,
        2130968748,
        2130968749,
        2130968874,
        2130968990,
        2130969003,
        2130969007,
        2130969263,
        2130969292,
        2130969295,
        2130969299,
        2130969396,
        2130969399
    };
    public static final int attrIdp2=0;
    public static final int attrIdh0=10;
    /**
     * Indices 0 to 3 hold the same four ids as indices 0 to 3 of styleableArr_J1, so positions 0
     * to 3 coincide between the two arrays. From index 4 onward the arrays differ.
     */
    public static final int styleableArr_e2[]=new int[]{
        16843191,
        16843192,
        16843193,
        16843194,
        2130969030,
        2130969039,
        2130969040,
        2130969047,
        2130969048,
        2130969052
    };
    /**
     * Five entries. 16842970 also appears in styleableArr_c3, where it sits at index 0 rather than
     * index 1.
     */
    public static final int styleableArr_s5[]=new int[]{
        16842752,
        16842970,
        2130969203,
        2130969204,
        2130969400
    };
    /**
     * Six lower-band ids only.
     */
    public static final int styleableArr_v2[]=new int[]{
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };
    /**
     * 17 entries, positions 0 to 16.
     */
    public static final int styleableArr_c3[]=new int[]{
        16842970,
        16843039,
        16843296,
        16843364,
        2130968743,
        2130968782,
        2130968826,
        2130968930,
        2130969010,
        2130969057,
        2130969247,
        2130969248,
        2130969278,
        2130969279,
        2130969335,
        2130969340,
        2130969443
    };
    /**
     * attrIdb0=4 shares its value with attrIdH, attrIdP and others.
     */
    public static final int attrIdb0=4;
    public static final int attrIdv1=1;
    /**
     * Ten entries, one lower-band id followed by nine upper-band ids.
     */
    public static final int styleableArr_f2[]=new int[]{
        16843237,
        2130968707,
        2130968717,
        2130968719,
        2130969263,
        2130969292,
        2130969295,
        2130969326,
        2130969332,
        2130969333
    };
    /**
     * 14 entries, positions 0 to 13.
     */
    public static final int styleableArr_z3[]=new int[]{
        16843044,
        16843045,
        16843074,
        2130969300,
        2130969315,
        2130969341,
        2130969342,
        2130969344,
        2130969403,
        2130969404,
        2130969405,
        2130969433,
        2130969434,
        2130969435
    };
    /**
     * Index 0 holds 16842931, the only id in styleableArr_b. The upper-band ids follow from index
     * 1.
     */
    public static final int styleableArr_W0[]=new int[]{
        16842931,
        2130969059,
        2130969060,
        2130969061,
        2130969108,
        2130969118,
        2130969119
    };
    /**
     * styleableArr_r2 repeats these two ids after one extra leading id, so each id here sits one
     * position later there: 2130969132 is at index 1 here and at index 2 in styleableArr_r2.
     */
    public static final int styleableArr_o2[]=new int[]{
        16844159,
        2130969132
    };
    /**
     * Two lower-band ids.
     */
    public static final int styleableArr_i[]=new int[]{
        16842960,
        16843161
    };
    public static final int attrIds4=1;
    public static final int styleableArr_a3[]=new int[]{
        2130968657
    };
    public static final int attrIdC0=31;
    /**
     * Eight entries, three lower-band ids followed by five upper-band ids.
     */
    public static final int styleableArr_k[]=new int[]{
        16842964,
        16843919,
        16844096,
        2130968862,
        2130968887,
        2130969130,
        2130969131,
        2130969330
    };
    public static final int attrIdz0=28;
    /**
     * 16 entries, positions 0 to 15.
     */
    public static final int styleableArr_c4[]=new int[]{
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130968918,
        2130968926,
        2130969371,
        2130969398
    };
    public static final int attrIdp0=18;
    /**
     * 13 entries, positions 0 to 12.
     */
    public static final int styleableArr_W[]=new int[]{
        16843071,
        16843072,
        2130968703,
        2130968704,
        2130968705,
        2130968708,
        2130968709,
        2130968711,
        2130968793,
        2130968794,
        2130968795,
        2130968796,
        2130968797
    };
    /**
     * Four entries. 16843074 also sits at index 2 of styleableArr_z3.
     */
    public static final int styleableArr_y[]=new int[]{
        16843074,
        2130969410,
        2130969411,
        2130969412
    };
    public static final int attrIdE3=1;
    /**
     * Two entries, positions 0 and 1.
     */
    public static final int styleableArr_o3[]=new int[]{
        2130969309,
        2130969310
    };
    public static final int attrIdD2=4;
    public static final int attrIdD3=0;
    public static final int attrIdZ1=15;
    /**
     * Holds exactly the pair 2130969292 and 2130969295, which other arrays carry at higher
     * positions; in styleableArr_K, for example, they are at indices 9 and 10.
     */
    public static final int styleableArr_l2[]=new int[]{
        2130969292,
        2130969295
    };
    public static final int attrIdG2=7;
    public static final int attrIdk0=13;
    public static final int attrIdH0=37;
    public static final int attrIdZ=2;
    /**
     * 21 entries, positions 0 to 20.
     */
    public static final int styleableArr_A[]=new int[]{
        16842804,
        2130968628,
        2130968629,
        2130968630,
        2130968631,
        2130968632,
        2130968847,
        2130968848,
        2130968849,
        2130968850,
        2130968852,
        2130968853,
        2130968854,
        2130968855,
        2130968911,
        2130968918,
        2130968926,
        2130969056,
        2130969132,
        2130969371,
        2130969398
    };
    public static final int attrIdk1=7;
    public static final int styleableArr_H1[]=new int[]{
        2130968635,
        2130968636,
        2130968637,
        2130968638
    };
    public static final int attrIda0=3;
    public static final int attrIdA4=9;
    /**
     * 23 entries, positions 0 to 22.
     */
    public static final int styleableArr_w2[]=new int[]{
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968589,
        2130968607,
        2130968609,
        2130968619,
        2130968786,
        2130969008,
        2130969009,
        2130969187,
        2130969297,
        2130969432
    };
    public static final int attrIdf0=8;
    public static final int attrIdF4=14;
    /**
     * 16 entries, all upper-band.
     */
    public static final int styleableArr_R0[]=new int[]{
        2130968754,
        2130968755,
        2130968798,
        2130968888,
        2130968889,
        2130968890,
        2130968891,
        2130968892,
        2130968893,
        2130968894,
        2130969275,
        2130969277,
        2130969331,
        2130969415,
        2130969416,
        2130969427
    };
    /**
     * Two consecutive upper-band ids.
     */
    public static final int styleableArr_S0[]=new int[]{
        2130969062,
        2130969063
    };
    public static final int attrIdf4=2;
    /**
     * Three lower-band ids.
     */
    public static final int styleableArr_v5[]=new int[]{
        16842960,
        16842994,
        16842995
    };
    /**
     * Three entries; see styleableArr_o2 for how its two ids shift by one position here.
     */
    public static final int styleableArr_r2[]=new int[]{
        16842804,
        16844159,
        2130969132
    };
    public static final int attrIdF3=2;
    public static final int attrIdE0=33;
    public static final int attrIde5=39;
    /**
     * An empty array has length 0, so any position read from it, even 0, throws
     * ArrayIndexOutOfBoundsException. Iterating over it runs zero times.
     */
    public static final int styleableArr_d[]=new int[0];
    public static final int attrIdJ3=6;
    /**
     * Three entries, positions 0 to 2.
     */
    public static final int styleableArr_n5[]=new int[]{
        16842804,
        2130968872,
        2130968873
    };
    public static final int attrIdf3=1;
    public static final int attrIdr0=20;
    public static final int attrIds3=2;
    /**
     * Three lower-band ids.
     */
    public static final int styleableArr_B3[]=new int[]{
        16842754,
        16842994,
        16843087
    };
    public static final int attrIdh4=4;
    public static final int attrIdo5=0;
    /**
     * Four entries, one lower-band id followed by three upper-band ids.
     */
    public static final int styleableArr_x[]=new int[]{
        16843033,
        2130969316,
        2130969413,
        2130969414
    };
    public static final int attrIdD0=32;
    public static final int attrIdg1=3;
    public static final int attrIda2=18;
    /**
     * 2130968700 sits at index 2 here and at index 0 in styleableArr_g2.
     */
    public static final int styleableArr_U0[]=new int[]{
        16843015,
        2130968693,
        2130968700,
        2130968701
    };
    /**
     * Four lower-band ids. 16843161 is at index 0 here, at index 1 in styleableArr_i, and is the
     * only id in styleableArr_y3.
     */
    public static final int styleableArr_j[]=new int[]{
        16843161,
        16843849,
        16843850,
        16843851
    };
    public static final int attrIdh3=3;
    public static final int attrIdr4=0;
    public static final int attrIdb5=36;
    public static final int attrIdF2=6;
    /**
     * 21 entries, positions 0 to 20.
     */
    public static final int styleableArr_y2[]=new int[]{
        16842964,
        16842973,
        16843039,
        2130968862,
        2130968982,
        2130969029,
        2130969031,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969039,
        2130969040,
        2130969041,
        2130969042,
        2130969043,
        2130969044,
        2130969045,
        2130969049,
        2130969052,
        2130969177
    };
    /**
     * Five entries, positions 0 to 4.
     */
    public static final int styleableArr_C[]=new int[]{
        2130968634,
        2130968644,
        2130968646,
        2130969174,
        2130969184
    };
    /**
     * attrIdi5=45 and its neighbours up to attrIdm5=49 fit only styleableArr_q4 (50 entries) and
     * styleableArr_B (125).
     */
    public static final int attrIdi5=45;
    /**
     * Six consecutive upper-band ids, so here a position equals the id minus 2130968919.
     */
    public static final int styleableArr_w1[]=new int[]{
        2130968919,
        2130968920,
        2130968921,
        2130968922,
        2130968923,
        2130968924
    };
    /**
     * A single entry, so only position 0 is valid.
     */
    public static final int styleableArr_Y2[]=new int[]{
        2130969025
    };
    /**
     * Three entries, positions 0 to 2.
     */
    public static final int styleableArr_t5[]=new int[]{
        16842964,
        2130968642,
        2130968643
    };
    /**
     * 30 entries, positions 0 to 29.
     */
    public static final int styleableArr_r5[]=new int[]{
        16842927,
        16843072,
        2130968694,
        2130968752,
        2130968753,
        2130968787,
        2130968788,
        2130968789,
        2130968790,
        2130968791,
        2130968792,
        2130969149,
        2130969150,
        2130969173,
        2130969177,
        2130969180,
        2130969181,
        2130969241,
        2130969336,
        2130969337,
        2130969338,
        2130969415,
        2130969417,
        2130969418,
        2130969419,
        2130969420,
        2130969421,
        2130969422,
        2130969424,
        2130969425
    };
    /**
     * Two consecutive upper-band ids.
     */
    public static final int styleableArr_u[]=new int[]{
        2130969124,
        2130969125
    };
    public static final int attrIdp5=1;
    public static final int attrIda5=35;
    /**
     * Eleven entries, one lower-band id followed by ten upper-band ids.
     */
    public static final int styleableArr_K[]=new int[]{
        16843840,
        2130968642,
        2130968653,
        2130968654,
        2130968655,
        2130968656,
        2130968658,
        2130968659,
        2130968660,
        2130969292,
        2130969295
    };
    public static final int attrIds2=0;
    public static final int attrIdw4=5;
    public static final int attrIdw=1;
    public static final int attrIdc0=5;
    public static final int attrIdG4=15;
    /**
     * Eight entries, positions 0 to 7.
     */
    public static final int styleableArr_g[]=new int[]{
        16842994,
        2130968695,
        2130968696,
        2130969138,
        2130969139,
        2130969179,
        2130969301,
        2130969304
    };
    public static final int attrIdH3=4;
    /**
     * 16 entries, positions 0 to 15.
     */
    public static final int styleableArr_c1[]=new int[]{
        2130968642,
        2130968643,
        2130968661,
        2130968862,
        2130968874,
        2130968903,
        2130968904,
        2130968990,
        2130969001,
        2130969175,
        2130969244,
        2130969263,
        2130969292,
        2130969295,
        2130969299,
        2130969437
    };
    public static final int attrIdF0=34;
    public static final int attrIdg3=2;
    /**
     * Nine entries, one lower-band id followed by eight upper-band ids.
     */
    public static final int styleableArr_d2[]=new int[]{
        16843277,
        2130968820,
        2130968821,
        2130968822,
        2130968823,
        2130969250,
        2130969454,
        2130969455,
        2130969456
    };
    public static final int attrIde0=7;
    public static final int attrIdh2=0;
    public static final int attrIdA1=1;
    public static final int attrIdA0=29;
    /**
     * A single entry, 16842948, the same id found at index 1 of styleableArr_E1.
     */
    public static final int styleableArr_u5[]=new int[]{
        16842948
    };
    public static final int attrIdC2=3;
    /**
     * Seven lower-band ids.
     */
    public static final int styleableArr_z[]=new int[]{
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };
    /**
     * Eight upper-band ids, positions 0 to 7.
     */
    public static final int styleableArr_X0[]=new int[]{
        2130968624,
        2130968626,
        2130968647,
        2130968756,
        2130968851,
        2130968929,
        2130969312,
        2130969402
    };
    public static final int attrIdz4=8;
    public static final int attrIdj5=46;
    /**
     * Same six ids as styleableArr_x3 in the same order, but a separate array object, so reference
     * comparison between the two is false.
     */
    public static final int styleableArr_h[]=new int[]{
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    public static final int attrIdh5=42;
    public static final int attrIde4=1;
    public static final int attrIdk5=47;
    public static final int attrIdG3=3;
    /**
     * Five entries, four lower-band ids followed by one upper-band id.
     */
    public static final int styleableArr_w3[]=new int[]{
        16842930,
        16843126,
        16843131,
        16843362,
        2130969241
    };
    public static final int styleableArr_x3[]=new int[]{
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    /**
     * Five consecutive upper-band ids, so a position equals the id minus 2130969152.
     */
    public static final int styleableArr_I1[]=new int[]{
        2130969152,
        2130969153,
        2130969154,
        2130969155,
        2130969156
    };
    /**
     * A long run of scalar constants follows. Their values overlap the earlier ones freely;
     * attrIdp1 and attrIdp4, for example, are both 14.
     */
    public static final int attrIdj0=12;
    public static final int attrIdB0=30;
    public static final int attrIdC4=11;
    public static final int attrIdD4=12;
    public static final int attrIdE4=13;
    public static final int attrIdH2=8;
    public static final int attrIdH4=16;
    public static final int attrIdY1=14;
    public static final int attrIdd4=0;
    public static final int attrIde1=1;
    public static final int attrIde3=0;
    public static final int attrIdf1=2;
    public static final int attrIdf5=40;
    public static final int attrIdg0=9;
    public static final int attrIdg5=41;
    public static final int attrIdh1=4;
    public static final int attrIdj1=6;
    public static final int attrIdl=0;
    public static final int attrIdl5=48;
    public static final int attrIdm=1;
    public static final int attrIdm2=0;
    public static final int attrIdm5=49;
    public static final int attrIdn=2;
    public static final int attrIdo=3;
    public static final int attrIdp=4;
    public static final int attrIdp1=14;
    public static final int attrIdp4=14;
    public static final int attrIdq=5;
    public static final int attrIdq5=2;
    public static final int attrIdr=6;
    public static final int attrIds=7;
    public static final int attrIds0=21;
    public static final int attrIds1=0;
    public static final int attrIdv=0;
    public static final int attrIdv0=24;
    public static final int attrIdz2=0;
    /**
     * Four lower-band ids. 16842931 is at index 0, as it is in styleableArr_W0.
     */
    public static final int styleableArr_F1[]=new int[]{
        16842931,
        16842996,
        16842997,
        16843137
    };
    /**
     * A single entry, so only position 0 is valid.
     */
    public static final int styleableArr_V2[]=new int[]{
        2130969323
    };
    public static final int styleableArr_y3[]=new int[]{
        16843161
    };
    public static final int styleableArr_A3[]=new int[]{
        2130969440
    };
    /**
     * 25 ascending ids with 2130969367 absent. Indices 0 to 21 hold 2130969345 to 2130969366, then
     * index 22 holds 2130969368 and index 24 holds 2130969370.
     */
    public static final int styleableArr_C3[]=new int[]{
        2130969345,
        2130969346,
        2130969347,
        2130969348,
        2130969349,
        2130969350,
        2130969351,
        2130969352,
        2130969353,
        2130969354,
        2130969355,
        2130969356,
        2130969357,
        2130969358,
        2130969359,
        2130969360,
        2130969361,
        2130969362,
        2130969363,
        2130969364,
        2130969365,
        2130969366,
        2130969368,
        2130969369,
        2130969370
    };
}
