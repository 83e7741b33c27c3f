/*
 * Describes one admin component: its name, header, parent, permissions and setting groups, each
 * group holding setting control definitions. Three views are derived lazily from groups and
 * cached: a flat list of controls from non-component groups, the subset marked as key settings,
 * and a map of those controls by id. The key list and the map are built from the cached flat list,
 * so all three reflect groups as they stood when that list was first built. clone deep-copies the
 * groups and clears the caches.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This Class is an Admin metadata DTO used while creating a component and settings metadata
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdminSettingMetaData implements Cloneable,Serializable
{   
	private String compName;
    private String header;
    /**
     * A primitive, so NON_NULL never omits it; when unset it is written as false.
     */
    private boolean supportsMultiple;
    private String parentComponent;
    private List<SettingGroup> groups;
    private Boolean createPermission;
    @JsonIgnore
    private Boolean changePermission;
    private String impactRowVisibility;
    @JsonIgnore
    private String assigneeGroupPermission;
    @JsonIgnore
    private String readPermission;
    @JsonIgnore
    private String writePermission;
    /**
     * Cache fields, where null means not yet built.
     */
    @JsonIgnore
    private List<SettingControlMetaData> settingControlMetaData;
    @JsonIgnore
    private List<SettingControlMetaData> keySettingControlMetaData;
    @JsonIgnore
    private Map<String, SettingControlMetaData> settingControlMetaDataMapBySettingName;

    
    public AdminSettingMetaData() {}
    
        
    public String getCompName()
    {
		return compName;
	}

	public void setCompName(String compName)
	{
		this.compName = compName;
	}

	public String getHeader() 
    {
        return header;
    }

    public void setHeader(String header) 
    {
        this.header = header;
    }

    public List<SettingGroup> getGroups() 
    {
        return groups;
    }

    public void setGroups(List<SettingGroup> groups) 
    {
        this.groups = groups;
    }

    public boolean getSupportsMultiple() 
    {
        return supportsMultiple;
    }

    public void setSupportsMultiple(boolean supportsMultiple) 
    {
        this.supportsMultiple = supportsMultiple;
    }

    public String getParentComponent() 
    {
        return parentComponent;
    }

    public void setParentComponent(String parentComponent) 
    {
        this.parentComponent = parentComponent;
    }

    public Boolean getCreatePermission() 
    {
        return createPermission;
    }

    public void setCreatePermission(Boolean createPermission) 
    {
        this.createPermission = createPermission;
    }

    public Boolean getChangePermission() 
    {
        return changePermission;
    }

    public void setChangePermission(Boolean changePermission) 
    {
        this.changePermission = changePermission;
    }
    
    public String getImpactRowVisibility()
    {
		return impactRowVisibility;
	}

	public void setImpactRowVisibility(String impactRowVisibility)
    {
		this.impactRowVisibility = impactRowVisibility;
	}

	public String getAssigneeGroupPermission() 
    {
        return assigneeGroupPermission;
    }

    public void setAssigneeGroupPermission(String assigneeGroupPermission) 
    {
        this.assigneeGroupPermission = assigneeGroupPermission;
    }

    public String getReadPermission() 
    {
        return readPermission;
    }

    public void setReadPermission(String readPermission) 
    {
        this.readPermission = readPermission;
    }

    public String getWritePermission() 
    {
        return writePermission;
    }

    public void setWritePermission(String writePermission) 
    {
        this.writePermission = writePermission;
    }

    @JsonIgnore
    public List<SettingControlMetaData> getSettingControlMetaDataList ()
    {
		// Built once; later setGroups calls do not change it. Example: groups A (not a component,
		// two controls), B (a component, one control) and C (controls null) give a list of A's two
		// controls. Null or empty groups give an empty list.
		if( settingControlMetaData == null )
		{
			settingControlMetaData = new ArrayList<SettingControlMetaData>();
			List<SettingGroup> setingGroupsList = getGroups();
			
			if( setingGroupsList != null && setingGroupsList.size() > 0 )
			{
				for( SettingGroup setingGroup:setingGroupsList)
				{
					// Component groups are skipped here, so their controls appear in none of the
					// three derived views.
					if(!setingGroup.isComponent() && setingGroup.getControls() != null)
					{
						settingControlMetaData.addAll(setingGroup.getControls());
					}
				}
			}
		}
		return settingControlMetaData;
	}
    
    
    @Override 
    public Object clone() throws CloneNotSupportedException
    {
        final AdminSettingMetaData settingMetaData = (AdminSettingMetaData) super.clone();

        if (groups != null)
        {
            final List<SettingGroup> clonedGroups = new ArrayList<SettingGroup>();
            for (final SettingGroup group: groups)
            {
                    clonedGroups.add((SettingGroup) group.clone());
            }
            settingMetaData.setGroups(clonedGroups);
        }

        // super.clone copied the cache references. Without this reset, the copy would return lists
        // and maps holding the original's control objects instead of the cloned ones.
        settingMetaData.settingControlMetaData = null;
        settingMetaData.keySettingControlMetaData = null;
        settingMetaData.settingControlMetaDataMapBySettingName = null;        	

        return settingMetaData;
    }
    
    
    @JsonIgnore
    public List<SettingControlMetaData> getKeySettingsControlMetaDataList()
    {
    	if( keySettingControlMetaData == null )
    	{
    		keySettingControlMetaData = new ArrayList<SettingControlMetaData>();
    		List<SettingControlMetaData> settingControlMetaDataList = getSettingControlMetaDataList ();
		
    		for(SettingControlMetaData settingDefinition:settingControlMetaDataList)
    		{
    			// getKeySetting returns a Boolean, so the null check comes first; comparing a null
    			// Boolean with true would unbox it and throw NullPointerException.
    			if( settingDefinition.getKeySetting() != null && settingDefinition.getKeySetting() == true )
    				keySettingControlMetaData.add(settingDefinition);
    		}
    	}
        return keySettingControlMetaData;
    }
    
    
    @JsonIgnore
    public Map<String, SettingControlMetaData> getSettingControlMetaDataMapBySettingName()
    {
    	if( settingControlMetaDataMapBySettingName == null )
    	{
    		settingControlMetaDataMapBySettingName = new HashMap<String, SettingControlMetaData>();
    		for(SettingControlMetaData definition :getSettingControlMetaDataList() )
    		{
    			// Keyed by getId(); when two controls share an id, only the later one stays in the
    			// map.
    			settingControlMetaDataMapBySettingName.put(definition.getId(),  definition);
    		}
    	}
    	return settingControlMetaDataMapBySettingName;
    }
}
