/*
 * Holds a fixed set of integer message numbers and answers whether a given number is in it. The
 * set is filled once in a static initializer and then only read through contains.
 * RxFrameworkException.buildRequestMessage calls contains for each StatusInfo: a number found here
 * becomes an ERROR request message tied to the "rx-framework" catalog without the status text,
 * whatever its original type. Any other number keeps the type, text and catalog from the
 * StatusInfo.
 */
package com.zaldetra.arsys.server.rx.services;

import java.util.HashSet;
import java.util.Set;

/**
 * The class is final and its constructor is private, so it can be neither instantiated nor
 * subclassed; callers use only the static contains method.
 */
public final class RxMappedARErrorCodes {

	/**
	 * A HashSet gives constant-time lookups and ignores insertion order and duplicates. A repeated
	 * add is harmless, and the order of entries in the block below has no effect.
	 */
	private static Set<Integer> arErrorCodes = new HashSet<>();

	static {
		arErrorCodes.add(22);
		arErrorCodes.add(23);
		arErrorCodes.add(24);
		arErrorCodes.add(25);
		arErrorCodes.add(38);
		arErrorCodes.add(39);
		arErrorCodes.add(43);
		arErrorCodes.add(44);
		arErrorCodes.add(64);
		arErrorCodes.add(65);
		arErrorCodes.add(67);
		arErrorCodes.add(69);
		arErrorCodes.add(85);
		arErrorCodes.add(116);
		arErrorCodes.add(135);
		arErrorCodes.add(136);
		arErrorCodes.add(137);
		arErrorCodes.add(138);
		arErrorCodes.add(149);
		arErrorCodes.add(151);
		arErrorCodes.add(168);
		arErrorCodes.add(169);
		arErrorCodes.add(182);
		arErrorCodes.add(225);
		arErrorCodes.add(234);
		arErrorCodes.add(242);
		arErrorCodes.add(253);
		arErrorCodes.add(265);
		arErrorCodes.add(266);
		arErrorCodes.add(267);
		arErrorCodes.add(269);
		arErrorCodes.add(271);
		arErrorCodes.add(274);
		arErrorCodes.add(275);
		arErrorCodes.add(276);
		arErrorCodes.add(277);
		arErrorCodes.add(278);
		arErrorCodes.add(280);
		arErrorCodes.add(290);
		arErrorCodes.add(298);
		arErrorCodes.add(299);
		arErrorCodes.add(302);
		arErrorCodes.add(303);
		arErrorCodes.add(309);
		arErrorCodes.add(311);
		arErrorCodes.add(314);
		arErrorCodes.add(315);
		arErrorCodes.add(317);
		arErrorCodes.add(320);
		arErrorCodes.add(323);
		arErrorCodes.add(325);
		arErrorCodes.add(343);
		arErrorCodes.add(353);
		arErrorCodes.add(361);
		arErrorCodes.add(364);
		arErrorCodes.add(366);
		arErrorCodes.add(367);
		arErrorCodes.add(368);
		arErrorCodes.add(370);
		arErrorCodes.add(377);
		arErrorCodes.add(380);
		arErrorCodes.add(381);
		arErrorCodes.add(382);
		arErrorCodes.add(392);
		arErrorCodes.add(393);
		arErrorCodes.add(400);
		arErrorCodes.add(401);
		arErrorCodes.add(403);
		arErrorCodes.add(406);
		arErrorCodes.add(407);
		arErrorCodes.add(410);
		arErrorCodes.add(415);
		arErrorCodes.add(418);
		arErrorCodes.add(422);
		arErrorCodes.add(424);
		arErrorCodes.add(437);
		arErrorCodes.add(462);
		arErrorCodes.add(463);
		arErrorCodes.add(464);
		arErrorCodes.add(465);
		arErrorCodes.add(504);
		arErrorCodes.add(558);
		arErrorCodes.add(623);
		arErrorCodes.add(636);
		arErrorCodes.add(638);
		arErrorCodes.add(639);
		arErrorCodes.add(642);
		arErrorCodes.add(643);
		arErrorCodes.add(647);
		arErrorCodes.add(686);
		arErrorCodes.add(688);
		arErrorCodes.add(689);
		arErrorCodes.add(691);
		arErrorCodes.add(692);
		arErrorCodes.add(693);
		arErrorCodes.add(694);
		arErrorCodes.add(698);
		arErrorCodes.add(867);
		arErrorCodes.add(870);
		arErrorCodes.add(890);
		arErrorCodes.add(891);
		arErrorCodes.add(951);
		arErrorCodes.add(957);
		arErrorCodes.add(1706);
		arErrorCodes.add(1709);
		arErrorCodes.add(1711);
		arErrorCodes.add(1712);
		arErrorCodes.add(1713);
		arErrorCodes.add(1717);
		arErrorCodes.add(1718);
		arErrorCodes.add(1719);
		arErrorCodes.add(1720);
		arErrorCodes.add(1721);
		arErrorCodes.add(1722);
		arErrorCodes.add(1725);
		arErrorCodes.add(1727);
		arErrorCodes.add(1728);
		arErrorCodes.add(1729);
		arErrorCodes.add(1734);
		arErrorCodes.add(1735);
		arErrorCodes.add(8988);
		arErrorCodes.add(8989);
		arErrorCodes.add(8990);
		arErrorCodes.add(8991);
		arErrorCodes.add(8992);
		arErrorCodes.add(8994);
		arErrorCodes.add(8997);
		arErrorCodes.add(8998);
		arErrorCodes.add(8999);
		arErrorCodes.add(9922);
		arErrorCodes.add(9923);
		arErrorCodes.add(9925);
		arErrorCodes.add(9926);
		arErrorCodes.add(9928);
		arErrorCodes.add(9929);
		arErrorCodes.add(9930);
		arErrorCodes.add(9931);
		arErrorCodes.add(9932);
		arErrorCodes.add(9933);
		arErrorCodes.add(9934);
		// These two entries follow larger numbers; order does not matter in a HashSet, so a new
		// code can be added anywhere in this block.
		arErrorCodes.add(240);
		arErrorCodes.add(9803);
	}

	private RxMappedARErrorCodes() {

	}

	/**
	 * The int argument is autoboxed to Integer for the lookup; for example, contains(22) returns
	 * true and contains(21) returns false.
	 */
	public static boolean contains(int arErrorCode) {
		return arErrorCodes.contains(arErrorCode);
	}

}
