/*
 * Pairs a menu item with an integer depth; both are fixed at construction and returned unchanged
 * by the two getters.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.menu.MenuItem;

public class SubMenuWrapper 
{
	private final int menuDepth;
	
	private final MenuItem menuItem;
	
	public SubMenuWrapper(final int menuDepth, final MenuItem menuItem)
	{
		this.menuDepth = menuDepth;
		this.menuItem = menuItem;
	}
	
	public int getMenuDepth()
	{
		return menuDepth;
	}
	
	public MenuItem getMenuItem()
	{
		return menuItem;
	}
}
