/*
 * Represents one node of the admin navigation tree: a label, the component's setting name, link
 * details and its child nodes. addMenuComponent creates the child list on first use, so nodes can
 * nest to any depth under the AdminNavigation root. Null fields are omitted from JSON, and several
 * properties use other JSON names, such as compName and items.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/*
 * This Class is an Admin Navigation Component representing one individual component. 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdminNavigationComponent
{
	private String label;
	
	/**
	 * Written to and read from JSON as compName, not settingName.
	 */
	@JsonProperty(value = "compName") 
	private String settingName;
	
	/**
	 * Stays null until the first addMenuComponent or setMenuComponents call. A leaf node therefore
	 * has no items key in its JSON at all, rather than an empty array.
	 */
	@JsonProperty(value = "items") 
	private List<AdminNavigationComponent> menuComponents;
	
	@JsonProperty(value = "isCustom")
	private Boolean custom;
	
	@JsonProperty(value = "linkType")
	private String linkType;
	
	@JsonProperty(value = "externalLink")
	private String externalLink;
	
	@JsonProperty(value = "registeredModuleName")
	private String registeredModuleName;
	
	/**
	 * defaultBundleScope, viewComponent and guid have no JsonProperty and appear in JSON under
	 * their bean names.
	 */
	private String defaultBundleScope;
	
	private Boolean viewComponent;
	private String guid;
	
	
	public AdminNavigationComponent() {}
	
	
	public String getLabel()
	{
		return label;
	}
	
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	/**
	 * Appends to whatever list is current. After setMenuComponents, the caller's list itself is
	 * appended to, so it must be modifiable.
	 */
	public void addMenuComponent(AdminNavigationComponent menuComponent)
	{
		if(this.menuComponents == null)
		{
			this.menuComponents = new ArrayList<AdminNavigationComponent>();
		}
		
		this.menuComponents.add(menuComponent);
	}
	
	public String getSettingName()
	{
		return settingName;
	}
	
	public void setSettingName(String settingName)
	{
		this.settingName = settingName;
	}
	
	public List<AdminNavigationComponent> getMenuComponents()
	{
		return menuComponents;
	}
	
	public void setMenuComponents(List<AdminNavigationComponent> menuComponents)
	{
		this.menuComponents = menuComponents;
	}
	
	public Boolean isCustom()
	{
		return custom;
	}
	
	public void setCustom(Boolean custom)
	{
		this.custom = custom;
	}
	
	public String getLinkType()
	{
		return linkType;
	}
	
	public void setLinkType(String linkType)
	{
		this.linkType = linkType;
	}
	
	public String getExternalLink()
	{
		return externalLink;
	}
	
	public void setExternalLink(String externalLink)
	{
		this.externalLink = externalLink;
	}
	
	public String getRegisteredModuleName()
	{
		return registeredModuleName;
	}
	
	public void setRegisteredModuleName(String registeredModuleName)
	{
		this.registeredModuleName = registeredModuleName;
	}


	public String getDefaultBundleScope()
	{
		return defaultBundleScope;
	}


	public void setDefaultBundleScope( String defaultBundleScope )
	{
		this.defaultBundleScope = defaultBundleScope;
	}


	public Boolean getViewComponent()
	{
		return viewComponent;
	}


	public void setViewComponent( Boolean viewComponent )
	{
		this.viewComponent = viewComponent;
	}


	public String getGuid()
	{
		return guid;
	}


	public void setGuid( String guid )
	{
		this.guid = guid;
	}	
}
