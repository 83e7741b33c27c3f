package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents the <b>AREntryListInfo</b> struct.  This object is published to bind
 * this type with an array of Entry ID strings.  This object contains the entry Id
 * for an entry and the long description for that entry.
 */
public class EntryListInfo implements Serializable {

	private static final long serialVersionUID = 2519675539054607935L;

    private String _entryID;

    private String _description;

    /**
     * Creates an <i>EntryListInfo</i> object.
     */
    public EntryListInfo() {
    }

    /**
     * Creates an <i>EntryListInfo</i> object.
     * @param entryID
     * @param description
     */
    public EntryListInfo(String entryID, String description) {
        this._entryID = entryID;
        this._description = description;
    }

    /**
     * Returns the Entry Id as a <code>String</code>.
     * @return the Entry Id
     */
    public String getEntryID() {
        return _entryID;
    }

    /**
     * Returns a description as a <code>String</code>.
     * @return a description
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Sets the description for an <i>EntryListInfo</i> object.
     *
     * @param description The description for the <i>EntryListInfo</i> object.
     */
    void setDescription(String description) {
        this._description = description;
    }

    /**
     * Fills this object from its variant form.
     *
     * @param valArray the entry id parts and the description
     * @param user the server user
     */
    void fromVariant(Object[] valArray, ARServerUser user) {
        if (valArray == null) {
            return;
        }

        Object entArray = ARTypeMgr.GetAt(valArray, 0);
        // Element 0 holds the entry id parts, which are joined with separators. A null element
        // gives "".
        this._entryID = Entry.prepareEntryId((Object[]) entArray);
        this._description = ConversionUtil.getStringValue(ARTypeMgr.GetAt(valArray, 1));
    }

    /**
     * Converts this object to its variant form.
     *
     * @param user the server user
     *
     * @return an array of the entry id parts and the description
     */
    Object toVariant(ARServerUser user) {
        Object[] valnlistinfoStruct = new Object[2];
        // A round trip changes ids without separators. Example: a 20-character id splits into
        // parts of 15 and 5 and comes back as "<15 chars>|<5 chars>". A null or empty id gives
        // null here.
        valnlistinfoStruct[0] = Entry.splitEntryId(this.getEntryID());
        valnlistinfoStruct[1] = this.getDescription();
        return valnlistinfoStruct;
    }

    /**
     * Creates an instance from its variant form.
     *
     * @param valArray the entry id parts and the description
     * @param user the server user
     * @return the new instance, or null if valArray is null
     */
    static EntryListInfo createInstance(Object[] valArray, ARServerUser user) {
        if (valArray == null) {
            return null;
        }

        EntryListInfo entryListInfo = new EntryListInfo();
        // Any other length leaves both fields null, but an object is still returned.
        if (valArray.length == 2) {
            entryListInfo.fromVariant(valArray, user);
        }
        return entryListInfo;
    }

    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        .append("Entry ID", _entryID)
        .append("Description", _description)
        .toString();
    }

    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(_entryID).append(_description).toHashCode();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof EntryListInfo)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        EntryListInfo ent = (EntryListInfo) obj;
        // Both fields are compared, matching the fields used by hashCode.
        return new EqualsBuilder().append(_entryID, ent._entryID).append(_description, ent._description).isEquals();
    }
}
