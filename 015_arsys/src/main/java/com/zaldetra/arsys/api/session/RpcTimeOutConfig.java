/*
 * Assigns RPC procedure numbers to three timeout tiers, one for each addTimeOut method, and pairs
 * each number with a property key. The only instance is built in the static initializer, and its
 * private constructor registers every entry. As a result, the table is filled before getInstance
 * can return it. ARApiPropertyManager adds that instance under PROPERTY_NAME, and init lets
 * callers trigger this class loading without doing anything else.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.apitransport.session.ApiRpcTimeOutBase;

public class RpcTimeOutConfig extends ApiRpcTimeOutBase{
	/**
	 * ARApiPropertyManager uses this constant when it adds the instance, so the registration and
	 * any lookup share one name.
	 */
	public static final String PROPERTY_NAME = "AR_PROPERTY_RPC_TIMEOUT";
	/**
	 * Created eagerly as the class initializes, so the timeout registration runs once per class
	 * loader and finishes before any getInstance call returns.
	 */
	private static RpcTimeOutConfig INSTANCE = new RpcTimeOutConfig();
	
	/**
	 * Private, so INSTANCE is the only object built and the entries are registered once.
	 */
	private RpcTimeOutConfig() {
		super();
		registerTimeOuts();
	}

	/**
	 * Every call returns the same object, typed as the base class, so callers use only the base
	 * class's methods.
	 */
	public static ApiRpcTimeOutBase getInstance() {
		return INSTANCE;
	}

	// calling this forces the class, and so the timeouts, to be initialised
	public static void init() {
		//does nothing
	}

	// arguments: rpc procedure number, timeout property key
	private void registerTimeOuts() {
	    // In this tier, procedures 5, 73, 135 and 6 use key 94, the next seven use key 93, and the
	    // last six use key 92.
	    addTimeOutLong(5,94);
	    addTimeOutLong(73,94);
	    addTimeOutLong(135,94);
	    addTimeOutLong(6,94);
	    addTimeOutLong(59,93);
	    addTimeOutLong(55,93);
	    addTimeOutLong(80,93);
	    addTimeOutLong(95,93);
	    addTimeOutLong(96,93);
	    addTimeOutLong(82,93);
	    addTimeOutLong(121,93);
	    addTimeOutLong(69,92);
	    addTimeOutLong(17,92);
	    addTimeOutLong(18,92);
	    addTimeOutLong(19,92);
	    addTimeOutLong(53,92);
	    addTimeOutLong(134,92);

	    // Every entry in this tier uses key 92 except procedures 34, 106 and 107, which use key
	    // 93.
	    addTimeOutXLong(8,92);
	    addTimeOutXLong(9,92);
	    addTimeOutXLong(10,92);
	    addTimeOutXLong(13,92);
	    addTimeOutXLong(14,92);
	    addTimeOutXLong(151,92);
	    addTimeOutXLong(152,92);
	    addTimeOutXLong(43,92);
	    addTimeOutXLong(56,92);
	    addTimeOutXLong(34,93);
	    addTimeOutXLong(35,92);
	    addTimeOutXLong(124,92);
	    addTimeOutXLong(75,92);
	    addTimeOutXLong(76,92);
	    addTimeOutXLong(77,92);
	    addTimeOutXLong(106,93);
	    addTimeOutXLong(107,93);

	    // In this tier, entries up to and including procedure 117 use key 92.
	    addTimeOutNormal(2,92);
	    addTimeOutNormal(3,92);
	    addTimeOutNormal(4,92);
	    addTimeOutNormal(37,92);
	    addTimeOutNormal(47,92);
	    addTimeOutNormal(71,92);
	    addTimeOutNormal(22,92);
	    addTimeOutNormal(23,92);
	    addTimeOutNormal(24,92);
	    addTimeOutNormal(39,92);
	    addTimeOutNormal(40,92);
	    addTimeOutNormal(41,92);
	    addTimeOutNormal(49,92);
	    addTimeOutNormal(50,92);
	    addTimeOutNormal(51,92);
	    addTimeOutNormal(61,92);
	    addTimeOutNormal(40,92);
	    addTimeOutNormal(44,92);
	    addTimeOutNormal(90,92);
	    addTimeOutNormal(91,92);
	    addTimeOutNormal(92,92);
	    addTimeOutNormal(93,92);
	    addTimeOutNormal(63,92);
	    addTimeOutNormal(64,92);
	    addTimeOutNormal(65,92);
	    addTimeOutNormal(7,92);
	    addTimeOutNormal(81,92);
	    addTimeOutNormal(3,92);
	    addTimeOutNormal(102,92);
	    addTimeOutNormal(103,92);
	    addTimeOutNormal(104,92);
	    addTimeOutNormal(117,92);
	    // From here to the end of the method, every entry uses key 93.
	    addTimeOutNormal(7,93);
	    addTimeOutNormal(11,93);
	    addTimeOutNormal(86,93);
	    addTimeOutNormal(12,93);
	    addTimeOutNormal(15,93);
	    addTimeOutNormal(60,93);
	    addTimeOutNormal(79,93);
	    addTimeOutNormal(33,93);
	    addTimeOutNormal(46,93);
	    addTimeOutNormal(32,93);
	    addTimeOutNormal(45,93);
	    addTimeOutNormal(68,93);
	    addTimeOutNormal(72,93);
	    addTimeOutNormal(99,93);
	    addTimeOutNormal(114,93);
	    addTimeOutNormal(101,93);
	    addTimeOutNormal(97,93);
	    addTimeOutNormal(36,93);
	    addTimeOutNormal(1,93);
	    addTimeOutNormal(67,93);
	    addTimeOutNormal(136,93);
	    addTimeOutNormal(153,93);
	    addTimeOutNormal(16,93);
	    addTimeOutNormal(20,93);
	    addTimeOutNormal(87,93);
	    addTimeOutNormal(21,93);
	    addTimeOutNormal(25,93);
	    addTimeOutNormal(83,93);
	    addTimeOutNormal(38,93);
	    addTimeOutNormal(42,93);
	    addTimeOutNormal(48,93);
	    addTimeOutNormal(52,93);
	    addTimeOutNormal(84,93);
	    addTimeOutNormal(54,93);
	    addTimeOutNormal(57,93);
	    addTimeOutNormal(58,93);
	    addTimeOutNormal(62,93);
	    addTimeOutNormal(66,93);
	    addTimeOutNormal(88,93);
	    addTimeOutNormal(74,93);
	    addTimeOutNormal(78,93);
	    addTimeOutNormal(85,93);
	    addTimeOutNormal(58,93);
	    addTimeOutNormal(100,93);
	    addTimeOutNormal(94,93);
	    addTimeOutNormal(115,93);
	    addTimeOutNormal(108,93);
	    addTimeOutNormal(118,93);
	    addTimeOutNormal(109,93);
	    addTimeOutNormal(110,93);
	    addTimeOutNormal(111,93);
	    addTimeOutNormal(112,93);
	    addTimeOutNormal(113,93);
	    addTimeOutNormal(130,93);
	    addTimeOutNormal(131,93);
	    addTimeOutNormal(119,93);
	    addTimeOutNormal(120,93);
	    addTimeOutNormal(122,93);
	    addTimeOutNormal(123,93);
	    addTimeOutNormal(125,93);
	    addTimeOutNormal(126,93);
	    addTimeOutNormal(127,93);
	    addTimeOutNormal(128,93);
	    addTimeOutNormal(129,93);
	    addTimeOutNormal(132,93);
	    addTimeOutNormal(133,93);
	    addTimeOutNormal(183,93);
	}

}
