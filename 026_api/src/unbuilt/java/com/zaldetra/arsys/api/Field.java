package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This is the base of all field kinds. Setters record which properties changed in m_changeFlags,
 * using bit 1 for permissions, 8 for the map, 10 for options, 11 for create mode, 12 for audit, 13
 * for the default value, 14 for the limit, 15 for the display instance and 16 for set-field
 * options.
 */
public abstract class Field extends ObjectBase implements Cloneable, Serializable {

	private boolean m_reservedIDOK;
	private FieldMapping m_fieldMap;
	private int m_option;
	private int m_createMode;
	private int m_auditOption;
	private Value m_defaultValue;
	private FieldLimit m_limit;
	private DisplayInstanceMap m_dInstanceList;
	private FieldKey m_key;
	private boolean m_exist;
	private int m_setFieldOptions;

	public Field() {
		super();
		m_changeFlags = new FieldCriteria();
		m_key = new FieldKey(null, 0);
		m_exist = true;
		// The array has 17 slots, indexed by change-flag bit number.
		this.hashValues = new Integer[17];
	}

	public Field(String form, int id) {
		super();
		m_changeFlags = new FieldCriteria();
		m_key = new FieldKey(form, id);
		m_exist = true;
		this.hashValues = new Integer[17];
	}

	/**
	 * Each permission is copied into a new PermissionInfo, so later edits to the caller's list or
	 * its entries do not reach this field. A null list stays null.
	 */
	protected Field(String name, List<PermissionInfo> permissions, String modifiedBy, long modifiedAt, String owner,
			String comments, String changeDiary) {
		super(name, null, modifiedBy, modifiedAt, owner, comments, changeDiary);
		m_changeFlags = new FieldCriteria();
		m_key = new FieldKey(null, 0);
		m_exist = true;
		if (permissions == null){
			m_permissionList = null;
		} else {
			m_permissionList = new ArrayList<PermissionInfo>(permissions.size()); 				
			for (int i = 0; i < permissions.size(); i++) {
				int groupid = permissions.get(i).getGroupID();
				int perm = permissions.get(i).getPermissionValue();
				m_permissionList.add(new PermissionInfo(groupid, perm));
			}
		}
		this.hashValues = new Integer[17];
	}

	/**
	 * This stores a copy, as the constructor does. A null argument clears the list, and change
	 * flag 1 is set in both cases.
	 */
	@Override
	public void setPermissions(List<PermissionInfo> rhs) {

		if (rhs == null){
			m_permissionList = null;
		} else {
			m_permissionList = new ArrayList<PermissionInfo>(rhs.size());
			for (int i = 0; i < rhs.size(); i++) {
				int groupid = rhs.get(i).getGroupID();
				int perm = rhs.get(i).getPermissionValue();
				m_permissionList.add(new PermissionInfo(groupid, perm));
			}
		}
		m_changeFlags.setParameter(1L, true);
	}

	/**
	 * Whether the field exist on the server side
	 * @return true if it exists, else false
	 */
	public boolean isPresent() {
		return m_exist;
	}

	/**
	 * Set the status of whether field exists on the server
	 * @param exist true if exists, else false
	 */
	void setPresent(boolean exist) {
		m_exist = exist;    	
	}
	public int getDataType() {
		// The first matching check wins. If one of these classes extends another, the subclass
		// must be tested first. Any other subclass gets 0.
		if (this instanceof CharacterField) {
			return 4;
		} else if (this instanceof IntegerField) {
			return 2;
		} else if (this instanceof RealField) {
			return 3;
		} else if (this instanceof DiaryField) {
			return 5;
		} else if (this instanceof SelectionField) {
			return 6;
		}
		else if (this instanceof DateTimeField) {
			return 7;
		} else if (this instanceof DecimalField) {
			return 10;
		} else if (this instanceof AttachmentField) {
			return 11;
		} else if (this instanceof CurrencyField) {
			return 12;
		}		
		else if (this instanceof DateOnlyField) {
			return 13;
		} else if (this instanceof TimeOnlyField) {
			return 14;
		}
		else if (this instanceof TableField) {
			return 33;
		} else if (this instanceof ColumnField) {
			return 34;
		} else if (this instanceof ViewField) {
			return 42;
		} else if (this instanceof DisplayField) {
			return 43;
		}
		else if (this instanceof TrimField) {
			return 31;
		} else if (this instanceof ControlField) {
			return 32;
		}
		else if (this instanceof PageField) {
			return 35;
		} else if (this instanceof PageHolderField) {
			return 36;
		} else if (this instanceof AttachmentPoolField) {
			return 37;
		} else
			return 0;
	}

	/**
	 * Returns the field type for this field, derived from its data type.
	 * Field types are distinct from data types.
	 * 
	 * @return the field type
	 */
	public int getFieldType() {
		// Field type is derived from the data type. For example, a DiaryField has data type 5 and
		// field type 1. View (42), display (43) and unknown types fall to the default and return
		// 0.
		switch (getDataType()) {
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
		case 33:
			return 32;
		case 34:
			return 64;
		case 35:
			return 8;
		case 36:
			return 16;
		case 31:
			return 2;
		case 32:
			return 4;
		case 37:
			return 256;
		default:
			return 0;
		}
	}

	/**
	 * Set the server ID of the field.
	 */
	public void setFieldID(int fid) {
		m_key.setFieldID(fid);
	}

	/**
	 * Gets the server ID of the field.
	 * 
	 * @return the field ID
	 */
	public int getFieldID() {
		return m_key.getFieldID();
	}

	/**
	 * Set the name of the form that this field is part of.
	 * @param val the name of the form
	 */
	public void setForm(String val) {
		m_key.setFormName(val);
	}

	/**
	 * Gets the name of the form that this field is part of.
	 * @return the name of the form
	 */
	public String getForm() {
		return m_key.getFormName();
	}

	/**
	 * Sets the options for this field.
	 */
	public void setFieldOption(int op) {
		m_option = op;
		m_changeFlags.setParameter(10L, true);
	}

	/**
	 * Gets the options for this field.
	 * @return the field options
	 */
	public int getFieldOption() {
		return m_option;
	}

	/**
     * <p>Sets the options for how the field properties are set.</p>
     * @param op the way the field properties are set
     */
    public void setSetFieldOptions(int op)
    {
    	m_setFieldOptions = op;
    	m_changeFlags.setParameter(16L, true);
    }

    /**
     * <p>Retrieves information on how the field properties are set.</p>
     * @return  the way the field properties are set
     */
    public int getSetFieldOptions()
    {
        return m_setFieldOptions;
    }
    
	/*************************************************************************
	 * Sets whether the field may use a reserved field ID.
	 **************************************************************************/

	public void setReservedIDOK(boolean ok) {
		m_reservedIDOK = ok;
	}

	public boolean getReservedIDOK() {
		return m_reservedIDOK;
	}

	/*************************************************************************
	 * Represents the create mode of the field.
	 **************************************************************************/

	public void setCreateMode(int op) {
		m_createMode = op;
		m_changeFlags.setParameter(11L, true);
	}

	public int getCreateMode() {
		return m_createMode;
	}

	/**
	 * Set the options for auditing of the field.
	 */

	public void setAuditOption(int op) {
		m_auditOption = op;
		m_changeFlags.setParameter(12L, true);
	}

	/**
	 * Get the options for auditing.
	 * @return the audit option
	 */
	public int getAuditOption() {
		return m_auditOption;
	}

	/**
	 * Sets the default value for this field. This value can be null.
	 */
	public void setDefaultValue(Value val) {
		m_defaultValue = val;
		m_changeFlags.setParameter(13L, true);
	}

	/**
	 * Gets the default value for this field. This value can be null.
	 * @return the default value
	 */
	public Value getDefaultValue() {
		return m_defaultValue;
	}

	/**
	 * Sets the data type limit info for this field (for example, character
	 * limits).
	 */
	public void setFieldLimit(FieldLimit limit) {
		m_limit = limit;
		m_changeFlags.setParameter(14L, true);
	}

	/**
	 * Gets the data type limit info for this field (for example, character
	 * limits).
	 * @return the FieldLimit object
	 */
	public FieldLimit getFieldLimit() {
		return m_limit;
	}

	/**
	 * Gets the field mapping of this field.
	 * @return the field mapping
	 */
	public FieldMapping getFieldMap() {
		return m_fieldMap;
	}

	/**
	 * Sets the field mapping of this field.
	 * @param nameMap the field mapping
	 */
	public void setFieldMap(FieldMapping nameMap) {
		m_fieldMap = nameMap;
		m_changeFlags.setParameter(8L, true);
	}

	/**
	 * Get the display instance properties of this field.
	 * 
	 * @return the DisplayInstanceMap object 
	 */
	public DisplayInstanceMap getDisplayInstance() {
		return m_dInstanceList;
	}

	/**
	 * Set the display instance properties of this field.
	 * @param dInstanceList the DisplayInstance Map
	 */
	public void setDisplayInstance(DisplayInstanceMap dInstanceList) {
		m_dInstanceList = dInstanceList;
		m_changeFlags.setParameter(15L, true);
	}

	/**
	 * Makes a copy of this field.
	 * @return Return a cloned copy of the current object with a return type of Object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies references. Each mutable member that is present is then replaced by
		// its own copy. Going through the setters also sets change flags 8, 13, 14 and 15 on the
		// clone for every member that was non-null.
		Field clone = (Field) super.clone();
		if (m_key != null) {
			clone.setKey((FieldKey) m_key.clone());
		}
		if (m_fieldMap != null) {
			clone.setFieldMap((FieldMapping)m_fieldMap.clone());
		}
		if (m_defaultValue != null) {
			clone.setDefaultValue((Value)m_defaultValue.clone());
		}
		if (m_limit != null) {
			clone.setFieldLimit((FieldLimit)m_limit.clone());
		}
		if (m_dInstanceList != null) {
			clone.setDisplayInstance((DisplayInstanceMap)m_dInstanceList.clone());
		}
		return clone;
	}

	public FieldKey getKey() {
		return m_key;
	}

	public void setKey(FieldKey key) {
		m_key = key;
	}

	@Override
	public void clear() {
		super.clear();
		// The key becomes null here. setKey must run before getFieldID, getForm or the id-based
		// checks are used again.
		m_key = null;
		m_fieldMap = null;
		m_defaultValue = null;
		m_limit = null;
		m_dInstanceList = null;
	}

	/**
	 * Each setter used here also sets its change flag, so a freshly populated field reports the
	 * permission, map, option, create mode, audit, default, limit and display properties as
	 * changed.
	 */
	private void populateFields(Object[] array, ARServerUser context) {
		if (array == null){
			return;
		}
		setForm(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 3)));
		setFieldID(ConversionUtil.getIntValue(ARTypeMgr.GetAt(array, 4)));
		setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 5)));	
		setFieldMap(FieldMapping.createInstance(
				(Object[]) ARTypeMgr.GetAt(array, 6), context));
		setFieldOption(ConversionUtil.getIntValue(ARTypeMgr.GetAt(array, 8)));
		setCreateMode(ConversionUtil.getIntValue(ARTypeMgr.GetAt(array, 9)));
		setAuditOption(ConversionUtil.getIntValue(ARTypeMgr.GetAt(array, 10)));
		setDefaultValue(ARTypeMgr.getInstance().ObjectFromVariant(Value.class,
				ARTypeMgr.GetAt(array, 11), context));
		setPermissions(ARTypeMgr.getInstance().ObjectListFromVariant
				(PermissionInfo.class, ARTypeMgr.GetAt(array, 12), context));
		setFieldLimit(FieldLimit.createInstance(
				(Object[]) ARTypeMgr.GetAt(array, 13), context));
		// The display instance is read one level deeper, at element 0 of slot 14.
		setDisplayInstance(ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class,
				ARTypeMgr.GetAt(array, new int[] {14, 0}), context));							
		setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 15)));
		setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(array, 16)));
		setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 17)));
		setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 18)));
		setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 19)));
	}

	/**
	 * Accepts a variant array from the native layer and populates this object with its values.
	 */
	void fromVariant(Object[] array, ARServerUser context)
	{
		if (array == null){
			return;
		}
		populateFields(array, context);
	}
	static Field createInstance(Object[] array, ARServerUser context) {
		if (array == null){
			return null;
		}
		Field field = null;
		// The data type is read from index 7 only here. populateFields never reads that slot.
		int dataType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(array, 
				new int[] {7}));
		// The default case catches data type 4 and every unknown code, so both produce a
		// CharacterField. Codes 6 and 8 both map to SelectionField.
		switch (dataType) {
		default:
			field = ARTypeMgr.getInstance().NewObject(CharacterField.class, context);
			break;
		case 2:
			field = ARTypeMgr.getInstance().NewObject(IntegerField.class, context);
			break;
		case 3:
			field = ARTypeMgr.getInstance().NewObject(RealField.class, context);
			break;
		case 5:
			field = ARTypeMgr.getInstance().NewObject(DiaryField.class, context);
			break;
		case 7:
			field = ARTypeMgr.getInstance().NewObject(DateTimeField.class, context);
			break;
		case 6:
		case 8:
			field = ARTypeMgr.getInstance().NewObject(SelectionField.class, context);
			break;
		case 10:
			field = ARTypeMgr.getInstance().NewObject(DecimalField.class, context);
			break;
		case 11:
			field = ARTypeMgr.getInstance().NewObject(AttachmentField.class, context);
			break;
		case 12:
			field = ARTypeMgr.getInstance().NewObject(CurrencyField.class, context);
			break;
		case 13:
			field = ARTypeMgr.getInstance().NewObject(DateOnlyField.class, context);
			break;	
		case 14:
				field = ARTypeMgr.getInstance().NewObject(TimeOnlyField.class, context);
				break;
		case 31:
			field = ARTypeMgr.getInstance().NewObject(TrimField.class, context);
			break;
		case 32:
			field = ARTypeMgr.getInstance().NewObject(ControlField.class, context);
			break;
		case 33:
			field = ARTypeMgr.getInstance().NewObject(TableField.class, context);
			break;
		case 34:
			field = ARTypeMgr.getInstance().NewObject(ColumnField.class, context);
			break;
		case 35:
			field = ARTypeMgr.getInstance().NewObject(PageField.class, context);
			break;		
		case 36:
			field = ARTypeMgr.getInstance().NewObject(PageHolderField.class, context);
			break;
		case 37:
			field = ARTypeMgr.getInstance().NewObject(AttachmentPoolField.class, context);
			break;
		case 42:
			field = ARTypeMgr.getInstance().NewObject(ViewField.class, context);
			break;
		case 43:
			field = ARTypeMgr.getInstance().NewObject(DisplayField.class, context);
			break;
		}			
		field.fromVariant(array, context);
		return field;
	}

	static List<Field> buildGMFResponse(Object[] resp, ARServerUser ctxt) {
		List<Field> aList = new ArrayList<Field>();
		// The response holds 22 slots of parallel per-field arrays. Slot 5 holds the existence
		// flags and sets the field count. These asserts run only with assertions enabled, so a
		// short array elsewhere fails later in GetAt instead.
		assert resp != null && resp.length == 22; //The length of the returned struct
		String formName = ConversionUtil.getStringValue(resp[3]);
		// A null existence array gives a count of zero and an empty list.
		final int myFieldCount = resp[5] != null? ARTypeMgr.GetArrayLength(resp[5]) : 0;
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[10]);
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[11]);
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[12]) || resp[12] == null || 0 == ARTypeMgr.GetArrayLength(resp[12]);
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[13]);
		final int groupInfoCount = ARTypeMgr.GetArrayLength(resp[14]);
		assert (groupInfoCount == 0 || myFieldCount == groupInfoCount);
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[15]);
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[16]);
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[17]);
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[18]);
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[19]);
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[20]);
		assert myFieldCount == ARTypeMgr.GetArrayLength(resp[21]);
		for (int i = 0; i < myFieldCount; ++i) {
			Field fld = null;
			boolean exist = ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(resp, new int[] {5,i}));
			if (exist) {
				// Slots 0 to 2 of this array are filler, and slot 3 is the form name. Response
				// slot k lands at array index k-2, so resp[9] becomes index 7, the data type that
				// createInstance reads, and resp[16] becomes index 14, the display instance.
				fld = createInstance(new Object[]
						{0, null, ctxt, formName,
						ARTypeMgr.GetAt(resp,new int[] {6,i}),
						ARTypeMgr.GetAt(resp,new int[] {7,i}),
						ARTypeMgr.GetAt(resp,new int[] {8,i}),
						ARTypeMgr.GetAt(resp,new int[] {9,i}),
						ARTypeMgr.GetAt(resp,new int[] {10,i}),
						ARTypeMgr.GetAt(resp,new int[] {11,i}),
						ARTypeMgr.GetAt(resp,new int[] {12,i}),
						ARTypeMgr.GetAt(resp,new int[] {13,i}),
						groupInfoCount == 0? null : ARTypeMgr.GetAt(resp,new int[] {14,i}),
						ARTypeMgr.GetAt(resp,new int[] {15,i}),
						ARTypeMgr.GetAt(resp,new int[] {16,i}),
						ARTypeMgr.GetAt(resp,new int[] {17,i}),
						ARTypeMgr.GetAt(resp,new int[] {18,i}),
						ARTypeMgr.GetAt(resp,new int[] {19,i}),
						ARTypeMgr.GetAt(resp,new int[] {20,i}),
						ARTypeMgr.GetAt(resp,new int[] {21,i}),
				},
						ctxt);

				// This runs only for a field that was created, since fld is null when the field
				// does not exist.
				DisplayInstanceMap.fixARDisplayProps(fld.getDisplayInstance());
			}
			// Fields the server reports as absent are added as null, so list positions match the
			// requested field order.
			aList.add(fld);
		}
		return aList;
	}

	/**
	 * Utility method to determine if this is a core field.
	 * @return true if the field is a core field, else false
	 */
	public boolean isCoreField() {
		return isCoreFieldId(getFieldID());
	}

	/**
	 * The IDs match the existing comment exactly. An ID of 0 or below, or 9 to 14, is not a core
	 * field.
	 */
	public static boolean isCoreFieldId(int fieldId) {
		// core field IDs: 1 through 8 and 15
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
		default:
			return false;
		}
	}

	/**
	 * description of the toString method inherited from java.lang.Object
	 * @return property data string
	 */
	@Override
	public String toString() {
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
		.append("Exist", m_exist)
		.toString();
	}

	/**
	 * hashcode method inherited from java.lang.Object
	 * @return the hash code of this field
	 */
	@Override
	public int hashCode() {
		// m_setFieldOptions takes part in hashCode and equals but not in toString.
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
		.append(m_reservedIDOK)
		.append(m_fieldMap)
		.append(m_option)
		.append(m_createMode)
		.append(m_auditOption)
		.append(m_defaultValue)
		.append(m_limit)
		.append(m_dInstanceList)
		.append(m_key)
		.append(m_exist)
		.append(m_setFieldOptions)
		.toHashCode();
	}

	/**
	 * Equals method to compare this field object with another object
	 * @param object Object to compare with this object
	 * @return true if the objects are equal, else false
	 */
	@Override
	public boolean equals(Object object) {		
		// The instanceof test also returns false for null before any cast.
		if (!(object instanceof Field)) {
			return false;
		}

		if (this == object) {
			return true;
		}

		Field field = (Field) object;

		return new EqualsBuilder()
		.appendSuper(super.equals(object))
		.append(m_reservedIDOK, field.m_reservedIDOK)
		.append(m_fieldMap, field.m_fieldMap)
		.append(m_option, field.m_option)
		.append(m_createMode, field.m_createMode)
		.append(m_auditOption, field.m_auditOption)
		.append(m_defaultValue, field.m_defaultValue)
		.append(m_limit, field.m_limit)
		.append(m_dInstanceList, field.m_dInstanceList)
		.append(m_key, field.m_key)
		.append(m_exist, field.m_exist)
		.append(m_setFieldOptions, field.m_setFieldOptions)
		.isEquals();
	}

	@Override
	void calculateHashCodeOnGet() {
		// An object restored by deserialization may lack this array, so it is recreated before
		// use.
		if(this.hashValues == null) this.hashValues = new Integer[17];
		super.calculateHashCodeOnGet();
		hashValues[8] = m_fieldMap != null ? Integer.valueOf(m_fieldMap.hashCode()) : null;
		hashValues[13] = m_defaultValue != null ? Integer.valueOf(m_defaultValue.hashCode()) : null;
		hashValues[14] = m_limit != null ? Integer.valueOf(m_limit.hashCode()) : null;
		hashValues[15] = m_dInstanceList != null ? Integer.valueOf(m_dInstanceList.hashCode()) : null;
	}

	@Override
	void calculateChangeFlagsOnSet() {		
		if(hashValues == null) hashValues = new Integer[17];

		super.calculateChangeFlagsOnSet();
		// Flag a property as changed when its hash code differs from the stored one
		boolean[] parameters = m_changeFlags.getParameters();
		if(!parameters[8]){
			if(m_fieldMap != null){
				int intValue = m_fieldMap.hashCode();
				if(hashValues[8] == null || (intValue != hashValues[8].intValue())) m_changeFlags.setParameter(8L, true);
				hashValues[8] = m_fieldMap != null ? Integer.valueOf(intValue) : null;
			}
			else if(hashValues[8] != null) {
				m_changeFlags.setParameter(8L, true);
				hashValues[8] = null;					
			}
		}

		if(!parameters[13]){
			if(m_defaultValue != null){
				int intValue = m_defaultValue.hashCode();
				if(hashValues[13] == null || (intValue != hashValues[13].intValue())) m_changeFlags.setParameter(13L, true);
				hashValues[13] = m_defaultValue != null ? Integer.valueOf(intValue) : null;
			}
			else if(hashValues[13] != null) {
				m_changeFlags.setParameter(13L, true);
				hashValues[13] = null;					
			}
		}

		if(!parameters[14]){
			if(m_limit != null){
				int intValue = m_limit.hashCode();
				if(hashValues[14] == null || (intValue != hashValues[14].intValue())) m_changeFlags.setParameter(14L, true);
				hashValues[14] = m_limit != null ? Integer.valueOf(intValue) : null;
			}
			else if(hashValues[14] != null) {
				m_changeFlags.setParameter(14L, true);
				hashValues[14] = null;					
			}
		}

		if(!parameters[15]){
			if(m_dInstanceList != null){
				int intValue = m_dInstanceList.hashCode();
				if(hashValues[15] == null || (intValue != hashValues[15].intValue())) m_changeFlags.setParameter(15L, true);
				hashValues[15] = m_dInstanceList != null ? Integer.valueOf(intValue) : null;
			}
			else if(hashValues[15] != null) {
				m_changeFlags.setParameter(15L, true);
				hashValues[15] = null;					
			}
		}
	}

	public static boolean isGroupList(int fieldId) {
		return fieldId == 104;
	}

	public static boolean isRowLevelAccessField(int fieldId) {
		return fieldId == 112;
	}

	public static boolean isRoleStateMappingField(int fieldId) {
		// The range is inclusive, which gives 200 IDs from 2000 to 2199.
		return fieldId >= 2000 && fieldId <= 2199;
	}

	public static boolean isMultiAssignField(int fieldId) {
		// This is true for 112 and for the inclusive range 60000 to 60999. For example, 60500 is
		// true and 61000 is false.
		return isRowLevelAccessField(fieldId) || fieldId >= 60000 && fieldId <= 60999;
	}

	public static boolean isGroupField(int fieldId) {
		// This is true for 104, 112, 2000 to 2199 and 60000 to 60999.
		return isGroupList(fieldId) || isMultiAssignField(fieldId) || isRoleStateMappingField(fieldId);
	}

	public boolean isGroupList() {
		return isGroupList(getFieldID());
	}

	public boolean isRowLevelAccessField() {
		return isRowLevelAccessField(getFieldID());
	}

	public boolean isRoleStateMappingField() {
		return isRoleStateMappingField(getFieldID());
	}

	public boolean isMultiAssignField() {
		return isMultiAssignField(getFieldID());
	}

	public boolean isGroupField() {
		return isGroupField(getFieldID());
	}
}
