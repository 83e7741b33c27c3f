package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * The base class for persistent objects.
 *
 * @see IARPersistentObject
 */

public abstract class ObjectBase implements IARPersistentObject, Cloneable {

    private static Logger logger = Logger.getLogger(ObjectBase.class);

    @ARStructMemTypeInfo(Name = "name", Offset = 0)
    private String m_name;

    private String m_newName;

    @ARStructMemTypeInfo(Name = "permissionList", Offset = 1)
    protected List<PermissionInfo> m_permissionList;

    @ARStructMemTypeInfo(Name = "helpText", Offset = 2)
    private String m_helpText;

    @ARStructMemTypeInfo(Name = "lastUpdateTime", Offset = 3)
    private Timestamp m_lastUpdateTime;

    @ARStructMemTypeInfo(Name = "owner", Offset = 4)
    private String m_owner;

    @ARStructMemTypeInfo(Name = "lastChangedBy", Offset = 5)
    private String m_lastChangedBy;

    @ARStructMemTypeInfo(Name = "diaryStr", Offset = 6)
    private DiaryListValue m_diaryList;
    protected ObjectBaseCriteria m_changeFlags;

    protected Integer[] hashValues = null;

    /**
     * Starts with empty strings and an empty list rather than null. m_changeFlags is left null
     * here and every flagging setter dereferences it, so a subclass must assign it before calling
     * them.
     */
    protected ObjectBase() {
        m_name = "";
        m_newName = "";
        m_permissionList = new ArrayList<PermissionInfo>();
        m_helpText = "";
        m_lastUpdateTime = new Timestamp();
        m_owner = "";
        m_lastChangedBy = "";
        m_diaryList = new DiaryListValue();
    }

    protected ObjectBase(String name, List<PermissionInfo> permissionList, String helpText,
                         long lastUpdateTime, String owner, String lastChangedBy, String diaryList) {
        m_name = name;
        m_permissionList = permissionList;
        m_helpText = helpText;
        m_lastUpdateTime = new Timestamp(lastUpdateTime);
        m_owner = owner;
        m_lastChangedBy = lastChangedBy;
        try {
            m_diaryList = DiaryListValue.decode(diaryList);
        } catch (ARException e) {
            logger.error("Error in setDiary, String=" + diaryList, e);
        }
    }

    /**
     * Drops the references held by this object by setting its fields to null.
     */
    public void clear() {
        // m_changeFlags and hashValues are kept. Afterwards the getters return null and
        // appendDiaryText throws NullPointerException.
        m_name = null;
        m_newName = null;
        m_permissionList = null;
        m_helpText = null;
        m_lastUpdateTime = null;
        m_owner = null;
        m_lastChangedBy = null;
        m_diaryList = null;
    }

    public Object clone() throws CloneNotSupportedException {
        ObjectBase clone = (ObjectBase)super.clone();
        if (hashValues != null) {
            clone.hashValues = hashValues.clone();
        }

        // Permissions, timestamp, diary and change flags are copied so the clone can be edited
        // without touching the original; strings are shared since they are immutable.
        if (m_permissionList != null) {
            clone.m_permissionList = new ArrayList<PermissionInfo>(m_permissionList.size());
            for(int i = 0; i < m_permissionList.size(); i++) {
                clone.m_permissionList.add((PermissionInfo)m_permissionList.get(i).clone());
            }
        }

        if (m_lastUpdateTime != null) {
            clone.m_lastUpdateTime = (Timestamp)m_lastUpdateTime.clone();
        }

        if (m_diaryList != null) {
            clone.m_diaryList = (DiaryListValue)m_diaryList.clone();
        }

        if (m_changeFlags != null) {
            clone.m_changeFlags = (ObjectBaseCriteria)m_changeFlags.clone();
        }

        return clone;
    }

    /**
     * Set the name of the object
     *
     * @param name
     */
    public void setName(String name) {
        m_name = name;
    }

    /**
     * Get the name of the object.
     *
     * @return The name of the object.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Get the new name of the object
     *
     * @return The new name of the object
     */
    public String getNewName() {
        return m_newName;
    }

    /**
     * Set the new name of the object
     *
     * @param newName
     */
    public void setNewName(String newName) {
        m_newName = newName;

        // A blank name takes the new name, so an object whose name is still empty gets it from the
        // first rename; a null name stays null.
        if (m_name != null && m_name.length() == 0) {
            m_name = m_newName;
        }

        // Flag numbers: 0 name, 1 permissions, 2 help text, 3 owner, 4 diary. setLastUpdateTime
        // and setLastChangedBy raise no flag.
        m_changeFlags.setParameter(0L, true);
    }

    /**
     * Get the list of permissions associated with the object
     *
     * @return The list of permissions associated with the object
     */
    public List<PermissionInfo> getPermissions() {
        return m_permissionList;
    }

    /**
     * Set the list of permissions to be associated with the object
     *
     * @param permissionList
     */
    public void setPermissions(List<PermissionInfo> permissionList) {
        m_permissionList = permissionList;

        m_changeFlags.setParameter(1L, true);
    }

    /**
     * Get the help text associated with the object.
     *
     * @return The help text associated with the object.
     */
    public String getHelpText() {
        return m_helpText;
    }

    /**
     * Set the help text to be associated with the object.
     *
     * @param helpText
     */
    public void setHelpText(String helpText) {
        m_helpText = helpText;

        m_changeFlags.setParameter(2L, true);
    }

    /**
     * Get the time at which the object was last updated
     *
     * @return The time at which the object was last updated
     */
    public Timestamp getLastUpdateTime() {
        return m_lastUpdateTime;
    }

    /**
     * Sets the time at which the object was last updated
     *
     * @param lastUpdateTime The time at which the object was last updated
     */
    protected void setLastUpdateTime(Timestamp lastUpdateTime) {
        m_lastUpdateTime = lastUpdateTime;
    }

    /**
     * Sets the time at which the object was last updated
     *
     * @param lastUpdateTime The time at which the object was last updated
     */
    protected void setLastUpdateTime(long lastUpdateTime) {
        m_lastUpdateTime = new Timestamp(lastUpdateTime);
    }

    /**
     * Get the owner of the object.
     *
     * @return The owner of the object.
     */
    public String getOwner() {
        return m_owner;
    }

    /**
     * Set the owner of the object.
     *
     * @param owner
     */
    public void setOwner(String owner) {
        m_owner = owner;

        m_changeFlags.setParameter(3L, true);
    }


    /**
     * Get the user who last changed the object.
     *
     * @return The user who last changed the object.
     */
    public String getLastChangedBy() {
        return m_lastChangedBy;
    }

    public void setLastChangedBy(String lastChangedBy) {
        m_lastChangedBy = lastChangedBy;
    }

    /**
     * Get the diary list of the object.
     *
     * @return The diary list of the object.
     */
    public DiaryListValue getDiary() {
        return m_diaryList;
    }

    /**
     * Set the diary list to be associated with the object.
     *
     * @param diaryList
     */
    public void setDiary(DiaryListValue diaryList) {
        m_diaryList = diaryList;

        m_changeFlags.setParameter(4L, true);
    }

    /**
     * Set the diary list to be associated with the object.
     *
     * @param diaryList
     */
    public void setDiary(String diaryList) {
        // A string that fails to decode is logged and dropped. The previous diary stays, yet flag
        // 4 is still set.
        try {
            setDiary(DiaryListValue.decode(diaryList));
        } catch (ARException e) {
            logger.error("Error in setDiary, String=" + diaryList, e);
        }

        m_changeFlags.setParameter(4L, true);
    }

    /**
     * Append text to the diary list of the object
     *
     * @param text
     */
    public void appendDiaryText(String text) {
        m_diaryList.setAppendedText(text);

        m_changeFlags.setParameter(4L, true);
    }

    protected void resetChangeFlags() {
        m_changeFlags.setRetrieveAll(false);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ObjectBase))
            return false;
        if (this == obj)
            return true;

        ObjectBase rhs = (ObjectBase)obj;
        // m_changeFlags takes part, so two objects with the same data but different pending
        // changes are not equal; hashCode uses the same fields.
        return new EqualsBuilder().append(m_name, rhs.m_name).append(m_newName, rhs.m_newName).append(
                m_permissionList, rhs.m_permissionList).append(m_helpText, rhs.m_helpText).append(m_lastUpdateTime,
                rhs.m_lastUpdateTime).append(m_owner, rhs.m_owner).append(m_lastChangedBy, rhs.m_lastChangedBy).append(
                m_diaryList, rhs.m_diaryList).append(m_changeFlags, rhs.m_changeFlags).isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(m_name).append(m_newName).append(m_permissionList).append(
                m_helpText).append(m_lastUpdateTime).append(m_owner).append(m_lastChangedBy).append(m_diaryList).append(
                m_changeFlags).toHashCode();
    }

    protected CriteriaFlags getChangeFlags() {
        return m_changeFlags;
    }

    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Name", m_name).append(
                "New Name", m_newName).append("Permission List", m_permissionList).append("Help Text", m_helpText)
                .append("Last Update Time", m_lastUpdateTime).append("Owner", m_owner).append("Last Changed By",
                        m_lastChangedBy).append("Diary List", m_diaryList).append("Change Flags", m_changeFlags)
                .toString();
    }

    /**
     * Snapshots the hashes of the mutable members at read time, so calculateChangeFlagsOnSet can
     * detect in-place edits that bypass the setters. Indexes follow the change flag numbers: 1
     * permissions, 2 help text, 3 owner, 4 diary. hashValues must first be allocated with at least
     * five slots, else IllegalArgumentException.
     */
    void calculateHashCodeOnGet() {
        if (null == hashValues) {
            throw new IllegalArgumentException("hashValues has not been initialized");
        }

        hashValues[1] = m_permissionList != null ? m_permissionList.hashCode() : null;
        hashValues[4] = m_diaryList != null ? m_diaryList.hashCode() : null;
        hashValues[2] = m_helpText != null ? m_helpText.hashCode() : null;
        hashValues[3] = m_owner != null ? m_owner.hashCode() : null;
    }

    /**
     * Marks permissions (flag 1) or diary (flag 4) as changed when the current hash differs from
     * the snapshot, or when the member went from non-null to null. Flags already set are left
     * alone. A change that keeps the same hashCode is not detected.
     */
    void calculateChangeFlagsOnSet() {
        if (null == hashValues) {
            throw new IllegalArgumentException("hashValues has not been initialized");
        }

        boolean[] listChangeFlags = m_changeFlags.getParameters();

        if (!listChangeFlags[1])
            if (m_permissionList != null) {
                int hashCode = m_permissionList.hashCode();

                if (hashValues[1] == null || hashCode != hashValues[1])
                    m_changeFlags.setParameter(1L, true);

                // Refreshes the snapshot, so a second call with no further edits raises nothing
                // new.
                hashValues[1] = m_permissionList != null ? hashCode : null;
            } else if (hashValues[1] != null) {
                m_changeFlags.setParameter(1L, true);
                hashValues[1] = null;
            }

        if (!listChangeFlags[4])
            if (m_diaryList != null) {
                int hashCode = m_diaryList.hashCode();

                if (hashValues[4] == null || hashCode != hashValues[4])
                    m_changeFlags.setParameter(4L, true);

                hashValues[4] = m_diaryList != null ? hashCode : null;
            } else if (hashValues[4] != null) {
                m_changeFlags.setParameter(4L, true);
                hashValues[4] = null;
            }
    }
}
