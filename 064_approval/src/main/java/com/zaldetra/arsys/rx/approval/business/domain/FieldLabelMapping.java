/*
 * Pairs a field ID string with a label; it can be built empty and filled through the setters, or
 * given both values at once.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

public class FieldLabelMapping
{
	private String fieldID;
	private String label;

	public FieldLabelMapping()
	{
	}

	public FieldLabelMapping(final String fieldID, final String label)
	{
		this.fieldID = fieldID;
		this.label = label;
	}

	public String getFieldID()
	{
		return fieldID;
	}

	public void setFieldID(String fieldIdorAssociationId)
	{
		this.fieldID = fieldIdorAssociationId;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}
}
