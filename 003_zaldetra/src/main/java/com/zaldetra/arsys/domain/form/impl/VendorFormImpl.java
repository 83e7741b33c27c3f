/*
 * Specialises the generic form for data held in an external vendor table, recording vendor name,
 * table name and a schema descriptor. Every field mapping added must be a vendor mapping or null.
 * Core-field setup adds a character Request ID field and a Record ID field, each with a vendor
 * mapping, after whatever the base class creates. removeField refuses the reserved core entry id
 * and record id. Archive shadow forms are skipped when the archive style purges on source, and
 * getCopyableElements lists which fields feed audit log keys.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditSourceElement;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.audit.AuditTargetElement;
import com.zaldetra.arsys.domain.audit.impl.AuditSourceElementImpl;
import com.zaldetra.arsys.domain.audit.impl.AuditTargetElementImpl;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.VendorFieldMappingImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VendorFormImpl extends FormImpl implements VendorForm, Cloneable, Serializable
{

	private static final long serialVersionUID = 6625179522195000048L;
	private String vendorName;
	private String tableName;
	private String vendorSchemaDescriptor;

	public VendorFormImpl()
	{
		super();
	}

	public VendorFormImpl(String vendor, String table)
	{
		this();
		this.setVendorName(vendor);
		this.setTableName(table);
	}

	@Override
	public FormType getFormType()
	{
		return FormType.VENDOR;
	}

	@Override
	public void addField(Field field, VendorFieldMapping mapping)
	{
		try
		{
			// The cast selects the FieldMapping overload, which applies the vendor-mapping check
			// and then updates the table field.
			this.addField(field, (FieldMapping) mapping);
		}
		catch (ARException e)
		{
            // Should not occur as VendorFieldMappingImpl is valid for VendorFormImpl
		}
	}

	@Override
	public void addField(Field field, FieldMapping mapping) throws ARException
	{
		this.addField(field, mapping, true);
	}

	@Override
	public void addField(Field field, FieldMapping mapping, boolean updateTableField) throws ARException
	{
		// Null mappings pass through to the base class; any non-vendor mapping is rejected with
		// error 273 naming the field.
		if (mapping != null && !(mapping instanceof VendorFieldMapping))
		{
			throw new ARException(2, 273, field.getName());
		}
		super.addField(field, mapping, updateTableField);
	}

	@Override
	public void addCoreFields(String changedBy, Date changeTime)
	{
		super.addCoreFields(changedBy, changeTime);
		
		// "Request ID"
		int vuiId = 0;
		
		// Finds the id of the view whose name equals the default view name, so the Request ID
		// display properties attach to that view. With no views, or no match, id 0 is used. If
		// several views share the name, the last one iterated wins.
		if(this.getUnmodifiableVuis().size() > 0)
		{
			String defaultVui = getDefaultVui();
			
			Set<Integer> keyset = getUnmodifiableVuis().keySet();
			for(int vid:keyset)
			{
				Vui v = getVui(vid);
				if (v!=null && v.getName().equals(defaultVui))
				{
					vuiId = vid;
				}
			}
		}
		
		int overlayGroup = getOverlayGroupId();
		int overlayProp = 0;

		// The field gets overlay property 4 only when the form has a positive overlay group id;
		// otherwise it gets 0.
		if (overlayGroup > 0) 
		{ 
			overlayProp = 4; 
		}

		FieldDisplayPropertyMap fieldDispProp = new FieldDisplayPropertyMap();
		fieldDispProp.put(vuiId, CoreField.REQUEST_ID.displayProperty());

		Field field = new CharacterFieldImpl(
				CoreField.REQUEST_ID.id(),
				CoreField.REQUEST_ID.fieldName(),
				CoreField.REQUEST_ID.option(),
				CoreField.REQUEST_ID.createMode(),
				CoreField.REQUEST_ID.defaultValue(),
				fieldDispProp,
				CoreField.CharFieldLength.REQUEST_ID.length(),
				getOwner(), 
				changedBy, 
				changeTime);

		((CharacterField)field).setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
		((CharacterField)field).setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
		field.setPermissions(CoreField.REQUEST_ID.permission());

		field.setOverlayGroupId(overlayGroup);
		field.setOverlayProperty(overlayProp);
			
		// Uses the vendor overload, so an ARException from the base class is not passed on to the
		// caller.
		this.addField(field, new VendorFieldMappingImpl(CoreField.REQUEST_ID.fieldName()));

		// Finally, add AppGuidCoreField "Record ID".
		this.addAppGuidCoreField(changedBy, changeTime, CoreField.RECORD_ID.permission());
	}

	@Override
	public void addAppGuidCoreField(String changedBy, Date changeTime,
			Collection<PermissionItem<FieldPermissionLevel>> permissions)
	{
		CharacterField field = this.buildAppGuidCoreField(changedBy, changeTime, permissions);
		// The field itself is built by the base class; only the vendor mapping, keyed by the
		// field's name, is added here.
		this.addField(field, new VendorFieldMappingImpl(field.getName()));
	}

	@Override
	public void removeField(int fieldId) throws ARException
	{
		// Both reserved ids are rejected with error 157 before the base class sees them; for
		// example, removing the record id throws instead of deleting the field.
		if ((fieldId == ReservedFieldId.CORE_ENTRY_ID.id()) || (fieldId == ReservedFieldId.RECORD_ID.id()))
		{
			throw new ARException(2, 157,
					ARMessageFormatter.createFormAndFieldIdErrMsg(super.getName(), fieldId));
		}
		super.removeField(fieldId);
	}

	@Override
	public String getTableName()
	{
		return tableName;
	}

	@Override
	public String getVendorName()
	{
		return vendorName;
	}

	@Override
	public void setTableName(String name)
	{
		tableName = name;
	}

	@Override
	public void setVendorName(String name)
	{
		vendorName = name;
	}

	@Override
	public String getVendorSchemaDescriptor()
	{
		return vendorSchemaDescriptor;
	}

	@Override
	public void setVendorSchemaDescriptor(String descriptor)
	{
		vendorSchemaDescriptor = descriptor;
	}

	@Override
	public void modifyDef(Form sourceForm, FormSetCriteria criteria)
	{
		super.modifyDef(sourceForm, criteria);

		// Vendor details are copied only when the criteria ask to set the form type and the source
		// is itself a vendor form; a non-vendor source leaves them unchanged.
		if (criteria.shouldSetFormType())
		{
			if (sourceForm instanceof VendorForm)
			{
				VendorForm source = (VendorForm) sourceForm;
				
				this.setVendorName(source.getVendorName());
				this.setTableName(source.getTableName());
				this.setVendorSchemaDescriptor(source.getVendorSchemaDescriptor());
			}
		}
	}	

	@Override
	public Form buildShadowForm(String shadowFormName, int shadowFormId, final ShadowForm.Type type, String changedBy, Date changeTime) throws ARException
	{
		// No archive shadow form is built when the archive style purges on source.
		ArchiveSourceDef archiveSrcDef = this.getArchiveSourceDef();
		// In that case null is returned instead of a form, so callers must accept null. Other
		// shadow types, or a form without an archive definition, go to the base builder.
		if (type == ShadowForm.Type.ARCHIVE && archiveSrcDef != null && archiveSrcDef.getArchiveStyle().shouldPurgeOnSource())
		{
			return null;
		}
		return super.buildShadowForm(shadowFormName, shadowFormId, type, changedBy, changeTime);
	}	
	
	@Override
	public VendorForm clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
	{
		return (VendorForm) super.clone (extendMask, inheritMask);
	}

	@Override
	public List<AuditSourceElement> getCopyableElements()
	{
		List<AuditSourceElement> copyableElements = new ArrayList<AuditSourceElement>();

		Map<Integer, Field> fields = getUnmodifiableFields();
		AuditStyle style = getAuditStyle();


		Set<Integer> keyset = fields.keySet();
		for (int fid:keyset)
		{

			Field field = fields.get(fid);
			BitSet bitSet = field.getAuditOption();

			// Only the AUDIT_FORM and AUDIT_LOG styles produce entries; with any other style, or
			// none, the returned list stays empty.
			if (style != null && (style.equals(AuditStyle.AUDIT_FORM) || style.equals(AuditStyle.AUDIT_LOG))) {
				// Find if the field is part of the Audit LogKey or Audit Form
				if (bitSet != null
						&& bitSet.get(Field.AuditOptionBitIndex.LOGKEY1.value())
						&& bitSet.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
					// Setting both key bits targets AUDIT_LOG_KEY3, LOGKEY1 alone targets key 1,
					// and LOGKEY2 alone targets key 2. For example, a field with only LOGKEY2 set
					// targets AUDIT_LOG_KEY2. Every target is CHAR, whatever the source field's
					// type.
					AuditTargetElement auditTargetElement = new AuditTargetElementImpl(
							DataType.CHAR, ReservedFieldId.AUDIT_LOG_KEY3
									.id());
					AuditSourceElement auditSourceElement = new AuditSourceElementImpl(
							field.getDataType(), fid, field.getName(),
							auditTargetElement);
					copyableElements.add(auditSourceElement);
				} else if (bitSet != null
						&& bitSet.get(Field.AuditOptionBitIndex.LOGKEY1.value())) {
					AuditTargetElement auditTargetElement = new AuditTargetElementImpl(
							DataType.CHAR, ReservedFieldId.AUDIT_LOG_KEY1
									.id());
					AuditSourceElement auditSourceElement = new AuditSourceElementImpl(
							field.getDataType(), fid, field.getName(),
							auditTargetElement);
					copyableElements.add(auditSourceElement);
				} else if (bitSet != null
						&& bitSet.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
					AuditTargetElement auditTargetElement = new AuditTargetElementImpl(
							DataType.CHAR, ReservedFieldId.AUDIT_LOG_KEY2
									.id());
					AuditSourceElement auditSourceElement = new AuditSourceElementImpl(
							field.getDataType(), fid, field.getName(),
							auditTargetElement);
					copyableElements.add(auditSourceElement);
				} else {
					// A field with no log-key bit is included only when it audits always, and it
					// carries no target element.
					if (field.doesAuditAlways()) {
						AuditSourceElement auditSourceElement = new AuditSourceElementImpl(
								field.getDataType(), fid, field.getName(), null);
						copyableElements.add(auditSourceElement);
					}
				}
			}
		}

		return (copyableElements);
	}

	@Override
	public long getSupportedGranularComponents()
	{
		// The value is fixed for every vendor form, whatever its fields or settings.
		return 25L;
	}

	@Override
	public String toString()
	{
		// For example, vendor v1 and table t1 print as VendorForm(v1,t1); null names print as
		// null.
		return String.format("VendorForm(%s,%s)", vendorName, tableName);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Starts from the base form's hash so the vendor names refine it; the schema descriptor is
		// left out, matching equals.
		int result = super.hashCode();
		result = prime * result + ((tableName == null) ? 0 : tableName.hashCode());
		result = prime * result	+ ((vendorName == null) ? 0 : vendorName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// The exact-class check means a VendorFormImpl never equals an instance of another class,
		// even if the base comparison passes.
		if (getClass() != obj.getClass())
			return false;
		VendorFormImpl other = (VendorFormImpl) obj;
		if (tableName == null)
		{
			if (other.tableName != null)
				return false;
		}
		else if (!tableName.equals(other.tableName))
			return false;
		if (vendorName == null)
		{
			if (other.vendorName != null)
				return false;
		}
		else if (!vendorName.equals(other.vendorName))
			return false;
		return true;
	}
}
