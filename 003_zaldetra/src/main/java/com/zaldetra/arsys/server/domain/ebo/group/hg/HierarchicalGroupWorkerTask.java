package com.zaldetra.arsys.server.domain.ebo.group.hg;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.hg.HGControl;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.HierarchicalGroupRepository;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.impl.ChunkedEntriesHelper;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class is where all the logical changes around the Hierarchical Group processing are executed. Tasks such as
 * fetching all the entries for the schema and updating the entry based on its assignment to either PG or CGs is
 * performed here asynchronously.
 *
 * Important note on concurrency of this class: Implements runnable and dedicated thread executes the code represented in
 * the run() method. Any operations that can be done by other threads are synchronized on "this"
 *
 */
public class HierarchicalGroupWorkerTask implements Runnable {

    private static final Logger LOGGER            = PlatformLogFactory.getLogger(HierarchicalGroupWorkerTask.class);

    private static final int DEFAULT_CHUNK_SIZE = 1000;

    private static final int MIN_CHUNK_SIZE = 100;

    private static final int MAX_CHUNK_SIZE = 10000;

    // number of entries to bulk update once
    private static final int BATCH_SIZE           = 1000;


    /**
     * The values are 0, 1, 3, 4 and 5. get() returns null for any other number, including 2.
     */
    public enum HGTaskStatusType {
        NEW(0), INPROCESS(1), SUSPEND(3), QUIT(4), COMPLETED(5);
        private HGTaskStatusType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        private int val;

        public static HGTaskStatusType get(int statusType) {
            return LOOK_UP.get(statusType);
        }

        private static final Map<Integer, HGTaskStatusType> LOOK_UP = new HashMap<Integer, HGTaskStatusType>();
        static {
            for (HGTaskStatusType statusType : EnumSet.allOf(HGTaskStatusType.class)) {
                LOOK_UP.put(statusType.getVal(), statusType);
            }
        }

    };

    private final EntryRepository          entryRepository;
    private final FormRepository           formRepository;
    private final HierarchicalGroupRepository              hgRepository;

    private final AccessControlUtil accessControlUtil;
    private final HierarchicalGroupService hierarchicalGroupService;
    private       HGControl hgControl;

    /**
     * The run thread reads status directly, without the lock, in its loop checks. It relies on
     * volatile to see changes made by setStatus.
     */
    private volatile          HGTaskStatusType         status;

    // All dynamicGroups as should be fetched from Form
    private List<Integer[]>                dynamicGroups;

    // Fetched from Form and then used for individual Entry
    private List<Integer[]>                dynamicGroupsToAncestor;
    private List<Integer[]>                dynamicGroupsToDescendant;


    private final int                      entriesChunkSize;

    /**
     * Every new task starts in NEW.
     */
    public HierarchicalGroupWorkerTask(HGControl hgControl,
                                       EntryRepository entryRepository,
                                       FormRepository formRepository,
                                       HierarchicalGroupRepository hgRepository,
                                       AccessControlUtil accessControlUtil,
                                       HierarchicalGroupService hierarchicalGroupService,
                                       int chunkSize) {
        this.hgControl = hgControl;
        this.entryRepository = entryRepository;
        this.formRepository = formRepository;
        this.hgRepository = hgRepository;
        this.accessControlUtil = accessControlUtil;
        this.hierarchicalGroupService = hierarchicalGroupService;
        this.status = HGTaskStatusType.NEW;
        // Chunk sizes below DEFAULT_CHUNK_SIZE are raised to it and larger ones are kept as given.
        // For example, 500 becomes 1000 and 5000 stays 5000.
        this.entriesChunkSize = chunkSize < DEFAULT_CHUNK_SIZE ? DEFAULT_CHUNK_SIZE : chunkSize;
    }

    public void run() {
        try {
            Date timeWhenProcessingBegan = Calendar.getInstance().getTime();
            LOGGER.info("HG: Begin Process for schemaId: " + getHgControl().getSchemaId());
            try {
                addHGEventToList(ServerEventType.DYNAMIC_PERM, ServerEventCause.DYN_PERMISSION_START,
                        this.getFormName(getHgControl().getSchemaId()), null,null);
            } catch (ARException e) {
                    // When the exception is not ignorable, run() returns before the status
                    // changes, and no end event is logged.
                    if (!ExceptionUtil.isExceptionIgnorable(e, 303)) {
                        return;
                    }
                    LOGGER.error("Unable to log the server event.", e);
            }
            // Each stop return leaves run() without the end actions or the end event. The control
            // record is therefore not deleted on this path.
            if (shouldStop()) {
                return;
            }
            // A SUSPEND or QUIT set by another thread since the check above is not overwritten.
            this.setStatusIfRunning(HGTaskStatusType.INPROCESS);
            CallContext callContext = AccessControlServiceImpl
                    .createInternalAdminUser(InternalUsers.ARSERVER,
                            390600);
            int schemaId = getHgControl().getSchemaId();
            Form form = null;
            try {
                form = getForm(schemaId);
            } catch (ARException e) {
                LOGGER.info("Error while getting the Form (probably got deleted). Cleaning up.");
                this.performEndProcessingActions();
                this.setStatus(HGTaskStatusType.QUIT);
                return;
            }
            // recomputeDynamicGroups may replace these lists from another thread, so this
            // replacement is made while holding the same lock.
            synchronized (this) {
                updateDynamicGroups(form);
            }

            String startFromEntryId = null;
            // A stored entry id means an earlier run stopped part way. Fetching resumes after that
            // id.
            if (this.getHgControl().getEntryId() != null && this.getHgControl().getEntryId().length() != 0) {
                startFromEntryId = this.getHgControl().getEntryId();
            }

            List<SortInfo> sortInfo = new ArrayList<SortInfo>(1);
            sortInfo.add(new SortInfoImpl(CoreField.REQUEST_ID.id(),
                    SortInfo.SortOrder.ASCENDING));

            List<Entry> batchedEntries = new ArrayList<Entry>();

            // The qualification combines the resume id, the group filter or the non-empty field
            // filter, and the create-date bound.
            Qualification qual = prepareQualToFetchEntries(startFromEntryId, getHgControl().getGroupsSeperatedByGroupSeperator(),
                        timeWhenProcessingBegan);
            // Only the source and target fields of the dynamic groups are fetched for each entry.
            Set<Integer> fieldsSet = getFieldsFromDynamicGroup();
            List<Integer> fieldsToGet = new ArrayList<Integer>(fieldsSet);
            if (shouldStop()) {
                return;
            }
            // get the number of entries to process, it could be very large.
            int totalEntries = entryRepository.getNumberOfEntriesInDB(callContext, form, qual);
            LOGGER.info("Total entries to process : " + totalEntries);

            ChunkedEntriesHelper chunkedEntriesHelper = new ChunkedEntriesHelper(callContext, entryRepository, form, qual, fieldsToGet, sortInfo, entriesChunkSize);
            int processedEntryCount = 0;
            while ((  status != HGTaskStatusType.COMPLETED ) &&  (processedEntryCount < totalEntries) ) {

                if (shouldStop()) {
                    return;
                }

                List<Entry> entries = null;
                try {
                    LOGGER.trace( "Before next chunk " );
                    entries = chunkedEntriesHelper.getNextChunk();
                } catch (ARException e) {
                    LOGGER.error("Error while getting chunk of entries from schema :" + schemaId, e);
                }

                // Escape the loop when there are no more entries to process.
                if (entries == null || entries.size() <=0) {
                    LOGGER.info("HG: # No entries found for schemaId :" + getHgControl().getSchemaId() + ". cleaning up");
                    status = HGTaskStatusType.COMPLETED;
                            break;
                }

                Entry startEntry = entries.get(0);

                LOGGER.info("HG: SchemaId [" + getHgControl().getSchemaId() +
                        "] # records to process : " + entries.size() + " starting from " + startEntry.getEntryId());

                for (Entry entry : entries) {

                    if (shouldStop()) {
                        return;
                    }

                    boolean considerForUpdate = updateFormDynamicFieldValues(callContext, form, entry);
                    if (considerForUpdate) {
                        batchedEntries.add(entry);
                    }

                    // Batches are flushed only while INPROCESS. In any other status the batch
                    // keeps growing until the leftover write after the loop.
                    if (batchedEntries.size() >= BATCH_SIZE) {
                        if (status == HGTaskStatusType.INPROCESS) {
                            try {
                                updateEntriesInBulk(callContext, schemaId, batchedEntries);
                                LOGGER.info("Updated entries up to " + getHgControl().getEntryId());
                            } catch (Exception e) {
                                logEntriesThatCouldNotBeUpdated(schemaId, batchedEntries);
                                LOGGER.error("Error during batch submit :" + schemaId, e);
                            }
                            batchedEntries.clear();
                        }
                    }

                    // Progress advances for every entry read, whether or not it was changed.
                    getHgControl().setEntryId(entry.getEntryId());
                }

                if (status == HGTaskStatusType.INPROCESS) {
                    // The control record is saved once per chunk, through a method declared to run
                    // in a new transaction. The processed count only grows while INPROCESS.
                    this.updateControlRecordInNewTransaction(getHgControl());
                    processedEntryCount += entries.size();
                    LOGGER.info("After processing chunk, processed entries count : " + processedEntryCount + ", processed entries up to " + getHgControl().getEntryId());
                }
            }

            // if there are any left overs not included as part of the batch.
            if ( batchedEntries.size() > 0 ) {
                try {
                    entryRepository.bulkPersistEntriesForHG(callContext, batchedEntries, dynamicGroups);
                } catch (ARException e) {
                    logEntriesThatCouldNotBeUpdated(schemaId, batchedEntries);
                    LOGGER.error("Error during batch submit :" + schemaId, e);
                }
            }
            // COMPLETED is set before the cache is cleared and the control record is deleted.
            setStatus(HGTaskStatusType.COMPLETED);
            performEndProcessingActions();
        } catch (Exception e) {
            LOGGER.error("Error during execution of task for schemaId :" + getHgControl().getSchemaId(), e);
        }
        LOGGER.info("HG: End Process for schemaId:" + getHgControl().getSchemaId());
        try {
            addHGEventToList(ServerEventType.DYNAMIC_PERM, ServerEventCause.DYN_PERMISSION_END,
                    this.getFormName(getHgControl().getSchemaId()),null,null);
        } catch (ARException e) {
            LOGGER.error("Unable to log the server event.", e);
        }
    }

    /**
     * Based on the new Form update dynamic field configuration and re-initialize all info needed.
     *
     * @param form
     * @throws ARException
     */
    private void updateDynamicGroups(Form form) throws ARException {
        // Each Integer[] holds the source group field id at index 0 and the target field id at
        // index 1.
        this.dynamicGroupsToAncestor = accessControlUtil.getFormDynamicGroupsToAncestor(form);
        this.dynamicGroupsToDescendant = accessControlUtil.getFormDynamicGroupsToDescendant(form);
        // The combined list holds the ancestor pairs first and then the descendant pairs. It is
        // built as a new list rather than cleared in place.
        this.dynamicGroups = new ArrayList<Integer[]>();
        this.dynamicGroups.addAll(this.dynamicGroupsToAncestor);
        this.dynamicGroups.addAll(this.dynamicGroupsToDescendant);
    }

    /**
     * Since we now have separate Ancestors to Descendants as well as Descendants to Ancestors, we'll need to calculate
     * the FDG fields individually from both methods and then combine the results. we'll check either one of them
     * @see #updateFormDynamicFieldValues(CallContext, Form, Entry, boolean)
     *
     * @return true if the entry needs to be updated
     */
    private boolean updateFormDynamicFieldValues(CallContext callContext,
            Form form, Entry entry) throws ARException {
        // Both passes run before the results are combined, so the ancestor and the descendant
        // target fields are both recomputed even when the first pass already reports a change.
        boolean ancestorUpdate = updateFormDynamicFieldValues(callContext, form, entry, true);
        boolean descendantUpdate = updateFormDynamicFieldValues(callContext, form, entry, false);
        if (ancestorUpdate || descendantUpdate)
            return true;
        else
            return false;
    }

    /**
     *
     * @param isAncestor TRUE - calculating groups from children to their parents; FALSE - calculating groups for parents to children;
     * @return true if any target group field of the entry was set
     */
    private boolean updateFormDynamicFieldValues(CallContext callContext,
                                                 Form form, Entry entry, boolean isAncestor) throws ARException {

        boolean considerForUpdate = false;
        List<Integer[]> currentDynamicGroups = isAncestor ? this.dynamicGroupsToAncestor : this.dynamicGroupsToDescendant;

        StringBuilder builder = new StringBuilder();

        for (Integer[] dynamicGroup : currentDynamicGroups) {

            int groupFieldId = dynamicGroup[0];
            int targetGroupFieldId = dynamicGroup[1];

            Value charValue = entry.get(groupFieldId);

            if (charValue == null || charValue.getDataType() == DataType.NULL) {
                continue;
            }
            String sourceStringValue = charValue.getStringValue();

            // A stored value such as ";12;34;" splits into "", "12" and "34". The empty token and
            // any other token that is not a number are skipped by the parse below.
            String[] assignedGroupsToSource = sourceStringValue.trim().split(";");
            // A TreeSet removes duplicates and keeps the ids in ascending order, so the same
            // groups always produce the same string. For example, targets 34, 7 and 7 give
            // ";7;34;".
            Set<Integer> targetGroups = new TreeSet<Integer>();

            for (String assignedGroup : assignedGroupsToSource) {
                int tmp = 0;
                try {
                    tmp = Integer.parseInt(assignedGroup);
                } catch (NumberFormatException e) {
                    continue;
                }
                Set<Integer> targetGroupIds = isAncestor ?  getParentGroups(tmp) : getChildGroups(tmp);
                // The source group's own id is removed, so a group is never listed as its own
                // parent or child.
                targetGroupIds.remove(tmp);
                targetGroups.addAll(targetGroupIds);
            }

            // The result always starts with ";", so with no target groups it is ";". With groups,
            // every id is also followed by ";". This matches the "%;id;%" pattern used when
            // fetching entries by group.
            builder.append(";");

            for (Integer groupId : targetGroups) {
                builder.append(groupId);
                builder.append(";");
            }

            FieldLocator fieldLocator = new FieldLocatorImpl(form.getName(), targetGroupFieldId);
            String computedTargetGroups = builder.toString();

            //Skipping the update, if parent field length is less than calculated parent values
            Field field = form.getField(targetGroupFieldId);
            if (field instanceof CharacterField) {
                CharacterField charField = (CharacterField) field;
                // A max length of 0 is not treated as a limit here. With a max length of 10, a
                // computed ";101;202;303;" (13 characters) is skipped and the field keeps its old
                // value.
                if (charField.getMaxLength() > 0 && charField.getMaxLength() < computedTargetGroups.length()){
                    LOGGER.warn("Skipping entryId " + entry.getEntryId()  + " for parent group " + targetGroupFieldId +
                            ". Length of the calculated parent group field :" + computedTargetGroups.length() + " is greater than defined parent dynamic field length " + charField.getMaxLength());
                    // The builder and set are reused for each dynamic group. This continue
                    // bypasses the reset at the end of the loop, so they are cleared here instead.
                    builder.setLength(0);
                    targetGroups.clear();
                    continue;
                }
            }

            // Ensure that we're not updating the record if we're not calculating anything and the sys field is already empty.
            Value parentCharValue = entry.get(targetGroupFieldId);
            String parentStringValue = null;
            if (parentCharValue != null && parentCharValue.getDataType() != DataType.NULL) {
                parentStringValue = parentCharValue.getStringValue();
            }
            if ( (computedTargetGroups == null || computedTargetGroups.trim().length() == 0) && ( parentStringValue == null || parentStringValue.trim().length() == 0 ) ) {
                // no need to consider for update, since parent computed value is empty and current value empty.
            } else {
                considerForUpdate = true;
                Value finalValue = new ValueImpl(computedTargetGroups);

                // The value is put into the entry's own field map, so the same Entry object
                // carries it into the batch that is persisted later.
                entry.getFieldValues().put(fieldLocator, finalValue);
            }

            builder.setLength(0);
            targetGroups.clear();
        }
        return considerForUpdate;
    }

    /**
     * The ids are listed comma-separated, with a trailing comma before the closing bracket.
     */
    private void logEntriesThatCouldNotBeUpdated(int schemaId, List<Entry> batchedEntries) {
        StringBuilder builder = new StringBuilder();
        builder.append("Error received while updating Form[");
        builder.append(schemaId);
        builder.append("] : The following requests will have to be fixed manually [");
        for (Entry entry : batchedEntries) {
            String requestId =entry.getEntryId();
            builder.append(requestId);
            builder.append(",");
        }

        builder.append("]");
        LOGGER.info(builder.toString());
    }

    /**
     * Returns ids of all of the parent groups for a given group id
     */
    @Transactional(readOnly=true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private Set<Integer>  getParentGroups(int tmp) throws ARException {
        return this.hierarchicalGroupService.getAllDescendantIDs(tmp);
    }


    /**
     * Returns ids of all of the child groups for a given group id
     */
    @Transactional(readOnly=true, rollbackFor = ARException.class, propagation=Propagation.REQUIRED)
    private Set<Integer>  getChildGroups(int tmp) throws ARException {
        return this.hierarchicalGroupService.getAllAncestorIDs(tmp);
    }

    @Transactional(readOnly=true, rollbackFor = ARException.class, propagation=Propagation.REQUIRED)
    private Form getForm(int schemaId) throws ARException {
        Form form = formRepository.get(schemaId, 1);
        return form;
    }


    /**
     * Returns the name of the form of the current control record.
     */
    @Transactional(readOnly=true, rollbackFor = ARException.class, propagation=Propagation.REQUIRED)
    private String getFormName(int schemaId) throws ARException {
        return formRepository.getNameById(getHgControl().getSchemaId());
    }

    @Transactional(readOnly=true, rollbackFor = ARException.class, propagation=Propagation.REQUIRED)
    private void addHGEventToList(ServerEventType eventType, ServerEventCause eventCause, String eventDetails1,
                                  String eventDetails2, String eventDetails3) throws ARException {
        try {
            // Any Throwable from event handling is logged here and never rethrown.
            this.hierarchicalGroupService.getEventHandlingService().addEventToList(eventType,eventCause,eventDetails1,eventDetails2,eventDetails3);
            this.hierarchicalGroupService.getEventHandlingService().writeEventLog();
        } catch (Throwable t) {
            LOGGER.error("Unable to log the server event.", t);
        }
    }

    @Transactional(readOnly=true, rollbackFor = ARException.class, propagation=Propagation.REQUIRES_NEW)
    private void updateEntriesInBulk(CallContext callContext, int schemaId, List<Entry> batchedEntries) {
        try {
             this.entryRepository.bulkPersistEntriesForHG(callContext, batchedEntries, dynamicGroups);
             // Save the progress upto the last entry of the batch.
             Entry lastEntry = batchedEntries.get(batchedEntries.size() - 1);
             this.getHgControl().setEntryId(lastEntry.getEntryId());
             this.hgRepository.update(this.getHgControl());
        } catch (ARException e) {
            LOGGER.error("Error during batch submit :" + schemaId, e);
        }
    }

    /**
     * Gather a list of all of the required fields that needs to be fetched from the DB ( dynamic groups )
     */
    private Set<Integer>  getFieldsFromDynamicGroup() {
        Set<Integer> fieldsToGet = new HashSet<Integer>();
        for (Integer[] dynamicGroup : dynamicGroups) {
             fieldsToGet.add(dynamicGroup[0]);
             fieldsToGet.add(dynamicGroup[1]);
        }
        return fieldsToGet;
    }


    /**
     * Prepare a qualification to Get the required entries from the DB for bulk update.
     *
     * @param startFromEntryId the last processed entry id; only entries after it are fetched
     * @param groupList group ids separated by ';'; when null, all entries with a value in a dynamic group field are fetched
     * @param timeWhenProcessingBegan used to ensure that all entries processed were created no later than this
     * @return the qualification
     */
    private Qualification prepareQualToFetchEntries(String startFromEntryId, String groupList,
                                                    Date timeWhenProcessingBegan) {
        Qualification entryQual = null;
        FieldOperand leftOperand = null;
        ValueOperand rightOperand = null;
        if (startFromEntryId != null && startFromEntryId.length() > 0){
            leftOperand = new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id());
            rightOperand = new ValueOperand(new ValueImpl(startFromEntryId));
            // The entry ids are compared as values, in the same order as the ascending request-id
            // sort. A resumed run therefore continues after the last recorded entry and does not
            // repeat it.
            entryQual = new RelationalQualificationImpl(leftOperand,
                            RelationalQualification.OPERATOR.GreaterThan, rightOperand);
        }

        // With a group list, each source field gets its groups OR-ed together, and the per-field
        // conditions are then OR-ed with each other.
        Qualification fieldsQualification = null;
        if (groupList != null){
            for (Integer[] dynamicGroup : dynamicGroups) {
                Integer fieldId = dynamicGroup[0];
                // The same list is split again for each dynamic group, and every token becomes its
                // own Like condition.
                String[] groupSplit = groupList.split(";");
                Qualification fieldGroupQual = null;
                leftOperand = new FieldOperand(fieldId);
                for (String group : groupSplit) {
                    // This matches the group as a whole ';'-delimited token. Group 12 matches
                    // ";5;12;" but not ";112;".
                    rightOperand = new ValueOperand(new ValueImpl("%;" + group + ";%"));
                    Qualification tempQual = new RelationalQualificationImpl(leftOperand,
                            RelationalQualification.OPERATOR.Like, rightOperand);
                    if (fieldGroupQual == null){
                        fieldGroupQual = tempQual;
                    }  else {
                        fieldGroupQual = BinaryLogicalQualificationImpl.merge(fieldGroupQual,
                                tempQual, BinaryLogicalQualification.OPERATOR.Or);

                    }
                }

                if (fieldsQualification == null){
                    fieldsQualification = fieldGroupQual;
                }else {
                    fieldsQualification = BinaryLogicalQualificationImpl.merge(fieldsQualification,
                            fieldGroupQual, BinaryLogicalQualification.OPERATOR.Or);
                }

            }
        }else {
            // With no group list, an entry is fetched when either its source or its target field
            // differs from the empty value. This means entries whose target field needs clearing
            // are fetched as well.
            for (Integer[] dynamicGroup: dynamicGroups) {
            	Integer fieldId = dynamicGroup[0];
                leftOperand = new FieldOperand(fieldId);
                rightOperand = new ValueOperand(new ValueImpl());
                Qualification childQual = new RelationalQualificationImpl(leftOperand,
                        RelationalQualification.OPERATOR.NotEqual, rightOperand);

                int parentFieldId = dynamicGroup[1];
                leftOperand = new FieldOperand(parentFieldId);
                rightOperand = new ValueOperand(new ValueImpl());
                Qualification parentQual = new RelationalQualificationImpl(leftOperand,
                        RelationalQualification.OPERATOR.NotEqual, rightOperand);

                // For one pair, a value in either the source or the target field selects the
                // entry.
                Qualification tempQual = BinaryLogicalQualificationImpl.merge(childQual, parentQual,
                        BinaryLogicalQualification.OPERATOR.Or);

                if (fieldsQualification == null){
                    fieldsQualification = tempQual;
                }else {
                    fieldsQualification = BinaryLogicalQualificationImpl.merge(
                            fieldsQualification,  tempQual, BinaryLogicalQualification.OPERATOR.Or);
                }
            }

        }
        entryQual = BinaryLogicalQualificationImpl.merge(entryQual, fieldsQualification, BinaryLogicalQualification.OPERATOR.And);
        leftOperand = new FieldOperand(ReservedFieldId.CORE_CREATE_DATE.id());
        // The create-date bound keeps entries created after processing began out of both the count
        // and the chunks, so new entries cannot extend the run.
        rightOperand = new ValueOperand(new ValueImpl(timeWhenProcessingBegan));
        Qualification createDateQual = new RelationalQualificationImpl(leftOperand,
                RelationalQualification.OPERATOR.LessThanOrEqual, rightOperand);
        entryQual = BinaryLogicalQualificationImpl.merge(entryQual, createDateQual, BinaryLogicalQualification.OPERATOR.And);
        return entryQual;
    }

    /**
     * When finished being processed, clears the caches of the current HG schema being processed as well as drop the HG Control record for this schemaId
     *
     * @throws ARException
     */
    @Transactional(readOnly=true, rollbackFor = ARException.class, propagation=Propagation.REQUIRED)
    public synchronized void performEndProcessingActions() throws ARException {
        // Errors while clearing the cache are only logged, so the control record is still deleted.
        this.clearSchemaProgressFromCache();
        this.hgRepository.delete(this.getHgControl());
    }

    /**
     * Clear any entries related to the hierarchical groups for the current schema ID.
     */
    @CacheOnlyTransactional(readOnly=false, rollbackFor = ARException.class, propagation=Propagation.REQUIRED)
    private void clearSchemaProgressFromCache() {
        try {
            this.hierarchicalGroupService.clearSchemaProgressFromCache(getHgControl().getSchemaId());
        } catch (Exception e) {
            LOGGER.warn("Error clearing HG progress in cache for schemaId : " + getHgControl().getSchemaId());
        }
    }


    @Transactional(readOnly=true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void updateControlRecordInNewTransaction(HGControl control) throws ARException {
        this.hgRepository.update(this.getHgControl());
    }

    /**
     * Fetches the FDG fields from the form and updates the task's internal lists.
     * @see #updateDynamicGroups(com.zaldetra.arsys.domain.form.Form)
     *
     * This should be used in the event of a form schema change during a course of processing.
     */
    public synchronized void recomputeDynamicGroups() {
        // A failure here is only logged, and the existing dynamic group lists are kept.
        try {
            Form form = formRepository.get(this.getHgControl().getSchemaId(), -2);
            updateDynamicGroups(form);
        } catch (ARException e) {
            LOGGER.error("Error determining dynamicGroups for schema :"
                    + this.getHgControl().getSchemaId(), e);
       }
    }

    /**
     * Simply return back the current state of the task.
     */
    public synchronized HGTaskStatusType getStatus() {
        return this.status;
    }

    /**
     * Checked at various stopping points in the current execution cycle so that the run ends when suspend or quit is
     * signaled.
     *
     * @return true if the current process should stop for any reason.
     */
    private synchronized boolean shouldStop() {
        boolean stop = false;
        if (status == HGTaskStatusType.SUSPEND || status == HGTaskStatusType.QUIT ) {

            // "NA" is logged when there is no control record or it has no group list.
            String groupList = "NA";
            if (hgControl != null && hgControl.getGroupList() != null) {
                groupList = hgControl.getGroupsSeperatedByGroupSeperator();
            }
            String curSchemaId = hgControl == null ? "NA" :  String.valueOf(this.hgControl.getSchemaId());

            String initMsg = status == HGTaskStatusType.SUSPEND ? "Suspended" : "Exiting";
            String logMsg =  new StringBuilder(initMsg).append(" current execution. SchemaId : ").append(curSchemaId).append(", GroupList : ").append(groupList).toString();
            LOGGER.info(logMsg);
            stop = true;
        }
        return stop;
    }

    /**
     * Updates the current execution task's state immediately which will have the current run enter in the shouldStop() for suspend or quit.
     *
     * @param status
     */
    public synchronized void setStatus(HGTaskStatusType status) {
        this.status = status;
    }

    /**
     * Sets the status of the task if it's still running ( new or inprocess ) otherwise simply does nothing.
     * This is a shortcut to avoid having the run() method check for the status and if it's suspended, quit or terminated,
     * then not set the status. Instead they simply call this method which will check the state and update the state if ok.
     *
     * @param newStatus
     */
    private synchronized void setStatusIfRunning(HGTaskStatusType newStatus) {
        // Only NEW and INPROCESS may change here. SUSPEND, QUIT and COMPLETED stay as set.
        if (status == HGTaskStatusType.NEW || status == HGTaskStatusType.INPROCESS ) {
            status = newStatus;
        }
    }

    /**
     * The getter and setter are synchronized so the run thread sees a control record replaced
     * through setHGControl.
     */
    public synchronized HGControl getHgControl() {
        return hgControl;
    }

    public synchronized void setHGControl(HGControl hgControl) {
        this.hgControl = hgControl;
    }
}
