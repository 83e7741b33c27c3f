package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ArchiveField;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.RegularFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implements a Regular form definition. A Regular form holds its fields with regular field mappings and can build the
 * fields of its audit and archive shadow forms. This is the default form type.
 */
public class RegularFormImpl extends FormImpl implements RegularForm, Cloneable, Serializable {
	
	/**
	 * Changing this value makes forms serialized under the current value fail to deserialize into
	 * this class.
	 */
	private static final long serialVersionUID = 841568576336966537L;	

	/**
	 * Name given to field 399, which addSchemaUUIDField creates.
	 */
	private static final String SCHEMA_IDENTIFIER_FIELD_NAME = "SchemaUuid";

	/**
	 * Method to return the form type. For regular form, it is "REGULAR".
	 *
	 * @return Form.FormType.REGULAR constant denoting for a regular form from Form.FormType enumeration
	 */
	@Override
	public Form.FormType getFormType() {
		return Form.FormType.REGULAR;
	}

    /**
     * Adds a field to the form. This API is for internal use only and it does not add field to DB; instead it adds field
     * to the local object definition.
     */
    @Override
	public void addField(Field field) {
		// Any ARException is caught and ignored, so this overload never throws it and the caller
		// cannot tell whether the field was added.
		try {
			// A fresh regular mapping always passes the mapping type check in the three-argument
			// overload, so only the base form can raise an error here.
			addField(field, new RegularFieldMappingImpl());
		} catch (ARException e) {
		}
	}

    /**
     * Adds a field to the Regular form. This API is for internal use only and it does not add field to DB; instead it
     * adds field to the local object definition.
     *
     * @param field
     *        Field object
     * @param fieldMapping
     *        This has mapping from Field to the Column in the DB
     * @throws ARException
     */
    @Override
    public void addField(Field field, FieldMapping fieldMapping) throws ARException {
        // The two-argument form always passes true for updateTableField.
        addField(field, fieldMapping, true);
    }

    /**
     * This adds a field to the Regular form. This API is for internal use only and it does not add field to DB; instead
     * it adds field to the local object definition.
     *
     * @param field
     *        Field object
     * @param fieldMapping
     *        This has mapping from Field to the Column in the DB
     * @param updateTableField
     *        passed on to the base form
     * @throws ARException
     *         if the mapping is not a regular field mapping
     */
    @Override
    public void addField(Field field, FieldMapping fieldMapping, boolean updateTableField) throws ARException {

        // allow null fieldMapping
        if (null != fieldMapping && !(fieldMapping instanceof RegularFieldMapping)) {
            // A null mapping is accepted and passed on to the base form. Any other mapping that is
            // not a RegularFieldMapping is rejected with error 2/273, which names the field.
            throw new ARException(2, 273, field.getName());
        }
        super.addField(field, fieldMapping, updateTableField);
    }

    /**
     * This removes a field from the Regular form. Reserved core fields cannot be removed.
     *
     * @param fieldId
     *        fieldId to remove
     * @throws ARException
     */
    @Override
    public void removeField(int fieldId) throws ARException {
        // if field to be removed is a mandatory "no delete" field, raise error
        if (CoreField.isReservedCoreFieldId(fieldId)) {
            // Reserved core field ids are refused before the base form is touched, so the form is
            // left unchanged on error.
            throw new ARException(2, 349, "" + fieldId);
        }
        // Only reached for ids that are not reserved core ids.
        super.removeField(fieldId);
    }

	/**
	 * Removes a reserved core field only when it is display-only. It calls the base removeField
	 * directly because this class's removeField refuses every reserved core id. A null field, a
	 * non-display field or a non-reserved id is a silent no-op.
	 */
	public void removeDisplayOnlyCorefield(Field field) throws ARException{
		if(field == null){
			return ;
		}
		final int fieldId = field.getId();
		if ((field.getFieldOption() == Field.FieldOption.DISPLAY) && CoreField.isReservedCoreFieldId(fieldId)) {
			super.removeField(fieldId);
		}
	}

    /**
     * This removes a field from the Regular form. Reserved core fields cannot be removed.
     *
     * @param fieldId
     *        fieldId to remove
     * @param removeFromParent
     *        passed on to the base form
     * @throws ARException
     */
    @Override
    public void removeField(int fieldId, boolean removeFromParent) throws ARException {
        // if field to be removed is a mandatory "no delete" field, raise error
        if (CoreField.isReservedCoreFieldId(fieldId)) {
            // Same guard as the one-argument removeField. removeFromParent is only checked after
            // this guard passes.
            throw new ARException(2, 349, "" + fieldId);
        }
        super.removeField(fieldId, removeFromParent);
    }

    /**
     * Adds the changed flag field for an audited field, or refreshes its permissions if it already exists.
     *
     * @param origField
     *        Audit Field
     * @param changedBy
     * @param changedDate
     * @param theMaxPotentialFieldId
     * @return Returns the id of the changed flag field created, or 0 if none was created
     * @throws ARException
     */
    @Override
    public int addAuditFlagField(Field origField, String changedBy, Date changedDate, int theMaxPotentialFieldId)
            throws ARException {

        int newFieldId = 0;
        // The changed-flag field is found by name, not id. For example, original field 1000 gives
        // "F_1000_C". Renaming the flag field would make the next call create a second one.
        String cfName = "F_" + origField.getId() + "_C";

        Field existingAuditChangedField = getField(cfName);

        // A new id is only allocated when no field with that name exists.
        if (existingAuditChangedField == null) {
            // Find the next available field id in the audit changed-flag range for the Changed Flag field.
            newFieldId = getNextUniqueFieldId(ReservedFieldId.AUDIT_FIELD_CHANGED_MIN.id(), ReservedFieldId.AUDIT_FIELD_CHANGED_MAX.id(), theMaxPotentialFieldId);
            // A one-character optional field that is protected at create. It takes the original
            // field's owner, but changedBy and changedDate come from the caller.
            CharacterField auditChangedField = new CharacterFieldImpl(newFieldId, cfName, Field.FieldOption.OPTIONAL,
                    Field.CreateMode.PROTECTED_AT_CREATE, null, null, 1, origField.getOwner(), changedBy, changedDate);

            // set overlay properties on the field 
            int ogid = getOverlayGroupId();
            // A nonzero overlay group gives overlay property 4, otherwise 0. addShadowField
            // applies the same rule.
            int opid = 0;
            if (ogid != 0) {
            	opid = 4;
            }
            auditChangedField.setOverlayGroupId(ogid);
            auditChangedField.setOverlayProperty(opid);

            // Menu Style is Overwrite
            auditChangedField.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
            // Qbe Match is Anywhere
            auditChangedField.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
            // Set the field permission from the original field
            try {
				// Permissions are read from a clone of the original field, not from the original
				// itself. A clone failure is reported as ARException 2/8991 with the field name.
				Field cloneOrigField = (Field) origField.clone();
				auditChangedField.setPermissions(cloneOrigField.getFullPermissions());
			} catch (CloneNotSupportedException ex) {
				 throw new ARException(2, 8991, auditChangedField.getName() + " : " + ex.toString());
			}

            // Added through the one-argument addField, so any ARException from the base form is
            // dropped here.
            addField(auditChangedField);
        }
        // update the existing changed flag field permissions when they differ from the original field's
        else if ((existingAuditChangedField.getFullPermissions() != null && !existingAuditChangedField.getFullPermissions().equals(origField.getFullPermissions())) || 
                 (origField.getFullPermissions() != null && existingAuditChangedField.getFullPermissions() == null)) {
            try {
                Field cloneOrigField = (Field)origField.clone();
                existingAuditChangedField.setPermissions(cloneOrigField.getFullPermissions());
            } catch (CloneNotSupportedException ex) {
                // The update path reports clone failure as 2/8990, which keeps it apart from 8991
                // on the create path.
                throw new ARException(2, 8990, existingAuditChangedField.getName() + " : " + ex.toString());
            } 
        }

        // Returns 0 whenever the flag field already existed, even if its permissions were
        // refreshed.
        return newFieldId;
    }
    
    /**
     * Adds a datafield to the form and mapping to corresponding logging form.
     *
     * @param origField
     *        Original Data field
     * @param type
     *        This is Audit or ARCHIVE form
     * @param changedBy
     * @param changedDate
     * @param theMaxPotentialFieldId
     * @return Returns auditFlagFieldId thats been created
     * @throws ARException
     */
    @Override
    public int addShadowField(Field origField, ShadowForm.Type type, String changedBy, Date changedDate, int theMaxPotentialFieldId) throws ARException {
        // Defaults isShadowFormExist to true, so fields with non-shadow data types are skipped.
        return addShadowField(origField, type, changedBy, changedDate, theMaxPotentialFieldId,true);
    }

    /**
     * Adds a datafield to the form and mapping to corresponding logging form.
     *
     * @param origField
     *        Original Data field
     * @param type
     *        This is Audit or ARCHIVE form
     * @param changedBy
     * @param changedDate
     * @param theMaxPotentialFieldId
     * @param isShadowFormExist
     *        when true, fields whose data type cannot be shadowed are skipped
     * @return Returns auditFlagFieldId thats been created
     * @throws ARException
     */
    @Override
	public int addShadowField(Field origField, ShadowForm.Type type, String changedBy, Date changedDate, int theMaxPotentialFieldId,boolean isShadowFormExist) throws ARException{
    	int newFieldId = 0;
    	// skip fields whose data type cannot be shadowed
    	if(isShadowFormExist){
    		// When isShadowFormExist is true, a field whose data type cannot be shadowed adds
    		// nothing and returns 0. When it is false, every field is shadowed whatever its type.
    		if (!origField.isShadowDataType()) {
    			return newFieldId;
    		}
    	}
    	// The shadow field is built from the original field for the given shadow type. Its overlay
    	// settings are then taken from this form, not from the original.
    	Field shadowField = origField.buildShadowField(type, changedBy, changedDate);

    	// OVERLAY PROPERTIES 
    	int ogid = getOverlayGroupId();
    	int opid = 0;
    	if (ogid != 0) {
    		opid = 4;
    	}				
    	shadowField.setOverlayGroupId(ogid);
    	shadowField.setOverlayProperty(opid);

    	// The shadow field is added before its changed-flag field. Errors from the base form are
    	// swallowed by the one-argument addField.
    	addField(shadowField);

    	// add the changed flag field only for AUDIT form and fields that need one
    	if (type == ShadowForm.Type.AUDIT && origField.needAuditChangedFlagField()) {
    		newFieldId = addAuditFlagField(origField, changedBy, changedDate, theMaxPotentialFieldId);
    	}
    	return newFieldId;
    }

	/**
	 * Adds all the supported datafields to the shadow form and mapping to corresponding logging form.
	 *
	 * @param origFields
	 *            map of original Data fields
	 * @param type
	 *            This is Audit or ARCHIVE form
	 * @param changedBy
	 * @param changedDate
	 * @throws ARException
	 */
	@Override
	public void addShadowFields(final Map<Integer, Field> origFields, final ShadowForm.Type type, final String changedBy,
                final Date changedDate) throws ARException {
		// Defaults isShadowFormExist to true.
		addShadowFields(origFields,type,changedBy,changedDate,true);
	}
	
	/**
     * Adds all the supported datafields to the shadow form and mapping to corresponding logging form.
     *
     * @param origFields
     *        map of original Data fields
     * @param type
     *        This is Audit or ARCHIVE form
     * @param changedBy
     * @param changedDate
     * @param isShadowFormExist
     *        when true, fields whose data type cannot be shadowed are skipped
     * @throws ARException
     */
    @Override
    public void addShadowFields(final Map<Integer, Field> origFields, final ShadowForm.Type type, final String changedBy, final Date changedDate, final boolean isShadowFormExist)
            throws ARException {

        // add the original data fields to the shadow form
        if (null != origFields) {
            final Set<Integer> keyset = origFields.keySet();
            int newFlagFieldId = 0;
            // Fields are processed in the map's key iteration order, which also decides which
            // changed-flag ids each field receives.
            for (final int fid : keyset) {
                final int flagFieldId = addShadowField(origFields.get(fid), type, changedBy, changedDate,newFlagFieldId,isShadowFormExist);
                if (flagFieldId != 0) {
                    // The hint for the next id is the last created flag id plus one. If one call
                    // returns 100, the next call receives 101. A zero return, because nothing was
                    // created, leaves the hint unchanged.
                    newFlagFieldId = flagFieldId + 1;
                }
            }

        }

        // Add core audit and archive log fields
        final int ogid = getOverlayGroupId();
        final int opid = getOverlayProp(ogid);

        // A type other than AUDIT or ARCHIVE gets no core log fields.
        if (type == ShadowForm.Type.AUDIT) {
            addAuditCoreFields(changedBy, changedDate, ogid, opid);
        } else if (type == ShadowForm.Type.ARCHIVE) {
            addArchiveCoreFields(changedBy, changedDate, ogid, opid);

        }
    }

	/**
	 * Add core archive  fields to the shadow form
	 *
	 * @param changedBy
	 * @param changedDate
	 * @param ogid
	 * @param opid
	 */
	protected void addArchiveCoreFields(String changedBy, Date changedDate, final int ogid, final int opid) {
	    Field field;
		// Each archive core field is created only if its id is not already on the form, so
		// repeated calls do not add duplicates.
		if (getField(ArchiveField.ORIG_CREATE_DATE.id()) == null) {
            field = new DateTimeFieldImpl(ArchiveField.ORIG_CREATE_DATE.id(), // field id
                    ArchiveField.ORIG_CREATE_DATE.fieldName(), // field name
                    ArchiveField.ORIG_CREATE_DATE.option(), // field attr
                    ArchiveField.ORIG_CREATE_DATE.createMode(), // create mode
                    null, // default value
                    null, // field display property
                    getOwner(), changedBy, changedDate);
            field.setOverlayGroupId(ogid);
            field.setOverlayProperty(opid);
            addField(field);
        }
        
        if (getField(AuditField.ORIG_REQUEST_ID.id()) == null) {
            CharacterField charfield = new CharacterFieldImpl(ArchiveField.ORIG_REQUEST_ID.id(), ArchiveField.ORIG_REQUEST_ID.fieldName(), // field
                    // name
                    ArchiveField.ORIG_REQUEST_ID.option(), // field attribute
                    ArchiveField.ORIG_REQUEST_ID.createMode(), // create mode
                    null, // default value
                    null, // field display property
                    ArchiveField.CharFieldLength.ORIG_REQUEST_ID.length(), // max char length
                    getOwner(), // owner
                    changedBy, changedDate);
            charfield.setOverlayGroupId(ogid);
            charfield.setOverlayProperty(opid);
            // Menu Style is Overwrite
            charfield.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
            // Qbe Match is Anywhere
            charfield.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
            addField(charfield);
        }     
	}

	/**
	 * Add core audit fields to the shadow form
	 *
	 * @param changedBy
	 * @param changedDate
	 * @param ogid
	 * @param opid
	 */
	protected void addAuditCoreFields(String changedBy, Date changedDate, final int ogid, final int opid) {
	    CharacterField field = null;
		// This branch requires the Request ID core field to be on the form. Its permissions are
		// copied from that field's getField result, and a missing field fails with a null
		// dereference.
		if (getField(AuditField.ORIG_REQUEST_ID.id()) == null) {
            field = new CharacterFieldImpl(AuditField.ORIG_REQUEST_ID.id(), AuditField.ORIG_REQUEST_ID.fieldName(), // field
                    // name
                    AuditField.ORIG_REQUEST_ID.option(), // field attribute
                    AuditField.ORIG_REQUEST_ID.createMode(), // create mode
                    null, // default value
                    null, // field display property
                    AuditField.CharFieldLength.ORIG_REQUEST_ID.length(), // max char length
                    getOwner(), // owner
                    changedBy, changedDate);
            field.setOverlayGroupId(ogid);
            field.setOverlayProperty(opid);

            // Menu Style is Overwrite
            field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
            // Qbe Match is Anywhere
            field.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);

            // inherit the permissions of the Request ID core field
            field.setPermissions(getField(CoreField.REQUEST_ID.id()).getFullPermissions());
            addField(field);
        }

        // The helper copies permissions from the Record Id core field, so that field must already
        // exist on this form.
        if (getField(AuditField.ORIG_RECORD_ID.id()) == null) {
            addOriginalRecordIdFieldToAuditForm(changedBy, changedDate);
        }

        // Every audit core field is added only when its id is absent, so calling this again only
        // fills in what is missing.
        if (getField(AuditField.ACTION.id()) == null) {
            field = new CharacterFieldImpl(AuditField.ACTION.id(), // field id
                    AuditField.ACTION.fieldName(), // field name
                    AuditField.ACTION.option(), // field attr
                    AuditField.ACTION.createMode(), // create mode
                    null, // default value
                    null, // field display property
                    AuditField.CharFieldLength.ACTION.length(), // char length
                    getOwner(), // owner
                    changedBy, changedDate);

            field.setOverlayGroupId(ogid);
            field.setOverlayProperty(opid);

            // Menu Style is Overwrite
            field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
            // Qbe Match is Anywhere
            field.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
            addField(field);
        }

        if (getField(AuditField.USER.id()) == null) {
            field = new CharacterFieldImpl(AuditField.USER.id(), // field id
                    AuditField.USER.fieldName(), // field name
                    AuditField.USER.option(), // field attr
                    AuditField.USER.createMode(), // create mode
                    null, // default value
                    null, // field display property
                    AuditField.CharFieldLength.USER.length(), // charLength
                    getOwner(), // owner
                    changedBy, changedDate);
            field.setOverlayGroupId(ogid);
            field.setOverlayProperty(opid);

            // Menu Style is Overwrite
            field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
            // Qbe Match is Anywhere
            field.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
            addField(field);
        }

        if (getField(AuditField.JOIN_KEY.id()) == null) {
            field = new CharacterFieldImpl(AuditField.JOIN_KEY.id(), // field id
                    AuditField.JOIN_KEY.fieldName(), // field name
                    AuditField.JOIN_KEY.option(), // field attr
                    AuditField.JOIN_KEY.createMode(), // create mode
                    null, // default value
                    null, // field display property
                    AuditField.CharFieldLength.JOIN_KEY.length(), // char length
                    getOwner(), // owner
                    changedBy, changedDate);

            field.setOverlayGroupId(ogid);
            field.setOverlayProperty(opid);

            // Menu Style is Overwrite
            field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
            // Qbe Match is Anywhere
            field.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
            addField(field);
        }

        // The audit date field is a date/time field, so it gets no menu style or QBE match
        // settings.
        if (getField(AuditField.AUDIT_DATE.id()) == null) {
            DateTimeField dtField = new DateTimeFieldImpl(AuditField.AUDIT_DATE.id(), AuditField.AUDIT_DATE.fieldName(), // field
                    // name
                    AuditField.AUDIT_DATE.option(), // field attr
                    AuditField.AUDIT_DATE.createMode(), // create mode
                    null, // default value
                    null, // field display property
                    getOwner(), // owner
                    changedBy, changedDate);

            dtField.setOverlayGroupId(ogid);
            dtField.setOverlayProperty(opid);
            addField(dtField);
        }

        if (getField(AuditField.FIELDS_CHANGED.id()) == null) {
            field = new CharacterFieldImpl(AuditField.FIELDS_CHANGED.id(), // field id
                    AuditField.FIELDS_CHANGED.fieldName(), // field name
                    AuditField.FIELDS_CHANGED.option(), // field attr
                    AuditField.FIELDS_CHANGED.createMode(), // create mode
                    null, // default value
                    null, // field display property
                    AuditField.CharFieldLength.FIELDS_CHANGED.length(), // charLength
                    getOwner(), // owner
                    changedBy, changedDate);

            field.setOverlayGroupId(ogid);
            field.setOverlayProperty(opid);

            // Menu Style is Overwrite
            field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
            // Qbe Match is Anywhere
            field.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
            addField(field);
        }
	}

	/**
	 * Add Core fields and their default view display information.
	 * 
	 * @param changedBy
	 * @param changedDate
	 */
	@Override
	public void addCoreFields(final String changedBy, final Date changedDate) {
		Field field = null;

		// Add core data fields
		super.addCoreFields(changedBy, changedDate);

		// Get the default view id; 0 if no view matches the default view name
		int vuiId = 0;
		boolean vfound = false;
		// The display properties of the core fields are keyed by the first view whose name equals
		// the default view name. With no views, or no match, they are keyed under view id 0.
		if (getUnmodifiableVuis().size() > 0) {
			final String defaultVui = getDefaultVui();
			final Set<Integer> keyset = getUnmodifiableVuis().keySet();
			// The loop stops at the first match, so a later view with the same name is ignored.
			for (final Iterator<Integer> iterator = keyset.iterator(); iterator.hasNext() && !vfound;) {
				final int vid = iterator.next();
				final Vui v = getVui(vid);
				if (v != null && v.getName().equals(defaultVui)) {
					vuiId = vid;
					vfound = true;
				}
			}

		}

		// Every core field below shares this overlay group and property.
		final int ogid = getOverlayGroupId();
		final int opid = getOverlayProp(ogid);

		/* add core fields --- */

		FieldDisplayPropertyMap fieldDispProp = new FieldDisplayPropertyMap();
		fieldDispProp.put(vuiId, CoreField.REQUEST_ID.displayProperty());
		field = new CharacterFieldImpl(CoreField.REQUEST_ID.id(), CoreField.REQUEST_ID.fieldName(), // field name
				CoreField.REQUEST_ID.option(), // field attr
				CoreField.REQUEST_ID.createMode(), // create mode
				CoreField.REQUEST_ID.defaultValue(), // default value
				fieldDispProp, // field display property
				CoreField.CharFieldLength.REQUEST_ID.length(), // max char length
				getOwner(), // owner
				changedBy, changedDate);

		// Qbe Match is Anywhere
		((CharacterField) field).setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
		// Menu Style is Overwrite
		((CharacterField) field).setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
		// Core field permissions come from the CoreField definition, not from any existing field
		// on the form.
		field.setPermissions(CoreField.REQUEST_ID.permission());
		field.setOverlayGroupId(ogid);
		field.setOverlayProperty(opid);
		addField(field);

		fieldDispProp = new FieldDisplayPropertyMap();
		fieldDispProp.put(vuiId, CoreField.SUBMITTER.displayProperty());
		field = new CharacterFieldImpl(CoreField.SUBMITTER.id(), CoreField.SUBMITTER.fieldName(), // field
				CoreField.SUBMITTER.option(), // field attr
				CoreField.SUBMITTER.createMode(), // create mode
				CoreField.SUBMITTER.defaultValue(), // default value
				fieldDispProp, // field display property
				CoreField.CharFieldLength.SUBMITTER.length(), // max char length
				getOwner(), // owner
				changedBy, changedDate);
		// Qbe Match is Anywhere
		((CharacterField) field).setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
		// Menu Style is Overwrite
		((CharacterField) field).setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
		field.setPermissions(CoreField.SUBMITTER.permission());

		field.setOverlayGroupId(ogid);
		field.setOverlayProperty(opid);
		addField(field);

		fieldDispProp = new FieldDisplayPropertyMap();
		fieldDispProp.put(vuiId, CoreField.CREATE_DATE.displayProperty());
		field = new DateTimeFieldImpl(CoreField.CREATE_DATE.id(), CoreField.CREATE_DATE.fieldName(), // field
				CoreField.CREATE_DATE.option(), // field attr
				CoreField.CREATE_DATE.createMode(), // create mode
				CoreField.CREATE_DATE.defaultValue(), // default value
				fieldDispProp, // field display property
				getOwner(), // owner
				changedBy, changedDate);
		field.setPermissions(CoreField.CREATE_DATE.permission());
		field.setOverlayGroupId(ogid);
		field.setOverlayProperty(opid);
		addField(field);

		fieldDispProp = new FieldDisplayPropertyMap();
		fieldDispProp.put(vuiId, CoreField.ASSIGNED_TO.displayProperty());
		field = new CharacterFieldImpl(CoreField.ASSIGNED_TO.id(), CoreField.ASSIGNED_TO.fieldName(), // field
				CoreField.ASSIGNED_TO.option(), // field attr
				CoreField.ASSIGNED_TO.createMode(), // create mode
				CoreField.ASSIGNED_TO.defaultValue(), // default value
				fieldDispProp, // field display property
				CoreField.CharFieldLength.ASSIGNED_TO.length(), // max char length
				getOwner(), // owner
				changedBy, changedDate);
		((CharacterField) field).setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
		// Menu Style is Overwrite
		((CharacterField) field).setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
		field.setPermissions(CoreField.ASSIGNED_TO.permission());
		field.setOverlayGroupId(ogid);
		field.setOverlayProperty(opid);
		addField(field);

		fieldDispProp = new FieldDisplayPropertyMap();
		fieldDispProp.put(vuiId, CoreField.LAST_MODIFIED_BY.displayProperty());
		field = new CharacterFieldImpl(CoreField.LAST_MODIFIED_BY.id(), CoreField.LAST_MODIFIED_BY.fieldName(), // field
				CoreField.LAST_MODIFIED_BY.option(), // field attr
				CoreField.LAST_MODIFIED_BY.createMode(), // create mode
				CoreField.LAST_MODIFIED_BY.defaultValue(), // default value
				fieldDispProp, // field display property
				CoreField.CharFieldLength.LAST_MODIFIED_BY.length(), // max char length
				getOwner(), // owner
				changedBy, changedDate);
		((CharacterField) field).setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
		((CharacterField) field).setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
		field.setPermissions(CoreField.LAST_MODIFIED_BY.permission());
		field.setOverlayGroupId(ogid);
		field.setOverlayProperty(opid);
		addField(field);

		fieldDispProp = new FieldDisplayPropertyMap();
		fieldDispProp.put(vuiId, CoreField.SHORT_DESCRIPTION.displayProperty());
		field = new CharacterFieldImpl(CoreField.SHORT_DESCRIPTION.id(), CoreField.SHORT_DESCRIPTION.fieldName(),
				// field
				CoreField.SHORT_DESCRIPTION.option(), // field attr
				CoreField.SHORT_DESCRIPTION.createMode(), // create mode
				CoreField.SHORT_DESCRIPTION.defaultValue(), // default value
				fieldDispProp, // field display property
				CoreField.CharFieldLength.SHORT_DESCRIPTION.length(), // max char
				// length
				getOwner(), // owner
				changedBy, changedDate);
		((CharacterField) field).setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
		((CharacterField) field).setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
		field.setPermissions(CoreField.SHORT_DESCRIPTION.permission());
		field.setOverlayGroupId(ogid);
		field.setOverlayProperty(opid);
		addField(field);

		fieldDispProp = new FieldDisplayPropertyMap();
		fieldDispProp.put(vuiId, CoreField.MODIFIED_DATE.displayProperty());
		field = new DateTimeFieldImpl(CoreField.MODIFIED_DATE.id(), CoreField.MODIFIED_DATE.fieldName(), // field
				CoreField.MODIFIED_DATE.option(), // field attr
				CoreField.CREATE_DATE.createMode(), // create mode
				CoreField.MODIFIED_DATE.defaultValue(), // default value
				fieldDispProp, // field display property
				getOwner(), // owner
				changedBy, changedDate);
		field.setPermissions(CoreField.MODIFIED_DATE.permission());
		field.setOverlayGroupId(ogid);
		field.setOverlayProperty(opid);
		addField(field);

		fieldDispProp = new FieldDisplayPropertyMap();
		fieldDispProp.put(vuiId, CoreField.STATUS.displayProperty());

		// The order of this array is the order of the Status selection values.
		final String[] enumVals = { CoreField.StatusValues.NEW.enumName(), CoreField.StatusValues.ASSIGNED.enumName(),
				CoreField.StatusValues.FIXED.enumName(), CoreField.StatusValues.REJECTED.enumName(),
				CoreField.StatusValues.CLOSED.enumName() };

		try {
			field = new SelectionFieldImpl(CoreField.STATUS.id(), CoreField.STATUS.fieldName(), // field
					CoreField.STATUS.option(), // field attr
					CoreField.STATUS.createMode(), // create mode
					CoreField.STATUS.defaultValue(), // default value
					fieldDispProp, // field display property
					enumVals, // enum value list
					null,
					getOwner(), changedBy, changedDate);
		} catch (ARException e) {
		}
		field.setPermissions(CoreField.STATUS.permission());
		field.setOverlayGroupId(ogid);
		field.setOverlayProperty(opid);
		addField(field);

		fieldDispProp = new FieldDisplayPropertyMap();
		// Status History gets an empty display map, unlike the fields above, and a max length of
		// 0.
		field = new CharacterFieldImpl(CoreField.STATUS_HISTORY.id(), CoreField.STATUS_HISTORY.fieldName(), // field
				CoreField.STATUS_HISTORY.option(), // field attr
				CoreField.STATUS_HISTORY.createMode(), // create mode
				CoreField.STATUS_HISTORY.defaultValue(), // default value
				fieldDispProp, // field display property
				0,
				getOwner(), // owner
				changedBy, changedDate);
		field.setPermissions(CoreField.STATUS_HISTORY.permission());
		field.setOverlayGroupId(ogid);
		field.setOverlayProperty(opid);
		addField(field);

		// The App Guid field is given the Record Id core field's permissions.
		addAppGuidCoreField(changedBy, changedDate, CoreField.RECORD_ID.permission());

		// The NOTIFIER_LISTENING permissions are passed through the parameter named
		// recordIdPermissions.
		addCoreNotifierListeningField(changedBy, changedDate, CoreField.NOTIFIER_LISTENING.permission());
	}

    /**
     * Adds an Application Guid field to the form.
     *
     * @param changedBy
     * @param changedDate
     * @param recordIdPermissions
     */
    @Override
    public void addAppGuidCoreField(final String changedBy, final Date changedDate,
            final java.util.Collection<PermissionItem<FieldPermissionLevel>> recordIdPermissions) {
        final Field field = buildAppGuidCoreField(changedBy, changedDate, recordIdPermissions);
        addField(field);
    }

    /**
     * Adds Core NotifierListening Field to the Form .
     *
     * @param changedBy
     * @param changedDate
     * @param recordIdPermissions
     */
    @Override
    public void addCoreNotifierListeningField(final String changedBy, final Date changedDate,
            final java.util.Collection<PermissionItem<FieldPermissionLevel>> recordIdPermissions) {
        final int ogid = getOverlayGroupId();
        final int opid = getOverlayProp(ogid);

        final FieldDisplayPropertyMap fieldDispProp = new FieldDisplayPropertyMap();

        // NOT_LISTENING comes first and LISTENING second; this order is the selection value order.
        final String[] enumVals = { CoreField.NotifierListeningValues.NOT_LISTENING.enumName(), CoreField.NotifierListeningValues.LISTENING.enumName() };
        Field field = null;
        // If the selection field cannot be built, the ARException is dropped and nothing is added.
        try {
            field = new SelectionFieldImpl(CoreField.NOTIFIER_LISTENING.id(), CoreField.NOTIFIER_LISTENING.fieldName(), // field
                    CoreField.NOTIFIER_LISTENING.option(), // field attr
                    CoreField.NOTIFIER_LISTENING.createMode(), // create mode
                    CoreField.NOTIFIER_LISTENING.defaultValue(), // default value
                    fieldDispProp, // field display property
                    enumVals, // enum value list
                    null,
                    getOwner(), changedBy, changedDate);
            field.setPermissions(recordIdPermissions);
            field.setOverlayGroupId(ogid);
            field.setOverlayProperty(opid);
            addField(field);
        } catch (final ARException e) {
        }
    }

	/**
	 * Add the Original Record Id field to the Audit form. It takes the permissions of the Record Id core field.
	 *
	 * @param changedBy
	 * @param changedDate
	 */
	@Override
	public void addOriginalRecordIdFieldToAuditForm(final String changedBy, final Date changedDate) {

		final int ogid = getOverlayGroupId();
		final int opid = getOverlayProp(ogid);

		final FieldDisplayPropertyMap fieldDispProp = new FieldDisplayPropertyMap();

		// An empty display map means the field has no entry for any view.
		final CharacterField field = new CharacterFieldImpl(AuditField.ORIG_RECORD_ID.id(), // field id
				AuditField.ORIG_RECORD_ID.fieldName(), // field name
				AuditField.ORIG_RECORD_ID.option(), // field attribute
				AuditField.ORIG_RECORD_ID.createMode(), // create at mode
				// no default for character field
				null, // default value
				fieldDispProp, // field display property
				AuditField.CharFieldLength.ORIG_RECORD_ID.length(), // max char length
				getOwner(), // owner
				changedBy, changedDate);

		field.setOverlayGroupId(ogid);
		field.setOverlayProperty(opid);

		// QbeMatch is exact
		field.setQBEMatch(CharacterField.QBEMatch.EQUAL);

		// Menu Style is Overwrite
		field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);

		// Inherit the permissions from the core field (RECORD_ID)
		field.setPermissions(getField(CoreField.RECORD_ID.id()).getFullPermissions());
		addField(field);
	}

	@Override
    public void addSchemaUUIDField(final String changedBy, final Date changedDate) {
        final int ogid = getOverlayGroupId();
        final int opid = getOverlayProp(ogid);

        // Field 399 is a system field, open at create, with an empty default value and a max
        // length of 254. Unlike the audit and archive core fields, it is added without first
        // checking whether the id exists.
        final Field schemaUuidFld = new CharacterFieldImpl(399, SCHEMA_IDENTIFIER_FIELD_NAME, Field.FieldOption.SYSTEM,
                Field.CreateMode.OPEN_AT_CREATE, new ValueImpl(), null, 254, getOwner(), changedBy, changedDate);

        ((CharacterField) schemaUuidFld).setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
        ((CharacterField) schemaUuidFld).setQBEMatch(CharacterField.QBEMatch.ANYWHERE);

        final PermissionItem<FieldPermissionLevel> publicViewPerm = new PermissionItemImpl<FieldPermissionLevel>();
        // set the permissions to be public view
        publicViewPerm.setGroupId(0);
        publicViewPerm.setPermissionLevel(FieldPermissionLevel.VIEW);

        // This single group-0 VIEW item becomes the field's whole permission list.
        final Collection<PermissionItem<FieldPermissionLevel>> perms = new ArrayList<PermissionItem<FieldPermissionLevel>>();
        perms.add(publicViewPerm);
        schemaUuidFld.setPermissions(perms);

        schemaUuidFld.setOverlayGroupId(ogid);
        schemaUuidFld.setOverlayProperty(opid);

        addField(schemaUuidFld);
    }
	
	
	
	 /**
     * Clones the form object.
     *
     * @return Cloned RegularForm object
     * @throws CloneNotSupportedException
     */
    @Override
    public RegularForm clone() throws CloneNotSupportedException {
        // Get the cloned model
    	final Long extendPermission = null;
    	final Long inheritPermission = null;
        // A plain clone is the same as clone(null, null), so neither permission mask is applied.
        return clone(extendPermission, inheritPermission);
    }

	/**
	 * Clones the form object with masks params provided
	 * 
	 * @param extendPermission
	 * @param inheritPermission
	 * @return Cloned RegularForm object
	 * @throws CloneNotSupportedException
	 */
    @Override
	public RegularForm clone(final Long extendPermission, final Long inheritPermission) throws CloneNotSupportedException{
		RegularForm f = null;
        // The cast relies on the base clone returning an object of this class's runtime type.
        f = (RegularForm) super.clone(extendPermission, inheritPermission);

		return f;
	}

}
