/*
 * Holds the root of the admin navigation tree for JSON output under the key "AdminNavigationMenu",
 * plus a separate index from menu path to node used for lookups. Only
 * registerMenuComponentForSearch calls fill the index; nothing walks the tree to build it.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/*
 * This Class holds the root object of Admin Navigation component containing hierarchical tree structure of components and modules. 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdminNavigation
{
	public AdminNavigation() {}

	@JsonProperty(value = "AdminNavigationMenu") 
	private AdminNavigationComponent adminNavigationComponent;	
	
	public AdminNavigationComponent getAdminNavigationComponent()
    {
		return adminNavigationComponent;
	}
	
	public void setAdminNavigationComponent( AdminNavigationComponent adminNavigationComponent)
    {
		this.adminNavigationComponent = adminNavigationComponent;
	}
	
	/**
	 * Left out of JSON, so it is empty after deserialization. Registering a path twice keeps the
	 * later node, and searching for an unregistered path returns null.
	 */
	@JsonIgnore
	private Map<String, AdminNavigationComponent> adminMenuTreeSearch = new HashMap<String, AdminNavigationComponent>();
	
	public void registerMenuComponentForSearch(String menuPath, AdminNavigationComponent menuComponent)
	{
		adminMenuTreeSearch.put(menuPath, menuComponent);
	}
	
	public AdminNavigationComponent searchMenuComponent(String menuPath)
	{
		return adminMenuTreeSearch.get(menuPath);
	}
}
