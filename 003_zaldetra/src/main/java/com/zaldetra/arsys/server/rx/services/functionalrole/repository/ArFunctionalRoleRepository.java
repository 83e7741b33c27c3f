/*
 * Stores, looks up, pages through and deletes functional role records held in the functional-roles
 * system form, converting between domain objects and form entries. A static map from property
 * names to reserved field ids serves as the field selection and as the translation table for sort
 * keys and query expressions. Single-role reads and writes first locate the stored entry with a
 * name-and-application (or id) qualification, then hand it to the entry converters. Every
 * ARException raised on the way is rethrown wrapped in RxFrameworkException. Mapped groups are
 * found by parsing the stored application-roles string into per-application role lists and
 * resolving them through FunctionalRoleUtil.
 */
package com.zaldetra.arsys.server.rx.services.functionalrole.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.rx.services.functionalrole.repository.FunctionalRoleRepository;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.ebo.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.functionalrole.FunctionalRoleUtil;
import com.zaldetra.arsys.server.rx.services.functionalrole.converter.EntryToFunctionalRoleConverter;
import com.zaldetra.arsys.server.rx.services.functionalrole.converter.FunctionalRoleToEntryConverter;
import com.zaldetra.arsys.server.rx.services.record.repository.ArRecordInstanceRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

/**
 * Collaborators arrive through setters, and each must be set before a method that uses it runs,
 * since none is checked for null; arEntryService, arFormService and arRoleService are used here
 * but are not declared in this class.
 */
public class ArFunctionalRoleRepository extends ArRepository implements FunctionalRoleRepository {

    /**
     * Name of the form that every entry query, create and delete in this class targets.
     */
    public static final String FUNCTIONAL_ROLE_FORM_NAME = SystemFormType.FUNCTIONAL_ROLES.getDefaultName();
    public static final String FIELD_APP_NAME = "applicationName";
    public static final String FIELD_ROLE_NAME = "name";
    public static final String FIELD_ROLE_ID = "id";
    public static final String FIELD_ROLE_RECORD_GUID = "recordGuid";
    public static final String FIELD_APP_ROLES = "applicationRoles";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_CREATE_DATE = "createDate";
    public static final String FIELD_MODIFIED_DATE = "modifiedDate";
    /**
     * Separates role ids inside one application's role list in the stored application-roles value.
     */
    public static final String APP_ROLE_ID_SEPARATOR = ";";
    /**
     * Separates application names from their role lists in the stored application-roles value, so
     * a colon inside an application name must be encoded first.
     */
    public static final String APP_NAME_SEPARATOR = ":";
    /**
     * Evaluates to "%58": a percent sign followed by the decimal char code of ':'.
     */
    public static final String APP_NAME_SEPARATOR_CODE = "%" + ((int)APP_NAME_SEPARATOR.charAt(0));
    /**
     * Key of the free-text predicate that is parsed as a condition expression instead of being
     * matched to a field.
     */
    private static final String QUERY_EXPRESSION = "queryExpression";

    /**
     * Maps each supported property name to its reserved field id; the keys are the only names
     * accepted for sorting and for the quoted field references in query expressions.
     */
    private static Map<String, Integer> functionalRolePropertyNameToIds = new HashMap<String, Integer>();

    static {
        functionalRolePropertyNameToIds.put(FIELD_APP_NAME,
                ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_NAME.id());
        functionalRolePropertyNameToIds.put(FIELD_ROLE_NAME,
                ReservedFieldId.FUNCTIONAL_ROLE_NAME.id());
        functionalRolePropertyNameToIds.put(FIELD_ROLE_ID,
                ReservedFieldId.RECORD_ID.id());
        functionalRolePropertyNameToIds.put(FIELD_ROLE_RECORD_GUID,
                ReservedFieldId.GUID.id());
        functionalRolePropertyNameToIds.put(FIELD_APP_ROLES,
                ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id());
        functionalRolePropertyNameToIds.put(FIELD_DESCRIPTION,
                ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        functionalRolePropertyNameToIds.put(FIELD_CREATE_DATE,
                ReservedFieldId.CORE_CREATE_DATE.id());
        functionalRolePropertyNameToIds.put(FIELD_MODIFIED_DATE,
                ReservedFieldId.CORE_MODIFIED_DATE.id());
    }

    /**
     * Field ids fetched for every functional role read; filled by the second static block, which
     * must stay below this initializer so the list exists when values are added.
     */
    private static List<Integer> functionalRoleFieldIds = new ArrayList<Integer>();
    
    /**
     * Declared as an upper bound on entries, but no method shown here reads it.
     */
    public static final int MAX_ENTRIES = 2000;

    private FunctionalRoleService arFunctionalRoleService;

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArFunctionalRoleRepository.class);
    
    private GroupService arGroupService;

    private ExpressionService expressionService;
    private ArRecordInstanceRepository arRecordInstanceRepository;
    private FunctionalRoleUtil functionalRoleUtil;

    public void setArRecordInstanceRepository(ArRecordInstanceRepository arRecordInstanceRepository){
        this.arRecordInstanceRepository = arRecordInstanceRepository;
    }

    public void setArGroupService(GroupService arGroupService) {
        this.arGroupService = arGroupService;
    }

    public void setExpressionService(ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

    /**
     * Builds a fresh filter executor context from the current context on each call; create,
     * update, delete and single-entry lookups use it, while the paged query passes the plain
     * context.
     */
    @Override
    protected WorkflowExecutorContext createFilterExecutorContext() {
        return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
    }

    public void setFunctionalRoleUtil(FunctionalRoleUtil functionalRoleUtil) {
        this.functionalRoleUtil = functionalRoleUtil;
    }

    /**
     * Hands out the shared static list itself, so a caller that modifies it changes the fields
     * selected by every later query.
     */
    public static List<Integer> getFunctionalRoleFieldIds() {
        return functionalRoleFieldIds;
    }

    static {
        // Copies the map's values in the map's iteration order, which is unspecified for a
        // HashMap.
        functionalRoleFieldIds.addAll(functionalRolePropertyNameToIds.values());
    }

    public void setArFunctionalRoleService(FunctionalRoleService functionalRoleService) {
        this.arFunctionalRoleService = functionalRoleService;
    }

    @Override
    public void create(FunctionalRole functionalRole) {
        try {
            // A duplicate is a role with the same name in the same application; it is rejected
            // with error 1050 before any conversion happens.
            if(isExist(functionalRole)){
                throw new ARException(2, 1050);
            }
            FunctionalRoleToEntryConverter conevrter = new FunctionalRoleToEntryConverter(arFormService, arGroupService, arRoleService, functionalRole);
            Entry functionalRoleEntry = conevrter.convert();
            arEntryService.createEntry(createFilterExecutorContext(), functionalRoleEntry);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public void delete(String name) {
        // Unqualified names resolve against the default bundle scope, so delete("x") only removes
        // "x" from that application.
        String appName = Definition.getDefaultBundleScope();
        delete(appName, name);
    }

    @Override
    public FunctionalRole get(String name) {
        return get(Definition.getDefaultBundleScope(), name);
    }

    @Override
    public FunctionalRole get(String applicationName, String name) {
        Entry entry;
        try {
            // A missing role makes getFunctionalRoleEntry throw error 1051, which reaches the
            // caller as RxFrameworkException rather than a null result.
            Qualification qual = buildQualByName(applicationName, name);
            entry = getFunctionalRoleEntry(qual, name);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        EntryToFunctionalRoleConverter entryToFunctionalRoleConverter = new EntryToFunctionalRoleConverter(arFormService, arGroupService,arRoleService, entry,false);
        return entryToFunctionalRoleConverter.convert();
    }

    @Override
    public FunctionalRole getFunctionalRoleByGUID(String functionalRoleInstanceId) {
        Entry entry;
        try {
            Qualification qual = buildQualByGuid(functionalRoleInstanceId);
            // The "Guid: " prefix only labels the not-found error message; the lookup itself uses
            // the qualification built from the id.
            entry = getFunctionalRoleEntry(qual, "Guid: " + functionalRoleInstanceId);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        EntryToFunctionalRoleConverter entryToFunctionalRoleConverter = new EntryToFunctionalRoleConverter(arFormService, arGroupService,arRoleService, entry,false);
        return entryToFunctionalRoleConverter.convert();
    }

    /**
     * Wrapping in single quotes limits replacement to whole quoted field references, so the key
     * "id" does not also rewrite text such as 'recordGuid' or unquoted words.
     */
    private String formatQueryParameter(String parameterName){
        return "'"+parameterName+"'";
    }

    /**
     * Rewrites each quoted property name to its quoted field id, e.g. 'description' becomes the
     * quoted CORE_SHORT_DESCRIPTION id; keys go through replaceAll as regular expressions, which
     * works because they hold only letters.
     */
    private String replaceFieldIds(String expression){
        String modifiedExpression = expression;
        for(Map.Entry<String, Integer> entry : functionalRolePropertyNameToIds.entrySet()){
            String queryParemeter = formatQueryParameter(entry.getKey());
            String queryParemeterValue = formatQueryParameter(entry.getValue().toString());
            modifiedExpression = modifiedExpression.replaceAll(queryParemeter, queryParemeterValue);
        }
        return modifiedExpression;
    }
    
    private Qualification buildQualificationUsingQueryExpression(
            Map<String, QueryPredicate> queryPredicatesByName) {

        QueryPredicate queryExpressionPredicate = queryPredicatesByName.get(QUERY_EXPRESSION);
        Qualification queryExpressionQualification = null;

        if(queryExpressionPredicate != null) {
            // The right operand carries the whole expression text, with property names translated
            // to field ids before parsing against the functional-roles form.
            String queryExpressionPredicateString = replaceFieldIds(queryExpressionPredicate.getRightOperand());

            try {
                ExpressionContext context = new ExpressionContext(FUNCTIONAL_ROLE_FORM_NAME, null, FUNCTIONAL_ROLE_FORM_NAME);
                queryExpressionQualification = (Qualification) expressionService.parseConditionExpression(context, queryExpressionPredicateString);
            }
            catch(Exception e) {
                // Any parse failure, whatever its type, surfaces as error 1053 carrying the
                // parser's message.
                throw new RxFrameworkException(new ARException(2, 1053, e.getMessage()));
            }
        }

        // Removed even when absent, so the field-by-field builder that runs next never treats the
        // expression as a property predicate; this changes the caller's map.
        queryPredicatesByName.remove(QUERY_EXPRESSION);

        return queryExpressionQualification;
    }

    /**
     * Combines both parts with AND when both exist, returns whichever one exists otherwise, and
     * returns null only when neither does.
     */
    private Qualification buildCompleteQualification(Qualification queryExpressionQualification, Qualification qualification) throws ARException {

        if(queryExpressionQualification != null && qualification != null) {
            return new BinaryLogicalQualificationImpl(qualification,
                    BinaryLogicalQualification.OPERATOR.And, queryExpressionQualification);
        }

        if(queryExpressionQualification == null && qualification == null) {
            return null;
        }

        return (queryExpressionQualification == null) ? qualification : queryExpressionQualification;
    }

    @Override
    public DataPage getFunctionalRoleDataPage(DataPageQueryParameters dataPageQueryParameters) {
        DataPage dataPage;
        try {
            Integer pageSize = dataPageQueryParameters.getPageSize();
            Integer startIndex = dataPageQueryParameters.getStartIndex();
            List<SortByValue> sortByValues = dataPageQueryParameters.getSortByValues();
            // Sort keys are translated through the same property-to-field map used for filters.
            List<SortInfo> sortInfos = convertToSortInfo(sortByValues, functionalRolePropertyNameToIds);

            Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
            // Must run before buildQualificationUsingQueryParams, because it strips the
            // queryExpression entry that the second builder would otherwise see.
            Qualification queryExpressionQualification = buildQualificationUsingQueryExpression(queryPredicatesByName);
            Qualification qualification = buildQualificationUsingQueryParams(FUNCTIONAL_ROLE_FORM_NAME, queryPredicatesByName, null, functionalRolePropertyNameToIds);

            Qualification completeQualification = buildCompleteQualification(queryExpressionQualification, qualification);
            List<Integer> selectedFieldIds = getFunctionalRoleFieldIds();

            // Receives the total number of matching entries from getEntries, which becomes the
            // page's total count independent of pageSize.
            Value numMatches = new ValueImpl();
            List<Entry> entries = arEntryService.getEntries(ContextUtils.getContext(),
                    FUNCTIONAL_ROLE_FORM_NAME,
                    completeQualification,
                    selectedFieldIds,
                    sortInfos,
                    startIndex,
                    pageSize,
                    true,
                    numMatches);

            List<?> roleValueMaps = getFunctionalRoleValueMapsFromEntries(entries);

            // The converted FunctionalRole objects are passed through a raw List to fit the
            // DataPage constructor.
            dataPage = new DataPage(numMatches.getIntValue(), (List) roleValueMaps);

        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        // Runs only after a successful query, because a failure has already thrown above.
        suppressPaginationWarningMessage(dataPageQueryParameters);

        return dataPage;
    }

    /**
     * Converts each entry with the same converter settings as single lookups; a null entry list
     * yields an empty list instead of null.
     */
    private List<?> getFunctionalRoleValueMapsFromEntries(List<Entry> entries) {
        List<FunctionalRole> result = new ArrayList<FunctionalRole>();
        if (null != entries) {
            for(Entry entry : entries){
                EntryToFunctionalRoleConverter entryToFunctionalRoleConverter = new EntryToFunctionalRoleConverter(arFormService, arGroupService, arRoleService, entry,false);
                result.add(entryToFunctionalRoleConverter.convert());
            }
            return result;
        }
        else {
            return result;
        }
    }

    @Override
    public void update(FunctionalRole functionalRole) {
        // Uses the role's own application and name as the lookup key, so this overload cannot
        // rename a role.
        update(functionalRole, functionalRole.getApplicationName(), functionalRole.getName());
    }

    @Override
    public void update(FunctionalRole functionalRole, String applicationName, String name) {
        try {
            // The lookup uses the old application and name, which lets the new object carry a
            // different name while still targeting the stored entry.
            Qualification qual = buildQualByName(applicationName, name);

            Entry dbEntry = getFunctionalRoleEntry(qual, name);

            FunctionalRoleToEntryConverter converter = new FunctionalRoleToEntryConverter(arFormService, arGroupService, arRoleService, functionalRole);
            Entry functionalRoleEntry = converter.convert();
            // Copying the stored entry's locator makes setEntry modify the existing record; the
            // converted entry alone does not identify which row to change.
            functionalRoleEntry.setEntryLocator(dbEntry.getLocator());

            arEntryService.setEntry(createFilterExecutorContext(), functionalRoleEntry, new Date());

        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public void delete(String applicationName, String name) {
        // Loads the whole role first to obtain its record id; a missing role fails here with error
        // 1051 before any delete call.
        FunctionalRole functionalRole = get(applicationName, name);
        try {
            arEntryService.deleteEntryByRecordID(createFilterExecutorContext(), FUNCTIONAL_ROLE_FORM_NAME, functionalRole.getId(), 0);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Returns null and colon-free names unchanged; otherwise each ':' becomes "%58", e.g.
     * "app:one" becomes "app%58one", so the name can sit between separators in the stored value.
     */
    public static String encodeAppName(String appName) {
        if (appName == null || !appName.contains(APP_NAME_SEPARATOR)) {
            return appName;
        }
        String encodedName = appName.replaceAll(APP_NAME_SEPARATOR, APP_NAME_SEPARATOR_CODE);
        return encodedName;
    }
    
    /**
     * Reverses encodeAppName: "app%58one" becomes "app:one"; a name that literally contained "%58"
     * before encoding is decoded the same way.
     */
    public static String decodeAppName(String appName) {
        if (appName == null || !appName.contains(APP_NAME_SEPARATOR_CODE)) {
            return appName;
        }
        String decodedName = appName.replaceAll(APP_NAME_SEPARATOR_CODE, APP_NAME_SEPARATOR);
        return decodedName;
    }
    
    /**
     * Treats every ARException from the lookup as absence, including failures unrelated to a
     * missing role.
     */
    public boolean isExist(FunctionalRole functionalRole){
        try {
            Qualification qual = buildQualByName(functionalRole.getApplicationName(), functionalRole.getName());
            getFunctionalRoleEntry(qual,functionalRole.getName());
        } catch (ARException e) {
            return false;
        }
        return true;
    }

    /**
     * Selects only the role field ids and reports a null result as error 1051 with the given name
     * or label; the match count value is passed but not read afterwards.
     */
    private Entry getFunctionalRoleEntry(Qualification qual, String name) throws ARException {
        Value numMatches = new ValueImpl(0);
        Entry entry = arEntryService.getEntry(createFilterExecutorContext(), FUNCTIONAL_ROLE_FORM_NAME, qual, functionalRoleFieldIds, null, false, numMatches);
        if (entry == null) {
            throw new ARException(2, 1051, name);
        }
        return entry;
    }

    /**
     * Both conditions must hold: the name field equals name AND the application-name field equals
     * appName.
     */
    private Qualification buildQualByName(String appName, String name) {
        FieldOperand leftOperandName = new FieldOperand(ReservedFieldId.FUNCTIONAL_ROLE_NAME.id());
        ValueOperand rightOperandName = new ValueOperand(new ValueImpl(name));
        Qualification qualName = new RelationalQualificationImpl(leftOperandName, RelationalQualification.OPERATOR.Equal, rightOperandName);
        FieldOperand leftOperandAppName = new FieldOperand(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_NAME.id());
        ValueOperand rightOperandAppName = new ValueOperand(new ValueImpl(appName));
        Qualification qualAppName = new RelationalQualificationImpl(leftOperandAppName, RelationalQualification.OPERATOR.Equal, rightOperandAppName);
        Qualification qual = new BinaryLogicalQualificationImpl(qualName, BinaryLogicalQualification.OPERATOR.And, qualAppName);
        return qual;
    }

    /**
     * Matches the record id field, not the GUID field, against the given string.
     */
    private Qualification buildQualByGuid(String guid) {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.RECORD_ID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
        Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        return qual;
    }

    @Override
    public List<RecordInstance> getPersonListByFunctionalRole(String functionalRoleId) {
        StringBuilder queryExpressionBuilder = new StringBuilder();
        // In this expression syntax a single-quoted number is a field id, the same form
        // replaceFieldIds produces.
        queryExpressionBuilder = queryExpressionBuilder.append("'430000002'");
        queryExpressionBuilder = queryExpressionBuilder.append(" " + RelationalQualification.OPERATOR.Like + " ");
        // Wraps the id in '%' wildcards inside a double-quoted literal, so any person whose field
        // contains the id anywhere matches; e.g. id R1 gives "%R1%".
        queryExpressionBuilder = queryExpressionBuilder.append(" \"%"+quoteStringLiteralContent(functionalRoleId)+"%\" ");
        int startIndex=0;
        // Requests all matches from the first one rather than a single page.
        int pageSize = DataPage.INFINITE_PAGE_SIZE;
        List<Integer> fieldIdList = PersonChangeHandler.getPersonFieldIds();
        List<RecordInstance> personRecordIntances = arRecordInstanceRepository.getRecordInstances("com.zaldetra.arsys.rx.foundation:Person",
                queryExpressionBuilder.toString(), fieldIdList, pageSize, startIndex);
        return personRecordIntances;
    }

    /**
     * Doubles each double quote so the value cannot end the literal early, e.g. a"b becomes a""b;
     * null is passed through as null.
     */
    private static String quoteStringLiteralContent(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\"", "\"\"");
    }

    @Override
    public Set<String> getMappedGroupsToFunctionalRole(String functionalRoleGUID) {
        Set<String> resultGroupList = new HashSet<String>();

        // A blank id short-circuits to an empty set without touching the service.
        if (StringUtils.isBlank(functionalRoleGUID)) {
            return resultGroupList;
        }

        Entry entry = null;
        try {
            entry = arFunctionalRoleService.getFunctionalRoleById(functionalRoleGUID);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        // An unknown role yields an empty set instead of an error.
        if (entry == null) {
            return resultGroupList;
        }

        Value value = entry.get(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id());
        Map<String, List<String>> appRoles = null;
        Set<String> groupIdsMappedToFunctionalRole = null;

        // A role without an application-roles value has no mapped groups and returns the empty
        // set.
        if (value != null) {
            appRoles = buildApplicationRoleList(value.getStringValue());
            groupIdsMappedToFunctionalRole = functionalRoleUtil.getMappedGroupsToFunctionalRole(createFilterExecutorContext(), appRoles);

            if(groupIdsMappedToFunctionalRole != null && !groupIdsMappedToFunctionalRole.isEmpty()) {
                for (String groupId : groupIdsMappedToFunctionalRole) {
                    // Strips one trailing ';' left over from the role list format, e.g. "1000;"
                    // becomes "1000".
                    if (groupId.endsWith(APP_ROLE_ID_SEPARATOR)) {
                        groupId = groupId.substring(0, groupId.length() - 1);
                    }
                    // Keeps only all-digit ids, so any non-numeric group identifier returned by
                    // the utility is dropped.
                    if (StringUtils.isNumeric(groupId)) {
                        resultGroupList.add(groupId);
                    }
                }
            }
        }
        return resultGroupList;
    }

    // The stored value alternates encoded application names and ';'-separated role lists, joined by ':'
    private Map<String, List<String>> buildApplicationRoleList(String appRolesValue) {
         Map<String, List<String>> appRoleMap = new HashMap<String, List<String>>();
        // Example: "app%58x:r1;r2:app2:r3" splits into four parts and yields {"app:x": [r1, r2],
        // "app2": [r3]}.
        String[] byAppName = appRolesValue.split(APP_NAME_SEPARATOR);
        int i = 0;
        while (i < byAppName.length) {
            String appName = decodeAppName(byAppName[i++]);
            // A trailing application name with no role list after it is dropped rather than mapped
            // to an empty list.
            if (i >= byAppName.length) {
                break;
            }
            String[] appRoles = byAppName[i++].split(";");
            List<String> roleList = Arrays.asList(appRoles);
            if (!roleList.isEmpty()) {
                // A repeated application name replaces the earlier role list instead of merging
                // with it.
                appRoleMap.put(appName, roleList);
            }
        }
        return appRoleMap;
    }
}
