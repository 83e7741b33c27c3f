package com.zaldetra.arsys.apiext.data;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A class for holding AR Server form information
 * 
 *
 */
public class FormInformation implements Cloneable
{

	/**
	 * Defaults hold until a setter runs. A new form has no name, no server, no fields, file record
	 * count 0 and form type 1.
	 */
	private String name = ""; //$NON-NLS-1$
	private Map<Integer, FieldInformation> fields = new HashMap<Integer, FieldInformation>();
	private String server = ""; //$NON-NLS-1$
	private int fileRecords = 0;
	private int formType = 1;
	
	/**
	 * Get the fields of this form
	 * @return
	 */
	public Map<Integer, FieldInformation> getFields()
	{
		// Returns the live map, so changes made through it change this form. Keys are field IDs.
		return fields;
	}
	/**
	 * Set the list of field numbers and information for this form
	 * @param fields
	 */
	public void setFields(Map<Integer, FieldInformation> fields)
	{
		// Stores the given map itself, not a copy. clone() calls keySet() on it, so it must not be
		// null when cloned.
		this.fields = fields;
	}
	/**
	 * Return the form name
	 * @return
	 */
	public String getName()
	{
		return name;
	}
	/**
	 * Set the form name
	 * @param name
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	/**
	 * Return the name of the server this form information is for
	 * @return
	 */
	public String getServer()
	{
		return server;
	}
	/**
	 * Set the server name to store with form and field information
	 * @param server
	 */
	public void setServer(String server)
	{
		this.server = server;
	}
	
	/**
	 * Displayable format
	 */
	@Override
	public String toString()
	{
		// Only name, server and fields are shown. Form type and file record count are left out.
		ToStringBuilder buffer = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
		append("Name", name); //$NON-NLS-1$
		
		buffer.append("Server", server); //$NON-NLS-1$		
		buffer.append("Fields", fields); //$NON-NLS-1$

		return buffer.toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone() copies name, server, fileRecords and formType. Only the fields map has to
		// be rebuilt.
		FormInformation copy = (FormInformation)super.clone();
		// Gives the copy its own map and its own FieldInformation clones. Editing the copy's
		// fields then leaves this form's fields unchanged.
		copy.fields = new HashMap<Integer, FieldInformation>();
		for (Integer fieldID : fields.keySet())
		{
			FieldInformation info = fields.get(fieldID);
			if (info != null)
			{
				copy.fields.put(fieldID, (FieldInformation)info.clone());
			}
			else
			{
				// A null entry keeps its key in the copy, so both maps hold the same set of field
				// IDs.
				copy.fields.put(fieldID, null);
			}
		}
		return copy;
	}

	/**
	 * @param formType the formType to set
	 */
	public void setFormType(int formType)
	{
		this.formType = formType;
	}

	/**
	 * @return the formType
	 */
	public int getFormType()
	{
		return formType;
	}
	public void setFileRecords(int fileRecords) {
		this.fileRecords = fileRecords;
	}
	public int getFileRecords() {
		return fileRecords;
	}

}
