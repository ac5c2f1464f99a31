/*
 * Holds two kinds of fixed tables as public static constants and has no methods, so readers use
 * the fields directly. The ATTR_ fields are small non-negative ints from 0 to 73. The STYLEABLE_
 * fields are int arrays whose entries fall in two bands: one near 16.8 million and one near 2.13
 * billion. The ints are compile-time constants, so javac copies each value into every class that
 * reads it. The arrays are built once by the class's static initializer and are shared by
 * reference. Nothing in the class links an ATTR_ value to a particular array.
 */
package app.resources;

/**
 * The class is final and declares only static fields, so it carries no instance state and no field
 * needs an object to read. Reading an ATTR_ int does not initialize the class, because the literal
 * is compiled into the reader. The first read of any STYLEABLE_ field runs the static initializer,
 * and that allocates every array in one pass.
 */
public final class ResourceIds {
    /**
     * Each ATTR_ field is a constant variable. A class that reads ATTR_A0 holds the literal 12 in
     * its own bytecode, so a new value written here reaches that reader only after the reader is
     * recompiled as well.
     */
    public static final int ATTR_A0 = 12;
    /**
     * ATTR_A1 through ATTR_D1 (34 to 37) pick up directly after ATTR_LOWER_z1, which is 33. An
     * array used with 37 as a position needs at least 38 elements; with fewer, the read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_A1 = 34;
    public static final int ATTR_A3 = 10;
    public static final int ATTR_A5 = 5;
    public static final int ATTR_A6 = 1;
    /**
     * ATTR_A7 is 53 and continues the count that the lowercase names ending in 7 begin at 27.
     * Across both cases, that group therefore follows letter order.
     */
    public static final int ATTR_A7 = 53;
    public static final int ATTR_B0 = 13;
    public static final int ATTR_B1 = 35;
    public static final int ATTR_B5 = 6;
    public static final int ATTR_B6 = 2;
    public static final int ATTR_B7 = 54;
    public static final int ATTR_C0 = 14;
    public static final int ATTR_C1 = 36;
    /**
     * Values repeat across names: ATTR_C3, ATTR_G, ATTR_G4, ATTR_K1 and ATTR_K2 are all 0. No two
     * of them can label cases in the same switch, because javac rejects the duplicate label. A
     * value read back, such as 0, also does not show which name produced it.
     */
    public static final int ATTR_C3 = 0;
    public static final int ATTR_C5 = 7;
    public static final int ATTR_C6 = 3;
    public static final int ATTR_C7 = 55;
    public static final int ATTR_D0 = 15;
    public static final int ATTR_D1 = 37;
    public static final int ATTR_D3 = 1;
    public static final int ATTR_D5 = 8;
    public static final int ATTR_D6 = 4;
    public static final int ATTR_D7 = 56;
    public static final int ATTR_E0 = 16;
    public static final int ATTR_E1 = 39;
    public static final int ATTR_E3 = 2;
    public static final int ATTR_E5 = 9;
    public static final int ATTR_E6 = 5;
    public static final int ATTR_E7 = 57;
    public static final int ATTR_F0 = 17;
    public static final int ATTR_F1 = 40;
    public static final int ATTR_F3 = 3;
    public static final int ATTR_F6 = 6;
    public static final int ATTR_F7 = 58;
    /**
     * The single-letter names ATTR_G through ATTR_Z count up by one from 0 to 19, so ATTR_P, the
     * tenth, is 9. Each value is a separate literal, so adding or removing a name in this run
     * renumbers nothing else.
     */
    public static final int ATTR_G = 0;
    public static final int ATTR_G0 = 18;
    public static final int ATTR_G1 = 41;
    public static final int ATTR_G3 = 4;
    public static final int ATTR_G4 = 0;
    public static final int ATTR_G6 = 7;
    public static final int ATTR_G7 = 59;
    public static final int ATTR_H = 1;
    public static final int ATTR_H0 = 19;
    public static final int ATTR_H3 = 5;
    public static final int ATTR_H4 = 1;
    public static final int ATTR_H5 = 2;
    public static final int ATTR_H6 = 8;
    public static final int ATTR_H7 = 60;
    public static final int ATTR_I = 2;
    public static final int ATTR_I0 = 20;
    public static final int ATTR_I3 = 6;
    public static final int ATTR_I4 = 2;
    public static final int ATTR_I5 = 3;
    public static final int ATTR_I6 = 9;
    public static final int ATTR_I7 = 61;
    public static final int ATTR_J = 3;
    public static final int ATTR_J0 = 21;
    public static final int ATTR_J3 = 7;
    public static final int ATTR_J4 = 3;
    public static final int ATTR_J5 = 4;
    public static final int ATTR_J6 = 10;
    public static final int ATTR_J7 = 64;
    public static final int ATTR_K = 4;
    public static final int ATTR_K0 = 23;
    public static final int ATTR_K1 = 0;
    public static final int ATTR_K2 = 0;
    public static final int ATTR_K3 = 8;
    public static final int ATTR_K4 = 4;
    public static final int ATTR_K5 = 5;
    public static final int ATTR_K6 = 11;
    public static final int ATTR_K7 = 65;
    public static final int ATTR_L = 5;
    public static final int ATTR_L1 = 1;
    public static final int ATTR_L2 = 1;
    public static final int ATTR_L3 = 9;
    public static final int ATTR_L5 = 6;
    public static final int ATTR_L6 = 12;
    public static final int ATTR_L7 = 66;
    public static final int ATTR_M = 6;
    public static final int ATTR_M2 = 2;
    public static final int ATTR_M4 = 0;
    public static final int ATTR_M6 = 13;
    public static final int ATTR_M7 = 67;
    public static final int ATTR_N = 7;
    public static final int ATTR_N1 = 0;
    public static final int ATTR_N2 = 3;
    public static final int ATTR_N4 = 1;
    public static final int ATTR_N6 = 14;
    public static final int ATTR_N7 = 68;
    public static final int ATTR_O = 8;
    public static final int ATTR_O1 = 1;
    public static final int ATTR_O2 = 4;
    public static final int ATTR_O3 = 0;
    public static final int ATTR_O4 = 2;
    public static final int ATTR_O6 = 15;
    public static final int ATTR_O7 = 69;
    public static final int ATTR_P = 9;
    public static final int ATTR_P0 = 0;
    public static final int ATTR_P1 = 2;
    public static final int ATTR_P2 = 5;
    public static final int ATTR_P3 = 1;
    public static final int ATTR_P4 = 3;
    public static final int ATTR_P5 = 0;
    public static final int ATTR_P6 = 16;
    public static final int ATTR_P7 = 70;
    public static final int ATTR_Q = 10;
    public static final int ATTR_Q2 = 6;
    public static final int ATTR_Q3 = 2;
    public static final int ATTR_Q4 = 4;
    public static final int ATTR_Q5 = 1;
    public static final int ATTR_Q6 = 17;
    public static final int ATTR_Q7 = 71;
    public static final int ATTR_R = 11;
    public static final int ATTR_R3 = 3;
    public static final int ATTR_R4 = 5;
    public static final int ATTR_R5 = 2;
    public static final int ATTR_R6 = 18;
    public static final int ATTR_R7 = 72;
    public static final int ATTR_S = 12;
    public static final int ATTR_S0 = 0;
    public static final int ATTR_S2 = 0;
    public static final int ATTR_S3 = 4;
    public static final int ATTR_S4 = 6;
    public static final int ATTR_S5 = 3;
    public static final int ATTR_S6 = 19;
    /**
     * ATTR_S7 is 73, the largest ATTR_ value. Used as a position, it needs an array of at least 74
     * elements.
     */
    public static final int ATTR_S7 = 73;
    public static final int ATTR_T = 13;
    public static final int ATTR_T0 = 1;
    public static final int ATTR_T2 = 1;
    public static final int ATTR_T3 = 6;
    public static final int ATTR_T4 = 7;
    public static final int ATTR_T5 = 4;
    public static final int ATTR_T6 = 20;
    public static final int ATTR_U = 14;
    public static final int ATTR_U0 = 2;
    public static final int ATTR_U2 = 2;
    public static final int ATTR_U3 = 7;
    public static final int ATTR_U4 = 8;
    public static final int ATTR_U5 = 5;
    public static final int ATTR_U6 = 21;
    public static final int ATTR_U7 = 0;
    public static final int ATTR_V = 15;
    public static final int ATTR_V0 = 3;
    public static final int ATTR_V2 = 3;
    public static final int ATTR_V3 = 8;
    public static final int ATTR_V4 = 9;
    public static final int ATTR_V5 = 6;
    public static final int ATTR_V6 = 22;
    public static final int ATTR_V7 = 1;
    public static final int ATTR_W = 16;
    public static final int ATTR_W0 = 4;
    public static final int ATTR_W2 = 4;
    public static final int ATTR_W3 = 9;
    public static final int ATTR_W4 = 10;
    public static final int ATTR_W5 = 7;
    public static final int ATTR_W6 = 23;
    public static final int ATTR_W7 = 2;
    public static final int ATTR_X = 17;
    public static final int ATTR_X0 = 5;
    public static final int ATTR_X2 = 5;
    public static final int ATTR_X3 = 10;
    public static final int ATTR_X4 = 11;
    public static final int ATTR_X5 = 8;
    public static final int ATTR_X6 = 24;
    public static final int ATTR_Y = 18;
    public static final int ATTR_Y0 = 6;
    public static final int ATTR_Y2 = 6;
    public static final int ATTR_Y4 = 12;
    public static final int ATTR_Y5 = 9;
    public static final int ATTR_Y6 = 25;
    public static final int ATTR_Z = 19;
    public static final int ATTR_Z0 = 7;
    public static final int ATTR_Z2 = 7;
    public static final int ATTR_Z4 = 13;
    public static final int ATTR_Z6 = 26;
    /**
     * ATTR_LOWER_a0 through ATTR_LOWER_g0 run from 20 to 26. They overlap the uppercase names
     * ending in 0: ATTR_J0 and ATTR_LOWER_b0 are both 21, so values alone cannot tell these two
     * groups apart either.
     */
    public static final int ATTR_LOWER_a0 = 20;
    /**
     * The lowercase names ending in 1 run from 8 (ATTR_LOWER_a1) to 33 (ATTR_LOWER_z1), one step
     * per letter. For example, ATTR_LOWER_m1, the thirteenth letter, is 8 + 12 = 20.
     */
    public static final int ATTR_LOWER_a1 = 8;
    public static final int ATTR_LOWER_a3 = 8;
    public static final int ATTR_LOWER_a5 = 14;
    /**
     * The lowercase names ending in 7 run from 27 (ATTR_LOWER_a7) to 52 (ATTR_LOWER_z7) in letter
     * order. ATTR_LOWER_n7, the fourteenth letter, is 27 + 13 = 40.
     */
    public static final int ATTR_LOWER_a7 = 27;
    public static final int ATTR_LOWER_b0 = 21;
    public static final int ATTR_LOWER_b1 = 9;
    public static final int ATTR_LOWER_b3 = 9;
    public static final int ATTR_LOWER_b4 = 0;
    public static final int ATTR_LOWER_b5 = 15;
    public static final int ATTR_LOWER_b7 = 28;
    public static final int ATTR_LOWER_c0 = 22;
    public static final int ATTR_LOWER_c1 = 10;
    public static final int ATTR_LOWER_c3 = 10;
    public static final int ATTR_LOWER_c4 = 1;
    public static final int ATTR_LOWER_c7 = 29;
    public static final int ATTR_LOWER_d0 = 23;
    public static final int ATTR_LOWER_d1 = 11;
    public static final int ATTR_LOWER_d3 = 11;
    public static final int ATTR_LOWER_d7 = 30;
    public static final int ATTR_LOWER_e0 = 24;
    public static final int ATTR_LOWER_e1 = 12;
    public static final int ATTR_LOWER_e3 = 12;
    public static final int ATTR_LOWER_e4 = 0;
    public static final int ATTR_LOWER_e7 = 31;
    public static final int ATTR_LOWER_f0 = 25;
    public static final int ATTR_LOWER_f1 = 13;
    public static final int ATTR_LOWER_f2 = 0;
    public static final int ATTR_LOWER_f3 = 13;
    public static final int ATTR_LOWER_f4 = 1;
    public static final int ATTR_LOWER_f7 = 32;
    public static final int ATTR_LOWER_g0 = 26;
    public static final int ATTR_LOWER_g1 = 14;
    public static final int ATTR_LOWER_g2 = 1;
    public static final int ATTR_LOWER_g3 = 14;
    public static final int ATTR_LOWER_g7 = 33;
    public static final int ATTR_LOWER_h1 = 15;
    public static final int ATTR_LOWER_h3 = 15;
    public static final int ATTR_LOWER_h7 = 34;
    public static final int ATTR_LOWER_i1 = 16;
    public static final int ATTR_LOWER_i3 = 16;
    public static final int ATTR_LOWER_i4 = 0;
    public static final int ATTR_LOWER_i7 = 35;
    public static final int ATTR_LOWER_j1 = 17;
    public static final int ATTR_LOWER_j2 = 0;
    public static final int ATTR_LOWER_j3 = 19;
    public static final int ATTR_LOWER_j4 = 1;
    public static final int ATTR_LOWER_j6 = 0;
    public static final int ATTR_LOWER_j7 = 36;
    public static final int ATTR_LOWER_k0 = 0;
    public static final int ATTR_LOWER_k1 = 18;
    public static final int ATTR_LOWER_k3 = 20;
    public static final int ATTR_LOWER_k4 = 2;
    public static final int ATTR_LOWER_k5 = 0;
    public static final int ATTR_LOWER_k6 = 1;
    public static final int ATTR_LOWER_k7 = 37;
    public static final int ATTR_LOWER_l = 0;
    public static final int ATTR_LOWER_l0 = 1;
    public static final int ATTR_LOWER_l1 = 19;
    public static final int ATTR_LOWER_l3 = 21;
    public static final int ATTR_LOWER_l6 = 2;
    public static final int ATTR_LOWER_l7 = 38;
    public static final int ATTR_LOWER_m = 1;
    public static final int ATTR_LOWER_m0 = 2;
    public static final int ATTR_LOWER_m1 = 20;
    public static final int ATTR_LOWER_m4 = 0;
    public static final int ATTR_LOWER_m6 = 3;
    public static final int ATTR_LOWER_m7 = 39;
    public static final int ATTR_LOWER_n = 2;
    public static final int ATTR_LOWER_n1 = 21;
    public static final int ATTR_LOWER_n3 = 0;
    public static final int ATTR_LOWER_n4 = 1;
    public static final int ATTR_LOWER_n6 = 4;
    public static final int ATTR_LOWER_n7 = 40;
    public static final int ATTR_LOWER_o = 3;
    public static final int ATTR_LOWER_o0 = 0;
    public static final int ATTR_LOWER_o1 = 22;
    public static final int ATTR_LOWER_o2 = 0;
    public static final int ATTR_LOWER_o3 = 1;
    public static final int ATTR_LOWER_o4 = 2;
    public static final int ATTR_LOWER_o5 = 0;
    public static final int ATTR_LOWER_o6 = 5;
    public static final int ATTR_LOWER_o7 = 41;
    public static final int ATTR_LOWER_p = 4;
    public static final int ATTR_LOWER_p0 = 1;
    public static final int ATTR_LOWER_p1 = 23;
    public static final int ATTR_LOWER_p2 = 1;
    public static final int ATTR_LOWER_p3 = 2;
    public static final int ATTR_LOWER_p6 = 6;
    public static final int ATTR_LOWER_p7 = 42;
    public static final int ATTR_LOWER_q = 5;
    public static final int ATTR_LOWER_q0 = 2;
    public static final int ATTR_LOWER_q1 = 24;
    public static final int ATTR_LOWER_q2 = 2;
    public static final int ATTR_LOWER_q3 = 3;
    public static final int ATTR_LOWER_q6 = 7;
    public static final int ATTR_LOWER_q7 = 43;
    public static final int ATTR_LOWER_r = 6;
    public static final int ATTR_LOWER_r0 = 3;
    public static final int ATTR_LOWER_r1 = 25;
    public static final int ATTR_LOWER_r4 = 0;
    public static final int ATTR_LOWER_r5 = 0;
    public static final int ATTR_LOWER_r6 = 8;
    public static final int ATTR_LOWER_r7 = 44;
    public static final int ATTR_LOWER_s = 7;
    public static final int ATTR_LOWER_s0 = 4;
    public static final int ATTR_LOWER_s1 = 26;
    public static final int ATTR_LOWER_s3 = 1;
    public static final int ATTR_LOWER_s4 = 1;
    public static final int ATTR_LOWER_s6 = 9;
    public static final int ATTR_LOWER_s7 = 45;
    public static final int ATTR_LOWER_t = 8;
    public static final int ATTR_LOWER_t0 = 5;
    public static final int ATTR_LOWER_t1 = 27;
    public static final int ATTR_LOWER_t3 = 2;
    public static final int ATTR_LOWER_t4 = 2;
    public static final int ATTR_LOWER_t6 = 10;
    public static final int ATTR_LOWER_t7 = 46;
    public static final int ATTR_LOWER_u0 = 6;
    public static final int ATTR_LOWER_u1 = 28;
    public static final int ATTR_LOWER_u3 = 3;
    public static final int ATTR_LOWER_u4 = 3;
    public static final int ATTR_LOWER_u6 = 12;
    public static final int ATTR_LOWER_u7 = 47;
    public static final int ATTR_LOWER_v0 = 7;
    public static final int ATTR_LOWER_v1 = 29;
    public static final int ATTR_LOWER_v3 = 4;
    public static final int ATTR_LOWER_v4 = 4;
    public static final int ATTR_LOWER_v5 = 0;
    public static final int ATTR_LOWER_v6 = 14;
    public static final int ATTR_LOWER_v7 = 48;
    public static final int ATTR_LOWER_w = 0;
    public static final int ATTR_LOWER_w0 = 8;
    public static final int ATTR_LOWER_w1 = 30;
    public static final int ATTR_LOWER_w3 = 5;
    public static final int ATTR_LOWER_w5 = 1;
    public static final int ATTR_LOWER_w7 = 49;
    public static final int ATTR_LOWER_x = 1;
    public static final int ATTR_LOWER_x0 = 9;
    public static final int ATTR_LOWER_x1 = 31;
    public static final int ATTR_LOWER_x3 = 7;
    public static final int ATTR_LOWER_x5 = 2;
    public static final int ATTR_LOWER_x6 = 0;
    public static final int ATTR_LOWER_x7 = 50;
    public static final int ATTR_LOWER_y = 2;
    public static final int ATTR_LOWER_y0 = 10;
    public static final int ATTR_LOWER_y1 = 32;
    public static final int ATTR_LOWER_y3 = 8;
    public static final int ATTR_LOWER_y5 = 3;
    public static final int ATTR_LOWER_y7 = 51;
    public static final int ATTR_LOWER_z0 = 11;
    public static final int ATTR_LOWER_z1 = 33;
    public static final int ATTR_LOWER_z3 = 9;
    public static final int ATTR_LOWER_z5 = 4;
    public static final int ATTR_LOWER_z6 = 0;
    public static final int ATTR_LOWER_z7 = 52;
    /**
     * The field is final, but that fixes only the reference, not the elements. A write such as
     * STYLEABLE_LOWER_a[0] = 1 would be seen by every reader of the field, so callers must treat
     * the contents as fixed. This array holds 29 ascending values, all in the upper band, so valid
     * indices run from 0 to 28.
     */
    public static final int[] STYLEABLE_LOWER_a = new int[]{2130968648, 2130968655, 2130968656, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968947, 2130968966, 2130968967, 2130968999, 2130969117, 2130969125, 2130969131, 2130969132, 2130969136, 2130969155, 2130969178, 2130969308, 2130969441, 2130969491, 2130969498, 2130969499, 2130969619, 2130969623, 2130969759, 2130969773};
    /**
     * This array has one element, so only index 0 is valid. Its value 16842931 is also the first
     * entry of STYLEABLE_E2, STYLEABLE_Z1 and STYLEABLE_LOWER_d5, so a matching first entry does
     * not identify the array.
     */
    public static final int[] STYLEABLE_LOWER_b = new int[]{16842931};
    /**
     * The sole value 16843071 is also index 0 of STYLEABLE_N0.
     */
    public static final int[] STYLEABLE_LOWER_c = new int[]{16843071};
    /**
     * This array has zero length. A loop over it runs no passes, and any index, even 0, throws
     * ArrayIndexOutOfBoundsException. STYLEABLE_LOWER_z is also empty but is a separate object, so
     * == between the two is false while Arrays.equals is true.
     */
    public static final int[] STYLEABLE_LOWER_d = new int[0];
    /**
     * Five of these six values also appear in STYLEABLE_LOWER_a; only 2130968816 does not. Because
     * the arrays differ in length, each shared value sits at a different index in each: 2130969773
     * is index 5 here and index 28 there.
     */
    public static final int[] STYLEABLE_LOWER_e = new int[]{2130968648, 2130968655, 2130968816, 2130969117, 2130969623, 2130969773};
    public static final int[] STYLEABLE_LOWER_f = new int[]{2130969026, 2130969162};
    /**
     * Entries run from small to large, so the single lower-band value 16842994 takes index 0 and
     * the seven upper-band values follow at 1 through 7. STYLEABLE_LOWER_k and STYLEABLE_R0 use
     * the same lower-band-first layout.
     */
    public static final int[] STYLEABLE_LOWER_g = new int[]{16842994, 2130968723, 2130968726, 2130969296, 2130969297, 2130969437, 2130969563, 2130969571};
    /**
     * This array has the same six values, in the same order, as STYLEABLE_LOWER_b6. The two are
     * still distinct objects, so == is false, Arrays.equals is true, and a write to one leaves the
     * other unchanged.
     */
    public static final int[] STYLEABLE_LOWER_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_LOWER_i = new int[]{16842960, 16843161};
    /**
     * The value 16843161 at index 0 here is index 1 of STYLEABLE_LOWER_i and the only entry of
     * STYLEABLE_LOWER_c6.
     */
    public static final int[] STYLEABLE_LOWER_j = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] STYLEABLE_LOWER_k = new int[]{16842964, 16843919, 16844096, 2130968999, 2130969027, 2130969285, 2130969286, 2130969287, 2130969609};
    public static final int[] STYLEABLE_LOWER_u = new int[]{2130969600, 2130969601, 2130969605, 2130969606};
    /**
     * These three values are consecutive, so index i holds 2130969281 + i; index 2, for example,
     * is 2130969283.
     */
    public static final int[] STYLEABLE_LOWER_v = new int[]{2130969281, 2130969282, 2130969283};
    public static final int[] STYLEABLE_LOWER_z = new int[0];
    public static final int[] STYLEABLE_A = new int[]{16843033, 2130969589, 2130969756, 2130969757};
    public static final int[] STYLEABLE_B = new int[]{16843074, 2130969750, 2130969751, 2130969752};
    public static final int[] STYLEABLE_C = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * This array has 22 entries: one lower-band value at index 0, then 21 upper-band values. The
     * run 2130968641 to 2130968645 fills indices 1 to 5.
     */
    public static final int[] STYLEABLE_D = new int[]{16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968979, 2130968980, 2130968981, 2130968982, 2130968984, 2130968985, 2130968986, 2130968987, 2130969003, 2130969059, 2130969095, 2130969104, 2130969206, 2130969289, 2130969665, 2130969720};
    /**
     * The first two entries are lower-band and every later entry is upper-band. In an array this
     * long, inserting or removing a middle value shifts the index of every value after it.
     */
    public static final int[] STYLEABLE_E = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615, 2130968617, 2130968618, 2130968619, 2130968620, 2130968639, 2130968696, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968728, 2130968729, 2130968763, 2130968774, 2130968829, 2130968830, 2130968831, 2130968833, 2130968834, 2130968835, 2130968836, 2130968861, 2130968863, 2130968885, 2130968916, 2130968963, 2130968964, 2130968965, 2130968969, 2130968974, 2130968992, 2130968993, 2130968996, 2130968997, 2130968998, 2130969131, 2130969149, 2130969292, 2130969293, 2130969294, 2130969295, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969468, 2130969469, 2130969470, 2130969490, 2130969492, 2130969506, 2130969508, 2130969509, 2130969510, 2130969535, 2130969536, 2130969537, 2130969538, 2130969581, 2130969582, 2130969630, 2130969688, 2130969690, 2130969691, 2130969692, 2130969694, 2130969695, 2130969696, 2130969697, 2130969708, 2130969709, 2130969776, 2130969777, 2130969779, 2130969780, 2130969827, 2130969841, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850};
    /**
     * This array has 27 upper-band entries. Indices 7 to 17 hold the consecutive run 2130968665 to
     * 2130968675, so index 10, for example, is 2130968668.
     */
    public static final int[] STYLEABLE_F = new int[]{2130968637, 2130968649, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130969133, 2130969134, 2130969205, 2130969368, 2130969372, 2130969447, 2130969449, 2130969825, 2130969826};
    public static final int[] STYLEABLE_LOWER_h0 = new int[]{16843065, 2130969122, 2130969156, 2130969161, 2130969381, 2130969555, 2130969557, 2130969788, 2130969791, 2130969798};
    /**
     * This array has 17 entries, with 2130969045 to 2130969051 at indices 3 to 9. The values
     * 2130969460, 2130969462 and 2130969463 also occur in STYLEABLE_LOWER_n0 and
     * STYLEABLE_LOWER_w2, at different positions.
     */
    public static final int[] STYLEABLE_LOWER_i0 = new int[]{2130968616, 2130968657, 2130968999, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969126, 2130969377, 2130969440, 2130969460, 2130969462, 2130969463, 2130969520};
    public static final int[] STYLEABLE_LOWER_j0 = new int[]{16843072, 2130968891, 2130969172, 2130969542, 2130969550};
    /**
     * This array has 24 entries: three lower-band values at indices 0 to 2, then 21 upper-band
     * values. The trailing pair 2130969542 and 2130969550 recurs in many arrays here, such as
     * STYLEABLE_LOWER_d4 and STYLEABLE_R0.
     */
    public static final int[] STYLEABLE_LOWER_n0 = new int[]{16843039, 16843040, 16843840, 2130968657, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968688, 2130968689, 2130968690, 2130968691, 2130969111, 2130969315, 2130969316, 2130969317, 2130969460, 2130969462, 2130969463, 2130969467, 2130969542, 2130969550, 2130969554};
    public static final int[] STYLEABLE_L0 = new int[]{2130968621};
    public static final int[] STYLEABLE_M0 = new int[]{2130969505, 2130969553};
    /**
     * This array has 13 entries. Its first two lower-band values, 16843071 and 16843072, are
     * followed by 11 upper-band values from 2130968739 to 2130968913.
     */
    public static final int[] STYLEABLE_N0 = new int[]{16843071, 16843072, 2130968739, 2130968740, 2130968741, 2130968743, 2130968744, 2130968745, 2130968907, 2130968908, 2130968910, 2130968911, 2130968913};
    /**
     * These 11 values are consecutive, so index i holds 2130968747 + i. Index 4 is 2130968751 and
     * the last index, 10, is 2130968757.
     */
    public static final int[] STYLEABLE_O0 = new int[]{2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757};
    public static final int[] STYLEABLE_Q0 = new int[]{16843016, 2130968760, 2130968761, 2130968762};
    /**
     * This array has 42 entries: seven lower-band values at indices 0 to 6, then 35 upper-band
     * values starting with 2130968766 at index 7.
     */
    public static final int[] STYLEABLE_R0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968766, 2130968767, 2130968771, 2130968772, 2130968775, 2130968776, 2130968777, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968790, 2130968791, 2130968792, 2130968794, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130969015, 2130969123, 2130969137, 2130969141, 2130969522, 2130969542, 2130969550, 2130969560, 2130969710, 2130969725};
    public static final int[] STYLEABLE_H1 = new int[]{2130968765, 2130968786, 2130968787, 2130968788, 2130969539, 2130969572, 2130969573};
    public static final int[] STYLEABLE_I1 = new int[]{2130969157, 2130969159, 2130969160};
    public static final int[] STYLEABLE_J1 = new int[]{2130968805, 2130968808};
    public static final int[] STYLEABLE_M1 = new int[]{2130968806, 2130969346, 2130969540};
    /**
     * This array has 24 upper-band entries. The consecutive run 2130969029 to 2130969036 fills
     * indices 4 to 11, so index 6 is 2130969031.
     */
    public static final int[] STYLEABLE_Q1 = new int[]{2130968820, 2130968821, 2130968822, 2130968914, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969044, 2130969106, 2130969371, 2130969529, 2130969531, 2130969610, 2130969759, 2130969761, 2130969762, 2130969769, 2130969772, 2130969775};
    public static final int[] STYLEABLE_R1 = new int[]{2130969219, 2130969220};
    public static final int[] STYLEABLE_S1 = new int[]{16843173, 16843551, 16844359, 2130968622, 2130969201};
    public static final int[] STYLEABLE_T1 = new int[]{16843015, 2130968720, 2130968730, 2130968731};
    /**
     * The lower-band prefix here is 27 entries long, against 25 in STYLEABLE_V1 and 29 in
     * STYLEABLE_X1, so values common to all three sit at different indices. For example,
     * 2130969221 is index 55 here, 57 in STYLEABLE_V1 and 59 in STYLEABLE_X1: 27 + 28, 25 + 32 and
     * 29 + 30 after counting the upper-band entries that come before it.
     */
    public static final int[] STYLEABLE_U1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968629, 2130968677, 2130968678, 2130968679, 2130968759, 2130968896, 2130968897, 2130968978, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969113, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969279, 2130969284, 2130969431, 2130969432, 2130969476, 2130969483, 2130969488, 2130969500, 2130969501, 2130969502, 2130969801, 2130969803, 2130969805, 2130969832};
    /**
     * The lower-band prefix is 16842948 through 16844092, 25 values, so the upper band starts at
     * index 25 with 2130968677.
     */
    public static final int[] STYLEABLE_V1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968677, 2130968678, 2130968679, 2130968759, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968893, 2130968896, 2130968897, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969113, 2130969213, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969279, 2130969280, 2130969284};
    public static final int[] STYLEABLE_W1 = new int[]{2130968899, 2130969487};
    /**
     * The lower band takes indices 0 to 28 and includes 16843189 and 16843190, which are not in
     * STYLEABLE_U1. That is why every shared upper-band value lands two places later than in
     * STYLEABLE_U1.
     */
    public static final int[] STYLEABLE_X1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968629, 2130968677, 2130968678, 2130968679, 2130968759, 2130968892, 2130968896, 2130968897, 2130968962, 2130968978, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969113, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969279, 2130969284, 2130969431, 2130969432, 2130969476, 2130969483, 2130969488, 2130969502, 2130969803, 2130969805};
    public static final int[] STYLEABLE_Y1 = new int[]{2130969200, 2130969608};
    public static final int[] STYLEABLE_Z1 = new int[]{16842931, 2130969216, 2130969217, 2130969218, 2130969267, 2130969277, 2130969278};
    /**
     * This array has 11 upper-band entries. Its middle run, 2130968941 to 2130968946, is broken
     * after index 6 by the jump to 2130968948.
     */
    public static final int[] STYLEABLE_LOWER_a2 = new int[]{2130968636, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968948, 2130968949, 2130968950, 2130969379};
    public static final int[] STYLEABLE_LOWER_b2 = new int[]{2130968634, 2130968635, 2130968676, 2130968828, 2130968983, 2130969110, 2130969580, 2130969731};
    public static final int[] STYLEABLE_LOWER_c2 = new int[]{2130968999};
    public static final int[] STYLEABLE_LOWER_d2 = new int[]{2130968819, 2130968999, 2130969037, 2130969038, 2130969123, 2130969560, 2130969564};
    /**
     * The only entry of STYLEABLE_LOWER_i2, 2130968680, is index 0 here. Index 1 holds the next
     * value, 2130968681.
     */
    public static final int[] STYLEABLE_LOWER_e2 = new int[]{2130968680, 2130968681};
    public static final int[] STYLEABLE_LOWER_h2 = new int[]{16842766, 2130968657, 2130968658, 2130968695, 2130968999, 2130969015, 2130969052, 2130969053, 2130969123, 2130969135, 2130969370, 2130969497, 2130969522, 2130969542, 2130969550, 2130969560, 2130969820};
    public static final int[] STYLEABLE_LOWER_i2 = new int[]{2130968680};
    public static final int[] STYLEABLE_LOWER_k2 = new int[]{2130969189, 2130969290};
    /**
     * These seven values are consecutive, so index i holds 2130969096 + i, and index 6 is
     * 2130969102.
     */
    public static final int[] STYLEABLE_LOWER_l2 = new int[]{2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102};
    public static final int[] STYLEABLE_LOWER_m2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969094, 2130969103, 2130969104, 2130969105, 2130969810};
    public static final int[] STYLEABLE_LOWER_n2 = new int[]{16843017, 16843264, 2130969108};
    public static final int[] STYLEABLE_LOWER_r2 = new int[]{16842755, 16842960, 16842961};
    /**
     * This array is STYLEABLE_LOWER_r2 without that array's middle value 16842960. As a result,
     * 16842961 is index 1 here but index 2 in STYLEABLE_LOWER_r2.
     */
    public static final int[] STYLEABLE_LOWER_s2 = new int[]{16842755, 16842961};
    /**
     * All 12 entries are lower-band, from 16843165 to 16844051, with no upper-band tail.
     */
    public static final int[] STYLEABLE_LOWER_t2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_LOWER_u2 = new int[]{16843173, 16844052};
    public static final int[] STYLEABLE_LOWER_v2 = new int[]{2130968624, 2130968692, 2130968714, 2130968915, 2130968936, 2130969150, 2130969151, 2130969152, 2130969153, 2130969458, 2130969524, 2130969525, 2130969526, 2130969834};
    public static final int[] STYLEABLE_LOWER_w2 = new int[]{2130969315, 2130969316, 2130969317, 2130969460, 2130969462, 2130969463, 2130969465, 2130969467};
    /**
     * This array has 19 entries: 12 lower-band values, including the consecutive run 16843551 to
     * 16843560 at indices 0 to 9, then 7 upper-band values.
     */
    public static final int[] STYLEABLE_LOWER_x2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968940, 2130969109, 2130969431, 2130969433, 2130969801, 2130969803, 2130969805};
    /**
     * Same length, 21, as STYLEABLE_A2, and identical through index 15. From index 16 on, each
     * value here is one more than in STYLEABLE_A2: index 16 is 2130969836 here and 2130969835
     * there, and index 20 is 2130969840 against 2130969839.
     */
    public static final int[] STYLEABLE_LOWER_y2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968940, 2130969109, 2130969431, 2130969433, 2130969803, 2130969805, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840};
    public static final int[] STYLEABLE_LOWER_z2 = new int[]{2130968940, 2130968978, 2130969109, 2130969198, 2130969433, 2130969476, 2130969478, 2130969479, 2130969480, 2130969481, 2130969574, 2130969803};
    /**
     * Shares indices 0 to 15 with STYLEABLE_LOWER_y2. Its tail, 2130969835 to 2130969839, sits one
     * step lower, so code comparing these arrays must use positions beyond 15 with care.
     */
    public static final int[] STYLEABLE_A2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968940, 2130969109, 2130969431, 2130969433, 2130969803, 2130969805, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839};
    public static final int[] STYLEABLE_B2 = new int[]{2130969109, 2130969433, 2130969434, 2130969435, 2130969450, 2130969452, 2130969453, 2130969807, 2130969808, 2130969809, 2130969829, 2130969830, 2130969831};
    /**
     * The lower band has nine entries here, so 2130969221 is index 16: nine lower-band values plus
     * seven upper-band values before it.
     */
    public static final int[] STYLEABLE_C2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968677, 2130968678, 2130968679, 2130968759, 2130968896, 2130968897, 2130969113, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969279, 2130969284, 2130969369, 2130969374, 2130969380, 2130969384};
    public static final int[] STYLEABLE_D2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968967, 2130968972, 2130969375, 2130969558};
    public static final int[] STYLEABLE_E2 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_F2 = new int[]{2130969154, 2130969158, 2130969797};
    /**
     * Both entries are lower-band and consecutive, 16843436 and 16843437.
     */
    public static final int[] STYLEABLE_G2 = new int[]{16843436, 16843437};
    public static final int[] STYLEABLE_H2 = new int[]{2130968650, 2130968651, 2130968652, 2130968653, 2130968657};
    /**
     * These six values are consecutive, so index i holds 2130969318 + i; index 5 is 2130969323.
     */
    public static final int[] STYLEABLE_I2 = new int[]{2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323};
    public static final int[] STYLEABLE_J2 = new int[]{16843296, 16843916, 2130968991, 2130969567, 2130969568, 2130969569, 2130969570};
    /**
     * This array has 22 entries: six lower-band values, then 16 upper-band values from 2130968657
     * to 2130969774.
     */
    public static final int[] STYLEABLE_R2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968924, 2130968999, 2130969136, 2130969138, 2130969139, 2130969140, 2130969142, 2130969143, 2130969522, 2130969542, 2130969550, 2130969611, 2130969612, 2130969774};
    public static final int[] STYLEABLE_LOWER_m3 = new int[]{16842766, 2130968764, 2130969539, 2130969573};
    /**
     * Index 10 holds 2130969853. That value is 16,513,794 below Integer.MAX_VALUE (2147483647), so
     * adding more than that to it in int arithmetic wraps to a negative number.
     */
    public static final int[] STYLEABLE_LOWER_r3 = new int[]{16843277, 2130968657, 2130968951, 2130968952, 2130968953, 2130968954, 2130969446, 2130969507, 2130969851, 2130969852, 2130969853};
    public static final int[] STYLEABLE_B3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969170, 2130969182, 2130969183, 2130969190, 2130969191, 2130969196};
    public static final int[] STYLEABLE_M3 = new int[]{16843237, 2130968742, 2130968766, 2130968768, 2130968769, 2130968770, 2130968771, 2130969522, 2130969542, 2130969550, 2130969602, 2130969611, 2130969612};
    public static final int[] STYLEABLE_N3 = new int[]{16843015, 2130968720, 2130968722, 2130968724, 2130968725, 2130968730, 2130968758, 2130968773, 2130969016, 2130969023, 2130969822};
    public static final int[] STYLEABLE_Y3 = new int[]{2130969603, 2130969604};
    public static final int[] STYLEABLE_Z3 = new int[]{2130968968, 2130968970, 2130968971, 2130968973, 2130969207};
    public static final int[] STYLEABLE_LOWER_a4 = new int[]{2130968730, 2130969822};
    /**
     * This array holds only the pair 2130969542 and 2130969550, the same two values that end
     * STYLEABLE_LOWER_j0 and STYLEABLE_LOWER_n0. A match on this pair therefore does not single
     * out one array.
     */
    public static final int[] STYLEABLE_LOWER_d4 = new int[]{2130969542, 2130969550};
    public static final int[] STYLEABLE_LOWER_g4 = new int[]{2130969735, 2130969736, 2130969737, 2130969738, 2130969792, 2130969793, 2130969794};
    public static final int[] STYLEABLE_LOWER_h4 = new int[]{16843958, 16844159, 2130969289};
    /**
     * Shares indices 1 and 2 with STYLEABLE_LOWER_h4 and differs only at index 0: 16842804 here,
     * 16843958 there.
     */
    public static final int[] STYLEABLE_LOWER_l4 = new int[]{16842804, 16844159, 2130969289};
    public static final int[] STYLEABLE_LOWER_p4 = new int[]{2130968657, 2130968807, 2130969199};
    public static final int[] STYLEABLE_LOWER_q4 = new int[]{2130969309, 2130969311, 2130969440, 2130969620, 2130969760};
    public static final int[] STYLEABLE_LOWER_w4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * This array has 23 entries: 13 lower-band values, then 10 upper-band values. It contains five
     * of STYLEABLE_LOWER_w4's six values but not 16843232; it moves from 16843231 directly to
     * 16843233.
     */
    public static final int[] STYLEABLE_LOWER_x4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968623, 2130968900, 2130969142, 2130969143, 2130969448, 2130969556, 2130969782};
    public static final int[] STYLEABLE_LOWER_y4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969496, 2130969613};
    /**
     * These six values are consecutive, so index i holds 2130969385 + i.
     */
    public static final int[] STYLEABLE_LOWER_z4 = new int[]{2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390};
    public static final int[] STYLEABLE_A4 = new int[]{2130968626, 2130968629, 2130968978, 2130969430, 2130969432, 2130969476, 2130969500, 2130969501, 2130969502, 2130969803};
    public static final int[] STYLEABLE_B4 = new int[]{2130969451, 2130969454};
    public static final int[] STYLEABLE_C4 = new int[]{2130968632, 2130968937, 2130969213, 2130969391, 2130969431, 2130969561};
    public static final int[] STYLEABLE_D4 = new int[]{2130968955, 2130969214};
    /**
     * Three consecutive values, so index i holds 2130969662 + i.
     */
    public static final int[] STYLEABLE_E4 = new int[]{2130969662, 2130969663, 2130969664};
    public static final int[] STYLEABLE_F4 = new int[]{16843093, 16843097, 16843173, 2130969314, 2130969542};
    public static final int[] STYLEABLE_L4 = new int[]{2130968614, 2130968657, 2130968999, 2130969168, 2130969169, 2130969174, 2130969175, 2130969179, 2130969180, 2130969181, 2130969193, 2130969194, 2130969195, 2130969196, 2130969204, 2130969376};
    public static final int[] STYLEABLE_LOWER_c5 = new int[]{2130969116, 2130969177, 2130969378, 2130969460, 2130969465, 2130969467, 2130969542, 2130969550};
    public static final int[] STYLEABLE_LOWER_d5 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968698, 2130968970, 2130968971, 2130968989, 2130968999, 2130969116, 2130969169, 2130969171, 2130969173, 2130969174, 2130969175, 2130969176, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969192, 2130969194, 2130969196, 2130969197, 2130969376, 2130969542, 2130969550, 2130969614, 2130969615, 2130969616, 2130969617, 2130969783};
    public static final int[] STYLEABLE_LOWER_e5 = new int[]{2130968804, 2130969661};
    public static final int[] STYLEABLE_LOWER_f5 = new int[]{2130968638, 2130968975, 2130968976, 2130968977, 2130969288, 2130969365, 2130969373, 2130969436, 2130969444, 2130969456, 2130969523, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969784, 2130969785, 2130969786};
    public static final int[] STYLEABLE_LOWER_g5 = new int[]{16843126, 16843465, 2130969457};
    public static final int[] STYLEABLE_LOWER_h5 = new int[]{2130969599};
    public static final int[] STYLEABLE_LOWER_i5 = new int[]{16842972, 16843551, 2130969255, 2130969431, 2130969832};
    /**
     * The sole value 2130969346 is also index 1 of STYLEABLE_M1.
     */
    public static final int[] STYLEABLE_LOWER_j5 = new int[]{2130969346};
    public static final int[] STYLEABLE_LOWER_l5 = new int[]{2130969382, 2130969824};
    public static final int[] STYLEABLE_LOWER_m5 = new int[]{2130969459, 2130969466};
    public static final int[] STYLEABLE_LOWER_n5 = new int[]{16842948, 16842987, 16842993, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969215, 2130969521, 2130969579, 2130969590};
    public static final int[] STYLEABLE_LOWER_p5 = new int[]{2130969163};
    public static final int[] STYLEABLE_LOWER_q5 = new int[]{2130968687};
    public static final int[] STYLEABLE_LOWER_s5 = new int[]{16842804, 16843087, 16843088, 2130968657, 2130968956, 2130968958, 2130968999, 2130969107, 2130969124, 2130969440, 2130969611, 2130969612, 2130969758};
    public static final int[] STYLEABLE_LOWER_t5 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968627, 2130968628, 2130968640, 2130968647, 2130968657, 2130968809, 2130968890, 2130968957, 2130969112, 2130969116, 2130969124, 2130969144, 2130969212, 2130969503, 2130969504, 2130969532, 2130969533, 2130969534, 2130969618, 2130969627, 2130969821, 2130969833};
    /**
     * This array has ten entries with a break after index 4. Indices 0 to 4 hold 2130968919 + i
     * and indices 5 to 9 hold 2130968920 + i, so index 7 is 2130968927.
     */
    public static final int[] STYLEABLE_LOWER_u5 = new int[]{2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929};
    public static final int[] STYLEABLE_F5 = new int[]{2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130969542, 2130969550, 2130969611, 2130969612};
    public static final int[] STYLEABLE_G5 = new int[]{16843039, 16843040, 16843840, 2130968657, 2130968682, 2130968918, 2130969542, 2130969550};
    public static final int[] STYLEABLE_M5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969114, 2130969115, 2130969202, 2130969203, 2130969383, 2130969732, 2130969733, 2130969734, 2130969739, 2130969740, 2130969741, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969753, 2130969754, 2130969755, 2130969788, 2130969789, 2130969790, 2130969795, 2130969796, 2130969797};
    /**
     * Three consecutive values, so index i holds 2130969576 + i.
     */
    public static final int[] STYLEABLE_N5 = new int[]{2130969576, 2130969577, 2130969578};
    public static final int[] STYLEABLE_O5 = new int[]{16843039, 2130968612, 2130968630, 2130968654, 2130968657, 2130968658, 2130968999, 2130969366, 2130969542, 2130969550};
    public static final int[] STYLEABLE_Z5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969491};
    public static final int[] STYLEABLE_LOWER_a6 = new int[]{16842960, 2130968898};
    /**
     * Same contents as STYLEABLE_LOWER_h but a separate array object. Changing an entry in either
     * leaves the other as it is.
     */
    public static final int[] STYLEABLE_LOWER_b6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_LOWER_c6 = new int[]{16843161};
    public static final int[] STYLEABLE_LOWER_d6 = new int[]{2130968959};
    public static final int[] STYLEABLE_LOWER_e6 = new int[]{16843044, 16843045, 16843074, 2130969562, 2130969583, 2130969628, 2130969629, 2130969631, 2130969742, 2130969743, 2130969744, 2130969787, 2130969799, 2130969800};
    /**
     * The sole value 2130969822 is also index 1 of STYLEABLE_LOWER_a4 and the last entry of
     * STYLEABLE_N3.
     */
    public static final int[] STYLEABLE_LOWER_f6 = new int[]{2130969822};
    public static final int[] STYLEABLE_LOWER_g6 = new int[]{16842754, 16842994, 16843087};
    /**
     * This array has 27 upper-band entries. Indices 0 to 21 hold 2130969632 + i. After that the
     * run skips 2130969654 and 2130969657, so index 22 is 2130969655 and index 26 is 2130969660.
     */
    public static final int[] STYLEABLE_LOWER_h6 = new int[]{2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969655, 2130969656, 2130969658, 2130969659, 2130969660};
    public static final int[] STYLEABLE_LOWER_i6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969095, 2130969104, 2130969665, 2130969720};
    public static final int[] STYLEABLE_LOWER_w6 = new int[]{2130969715};
    public static final int[] STYLEABLE_LOWER_y6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968938, 2130968939, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969024, 2130969025, 2130969028, 2130969118, 2130969119, 2130969120, 2130969121, 2130969127, 2130969128, 2130969129, 2130969130, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969484, 2130969485, 2130969486, 2130969493, 2130969494, 2130969495, 2130969542, 2130969550, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969624, 2130969625, 2130969626};
    public static final int[] STYLEABLE_T7 = new int[]{16842804, 2130969013, 2130969014};
    /**
     * The values 2130968901 to 2130968906 fill indices 5 to 10 here but indices 3 to 8 in
     * STYLEABLE_LOWER_a. The same value is therefore two positions apart in the two arrays.
     */
    public static final int[] STYLEABLE_X7 = new int[]{16842927, 16843072, 2130968721, 2130968817, 2130968818, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130969308, 2130969310, 2130969367, 2130969376, 2130969438, 2130969439, 2130969491, 2130969619, 2130969621, 2130969622, 2130969759, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969768, 2130969770, 2130969771};
    public static final int[] STYLEABLE_Y7 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657, 2130969559};
    /**
     * This array has 12 entries: 11 lower-band values, 16843552 to 16843560 then 16843770 and
     * 16843840, followed by the single upper-band value 2130969801 at index 11.
     */
    public static final int[] STYLEABLE_Z7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969801};
    public static final int[] STYLEABLE_A8 = new int[]{16842960, 2130968646, 2130968894, 2130968895, 2130968994, 2130969214, 2130969428, 2130969476, 2130969591, 2130969802, 2130969804};
    public static final int[] STYLEABLE_B8 = new int[]{2130968898, 2130969516, 2130969517, 2130969518, 2130969519};
    public static final int[] STYLEABLE_C8 = new int[]{16842752, 16842970, 2130969461, 2130969464, 2130969730};
    public static final int[] STYLEABLE_D8 = new int[]{16842964, 2130968657, 2130968658};
    /**
     * One element, so index 0 is the only valid position.
     */
    public static final int[] STYLEABLE_E8 = new int[]{16842948};
    /**
     * All three entries are lower-band: 16842960, then the consecutive pair 16842994 and 16842995
     * at indices 1 and 2.
     */
    public static final int[] STYLEABLE_F8 = new int[]{16842960, 16842994, 16842995};
}
