/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui.common.selector.fields;

import com.zaldetra.arsys.studio.commonui.common.selector.IFilterLabel;

/** The kinds of field a field selector can be filtered to, by AR_FIELD_TYPE_* code. */
public enum FieldFilterType implements IFilterLabel {
	DATA(1, "Data Fields"),
	TRIM(2, "Trim Fields"),
	CONTROL(4, "Control Fields"),
	PAGE(8, "Page Fields"),
	PAGE_HOLDER(16, "Page Holder Fields"),
	TABLE(32, "Table Fields"),
	COLUMN(64, "Column Fields"),
	ATTACHMENT(128, "Attachment Fields"),
	ATTACHMENT_POOL(256, "Attachment Pool Fields");

	private final int fieldType;
	private final String label;

	FieldFilterType(int fieldType, String label) {
		this.fieldType = fieldType;
		this.label = label;
	}

	public static FieldFilterType[] allValues() {
		return values();
	}

	public int getFieldType() {
		return fieldType;
	}

	public String getLabel() {
		return label;
	}
}
