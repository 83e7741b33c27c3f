/*
 * Holds one form field's definition: its option, create mode, default value, audit bits,
 * permissions, field mapping and per-view display properties. Display properties stay in dispProp
 * until setForm attaches the field to a form. After that, reads and writes go through the form,
 * keyed by view id and field id. getFullPermissions resolves effective permissions through the
 * overlay parent chain, and the permission checks, modifyDef and getCompletePermissions build on
 * it. modifyDef copies selected parts of another field as a FieldSetCriteria directs, while clone,
 * setOverlayFormReference and buildShadowField make copies with their own audit bits, default
 * value, permission items and mapping.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentPoolField;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DisplayField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.PageField;
import com.zaldetra.arsys.domain.field.PageHolderField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.EqualsUtil;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Field class to represent a generic field
 *
 */
public abstract class FieldImpl extends MetadataDefImpl implements Field {
    private static final long serialVersionUID = -4679008719694850527L;

    private Field.FieldOption fieldOption;
    /**
     * Audit flags at AuditOptionBitIndex positions; null and empty both mean auditing is off, and
     * only positions below the number of AuditOptionBitIndex constants survive conversion to and
     * from an int mask.
     */
    private BitSet auditOption;
    private Field.CreateMode createMode; // input create mode , replication create mode
    private Value defaultVal;
    // The vui ID map to the key are VUIID
    private FieldDisplayPropertyMap dispProp;
    private FieldMapping fieldMapping;
    /**
     * Transient, so it is null after deserialization until setForm is called again; setForm also
     * drops the cached locator.
     */
    private transient Form form;
    /**
     * Read by getFormId only while form is null; being transient it is 0 after deserialization.
     */
    private transient int formId;

    /**
     * This field's own entries, as opposed to the resolved set built by getFullPermissions from
     * the overlay chain.
     */
    private Collection<PermissionItem<FieldPermissionLevel>> permissions;
    /**
     * Kept apart from the own and resolved permissions and joined with the resolved set only in
     * getCompletePermissions.
     */
    private Collection<PermissionItem<FieldPermissionLevel>> inheritedPermissions;

    /**
     * Copied by clone, cleared by buildShadowField, and part of equals and hashCode.
     */
    private String sourceSchemaName;

    FieldImpl() { }

    /**
     * The setters run while form is still null, so the display map is stored locally; the audit
     * option always starts as an empty BitSet, so auditing begins disabled.
     */
    FieldImpl(int fieldId, String fieldName, FieldOption fOption, CreateMode createMode, Value defaultValue,
                        FieldDisplayPropertyMap map, String owner, String changedBy, Date updateTime) {
        this();
        setId(fieldId);
        setName(fieldName);
        setFieldOption(fOption);
        setCreateMode(createMode);
        setDefaultValue(defaultValue);
        setDisplayInstance(map);
        setOwner(owner);
        setLastChangedBy(changedBy);
        setLastUpdateTime(updateTime);
        this.auditOption = new BitSet();
    }

    @Override
    public MetadataType getType(){
        return MetadataType.FIELD;
    }

    @Override
    public abstract DataType getDataType();

    public abstract int getFieldType();

    /**
     * Falls back in steps: no display properties for the view gives the field name; a missing or
     * empty label gives the button text; a missing button text gives the name again. For example,
     * a view with label "" and no button text yields getName(), while an empty button text is
     * returned as "".
     */
    @Override
    public String getFieldLabel(int vuiId) {
        DisplayPropertyMap dProps = getDisplayInstance(vuiId);
        if (dProps == null)
            return getName();

        Value val = dProps.getProperty(DisplayPropertyName.LABEL);
        // label, if not found button text
        if (val == null || val.getStringValue().length() == 0)
            val = dProps.getProperty(DisplayPropertyName.BUTTON_TEXT);

        return val != null ? val.getStringValue() : getName();
    }

    @Override
    public FieldOption getFieldOption() {
        return this.fieldOption;
    }

    @Override
    public void setFieldOption(FieldOption opt) {
        this.fieldOption = opt;
    }

    /**
     * The weight field is recognised by its reserved id alone, whatever its type or options.
     */
    @Override
    public boolean isWeightField() {
        return getId() == ReservedFieldId.WEIGHT.id();
    }

    @Override
    public BitSet getAuditOption() {
        return this.auditOption;
    }

    /**
     * Any set bit counts, so a BitSet holding only a log key bit still reports auditing as
     * enabled.
     */
    @Override
    public boolean isAuditEnabled() {
        return this.auditOption != null && !this.auditOption.isEmpty(); // audit specified
    }

    @Override
    public boolean doesAuditAlways() {
        return this.auditOption != null && this.auditOption.get(AuditOptionBitIndex.COPY.value());
    }

    @Override
    public boolean doesAuditOnChange() {
        return this.auditOption != null && this.auditOption.get(AuditOptionBitIndex.AUDIT.value());
    }

    /**
     * Picks the log form field from the two log key bits: both set gives LOG_KEY_3, only LOGKEY1
     * gives LOG_KEY_1, only LOGKEY2 gives LOG_KEY_2, and neither gives AUDIT_LOG. The
     * isAuditEnabled check returns 0 when no bit is set and keeps the later get calls off a null
     * BitSet.
     */
    @Override
    public int getTargetLogFormFieldId() {
        int targetLogFormFieldId;

        if (!isAuditEnabled())
            targetLogFormFieldId = 0;
        else if (this.auditOption.get(AuditOptionBitIndex.LOGKEY1.value()))
            targetLogFormFieldId = this.auditOption.get(AuditOptionBitIndex.LOGKEY2.value()) ?
                    AuditField.LOG_KEY_3.id() : AuditField.LOG_KEY_1.id();
        else if (this.auditOption.get(AuditOptionBitIndex.LOGKEY2.value()))
            targetLogFormFieldId = AuditField.LOG_KEY_2.id();
        else
            targetLogFormFieldId = AuditField.AUDIT_LOG.id();

        return targetLogFormFieldId;
    }

    /**
     * Copies bit i of the BitSet into bit i of the int, up to the number of AuditOptionBitIndex
     * constants; for example, bits 0 and 2 set give 1 | 4 = 5. Higher bits are dropped, and a null
     * BitSet gives 0.
     */
    @Override
    public int getAuditOptionAsMask() {
        int mask = 0;

        if (this.auditOption != null) {
            for (int i = 0; i < AuditOptionBitIndex.values().length; i++) {
                if (this.auditOption.get(i))
                    mask |= (1 << i);
            }
        }

        return mask;
    }

    /**
     * Stores the reference as given; null switches off every audit check in this class.
     */
    @Override
    public void setAuditOption(BitSet auditOpt) {
        this.auditOption = auditOpt;
    }

    /**
     * Reverses getAuditOptionAsMask. It clears the existing BitSet in place, so anyone holding the
     * earlier getAuditOption reference sees the new bits, then sets bit i wherever bit i of the
     * mask is 1. Mask 5 sets bits 0 and 2, and mask bits above the constant count are ignored.
     */
    @Override
    public void setAuditOption(int auditMask) {
        if (this.auditOption == null)
            this.auditOption = new BitSet();

        this.auditOption.clear();

        for (int i = 0; i < AuditOptionBitIndex.values().length; i++) {
            this.auditOption.set(i, ((1 << i) & auditMask) != 0);
        }
    }

    @Override
    public CreateMode getCreateMode() {
        return this.createMode;
    }

    @Override
    public void setCreateMode(CreateMode cm) {
        this.createMode = cm;
    }

    @Override
    public Value getDefaultValue() {
        return this.defaultVal;
    }

    @Override
    public void setDefaultValue(Value v) {
        this.defaultVal = v;
    }

    @Override
    public FieldMapping getFieldMap() {
        return this.fieldMapping;
    }

    public void setFieldMap(FieldMapping mapping) {
        this.fieldMapping = mapping;
    }


    /**
     * While attached, returns the form's map for this field id; otherwise returns the local map.
     */
    @Override
    public FieldDisplayPropertyMap getDisplayInstance() {
        if (this.form != null) {
            return this.form.getDisplayInstance(getId());
        }
        return this.dispProp;
    }

    /**
     * Follows the same routing for a single view: the form looks up by view id and field id, or
     * else the local map's entry for vuiId is returned, which is null when there is no local map
     * or no entry.
     */
    public DisplayPropertyMap getDisplayInstance(int vuiId) {
        if (this.form != null) {
            return this.form.getDisplayInstance(vuiId, getId());
        }
        return (this.dispProp == null) ? null : this.dispProp.get(vuiId);
    }

    /**
     * Keeps one holder at a time: when attached, the map goes to the form and the local copy is
     * dropped so it cannot disagree with the form's; otherwise the map is stored locally.
     */
    @Override
    public void setDisplayInstance(FieldDisplayPropertyMap dispInstance) {
        if (this.form != null) {
            this.form.setDisplayInstance(this, dispInstance);
            this.dispProp = null;
        } else {
            this.dispProp = dispInstance;
        }
    }

    @Override
    public Form getForm() {
        return this.form;
    }

    @Override
    public int getFormId() {
        if (this.form != null) {
            return this.form.getId();
        }
        return this.formId;
    }

    /**
     * Moves local display properties into the new form only when that form has at least one view;
     * with no views they stay local, although getDisplayInstance then reads from the form.
     * Clearing the locator makes getMetadataDefLocator rebuild it against the new form. Passing
     * null detaches the field without moving anything back.
     */
    public void setForm(final Form form) {
        this.form = form;
        if (this.dispProp != null && form != null && form.getVuis().size() > 0) {
            form.setDisplayInstance(this, this.dispProp);
            this.dispProp = null;
        }
        locator = null;
    }

    public void setFormId(int formId){
        this.formId = formId;
    }

    /**
     * Return true for the fields of audit or archive shadow forms,
     * which inherit field metadata from their base forms,
     * or for the fields of join forms
     */
    public static boolean isInheritedShadowOrJoinField(final int fieldId, final FieldMapping fieldMapping, final Form form) {
        // The request id field never counts through the join branch, so it qualifies only when its
        // form is an audit or archive shadow form.
        return (form != null && (form.isRegularAuditShadowForm() || form.isArchiveShadowForm())) ||
                (fieldId != CoreField.REQUEST_ID.id() && fieldMapping != null && fieldMapping.getMappingType() == FieldMapping.MappingType.JOIN);
    }

    /**
     * implementation of {@link FieldImpl#isInheritedShadowOrJoinField(int, FieldMapping, Form)} for this instance
     * 
     * @see {@link FieldImpl#isInheritedShadowOrJoinField(int, FieldMapping, Form)}
     */
    @Override
    public boolean isInheritedShadowOrJoinField() {
        return isInheritedShadowOrJoinField(getId(), getFieldMap(), this.form);
    }

    @Override
    public Collection<PermissionItem<FieldPermissionLevel>> getPermissions() {
        return this.permissions;
    }

    /**
     * Resolves permissions by overlay type: EXTENDED unions own entries with the parent's resolved
     * set, INHERITED copies the parent's resolved set, and OVERWRITTEN and NONE copy the own
     * entries. Results are new HashSets, so duplicate entries collapse; the early return below
     * hands back the field's own collection itself.
     */
    @Override
    public Collection<PermissionItem<FieldPermissionLevel>> getFullPermissions() {
        // Overlaid inherited shadow fields and join fields use their own permissions as they are.
        if (isOverlayPropertySet(2) && isInheritedShadowOrJoinField())
          return this.permissions;
        
        Collection<PermissionItem<FieldPermissionLevel>> perms = null;

        // Get granular overlay type by just checking the permissions
        GranularOverlayType gtype = getPermissionGranularOverlayType();
        switch (gtype) {
        case EXTENDED:
            perms = new HashSet<PermissionItem<FieldPermissionLevel> >();
            if (this.permissions != null) {
                perms.addAll(this.permissions);
            }

            // Recurses up the parent chain, and each ancestor applies its own overlay type; a
            // field without a parent contributes only its own entries.
            if (this.parent != null) {
                Collection<PermissionItem<FieldPermissionLevel>> pPerms = ((Field)this.parent).getFullPermissions();
                if (pPerms != null)
                    perms.addAll(pPerms);
            }

            // An empty union is reported as null, like having no permissions at all.
            if (perms.size() == 0)
                perms = null;
            break;
        case INHERITED:
            // Without a parent, or when the parent resolves to null, the result stays null even if
            // this field has own entries.
            if (this.parent != null) {
                Collection<PermissionItem<FieldPermissionLevel>> pPerms = ((Field)this.parent).getFullPermissions();
                if (pPerms != null)
                    perms = new HashSet<PermissionItem<FieldPermissionLevel>>(pPerms);
            }
            break;
        case OVERWRITTEN:
        case NONE:
            if (this.permissions != null)
                perms = new HashSet<PermissionItem<FieldPermissionLevel>>(this.permissions);
            break;
        default:
            break;
        }

        return perms;
    }

    @Override
    public void setPermissions(Collection<PermissionItem<FieldPermissionLevel>> perm) {
        this.permissions = perm;
    }

    /**
     * Grants access when any resolved entry for the group has a level whose type value is at least
     * the requested one; for example, type value 2 satisfies a request for 1 but not one for 3.
     * Null resolved permissions deny every group.
     */
    @Override
    public boolean isGroupAllowedPermission(final int groupId, final FieldPermissionLevel level) {
        Collection<PermissionItem<FieldPermissionLevel>> fullPermissions = getFullPermissions();
        if (fullPermissions != null){
            for (PermissionItem<FieldPermissionLevel> permission : fullPermissions){
                if (permission.getGroupId() == groupId && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue())
                    return true;
            }
        }
        return false;
    }

    /**
     * Copies only the parts the criteria select, in a fixed order, and always finishes by
     * propagating overlay restriction properties from the source. A selected name is written both
     * as the current and the new name.
     */
    @Override
    public void modifyDef(Field source, FieldSetCriteria criteria) {
        if (criteria.shouldSetNewName()) {
            setName(source.getName());
            setNewName(source.getName());
        }
        if (criteria.shouldSetOption()) {
            setFieldOption(source.getFieldOption());
        }
        if (criteria.shouldSetCreateMode()) {
            setCreateMode(source.getCreateMode());
        }
        if (criteria.shouldSetDefaultValue()) {
            setDefaultValue(source.getDefaultValue());
        }
        if (criteria.shouldSetPermission()) {
            // Join-mapped fields other than request id store the source's resolved permissions
            // instead of its raw list, so entries the source gets from its overlay chain become
            // own entries here.
            Collection<PermissionItem<FieldPermissionLevel>> sourcePermissions;
            // Inherited join fields take the effective permissions of the source.
            if (getId() != CoreField.REQUEST_ID.id() && this.fieldMapping != null && this.fieldMapping.getMappingType() == FieldMapping.MappingType.JOIN) {
                sourcePermissions = source.getFullPermissions();
            } else {
                sourcePermissions = source.getPermissions();
            }
            setPermissions(sourcePermissions);
        }

        if (criteria.shouldSetDisplayInstanceList()) {
            //Merge Display Instances
            FieldDisplayPropertyMap sourceDisplay = source.getDisplayInstance();
            FieldDisplayPropertyMap existingDisplay = this.getDisplayInstance();

            // Handles three display modes. Delete removes every view id found in the source map;
            // for example, existing views {0,1,2} and source views {1} leave {0,2}. A full merge
            // writes source views over this field's, so that example gives {0,1,2} with view 1
            // taken from the source. Otherwise the source map replaces this one.
            if (criteria.shouldDeleteDisplayInstance() && existingDisplay != null) {
                Set<Integer> vuiIds = sourceDisplay.keySet();
                for (int id : vuiIds) {
                    existingDisplay.remove(id);
                }
                // Written back through setDisplayInstance so an attached field updates the form's
                // copy.
                this.setDisplayInstance(existingDisplay);
            } else if (criteria.shouldMergeDisplayInstanceList()){

                // A partial merge leaves the map untouched here, but the form id is still
                // registered for enum field recomputation like the other merge and replace paths.
                if(!criteria.shouldMergeDisplayInstanceListPartial()) {
                    if (existingDisplay == null) {
                        existingDisplay = new FieldDisplayPropertyMap();
                    }
                    existingDisplay.putAll(sourceDisplay);
                    this.setDisplayInstance(existingDisplay);
                }
                addFormIdsToRecomputeForEnumFields(getFormId());
            } else {
                this.setDisplayInstance(sourceDisplay);
                addFormIdsToRecomputeForEnumFields(getFormId());
            }
        }

        if (criteria.shouldSetHelpText()) {
            setHelpText(source.getHelpText());
        }
        if (criteria.shouldSetOwner()) {
            setOwner(source.getOwner());
        }
        if (criteria.shouldSetChangeDiary()) {
            // The change diary is merged with the source's, not replaced, unlike the other
            // selected parts.
            mergeDiary(source.getDiary());
        }
        if (criteria.shouldSetFieldMapping()) {
            setFieldMap(source.getFieldMap());
        }
        if (criteria.shouldSetAuditOption()) {
            setAuditOption(source.getAuditOption());
        }

        if (criteria.shouldSetPropertyList()) {
            // When overlay property 2 is set here and the source has overlay property 1, the
            // source's properties go through inheritObjectPropertiesFromOverlaid; in every other
            // case the source's maps replace this field's.
            if (isOverlayPropertySet(2)) {
                if (source.isOverlayPropertySet(1)) // base side
                    inheritObjectPropertiesFromOverlaid(source);
                else {
                    // The old map is kept so overlay props can be restored: if it held every
                    // OVERLAY_PROPS key and the new map lacks any of them, all OVERLAY_PROPS
                    // values are copied back from the old map, overwriting those the new map had.
                    ObjectPropertyMap thisMap = this.objPropMap;
                    ObjectPropertyMap otherMap = source.getProperties();
                    setProperties(otherMap);
                    // replace other props of the server managed map
                    modifySMObjectPropertyMap(source.getServerManagedProperties());
                    // if mod has IR and IU while base doesn't have them, the mod's IR & IU
                    // properties should be kept
                    if (thisMap != null && thisMap.keySet().containsAll(ObjectPropertyMap.OVERLAY_PROPS) &&
                            (otherMap == null || !otherMap.keySet().containsAll(ObjectPropertyMap.OVERLAY_PROPS))) {
                        for (ObjectPropertyName key : ObjectPropertyMap.OVERLAY_PROPS) {
                            if (objPropMap == null)
                                objPropMap = new ObjectPropertyMap();
                            objPropMap.put(key, thisMap.get(key));
                        }
                    }
                }
            } else { // base side
                setProperties(source.getProperties());
                // install other props of the server managed map
                modifySMObjectPropertyMap(source.getServerManagedProperties());
            }
        } else { // copy selected field properties
            // The category name is copied only when overlay property 2 is set here and the source
            // has property 1, and only when it has a value; an absent value removes nothing.
            if (criteria.shouldSetNonCumulativeFTSProps()) {
                if (isOverlayPropertySet(2) && source.isOverlayPropertySet(1)) {
                  Value catName = null;
                  if (source.getProperties() != null)
                      catName = source.getProperties().get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                  if (catName != null && catName.getValue() != null) {
                    if (this.objPropMap == null)
                        this.objPropMap = new ObjectPropertyMap();
                    this.objPropMap.put(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH, catName);
                  }
                }
            }
            if (criteria.shouldSetEncryptDataAtRest()) {
                Value encryptDataAtRest = null;
                if (source.getProperties() != null)
                    encryptDataAtRest = source.getProperties().get(ObjectPropertyName.ENCRYPT_DATA_AT_REST);

                // In the overlay case only a value of 1 is copied, so the source cannot switch
                // encryption off here. Otherwise the source value is copied as is, or removed when
                // the source lacks it.
                if (isOverlayPropertySet(2) && source.isOverlayPropertySet(1)) {
                    // Property on BASE should not overwrite if it is false for OVERLAY
                    if (encryptDataAtRest != null && encryptDataAtRest.getValue() != null && encryptDataAtRest.getIntValue() == 1){
                        if(this.objPropMap == null)
                            this.objPropMap = new ObjectPropertyMap();
                        this.objPropMap.put(ObjectPropertyName.ENCRYPT_DATA_AT_REST, encryptDataAtRest);
                    }
                } else {
                    if (encryptDataAtRest != null){
                        if(this.objPropMap == null)
                            this.objPropMap = new ObjectPropertyMap();
                        this.objPropMap.put(ObjectPropertyName.ENCRYPT_DATA_AT_REST, encryptDataAtRest);
                    } else if (this.objPropMap != null) {
                        this.objPropMap.remove(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
                    }
                }
            }
            //copy the Field Association Field ID as a object property of a field
            if (criteria.shouldSetDisplayAssociatedFieldId()) {
                Value associatedFieldId = null;
                // When the source has no property map at all, this field's value is left
                // unchanged; when the map lacks the key or its value, the key is removed. The id
                // is stored as a new string Value.
                if(source.getProperties() != null){
                    associatedFieldId = source.getProperties().get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
                    if(associatedFieldId != null && associatedFieldId.getValue() != null) {
                        if(this.objPropMap == null)
                            this.objPropMap = new ObjectPropertyMap();
                        this.objPropMap.put(ObjectPropertyName.FIELD_ASSOCIATION_GUID, new ValueImpl(associatedFieldId.getStringValue()));
                    } else if (this.objPropMap != null) {
                        this.objPropMap.remove(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
                    }
                }
            }
            //hashing related object property should be copied
            if (criteria.shouldSetPersistDataHashed()) {
                Value persistDataHashed = null;
                // Follows the same rules as the association id, but stores the flag as a new int
                // Value.
                if(source.getProperties() != null){
                    persistDataHashed = source.getProperties().get(ObjectPropertyName.PERSIST_DATA_HASHED);
                    if(persistDataHashed != null && persistDataHashed.getValue() != null) {
                        if(this.objPropMap == null)
                            this.objPropMap = new ObjectPropertyMap();
                        this.objPropMap.put(ObjectPropertyName.PERSIST_DATA_HASHED,
                                new ValueImpl(persistDataHashed.getIntValue()));
                    } else if (this.objPropMap != null) {
                        this.objPropMap.remove(ObjectPropertyName.PERSIST_DATA_HASHED);
                    }
                }
            }

        }

        // to propagate restrictions in restricted mod definition
        OverlayUtil.propagateOverlayRestrictionProperties(source, this);
    }

    /**
     * Deep-copies audit bits, default value, each permission item and the mapping, so changing the
     * copy leaves this field alone. When both masks are given and the permission overlay type
     * under them is EXTENDED or INHERITED, the copy gets no own permissions and relies on its
     * parent in getFullPermissions; null masks keep the copied permissions.
     */
    @Override
    public Field clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        FieldImpl field = (FieldImpl)super.clone(extendMask, inheritMask);
        boolean permissionInherited = false;
        if (extendMask != null && inheritMask != null) {
            GranularOverlayType overlayType = getPermissionGranularOverlayType(extendMask, inheritMask);

            permissionInherited = (overlayType == GranularOverlayType.EXTENDED ||
                                   overlayType == GranularOverlayType.INHERITED);
        }
        if (this.auditOption != null)
            field.setAuditOption((BitSet)this.auditOption.clone());
        if (this.defaultVal != null)
            field.setDefaultValue((Value)this.defaultVal.clone());

        if (this.permissions != null) {
            if (permissionInherited) {
                field.permissions = null;
            } else {
                // An ArrayList sized to the source keeps the original order.
                int len = this.permissions.size();
                Collection<PermissionItem<FieldPermissionLevel>> newPerms =
                                       new ArrayList<PermissionItem<FieldPermissionLevel>>(len);
                for (PermissionItem<FieldPermissionLevel> p : this.permissions) {
                    newPerms.add(p.clone());
                }
                field.setPermissions(newPerms);
            }
        }

        if (this.fieldMapping != null)
            field.setFieldMap(this.fieldMapping.clone());

        field.setSourceSchemaName(this.sourceSchemaName);
        return field;
    }

    /**
     * Returns a copy bound to the given form and leaves this field's form unchanged. The form is
     * assigned directly, so the display-property move and locator reset that setForm performs do
     * not happen. If cloning throws, the result is null.
     */
    @Override
    public Field setOverlayFormReference(Form form) {
        FieldImpl copy = null;
        try {
            copy = (FieldImpl)clone();
            copy.form = form;
        } catch (CloneNotSupportedException cnse) {
        }
        return copy;
    }

    /**
     * Adds the bit with value 1 to the overlay property and keeps the other bits.
     */
    @Override
    public void addOverlayObject(MetadataInfo overlay) {
        int overlayProp = getOverlayProperty();
        if (!SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1))
            addOverlayProperty(overlayProp | 1);
    }

    /**
     * If the bit with value 1 is set, resets the whole overlay property to 0, which clears any
     * other bits as well.
     */
    @Override
    public void removeOverlayObject(int overlayGroup) {
        int overlayProp = getOverlayProperty();
        if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1))
            setOverlayProperty(0);
    }

    /**
     * Builds a detached copy for a shadow form: no source schema name, no audit bits, and the
     * given changer and change time stamped on it. In an audit shadow, required fields become
     * optional unless they are reserved core fields.
     */
    @Override
    public Field buildShadowField(ShadowForm.Type type, String changedBy, Date changeTime) throws ARException {
        FieldImpl shadowField = null;
        try {
            shadowField = (FieldImpl)clone();
            shadowField.setSourceSchemaName(null);
            shadowField.setAuditOption(null);
            shadowField.setLastChangedBy(changedBy);
            shadowField.setLastUpdateTime(changeTime);

            // audit field cannot be required, except the reserved core fields.
            if (type == ShadowForm.Type.AUDIT && !CoreField.isReservedCoreFieldId(shadowField.getId()) &&
                shadowField.getFieldOption() == FieldOption.REQUIRED)
                shadowField.setFieldOption(FieldOption.OPTIONAL);

            // Order matters: the display map is read while the clone still points at the form,
            // then setForm(null) detaches the clone and setDisplayInstance stores the map locally.
            // Read after detaching, it would return the clone's own dispProp, which may be null.
            FieldDisplayPropertyMap dispInstance = shadowField.getDisplayInstance();
            shadowField.setForm(null);
            shadowField.setDisplayInstance(dispInstance);
        } catch (CloneNotSupportedException ex) {
            // A clone failure surfaces as an ARException carrying the field name and the cause
            // text.
            throw new ARException(2, 8991, getName() + " : " + ex.toString());
        }
        return shadowField;
    }

    /**
     * True for data fields other than view and display fields, and for page, page holder and
     * attachment pool fields.
     */
    @Override
    public boolean isShadowDataType() {
        if ((((this instanceof DataField) && !(this instanceof ViewField) && !(this instanceof DisplayField)) ||
             (this instanceof PageField) || (this instanceof PageHolderField) ||
             (this instanceof AttachmentPoolField))) {
            return true;
        }
        return false;
    }

    /**
     * Needs a shadow data type. Among reserved core ids, only submitter, assigned-to, status and
     * short description qualify, and display-only fields never do. After that, the AUDIT bit alone
     * decides, whatever the COPY or log key bits say.
     */
    @Override
    public boolean needAuditChangedFlagField() {
        if (!isShadowDataType())
            return false;

        if (CoreField.isReservedCoreFieldId(getId())) {
            if (getId() != CoreField.SUBMITTER.id() &&
                getId() != CoreField.ASSIGNED_TO.id() &&
                getId() != CoreField.STATUS.id() &&
                getId() != CoreField.SHORT_DESCRIPTION.id()) {
                return false;
            }
        }

        if (this.fieldOption == FieldOption.DISPLAY)
            return false;

        if (this.auditOption != null &&
            this.auditOption.get(AuditOptionBitIndex.AUDIT.value())) {
            return true;
        }
        return false;
    }

    /**
     * Only read in this class; it is protected so that subclasses can set it.
     */
    protected boolean limitExist = false;
    @Override
    public boolean isLimitExist() {
        return this.limitExist;
    }

    /**
     * @param inheritedPermissions the inheritedPermissions to set
     */
    @Override
    public void setInheritedPermissions(Collection<PermissionItem<FieldPermissionLevel>> inheritedPermissions) {
        this.inheritedPermissions = inheritedPermissions;
    }

    /**
     * @return the inheritedPermissions
     */
    @Override
    public Collection<PermissionItem<FieldPermissionLevel>> getInheritedPermissions() {
        return inheritedPermissions;
    }

    @Override
    public Collection<PermissionItem<FieldPermissionLevel>> getCompletePermissions() {
        return getCompletePermissions(getFullPermissions(), getInheritedPermissions());
    }


    /**
     * Overlaid inherited-shadow and join fields always report INHERITED, whatever the superclass
     * would compute; the two-mask variant below, which clone uses, applies the same rule.
     */
    @Override
    public GranularOverlayType getPermissionGranularOverlayType() {
        if (isOverlayPropertySet(2) && isInheritedShadowOrJoinField())
          return GranularOverlayType.INHERITED;
        
        return super.getPermissionGranularOverlayType();
    }

    @Override
    public GranularOverlayType getPermissionGranularOverlayType(Long extendMask, Long inheritMask) {
        if (isOverlayPropertySet(2) && isInheritedShadowOrJoinField())
          return GranularOverlayType.INHERITED;
          
        return super.getPermissionGranularOverlayType(extendMask, inheritMask);
    }
    
    /**
     * Built lazily from the form's locator and this id, then cached until setForm clears it; a
     * form must be set when it is first built.
     */
    @Override
    public FieldLocator getMetadataDefLocator() {
        if (this.locator == null) {
            FormLocator formLocator = getForm().getMetadataDefLocator();
            this.locator = new FieldLocatorImpl(formLocator, this.getId());
        }

        return (FieldLocator) this.locator;
    }
    /**
     * Mixes fields with prime 31 on top of the superclass hash; the form enters only through its
     * locator, matching equals, which compares forms by locator. formId and limitExist take part
     * in neither.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((auditOption == null) ? 0 : auditOption.hashCode());
        result = prime * result + ((createMode == null) ? 0 : createMode.hashCode());
        result = prime * result + ((defaultVal == null) ? 0 : defaultVal.hashCode());
        result = prime * result + ((dispProp == null) ? 0 : dispProp.hashCode());
        result = prime * result + ((fieldMapping == null) ? 0 : fieldMapping.hashCode());
        result = prime * result + ((fieldOption == null) ? 0 : fieldOption.hashCode());
        // the form contributes through its locator
        result = prime * result + ((form == null) ? 0 : form.getMetadataDefLocator().hashCode());
        result = prime * result + ((inheritedPermissions == null) ? 0 : inheritedPermissions.hashCode());
        result = prime * result + ((objPropMap == null) ? 0 : objPropMap.hashCode());
        result = prime * result + ((permissions == null) ? 0 : permissions.hashCode());
        result = prime * result + ((sourceSchemaName == null) ? 0 : sourceSchemaName.hashCode());
        return result;
    }

    /**
     * Needs the exact same class and field type. Audit bits are compared through EqualsUtil, and
     * create mode and field option by identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        FieldImpl other = (FieldImpl) obj;
        if (getFieldType() != other.getFieldType()) // FieldImpl subclass has no attribute mirroring the field type, so have to check for this
            return false;
        if (!EqualsUtil.isBitSetEqual(auditOption, other.auditOption))
            return false;
        if (createMode != other.createMode)
            return false;
        if (defaultVal == null) {
            if (other.defaultVal != null)
                return false;
        } else if (!defaultVal.equals(other.defaultVal))
            return false;
        if (dispProp == null) {
            if (other.dispProp != null)
                return false;
        } else if (!dispProp.equals(other.dispProp))
            return false;
        if (fieldMapping == null) {
            if (other.fieldMapping != null)
                return false;
        } else if (!fieldMapping.equals(other.fieldMapping))
            return false;
        if (fieldOption != other.fieldOption)
            return false;
        // forms are compared by their locators
        if (form == null) {
            if (other.form != null)
                return false;
        } else {
            if (other.form == null)
                return false;
            if (!getForm().getMetadataDefLocator().equals(other.getForm().getMetadataDefLocator()))
                return false;
        }
        if (inheritedPermissions == null) {
            if (other.inheritedPermissions != null)
                return false;
        } else if (!inheritedPermissions.equals(other.inheritedPermissions))
            return false;
        if (objPropMap == null) {
            if (other.objPropMap != null)
                return false;
        } else if (!objPropMap.equals(other.objPropMap))
            return false;
        if (permissions == null) {
            if (other.permissions != null)
                return false;
        } else if (!permissions.equals(other.permissions))
            return false;
        if (sourceSchemaName == null) {
            if (other.sourceSchemaName != null)
                return false;
        } else if (!sourceSchemaName.equals(other.sourceSchemaName))
            return false;
        return true;
    }

    /**
     * Join-mapped fields print name, id, overlay group and join index; for example, name "Foo", id
     * 5, group 0 and index 1 give "Foo(5,0,JoinIndex1)".
     */
    @Override
    public String toString() {
      FieldMapping map = getFieldMap();
      if (map instanceof JoinFieldMapping) {
          return String.format("%s(%d,%d,JoinIndex%s)", getName(), getId(), getOverlayGroupId(), ((JoinFieldMapping)map).getIndex());
      }
  
      return super.toString();
    }
    
    /**
     * Only non-display character fields whose id allows encryption at rest qualify, and then only
     * with an ENCRYPT_DATA_AT_REST value of exactly 1.
     */
    @Override
    public boolean isEncryptionAtRestEnabled() {
        if (getDataType() == DataType.CHAR && getFieldOption() != Field.FieldOption.DISPLAY && ReservedFieldId.encryptingDataAtRestIsAllowed (getId())) {
            Value encryptDataAtRest = (getProperties() != null) ? getProperties().get(ObjectPropertyName.ENCRYPT_DATA_AT_REST) : null;

            return (encryptDataAtRest != null && encryptDataAtRest.getValue() != null && encryptDataAtRest.getIntValue() == 1);
        }

        return false;
    }

    /**
     * Recognizes the present field as encryption at rest enabled if the present field is encrypted, or one of its overlaid field is encrypted.
     * @return true if this field or one of its overlays is encrypted at rest
     */
    public boolean isEncryptionAtRestEffective() {
        boolean encryptionEffective = false;

        if (isEncryptionAtRestEnabled()) {
            encryptionEffective = true;
        } else if (isOverlayPropertySet(1)) {
            FormImpl cacheForm = (FormImpl)getForm();
            if (cacheForm != null && cacheForm.getOverlayObject() != null) {
                for (MetadataInfo overlayForm : cacheForm.getOverlayObjects().values()) {
                    FormImpl overlayFormImpl = (FormImpl)overlayForm;
                    Field overlayField = overlayFormImpl.getLocalFields().get(getId());
                    if (overlayField != null) {
                        encryptionEffective = ((FieldImpl)overlayField).isEncryptionAtRestEffective();
                        if (encryptionEffective) {
                            break;
                        }
                    }
                }
            }
        }

        return encryptionEffective;
    }

    /**
     * Uses the same character and non-display gate as encryption, with an id check for hashing;
     * reserved password fields pass without the property, and all other fields need
     * PERSIST_DATA_HASHED equal to 1.
     */
    @Override
    public boolean isFieldHashEnabled() {
        if (getDataType() == DataType.CHAR && getFieldOption() != Field.FieldOption.DISPLAY && ReservedFieldId.isFieldHashEnabled(getId())) {
            if (ReservedFieldId.isReservedPasswordFieldId(getId())) {   // reserved password fields are always hashed
                return true;
            }

            Value isFieldHashEnabled = (getProperties() != null) ? getProperties().get(ObjectPropertyName.PERSIST_DATA_HASHED) : null;
            return (isFieldHashEnabled != null && isFieldHashEnabled.getValue() != null && isFieldHashEnabled.getIntValue() == 1);
        }

        return false;
    }

    /**
     * @return the sourceSchemaName
     */
    @Override
    public String getSourceSchemaName() {
        return sourceSchemaName;
    }

    /**
     * @param sourceSchemaName the sourceSchemaName to set
     */
    public void setSourceSchemaName(String sourceSchemaName) {

        this.sourceSchemaName = sourceSchemaName;
    }

    /**
     * Returns 8 when the mapping is a join mapping and 9 otherwise, including when there is no
     * mapping.
     */
    @Override
    public long getSupportedGranularComponents() {
        long supportedGranularComponents = 8L;
        FieldMapping mapping = getFieldMap();
        if( !(mapping instanceof JoinFieldMapping) ) {
            supportedGranularComponents += 1L;
        }
        return supportedGranularComponents;
    }

    @Override
    public boolean isOverlayRestrictionsSupported() {
        return true;
    }

    @Override
    public boolean isOperationRestrictionsSupported() {
        return true;
    }
    
    /**
     * Only data fields qualify, and view fields, display fields and reserved core ids are
     * excluded.
     */
    public boolean isInheritable() {
        if ( CoreField.isReservedCoreFieldId(getId())
            || (this instanceof ViewField)
            || (this instanceof DisplayField)
            || !(this instanceof DataField) ) {
            return false;
        }
        return true;
    }

    /**
     * Only an IS_IDENTITY_FIELD property with int value 1 counts; a missing map or key gives
     * false.
     */
    @Override
    public boolean isIdentifiable() {

        boolean isIdentifiable = false;
        ObjectPropertyMap properties = getProperties();
        if ( properties != null ) {
            Value propertyValue = properties.get(ObjectPropertyName.IS_IDENTITY_FIELD);
            if ( propertyValue != null && propertyValue.getIntValue() == 1) {
                isIdentifiable = true;
            }
        }
        return isIdentifiable;
    }
}
