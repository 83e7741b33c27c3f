/*
 * Names a group of setting controls, with a label, a flag marking the group as a component and a
 * supports-multiple flag. AdminSettingMetaData gathers controls only from groups whose isComponent
 * is false. clone gives the copy its own list of cloned controls, while name and label references
 * are shared.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * This Class is an Admin Setting Group DTO used while creating a settings metadata
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SettingGroup  implements Cloneable,Serializable
{
	private String name;
	private String label;
	/**
	 * Both flags are primitives, so NON_NULL never omits them and an unset flag is written as
	 * false.
	 */
	private boolean isComponent;
	private boolean supportsMultiple;
    private List<SettingControlMetaData> controls;    


	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getLabel()
	{
		return label;
	}
	public void setLabel(String label)
	{
		this.label = label;
	}
	public boolean isComponent()
	{
		return isComponent;
	}
	public void setIsComponent(boolean isComponent)
	{
		this.isComponent = isComponent;
	}
	public boolean getSupportsMultiple()
	{
		return supportsMultiple;
	}
	public void setSupportsMultiple(boolean supportsMultiple)
	{
		this.supportsMultiple = supportsMultiple;
	}
	public List<SettingControlMetaData> getControls()
	{
		return controls;
	}
	public void setControls(List<SettingControlMetaData> controls)
	{
		this.controls = controls;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		final SettingGroup settingGroup = (SettingGroup) super.clone();
		// A null controls list stays null in the copy, because super.clone copied that null
		// reference.
		if (controls != null)
		{
            final List<SettingControlMetaData> controlsMetaData = new ArrayList<SettingControlMetaData>();
            for (final SettingControlMetaData control: controls)
            {
                    controlsMetaData.add((SettingControlMetaData) control.clone());
            }
            settingGroup.setControls(controlsMetaData);
        }
		return settingGroup;
	}
}
