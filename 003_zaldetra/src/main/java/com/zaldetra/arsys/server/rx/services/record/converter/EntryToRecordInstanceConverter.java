package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.CompositeType;
import com.zaldetra.arsys.rx.services.record.HasRecordInstanceType;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class converts an AR entry to a RecordInstance object. During this conversion, field instances are
 * created based on the field type and values are filled from the field values of the entry.
 *
 */
public class EntryToRecordInstanceConverter extends ArEntryConverter implements Converter<RecordInstance> {

    private final List<Field> fields;
    private final BundleService bundleService;
    private final String recordTypeName;

    /**
     * Creates an entry to record instance converter
     *
     * @param entry
     *            the ArSystem Entry (AR API representation of AR server object)
     * @param fields
     *            the List of Fields defined for the Entry;
     * @param arFormService
     *            the form repository
     * @param arGroupService
     *            the group repository
     * @param bundleService
     *            the bundle service instance
     * @param recordTypeName
     *            the recordTypeName of this Entry
     * @param fieldPermissionMap
     *             the Map field id and field permission of this Entry
     */
    public EntryToRecordInstanceConverter(Entry entry, List<Field> fields, FormService arFormService,
                                          GroupService arGroupService, BundleService bundleService,
                                          String recordTypeName, Map<Integer, Integer> fieldPermissionMap) {
        // entry is the field inherited from ArEntryConverter.
        super(arFormService, arGroupService);
        this.entry = entry;
        this.fields = fields;
        this.bundleService = bundleService;
        this.recordTypeName = recordTypeName;
        this.fieldPermissionMap = fieldPermissionMap;
    }

    /**
     * Constructor that also accepts a RoleService instance.
     *
     * @param entry
     *            the ArSystem Entry (AR API representation of AR server object)
     * @param fields
     *            the List of Fields defined for the Entry;
     * @param arFormService
     *            the form repository
     * @param arGroupService
     *            the group repository
     * @param arRoleService
     *            the role repository
     * @param bundleService
     *            the bundle service instance
     * @param recordTypeName
     *            the recordTypeName of this Entry
     * @param fieldPermissionMap
     *            the Map field id and field permission of this Entry
     */
    public EntryToRecordInstanceConverter(
            Entry entry, List<Field> fields, FormService arFormService, GroupService arGroupService,
            RoleService arRoleService, BundleService bundleService, String recordTypeName, Map<Integer, Integer> fieldPermissionMap) {
        // Same as the other constructor, but it also passes the role service to the base class.
        super(arFormService, arGroupService, arRoleService);
        this.entry = entry;
        this.fields = fields;
        this.bundleService = bundleService;
        this.recordTypeName = recordTypeName;
        this.fieldPermissionMap = fieldPermissionMap;
    }

    public final static String VIEW_PERMISSION = "VIEW";
    public final static String CHANGE_PERMISSION = "CHANGE";

    private final Map<Integer, Integer> fieldPermissionMap;

    /**
     * Returns a RecordInstance object that will be mapped to specialized entity types.
     *
     * @return a RecordInstance object
     */
    @Override
    public RecordInstance convert() {
        // Fails with error 12023 when there are no fields, before any record instance is created.
        if (fields == null || fields.isEmpty()) {
            throw new RxFrameworkException(12023, new Object[0]);
        }

        // The type name is resolved first because it decides which RecordInstance subclass gets
        // built.
        String entryRecordTypeName = getRecordTypeName();

        RecordInstance recordInstance = buildRecordInstance(entryRecordTypeName);

        // The record id field must be present in the entry; a null value here throws
        // NullPointerException.
        Value recordIdValue = entry.get(ReservedFieldId.RECORD_ID.id());
        recordInstance.setId(recordIdValue.getStringValue());
        // The id comes from the record id field, while the display id is the AR entry id.
        recordInstance.setDisplayId(entry.getEntryId());

        try {
            String formName = entry.getParentLocator().getFormName();
            recordInstance.setRecordDefinitionName(formName);

            Map<FieldLocator, Value> entryFieldValueByFieldLocator = entry.getFieldValues();

            for(Field field : fields){
                int fieldId = field.getId();
                // Dynamic group fields never appear in the field instance map.
                if(ArSupportedFields.isDynamicGroupField(fieldId)){ //skip dynamic group field handling
                    continue;
                }

                FieldLocator fieldLocator = new FieldLocatorImpl(entry.getLocator().getFormLocator(), fieldId);

                Value entryFieldValue = null;
                if(entryFieldValueByFieldLocator.containsKey(fieldLocator)){
                    entryFieldValue = entryFieldValueByFieldLocator.get(fieldLocator);
                }
                // A missing value becomes an empty ValueImpl, so the field converter always
                // receives a non-null value.
                if(entryFieldValue == null)
                    entryFieldValue = new ValueImpl();

                ArValueToFieldInstanceConverter fieldConverter = ArValueToFieldInstanceConverter.create(field, entryFieldValue);
                fieldConverter.setBundleService(bundleService);
                FieldInstance fieldInstance = fieldConverter.convert();

                // mask the value of protected fields
                fieldInstance.setValue((String)
                        ObjectUtils.maskProtectedFieldValue(fieldId, fieldInstance.getValue()));

                // A null or empty permission map disables filtering: every field is added and no
                // permission type is set.
                if (fieldPermissionMap != null && fieldPermissionMap.size() > 0) {
                    // Field instance is only added if it has a change or view permission
                    Integer permission = fieldPermissionMap.get(fieldInstance.getId());
                    if(permission == null) {
                        continue;
                    }
                    if(permission.intValue() == FieldPermissionLevel.VIEW.getTypeValue()) {
                        fieldInstance.setPermissionType(VIEW_PERMISSION);
                    } else {
                        fieldInstance.setPermissionType(CHANGE_PERMISSION);
                    }
                }
                // Keyed by field id, so a later field with the same id replaces an earlier one.
                recordInstance.getFieldInstances().put(fieldId, fieldInstance);
            }

            // set users/groups/roles for the security labels
            setGroupsUsersRolesToSecurityLabels(recordInstance);

        } catch (ARException ex) {
            // AR failures reach the caller only as RxFrameworkException.
            throw new RxFrameworkException(ex);
        }

        return recordInstance;
    }

    /**
     * Retrieves the recordType from the Entry. If not found, or if the class name is not valid,
     * the recordTypeName property to this converter is used instead.
     * @return the record type name associated with the Entry.
     */
    private String getRecordTypeName() {
        // The entry's own record type is used only when it is non-empty, differs from the
        // converter's type name and resolves to a known type. Otherwise the constructor's value is
        // returned, which may itself be null.
        String fieldValue;
        Value recordTypeValue = entry.get(ReservedFieldId.RECORD_TYPE.id());
        if (recordTypeValue != null) {
            fieldValue = recordTypeValue.getStringValue();

            // check if the recordType from the Entry is valid
            if (fieldValue != null && !fieldValue.isEmpty() && !fieldValue.equals(recordTypeName) && isClassValid(fieldValue)) {
                return fieldValue;
            }
        }

        // fall back to the recordTypeName of this converter
        return recordTypeName;
    }

    /**
     * Checks if the composite type as specified by the className exists
     * @param recordTypeClassName the recordType to check
     * @return true if the type is valid
     */
    private boolean isClassValid(String recordTypeClassName) {
        // A composite type registered as HasRecordInstanceType is accepted without loading a
        // class. Otherwise the name must load as a class, and only ClassNotFoundException yields
        // false.
        try {
            CompositeType compositeType = bundleService.getCompositeType(recordTypeClassName);
            if (compositeType != null && compositeType instanceof HasRecordInstanceType) {
                return true;
            }
            Class.forName(recordTypeClassName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Sets user, role, and groups to all relevant security labels
     * @param recordInstance the entity instance to be filled
     * @throws ARException for any AR failures
     */
    private void setGroupsUsersRolesToSecurityLabels(RecordInstance recordInstance) throws ARException {

        // The three maps are filled by the inherited overload and then attached to the record
        // instance.
        Map<String, List<String>> permittedGroupsBySecurityLabels = new HashMap<>();
        Map<String, List<String>> permittedUsersBySecurityLabels = new HashMap<>();
        Map<String, List<String>> permittedRolesBySecurityLables = new HashMap<>();
        setGroupsUsersRolesToSecurityLabels(permittedGroupsBySecurityLabels, permittedUsersBySecurityLabels, permittedRolesBySecurityLables);

        recordInstance.setPermittedGroupsBySecurityLabels(permittedGroupsBySecurityLabels);
        recordInstance.setPermittedUsersBySecurityLabels(permittedUsersBySecurityLabels);
        recordInstance.setPermittedRolesBySecurityLabels(permittedRolesBySecurityLables);
    }


    /**
     * Return the most appropriate recordInstance to support the Entry.  The search is as follows:
     * <p/>
     * 1) look for a composite type registration
     * 2) load the recordType class by its name
     */
    public RecordInstance buildRecordInstance(String recordTypeClassName) {
        // A registered composite type takes precedence. The fallback loads the class by name and
        // throws instead of returning null.
        RecordInstance recordInstance = getRecordInstanceFromRegisteredType(recordTypeClassName);
        if (recordInstance == null) {
            recordInstance = getRecordInstanceFromDefaultRecordType(recordTypeClassName);
        }
        return recordInstance;
    }

    /**
     * Retrieve a RecordInstance from a registered bundle type
     *
     * @param recordTypeClassName the recordType to use
     * @return a RecordInstance object based on the specific recordType, or null if not found
     */
    private RecordInstance getRecordInstanceFromRegisteredType(String recordTypeClassName) {
        RecordInstance recordInstance = null;

        CompositeType compositeType = bundleService.getCompositeType(recordTypeClassName);
        if (compositeType != null && compositeType instanceof HasRecordInstanceType) {
            HasRecordInstanceType hasRecordInstanceType = (HasRecordInstanceType) compositeType;
            recordInstance = createRecordInstanceFromHasRecordInstanceType(hasRecordInstanceType, recordTypeClassName);
        }
        return recordInstance;
    }

    /**
     * Retrieve a RecordInstance from a Class implementation with the given name
     *
     * @param recordTypeClassName the recordType to use
     * @return a RecordInstance object of the recordType specified
     */
    private RecordInstance getRecordInstanceFromDefaultRecordType(String recordTypeClassName) {
        Class<? extends HasRecordInstanceType> hasRecordInstanceTypeClass;
        try {
            // load the type class by name
            hasRecordInstanceTypeClass = (Class<? extends HasRecordInstanceType>) Class.forName(recordTypeClassName);
        } catch (ClassNotFoundException e) {
            // Error 12024 carries the unknown class name.
            throw new RxFrameworkException(12024, recordTypeClassName, e);
        }

        HasRecordInstanceType hasRecordInstanceType;
        try {
            // Requires an accessible no-argument constructor on a concrete class; otherwise error
            // 12025.
            hasRecordInstanceType = hasRecordInstanceTypeClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RxFrameworkException(12025, hasRecordInstanceTypeClass.getName(), e);
        }

        RecordInstance recordInstance = createRecordInstanceFromHasRecordInstanceType(hasRecordInstanceType, recordTypeClassName);
        return recordInstance;
    }

    /**
     * Internal method to return a properly configured RecordInstance based on the type information specified.
     *
     * @param hasRecordInstanceType the HasRecordInstanceType to use to get the type hierarchy
     * @param recordTypeClassName the string name of the recordType to use
     * @return the RecordInstance object that is configured
     */
    private static RecordInstance createRecordInstanceFromHasRecordInstanceType(HasRecordInstanceType hasRecordInstanceType, String recordTypeClassName) {

        // The type must name its RecordInstance class; a null type raises error 12026 with the
        // requested type name.
        Class<? extends RecordInstance> recordInstanceClass = hasRecordInstanceType.getRecordInstanceType();
        if (recordInstanceClass == null) {
            throw new RxFrameworkException(12026, recordTypeClassName);
        }

        RecordInstance recordInstance;
        try {
            // A fresh instance is created on every call and needs an accessible no-argument
            // constructor. Error 12025 is raised here without the class name.
            recordInstance = recordInstanceClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RxFrameworkException(12025, e, new Object[0]);
        }
        return recordInstance;
    }

    /**
     * Returns the map passed to the constructor, possibly null; this class reads it but never
     * changes it.
     */
    public Map<Integer, Integer> getFieldPermissionMap() {
        return fieldPermissionMap;
    }
}
