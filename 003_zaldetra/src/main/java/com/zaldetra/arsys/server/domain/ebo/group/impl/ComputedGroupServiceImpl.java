/*
 * Keeps an in-memory cache of computed groups and uses it to work out which computed groups a user
 * entry belongs to. Each cached group holds a parsed qualification and the ids of the groups it
 * references. Qualifications are decoded from their stored form, or parsed if decoding fails, then
 * rewritten so that value-LIKE-value terms test User Name or Group List, and then scanned for
 * those ids. When a user entry is created or set, every cached group is evaluated against a
 * temporary Group List, and the matching ids are written to the Computed Group List field. When a
 * group is created, changed or deleted, users are re-evaluated against the part of the cached list
 * that starts at the affected group, so groups that depend on changed ones are visited again. Full
 * cache rebuilds run on the common ForkJoinPool in chunks.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.ebo.group.ComputedGroupCache;
import com.zaldetra.arsys.server.domain.ebo.group.ComputedGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.ComputedGroupLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;
import java.util.regex.Matcher;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the computed group service.
 */
public class ComputedGroupServiceImpl implements ComputedGroupService {
    
    private static final ComputedGroupLogger LOGGER = new ComputedGroupLogger( ComputedGroupServiceImpl.class);
    private static final ARErrorLogger AR_ERROR_LOGGER = new ARErrorLogger();
    /**
     * Equals 2, the length of the "%;" wrapper. fillGroupIds cuts that many characters from each
     * end of a Group List literal to reach the group id inside it.
     */
    private static final int QUAL_SURROUND_LEN = "%;".length();
    /**
     * Serves as the page size when updateAllUsers fetches users, and as the number of computed
     * groups each fork-join subtask loads in invalidateCache.
     */
    private static final int MAX_CHUNK = 1000;

    /**
     * These collaborators are injected through setters, not the constructor. They must be set
     * before any method that searches, updates or evicts users and groups is called.
     */
    private UserService userService;
    private GroupService groupService;
    private EntryService entryService;
    private EntryRepository entryRepository;
    private SystemFormService systemFormService;

    private final AccessControlUtil accessControlUtil;
    private final QualAssignEvaluationService qualAssignEvalService;

    /**
     * Shared by every method here. Its getAllCached order decides which groups count as coming
     * after a changed group and so get re-evaluated.
     */
    private final ComputedGroupCache cache;

    public ComputedGroupServiceImpl(ComputedGroupCache cache,
                                    QualAssignEvaluationService qualAssignEvalService,
                                    AccessControlUtil accessControlUtil) {
        this.qualAssignEvalService = qualAssignEvalService;
        this.cache = cache;
        this.accessControlUtil = accessControlUtil;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }

    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    public void setEntryRepository(EntryRepository entryRepository) { this.entryRepository = entryRepository; }

    public void setSystemFormService(SystemFormService systemFormService) { this.systemFormService = systemFormService; }

    /**
     * Initialize the computed group object.
     *
     * @throws com.zaldetra.arsys.domain.etc.ARException
     */
    @Override
    @Transactional(readOnly = false, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
    public void init() throws ARException {
        // Delegates to reloadCache, which clears the cache and rebuilds it from all groups.
        reloadCache(false);
    }


    /**
     * This method will create an operating set of Groups and a fully formatted qualification from the
     * db stored qualification representation. This object set is what will be utilized to perform computed group
     * evaluation.
     *
     * @param groupId              internal groupId of the computed group
     * @param dbStoredQualStatment - the computed group qualification as stored within the database/encoded version.
     * @return constructed ComputedGroup object representing the group id and qualification.
     */
    private ComputedGroup createComputedGroup(int groupId, String dbStoredQualStatment) throws ARException {
        // A null stored qualification yields a null Qualification. fillGroupIds then adds nothing,
        // so the group is cached with an empty dependency set.
        Qualification qual = computedUserQual(dbStoredQualStatment);
        Set<Integer> groupIds = new HashSet<>();

        // Runs after computedUserQual has rewritten the tree. Group List terms produced by the
        // LIKE rewrite are therefore already in the field-on-left form that fillGroupIds looks
        // for.
        fillGroupIds(qual, groupIds);

        ComputedGroup cg = new ComputedGroup(groupId, groupIds, qual);

        return cg;
    }

    /**
     * This method generates a fully parsed qualification from the provided stored qualification statement that
     * is the encoded version of the qualification. This method will also handle normalizing the qualification statement
     * to represent the complete computed group qualification statement
     *
     * @param dbStoredQualStatment - the computed group qualification as stored within the database/encoded version
     * @return parsed qualification object
     */
    private Qualification computedUserQual(String dbStoredQualStatment) throws ARException {

        Qualification userQual = null;
        // A null stored statement skips both decoding and rewriting, and null is returned.
        if (null != dbStoredQualStatment) {
            // Passed only to the fallback parser; its contents are not read afterwards.
            List<Field> remoteFieldList = new ArrayList<>();

            try {
                // Decoding is tried first. Any exception, not only ARException, falls through to
                // parsing the text as an already formatted qualification.
                userQual = EncodeDecodeUtil.decodeQualification(dbStoredQualStatment, null);
            } catch (Exception ex) {
                //unfortunate exception that is harmless, knocks us back to a parse of the information.
                String message = "Decode of computed group qualification failed. Assuming it is already a formated string. Trying parsing: "+dbStoredQualStatment;
				LOGGER.warn(null, message, ex);
                // If this parse fails as well, its ARException propagates to createComputedGroup
                // and from there to the caller.
                userQual = ParseFormatHelper.parseQualification(dbStoredQualStatment, remoteFieldList);
            }

            // The rewrite runs on both the decoded and the parsed result, and it changes the tree
            // in place.
            updateQualification(userQual);
        }
        return userQual;
    }

    /**
     * Rewrites "value LIKE value" terms: a user pattern becomes User Name = name, anything else is compared
     * against the Group List field.
     */
    private void updateQualification(Qualification qual) {
        // Walks the tree recursively and mutates relational nodes directly. Only LIKE terms whose
        // two operands are both values and whose right value is CHAR are changed; every other node
        // is left as it is.
        if (qual instanceof RelationalQualification) {
            RelationalQualification relQual = (RelationalQualification) qual;
            if (relQual.getOperator() == RelationalQualification.OPERATOR.Like) {
                ArithmeticOrRelationalOperand leftOperand = relQual.getLeftOperand();
                ArithmeticOrRelationalOperand rightOperand = relQual.getRightOperand();
                if (leftOperand instanceof ValueOperand
                        && rightOperand instanceof ValueOperand) {
                    ValueOperand val = (ValueOperand) rightOperand;
                    if (val.getValue() != null && val.getValue().getDataType() == DataType.CHAR) {
                        String userQual = val.getValue().getStringValue();
                        Matcher m = ARRegexPattern.arUserQualPattern.matcher(userQual);
                        // The pattern must match the whole right-hand string. When it does, the
                        // term becomes User Name = name, and the original left value is thrown
                        // away.
                        if (m.matches()) {
                            leftOperand = new FieldOperand(ReservedFieldId.USER_NAME.id());
                            String userName = extractUserName(userQual);
                            rightOperand = new ValueOperand(new ValueImpl(userName));
                            relQual.setLeftOperand(leftOperand);
                            relQual.setOperator(RelationalQualification.OPERATOR.Equal);
                            relQual.setRightOperand(rightOperand);
                        } else {
                            // Only the left side is replaced. The operator stays LIKE and the
                            // right value is kept, so the term becomes Group List LIKE value, and
                            // fillGroupIds can later read a group id from it.
                            leftOperand = new FieldOperand(ReservedFieldId.GROUP_LIST.id());
                            relQual.setLeftOperand(leftOperand);
                        }
                    }
                }
            }
        } else if (qual instanceof BinaryLogicalQualification) {

            Qualification leftOperand = ((BinaryLogicalQualification) qual).getLeftOperand();
            updateQualification(leftOperand);

            Qualification rightOperand = ((BinaryLogicalQualification) qual).getRightOperand();
            updateQualification(rightOperand);
        } else if (qual instanceof NegateQualification) {
            Qualification operand = ((NegateQualification) qual).getOperand();
            updateQualification(operand);
        }
    }

    /**
     * Returns the text between the first and the last apostrophe, so "x'bob'" gives "bob". When
     * the string has no apostrophe, it is returned unchanged.
     */
    private String extractUserName(String userQual) {
        String userName;
        int beginIndex = userQual.indexOf('\'');
        int endIndex = userQual.lastIndexOf('\'');
        if (beginIndex != -1 && endIndex != -1) {
            userName = userQual.substring(beginIndex + 1, endIndex);
        } else {
            userName = userQual;
        }
        return userName;
    }


    /**
     * This method will traverse the qualification tree and find all Group List = xxx where xxx is a literal value.
     *
     * @param qual     The qualification tree
     * @param groupIds This collection will be filled with all group ids referenced in the qualification
     */

    private void fillGroupIds(Qualification qual, Collection<Integer> groupIds) {
        // Recurses through AND/OR and NOT nodes. Only relational leaves can add ids, and a null
        // qualification adds none.
        if (qual instanceof BinaryLogicalQualification) {
            fillGroupIds(((BinaryLogicalQualification) qual).getLeftOperand(), groupIds);
            fillGroupIds(((BinaryLogicalQualification) qual).getRightOperand(), groupIds);
        } else if (qual instanceof NegateQualification) {
            fillGroupIds(((NegateQualification) qual).getOperand(), groupIds);
        } else if (qual instanceof RelationalQualification) {
            ArithmeticOrRelationalOperand leftOp = ((RelationalQualification) qual).getLeftOperand();
            ArithmeticOrRelationalOperand rightOp = ((RelationalQualification) qual).getRightOperand();

            // The operator is not checked, so both "Group List = value" and "Group List LIKE
            // value" contribute ids. The field must be on the left and a literal value on the
            // right.
            if (leftOp instanceof FieldOperand && ((FieldOperand) leftOp).getFieldId() == ReservedFieldId.GROUP_LIST.id()) {
                if (rightOp instanceof ValueOperand) {
                    Value val = ((ValueOperand) rightOp).getValue();
                    String strVal = val.getStringValue();
                    // The value is expected as a group id wrapped in "%;" and ";%". Two characters
                    // are cut from each end, so "%;42;%" gives 42. Other content is skipped.
                    if (strVal != null && strVal.length() > 2 * QUAL_SURROUND_LEN) {
                        int beginIndex = QUAL_SURROUND_LEN;
                        int endIndex = strVal.length() - QUAL_SURROUND_LEN;
                        String groupIdStr = strVal.substring(beginIndex, endIndex);
                        try {
                            // Duplicate ids collapse when the collection is a Set, as it is in
                            // createComputedGroup.
                            Integer groupId = Integer.valueOf(groupIdStr);
                            groupIds.add(groupId);
                        } catch (NumberFormatException e) {
                            // not a group id
                        }
                    }
                }
            }
        }
    }

    /**
     * Evaluates all cached computed groups against the entry and stores the resulting computed group list.
     *
     * @param context        context for this method
     * @param executionEvent set or a create
     * @param entry          contains the record to be updated
     * @param userName       user name used when the entry has none
     */

    @Override
    public void updateComputedGroupsForUser(CallContext context,
                                            Filter.ExecutionEvent executionEvent,
                                            Entry entry,
                                            String userName) throws ARException {

        // Returns early only when a CREATE happens while the cache is empty. A SET still runs with
        // an empty cache, so it can clear a stale Computed Group List.
        if ((executionEvent != Filter.ExecutionEvent.CREATE) || !cache.isEmpty()) {

            String formName = entry.getParentLocator().getFormName();

            Value tempUserNameVal = null;
            // A user name is added only for the evaluation when the entry lacks one, and the
            // finally block removes it again.
            if (!entry.contains(ReservedFieldId.USER_NAME.id())) {
                tempUserNameVal = new ValueImpl(userName);
            }

            // The caller's Group List value is saved here so the finally block can put back the
            // exact same object.
            Value oldGroupList = entry.get(ReservedFieldId.GROUP_LIST.id());

            Value tempGroupVal = null;
            Set<Integer> userComputedGroups = new HashSet<>();

            try {
                if (tempUserNameVal != null) {
                    entry.put(ReservedFieldId.USER_NAME.id(), tempUserNameVal);
                }

                accessControlUtil.fixGroupQualification(entry, Filter.ExecutionEvent.SET);

                // Wraps the current Group List in a new Value. Appends made during the loop then
                // change only this temporary copy, never the saved original.
                if (entry.get(ReservedFieldId.GROUP_LIST.id()) == null) {
                    tempGroupVal = new ValueImpl("");
                } else {
                    tempGroupVal = new ValueImpl(entry.get(ReservedFieldId.GROUP_LIST.id()).getStringValue());
                }
                entry.put(ReservedFieldId.GROUP_LIST.id(), tempGroupVal);

                // Evaluated in cache order. Each match is appended to the temporary Group List, so
                // a later computed group can test membership in an earlier one.
                List<ComputedGroup> sortedGroups = cache.getAllCached();

                //Stored version of the entry
                Entry dbEntry = entryRepository.getEntry(context, entry.getLocator(), null);

                for (ComputedGroup cg : sortedGroups) {
                    boolean isGroupMember = qualAssignEvalService.evaluateQualification(context, formName, entry, dbEntry, cg.getQualification());
                    if (isGroupMember) {
                        userComputedGroups.add(cg.getId());
                        // Starting from an empty list, a match on group 7 gives ";7;", and a later
                        // match on 9 gives ";7;9;". A non-empty list has "id;" appended directly.
                        String tempGroupStr = tempGroupVal.getStringValue();
                        if (tempGroupStr.isEmpty()) {
                            tempGroupStr = ";";
                        }
                        tempGroupStr += cg.getId() + ";";
                        tempGroupVal.setValue(tempGroupStr);
                    }
                }

            } finally {
                // Runs even when evaluation throws, so the entry leaves with its original Group
                // List and without the temporary user name. The Computed Group List is set only
                // after this point.
                entry.put(ReservedFieldId.GROUP_LIST.id(), oldGroupList);
                if (tempUserNameVal != null) {
                    entry.remove(ReservedFieldId.USER_NAME.id());
                }
            }

            // On CREATE with no memberships nothing is written. Other events write even an empty
            // set, which clears the stored list.
            if ((executionEvent != Filter.ExecutionEvent.CREATE) || !userComputedGroups.isEmpty()) {
                // The ids are written in HashSet iteration order, and the same value is put on the
                // in-memory entry so callers see the new list.
                Value computedGroupsVal = setUsersComputedGroupsInDB(context, userComputedGroups, entry);
                // put the new computed group list on the entry as well
                entry.put(ReservedFieldId.COMPUTED_GROUP_LIST.id(), computedGroupsVal);
            }
        }
    }

    /**
     * Runs the delete handling in its own REQUIRES_NEW transaction, separate from any transaction
     * the caller has open.
     */
    @Override
    @Transactional(readOnly=false, propagation= Propagation.REQUIRES_NEW)
    public void updateComputedGroupsAfterDeleteInTransaction(Group group, boolean updateUsers) throws ARException {
    	updateComputedGroupsAfterDelete(group, updateUsers);
    }

    @Override
    public void updateComputedGroupsAfterDelete(Group group, boolean updateUsers) throws ARException {
        CallContext callContext = ThreadLocalStorage.getCallContext();
        LOGGER.info(callContext, "Processing for computed group for delete opeartion starts." );

        int groupId = group.getGroupId();
        ComputedGroup deletedCG = null;
        List<ComputedGroup> tail = null;

        // Only deleting a computed group affects the cache or users. Deleting any other category
        // only logs.
        if (group.getGroupCategory() == GroupCategoryType.COMPUTED) {
            List<ComputedGroup> sortedGroups = cache.getAllCached();

            int i = 0;
            // Each group is checked in cache order. The deleted group is removed from the cache
            // when it is met, and the loop stops at the first group that depends on the deleted
            // id, which sets the tail.
            for (ComputedGroup cg : sortedGroups) {
                if (cg.getId() == groupId) {
                    cache.remove(groupId);
                    deletedCG = cg;
                } else if (cg.getDependsOnGroupIds().contains(groupId)) {
                    tail = sortedGroups.subList(i, sortedGroups.size());
                    break;
                }
                i++;
            }

            // Users are touched only when asked to, and only if the deleted group was found or
            // some group depends on it.
            if (updateUsers && (deletedCG != null || tail != null)) {
                CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 3);
                reassignUsersAfterDelete(context, groupId, deletedCG, tail);
            }
        }
        LOGGER.info(callContext, "Processing for computed group for delete opeartion ends." );
    }

    /**
     * Same as updateComputedGroupsAfterCreateSet, but inside a REQUIRES_NEW transaction of its
     * own.
     */
    @Transactional(readOnly=false, propagation= Propagation.REQUIRES_NEW)
    @Override
    public void updateComputedGroupsAfterCreateSetInTransaction(Filter.ExecutionEvent executionEvent, Entry entry, boolean updateUsers)
            throws ARException {
    	updateComputedGroupsAfterCreateSet(executionEvent, entry, updateUsers);
    }

    @Override
    public void updateComputedGroupsAfterCreateSet(Filter.ExecutionEvent executionEvent, Entry entry, boolean updateUsers)
            throws ARException {
        CallContext context = ThreadLocalStorage.getCallContext();
        LOGGER.info(context, "Update for computed group starts." );

        // Refreshes the cache entry first, so the user re-evaluation below uses the new
        // qualification.
        Group cachedGroup = setComputedGroup(executionEvent, entry);

        // For a computed group, users are re-evaluated on CREATE, or on a SET that carries the
        // qualification field.
        if (cachedGroup != null && cachedGroup.getGroupCategory() == GroupCategoryType.COMPUTED) {
            if (((executionEvent == Filter.ExecutionEvent.SET &&
                    entry.contains(ReservedFieldId.COMPUTED_GROUP_QUAL.id())) ||
                    (executionEvent == Filter.ExecutionEvent.CREATE)) &&
                    updateUsers) {
                updateAllUsers(cachedGroup);
            }
        } else if (cachedGroup != null && cachedGroup.getGroupCategory() != GroupCategoryType.COMPUTED) {
            if (executionEvent == Filter.ExecutionEvent.SET &&
                    entry.contains(ReservedFieldId.GROUP_CATEGORY.id()) &&
                    updateUsers) {
                updateAllUsers(cachedGroup);
                removeComputedGroup(cachedGroup);
            }
        }
        LOGGER.info(context, "Update for computed group ends." );
    }

    @CacheOnlyTransactional(readOnly=false, propagation= Propagation.REQUIRED)
    private Group setComputedGroup(Filter.ExecutionEvent executionEvent, Entry entry) throws ARException{
        // The group is looked up by the entry id of the group record. Its category, not the event,
        // decides whether the cache is touched.
        Group cachedGroup = groupService.getGroupByEntryId(entry.getEntryId());

        if (cachedGroup.getGroupCategory() == GroupCategoryType.COMPUTED) {
            if ((executionEvent == Filter.ExecutionEvent.SET &&
                    entry.contains(ReservedFieldId.COMPUTED_GROUP_QUAL.id())) ||
                    (executionEvent == Filter.ExecutionEvent.CREATE)) {

                int groupId = cachedGroup.getGroupId();

                // On CREATE the qualification field can be missing. The group is then cached with
                // a null qualification and no dependencies.
                Value qualValue = entry.get(ReservedFieldId.COMPUTED_GROUP_QUAL.id());
                String qualification = qualValue == null ? null : qualValue.getStringValue();

                ComputedGroup newCG = createComputedGroup(groupId, qualification);
                // update the cache
                cache.set(newCG);
            }
        }
        return cachedGroup;
    }

    @CacheOnlyTransactional(readOnly=false, propagation= Propagation.REQUIRED)
    private void removeComputedGroup(final Group cachedGroup) throws ARException {
        // update the cache
        if(cachedGroup != null) {
            int groupId = cachedGroup.getGroupId();
            cache.remove(groupId);
        }
    }

    /**
     * Protected so the internal admin context used for user updates can be replaced.
     */
    protected CallContext createInternalAdmin() {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 3);
    }

    /**
     * Pages through all users, MAX_CHUNK at a time. With 2500 users the chunks start at 0, 1000
     * and 2000, return 1000, 1000 and 500, and the fetch at 2500 returns 0, which ends the loop.
     */
    private void updateAllUsers(Group cachedGroup) throws ARException {
        int groupId = cachedGroup.getGroupId();
        // The group list is read once, so every page is evaluated against the same cache snapshot.
        List<ComputedGroup> sortedGroups = getAllComputedGroups();
        CallContext context = createInternalAdmin();
        int userCount = 0;
        int startEntry = 0;
        do {
            userCount = updateUsersByChunk(context, groupId, sortedGroups, startEntry );
            // A count of 0 ends the loop. That happens when no users remain, when the fetch fails,
            // or when groupId is not in the cached list.
            startEntry +=  userCount;
        } while ( userCount > 0 );
    }

    @Transactional(readOnly=false, propagation= Propagation.REQUIRED)
    private int updateUsersByChunk(CallContext context, int groupId, List<ComputedGroup> sortedGroups, int startEntry) throws ARException{
        int userCount = 0;
        int i = 0;
        // Finds the index of the changed group. The tail starting at that index, the group
        // included, is re-evaluated for this page of users.
        for (ComputedGroup cg : sortedGroups) {
            if (cg.getId() == groupId) {
                List<User> users = getUsersByChunk(startEntry, MAX_CHUNK);
                // A null result from a failed fetch counts as empty and also stops the paging.
                if (CollectionUtils.isEmpty(users)){
                    break;
                }
                userCount = users.size();
                List<ComputedGroup> tail = sortedGroups.subList(i, sortedGroups.size());
                reassignUsersAfterCreateSet(context, users, groupId, tail);
                break;
            }
            i++;
        }
        return userCount;
    }

    /**
     * Fetches only Group List, Computed Group List and User Name. On ARException it logs and
     * returns null instead of throwing.
     */
    private List<User> getUsersByChunk(int start, int chunkSize) {
        List<User> allUsers = null;

        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(Integer.valueOf(ReservedFieldId.GROUP_LIST.id()));
        fieldIds.add(Integer.valueOf(ReservedFieldId.COMPUTED_GROUP_LIST.id()));
        fieldIds.add(Integer.valueOf(ReservedFieldId.USER_NAME.id()));

        try {
            allUsers = userService.getObjects(fieldIds, 0L, start, chunkSize);
        } catch (ARException e) {
            LOGGER.warn(null, "Error trying to get users", e);
        }

        return allUsers;
    }

    @CacheOnlyTransactional(readOnly=true, propagation= Propagation.REQUIRED)
    private List<ComputedGroup> getAllComputedGroups() {
        List<ComputedGroup> sortedGroups = cache.getAllCached();
        return sortedGroups;
    }

    /**
     * Clears the cache before rebuilding it. Computed groups whose qualification fails with
     * ARException are logged and left out.
     */
    @Override
    public void invalidateCache() throws ARException {
        cache.removeAll();
        List<ComputedGroup> computedGroups = new ArrayList<>();
        Collection<Group> allGroups = groupService.getAllGroups();
        for (Group group: allGroups){
            if(group.getGroupCategory() == GroupCategoryType.COMPUTED){
                try {
                    ComputedGroup cg = createComputedGroup(group.getId(), group.getComputedGroup());
                    computedGroups.add(cg);
                } catch (ARException e){
                    String message = "Error while loading computed group - groupId: " + group.getId() + ", qualifier: "+ group.getComputedGroup();
                    LOGGER.warn(null, message, e);
                }
            }
        }
        // The count excludes groups that failed to load.
        LOGGER.info(String.format("Starting Computed Group cache load for %d computed groups.", computedGroups.size()));
        ForkJoinPool forkJoinPool = ForkJoinPool.commonPool();
        // With MAX_CHUNK 1000, 2300 groups become three subtasks of 1000, 1000 and 300. The
        // overlay group string of the current context is passed so each worker can build its own
        // context.
        ComputedGroupCacheLoader computedGroupCacheLoader = new ComputedGroupCacheLoader(cache, computedGroups, MAX_CHUNK, ContextUtils.getContext().getOverlayGroupStr());

		// invoke blocks until every subtask has finished. An exception thrown in a subtask is
		// rethrown here.
		forkJoinPool.invoke(computedGroupCacheLoader);
	}

    @Override
    public void addToCache(Group group) throws ARException {
        // Non-computed groups are ignored.
        if (group.getGroupCategory() == GroupCategoryType.COMPUTED) {
            try{
                ComputedGroup cg = createComputedGroup(group.getId(), group.getComputedGroup());
                cache.set(cg);
            } catch (ARException e){
                String message = "Error while loading computed group - groupId: " + group.getId() + ", qualifier: "+ group.getComputedGroup();
                LOGGER.warn(null, message, e);
                AR_ERROR_LOGGER.warn(message, e);
                // A computed group whose qualification cannot be built is dropped from the group
                // service's internal cache, looked up by name.
                groupService.removeGroupFromInternalCache(group.getGroupName());
            }
        }
    }

    /*
     * Method used to invalidate the computed cached group
     */
    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
    public void invalidateCacheInTransaction() throws ARException {
        invalidateCache();
    }

    /**
     * Reload the computed group cache.
     *
     * @throws com.zaldetra.arsys.domain.etc.ARException
     */
    @Override
    public void reloadCache(boolean invalidateBeforeReload) throws ARException {

        // Rebuilds the whole cache through invalidateCache.
        invalidateCache();
    }

    /**
     * Nothing to do for the computed group cache.
     *
     * @throws com.zaldetra.arsys.domain.etc.ARException
     */
    @Override
    public void invalidateAndReloadNameIdCache() throws ARException {
    }

    /**
     * Pattern for a list that begins with the id, for example "42;".
     */
    private static String createGroupListFirst(int groupId) {
        return groupId + ";";
    }

    /**
     * Pattern for the id somewhere after the first position, for example ";42;". The leading
     * separator keeps 142 from matching 42.
     */
    private static String createGroupListMiddle(int groupId) {
        return ";" + groupId + ";";
    }

    private List<Entry> searchForUsersComputedGroups(CallContext context,
                                                     String formName,
                                                     List<Integer> fieldIds,
                                                     String groupFirst,
                                                     String groupMiddle) throws ARException {
        // Matches Computed Group List LIKE "42;%" OR LIKE "%;42;%". This finds users holding the
        // id in any position, but not users holding "142;" or "1;142;".
        FieldOperand fieldOp = new FieldOperand(ReservedFieldId.COMPUTED_GROUP_LIST.id());

        ValueOperand valueOp1 = new ValueOperand(new ValueImpl(groupFirst + "%"));
        RelationalQualification relQual1 = new RelationalQualificationImpl(fieldOp, RelationalQualification.OPERATOR.Like, valueOp1);

        ValueOperand valueOp2 = new ValueOperand(new ValueImpl("%" + groupMiddle + "%"));
        RelationalQualification relQual2 = new RelationalQualificationImpl(fieldOp, RelationalQualification.OPERATOR.Like, valueOp2);

        BinaryLogicalQualification fullQual =
                new BinaryLogicalQualificationImpl(relQual1, BinaryLogicalQualification.OPERATOR.Or, relQual2);

        List<Entry> entries = entryService.getEntries(context, formName, fullQual, fieldIds, null, 0, 999999999, null);
        return entries;
    }

    /**
     * Removes one occurrence of the id from the user's Computed Group List, saves it, updates the
     * user cache, and returns the user name. The entry must hold Computed Group List and User
     * Name, as the searches here request.
     */
    private String removeGroupFromUser(CallContext context,
                                         Entry entry,
                                         String groupFirst,
                                         String groupMiddle) throws ARException {
        Value val = entry.get(ReservedFieldId.COMPUTED_GROUP_LIST.id());
        String computedGroups = val.getStringValue();
        String newComputedGroups = null;
        // "42;7;" starts with "42;", so it becomes "7;".
        if (computedGroups.startsWith(groupFirst)) {
            newComputedGroups = computedGroups.substring(groupFirst.length());
        } else {
            // Keep the separator in front of the removed group id.
            int startIndex = computedGroups.indexOf(groupMiddle);
            int endIndex = startIndex + groupMiddle.length();
            // For "7;42;9;", indexOf gives 1 and endIndex is 5. "7;" and "9;" are joined into
            // "7;9;".
            newComputedGroups = computedGroups.substring(0, startIndex + 1);
            newComputedGroups += computedGroups.substring(endIndex);
        }
        Value newVal = null;
        // If the id was the only one in the list, the field is set to a value with no content.
        if (newComputedGroups.isEmpty()) {
            newVal = new ValueImpl();
        } else {
            newVal = new ValueImpl(newComputedGroups);
        }

        //update in the database
        Entry newEntry = new EntryImpl(entry.getLocator());
        newEntry.put(ReservedFieldId.COMPUTED_GROUP_LIST.id(), newVal);
        entryRepository.setEntryNow(context, newEntry, new Date(), true);
        // update the cache
        userService.getUserCacheDAO().updateComputedGroupList(entry.getEntryId(), newVal.getStringValue());

        return entry.get(ReservedFieldId.USER_NAME.id()).getStringValue();
    }

	/**
	 * Writes the ids as "id;id;" with no leading separator, in the collection's iteration order,
	 * and returns the value it stored.
	 */
	protected Value setUsersComputedGroupsInDB(CallContext context,
                                               Collection<Integer> computedGroupIds,
                                               final Entry existingEntry) throws ARException {
        Value computedGroupsVal = null;
		if(!computedGroupIds.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Integer groupId : computedGroupIds) {
                builder.append(groupId);
                builder.append(";");
            }
            computedGroupsVal = new ValueImpl(builder.toString());
        }else{
            //no computed groups: store an empty value
            computedGroupsVal = new ValueImpl();
        }

		EntryLocator locator = existingEntry.getLocator();
		Entry tempEntry = new EntryImpl(locator);
		// Only Computed Group List and the two modification fields are written, through a fresh
		// entry at the same locator.
		tempEntry.put(ReservedFieldId.COMPUTED_GROUP_LIST.id(), computedGroupsVal);
		// keep the existing modification fields
		tempEntry.put(ReservedFieldId.CORE_LAST_MODIFIED_BY.id(), existingEntry.get(ReservedFieldId.CORE_LAST_MODIFIED_BY.id()));
		tempEntry.put(ReservedFieldId.CORE_MODIFIED_DATE.id(), existingEntry.get(ReservedFieldId.CORE_MODIFIED_DATE.id()));
		entryRepository.setEntryNow(context, tempEntry, new Date(), false);

        return computedGroupsVal;
    }

    /**
     * Works in two phases. It strips the deleted id from every user holding it, then re-checks
     * users of the dependent groups in the tail, and finally evicts each changed user from the
     * internal cache once.
     */
    private void reassignUsersAfterDelete(CallContext context, int groupId,
                                          ComputedGroup deletedGroup, List<ComputedGroup> computedGroups) throws ARException {
        Set<String> changedUserNames = new HashSet<>();
        String formName = systemFormService.getFormName(SystemFormType.USER, true);
        // Capacity 3 leaves room for Group List, which the second phase adds.
        List<Integer> fieldIds = new ArrayList<>(3);
        fieldIds.add(Integer.valueOf(ReservedFieldId.USER_NAME.id()));
        fieldIds.add(Integer.valueOf(ReservedFieldId.COMPUTED_GROUP_LIST.id()));

        // deletedGroup is null when the loop in updateComputedGroupsAfterDelete never reached the
        // deleted id, and this phase is then skipped.
        if (deletedGroup != null) {
            String groupFirst = createGroupListFirst(groupId);
            String groupMiddle = createGroupListMiddle(groupId);

            List<Entry> entries = null;
            try {
                // A failed search is logged, and the phase goes on with no entries.
                entries = searchForUsersComputedGroups(context, formName, fieldIds, groupFirst, groupMiddle);
            } catch (ARException e) {
                String message = "Error while trying to retrieve members of the computed group " + groupId;
                LOGGER.warn(null, message, e);
            }

            if (entries != null && !entries.isEmpty()) {
                for (Entry entry : entries) {
                    try {
                        String username = removeGroupFromUser(context, entry, groupFirst, groupMiddle);
                        changedUserNames.add(username);
                    } catch (ARException e) {
                        String message = "Error while trying to remove the computed group " + groupId + " from the user " +
                                entry.get(ReservedFieldId.USER_NAME.id()).getStringValue();
                        LOGGER.warn(null, message, e);
                    }
                }
            }
        }

        // Dependency tracking here is per group, not per user. A group is re-checked when it
        // depends on the deleted id, or on a group already re-checked earlier in this tail.
        if(computedGroups!=null){
            fieldIds.add(Integer.valueOf(ReservedFieldId.GROUP_LIST.id()));

            List<Integer> changedGroupIds = new ArrayList<>();

            for (ComputedGroup cg : computedGroups) {

                int computedGroupId = cg.getId();
                Collection<Integer> dependedGroups = cg.getDependsOnGroupIds();
                boolean mustUpdate = dependedGroups.contains(groupId);

                if (!mustUpdate) {
                    for (Integer depended : dependedGroups) {
                        if (changedGroupIds.contains(depended)){
                            mustUpdate = true;
                            break;
                        }
                    }
                }

                if (mustUpdate) {

                    // The group is recorded as changed even when none of its users loses
                    // membership, so every group that depends on it is also re-checked.
                    changedGroupIds.add(computedGroupId);

                    String groupFirst = createGroupListFirst(computedGroupId);
                    String groupMiddle = createGroupListMiddle(computedGroupId);

                    List<Entry> entries = null;
                    try {
                        entries = searchForUsersComputedGroups(context, formName, fieldIds, groupFirst, groupMiddle);
                    } catch (ARException e) {
                        String message = "Error while trying to retrieve members of the computed group " + computedGroupId;
                        LOGGER.warn(null, message, e);
                    }

                    if (entries != null && !entries.isEmpty()) {
                        for (Entry entry : entries) {
                            try {
                                // Evaluate against the Group List followed by the user's remaining computed groups.
                                Value groupListVal = entry.get(ReservedFieldId.GROUP_LIST.id());
                                Value computedVal = entry.get(ReservedFieldId.COMPUTED_GROUP_LIST.id());
                                // A Group List of "3;" and a Computed Group List of "7;9;"
                                // evaluate as ";3;7;9;".
                                StringBuilder tempGroupList = new StringBuilder(";");
                                String groupListStr = groupListVal == null ? null : groupListVal.getStringValue();
                                if (groupListStr != null) {
                                    tempGroupList.append(groupListStr);
                                }
                                String computedStr = computedVal == null ? null : computedVal.getStringValue();
                                if (computedStr != null) {
                                    tempGroupList.append(computedStr);
                                }
                                entry.put(ReservedFieldId.GROUP_LIST.id(), new ValueImpl(tempGroupList.toString()));
                                boolean isGroupMember;
                                try {
                                    isGroupMember = qualAssignEvalService.evaluateQualification(context, formName, entry, cg.getQualification());
                                } finally {
                                    // The fetched Group List value is put back whether or not
                                    // evaluation throws.
                                    entry.put(ReservedFieldId.GROUP_LIST.id(), groupListVal);
                                }
                                // This pass only removes memberships. Users who would now satisfy
                                // the qualification are not added.
                                if (!isGroupMember) {
                                    String username = removeGroupFromUser(context, entry, groupFirst, groupMiddle);
                                    changedUserNames.add(username);
                                }
                            } catch (ARException e) {
                                String message = "Error checking if the user " + entry.get(ReservedFieldId.USER_NAME.id()).getStringValue() +
                                        " is a member of the computed group " + computedGroupId;
                                LOGGER.warn(null, message, e);
                            }
                        }
                    }
                }
            }
        }
        // The Set holds each user name once, so a user changed by several groups is evicted a
        // single time.
        if (!changedUserNames.isEmpty()) {
            for (String username : changedUserNames) {
                try {
                    userService.removeUserFromInternalCache(username);
                } catch (ARException e) {
                    String message = "Error trying to remove a user from cache: " + username;
                    LOGGER.warn(null, message, e);
                }
            }
        }
    }

    /**
     * For each user, walks the tail of the cached list that starts at the changed group. Groups
     * are evaluated one by one against a temporary Group List, and the list of computed ids is
     * grown or shrunk in place. The result is saved only when something changed.
     */
    private void reassignUsersAfterCreateSet(CallContext context,
                                             List<User> users,
                                             int groupId,
                                             List<ComputedGroup> computedGroups) throws ARException {
        String formName = systemFormService.getFormName(SystemFormType.USER, true);

        if(users != null && !users.isEmpty()) {
            for (User user : users) {
                List<Integer> groupList = user.getComputedGroupList();
                if (groupList == null) {
                    groupList = new ArrayList<>();
                }
                // Reset for each user. Dependency propagation follows only memberships that
                // changed for this user.
                List<Integer> changedGroupIds = new ArrayList<>();

                Value oldGroupListVal = user.get(ReservedFieldId.GROUP_LIST.id());
                String oldGroupListStr = oldGroupListVal == null ? "" : oldGroupListVal.getStringValue();
                // Prefixed with ";" so that appending "id;" entries gives the ";a;b;" form used
                // elsewhere in evaluation.
                oldGroupListStr = ";" + oldGroupListStr;

                Value tempGroupListVal = new ValueImpl("");

                try {
                    // The user's Group List is replaced by this temporary value until the finally
                    // block puts the original back.
                    user.put(ReservedFieldId.GROUP_LIST.id(), tempGroupListVal);

                    for (ComputedGroup cg : computedGroups) {
                        int computedGroupId = cg.getId();
                        // A group is evaluated when it is the changed group, depends on it
                        // directly, or depends on a group whose membership already changed for
                        // this user.
                        boolean mustUpdate = groupId == computedGroupId;

                        if (!mustUpdate) {
                            mustUpdate = cg.getDependsOnGroupIds().contains(groupId);
                        }

                        if (!mustUpdate) {
                            for (Integer depended : changedGroupIds) {
                                if (cg.getDependsOnGroupIds().contains(depended)) {
                                    mustUpdate = true;
                                    break;
                                }
                            }
                        }

                        if (mustUpdate) {
                            // Temporary group list: the user's groups followed by its current computed groups
                            StringBuilder builder = new StringBuilder(oldGroupListStr);
                            for (Integer i : groupList) {
                                builder.append(i);
                                builder.append(";");
                            }
                            tempGroupListVal.setValue(builder.toString());
                            int groupIndex = groupList.indexOf(computedGroupId);
                            boolean wasMember = groupIndex != -1;
                            boolean isMember;
                            try {
                                //empty stored entry for the user
                                EntryImpl dbEntry = new EntryImpl(user.getLocator());
                                isMember = qualAssignEvalService.evaluateQualification(context, formName, user, dbEntry, cg.getQualification());
                                Group group = groupService.getGroupById(cg.getId());
                                // A group that is no longer computed is forced to non-member. Its
                                // id is then removed from every user during the category change.
                                if (group != null && GroupCategoryType.COMPUTED != group.getGroupCategory()) {
                                    isMember = false;
                                }
                                if (wasMember && !isMember) {
                                    // groupIndex is an int, so this removes by position, not by
                                    // value.
                                    groupList.remove(groupIndex);
                                    changedGroupIds.add(computedGroupId);
                                } else if (!wasMember && isMember) {
                                    groupList.add(computedGroupId);
                                    changedGroupIds.add(computedGroupId);
                                }
                            } catch (ARException e) {
                                String message = "Error checking if the user " + user.getName() +
                                        " is a member of the computed group " + computedGroupId;
                                LOGGER.warn(null, message, e);
                            }
                        }
                    }
                }
                finally{
                    user.put(ReservedFieldId.GROUP_LIST.id(), oldGroupListVal);
                }
                // Users whose memberships did not change are not written. For the others the
                // database, the user cache DAO and the internal user cache are updated in that
                // order.
                if (!changedGroupIds.isEmpty()) {
                    try {
                        Value computedGroupsValue = setUsersComputedGroupsInDB(context, groupList, user);
                        userService.getUserCacheDAO()
                                .updateComputedGroupList(user.getEntryId(), computedGroupsValue.getStringValue());
                            userService.removeUserFromInternalCache(user.getName());
                    } catch (ARException e) {
                        String message = "Error updating the user " + user.getName() + " with its new computed groups";
                        LOGGER.warn(null, message, e);
                    }
                }
            }
        }
    }


    @Override
    public List<ComputedGroup> getAllComputedGroupsForTheUserAndGroups(String userName,Set<String> groups) throws ARException {

        List<ComputedGroup> computedGroups = new ArrayList<>();

        List<ComputedGroup> sortedGroups = cache.getAllCached();

        EntryLocator locator = new EntryLocatorImpl(SystemFormType.USER.name(), null);

        Entry newEntry = new EntryImpl(locator);
        newEntry.put(ReservedFieldId.USER_NAME.id(),  new ValueImpl(userName));

        StringBuilder encodedString = new StringBuilder(";");
        for (String groupName : groups) {
            Group group = getGroupByNameOrId(groupName);
            if (group != null) {
                // Names that resolve to no group are skipped. With groups 3 and 5 the list becomes
                // ";3;5;".
                encodedString.append(group.getId() + ";");
            }
        }

        newEntry.put(ReservedFieldId.GROUP_LIST.id(), new ValueImpl(encodedString.toString()));

        for (ComputedGroup cg : sortedGroups) {
            // No call context and no stored entry are given to the evaluator here.
            boolean isGroupMember = qualAssignEvalService.evaluateQualification(null, SystemFormType.USER.getDefaultName(), newEntry, null, cg.getQualification());
            if (isGroupMember) {
                computedGroups.add(cg);
            }
        }
        if (!computedGroups.isEmpty()) {
            return computedGroups;
        }
        // Returns null, not an empty list, when no computed group matches.
        return null;
    }

    /**
     * Tries the value as a group name first, then as a numeric id. A non-numeric value that is not
     * a known name gives null.
     */
    private Group getGroupByNameOrId(String groupName) throws ARException {
        try {
            Group g = groupService.getGroupByName(groupName);

            if (g != null) return g;

            int groupid = -1;

            try {
                groupid = Integer.parseInt(groupName);
            } catch (Exception e) {
                return null;
            }

            g = groupService.getGroupById(groupid);
            if (g != null) return g;

            return null;
        } catch (ARException ex) {
            SortedSet<StatusInfo> status = ex.getLastStatus();
            // An ARException whose first status has message number 302 is turned into null. All
            // other ARExceptions are rethrown.
            if (status != null && status.size() > 0 && status.first().getMessageNum() == 302) {
                return null;
            } else {
                throw ex;
            }
        }
    }

    /**
     * Fork-join task with two modes. A positive chunkSize splits the list into leaf tasks; a leaf,
     * created with chunkSize -1, sets up a thread-local admin context on its worker and puts each
     * of its groups into the cache.
     */
    class ComputedGroupCacheLoader extends RecursiveAction
    {
        private static final long serialVersionUID = 1L;
        List<ComputedGroup> cgList;
        ComputedGroupCache cache;
        private int chunkSize;
        private String overlayGroup;

        private ComputedGroupCacheLoader(ComputedGroupCache cache, List<ComputedGroup> cgList, String overlayGroup) {
            this.cache = cache;
            this.cgList = cgList;
            this.chunkSize = -1;
            this.overlayGroup = overlayGroup;
        }

        private ComputedGroupCacheLoader(ComputedGroupCache cache, List<ComputedGroup> cgList, int chunkSize, String overlayGroup) {
            this.cache = cache;
            this.cgList = cgList;
            this.chunkSize = chunkSize;
            this.overlayGroup = overlayGroup;
        }

        @Override
        protected void compute() {
            if (chunkSize > 0) {
                // Guava's Lists.partition gives consecutive views of at most chunkSize groups,
                // with the last view holding the remainder.
                List<List<ComputedGroup>> chunkedComputedGroups = Lists.partition(cgList, chunkSize);
                List<ComputedGroupCacheLoader> subtasks = new ArrayList<>();
                for (List<ComputedGroup> chunkedComputedGroup : chunkedComputedGroups) {
                    subtasks.add(new ComputedGroupCacheLoader(cache,chunkedComputedGroup, overlayGroup));
                }
                // invokeAll runs the leaves in parallel and waits for all of them before the
                // completion message is logged.
                invokeAll(subtasks);
                LOGGER.info("Computed Group init. Multithreaded....Done");
            } else {
                try {
                    // A leaf may run on a pool worker thread that has no context of its own. Both
                    // context holders are filled with an internal admin context built from the
                    // overlay group string.
                    CallContext threadCallContext = AccessControlServiceImpl.createInternalAdminUser(
                            InternalUsers.ARSERVER, this.overlayGroup);
                    ContextUtils.setCallContext(threadCallContext);
                    ThreadLocalStorage.initialize();
                    ThreadLocalStorage.setCallContext(threadCallContext);
                    processCacheOperation(threadCallContext);
                } finally {
                    // Clears both holders so the pooled worker thread does not keep this context
                    // for unrelated work.
                    ContextUtils.resetCallContext();
                    ThreadLocalStorage.cleanUp();
                }
            }
        }

        @CacheOnlyTransactional(readOnly=false, rollbackFor={ARException.class}, propagation= Propagation.REQUIRES_NEW)
        private void processCacheOperation(CallContext threadCallContext) {
            if (CollectionUtils.isNotEmpty(this.cgList)) {
                try {
                    for (ComputedGroup cg : cgList) {
                        cache.set(cg);
                    }
                    LOGGER.debug("Computed Group cache load for tenant in chunks. Chunk added : " + cgList.size());
                } catch (ARException arException) {
                    LOGGER.error("Error during computed group chunk load in forked action.", arException);

                    // Bubble referenced exception as RxFrameworkException
                    throw new RxFrameworkException(arException);
                }
            }
        }
    }
}
