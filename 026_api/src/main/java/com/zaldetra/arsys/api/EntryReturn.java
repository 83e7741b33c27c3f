/*
 * EntryReturn adds an entry id to the status data kept by BulkEntryReturn and converts itself to
 * and from a nested Object array. fromVariant lets the superclass read first, then reads slot 1 as
 * a pair holding the entry id at [1][0] and the status list at [1][1]. toVariant takes the
 * superclass array and replaces slot 1 with that same pair, so the offsets in both methods must
 * stay in step.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Container for Entry Return attributes<br>
 * Callers should <b>NOT</b> extend this class.
 */
public class EntryReturn extends BulkEntryReturn implements Cloneable, Serializable {

	private static final long       serialVersionUID = 8862841920019770112L;

	private String                  m_entryId;

	/**
	 * Create Empty EntryReturn
	 */
	public EntryReturn() {
		super();
	}

	/**
	 * Create EntryReturn with given values
	 * 
	 * @param status
	 * @param entryId
	 * @param statusList
	 */
	protected EntryReturn(int status, String entryId,
			List<StatusInfo> statusList) {
		super(status, statusList);
		this.m_entryId = entryId;
	}

	public String getEntryId() {
		return m_entryId;
	}

	/**
	 * Only super.clone() runs here, so m_entryId is carried over as the same String reference.
	 */
	public Object clone() throws CloneNotSupportedException {
		EntryReturn result = null;
		result = (EntryReturn) super.clone();
		return result;
	}

	void fromVariant(Object[]getMultipleStruct, ARServerUser context) {
		// A null array returns at once and leaves every field as it was.
		if (getMultipleStruct == null) {
			// No data => No actions
			return;
		}

		// Turn Java structure into local elements
		super.fromVariant(getMultipleStruct,context);

		m_entryId = ConversionUtil.getStringValue(
				ARTypeMgr.GetAt(getMultipleStruct, new int[] { 1, 0 }));
		// This runs after super.fromVariant, so the list read from {1,1} is what m_callStatus
		// holds when the method returns.
		m_callStatus = ARTypeMgr.getInstance().ObjectListFromVariant(
								StatusInfo.class,
								ARTypeMgr.GetAt(getMultipleStruct, new int[] { 1, 1 }),
								context);
	}

	Object toVariant(ARServerUser context) {
		Object []retValue = (Object [])super.toVariant(context);

		// Order matters: the id goes first and the status list second, to match the {1,0} and
		// {1,1} reads in fromVariant.
		retValue[1] = new Object[] { m_entryId, ARTypeMgr.getInstance().ObjectListToVariant(m_callStatus, context) };

		return retValue;
	}

    @Override
	public String toString () {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString()) 
            .append("Entry Id", m_entryId)
            .toString();
    }

    @Override
	public int hashCode () {
        return new HashCodeBuilder(17, 37). 
            appendSuper(super.hashCode()). 
            append(m_entryId).
            toHashCode();
    }

    @Override
	public boolean equals (Object object) {
        // A null argument fails this instanceof test, so equals(null) returns false.
        if (!(object instanceof EntryReturn)) {
            return false;
        }
        if (this == object) {
            return true;
        }

        EntryReturn rhs = (EntryReturn)object;
        return new EqualsBuilder().
            appendSuper(super.equals(object)).
            append(m_entryId, rhs.m_entryId).
            isEquals();
    }
}
