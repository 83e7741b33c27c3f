package com.zaldetra.arsys.domain.form.impl;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveSourceElement;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetElement;
import com.zaldetra.arsys.domain.archive.impl.ArchiveSourceElementImpl;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditOnlyChange;
import com.zaldetra.arsys.domain.audit.AuditSourceElement;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.audit.AuditTargetDef;
import com.zaldetra.arsys.domain.audit.AuditTargetElement;
import com.zaldetra.arsys.domain.audit.impl.AuditSourceElementImpl;
import com.zaldetra.arsys.domain.audit.impl.AuditTargetElementImpl;
import com.zaldetra.arsys.domain.audit.impl.LikeIdAuditTargetDefImpl;
import com.zaldetra.arsys.domain.audit.impl.LogAuditTargetDefImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FormImpl extends MetadataDefImpl implements Form {
    private AuditInfo auditInfo;
    private ArchiveSourceDef archiveSourceDef;
    private ArchiveTargetDef archiveTargetDef;
    private List<String> callGuideNames;
    private Collection<PermissionItem<FormPermissionLevel>> inheritedPermissions;
    private Integer appLicenseErrorInfo;
    private Map<Integer, Field> fields;
    private Map<Integer, Vui> vuis;

    @Override
    public boolean isParentArchiveShadowForm() {
        // The parent is cast to FormImpl, so a parent of any other type throws ClassCastException.
        // With no parent, the answer is false.
        FormImpl parentForm = (FormImpl) parent;
        if (parentForm != null) {
            return parentForm.isArchiveShadowForm();
        }
        return false;
    }

    @Override
    public boolean isParentAuditShadowForm() {
        FormImpl parentForm = (FormImpl) parent;
        if (parentForm != null) {
            return parentForm.isAuditShadowForm();
        }
        return false;
    }

    @Override
    public boolean isArchiveShadowForm() {
        // A form is an archive shadow exactly when it carries an archive target def. The archive
        // source def plays no part here.
        return archiveTargetDef != null;
    }

    @Override
    public boolean isAuditShadowForm() {
        // Only the REGULAR and LOG_SHADOW shadow types count as audit shadow forms. Any other
        // shadow type returns false.
        if (auditInfo != null && auditInfo instanceof ShadowFormAuditInfo) {
            ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo)auditInfo;
            ShadowFormAuditInfo.ShadowFormType type = shadowAuditInfo.getShadowFormType();
            if (type == ShadowFormAuditInfo.ShadowFormType.REGULAR || type == ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLogAuditShadowForm() {
        if (auditInfo != null && auditInfo instanceof ShadowFormAuditInfo) {
            ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo)auditInfo;
            ShadowFormAuditInfo.ShadowFormType type = shadowAuditInfo.getShadowFormType();
            if (type == ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRegularAuditShadowForm() {
        if (auditInfo != null && auditInfo instanceof ShadowFormAuditInfo) {
            ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo)auditInfo;
            ShadowFormAuditInfo.ShadowFormType type = shadowAuditInfo.getShadowFormType();
            if (type == ShadowFormAuditInfo.ShadowFormType.REGULAR) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRecordType() {
        SMObjectPropertyMap map = getServerManagedProperties();
        if (map != null) {
            // The mere presence of the record-type property makes this true, whatever its value.
            Value value = map.get(ObjectPropertyName.SMOPROP_RECORD_TYPE);
            if (value != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCognitiveSearchEnabled() {
        boolean isCognitiveSearchEnabled = false;
        SMObjectPropertyMap map = getServerManagedProperties();
        if (map != null) {
            Value enableCognitiveSearch = map.get(ObjectPropertyName.SMOPROP_RX_ENABLE_COGNITIVE_SEARCH);
            // Only an integer value of 1 enables cognitive search. A missing value or any other
            // number leaves it off.
            if(enableCognitiveSearch != null && enableCognitiveSearch.getIntValue() == 1){
                isCognitiveSearchEnabled = true;
            }
        }
        return isCognitiveSearchEnabled;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isShadowForm() {
        // True when the form is either an archive shadow or an audit shadow. Log and regular audit
        // shadows both count.
        return (this.isArchiveShadowForm() || this.isAuditShadowForm());
    }

    @Override
    public boolean hasArchiveShadowForm() {
        ArchiveSourceDef archive = getArchiveSourceDef();
        return (archive != null && archive.doesArchiveToForm());
    }

    @Override
    public boolean hasAuditShadowForm() {
        AuditInfo audit = getAuditInfo();
        // Only main-form audit info can point to an audit shadow form. Shadow-form audit info
        // always gives false here.
        return (audit != null && audit instanceof MainFormAuditInfo &&
            ((MainFormAuditInfo) audit).doesAuditToForm());
    }

    @Override
    public boolean hasRegularAuditShadowForm() {
        AuditInfo audit = getAuditInfo();
        return (audit != null && audit instanceof MainFormAuditInfo && 
                ((MainFormAuditInfo) audit).getAuditStyle() == AuditStyle.AUDIT_FORM);
    }

    @Override
    public boolean hasLogAuditShadowForm() {
        AuditInfo audit = getAuditInfo();
        return (audit != null && audit instanceof MainFormAuditInfo && 
                ((MainFormAuditInfo) audit).getAuditStyle() == AuditStyle.AUDIT_LOG);
    }

    @Override
    public List<String> getFilterCallGuideNames() {
        return callGuideNames;
    }

    @Override
    public void setFilterCallGuideNames(List<String> callGuideNames) {
        this.callGuideNames = callGuideNames;
    }

    @Override
    public boolean isAuditEnabled() {
        AuditInfo auditInfo = getAuditInfo();
        if (auditInfo instanceof MainFormAuditInfo) {
            return ((MainFormAuditInfo) auditInfo).isEnable();
        }
        return false;
    }

    @Override
    public AuditStyle getAuditStyle() {
        AuditInfo auditInfo = getAuditInfo();
        if (auditInfo instanceof MainFormAuditInfo) {
            return ((MainFormAuditInfo) auditInfo).getAuditStyle();
        }
        return null;
    }

    @Override
    public AuditOnlyChange getAuditMask() {
        AuditInfo auditInfo = getAuditInfo();
        if (auditInfo instanceof MainFormAuditInfo) {
            // The stored mask is converted through AuditOnlyChange.getEnum. Forms without
            // main-form audit info report AUDIT_DEFAULT.
            return AuditOnlyChange.getEnum(((MainFormAuditInfo) auditInfo).getAuditMask());
        }
        return AuditOnlyChange.AUDIT_DEFAULT;
    }

    @Override
    public AuditTargetDef getAuditTarget() {
        // Only a MainFormAuditInfo with style AUDIT_LOG or AUDIT_FORM yields a target. Both kinds
        // are built from getAuditTargetElements, which returns null in this class.
        AuditInfo auditInfo = getAuditInfo();
        if (auditInfo != null && auditInfo instanceof MainFormAuditInfo) {
            if (AuditStyle.AUDIT_LOG.equals(getAuditStyle())) {
                return new LogAuditTargetDefImpl(getAuditTargetElements(),
                    ((MainFormAuditInfo) auditInfo).getAuditDest());
            }
            if (AuditStyle.AUDIT_FORM.equals(getAuditStyle())) {
                return new LikeIdAuditTargetDefImpl(getAuditTargetElements(),
                    ((MainFormAuditInfo) auditInfo).getAuditDest());
            }
        }
        return null;
    }

    @Override
    public List<AuditSourceElement> getAuditableElements() {
        List<AuditSourceElement> auditableElements = new ArrayList<AuditSourceElement>();
        // Only data fields that are not display-only and that audit on change are included, each
        // with no target element. The order follows the key set of the unmodifiable field map.
        Map<Integer, Field> fields = getUnmodifiableFields();
        Set<Integer> keyset = fields.keySet();
        for (int fid : keyset) {
            Field field = fields.get(fid);
            if ((field instanceof DataField) 
                    && field.getFieldOption() != Field.FieldOption.DISPLAY
                    && field.doesAuditOnChange()) {
                AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(), fid, field.getName(), null);
                auditableElements.add(auditSourceElement);
            }
        }

        return auditableElements;
    }

    @Override
    public List<AuditSourceElement> getCopyableElements() {
        List<AuditSourceElement> copyableElements = new ArrayList<AuditSourceElement>();
        Map<Integer, Field> fields = getUnmodifiableFields();
        AuditStyle style = getAuditStyle();
        Set<Integer> keyset = fields.keySet();
        for (int fid : keyset) {
            Field field = fields.get(fid);
            // The audit option bits may be null, so every key test below checks for null before
            // reading a bit.
            BitSet bitSet = field.getAuditOption();

            // With no audit style, or a style other than AUDIT_FORM and AUDIT_LOG, no field is
            // copied and the list comes back empty.
            if (style != null && (style.equals(AuditStyle.AUDIT_FORM) || style.equals(AuditStyle.AUDIT_LOG))) {
                // For AUDIT_FORM the reserved core fields are matched first and copied with no
                // target element, so their key bits are never read. Under AUDIT_LOG the same
                // fields go through the key-bit tests like any other field. Each field is added at
                // most once.
                if (style.equals(AuditStyle.AUDIT_FORM) && (
                    // copy some fields to audit form regardless of the audit option bits
                    (fid == ReservedFieldId.CORE_SUBMITTER.id()) ||
                    (fid == ReservedFieldId.CORE_SHORT_DESCRIPTION.id()) ||
                    (fid == ReservedFieldId.CORE_STATUS.id()) ||
                    (fid == ReservedFieldId.CORE_ASSIGNED_TO.id()) || ReservedFieldId.isDynamicAccessField(fid) ||
                    (ReservedFieldId.GUID.id() == fid) || (ReservedFieldId.RECORD_ID.id() == fid))) {
                    AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(),
                                                                                       fid,
                                                                                       field.getName(),
                                                                                       null);
                    copyableElements.add(auditSourceElement);
                }
                // bit flag for audit key overrides default logic
                else if ((bitSet != null) && bitSet.get(Field.AuditOptionBitIndex.LOGKEY1.value()) &&
                         bitSet.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
                    AuditTargetElement auditTargetElement = new AuditTargetElementImpl(DataType.CHAR,
                                                                                       ReservedFieldId.AUDIT_LOG_KEY3.id());
                    AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(),
                                                                                       fid,
                                                                                       field.getName(),
                                                                                       auditTargetElement);
                    copyableElements.add(auditSourceElement);
                } else if ((bitSet != null) && bitSet.get(Field.AuditOptionBitIndex.LOGKEY1.value())) {
                    AuditTargetElement auditTargetElement = new AuditTargetElementImpl(DataType.CHAR,
                                                                                       ReservedFieldId.AUDIT_LOG_KEY1.id());
                    AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(),
                                                                                       fid,
                                                                                       field.getName(),
                                                                                       auditTargetElement);
                    copyableElements.add(auditSourceElement);
                } else if ((bitSet != null) && bitSet.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
                    AuditTargetElement auditTargetElement = new AuditTargetElementImpl(DataType.CHAR,
                                                                                       ReservedFieldId.AUDIT_LOG_KEY2.id());
                    AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(),
                                                                                       fid,
                                                                                       field.getName(),
                                                                                       auditTargetElement);
                    copyableElements.add(auditSourceElement);
                } else if (field.doesAuditAlways()) {
                    AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(), 
                        fid, field.getName(), null);
                    copyableElements.add(auditSourceElement);
                }
            }
        }
        return copyableElements;
    }

    /**
     * Returns null by default.
     */
    @Override
    public List<AuditTargetElement> getAuditTargetElements() {
        return null;
    }

    @Override
    public ArchiveTargetDef getArchiveTargetDef() {
        return archiveTargetDef;
    }

    @Override
    public ArchiveSourceDef getArchiveSourceDef() {
        return archiveSourceDef;
    }

    public List<ArchiveTargetElement> getArchiveTargetElements() {
        return null;
    }

    @Override
    public List<ArchiveSourceElement> getArchiveSourceElements() {
        ArrayList<ArchiveSourceElement> archiveSourceElements = null;
        ArchiveSourceElement archiveSourceElement = null;

        ArchiveSourceDef mainformArchiveInfo = getArchiveSourceDef();
        if (mainformArchiveInfo != null) {
            ArchiveStyle archiveStyle = mainformArchiveInfo.getArchiveStyle();
            Map<Integer, Field> fields = getUnmodifiableFields();
            Set<Integer> keyset = fields.keySet();
            for (int fid : keyset) {
                Field field = fields.get(fid);

                if (archiveStyle.shouldExcludeAttachmentFields() && field.getDataType() == DataType.ATTACHMENT) {
                    continue;
                }

                if (archiveStyle.shouldExcludeDiaryFields() && field.getDataType() == DataType.DIARY) {
                    continue;
                }

                // The list is created lazily, so the result is null, never empty, when there is no
                // archive source def, when the form has no fields, or when every field is excluded
                // by the archive style.
                if (archiveSourceElements == null) {
                    archiveSourceElements = new ArrayList<ArchiveSourceElement>();
                }

                // Each element has a null first argument and carries only the field's data type
                // and id.
                archiveSourceElement = new ArchiveSourceElementImpl(null, field.getDataType(), fid);
                archiveSourceElements.add(archiveSourceElement);
            }
        }

        return archiveSourceElements;
    }

    @Override
    public void setInheritedPermissions(Collection<PermissionItem<FormPermissionLevel>> inheritedPermissions) {
        this.inheritedPermissions = inheritedPermissions;
    }

    @Override
    public Collection<PermissionItem<FormPermissionLevel>> getInheritedPermissions() {
        return inheritedPermissions;
    }

    @Override
    public Collection<PermissionItem<FormPermissionLevel>> getCompletePermissions() {
        // Merges the form's own full permissions with the inherited ones. The inherited collection
        // may be null if it was never set.
        return getCompletePermissions(getFullPermissions(), getInheritedPermissions());
    }

    @Override
    public String getDynamicGroupToAncestorProp() {
        if (objPropMap != null) {
            Value dynProp = objPropMap.getProperty(ObjectPropertyName.DYNAMIC_HG_PERM_INHERITED);
            if (dynProp != null) {
                // The property value is cast to String, so a non-string value throws
                // ClassCastException.
                return (String) dynProp.getValue();
            }
        }
        return null;
    }

    @Override
    public String getDynamicGroupToDescendantProp() {
        if (objPropMap != null) {
            Value dynProp = objPropMap.getProperty(ObjectPropertyName.DYNAMIC_HG_PERM_DESCENDED);
            if (dynProp != null) {
                return (String) dynProp.getValue();
            }
        }
        return null;
    }

    @Override
    public int getMaxEntriesProp() {
        int maxEntries = -1;
        ObjectPropertyMap formProperties = getProperties();
        Value property = null;
        if ((formProperties != null)) {
            property = formProperties.getProperty(ObjectPropertyName.MAX_ENTRIES_FORM);
        }
        // A negative or missing value yields -1, which hasMaxEntriesProp reads as "not set". For
        // example, -5 gives -1 and false, while 0 gives 0 and true.
        if ((property != null) && (property.getIntValue() >= 0)) {
            maxEntries = property.getIntValue();
        }
        return maxEntries;
    }

    
    @Override
    public Integer getFormMaxAttachSize() {
        Integer maxAttachmentSize = null;
        ObjectPropertyMap formProperties = getProperties();
        Value property = null;
        if ((formProperties != null)) {
            property = formProperties.getProperty(ObjectPropertyName.FORM_MAX_ATTACHMENT_SIZE);
        }
        // A negative attachment size is treated the same as a missing property and yields null.
        if ((property != null) && (property.getIntValue() >= 0)) {
            maxAttachmentSize = property.getIntValue();
        }
        return maxAttachmentSize;
    }


    @Override
    public boolean hasMaxEntriesProp() {
        return getMaxEntriesProp() >= 0;
    }

    @Override
    public boolean getStaticGroupProp() {
        // When the form has no property map, the backup static-permission flag decides. When a map
        // exists but has no STATIC_HG_PERM entry, the result is false and the backup flag is
        // ignored. Only an integer value of 1 counts as enabled.
        ObjectPropertyMap objProps = getProperties();
        if (objProps != null) {
            Value dynProp = objProps.getProperty(ObjectPropertyName.STATIC_HG_PERM);
            if (dynProp != null && dynProp.getIntValue() == 1) {
                return true;
            } else {
                return false;
            }
        }
        return backupStaticPermissionEnabled;
    }
    @Override
    public FormLocator getMetadataDefLocator() {
        // The locator is built once from the name, id and overlay group id and then reused. It is
        // not rebuilt if those values change afterwards.
        if (locator == null) {
            locator = new FormLocatorImpl(getName(), getId(),getOverlayGroupId());            
        }
        return (FormLocator)locator;
    }

    @Override
    public String getLicenseDescriptor() {
        String licenseDescriptor = null;
        SMObjectPropertyMap smObjProps = getServerManagedProperties();
        if (smObjProps != null) {
            licenseDescriptor = smObjProps.getLicenseDescriptor();
        }
        return licenseDescriptor;
    }
    @Override
    public int getAppAuthorType() {
        int appAuthorType = 0;
        SMObjectPropertyMap smObjProps = getServerManagedProperties();
        if (smObjProps != null) {
            appAuthorType = smObjProps.getAppAuthorType();
        }
        return appAuthorType;
    }
    @Override
    public boolean isEndUserLicenseEnforced() {
        // Enforcement defaults to true when there are no server-managed properties. By contrast,
        // isLicensable defaults to false and the author type defaults to 0.
        boolean endUserLicenseEnforced = true;
        SMObjectPropertyMap smObjProps = getServerManagedProperties();
        if (smObjProps != null) {
            endUserLicenseEnforced = smObjProps.isEndUserLicensingEnforced();
        }
        return endUserLicenseEnforced;
    }

    @Override
    public boolean isLicensable() {
        boolean isUserLicensed = false;
        SMObjectPropertyMap smObjProps = getServerManagedProperties();
        if (smObjProps != null) {
            // Without server-managed properties the form is reported as not licensable.
            return smObjProps.isLicensable();
        }
        return isUserLicensed;    
    }

    @Override
    public Integer getAppLicensingErrorInfo() {
        return appLicenseErrorInfo;
    }

    @Override
    public void setAppLicensingErrorInfo(Integer info) {
        appLicenseErrorInfo = info;
    }

        /**
         * @param fieldId
         * @return display properties of the field, keyed by vui id
         */
        @Override
        public FieldDisplayPropertyMap getDisplayInstance(int fieldId){
            FieldDisplayPropertyMap dpropMap = null;
            dpropMap = buildFieldDispPropMap(fieldId, getUnmodifiableVuis().values());
            return dpropMap;
        }

        @Override
        public DisplayPropertyMap getDisplayInstance(int vuiId, int fieldId) {
            DisplayPropertyMap dProp = null;

            // A vui id of 0 means the default vui. An unknown id gives null.
            if (vuiId == 0) {
                vuiId = getDefaultVuiId();
            }
            Vui v = vuis.get(vuiId);
            if (v != null) {
                dProp = buildDisplayInstanceMap(v, fieldId);
            }
            return dProp;
        }

        private DisplayPropertyMap buildDisplayInstanceMap(Vui v, int fieldId){
            // validate for runtime modifications
            VuiFieldDisplayPropertyMap fieldDisplayProps = v.getFieldDisplayProperties();
            // Reading a display instance can change the vui. The field's display properties are
            // removed from it when the field is missing from the vui's change list and fails its
            // own overlay test. After that, this and later calls return null for that field in
            // that vui.
            if(v.isOverlayPropertySet(2) && fieldDisplayProps.containsKey(fieldId)){
                // if the field is not part of the runtime change list and is not an overlay itself,
                // drop its display info from the vui
               try {
                    List<Integer> changedFieldIds = v.getVuiOverlayChangedFieldList();
                    // A null change list keeps the display info. Only a non-null list that lacks
                    // the field causes removal. If the list or the field cannot be read, the vui
                    // is left as it is.
                    if(changedFieldIds != null && !changedFieldIds.contains(fieldId)){
                        Field field = getField(fieldId);
                        if(field!=null && !field.isOverlayPropertySet(4))
                            v.removeFieldDisplayProp(fieldId);
                    }
                } catch (ARException e) {
				}
            }

            DisplayPropertyMap dpropMap = null;     
            // Null when the vui has no display properties for this field.
            DisplayProperty[] fdprop = v.getDisplayPropertyForField(fieldId);
            if (fdprop != null) {
                dpropMap = DisplayPropertyUtil.toMap(fdprop);        
             }
            return dpropMap;
        }

    private FieldDisplayPropertyMap buildFieldDispPropMap(int fieldId, Collection<Vui> vuiValues){
        // Vuis that hold no display properties for the field are left out, so the map may be empty
        // but is never null.
        FieldDisplayPropertyMap dpropMap = new FieldDisplayPropertyMap();
        for (Vui v : vuiValues) {
            int vid = v.getId();
            DisplayPropertyMap fdMap = buildDisplayInstanceMap(v, fieldId);                    
            if(fdMap!=null) 
                dpropMap.put(vid, fdMap);
        }
        return dpropMap;
    }

    @Override
    public void setDisplayInstance(Field field, FieldDisplayPropertyMap fdProps){
        // Nothing happens when fdProps is null or there are no vuis. For each vui, a missing entry
        // in fdProps removes the field's display properties from that vui. So a map that covers
        // only some vui ids clears the field from all the others.
        if (fdProps != null && !vuis.isEmpty()) {
            int fieldId = field.getId();
            for (Vui vui : vuis.values()){
                // overlay vui with a non-overlay field: only update it if the field
                // is in the vui's runtime change list
                if(vui.isOverlayPropertySet(2) && !field.isOverlayPropertySet(4)){
                    // A vui whose change list cannot be read is skipped without an update. A null
                    // change list does not skip it.
                    try {
                        List<Integer> changedFields = vui.getVuiOverlayChangedFieldList();
                        if(changedFields!=null && !changedFields.contains(fieldId)){
                            continue; // continue to next vui object
                        }    
                    } catch (ARException ex) {
                        continue;
                    }                    
                }
                DisplayPropertyMap dProps = fdProps.get(vui.getId());
                if(dProps==null){
                    vui.removeFieldDisplayProp(fieldId);
                    continue;
                }

                vui.setDisplayPropertyForField(fieldId, DisplayPropertyUtil.toArray(dProps));
            }
        }
    }
}
