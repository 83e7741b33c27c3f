package com.zaldetra.arsys.server.domain;

/**
 * enum object to indicate type  of server object  
 */
public enum ServerObjectType {
	/**
	 * Each numeric code must stay unique, because getEnum returns the first constant that matches.
	 */
	ARSYS_FORM(0), ARSYS_CONTAINER(1), ARSYS_ACTIVELINK(2), ARSYS_FILTER(3), ARSYS_ESCALATION(4), ARSYS_MENU(
			5), ARSYS_SUPPORTFILE(6), ARSYS_ASSOCIATION(7);

	private final Integer value;

	private ServerObjectType(Integer value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}

	/**
	 * @param value
	 * @return ServerObjectType object if parameter value matches to one of the
	 *         enum constant, else first object (ARSYS_FORM)
	 */
	public static ServerObjectType getEnum(Integer value) {
		for (ServerObjectType typeEnum : ServerObjectType.values()) {
			// Integers are compared with equals, not ==, because the values are boxed.
			if (typeEnum.value.equals(value))
				return typeEnum;
		}
		
		// Unknown values and null both end here, so getEnum never returns null.
		return ARSYS_FORM; 
	}
}
