/*
 * Keeps the container attributes on top of ObjectBase: admin group IDs, label, description,
 * references, owners and a property map. It also tracks which of them changed, using the inherited
 * m_changeFlags (a ContainerCriteria) and hashValues. Server data enters through
 * buildGMCOResponse. That method slices one flat array out of per-container columns, and
 * createInstance then picks the subclass from the type slot. fromVariant fills the new object
 * through the public setters, so each loaded attribute is flagged as changed. Getters of the list
 * and map attributes set their flag too. calculateHashCodeOnGet records hashes that
 * calculateChangeFlagsOnSet later compares to find changes that were not flagged.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The <code>Container</code> class represents a container in the AR System server.
 * It consists of attributes that have getter and setter methods that allow getting the values
 * or setting the values of the attributes. This class
 * also acts as a base class for the other specific container classes.
 */
public abstract class Container extends ObjectBase implements Cloneable, Serializable
{
    /** The assigned groups, built from the permission list on first use. */
    private transient List<PermissionInfo> m_assignedGroup;

	/**
	 * Group IDs; setAdminGroupList stores its own copy of the caller's list, or null.
	 */
	private List<Integer> m_adminGrpList;

	private String m_label;

	private String m_description;

	/**
	 * Stored as the caller's list without copying; clone copies each element.
	 */
	private List<Reference> m_references;

	/**
	 * Stored as the caller's list without copying; clone copies each element.
	 */
	private List<ContainerOwner> m_containerOwner;

	/**
	 * Property map; its change flag and stored hash both use index 7.
	 */
	private ObjectPropertyMap m_objPropList;

	/**
	 * hashValues gets TOTAL_PARAMS (14) slots, so that indexes 7 through 13 used by this class
	 * fit.
	 */
	public Container()
	{
		m_changeFlags = new ContainerCriteria();
		hashValues = new Integer[ContainerCriteria.TOTAL_PARAMS];
	}

	/**
	 * getKey and setKey read and write the name, so the key given here serves as both name and
	 * key.
	 */
	Container(String key)
    {
        m_changeFlags = new ContainerCriteria();
		setName(key);
        setKey(key);
        hashValues = new Integer[ContainerCriteria.TOTAL_PARAMS];
    }

	/**
	 * Passes null as the second argument to super. Each permission is rebuilt from its group ID
	 * and permission value, so later edits to the caller's entries do not reach this object. This
	 * constructor writes m_permissionList directly, so no change flag is set for it here.
	 */
	protected  Container(
        String key,
		List<PermissionInfo> permissionList,
		String helpText,
		long timestamp,
		String owner,
		String lastChanged,
		String diary)
	{
		super(key, null, helpText, timestamp, owner, lastChanged,
				diary);

	    if (permissionList == null) {
	        m_permissionList = null;
	    } else {
			m_permissionList = new ArrayList<PermissionInfo>(permissionList.size());
			for(int i=0;i<permissionList.size();i++)
			{
			    int groupId = permissionList.get(i).getGroupID();
			    m_permissionList.add(new PermissionInfo(groupId, permissionList.get(i).getPermissionValue()));
			}
		}
	}
	/**
	 *
	 * @return key of the container
	 */
	public String getKey()
	{
		// There is no separate key field; the key is the inherited name.
		return getName();
	}
	/**
	 *
	 * @param key of the container to be set
	 */
	public void setKey(String key)
	{
        setName(key);
	}
	/**
	 *
	 * @param list to be set as admin group list
	 */
    public void setAdminGroupList(List<Integer> list)
    {
        // A null list stays null. Otherwise each value is boxed again into a new list, so the
        // caller's list can change afterwards without effect here. The flag is set in both cases.
        m_adminGrpList = list;
        if (m_adminGrpList != null) {
			m_adminGrpList = new ArrayList<Integer>(list.size());
			for(int i=0;i<list.size();i++)
			    m_adminGrpList.add(new Integer(list.get(i)));
		}
        m_changeFlags.setParameter(ContainerCriteria.ADMIN_GROUP_LIST_INDEX, true);
    }

    /**
     *
     * @return admin group list of the container
     */
    public List<Integer> getAdminGroupList()
    {
        // Reading also marks the admin group list as changed, so edits made through the returned
        // list are counted.
        m_changeFlags.setParameter(ContainerCriteria.ADMIN_GROUP_LIST_INDEX, true);
        return m_adminGrpList;
    }

	/**
	 * Copies the permissions the same way as the protected constructor. It then drops the cached
	 * assigned-group list so that the next getAssignedGroup rebuilds it from the new permissions,
	 * and sets change flag index 1.
	 */
	@Override
    public void setPermissions(List<PermissionInfo> permissionList) {
        if (permissionList == null) {
            m_permissionList = null;
        } else {
            m_permissionList = new ArrayList<PermissionInfo>(permissionList.size());
            for (int i = 0; i < permissionList.size(); i++) {
                int groupId = permissionList.get(i).getGroupID();
                m_permissionList.add(new PermissionInfo(groupId, permissionList.get(i).getPermissionValue()));
            }
        }
        m_assignedGroup = null;
        m_changeFlags.setParameter(1L, true);
    }

    /**
     * The groups assigned to this object, as a list of its own copied from the permission list
     * (as Field keeps it), so that callers may sort it; built again after setPermissions.
     */
    public List<PermissionInfo> getAssignedGroup()
    {
        // Built once and then cached until setPermissions clears it. It stays null while the
        // permission list is null. The field is transient, so after deserialization it is null
        // again and is rebuilt here.
        if (m_assignedGroup == null && m_permissionList != null) {
            m_assignedGroup = new ArrayList<PermissionInfo>(m_permissionList.size());
            for (PermissionInfo permission : m_permissionList) {
                m_assignedGroup.add(new PermissionInfo(permission.getGroupID(), permission.getPermissionValue()));
            }
        }
        return m_assignedGroup;
    }

	/**
	 *
	 * @param label of the container
	 */
    public void setLabel(String label)
    {
        m_label = label;
        m_changeFlags.setParameter(ContainerCriteria.LABEL_INDEX, true);
    }
	/**
	 *
	 * @return label of the container
	 */
    public String getLabel()
    {
        return m_label;
    }

    /**
     *
     * @param description of the container
     */
    public void setDescription(String description)
    {
        m_description = description;
        m_changeFlags.setParameter(ContainerCriteria.DESCRIPTION_INDEX, true);
    }
    /**
     *
     * @return description of the container
     */
    public String getDescription()
    {
        return m_description;
    }

    /**
	 *
	 * @return type of the container
	 */
    public int getType()
    {
	    // Maps the concrete subclass to the same codes createInstance switches on (ActiveLinkGuide
	    // 1 through WebService 5). Any other subclass falls through to 1.
	    if (this instanceof ActiveLinkGuide) {
	        return 1;
	    } else if (this instanceof ApplicationContainer) {
	        return 2;
	    } else if (this instanceof PackingList) {
	        return 3;
	    } else if (this instanceof FilterGuide) {
	        return 4;
	    } else if (this instanceof WebService) {
	        return 5;
	    }
        return 1;
    }

    /**
     *
     * @param list of references
     */
    public void setReferences(List<Reference> list)
    {
        // The list is kept by reference, so later edits by the caller show through.
        m_references = list;
        m_changeFlags.setParameter(ContainerCriteria.REFERENCES_INDEX, true);
    }

    /**
     *
     * @return list of references
     */
    public List<Reference> getReferences()
    {
        // Marks references as changed on read, as getAdminGroupList does.
        m_changeFlags.setParameter(ContainerCriteria.REFERENCES_INDEX, true);
        return m_references;
    }

    /**
     *
     * @param list representing Container Owner
     */
    public void setContainerOwner(List<ContainerOwner> list)
    {
        // The list is kept by reference, so later edits by the caller show through.
        m_containerOwner = list;
        m_changeFlags.setParameter(ContainerCriteria.CONTAINER_OWNER_INDEX, true);
    }

    /**
     *
     * @return list of Container Owner
     */
    public List<ContainerOwner> getContainerOwner()
    {
        // Marks the owner list as changed on read.
        m_changeFlags.setParameter(ContainerCriteria.CONTAINER_OWNER_INDEX, true);
        return m_containerOwner;
    }

    /**
     *
     * @param map of properties
     */
    public void setProperties(ObjectPropertyMap map)
    {
        m_objPropList = map;
        // Uses raw index 7 for the property flag; calculateHashCodeOnGet and
        // calculateChangeFlagsOnSet use the same index.
        m_changeFlags.setParameter(7L, true);
    }

    /**
     *
     * @return properties
     */
    public ObjectPropertyMap getProperties()
    {
        // Marks properties as changed on read.
        m_changeFlags.setParameter(7L, true);
        return m_objPropList;
    }

	@Override
	public void clear() {
		// Clears the inherited attributes first, then this class's own fields.
		super.clear();
		m_adminGrpList = null;
		m_label = null;
		m_description = null;
		m_references = null;
		m_containerOwner = null;
		m_objPropList = null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		Container objClone;
		// super.clone copies fields shallowly. The code below replaces the list and map fields
		// with copies, so the clone and the original share no mutable element of them.
		objClone = (Container) super.clone();
		if(m_adminGrpList!=null)
		{
			// A null list stays null in the clone, and each non-null list gets a fresh copy.
			objClone.m_adminGrpList = new ArrayList<Integer>(m_adminGrpList.size());
			for(int i=0;i<m_adminGrpList.size();i++)
				objClone.m_adminGrpList.add(new Integer(m_adminGrpList.get(i)));

		}
		if(m_label!=null)
			objClone.m_label = m_label;
		if(m_description!=null)
			objClone.m_description = m_description;
		if(m_references!=null)
		{
			int cnt = m_references.size();
			objClone.m_references = new ArrayList<Reference>(cnt);
			for(int i=0;i<cnt;i++)
				objClone.m_references.add((Reference)m_references.get(i).clone());
		}
		if(m_containerOwner!=null)
		{
			int cnt = m_containerOwner.size();
			objClone.m_containerOwner = new ArrayList<ContainerOwner>(cnt);
			for(int i=0;i<cnt;i++)
				objClone.m_containerOwner.add((ContainerOwner)m_containerOwner.get(i).clone());
		}
		if(m_objPropList!=null)
		{
			objClone.m_objPropList = new ObjectPropertyMap();
			// Keys are copied as the same Integer objects; each Value is cloned.
			for (Iterator i = m_objPropList.keySet().iterator(); i.hasNext();)
			{
				Integer propId = (Integer)i.next();
				objClone.m_objPropList.put(propId,(Value)m_objPropList.get(propId).clone());
			}
		}
       return objClone;
	}

	public void activate()
	{

	}

	public void passivate()
	{

	}
	/**
	 * Tests this instance for equality with the passed in object
	 * @param obj The object to test against
	 * @return <code>true</code> if the objects are equal,otherwise <code>false</code>}
	 */
	public boolean equals(Object obj)
	{
		// The instanceof test also returns false for null.
		if (!(obj instanceof Container))
		{
			return false;
		}
		if (this == obj)
		{
			return true;
		}

		Container rhs = (Container) obj;
		// Compares the same fields that hashCode uses, so equal containers hash equally; the
		// derived assigned-group cache takes no part.
		return  new EqualsBuilder()
				.appendSuper(super.equals(obj))
				.append(m_adminGrpList, rhs.m_adminGrpList)
				.append(m_label, rhs.m_label)
				.append(m_description, rhs.m_description)
				.append(m_references, rhs.m_references)
				.append(m_containerOwner, rhs.m_containerOwner)
				.append(m_objPropList, rhs.m_objPropList)
				.isEquals();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @return A hashcode for the object.
	 */
	@Override
	public int hashCode() {
	    // Uses 17 and 37 like the other classes, over the same fields as equals.
	    return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
	            .append(m_adminGrpList)
	            .append(m_label)
	            .append(m_description)
	            .append(m_references)
	            .append(m_containerOwner)
	            .append(m_objPropList)
	            .toHashCode();
	}

    /**
     * Reads fixed slots 3, 5–9 and 11–17 of the flat array. Slot 10 holds the type, which
     * createInstance has already used; slots 0–2 and 4 are not read. Each value goes through its
     * setter, so each of these attributes ends up flagged as changed.
     */
    private void populateFields(Object[] arrFields, ARServerUser serverUser) {
        if (arrFields == null) {
            return;
        }

        setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(arrFields, 3)));
        setPermissions(ARTypeMgr.getInstance().ObjectListFromVariant(PermissionInfo.class, ARTypeMgr.GetAt(arrFields, 5),
                serverUser));
        setAdminGroupList(ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, ARTypeMgr.GetAt(arrFields, 6),
                serverUser));
        setContainerOwner(ARTypeMgr.getInstance().ObjectListFromVariant(ContainerOwner.class, ARTypeMgr.GetAt(arrFields, 7),
                serverUser));
        setLabel(ConversionUtil.getStringValue(ARTypeMgr.GetAt(arrFields, 8)));
        setDescription(ConversionUtil.getStringValue(ARTypeMgr.GetAt(arrFields, 9)));
        setReferences(ARTypeMgr.getInstance().ObjectListFromVariant(Reference.class, ARTypeMgr.GetAt(arrFields, 11),
                serverUser));
        setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(arrFields, 12)));
        setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(arrFields, 13)));
        setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(arrFields, 14)));
        setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(arrFields, 15)));
        setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(arrFields, 16)));
        setProperties(ARTypeMgr.getInstance().ObjectFromVariant(ObjectPropertyMap.class, ARTypeMgr.GetAt(arrFields, 17),
                serverUser));
    }

    /**
     * Returns without change when the array is null.
     */
    void fromVariant(Object[] arrFields, ARServerUser serverUser) {
		if (arrFields == null)
			return;

		populateFields(arrFields, serverUser);
    }

	/**
	 * Returns null for a null array. Otherwise it reads the type from slot 10: for example 3
	 * builds a PackingList, and 5 or any unknown value builds a WebService. The new object is then
	 * filled from the same array.
	 */
	static Container createInstance(Object[] arrFields,
			ARServerUser serverUser) {
		if (arrFields == null) {
			return null;
		}

		// make changes here if more types are added
		Container container = null;
		int type = ConversionUtil.getIntValue(ARTypeMgr.GetAt(arrFields,
				10));

		switch (type) {
		case 1:
			container = ARTypeMgr.getInstance().NewObject(
					ActiveLinkGuide.class, serverUser);
			break;
		case 2:
			container = ARTypeMgr.getInstance().NewObject(
					ApplicationContainer.class, serverUser);
			break;
		case 3:
			container = ARTypeMgr.getInstance().NewObject(
					PackingList.class, serverUser);
			break;
		case 4:
			container = ARTypeMgr.getInstance().NewObject(
					FilterGuide.class, serverUser);
			break;
		case 5:
		default:
			container = ARTypeMgr.getInstance().NewObject(
					WebService.class, serverUser);
			break;
		}

		container.fromVariant(arrFields, serverUser);
		return container;
	}

    /**
     * Expects arrFields to hold parallel columns 9 to 23, each with one entry per container.
     * Column 9 holds a per-entry initialized flag, and its length gives the count, or 0 when it is
     * null. The asserts run only when assertions are enabled.
     */
    static List<Container> buildGMCOResponse(Object[] arrFields,
            ARServerUser serverUser) {
        List<Container> arrContainer = new ArrayList<Container>();
        int len = 0;
        if (arrFields[9] != null)
        {
            len = ARTypeMgr.GetArrayLength(arrFields[9]);
        }
        assert len == ARTypeMgr.GetArrayLength(arrFields[10]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[11]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[12]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[13]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[14]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[15]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[16]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[17]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[18]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[19]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[20]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[21]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[22]);
        assert len == ARTypeMgr.GetArrayLength(arrFields[23]);

        for (int i = 0; i < len; i++) {
            Container container = null;
            // An entry whose flag is false adds null instead of a container, so index i of the
            // result still matches index i of the server columns.
            boolean bInitialized = ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(arrFields, new int[] {
                    9, i }));
            if (bInitialized) {
                // Rebuilds the layout that createInstance expects. Slots 0–2 are 0, null and
                // serverUser, slot 3 is column 10, slot 4 is null, and slot k from 5 to 17 is
                // column k+6. So for entry i=2 the type is read from arrFields[16][2].
                container = createInstance(new Object[] {
                        0,
                        null,
                        serverUser,
                        ARTypeMgr.GetAt(arrFields, new int[] { 10, i }),
                        null,
                        ARTypeMgr.GetAt(arrFields, new int[] { 11, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 12, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 13, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 14, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 15, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 16, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 17, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 18, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 19, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 20, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 21, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 22, i }),
                        ARTypeMgr.GetAt(arrFields, new int[] { 23, i }) }, serverUser);
            }
            arrContainer.add(container);
        }
        return arrContainer;
    }

	@Override
	public String toString()
	{
		// The output style comes from Config, and the inherited attributes are printed first.
		ToStringBuilder builder = new ToStringBuilder(this, Config.getInstance().getToStringStyle())
						.appendSuper(super.toString())
						.append("Admin Grp List", m_adminGrpList)
						.append("Label",m_label)
						.append("Description",m_description)
						.append("References", m_references)
						.append("Container Owner",m_containerOwner)
						.append("Obj Prop List", m_objPropList);
		return builder.toString();
	}

	@Override
	void calculateHashCodeOnGet() {
	    // Creates the array when it is absent, using the same size as the constructors.
	    if (hashValues == null) {
	        hashValues = new Integer[ContainerCriteria.TOTAL_PARAMS];
	    }
	    super.calculateHashCodeOnGet();
	    // Records the current hash of each tracked attribute, or null when the attribute is null.
	    // calculateChangeFlagsOnSet compares against these values; label and description are not
	    // tracked this way.
	    hashValues[ContainerCriteria.ADMIN_GROUP_LIST_INDEX] = m_adminGrpList != null ? m_adminGrpList.hashCode() : null;
	    hashValues[ContainerCriteria.CONTAINER_OWNER_INDEX] = m_containerOwner != null ? m_containerOwner.hashCode() : null;
	    hashValues[ContainerCriteria.REFERENCES_INDEX] = m_references != null ? m_references.hashCode() : null;
	    hashValues[7] = m_objPropList != null ? m_objPropList.hashCode() : null;
	}

	@Override
	void calculateChangeFlagsOnSet() {
	    if (hashValues == null) {
            hashValues = new Integer[ContainerCriteria.TOTAL_PARAMS];
        }
	    // Reads the flags only after the superclass has updated its own.
	    super.calculateChangeFlagsOnSet();
	    
	    int hashCode;
	    boolean[] tempFlags = m_changeFlags.getParameters();
	    
	    // Only attributes not yet flagged are checked. The flag is set when the hash differs from
	    // the recorded one, when a value appears where none was recorded, or when a recorded value
	    // became null. Example: list [1, 2] is recorded on get; the caller adds 3; the new hash
	    // differs, so the flag is set.
	    if (!tempFlags[ContainerCriteria.ADMIN_GROUP_LIST_INDEX]) {
	        if (m_adminGrpList != null) {
	            hashCode = m_adminGrpList.hashCode();
	            if (hashValues[ContainerCriteria.ADMIN_GROUP_LIST_INDEX] == null || hashCode != hashValues[ContainerCriteria.ADMIN_GROUP_LIST_INDEX]) {
	                m_changeFlags.setParameter(ContainerCriteria.ADMIN_GROUP_LIST_INDEX, true);
	                hashValues[ContainerCriteria.ADMIN_GROUP_LIST_INDEX] = m_adminGrpList != null ? hashCode : null;
	            }
	        } else {
	            if (hashValues[ContainerCriteria.ADMIN_GROUP_LIST_INDEX] != null) {
	                m_changeFlags.setParameter(ContainerCriteria.ADMIN_GROUP_LIST_INDEX, true);
	                hashValues[ContainerCriteria.ADMIN_GROUP_LIST_INDEX] = null;
	            }
	        }
	    }
	    // Same check for the owner list. Here the stored hash is refreshed whenever the list is
	    // non-null.
	    if (!tempFlags[ContainerCriteria.CONTAINER_OWNER_INDEX]) {
	        if (m_containerOwner != null) {
	            hashCode = m_containerOwner.hashCode();
	            if (hashValues[ContainerCriteria.CONTAINER_OWNER_INDEX] == null || hashCode != hashValues[ContainerCriteria.CONTAINER_OWNER_INDEX]) {
	                m_changeFlags.setParameter(ContainerCriteria.CONTAINER_OWNER_INDEX, true);
	            }
	            hashValues[ContainerCriteria.CONTAINER_OWNER_INDEX] = m_containerOwner != null ? hashCode : null;
	        } else {
	            if (hashValues[ContainerCriteria.CONTAINER_OWNER_INDEX] != null) {
	                m_changeFlags.setParameter(ContainerCriteria.CONTAINER_OWNER_INDEX, true);
	                hashValues[ContainerCriteria.CONTAINER_OWNER_INDEX] = null;
	            }
	        }
	    }
	    // Same check for the reference list.
	    if (!tempFlags[ContainerCriteria.REFERENCES_INDEX]) {
	        if (m_references != null) {
	            hashCode = m_references.hashCode();
	            if (hashValues[ContainerCriteria.REFERENCES_INDEX] == null || hashCode != hashValues[ContainerCriteria.REFERENCES_INDEX]) {
	                m_changeFlags.setParameter(ContainerCriteria.REFERENCES_INDEX, true);
	            }
	            hashValues[ContainerCriteria.REFERENCES_INDEX] = m_references != null ? hashCode : null;
	        } else {
	            if (hashValues[ContainerCriteria.REFERENCES_INDEX] != null) {
	                m_changeFlags.setParameter(ContainerCriteria.REFERENCES_INDEX, true);
	                hashValues[ContainerCriteria.REFERENCES_INDEX] = null;
	            }
	        }
	    }
	    // Same check for the property map at index 7.
	    if (!tempFlags[7]) {
	        if (m_objPropList != null) {
	            hashCode = m_objPropList.hashCode();
	            if (hashValues[7] == null || hashCode != hashValues[7]) {
	                m_changeFlags.setParameter(7L, true);
	            }
	            hashValues[7] = m_objPropList != null ? hashCode : null;
	        } else {
	            if (hashValues[7] != null) {
	                m_changeFlags.setParameter(7L, true);
	                hashValues[7] = null;
	            }
	        }
	    }

	}

}
