/*
 * Menu entry with a label and an integer type. It can be cloned and sorted against other entries.
 */
package com.zaldetra.arsys.domain.menu;

public interface MenuItem extends Cloneable, Comparable<MenuItem> {
	public enum MenuItemType {
		None, Value, SubMenu
	};

	public String getLabel();
	public void setLabel(String label);
	
	int getType();
	Object clone() throws CloneNotSupportedException;
}
