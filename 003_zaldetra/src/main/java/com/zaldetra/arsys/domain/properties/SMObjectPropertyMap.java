package com.zaldetra.arsys.domain.properties;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * This class handles default and specialized methods for SM exported objects.
 */
public class SMObjectPropertyMap extends ObjectPropertyMap implements Serializable, Cloneable {
    /**
     * Pinned so serialized maps stay readable when this class changes.
     */
    private static final long serialVersionUID = -8978393999985342403L;
    
    /**
     * The keys removeNonOverlayProperties keeps. The set is unmodifiable and shared by all
     * instances.
     */
    private static final Set<ObjectPropertyName> OVERLAY_PROPS;
    static {
        // EnumSet makes the retainAll membership checks cheap.
        EnumSet<ObjectPropertyName> overlayKeys = EnumSet.of(ObjectPropertyName.SMOPROP_OVERLAY_GROUP,
                ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY);
        OVERLAY_PROPS = Collections.unmodifiableSet(overlayKeys);
    }

    /**
     * Default constructor
     */
    public SMObjectPropertyMap() {
        super();
    }

    /**
     * Copy constructor
     * @param props Property map to copy
     */
    public SMObjectPropertyMap(SMObjectPropertyMap props) {
        super(props);
    }
    
    /**
     * Gets the lock type of the object
     * @return Lock type of the object
     */
    public int getLockType() {
        // The value must hold an Integer, or the cast throws ClassCastException. An absent
        // property gives 0.
        Value val = getProperty(ObjectPropertyName.SMOPROP_LOCK_TYPE);
        if (val != null)
            return (((Integer) val.getValue()).intValue());
        
        return 0;
    }
    
    /**
     * Gets the lock key of the object
     * @return Lock Key of the object
     */
    public String getLockKey() {
        // An absent property gives "" rather than null, as do the other String getters here.
        Value val = getProperty(ObjectPropertyName.SMOPROP_LOCK_KEY);
        if (val != null)
            return (((String)val.getValue()));
        
        return "";
    }

    /**
     * Sets the Application Owner of the object
     * @param ownerName Name of the new owner
     */
    @SuppressWarnings("unused")
    public void setAppOwner(String ownerName) {
        put(ObjectPropertyName.SMOPROP_APP_OWNER, new ValueImpl(ownerName));
    }

    /**
     * Gets the Application Owner of the object.
     * @return Application Owner of the object
     */
    @SuppressWarnings("unused")
    public String getAppOwner() {
        Value val = getProperty(ObjectPropertyName.SMOPROP_APP_OWNER);
        if (val != null)
            return (((String)val.getValue()));

        return "";
    }

    /**
     * Remove Application Owner
     */
    @SuppressWarnings("unused")
    public void removeAppOwner() {
        remove(ObjectPropertyName.SMOPROP_APP_OWNER);
    }

    /**
     * Gets the application's license version.
     * @return version of the application's license
     */
    public int getLicenseVersion() {
        // The value is parsed from its string form. A non-numeric string throws
        // NumberFormatException. An absent property gives 0.
        Value val = getProperty(ObjectPropertyName.SMOPROP_APP_LIC_VERSION);
        if (val != null) {
            return Integer.parseInt(val.getStringValue());
        }
        return 0;
    }
    
    /**
     * Gets the application's license descriptor.
     * @return license descriptor of the application
     */
    public String getLicenseDescriptor() {
        Value val = getProperty(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
        if (val != null)
            return ((String) val.getValue());
        return "";
    }
    
    /**
     * Gets the application platform license descriptor.
     * @return Application Platform license descriptor
     */
    public String getAppPlatformLicenseDescriptor() {
        Value val = getProperty(ObjectPropertyName.SMOPROP_APP_PLATFORM_LIC_DESCRIPTOR);
        if (val != null)
            return (((String) val.getValue()));
        return "";
    }

    /**
     * Gets the author type of the application
     * @return author type of the application
     */
    public int getAppAuthorType() {
        Value val = getProperty(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
        if (val != null)
            return val.getIntValue();

        return 0;
    }


    /**
     * Whether the application requires an end user license.
     * @return whether the application requires an end user license
     */
    public boolean isLicensable() {
        Value val = getProperty(ObjectPropertyName.SMOPROP_APP_LIC_USER_LICENSABLE);
        // Only an INTEGER value counts, and only exactly 1 means licensable. Other types or values
        // give false.
        if ((val != null) && (val.getDataType() == DataType.INTEGER)) {
            return (val.getIntValue() == 1);
        }
        return false;
    }
    
    /**
     * Gets whether the application enforces end user licensing.
     * 
     * <p>By default this is true, if the property does not exist.
     * 
     * @return whether the application enforces end user licensing
     */
    public boolean isEndUserLicensingEnforced() {
        // Only a CHAR value is read, as a number in text form. Any non-zero number means enforced.
        // An absent property or another data type gives true. A non-numeric string throws
        // NumberFormatException.
        Value val = getProperty(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES);
        if ((val != null) && (val.getDataType() == DataType.CHAR)) {
            return Integer.parseInt(val.getStringValue()) != 0 ? true : false;
        }
        return true;
    }

    /**
     * returns the Default Order for a new entry point
     * @return order for new entry point
     */
    @SuppressWarnings("unused")
    public int getEntryPointNewOrder() {
        // The value must hold an Integer, or the cast throws. An absent property gives 0.
        Value val = getProperty(ObjectPropertyName.SMOPROP_ENTRYPOINT_DEFAULT_NEW_ORDER);
        if (val != null)
            return (((Integer) val.getValue()).intValue());
        
        return 0;
    }
    
    /**
     * returns the Default Order for Search on an entry point
     * @return order for entry point search
     */
    @SuppressWarnings("unused")
    public int getEntryPointSearchOrder() {
        Value val = getProperty(ObjectPropertyName.SMOPROP_ENTRYPOINT_DEFAULT_SEARCH_ORDER);
        if (val != null)
            return (((Integer) val.getValue()).intValue());
        
        return 0;
    }
    
    /**
     * returns the overlay group.
     * @return the group
     */
    @SuppressWarnings("unused")
    public int getOverlayGroupId() {
        int overlayId = 0;
        // The group is stored as text by setOverlayGroupId, so it is parsed back here. A
        // non-numeric string throws NumberFormatException.
        Value val = getProperty(ObjectPropertyName.SMOPROP_OVERLAY_GROUP);
        if (val == null)
            return overlayId;
        
        overlayId = Integer.parseInt(val.getStringValue());
        return overlayId;
    }
    
    /**
     * Sets the overlay group.
     * @param groupId Id of the new group
     */
    @SuppressWarnings("unused")
    public void setOverlayGroupId(int groupId) {
        // Stored as a string, for example 42 becomes "42". This must stay in step with the parse
        // in getOverlayGroupId.
        put(ObjectPropertyName.SMOPROP_OVERLAY_GROUP, new ValueImpl(Integer.toString(groupId)));
    }
    
    /**
     * returns the overlay-property.
     * @return overlay property
     */
    public int getOverlayProperty() {
        int overlayProperty = 0;
        // Unlike the overlay group, this is stored as an int and read with getIntValue.
        Value val = getProperty(ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY);
        if (val == null)
            return overlayProperty;
        
        overlayProperty = val.getIntValue();
        return overlayProperty;
    }
    
    /**
     * Sets the overlay-property.
     * @param overlayProperty Value set to the overlay property.
     */
    @SuppressWarnings("unused")
    public void setOverlayProperty(int overlayProperty) {
        put(ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY, new ValueImpl(overlayProperty));
    }
    
    /**
     * Checks if the overlayproperty corresponds to an object property or a set of object properties.
     * @param overlayProperties the overlayProperty-combination
     * @param prop the property flags to check
     * @return true if the input flag "prop" is contained in 'overlayProperties'-flag
     */
    public static boolean isOverlayPropertySet(int overlayProperties, int prop) {
        // True only if every bit of prop is also set in overlayProperties. For example, (6, 2)
        // gives true and (6, 3) gives false. A prop of 0 always gives true.
        return ((overlayProperties & prop) == prop);
    }
    
    /**
     * Gets the filter getDataAsUser from this object
     * @return If data will be retrieved as specified user
     */
    public int getFilterGetDataAsUser() {
        Value val = getProperty(ObjectPropertyName.SMOPROP_FILTER_GET_DATA_AS_USER);
        if (val != null)
            return val.getEnumValue();
        
        return 0;
    }
    
    /**
     * Sets the group used in escalations to get data as
     * @param group Group to use in escalation
     */
    @SuppressWarnings("unused")
    public void setEscalGetDataAsGroupMember(String group) {
        put(ObjectPropertyName.SMOPROP_ESCAL_GET_DATA_AS_GROUP_MEMBER, new ValueImpl(group));
    }
    
    /**
     * Gets the group used in escalations to get data as
     * @return Gets the group to use in escalation
     */
    public String getEscalGetDataAsGroupMember() {
        Value val = getProperty(ObjectPropertyName.SMOPROP_ESCAL_GET_DATA_AS_GROUP_MEMBER);
        if (val != null)
            return (((String) val.getValue()));
        
        return "";
    }
    
    
    /**
     * Clones this SMObjectPropertyMap instance
     * @return SMObjectPropertyMap cloned object from this instance 
     */
    @Override
    public SMObjectPropertyMap clone() {
        // Copies through the copy constructor rather than super.clone().
        return new SMObjectPropertyMap(this);
    }
    
    /**
     * Remove all non-overlay properties from the map, retaining just the overlay group and overlay property.
     */
    @Override
    public void removeNonOverlayProperties() {
        // Relies on keySet() being a live view of the map, so retainAll drops every other entry.
        // Only the overlay group and overlay property survive.
        keySet().retainAll(OVERLAY_PROPS);
    }    
    
    /**
     * return the list sub-type
     */
    public Integer getListSubType() {
        // The value must hold an Integer, or the cast throws. An absent property gives 0,
        // autoboxed.
        Value val = getProperty(ObjectPropertyName.SMOPROP_PROCESS_LIST_VARIABLE_SUBTYPE);
        if (val != null)
            return (Integer) val.getValue();

        return 0;
    }
    
    /**
     * Set the list sub-type
     * @param subType List sub-type to set
     */
    @SuppressWarnings("unused")
    public void setListSubType(int subType) {
        put(ObjectPropertyName.SMOPROP_PROCESS_LIST_VARIABLE_SUBTYPE, new ValueImpl(subType));
    }
    
}
