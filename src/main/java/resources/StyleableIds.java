/*
 * Holds int arrays of ids, each followed by int constants that give positions inside it. A
 * constant named prefix_suffix indexes the array called prefix, and its suffix is the hexadecimal
 * form of the value stored at that position. Every non-empty array is in ascending order. Many
 * arrays leave some positions unnamed, and some declare no index constants at all. The index
 * constants are compile-time ints copied into their readers. Each array is one shared object whose
 * final modifier fixes only the reference, so its entries and their order must stay as they are
 * for the constants to hold.
 */
package resources;

/** Attribute sets for styled attributes and the indices of single attributes within them. */
public final class StyleableIds {
	/**
	 * 29 entries at indices 0 to 28, of which 18 have an index constant; positions 4, 5, 6, 8, 11,
	 * 16, 18, 19, 21, 23 and 24 are unnamed.
	 */
	public static final int[] attrsFlagsMode = {
		2130968648, 2130968655, 2130968656, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905,
		2130968906, 2130968947, 2130968966, 2130968967, 2130968999, 2130969117, 2130969125, 2130969131,
		2130969132, 2130969136, 2130969155, 2130969178, 2130969308, 2130969441, 2130969491, 2130969498,
		2130969499, 2130969619, 2130969623, 2130969759, 2130969773
	};
	/**
	 * Worked lookup: attrsFlagsMode[attrsFlagsMode_7f040048] is attrsFlagsMode[0], which holds
	 * 2130968648, and 2130968648 in hex is 0x7f040048.
	 */
	public static final int attrsFlagsMode_7f040048 = 0;
	public static final int attrsFlagsMode_7f04004f = 1;
	public static final int attrsFlagsMode_7f040050 = 2;
	public static final int attrsFlagsMode_7f040145 = 3;
	/**
	 * The jump from 3 to 7 skips 2130968902, 2130968903 and 2130968904; index 7 holds 2130968905,
	 * hex 0x7f040149, matching the suffix.
	 */
	public static final int attrsFlagsMode_7f040149 = 7;
	public static final int attrsFlagsMode_7f040173 = 9;
	public static final int attrsFlagsMode_7f040186 = 10;
	public static final int attrsFlagsMode_7f0401a7 = 12;
	public static final int attrsFlagsMode_7f04021d = 13;
	public static final int attrsFlagsMode_7f040225 = 14;
	public static final int attrsFlagsMode_7f04022b = 15;
	public static final int attrsFlagsMode_7f040230 = 17;
	public static final int attrsFlagsMode_7f0402dc = 20;
	/**
	 * The value 2130969491 (hex 0x7f040393) sits at index 22 here, 4 in attrsGroupV and 17 in
	 * attrsGroupY, so an index constant is valid only with the array of its own prefix.
	 */
	public static final int attrsFlagsMode_7f040393 = 22;
	public static final int attrsFlagsMode_7f040413 = 25;
	public static final int attrsFlagsMode_7f040417 = 26;
	public static final int attrsFlagsMode_7f04049f = 27;
	public static final int attrsFlagsMode_7f0404ad = 28;
	/**
	 * One-element array; its sole value 16842931 is also the first entry of attrsGroupM, which has
	 * no index constants.
	 */
	public static final int[] androidAttrsA = {
		16842931
	};
	public static final int androidAttrsA_010100b3 = 0;
	public static final int[] androidAttrsB = {
		16843071
	};
	public static final int androidAttrsB_0101013f = 0;
	/**
	 * Zero-length array with no index constants; any index into it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] emptyAttrsA = {
	};
	/**
	 * Five of its six values also appear in attrsFlagsMode, yet shared suffixes do not mean shared
	 * indices: _7f040048 is 0 in both, but _7f04021d is 3 here and 13 there. Index 1, holding
	 * 2130968655, is unnamed.
	 */
	public static final int[] attrsGroupA = {
		2130968648, 2130968655, 2130968816, 2130969117, 2130969623, 2130969773
	};
	public static final int attrsGroupA_7f040048 = 0;
	public static final int attrsGroupA_7f0400f0 = 2;
	public static final int attrsGroupA_7f04021d = 3;
	public static final int attrsGroupA_7f040417 = 4;
	public static final int attrsGroupA_7f0404ad = 5;
	/**
	 * Two entries and no index constants.
	 */
	public static final int[] attrsGroupB = {
		2130969026, 2130969162
	};
	/**
	 * All eight positions are named, with constants 0 to 7 in the same order as the values.
	 */
	public static final int[] attrsGroupC = {
		16842994, 2130968723, 2130968726, 2130969296, 2130969297, 2130969437, 2130969563, 2130969571
	};
	public static final int attrsGroupC_010100f2 = 0;
	public static final int attrsGroupC_7f040093 = 1;
	public static final int attrsGroupC_7f040096 = 2;
	public static final int attrsGroupC_7f0402d0 = 3;
	public static final int attrsGroupC_7f0402d1 = 4;
	public static final int attrsGroupC_7f04035d = 5;
	public static final int attrsGroupC_7f0403db = 6;
	public static final int attrsGroupC_7f0403e3 = 7;
	/**
	 * A second zero-length array; as a separate array creation it is a distinct object from
	 * emptyAttrsA.
	 */
	public static final int[] emptyAttrsB = {
	};
	/**
	 * Index 0, holding 16843033, has no constant; 1 to 3 are named.
	 */
	public static final int[] attrsGroupD = {
		16843033, 2130969589, 2130969756, 2130969757
	};
	public static final int attrsGroupD_7f0403f5 = 1;
	public static final int attrsGroupD_7f04049c = 2;
	public static final int attrsGroupD_7f04049d = 3;
	/**
	 * Every position is named, the one value below 0x7f000000 first.
	 */
	public static final int[] attrsGroupE = {
		16843074, 2130969750, 2130969751, 2130969752
	};
	public static final int attrsGroupE_01010142 = 0;
	public static final int attrsGroupE_7f040496 = 1;
	public static final int attrsGroupE_7f040497 = 2;
	public static final int attrsGroupE_7f040498 = 3;
	/**
	 * Seven entries, all below 2130706432 (0x7f000000) and all named, 0 to 6 in order.
	 */
	public static final int[] androidAttrsC = {
		16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
	};
	public static final int androidAttrsC_01010034 = 0;
	public static final int androidAttrsC_0101016d = 1;
	public static final int androidAttrsC_0101016e = 2;
	public static final int androidAttrsC_0101016f = 3;
	public static final int androidAttrsC_01010170 = 4;
	public static final int androidAttrsC_01010392 = 5;
	public static final int androidAttrsC_01010393 = 6;
	/**
	 * 22 entries; positions 0, 16, 17, 20 and 21 are unnamed. Index 0 holds 16842804 (0x01010034),
	 * which androidAttrsC names at 0 and attrsGroupU holds at 0 without a constant.
	 */
	public static final int[] attrsGroupF = {
		16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968979, 2130968980,
		2130968981, 2130968982, 2130968984, 2130968985, 2130968986, 2130968987, 2130969003, 2130969059,
		2130969095, 2130969104, 2130969206, 2130969289, 2130969665, 2130969720
	};
	public static final int attrsGroupF_7f040041 = 1;
	public static final int attrsGroupF_7f040042 = 2;
	public static final int attrsGroupF_7f040043 = 3;
	public static final int attrsGroupF_7f040044 = 4;
	public static final int attrsGroupF_7f040045 = 5;
	public static final int attrsGroupF_7f040193 = 6;
	public static final int attrsGroupF_7f040194 = 7;
	public static final int attrsGroupF_7f040195 = 8;
	public static final int attrsGroupF_7f040196 = 9;
	public static final int attrsGroupF_7f040198 = 10;
	public static final int attrsGroupF_7f040199 = 11;
	public static final int attrsGroupF_7f04019a = 12;
	public static final int attrsGroupF_7f04019b = 13;
	public static final int attrsGroupF_7f0401ab = 14;
	public static final int attrsGroupF_7f0401e3 = 15;
	/**
	 * Index 18 holds 2130969206, hex 0x7f040276; the unnamed 16 and 17 lie between it and index
	 * 15.
	 */
	public static final int attrsGroupF_7f040276 = 18;
	public static final int attrsGroupF_7f0402c9 = 19;
	/**
	 * 127 entries at indices 0 to 126, but only 14 are named: 0, 1, 86 and the run 116 to 126.
	 */
	public static final int[] attrsGroupG = {
		16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
		2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
		2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
		2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
		2130968609, 2130968610, 2130968615, 2130968617, 2130968618, 2130968619, 2130968620, 2130968639,
		2130968696, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968728, 2130968729,
		2130968763, 2130968774, 2130968829, 2130968830, 2130968831, 2130968833, 2130968834, 2130968835,
		2130968836, 2130968861, 2130968863, 2130968885, 2130968916, 2130968963, 2130968964, 2130968965,
		2130968969, 2130968974, 2130968992, 2130968993, 2130968996, 2130968997, 2130968998, 2130969131,
		2130969149, 2130969292, 2130969293, 2130969294, 2130969295, 2130969298, 2130969299, 2130969300,
		2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969468, 2130969469,
		2130969470, 2130969490, 2130969492, 2130969506, 2130969508, 2130969509, 2130969510, 2130969535,
		2130969536, 2130969537, 2130969538, 2130969581, 2130969582, 2130969630, 2130969688, 2130969690,
		2130969691, 2130969692, 2130969694, 2130969695, 2130969696, 2130969697, 2130969708, 2130969709,
		2130969776, 2130969777, 2130969779, 2130969780, 2130969827, 2130969841, 2130969842, 2130969843,
		2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850
	};
	public static final int attrsGroupG_01010057 = 0;
	public static final int attrsGroupG_010100ae = 1;
	/**
	 * Worked count: values are written eight per row, so the eleventh row starts at index 80, and
	 * its seventh value, 2130969468 (0x7f04037c), is index 86.
	 */
	public static final int attrsGroupG_7f04037c = 86;
	public static final int attrsGroupG_7f0404e3 = 116;
	public static final int attrsGroupG_7f0404f1 = 117;
	public static final int attrsGroupG_7f0404f2 = 118;
	public static final int attrsGroupG_7f0404f3 = 119;
	public static final int attrsGroupG_7f0404f4 = 120;
	public static final int attrsGroupG_7f0404f5 = 121;
	public static final int attrsGroupG_7f0404f6 = 122;
	public static final int attrsGroupG_7f0404f7 = 123;
	public static final int attrsGroupG_7f0404f8 = 124;
	public static final int attrsGroupG_7f0404f9 = 125;
	public static final int attrsGroupG_7f0404fa = 126;
	/**
	 * Single entry, named at index 0.
	 */
	public static final int[] attrsGroupH = {
		2130968621
	};
	public static final int attrsGroupH_7f04002d = 0;
	/**
	 * Four entries, all named, the one below 0x7f000000 first.
	 */
	public static final int[] attrsGroupI = {
		16843016, 2130968760, 2130968761, 2130968762
	};
	public static final int attrsGroupI_01010108 = 0;
	public static final int attrsGroupI_7f0400b8 = 1;
	public static final int attrsGroupI_7f0400b9 = 2;
	public static final int attrsGroupI_7f0400ba = 3;
	/**
	 * Same shape as attrsGroupI: four named entries with the smaller value first.
	 */
	public static final int[] attrsGroupJ = {
		16843015, 2130968720, 2130968730, 2130968731
	};
	public static final int attrsGroupJ_01010107 = 0;
	public static final int attrsGroupJ_7f040090 = 1;
	public static final int attrsGroupJ_7f04009a = 2;
	public static final int attrsGroupJ_7f04009b = 3;
	/**
	 * Eight entries and no index constants.
	 */
	public static final int[] attrsGroupK = {
		2130968634, 2130968635, 2130968676, 2130968828, 2130968983, 2130969110, 2130969580, 2130969731
	};
	/**
	 * Nine entries, all named 0 to 8; 16842927 at index 0 is also index 0 of attrsGroupY.
	 */
	public static final int[] attrsGroupL = {
		16842927, 16842948, 16843046, 16843047, 16843048, 2130968967, 2130968972, 2130969375, 2130969558
	};
	public static final int attrsGroupL_010100af = 0;
	public static final int attrsGroupL_010100c4 = 1;
	public static final int attrsGroupL_01010126 = 2;
	public static final int attrsGroupL_01010127 = 3;
	public static final int attrsGroupL_01010128 = 4;
	public static final int attrsGroupL_7f040187 = 5;
	public static final int attrsGroupL_7f04018c = 6;
	public static final int attrsGroupL_7f04031f = 7;
	public static final int attrsGroupL_7f0403d6 = 8;
	/**
	 * Four entries and no index constants.
	 */
	public static final int[] attrsGroupM = {
		16842931, 16842996, 16842997, 16843137
	};
	public static final int[] attrsGroupN = {
		16843436, 16843437
	};
	public static final int attrsGroupN_010102ac = 0;
	public static final int attrsGroupN_010102ad = 1;
	/**
	 * Five of these six values recur in attrsGroupP at other positions (_010101de is 3 here and 5
	 * there); 16843232 at index 5 appears only here of the two.
	 */
	public static final int[] attrsGroupO = {
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232
	};
	public static final int attrsGroupO_0101000e = 0;
	public static final int attrsGroupO_010100d0 = 1;
	public static final int attrsGroupO_01010194 = 2;
	public static final int attrsGroupO_010101de = 3;
	public static final int attrsGroupO_010101df = 4;
	public static final int attrsGroupO_010101e0 = 5;
	/**
	 * 23 entries, all named, constants 0 to 22 in order.
	 */
	public static final int[] attrsGroupP = {
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
		16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968623, 2130968900,
		2130969142, 2130969143, 2130969448, 2130969556, 2130969782
	};
	public static final int attrsGroupP_01010002 = 0;
	public static final int attrsGroupP_0101000e = 1;
	public static final int attrsGroupP_010100d0 = 2;
	public static final int attrsGroupP_01010106 = 3;
	public static final int attrsGroupP_01010194 = 4;
	public static final int attrsGroupP_010101de = 5;
	public static final int attrsGroupP_010101df = 6;
	public static final int attrsGroupP_010101e1 = 7;
	public static final int attrsGroupP_010101e2 = 8;
	public static final int attrsGroupP_010101e3 = 9;
	public static final int attrsGroupP_010101e4 = 10;
	public static final int attrsGroupP_010101e5 = 11;
	public static final int attrsGroupP_0101026f = 12;
	public static final int attrsGroupP_7f04000f = 13;
	public static final int attrsGroupP_7f040023 = 14;
	public static final int attrsGroupP_7f040025 = 15;
	public static final int attrsGroupP_7f04002f = 16;
	public static final int attrsGroupP_7f040144 = 17;
	public static final int attrsGroupP_7f040236 = 18;
	public static final int attrsGroupP_7f040237 = 19;
	public static final int attrsGroupP_7f040368 = 20;
	public static final int attrsGroupP_7f0403d4 = 21;
	public static final int attrsGroupP_7f0404b6 = 22;
	/**
	 * Nine entries; only 1, 5, 7 and 8 are named, leaving 0, 2, 3, 4 and 6 without constants.
	 */
	public static final int[] attrsGroupQ = {
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969496, 2130969613
	};
	public static final int attrsGroupQ_0101012c = 1;
	public static final int attrsGroupQ_01010130 = 5;
	public static final int attrsGroupQ_7f040398 = 7;
	public static final int attrsGroupQ_7f04040d = 8;
	/**
	 * Three entries; the middle one, 16843465, is unnamed.
	 */
	public static final int[] attrsGroupR = {
		16843126, 16843465, 2130969457
	};
	public static final int attrsGroupR_01010176 = 0;
	public static final int attrsGroupR_7f040371 = 2;
	/**
	 * Single entry with no index constant.
	 */
	public static final int[] attrsGroupS = {
		2130969599
	};
	public static final int[] attrsGroupT = {
		2130969459, 2130969466
	};
	public static final int attrsGroupT_7f040373 = 0;
	public static final int attrsGroupT_7f04037a = 1;
	/**
	 * 29 entries, 17 named; positions 0, 3, 4, 7 to 11, 16, 17, 24 and 27 are unnamed.
	 */
	public static final int[] attrsGroupU = {
		16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968627, 2130968628,
		2130968640, 2130968647, 2130968657, 2130968809, 2130968890, 2130968957, 2130969112, 2130969116,
		2130969124, 2130969144, 2130969212, 2130969503, 2130969504, 2130969532, 2130969533, 2130969534,
		2130969618, 2130969627, 2130969821, 2130969833
	};
	public static final int attrsGroupU_010100da = 1;
	public static final int attrsGroupU_0101011f = 2;
	public static final int attrsGroupU_01010220 = 5;
	public static final int attrsGroupU_01010264 = 6;
	public static final int attrsGroupU_7f0400e9 = 12;
	public static final int attrsGroupU_7f04013a = 13;
	public static final int attrsGroupU_7f04017d = 14;
	public static final int attrsGroupU_7f040218 = 15;
	public static final int attrsGroupU_7f040238 = 18;
	public static final int attrsGroupU_7f04027c = 19;
	public static final int attrsGroupU_7f04039f = 20;
	public static final int attrsGroupU_7f0403a0 = 21;
	public static final int attrsGroupU_7f0403bc = 22;
	public static final int attrsGroupU_7f0403bd = 23;
	public static final int attrsGroupU_7f040412 = 25;
	public static final int attrsGroupU_7f04041b = 26;
	public static final int attrsGroupU_7f0404e9 = 28;
	/**
	 * All five are named; 16843126 at index 1 here is index 0 of attrsGroupR.
	 */
	public static final int[] attrsGroupV = {
		16842930, 16843126, 16843131, 16843362, 2130969491
	};
	public static final int attrsGroupV_010100b2 = 0;
	public static final int attrsGroupV_01010176 = 1;
	public static final int attrsGroupV_0101017b = 2;
	public static final int attrsGroupV_01010262 = 3;
	public static final int attrsGroupV_7f040393 = 4;
	/**
	 * Fourteen entries and no index constants.
	 */
	public static final int[] attrsGroupW = {
		16843044, 16843045, 16843074, 2130969562, 2130969583, 2130969628, 2130969629, 2130969631,
		2130969742, 2130969743, 2130969744, 2130969787, 2130969799, 2130969800
	};
	/**
	 * 16 entries; 6 to 9 are unnamed. The last four values also close attrsGroupF, where they sit
	 * unnamed at 16, 17, 20 and 21; here they are named 12 to 15.
	 */
	public static final int[] attrsGroupX = {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
		16843108, 16843692, 16844165, 2130969095, 2130969104, 2130969665, 2130969720
	};
	public static final int attrsGroupX_01010095 = 0;
	public static final int attrsGroupX_01010096 = 1;
	public static final int attrsGroupX_01010097 = 2;
	public static final int attrsGroupX_01010098 = 3;
	public static final int attrsGroupX_0101009a = 4;
	public static final int attrsGroupX_0101009b = 5;
	public static final int attrsGroupX_010103ac = 10;
	public static final int attrsGroupX_01010585 = 11;
	public static final int attrsGroupX_7f040207 = 12;
	public static final int attrsGroupX_7f040210 = 13;
	public static final int attrsGroupX_7f040441 = 14;
	public static final int attrsGroupX_7f040478 = 15;
	/**
	 * 30 entries and 29 constants; only index 1, holding 16843072, is unnamed.
	 */
	public static final int[] attrsGroupY = {
		16842927, 16843072, 2130968721, 2130968817, 2130968818, 2130968901, 2130968902, 2130968903,
		2130968904, 2130968905, 2130968906, 2130969308, 2130969310, 2130969367, 2130969376, 2130969438,
		2130969439, 2130969491, 2130969619, 2130969621, 2130969622, 2130969759, 2130969763, 2130969764,
		2130969765, 2130969766, 2130969767, 2130969768, 2130969770, 2130969771
	};
	public static final int attrsGroupY_010100af = 0;
	public static final int attrsGroupY_7f040091 = 2;
	public static final int attrsGroupY_7f0400f1 = 3;
	public static final int attrsGroupY_7f0400f2 = 4;
	public static final int attrsGroupY_7f040145 = 5;
	public static final int attrsGroupY_7f040146 = 6;
	public static final int attrsGroupY_7f040147 = 7;
	public static final int attrsGroupY_7f040148 = 8;
	public static final int attrsGroupY_7f040149 = 9;
	public static final int attrsGroupY_7f04014a = 10;
	public static final int attrsGroupY_7f0402dc = 11;
	public static final int attrsGroupY_7f0402de = 12;
	public static final int attrsGroupY_7f040317 = 13;
	public static final int attrsGroupY_7f040320 = 14;
	public static final int attrsGroupY_7f04035e = 15;
	public static final int attrsGroupY_7f04035f = 16;
	public static final int attrsGroupY_7f040393 = 17;
	public static final int attrsGroupY_7f040413 = 18;
	public static final int attrsGroupY_7f040415 = 19;
	public static final int attrsGroupY_7f040416 = 20;
	public static final int attrsGroupY_7f04049f = 21;
	public static final int attrsGroupY_7f0404a3 = 22;
	public static final int attrsGroupY_7f0404a4 = 23;
	public static final int attrsGroupY_7f0404a5 = 24;
	public static final int attrsGroupY_7f0404a6 = 25;
	public static final int attrsGroupY_7f0404a7 = 26;
	public static final int attrsGroupY_7f0404a8 = 27;
	public static final int attrsGroupY_7f0404aa = 28;
	public static final int attrsGroupY_7f0404ab = 29;
	/**
	 * Five entries; only 0 and 4 are named.
	 */
	public static final int[] attrsGroupZ = {
		16842752, 16842970, 2130969461, 2130969464, 2130969730
	};
	public static final int attrsGroupZ_01010000 = 0;
	public static final int attrsGroupZ_7f040482 = 4;
	/**
	 * All three positions are named.
	 */
	public static final int[] attrsGroupAa = {
		16842964, 2130968657, 2130968658
	};
	public static final int attrsGroupAa_010100d4 = 0;
	public static final int attrsGroupAa_7f040051 = 1;
	public static final int attrsGroupAa_7f040052 = 2;
	/**
	 * All three are named; 16842960 at index 0 also appears in attrsGroupO at 1 and attrsGroupP at
	 * 2.
	 */
	public static final int[] attrsGroupAb = {
		16842960, 16842994, 16842995
	};
	public static final int attrsGroupAb_010100d0 = 0;
	public static final int attrsGroupAb_010100f2 = 1;
	public static final int attrsGroupAb_010100f3 = 2;
}
