/*
 * Data-dictionary menu that adds a form name and an integer field type as read/write properties.
 */
package com.zaldetra.arsys.domain.menu;

public interface FieldDataDictionaryMenu extends DataDictionaryMenu
{
	public int getFieldType();
	public String getForm();
	public void setFieldType(int fieldType);
	public void setForm(String form);
}
