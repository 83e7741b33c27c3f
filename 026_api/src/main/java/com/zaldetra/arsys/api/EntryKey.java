package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This object represents the name of the form and the Id of the entry for which
 * the entry is required.
 */
public class EntryKey implements Cloneable, Serializable {

    private static final long serialVersionUID = -8101381393101500372L;

    String m_entryID;

    String m_formName;

    /**
     * Default Constructor for EntryKey class.
     */
    public EntryKey() {
    }

    /**
     * Constructor for EntryKey.
     *
     * @param formName A String representing the Form.
     * @param entryId Unique Id of entry.
     */
    public EntryKey(String formName, String entryId) {
        m_formName = formName;
        m_entryID = entryId;
    }

    /**
     * @return a copy of this key; the form name and entry id strings are shared.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies both references. Strings are immutable, so sharing them is
        // enough.
        EntryKey clonedObj = (EntryKey) super.clone();
        clonedObj.m_formName = this.m_formName;
        if (this.m_entryID != null) {
            clonedObj.m_entryID = this.m_entryID;
        }
        return clonedObj;
    }

    /**
     * Returns the Entry Id as a <code>String</code>.
     *
     * @return the Entry Id
     */
    public String getEntryID() {
        return m_entryID;
    }

    /**
     * Returns a <code>String</code> representing the form name.
     *
     * @return form's name
     */
    public String getFormName() {
        return m_formName;
    }

    /**
     * Sets the form name of this key.
     *
     * @param formName
     */
    public void setFormName(String formName) {
        m_formName = formName;
    }

    /**
     * Sets the entry id of this key.
     *
     * @param entryId
     */
    public void setEntryID(String entryId) {
        m_entryID = entryId;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof EntryKey)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        EntryKey entryKey = (EntryKey) obj;
        return new EqualsBuilder().append(m_entryID, entryKey.m_entryID).append(m_formName, entryKey.m_formName)
                .isEquals();
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(m_entryID).append(m_formName).toHashCode();
    }

    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        .append("Entry ID", m_entryID)
        .append("Form Name", m_formName)
        .toString();
    }
}
