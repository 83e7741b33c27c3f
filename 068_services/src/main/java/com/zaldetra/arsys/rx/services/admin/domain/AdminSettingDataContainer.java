/*
 * Wraps a list of setting values and offers a map keyed by setting name, built from the list on
 * first request and cached. clone copies each entry and drops the cache.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This DTO wraps a List<AdminSettingData> and offers a lookup of the values by setting name.
 */
public class AdminSettingDataContainer  implements Cloneable,Serializable
{
	private List<AdminSettingData> values;
	@JsonIgnore
	private Map<String, AdminSettingData> adminSettingDataMap;

	public List<AdminSettingData> getValues()
	{
		return values;
	}
	public void setValues(List<AdminSettingData> values)
	{
		this.values = values;
	}


	@JsonIgnore
	public Map<String, AdminSettingData> getAdminSettingDataMap()
	{
		// Built only once, so a setValues call afterwards does not refresh the map. A null list
		// gives an empty map, and when two entries share a setting name the later one wins.
		if( adminSettingDataMap == null )
		{
			adminSettingDataMap = new HashMap<String, AdminSettingData>();
			if( values != null )
			for(AdminSettingData value:values)
			{
				adminSettingDataMap.put(value.getSettingName(), value);
			}		
		}
		return adminSettingDataMap;
	}
	
	@Override
	public Object clone()  throws CloneNotSupportedException
	{
		final AdminSettingDataContainer dataContainer = (AdminSettingDataContainer) super.clone();
        if (values != null)
        {
            final List<AdminSettingData> adminSettingDataList = new ArrayList<AdminSettingData>();
            for (final AdminSettingData data: values)
            {
                    adminSettingDataList.add((AdminSettingData) data.clone());
            }
            dataContainer.setValues(adminSettingDataList);
        }
        // Cleared because super.clone copied the reference; the copy then builds its map from its
        // own cloned entries instead of sharing the original's map.
        dataContainer.adminSettingDataMap = null;

		return dataContainer;
	}
	
}
