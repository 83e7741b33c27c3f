/*
 * Maps three author kinds to integer codes 1 to 3, and back again through a lookup table built
 * once at class load.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AppAuthorType {

	BMC(1),
	Partner(2),
	Custom(3);
	
	private int val;
	
	AppAuthorType(int v)
	{
		val = v;
	}
	
	
	private  static final Map<Integer, AppAuthorType> LOOKUP = new HashMap<Integer, AppAuthorType>();
	
	static {
	    for (AppAuthorType s : EnumSet.allOf(AppAuthorType.class))
	    {
	        LOOKUP.put(s.getVal(), s);
	    }
	}
	
	/**
	 * Returns null for any code outside 1 to 3, such as 0 or 4.
	 */
	public static AppAuthorType getEnum(int value)
	{
		return LOOKUP.get(value);		
	}


	public int getVal() {
		return val;
	}
}
