/*
 * Assigns each integer opcode a category and a group number by looking it up in three fixed maps
 * that the static initializer fills once. getOpcodeClass only checks membership: keys of the high
 * map give CATEGORY_MAPPED, keys of the mid map give CATEGORY_EXTRA, and everything else,
 * including the low map's keys, gives CATEGORY_SIMPLE. getOpcodeGroup returns the value stored for
 * the opcode, checking the high, mid and low maps in that order, and falls back to DEFAULT_GROUP.
 * Every stored group value is 92, 93 or 94.
 */
package com.zaldetra.arsys.api.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides groups and priorities for different opcodes.
 */
public class OpcodeCategories {
	/**
	 * Category codes returned by getOpcodeClass; CATEGORY_SIMPLE is the result for any opcode
	 * found in neither the high nor the mid map.
	 */
	protected static final int CATEGORY_SIMPLE = 1;
	protected static final int CATEGORY_MAPPED = 2;
	protected static final int CATEGORY_EXTRA = 3;
	/**
	 * Group returned by getOpcodeGroup for an opcode found in none of the maps, so opcode 200
	 * gives 92; it equals the value most entries store.
	 */
	protected static final int DEFAULT_GROUP = 92;

	/**
	 * Each map is keyed by opcode and valued by group; they are written only in the static block
	 * below, so later lookups read a fixed table.
	 */
	private static Map<Integer, Integer> lowPriorityMap;
	private static Map<Integer, Integer> highPriorityMap;
	private static Map<Integer, Integer> midPriorityMap;

	static {
		lowPriorityMap = new HashMap<Integer, Integer>();
		highPriorityMap =  new HashMap<Integer, Integer>();
		midPriorityMap =  new HashMap<Integer, Integer>();

		// Opcodes in this map get category CATEGORY_MAPPED; for example, opcode 5 gives category 2
		// and group 94.
		highPriorityMap.put(5, 94);
		highPriorityMap.put(73, 94);
		highPriorityMap.put(135, 94);
		highPriorityMap.put(6, 94);

		highPriorityMap.put(59, 93);
		highPriorityMap.put(55, 93);
		highPriorityMap.put(80, 93);
		highPriorityMap.put(95, 93);
		highPriorityMap.put(96, 93);
		highPriorityMap.put(82, 93);
		highPriorityMap.put(121, 93);

		highPriorityMap.put(69, 92);
		highPriorityMap.put(17, 92);
		highPriorityMap.put(18, 92);
		highPriorityMap.put(19, 92);
		highPriorityMap.put(53, 92);
		highPriorityMap.put(134, 92);

		// Opcodes in this map get CATEGORY_EXTRA; for example, opcode 106 gives category 3 and
		// group 93.
		midPriorityMap.put(8, 92);
		midPriorityMap.put(9, 92);
		midPriorityMap.put(10, 92);
		midPriorityMap.put(13, 92);
		midPriorityMap.put(14, 92);
		midPriorityMap.put(151, 92);
		midPriorityMap.put(152, 92);
		midPriorityMap.put(43, 92);
		midPriorityMap.put(56, 92);
		midPriorityMap.put(34, 92);
		midPriorityMap.put(35, 92);
		midPriorityMap.put(124, 92);
		midPriorityMap.put(75, 92);
		midPriorityMap.put(76, 92);
		midPriorityMap.put(77, 92);

		midPriorityMap.put(106, 93);
		midPriorityMap.put(107, 93);

		// Membership here affects only the group and never the category: opcode 1 gives category 1
		// and group 93.
		lowPriorityMap.put(2, 92);
		lowPriorityMap.put(3, 92);
		lowPriorityMap.put(4, 92);
		lowPriorityMap.put(37, 92);
		lowPriorityMap.put(47, 92);
		lowPriorityMap.put(71, 92);
		lowPriorityMap.put(22, 92);
		lowPriorityMap.put(23, 92);
		lowPriorityMap.put(24, 92);
		lowPriorityMap.put(39, 92);
		lowPriorityMap.put(40, 92);
		lowPriorityMap.put(41, 92);
		lowPriorityMap.put(49, 92);
		lowPriorityMap.put(50, 92);
		lowPriorityMap.put(51, 92);
		lowPriorityMap.put(61, 92);
		lowPriorityMap.put(40, 92);
		lowPriorityMap.put(44, 92);
		lowPriorityMap.put(90, 92);
		lowPriorityMap.put(91, 92);
		lowPriorityMap.put(92, 92);
		lowPriorityMap.put(93, 92);
		lowPriorityMap.put(63, 92);
		lowPriorityMap.put(64, 92);
		lowPriorityMap.put(65, 92);
		lowPriorityMap.put(7, 92);
		lowPriorityMap.put(81, 92);
		lowPriorityMap.put(3, 92);
		lowPriorityMap.put(102, 92);
		lowPriorityMap.put(103, 92);
		lowPriorityMap.put(104, 92);
		lowPriorityMap.put(117, 92);

		// A repeated put replaces the earlier value, so opcode 7, stored with 92 above, ends with
		// group 93.
		lowPriorityMap.put(7, 93);
		lowPriorityMap.put(11, 93);
		lowPriorityMap.put(86, 93);
		lowPriorityMap.put(12, 93);
		lowPriorityMap.put(15, 93);
		lowPriorityMap.put(60, 93);
		lowPriorityMap.put(79, 93);
		lowPriorityMap.put(33, 93);
		lowPriorityMap.put(46, 93);
		lowPriorityMap.put(32, 93);
		lowPriorityMap.put(45, 93);
		lowPriorityMap.put(68, 93);
		lowPriorityMap.put(72, 93);
		lowPriorityMap.put(99, 93);
		lowPriorityMap.put(114, 93);
		lowPriorityMap.put(101, 93);
		lowPriorityMap.put(97, 93);
		lowPriorityMap.put(36, 93);
		lowPriorityMap.put(1, 93);
		lowPriorityMap.put(67, 93);
		lowPriorityMap.put(136, 93);
		lowPriorityMap.put(153, 93);
		lowPriorityMap.put(16, 93);
		lowPriorityMap.put(20, 93);
		lowPriorityMap.put(87, 93);
		lowPriorityMap.put(21, 93);
		lowPriorityMap.put(25, 93);
		lowPriorityMap.put(83, 93);
		lowPriorityMap.put(38, 93);
		lowPriorityMap.put(42, 93);
		lowPriorityMap.put(48, 93);
		lowPriorityMap.put(52, 93);
		lowPriorityMap.put(84, 93);
		lowPriorityMap.put(54, 93);
		lowPriorityMap.put(57, 93);
		lowPriorityMap.put(58, 93);
		lowPriorityMap.put(62, 93);
		lowPriorityMap.put(66, 93);
		lowPriorityMap.put(88, 93);
		lowPriorityMap.put(74, 93);
		lowPriorityMap.put(78, 93);
		lowPriorityMap.put(85, 93);
		lowPriorityMap.put(58, 93);
		lowPriorityMap.put(100, 93);
		lowPriorityMap.put(94, 93);
		lowPriorityMap.put(115, 93);
		lowPriorityMap.put(108, 93);
		lowPriorityMap.put(118, 93);
		lowPriorityMap.put(109, 93);
		lowPriorityMap.put(110, 93);
		lowPriorityMap.put(111, 93);
		lowPriorityMap.put(112, 93);
		lowPriorityMap.put(113, 93);
		lowPriorityMap.put(130, 93);
		lowPriorityMap.put(131, 93);
		lowPriorityMap.put(119, 93);
		lowPriorityMap.put(120, 93);
		lowPriorityMap.put(122, 93);
		lowPriorityMap.put(123, 93);
		lowPriorityMap.put(125, 93);
		lowPriorityMap.put(126, 93);
		lowPriorityMap.put(127, 93);
		lowPriorityMap.put(128, 93);
		lowPriorityMap.put(129, 93);
		lowPriorityMap.put(132, 93);
		lowPriorityMap.put(133, 93);

	}

	/**
	 * Provides opcode class based on its type.
	 *
	 * @param opCode for which opcode class is looked.
	 * @return The opcode class for specified opcode.
	 */
	public static int getOpcodeClass(int opCode) {

		// The default is set before the lookups, so an opcode in neither map, including every
		// low-map key, stays CATEGORY_SIMPLE.
		int opCodeClass = CATEGORY_SIMPLE;

		if (highPriorityMap.containsKey(opCode)) {
			opCodeClass = CATEGORY_MAPPED;
		} else if (midPriorityMap.containsKey(opCode)) {
			opCodeClass = CATEGORY_EXTRA;
		}

		return opCodeClass;
	}

	/**
	 * Provides group id from opcode class mappings.
	 *
	 * @param opCode for which opcode group is looked.
	 * @return The opcode group for specified opcode.
	 */
	public static int getOpcodeGroup(int opCode) {

		int opCodeGroup = DEFAULT_GROUP;

		// The first map that holds the opcode decides the group. Checking containsKey before get
		// keeps intValue from being called on a null result.
		if (highPriorityMap.containsKey(opCode)) {
			opCodeGroup = highPriorityMap.get(opCode).intValue();
		} else if (midPriorityMap.containsKey(opCode)) {
			opCodeGroup = midPriorityMap.get(opCode).intValue();
		} else if (lowPriorityMap.containsKey(opCode)) {
			opCodeGroup = lowPriorityMap.get(opCode).intValue();
		}

		return opCodeGroup;
	}
}
