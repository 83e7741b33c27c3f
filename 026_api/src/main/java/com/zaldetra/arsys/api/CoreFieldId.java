/*
 * Lists the fixed core fields, each tied to the numeric field id that getFieldId returns. toString
 * shows the constant's name together with that id.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Core field ids.
 */
public enum CoreFieldId implements Serializable {
	EntryId(1),
	Submitter(2),
	CreateDate(3),
	AssignedTo(4),
	LastModifiedBy(5),
	ModifiedDate(6),
	Status(7),
	ShortDescription(8),
	/**
	 * The ids are not contiguous: StatusHistory is 15, coming right after 8.
	 */
	StatusHistory(15);
	
	private int m_fieldId;
	
	private CoreFieldId(int fieldId) {
		m_fieldId = fieldId;
	}

    public int getFieldId() {
    	return m_fieldId;
    }

    @Override
    public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
		    .appendSuper(super.toString())	
			.append("Field Id", m_fieldId)
			.toString();    	
    }

}
