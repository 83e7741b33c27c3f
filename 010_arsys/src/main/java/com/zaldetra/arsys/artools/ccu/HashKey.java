/*
 * Holds two hash strings for one object, one for its valid properties and one for its invalid
 * ones; both start null and the setters accept any value.
 */
package com.zaldetra.arsys.artools.ccu;

public class HashKey {
	
	private String validHashKey = null;
	
	private String invalidHashKey = null;

	public String getValidHashKey() {
		return validHashKey;
	}

	public void setValidHashKey(String validHashKey) {
		this.validHashKey = validHashKey;
	}

	public String getInvalidHashKey() {
		return invalidHashKey;
	}

	public void setInvalidHashKey(String invalidHashKey) {
		this.invalidHashKey = invalidHashKey;
	}


}
