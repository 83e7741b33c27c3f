/*
 * Represents a form whose fields are drawn from two member forms joined by a qualification. Each
 * field carries a join mapping that points, by PRIMARY or SECONDARY index, at a field of member A
 * or member B. When both member forms are loaded, adding a field copies selected attributes from
 * that base field, and a missing base field is an error. The class also builds audit shadow forms
 * with a join-key qualification and a fixed set of system fields, all mapped to the primary index.
 * modifyDef copies the join definition from another join form: it flips mapping indexes when the
 * members are swapped, and otherwise drops fields whose base field no longer exists. Member forms
 * and counts are transient, so after deserialization they are null or zero until set again; member
 * names, option and qualification persist.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.JoinFieldMappingImpl;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Join form: gives access to the data of two member forms (A and B) joined by
 * a join qualification.
 */

public class JoinFormImpl extends FormImpl implements JoinForm, Cloneable,
        Serializable {

    private static final long serialVersionUID = 82009404334455354L;
    /**
     * Condition that relates rows of the two members. For audit shadow forms it is rebuilt as an
     * equality on the join key field.
     */
    private Qualification joinQualification;
    /**
     * Copied into audit shadow forms, and compared by identity in equals.
     */
    private JoinForm.JoinOption joinOption;
    /**
     * Names persist even when the member form references are absent. modifyDef compares them to
     * detect swapped members.
     */
    private String memberAName;
    private String memberBName;
    /**
     * Null after deserialization or until setMemberA is called. addField inherits base attributes
     * only while both members are set, and PRIMARY mappings resolve to this member.
     */
    private transient Form memberA;
    private transient Form memberB;
    /**
     * Fallback entry id count, used by getEntryIdCount only when memberA is not loaded. It is zero
     * after deserialization.
     */
    private transient int memberACount;
    private transient int memberBCount;
    /**
     * Null means no sources, which getVendorSourcesCount reports as 0.
     */
    private transient List<VendorQuerySource> vendorSources = null;
    /**
     * Not transient, so it is serialized, but it takes no part in equals or hashCode.
     */
    private ConfidentialDataInfo secondaryConfidentialDataInfo;

    /**
     * Leaves every field null or zero. Members must be set afterwards before field inheritance can
     * happen.
     */
    public JoinFormImpl() {
    }

    /**
     * 
     * @param formA
     *            - name of form A
     * @param formB
     *            - name of form B
     * @param qualification
     *            - for joining.
     * @param joinOption
     */
    public JoinFormImpl(String formA, String formB,
            Qualification qualification, JoinOption joinOption) {
        // Only the member names are stored. The member Form objects stay null until setMemberA and
        // setMemberB are called.
        this();
        setMemberAName(formA);
        setMemberBName(formB);
        setJoinQualification(qualification);
        setJoinOption(joinOption);
    }

    @Override
    public FormType getFormType() {
        return FormType.JOIN;
    }

    /**
     * Adds the field with the given join mapping; errors are ignored.
     */
    @Override
    public void addField(Field field, JoinFieldMapping mapping) {
        try {
            // The cast selects the checked overload. A rejected mapping or a missing base field is
            // dropped here, so the caller cannot tell whether the field was added.
            this.addField(field, (FieldMapping) mapping);
        } catch (ARException e) {
        }
    }

    /**
     * The field map should be set for join form field before calling this
     * method. It fetches field properties and applies to the join form field
     * 
     * @param field
     * @param map
     * @throws ARException
     */
    @Override
    public void addField(Field field, FieldMapping map) throws ARException {
        // Defaults updateTableField to true.
        this.addField(field, map, true);
    }

    /**
     * The field map should be set for join form field before calling this
     * method. It fetches field properties and applies to the join form field
     * 
     * @param field
     * @param map
     * @param updateTableField
     *            refer addTableField
     * @throws ARException
     */
    @Override
    public void addField(Field field, FieldMapping map, boolean updateTableField) throws ARException {
        // A non-join mapping is rejected before the field is touched. A null mapping passes and
        // the field is added unmapped.
        if (map != null && !(map instanceof JoinFieldMapping)) {
            throw new ARException(2, 273, field.getName());
        }

        // With a null map, or with either member not loaded, the field is added as given and
        // inherits nothing.
        if (map != null && getMemberA() != null && getMemberB() != null) {

            JoinFieldMapping joinMap = (JoinFieldMapping) map;
            ((FieldImpl) field).setFieldMap(joinMap);
            // Throws when the mapped base field is missing. In that case super.addField is not
            // reached and the field is not added.
            inheritAtributesFromBaseFormField(field, joinMap);
        }
        super.addField(field, map, updateTableField);
    }

    /**
     * Removing the status field also removes the status history field. The
     * status history field itself is never removed.
     */
    @Override
    public void removeField(int id) throws ARException {
        // The core entry id and record id fields cannot be removed; removal throws with the form
        // name and field id.
        if (id == ReservedFieldId.CORE_ENTRY_ID.id()
                || id == ReservedFieldId.RECORD_ID.id()) {
            throw new ARException(2, 157,
                    ARMessageFormatter.createFormAndFieldIdErrMsg(
                            super.getName(), id));
        }
        // Status history is kept silently: the call returns without error and without removing
        // anything.
        if (id == CoreField.STATUS_HISTORY.id()) {
            return;
        }
        if (id == CoreField.STATUS.id()) {
        	// Calls super directly, bypassing the status history guard above, so status history
        	// goes away together with status.
        	super.removeField(CoreField.STATUS_HISTORY.id());
        }
        super.removeField(id);
    }

    @Override
    public GranularOverlayType getIndexGranularOverlayType() {
        // No other value is returned: INHERITED when overlay property 2 is set on this form,
        // otherwise NONE.
        if (!isOverlayPropertySet(2)) {
            return GranularOverlayType.NONE;
        }
        return GranularOverlayType.INHERITED;
    }

    @Override
    public Form buildShadowForm(String shadowFormName, int shadowFormId,
            ShadowForm.Type type, String changedBy, Date changeTime) throws ARException {
        if (type == ShadowForm.Type.AUDIT) {
            // Each member's audit info is read as MainFormAuditInfo. A member that is not loaded
            // counts as having no audit info.
            MainFormAuditInfo memberAAuditInfo = (getMemberA() == null) ? null
                    : (MainFormAuditInfo) getMemberA().getAuditInfo();
            MainFormAuditInfo memberBAuditInfo = (getMemberB() == null) ? null
                    : (MainFormAuditInfo) getMemberB().getAuditInfo();

            // An audit shadow needs both members loaded and both audited in AUDIT_FORM style.
            // Otherwise it throws with the shadow form name, before anything is built.
            if (memberAAuditInfo == null
                    || memberAAuditInfo.getAuditStyle() != AuditStyle.AUDIT_FORM
                    || memberBAuditInfo == null
                    || memberBAuditInfo.getAuditStyle() != AuditStyle.AUDIT_FORM) {
                throw new ARException(2, 9923, shadowFormName);
            }
        }

        // The base class builds the shadow. The join-specific settings below are applied to its
        // result.
        Form shadow = super.buildShadowForm(shadowFormName, shadowFormId, type,
                changedBy, changeTime);

        // Only audit shadows that came back as join forms get the member names, option and rebuilt
        // qualification. Other shadow types keep what the base class set.
        if (shadow instanceof JoinForm && type == ShadowForm.Type.AUDIT) {
            JoinForm joinShadow = (JoinForm) shadow;
            joinShadow.setMemberAName(getMemberAName());
            joinShadow.setMemberBName(getMemberBName());
            joinShadow.setJoinOption(getJoinOption());

            // The audit join form joins its members on the join key field
            RelationalQualification.OPERATOR op = RelationalQualification.OPERATOR.Equal;
            // Pairs a current-value operand with a field operand on the same JOIN_KEY id, so rows
            // match when their join key values are equal.
            ArithmeticOrRelationalOperand opA = new FieldCurrentOperand(
                    AuditField.JOIN_KEY.id());
            ArithmeticOrRelationalOperand opB = new FieldOperand(
                    AuditField.JOIN_KEY.id());
            joinShadow.setJoinQualification(new RelationalQualificationImpl(
                    opA, op, opB));
        }

        return shadow;
    }

    /**
     * Add "Field Changed Check Flag" field. Used when we generate history for
     * join forms.
     */
    @Override
    public int addAuditFlagField(Field origField, String changedBy,
            Date changeTime, int newFlagFieldId) throws ARException {
        // Stays 0 when the flag field already exists, so callers can tell whether a new id was
        // used.
        int flagFieldId = 0;
        // The flag field is found by a name derived from the original id. For example, field 1000
        // gives "F_1000_C", and an existing field with that name is reused instead of recreated.
        String cfName = "F_" + origField.getId() + "_C";
        Field existingAuditChangedField = getField(cfName);
        if (existingAuditChangedField == null) {
            // Picks an id inside the reserved audit-changed range. newFlagFieldId is passed along;
            // addShadowFields sets it to one past the last flag id handed out.
            flagFieldId = getNextUniqueFieldId(
                    ReservedFieldId.AUDIT_FIELD_CHANGED_MIN.id(),
                    ReservedFieldId.AUDIT_FIELD_CHANGED_MAX.id(),
                    newFlagFieldId);
            // A length-1 optional character field, owned by the original field's owner.
            CharacterField auditChangedField = new CharacterFieldImpl(
                    flagFieldId, cfName, Field.FieldOption.OPTIONAL,
                    Field.CreateMode.PROTECTED_AT_CREATE, null, null,
                    1, origField.getOwner(),
                    changedBy, changeTime);
            int overlayGroup = getOverlayGroupId();
            int overlayProp = 0x0;
            // Same overlay rule as the other generated fields: a nonzero overlay group gives
            // property 4, otherwise 0.
            if (overlayGroup != 0) {
                // This is a custom field
                overlayProp = 4;
            }
            auditChangedField.setOverlayGroupId(overlayGroup);
            auditChangedField.setOverlayProperty(overlayProp);
            auditChangedField.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
            auditChangedField.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);

            // apply the field permission
            try {
                // Permissions are read from a clone of the original field. A clone failure becomes
                // an ARException naming the flag field.
                Field cloneOrigField = (Field) origField.clone();
                auditChangedField.setPermissions(cloneOrigField
                        .getFullPermissions());
            } catch (CloneNotSupportedException ex) {
                throw new ARException(2, 8991,
                        auditChangedField.getName() + " : " + ex.toString());
            }

            // Stays null when the original field has no join mapping. The flag field is then added
            // unmapped and inherits nothing.
            FieldMapping flagFieldMap = null;
            FieldMapping origFldMap = origField.getFieldMap();
            if (origFldMap instanceof JoinFieldMapping) {
                try {
                    // The field id is adjusted on a clone rather than on the original field's
                    // mapping.
                    JoinFieldMapping flagFieldJoinMap = (JoinFieldMapping) origFldMap
                            .clone();

                    Form baseForm = null;
                    Form memberAShadow = getMemberA();
                    Form memberBShadow = getMemberB();
                    if (memberAShadow != null && memberBShadow != null) {
                        // The mapping index picks the member: PRIMARY takes member A, any other
                        // index takes member B. The adjustment is skipped unless both members are
                        // loaded.
                        baseForm = (flagFieldJoinMap.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? memberAShadow
                                : memberBShadow;

                        // The created audit changed flag field earlier does
                        // not have field id of the base field
                        // (which it updates). Reset it now properly.
                        String cfBaseFieldName = "F_"
                                + flagFieldJoinMap.getFieldId()
                                + "_C";
                        // Example: a mapping to base field 1000 looks up "F_1000_C" in the chosen
                        // member. If that field exists, the mapping is pointed at its id;
                        // otherwise it still points at field 1000.
                        Field cfBaseField = baseForm
                                .getField(cfBaseFieldName);
                        if (cfBaseField != null) {
                            flagFieldJoinMap.setFieldId(cfBaseField.getId());
                        }
                    }
                    flagFieldMap = flagFieldJoinMap;

                } catch (CloneNotSupportedException ex) {
                    throw new ARException(2, 8992,
                            this.getName() + " : " + ex.toString());
                }
            }
            // Goes through the checked addField. With members loaded, the mapped member field must
            // exist or this throws.
            addField(auditChangedField, flagFieldMap);
            // If "Field Changed Check Flag" field is already added to
            // audit form,
            // sync up the flag field permissions (with origField) if they do not
            // match.
        } else if (existingAuditChangedField.getFullPermissions() != null
                && !existingAuditChangedField.getFullPermissions().equals(origField.getFullPermissions())
                || origField.getFullPermissions() != null && existingAuditChangedField.getFullPermissions() == null) {
            try {
                Field cloneOrigField = (Field) origField.clone();
                existingAuditChangedField.setPermissions(cloneOrigField
                        .getFullPermissions());
            } catch (CloneNotSupportedException ex) {
                throw new ARException(2, 8990,
                        existingAuditChangedField.getName() + " : "
                                + ex.toString());
            }
        }
        return flagFieldId;
    }

    /**
     * Add shadow field and set the permissions using origField permissions
     */
    @Override
    public int addShadowField(Field origField, ShadowForm.Type type, String changedBy,
            Date changeTime, int newFlagFieldId) throws ARException {
        // Stays 0 unless a new audit flag field is created for this original field.
        int flagFieldId = 0;
        // The original field builds its own shadow copy for the given shadow type.
        Field shadowField = origField.buildShadowField(type, changedBy,
                changeTime);

        try {
            FieldMapping shadowFieldMap = null;
            FieldMapping origFldMap = origField.getFieldMap();
            if (origFldMap instanceof JoinFieldMapping) {
                // The shadow field maps to the same member field as the original. A non-join
                // mapping leaves it unmapped.
                shadowFieldMap = origFldMap.clone();
            }
            int overlayGroup = getOverlayGroupId();
            int overlayProp = 0x0;
            if (overlayGroup != 0) {
                // This is a custom field
                overlayProp = 4;
            }
            shadowField.setOverlayGroupId(overlayGroup);
            shadowField.setOverlayProperty(overlayProp);

            // Throws when members are loaded and the mapped base field is missing, and the flag
            // field below is then skipped.
            addField(shadowField, shadowFieldMap);

            // Flag fields are added only for audit shadows, and only for fields that report they
            // need one.
            if (type == ShadowForm.Type.AUDIT
                    && origField.needAuditChangedFlagField()) {
                // add audit flag field
                flagFieldId = addAuditFlagField(origField, changedBy,
                        changeTime, newFlagFieldId);
            }
        } catch (CloneNotSupportedException ex) {
            // Mapping clone failures surface as ARException with this form's name.
            throw new ARException(2, 8992, this.getName()
                            + " : " + ex.toString());
        }
        return flagFieldId;
    }

    /**
     * Adds a shadow field for each of the given original fields (keyed by
     * field id) and, for audit forms, the system audit fields.
     */
    @Override
    public void addShadowFields(Map<Integer, Field> origFields, ShadowForm.Type type,
            String changedBy, Date changeTime) throws ARException {
        Set<Integer> keyset = origFields.keySet();
        int newFlagFieldId = 0;
        // Ids are visited in the map's key order, so flag field ids are handed out in that order.
        for (int fid : keyset) {
            int flagFieldId = addShadowField(origFields.get(fid), type,
                    changedBy, changeTime, newFlagFieldId);
            // For example, if the first flag field gets id X, the next search starts from X + 1.
            // The hint stays put when a flag field was reused.
            if (flagFieldId != 0) {
                // get next unique field id for audit field change flag field
                newFlagFieldId = flagFieldId + 1;
            }
        }
        int overlayGroup = getOverlayGroupId();
        int overlayProp = 0x0;
        if (overlayGroup != 0) {
            // This is a custom field
            overlayProp = 4;
        }
        // Add system shadow fields
        if (type == ShadowForm.Type.AUDIT) {
            CharacterField field = null;
            // Add audit action field to audit (join)form
            if (getField(AuditField.ACTION.id()) == null) {
                field = new CharacterFieldImpl(AuditField.ACTION.id(),
                        AuditField.ACTION.fieldName(),
                        AuditField.ACTION.option(),
                        AuditField.ACTION.createMode(), null, null,
                        AuditField.CharFieldLength.ACTION.length(), getOwner(),
                        changedBy, changeTime);
                field.setOverlayGroupId(overlayGroup);
                field.setOverlayProperty(overlayProp);
                field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
                field.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
                // Mapped to the primary member with the same id. With members loaded, member A
                // must have that field or addField throws.
                addField(field, new JoinFieldMappingImpl(
                        JoinFieldMapping.JoinMapIndex.PRIMARY, AuditField.ACTION.id()));
            }

            // Add audit user field.
            if (getField(AuditField.USER.id()) == null) {
                field = new CharacterFieldImpl(AuditField.USER.id(),
                        AuditField.USER.fieldName(),
                        AuditField.USER.option(),
                        AuditField.USER.createMode(), null, null,
                        AuditField.CharFieldLength.USER.length(), getOwner(), changedBy,
                        changeTime);
                field.setOverlayGroupId(overlayGroup);
                field.setOverlayProperty(overlayProp);
                field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
                field.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
                addField(field, new JoinFieldMappingImpl(
                        JoinFieldMapping.JoinMapIndex.PRIMARY, AuditField.USER.id()));
            }

            // Add audit join key field.
            if (getField(AuditField.JOIN_KEY.id()) == null) {
                field = new CharacterFieldImpl(AuditField.JOIN_KEY.id(),
                        AuditField.JOIN_KEY.fieldName(),
                        AuditField.JOIN_KEY.option(),
                        AuditField.JOIN_KEY.createMode(), null, null,
                        AuditField.CharFieldLength.JOIN_KEY.length(), getOwner(),
                        changedBy, changeTime);
                field.setOverlayGroupId(overlayGroup);
                field.setOverlayProperty(overlayProp);
                field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
                field.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
                addField(field, new JoinFieldMappingImpl(
                        JoinFieldMapping.JoinMapIndex.PRIMARY, AuditField.JOIN_KEY.id()));
            }

            // Add audit date field.
            if (getField(AuditField.AUDIT_DATE.id()) == null) {
                // The date field takes no length, menu style or QBE setting, unlike the character
                // fields.
                DateTimeField dtField = new DateTimeFieldImpl(
                        AuditField.AUDIT_DATE.id(),
                        AuditField.AUDIT_DATE.fieldName(),
                        AuditField.AUDIT_DATE.option(),
                        AuditField.AUDIT_DATE.createMode(), null, null,
                        getOwner(), changedBy, changeTime);
                dtField.setOverlayGroupId(overlayGroup);
                dtField.setOverlayProperty(overlayProp);
                addField(dtField, new JoinFieldMappingImpl(
                        JoinFieldMapping.JoinMapIndex.PRIMARY, AuditField.AUDIT_DATE.id()));
            }

            // Add orig request id field.
            if (getField(AuditField.ORIG_REQUEST_ID.id()) == null) {
                field = new CharacterFieldImpl(
                        AuditField.ORIG_REQUEST_ID.id(),
                        AuditField.ORIG_REQUEST_ID.fieldName(),
                        AuditField.ORIG_REQUEST_ID.option(),
                        AuditField.ORIG_REQUEST_ID.createMode(), null, null,
                        AuditField.CharFieldLength.ORIG_REQUEST_ID.length(), getOwner(),
                        changedBy, changeTime);
                field.setOverlayGroupId(overlayGroup);
                field.setOverlayProperty(overlayProp);
                field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
                field.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
                addField(field, new JoinFieldMappingImpl(
                        JoinFieldMapping.JoinMapIndex.PRIMARY, AuditField.ORIG_REQUEST_ID.id()));
            }

            // Add orig record id field.
            if (getField(AuditField.ORIG_RECORD_ID.id()) == null) {
                // The helper itself does not check for an existing field; the guard above prevents
                // duplicates.
                addOriginalRecordIdFieldToAuditForm(changedBy, changeTime);
            }
        }
    }

    @Override
    public void addShadowFields(Map<Integer, Field> fields,
            ShadowForm.Type type, String changedBy, Date changeTime,
            boolean isShadowFormExist) throws ARException {
        // Delegates to the four-argument version. Behaviour is the same whether or not the shadow
        // form exists, since each field is added only when missing.
        this.addShadowFields(fields, type, changedBy, changeTime);
    }

    @Override
    public void addCoreFields(String changedBy, Date changeTime) {
        super.addCoreFields(changedBy, changeTime);
        int vuiId = 0;
        // get default VUI id from join form for setting display
        // property in core fields.
        if (this.getUnmodifiableVuis().size() > 0) {
            String defaultVui = this.getDefaultVui();
            Set<Integer> keyset = this.getUnmodifiableVuis().keySet();
            for (int vid : keyset) {
                Vui v = this.getVui(vid);
                if (v != null && v.getName().equals(defaultVui)) {
                    vuiId = vid;
                }
            }
        }
        int overlayGroup = getOverlayGroupId();
        int overlayProp = 0x0;
        if (overlayGroup != 0) {
            // This is a custom field
            overlayProp = 4;
        }
        // Request id field of a join form uses the join request id length.
        addField(CoreField.REQUEST_ID, changedBy, changeTime, vuiId,
                overlayGroup, overlayProp,
                CoreField.CharFieldLength.REQUEST_ID_JOIN.length(),
                CoreField.REQUEST_ID.permission());
        // The record id field gets the join record id length and the core record id permissions.
        addAppGuidCoreField(changedBy, changeTime,
                CoreField.RECORD_ID.permission());
    }

    /**
     * Builds a character field from the core field's definition with the given length and overlay
     * settings. It maps the field to the same id on the primary member and returns it so callers
     * can adjust it further.
     */
    private Field addField(CoreField coreField, String changedBy,
            Date changeTime, int vuiId, int overlayGroup, int overlayProp,
            int length, Collection<PermissionItem<FieldPermissionLevel>> permissions) {
        FieldDisplayPropertyMap fieldDispProp = null;
        if (CoreField.RECORD_ID != coreField) {
            fieldDispProp = new FieldDisplayPropertyMap();
            fieldDispProp.put(vuiId, coreField.displayProperty());
        }
        Field field = new CharacterFieldImpl(coreField.id(),
                coreField.fieldName(), coreField.option(),
                coreField.createMode(), coreField.defaultValue(), null,
                length, getOwner(), changedBy, changeTime);
        // Permissions come from the core field definition.
        field.setPermissions(coreField.permission());
        field.setOverlayGroupId(overlayGroup);
        field.setOverlayProperty(overlayProp);
        // Uses the unchecked overload, so a missing base field on member A leaves the field
        // unadded without an error.
        addField(field, new JoinFieldMappingImpl(JoinFieldMapping.JoinMapIndex.PRIMARY, coreField.id()));
        return field;
    }

    @Override
    public void addAppGuidCoreField(String changedBy, Date changeTime,
            Collection<PermissionItem<FieldPermissionLevel>> permissions) {
        int overlayGroup = getOverlayGroupId();
        int overlayProp = 0x0;
        // Here only a positive overlay group sets property 4.
        if (overlayGroup > 0) {
            overlayProp = 4;
        }
        // VUI id 0 is passed, and no display property is attached for the record id.
        Field appGuidField = addField(CoreField.RECORD_ID, changedBy,
                changeTime, 0, overlayGroup, overlayProp,
                CoreField.CharFieldLength.RECORD_ID_JOIN.length(), permissions);
        ((CharacterField) appGuidField)
                .setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
        ((CharacterField) appGuidField)
                .setQBEMatch(CharacterField.QBEMatch.EQUAL);
    }

    @Override
    public void checkAndModifyRecordIdFieldLength(Field field) {

        // Only widens: a record id character field shorter than the join record id length is
        // raised to it. Longer ones, non-character fields and other ids are left unchanged.
        if ((field instanceof CharacterField)
                && (field.getId() == CoreField.RECORD_ID.id())) {
            if (((CharacterField) field).getMaxLength() < CoreField.CharFieldLength.RECORD_ID_JOIN
                    .length()) {
                ((CharacterField) field)
                        .setMaxLength(CoreField.CharFieldLength.RECORD_ID_JOIN.length());
            }
        }
    }

    @Override
    public JoinOption getJoinOption() {
        return joinOption;
    }

    @Override
    public Qualification getJoinQualification() {
        return joinQualification;
    }

    @Override
    public String getMemberAName() {
        return memberAName;
    }

    @Override
    public String getMemberBName() {
        return memberBName;
    }

    @Override
    public Form getMemberA() {
        return memberA;
    }

    @Override
    public Form getMemberB() {
        return memberB;
    }

    @Override
    public int getMemberACount() {
        return memberACount;
    }

    @Override
    public int getMemberBCount() {
        return memberBCount;
    }

    @Override
    public void setJoinOption(JoinOption option) {
        this.joinOption = option;
    }

    @Override
    public void setJoinQualification(Qualification joinQual) {
        this.joinQualification = joinQual;
    }

    @Override
    public void setMemberAName(String name) {
        this.memberAName = name;
    }

    @Override
    public void setMemberBName(String name) {
        this.memberBName = name;
    }

    @Override
    public void setMemberA(Form formA) {
        this.memberA = formA;
    }

    @Override
    public void setMemberB(Form formB) {
        this.memberB = formB;
    }

    @Override
    public void setMemberACount(int count) {
        this.memberACount = count;
    }

    @Override
    public void setMemberBCount(int count) {
        this.memberBCount = count;
    }

    @Override
    public int getVendorSourcesCount() {
        // A null list counts as 0 sources.
        return vendorSources != null ? vendorSources.size() : 0;
    }

    @Override
    public List<VendorQuerySource> getVendorSources() {
        // Returns the stored list itself, so changes made by the caller are seen by this form.
        return vendorSources;
    }

    @Override
    public void setVendorSources(List<VendorQuerySource> vendorSources) {
        this.vendorSources = vendorSources;
    }

    @Override
    public void modifyDef(Form sourceForm, FormSetCriteria criteria) {
        // The base definition is copied first. Join-specific data is copied only when the source
        // is also a join form.
        super.modifyDef(sourceForm, criteria);
        if (sourceForm instanceof JoinForm) {
            JoinForm source = (JoinForm) sourceForm;
            // Vendor sources are taken by reference from the source regardless of the criteria.
            this.setVendorSources(source.getVendorSources());
            // Join option, qualification and members are copied only when the criteria ask for the
            // form type.
            if (criteria.shouldSetFormType()) {
                setJoinOption(source.getJoinOption());
                setJoinQualification(source.getJoinQualification());
                // member forms A and B are swapped
                if ((source.getMemberAName().equals(memberBName)
                        && source.getMemberBName().equals(memberAName))
                        && !memberAName.equals(memberBName)) {
                    setMemberAName(source.getMemberAName());
                    setMemberA(source.getMemberA());
                    setMemberBName(source.getMemberBName());
                    setMemberB(source.getMemberB());
                    // Swap the fields join order
                    if (!criteria.shouldSetFields()) {
                        Set<Integer> keyset = this.getLocalFields().keySet();
                        for (int key : keyset) {
                            Field f = getField(key);
                            if (f != null) {
                                FieldMapping fm = f.getFieldMap();
                                if (fm instanceof JoinFieldMapping) {
                                    JoinFieldMapping jfm = (JoinFieldMapping) fm;
                                    if (jfm.getIndex().equals(
                                            JoinFieldMapping.JoinMapIndex.PRIMARY)) {
                                        jfm.setIndex(JoinFieldMapping.JoinMapIndex.SECONDARY);
                                    } else if (jfm
                                            .getIndex()
                                            .equals(JoinFieldMapping.JoinMapIndex.SECONDARY)) {
                                        jfm.setIndex(JoinFieldMapping.JoinMapIndex.PRIMARY);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without a swap, member names, forms and counts are all copied from the
                    // source.
                    setMemberAName(source.getMemberAName());
                    setMemberA(source.getMemberA());
                    setMemberACount(source.getMemberACount());
                    setMemberBName(source.getMemberBName());
                    setMemberB(source.getMemberB());
                    setMemberBCount(source.getMemberBCount());

                    // Remove the fields whose base field exists neither in
                    // the member form nor in any of its overlays.
                    Set<Integer> keyset = this.getLocalFields().keySet();
                    List<Integer> fieldIdsToRemove = new ArrayList<Integer>();
                    for (int key : keyset) {
                        Field f = getField(key);
                        if (f != null) {
                            FieldMapping fm = f.getFieldMap();
                            if (fm instanceof JoinFieldMapping) {
                                JoinFieldMapping jm = (JoinFieldMapping) fm;
                                // PRIMARY resolves to member A and any other index to member B,
                                // now the source's members.
                                Form member = (jm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? getMemberA()
                                        : getMemberB();
                                Field sourceField = member.getField(jm
                                        .getFieldId());
                                Map<Integer, MetadataInfo> memberFormOverlays = member
                                        .getOverlayObjects();
                                boolean hasSourceFieldInOverlay = false;
                                if (memberFormOverlays != null) {
                                    // Any overlay of the member that holds the field id keeps the
                                    // field; the search stops at the first hit.
                                    for (MetadataInfo info : memberFormOverlays
                                            .values()) {
                                        hasSourceFieldInOverlay = ((FormImpl) info)
                                                .getField(jm.getFieldId()) != null;
                                        if (hasSourceFieldInOverlay)
                                            break;
                                    }
                                }
                                // A field is removed only when its base field id is absent from
                                // the member and from every overlay of it.
                                if (sourceField == null
                                        && !hasSourceFieldInOverlay) {
                                    fieldIdsToRemove.add(key);
                                }
                            }
                        }
                    }
                    if (!fieldIdsToRemove.isEmpty()) {
                        for (Integer fieldId : fieldIdsToRemove) {
                            
                            try {
                                // removeField refuses the core entry id and record id; those
                                // refusals are swallowed, so such fields stay even without a base
                                // field.
                                removeField(fieldId);
                            } catch (ARException e) {
                               // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public JoinForm clone(Long extendMask, Long inheritMask) 
            throws CloneNotSupportedException {
        // The base class clones the form. The join qualification is then replaced by its own clone
        // when present.
        JoinForm obj = (JoinForm) super.clone(extendMask,
                inheritMask);
        if (joinQualification != null) {
            obj.setJoinQualification((Qualification) joinQualification
                    .clone());
        }
        return obj;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Mixes the same four join fields that equals compares. Members, counts, vendor sources
        // and secondary confidential info are left out of both.
        int result = super.hashCode();
        result = prime * result
                + ((joinOption == null) ? 0 : joinOption.hashCode());
        result = prime
                * result
                + ((joinQualification == null) ? 0 : joinQualification
                        .hashCode());
        result = prime * result
                + ((memberAName == null) ? 0 : memberAName.hashCode());
        result = prime * result
                + ((memberBName == null) ? 0 : memberBName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Base equality is checked first, then the exact runtime class, so a subclass never equals
        // a JoinFormImpl.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        JoinFormImpl other = (JoinFormImpl) obj;
        // Join options are compared by identity, not with equals.
        if (joinOption != other.joinOption)
            return false;
        if (joinQualification == null) {
            if (other.joinQualification != null)
                return false;
        } else if (!joinQualification.equals(other.joinQualification))
            return false;
        if (memberAName == null) {
            if (other.memberAName != null)
                return false;
        } else if (!memberAName.equals(other.memberAName))
            return false;
        if (memberBName == null) {
            if (other.memberBName != null)
                return false;
        } else if (!memberBName.equals(other.memberBName))
            return false;
        return true;
    }

    private void inheritAtributesFromBaseFormField(Field field,
            JoinFieldMapping joinMapping) throws ARException {
        // PRIMARY resolves to member A and any other index to member B. Callers ensure both
        // members are loaded.
        Form baseForm = (joinMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? getMemberA()
                : getMemberB();
        Field baseFormField = baseForm.getField(joinMapping.getFieldId());
        // A missing base field throws with the member form's name and the mapped field id.
        if (baseFormField == null) {
            throw new ARException(
                    2,
                    314,
                    ARMessageFormatter.createFormAndFieldIdErrMsg(
                            baseForm.getName(), joinMapping.getFieldId()));
        }

        // The criteria select which attributes modifyDef copies from the base field onto the join
        // field.
        FieldSetCriteria criteria = new FieldSetCriteria();
        criteria.setParameter(
                FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);

        criteria.setParameter(
                FieldSetCriteria.ParameterIndex.DEFAULT_VALUE, true);
        criteria.setParameter(FieldSetCriteria.ParameterIndex.OPTION, true);
        criteria.setParameter(
                FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, true);
        criteria.setParameter(
                FieldSetCriteria.ParameterIndex.FIELD_DISPLAY_ASSOCIATED_FIELD_ID, true);
        criteria.setParameter(
                FieldSetCriteria.ParameterIndex.PERSIST_DATA_HASHED, true);

        //For core field, request id, we won't inherit limits and permission
        if (field.getId() != CoreField.REQUEST_ID.id()) {
            criteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);
        }
        criteria.setParameter(FieldSetCriteria.ParameterIndex.CREATE_MODE, true);
        boolean shouldInheritPermission = field.getId() != CoreField.REQUEST_ID
                .id();
        criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, shouldInheritPermission);

        // Copies the selected attributes from the member's field onto the join field.
        field.modifyDef(baseFormField, criteria);
    }

    @Override
    public boolean hasMemberOfType(FormType type) {
        // Member B is checked only when member A does not match.
        return checkMemberForFormType(type, memberA)
                || checkMemberForFormType(type, memberB);
    }

    /*
     * Check if the member is of the type given or if the member is another join
     * form then if its member is of the same give type.
     */
    private boolean checkMemberForFormType(FormType type, Form member) {
        // A null member yields false. A join member is searched recursively through its own
        // members, so nested joins of any depth are covered.
        if (member != null) {
            if (member.getFormType() == type) {
                return true;
            }
            if (member.getFormType() == FormType.JOIN) {
                return ((JoinForm) member).hasMemberOfType(type);
            }
        }
        return false;
    }

    /**
     * Sum of the entry id counts of both member forms; falls back to the
     * stored member counts when a member form is not loaded.
     */
    @Override
    public int getEntryIdCount() {
        Form formA = getMemberA();
        Form formB = getMemberB();
        // A loaded member reports its own count; otherwise the stored count is used. For example,
        // A loaded with 3 and B not loaded with a stored 5 gives 8.
        int formACount = (formA != null) ? formA.getEntryIdCount()
                : getMemberACount();
        int formBCount = (formB != null) ? formB.getEntryIdCount()
                : getMemberBCount();
        return formACount + formBCount;
    }

    @Override
    public long getSupportedGranularComponents() {
        // A constant, independent of the form's state.
        return 9L;
    }

    @Override
    public void addOriginalRecordIdFieldToAuditForm(String changedBy,
            Date changeTime) {
        int overlayGroup = getOverlayGroupId();
        int overlayProp = 0x0;
        if (overlayGroup != 0) {
            // This is a custom field
            overlayProp = 4;
        }
        // Builds the original-record-id audit field without checking whether it already exists.
        // addShadowFields checks before calling.
        CharacterField field = new CharacterFieldImpl(
                AuditField.ORIG_RECORD_ID.id(),
                AuditField.ORIG_RECORD_ID.fieldName(),
                AuditField.ORIG_RECORD_ID.option(),
                AuditField.ORIG_RECORD_ID.createMode(), null, null,
                AuditField.CharFieldLength.ORIG_RECORD_ID.length(), getOwner(), changedBy,
                changeTime);
        field.setOverlayGroupId(overlayGroup);
        field.setOverlayProperty(overlayProp);
        field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
        field.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
        // Mapped to the same id on the primary member, using the unchecked overload, so failures
        // are not reported.
        addField(field, new JoinFieldMappingImpl(JoinFieldMapping.JoinMapIndex.PRIMARY,
                AuditField.ORIG_RECORD_ID.id()));
    }

    @Override
    public void setSecondaryConfidentialDataInfo(
            ConfidentialDataInfo secondaryConfidentialDataInfo) {
        // Stored as given, alongside the confidential data info kept by the base form.
        this.secondaryConfidentialDataInfo = secondaryConfidentialDataInfo;
    }

    @Override
    public ConfidentialDataInfo getSecondaryConfidentialDataInfo() {
        return secondaryConfidentialDataInfo;
    }
}
