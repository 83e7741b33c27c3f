/*
 * Holds one vendor field's name, numeric id, data type and optional limit, with plain getters and
 * setters that check no value. The struct annotations map the first three fields, by offset, onto
 * the members of the named structure, while the limit field has no member annotation and lies
 * outside that count of three.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

/*
 This is a class to hold field info.
 */
@ARStructTypeInfo(Name = "ARVendorFieldStruct", NumberOfMembers = 3)
public class ARVendorField
{
	/**
	 * Offsets run 0, 1 and 2, matching the three members declared on the class annotation.
	 */
	@ARStructMemTypeInfo(Name = "mFieldName", Offset = 0)
	private String mFieldName;

	@ARStructMemTypeInfo(Name = "mFieldId", Offset = 1)
	private int mFieldId;

	@ARStructMemTypeInfo(Name = "mDataType", Offset = 2)
	private int mDataType;

	private FieldLimit mLimitInfo;

	/*
	 * Constructor
	 */
	public ARVendorField()
	{
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param pFieldName
	 * @param pFieldId
	 * @param pDataType
	 */
	public ARVendorField(String pFieldName, int pFieldId, int pDataType)
	{
		// The limit stays null here, so getFieldLimit returns null until setFieldLimit is called.
		super();
		mFieldName = pFieldName;
		mFieldId = pFieldId;
		mDataType = pDataType;
	}

	/**
	 * Constructor
	 * 
	 * @param pFieldName
	 * @param pFieldId
	 * @param pDataType
	 * @param pLimit
	 */
	public ARVendorField(
					String pFieldName,
					int pFieldId,
					int pDataType,
					FieldLimit pLimit)
	{
		super();
		mFieldName = pFieldName;
		mFieldId = pFieldId;
		mDataType = pDataType;
		mLimitInfo = pLimit;
	}

	public void setName(String pName)
	{
		mFieldName = pName;
	}

	public void setFieldId(int pFieldId)
	{
		mFieldId = pFieldId;
	}

	public void setDataType(int pDataType)
	{
		mDataType = pDataType;
	}

	public void setFieldLimit(FieldLimit pLimit)
	{
		mLimitInfo = pLimit;
	}

	public String getName()
	{
		return mFieldName;
	}

	public int getFieldId()
	{
		return mFieldId;
	}

	public int getDataType()
	{
		return mDataType;
	}

	public FieldLimit getFieldLimit()
	{
		return mLimitInfo;
	}
}
