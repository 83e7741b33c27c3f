package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Container for entry point attributes returned by a get-multiple-entry-points call.
 * Callers should <b>NOT</b> instantiate or extend this class.
 */
public class EntryPointInfo implements Cloneable, Serializable {
    
    /**
     * Fixed serial version; changing it stops previously serialized instances from deserializing.
     */
    private static final long                                           serialVersionUID = -7268776330432892107L;

    private String          m_name = null;
    /**
     * Stays 0 until setType is called; only the String, List and map fields default to null.
     */
    private int             m_type = 0;
    private String          m_entryPointDisplayLabel = null;
    private String          m_ownerAppName = null;
    private String          m_ownerAppDisplayLabel = null;
    private List<PermissionInfo>   m_permissionList = null;  // elements are of type PermissionInfo
    private List<ContainerOwner>   m_ownerObjList = null;    // elements are of type ContainerOwner
    private String          m_description = null;
    private List<Reference> m_references = null;      // elements are of type Reference
    private String          m_helpText = null;
    private Timestamp       m_lastUpdateTime = null;
    private ObjectPropertyMap m_props = null;

    /**
     * Hidden constructor; instances are created and populated by
     * {@link #buildGMEPResponse(Object[], ARServerUser)}
     */
    protected EntryPointInfo () {
       // hidden, empty constructor
    }
    
    /**
     * Returns the entry point name for this object
     */
    public String getName () {
        return m_name;
    }

    /**
     * Sets the entry point name for this object
     */
    public void setName (String name) {
        m_name = name;
    }

    /**
     * Returns the entry point type for this object
     */
    public int getType () {
        return m_type;
    }

    /**
     * Sets the entry point type for this object
     */
    public void setType (int type) {
        m_type = type;
    }

    /**
     * Returns the entry point display label for this object
     */
    public String getEntryPointDisplayLabel () {
        return m_entryPointDisplayLabel;
    }

    /**
     * Sets the entry point display label for this object
     */
    public void setEntryPointDisplayLabel (String entryPointDisplayLabel) {
        m_entryPointDisplayLabel = entryPointDisplayLabel;
    }

    /**
     * Returns the owner app name for this object
     */
    public String getOwnerAppName () {
        return m_ownerAppName;
    }

    /**
     * Sets the owner app name for this object
     */
    public void setOwnerAppName (String ownerAppName) {
        m_ownerAppName = ownerAppName;
    }

    /**
     * Returns the owner app display label for this object
     */
    public String getOwnerAppDisplayLabel () {
        return m_ownerAppDisplayLabel;
    }

    /**
     * Sets the owner app display label for this object
     */
    public void setOwnerAppDisplayLabel (String ownerAppDisplayLabel) {
        m_ownerAppDisplayLabel = ownerAppDisplayLabel;
    }

    /**
     * @return  List of PermissionInfo objects
     */
    public List<PermissionInfo> getPermissions () {
        // Returns the stored list itself, so changes made through it alter this object and its
        // equals/hashCode result.
        return m_permissionList;
    }

    /**
     * @param  permissionList   List of PermissionInfo objects
     */
    public void setPermissions (List<PermissionInfo> permissionList) {
        // Stores the caller's list as given. Later changes to that list show through this object.
        m_permissionList = permissionList;
    }

    /**
     * Returns the list of container owner objects
     * @return  List of ContainerOwner objects
     */
    public List<ContainerOwner> getOwnerObjList () {
        return m_ownerObjList;
    }

    /**
     * Sets the list of ContainerOwner objects
     * @param ownerObjList      List of ContainerOwner objects
     */
    public void setOwnerObjList (List<ContainerOwner> ownerObjList) {
        m_ownerObjList = ownerObjList;
    }

    /**
     * Returns the description for this object
     */
    public String getDescription () {
        return m_description;
    }

    /**
     * Sets the description for this object
     */
    public void setDescription (String description) {
        m_description = description;
    }

    /**
     * @return  List of references
     */
    public List<Reference> getReferences () {
        return m_references;
    }

    /**
     * @param  references   List of references
     */
    public void setReferences (List<Reference> references) {
        m_references = references;
    }

    /**
     * Returns the help text for this object
     */
    public String getHelpText () {
        return m_helpText;
    }

    /**
     * Sets the help text for this object
     */
    public void setHelpText (String helpText) {
        m_helpText = helpText;
    }

    /**
     * Returns the last update time for this object
     */
    public Timestamp getTimestamp () {
        return m_lastUpdateTime;
    }

    /**
     * Sets the last update time for this object
     */
    public void setTimestamp (Timestamp timestamp) {
        m_lastUpdateTime = timestamp;
    }

    /**
     * Returns the properties map for this object
     */
    public ObjectPropertyMap getProps () {
        return m_props;
    }

    /**
     * Sets the properties map for this object
     */
    public void setProps (ObjectPropertyMap props) {
        m_props = props;
    }

    /**
     * Builds the entry point list from the parallel arrays (indices 9 to 20)
     * of a get-multiple-entry-points response.
     */
    static List<EntryPointInfo> buildGMEPResponse (Object[] getMultipleEntryPointsResponse, ARServerUser context) {
        // Always returns a list, never null; with no entries it is empty.
        List <EntryPointInfo>           retValue = new ArrayList<EntryPointInfo>();


        // A null name array at index 9 means zero entries, so nothing else in the response is
        // read.
        int             numOfEntries = (null == getMultipleEntryPointsResponse[9]) ? 0 : ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[9]);
        // Element i of every array from index 9 to 20 describes entry i. For example, with 3
        // entries, [9][2] and [20][2] both belong to the third entry. These checks run only with
        // assertions enabled. Without them, a shorter array fails inside the loop with an index or
        // cast exception instead.
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[10])));
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[11])));
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[12])));
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[13])));
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[14])));
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[15])));
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[16])));
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[17])));
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[18])));
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[19])));
        assert ( numOfEntries == (ARTypeMgr.GetArrayLength(getMultipleEntryPointsResponse[20])));

        for (int i=0; i < numOfEntries; i++) {
            EntryPointInfo                      currentEntryPointInfo = new EntryPointInfo();
            // Each slot is cast to Object[], so a slot of any other type throws ClassCastException
            // here.
            currentEntryPointInfo.setName(ConversionUtil.getStringValue(((Object[])(getMultipleEntryPointsResponse[9]))[i]));
            currentEntryPointInfo.setType(ConversionUtil.getIntValue(((Object[])(getMultipleEntryPointsResponse[10]))[i]));
            currentEntryPointInfo.setEntryPointDisplayLabel(ConversionUtil.getStringValue(((Object[])(getMultipleEntryPointsResponse[11]))[i]));
            currentEntryPointInfo.setOwnerAppName(ConversionUtil.getStringValue(((Object[])(getMultipleEntryPointsResponse[12]))[i]));
            currentEntryPointInfo.setOwnerAppDisplayLabel(ConversionUtil.getStringValue(((Object[])(getMultipleEntryPointsResponse[13]))[i]));
            // Indices 14, 15 and 17 hold list-valued fields that are converted through the type
            // manager with the caller's context. Indices 9–13, 16 and 18 are plain strings or
            // ints.
            currentEntryPointInfo.setPermissions(ARTypeMgr.getInstance().ObjectListFromVariant(PermissionInfo.class, ((Object[])(getMultipleEntryPointsResponse[14]))[i], context));
            currentEntryPointInfo.setOwnerObjList(ARTypeMgr.getInstance().ObjectListFromVariant(ContainerOwner.class, ((Object[])(getMultipleEntryPointsResponse[15]))[i], context));
            currentEntryPointInfo.setDescription(ConversionUtil.getStringValue(((Object[])(getMultipleEntryPointsResponse[16]))[i]));
            currentEntryPointInfo.setReferences(ARTypeMgr.getInstance().ObjectListFromVariant(Reference.class, ((Object[])(getMultipleEntryPointsResponse[17]))[i], context));
            currentEntryPointInfo.setHelpText(ConversionUtil.getStringValue(((Object[])(getMultipleEntryPointsResponse[18]))[i]));
            // Index 19 is read as an int and wrapped in a new Timestamp, so no two entries share
            // one Timestamp object.
            currentEntryPointInfo.setTimestamp(new Timestamp(ConversionUtil.getIntValue(((Object[])(getMultipleEntryPointsResponse[19]))[i])));
            // Index 20 holds a single property map per entry, not a list.
            currentEntryPointInfo.setProps(ARTypeMgr.getInstance().ObjectFromVariant(ObjectPropertyMap.class, ((Object[])(getMultipleEntryPointsResponse[20]))[i], context));

            retValue.add(currentEntryPointInfo);
        }

        return retValue;
    }

    @Override
    public String toString () {
        // Every field is printed, including the full lists and the property map, so the output
        // grows with their size.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Name", m_name)
            .append("Type", m_type)
            .append("Entry Point Display Label", m_entryPointDisplayLabel)
            .append("Owner App Name", m_ownerAppName)
            .append("Owner App Display Label", m_ownerAppDisplayLabel)
            .append("Permission List", m_permissionList)
            .append("Owner Obj List", m_ownerObjList)
            .append("Description", m_description)
            .append("References", m_references)
            .append("Help Text", m_helpText)
            .append("Last Update Time", m_lastUpdateTime)
            .append("Props", m_props)
            .toString();
    }

    @Override
    public int hashCode () {
            // Uses exactly the fields that equals compares, so equal instances hash alike. Because
            // every field is mutable, changing one after the object is stored in a hash-based
            // collection makes it unfindable there.
            return new HashCodeBuilder(17, 37).
                append(m_name).
                append(m_type).
                append(m_entryPointDisplayLabel).
                append(m_ownerAppName).
                append(m_ownerAppDisplayLabel).
                append(m_permissionList).
                append(m_ownerObjList).
                append(m_description).
                append(m_references).
                append(m_helpText).
                append(m_lastUpdateTime).
                append(m_props).
                toHashCode();
    }

    @Override
    public boolean equals (Object object) {
        // The instanceof test also returns false for null. Subclass instances can compare equal to
        // plain ones.
        if (!(object instanceof EntryPointInfo)) {
            return false;
        }
        if (this == object) {
            return true;
        }

        EntryPointInfo              rhs = (EntryPointInfo)object;
        // The lists are compared with their own equals, so order and element equality both matter.
        return new EqualsBuilder().
                append(m_name, rhs.m_name).
                append(m_type, rhs.m_type).
                append(m_entryPointDisplayLabel, rhs.m_entryPointDisplayLabel).
                append(m_ownerAppName, rhs.m_ownerAppName).
                append(m_ownerAppDisplayLabel, rhs.m_ownerAppDisplayLabel).
                append(m_permissionList, rhs.m_permissionList).
                append(m_ownerObjList, rhs.m_ownerObjList).
                append(m_description, rhs.m_description).
                append(m_references, rhs.m_references).
                append(m_helpText, rhs.m_helpText).
                append(m_lastUpdateTime, rhs.m_lastUpdateTime).
                append(m_props, rhs.m_props).
                isEquals();
    }

}
