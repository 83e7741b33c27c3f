/*
 * Stores and reads user groups as entries of the Group form, translating between the Group domain
 * object and form entries through converter classes and the injected group, access-control and
 * expression services. Create, update and delete first validate or locate the form entry by group
 * name, then write through the entry service with a fresh filter workflow context, and keep the
 * group's tags in step, keyed by its unique identifier. Paged queries turn request predicates, an
 * optional condition expression and sort properties into one form qualification, and switch to a
 * tag-aware query when include or exclude tags are given. The hierarchy query walks a nested array
 * structure from the access-control service into a TreeNode tree. Service ARExceptions are mostly
 * rethrown wrapped in RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.group.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.TagObjectType;
import com.zaldetra.arsys.rx.services.common.TreeNode;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.group.domain.Group;
import com.zaldetra.arsys.rx.services.group.repository.GroupRepository;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.group.converter.EntryToGroupConverter;
import com.zaldetra.arsys.server.rx.services.group.converter.EntryToGroupFieldValueMapsConverter;
import com.zaldetra.arsys.server.rx.services.group.converter.EntryValueListToGroupFieldValueMapsConverter;
import com.zaldetra.arsys.server.rx.services.group.converter.GroupToEntryConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class ArGroupRepository extends ArRepository implements GroupRepository {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArGroupRepository.class);

    /**
     * Name of the form that every entry lookup, write and query in this class targets.
     */
    public static final String GROUP_FORM_NAME = "Group";

    /**
     * Predicate names read by getGroupTreeDataPage; both predicates must be present, or the tree
     * query fails with RxException.
     */
    private static final String LEVELS_TO_RETRIEVE = "levelsToRetrieve";
    private static final String HIERARCHICAL_GROUP_NAME = "groupName";
    /**
     * Field ids fetched for a full group read, built once in the static block from the map's
     * values. Their order follows HashMap iteration, and because two properties share
     * ASSIGNED_GROUP, that id appears twice. The list is shared by all instances, so callers copy
     * it before passing it on.
     */
    private static List<Integer> groupFieldIds;
    /**
     * Predicate name whose right operand holds a condition expression; it is parsed on its own and
     * then removed from the predicate map.
     */
    private static final String QUERY_EXPRESSION = "queryExpression";

    /**
     * Maps API property names to Group form field ids. It is used for sorting, for building
     * predicates, for property selection and for rewriting quoted names inside query expressions.
     */
    private static Map<String, Integer> groupPropertyNameToIds = new HashMap<>();

    static {
        groupPropertyNameToIds.put("groupName",                        ReservedFieldId.GROUP_NAME.id());
        groupPropertyNameToIds.put("longGroupName",                    ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        groupPropertyNameToIds.put("groupId",                          ReservedFieldId.GROUP_ID.id());
        groupPropertyNameToIds.put("groupType",                        ReservedFieldId.GROUP_TYPE.id());
        groupPropertyNameToIds.put("category",                         ReservedFieldId.GROUP_CATEGORY.id());
        groupPropertyNameToIds.put("status",                           ReservedFieldId.CORE_STATUS.id());
        groupPropertyNameToIds.put("comments",                         ReservedFieldId.DEPRECATED_CORE_DESCRIPTION.id());
        groupPropertyNameToIds.put("createdBy",                        ReservedFieldId.CORE_SUBMITTER.id());
        groupPropertyNameToIds.put("specification",                    ReservedFieldId.COMPUTED_GROUP_QUAL.id());
        groupPropertyNameToIds.put("uniqueIdentifier",                 ReservedFieldId.RECORD_ID.id());
        groupPropertyNameToIds.put("parentGroup",                      ReservedFieldId.GROUP_PARENT_ID.id());
        groupPropertyNameToIds.put("floatingLicenses",                 ReservedFieldId.GROUP_FLOATING_LIC.id());
        groupPropertyNameToIds.put("applicationFloatingLicenses",      ReservedFieldId.GROUP_APPLICATION_LICENSES.id());
        // Both security-label properties resolve to the same field, so a filter or sort on either
        // one acts on ASSIGNED_GROUP.
        groupPropertyNameToIds.put("permittedGroupsBySecurityLabels",  ReservedFieldId.ASSIGNED_GROUP.id());
        groupPropertyNameToIds.put("permittedUsersBySecurityLabels",   ReservedFieldId.ASSIGNED_GROUP.id());
        groupFieldIds = new ArrayList<Integer>(groupPropertyNameToIds.values());
    }

    /**
     * Collaborators injected by setters; each must be set before any method that calls it runs,
     * since none is checked for null.
     */
    private GroupService arGroupService;
    private AccessControlService arAccessControlService;
    private ExpressionService expressionService;

    public void setArGroupService(GroupService arGroupService) {
        this.arGroupService = arGroupService;
    }

    public void setArAccessControlService(AccessControlService arAccessControlService) {
        this.arAccessControlService = arAccessControlService;
    }

    public void setExpressionService(ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

    /**
     * Rejects a name or id already in use, converts the group to a form entry and creates it as
     * the calling user. It then writes any server-assigned id and the record id back into the same
     * Group object before tagging it.
     */
    @Override
    public void create(Group group) {
        try {
            validateGroupExist(group);
            // Read before creation: 0 means the caller left the id to be assigned, which is
            // checked after the entry is created.
            int groupId = group.getGroupId();

            GroupToEntryConverter converter = new GroupToEntryConverter(group, arFormService, arGroupService);
            Entry entry = converter.convert();
            // The Group form requires a Submitter: the calling user creates the entry.
            entry.put(CoreField.SUBMITTER.id(), new ValueImpl(ContextUtils.getContext().getUser()));

            // The lines below read GROUP_ID and RECORD_ID back from this same entry object once
            // creation has run.
            arEntryService.createEntry(createFilterExecutorContext(), entry);
            
            if (groupId == 0){
            	// Example: a group submitted with id 0 takes whatever GROUP_ID the created entry
            	// carries, say 42, and group.getGroupId() then returns 42.
            	groupId = entry.get(ReservedFieldId.GROUP_ID.id()).getIntValue();
            	group.setGroupId(groupId);
            }
            
            if (group.getUniqueIdentifier() == null) {
                group.setUniqueIdentifier(entry.get(ReservedFieldId.RECORD_ID.id()).getStringValue());
            }

            // Tagging must follow the record-id step, because tags are keyed by the unique
            // identifier, which may be null until then.
            tag(group.getUniqueIdentifier(), TagObjectType.GROUP, group.getTags());

        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Checks each key twice, once through the group service and once by querying the Group form
     * directly, so a clash found by either path throws. The name is always checked; the id only
     * when it is positive, since create treats 0 as unassigned. Every collision raises the same
     * error code, and in the id case the message argument is prefixed with "groupId = ".
     */
    private void validateGroupExist(Group group) throws ARException {

        if (arGroupService.isGroupExist (ContextUtils.getContext(), group.getGroupName()))
            throw new ARException(2, 8823, group.getGroupName());

        Qualification qual = buildQualification (group.getGroupName());

        // Only the name field is requested, because the query only has to show whether a matching
        // entry exists.
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(ReservedFieldId.GROUP_NAME.id());

        Entry entry = arEntryService.getEntry(createFilterExecutorContext(), GROUP_FORM_NAME, qual, fieldIds, null, false, null);
        if (entry != null)
            throw new ARException(2, 8823, group.getGroupName());

        int groupId = group.getGroupId();
        if (groupId > 0) {

            if (arGroupService.isGroupExist (ContextUtils.getContext(), groupId))
                throw new ARException(2, 8823, "groupId = " + groupId);

            FieldOperand leftOperand = new FieldOperand(ReservedFieldId.GROUP_ID.id());
            ValueOperand rightOperand = new ValueOperand(new ValueImpl(groupId));
            qual = new RelationalQualificationImpl(leftOperand,
                    RelationalQualification.OPERATOR.Equal, rightOperand);

            fieldIds = new ArrayList<>();
            fieldIds.add(ReservedFieldId.GROUP_ID.id());

            entry = arEntryService.getEntry(createFilterExecutorContext(), GROUP_FORM_NAME, qual, fieldIds, null, false, null);

            if (entry != null)
                throw new ARException(2, 8823, "groupId = " + groupId);
        }
    }

    /**
     * Finds the entry by name, deletes it, then removes its tags using the GUID value read from
     * that entry.
     */
    @Override
    public void delete(String name) {

        try {
            List<Integer> fieldIds = new ArrayList<>();
            fieldIds.add(CoreField.REQUEST_ID.id());
            fieldIds.add(ReservedFieldId.GROUP_ID.id());
            fieldIds.add(ReservedFieldId.GROUP_UNIQUE_ID.id());
            Entry entry = getGroupEntry(name, fieldIds);

            if (entry == null)
                throw new ARException(2, 318, name);

            arEntryService.deleteEntry(createFilterExecutorContext(), GROUP_FORM_NAME, entry.getEntryId(), 1);
            untag(entry.get(ReservedFieldId.GUID.id()).getStringValue(), TagObjectType.GROUP);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Returns the single Group entry whose GROUP_NAME equals name and never returns null: a
     * missing group throws RxFrameworkException with code 318. A null field list selects request
     * id, record id, group id and group unique id, which covers update's need for both the entry
     * id and RECORD_ID.
     */
    private Entry getGroupEntry(String name, List<Integer> fieldIds) throws ARException {

        Qualification qual = buildQualification (name);

        List<Integer> inputFieldIds = fieldIds;
        if (inputFieldIds == null) {
            inputFieldIds = new ArrayList<>();
            inputFieldIds.add(CoreField.REQUEST_ID.id());
            inputFieldIds.add(ReservedFieldId.RECORD_ID.id());
            inputFieldIds.add(ReservedFieldId.GROUP_ID.id());
            inputFieldIds.add(ReservedFieldId.GROUP_UNIQUE_ID.id());
        }

        Entry entry = arEntryService.getEntry(createFilterExecutorContext(), GROUP_FORM_NAME,
                qual, inputFieldIds, null, false, null);

        if (entry == null) {
            throw new RxFrameworkException(318, name);
        }

        return entry;
    }

    /**
     * Loads the full field set, converts the entry to a Group and attaches its stored tags. Tags
     * are set only when the lookup returns a non-empty list, so an empty result leaves the
     * converter's tags in place.
     */
    @Override
    public Group get(String name) {
        Entry entry;
        Group group = null;

        try {
            List<Integer> fieldIds = new ArrayList<>();
            fieldIds.add(CoreField.REQUEST_ID.id());
            // The entry service replaces unknown ids in the list it is given, so it gets a copy of
            // the shared list.
            entry = getGroupEntry(name, new ArrayList<>(groupFieldIds));

            EntryToGroupConverter converter = new EntryToGroupConverter(arFormService, arGroupService);
            converter.setEntry(entry);
            group = converter.convert();

            if (group != null) {
                List<String> groupTags = getTags(group.getUniqueIdentifier(), TagObjectType.GROUP);
                if (groupTags != null && !groupTags.isEmpty()) {
                    group.setTags(groupTags);
                }
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        return group;
    }

    /**
     * Exact-match qualification GROUP_NAME = groupName, used by every by-name lookup here.
     */
    private Qualification buildQualification (String groupName) {

        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.GROUP_NAME.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(groupName));
        Qualification qual = new RelationalQualificationImpl(leftOperand,
                RelationalQualification.OPERATOR.Equal, rightOperand);
        return qual;
    }


    /**
     * Resolves the name through the group service and then performs the by-name read, so each call
     * makes two lookups.
     */
    @Override
    public Group get(int id) {

        String groupName;

        try {
            groupName = arGroupService.getGroupNameById (ContextUtils.getContext(), id);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        return get(groupName);
    }

    /**
     * groupName selects the stored entry to change, independently of the name held inside group.
     * The converted entry takes the stored entry id, so setEntry overwrites that record. After the
     * write, the group's unique identifier is replaced with the stored RECORD_ID, and its tags are
     * brought in line with group.getTags().
     */
    @Override
    public void update(Group group, String groupName) {

        try {

            Entry entry = getGroupEntry(groupName, null);
            if (entry == null)
                throw new ARException(2, 318, groupName);

            GroupToEntryConverter converter = new GroupToEntryConverter(group, arFormService, arGroupService);
            Entry modifiedEntry = converter.convert();
            modifiedEntry.setEntryId(entry.getEntryId());

            arEntryService.setEntry(createFilterExecutorContext(),
                    modifiedEntry, new Date(), 0);

            group.setUniqueIdentifier(entry.get(ReservedFieldId.RECORD_ID.id()).getStringValue());
            updateTags(group.getUniqueIdentifier(), TagObjectType.GROUP, group.getTags());
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Builds one page of group value maps. Filters come from query predicates plus an optional
     * condition expression, combined with AND, and sort properties are mapped to field ids through
     * the same property map.
     */
    @Override
    public DataPage getGroupDataPage(DataPageQueryParameters dataPageQueryParameters) {

        DataPage dataPage;
        try {
            Integer pageSize = dataPageQueryParameters.getPageSize();
            Integer startIndex = dataPageQueryParameters.getStartIndex();
            List<SortByValue> sortByValues = dataPageQueryParameters.getSortByValues();
            List<SortInfo> sortInfos = convertToSortInfo(sortByValues, groupPropertyNameToIds);
            Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
            Collection<String> haveTags = dataPageQueryParameters.getIncludeTags();
            Collection<String> notHaveTags = dataPageQueryParameters.getExcludeTags();

            // Must run before the predicate-based builder: it removes the queryExpression
            // predicate from the shared map, so the next call never sees it as a property filter.
            Qualification queryExpressionQualification = buildQualificationUsingQueryExpression(GROUP_FORM_NAME, queryPredicatesByName);
            Qualification qualification = buildQualificationUsingQueryParams(GROUP_FORM_NAME, queryPredicatesByName, null, groupPropertyNameToIds);
            Qualification completeQualification = buildCompleteQualification(queryExpressionQualification, qualification);

            // Count-only requests stop here and return the total with an empty list.
            if (pageSize == DataPage.RETRIEVE_PAGE_COUNT_ONLY) {
                Integer totalSize = getDataPageCount(GROUP_FORM_NAME, qualification);
                return new DataPage(totalSize, new ArrayList());
            }

            // A null or empty selection means all group fields. Otherwise only the chosen
            // properties' fields are fetched, plus GROUP_CATEGORY, which is appended every time a
            // selection is given.
            List<String> selectedProperties = validatePropertySelection (dataPageQueryParameters.getPropertySelections(), groupPropertyNameToIds.keySet());

            // Copied so the shared static list is neither handed out nor changed.
            List<Integer> selectedFieldIds = new ArrayList<>(groupFieldIds);
            if (selectedProperties != null && selectedProperties.size() != 0)
            {
                selectedFieldIds = getSelectedFieldIds(selectedProperties, groupPropertyNameToIds);
                selectedFieldIds.add(ReservedFieldId.GROUP_CATEGORY.id());
            }

            List<Entry> entries = null;
            // Acts as an out parameter: it exists only when a total is wanted, and the query call
            // fills it; without it, totalMatches stays 0.
            Value numMatches = null;

            boolean shouldIncludeTotalSize = dataPageQueryParameters.shouldIncludeTotalSize();
            // A non-empty include or exclude tag list switches to the tag-aware query. That query
            // takes field operands instead of plain field ids and returns a QueryResultSet, which
            // needs its own converter.
            if ((haveTags != null && haveTags.size() > 0) || (notHaveTags != null && notHaveTags.size() > 0)) {
                // create a selectionList from the field list
                List<ArithmeticOrRelationalOperand> selectionList = new ArrayList<>();
                for (Integer fieldId : selectedFieldIds) {
                    selectionList.add(buildFieldOperand(GROUP_FORM_NAME, fieldId));
                }

                if (shouldIncludeTotalSize) {
                    numMatches = new ValueImpl();
                }

                QueryResultSet queryResultSet = getTaggedEntries(completeQualification, selectionList, selectedFieldIds, GROUP_FORM_NAME, sortInfos, haveTags, notHaveTags, startIndex, pageSize, numMatches);
                List<Object> groupValueMaps = null;
                groupValueMaps = (List<Object>) getGroupValueMapsFromEntryValueList(queryResultSet, selectedProperties);
                Integer totalMatches = 0;
                if (shouldIncludeTotalSize) {
                    totalMatches = numMatches.getIntValue();
                }
                dataPage = new DataPage(totalMatches, groupValueMaps);
            } else {
                if (shouldIncludeTotalSize) {
                    numMatches = new ValueImpl();
                }

                // Plain query path; it passes the request context directly instead of a filter
                // workflow context.
                entries = arEntryService.getEntries(ContextUtils.getContext(), GROUP_FORM_NAME, completeQualification,
                        selectedFieldIds, sortInfos, startIndex, pageSize, true, numMatches);

                List<Object> groupValueMaps = null;
                groupValueMaps = (List<Object>) getGroupValueMapsFromEntries(entries, selectedProperties);
                Integer totalMatches = 0;
                if (shouldIncludeTotalSize) {
                    totalMatches = numMatches.getIntValue();
                }

                dataPage = new DataPage(totalMatches, groupValueMaps);
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        // Runs only after a full query; the count-only return above skips it.
        suppressPaginationWarningMessage(dataPageQueryParameters);
        return dataPage;
    }

    /**
     * Both helpers turn results into per-group value maps limited to the selected properties, one
     * for entry lists and one for query result sets.
     */
    private List<? extends Object> getGroupValueMapsFromEntries(List<Entry> entries, Collection<String> selectedProperties) {
        EntryToGroupFieldValueMapsConverter entryToFieldValueMapsConverter = new EntryToGroupFieldValueMapsConverter(entries, arFormService, arGroupService, selectedProperties);
        return entryToFieldValueMapsConverter.convert();
    }

    private List<? extends Object> getGroupValueMapsFromEntryValueList(QueryResultSet queryResultSet, Collection<String> selectedProperties) {
        EntryValueListToGroupFieldValueMapsConverter entryToFieldValueMapsConverter = new EntryValueListToGroupFieldValueMapsConverter(queryResultSet, arFormService, arGroupService, selectedProperties);
        return entryToFieldValueMapsConverter.convert();
    }

    @Override
    public void update(Group group) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads the levelsToRetrieve and groupName predicates, fetches that group's hierarchy from the
     * access-control service, and returns it as a page holding exactly one root TreeNode with
     * total 1. A missing predicate or a non-numeric level count surfaces as RxException through
     * the generic catch, while service errors become RxFrameworkException.
     */
    @Override
    public DataPage getGroupTreeDataPage(DataPageQueryParameters dataPageQueryParameters) {

        Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

        TreeNode<String> treeNode = null;

        try {
            // levelsToRetrieve
            int levelsToRetrieve = Integer.parseInt(
                    queryPredicatesByName.get(LEVELS_TO_RETRIEVE).getRightOperand());

            // groupName
            String groupName = queryPredicatesByName.get(HIERARCHICAL_GROUP_NAME).getRightOperand();
            int groupId = arAccessControlService.getGroupIdByName(ContextUtils.getContext(), groupName);

            Object groupGraphObject =
                    arAccessControlService.getGroupTree(ContextUtils.getContext(), groupId, levelsToRetrieve);



            // The root is labelled with the requested name as given; children are labelled with
            // names looked up by their ids.
            treeNode = new TreeNode<>(groupName);

            populateGroupTreeNode(treeNode, groupGraphObject);

        } catch (ARException e) {
            throw new RxFrameworkException(e);
        } catch (Exception e) {
            throw new RxException(e);
        }

        List<TreeNode<String>> groupGraphList = new ArrayList<>();
        groupGraphList.add(treeNode);

        suppressPaginationWarningMessage(dataPageQueryParameters);

        DataPage dataPage = new DataPage(1, groupGraphList);
        return dataPage;

    }

    /**
     * Walks the hierarchy object: each node is an Object[] whose index 2 holds a List of child
     * nodes or null, and each child's index 0 holds its Integer group id. Example: a root whose
     * index 2 is a list with one child [7, …, null] gets one child node named after group 7.
     * Recursion stops at that child because its list is null.
     */
    private void populateGroupTreeNode(TreeNode<String> treeNode, Object o) throws ARException {
        Object[] objectArray = (Object[]) o;

        List<Object> childrenList = (List<Object>) objectArray[2];

        if (childrenList != null) {
            for (Object childObject : childrenList) {
                Object[] childObjectArray = (Object[]) childObject;

                int childId = (Integer) childObjectArray[0];
                String childName =
                        arAccessControlService.getGroupNameById(ContextUtils.getContext(), childId);

                TreeNode<String> childNode = treeNode.addChild(childName);

                populateGroupTreeNode(childNode, childObject);
            }
        }
    }

    /**
     * Fetches the group by GUID from the access-control service and hands it straight to the
     * converter; unlike get(String), no tags are loaded.
     */
    @Override
    public Group getGroupByGUID(String groupInstanceId) {

        com.zaldetra.arsys.domain.group.Group domainGroup;

        try {
            domainGroup = arAccessControlService.getGroupByGUID(ContextUtils.getContext(), groupInstanceId);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        EntryToGroupConverter converter = new EntryToGroupConverter(arFormService, arGroupService);
        converter.setEntry(domainGroup);
        return converter.convert();
    }

    /**
     * Builds a new filter workflow context from the current request context on every call, so each
     * entry write or lookup here gets its own context.
     */
    @Override
    protected WorkflowExecutorContext createFilterExecutorContext() {
        return WorkflowExecutorFactory.getInstance().
                createFilterExecutorContext(ContextUtils.getContext());
    }

    /**
     * Returns null when no queryExpression predicate is present. Quoted property names in the
     * expression are rewritten to quoted field ids before it is parsed against the Group form, and
     * any parse failure becomes RxException. The predicate key is removed from the caller's map in
     * every case.
     */
    private Qualification buildQualificationUsingQueryExpression(String recordDefinitionName, Map<String, QueryPredicate> queryPredicatesByName) {

        QueryPredicate queryExpressionPredicate = queryPredicatesByName.get(QUERY_EXPRESSION);
        Qualification queryExpressionQualification = null;

        if (queryExpressionPredicate != null)
        {
            String queryExpressionPredicateString = replaceFieldIds(queryExpressionPredicate.getRightOperand());

            try {

                ExpressionContext context = new ExpressionContext(recordDefinitionName, null, recordDefinitionName);
                queryExpressionQualification = (Qualification) expressionService.parseConditionExpression(context, queryExpressionPredicateString);

            } catch (Exception e) {
                throw new RxException(e);
            }
        }
        queryPredicatesByName.remove(QUERY_EXPRESSION);

        return queryExpressionQualification;
    }

    /**
     * If both are present, the result is the predicate qualification AND the expression, in that
     * order. If both are null, the result is null, meaning no filter. Otherwise it is whichever
     * one exists.
     */
    private Qualification buildCompleteQualification(Qualification queryExpressionQualification,
                                                    Qualification qualification) throws ARException {

        if (queryExpressionQualification != null && qualification != null)
            return new BinaryLogicalQualificationImpl(qualification,
                    BinaryLogicalQualification.OPERATOR.And, queryExpressionQualification);

        if (queryExpressionQualification == null && qualification == null)
            return null;

        return (queryExpressionQualification == null) ? qualification : queryExpressionQualification;
    }

    /**
     * Wraps a name in single quotes, the form that property references take inside a query
     * expression.
     */
    private String formatQueryParameter (String parameterName) {
        return "'" + parameterName + "'";
    }

    /**
     * Replaces each quoted property name with its quoted field id; for example, 'status' = 1
     * becomes the CORE_STATUS id in quotes followed by = 1. The quotes make only whole names
     * match, so 'groupName' leaves 'longGroupName' alone. Replacement order does not matter,
     * because the inserted digits match no property name. replaceAll reads the pattern as a
     * regular expression, and the current names are plain letters.
     */
    private String replaceFieldIds(String expression) {

        String modifiedExpression = expression;
        for(Map.Entry<String, Integer> entry : groupPropertyNameToIds.entrySet()) {

            String queryParemeter = formatQueryParameter(entry.getKey());
            String queryParemeterValue = formatQueryParameter (entry.getValue().toString());

            modifiedExpression = modifiedExpression.replaceAll(queryParemeter, queryParemeterValue);
        }

        return modifiedExpression;
    }

    /**
     * Delegates to the group service and wraps ARException as the other methods do.
     */
    @Override
    public String getGroupName(int id) {
        try {
            return arGroupService.getGroupNameById(ContextUtils.getContext(), id);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public int getGroupId(String name) {
        try {
            return arGroupService.getGroupIdByName(ContextUtils.getContext(), name);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

	/**
	 * Delegates directly; unlike the other lookups, no ARException is caught here.
	 */
	@Override
	public boolean isExist(String name) {		
		return arGroupService.isGroupExist(ContextUtils.getContext(), name);
	}
}
