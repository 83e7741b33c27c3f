package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base class for many of the persistent object classes in the Java API.
 * 
 * This class provides basic functionality for handling property "dirty" tracking,
 * as well as providing storage space for various fields common to many of the 
 * Java API objects, such as Name, ChangeFlags, etc.
 */
public abstract class ObjectBase implements IARPersistentObject, Cloneable {

    private static Logger logger = Logger.getLogger(ObjectBase.class);

    /**
     * Integer[] to store hash codes for complex objects to perform hasChanged checks
     * on setters.
     */
	protected Integer[] hashValues = null;
    
	/**
     * name of the object
     */
    @ARStructMemTypeInfo(Name="name", Offset=0)
    private String m_name;

    /**
     * new name; if the name is empty, the name is set to the new name
     */
    private String m_newName;


    /**
     * permission list
     */
    @ARStructMemTypeInfo(Name="permissionList", Offset=1)
    protected List<PermissionInfo> m_permissionList;


    /**
     * Help text can be null or empty
     */
    @ARStructMemTypeInfo(Name="helpText", Offset=2)
    private String m_helpText;

    /**
     * time of the last update
     */
    @ARStructMemTypeInfo(Name="lastUpdateTime", Offset=3)
    private Timestamp m_lastUpdateTime;

    /**
     * owner (can be null)
     */
    @ARStructMemTypeInfo(Name="owner", Offset=4)
    private String m_owner;

    /**
     * user making last change
     */
    @ARStructMemTypeInfo(Name="lastChangedBy", Offset=5)
    private String m_lastChangedBy;

    /**
     * diary list (can be null)
     */
    @ARStructMemTypeInfo(Name="diaryStr", Offset=6)
    private DiaryListValue m_diaryList;

    /**
     * Flags marking which fields of the object have been set.
     */
    protected ObjectBaseCriteria m_changeFlags;


    /**
     * Default constructor.  Sets empty values for the class properties.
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




    /**
     * Constructor which initialized the properties of the object based on the specified parameters
     * NOTE: All parameters can be null/0 to have defaults used or no-op.
     *
     * @param name          name of object
     * @param permissions   permissions
     * @param helpText      help text
     * @param lastUpdateTime last update
     * @param owner         owner
     * @param lastChangedBy last changed by
     * @param diary         diary
     */
    protected ObjectBase(String name, List<PermissionInfo> permissions, String helpText, long lastUpdateTime,
            String owner, String lastChangedBy, String diary) {

    	// createChangeFlags is protected so a subclass can supply its own criteria; it has to run
    	// before any setter below, because every setter writes into m_changeFlags.
    	if (m_changeFlags == null) {
    		createChangeFlags();
    	}
    	
        // The name is stored without marking flag 0. Only setNewName marks it.
        m_name = name;

        // Null or empty arguments are stored as given and leave their change flag clear. Non-empty
        // ones go through the setter, so they start out marked as changed.
        if (permissions != null && !permissions.isEmpty()) {
            setPermissions(permissions);
        } else {
            m_permissionList = permissions;
        }

        // help text can be null
        if (helpText != null && helpText.length() > 0) {
            setHelpText(helpText);
        } else {
            m_helpText = helpText;
        }

        // A zero time gets a fresh Timestamp, and flag 5 stays clear.
        if (lastUpdateTime == 0) {
            m_lastUpdateTime = new Timestamp();
        } else {
            setLastUpdateTime(lastUpdateTime);
        }

        // can be null
        if (owner != null && owner.length() > 0) {
            setOwner(owner);
        } else {
            m_owner = owner;
        }

        // can be null
        if (lastChangedBy != null && lastChangedBy.length() > 0) {
            setLastChangedBy(lastChangedBy);
        } else {
            m_lastChangedBy = lastChangedBy;
        }

        // can be null
        if (diary != null && diary.length() > 0) {
            setDiary(diary);
        } else {
            // Null or empty diary text is still decoded. If decoding fails, m_diaryList ends up
            // null and the error is only logged.
            m_diaryList = decodeDiary(diary);
        }
    }

    /**
     * Sized for eight flags. The indices used here are 0 name, 1 permissions, 2 help text, 3
     * owner, 4 diary, 5 last update time and 6 last changed by.
     */
    protected void createChangeFlags() {
    	m_changeFlags = new ObjectBaseCriteria(8);
    }

    /**
     * Sets all the class properties to null.
     */
    public void clear() {
        // Change flags and hashValues are left as they are.
        m_name = null;
        m_newName = null;
        m_permissionList = null;
        m_helpText = null;
        m_lastUpdateTime = null;
        m_owner = null;
        m_lastChangedBy = null;
        m_diaryList = null;
    }

    /**
     * Creates a clone of this object.
     * @return the cloned instance
     * @throws CloneNotSupportedException 
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies hashValues by reference, so the clone gets its own copy of the
        // array.
        ObjectBase objBase = (ObjectBase) super.clone();
        if(hashValues != null) {
            objBase.hashValues = hashValues.clone();
        }

        // Each permission entry, the timestamp, the diary and the flags are cloned, so later
        // changes through the clone do not reach these members of this object.
        if(m_permissionList != null) {
            objBase.m_permissionList = new ArrayList<PermissionInfo>(m_permissionList.size());
            for(int i = 0; i < m_permissionList.size(); i++) {
                objBase.m_permissionList.add((PermissionInfo)m_permissionList.get(i).clone());
            }
        }

        if(m_lastUpdateTime != null) {
            objBase.m_lastUpdateTime = (Timestamp)m_lastUpdateTime.clone();
        }

        if(m_diaryList != null) {
            objBase.m_diaryList = (DiaryListValue)m_diaryList.clone();
        }

        if(m_changeFlags != null) {
            objBase.m_changeFlags = (ObjectBaseCriteria)m_changeFlags.clone();
        }
        
        objBase.calculateHashCode();
        
        return objBase;
    }

    /**
     * Set name method
     * @param objName name of the ObjectBase object
     */
    public void setName(String objName) {
        m_name = objName;
    }

     public String getName() {
        return m_name;
    }

    /**
     * Get new name method
     * @return new name of the ObjectBase object
     */
    public String getNewName() {
        return m_newName;
    }

    /**
     * Set new name method; the new name is also used as name while the name is empty
     * @param objName
     */
     public void setNewName(String objName) {
        m_newName = objName;
        // The name takes the new name only while it is the empty string. A null name is left null.
        if(m_name != null && m_name.length() == 0)
        {
            m_name = m_newName;
        }
        // Like every setter here, this needs m_changeFlags to be non-null.
        m_changeFlags.setParameter(0L, true);
    }


    /**
     * Get the PermissionList for the ObjectBase object
     * @return List<PermissionInfo>
     */
    public List<PermissionInfo> getPermissions() {
        return m_permissionList;
    }

    /**
     * Set the PermissionList for the ObjectBase object
     * @param permissions - List of permissions
     */
    public void setPermissions(List<PermissionInfo> permissions) {
        m_permissionList = permissions;
        m_changeFlags.setParameter(1L, true);
    }

    /**
     * Get the help text for ObjectBase object
     * @return help text
     */
    public String getHelpText() {
        return m_helpText;
    }

    /**
     * Set the help text for ObjectBase object
     * @param helpText
     */
    public void setHelpText(String helpText) {
        m_helpText = helpText;
        m_changeFlags.setParameter(2L, true);
    }

    /**
     * Get the last update time for ObjectBase object
     * @return lastUpdateTime
     */
    public Timestamp getLastUpdateTime() {
        return m_lastUpdateTime;
    }

    /**
     * Set the last update time for ObjectBase object
     * @param timestamp
     */
    protected void setLastUpdateTime(Timestamp timestamp) {
        m_lastUpdateTime = timestamp;
        m_changeFlags.setParameter(5L, true);
    }

    /**
     * Set the last update time for ObjectBase object
     * @param lastUpdateTime
     */
    protected void setLastUpdateTime(long lastUpdateTime) {
        setLastUpdateTime(new Timestamp(lastUpdateTime));
    }

    /**
     * Get the owner for ObjectBase object
     * @return owner
     */
    public String getOwner() {
        return m_owner;
    }

    /**
     * Set the owner of the ObjectBase object
     * @param owner
     */
    public void setOwner(String owner) {
        m_owner = owner;
        m_changeFlags.setParameter(3L, true);
    }

    /**
     * Get last changed by for ObjectBase
     * @return lastChangedBy
     */
    public String getLastChangedBy() {
        return m_lastChangedBy;
    }

    /**
     * Set the last changed by for ObjectBase
     * @param lastChangedBy
     */
    public void setLastChangedBy(String lastChangedBy) {
        m_lastChangedBy = lastChangedBy;
        m_changeFlags.setParameter(6L, true);
    }

    /**
     * Get the diary for the ObjectBase object
     * @return the diary list
     */
    public DiaryListValue getDiary() {
        return m_diaryList;
    }

    /**
     * Set the diary for the ObjectBase object
     * @param diary
     */
    public void setDiary(DiaryListValue diary) {
        m_diaryList = diary;
        m_changeFlags.setParameter(4L, true);
    }

    /**
     * Decodes a diary string into a diary list; returns null if decoding fails
     * @param str
     * @return the decoded diary list
     */
    private DiaryListValue decodeDiary(String str) {
        DiaryListValue dlv = null;
        try
        {
            dlv = DiaryListValue.decode(str);
        }
        catch (ARException e) {
            logger.error("Error in setDiary, String="+ str, e);
        }
        return dlv;
    }

    /**
     * Set the diary for the ObjectBase object from its encoded string form
     * @param str
     */
    public void setDiary(String str) {
        // A diary string that fails to decode stores null but still marks flag 4.
        setDiary(decodeDiary(str));
        m_changeFlags.setParameter(4L, true);
    }

    /**
     * Append text to the diary
     * @param text
     */
    public void appendDiaryText(String text) {
        // Requires a non-null diary list. Appended text marks flag 4 even though the entries are
        // unchanged.
        m_diaryList.setAppendedText(text);
        m_changeFlags.setParameter(4L, true);
    }

    protected void resetChangeFlags() {
    	m_changeFlags.setRetrieveAll(false);
    }

    /**
     * Sets a copy of the given flags as change flags
     * @param flags
     */
    public void setChangeFlags(ObjectBaseCriteria flags) {
    	// Passing null clears the change flags. If cloning throws, the previous flags stay and the
    	// failure is logged at debug level only.
    	try {
    		m_changeFlags = flags != null ? (ObjectBaseCriteria) flags.clone() : null;
    	} catch (CloneNotSupportedException e) {
    		logger.debug(e);
    	}
    }

    /**
     * Returns the equality status based on what's been set.
     * 
     * @param obj The object to compare with.
     * 
     * @return true if they are equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && (obj instanceof ObjectBase)) {
            if (this == obj) return true;

            ObjectBase srcObj = (ObjectBase) obj;

            // Change flags take part in equality, so two objects with the same data but different
            // set flags are not equal.
            EqualsBuilder eqBuilder = new EqualsBuilder()

                .append(m_name, srcObj.m_name)

                .append(m_newName, srcObj.m_newName)

                .append(m_permissionList, srcObj.m_permissionList)

                .append(m_helpText, srcObj.m_helpText)

                .append(m_lastUpdateTime, srcObj.m_lastUpdateTime)

                .append(m_owner, srcObj.m_owner)

                .append(m_lastChangedBy, srcObj.m_lastChangedBy)

                .append(m_diaryList, srcObj.m_diaryList)

                .append(m_changeFlags, srcObj.m_changeFlags);

            return eqBuilder.isEquals();
        }
        else
            return false;
    }

    @Override
    public int hashCode() {
        // Appends the same fields as equals, so equal objects produce equal hash codes.
        HashCodeBuilder builder = new HashCodeBuilder(17, 37);

        builder.append(m_name);

        builder.append(m_newName);

        builder.append(m_permissionList);

        builder.append(m_helpText);

        builder.append(m_lastUpdateTime);

        builder.append(m_owner);

        builder.append(m_lastChangedBy);

        builder.append(m_diaryList);

        builder.append(m_changeFlags);

        return builder.toHashCode();
    }

    public CriteriaFlags getChangeFlags() {
        return m_changeFlags;
    }

    /**
     * Converts this object to a String format.
     */
    @Override
    public String toString() {
        ToStringBuilder strBuilder =  new ToStringBuilder(this, Config.getInstance().getToStringStyle());
        strBuilder.append("Name",m_name);
        strBuilder.append("New Name", m_newName);

        strBuilder.append("Permission List",m_permissionList);
        strBuilder.append("Help Text",m_helpText);

        strBuilder.append("Last Update Time",m_lastUpdateTime);

        strBuilder.append("Owner",m_owner);
        strBuilder.append("Last Changed By",m_lastChangedBy);
        strBuilder.append("Diary List",m_diaryList);
        strBuilder.append("Change Flags",m_changeFlags);
        return strBuilder.toString();
    }
    
    /**
     * Records the baseline that calculateChangeFlagsOnSet compares against. A subclass must
     * allocate hashValues with at least five slots first. Slot 1 holds permissions and slot 4
     * holds the diary. A null or empty value stores null, so missing and empty compare alike.
     */
    void calculateHashCode() {
    	if (hashValues == null) {
    		throw new IllegalArgumentException("hashValues has not been initialized");
    	}
    	hashValues[1] = m_permissionList != null && !m_permissionList.isEmpty() ? Integer.valueOf( m_permissionList.hashCode() ) : null;
    	hashValues[4] = m_diaryList != null && !m_diaryList.isEmpty() ? Integer.valueOf( m_diaryList.hashCode() ) : null;
    }
    
    /*
     * @param changeFlags Criteria used to get object
     */
    void calculateHashCodeOnGet(ObjectBaseCriteria changeFlags) {
    	ObjectBaseCriteria newCriteria = null;
    	// The given criteria are cloned and reset, so right after a get nothing counts as changed.
    	// If cloning fails, the change flags become null.
    	if (changeFlags != null) {
   			try {
				newCriteria = (ObjectBaseCriteria) changeFlags.clone();
				newCriteria.resetCriteriaFlags();
			} catch (CloneNotSupportedException e) {
				logger.debug(e);
			}
    	}
    	if (newCriteria == null && m_changeFlags != null) {
    		// got without criteria: every member was retrieved, so a set sends every member back
    		m_changeFlags.setRetrieveAll(true);
    	} else {
    		setChangeFlags(newCriteria);
    	}
    	
    	// The baseline is taken after the flags are replaced, so it reflects the values as
    	// retrieved. Subclasses extend the baseline by overriding calculateHashCodeOnGet().
    	calculateHashCodeOnGet();
    }

    /**
     * Records the hash baseline of the members this class tracks. Subclasses that track more
     * members allocate hashValues, call this and fill their own slots.
     */
    void calculateHashCodeOnGet() {
    	calculateHashCode();
    }
    
    // marks permissions (1) and diary (4) as changed when their hash differs from the stored one
    void calculateChangeFlagsOnSet() {
    	if (hashValues == null) {
    		throw new IllegalArgumentException("hashValues has not been initialized");
    	}
    	
    	// Slots 1 and 4 are read once here. Flags set later in this method do not change which
    	// checks run.
    	boolean[] changedParams = m_changeFlags.getParameters();
    	if (!changedParams[1]) {
    		if (m_permissionList != null && !m_permissionList.isEmpty()) {
	    		int hashCode = m_permissionList.hashCode();
	    		// For example, if the baseline is null and the list now has one entry, flag 1 is
	    		// set. If the stored hash matches, it stays clear.
	    		if (hashValues[1] == null || hashCode != hashValues[1].intValue()) {
	    			m_changeFlags.setParameter(1L, true);
	    		}
	    		
		        hashValues[1] = m_permissionList != null && !m_permissionList.isEmpty() ? Integer.valueOf(hashCode) : null;
    		}
    		else if (hashValues[1] != null) {
    			m_changeFlags.setParameter(1L, true);
    			hashValues[1] = null;
    		}
    	}

    	if (!changedParams[4]) {
    		// A diary that only has appended text still counts as present and is hashed.
    		if (m_diaryList != null && (m_diaryList.size() != 0 || m_diaryList.getAppendedText() != null)) {
	    		int hashCode = m_diaryList.hashCode();
	    		if (hashValues[4] == null || hashCode != hashValues[4].intValue()) {
	    			m_changeFlags.setParameter(4L, true);
	    		}
		        hashValues[4] = m_diaryList != null && !m_diaryList.isEmpty() ? Integer.valueOf(hashCode) : null;
    		}
    		else if (hashValues[4] != null) {
    			m_changeFlags.setParameter(4L, true);
    			hashValues[4] = null;
    		}
    	}
    }

}
