/*
 * Holds one search-result row describing a server object: its type, name, customization type,
 * metadata and last-update time, kept both as display text and as raw seconds. The package-private
 * constructor does all derivation at once, formatting the timestamp and flagging the row as
 * customized, while setExtraMeta adds tags afterwards. Equality and hashing both use only object
 * type and name, so two rows that differ only in other fields count as the same in hash-based
 * collections.
 */
package com.midanix.objectFinder.model;

import com.zaldetra.arsys.api.Timestamp;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class ObjectFinderRow implements Serializable
{
	private static final long serialVersionUID = -1100102211890511056L;
	private String objectType;
	private String name;
	private String customizationType;

	private String meta;
	private String extraMeta = "";
	private String lastUpdate = "";
	private long lastUpdateLong;
	private int row;
	private boolean customized = false;

	ObjectFinderRow(String objName, String tag1, String tag2, String tag3, Timestamp lastUpdate1, int row)
	{
		objectType = objName;
		name = tag1;
		customizationType = tag2;
		meta = tag3;
		SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy hh:mm:ss aa");
		if (lastUpdate1 != null)
		{
			// The timestamp counts seconds, so it is multiplied by 1000 for Date's milliseconds;
			// with a null timestamp lastUpdate stays "" and lastUpdateLong stays 0.
			lastUpdate = format.format(new Date(lastUpdate1.getValue() * 1000));
			this.setLastUpdateLong(lastUpdate1.getValue());
		}
		this.row = row;
		// Only the two exact, case-sensitive values "Overlaid" and "Custom" mark the row as
		// customized.
		if (customizationType.equals("Overlaid") || customizationType.equals("Custom"))
			customized = true;
	}

	@Override
	public boolean equals(Object obj)
	{
		ObjectFinderRow compObj = (ObjectFinderRow) obj;
		if (compObj.getObjectType().equals(objectType) && compObj.name.equals(name))
		{
			return true;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(objectType, name);
	}

	public String getCustomizationType()
	{
		return customizationType;
	}

	public String getExtraMeta()
	{
		return extraMeta;
	}

	public String getLastUpdate()
	{
		return lastUpdate;
	}

	public long getLastUpdateLong()
	{
		return lastUpdateLong;
	}

	public String getMeta()
	{
		return meta;
	}

	public String getName()
	{
		return name;
	}

	public String getObjectType()
	{
		return objectType;
	}

	public int getRow()
	{
		return row;
	}

	public boolean isCustomized()
	{
		return customized;
	}

	public void setExtraMeta(String meta1)
	{
		// Tags are kept as a ';'-delimited list without repeats: from "" adding "a" gives ";a;",
		// adding "b" gives ";a;;b;", which the replace collapses to ";a;b;", and adding "a" again
		// is skipped.
		if (!extraMeta.contains(";" + meta1 + ";"))
		{
			extraMeta += ";" + meta1 + ";";
			extraMeta = extraMeta.replaceAll(";;", ";");
		}
	}

	public void setLastUpdateLong(long lastUpdateLong)
	{
		this.lastUpdateLong = lastUpdateLong;
	}

}
