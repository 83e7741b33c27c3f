/*
 * Describes one column of an entry list: its field ID, width and separator.
 */
package com.zaldetra.arsys.domain.form;

public interface EntryListFieldInfo extends Cloneable {
	int getFieldId();

	void setFieldId(int fieldId);

	int getColumnWidth();

	void setColumnWidth(int columnWidth);

	String getSeparator();

	void setSeparator(String separator);

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public EntryListFieldInfo clone() throws CloneNotSupportedException;
}
