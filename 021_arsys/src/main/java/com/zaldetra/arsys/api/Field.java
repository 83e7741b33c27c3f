package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents a field defined on a form.
 */
public abstract class Field extends ObjectBase implements Cloneable, Serializable {

	/**
	 * hashValues slots are indexed like the change flags: 8 field map, 13 default value, 14 limit,
	 * 15 display instance, 18 object properties. Other setters use flag 1 for permissions, 10
	 * option, 11 create mode, 12 audit option and 16 set-field options.
	 */
	private static final long serialVersionUID = 7226486073853387597L;
	private boolean m_reservedIDOK;
	private FieldMapping m_fieldMap;
	private int m_option;
	private int m_createMode;
	private int m_auditOption;
	private Value m_defaultValue;
	private FieldLimit m_limit;
	private DisplayInstanceMap m_dInstanceList;
	private int m_setFieldOptions;
	private List<PermissionInfo> m_AssignedGroup; 
	private ObjectPropertyMap m_objPropList;

	/**
	 * Key of this field.
	 */
	private FieldKey m_key;

	public Field() {
		// The superclass may already have created the flags by calling the overridden
		// createChangeFlags, so they are only created when still missing.
		if (super.m_changeFlags == null)
			createChangeFlags();
		m_key = new FieldKey(null, 0);
		// Twenty slots cover every change-flag index this class records, up to 18.
		super.hashValues = new Integer[20];
	}
	
	public Field(String formName, int fieldID) {
		if (super.m_changeFlags == null)
			createChangeFlags();
		m_key = new FieldKey(formName, fieldID);
		super.hashValues = new Integer[20];
	}
	
	protected Field(String fieldName,
					List<PermissionInfo> permissionList,
					String owner,
					long timestamp,
					String lastChangedBy,
					String appName,
					String helpText) {
		super(fieldName, null, owner, timestamp, lastChangedBy, appName, helpText);
		if (super.m_changeFlags == null)
			createChangeFlags();
		m_key = new FieldKey(null, 0);
		// An empty or null list is stored as given, without a copy, without setting flag 1 and
		// with m_AssignedGroup left null. Only a non-empty list goes through setPermissions.
		if (permissionList == null || permissionList.isEmpty())
			m_permissionList = permissionList;
		else
			setPermissions(permissionList);
		super.hashValues = new Integer[20];
		// Takes the baseline hashes so that later calls to calculateChangeFlagsOnSet only flag
		// members that change after construction.
		calculateHashCode();
	}
	
	@Override
	protected void createChangeFlags()
	{
		// Field uses FieldCriteria for its change flags. Clone casts the copied flags back to this
		// type.
		super.m_changeFlags = new FieldCriteria();
	}
	
	@Override
	public void setPermissions(List<PermissionInfo> m_permList) {
		// A null list clears only the permission list and leaves m_AssignedGroup unchanged. Flag 1
		// is set in both branches.
		if (m_permList == null) {
			super.m_permissionList = null;
		} else {
			// Each entry is copied twice, once into each list, so changes to the caller's list or
			// to one of the two lists do not reach the other.
			super.m_permissionList = new ArrayList<PermissionInfo>(m_permList.size());
			this.m_AssignedGroup =  new ArrayList<PermissionInfo>(m_permList.size());
			for (int i = 0; i < m_permList.size(); i++) {
				int groupID = m_permList.get(i).getGroupID();
				super.m_permissionList.add(new PermissionInfo(groupID, m_permList.get(i).getPermissionValue()));
				this.m_AssignedGroup.add(new PermissionInfo(groupID, m_permList.get(i).getPermissionValue()));
			}
		}
		m_changeFlags.setParameter(1L, true);

	}

	/**
	 * Returns data type of this field.
	 * 
	 * @return data type
	 */
	public int getDataType() {
		if (this instanceof CharacterField)
			return 4;
		if (this instanceof IntegerField)
			return 2;
		if (this instanceof RealField)
			return 3;
		if (this instanceof DiaryField)
			return 5;
		if (this instanceof SelectionField)
			return 6;
		if (this instanceof DateTimeField)
			return 7;
		if (this instanceof DecimalField)
			return 10;
		if (this instanceof AttachmentField)
			return 11;
		if (this instanceof CurrencyField)
			return 12;
		if (this instanceof DateOnlyField)
			return 13;
		if (this instanceof TimeOnlyField)
			return 14;
		if (this instanceof TableField)
			return 33;
		if (this instanceof ColumnField)
			return 34;
		if (this instanceof ViewField)
			return 42;
		if (this instanceof DisplayField)
			return 43;
		if (this instanceof TrimField)
			return 31;
		if (this instanceof ControlField)
			return 32;
		if (this instanceof PageField)
			return 35;
		if (this instanceof PageHolderField)
			return 36;
		if (this instanceof AttachmentPoolField)
			return 37;
		
		return 0;
	}

	/**
	 * Returns field type of this field.
	 * 
	 * @return field type
	 */
	public int getFieldType() {	
		// Maps a data type to a field-type code. All data fields give 1, while 42, 43 and an
		// unknown type give 0.
		switch (this.getDataType()) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 10:
			case 12:
			case 13:
			case 14:
				return 1;

			case 11:
				return 128;

			case 31:
				return 2;

			case 32:
				return 4;

			case 33:
				return 32;

			case 34:
				return 64;
				
			case 35:
				return 8;
				
			case 36:
				return 16;
				
			case 37:
				return 256;
		}	
        return 0;
        
	}

	/**
	 * Sets field id.
	 * 
	 * @param value
	 *            field id
	 */
	public void setFieldID(int value) {
		m_key.setFieldID(value);
	}

	/**
	 * Returns field id.
	 * 
	 * @return field id
	 */
	public int getFieldID() {
		return m_key.getFieldID();
	}

	/**
	 * Sets form name.
	 * 
	 * @param value
	 *            form name
	 */
	public void setForm(String value) {
		m_key.setFormName(value);
	}

	/**
	 * Returns form name.
	 * 
	 * @return form name
	 */
	public String getForm() {
		return m_key.getFormName();
	}

	/**
	 * Sets field option.
	 * 
	 * @param value
	 *            field option
	 */
	public void setFieldOption(int value) {
		m_option = value;
		m_changeFlags.setParameter(10L, true);
	}

	/**
	 * Returns field option.
	 * 
	 * @return field option
	 */
	public int getFieldOption() {
		return m_option;
	}
	
	/**
	 * Sets the set-field options.
	 * 
	 * @param value
	 *            set-field options
	 */
	public void setSetFieldOptions(int value) {
		m_setFieldOptions = value;
		m_changeFlags.setParameter(16L, true);
	}

	/**
	 * Returns the set-field options.
	 * 
	 * @return set-field options
	 */
	public int getSetFieldOptions() {
		return m_setFieldOptions;
	}

	
	/**
	 * Checks if the set-field options have been set.
	 * 
	 * @return true if the change flag for the set-field options is set
	 */
	public boolean SetFieldOptionsSet() {
		// Index 16 is the flag that setSetFieldOptions raises.
		return optionSet(16);
	}
	/**
	 * Checks the change flag at the given index.
	 */

	public boolean optionSet(int index) {
		// There is no bounds check, so an index past the end of the flag array throws
		// ArrayIndexOutOfBoundsException.
		boolean[] flags = m_changeFlags.getParameters();
		return flags[index];
	}
	
	/**
	 * Sets field reserved id option.
	 * 
	 * @param value
	 *            field reserved id option
	 */
	public void setReservedIDOK(boolean value) {
		// Unlike most setters, this one and setKey raise no change flag.
		m_reservedIDOK = value;
	}

	/**
	 * Returns field reserved id option.
	 * 
	 * @return field reserved id option
	 */
	public boolean getReservedIDOK() {
		return m_reservedIDOK;
	}

	/**
	 * Sets field create mode
	 * 
	 * @param value
	 *            field create mode
	 */
	public void setCreateMode(int value) {
		m_createMode = value;
		m_changeFlags.setParameter(11L, true);
	}

	/**
	 * Returns field create mode
	 * 
	 * @return field create mode
	 */
	public int getCreateMode() {
		return m_createMode;
	}

	/**
	 * Sets field audit option
	 * 
	 * @param value
	 *            field audit option
	 */
	public void setAuditOption(int value) {
		m_auditOption = value;
		m_changeFlags.setParameter(12L, true);
	}

	/**
	 * Returns field audit option
	 * 
	 * @return field audit option
	 */
	public int getAuditOption() {
		return m_auditOption;
	}

	/**
	 * Sets field default value
	 * 
	 * @param value
	 *            field default value
	 */
	public void setDefaultValue(Value value) {
		m_defaultValue = value;
		m_changeFlags.setParameter(13L, true);
	}

	/**
	 * Returns field default value
	 * 
	 * @return field default value
	 */
	public Value getDefaultValue() {
		return m_defaultValue;
	}

	/**
	 * Sets field limit.
	 * 
	 * @param value
	 *            field limit.
	 */
	public void setFieldLimit(FieldLimit value) {
		m_limit = value;
		m_changeFlags.setParameter(14L, true);
	}

	/**
	 * Returns field limit.
	 * 
	 * @return field limit.
	 */
	public FieldLimit getFieldLimit() {
		return m_limit;
	}

	/**
	 * Returns field mapping. Returns object reference.
	 * 
	 * @return field mapping
	 */
	public FieldMapping getFieldMap() {
		return m_fieldMap;
	}

	/**
	 * Sets field mapping.
	 * 
	 * @param value
	 *            field mapping
	 */
	public void setFieldMap(FieldMapping value) {
		m_fieldMap = value;
		m_changeFlags.setParameter(8L, true);
	}

	/**
	 * Sets field display instance.
	 * 
	 * @param value
	 *            field display instance.
	 */
	public void setDisplayInstance(DisplayInstanceMap value) {
		m_dInstanceList = value;
		m_changeFlags.setParameter(15L, true);
	}

	/**
	 * Returns field display instance. Returns object reference.
	 * 
	 * @return field display instance
	 */
	public DisplayInstanceMap getDisplayInstance() {
		return m_dInstanceList;
	}
	
	/**
	 * Sets field object property.
	 * 
	 * @param value
	 *            field object property.
	 */
	public void setObjectProperty(ObjectPropertyMap value) {
		m_objPropList = value;
		m_changeFlags.setParameter(18L, true);
	}

	/**
	 * Returns field object property. Returns object reference.
	 * 
	 * @return field object property
	 */
	public ObjectPropertyMap getObjectProperty() {
		return m_objPropList;
	}
	
    /* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
    public Object clone() throws CloneNotSupportedException {
    	// The setters below install deep copies on the clone and also raise its change flags. The
    	// flags are replaced afterwards by a copy of this field's flags, so the clone ends up with
    	// the same dirty state as the original. Keep that step last.
    	Field fld = (Field)super.clone();
    	if (m_key != null)
    		fld.setKey((FieldKey)m_key.clone());
    	if (m_fieldMap != null)
    		fld.setFieldMap((FieldMapping)m_fieldMap.clone());
    	if (m_defaultValue != null)
    		fld.setDefaultValue((Value)m_defaultValue.clone());
    	if (m_limit != null)
    		fld.setFieldLimit((FieldLimit)m_limit.clone());
    	if (m_dInstanceList != null)
    		fld.setDisplayInstance((DisplayInstanceMap)m_dInstanceList.clone());
    	if (m_objPropList != null)
    		fld.setObjectProperty((ObjectPropertyMap) m_objPropList.clone());
    	if (super.m_changeFlags != null)
    		fld.m_changeFlags = (FieldCriteria) super.m_changeFlags.clone();
    	fld.calculateHashCode();
    	return fld;
    }
	
	/**
	 * @return Returns the key.
	 */
    public FieldKey getKey() {
        return m_key;
    }

    /**
	 * @param key The key to set.
	 */
    public void setKey(FieldKey key) {
        this.m_key = key;
    }

    /**
     * Resets all class properties
     */
    @Override
    public void clear() {
    	super.clear();
    	// With the key null, getFieldID, getForm and their setters throw NullPointerException
    	// until setKey is called.
    	m_key = null;
    	m_fieldMap = null;
    	m_defaultValue = null;
    	m_limit = null;
    	m_dInstanceList = null;
    }

	/**
	 * Layout of values: 3 form name, 4 field id, 5 name, 6 field map, 8 to 19 the other
	 * properties. Index 7, the data type, is read only by createInstance to pick the subclass.
	 * Every setter here raises its change flag.
	 */
	private void populateFromObjectArray(Object[] values, ARServerUser context) {
        if (values == null)
            return;

        setForm(ConversionUtil.getStringValue(ARTypeMgr.GetAt(values, 3)));
        setFieldID(ConversionUtil.getIntValue(ARTypeMgr.GetAt(values, 4)));
        setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(values, 5)));
        
        setFieldMap(FieldMapping.createInstance((Object[]) ARTypeMgr.GetAt(values, 6), context));
        setFieldOption(ConversionUtil.getIntValue(ARTypeMgr.GetAt(values, 8)));
        setCreateMode(ConversionUtil.getIntValue(ARTypeMgr.GetAt(values, 9)));
        setAuditOption(ConversionUtil.getIntValue(ARTypeMgr.GetAt(values, 10)));
        setDefaultValue(ARTypeMgr.getInstance().ObjectFromVariant(Value.class, ARTypeMgr.GetAt(values, 11), context));
        setPermissions(ARTypeMgr.getInstance().ObjectListFromVariant(PermissionInfo.class, ARTypeMgr.GetAt(values, 12), context));
        setFieldLimit(FieldLimit.createInstance((Object[]) ARTypeMgr.GetAt(values, 13), context));
        // The display instance and object properties are taken from element 0 of the nested array,
        // not from the slot itself.
        setDisplayInstance(ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, ARTypeMgr.GetAt(values, new int[] {14, 0}), context));
        setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(values, 15)));
        setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(values, 16)));
        setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(values, 17)));
        setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(values, 18)));
        setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(values, 19)));
        setObjectProperty(ARTypeMgr.getInstance().ObjectFromVariant(ObjectPropertyMap.class, ARTypeMgr.GetAt(values, new int[] {20, 0}), context));
    }
    
    /**
     * A null array leaves the field unchanged.
     */
    void fromVariant(Object[] valueObject, ARServerUser context) {
    	if (valueObject == null)
    		return;
    	
    	this.populateFromObjectArray(valueObject, context);
    }
    
    /**
     * Create object instance by array of object properties.
     * 
     * @param obj
     *            array of object properties; the data type at index 7 selects the field class
     * @return Field instance, or null if obj is null
     */
    static Field createInstance(Object[] obj, ARServerUser context) {
        Field field = null;
   
        // null input yields null
        if (obj == null)
            return field;
        
        // The data type at index 7 selects the subclass. 6 and 8 both give SelectionField. 4, 0
        // and any unknown code fall to the default CharacterField.
        switch (ConversionUtil.getIntValue(ARTypeMgr.GetAt(obj, new int[] {7}))) {
	        case 2:
		        field = (Field)ARTypeMgr.getInstance().NewObject(IntegerField.class, context);
		        break;

	        case 3:
		        field = (Field)ARTypeMgr.getInstance().NewObject(RealField.class, context);
		        break;

	        case 5:
		        field = (Field)ARTypeMgr.getInstance().NewObject(DiaryField.class, context);
		        break;

	        case 6:
	        case 8:
		        field = (Field)ARTypeMgr.getInstance().NewObject(SelectionField.class, context);
		        break;

	        case 7:
		        field = (Field)ARTypeMgr.getInstance().NewObject(DateTimeField.class, context);
		        break;

	        case 10:
		        field = (Field)ARTypeMgr.getInstance().NewObject(DecimalField.class, context);
			    break;

	        case 11:
		        field = (Field)ARTypeMgr.getInstance().NewObject(AttachmentField.class, context);
		        break;

	        case 12:
		        field = (Field)ARTypeMgr.getInstance().NewObject(CurrencyField.class, context);
		        break;

	        case 13:
		        field = (Field)ARTypeMgr.getInstance().NewObject(DateOnlyField.class, context);
		        break;

	        case 14:
		        field = (Field)ARTypeMgr.getInstance().NewObject(TimeOnlyField.class, context);
		        break;

	        case 31:
		        field =(Field) ARTypeMgr.getInstance().NewObject(TrimField.class, context);
		        break;

	        case 32:
		        field = (Field)ARTypeMgr.getInstance().NewObject(ControlField.class, context);
		        break;

	        case 33:
		        field = (Field)ARTypeMgr.getInstance().NewObject(TableField.class, context);
		        break;

	        case 34:
		        field = (Field)ARTypeMgr.getInstance().NewObject(ColumnField.class, context);
		        break;

	        case 35:
		        field = (Field)ARTypeMgr.getInstance().NewObject(PageField.class, context);
		        break;

	        case 36:
		        field = (Field)ARTypeMgr.getInstance().NewObject(PageHolderField.class, context);
		        break;

	        case 37:
		        field = (Field)ARTypeMgr.getInstance().NewObject(AttachmentPoolField.class, context);
		        break;

	        case 42:
		        field = (Field)ARTypeMgr.getInstance().NewObject(ViewField.class, context);
		        break;

	        case 43:
		        field = (Field)ARTypeMgr.getInstance().NewObject(DisplayField.class, context);
		        break;
		        
	        default:
		        field = (Field)ARTypeMgr.getInstance().NewObject(CharacterField.class, context);
		        break;
        }
        
        // The instance is filled from the same array. The type code itself is not stored, because
        // getDataType derives it from the class.
        field.fromVariant(obj, context);
        
        return field;
    }

	/**
	 * The output of this call is a series of arrays. This primary container is an array of arrays and it is
	 * processed by this method using the corresponding tagged index values. Index 3 holds the form name,
	 * index 5 flags which entries are valid, and indexes 6 to 21 hold one array per field property.
	 * 
	 * @param objs array of array objects
	 * @return list of fields built from the valid entries
	 */
	static List<Field> buildGMFResponse(Object objs[], ARServerUser context) {

		List<Field> fields = new ArrayList<Field>();

		// These asserts run only when assertions are enabled. Otherwise a short or mismatched
		// response fails later, or not at all.
		assert objs != null && objs.length == 22;

	    String formName = ConversionUtil.getStringValue(objs[3]);
	    
	    // The size of each Array in this container should be the same => get the length from objs[5].
	    int arraySize = (objs[5] != null)?ARTypeMgr.GetArrayLength(objs[5]):0;
	    
	    // Make sure that all other Arrays have the same length.
	    assert arraySize == ARTypeMgr.GetArrayLength(objs[10]);
	    assert arraySize == ARTypeMgr.GetArrayLength(objs[11]);
	    // The array at index 12 may be null or empty instead of matching the size.
	    assert arraySize == ARTypeMgr.GetArrayLength(objs[12]) || objs[12] == null || 0 == ARTypeMgr.GetArrayLength(objs[12]);
	    assert arraySize == ARTypeMgr.GetArrayLength(objs[13]);
	    int displayInstLen = ARTypeMgr.GetArrayLength(objs[16]);
	    // The display-instance array is either absent (length 0) or one entry per field. When it
	    // is absent, every field gets a null display instance.
	    assert 0 == displayInstLen || arraySize == displayInstLen;
	    assert arraySize == ARTypeMgr.GetArrayLength(objs[15]);
	    assert arraySize == ARTypeMgr.GetArrayLength(objs[17]);
	    assert arraySize == ARTypeMgr.GetArrayLength(objs[18]);
	    assert arraySize == ARTypeMgr.GetArrayLength(objs[19]);
	    assert arraySize == ARTypeMgr.GetArrayLength(objs[20]);
	    assert arraySize == ARTypeMgr.GetArrayLength(objs[21]);
	    // Result order follows the response order. Entries whose validity flag is false are
	    // skipped, not returned as nulls.
	    for (int idx = 0; idx < arraySize; idx++) {
	    	// Only process valid records
	    	if (ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(objs, new int[] {5,idx}))) {
			
		    	// Two placeholder slots and the context at index 2 shift the per-field values so
		    	// that they line up with the indexes read by populateFromObjectArray. For example,
		    	// objs[6][idx] becomes index 4, the field id.
		    	Object [] fieldObj = {
						0, // unused
						null, // unused
						context,  					// context 		[2]
						formName, 					// formName 	[3]
			    	ARTypeMgr.GetAt(objs, new int [] {6,idx}),  			// fieldId 		[4]
			    	ARTypeMgr.GetAt(objs, new int [] {7,idx}),  			// name			[5]
			    	ARTypeMgr.GetAt(objs, new int [] {8,idx}),  			// fieldMap		[6]
			    	ARTypeMgr.GetAt(objs, new int [] {9,idx}),  			// dataType		[7]
			    	ARTypeMgr.GetAt(objs, new int [] {10,idx}),  			// options		[8]
			    	ARTypeMgr.GetAt(objs, new int [] {11,idx}),  			// createMode	[9]
			    	ARTypeMgr.GetAt(objs, new int [] {12,idx}),  			// auditOption	[10]
			    	ARTypeMgr.GetAt(objs, new int [] {13,idx}),  			// defaultVal	[11]
			    	ARTypeMgr.GetAt(objs, new int [] {14,idx}),  			// permList		[12]
			    	ARTypeMgr.GetAt(objs, new int [] {15,idx}),  			// fieldLimit	[13]
			    	0==displayInstLen?null:ARTypeMgr.GetAt(objs, new int [] {16,idx}),	// dispInst		[14]
			    	ARTypeMgr.GetAt(objs, new int [] {17,idx}),  			// helpText		[15]
			    	ARTypeMgr.GetAt(objs, new int [] {18,idx}),  			// timestamp	[16]
			    	ARTypeMgr.GetAt(objs, new int [] {19,idx}),  			// owner		[17]
			    	ARTypeMgr.GetAt(objs, new int [] {20,idx}),  			// lastChanged	[18]
			    	ARTypeMgr.GetAt(objs, new int [] {21,idx})  			// diary		[19]
		    	};
		    	Field fld = Field.createInstance(fieldObj, context);

		   		// Called for every field, including those whose display instance is null.
		   		DisplayInstanceMap.fixARDisplayProps(fld.getDisplayInstance());
		   				    	
		    	fields.add(fld);
	    	}
	    }
  		return fields;
	}

	/**
	 * Convenience method: Returns true if this field's Id is a core-field Id.
	 * 
	 * @return boolean true if reserved fieldID is a core-field Id.
	 */
	public boolean isCoreField() {
		return isCoreFieldId(this.getFieldID()); 
	}

	/**
	 * Convenience method: Returns true if the given fieldId is a core-field Id.
	 * 
	 * @return boolean true if reserved fieldID is a core-field Id.
	 */
    public static boolean isCoreFieldId(int fieldId) {
    	// Core ids are exactly 1 to 8 and 15. Nearby ids such as 9 or 14 return false.
    	switch (fieldId) {
    	case 1:
    	case 2:
    	case 3:
    	case 4:
    	case 5:
    	case 6:
    	case 7:
    	case 8:
    	case 15:
    		return true;
    	}
    	return false;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // This omits the set-field options and object properties, although the set-field options
        // take part in equals.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString())
            .append("Reserved IDOK", m_reservedIDOK)
            .append("Field Map", m_fieldMap)
            .append("Option", m_option)
            .append("Create Mode", m_createMode)
            .append("Audit Option", m_auditOption)
            .append("Default Value", m_defaultValue)
            .append("Limit", m_limit)
            .append("DInstance List", m_dInstanceList)
            .append("Key", m_key)
            .toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the same members as equals, so equal fields hash alike. Object properties and the
        // assigned-group list are in neither.
        return new HashCodeBuilder(17, 37)
            .appendSuper(super.hashCode())
            .append(m_reservedIDOK)
            .append(m_fieldMap)
            .append(m_option)
            .append(m_createMode)
            .append(m_auditOption)
            .append(m_defaultValue)
            .append(m_limit)
            .append(m_dInstanceList)
            .append(m_key)
            .append(m_setFieldOptions)
            .toHashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Field))
            return false;
        if (this == obj)
            return true;
            
        Field rhs = (Field) obj;
        // Two fields that differ only in object properties or assigned groups compare equal.
        return new EqualsBuilder()
            .appendSuper(super.equals(obj))
            .append(m_reservedIDOK, rhs.m_reservedIDOK)
            .append(m_fieldMap, rhs.m_fieldMap)
            .append(m_option, rhs.m_option)
            .append(m_createMode, rhs.m_createMode)
            .append(m_auditOption, rhs.m_auditOption)
            .append(m_defaultValue, rhs.m_defaultValue)
            .append(m_limit, rhs.m_limit)
            .append(m_dInstanceList, rhs.m_dInstanceList)
            .append(m_key, rhs.m_key)
            .append(m_setFieldOptions, rhs.m_setFieldOptions)
            .isEquals();
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ObjectBase#calculateHashCode()
     */
    @Override
    void calculateHashCode() {
    	
    	// hashValues can be null here, for example after deserialization if the superclass does
    	// not restore it, so it is recreated before indexing.
    	if ( hashValues == null)
    		hashValues = new Integer[20];
    		
    	// Records a snapshot hash for each object-valued member, or null when the member is
    	// absent. calculateChangeFlagsOnSet compares against this snapshot.
    	super.calculateHashCode();
        hashValues[8] = (m_fieldMap!=null) ? Integer.valueOf(m_fieldMap.hashCode()) : null;
        hashValues[13] = (m_defaultValue!=null) ? Integer.valueOf(m_defaultValue.hashCode()) : null;
        hashValues[14] = (m_limit!=null) ? Integer.valueOf(m_limit.hashCode()) : null;
        hashValues[15] = (m_dInstanceList!=null) ? Integer.valueOf(m_dInstanceList.hashCode()) : null;
        hashValues[18] = (m_objPropList!=null) ? Integer.valueOf(m_objPropList.hashCode()) : null;

     }   
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ObjectBase#calculateHashCodeOnGet(com.zaldetra.arsys.api.ObjectBaseCriteria)
     */
    @Override
    void calculateHashCodeOnGet(ObjectBaseCriteria crit) {
    	// A null criteria is replaced by a fresh FieldCriteria, so the superclass always receives
    	// the Field-specific type.
    	super.calculateHashCodeOnGet(crit == null ? new FieldCriteria() : crit);
    }

    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ObjectBase#calculateChangeFlagsOnSet()
     */
    @Override
    void calculateChangeFlagsOnSet() {
    	
    	if ( hashValues == null)
    		hashValues = new Integer[20];
    		
        super.calculateChangeFlagsOnSet();
        
        // Each block runs only while its flag is clear. A member is marked changed if it appeared
        // (snapshot null), its hash differs, or it became null, and the snapshot is then updated.
        // A change that leaves hashCode equal is not detected.
        boolean[] flags = m_changeFlags.getParameters();

        // Once a flag is set, its snapshot is left stale, because the whole block is skipped.
        if (!flags[8]) {
	        if (m_fieldMap != null)  {
	            int hashCode = m_fieldMap.hashCode();
	            
	            if ( hashValues[8] == null )
	            	m_changeFlags.setParameter(8L, true);
	            else if ( hashCode != hashValues[8] )
	            	m_changeFlags.setParameter(8L, true);
	            
	            hashValues[8] = (m_fieldMap!=null) ? Integer.valueOf(hashCode) : null;
	        }
	        else if ( hashValues[8] != null )
	        {
	        	m_changeFlags.setParameter(8L, true);
	        	hashValues[8] = null;
	        }
        }
        if (!flags[13]) {
        	if (m_defaultValue != null) {
        		int hashCode = m_defaultValue.hashCode();
        		
	        	if ( hashValues[13] == null )
	            	m_changeFlags.setParameter(13L, true);
	        	else if ( hashCode != hashValues[13] )
	        		m_changeFlags.setParameter(13L, true);
	            
	            hashValues[13] = (m_defaultValue!=null) ? Integer.valueOf(hashCode) : null;
        	}
	        else if ( hashValues[13] != null )
	        {
	        	m_changeFlags.setParameter(13L, true);
	        	hashValues[13] = null;
	        }
        }
        if (!flags[14]) {
        	if (m_limit != null) {
        		int hashCode = m_limit.hashCode();
        		
	        	if ( hashValues[14] == null )
	            	m_changeFlags.setParameter(14L, true);
	        	else if ( hashCode != hashValues[14] )
	        		m_changeFlags.setParameter(14L, true);

	            hashValues[14] = (m_limit!=null) ? Integer.valueOf(hashCode) : null;
        	}
	        else if ( hashValues[14] != null )
	        {
	        	m_changeFlags.setParameter(14L, true);
	        	hashValues[14] = null;
	        }
        }
        if (!flags[15]) {
        	if (m_dInstanceList != null) {
        		int hashCode = m_dInstanceList.hashCode();

        		if ( hashValues[15] == null )
	            	m_changeFlags.setParameter(15L, true);
	        	else if ( hashCode != hashValues[15] )
	        		m_changeFlags.setParameter(15L, true);
	        	
	            hashValues[15] = (m_dInstanceList!=null) ? Integer.valueOf(hashCode) : null;
        	}
	        else if ( hashValues[15] != null )
	        {
	        	m_changeFlags.setParameter(15L, true);
	        	hashValues[15] = null;
	        }
        }
        if (!flags[18]) {
        	if (m_objPropList != null) {
        		int hashCode = m_objPropList.hashCode();

        		if ( hashValues[18] == null )
	            	m_changeFlags.setParameter(18L, true);
	        	else if ( hashCode != hashValues[18] )
	        		m_changeFlags.setParameter(18L, true);
	        	
	            hashValues[18] = (m_objPropList!=null) ? Integer.valueOf(hashCode) : null;	            
        	}
	        else if ( hashValues[18] != null )
	        {
	        	m_changeFlags.setParameter(18L, true);
	        	hashValues[18] = null;
	        }
        }
      }

    /**
     * Convenience method: Returns true if fieldId represents the "Group List" (auto-generated) field.
     * 
     * @return boolean true if reserved fieldID identifies the Group List field.
     */
    public static boolean isGroupList(int fieldId) {
    	// Only id 104 matches.
    	return (fieldId == 104);
    }
    
    /**
     * Convenience method: Returns true if fieldId represents the "Row Level Access" (auto-generated) field.
     * 
     * @return boolean true if reserved fieldID identifies the Row Level Access field.
     */
    public static boolean isRowLevelAccessField(int fieldId) {
    	return (fieldId == 112);
    }

    /**
     * Convenience method: Returns true if the fieldId is one of the auto-generated Role-StateMapping field-Ids
     * (range 2000-2199).
     * 
     * @return boolean true if reserved fieldID identifies a Role-StateMapping field.
     */
    public static boolean isRoleStateMappingField(int fieldId) {
    	// Both bounds are inclusive: 2000 and 2199 match, 2200 does not.
    	return (fieldId >= 2000 && fieldId <= 2199); 
    }
    
    /**
     * Returns true if fieldId refers to a 'Multi-Assign' field: the 'Row Level Access' field (112)
     * or an id in the range 60000-60999.
     * 
     * @return boolean true if reserved fieldID is a Multi-Assign field.
     */
    public static boolean isMultiAssignField(int fieldId) {
    	// The upper bound is exclusive: 60999 matches, 61000 does not. Id 112 also counts.
    	return (isRowLevelAccessField(fieldId) || (fieldId >= 60000 && fieldId < 61000));
    }
    
    /**
     * Returns true if fieldId refers to one of the permission fields: i.e. Group List, Multi-Assign, Role-StateMapping
     * 
     * @return boolean true if reserved fieldID is any of the permission fields.
     */
    public static boolean isGroupField(int fieldId) {
    	// True for 104, 112, 2000 to 2199, or 60000 to 60999.
    	return (isGroupList(fieldId) || isMultiAssignField(fieldId) || isRoleStateMappingField(fieldId));
    }

    /**
     * Convenience method: Returns true if ID is "Group List" (auto-generated) field.
     * 
     * @return boolean true if reserved fieldID is the Group List field.
     */
    public boolean isGroupList() {
    	return isGroupList(getFieldID());
    }
  
    /**
     * Convenience method: Returns true if ID is the "Row Level Access" (auto-generated) field.
     * 
     * @return boolean true if reserved fieldID is the Row Level Access field.
     */
    public boolean isRowLevelAccessField() {
    	return isRowLevelAccessField(getFieldID());
    }
  
    /**
     * Convenience method: Returns true if this field identifies a Role-StateMapping field-Id.
     * 
     * 
     * @return boolean true if reserved fieldID is a Role-StateMapping field.
     */
    public boolean isRoleStateMappingField() {
    	return isRoleStateMappingField(getFieldID());
    }
    
    /**
     * Convenience method: Returns true if ID is an auto-generated "MultiAssign" field.
     * 
     * @return boolean true if this is an auto-generated MultiAssign field.
     */
    public boolean isMultiAssignField() {
    	return isMultiAssignField(getFieldID());
    }
    
    /**
    * Convenience method: Returns true if ID is an auto-generated 'Group'/'Permission' field.
    * 
    * @return boolean true if this is an auto-generated Permission field.
    */
    public boolean isGroupField() {
    	return isGroupField(getFieldID());
    }
    
    /**
     * Returns the internal list itself, not a copy. It stays null until a non-empty list passes
     * through setPermissions or setAssignedGroup.
     */
    public List<PermissionInfo> getAssignedGroup() {
		return m_AssignedGroup;
	}
    
    /**
     * Stores the reference without copying it and raises no change flag.
     */
    void setAssignedGroup(List<PermissionInfo> m_AssignedGroup) {
		this.m_AssignedGroup = m_AssignedGroup;
	}
}
