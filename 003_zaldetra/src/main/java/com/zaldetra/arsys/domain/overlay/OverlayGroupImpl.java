package com.zaldetra.arsys.domain.overlay;

import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Overlay group backed by an entry. Ancestor IDs are kept both as the semicolon-joined string
 * field and as a parsed int[] cache. Child IDs live only in this object and are not among the data
 * fields.
 */
public class OverlayGroupImpl extends EntryBackedObjectImpl implements OverlayGroup
{

    private static final long serialVersionUID = 7882756584078809859L;



    private int[] ancestorOverlayGroups;
    private Set<Integer> childOverlayGroups;
    private boolean childOverlayGroupsSet;

    /**
     * Provides the entry-backed object properties for this class.
     */
    public static class EBOInfo implements EBOPropertiesProvider
    {

        @Override
        public EBOProperties getEBOProperties()
        {
            // The name field is the display name and OVERLAY_GROUP_ID is the integer ID field.
            // Only fields listed in dataFields take part.
            EBOProperties prop = new EBOProperties(OverlayGroupImpl.class,
                    Fields.OVERLAY_GROUP_NAME, null,
                    Arrays.asList(Fields.dataFields));
            prop.setIdField(Fields.OVERLAY_GROUP_ID, DataType.INTEGER);
            return prop;
        }
    }


    public interface Fields
    {
        public static final int REQUEST_ID              = 1;
        public static final int DESCRIPTION             = 8;
        public static final int ASSIGNEE_GROUP          = 112;
        public static final int OVERLAY_GROUP_NAME      = ReservedFieldId.OVERLAY_GROUP_NAME.id();
        public static final int OVERLAY_GROUP_ID        = ReservedFieldId.OVERLAY_GROUP_ID.id();
        public static final int PARENT_ID               = ReservedFieldId.OVERLAY_GROUP_PARENT_ID.id();

        public static final int ANCESTORS_IDS           = ReservedFieldId.OVERLAY_GROUP_DISPLAY_ANCESTORS.id();

        public static final int OVERLAY_GROUP_SCRIPT_FUNC     = ReservedFieldId.OVERLAY_GROUP_SCRIPT_FUNC.id();

        public static final int ORGANIZATION_ID = ReservedFieldId.OVERLAY_GROUP_ORGANIZATION_ID.id();
        
        /**
         * Field IDs mapped to entry data. The child overlay group set is not listed here, so it is
         * not carried in the entry's field values.
         */
        public static final Integer[] dataFields = new Integer[]{ REQUEST_ID, DESCRIPTION, ASSIGNEE_GROUP,
                                                                  Fields.OVERLAY_GROUP_NAME, Fields.OVERLAY_GROUP_ID, Fields.PARENT_ID,
                                                                  Fields.ANCESTORS_IDS,
                                                                  Fields.OVERLAY_GROUP_SCRIPT_FUNC, ORGANIZATION_ID};
    }


    public OverlayGroupImpl()
    {
    }

    /**
     * setFieldValues, as overridden below, already fills the ancestor cache. The explicit parse
     * afterwards resets it from this entry's field, or to null if the field is absent.
     */
    public OverlayGroupImpl(Entry overlayGroupEntry)
    {
        this();
        setEntryLocator(overlayGroupEntry.getLocator());
        setFieldValues(overlayGroupEntry.getFieldValues());

        //set ancestor IDs from the found entry:
        Value av = overlayGroupEntry.get(ReservedFieldId.OVERLAY_GROUP_DISPLAY_ANCESTORS.id());
        this.ancestorOverlayGroups = parseAncestorOverlayGroups(av);
    }


    //EntryBackedObject methods:


    @Override
    public String getName()
    {
        return getOverlayGroupName();
    }


    /**
     * When no ID field is set, getOverlayGroupId returns -1, so the GUID is then "-1".
     */
    @Override
    public String getGUID()
    {
        //The GUID is the overlay group ID as a string
        return String.valueOf(getOverlayGroupId());
    }

    @Override
    public int getId()
    {
        return getOverlayGroupId();
    }


    /**
     * Get the request ID of the entry. If the request ID is not set then this will return null.
     * @return the entry's request ID
     */
    @Override
    public String getRequestId()
    {
        // The stored value must be a String, since it is cast directly. Other types throw
        // ClassCastException.
        Value propVal = super.get(Fields.REQUEST_ID);
        if (propVal != null)
            return (String) propVal.getValue();
        else
            return null;
    }

    /**
     * Set the request id
     * @param data
     */
    @Override
    public void setRequestId(String data)
    {
        Value propVal;
        // A null argument is stored as a no-argument ValueImpl, so the key is still written and
        // replaces any earlier value. The other setters follow the same pattern.
        if (data == null)
            propVal =  new ValueImpl();
        else
            propVal =  new ValueImpl(data);

        super.put(Fields.REQUEST_ID, propVal);
    }


    /**
     * Get the description of the overlay group.
     */
    @Override
    public String getOverlayGroupDescription()
    {
        Value propVal = super.get(Fields.DESCRIPTION);
        if (propVal != null)
            return propVal.getStringValue();
        else
            return null;
    }

    /**
     * Set the description for the overlay group
     * @param description
     */
    @Override
    public void setOverlayGroupDescription(String description)
    {
        Value propVal;
        if (description == null)
            propVal = new ValueImpl();
        else
            propVal = new ValueImpl(description);

        super.put(Fields.DESCRIPTION, propVal);
    }


    /**
     * Get the assignee groups of the overlay group.
     */
    @Override
    public String getOverlayGroupAssigneeGroups()
    {
        Value propVal = super.get(Fields.ASSIGNEE_GROUP);
        if (propVal != null)
            return propVal.getStringValue();
        else
            return null;
    }

    /**
     * Set the assignee groups for the overlay group
     * @param assigneeGroups
     */
    @Override
    public void setOverlayGroupAssigneeGroups(String assigneeGroups)
    {
        Value propVal;
        if (assigneeGroups == null)
            propVal = new ValueImpl();
        else
            propVal = new ValueImpl(assigneeGroups);

        super.put(Fields.ASSIGNEE_GROUP, propVal);
    }


    /**
     * Get the name of the overlay group.
     */
    @Override
    public String getOverlayGroupName()
    {
        Value propVal = super.get(Fields.OVERLAY_GROUP_NAME);
        if (propVal != null)
            return propVal.getStringValue();
        else
            return null;
    }

    /**
     * Set the Name of overlay group
     * @param name
     */
    @Override
    public void setOverlayGroupName(String name)
    {
        Value propVal;
        if (name == null)
            propVal = new ValueImpl();
        else
            propVal = new ValueImpl(name);

        super.put(Fields.OVERLAY_GROUP_NAME, propVal);
    }

    /**
     * Get the ID of the overlay group.
     */
    @Override
    public int getOverlayGroupId()
    {
        // Returns -1 when the field is absent; callers cannot tell that apart from a stored -1.
        Value propVal = super.get(Fields.OVERLAY_GROUP_ID);
        if (propVal != null)
            return propVal.getIntValue();
        else
            return -1;
    }

    /**
     * Set the Id of overlay group
     */
    @Override
    public void setOverlayGroupId(int id)
    {
        Value propVal = new ValueImpl(id);
        super.put(Fields.OVERLAY_GROUP_ID, propVal);
    }


    /**
     * Accepts either a CHAR holding digits or an INTEGER. For example, "42" gives 42, while "abc",
     * another data type or null gives null.
     */
    public static Integer parseOverlayGroupId(Value v)
    {
        if (v != null)
        {
            if (v.getDataType() == DataType.CHAR)
            {
                try
                {
                    return Integer.parseInt(v.getStringValue());
                }
                catch (NumberFormatException ex)
                {
                    return null;
                }
            }
            else if (v.getDataType() == DataType.INTEGER)
            {
                return v.getIntValue();
            }
        }

        return null;
    }

    /**
     * Same rules as parseOverlayGroupId, applied to the parent ID field.
     */
    public static Integer parseParentOverlayGroupId(Value v)
    {
        if (v != null)
        {
            if (v.getDataType() == DataType.CHAR)
            {
                try
                {
                    return Integer.parseInt(v.getStringValue());
                }
                catch (NumberFormatException ex)
                {
                    return null;
                }
            }
            else if (v.getDataType() == DataType.INTEGER)
            {
                return v.getIntValue();
            }
        }

        return null;
    }

    /**
     * Get the ID of the parent for this overlay group, if one exists.
     */
    public Integer getParentOverlayGroupId()
    {
        Value propVal = super.get(OverlayGroupImpl.Fields.PARENT_ID);
        return parseParentOverlayGroupId(propVal);
    }

    /**
     * Set the ID of the parent for this overlay group, if one exists.
     */
    public void setParentOverlayGroupId(Integer pid)
    {
        Value propVal;
        if (pid == null)
            propVal =  new ValueImpl();
        else
            propVal =  new ValueImpl(pid.intValue());

        super.put(OverlayGroupImpl.Fields.PARENT_ID, propVal);
    }


    /**
     * Get the parent overlay group ancestor IDs for this overlay group.
     */
    public int[] getAncestorOverlayGroups()
    {
        // Returns the cached array itself, not a copy. Changing its elements does not update the
        // stored ancestor string.
        return ancestorOverlayGroups;
    }


    /**
     * Get the parent overlay group ancestor IDs for this overlay group.
     */
    public String getAncestorOverlayGroupsAsString()
    {
        Value propVal = super.get(OverlayGroupImpl.Fields.ANCESTORS_IDS);
        if (propVal != null)
            return propVal.getStringValue();
        else
            return null;
    }


    /**
     * Set the parent overlay group ancestor IDs for this overlay group.
     */
    public void setAncestorOverlayGroups(int[] ancestors)
    {
        // The caller's array is kept by reference. Later changes to it show in
        // getAncestorOverlayGroups but not in the string field written here.
        this.ancestorOverlayGroups = ancestors;

        // For example, {100, 110} gives "100;110". A null or empty array gives null, which is
        // stored as an empty value.
        String astr = formatAncestorOverlayGroups(ancestors);
        Value propVal;
        if (astr == null)
            propVal =  new ValueImpl();
        else
            propVal =  new ValueImpl(astr);

        super.put(OverlayGroupImpl.Fields.ANCESTORS_IDS, propVal);
    }


    public Set<Integer> getChildOverlayGroups()
    {
        return this.childOverlayGroups;
    }

    /**
     * Set the child IDs for this overlay group.
     */
    public void setChildOverlayGroups(Set<Integer> children)
    {
        // Keeps the caller's set by reference. The flag becomes true even when children is null.
        this.childOverlayGroups = children;
        this.childOverlayGroupsSet = true;
    }

    /**
     * Add a child to the set of child IDs for this overlay group.
     */
    public void addChildOverlayGroup(int childId)
    {
        // The set is created on first use, so adding to a null set starts a new HashSet.
        if (this.childOverlayGroups == null)
            this.childOverlayGroups = new HashSet<Integer>();

        this.childOverlayGroups.add(Integer.valueOf(childId));
        this.childOverlayGroupsSet = true;
    }


    /**
     * Remove a child from the set of child IDs for this overlay group.
     */
    public void removeChildOverlayGroup(int childId)
    {
        // An emptied set is replaced by null, so getChildOverlayGroups never returns an empty set
        // from this path. Removal leaves childOverlayGroupsSet unchanged.
        if (this.childOverlayGroups != null)
        {
            this.childOverlayGroups.remove(Integer.valueOf(childId));

            if (this.childOverlayGroups.size() == 0)
                this.childOverlayGroups = null;
        }
    }


    /**
     * Check if the set of child IDs for this overlay group has been set or not.
     */
    public boolean hasChildOverlayGroupsSet()
    {
        // Once true, this stays true: removing every child does not reset it.
        return this.childOverlayGroupsSet;
    }


    /**
     * Get the overlay group script function.
     * @return the name of the script
     */
    public String getOverlayGroupScriptFunction()
    {
        Value propVal = super.get(Fields.OVERLAY_GROUP_SCRIPT_FUNC);
        if (propVal != null)
            return propVal.getStringValue();

        return null;
    }

    
    @Override
    public void setFieldValues(Map<FieldLocator, Value> inputFieldValues) {
    	// The ancestor cache is kept in step with the field map on every bulk set. If the input
    	// has no ancestor field, the previous cache is left as it was. Only the first matching key
    	// is used.
    	super.setFieldValues(inputFieldValues);
    	Set<Map.Entry<FieldLocator, Value>> entryMap = inputFieldValues.entrySet();
    	for(Map.Entry<FieldLocator, Value> e : entryMap){
    		if(e.getKey().getFieldId() == Fields.ANCESTORS_IDS){
    			Value v = e.getValue();
    			ancestorOverlayGroups = parseAncestorOverlayGroups(v);
    			break;
    		}
    	}

    }

    

    /**
     * Joins the IDs with ";", with no leading or trailing separator.
     */
    private static String formatAncestorOverlayGroups(int[] ancestors)
    {
        boolean firstItem = true;
        String result = null;
        if (ancestors != null && ancestors.length > 0)
        {
            StringBuffer sb = new StringBuffer();
            for (int a : ancestors)
            {
                if (!firstItem)
                {
                    sb.append(";");
                }
                else
                {
                    firstItem = false;
                }

                sb.append(a);
            }

            result = sb.toString();
        }

        return result;
    }
    

    /**
     * A non-CHAR or null value gives null. Members that fail Integer.parseInt are dropped, so the
     * result can be shorter than the member count. If no member parses, the result is null, not an
     * empty array.
     */
    public static int[] parseAncestorOverlayGroups(Value ancestorValue)
    {
        if (ancestorValue != null && ancestorValue.getDataType() == DataType.CHAR)
        {
            int[] result = null;
            String ancestors = ancestorValue.getStringValue();

            //Break down the string by the group separator and also attempt to parse each member:
            List<Integer> list = new ArrayList<Integer>();
            if (ancestors != null && ancestors.length() > 0)
            {
                String[] strs = ARRegexPattern.arGroupSeparatorPattern.split(ancestors);
                for (String s : strs)
                {
                    try
                    {
                        list.add(Integer.valueOf(Integer.parseInt(s)));
                    }
                    catch (NumberFormatException ex)
                    {
                        //eat the exception if the member value is not int
                    }
                }
            }

            int listsize = list.size();
            if (listsize > 0)
            {
                result = new int[listsize];

                int i = 0;
                for (Integer item : list)
                {
                    result[i] = item.intValue();
                    i++;
                }
            }

            return result;
        }

        return null;
    }
    
    /**
     * Returns the entry ID, or the value of {@link Fields#REQUEST_ID} if the entry ID is null.
     */
    public String getEntryId() {
      String entryId = super.getEntryId();
      if(entryId == null) {
        return getRequestId();
      }
      return entryId;
    }
    
    @Override
    public String getOrganizationId()
    {
        return super.getStringValue(Fields.ORGANIZATION_ID);
    }

    public void setOrganizationId(String organizationId)
    {
        Value propVal;
        // Unlike the other setters, a null argument goes straight to the ValueImpl constructor.
        propVal = new ValueImpl(organizationId);
        super.put(Fields.ORGANIZATION_ID, propVal);
    }

}
