package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DESCRIPTION:
 * The SupportFileListCriteria class provides options to limit the results of support
 * file list operations.
 *
 * TYPE: composite
 *
 */
public class SupportFileListCriteria extends ListCriteriaBase implements Serializable {

	private static final long serialVersionUID = 660966094266863344L;
	/**
	 * The file type is a long here, while SupportFileKey holds it as an int.
	 */
	private long m_fileType;
	private String m_name;
	private int m_fieldId;

	public SupportFileListCriteria() {
		// Passes 0 as the maximum retrieved count to the base class. The other fields start at 0
		// and null.
		super(0);
	}

	public SupportFileListCriteria(long fileType, String name, int fieldId, long maxRetrieved) {
		super(maxRetrieved);
		m_fileType = fileType;
		setName(name);
		m_fieldId = fieldId;
	}

	/**
	 * Returns the type of files to limit results of a support file
	 * list operation.
	 *
	 * @return File type
	 */
	public long getFileType() {
		return m_fileType;
	}

	/**
	 * Sets the type of files to limit results of a support file
	 * list operation.
	 *
	 * @param fileType File type
	 */
	public void setFileType(long fileType) {
		m_fileType = fileType;
	}

	/**
	 * Returns the name of the support file.
	 *
	 * @return Name of the support file
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Sets the name of the support file.
	 *
	 * @param name Name of the support file
	 */
	public void setName(String name) {
		m_name = name;
	}

	/**
	 * Returns the parent field ID of a file type that requires a parent
	 * form field name.
	 *
	 * @return Parent field ID
	 */
	public int getFieldId() {
		return m_fieldId;
	}

	/**
	 * Sets the parent field ID of a file type that requires a parent
	 * form field name.
	 *
	 * @param fieldId Parent field ID
	 */
	public void setFieldId(int fieldId) {
		m_fieldId = fieldId;
	}

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString()).append("File Type",
				m_fileType).append("Name", m_name).append("Field Id", m_fieldId).toString();
	}

	public int hashCode() {
		// Base-class state is included in both hashCode and equals. Criteria with equal fields
		// here but different base settings are therefore unequal.
		return new HashCodeBuilder(17,37).appendSuper(super.hashCode()).append(m_fileType).append(m_name).append(m_fieldId).toHashCode();
	}

	public boolean equals(Object obj) {
		if ( !(obj instanceof SupportFileListCriteria) )
			return false;
		if ( this == obj )
			return true;
		SupportFileListCriteria rhs = (SupportFileListCriteria) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_fileType, rhs.m_fileType).append(m_name, rhs.m_name).append(m_fieldId, rhs.m_fieldId).isEquals();
	}
}
