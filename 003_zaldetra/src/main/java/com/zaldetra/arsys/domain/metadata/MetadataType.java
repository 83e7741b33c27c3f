/*
 * Lists the kinds of metadata definition, each tied to a fixed integer code. A static map built
 * once when the class loads gives the lookup from code back to constant.
 */
package com.zaldetra.arsys.domain.metadata;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Metadata Type. The value of the type is very important as it is used
 * internally.
 */
public enum MetadataType {
	FORM(1),
	FIELD(2),
	ACTIVE_LINK(3),
	FILTER(4),
	ESCALATION(5),
	MENU(6),
	ACTIVE_LINK_GUIDE(7),
	FILTER_GUIDE(8),
	MSGNUM(9),
	APPLICATION(10),
	PACKING_LIST(11),
	IMAGE(12),
	WEB_SERVICE(13),
	ASSOCIATION(14),
	PROCESS(15),
	PROCESS_FLOW_ELEMENT(16),
	VIEWCOMPONENT(17),
	VIEW(18),
	LOCALIZABLE_STRING(19),
	VUI(20),
	VIEWPARAMETER(21),
	DOCUMENT(22),
	WEBAPI(23),
	EVENT(24),
	EVENT_ATTRIBUTE(25),
	EVENT_STATISTICS(26),
	DSO_POOL(30),
	DSO_MAP(31);

	private int value;
	private MetadataType(int value) {
		this.value = value;
	}

	private static final Map<Integer, MetadataType> lookup = new HashMap<Integer, MetadataType>();

	static {
	    for (MetadataType s : EnumSet.allOf(MetadataType.class))
	         lookup.put(s.getValue(), s);
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * True only for codes 10 through 13, which are APPLICATION, PACKING_LIST, IMAGE and
	 * WEB_SERVICE.
	 */
	public boolean isContainerType() {
		return this.value <= WEB_SERVICE.value && this.value >= APPLICATION.value;
	}

	/**
	 * Returns null for any code that has no constant, such as 0 or 27.
	 */
	public static MetadataType getMetadataType(int value) {
		return lookup.get(value);
	}
}
