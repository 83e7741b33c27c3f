package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DESCRIPTION:
 * The SupportFileKey class declares the SupportFile key object.
 *
 * TYPE: composite
 *
 */
public class SupportFileKey implements Cloneable, Serializable {

	private static final long serialVersionUID = 5759065316605430101L;
	/**
	 * All four fields take part in equals and hashCode, so two keys match only if type, name,
	 * field ID and file ID all match. A null name equals only another null name.
	 */
	private int m_fileType;
	private String m_name;
	private int m_fieldId;
	private int m_fileId;

	public SupportFileKey() {
	}

	public SupportFileKey(int fileType, String name, int fieldId, int fileId) {
		super();
		m_fileType = fileType;
		m_name = name;
		m_fieldId = fieldId;
		m_fileId = fileId;
	}

	/**
	 * Returns the type of support file.
	 *
	 * @return File type
	 */
	public int getFileType() {
		return m_fileType;
	}

	/**
	 * Sets the file type.
	 *
	 * @param fileType     File type
	 */
	public void setFileType(int fileType) {
		m_fileType = fileType;
	}

	/**
	 * Returns the name of the support file.
	 *
	 * @return Support file name
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Sets the name of the support file.
	 *
	 * @param name     Name of the support file
	 */
	public void setName(String name) {
		m_name = name;
	}

	/**
	 * Returns the ID of the parent field if the file is an attachment
	 * or image.
	 *
	 * @return Field ID
	 */
	public int getFieldId() {
		return m_fieldId;
	}

	/**
	 * Sets the ID of the parent field.
	 *
	 * @param fieldId     Field id
	 */
	void setFieldId(int fieldId) {
		// This setter is package-private, unlike the others. Outside this package the field ID can
		// be set only through the four-argument constructor.
		m_fieldId = fieldId;
	}

	/**
	 * Returns the ID of the file.
	 *
	 * @return File ID
	 */
	public int getFileId() {
		return m_fileId;
	}

	/**
	 * Sets the ID of the file.
	 *
	 * @param fileId     File ID
	 */
	public void setFileId(int fileId) {
		m_fileId = fileId;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone already copies every field, and the name string is shared with the original.
		SupportFileKey cloned = (SupportFileKey) super.clone();
		cloned.m_name = this.m_name;
		return cloned;
	}

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("File Type",
				m_fileType).append("Name", m_name).append("Field Id", m_fieldId).append(
				"File Id", m_fileId).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder(17,37).append(m_fileType).append(m_name).append(m_fieldId).append(m_fileId).toHashCode();
	}

	public boolean equals(Object obj) {
		if ( !(obj instanceof SupportFileKey) )
			return false;
		if ( this == obj )
			return true;
		SupportFileKey rhs = (SupportFileKey) obj;
		return new EqualsBuilder().append(m_fileType, rhs.m_fileType).append(m_name, rhs.m_name).append(m_fieldId, rhs.m_fieldId).append(m_fileId, rhs.m_fileId).isEquals();
	}
}
