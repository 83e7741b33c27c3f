/*
 * Holds one record's values as field instances keyed by integer field id, alongside the instance
 * id, a display id, the record definition name and three maps of permitted groups, users and roles
 * per security label. setId and setDisplayId copy their values into fields 379 and 1 through
 * setFieldValue. putFieldInstance, setFieldInstances and setFieldValue fill displayId from field
 * 1, but only while it is still null. Jackson picks the concrete class from a "resourceType"
 * property holding a class name, falling back to RecordInstance.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.bundle.Registerable;
import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Instance of a record. It contains one or many instances of {@link FieldInstance}.
 * While parsing, if the object contains "resourceType"="..." attribute, then that
 * value will be used to determine the instance to be created.
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property="resourceType", include = JsonTypeInfo.As.PROPERTY, defaultImpl =  RecordInstance.class)
public class RecordInstance implements Identifiable<String>, Registerable
{
	/** Field id of Core entry field */
	public static final int CORE_ENTRY_FIELD_ID	= 1;

	/** Field id of GUID field */
	public static final int GUID_FIELD_ID	= 179;

	/** Field id of Request id field */
	public static final int RECORD_ID_FIELD_ID	= 379;

	/**
	 * ID of record instance.
	 */
	private String id;

	/**
	 * Presents ticket #Ids , derived from field containing Id.
	 */
	private String displayId;

	/**
	 * Record definition name
	 */
	@NotBlank
	private String recordDefinitionName;

	/**
	* List of field instances. In case of regular record, it's list of regular field instances.
	*/
	private Map<Integer, FieldInstance> fieldInstances = new HashMap<Integer, FieldInstance>();

	/**
	 * Permitted Groups
	 */
	private Map<String, List<String>> permittedGroupsBySecurityLabels;

	/**
	 * Permitted Users
	 */
	private Map<String, List<String>> permittedUsersBySecurityLabels;

	/**
	 * Permitted Roles
	 */
	private Map<String, List<String>> permittedRolesBySecurityLabels;

	@Override
    public String getId()
    {
        return id;
    }

	/**
	 * Sets the id only once: while id is null the value is stored and mirrored into field 379, and
	 * every later call is ignored. The two-argument constructor assigns id directly, so an
	 * instance built that way keeps its id and never gets field 379 from setId.
	 */
	public void setId(String id)
	{
		if (this.id == null)
		{
			this.id = id;
			this.setFieldValue(RECORD_ID_FIELD_ID, id);
		}
	}

    /**
     * Always overwrites displayId, unlike the derived paths, then writes it into field 1.
     * setFieldValue then leaves displayId alone because it is already set, unless entryId is null.
     */
    public void setDisplayId(String entryId)
    {
        this.displayId = entryId;
        this.setFieldValue(CORE_ENTRY_FIELD_ID, this.displayId);
    }

    public String getDisplayId()
    {
        return this.displayId;
    }

    /**
     * Stores both values as given without creating any field instance, so field 379 stays absent.
     */
    public RecordInstance(final String recordDefinitionName, final String id)
    {
        this.recordDefinitionName = recordDefinitionName;
        this.id = id;
    }

    public String getRecordDefinitionName()
    {
        return recordDefinitionName;
    }

    public void setRecordDefinitionName(final String recordDefinitionName)
    {
        this.recordDefinitionName = recordDefinitionName;
    }

	public RecordInstance()
	{
	}

	/**
	 * Each map is copied into a new HashMap, so adding or removing entries on the copy leaves the
	 * source alone. The FieldInstance objects and permission lists are shared, though, so setting
	 * a value through one instance shows in both. Null permission maps stay null, but the source's
	 * field map must be non-null because the HashMap copy constructor throws on null.
	 */
	public RecordInstance(RecordInstance recordInstance)
	{
		super();

		//RecordInstance field values
		this.fieldInstances = new HashMap<Integer, FieldInstance>(recordInstance.fieldInstances);
		this.id = recordInstance.id;
		this.displayId = recordInstance.displayId;
		if (recordInstance.permittedGroupsBySecurityLabels != null)
			this.permittedGroupsBySecurityLabels = new HashMap<String, List<String>>(
					recordInstance.permittedGroupsBySecurityLabels);
		if (recordInstance.permittedUsersBySecurityLabels != null)
			this.permittedUsersBySecurityLabels = new HashMap<String, List<String>>(
					recordInstance.permittedUsersBySecurityLabels);
		if (recordInstance.permittedRolesBySecurityLabels != null)
			this.permittedRolesBySecurityLabels = new HashMap<String, List<String>>(
					recordInstance.permittedRolesBySecurityLabels);
		//RecordInstanceType field values
		this.recordDefinitionName = recordInstance.recordDefinitionName;
	}

	@JsonProperty("fieldInstances")
	public Map<Integer, FieldInstance> getFieldInstances()
	{
		return this.fieldInstances;
	}

	/**
	 * Keeps the caller's map itself rather than a copy, so later changes to it show here. If
	 * displayId is still null it is taken from field 1; the id is never derived from field 379.
	 */
	@JsonProperty("fieldInstances")
	public void setFieldInstances(Map<Integer, FieldInstance> fieldInstances)
	{
		this.fieldInstances = fieldInstances;
		if (this.displayId == null && fieldInstances != null)
		{
			FieldInstance displayidField = fieldInstances.get(CORE_ENTRY_FIELD_ID);
			if (displayidField != null)
			{
				this.displayId = displayidField.getValue();
			}
		}
	}

	public FieldInstance getFieldInstance(Integer fieldId)
	{
		return fieldInstances.get(fieldId);
	}

	/**
	 * Replaces any instance already stored under the same id, and fills displayId from it only
	 * when this is field 1 and displayId is unset.
	 */
	public void putFieldInstance(FieldInstance fieldInstance)
	{
		this.fieldInstances.put(fieldInstance.getId(), fieldInstance);
		if (this.displayId == null && fieldInstance.getId()==CORE_ENTRY_FIELD_ID)
			this.displayId = fieldInstance.getValue();
	}

	public Map<String, List<String>> getPermittedGroupsBySecurityLabels()
	{
		return permittedGroupsBySecurityLabels;
	}

	public void setPermittedGroupsBySecurityLabels(Map<String, List<String>> permittedGroupsBySecurityLabels)
	{
		this.permittedGroupsBySecurityLabels = permittedGroupsBySecurityLabels;
	}

	public Map<String, List<String>> getPermittedUsersBySecurityLabels()
	{
		return permittedUsersBySecurityLabels;
	}

	public void setPermittedUsersBySecurityLabels(Map<String, List<String>> permittedUsersBySecurityLabels)
	{
		this.permittedUsersBySecurityLabels = permittedUsersBySecurityLabels;
	}

	public Map<String, List<String>> getPermittedRolesBySecurityLabels()
	{
		return permittedRolesBySecurityLabels;
	}

	public void setPermittedRolesBySecurityLabels(Map<String, List<String>> permittedRolesBySecurityLabels)
	{
		this.permittedRolesBySecurityLabels = permittedRolesBySecurityLabels;
	}


    /**
     * Returns null both when the field is absent and when its value is null, so callers cannot
     * tell the two apart.
     */
    public String getFieldValue(final int fieldId)
    {
        FieldInstance fieldInstance = getFieldInstance(fieldId);

        if (fieldInstance != null)
            {return fieldInstance.getValue();}
        else
            {return null;}
    }

    /**
     * Updates an existing instance in place; otherwise it creates one, registers it through
     * putFieldInstance and then sets the value, which is why displayId is checked again below.
     * Example: on an instance with no display id, setFieldValue(1, "A") sets field 1 and displayId
     * to "A"; a later setFieldValue(1, "B") changes field 1 to "B" but displayId stays "A".
     */
    public void setFieldValue(final int fieldId, final String fieldValue)
    {
        FieldInstance fieldInstance = null;

        if (fieldInstances.containsKey(fieldId))
            {fieldInstance = fieldInstances.get(fieldId);}
        else
        {
            fieldInstance = new FieldInstance();
            fieldInstance.setId(fieldId);
            putFieldInstance(fieldInstance);
        }

        fieldInstance.setValue(fieldValue);
		if (this.displayId == null && fieldId==CORE_ENTRY_FIELD_ID)
			this.displayId = fieldValue;

    }

	@Override
	public String toString()
	{
		StringBuilder toString = new StringBuilder();
		toString.append("RecordInstance [id=");
		toString.append(id);
		toString.append(", displayId=");
		toString.append(displayId);
		toString.append(", recordDefinitionName=");
		toString.append(recordDefinitionName);
		toString.append(", fieldInstances=");
		toString.append(fieldInstances);
		toString.append(", permittedGroupsBySecurityLabels=");
		toString.append(permittedGroupsBySecurityLabels);
		toString.append(", permittedUsersBySecurityLabels=");
		toString.append(permittedUsersBySecurityLabels);
		toString.append(", permittedRolesBySecurityLabels=");
		toString.append(permittedRolesBySecurityLabels);
		toString.append("]");
		return toString.toString();
	}
}
