package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.audit.AuditSourceElement;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.audit.AuditTargetElement;
import com.zaldetra.arsys.domain.audit.impl.AuditSourceElementImpl;
import com.zaldetra.arsys.domain.audit.impl.AuditTargetElementImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldMappingImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>A concrete Java class that is based on the <code>ViewForm</code> interface.
 * 
 * @see com.zaldetra.arsys.domain.form.ViewForm
 * 
 */

public class ViewFormImpl extends FormImpl
											  implements ViewForm, Cloneable, Serializable
{

	private static final long serialVersionUID = -133692726906101867L;
	
  private String tableName;
  private String keyField;
  
  public ViewFormImpl()
  {
  	// Nothing to do
  }
  
  public ViewFormImpl(String table, String key)
  {
  	this();
  	this.setTableName(table);
  	this.setKeyField(key);
  }

  @Override
  public Form.FormType getFormType() {
    return Form.FormType.VIEW;
  }

  @Override
  /**
	 * Adds a field with a view field mapping to the view form.
	 * 
	 * @param f - A reference to a field object.
	 * @param fm - A field mapping object interface
	 */		
  public void addField(Field f, ViewFieldMapping fm) {
  	// Casting to FieldMapping routes to the checked overload, whose view-mapping check always
  	// passes here. Any ARException from the superclass is dropped, so this overload declares no
  	// checked exception.
  	try {
			this.addField(f, (FieldMapping)fm);
		} catch (ARException e) {
			// Suppress any thrown ARException
		}
  }

	@Override
	public void addField(Field f, FieldMapping fm)
																																											throws ARException {
		this.addField(f, fm, true);
	}
  
	@Override
	/**
	 * Adds a field to the view form
	 * 
	 * @param f - A reference to a field object.
	 * @param fm - A field mapping object interface
	 */
	public void addField(Field f, FieldMapping fm, boolean isUpdated)
																																																	throws ARException {
		// A null mapping is accepted; only a non-view mapping is rejected, reported as error 273
		// with the field's name.
		if (fm != null && !(fm instanceof ViewFieldMapping)) {
			String fieldName = f.getName();
			throw new ARException(2, 273, fieldName);
		}
		super.addField(f, fm, isUpdated);
	}

	/**
	 * Adds the core fields to this form instance.
	 * 
	 * @param lastChanged - This is the last changed user field common to the Core Fields.
	 * @param timeChanged - This is the last time changed field common to the Core Fields.
	 */
	@Override
	public void addCoreFields(String lastChanged, Date timeChanged) {
		super.addCoreFields(lastChanged, timeChanged);
	
		// Add the Request Id field
		int vuiId = 0;
		
		// The Request ID display properties go to the VUI whose name matches the default VUI name.
		// If none matches, or there are no VUIs, they go to VUI 0. If several match, the last one
		// in key-set order wins.
		if(this.getUnmodifiableVuis().size() > 0)
		{		
			String defaultVui = this.getDefaultVui();		
			
			// Search vuis
			Set<Integer> keyset = this.getUnmodifiableVuis().keySet();
			for(Integer vuiKey : keyset) {
				int vid = vuiKey.intValue();
				Vui v = this.getVui(vid);
				if(null != v) {
					if(v.getName().equals(defaultVui)) {
						vuiId = vid;
					}
				}
			}
		}
		
		int overlayGroup = this.getOverlayGroupId();
		int overlayProp = 0;
		
		// A positive overlay group gives overlay property 4; otherwise it stays 0.
		if(overlayGroup > 0)
		{
			overlayProp = 4;
		}

		// Request ID is added before Record ID. Record ID always uses VUI 0 and gets the core
		// default Record ID permissions.
		this.addField(CoreField.REQUEST_ID, lastChanged, timeChanged, vuiId, overlayGroup,
				overlayProp, CoreField.CharFieldLength.REQUEST_ID.length(), CoreField.REQUEST_ID.permission());
		
		addAppGuidCoreField(lastChanged, timeChanged, CoreField.RECORD_ID
				.permission());
	}
	
	/**
	 * Builds a character core field mapped to this form's current key field, so the key field
	 * should be set before addCoreFields runs. The static mapping type picks the ViewFieldMapping
	 * overload, which swallows ARException, so this helper throws none.
	 */
	private Field addField(CoreField coreField, String lastChanged, Date timeChanged, int vuiId, 
			int overlayGroup, int overlayProp, int length,
			Collection<PermissionItem<FieldPermissionLevel>> permissions) {
		
		FieldDisplayPropertyMap fieldDispProp = new FieldDisplayPropertyMap();
		fieldDispProp.put(vuiId, coreField.displayProperty());
		
		Field field = new CharacterFieldImpl(coreField.id(), coreField.fieldName(), coreField
				.option(), coreField.createMode(), coreField.defaultValue(),
				fieldDispProp, length, this.getOwner(), lastChanged,
				timeChanged);		

		field.setPermissions(permissions);
		field.setOverlayGroupId(overlayGroup);
		field.setOverlayProperty(overlayProp);
		this.addField(field, new ViewFieldMappingImpl(this.getKeyField()));
		
		return field;
	}

	/**
	 * Add Application GUID field to the Form
	 * 
	 * @param lastChanged - This is the last changed user field common to the Core Fields.
	 * @param timeChanged - This is the last time changed field common to the Core Fields.
	 * @param appGUIDPermissions - This argument if the <code>Collection</code> including the permission levels for the Application ID (Record ID) field.
	 */
	@Override
	public void addAppGuidCoreField(String lastChanged, Date timeChanged, Collection<PermissionItem<FieldPermissionLevel>> appGUIDPermissions) {
		
		// Recomputed here because this method is also callable on its own, outside addCoreFields.
		int overlayGroup = this.getOverlayGroupId();
		int overlayProp = 0;
		
		if(overlayGroup > 0)
		{
			overlayProp = 4;
		}

		// Add the Record Id field
		Field appGuidField = this.addField(CoreField.RECORD_ID, lastChanged,
				timeChanged, 0, overlayGroup, overlayProp, 
				CoreField.CharFieldLength.RECORD_ID.length(), appGUIDPermissions);		
		((CharacterField)appGuidField).setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
		((CharacterField)appGuidField).setQBEMatch(CharacterField.QBEMatch.EQUAL);
	}

	@Override
	public void removeField(int fieldId) throws ARException {
		// The core entry ID and Record ID fields can never be removed from a view form; trying
		// reports error 157.
		if (fieldId == ReservedFieldId.CORE_ENTRY_ID.id() || 
						fieldId == ReservedFieldId.RECORD_ID.id()) {
			throw new ARException(2, 157, ARMessageFormatter.createFormAndFieldIdErrMsg(super.getName(), fieldId));
		}
		super.removeField(fieldId);
	}
		
	/**
	 * Gets the key field of the database table represented by this form.
	 * 
	 * @return The key field of the database table represented by this form.
	 * 
	 * @see com.zaldetra.arsys.domain.form.impl.ViewFormImpl#addCoreFields(String, Date)
	 */	
	@Override
	public String getKeyField() {
		return this.keyField;
	}
	
	/**
	 * Gets the table name that is used in conjunction with this 
	 * Form. See {@link com.zaldetra.arsys.domain.form.ViewForm#getTableName()}.
	 * 
	 * @return The underlying database table name.
	 * 
	 * @see com.zaldetra.arsys.domain.form.ViewForm#getTableName()
	 */
	@Override
	public String getTableName() {
		return this.tableName;
	}

	/**
	 * Sets the key field. See {@link com.zaldetra.arsys.domain.form.ViewForm#setKeyField(String)}.
	 * 
	 * @param key - The key field.
	 * 
	 * @see com.zaldetra.arsys.domain.form.ViewForm#setKeyField(String)
	 */	
	@Override
	public void setKeyField(String key) {
		this.keyField = key;
	}

	/**
	 * Sets the underlying database table name. See {@link com.zaldetra.arsys.domain.form.ViewForm#setTableName(String)}.
	 * 
	 * @param name - Sets the form's underlying table name.
	 * 
	 * @see com.zaldetra.arsys.domain.form.ViewForm#setTableName(String)
	 */
	@Override
	public void setTableName(String name) {
		this.tableName = name;
	}	
	
	@Override
	public ViewForm clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		
		return (ViewForm)super.clone(extendMask, inheritMask);
	}

	@Override
	public List<AuditSourceElement> getCopyableElements() {
		// The result is empty unless the audit style is AUDIT_FORM or AUDIT_LOG. Every target is a
		// CHAR audit log key.
		List<AuditSourceElement> copyableElements = new ArrayList<AuditSourceElement>();
		Map<Integer, Field> fields = this.getUnmodifiableFields();
		AuditStyle style = this.getAuditStyle();		
		Set<Integer> keyset = fields.keySet();
		for(Integer fieldKey : keyset) {
			int fid = fieldKey;
			Field field = fields.get(fid);
			BitSet bitSet = field.getAuditOption();
			if(style != null && (style.equals(AuditStyle.AUDIT_FORM) || style.equals(AuditStyle.AUDIT_LOG))) {
				// When both key bits are set, key 3 takes precedence over keys 1 and 2. A null
				// audit option counts as no key bits.
				if(bitSet != null &&
					(bitSet.get(Field.AuditOptionBitIndex.LOGKEY1.value()) && 
						bitSet.get(Field.AuditOptionBitIndex.LOGKEY2.value()))) {
						// Both logkey1 and logkey2 are set: the field is copied into the third audit log key
						AuditTargetElement auditTargetElement = new AuditTargetElementImpl(DataType.CHAR, ReservedFieldId.AUDIT_LOG_KEY3.id());
						AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(), fid, field.getName(), auditTargetElement);
						copyableElements.add(auditSourceElement);							
				} else if (bitSet != null && bitSet.get(Field.AuditOptionBitIndex.LOGKEY1.value())) {
						// Only logkey1 is set: the field is copied into the first audit log key
						AuditTargetElement auditTargetElement = new AuditTargetElementImpl(DataType.CHAR, ReservedFieldId.AUDIT_LOG_KEY1.id());
						AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(), fid, field.getName(), auditTargetElement);
						copyableElements.add(auditSourceElement);
					} else if (bitSet != null && bitSet.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
						// Only logkey2 is set: the field is copied into the second audit log key
						AuditTargetElement auditTargetElement = new AuditTargetElementImpl(DataType.CHAR, ReservedFieldId.AUDIT_LOG_KEY2.id());
						AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(), fid, field.getName(), auditTargetElement);
						copyableElements.add(auditSourceElement);
					} else {
						// A field with no key bits is included only when it audits always, and
						// then with a null target.
						if(field.doesAuditAlways()) {
							// Content is copied without a target when audit always is set
							AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(), fid, field.getName(), null);
							copyableElements.add(auditSourceElement);
						}
					}
				}
		}
		return copyableElements;
	}

	@Override
	public long getSupportedGranularComponents() {
		return 25L;		
	}
	
	@Override
	public List<Integer> getRlsPKFields(){
		
		// Returns null when there are no properties or no RLS PK string. Otherwise it returns a
		// list, possibly empty, in string order with duplicates kept.
		List<Integer> rlsPKFields = null;
		ObjectPropertyMap formProperties = this.getProperties();
		Value property = null;
		if (null != formProperties) {
			property = formProperties.getProperty(ObjectPropertyName.RLS_PK_FIELDS);
		}

		if (null != property && null != property.getStringValue()) {

			rlsPKFields = new LinkedList<Integer>();
			// Trailing empty entries are dropped by split, so "1;7;" gives [1, 7]. A string of
			// only ";" gives no entries.
			String[] fieldIds = property.getStringValue().split(";");

			if (fieldIds.length > 0) {
				for (String fieldIdStr : fieldIds) {
					try {
						// Entries that do not parse are skipped, including ones with surrounding
						// spaces. For example, "1;abc; 7" gives [1].
						int fieldId = Integer.parseInt(fieldIdStr);
						rlsPKFields.add(Integer.valueOf(fieldId));
					} catch (NumberFormatException nfe) {
						// do nothing, can't convert the fieldId
					}
				}
			}
		}

		return rlsPKFields;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Extends the superclass hash with the key field and table name, matching the fields
		// compared in equals.
		int result = super.hashCode();
		result = prime * result + ((keyField == null) ? 0 : keyField.hashCode());
		result = prime * result + ((tableName == null) ? 0 : tableName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ViewFormImpl other = (ViewFormImpl) obj;
		// Two null key fields (or table names) compare equal.
		if (keyField == null) {
			if (other.keyField != null)
				return false;
		} else if (!keyField.equals(other.keyField))
			return false;
		if (tableName == null) {
			if (other.tableName != null)
				return false;
		} else if (!tableName.equals(other.tableName))
			return false;
		return true;
	}
}
