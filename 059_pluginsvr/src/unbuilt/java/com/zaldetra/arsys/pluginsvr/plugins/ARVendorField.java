package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

/**
 * Only name, fieldId and dataType are struct members, at offsets 0 to 2. fieldLimit has no
 * annotation and is not part of the struct.
 */
@ARStructTypeInfo(Name = "ARVendorFieldStruct", NumberOfMembers = 3)
public class ARVendorField {
	
	@ARStructMemTypeInfo(Name = "mFieldName", Offset = 0)
	private String name;
	@ARStructMemTypeInfo(Name = "mFieldId", Offset = 1)
	private int fieldId;
	@ARStructMemTypeInfo(Name = "mDataType", Offset = 2)
	private int dataType;

	private FieldLimit fieldLimit;

	/**
	 * Leaves name and fieldLimit null, and fieldId and dataType 0.
	 */
	public ARVendorField()
	{
	}

	/**
	 * @param name
	 * @param fieldId
	 * @param dataType
	 */
	public ARVendorField(String name, int fieldId, int dataType) {
		// fieldLimit stays null with this constructor. Use the four-argument form or setFieldLimit
		// to supply one.
		super();
		this.name = name;
		this.fieldId = fieldId;
		this.dataType = dataType;
	}

	/**
	 * @param name
	 * @param fieldId
	 * @param dataType
	 * @param fieldLimit
	 */
	public ARVendorField(String name, int fieldId, int dataType,
			FieldLimit fieldLimit) {
		super();
		this.name = name;
		this.fieldId = fieldId;
		this.dataType = dataType;
		this.fieldLimit = fieldLimit;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param fieldId the fieldId to set
	 */
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * @param fieldLimit the fieldLimit to set
	 */
	public void setFieldLimit(FieldLimit fieldLimit) {
		this.fieldLimit = fieldLimit;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the fieldId
	 */
	public int getFieldId() {
		return fieldId;
	}

	/**
	 * @return the dataType
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * @return the fieldLimit
	 */
	public FieldLimit getFieldLimit() {
		return fieldLimit;
	}
}
