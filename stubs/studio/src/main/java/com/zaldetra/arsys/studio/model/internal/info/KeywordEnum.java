/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.internal.info;

import com.zaldetra.arsys.api.Keyword;

/** The keywords an expression can use, by their code in com.zaldetra.arsys.api.Keyword. */
public enum KeywordEnum {
	DEFAULT(0),
	USER(1),
	TIMESTAMP(2),
	TIME(3),
	DATE(4),
	SCHEMA(5),
	SERVER(6),
	WEEKDAY(7),
	GROUPS(8),
	OPERATION(9),
	HARDWARE(10),
	OS(11),
	DATABASE(12),
	LASTID(13),
	LASTCOUNT(14),
	VERSION(15),
	VUI(16),
	GUIDETEXT(17),
	FIELDHELP(18),
	GUIDE(19),
	APPLICATION(20),
	LOCALE(21),
	CLIENT_TYPE(22),
	SCHEMA_ALIAS(23),
	ROWSELECTED(24),
	ROWCHANGED(25),
	BROWSER(26),
	VUI_TYPE(27),
	TCPPORT(28),
	HOMEURL(29),
	ROLES(30),
	EVENTTYPE(31),
	EVENTSRCWINID(32),
	CURRENTWINID(33),
	LASTOPENEDWINID(34),
	INBULKTRANSACTION(35),
	FIELDID(36),
	FIELDNAME(37),
	FIELDLABEL(38),
	SERVERTIMESTAMP(39),
	GROUPIDS(40),
	EVENTDATA(41),
	ERRNO(42),
	ERRMSG(43),
	ERRAPPENDMSG(44),
	INCLIENTTRANSACTION(45),
	DRAGSRCFIELDID(46),
	DROPTGTFIELDID(47),
	SHIFT_KEY(48),
	CTRL_KEY(49),
	ALT_KEY(50),
	AUTHSTRING(51),
	ROWVISIBLE(52),
	CURRENTTIMESTAMP(53),
	NULL(54);

	private final int code;

	KeywordEnum(int code) {
		this.code = code;
	}

	/** The API keyword, or null if the API knows none under this code. */
	public Keyword getKeyword() {
		return Keyword.toKeyword(code);
	}

	/** The keyword as it is written in an expression, such as $USER$. */
	public String getDisplayText() {
		Keyword k = getKeyword();
		return k != null ? k.toString() : "$" + name() + "$";
	}
}
