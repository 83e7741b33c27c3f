/*
 * Stores and queries application roles for the Rx layer by turning requests into calls on the
 * role, entry and group services of the AR platform. Create, update, get and delete look a role up
 * by application name plus role name, or by role ID. They convert between the Rx Role and the AR
 * role with the converter classes, and turn ARException into RxFrameworkException. Paged queries
 * combine an optional query expression with per-property predicates and query the Roles form
 * directly, through tag filtering, or through an inner join with the package registry. The static
 * property-name-to-field-ID map is shared by sorting, selection, predicates and expression
 * rewriting, so every public property must appear in it. Listing the users of a role queries the
 * user form under an internal admin context and restores the caller's context afterwards.
 */
package com.zaldetra.arsys.server.rx.services.role.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.rx.services.role.repository.RoleRepository;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.record.repository.ArRecordInstanceRepository;
import com.zaldetra.arsys.server.rx.services.role.converter.ARRoleToRxRoleConverter;
import com.zaldetra.arsys.server.rx.services.role.converter.EntryToRoleFieldValueMapsConverter;
import com.zaldetra.arsys.server.rx.services.role.converter.EntryValueListToRoleFieldValueMapsConverter;
import com.zaldetra.arsys.server.rx.services.role.converter.RxRoleToARRoleConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Role repository backed by the Roles form; the arRoleService, arEntryService and arFormService it
 * calls come from ArRepository, while the other collaborators are injected through the setters
 * below.
 */
public class ArRoleRepository extends ArRepository implements RoleRepository {

    /**
     * Form name used for direct queries, field operands, join sources and expression parsing, so
     * every role query targets this one form.
     */
    public static final  String  ROLE_FORM_NAME              = "Roles";
    private ExpressionService    expressionService;
    /**
     * Predicate key whose right operand holds a free-text condition expression rather than a value
     * for one property.
     */
    private static final String  QUERY_EXPRESSION            = "queryExpression";
    /**
     * Default column list, filled in the static block from the map's values; because HashMap order
     * is unspecified, so is the order of these IDs.
     */
    private static List<Integer> roleFieldIds;
    /**
     * Maps each public role property name to its reserved field ID, for example "roleName" to
     * ROLE_MAPPING_ROLE_NAME; sorts, selections, predicates and query expressions are all
     * translated through it.
     */
    private static Map<String, Integer> rolePropertyNameToIds = new HashMap<String, Integer>();
    /**
     * Field IDs on the user form fetched by getUserListByRole: login, full name, status and group
     * list.
     */
    private static final int     LOGIN_ID                    = 101;
    private static final int     FULLNAME_ID                 = 104;
    private static final int     STATUS_ID                   = 7;
    private static final int     GROUPLIST_ID                = 8;
    /**
     * Predicate key for a boolean flag; when it reads "true", only roles whose application has a
     * current package-registry entry are returned.
     */
    private static final String  INCLUDE_ONLY_SMART_APP_ROLES = "includeSmartAppRolesOnly";
    /**
     * A role name must consist only of letters (upper, lower or other), decimal digits, space
     * separators, dash punctuation and connector punctuation. For example, "Sales Admin_2" passes
     * and "Sales.Admin" fails.
     */
    private static final Pattern ROLE_NAME_PATTERN           = Pattern.compile("^[\\p{Lu}\\p{Ll}\\p{Lo}\\p{Nd}\\p{Zs}\\p{Pd}\\p{Pc}]+$");
    
    private ArRecordInstanceRepository arRecordInstanceRepository;
    protected GroupService             arGroupService;

    static {
        // The default column list is derived only after all six entries are in the map, so it
        // always holds exactly their six field IDs.
        rolePropertyNameToIds.put("applicationName", ReservedFieldId.ROLE_MAPPING_APPLICATION.id());
        rolePropertyNameToIds.put("roleName", ReservedFieldId.ROLE_MAPPING_ROLE_NAME.id());
        rolePropertyNameToIds.put("roleID", ReservedFieldId.ROLE_MAPPING_ROLE_ID.id());
        rolePropertyNameToIds.put("test", ReservedFieldId.APP_STATE_TEST.id());
        rolePropertyNameToIds.put("production", ReservedFieldId.APP_STATE_PRODUCTION.id());
        rolePropertyNameToIds.put("datatag", ReservedFieldId.DATATAG.id());
        roleFieldIds = new ArrayList<Integer>(rolePropertyNameToIds.values());
    }

    public void setArRecordInstanceRepository(ArRecordInstanceRepository arRecordInstanceRepository) {
        this.arRecordInstanceRepository = arRecordInstanceRepository;
    }

    public void setArGroupService(GroupService arGroupService) {
        this.arGroupService = arGroupService;
    }

    public void setExpressionService(ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

    /**
     * Validates before any write, in this order: blank application name, blank role name, illegal
     * characters, then an existing role with the same name in the same application. Only then is
     * the Rx role converted and stored, and any ARException from lookup or create is rethrown as
     * RxFrameworkException.
     */
    @Override
    public void create(Role role) {
        try {

            String applicationName = role.getApplicationName();
            String roleName = role.getRoleName();
            // Whitespace-only names count as blank, because of the trim, and are rejected here
            // before the character check runs.
            if (applicationName == null || applicationName.trim().isEmpty()) {
                throw new RxException("Required field cannot be blank. Roles : Application Name");
            }
            if (roleName == null || roleName.trim().isEmpty()) {
                throw new RxException("Required field cannot be blank. Roles : Role Name");
            }
            // Imports skip the character check, so imported data may keep names that the pattern
            // would reject.
            boolean isImport = ContextUtils.getContext().isImport();
            if (!isValidRoleName(roleName, isImport)) {
                // 13556: role name contains invalid characters
                throw new RxFrameworkException(13556, roleName);
            }
            // Uniqueness is scoped to the application: the same role name may exist in other
            // applications.
            com.zaldetra.arsys.domain.role.Role arRole = arRoleService.getRoleByNameAndApplication(roleName,
                    applicationName);
            if (arRole != null) {
                throw new RxException(roleName + " Role for " + applicationName + " application already exist.");
            }
            // The converter gets the group and role services as well as the role, so that it can
            // resolve related data while building the AR role.
            RxRoleToARRoleConverter converter = new RxRoleToARRoleConverter(role, arGroupService, arRoleService);
            arRole = converter.convert();
            arRoleService.create(ContextUtils.getContext(), arRole);
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Finds the role by name within the application and deletes it by its AR entry ID; an unknown
     * name gives error 302 rather than a silent no-op.
     */
    @Override
    public void delete(String applicationName, String roleName) {
        try {
            com.zaldetra.arsys.domain.role.Role arRole = arRoleService.getRoleByNameAndApplication(roleName, applicationName);
            if (arRole == null) {
                // Role for XXX application does not exist.
                throw new RxFrameworkException(302, roleName + " Role for " + applicationName + " application does not exist.");
            }
            arRoleService.deleteByEntryId(arRole.getEntryId());
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Never returns null: a found AR role is converted to an Rx role, and a missing one raises
     * error 302 with the role and application in the message.
     */
    @Override
    public Role get(String applicationName, String name) {
        Role role = null;
        com.zaldetra.arsys.domain.role.Role arRole = arRoleService.getRoleByNameAndApplication(name, applicationName);
        if (arRole != null) {
            ARRoleToRxRoleConverter converter = new ARRoleToRxRoleConverter(arRole, arGroupService, arRoleService);
            role = converter.convert();
        }
        else {
            // 302 Role for XXX application does not exist.
            throw new RxFrameworkException(302, name + " Role for " + applicationName + " application does not exist.");
        }
        return role;
    }

    /**
     * Returns the Role with the given ID in the given application.
     * 
     * @param applicationName
     *            Application the Role belongs to
     * @param roleId
     *            ID of the Role
     * @return
     */
    @Override
    public Role getRoleById(String applicationName, int roleId) {
        // Same pattern as get(application, name), but the lookup key is the numeric role ID, which
        // also appears in the 302 message.
        Role role = null;
        com.zaldetra.arsys.domain.role.Role arRole = arRoleService.getRoleByIdAndApplication(roleId, applicationName);
        if (arRole != null) {
            ARRoleToRxRoleConverter converter = new ARRoleToRxRoleConverter(arRole, arGroupService, arRoleService);
            role = converter.convert();
        }
        else {
            // 302 Role for XXX application does not exist.
            throw new RxFrameworkException(302, roleId + " Role for " + applicationName + " application does not exist.");
        }
        return role;

    }

    /**
     * Always throws; changes go through the three-argument update, which knows the current role
     * name.
     */
    @Override
    public void update(Role role) {
        throw new UnsupportedOperationException();
    }

    /**
     * Builds one page of role property maps. Sort keys and predicates are first mapped to field
     * IDs, and the query-expression qualification is ANDed with the per-property one. The call
     * then takes one of three paths: tag filtering, the package-registry join, or a plain query of
     * the Roles form. The total count is filled in only when the caller asks for it and is 0
     * otherwise.
     */
    @Override
    public DataPage getRoleDataPage(DataPageQueryParameters dataPageQueryParameters) {
        try {
            Integer pageSize = dataPageQueryParameters.getPageSize();
            Integer startIndex = dataPageQueryParameters.getStartIndex();
            List<SortByValue> sortByValues = dataPageQueryParameters.getSortByValues();
            List<SortInfo> sortInfos = convertToSortInfo(sortByValues, rolePropertyNameToIds);
            Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
            // The smart-app flag is read as a string; a missing or non-"true" value parses to
            // false. It is then removed from the predicates map before the qualifications are
            // built from that map.
            boolean includeSmartAppRolesOnly = Boolean.parseBoolean(dataPageQueryParameters.getQueryPredicateValue(INCLUDE_ONLY_SMART_APP_ROLES));
            dataPageQueryParameters.getQueryPredicatesByName().remove(INCLUDE_ONLY_SMART_APP_ROLES);
            Collection<String> haveTags = dataPageQueryParameters.getIncludeTags();
            Collection<String> notHaveTags = dataPageQueryParameters.getExcludeTags();
            // Must run before the next line: it removes the queryExpression predicate from the
            // map, so that predicate is not also handled as a property predicate.
            Qualification queryExpressionQualification = buildQualificationUsingQueryExpression(ROLE_FORM_NAME, queryPredicatesByName);
            Qualification qualification = buildQualificationUsingQueryParams(ROLE_FORM_NAME, queryPredicatesByName, null, rolePropertyNameToIds);
            Qualification completeQualification = buildCompleteQualification(queryExpressionQualification, qualification);

            // Requested property names are checked against the known role properties; when no
            // selection remains, all six role fields are fetched.
            List<String> selectedProperties = validatePropertySelection(dataPageQueryParameters.getPropertySelections(), rolePropertyNameToIds.keySet());
            List<Integer> selectedFieldIds = roleFieldIds;

            if (selectedProperties != null && selectedProperties.size() != 0) {
                selectedFieldIds = getSelectedFieldIds(selectedProperties, rolePropertyNameToIds);
            }

            // numMatches serves as an output holder: it is created only when a total is wanted,
            // and the query call writes the count into it.
            Value numMatches = null;
            boolean shouldIncludeTotalSize = dataPageQueryParameters.shouldIncludeTotalSize();
            // When either include or exclude tags are present, this branch handles the request and
            // returns, so the smart-app flag is not consulted for tagged queries.
            if (haveTags != null && haveTags.size() > 0 || notHaveTags != null && notHaveTags.size() > 0) {
                List<ArithmeticOrRelationalOperand> selectionList = new ArrayList<>();
                // The tagged query needs the selection as field operands on the Roles form as well
                // as the plain ID list, so both are passed on.
                for (final Integer fieldId : selectedFieldIds) {
                    final FieldOperand operand = buildFieldOperand(ROLE_FORM_NAME, fieldId);
                    selectionList.add(operand);
                }
                if (shouldIncludeTotalSize) {
                    numMatches = new ValueImpl();
                }
                QueryResultSet queryResultSet = getTaggedEntries(completeQualification, selectionList, 
                                                                 selectedFieldIds, ROLE_FORM_NAME, 
                                                                 sortInfos, haveTags, notHaveTags, 
                                                                 startIndex, pageSize, numMatches);

                // Tagged results come back as a QueryResultSet, so the entry-value-list converter
                // is used here instead of the Entry-based one.
                List<? extends Object> roleValueMaps = getRoleValueMapsFromEntryValueList(queryResultSet, selectedProperties);
                Integer totalMatches = 0;
                if (shouldIncludeTotalSize) {
                    // Safe to read only inside this guard, because numMatches stays null when no
                    // total was requested.
                    totalMatches = numMatches.getIntValue();
                }
                // The converters return a wildcard list, so it is cast to the raw type that the
                // DataPage constructor accepts.
                DataPage dataPage = new DataPage(totalMatches, (List) roleValueMaps);
                suppressPaginationWarningMessage(dataPageQueryParameters);
                return dataPage;

            }
            
            if (shouldIncludeTotalSize) {
                numMatches = new ValueImpl();
            }

            List<? extends Object> roleValueMaps;
            // Smart-app filtering needs a join, so it uses a multi-form TopQuery; otherwise the
            // Roles form is queried directly and returns Entry objects.
            if (includeSmartAppRolesOnly) {
                TopQuery topQuery = buildTopQueryForSmartAppRoles(completeQualification, selectedFieldIds, sortInfos);
                QueryResultSet queryResultSet = arEntryService.getEntriesFromMultipleForms(ContextUtils.getContext(), 
                                                                                           topQuery, startIndex, pageSize, false, numMatches);
                roleValueMaps = getRoleValueMapsFromEntryValueList(queryResultSet, selectedProperties);
            } else {
                List<Entry> entries = arEntryService.getEntries(ContextUtils.getContext(), ROLE_FORM_NAME,
                                                                completeQualification, selectedFieldIds, 
                                                                sortInfos, startIndex, pageSize, true, numMatches);
                roleValueMaps = getRoleValueMapsFromEntries(entries, selectedProperties);
            }

            // The default of 0 is what callers see when shouldIncludeTotalSize is false.
            Integer totalMatches = 0;
            if (shouldIncludeTotalSize) {
                totalMatches = numMatches.getIntValue();
            }
            DataPage dataPage = new DataPage(totalMatches, (List) roleValueMaps);
            suppressPaginationWarningMessage(dataPageQueryParameters);
            return dataPage;
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Inner-joins the Roles form with the package registry form on the join qualification, so only
     * roles that have a matching registry row survive. The selected columns and the caller's
     * qualification and sorts all refer to the Roles form.
     */
    private TopQuery buildTopQueryForSmartAppRoles(Qualification completeQualification, List<Integer> selectedFieldIds,
                                                   List<SortInfo> sortInfos) throws ARException {
        TopQuery topQuery = null;
        QuerySource roleFormSource = new FormQuerySource(getForm(ROLE_FORM_NAME));
        String packageRegistryForm = SystemFormType.BUNDLE_DEPLOY_PACKAGE_REGISTRY.getDefaultName();
        QuerySource packageRegistryFormSource = new FormQuerySource(getForm(packageRegistryForm));
        Qualification joinQual = buildJoinQualification(packageRegistryForm);
        QuerySource joinQuerySource = new JoinQuerySource(roleFormSource, packageRegistryFormSource, 
                                                          JoinQuerySource.JoinType.INNER , joinQual);
        List<QueryFieldLocator> queryFieldLocators = selectedFieldIds
                                                        .stream()
                                                        .map(fieldId -> new QueryFieldLocatorImpl(fieldId, new QuerySourceFormLocator(ROLE_FORM_NAME)))
                                                        .collect((Collectors.toList()));
        topQuery = new com.zaldetra.arsys.domain.query.impl.TopQuery(Arrays.asList(joinQuerySource), 
                                                                queryFieldLocators, completeQualification, sortInfos);
        return topQuery;
    }

    /**
     * Join rule: Roles.application name equals the registry's package name AND the registry's
     * current-package field equals 1. For example, a role for application X joins only while a
     * registry row for X has that field set to 1.
     */
    private Qualification buildJoinQualification(String packageRegistryForm) {
        FieldOperand leftOperand = buildFieldOperand(ROLE_FORM_NAME, ReservedFieldId.ROLE_MAPPING_APPLICATION.id());
        FieldOperand rightOperand = buildFieldOperand(packageRegistryForm, ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_PKG_NAME.id());
        Qualification appNameQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, 
                                                                    rightOperand);
        FieldOperand isCurrentlyDeployedFieldOperand = buildFieldOperand(packageRegistryForm, ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_PKG_CURRENT.id());
        ValueOperand isCurrentlyDeployedVal = new ValueOperand(new ValueImpl(1));
        RelationalQualificationImpl isCurrentlyDeployedQual = new RelationalQualificationImpl(isCurrentlyDeployedFieldOperand,
                                                                                             RelationalQualification.OPERATOR.Equal,
                                                                                             isCurrentlyDeployedVal);
        Qualification joinQual = new BinaryLogicalQualificationImpl(appNameQual, BinaryLogicalQualification.OPERATOR.And,
                                                                    isCurrentlyDeployedQual);
        return joinQual;
    }

    /**
     * Always throws; roles are addressed by application plus name or ID, not by a GUID.
     */
    public Role getRoleByGUID(String roleInstanceId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Converts a multi-form or tagged query result into property maps, keeping only the selected
     * properties.
     */
    private List<? extends Object> getRoleValueMapsFromEntryValueList(QueryResultSet queryResultSet, Collection<String> selectedProperties) {
        EntryValueListToRoleFieldValueMapsConverter entryToFieldValueMapsConverter = new EntryValueListToRoleFieldValueMapsConverter(queryResultSet, arFormService, arGroupService, selectedProperties);
        return entryToFieldValueMapsConverter.convert();
    }

    /**
     * Same conversion for Entry lists from a single-form query; the group service is handed over
     * as well.
     */
    private List<? extends Object> getRoleValueMapsFromEntries(List<Entry> entries, Collection<String> selectedProperties) {
        EntryToRoleFieldValueMapsConverter entryToFieldValueMapsConverter = new EntryToRoleFieldValueMapsConverter(entries, arFormService, arGroupService, selectedProperties);
        return entryToFieldValueMapsConverter.convert();
    }

    /**
     * The path parameters identify the existing role, and the Role argument carries the new
     * values, which may include a new name. When applicationName is given it must equal the body's
     * application name. The new name must pass the character check, and a rename is refused if the
     * target name already exists.
     */
    @Override
    public void update(Role role, String applicationName, String roleName) {

        if (applicationName != null && !applicationName.equals(role.getApplicationName())) {
            throw new RxException("Provided Application Name & Application Name in the data do not match");
        }

        boolean isImport = ContextUtils.getContext().isImport();
        if (!isValidRoleName(role.getRoleName(), isImport)) {
            // 13556: role name contains invalid characters
            throw new RxFrameworkException(13556, role.getRoleName());
        }
        
        // The duplicate check runs only for a real rename: both names are present and differ.
        // Keeping the same name does not clash with the role itself.
        if (roleName != null && !StringUtils.isEmpty(role.getRoleName()) && !roleName.equals(role.getRoleName())) {
            com.zaldetra.arsys.domain.role.Role arRole = arRoleService.getRoleByNameAndApplication(role.getRoleName(),
                    applicationName);
            if (arRole != null) {
                throw new RxException(role.getRoleName() + " Role for " + applicationName + " application already exist.");
            }
        }

        try {

            // The existing role is located by the old name from the path, not by the new name in
            // the body.
            com.zaldetra.arsys.domain.role.Role arRole = arRoleService.getRoleByNameAndApplication(roleName, applicationName);
            if (arRole == null) {
                // Role for XXX application does not exist.
                throw new RxFrameworkException(302, roleName + " Role for " + applicationName + " application does not exist.");
            }
            // All six mapped properties are overwritten from the body, so a null in the body is
            // written as null rather than kept.
            arRole.setApplicationName(role.getApplicationName());
            arRole.setRoleName(role.getRoleName());
            arRole.setRoleId(role.getRoleID());
            arRole.setProduction(role.getProduction());
            arRole.setTest(role.getTest());
            arRole.setDataTag(role.getDatatag());
            arRoleService.set(ContextUtils.getContext(), arRole);
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public void delete(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Role get(String id) {
        throw new UnsupportedOperationException();
    }

    /**
     * Filter workflow for this repository runs under the current call context.
     */
    @Override
    protected WorkflowExecutorContext createFilterExecutorContext() {
        WorkflowExecutorFactory workflowExecutorFactory = WorkflowExecutorFactory.getInstance();
        return workflowExecutorFactory.createFilterExecutorContext(ContextUtils.getContext());
    }

    /**
     * Rewrites property names in the expression to field IDs, then parses it against the given
     * record definition into a Qualification. Returns null when there is no expression. The key is
     * always removed from the map, even when absent, so later builders never see it.
     */
    private Qualification buildQualificationUsingQueryExpression(String recordDefinitionName,
                                                                 Map<String, QueryPredicate> queryPredicatesByName) {
        QueryPredicate queryExpressionPredicate = queryPredicatesByName.get(QUERY_EXPRESSION);
        Qualification queryExpressionQualification = null;
        if (queryExpressionPredicate != null) {
            String queryExpressionPredicateString = replaceFieldIds(queryExpressionPredicate.getRightOperand());
            try {
                ExpressionContext context = new ExpressionContext(recordDefinitionName, null, recordDefinitionName);
                queryExpressionQualification = (Qualification) expressionService.parseConditionExpression(context, queryExpressionPredicateString);
            }
            catch (Exception e) {
                throw new RxException(e);
            }
        }
        queryPredicatesByName.remove(QUERY_EXPRESSION);
        return queryExpressionQualification;
    }

    /**
     * Combines the two optional filters: both present gives (params AND expression), one present
     * gives that one, and none gives null, which means no filter.
     */
    private Qualification buildCompleteQualification(Qualification queryExpressionQualification, Qualification qualification)
            throws ARException {
        if (queryExpressionQualification != null && qualification != null) {
            return new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And,
                    queryExpressionQualification);
        }
        else if (queryExpressionQualification == null && qualification == null) {
            return null;
        }
        else {
            return queryExpressionQualification == null ? qualification : queryExpressionQualification;
        }
    }

    /**
     * Wraps a value in single quotes, the form in which a field is referenced inside a query
     * expression.
     */
    private String formatQueryParameter(String parameterName) {
        return "'" + parameterName + "'";
    }

    /**
     * For each mapped property, replaces the quoted name with the quoted field ID. For example,
     * 'roleName' becomes the ROLE_MAPPING_ROLE_NAME ID in single quotes, so only quoted, whole
     * property names are rewritten. The keys are plain letters, so replaceAll treats them
     * literally.
     */
    private String replaceFieldIds(String expression) {
        String modifiedExpression = expression;
        for (Map.Entry<String, Integer> entry : rolePropertyNameToIds.entrySet()) {
            String queryParemeter = formatQueryParameter(entry.getKey());
            String queryParemeterValue = formatQueryParameter(entry.getValue().toString());
            modifiedExpression = modifiedExpression.replaceAll(queryParemeter,
                    queryParemeterValue);
        }
        return modifiedExpression;
    }
    
    /**
     * Internal admin context for the application user; getUserListByRole uses it to read the user
     * form whatever the caller's own rights are.
     */
    public CallContext getContext() {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.APP_USER);
    }

    @Override
    public List<RecordInstance> getUserListByRole(String groupName) {

        // Saved so that the finally block can restore it after the admin context is swapped in.
        final CallContext originalContext = ContextUtils.getContext();
        List<RecordInstance> userRecords = new ArrayList<RecordInstance>();

        try {
            // The role is resolved as a group by its name, and the group's numeric ID drives the
            // user qualification.
            final Group group = arGroupService.getGroupByName(groupName);
            final String queryExpression = generateUserByGroupIDQualification(String.valueOf(group.getGroupId()));
            final int startIndex = 0;
            // Unbounded page from index 0, so every matching user is returned in one call.
            final int pageSize = DataPage.INFINITE_PAGE_SIZE;
            List<Integer> fieldIdList = new ArrayList<Integer>();
            fieldIdList.add(LOGIN_ID);
            fieldIdList.add(FULLNAME_ID);
            fieldIdList.add(STATUS_ID);
            fieldIdList.add(GROUPLIST_ID);
            final CallContext adminContext = getContext();
            // The context switch comes after all setup so that only the record query runs as
            // admin.
            ContextUtils.setCallContext(adminContext);
            userRecords = arRecordInstanceRepository.getRecordInstances(SystemFormType.USER.getDefaultName(),
                                                                        queryExpression, fieldIdList, 
                                                                        pageSize, startIndex);
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        finally {
            // Runs on success and on failure, so the caller's context is always restored and the
            // admin context does not leak to later calls on this thread.
            ContextUtils.setCallContext(originalContext);
        }

        return userRecords;
    }

    /**
     * Generate user count qualification for user with a certain
     * groupID, it includes users belong to this group, plus those
     * users from computed group.
     * EX. ('PID' like "%;21" OR 'PID' like "21;%" OR 'PID' like "%;21;%")
     * 
     * @param groupID
     * @return
     */
    private String generateUserByGroupIDQualification(String groupID) {

        StringBuilder qualification = new StringBuilder();
        StringBuilder userByGroupQual = generateQualificationByGroup(groupID,
                                                                     ReservedFieldId.GROUP_LIST.id());
        StringBuilder userByComputedGroupQual = generateQualificationByGroup(groupID,
                                                                             ReservedFieldId.COMPUTED_GROUP_LIST.id());
        // The explicit group-list clause and the computed-group-list clause are joined with OR, so
        // a user matches through either list.
        qualification = qualification.append(userByGroupQual);
        qualification = qualification.append(" " + BinaryLogicalQualification.OPERATOR.Or + " ");
        qualification = qualification.append(userByComputedGroupQual);
        return qualification.toString();
    }

    /**
     * Builds one parenthesised clause of three LIKE tests on the given field, joined by OR, that
     * place groupID at the end, at the start, or in the middle of a semicolon-separated list. For
     * groupID "21" the patterns are "%;21", "21;%" and "%;21;%".
     */
    private StringBuilder generateQualificationByGroup(final String groupID,
                                                       final int fieldID) {

        // ('PID' like "%;21" OR 'PID' like "21;%" OR 'PID' like "%;21;%")
        StringBuilder userByGroupQual = new StringBuilder("(");
        // The field ID is single-quoted so that the query parser reads it as a field reference,
        // not as a number.
        userByGroupQual = userByGroupQual.append("'" + fieldID + "'");
        userByGroupQual = userByGroupQual.append(" " + RelationalQualification.OPERATOR.Like + " ");
        // Values go in double quotes, which mark string literals in this qualification syntax.
        userByGroupQual = userByGroupQual.append("\"%;" + groupID + "\"");
        userByGroupQual = userByGroupQual.append(" " + BinaryLogicalQualification.OPERATOR.Or + " ");
        userByGroupQual = userByGroupQual.append("'" + fieldID + "'");
        userByGroupQual = userByGroupQual.append(" " + RelationalQualification.OPERATOR.Like + " ");
        userByGroupQual = userByGroupQual.append("\"" + groupID + ";%\"");
        userByGroupQual = userByGroupQual.append(" " + BinaryLogicalQualification.OPERATOR.Or + " ");
        userByGroupQual = userByGroupQual.append("'" + fieldID + "'");
        userByGroupQual = userByGroupQual.append(" " + RelationalQualification.OPERATOR.Like + " ");
        userByGroupQual = userByGroupQual.append("\"%;" + groupID + ";%\"");
        userByGroupQual = userByGroupQual.append(")");
        return userByGroupQual;

    }
    
    /**
     * Returns true without checking when the role name is blank or when importing. Otherwise the
     * whole name must match ROLE_NAME_PATTERN; a single disallowed character, such as '.' or '@',
     * makes it false.
     */
    public boolean isValidRoleName(String roleName, boolean isImport) {
        // validate name for un-supported characters only if name is supplied and not during import
        boolean isValidRoleName = true;
        // Blank names pass here; create checks blanks separately, before this call.
        if((!isImport) && StringUtils.isNotBlank(roleName)) {
            Matcher matcher = ROLE_NAME_PATTERN.matcher(roleName);
            isValidRoleName = matcher.matches();
        }
        return isValidRoleName;
    }    
}
