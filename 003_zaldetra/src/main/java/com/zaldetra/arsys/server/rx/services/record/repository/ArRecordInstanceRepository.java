/*
 * Maps record-instance operations onto the server's entry and form services. Writes convert a
 * RecordInstance to an Entry with RecordInstanceToEntryConverter and run inside a workflow context
 * from createFilterExecutorContext. Reads convert entries back through
 * EntryToRecordInstanceConverter or EntryToFieldValueMapsConverter. Paged reads turn query
 * predicates into a qualification, fetch one page of entries by start index and page size, and
 * wrap the rows in a DataPage. Full-text search does the same against a fixed multi-form search
 * form after renaming its predicates to reserved field ids. Collaborators arrive through setters
 * and must be set before use, and most ARException failures are rethrown wrapped in
 * RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.record.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.AssociationOperation;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.DefaultRecordType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedFieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.record.repository.RecordInstanceBuilder;
import com.zaldetra.arsys.rx.services.record.repository.RecordInstanceRepository;
import com.zaldetra.arsys.rx.services.search.domain.SearchResultOption;
import com.zaldetra.arsys.rx.standardlib.record.AttachmentFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.LocalizedCharacterFieldDefinition;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.record.converter.DataPageQueryParametersToTopQueryConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.EntryToFieldValueMapsConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.EntryToRecordInstanceConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.RecordInstanceDataPageQueryParametersToTopQueryConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.RecordInstanceToEntryConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.StorageTypeToArDataTypeConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * Four interface methods without record definition context (create, delete, get, update) throw
 * UnsupportedOperationException, so callers must use the variants that take a record definition.
 */
public class ArRecordInstanceRepository extends ArRepository implements RecordInstanceRepository {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArRecordInstanceRepository.class);
    /**
     * Name of the form every full-text search runs against; its reserved result fields are the
     * ones listed in defaultSearchResultFields and searchResultIdToName.
     */
    private static final String SEARCH_DATA_PAGE_FORM = "AR System Multi-Form Search";
    /**
     * Upper bound on retries after an entry-id clash; with the first attempt, a create is tried at
     * most six times (counts 0 through 5).
     */
    private static final int MAX_RETRY_COUNT = 5;
    private static final String PREFIX_ASSOICATED_FIELD_ID ="recordContext._associations";
    /**
     * Literal text, not a null reference, written into result rows for fields the caller may not
     * read, so those keys exist in each row but carry no data.
     */
    private static final String NULL_STRING = "null";

    // Search query predicate names
    public static final String PREDICATE_RECORD_DEFINITIONS = "recordDefinitionNames";
    public static final String PREDICATE_SEARCH_TERM_MUST_HAVE = "mustHaveText";
    public static final String PREDICATE_SEARCH_TERM_MAY_HAVE = "mayHaveText";
    public static final String PREDICATE_SEARCH_TERM_MUST_NOT_HAVE = "mustNotHaveText";
    public static final String PREDICATE_SEARCH_RESULT_OPTION = "searchResultOption";
    public static final String PREDICATE_SEARCH_FILTER = "searchFilter";
    public static final String PREDICATE_SEARCH_ID = "searchId";
    public static final String PREDICATE_SEARCH_SOURCE = "searchSource";
    public static final String PREDICATE_SEARCH_BUNDLE_ID = "bundleId";
    public static final String PREDICATE_SAVE_GLOBAL_SEARCH = "saveGlobalSearch";

    private FeatureService featureService;

    /**
     * Translates public search predicate names to reserved field ids of the search form. Only six
     * of the ten predicate constants have an entry here, so predicates named searchId,
     * searchSource, bundleId or saveGlobalSearch stay under their own names after
     * replaceQueryPredicateNamesWithFieldIds.
     */
    private final Map<String, Integer> searchQueryPredicateNameToId = Map.of(PREDICATE_RECORD_DEFINITIONS, ReservedFieldId.MFS_FORM_LIST.id(),
                                                                            PREDICATE_SEARCH_TERM_MUST_HAVE, ReservedFieldId.MFS_SEARCH_TERM_MUST_HAVE.id(),
                                                                            PREDICATE_SEARCH_TERM_MAY_HAVE, ReservedFieldId.MFS_SEARCH_TERM_MAY_HAVE.id(),
                                                                            PREDICATE_SEARCH_TERM_MUST_NOT_HAVE, ReservedFieldId.MFS_SEARCH_TERM_MUST_NOT_HAVE.id(),
                                                                            PREDICATE_SEARCH_RESULT_OPTION, ReservedFieldId.MFS_SEARCH_RESULT_OPTION.id(),
                                                                            PREDICATE_SEARCH_FILTER, ReservedFieldId.MFS_SEARCH_FILTER.id());

    /**
     * Output property name used for the excerpt column in place of excerpt when the search result
     * option is WORDS_AROUND_HIT.
     */
    private static final String MFS_RESULT_WORDS_AROUND_HIT = "wordsAroundHit";

    /**
     * Reverse mapping for search results, from reserved result field id to the property name
     * returned when the request used predicate names; eight result fields are covered.
     */
    private final Map<Integer, String> searchResultIdToName = Map.of(ReservedFieldId.MFS_RESULT_FORM_NAME.id(), "recordDefinitionName",
                                                                     ReservedFieldId.MFS_RESULT_ENTRY_ID.id(), "recordInstanceDisplayId",
                                                                     ReservedFieldId.MFS_RESULT_TITLE.id(), "title",
                                                                     ReservedFieldId.MFS_RESULT_EXCERPT.id(), "excerpt",
                                                                     ReservedFieldId.MFS_RESULT_WEIGHT.id(), "weight",
                                                                     ReservedFieldId.MFS_RESULT_DATE_CREATED.id(), "createDate",
                                                                     ReservedFieldId.MFS_RESULT_DATE_MODIFIED.id(), "modifyDate",
                                                                     ReservedFieldId.MFS_RESULT_RECORD_ID.id(), "recordInstanceId");

    /**
     * Mask written over password values in configuration-setting entries by securePasswordValue.
     */
    private static final String SECURE_DATA_FIELD_VALUE = "*****";

    /**
     * Seven result fields requested on every search; the excerpt field is appended per call when
     * the result option asks for it. Also serves as the allow-list for sort fields in
     * removeNonResultFieldsFromSearchSortInfos. Arrays.asList is fixed-size, so getSearchDataPage
     * copies it before adding.
     */
    private final List<Integer> defaultSearchResultFields = Arrays.asList(ReservedFieldId.MFS_RESULT_FORM_NAME.id(),
                                                                          ReservedFieldId.MFS_RESULT_ENTRY_ID.id(),
                                                                          ReservedFieldId.MFS_RESULT_TITLE.id(),
                                                                          ReservedFieldId.MFS_RESULT_WEIGHT.id(),
                                                                          ReservedFieldId.MFS_RESULT_DATE_CREATED.id(),
                                                                          ReservedFieldId.MFS_RESULT_DATE_MODIFIED.id(),
                                                                          ReservedFieldId.MFS_RESULT_RECORD_ID.id());
    /**
     * Source of field definitions by record definition name, used when building instances from
     * plain value maps.
     */
    private ArRecordDefinitionRepository recordDefinitionRepository;
    private BundleService bundleService;
    /**
     * Evaluates assignments for hashed character fields, expands keywords in default values and
     * helps build qualifications from query expressions.
     */
    private ExpressionService expressionService;
    private GroupService arGroupService;
    /**
     * Supplies the current user's locale when setDefaultValue picks a localized default.
     */
    private AccessControlService arAccessControlService;

    public AccessControlService getArAccessControlService() {
        return arAccessControlService;
    }

    public void setArAccessControlService(AccessControlService arAccessControlService) {
        this.arAccessControlService = arAccessControlService;
    }

    public void setRecordDefinitionRepository(ArRecordDefinitionRepository recordDefinitionRepository) {
        this.recordDefinitionRepository = recordDefinitionRepository;
    }

    public void setBundleService(BundleService bundleService) {
        this.bundleService = bundleService;
    }

    public void setExpressionService(ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

    public void setArGroupService(GroupService arGroupService) {
        this.arGroupService = arGroupService;
    }


    public void setFeatureService(FeatureService featureService) 
    {
        this.featureService = featureService;
    }

    /**
     * Creates an entry for the instance, then writes the record id and entry id read back from
     * that same Entry into the passed instance. Audit record definitions are rejected before any
     * conversion with error 12101.
     */
    @Override
    public void createRecordInstance(RecordInstance recordInstance, RecordDefinition recordDefinition, Set<Attachment> attachments,
            Set<AssociationOperation> associationOperations) {
        if (recordDefinition.getIsAuditRecordDefinition()) {
            throw new RxFrameworkException(12101, recordDefinition.getName());
        }

        RecordInstanceToEntryConverter recordInstanceToEntryConverter = new RecordInstanceToEntryConverter(recordInstance, recordDefinition,
                attachments, arFormService, arGroupService, arRoleService);

        Entry entry = recordInstanceToEntryConverter.convert();
        WorkflowExecutorContext filterExecContext = createFilterExecutorContext();

        // Starting count for the clash retries; retryCreateIfConflictingEntryId recurses with
        // count plus one on each clash, reusing the same Entry.
        int retryCount = 0;
        try {
            retryCreateIfConflictingEntryId(filterExecContext, entry, retryCount);

        } catch (ARException e) {

            // Message 382 with no appended text gets the record definition name attached, so the
            // wrapped error names the record definition. The status is changed in place on the
            // caught exception.
            if(e.getLastStatus().first().getMessageNum() == 382 && StringUtils.isBlank(e.getLastStatus().first().getAppendedText())) {
                e.getLastStatus().first().setAppendedText(recordDefinition.getName());                
            }
            // A clash (899) that survives all retries is not rethrown as is: it is replaced by a
            // new ARException built from 2 and 382, then wrapped.
            if(e.getLastStatus().first().getMessageNum() == 899) {
                throw new RxFrameworkException(new ARException(2, 382));
            }	
            throw new RxFrameworkException(e);
        }
        // A missing record id value leaves the instance id null instead of failing; the display id
        // is always taken from the entry id.
        Value recordIdValue = entry.get(ReservedFieldId.RECORD_ID.id());

        if(recordIdValue == null) {
            recordInstance.setId(null);
        }
        else {
            recordInstance.setId(recordIdValue.getStringValue());
        }
        recordInstance.setDisplayId(entry.getEntryId());

        // Special case for the Group record definition: when the caller supplied the string
        // 1000000 as group id, the group id held by the entry after the create is copied back into
        // the instance. getRecordDefinitionName must be non-null here or equals throws.
        if(recordInstance.getRecordDefinitionName().equals("Group") && "1000000".equals(recordInstance.getFieldValue(ReservedFieldId.GROUP_ID.id()))) {
            Value groupIdValue = entry.get(ReservedFieldId.GROUP_ID.id());
            recordInstance.setFieldValue(ReservedFieldId.GROUP_ID.id(), groupIdValue.getStringValue());
        }
    }

    /**
     * Retries arEntryService.createEntry by recursion while the failure is message 899 and the
     * incoming count is below MAX_RETRY_COUNT. Trace: attempts run with counts 0, 1, 2, 3, 4 and
     * 5; a clash at count 5 fails the check and the exception propagates. Any other message is
     * rethrown at once.
     */
    private void retryCreateIfConflictingEntryId(WorkflowExecutorContext filterExecContext, Entry entry, int retrycount)
            throws ARException {
        int count = retrycount;
        try {
            arEntryService.createEntry(filterExecContext, entry);
        }
        catch (ARException e) {
            // Retry when the generated entry id clashes with an existing entry (error 899).
            if (e.getLastStatus().first().getMessageNum() == 899 && retrycount < MAX_RETRY_COUNT ) {
                // ++count passes retrycount plus one to the next frame; this frame's own check has
                // already used the unincremented retrycount.
                retryCreateIfConflictingEntryId(filterExecContext, entry, ++count);
            }
            else {
                throw e;
            }
        }
    }

    /**
     * Not supported; createRecordInstance carries the record definition this repository needs.
     */
    @Override
    public void create(RecordInstance recordInstance) {
        throw new UnsupportedOperationException();
    }

    /**
     * Deletes by record id rather than entry id, addressing the record definition by its absolute
     * name; the trailing 0 is handed to the entry service unchanged. Failures are logged at debug
     * level and rethrown wrapped.
     */
    @Override
    public void deleteByIdandRecordDefinitionName(String id, String recordDefinitionName) {

        try {
            WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            arEntryService.deleteEntryByRecordID(filterExecContext, RecordDefinition.buildAbsoluteName(recordDefinitionName), id, 0);
        }
        catch (ARException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new RxFrameworkException(e);
        }

    }

    /**
     * Not supported; use deleteByIdandRecordDefinitionName.
     */
    @Override
    public void delete(String recordInstanceNameKey) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; use getByIdandRecordDefinitionName.
     */
    @Override
    public RecordInstance get(String recordInstance) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; use updateRecordInstance.
     */
    @Override
    public void update(RecordInstance recordInstancer) {
        throw new UnsupportedOperationException();
    }

    /**
     * Converts the instance to an entry and saves it by record id. Audit record definitions are
     * rejected with error 12102. The timestamp from setLastModifiedDateForOptimisticLockHandling
     * is computed before the save and passed as its last-modify time.
     */
    @Override
    public void updateRecordInstance(RecordInstance recordInstance, RecordDefinition recordDefinition, Set<Attachment> attachments,
            Set<AssociationOperation> associationOperations, boolean shouldOverrideOptimisticLock) {
        if (recordDefinition.getIsAuditRecordDefinition()) {
            throw new RxFrameworkException(12102, recordDefinition.getName());
        }

        try {
            RecordInstanceToEntryConverter recordInstanceToEntryConverter = new RecordInstanceToEntryConverter(recordInstance, recordDefinition,
                    attachments, arFormService, arGroupService,arRoleService);
            Entry entry = recordInstanceToEntryConverter.convert();
            Date lastModifyTime = setLastModifiedDateForOptimisticLockHandling(recordInstance, shouldOverrideOptimisticLock);

            WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            arEntryService.setEntryByRecordID(filterExecContext, entry, lastModifyTime, 0);
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Chooses the last-modify time sent with an update. With override off and field instance 6
     * holding a value, that string is parsed into a Date; otherwise the current time is used.
     * Example: override true, or no field 6, gives new Date(); override false with field 6 set
     * gives the parsed date.
     */
    private Date setLastModifiedDateForOptimisticLockHandling(RecordInstance recordInstance, boolean shouldOverrideOptimisticLock) {
        String lastModifyTimeValue = null;
        Date lastModifiedDate = null;
        if (!shouldOverrideOptimisticLock && recordInstance.getFieldInstance(6) != null) {
            lastModifyTimeValue = recordInstance.getFieldInstance(6).getValue();
            if (lastModifyTimeValue != null) {
                lastModifiedDate = DateTimeConversionUtil.stringToDate(lastModifyTimeValue);
            }
        }
        Date lastModifyTime;
        // Branches on whether a string was read, not on the parsed result, so the parsed date is
        // returned whenever field 6 had a value.
        if (lastModifyTimeValue != null) {
            lastModifyTime = lastModifiedDate;
        }
        else { /*To Overwrite existing recordInstances*/
            lastModifyTime = new Date();
        }
        return lastModifyTime;
    }

    /**
     * Reads one instance by record id with every field of the record definition. The getById flag
     * is raised on both the thread's call context and the workflow context for the read, and
     * lowered again in finally even when the read fails.
     */
    @Override
    public RecordInstance getByIdandRecordDefinitionName(String id, String recordDefinitionName) {
        CallContext workflowCallContext = null;
        RecordInstance recordInstance;
        try {
            ContextUtils.getContext().setGetByIdCall(true);
            List<Field> fields = findFields(recordDefinitionName, null, true); 
            List<Integer> fieldIds = findFieldIdsFromFields(fields);


            WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            workflowCallContext = filterExecContext.getCallContext();
            // The workflow context carries its own call context, so the flag is set there too; it
            // is kept in workflowCallContext so finally can reset it.
            workflowCallContext.setGetByIdCall(true);
            Entry entry =
                    arEntryService
                    .getEntryByRecordID(filterExecContext, RecordDefinition.buildAbsoluteName(recordDefinitionName), id, fieldIds);
            Map<Integer, Integer> fieldPermissionsMap = null;
            // Admin users skip the field-permission lookup and leave the map null; others get
            // permission types per field computed against the fetched entry.
            if(!ContextUtils.getContext().isAdminUser()) {
                fieldPermissionsMap = arEntryService.getFieldPermissionTypeByFieldId(ContextUtils.getContext(), RecordDefinition.buildAbsoluteName(recordDefinitionName), fieldIds, entry);
            }
            // The permissions map, null for admins, is handed to the converter along with the same
            // field list used for the fetch.
            EntryToRecordInstanceConverter entryToRecordInstanceConverter =
                    new EntryToRecordInstanceConverter(entry, fields, arFormService, arGroupService, arRoleService,
                            bundleService, DefaultRecordType.class.getName(),fieldPermissionsMap);
            recordInstance = entryToRecordInstanceConverter.convert();
        }
        catch (ARException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new RxFrameworkException(e);

        } finally {
            // Reset in finally so a failed read does not leave the flag raised on the thread
            // context; the null check covers failures before the workflow context existed.
            ContextUtils.getContext().setGetByIdCall(false);
            if(workflowCallContext != null) {
                workflowCallContext.setGetByIdCall(false);
            }
        }
        return recordInstance;
    }

    /**
     * Masks the stored passwords of configuration setting entries before they are returned.
     * @param entries
     */
    private void securePasswordValue(List<Entry> entries) {
        // Entries are changed in place, so the list passed in is masked before anything converts
        // it to field-value maps.
        for(Entry entry : entries) {
            // Only entries carrying a configuration setting name are examined; all others pass
            // through untouched.
            if(entry.get(ReservedFieldId.CONFIGURATION_SETTING_NAME.id()) != null) {
                String settingName = entry.get(ReservedFieldId.CONFIGURATION_SETTING_NAME.id()).getStringValue();
                // The smart-reporting password setting has its whole value replaced by the mask.
                if(settingName != null &&
                        settingName.equals(SharedServerConfigKey.SmartReportingUserPassword.getKey())) {
                    entry.get(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id()).setValue(SECURE_DATA_FIELD_VALUE);
                }else if (SharedServerConfigKey.SummarizationServiceEndpointConfiguration.getKey().equals(settingName)){	
                    String value = entry.getAsString(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
                    try {
                        JSONObject json = new JSONObject(value);
                        json.getJSONObject("NATIVE").put("password", SECURE_DATA_FIELD_VALUE);
                        entry.get(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id()).setValue(json.toString());
                    } catch (JSONException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                    
                }
            }
        }
    }

    /**
     * Convenience overload that never loads security labels.
     */
    @Override
    public RecordInstance buildRecordInstance(String recordDefinitionName, String recordInstanceId, Map<String, Object> values,
            Set<Attachment> attachments) {

        return buildRecordInstance(recordDefinitionName, recordInstanceId, values, attachments, false);
    }

    /**
     * Builds an unsaved instance from a value map keyed by field name or by field id as a string.
     * Name lookup wins, and a key matching no name is parsed as an integer id. Values are
     * converted per field kind: hashed character fields through the expression service,
     * attachments into the attachments set, localized fields into LocalizedFieldInstance, others
     * into strings. Keys matching no field are logged and dropped.
     */
    @Override
    public RecordInstance buildRecordInstance(String recordDefinitionName, String recordInstanceId, Map<String, Object> values,
            Set<Attachment> attachments, boolean loadSecurityLabels) {

        List<FieldDefinition<? extends StorageType>> fieldList =
                recordDefinitionRepository.get(recordDefinitionName).getFieldDefinitions();

        Map<Integer, FieldDefinition<? extends StorageType>> fieldsMap = new HashMap<>();
        Map<String, FieldDefinition<? extends StorageType>> fieldNamesMap = new HashMap<>();
        // Both lookup maps are filled in one pass; if two definitions share a name, the later one
        // wins in fieldNamesMap.
        createFieldMaps(fieldList, fieldsMap, fieldNamesMap);

        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setRecordDefinitionName(recordDefinitionName);
        // An explicit non-empty id wins; otherwise the id is read from values under the name of
        // the record-id field.
        if (recordInstanceId != null && !recordInstanceId.isEmpty()) {
            recordInstance.setId(recordInstanceId);
        }
        else { // if recordInstanceId is not passed, we can retrieve from values
            String inputInstanceId = getRecordIntanceIdFromValues(values, fieldsMap);
            recordInstance.setId(inputInstanceId);
        }

        Map<Integer, FieldInstance> fieldInstances = new HashMap<>();
        // A null values map gives an instance with an empty field-instance map.
        if (values != null) {

            // This Entry holds no field values; it only gives the expression evaluation for hashed
            // fields a context entry naming the record definition and the passed id.
            Entry entry = new EntryImpl(new EntryLocatorImpl(recordDefinitionName, recordInstanceId));  
            ExpressionContext expressionContext = new ExpressionContext(null,null,recordDefinitionName);
            expressionContext.setContextEntryObject(entry);

            Set<Map.Entry<String, Object>> valueEntrySet = values.entrySet();
            for (Map.Entry<String, Object> value : valueEntrySet) {
                String fieldName = value.getKey();
                int fieldId = 0;
                FieldDefinition<? extends StorageType> field = fieldNamesMap.get(fieldName);
                // Example: key Status with a definition named Status yields its id; key 7 with no
                // field named 7 yields 7; key foo with no such field yields 0, stays unmatched and
                // is logged below.
                fieldId = getFieldId(field, fieldName);

                // Re-resolving by id lets numeric keys find their definition; for a name match it
                // returns the same definition.
                if (fieldId != 0) {
                    field = fieldsMap.get(fieldId);
                }

                if (field != null) {
                    FieldInstance fieldInstance = null;
                    // Values of hashed character fields must be String or null, since
                    // buildSpecialFields casts the raw value to String.
                    if (field instanceof CharacterFieldDefinition &&
                            ((CharacterFieldDefinition) field).getShouldPersistHashed()) {
                        fieldInstance = buildSpecialFields(expressionContext, value, fieldId);
                    }
                    else if (field instanceof AttachmentFieldDefinition) {
                        // Attachment fields carry no value on the instance; the content goes into
                        // the caller's attachments set, and only when the value is an
                        // AttachmentValue.
                        fieldInstance = new FieldInstance(fieldId, null);
                        if (value.getValue() instanceof AttachmentValue) {
                            // Passes the recordInstanceId argument, not the id derived from
                            // values, so attachments get a null or empty instance id when none was
                            // passed.
                            addToAttachments(recordDefinitionName, recordInstanceId, attachments, value, field);
                        }
                    }
                    else if (field instanceof LocalizedCharacterFieldDefinition) {
                        Object fieldValue = value.getValue();
                        fieldInstance = new LocalizedFieldInstance();
                        fieldInstance.setId(fieldId);
                        // Only LocalizedFieldValue input sets values; any other value leaves an
                        // empty LocalizedFieldInstance carrying just the id.
                        if(fieldValue instanceof LocalizedFieldValue) {
                            String mainValue = ((LocalizedFieldValue)fieldValue).getValue();
                            ((LocalizedFieldInstance)fieldInstance).setValue(mainValue);
                            Map<String,String> valueByLocale = ((LocalizedFieldValue)fieldValue).getValueByLocale();
                            // Without per-locale values, the main value is stored under the en-US locale.
                            if(valueByLocale == null || valueByLocale.isEmpty()) {
                                valueByLocale = new HashMap<>();
                                valueByLocale.put("en-US", mainValue);
                            }
                            ((LocalizedFieldInstance)fieldInstance).setValueByLocale(valueByLocale);
                        }
                    }else {

                        Object valueObject = value.getValue();
                        String strValue  = valueObject != null ? valueObject.toString() : null;

                        // Strings and null are stored as they are; any other object is rendered
                        // through ValueImpl using the data type mapped from the field's storage
                        // type.
                        if(valueObject  != null && !(valueObject instanceof String)) {

                            DataType dataType = StorageTypeToArDataTypeConverter.convert(field.getStorageTypeClass());

                            // When the storage type maps to no data type, fieldInstance stays null
                            // and null is stored under the field id.
                            if (dataType != null) {
                                // This branch casts to LocalizedFieldValueImpl, so a value
                                // reaching it must be of that concrete type.
                                if (dataType == DataType.LOCALIZED_CHAR) {
                                    LocalizedFieldValue localizedFieldValue = ((LocalizedFieldValueImpl) value.getValue());
                                    fieldInstance = new LocalizedFieldInstance(fieldId, localizedFieldValue.getValue(), localizedFieldValue.getValueByLocale());
                                }
                                else {
                                    strValue = new ValueImpl(value.getValue(), dataType).toString();
                                    fieldInstance = new FieldInstance(fieldId, strValue);
                                }
                            }
                        }else {
                            fieldInstance = new FieldInstance(fieldId, strValue);
                        }
                    }
                    // A later key resolving to the same id replaces the earlier instance, for
                    // example both a field's name and its numeric id in one map.
                    fieldInstances.put(fieldId, fieldInstance);
                } else {
                    LOGGER.debug("Field for " + fieldName + " is not present.");
                }
            }
        }

        recordInstance.setFieldInstances(fieldInstances);
        // Loading labels re-reads the stored instance by the resolved id, so the record must
        // already exist.
        if (loadSecurityLabels) {
            loadSecurityLabels(recordDefinitionName, recordInstance.getId(), recordInstance);
        }
        return recordInstance;
    }

    /**
     * Copies permitted groups, roles and users from the stored instance; field values of the built
     * instance are not touched. It runs a full getByIdandRecordDefinitionName, including its
     * context flags and permission lookup.
     */
    private void loadSecurityLabels(String recordDefinitionName, String recordInstanceId, RecordInstance recordInstance) {
        RecordInstance recordInstanceFromDB = getByIdandRecordDefinitionName(recordInstanceId, recordDefinitionName);

        recordInstance.setPermittedGroupsBySecurityLabels(recordInstanceFromDB.getPermittedGroupsBySecurityLabels());
        recordInstance.setPermittedRolesBySecurityLabels(recordInstanceFromDB.getPermittedRolesBySecurityLabels());
        recordInstance.setPermittedUsersBySecurityLabels(recordInstanceFromDB.getPermittedUsersBySecurityLabels());
    }

    /**
     * Returns null when values is null or the record definition has no record-id field; the value
     * found there must be a String or null because of the cast.
     */
    private String getRecordIntanceIdFromValues(Map<String, Object> values,
            Map<Integer, FieldDefinition<? extends StorageType>> fieldsMap) {
        if (values != null) {
            FieldDefinition<? extends StorageType> instanceIdFieldDefinition = fieldsMap.get(ReservedFieldId.RECORD_ID.id());
            if (instanceIdFieldDefinition != null) {
                return (String) values.get(instanceIdFieldDefinition.getName());
            }
        }
        return null;
    }

    /**
     * Builds an Attachment from the value's file name and content and adds it to the caller's set.
     * It is marked compressed only when a compressed size is recorded and differs from the
     * original: compressed 400 with original 1000 is compressed; 0, or 1000 with 1000, is not.
     */
    private void addToAttachments(String recordDefinitionName, String recordInstanceId, Set<Attachment> attachments, Map.Entry<String, Object> value,
            FieldDefinition<? extends StorageType> field) {
        AttachmentValue attachValue = (AttachmentValue) value.getValue();
        Attachment attachment = new Attachment(recordDefinitionName, recordInstanceId, attachValue.getValueFileName(), field.getId(),
                attachValue.getContent());
        if (attachValue.getCompressedSize() > 0 && attachValue.getCompressedSize() != attachValue.getOriginalSize()) {
            attachment.setIsCompressed(true);
        }
        else {
            attachment.setIsCompressed(false);
        }
        attachments.add(attachment);
    }

    /**
     * Builds the instance of a field that is persisted hashed by evaluating the assignment of its value.
     */
    private FieldInstance buildSpecialFields(ExpressionContext expressionContext, Map.Entry<String, Object> value, int fieldId) {
        // The raw value is wrapped as a string Value and run through evaluateAssignment for the
        // field id; the result must be a Value, and its text becomes the stored value.
        Value newValue = (Value) expressionService.evaluateAssignment(expressionContext, new ValueImpl((String) value.getValue()), fieldId);
        FieldInstance fieldInstance = new FieldInstance(fieldId, newValue.toString());
        return fieldInstance;
    }

    /**
     * Returns the definition's id when one is given, else the key parsed as an integer, else 0; a
     * non-numeric key is only logged at debug level, and 0 tells the caller there was no match.
     */
    private int getFieldId(FieldDefinition<? extends StorageType> field, String fieldName) {
        int fieldId = 0;
        if (field != null) {
            fieldId = field.getId();
        }
        else {
            try {
                fieldId = Integer.parseInt(fieldName);
            }
            catch (NumberFormatException ex) {
                LOGGER.debug(fieldName + " is neither a fieldId nor a field Name." + ex.getMessage(), ex);
            }
        }
        return fieldId;
    }

    /**
     * Fills both maps in place from one list: id to definition and name to definition.
     */
    private void createFieldMaps(List<FieldDefinition<? extends StorageType>> fieldList,
            Map<Integer, FieldDefinition<? extends StorageType>> fieldsMap,
            Map<String, FieldDefinition<? extends StorageType>> fieldNamesMap) {
        for (FieldDefinition<? extends StorageType> fieldDefinition : fieldList) {
            fieldsMap.put(fieldDefinition.getId(), fieldDefinition);
            fieldNamesMap.put(fieldDefinition.getName(), fieldDefinition);
        }
    }

    /**
     * A non-null builder takes over completely and the record definition name is ignored.
     * Otherwise a blank instance is built from the form, where each field present in both the form
     * and the record definition gets an instance with its permission type and default value.
     */
    @Override
    public RecordInstance buildRecordInstance(String recordDefinitionName, RecordInstanceBuilder recordInstanceBuilder) {

        if (recordInstanceBuilder != null) {
            return recordInstanceBuilder.build();
        }

        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setRecordDefinitionName(recordDefinitionName);
        FormGetCriteria formGetCriteria = new FormGetCriteria();
        // All form parameters are requested except the view list and the three group lists, which
        // this path does not read.
        formGetCriteria.setAllParameters();
        formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
        formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
        formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.GROUP_LIST, false);
        formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);

        Form form;
        try {
            form = arFormService.getForm(ContextUtils.getContext(), RecordDefinition.buildAbsoluteName(recordDefinitionName), formGetCriteria,
                    null);
        }
        catch (ARException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new RxFrameworkException(e);
        }

        // Fields come from the form and definitions from the record definition repository;
        // buildFieldInstances keeps only ids found in both.
        Map<Integer, Field> fieldsById = form.getUnmodifiableFields();

        List<FieldDefinition<? extends StorageType>> fieldDefinitions =
                recordDefinitionRepository.get(recordDefinitionName).getFieldDefinitions();
        Map<Integer, FieldDefinition<? extends StorageType>> fieldDefinitionsById = new HashMap<>();
        Map<String, FieldDefinition<? extends StorageType>> fieldDefinitionNamesMap = new HashMap<>();
        createFieldMaps(fieldDefinitions, fieldDefinitionsById, fieldDefinitionNamesMap);

        buildFieldInstances(form, recordInstance, fieldsById, fieldDefinitionsById);

        return recordInstance;
    }

    /**
     * Permissions are fetched once for all form field ids with no entry, then each field that also
     * has a definition gets a FieldInstance, or a LocalizedFieldInstance for localized character
     * fields so setDefaultValue can fill per-locale defaults. A failed permission lookup aborts
     * the whole build.
     */
    protected void buildFieldInstances(Form form, RecordInstance recordInstance, Map<Integer, Field> fieldsById,
            Map<Integer, FieldDefinition<? extends StorageType>> fieldDefinitionsById) {

        Map<Integer, Integer> fieldPermissionsMap = null;
        try {
            fieldPermissionsMap =
                    arEntryService.getFieldPermissionTypeByFieldId(ContextUtils.getContext(), form.getName(), fieldsById.keySet(), null);
        } catch (ARException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new RxFrameworkException(e);
        }

        for (Map.Entry<Integer, Field> fieldEntry : fieldsById.entrySet()) {
            Field field = fieldEntry.getValue();
            if (fieldDefinitionsById.containsKey(field.getId())) {

                FieldInstance fieldInstance = null;
                if(field instanceof LocalizedCharacterFieldImpl) {
                    fieldInstance = new LocalizedFieldInstance();
                }else {
                    fieldInstance = new FieldInstance();
                }
                fieldInstance.setId(field.getId());

                // Mapping FieldPermissionLevel of field to FieldInstance's permission type
                if(fieldPermissionsMap != null && fieldPermissionsMap.size() > 0) {
                    Integer permission = fieldPermissionsMap.get(field.getId());
                    if(permission != null) {
                        // Only an exact VIEW level maps to VIEW; every other level in the map
                        // becomes CHANGE, and fields absent from the map get no permission type.
                        if(permission == FieldPermissionLevel.VIEW.getTypeValue()) {
                            fieldInstance.setPermissionType("VIEW");
                        } else {
                            fieldInstance.setPermissionType("CHANGE");
                        }
                    }
                }

                // The core entry id field is the one field that never gets a default value.
                if (field.getId() != ReservedFieldId.CORE_ENTRY_ID.id()) {
                    setDefaultValue(form, field, fieldInstance);
                }
                recordInstance.putFieldInstance(fieldInstance);
            }
        }
    }

    /**
     * For a localized character field paired with a LocalizedFieldInstance, every locale default
     * is computed and stored, and the main value is set only when a default exists for the current
     * locale. Other fields get their single computed default. Example: defaults for en-US and
     * fr-FR with user locale fr-FR set the main value to the fr-FR text; with de-DE the main value
     * stays unset.
     */
    protected void setDefaultValue(Form form, Field field, FieldInstance fieldInstance) {
        String fieldInstanceDefaultValue = null;

        if(field instanceof LocalizedCharacterFieldImpl && fieldInstance instanceof LocalizedFieldInstance) {
            LocalizedCharacterFieldImpl localizedCharacterFieldImpl = (LocalizedCharacterFieldImpl)field;
            LocalizedFieldInstance localizedFieldInstance = (LocalizedFieldInstance)fieldInstance;
            Map<String, Value> defaultLocaleMap = localizedCharacterFieldImpl.getDefaultValueByLocale();
            Map<String, String> defaultLocaleMapStringValue = new HashMap<>();
            if(defaultLocaleMap != null) {
                for (Map.Entry<String, Value> entry : defaultLocaleMap.entrySet()) {
                    fieldInstanceDefaultValue = computeDefaultValue(entry.getValue(), field);
                    defaultLocaleMapStringValue.put(entry.getKey(), fieldInstanceDefaultValue);                 
                }
                localizedFieldInstance.setValueByLocale(defaultLocaleMapStringValue);
                // The locale comes from the access-control service first; an empty result falls
                // back to the locale derived from the call context.
                String currentLocale = this.arAccessControlService.getUserLocale(ContextUtils.getUserNameWithDomain());
                // Fall back to the locale of the call context
                if(StringUtils.isEmpty(currentLocale)) {
                    currentLocale = LocalizedValueTableSQLConverter.getCurrentUserLocale(ContextUtils.getContext());
                }
                // No default for this locale leaves the main value unset; no other locale is
                // tried.
                if (defaultLocaleMapStringValue.get(currentLocale) != null) {
                    localizedFieldInstance.setValue(defaultLocaleMapStringValue.get(currentLocale));
                    return;
                }
            }
        } else if(field != null) {
            // A null default yields null, which is stored on the instance as it is.
            Value defaultValue = field.getDefaultValue();
            fieldInstanceDefaultValue = computeDefaultValue(defaultValue, field);
            fieldInstance.setValue(fieldInstanceDefaultValue);
        }
    }

    /**
     * Defaults containing a keyword pattern are expanded by the expression service; anything else
     * is formatted by data type. A null default gives null.
     */
    private String computeDefaultValue(Value defaultValue, Field field) {
        String fieldInstanceDefaultValue = null;
        if (defaultValue != null) {
            if (isKeyword(defaultValue)) {
                fieldInstanceDefaultValue = expressionService.expandKeywordsInString(defaultValue.getStringValue());
            }
            else {
                fieldInstanceDefaultValue = getConvertedDefaultValue(defaultValue, field.getDataType());
            }
        }
        return fieldInstanceDefaultValue;
    }

    /**
     * This conversion is to make sure default value of field instance is returned as string value in specific format.
     * @param fieldValue
     * @param dataType
     * @return the converted default value
     */
    private String getConvertedDefaultValue(Value fieldValue, DataType dataType) {
        // Date, time and time-of-day values become strings in their formats via
        // DateTimeConversionUtil, so the raw object must be DateInfo, Date or Time respectively or
        // the cast fails. Null raw values and all other types fall through to getStringValue.
        String convertedFieldValue = null;
        Object objVal = fieldValue.getValue();
        if (dataType == DataType.DATE && objVal != null) {
            Date dateValue = DateTimeConversionUtil.dateInfoToDate((DateInfo) objVal);
            convertedFieldValue = DateTimeConversionUtil.dateToStringInDateFormat(dateValue);
        }
        else if (dataType == DataType.TIME && objVal != null) {
            convertedFieldValue = DateTimeConversionUtil.dateToStringInTimeFormat((Date) objVal);
        }
        else if (dataType == DataType.TIME_OF_DAY && objVal != null) {
            convertedFieldValue = DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat((Time) objVal);
        }
        else {
            convertedFieldValue = fieldValue.getStringValue();
        }
        return convertedFieldValue;
    }

    /**
     * Uses find, so a keyword anywhere in the string counts, not only a string that is wholly a
     * keyword.
     */
    private boolean isKeyword(Value value) {
        boolean isArKeyword = false;
        if (value != null) {
            Matcher matcher = ARRegexPattern.arKeywordIdOrKeywordNamePattern.matcher(value.getStringValue());
            isArKeyword = matcher.find();
        }
        return isArKeyword;
    }

    /**
     * The predicate map must hold a recorddefinition predicate, whose right operand names the
     * primary record definition. Queries that isMultiRecordDefinitionQuery judges to span several
     * record definitions, from selections, sorts and predicates, go through a multi-form top
     * query; all others run as a single-form entry query.
     */
    @Override
    public DataPage getRecordInstancesByIdDataPage(DataPageQueryParameters dataPageQueryParameters) {
        Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

        QueryPredicate recordDefinitionPredicate = queryPredicatesByName.get("recorddefinition");
        String recordDefinitionName = recordDefinitionPredicate.getRightOperand();

        boolean isMultiRecordDefinitionQuery =
                isMultiRecordDefinitionQuery(dataPageQueryParameters.getPropertySelections(),
                        dataPageQueryParameters.getSortByValues(), queryPredicatesByName);

        DataPage dataPage;
        if (isMultiRecordDefinitionQuery) {
            // The API short name on the call context is changed before the multi-form query and is
            // not restored here.
            ContextUtils.getContext().setApiShortName("GLEWMSF"); 
            dataPage = multiRecordDefinitionQueryResults(dataPageQueryParameters, queryPredicatesByName, recordDefinitionName);
        }
        else {
            dataPage = getSingleRecordDefinitionQueryResults(dataPageQueryParameters, queryPredicatesByName, recordDefinitionName);
        }
        return dataPage;
    }

    private DataPage multiRecordDefinitionQueryResults(DataPageQueryParameters dataPageQueryParameters,
            Map<String, QueryPredicate> queryPredicatesByName, String recordDefinitionName) {

        // The converter builds the top query and records which select field each result locator
        // stands for; getResultList uses that mapping to name each row's columns.
        RecordInstanceDataPageQueryParametersToTopQueryConverter dataPageQueryParametersToTopQueryConverter =
                new RecordInstanceDataPageQueryParametersToTopQueryConverter(arFormService, arAssociationService, expressionService,
                        dataPageQueryParameters, queryPredicatesByName, recordDefinitionName);
        TopQuery topQuery = dataPageQueryParametersToTopQueryConverter.convert();
        Map<QueryFieldLocator, String> selectFieldsByQueryFieldLocator = dataPageQueryParametersToTopQueryConverter.getSelectFieldByQueryFieldLocator();

        Integer pageSize = dataPageQueryParameters.getPageSize();
        // The infinite page-size marker is sent to the entry service as 0.
        int pageSizeLocal = (pageSize == DataPage.INFINITE_PAGE_SIZE) ? 0 : pageSize;
        boolean shouldIncludeTotalSize = dataPageQueryParameters.shouldIncludeTotalSize();
        Value numMatches = null;

        // numMatches is allocated only when a total is wanted; otherwise it stays null and so does
        // the page's total size.
        if(shouldIncludeTotalSize){
            numMatches = new ValueImpl(); 
        }
        Integer totalSize = null;

        QueryResultSet queryResultSet; 
        try {
            queryResultSet = arEntryService.getEntriesFromMultipleForms(ContextUtils.getContext(), topQuery, dataPageQueryParameters.getStartIndex(),
                    pageSizeLocal, !ContextUtils.getContext().shouldQueryAllLocales(),
                    numMatches);
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        if (numMatches != null) {
            totalSize = numMatches.getIntValue();
        }
        DataPage datapage;
        // Count-only requests still run the query, then return an empty row list with the total.
        if (pageSize == DataPage.RETRIEVE_PAGE_COUNT_ONLY) {
            datapage = new DataPage(totalSize, new ArrayList<Map<String, Object>>());
        }
        else {
            List<Map<String, Object>> recordInstanceRows = getResultList(selectFieldsByQueryFieldLocator, queryResultSet, false);
            datapage = new DataPage(totalSize, recordInstanceRows);
        }
        // Pagination warnings are suppressed on every successful path before returning.
        suppressPaginationWarningMessage(dataPageQueryParameters);
        return datapage;
    }

    /**
     * Single-form variant. A count-only request fetches one row of the record-id field from index
     * 0 with no sort, only to fill numMatches; other requests fetch the requested page, selections
     * and sort.
     */
    private DataPage getSingleRecordDefinitionQueryResults(DataPageQueryParameters dataPageQueryParameters,
            Map<String, QueryPredicate> queryPredicatesByName,
            String recordDefinitionName) {

        Integer pageSize = dataPageQueryParameters.getPageSize();
        boolean shouldIncludeTotalSize = dataPageQueryParameters.shouldIncludeTotalSize();
        Value numMatches = null;
        DataPage dataPage;

        // Starts as INTEGER 0 so a query that matches nothing still reports a total of 0.
        if (shouldIncludeTotalSize) {
            numMatches = new ValueImpl(); 
            numMatches.setValue(0);
            numMatches.setDataType(DataType.INTEGER);
        }

        try {
            Integer totalSize = null;
            if (pageSize == DataPage.RETRIEVE_PAGE_COUNT_ONLY) {
                List<String> propertySelections = new ArrayList<>();
                propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
                getRecordInstanceFieldValueMaps(recordDefinitionName, 1, 0, propertySelections, null, numMatches, queryPredicatesByName);
                if (numMatches != null) {
                    totalSize = numMatches.getIntValue();
                }
                dataPage = new DataPage(totalSize, new ArrayList<Map<String, Object>>());
            }
            else {
                List<Map<String, Object>> fieldValueMaps = getRecordInstanceFieldValueMaps(recordDefinitionName, pageSize,
                        dataPageQueryParameters.getStartIndex(), dataPageQueryParameters.getPropertySelections(),
                        dataPageQueryParameters.getSortByValues(),
                        numMatches, queryPredicatesByName);

                if (numMatches != null) {
                    totalSize = numMatches.getIntValue();
                }
                dataPage = new DataPage(totalSize, fieldValueMaps);
            }
        }
        catch (ARException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new RxFrameworkException(e);
        }
        suppressPaginationWarningMessage(dataPageQueryParameters);
        return dataPage;
    }

    /**
     * Runs a join-style top query over several forms and returns all rows in one page, with start
     * index and page size passed as 0 and no total requested. Each column key is the source form
     * name, a dot and the field id, so field 8 from form Orders lands under Orders.8; values are
     * flattened to strings.
     */
    @Override
    public DataPage getRecordInstancesDataPage(DataPageQueryParameters dataPageQueryParameters, List<QueryPredicate> joinPredicatesList) {

        DataPageQueryParametersToTopQueryConverter
        dataPageQueryParametersToTopQueryConverter =
        new DataPageQueryParametersToTopQueryConverter(arFormService, dataPageQueryParameters,joinPredicatesList);
        TopQuery topQuery = dataPageQueryParametersToTopQueryConverter.convert();

        QueryResultSet queryResultSet; 
        try {
            queryResultSet = arEntryService.getEntriesFromMultipleForms(ContextUtils.getContext(), topQuery, 0, 0, false,
                    null);
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows = queryResultSet.getResults();
        List<Map<String, Object>> recordInstanceRows = new ArrayList<>();
        for (Map<QueryFieldLocator, Value> resultRow : resultsRows) {
            Map<String, Object> recordInstanceRow = new HashMap<>();
            for (Map.Entry<QueryFieldLocator, Value> entry : resultRow.entrySet()) {
                QueryFieldLocator queryFieldLocator = entry.getKey();
                Value value = entry.getValue();
                QuerySourceLocator querySourceLocator = queryFieldLocator.getQuerySourceLocator();
                String formName = querySourceLocator.getName();
                String key = formName + "." + queryFieldLocator.getFieldId();
                recordInstanceRow.put(key, value.getStringValue());
            }
            recordInstanceRows.add(recordInstanceRow);
        }
        // Total size is the number of rows returned here, not a count from the server.
        DataPage datapage = new DataPage(recordInstanceRows.size(), recordInstanceRows);
        suppressPaginationWarningMessage(dataPageQueryParameters);
        return datapage;
    }

    /**
     * Fetches the given ids in one call and converts each returned entry with the field list for
     * the requested field ids. No permissions map is passed to the converter, and failures are
     * logged and rethrown wrapped.
     */
    @Override
    public List<RecordInstance> getRecordInstances(String recordDefinitionName, List<String> recordInstanceIds, List<Integer> fieldIds) {
        try {
            String absoluteRecordDefinitionName = Definition.buildAbsoluteName(recordDefinitionName);
            Map<String, Entry> entries = arEntryService.getEntries(ContextUtils.getContext(), absoluteRecordDefinitionName, recordInstanceIds, fieldIds, false);
            List<Field> fields = findFields(absoluteRecordDefinitionName, fieldIds, false); 
            List<RecordInstance> recordInstances = new ArrayList<>();

            for (Entry entry : entries.values()) {
                EntryToRecordInstanceConverter converter =
                        new EntryToRecordInstanceConverter(entry, fields, arFormService, arGroupService, arRoleService,
                                bundleService, DefaultRecordType.class.getName(),null);
                recordInstances.add(converter.convert());
            }
            return recordInstances;
        }
        catch (ARException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Same as the six-argument overload with no sorting.
     */
    @Override
    public List<RecordInstance> getRecordInstances(String recordDefinitionName, Object queryExpression, List<Integer> fieldIds,
            int pageSize, int startIndex) {
        return getRecordInstances(recordDefinitionName, queryExpression, fieldIds, pageSize, startIndex, null);
    }

    /**
     * Reads a page of instances filtered by either a query-expression string or a prebuilt
     * Qualification. The record-id field is always fetched: a null field list becomes just that
     * field, and a non-null list is extended in place, so the caller's list gains the id. Any
     * other queryExpression type, null included, returns an empty list without querying.
     */
    @Override
    public List<RecordInstance> getRecordInstances(String recordDefinitionName, Object queryExpression, List<Integer> fieldIds,
            int pageSize, int startIndex, List<Integer> sortByfieldIDs) {

        List<RecordInstance> recordInstances = new ArrayList<>();
        List<Integer> tempFieldIds = fieldIds;

        if (tempFieldIds == null) {
            tempFieldIds = new ArrayList<>();
            tempFieldIds.add(CoreField.RECORD_ID.id());
        }
        else if (!tempFieldIds.contains(CoreField.RECORD_ID.id())) {
            tempFieldIds.add(CoreField.RECORD_ID.id());
        }

        List<SortInfo> sortInfoValues = new ArrayList<>();
        if (sortByfieldIDs != null) {
            // A negative field id sorts descending
            for (Integer sortByfieldID : sortByfieldIDs) {
                SortInfo sortInfoInstance = new SortInfoImpl();
                // Example: sort ids -7 and 3 give field 7 descending, then field 3 ascending, in
                // list order.
                if (sortByfieldID < 0) {
                    int fieldId = Math.abs(sortByfieldID);
                    sortInfoInstance.setFieldId(fieldId);
                    sortInfoInstance.setSortOrder(SortInfo.SortOrder.DESCENDING);
                }
                else {
                    sortInfoInstance.setSortOrder(SortInfo.SortOrder.ASCENDING);
                    sortInfoInstance.setFieldId(sortByfieldID);
                }
                sortInfoValues.add(sortInfoInstance);
            }
        }

        try {
            // A negative page size means infinite and a negative start index means 0; getEntries
            // later sends infinite as 0.
            int pageSizeLocal = pageSize < 0 ? DataPage.INFINITE_PAGE_SIZE : pageSize;
            int startIndexLocal = startIndex < 0 ? 0 : startIndex;

            List<Entry> entries = null;
            if (queryExpression instanceof String) {
                Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
                // A string expression is wrapped as a queryExpression predicate, so it goes
                // through the same qualification building as data-page queries.
                queryPredicatesByName.put("queryExpression", new QueryPredicate("queryExpression", (String)queryExpression));
                entries = this.getEntries(recordDefinitionName, pageSizeLocal, startIndexLocal, tempFieldIds, sortInfoValues, null, queryPredicatesByName);
            } else if (queryExpression instanceof Qualification) {
                entries = this.getEntries(recordDefinitionName, pageSizeLocal, startIndexLocal, tempFieldIds, sortInfoValues, null, (Qualification) queryExpression);
            }
            // The field list matches the fetched ids, record id included, so the converter has a
            // definition for each returned value.
            List<Field> fields = findFields(recordDefinitionName, tempFieldIds, true); 


            if (entries != null) {
                for (Entry entry : entries) {
                    EntryToRecordInstanceConverter converter =
                            new EntryToRecordInstanceConverter(entry, fields, arFormService, arGroupService, arRoleService,
                                    bundleService, DefaultRecordType.class.getName(),null);
                    recordInstances.add(converter.convert());
                }

            }
            return recordInstances;

        }
        catch (ARException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new RxFrameworkException(e);
        }
    }


    /**
     * Counts matching instances. Only the record-id field is requested, with the count-only
     * page-size marker, so the answer comes from numMatches, which starts at 0. An encoded
     * expression is decoded into a Qualification; a plain one is wrapped as a queryExpression
     * predicate.
     */
    @Override
    public Integer getCountOfRecordInstances(String recordDefinitionName, String queryExpression, boolean isEncodedExpression) {

        List<Entry> entries = null;
        Value numMatches = new ValueImpl(0);
        try {
            List<Integer> recordFieldIds = new ArrayList<>();
            recordFieldIds.add(CoreField.RECORD_ID.id());


            if (isEncodedExpression) {
                Qualification queryExpressionQual = EncodeDecodeUtil.decodeQualification(queryExpression, null);
                entries = this.getEntries(recordDefinitionName, DataPage.RETRIEVE_PAGE_COUNT_ONLY, 0, recordFieldIds, null, numMatches,
                        queryExpressionQual);
            }
            else {
                QueryPredicate queryPredicate = new QueryPredicate("queryExpression", queryExpression);
                Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
                queryPredicatesByName.put("queryExpression", queryPredicate);
                entries = this.getEntries(recordDefinitionName, DataPage.RETRIEVE_PAGE_COUNT_ONLY, 0, recordFieldIds, null, numMatches,
                        queryPredicatesByName);
            }

            // Remove SQL warnings once entries were returned
            if (entries != null && entries.size() > 0) {
                // Done only when at least one entry came back; with no entries the two messages
                // stay on the context.
                CallContext context = ContextUtils.getContext();
                context.removeErrorMessage(1, 66);
                context.removeErrorMessage(1, 72);
            }
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        return numMatches.getIntValue();

    }

    /**
     * Fetch path behind single-form data pages. Selected properties are split into permitted field
     * ids and ids the caller may not read, and only permitted fields are fetched. Rows come from
     * EntryToFieldValueMapsConverter after password masking, and each not-permitted id is added to
     * every row with the text null. Example: selections 8 and 9 with 9 forbidden give rows whose
     * key 9 holds the string null.
     */
    private List<Map<String, Object>> getRecordInstanceFieldValueMaps(String recordDefinitionName, Integer pageSize, Integer startIndex,
            List<String> propertySelections, List<SortByValue> sortByValues,
            Value numMatches, Map<String, QueryPredicate> queryPredicatesByName) throws ARException {

        Form form = arFormService.getFormWithoutArDisplayProperties(ContextUtils.getContext(),
                RecordDefinition.buildAbsoluteName(recordDefinitionName));

        List<String> notPermittedFieldIds = new ArrayList<>();
        List<Integer> permittedFieldIds = validateAndGetPermittedFieldIds(recordDefinitionName, propertySelections, notPermittedFieldIds);

        List<Field> fields = findFields(recordDefinitionName, permittedFieldIds, true); 

        // Sort fields are checked against the form only when sorting was requested.
        if(CollectionUtils.isNotEmpty(sortByValues)) {
            validateSortBy(sortByValues, form);
        }

        List<SortInfo> sortInfos = this.convertToSortInfo(sortByValues, null);

        List<Entry> entries = getEntries(recordDefinitionName, pageSize, startIndex, permittedFieldIds, sortInfos, numMatches,
                queryPredicatesByName);

        // Masking runs on the entries before conversion, so the maps receive the masked values.
        securePasswordValue(entries);

        List<Map<String, Object>> fieldValueMaps = new ArrayList<>();
        // With no entries the list stays empty and no placeholder keys are added.
        if(!entries.isEmpty()){
            fieldValueMaps = getFieldValueMapsFromEntries(entries, fields);
            if(notPermittedFieldIds != null && notPermittedFieldIds.size() > 0) {
                for(Map<String, Object> fieldValueMap : fieldValueMaps) {
                    for(String notPermittedFieldId : notPermittedFieldIds) {
                        fieldValueMap.put(notPermittedFieldId, NULL_STRING);
                    }
                }
                return fieldValueMaps;
            }
        }

        return fieldValueMaps;
    }

    /**
     * Builds the combined qualification for the absolute record definition name, then delegates to
     * the Qualification overload.
     */
    private List<Entry> getEntries(String recordDefinitionName, Integer pageSize, Integer startIndex, List<Integer> fieldIds,
            List<SortInfo> sortInfo, Value numMatches, Map<String, QueryPredicate> queryPredicatesByName) throws ARException {

        String recordDefinitionAbsoluteName = RecordDefinition.buildAbsoluteName(recordDefinitionName);	
        Qualification qualification = buildCompleteQualification(recordDefinitionAbsoluteName, queryPredicatesByName);
        List<Entry> entries = getEntries(recordDefinitionName, pageSize, startIndex, fieldIds, sortInfo, numMatches, qualification);

        return entries;
    }

    /**
     * Common entry fetch. The record definition name is made absolute and the infinite page-size
     * marker is sent as 0; numMatches, when non-null, is handed to the service and read by callers
     * afterwards for the match count.
     */
    private List<Entry> getEntries(String recordDefinitionName, Integer pageSize, Integer startIndex, List<Integer> fieldIds,
            List<SortInfo> sortInfo, Value numMatches, Qualification queryExpressionQual) throws ARException {
        String recordDefinitionAbsoluteName = RecordDefinition.buildAbsoluteName(recordDefinitionName);	
        int pageSizeLocal = pageSize == DataPage.INFINITE_PAGE_SIZE ? 0 : pageSize;
        List<Entry> entries = arEntryService.apiGetEntries(ContextUtils.getContext(), recordDefinitionAbsoluteName,
                queryExpressionQual, fieldIds, sortInfo, startIndex, pageSizeLocal, !ContextUtils.getContext().shouldQueryAllLocales(),
                numMatches);
        return entries;
    }

    /**
     * Combines the qualification from the queryExpression predicate with the one built from the
     * other query parameters. Both present gives params AND expression; only the expression gives
     * the expression alone; otherwise the params qualification is returned, which may be null.
     */
    private Qualification buildCompleteQualification(String recordDefinitionName, Map<String, QueryPredicate> queryPredicatesByName)
            throws ARException {
        List<Field> fields = findFields(recordDefinitionName, null, true); 
        Qualification queryExpressionQualification =
                buildQualificationUsingQueryExpression(expressionService, recordDefinitionName, queryPredicatesByName);
        Qualification qualification = buildQualificationUsingQueryParams(recordDefinitionName, queryPredicatesByName, fields, null);
        Qualification completeQualification;

        if (queryExpressionQualification != null && qualification != null) {
            completeQualification = new BinaryLogicalQualificationImpl(qualification,
                    BinaryLogicalQualification.OPERATOR.And, queryExpressionQualification);
        }
        else if (queryExpressionQualification != null && qualification == null) {
            completeQualification = queryExpressionQualification;
        }
        else {
            completeQualification = qualification;
        }
        return completeQualification;
    }

    private List<Map<String, Object>> getFieldValueMapsFromEntries(List<Entry> entries, List<Field> fields) {
        EntryToFieldValueMapsConverter
        entryToFieldValueMapsConverter =
        new EntryToFieldValueMapsConverter(entries, fields);
        List<Map<String, Object>> fieldValueMaps = entryToFieldValueMapsConverter.convert();
        return fieldValueMaps;
    }

    /**
     * Runs a full-text search against the multi-form search form. Named predicates are first
     * renamed to reserved field ids, record definition names are replaced by ids joined with
     * semicolons, and the result option decides whether the excerpt column is added. Results sort
     * by weight descending unless a sort was given, and rows are renamed back to property names
     * when the request used names.
     */
    @Override
    public DataPage getSearchDataPage(DataPageQueryParameters searchDataPageQueryParameters) {
        DataPage searchDataPage = null;
        int searchResultOptionValue = SearchResultOption.DEFAULT.getValue();

        // Must run first, because every later lookup reads predicates under their reserved
        // field-id keys.
        boolean shouldReturnPropertyNamesInDataPage = replaceQueryPredicateNamesWithFieldIds(searchDataPageQueryParameters);

        // Copied because the default list is fixed-size and shared by all calls on this
        // repository.
        List<Integer> resultSetFields = new ArrayList<>(defaultSearchResultFields);
        QueryPredicate recordDefinitionPredicate =
                searchDataPageQueryParameters.getQueryPredicatesByName().get(String.valueOf(ReservedFieldId.MFS_FORM_LIST.id()));
        if (recordDefinitionPredicate != null) {
            // The predicate is replaced rather than edited, and written back into the parameters'
            // predicate map under the same key.
            String recordDefinitionIdsString = convertToRecordDefinitionIds(recordDefinitionPredicate.getRightOperand());
            recordDefinitionPredicate =
                    new QueryPredicate(recordDefinitionPredicate.getLeftOperand(), recordDefinitionIdsString);
            searchDataPageQueryParameters.getQueryPredicatesByName().put(String.valueOf(ReservedFieldId.MFS_FORM_LIST.id()),
                    recordDefinitionPredicate);
        }
        try {
            SearchResultOption searchResultOption = getSearchResultOption(searchDataPageQueryParameters);
            // Excerpt and words-around-hit both fetch the excerpt column; the option value is kept
            // so replaceFieldIdsWithPropertyNames can pick the column's output name.
            if (searchResultOption == SearchResultOption.EXCERPT ||
                    searchResultOption == SearchResultOption.WORDS_AROUND_HIT) {
                resultSetFields.add(ReservedFieldId.MFS_RESULT_EXCERPT.id());
                searchResultOptionValue = searchResultOption.getValue();
            }

            QueryPredicate searchPredicate =
                    searchDataPageQueryParameters.getQueryPredicatesByName().get(String.valueOf(ReservedFieldId.MFS_SEARCH_RESULT_OPTION.id()));
            // Re-stores the option as its numeric value, so a DEFAULT fallback for an unknown code
            // is what the search receives.
            if (searchPredicate != null) {
                searchPredicate =
                        new QueryPredicate(searchPredicate.getLeftOperand(), String.valueOf(searchResultOption.getValue()));
                searchDataPageQueryParameters.getQueryPredicatesByName().put(String.valueOf(ReservedFieldId.MFS_SEARCH_RESULT_OPTION.id()),
                        searchPredicate);
            }

            // The field list covers exactly the requested columns, excerpt included when it was
            // added.
            List<Field> fields = findFields(SEARCH_DATA_PAGE_FORM, resultSetFields, false);
            // No field list is passed, so the qualification is built from the predicates alone.
            Qualification searchCriteria = buildQualificationUsingQueryParams(SEARCH_DATA_PAGE_FORM,
                    searchDataPageQueryParameters.getQueryPredicatesByName(), null, null);

            List<SortByValue> sortByValues = searchDataPageQueryParameters.getSortByValues();
            // Example: with no sort given, the single sort is a minus sign plus the weight field
            // id, meaning weight descending.
            if (sortByValues == null || sortByValues.size() == 0) {
                sortByValues = new ArrayList<>(1);
                sortByValues.add(new SortByValue("-" + ReservedFieldId.MFS_RESULT_WEIGHT.id()));
            }

            List<SortInfo> sortInfos = this.convertToSortInfo(sortByValues, null); 
            // Sorts on fields outside the result set are dropped without error.
            removeNonResultFieldsFromSearchSortInfos(sortInfos);
            int pageSize = 0;

            // Infinite page size is sent as 0; any other size is passed through.
            if (searchDataPageQueryParameters.getPageSize() != DataPage.INFINITE_PAGE_SIZE) {
                pageSize = searchDataPageQueryParameters.getPageSize();
            }
            Value totoalRecords = new ValueImpl();
            // totoalRecords receives the overall match count, which is used only for COUNT_ONLY.
            List<Entry> entries = arEntryService.getEntries(ContextUtils.getContext(), SEARCH_DATA_PAGE_FORM,
                    searchCriteria, resultSetFields, sortInfos, searchDataPageQueryParameters.getStartIndex(), pageSize, true, totoalRecords);

            // COUNT_ONLY returns an empty row list with the server total; otherwise the total size
            // is just the number of rows in this page.
            if (searchResultOption != SearchResultOption.COUNT_ONLY) {
                if (entries != null && !entries.isEmpty()) {
                    List<Map<String, Object>> fieldValueMaps = getFieldValueMapsFromEntries(entries, fields);
                    // Names are restored only when at least one predicate came in by name.
                    if (shouldReturnPropertyNamesInDataPage) {
                        fieldValueMaps = replaceFieldIdsWithPropertyNames(fieldValueMaps, searchResultOptionValue);
                    }
                    if (fieldValueMaps != null) {
                        searchDataPage = new DataPage(fieldValueMaps.size(), fieldValueMaps);
                    }
                }
                else {
                    searchDataPage = new DataPage(0, new ArrayList<Map<String, Object>>());
                }
            }
            else {
                searchDataPage = new DataPage(totoalRecords.getIntValue(), new ArrayList<Map<String, Object>>());
            }
        }
        catch (ARException e) {
            LOGGER.error(e.getMessage(), e);
            throw new RxFrameworkException(e);
        }

        return searchDataPage;
    }

    /**
     * Moves each predicate whose key is a known public name to a key holding its reserved field
     * id, and returns true when any was moved. For the result option the enum name becomes its
     * numeric value, and a name that is no enum constant throws IllegalArgumentException. New
     * entries are collected in a side map and added after the loop, and removal goes through
     * iterator.remove, because changing the map directly while iterating would break the iterator.
     */
    private boolean replaceQueryPredicateNamesWithFieldIds(DataPageQueryParameters searchDataPageQueryParameters) {
        boolean shouldReturnPropertyNamesInDataPage = false;

        Map<String, QueryPredicate> queryPredicatesById = new HashMap<>();
        Map<String, QueryPredicate> queryPredicatesByName = searchDataPageQueryParameters.getQueryPredicatesByName();
        Iterator<Map.Entry<String, QueryPredicate>> iterator = queryPredicatesByName.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, QueryPredicate> queryPredicateByName = iterator.next();
            if (searchQueryPredicateNameToId.get(queryPredicateByName.getKey()) != null) {
                shouldReturnPropertyNamesInDataPage = true;
                QueryPredicate queryPredicate = null;
                // Checked on the predicate's left operand, while the map lookup above uses the map
                // key.
                if (queryPredicateByName.getValue().getLeftOperand().equals(PREDICATE_SEARCH_RESULT_OPTION)) {
                    queryPredicate =
                            new QueryPredicate(String.valueOf(searchQueryPredicateNameToId.get(queryPredicateByName.getKey())),
                                    String.valueOf(SearchResultOption.valueOf(queryPredicateByName.getValue().getRightOperand()).getValue()));
                }
                else {
                    queryPredicate = new QueryPredicate(String.valueOf(searchQueryPredicateNameToId.get(queryPredicateByName.getKey())),
                                                        queryPredicateByName.getValue().getRightOperand());
                }

                queryPredicatesById.put(String.valueOf(searchQueryPredicateNameToId.get(queryPredicateByName.getKey())), queryPredicate);
                iterator.remove();
            }
        }
        searchDataPageQueryParameters.getQueryPredicatesByName().putAll(queryPredicatesById);
        return shouldReturnPropertyNamesInDataPage;
    }

    /**
     * Rewrites each row from field-id keys to property names using searchResultIdToName; the
     * excerpt column is named wordsAroundHit instead when the option was WORDS_AROUND_HIT. The
     * TreeMap orders each output row by property name.
     */
    private List<Map<String, Object>> replaceFieldIdsWithPropertyNames(List<Map<String, Object>> fieldValueMaps,
            int searchResultOptionValue) {
        List<Map<String, Object>> fieldValues = new ArrayList<>();

        for (Map<String, Object> fieldValueMap : fieldValueMaps) {
            Map<String, Object> fieldValueMapByPredicateName = new TreeMap<>();
            for(Map.Entry<String, Object> valueById: fieldValueMap.entrySet()){
                // Keys are parsed as integers, so every key in the incoming rows must be a numeric
                // field id.
                if (Integer.parseInt(valueById.getKey()) == ReservedFieldId.MFS_RESULT_EXCERPT.id()
                        && searchResultOptionValue == SearchResultOption.WORDS_AROUND_HIT.getValue()) {
                    fieldValueMapByPredicateName.put(MFS_RESULT_WORDS_AROUND_HIT, valueById.getValue());
                }
                else {
                    fieldValueMapByPredicateName.put(searchResultIdToName.get(Integer.parseInt(valueById.getKey())), valueById.getValue());
                }
            }
            fieldValues.add(fieldValueMapByPredicateName);
        }
        return fieldValues;
    }

    /**
     * Keeps only sorts on the seven default result fields or the excerpt field; for example a sort
     * on the weight field stays, while a sort on any other field id is removed.
     */
    private void removeNonResultFieldsFromSearchSortInfos(List<SortInfo> sortInfos) {
        Iterator<SortInfo> sortInfoItrator = sortInfos.iterator();
        while (sortInfoItrator.hasNext()) {
            SortInfo sortInfo = sortInfoItrator.next();
            int fieldId = sortInfo.getFieldId();
            if (!defaultSearchResultFields.contains(fieldId) && fieldId != ReservedFieldId.MFS_RESULT_EXCERPT.id()) {
                sortInfoItrator.remove();
            }
        }
    }

    /**
     * Defaults to DEFAULT. When the result-option predicate is specified, its right operand is
     * parsed as an integer code; a code SearchResultOption.get does not know also yields DEFAULT,
     * while a non-numeric operand throws NumberFormatException.
     */
    private SearchResultOption getSearchResultOption(DataPageQueryParameters searchDataPageQueryParameters) {
        SearchResultOption searchResultOption = SearchResultOption.DEFAULT;
        if (searchDataPageQueryParameters.isQueryPredicateSpecified(String.valueOf(ReservedFieldId.MFS_SEARCH_RESULT_OPTION.id()), false)) {
            QueryPredicate queryPredicate =
                    searchDataPageQueryParameters.getQueryPredicatesByName().get(String.valueOf(ReservedFieldId.MFS_SEARCH_RESULT_OPTION.id()));
            if (queryPredicate != null) {
                String searchResultOptionStr = queryPredicate.getRightOperand();
                searchResultOption = SearchResultOption.get(Integer.valueOf(searchResultOptionStr));
                if (searchResultOption == null) {
                    searchResultOption = SearchResultOption.DEFAULT;
                }
            }
        }
        return searchResultOption;
    }

    /**
     * Turns a comma-separated list of record definition names into their ids joined by semicolons;
     * null or empty input gives an empty string. Example: names A,B resolving to ids 10 and 20
     * give 10;20. The counter i makes the separator go only between items.
     */
    private String convertToRecordDefinitionIds(String recordDefinitionNames) {
        StringBuilder recordDefinitionsCriteria = new StringBuilder();
        if (recordDefinitionNames != null && !recordDefinitionNames.isEmpty()) {
            String[] recordDefinitions =  recordDefinitionNames.split(","); 
            // Rewrites the array in place, and Arrays.asList below wraps that same array, so the
            // id lookup sees absolute names.
            getAbsoluteRecordDefinitionNames(recordDefinitions);
            int i = 0;
            List<Integer> recordDefinitionIds = getRecordDefinitionIds(Arrays.asList(recordDefinitions), LOGGER);
            for (Integer recordDefinitionID : recordDefinitionIds) {
                i++;
                recordDefinitionsCriteria.append(recordDefinitionID);
                if (i < recordDefinitionIds.size()) {
                    recordDefinitionsCriteria.append(";");
                }
            }
        }

        return recordDefinitionsCriteria.toString();

    }

    /**
     * Replaces each array element with its absolute record definition name; the mutated array is
     * the result.
     */
    private void getAbsoluteRecordDefinitionNames(String[] recordDefinitions) {
        for (int i = 0; i < recordDefinitions.length; i++) {
            recordDefinitions[i] = RecordDefinition.buildAbsoluteName(recordDefinitions[i]);
        }
    }

    /**
     * Imports by record id, keeping core field values in the entry. The merge type parsed from
     * importOption is then forced to DupMerge, so only the workflow and core-field settings from
     * the string take effect.
     */
    @Override
    public void importRecordInstance(RecordInstance recordInstance, RecordDefinition recordDefinition, Set<Attachment> attachments,
            String importOption) {
        boolean shouldRetainCoreFields= true;
        MergeEntryOptions mergeEntryOptions = getMergeOption(importOption);
        try {
            RecordInstanceToEntryConverter recordInstanceToEntryConverter = new RecordInstanceToEntryConverter(recordInstance, recordDefinition,
                    attachments, arFormService, arGroupService, arRoleService,shouldRetainCoreFields);

            Entry entry = recordInstanceToEntryConverter.convert();
            WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            mergeEntryOptions.setMergeType(MergeType.DupMerge);
            arEntryService.mergeEntryByRecordID(filterExecContext, entry, mergeEntryOptions, recordInstance.getId());

        }catch(ARException ex){
            throw new RxFrameworkException(ex);}
    }
    
    /**
     * Imports with a merge that matches existing entries on the given field ids, or on record id
     * when none are given, using the merge type parsed from importOption. The id and display id
     * from the merged entry are written back to the instance. Failures are logged and swallowed
     * when importOption is non-null and resolves to DupError; otherwise they are rethrown wrapped.
     */
    @Override
    public void importRecordInstanceWithImportOptions(RecordInstance recordInstance, RecordDefinition recordDefinition, Set<Attachment> attachments,
            String importOption, List<Integer> matchingIds) {
        boolean shouldRetainCoreFields= true;
        MergeEntryOptions mergeEntryOptions = getMergeOption(importOption);
        try {
            RecordInstanceToEntryConverter recordInstanceToEntryConverter = new RecordInstanceToEntryConverter(recordInstance, recordDefinition,
                    attachments, arFormService, arGroupService, arRoleService,shouldRetainCoreFields);
            
            Entry entry = recordInstanceToEntryConverter.convert();
            WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            Qualification qual = prepareMatchingQualification(entry, matchingIds);
            arEntryService.mergeEntry(filterExecContext, entry, mergeEntryOptions, qual);
            Value recordIdValue = entry.get(ReservedFieldId.RECORD_ID.id());
            // A blank record id is treated like a missing one and clears the instance id.
            if(recordIdValue != null && !StringUtils.isBlank(recordIdValue.getStringValue())) {
                recordInstance.setId(recordIdValue.getStringValue());
            }
            else {
                recordInstance.setId(null);
            }
            recordInstance.setDisplayId(entry.getEntryId());
            
        }catch(ARException ex){
        	LOGGER.debug("Failed to import record : "+recordInstance.getDisplayId() +" for record definition: "+recordDefinition,ex);
        	if(importOption == null || !mergeEntryOptions.getMergeType().equals(MergeType.DupError)) {
        		throw new RxFrameworkException(ex);
        	}
        }
    }

    /**
     * Builds an Equal test for each matching id that has a value in the entry and chains them with
     * AND in list order. Example: ids 10 and 20 with values a and b give (10 = a) AND (20 = b).
     * Ids without a value are skipped, and if none has one the result is null. With no matching
     * ids, the test is record id equals the entry's record id.
     */
    protected Qualification prepareMatchingQualification(Entry entry, List<Integer> matchingIds) {
        Qualification matchingQualification = null;
        if (matchingIds != null && matchingIds.size() != 0) {
            for (Integer matchingId : matchingIds) {
                Value value = entry.get(matchingId);
                if(value != null) {                    
                    FieldOperand leftOperand = new FieldOperand(matchingId);
                    ValueOperand rightOperand = new ValueOperand(value);
                    Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
                    if(matchingQualification != null) {
                        matchingQualification = new BinaryLogicalQualificationImpl(matchingQualification,
                                BinaryLogicalQualification.OPERATOR.And, qual);
                    } else {
                        matchingQualification = qual;
                    }
                }
            }
            return matchingQualification;
        }
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.RECORD_ID.id());
        Value value = entry.get(ReservedFieldId.RECORD_ID.id());
        ValueOperand rightOperand = new ValueOperand(value);
        matchingQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        return matchingQualification;
    }

    /**
     * Parses a comma-separated option list, and blank input gives DupError. The last merge-type
     * token wins; the DupMerge token also clears the core-fields-required flag, and the
     * SkipWorkflow token disables workflow without changing the merge type. Tokens are compared
     * exactly, so a space after a comma makes a token unknown, and unknown tokens are ignored.
     * Example: the DupOverwrite string followed by the SkipWorkflow string gives DupOverwrite with
     * workflow off.
     */
    protected MergeEntryOptions getMergeOption(String importOption) {
        MergeEntryOptions mergeEntryOptions = new MergeEntryOptions();
        MergeType mergeType = MergeType.DupError;
        if (StringUtils.isBlank(importOption)) {
            LOGGER.debug("No import option provided. Using default one : " + com.zaldetra.arsys.rx.services.record.domain.MergeType.DupError.getStrValue());
            mergeEntryOptions.setMergeType(mergeType);
            return mergeEntryOptions;
        }
        String[] values = importOption.split(",");
        for (String importOptionValue : values) {
            if (importOptionValue.equals(com.zaldetra.arsys.rx.services.record.domain.MergeType.DupError.getStrValue())) {
                mergeType = MergeType.DupError;
            }
            else if (importOptionValue.equals(com.zaldetra.arsys.rx.services.record.domain.MergeType.DupNewId.getStrValue())) {
                mergeType = MergeType.DupNewId;
            }
            else if (importOptionValue.equals(com.zaldetra.arsys.rx.services.record.domain.MergeType.DupOverwrite.getStrValue())) {
                mergeType = MergeType.DupOverwrite;
            }
            else if (importOptionValue.equals(com.zaldetra.arsys.rx.services.record.domain.MergeType.DupSkip.getStrValue())) {
                mergeType = MergeType.DupError;
            }
            else if (importOptionValue.equals(com.zaldetra.arsys.rx.services.record.domain.MergeType.DupMerge.getStrValue())) {
                mergeType = MergeType.DupMerge;
                // Not undone if a later token changes the merge type.
                mergeEntryOptions.setCoreFieldsRequired(false);
            }
            else if (importOptionValue.equals(com.zaldetra.arsys.rx.services.record.domain.MergeType.SkipWorkflow.getStrValue())) {
                mergeEntryOptions.setWorkflowEnabled(false);
            }
        }
        mergeEntryOptions.setMergeType(mergeType);
        return mergeEntryOptions;
    }

    /**
     * Returns group names; getGroupIdsByOrganizationIds returns ids for the same input.
     */
    @Deprecated
    public List<String> getGroupsByOrganizationIds(List<String> organizationIds){
        try {
            return arGroupService.getGroupNamesByOrganizationIds(organizationIds);
        } catch (ARException e) {
            LOGGER.debug("Failed to get group names for organization ids: "+ organizationIds, e);
            throw new RxFrameworkException(e);
        }
    }
    
    /**
     * Delegates to the group service and rethrows failures wrapped after a debug log.
     */
    @Override
    public List<String> getGroupIdsByOrganizationIds(List<String> organizationIds){
        try {
            return arGroupService.getGroupIdsByOrganizationIds(organizationIds);
        } catch (ARException e) {
            LOGGER.debug("Failed to get group names for organization ids: "+ organizationIds, e);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Passes the name as given, without making it absolute, and wraps any ARException.
     */
    @Override
    public void validateConfidentialDataAccess(String recordDefinitionName) {
        try {
            arEntryService.validateConfidentialDataAccess(ContextUtils.getContext(), recordDefinitionName);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        
    }
}
