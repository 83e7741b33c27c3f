/*
 * Maps RPC procedure numbers to a time-out class and to the error code reported when such a call
 * times out. Three private static maps are filled once in the static initializer, and the code
 * shown never writes to them again. The key is the procedure number and the value is the error
 * code. Which map holds a number decides its class. getTimeOut and getErrorCode only read these
 * maps. A number found in no map gets the normal class and error code 92.
 */
package com.zaldetra.arsys.server.binding.rpc.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Class ArRpcTimeOut, maps RPC procedure numbers to a time-out class
 * and to the error code reported when the call times out.
 */
public final class ArRpcTimeOut {

	/**
	 * All members are static, so the private constructor blocks instantiation.
	 */
	private ArRpcTimeOut() {

	}

	/**
	 * These are the values getTimeOut returns. Normal is the fallback for any number that is not
	 * in the long or xlong map.
	 */
	protected static final int TIME_OUT_NORMAL = 1;
	protected static final int TIME_OUT_LONG = 2;
	protected static final int TIME_OUT_XLONG= 3;
	/**
	 * getErrorCode returns this when procNum is in none of the three maps.
	 */
	protected static final int TIME_OUT_DEFAULT_ERROR_CODE = 92;

	/**
	 * Each map holds at most one code per procedure number. A repeated put keeps only the last
	 * value.
	 */
	private static Map<Integer, Integer> timeOutNormalMap = new HashMap<Integer, Integer>();
	private static Map<Integer, Integer> timeOutLongMap = new HashMap<Integer, Integer>();
	private static Map<Integer, Integer> timeOutXLongMap = new HashMap<Integer, Integer>();

	static {
		//long time out
		timeOutLongMap.put(5, 94);
		// Unlike the xlong map, which uses 92 and 93, this map mixes three error codes: 94, 93 and
		// 92.
		timeOutLongMap.put(73, 94);
		timeOutLongMap.put(135, 94);
		timeOutLongMap.put(6, 94);		
		timeOutLongMap.put(59, 93);
		timeOutLongMap.put(55, 93);
		timeOutLongMap.put(80, 93);
		timeOutLongMap.put(95, 93);
		timeOutLongMap.put(96, 93);
		timeOutLongMap.put(82, 93);
		timeOutLongMap.put(69, 92);
		timeOutLongMap.put(17, 92);
		timeOutLongMap.put(18, 92);
		timeOutLongMap.put(19, 92);
		timeOutLongMap.put(53, 92);
		timeOutLongMap.put(134, 92);
		
		//xlong time out		
		timeOutXLongMap.put(8, 92);
		timeOutXLongMap.put(9, 92);
		timeOutXLongMap.put(10, 92);
		timeOutXLongMap.put(13, 92);
		timeOutXLongMap.put(14, 92);
		timeOutXLongMap.put( 151, 92);
		timeOutXLongMap.put( 152, 92);
		timeOutXLongMap.put(43, 92);
		timeOutXLongMap.put(56, 92);
		timeOutXLongMap.put(34, 92);
		timeOutXLongMap.put(35, 92);
		timeOutXLongMap.put(124, 92);
		timeOutXLongMap.put(75, 92);
		timeOutXLongMap.put(76, 92);
		timeOutXLongMap.put(77, 92);
		timeOutXLongMap.put(106, 93);
		timeOutXLongMap.put(107, 93);
		
		//NORMAL time out		
		timeOutNormalMap.put(2, 92);
		// Keys in this map only affect getErrorCode. getTimeOut never reads it.
		timeOutNormalMap.put(3, 92);
		timeOutNormalMap.put(4, 92);
		timeOutNormalMap.put(37, 92);
		timeOutNormalMap.put(47, 92);
		timeOutNormalMap.put(71, 92);
		timeOutNormalMap.put(22, 92);
		timeOutNormalMap.put(23, 92);
		timeOutNormalMap.put(24, 92);
		timeOutNormalMap.put(39, 92);
		timeOutNormalMap.put(40, 92);
		timeOutNormalMap.put(41, 92);
		timeOutNormalMap.put(49, 92);
		timeOutNormalMap.put(50, 92);
		timeOutNormalMap.put(51, 92);
		timeOutNormalMap.put(61, 92);
		timeOutNormalMap.put(40, 92);
		timeOutNormalMap.put(44, 92);
		timeOutNormalMap.put(90, 92);
		timeOutNormalMap.put(91, 92);
		timeOutNormalMap.put(92, 92);
		timeOutNormalMap.put(93, 92);
		timeOutNormalMap.put(63, 92);
		timeOutNormalMap.put(64, 92);
		timeOutNormalMap.put(65, 92);
		// Procedure 7 is put here with 92 and again below with 93. The later put replaces this
		// one, so getErrorCode(7) returns 93.
		timeOutNormalMap.put(7, 92);
		timeOutNormalMap.put(81, 92);
		timeOutNormalMap.put(3, 92);
		timeOutNormalMap.put(102, 92);
		timeOutNormalMap.put(103, 92);
		timeOutNormalMap.put(104, 92);
		timeOutNormalMap.put(117, 92);
		
		//NORMAL time out, error code 93
		timeOutNormalMap.put(7, 93);
		// These are entries for the normal class that report 93 instead of the default 92.
		timeOutNormalMap.put(11, 93);
		timeOutNormalMap.put(86, 93);
		timeOutNormalMap.put(12, 93);
		timeOutNormalMap.put(15, 93);
		timeOutNormalMap.put(60, 93);
		timeOutNormalMap.put(79, 93);
		timeOutNormalMap.put(33, 93);
		timeOutNormalMap.put(46, 93);
		timeOutNormalMap.put(32, 93);
		timeOutNormalMap.put(45, 93);
		timeOutNormalMap.put(68, 93);
		timeOutNormalMap.put(72, 93);
		timeOutNormalMap.put(99, 93);
		timeOutNormalMap.put(114, 93);
		timeOutNormalMap.put(101, 93);
		timeOutNormalMap.put(97, 93);
		timeOutNormalMap.put(36, 93);
		timeOutNormalMap.put(1, 93);
		timeOutNormalMap.put(67, 93);
		timeOutNormalMap.put(136, 93);
		timeOutNormalMap.put(153, 93);
		timeOutNormalMap.put(16, 93);
		timeOutNormalMap.put(20, 93);
		timeOutNormalMap.put(87, 93);
		timeOutNormalMap.put(21, 93);
		timeOutNormalMap.put(25, 93);
		timeOutNormalMap.put(83, 93);
		timeOutNormalMap.put(38, 93);
		timeOutNormalMap.put(42, 93);
		timeOutNormalMap.put(48, 93);
		timeOutNormalMap.put(52, 93);
		timeOutNormalMap.put(84, 93);
		timeOutNormalMap.put(54, 93);
		timeOutNormalMap.put(57, 93);
		timeOutNormalMap.put(58, 93);
		timeOutNormalMap.put(62, 93);
		timeOutNormalMap.put(66, 93);
		timeOutNormalMap.put(88, 93);
		timeOutNormalMap.put(74, 93);
		timeOutNormalMap.put(78, 93);
		timeOutNormalMap.put(85, 93);
		timeOutNormalMap.put(58, 93);
		timeOutNormalMap.put(100, 93);
		timeOutNormalMap.put(94, 93);
		timeOutNormalMap.put(115, 93);
		timeOutNormalMap.put(108, 93);
		timeOutNormalMap.put(118, 93);
		timeOutNormalMap.put(109, 93);
		timeOutNormalMap.put(110, 93);
		timeOutNormalMap.put(111, 93);
		timeOutNormalMap.put(112, 93);
		timeOutNormalMap.put(113, 93);
		timeOutNormalMap.put(130, 93);
		timeOutNormalMap.put(131, 93);
		timeOutNormalMap.put(119, 93);
		timeOutNormalMap.put(120, 93);
		timeOutNormalMap.put(120, 93);
		timeOutNormalMap.put(122, 93);
		timeOutNormalMap.put(123, 93);
		timeOutNormalMap.put(125, 93);
		timeOutNormalMap.put(126, 93);
		timeOutNormalMap.put(127, 93);
		timeOutNormalMap.put(128, 93);
		timeOutNormalMap.put(129, 93);
		timeOutNormalMap.put(132, 93);
		timeOutNormalMap.put(133, 93);
		
	}

	/**
	 * Method is used to get the Time-out  for an API .
	 * 
	 * @param procNum procedure number
	 * @return API time out value
	 */
	public static int getTimeOut(int procNum) {

		// The normal map is not checked here, so a procedure listed there and an unlisted one both
		// get 1. For example, getTimeOut(2) = 1 and getTimeOut(999) = 1.
		int ret = TIME_OUT_NORMAL;

		// No number appears in both the long and xlong maps, so branch order does not change
		// results for the current entries. For example, getTimeOut(5) = 2 and getTimeOut(8) = 3.
		if (timeOutLongMap.containsKey(procNum)) {
			ret = TIME_OUT_LONG;
		} else if (timeOutXLongMap.containsKey(procNum)) {
			ret = TIME_OUT_XLONG;
		}
		return ret;
	}

	/**
	 * Method is used to get the error code occured during the
	 * API time out.
	 * 
	 * @param procNum procedure number
	 * @return API time out error code
	 */
	public static int getErrorCode(int procNum) {
		// Worked values: getErrorCode(5) = 94 (long), getErrorCode(106) = 93 (xlong),
		// getErrorCode(1) = 93 (normal), and getErrorCode(999) = 92 (default).
		int ret = TIME_OUT_DEFAULT_ERROR_CODE;
		if (timeOutLongMap.containsKey(procNum)) {
			// The containsKey check comes before get, and every stored value is an int literal. So
			// the Integer that get returns is never null when it is unboxed.
			ret = timeOutLongMap.get(procNum);
		} else if (timeOutXLongMap.containsKey(procNum)) {
			ret = timeOutXLongMap.get(procNum);
		} else if (timeOutNormalMap.containsKey(procNum)) {
			ret = timeOutNormalMap.get(procNum);
		}		
		return ret;
	}

}
