package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The form is composed of fields. This includes the form name, type, permissions, entry list fields,
 * sort and index information, archive and audit settings, properties and the default VUI.
 */
public abstract class Form extends ObjectBase
        implements
            Cloneable
{
    /** The assigned groups, built from the permission list on first use. */
    private transient List<PermissionInfo> m_assignedGroup;

    private List<Integer>                 m_adminGrpList;
    private List<EntryListFieldInfo> m_getListFields = null;
    private List<SortInfo>                m_sortInfo;
    private List<IndexInfo>               m_indexInfo;
    private ArchiveInfo              m_archiveInfo;
    private AssociationsToFollow     m_associationToFollowForArchive;
    private AuditInfo                m_auditInfo;
    private int                      m_deleteOption;
    private ObjectPropertyMap        m_objPropList;
    private String                   m_defaultVUI;

    /**
     * Creates a form.
     */
    public Form()
    {
        this.m_changeFlags = new FormCriteria();
        // Sixteen hash slots. This class writes slots 9 to 12, 14 and 15, and each slot number is
        // also the change-flag index that the matching setter raises.
        hashValues = new Integer[16];
    }

    /**
     * Creates a form with the given name.
     * @param name  Name of the form.
     */
    public Form(String name)
    {
        setName(name);
        this.m_changeFlags = new FormCriteria();
        hashValues = new Integer[16];
    }

    /**
     * Each permission is copied into a new PermissionInfo, so later changes to the caller's list
     * or its entries do not reach this form. A null list stays null.
     */
    protected Form(String name, List<PermissionInfo> permissionList, String helpText,
            long last_changed, String changedBy, String owner, String note)
    {
        super(name, null, helpText, last_changed, changedBy, owner, note);
        if (permissionList == null) {
            m_permissionList = null;
        } else {
            m_permissionList = new ArrayList<PermissionInfo>(permissionList.size());
            for (int i = 0; i < permissionList.size(); i++) {
                int groupID = permissionList.get(i).getGroupID();
                m_permissionList.add(new PermissionInfo(groupID, permissionList.get(i).getPermissionValue()));
            }
        }
        hashValues = new Integer[16];
    }

    /**
     * Sets the admin group list.
     * @param adminGrpList  Indicates which groups can administer the form.
     */
    public void setAdminGrpList(List<Integer> adminGrpList)
    {
        // A copy is kept, so the caller's list can change afterwards without affecting the form.
        // Null stays null, and flag 9 is raised either way.
        m_adminGrpList = adminGrpList;
        if (m_adminGrpList != null) {
            m_adminGrpList = new ArrayList<Integer>(adminGrpList.size());
            for (int i = 0; i < adminGrpList.size(); i++) {
                m_adminGrpList.add(new Integer(adminGrpList.get(i).intValue()));
            }
        }
        this.m_changeFlags.setParameter(9L, true);
    }

    /**
     * Sets the group access list, specifies permission for the object.
     * @param permissionList    Specifies permission for the object.
     */
    @Override
    public void setPermissions(List<PermissionInfo> permissionList)
    {
        // Same copy rule as the constructor. Flag 1 is raised even when the list is null.
        if (permissionList == null) {
            m_permissionList = null;
        } else {
            m_permissionList = new ArrayList<PermissionInfo>(permissionList.size());
            for (int i = 0; i < permissionList.size(); i++) {
                int groupID = permissionList.get(i).getGroupID();
                m_permissionList.add(new PermissionInfo(groupID, permissionList.get(i).getPermissionValue()));
            }
        }
        m_assignedGroup = null;
        this.m_changeFlags.setParameter(1L, true);
    }

    /**
     * The groups assigned to this object, as a list of its own copied from the permission list
     * (as Field keeps it), so that callers may sort it; built again after setPermissions.
     */
    public List<PermissionInfo> getAssignedGroup()
    {
        if (m_assignedGroup == null && m_permissionList != null) {
            m_assignedGroup = new ArrayList<PermissionInfo>(m_permissionList.size());
            for (PermissionInfo permission : m_permissionList) {
                m_assignedGroup.add(new PermissionInfo(permission.getGroupID(), permission.getPermissionValue()));
            }
        }
        return m_assignedGroup;
    }

    /**
     * Returns the list of group IDs.
     * @return  List of group IDs.
     */
    public List<Integer> getAdminGrpList()
    {
        return m_adminGrpList;
    }

    /**
     * Returns the list of sorting information for the form.
     * @return  List of form sorting information.
     */
    public List<SortInfo> getSortInfo()
    {
        return m_sortInfo;
    }

    /**
     * Sets the list of sorting information for the form.
     * @param sortInfo  the list of sorting information to set
     */
    public void setSortInfo(List<SortInfo> sortInfo)
    {
        // Stored as given, not copied. Later changes to the caller's list are shared and are
        // caught only by the hash check in calculateChangeFlagsOnSet.
        m_sortInfo = sortInfo;
        this.m_changeFlags.setParameter(11L, true);
    }

    /**
     * Sets the list of index information for the form.
     * @param indexInfo the index information to set
     */
    public void setIndexInfo(List<IndexInfo> indexInfo)
    {
        // Stored as given, like the sort list.
        m_indexInfo = indexInfo;
        this.m_changeFlags.setParameter(12L, true);
    }

    /**
     * Returns the list of index information for the form.
     * @return  List of form index information.
     */
    public List<IndexInfo> getIndexInfo()
    {
        return m_indexInfo;
    }

    /**
     * Sets the archive information for the form.
     * @param archiveInfo   Describes the type of information associated with a form.
     */
    public void setArchiveInfo(ArchiveInfo archiveInfo)
    {
        m_archiveInfo = archiveInfo;
        this.m_changeFlags.setParameter(14L, true);
    }

    /**
     * Returns the archive information for the form.
     * @return  Archive information for the form, or <b>null</b> if the information is not available.
     */
    public ArchiveInfo getArchiveInfo()
    {
        return m_archiveInfo;
    }

    /**
     * Sets the associations that the archive of this form follows to related entries; part of
     * the archive information.
     * @param associationToFollow   The associations to follow, or <b>null</b> for none.
     */
    public void setAssociationToFollowForArchive(AssociationsToFollow associationToFollow)
    {
        m_associationToFollowForArchive = associationToFollow;
        this.m_changeFlags.setParameter(14L, true);
    }

    /**
     * Returns the associations that the archive of this form follows to related entries.
     * @return  The associations to follow, or <b>null</b> if the information is not available.
     */
    public AssociationsToFollow getAssociationToFollowForArchive()
    {
        return m_associationToFollowForArchive;
    }
	
    /**
     * Sets the audit information for the form.
     * @param auditInfo Describes the way information is audited on the form.
     */
    public void setAuditInfo(AuditInfo auditInfo)
    {
        m_auditInfo = auditInfo;
        this.m_changeFlags.setParameter(15L, true);
    }

    /**
     * Returns the audit information for the form.
     * @return  Audit information for the form, or <b>null</b> if the information is not available.
     */
    public AuditInfo getAuditInfo()
    {
        return m_auditInfo;
    }

    /**
     * Sets the list of entry list information for the form.
     * @param entryListFiledInfo    List of entry list information.
     */
    public void setEntryListFieldInfo(List<EntryListFieldInfo> entryListFiledInfo)
    {
        // Stored as given, like the sort list.
        m_getListFields = entryListFiledInfo;
        this.m_changeFlags.setParameter(10L, true);
    }

    /**
     * Returns the list of entry list information for the form.
     * @return  List of form entry list information.
     */
    public List<EntryListFieldInfo> getEntryListFieldInfo()
    {
        return m_getListFields;
    }

    /**
     * Sets the delete option for the form.
     * @param deleteOption  Delete option for the form.
     */
    public void setDeleteOption(int deleteOption)
    {
        // No change flag is raised for this field.
        m_deleteOption = deleteOption;
    }

    /**
     * Returns the delete option for the form.
     * @return  Delete option for the form.
     */
    int getDeleteOption()
    {
        return m_deleteOption;
    }

    /**
     * Returns the type of the replied form.
     * @return  Type of the replied form.
     */
    public int getFormType()
    {
        // These codes match the switch in createInstance: 2 join, 3 view, 4 display-only, 5
        // vendor. Any other subclass gives 0, which createInstance rebuilds as a regular form.
        if (this instanceof RegularForm)
            return 1;
        else if (this instanceof JoinForm)
            return 2;
        else if (this instanceof DisplayOnlyForm)
            return 4;
        else if (this instanceof ViewForm)
            return 3;
        else if (this instanceof VendorForm)
            return 5;
        else
            return 0;
    }

    /**
     * Sets properties of the form.
     * @param properties    Form properties.
     */
    public void setProperties(ObjectPropertyMap properties)
    {
        m_objPropList = properties;
        this.m_changeFlags.setParameter(7L, true);
    }

    /**
     * Returns properties of the form.
     * @return  Form properties.
     */
    public ObjectPropertyMap getProperties()
    {
        return m_objPropList;
    }

    /**
     * Returns the key specific to ARForm class.
     * @return  Object key (form name).
     */
    public String getKey()
    {
        return getName();
    }

    /**
     * Sets the key specific to ARForm class.
     * @param key   Object key (form name).
     */
    public void setKey(String key)
    {
        setName(key);
    }

    /**
     * Sets the name of the default view associated with the form.
     * @param defaultVUI    Name of the default view associated with the form.
     */
    public void setDefaultVUI(String defaultVUI)
    {
        m_defaultVUI = defaultVUI;
        this.m_changeFlags.setParameter(13L, true);
    }

    /**
     * Returns the name of the default view associated with the form.
     * @return  Name of the default view associated with the form.
     */
    public String getDefaultVUI()
    {
        return m_defaultVUI;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ObjectBase#clone()
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        // super.clone copies fields shallowly. Each mutable member below is replaced by a copy, so
        // changing the clone leaves this form unchanged. The default VUI string and the delete
        // option need no copy.
        Form clone = (Form) super.clone();
        int size;
        if (m_getListFields != null) {
            size = m_getListFields.size();
            clone.m_getListFields = new ArrayList<EntryListFieldInfo>(size);
            for (int i = 0; i < size; i++) {
                // Every entry must be non-null, since each one is cloned.
                clone.m_getListFields.add((EntryListFieldInfo) (m_getListFields
                        .get(i)).clone());
            }
        }
        if (m_adminGrpList != null) {
            clone.m_adminGrpList = new ArrayList<Integer>(m_adminGrpList.size());
            for (int i = 0; i < m_adminGrpList.size(); i++) {
                clone.m_adminGrpList.add(new Integer(m_adminGrpList.get(i).intValue()));
            }
        }
        if (m_sortInfo != null) {
            size = m_sortInfo.size();
            clone.m_sortInfo = new ArrayList<SortInfo>(size);
            for (int i = 0; i < size; i++) {
                clone.m_sortInfo.add((SortInfo) m_sortInfo.get(i).clone());
            }
        }
        if (m_indexInfo != null) {
            size = m_indexInfo.size();
            clone.m_indexInfo = new ArrayList<IndexInfo>(size);
            for (int i = 0; i < size; i++) {
                clone.m_indexInfo.add((IndexInfo) m_indexInfo.get(i).clone());
            }
        }
        if (m_archiveInfo != null)
            clone.m_archiveInfo = ((ArchiveInfo) m_archiveInfo.clone());
        if (m_associationToFollowForArchive != null)
            clone.m_associationToFollowForArchive = ((AssociationsToFollow) m_associationToFollowForArchive.clone());
        if (m_auditInfo != null)
            clone.m_auditInfo = ((AuditInfo) m_auditInfo.clone());
        if (m_objPropList != null) {
            clone.m_objPropList = new ObjectPropertyMap();
            // Keys are reused and each value is cloned, so no property value may be null.
            for (Integer propId : m_objPropList.keySet()) {
                clone.m_objPropList.put(propId, (Value) m_objPropList.get(propId).clone());
            }
        }
        return clone;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.api.ObjectBase#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // The instanceof test also returns false for null. Only base and Form fields are compared;
        // state added by subclasses is not.
        if (!(obj instanceof Form)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        Form rhs = (Form) obj;
        return new EqualsBuilder().appendSuper(super.equals(obj))
                .append(m_getListFields, rhs.m_getListFields).append(m_adminGrpList, rhs.m_adminGrpList)
                .append(m_sortInfo, rhs.m_sortInfo).append(m_indexInfo, rhs.m_indexInfo)
                .append(m_archiveInfo, rhs.m_archiveInfo).append(m_auditInfo, rhs.m_auditInfo)
                .append(m_deleteOption, rhs.m_deleteOption).append(m_objPropList, rhs.m_objPropList)
                .append(m_defaultVUI, rhs.m_defaultVUI).isEquals();
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal forms get equal hash codes.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_getListFields)
                .append(m_adminGrpList).append(m_sortInfo).append(m_indexInfo)
                .append(m_archiveInfo).append(m_auditInfo)
                .append(m_deleteOption).append(m_objPropList).append(m_defaultVUI).toHashCode();
    }

    /**
     * Reads a server reply by position: 3 is the name, 6 to 12 are lists and settings, and 13 to
     * 19 are strings, update time and properties. Each Form setter used here raises its change
     * flag, so a freshly filled form reports those fields as changed.
     */
    private void fillFromArray(Object[] nameList, ARServerUser context)
    {
        if (nameList == null)
            return;
        setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(nameList, 3)));
        setPermissions(ARTypeMgr.getInstance().ObjectListFromVariant(PermissionInfo.class,
                ARTypeMgr.GetAt(nameList, 6), context));
        setAdminGrpList(ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class,
                ARTypeMgr.GetAt(nameList, 7), context));
        setEntryListFieldInfo(ARTypeMgr.getInstance().ObjectListFromVariant(EntryListFieldInfo.class,
                ARTypeMgr.GetAt(nameList, 8), context));
        setSortInfo(ARTypeMgr.getInstance().ObjectListFromVariant(com.zaldetra.arsys.api.SortInfo.class,
                ARTypeMgr.GetAt(nameList, 9), context));
        setIndexInfo(ARTypeMgr.getInstance().ObjectListFromVariant(com.zaldetra.arsys.api.IndexInfo.class,
                ARTypeMgr.GetAt(nameList, 10), context));
        setArchiveInfo(ARTypeMgr.getInstance().ObjectFromVariant(ArchiveInfo.class,
                ARTypeMgr.GetAt(nameList, 11), context));
        setAuditInfo(ARTypeMgr.getInstance().ObjectFromVariant(AuditInfo.class,
                ARTypeMgr.GetAt(nameList, 12), context));
        setDefaultVUI(ConversionUtil.getStringValue(ARTypeMgr.GetAt(nameList, 13)));
        setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(nameList, 14)));
        setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(nameList, 15)));
        setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(nameList, 16)));
        setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(nameList, 17)));
        setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(nameList, 18)));
        setProperties(ARTypeMgr.getInstance().ObjectFromVariant(ObjectPropertyMap.class,
                ARTypeMgr.GetAt(nameList, 19), context));
    }

    void fromVariant(Object[] nameList, ARServerUser context)
    {
        if (nameList == null)
            return;
        // Only a null context or an ARGetSchema reply fills the form. Any other current operation
        // leaves it untouched.
        if ((context == null) || (context.getCurrentOp().equals("ARGetSchema")))
            fillFromArray(nameList, context);
        else
            return;
    }

    private Object toCreateVariant(ARServerUser context)
    {
        // Create layout: 0 is the operation name, 1 the context, 2 the name, 3 the pair {form
        // type, null}. Entry list, sort and index slots are sent as null on create.
        Object[] nameList = new Object[17];
        nameList[0] = "ARCreateSchema";
        nameList[1] = context;
        nameList[2] = getName();
        nameList[3] = new Object[]{
                new Integer(getFormType()), null
        };
        nameList[5] = ARTypeMgr.getInstance().ObjectToVariant(getPermissions(), context);
        nameList[6] = ARTypeMgr.getInstance().ObjectToVariant(getAdminGrpList(), context);
        nameList[7] = null;
        nameList[8] = null;
        nameList[9] = null;
        nameList[10] = ARTypeMgr.getInstance().ObjectToVariant(getArchiveInfo(), context);
        nameList[11] = ARTypeMgr.getInstance().ObjectToVariant(getAuditInfo(), context);
        nameList[12] = getDefaultVUI();
        nameList[13] = getHelpText();
        nameList[14] = getOwner();
        // getDiary() must not return null here. Only the appended diary text is sent.
        nameList[15] = getDiary().getAppendedText();
        nameList[16] = ARTypeMgr.getInstance().ObjectToVariant(
                getProperties(), context);
        return nameList;
    }

    private Object toSetVariant(ARServerUser context)
    {
        // In the set layout slot 3 carries the new name, so every later slot sits one position
        // after its create counterpart. Entry list, sort and index info are sent here.
        Object[] nameList = new Object[19];
        nameList[0] = "ARSetSchema";
        nameList[1] = context;
        nameList[2] = getName();
        nameList[3] = getNewName();
        nameList[4] = new Object[]{
                new Integer(getFormType()), null
        };
        nameList[6] = ARTypeMgr.getInstance().ObjectToVariant(getPermissions(), context);
        nameList[7] = ARTypeMgr.getInstance().ObjectToVariant(getAdminGrpList(), context);
        nameList[8] = ARTypeMgr.getInstance().ObjectToVariant(getEntryListFieldInfo(),
                context);
        nameList[9] = ARTypeMgr.getInstance().ObjectToVariant(getSortInfo(), context);
        nameList[10] = ARTypeMgr.getInstance().ObjectToVariant(getIndexInfo(), context);
        nameList[11] = ARTypeMgr.getInstance().ObjectToVariant(getArchiveInfo(), context);
        nameList[12] = ARTypeMgr.getInstance().ObjectToVariant(getAuditInfo(), context);
        nameList[13] = getDefaultVUI();
        nameList[14] = getHelpText();
        nameList[15] = getOwner();
        nameList[16] = getDiary().getAppendedText();
        nameList[17] = ARTypeMgr.getInstance().ObjectToVariant(
                getProperties(), context);
        nameList[18] = new Integer(0);
        return nameList;
    }

    Object toVariant(ARServerUser context)
    {
        // Only a non-null context whose current operation is ARCreateSchema gets the create
        // layout. Everything else, including a null context, gets the set layout.
        if ((context != null) && (context.getCurrentOp().equals("ARCreateSchema"))) {
            return toCreateVariant(context);
        }
        return toSetVariant(context);
    }

    static Form createInstance(Object[] nameList, ARServerUser context)
    {
        if (nameList == null)
            return null;
        Form inst = null;
        // Path {4, 0} is element 0 of the array at position 4. Values 2 to 5 follow getFormType;
        // any other value, including 0 and 1, gives a regular form.
        switch (ConversionUtil.getIntValue(ARTypeMgr.GetAt(nameList, new int[]{4, 0}))) {
        case 2:
            inst = (Form) ARTypeMgr.getInstance().NewObject(JoinForm.class, context);
            break;
        case 3:
            inst = (Form) ARTypeMgr.getInstance().NewObject(ViewForm.class, context);
            break;
        case 4:
            inst = (Form) ARTypeMgr.getInstance().NewObject(DisplayOnlyForm.class, context);
            break;
        case 5:
            inst = (Form) ARTypeMgr.getInstance().NewObject(VendorForm.class, context);
            break;
        default:
            inst = (Form) ARTypeMgr.getInstance().NewObject(RegularForm.class, context);
        }

        // The instance comes back unfilled when the context's current operation is not
        // ARGetSchema.
        inst.fromVariant(nameList, context);
        return inst;
    }

    @Override
    public String toString(){
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        .appendSuper(super.toString())
        .append("Get List Fields", m_getListFields)
        .append("Admin Grp List", m_adminGrpList)
        .append("Sort Info", m_sortInfo)
        .append("Index Info", m_indexInfo)
        .append("Archive Info", m_archiveInfo)
        .append("Audit Info", m_auditInfo)
        .append("Delete Option", m_deleteOption)
        .append("Obj Prop List", m_objPropList)
        .append("Default VUI", m_defaultVUI)
        .toString();
    }

    /**
     * Snapshots each tracked member's hash code, so a later calculateChangeFlagsOnSet can tell
     * whether a returned list was changed in place. Null members store null.
     */
    @Override
    void calculateHashCodeOnGet() 
    {
        
        // Allocated when missing, so the slot writes below never hit null.
        if(hashValues == null)
        {
            hashValues = new Integer[16];
        }
        
        super.calculateHashCodeOnGet();
        
        //admin group list
        hashValues[9] = m_adminGrpList != null? m_adminGrpList.hashCode() : null;
        
        //get list fields
        hashValues[10] = m_getListFields != null? m_getListFields.hashCode() : null;
        
        //sort info
        hashValues[11] = m_sortInfo != null? m_sortInfo.hashCode() : null;
        
        //index info
        hashValues[12] = m_indexInfo != null? m_indexInfo.hashCode() : null;
       
        //archive info
        hashValues[14] = m_archiveInfo != null? m_archiveInfo.hashCode() : null;
        
        //audit info
        hashValues[15] = m_auditInfo != null? m_auditInfo.hashCode() : null;
        
    }

    @Override
    void calculateChangeFlagsOnSet() 
    {
        if(hashValues == null)
        {
            hashValues = new Integer[16];
        }
        
        super.calculateChangeFlagsOnSet();
        
        // A flag already raised by a setter skips the hash check for that field. Slot 13, the
        // default VUI, has no hash check, so only setDefaultVUI raises its flag.
        boolean[] params = m_changeFlags.getParameters();
        
        //admin group list
        if(!params[9])
        {
            // Otherwise a changed hash raises the flag. For example, the admin list [3] hashes to
            // 31 + 3 = 34; after adding 5 it hashes to 31 * 34 + 5 = 1059, so flag 9 is set. A
            // null snapshot also counts as changed, while equal hashes count as unchanged.
            if(m_adminGrpList != null)
            {
                int hc = m_adminGrpList.hashCode();
                if(hashValues[9] == null ||
                        !(hc == hashValues[9])) 
                    m_changeFlags.setParameter(9L, true);
                
                // The new hash becomes the baseline for the next comparison.
                hashValues[9] = m_adminGrpList != null ? hc : null;
            }
            else if(hashValues[9] != null)
            {
                // A member set to null after a non-null snapshot also counts as changed.
                m_changeFlags.setParameter(9L, true);
                hashValues[9] = null;
            }
        }
        //get list fields
        if(!params[10])
        {
            if(m_getListFields != null)
            {
                int hc = m_getListFields.hashCode();
                if(hashValues[10] == null ||
                        !(hc == hashValues[10])) 
                    m_changeFlags.setParameter(10L, true);
                
                hashValues[10] = m_getListFields != null ? hc : null;
            }
            else if(hashValues[10] != null)
            {
                m_changeFlags.setParameter(10L, true);
                hashValues[10] = null;
            }
        }
        //sort info
        if(!params[11])
        {
            if(m_sortInfo != null)
            {
                int hc = m_sortInfo.hashCode();
                if(hashValues[11] == null ||
                        !(hc == hashValues[11])) 
                    m_changeFlags.setParameter(11L, true);
                
                hashValues[11] = m_sortInfo != null ? hc : null;
            }
            else if(hashValues[11] != null)
            {
                m_changeFlags.setParameter(11L, true);
                hashValues[11] = null;
            }
        }
        //index info
        if(!params[12])
        {
            if(m_indexInfo != null)
            {
                int hc = m_indexInfo.hashCode();
                if(hashValues[12] == null ||
                        !(hc == hashValues[12])) 
                    m_changeFlags.setParameter(12L, true);
                
                hashValues[12] = m_indexInfo != null ? hc : null;
            }
            else if(hashValues[12] != null)
            {
                m_changeFlags.setParameter(12L, true);
                hashValues[12] = null;
            }
        }
       
        //archive info
        if(!params[14])
        {
            if(m_archiveInfo != null)
            {
                int hc = m_archiveInfo.hashCode();
                if(hashValues[14] == null ||
                        !(hc == hashValues[14])) 
                    m_changeFlags.setParameter(14L, true);
                
                hashValues[14] = m_archiveInfo != null ? hc : null;
            }
            else if(hashValues[14] != null)
            {
                m_changeFlags.setParameter(14L, true);
                hashValues[14] = null;
            }
        }
       
        //audit info
        if(!params[15])
        {
            if(m_auditInfo != null)
            {
                int hc = m_auditInfo.hashCode();
                if(hashValues[15] == null ||
                        !(hc == hashValues[15])) 
                    m_changeFlags.setParameter(15L, true);
                
                hashValues[15] = m_auditInfo != null ? hc : null;
            }
            else if(hashValues[15] != null)
            {
                m_changeFlags.setParameter(15L, true);
                hashValues[15] = null;
            }
        }
       
        
    }

    
}
