/*
 * Maps RPC operation numbers to a timeout kind and a request data type using three static tables,
 * each filled once when the class loads. getKind reads only the primary and secondary tables: an
 * op in primary is short, an op in secondary is long, and any other op is default.
 * SessionState.getTimeout uses that kind to choose shortTimeout, longTimeout or defaultTimeout.
 * getDataType searches primary, then secondary, then tertiary, and returns 92 when no table holds
 * the op. The first table containing an op decides both answers.
 */
package com.zaldetra.arsys.api.session;

import java.util.HashMap;
import java.util.Map;

public class SessionVarTypes {
	/**
	 * getTimeout in SessionState compares against KIND_SHORT and KIND_LONG; any other value,
	 * including KIND_DEFAULT, selects defaultTimeout.
	 */
	protected final static int KIND_DEFAULT = 1;
	protected final static int KIND_SHORT = 2;
	protected final static int KIND_LONG = 3;
	
	/**
	 * getDataType returns this when no table holds the op, so unlisted operations report 92.
	 */
	protected final static int DEFAULT_DATA_TYPE = 92;
	
	/**
	 * Only getDataType reads this table, so ops listed only here always get KIND_DEFAULT from
	 * getKind.
	 */
	private static Map<Integer, Integer> tertiaryTypes = new HashMap<Integer, Integer>();
	private static Map<Integer, Integer> primaryTypes = new HashMap<Integer, Integer>();
	private static Map<Integer, Integer> secondaryTypes = new HashMap<Integer, Integer>();
	
	// Populate the datatypes and kind types, keyed by operation
	static {
		// Membership here makes an op KIND_SHORT; the mapped values give its data type, which is
		// 94, 93 or 92.
		primaryTypes.put(5, 94);
		primaryTypes.put(73, 94);
		primaryTypes.put(135, 94);
		primaryTypes.put(6, 94);
		primaryTypes.put(59, 93);
		primaryTypes.put(55, 93);
		primaryTypes.put(80, 93);
		primaryTypes.put(95, 93);
		primaryTypes.put(96, 93);
		primaryTypes.put(82, 93);
		primaryTypes.put(121, 93);
		primaryTypes.put(69, 92);
		primaryTypes.put(17, 92);
		primaryTypes.put(18, 92);
		primaryTypes.put(19, 92);
		primaryTypes.put(53, 92);
		primaryTypes.put(134, 92);
	
		// Membership here makes an op KIND_LONG unless primary also holds it; all entries map to
		// 92 except 106 and 107.
		secondaryTypes.put(8, 92);
		secondaryTypes.put(9, 92);
		secondaryTypes.put(10, 92);
		secondaryTypes.put(13, 92);
		secondaryTypes.put(14, 92);
		secondaryTypes.put(151, 92);
		secondaryTypes.put(152, 92);
		secondaryTypes.put(43, 92);
		secondaryTypes.put(56, 92);
		secondaryTypes.put(34, 92);
		secondaryTypes.put(35, 92);
		secondaryTypes.put(124, 92);
		secondaryTypes.put(75, 92);
		secondaryTypes.put(76, 92);
		secondaryTypes.put(77, 92);
		secondaryTypes.put(106, 93);
		secondaryTypes.put(107, 93);
		
		// Keys here affect the data type only, because getKind never checks this table.
		tertiaryTypes.put(2, 92);
		tertiaryTypes.put(3, 92);
		tertiaryTypes.put(4, 92);
		tertiaryTypes.put(37, 92);
		tertiaryTypes.put(47, 92);
		tertiaryTypes.put(71, 92);
		tertiaryTypes.put(22, 92);
		tertiaryTypes.put(23, 92);
		tertiaryTypes.put(24, 92);
		tertiaryTypes.put(39, 92);
		tertiaryTypes.put(40, 92);
		tertiaryTypes.put(41, 92);
		tertiaryTypes.put(49, 92);
		tertiaryTypes.put(50, 92);
		tertiaryTypes.put(51, 92);
		tertiaryTypes.put(61, 92);
		tertiaryTypes.put(40, 92);
		tertiaryTypes.put(44, 92);
		tertiaryTypes.put(90, 92);
		tertiaryTypes.put(91, 92);
		tertiaryTypes.put(92, 92);
		tertiaryTypes.put(93, 92);
		tertiaryTypes.put(63, 92);
		tertiaryTypes.put(64, 92);
		tertiaryTypes.put(65, 92);
		tertiaryTypes.put(7, 92);
		tertiaryTypes.put(81, 92);
		// Putting a key again replaces its earlier value; here the value is the same, so op 3
		// stays at 92.
		tertiaryTypes.put(3, 92);
		tertiaryTypes.put(102, 92);
		tertiaryTypes.put(103, 92);
		tertiaryTypes.put(104, 92);
		tertiaryTypes.put(117, 92);
		// This replaces the 92 stored for op 7 above, so getDataType(7) returns 93.
		tertiaryTypes.put(7, 93);
		tertiaryTypes.put(11, 93);
		tertiaryTypes.put(86, 93);
		tertiaryTypes.put(12, 93);
		tertiaryTypes.put(15, 93);
		tertiaryTypes.put(60, 93);
		tertiaryTypes.put(79, 93);
		tertiaryTypes.put(33, 93);
		tertiaryTypes.put(46, 93);
		tertiaryTypes.put(32, 93);
		tertiaryTypes.put(45, 93);
		tertiaryTypes.put(68, 93);
		tertiaryTypes.put(72, 93);
		tertiaryTypes.put(99, 93);
		tertiaryTypes.put(114, 93);
		tertiaryTypes.put(101, 93);
		tertiaryTypes.put(97, 93);
		tertiaryTypes.put(36, 93);
		tertiaryTypes.put(1, 93);
		tertiaryTypes.put(67, 93);
		tertiaryTypes.put(136, 93);
		tertiaryTypes.put(153, 93);
		tertiaryTypes.put(16, 93);
		tertiaryTypes.put(20, 93);
		tertiaryTypes.put(87, 93);
		tertiaryTypes.put(21, 93);
		tertiaryTypes.put(25, 93);
		tertiaryTypes.put(83, 93);
		tertiaryTypes.put(38, 93);
		tertiaryTypes.put(42, 93);
		tertiaryTypes.put(48, 93);
		tertiaryTypes.put(52, 93);
		tertiaryTypes.put(84, 93);
		tertiaryTypes.put(54, 93);
		tertiaryTypes.put(57, 93);
		tertiaryTypes.put(58, 93);
		tertiaryTypes.put(62, 93);
		tertiaryTypes.put(66, 93);
		tertiaryTypes.put(88, 93);
		tertiaryTypes.put(74, 93);
		tertiaryTypes.put(78, 93);
		tertiaryTypes.put(85, 93);
		tertiaryTypes.put(58, 93);
		tertiaryTypes.put(100, 93);
		tertiaryTypes.put(94, 93);
		tertiaryTypes.put(115, 93);
		tertiaryTypes.put(108, 93);
		tertiaryTypes.put(118, 93);
		tertiaryTypes.put(109, 93);
		tertiaryTypes.put(110, 93);
		tertiaryTypes.put(111, 93);
		tertiaryTypes.put(112, 93);
		tertiaryTypes.put(113, 93);
		tertiaryTypes.put(130, 93);
		tertiaryTypes.put(131, 93);
		tertiaryTypes.put(119, 93);
		tertiaryTypes.put(120, 93);
		tertiaryTypes.put(122, 93);
		tertiaryTypes.put(123, 93);
		tertiaryTypes.put(125, 93);
		tertiaryTypes.put(126, 93);
		tertiaryTypes.put(127, 93);
		tertiaryTypes.put(128, 93);
		tertiaryTypes.put(129, 93);
		tertiaryTypes.put(132, 93);
		tertiaryTypes.put(133, 93);
	}
	
	/**
	 * Get the size of the request operation
	 * 
	 * @param op request operation
	 * @return {@link #KIND_SHORT}, {@link #KIND_LONG}, {@link #KIND_DEFAULT}
	 */
	public static int getKind(int op) {
		// Primary is checked first. For example, op 59 gives KIND_SHORT, op 8 gives KIND_LONG, and
		// op 2 (listed only in tertiary) gives KIND_DEFAULT.
		int retValue = KIND_DEFAULT;
		if (primaryTypes.containsKey(op)) {
			retValue = KIND_SHORT;
		} else if (secondaryTypes.containsKey(op)) {
			retValue = KIND_LONG;
		}
		return retValue;
	}
	
	/**
	 * For the requested operation, get the datatype of the request.
	 * 
	 * @param op Request operation
	 * @return the data type of the operation
	 */
	public static int getDataType(int op) {
		// The search order mirrors getKind. For example, op 106 is found in secondary and gives
		// 93, op 1 is found in tertiary and gives 93, and an unlisted op such as 999 falls through
		// to 92.
		int retValue = DEFAULT_DATA_TYPE;
		if (primaryTypes.containsKey(op)) {
			retValue = primaryTypes.get(op);
		} else if (secondaryTypes.containsKey(op)) {
			retValue = secondaryTypes.get(op);
		} else if (tertiaryTypes.containsKey(op)) {
			retValue = tertiaryTypes.get(op);
		}
		return retValue;
	}
}
