/*
 * Holds one view-field key and its display-properties string. It reports that string as its valid
 * properties and an empty string as its invalid ones.
 */
package com.zaldetra.arsys.artools.ccu;

public class ViewFieldInfo extends AbstractObjectInfo {
	
	private String key = null;
	private String displayProperties = null;
	
	public ViewFieldInfo(String key, String displayProperties) {
		super();
		this.key = key;
		this.displayProperties = displayProperties;
	}
	
	@Override
	public String getValidProps() {
		return displayProperties;	
	}
	
	@Override
	public String getInvalidProps() {
		return "";
	}
	
	@Override
	public String getUniqueKey() {
		return this.key;
	}

}
