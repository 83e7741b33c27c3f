/*
 * Runs one personal-data job on a worker thread. A search phase scans form records for a PII
 * string and writes each matching field into a search-result form. An approved forget phase reads
 * those rows back and rewrites the matching field through a content handler. executeJob installs
 * an internal-user context, gathers candidate forms and an exclusion list, sorts the job's
 * operations by type and runs them in that order. Job and operation statuses are written to their
 * forms as work moves on, and a tracker form keeps the last form handled per operation so that an
 * interrupted operation can resume.
 */
package com.zaldetra.arsys.server.domain.gdpr.impl;

import static com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR.Equal;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo.PiiInfo;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo.Status;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo.Type;
import com.zaldetra.arsys.rx.services.gdpr.domain.SearchResult;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.gdpr.ContentHandler;
import com.zaldetra.arsys.server.domain.gdpr.ContentHandlerRepository;
import com.zaldetra.arsys.server.domain.gdpr.PiiSearchService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;

/**
 * run() executes the job passed to the constructor, so one instance serves one job: the job, its
 * inclusion and exclusion sets and exceptionThrown are all per-instance state.
 */
public class PiiSearchServiceImpl implements PiiSearchService, Runnable {

    /**
     * Logged when forgetOperation cannot move the job to FORGET_INPROGRESS, just before the
     * exception is rethrown.
     */
    private static final String FAILED_TO_UPDATE_PROGRESS_OF_PII_OPERATION_FORM = "Failed to update progress of pii operation form.";

    private static Logger log = PlatformLogFactory.getCommonLogger(PiiSearchServiceImpl.class);
    private Configurator configurator;
    /**
     * Held per instance, so per job. It is set when listing the fields of a
     * form fails, cleared at the start of each searchOperationProcessing, and read when a forget
     * job's search phase is given its status.
     */
    private volatile boolean exceptionThrown = false;
    protected static final String ARSYSTEM_ARSCHEMA_FORM = "AR System Metadata: arschema";
    protected static final String ARSYSTEM_FIELD_FORM = "AR System Metadata: field";
    protected static final String ARSYSTEM_ARCHIVE_FORM = "AR System Metadata: schema_archive";
    /**
     * The three system form names come from SystemFormType defaults and the tracker name is a
     * literal. excludeSchema adds all four to the exclusion list, so a search never scans the
     * forms this job writes into.
     */
    protected static final String PII_SEARCH_RESULT_FORM = SystemFormType.GDPR_SEARCH_RESULT.getDefaultName();
    protected static final String PII_JOB_INFO_FORM = SystemFormType.GDPR_PII_JOB_INFO.getDefaultName();
    protected static final String PII_OPERATION_FORM = SystemFormType.GDPR_PII_OPERATION.getDefaultName();
    protected static final String PII_OPERATION_TRACKER_FORM = "PiiOperationTracker";
    /**
     * Same value as the 99 that getPiiJobCompletionStatus returns when the job type is neither
     * SEARCH nor FORGET.
     */
    protected static final int PII_STATUS_DEFAULT = 99;
    /**
     * Search-result rows whose ignore field holds this value are the ones a forget operation
     * rewrites; rows with any other value there are left alone.
     */
    protected static final int PII_SEARCH_RESULT_ENTRY_IGNORED = 0;
    /**
     * Message number that updateForgetFailureInSearchTable treats as a missing source record: the
     * row is still flagged as failed, but the operation is not marked FORGET_COMPLETED_WITH_ERROR.
     */
    protected static final int ENTRY_DOES_NOT_EXIST = 302;
    /**
     * Page size of the paged reads. If a read reports 2,500 matches, the pages start at 0, 1,000
     * and 2,000, and the loop stops when the offset reaches 3,000.
     */
    protected static final int CHUNK_SIZE = 1000;
    /**
     * run passes this job to executeJob. searchOperationProcessing touches this job's modified
     * date, not the date of whatever job executeJob was given.
     */
    private PiiJobInfo piiJobInfo;
    /**
     * Overlay group set on the internal-user context that createInternalUser binds to the thread.
     */
    private int tenantOverlayGroup;
    private EntryService arEntryService;
    private final Set<String> schemaToBeIncluded;
    private final Set<String> schemaToBeExcluded;
    /**
     * Supplies the ContentHandler that updateForgetEntries looks up for each form and field name
     * pair.
     */
    private ContentHandlerRepository repo = ContentHandlerRepository.getInstance();
    private FormService formService;

    /**
     * Bracket characters that considerStringForRegexSql looks for, before and after stripping the
     * escapes.
     */
    private static final char LIKE_PATTERNS[] = new char[] { '[', ']' };
    /**
     * Bracket escapes for '[', ']', '%' and '_'. considerStringForRegexSql removes these and then
     * checks whether a bracket is still present.
     */
    private static final String LIKE_PATTERN[] = new String[] { "[[]", "[]]", "[%]", "[_]" };
    /**
     * Same length as LIKE_PATTERN, as StringUtils.replaceEach requires, so each escape sequence is
     * replaced by nothing.
     */
    private static final String EMPTY_ESCAPED_REGEX_PATTERN[] = new String[] { "", "", "", "" };

    public PiiSearchServiceImpl(PiiJobInfo piiJobInfo, int tenantOverlayGroup, EntryService arEntryService,
            Configurator arConfigurator, FormService formService) {
        this.piiJobInfo = piiJobInfo;
        this.tenantOverlayGroup = tenantOverlayGroup;
        this.arEntryService = arEntryService;
        this.configurator = arConfigurator;
        this.formService = formService;
        schemaToBeIncluded = piiJobInfo.getFormsToInclude();
        schemaToBeExcluded = piiJobInfo.getFormsToExclude();
        // The handler repository gets this instance's configurator before updateForgetEntries
        // looks up any handler.
        repo.setConfigurator(configurator);
    }

    /**
     * Drives one job end to end. It binds the thread context, stops early for a forget job that is
     * waiting for approval, builds the candidate forms and exclusions, moves a fresh job to
     * INPROGRESS and runs the operations. Any exception is logged and rethrown. The thread context
     * is cleaned up on every exit, early returns included.
     */
    @Override
    public void executeJob(PiiJobInfo piiJobInfo) throws Exception {
        try {
            // Must come first, so that the thread has an internal-user call context before any
            // entry read or write.
            createInternalUser();
            // A forget job whose search has finished waits for approval. With type FORGET, status
            // SEARCH_COMPLETED and the approve flag off, nothing runs and the stored status stays
            // as it is.
            if (!isForgetJobProcessingRequired(piiJobInfo)) {
                log.info("Current status of Forget Job is {}", piiJobInfo.getStatus().getCode());
                log.info("Anonymize Forget Job {} to start forget operation", piiJobInfo.getJobId());
                return;
            }
            // Fields requested for each candidate form when no inclusion list is given.
            // getAllSchemaForms sorts and deduplicates on 30088, and the form name is read from
            // 20000.
            List<Integer> fieldIds = new ArrayList<Integer>();
            fieldIds.add(20000);
            fieldIds.add(30088);
            fieldIds.add(30130);
            List<Entry> formEntries = getAllSchemaForms(fieldIds);
            if (formEntries != null) {
                log.info("Total number of forms found is: {}", formEntries.size());
            } else {
                log.info("No form entry found");
                if (getInclusionRecordDefinitionNames(piiJobInfo).isEmpty()) {
                    log.info("No inclusion list provided.");
                    return;
                }
            }
            // Maps each 30088 value to its form name, so that getAuditForms can turn the ids found
            // in the archive metadata into names.
            Map<Integer, String> mapOfSchemaIdAndName = fillMapOfSchemaIdAndName(formEntries);
            // Fixed exclusions come first, followed by the job's own exclusion set.
            List<String> exclusionList = excludeSchema(piiJobInfo);
            // Appends the names of forms found through the archive metadata query. An id that is
            // missing from the map adds a null element.
            exclusionList = getAuditForms(exclusionList, mapOfSchemaIdAndName);
            // Operations sorted by type. validateIfAllSearchOperationCompleted reads the operation
            // that follows a search and looks for a forget there.
            List<PiiInfo> operationList = getPiiOperationList(piiJobInfo);
            // Only a fresh job is moved to INPROGRESS; a resumed job keeps its stored status. If
            // the INPROGRESS write fails, SEARCH_FAILURE is written instead.
            if (piiJobInfo.getStatus().equals(Status.CREATED)) {
                changePiiJobInfoStatus(piiJobInfo, Status.INPROGRESS.getCode(), Status.SEARCH_FAILURE.getCode());
            }
            performSearchOrForgetOperation(piiJobInfo, exclusionList, operationList, formEntries);
        } catch (Exception e) {
            log.error("Error scheduling PII jobs scheduler. {}", e);
            throw e;
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * False only for a FORGET job in SEARCH_COMPLETED without approval. A SEARCH job, any other
     * status or an approved flag each gives true.
     */
    private boolean isForgetJobProcessingRequired(PiiJobInfo jobInfo) {
        return !jobInfo.getJobType().equals(Type.FORGET) || !jobInfo.getStatus().equals(Status.SEARCH_COMPLETED) || jobInfo.isApproveForgetFlag();
    }

    /**
     * Writes successCode to the job record and mirrors it in memory. On an ARException it writes
     * failureCode instead. If that second write also fails, the exception propagates and the
     * in-memory status stays unchanged.
     */
    private void changePiiJobInfoStatus(PiiJobInfo piiJobInfo, int successCode, int failureCOde) throws ARException {
        try {
            log.info("Current PiiJobInfo Status is {}.", piiJobInfo.getStatus().getCode());
            updatePiiJobInfo(piiJobInfo.getJobId(), successCode);
            piiJobInfo.setStatus(PiiJobInfo.Status.valueOf(successCode));
            log.info("Updated PiiJobInfo Status to {}.", successCode);
        } catch (ARException e) {
            log.error("<Failed to update PiiJobInfo Status to {}  {}.", successCode, e.getMessage());
            updatePiiJobInfo(piiJobInfo.getJobId(), failureCOde);
            piiJobInfo.setStatus(PiiJobInfo.Status.valueOf(failureCOde));
        }
    }

    /**
     * Copies the job's operation set into a list sorted by operation type. Collections.sort is
     * stable, so operations of the same type keep the set's iteration order relative to each
     * other.
     */
    private List<PiiInfo> getPiiOperationList(PiiJobInfo jobInfo) {
        List<PiiInfo> operationList = new ArrayList<>();
        Set<PiiInfo> operationsSet = jobInfo.getPiiInfos();
        operationList.addAll(operationsSet);

        Collections.sort(operationList, new Comparator<PiiInfo>() {
            @Override
            public int compare(PiiInfo first, PiiInfo second) {
                return first.getOperationType().compareTo(second.getOperationType());
            }
        });
        return operationList;
    }

    /**
     * Binds a call context for the server's internal user, with this job's overlay group, to the
     * current thread through ThreadLocalStorage. executeJob clears it in its finally block.
     */
    public void createInternalUser() {
        InternalUserCallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
        context.setOverlayGroup(tenantOverlayGroup);
        ThreadLocalStorage.initialize(context);
    }

    /**
     * Final job status write. refreshPiiJobInfoStatus first lowers an in-progress status in memory
     * when an operation failed. Then INPROGRESS is stored as SEARCH_COMPLETED, FORGET_INPROGRESS
     * as FORGET_COMPLETED, and the three failure states are written back unchanged. Any other
     * status, such as SEARCH_COMPLETED, causes no write.
     */
    public void completePiiJobInfoSerachForgetStatus(PiiJobInfo piiJobInfo) throws ARException {
        refreshPiiJobInfoStatus(piiJobInfo);
        if (piiJobInfo.getStatus().equals(Status.INPROGRESS)) {
            changePiiJobInfoStatus(piiJobInfo, Status.SEARCH_COMPLETED.getCode(), Status.SEARCH_FAILURE.getCode());
        } else if (piiJobInfo.getStatus().equals(Status.FORGET_INPROGRESS)) {
            changePiiJobInfoStatus(piiJobInfo, Status.FORGET_COMPLETED.getCode(), Status.FORGET_FAILURE.getCode());
        } else if (piiJobInfo.getStatus().equals(Status.SEARCH_FAILURE)) {
            changePiiJobInfoStatus(piiJobInfo, Status.SEARCH_FAILURE.getCode(), Status.SEARCH_FAILURE.getCode());
        } else if (piiJobInfo.getStatus().equals(Status.FORGET_FAILURE)) {
            changePiiJobInfoStatus(piiJobInfo, Status.FORGET_FAILURE.getCode(), Status.FORGET_FAILURE.getCode());
        } else if (piiJobInfo.getStatus().equals(Status.FORGET_COMPLETED_WITH_ERROR)) {
            changePiiJobInfoStatus(piiJobInfo, Status.FORGET_COMPLETED_WITH_ERROR.getCode(), Status.FORGET_COMPLETED_WITH_ERROR.getCode());
        }
    }

    /**
     * Changes memory only. Example: a FORGET_INPROGRESS job with one operation in
     * FORGET_COMPLETED_WITH_ERROR becomes FORGET_COMPLETED_WITH_ERROR. If that job instead has one
     * FORGET_FAILURE operation and none with error, it becomes FORGET_FAILURE.
     */
    private void refreshPiiJobInfoStatus(PiiJobInfo jobInfo) {
        if (jobInfo.getStatus().equals(Status.INPROGRESS) && !(isAllOperationSuccessful(jobInfo))) {
            jobInfo.setStatus(Status.SEARCH_FAILURE);
        } else if (jobInfo.getStatus().equals(Status.FORGET_INPROGRESS) && !(isAllOperationSuccessful(jobInfo))) {
            if (isforgetcompletedWithError(jobInfo)) {
                jobInfo.setStatus(Status.FORGET_COMPLETED_WITH_ERROR);
            } else {
                jobInfo.setStatus(Status.FORGET_FAILURE);
            }
        }
    }

    /**
     * True when the job is in FORGET_INPROGRESS and at least one operation reports
     * FORGET_COMPLETED_WITH_ERROR. In any other job status it returns false.
     */
    private boolean isforgetcompletedWithError(PiiJobInfo jobInfo) {
        boolean forgetPassedWithError = false;
        for (PiiInfo piiInfo : jobInfo.getPiiInfos()) {
            if (jobInfo.getStatus().equals(Status.FORGET_INPROGRESS)
                    && piiInfo.getStatus().equals(Status.FORGET_COMPLETED_WITH_ERROR)) {
                forgetPassedWithError = true;
                break;
            }
        }
        return forgetPassedWithError;
    }

    /**
     * Looks for a failed operation that matches the job's phase. During INPROGRESS that is
     * SEARCH_FAILURE; during FORGET_INPROGRESS it is FORGET_FAILURE or
     * FORGET_COMPLETED_WITH_ERROR. In other job statuses, and for an empty operation set, the
     * result is true.
     */
    private boolean isAllOperationSuccessful(PiiJobInfo jobInfo) {
        boolean allOperationPassed = true;
        for (PiiInfo piiInfo : jobInfo.getPiiInfos()) {
            if ((jobInfo.getStatus().equals(Status.INPROGRESS) && (piiInfo.getStatus().equals(Status.SEARCH_FAILURE)))
                    || (jobInfo.getStatus().equals(Status.FORGET_INPROGRESS)
                            && piiInfo.getStatus().equals(Status.FORGET_FAILURE))
                    || (jobInfo.getStatus().equals(Status.FORGET_INPROGRESS)
                            && piiInfo.getStatus().equals(Status.FORGET_COMPLETED_WITH_ERROR))) {
                allOperationPassed = false;
                break;
            }
        }
        return allOperationPassed;
    }

    /**
     * Maps job type, outcome and approval to a status code without writing it. A FORGET job that
     * passed gives SEARCH_COMPLETED without approval and FORGET_COMPLETED with approval. A failed
     * SEARCH job gives SEARCH_FAILURE. Any other type leaves 99.
     */
    public int getPiiJobCompletionStatus(PiiJobInfo piiJobInfo, boolean isPassed, boolean forgetApproved) {
        int finalStatus = 99;
        if (isPassed) {
            if (piiJobInfo.getJobType().getCode() == PiiJobInfo.Type.SEARCH.getCode()) {
                finalStatus = PiiJobInfo.Status.SEARCH_COMPLETED.getCode();
            }
            if ((piiJobInfo.getJobType().getCode() == PiiJobInfo.Type.FORGET.getCode()) && !forgetApproved) {
                finalStatus = PiiJobInfo.Status.SEARCH_COMPLETED.getCode();
            }

            if ((piiJobInfo.getJobType().getCode() == PiiJobInfo.Type.FORGET.getCode()) && forgetApproved) {
                finalStatus = PiiJobInfo.Status.FORGET_COMPLETED.getCode();
            }
        } else {
            if (piiJobInfo.getJobType().getCode() == PiiJobInfo.Type.SEARCH.getCode()) {
                finalStatus = PiiJobInfo.Status.SEARCH_FAILURE.getCode();
            }
            if (piiJobInfo.getJobType().getCode() == PiiJobInfo.Type.FORGET.getCode()) {
                finalStatus = PiiJobInfo.Status.FORGET_FAILURE.getCode();
            }
        }
        return finalStatus;

    }

    /**
     * Visits the operations in sorted order. A search runs unless it is already completed or
     * failed. A forget runs only when the job's approve flag is on and the forget is not completed
     * or failed. The final job status is written after the loop, and also after an ARException,
     * which is then rethrown. Other exception types skip the final write.
     */
    public void performSearchOrForgetOperation(PiiJobInfo piiJobInfo, List<String> exclusionList,
            List<PiiJobInfo.PiiInfo> operationList, List<Entry> formEntry) throws ARException {
        try {
            for (PiiInfo piiInfo : operationList) {
                if (piiInfo.getOperationType().equals(Type.SEARCH) && isSearchOperationRequired(piiInfo)) {
                    searchOperation(piiInfo, exclusionList, formEntry);
                    // Called right after each search. For a forget job it sets the job status only
                    // when the next operation in the list is a forget, that is, after the last
                    // search.
                    updateSearchStatusforForgetJob(piiJobInfo, operationList, piiInfo);
                } else if (piiInfo.getOperationType().equals(Type.FORGET) && isForgetOperationRequired(piiInfo)
                        && piiJobInfo.isApproveForgetFlag()) {
                    forgetOperation(piiJobInfo, piiInfo.getOperationId(), piiInfo);
                }
            }
            completePiiJobInfoSerachForgetStatus(piiJobInfo);
        } catch (ARException e) {
            log.error("Failed to update piiJobInfo status to completed {}", e.getMessage());
            completePiiJobInfoSerachForgetStatus(piiJobInfo);
            throw e;
        }

    }

    /**
     * FORGET_COMPLETED and FORGET_FAILURE are final. Any other status lets the operation through,
     * including FORGET_COMPLETED_WITH_ERROR, which forgetOperation then only passes on to
     * evaluateAndChangePiiOperationStatus.
     */
    private boolean isForgetOperationRequired(PiiInfo piiInfo) {
        boolean forgetOperationRequired = true;
        if (piiInfo.getStatus().equals(Status.FORGET_COMPLETED)
                || piiInfo.getStatus().equals(Status.FORGET_FAILURE)) {
            forgetOperationRequired = false;
        }
        return forgetOperationRequired;
    }

    /**
     * SEARCH_COMPLETED and SEARCH_FAILURE are final. A CREATED or INPROGRESS search runs again,
     * and searchOperation resumes it after the tracked form.
     */
    private boolean isSearchOperationRequired(PiiInfo piiInfo) {
        boolean searchOperationRequired = true;
        if (piiInfo.getStatus().equals(Status.SEARCH_COMPLETED)
                || piiInfo.getStatus().equals(Status.SEARCH_FAILURE)) {
            searchOperationRequired = false;
        }
        return searchOperationRequired;
    }

    /**
     * The job-type test comes first, so the lookup of the next operation runs only for forget
     * jobs. exceptionThrown, set when a form's field list could not be read, turns the outcome
     * into SEARCH_FAILURE. A failed status write is only logged.
     */
    public void updateSearchStatusforForgetJob(PiiJobInfo piiJobInfo, List<PiiInfo> operationList, PiiInfo piiInfo) {
        if (piiJobInfo.getJobType().equals(Type.FORGET) && validateIfAllSearchOperationCompleted(operationList, piiInfo)) {
            try {
                if (exceptionThrown) {
                    changePiiJobInfoStatus(piiJobInfo, Status.SEARCH_FAILURE.getCode(),
                            Status.SEARCH_FAILURE.getCode());
                } else {
                    changePiiJobInfoStatus(piiJobInfo, Status.SEARCH_COMPLETED.getCode(),
                            Status.SEARCH_FAILURE.getCode());
                }
            } catch (ARException e) {
                log.error("Failed to update the PiiJobInfo to Search Complted state {}", e.getMessage());
            }
        }
    }

    /**
     * Finds piiInfo by equals and returns true only when the element after it is a forget
     * operation. piiInfo must not be the final element, since the next index is read directly.
     */
    private boolean validateIfAllSearchOperationCompleted(List<PiiInfo> operationList, PiiInfo piiInfo) {
        boolean searchOperationCompleted = false;
        if (operationList.contains(piiInfo)) {
            int currentPiiInfoIndex = operationList.indexOf(piiInfo);
            ++currentPiiInfoIndex; // check the next operation in the sorted list
            PiiInfo nextPiiInfoObj = operationList.get(currentPiiInfoIndex);
            if (nextPiiInfoObj.getOperationType().equals(PiiJobInfo.Type.FORGET)) {
                searchOperationCompleted = true;
            }
        }
        return searchOperationCompleted;
    }

    /**
     * Only a CREATED or FORGET_INPROGRESS operation is processed. For such an operation the job
     * moves to FORGET_INPROGRESS and the rewrite resumes from the tracker's last form. Every
     * operation that reaches this method then goes through evaluateAndChangePiiOperationStatus,
     * which settles in-progress and with-error states.
     */
    public void forgetOperation(PiiJobInfo piiJobInfo, String operationGuid, PiiInfo piiInfo) throws ARException {
        if (piiInfo.getStatus().equals(Status.CREATED) || piiInfo.getStatus().equals(Status.FORGET_INPROGRESS)) {
            log.info("Current forget operation is in create state.");

            try {
                // Failure code equals success code, so a failed first write retries the same
                // status. Only a second failure reaches the catch and is rethrown.
                changePiiJobInfoStatus(piiJobInfo, Status.FORGET_INPROGRESS.getCode(), Status.FORGET_INPROGRESS.getCode());
            } catch (ARException e1) {
                log.error(FAILED_TO_UPDATE_PROGRESS_OF_PII_OPERATION_FORM, e1);
                throw e1;
            }

            String lastFormProcessed = getLastFormProcessedFromTracker(operationGuid);
            freshForgetProcessing(piiJobInfo, piiInfo, operationGuid, lastFormProcessed);
        }
        evaluateAndChangePiiOperationStatus(piiInfo);
    }

    /**
     * Counterpart of changePiiJobInfoStatus for the operation record. The success code is written
     * and mirrored in memory, the failure code replaces it on an ARException, and a second failure
     * propagates.
     */
    private void changePiiOperationStatus(PiiInfo piiInfo, int successCode, int failureCode) throws ARException {
        try {
            log.info("Current PiiOperation Status is {}.", piiInfo.getStatus().getCode());
            updatePiiOperation(piiInfo.getOperationId(), successCode);
            piiInfo.setStatus(PiiJobInfo.Status.valueOf(successCode));
            log.info("Updated PiiOperation Status to {}.", successCode);
        } catch (ARException e) {
            log.error("Failed to update PiiOperation Status to {}  {}.", successCode, e.getMessage());
            updatePiiOperation(piiInfo.getOperationId(), failureCode);
            piiInfo.setStatus(PiiJobInfo.Status.valueOf(failureCode));
        }
    }

    /**
     * Returns the form name of the last tracker row read for the operation, or null when there is
     * none, which makes callers start from the first form. updatePiiOperationTracker creates a row
     * only when none exists.
     */
    private String getLastFormProcessedFromTracker(String operationGuid) throws ARException {
        String inProgressForm = null;
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(ReservedFieldId.RECORD_ID.id());
        fieldIds.add(ReservedFieldId.GDPR_PII_OPERATION_TRACKER_FORM_NAME.id());
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.GDPR_OPERATION_TRACKER_OPERATION_ID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(operationGuid));
        Qualification qual = new RelationalQualificationImpl(leftOperand, Equal, rightOperand);

        // One read with a very large limit and no match count, so all of the operation's tracker
        // rows come back in a single call.
        List<Entry> entryList = getEntryFromForm(ContextUtils.getContext(), PII_OPERATION_TRACKER_FORM, qual, fieldIds, null, 0, 999999999, null);

        for (Entry entry : entryList) {
            inProgressForm = entry.get(ReservedFieldId.GDPR_PII_OPERATION_TRACKER_FORM_NAME.id()).getStringValue();
        }

        return inProgressForm;
    }

    /**
     * Resumes or starts a forget operation. It reads the rows of the matching search operation
     * (the SEARCH operation with the same PII string) that are not flagged as ignored, page by
     * page, and rewrites each hit in its source record. Rows are sorted by form name, ascending.
     * Resume depends on that order: forms whose name compares below the tracked form are
     * skipped, which is only right when forms are visited in that order.
     */
    public void freshForgetProcessing(PiiJobInfo piiJobInfo, PiiJobInfo.PiiInfo piiInfo, String operationGuid,
            String lastFormProcessed) throws ARException {

        // numMatches starts at 1, so the first page is always read. The loop then continues while
        // the offset is below whatever value numMatches holds after each read.
        int startEntryIndex = 0;
        Value numMatches = new ValueImpl(1);
        List<Integer> fieldIds = getSearchResultFieldList();
        startProgressPiiJobPiiOperation(piiInfo, operationGuid, Status.FORGET_INPROGRESS.getCode());
        // Forget rows are found through the search operation with the same PII string, because
        // each result row carries the search operation's id, not the forget operation's id.
        String guidOfSearchTableSerach = getSearchGuidforCurrentOperation(piiJobInfo, piiInfo.getPiiString());
        Qualification qual = buildQualificationToGetForgetRecords(guidOfSearchTableSerach);
        List<SortInfo> sortInfo = new ArrayList<>(1);
        sortInfo.add(
                new SortInfoImpl(ReservedFieldId.GDPR_SEARCH_RESULT_FORM_NAME.id(), SortInfo.SortOrder.ASCENDING));

        try {
            // Offset paging stays valid while rows are rewritten. The forget changes source
            // records and, on failure, a search row's status and description, never the operation
            // id or ignore field that this query filters on.
            while (startEntryIndex < numMatches.getIntValue()) {
                List<Entry> searchResultEntryList = getEntryFromForm(ContextUtils.getContext(),
                        PII_SEARCH_RESULT_FORM, qual, fieldIds, sortInfo, startEntryIndex, CHUNK_SIZE, numMatches);
                startEntryIndex += CHUNK_SIZE;
                updateForgetEntryInSearchAndTrackerForms(piiJobInfo, piiInfo, searchResultEntryList, operationGuid,
                        lastFormProcessed);
            }
        } catch (ARException e) {
            log.error("Error executing forget operation", e);
            handleException(e);
            changePiiOperationStatus(piiInfo, Status.FORGET_FAILURE.getCode(), Status.FORGET_FAILURE.getCode());
            throw e;
        } catch (Exception e) {
            log.error("Error executing forget operation", e);
            handleException(e);
            throw e;
        }
    }

    /**
     * FORGET_INPROGRESS means no row failed with an error, so it becomes FORGET_COMPLETED.
     * FORGET_COMPLETED_WITH_ERROR, set by updateForgetFailureInSearchTable, is stored as is. Other
     * statuses cause no write.
     */
    public void evaluateAndChangePiiOperationStatus(PiiInfo piiInfo) throws ARException {
        if (piiInfo.getStatus().equals(Status.FORGET_INPROGRESS)) {
            changePiiOperationStatus(piiInfo, Status.FORGET_COMPLETED.getCode(), Status.FORGET_FAILURE.getCode());
        } else if (piiInfo.getStatus().equals(Status.FORGET_COMPLETED_WITH_ERROR)) {
            changePiiOperationStatus(piiInfo, Status.FORGET_COMPLETED_WITH_ERROR.getCode(), Status.FORGET_FAILURE.getCode());
        }
    }

    /**
     * Selects rows of the given search operation whose ignore field is 0, joining the two equality
     * tests with AND.
     */
    public Qualification buildQualificationToGetForgetRecords(String guidOfSearchTableSerach) {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.GDPR_SEARCH_OPERATION_ID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(guidOfSearchTableSerach));
        Qualification qual1 = new RelationalQualificationImpl(leftOperand, Equal, rightOperand);
        FieldOperand leftOperand2 = new FieldOperand(ReservedFieldId.GDPR_SEARCH_IGNORE_FIELD.id());
        ValueOperand rightOperand2 = new ValueOperand(new ValueImpl(PII_SEARCH_RESULT_ENTRY_IGNORED));
        Qualification qual2 = new RelationalQualificationImpl(leftOperand2, Equal, rightOperand2);

        return new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.And, qual2);
    }

    /**
     * Returns the id of a SEARCH operation whose PII string equals piiString, taking the first one
     * in the set's iteration order, or null when none exists.
     */
    private String getSearchGuidforCurrentOperation(PiiJobInfo jobInfo, String piiString) {
        String guidOfSearchTableSerach = null;
        for (PiiInfo piiInfo : jobInfo.getPiiInfos()) {
            if (piiInfo.getPiiString().equals(piiString) && piiInfo.getOperationType().equals(Type.SEARCH)) {
                guidOfSearchTableSerach = piiInfo.getOperationId();
                break;
            }
        }
        return guidOfSearchTableSerach;
    }

    /**
     * Columns read from each search-result row. updateForgetEntries uses the form name, the field
     * name and the source record id, and failure updates use the row's own record id.
     */
    public List<Integer> getSearchResultFieldList() {

        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(ReservedFieldId.RECORD_ID.id());
        fieldIds.add(ReservedFieldId.GDPR_SEARCH_RESULT_FORM_NAME.id());
        fieldIds.add(ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_NAME.id());
        fieldIds.add(ReservedFieldId.GDPR_SEARCH_RESULT_RECORD_ID.id());
        fieldIds.add(ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_CONTENTS.id());
        fieldIds.add(ReservedFieldId.GDPR_SEARCH_OPERATION_ID.id());
        fieldIds.add(ReservedFieldId.GDPR_SEARCH_IGNORE_FIELD.id());
        fieldIds.add(ReservedFieldId.GDPR_SEARCH_OPERATION_STATUS.id());
        return fieldIds;
    }

    /**
     * Rewrites every row of one page except rows for forms that sort before the resume point. It
     * then touches the job's modified date once per page.
     */
    public void updateForgetEntryInSearchAndTrackerForms(PiiJobInfo piiJobInfo, PiiJobInfo.PiiInfo piiInfo,
            List<Entry> searchResultEntryList, String forgetOperationGuid, String lastProcessedForm)
                    throws ARException {
        for (Entry searchEntry : searchResultEntryList) {
            String formName = searchEntry.get(ReservedFieldId.GDPR_SEARCH_RESULT_FORM_NAME.id()).getStringValue();
            // compareTo(...) < 0 means "less than", so the tracked form itself is processed again,
            // as it may have been interrupted partway. With the last tracked form "B" and rows for
            // "A", "B" and "C", the "B" and "C" rows are processed.
            if (lastProcessedForm != null && (formName.compareTo(lastProcessedForm) < 0)) {
                log.info("Skipping form for forget as its already processsed : {}", formName);
                continue;
            }
            updateForgetEntries(piiInfo, forgetOperationGuid, searchEntry, formName);
        }

        updatePiiJobInfoProgress(piiJobInfo);
    }

    /**
     * Rewrites one hit. It reads the current value of the field named in the row from the source
     * record and passes it through the handler for that form and field. It then writes back a
     * patch that holds only the record id and that field. The tracker records this form whether or
     * not the rewrite worked. Returns false only when the write fails with an ARException.
     */
    public boolean updateForgetEntries(PiiJobInfo.PiiInfo piiInfo, String forgetOperationGuid, Entry searchEntry,
            String formName) throws ARException {
        boolean isForgetSuccessful = true;
        List<Integer> fieldId = new ArrayList<>();

        String latestFieldContents = null;
        String replaceString = piiInfo.getReplaceString();
        String searchString = piiInfo.getPiiString();
        String recordGuid = searchEntry.get(ReservedFieldId.GDPR_SEARCH_RESULT_RECORD_ID.id()).getStringValue();
        String resultFieldName = searchEntry.get(ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_NAME.id()).getStringValue();
        ContentHandler handler = repo.getHandler(formName, resultFieldName);
        Entry entry = new EntryImpl();
        entry.setEntryLocator(new EntryLocatorImpl(formName, null));
        entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(recordGuid));
        // The field name column holds the field id as decimal text, written by scanEntriesInChunk;
        // for example "1234" becomes 1234.
        fieldId.add(Integer.parseInt(resultFieldName));

        // A read failure is recorded on the search row and leaves latestFieldContents null, so no
        // write is attempted. A read that finds no record yields an empty string instead, and the
        // handler still runs on it.
        try {
            latestFieldContents = getFieldContentsFromDB(formName, recordGuid, fieldId);
        } catch (ARException e) {
            handleException(e);
            updateForgetFailureInSearchTable(piiInfo, searchEntry, PII_SEARCH_RESULT_FORM,
                    searchEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue(), e);
        } catch (Exception e) {
            handleException(e);
        }

        if (latestFieldContents != null) {
            // An ARException from the handler is not caught here. It reaches freshForgetProcessing
            // and fails the whole operation.
            String newFieldValue = replaceContents(latestFieldContents, searchString, replaceString, handler);
            entry.put(Integer.parseInt(resultFieldName), new ValueImpl(newFieldValue));
            try {
                updateStatus(ContextUtils.getContext(), entry);
            } catch (ARException e) {

                handleException(e);
                isForgetSuccessful = false;
                updateForgetFailureInSearchTable(piiInfo, searchEntry, PII_SEARCH_RESULT_FORM,
                        searchEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue(), e);
            } catch (Exception e) {
                handleException(e);
            }

        }
        // Runs even after a failed rewrite, so a resume starts at this form and processes it
        // again.
        updatePiiOperationTracker(formName, forgetOperationGuid);
        log.info("Updated forget entry in call for form:{}", formName);
        log.info("Created/Updated entry for forget entry in search and tracker form for form:{}", formName);
        return isForgetSuccessful;
    }

    /**
     * Logs only the message and resets the thread's call context: queued messages are removed and
     * the fatal flag is cleared, so later calls in the same job do not inherit this error. Nothing
     * is rethrown here.
     */
    private void handleException(Exception e) {
        log.error(e.getMessage());
        ContextUtils.getContext().removeMessages(2);
        ContextUtils.getContext().setFatalError(false);
    }

    /**
     * Returns the handler's rewritten text. If the handler throws an ARException, the context is
     * reset and the exception is rethrown.
     */
    String replaceContents(String latestFieldContents, String searchString, String replaceString,
            ContentHandler handler) throws ARException {

        String returnedString = latestFieldContents;
        try {
            returnedString = handler.handle(latestFieldContents, searchString, replaceString);

        } catch (ARException e) {
            handleException(e);
            throw e;
        }
        return returnedString;
    }

    /**
     * Marks one search row as failed by writing the exception message and FAILURE status onto the
     * row whose record id is recordGuid; callers pass the search row's own id. Unless the first
     * status in the sorted set carries ENTRY_DOES_NOT_EXIST, the operation is also set to
     * FORGET_COMPLETED_WITH_ERROR in memory, and evaluateAndChangePiiOperationStatus later stores
     * that.
     */
    public void updateForgetFailureInSearchTable(PiiJobInfo.PiiInfo piiInfo, Entry searchEntry, String formName,
            String recordGuid, ARException e) throws ARException {

        if (e.getLastStatus().first().getMessageNum() != ENTRY_DOES_NOT_EXIST) {
            piiInfo.setStatus(PiiJobInfo.Status.FORGET_COMPLETED_WITH_ERROR);
        }
        log.error("Failed to update entry {} for form {}",
                searchEntry.get(ReservedFieldId.GDPR_SEARCH_RESULT_RECORD_ID.id()).getStringValue(), formName, e);
        Entry entry1 = new EntryImpl();
        entry1.setEntryLocator(new EntryLocatorImpl(PII_SEARCH_RESULT_FORM, null));
        entry1.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(recordGuid));
        entry1.put(ReservedFieldId.GDPR_DESC.id(), new ValueImpl(e.getMessage()));
        entry1.put(ReservedFieldId.GDPR_SEARCH_OPERATION_STATUS.id(),
                new ValueImpl(SearchResult.Status.FAILURE.getCode()));
        updateStatus(ContextUtils.getContext(), entry1);
    }

    /**
     * Returns the string value of the first requested field, or an empty string when the read
     * returns no entry.
     */
    private String getFieldContentsFromDB(String formName, String recordGuid, List<Integer> fieldIds)
            throws ARException {
        Entry entry = getCurrentFieldValue(ContextUtils.getContext(), formName, recordGuid, fieldIds);
        return (entry != null) ? entry.get(fieldIds.get(0)).getStringValue() : "";
    }

    /**
     * Reads the resume point before touching the status. It then moves a CREATED operation to
     * INPROGRESS, or to SEARCH_FAILURE if that write fails, and scans. An INPROGRESS operation
     * resumes after its tracked form.
     */
    public void searchOperation(PiiInfo piiInfo, List<String> exclusionList, List<Entry> formEntry) throws ARException {
        String lastFormProcessed = getLastFormProcessedFromTracker(piiInfo.getOperationId());
        if (piiInfo.getStatus().equals(Status.CREATED)) {
            log.info("Current Search operation is in create state.");
            changePiiOperationStatus(piiInfo, Status.INPROGRESS.getCode(), Status.SEARCH_FAILURE.getCode());
        }
        searchOperationProcessing(piiInfo.getOperationId(), exclusionList, formEntry, piiInfo, lastFormProcessed);
    }

    /**
     * Visits the forms in the order of formEntry. It skips the tracked form, the forms before it
     * and forms on the exclusion list. For each remaining form it scans the entries, then records
     * the form in the tracker, then touches the job's modified date. If formEntry is null, nothing
     * runs and the status is left as it is.
     */
    public void searchOperationProcessing(String operationGuid, List<String> exclusionList, List<Entry> formEntry,
            PiiJobInfo.PiiInfo piiInfo, String lastProcessedForm) throws ARException {
        String formName = null;

        try {
            if (formEntry != null) {
                log.info("Total number of forms found is: {}", formEntry.size());
                // Reset for each search operation, so a field-listing failure in one search
                // affects only the status that this search gives a forget job.
                exceptionThrown = false;
                // MIN_VALUE when the tracked form is not in the list, so no form is skipped by id.
                // Example: a tracked id of 40 skips ids up to and including 40 and scans from 41
                // on. This relies on formEntry being sorted by id, as getAllSchemaForms returns
                // it.
                int lastProcessedFormId = getFormIdByName(formEntry, lastProcessedForm);
                for (Entry formNameEntry : formEntry) {
                    int formId = formNameEntry.get(30088).getIntValue();
                    formName = formNameEntry.get(20000).toString();
                    if ((lastProcessedForm != null && formId <= lastProcessedFormId)
                            || isExclusionForm(formName, exclusionList)) {
                        continue;
                    }
                    // The tracker is written only after a whole form is scanned. An interruption
                    // mid-form therefore leaves the previous form tracked, and the interrupted
                    // form is scanned again on resume.
                    scanEntriesInChunk(piiInfo, formName, formId, operationGuid);
                    updatePiiOperationTracker(formName, piiInfo.getOperationId());
                    updatePiiJobInfoProgress(piiJobInfo);
                }
                // Reached only when every form has been visited without an exception.
                changePiiOperationStatus(piiInfo, Status.SEARCH_COMPLETED.getCode(), Status.SEARCH_FAILURE.getCode());
            }
        } catch (ARException e) {
            SortedSet<StatusInfo> status = e.getLastStatus();
            // A failure whose last status has message number 351 only resets the context: the loop
            // stops, the method returns normally and the operation status stays as it was. Any
            // other ARException marks the operation SEARCH_FAILURE and is rethrown.
            if (status != null && !status.isEmpty() && status.last().getMessageNum() == 351) {
                handleException(e);
            } else {
                log.error("Failed to search form: {}", formName, e);
                piiInfo.setStatus(Status.SEARCH_FAILURE);
                changePiiOperationStatus(piiInfo, Status.SEARCH_FAILURE.getCode(), Status.SEARCH_FAILURE.getCode());
                throw e;
            }
        }
    }

    /**
     * Progress write that changes only the job record's modified date, set to the current time.
     */
    private void updatePiiJobInfoProgress(PiiJobInfo jobInfo) throws ARException {
        Entry entry = new EntryImpl();
        entry.setEntryLocator(new EntryLocatorImpl(PII_JOB_INFO_FORM, null));
        entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(jobInfo.getJobId()));
        entry.put(ReservedFieldId.CORE_MODIFIED_DATE.id(), new ValueImpl(new Date()));
        updateStatus(ContextUtils.getContext(), entry);
    }

    /**
     * Linear search on the 20000 value. A null or unknown name matches nothing and gives
     * MIN_VALUE.
     */
    private int getFormIdByName(List<Entry> formEntry, String name) {
        for (Entry entry : formEntry) {
            if (entry.get(20000).toString().equals(name)) {
                return entry.get(30088).getIntValue();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Exact, case-sensitive match against the list. Null elements added by getAuditForms never
     * equal a form name.
     */
    private boolean isExclusionForm(String formName, List<String> exclusionList) {
        if (exclusionList.contains(formName)) {
            log.info("Skipping form - {}", formName);
            return true;
        }
        return false;
    }

    /**
     * Writes statusCode to the operation record only. jobId is not read, and no in-memory status
     * changes.
     */
    public void completeProgressPiiOperation(String jobId, String piiInfoGUID, int statusCode) throws ARException {
        updatePiiOperation(piiInfoGUID, statusCode);
        log.info("Updation PiiOperation Status to Completed.");
    }

    /**
     * There is no fallback code here, unlike in changePiiOperationStatus. The in-memory status
     * changes only after the write succeeds, and a failure is rethrown.
     */
    private void startProgressPiiJobPiiOperation(PiiInfo piiInfo, String operationGuid, int statusCode)
            throws ARException {
        try {
            updatePiiOperation(operationGuid, statusCode);
            piiInfo.setStatus(PiiJobInfo.Status.valueOf(statusCode));
        } catch (ARException e) {
            log.error("Failed to change the state in progress for piiOperation form", e);
            throw e;
        }
    }

    /**
     * Builds the candidate forms. With an inclusion list, each named form is looked up in the
     * arschema metadata form, requesting only 20000 and 30088 and ignoring fieldIds. Without one,
     * every form matching 20038 = 1 and 30086 != 2 is read page by page with the given fields. The
     * result is a new list, empty when nothing matches.
     */
    public List<Entry> getAllSchemaForms(List<Integer> fieldIds) throws ARException {
        List<Entry> allSchemaEntry = new ArrayList<>();
        List<Entry> currentFormEntryObj = null;
        List<Integer> fldIds = new ArrayList<>();
        int startEntryIndex = 0;
        Value numMatches = new ValueImpl(1);
        Set<String> formsToInclude = getSchemaToBeIncluded();
        if (!formsToInclude.isEmpty()) {
            fldIds.add(20000);
            fldIds.add(30088);
            log.info("Number of forms provided to be in th enclusion list are :{}", formsToInclude.size());
            for (String formName : formsToInclude) {
                // Paging state is reset for each included form, so every lookup starts at offset
                // 0.
                startEntryIndex = 0;
                numMatches = new ValueImpl(1);
                Qualification qual = buildQualificationForFormId(20000, formName);
                while (startEntryIndex < numMatches.getIntValue()) {
                    currentFormEntryObj = getEntryFromForm(ContextUtils.getContext(), ARSYSTEM_ARSCHEMA_FORM, qual,
                            fldIds, null, startEntryIndex, CHUNK_SIZE, numMatches);
                    startEntryIndex += CHUNK_SIZE;
                    for (Entry MatchedFormEntry : currentFormEntryObj) {
                        allSchemaEntry.add(MatchedFormEntry);
                    }
                }
            }
        } else {
            List<SortInfo> sortInfo = new ArrayList<>(1);
            sortInfo.add(new SortInfoImpl(30088, SortInfo.SortOrder.ASCENDING));
            Qualification qualification1 = buildFieldValueQualification(20038, new ValueImpl(1),
                    RelationalQualification.OPERATOR.Equal);

            Qualification qualification2 = buildFieldValueQualification(30086, new ValueImpl(2),
                    RelationalQualification.OPERATOR.NotEqual);
            BinaryLogicalQualificationImpl qualifier = new BinaryLogicalQualificationImpl(qualification1,
                    BinaryLogicalQualification.OPERATOR.And, qualification2); // combine
            while (startEntryIndex < numMatches.getIntValue()) {
                allSchemaEntry.addAll(getEntryFromForm(ContextUtils.getContext(), ARSYSTEM_ARSCHEMA_FORM, qualifier,
                        fieldIds, sortInfo, startEntryIndex, CHUNK_SIZE, numMatches));
                startEntryIndex += CHUNK_SIZE;
            }
        }
        // Sorts ascending by 30088 and drops entries whose value repeats. Example: included forms
        // B with id 7 and A with id 12 come back as [B, A], and two entries with id 7 keep only
        // the first one added.
        return allSchemaEntry.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(
                () -> new TreeSet<Entry>(Comparator.comparingInt(e -> e.get(30088).getIntValue()))), ArrayList::new));

    }

    /**
     * Equality on the given field against the form name string, used for the per-name lookups in
     * getAllSchemaForms.
     */
    private Qualification buildQualificationForFormId(int fieldId, String formName) {
        FieldOperand leftOperand = new FieldOperand(fieldId);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(formName));
        return new RelationalQualificationImpl(leftOperand, Equal, rightOperand);
    }

    /**
     * Looks up job records whose record id equals the given id, reading the first 1,000 at most,
     * and writes the status to each. If none is found, nothing is written and no error is raised.
     */
    private void updatePiiJobInfo(String piiInfoGUID, int status) throws ARException {
        List<Integer> requestedFieldIds = new ArrayList<>();
        requestedFieldIds.add(ReservedFieldId.RECORD_ID.id());
        Qualification qualPiiOperation = buildQualification(ReservedFieldId.RECORD_ID.id(), piiInfoGUID);
        List<String> piiOperationGuidList = getEntryForGivenQual(PII_JOB_INFO_FORM, requestedFieldIds,
                qualPiiOperation);
        for (String guidValue : piiOperationGuidList) {
            Entry entry = new EntryImpl();
            entry.setEntryLocator(new EntryLocatorImpl(PII_JOB_INFO_FORM, null));
            entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(guidValue));
            entry.put(ReservedFieldId.GDPR_PII_OPERATION_STATUS.id(), new ValueImpl(status));
            updateStatus(ContextUtils.getContext(), entry);
        }
    }

    /**
     * Writes by record id directly, without first reading the operation record.
     */
    private void updatePiiOperation(String piiInfoGUID, int status) throws ARException {
        List<Integer> requestedFieldIds = new ArrayList<>();
        requestedFieldIds.add(ReservedFieldId.RECORD_ID.id());
        Entry entry = new EntryImpl();
        entry.setEntryLocator(new EntryLocatorImpl(PII_OPERATION_FORM, null));
        entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(piiInfoGUID));
        entry.put(ReservedFieldId.GDPR_PII_OPERATION_STATUS.id(), new ValueImpl(status));
        updateStatus(ContextUtils.getContext(), entry);
    }

    /**
     * Every update of an existing record in this class goes through here, source-record rewrites
     * included. It calls setEntryByRecordID with a fresh workflow context and the current time.
     * The annotation asks for its own writable transaction, rolled back on ARException.
     */
    @EntryApiTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void updateStatus(CallContext context, Entry entry) throws ARException {
        arEntryService.setEntryByRecordID(getWorkflowExecutorFactory(), entry, new Date());
    }

    /**
     * Reads the requested fields of one record by record id. getFieldContentsFromDB turns a null
     * result into an empty string.
     */
    @EntryApiTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    private Entry getCurrentFieldValue(CallContext context, String formName, String guid, List<Integer> fieldIds)
            throws ARException {
        return arEntryService.getEntryByRecordID(getWorkflowExecutorFactory(), formName, guid, fieldIds);
    }

    /**
     * Creates a new filter executor context from the current call context on each call.
     */
    WorkflowExecutorContext getWorkflowExecutorFactory() {
        return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
    }

    private List<String> getArchiveForms(List<String> exclusionList, Map<Integer, String> mapOfSchemaIdAndName) {
        int startEntryIndex = 0;
        Value numMatches = new ValueImpl(1);
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(20400);
        Qualification qual = buildFieldValueQualification(20502, new ValueImpl(0),
                RelationalQualification.OPERATOR.Equal);
        try {
            while (startEntryIndex < numMatches.getIntValue()) {
                List<Entry> auditformEntries = getEntryFromForm(ContextUtils.getContext(), ARSYSTEM_ARCHIVE_FORM, qual,
                        fieldIds, null, startEntryIndex, CHUNK_SIZE, numMatches);
                startEntryIndex += CHUNK_SIZE;
                for (Entry entry : auditformEntries) {
                    Integer formId = new Integer(entry.get(20400).toString());
                    String archiveFormName = mapOfSchemaIdAndName.get(formId);
                    exclusionList.add(archiveFormName);
                    log.info("Adding archive form {} to exclusionlist.", archiveFormName);
                }
            }
        } catch (ARException e) {
            log.error("Failed to fetch audit form:{}", e.getMessage());
        }
        return exclusionList;
    }

    /**
     * If two entries shared a 30088 value, the later name would win. getAllSchemaForms has already
     * removed such duplicates.
     */
    private Map<Integer, String> fillMapOfSchemaIdAndName(List<Entry> formEntries) {
        Map<Integer, String> mapOfSchemaIdAndName = new LinkedHashMap<>();
        for (Entry formNameEntry : formEntries) {
            int formId = formNameEntry.get(30088).getIntValue();
            String formName = formNameEntry.get(20000).toString();
            mapOfSchemaIdAndName.put(formId, formName);
        }
        return mapOfSchemaIdAndName;
    }

    /**
     * Adds to exclusionList, in place, the name of each form whose id appears in archive metadata
     * rows with 20505 = 0, reading 1,000 rows at a time. An id without a name adds null, and a
     * non-numeric 20400 value throws NumberFormatException. Read failures propagate to executeJob.
     */
    private List<String> getAuditForms(List<String> exclusionList, Map<Integer, String> mapOfSchemaIdAndName)
            throws ARException {
        int startEntryIndex = 0;
        Value numMatches = new ValueImpl(1);
        Qualification qual = buildFieldValueQualification(20505, new ValueImpl(0),
                RelationalQualification.OPERATOR.Equal);
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(20400);
        while (startEntryIndex < numMatches.getIntValue()) {
            List<Entry> auditformEntries = getEntryFromForm(ContextUtils.getContext(), ARSYSTEM_ARCHIVE_FORM, qual,
                    fieldIds, null, startEntryIndex, CHUNK_SIZE, numMatches);
            startEntryIndex += CHUNK_SIZE;
            for (Entry entry : auditformEntries) {
                Integer formId = new Integer(entry.get(20400).toString());
                String archiveFormName = mapOfSchemaIdAndName.get(formId);
                exclusionList.add(archiveFormName);
                log.info("Adding audit form {} to exclusionlist.", archiveFormName);
            }
        }
        return exclusionList;
    }

    /**
     * Fixed exclusions followed by the job's own. The four GDPR forms are listed so the search
     * never scans its own job, operation, result and tracker records, including the result form,
     * which stores the matched contents.
     */
    private List<String> excludeSchema(PiiJobInfo piiJobInfo) {
        List<String> schemaFormToBeExcluded = new ArrayList<>();
        schemaFormToBeExcluded.add("AR System Server Group Operation Ranking");
        schemaFormToBeExcluded.add("AR System Service Failover Ranking");
        schemaFormToBeExcluded.add("AR System Service Failover Whiteboard");
        schemaFormToBeExcluded.add("UDM:Config");
        schemaFormToBeExcluded.add("AR System API Statistics");
        schemaFormToBeExcluded.add("AR System Service Statistics");
        schemaFormToBeExcluded.add("AR System Service Statistics Configuration");
        schemaFormToBeExcluded.add("AR System Version Control: Object Modification Log");
        schemaFormToBeExcluded.add("AR System Version Control: Object Reservation Label");
        schemaFormToBeExcluded.add("AR System Email Error Logs");
        schemaFormToBeExcluded.add("AR System Email Error Messages");
        schemaFormToBeExcluded.add("AP:Detail");
        schemaFormToBeExcluded.add("AP:Question-Comment-Info");
        schemaFormToBeExcluded.add("Application Pending");
        schemaFormToBeExcluded.add("BPCU-Log");
        schemaFormToBeExcluded.add("Server Statistics");
        schemaFormToBeExcluded.add("AR System Overlay Group");
        schemaFormToBeExcluded.add(PII_JOB_INFO_FORM);
        schemaFormToBeExcluded.add(PII_OPERATION_FORM);
        schemaFormToBeExcluded.add(PII_SEARCH_RESULT_FORM);
        schemaFormToBeExcluded.add(PII_OPERATION_TRACKER_FORM);
        schemaFormToBeExcluded = addFormsToExclusionList(piiJobInfo, schemaFormToBeExcluded);

        for (String formName : schemaFormToBeExcluded) {
            log.info("Adding audit form {} to exclusionlist.", formName);
        }
        return schemaFormToBeExcluded;
    }

    /**
     * Appends the job's exclusion set to the given list in place and returns that same list.
     * Duplicates are kept, which only means extra contains checks later.
     */
    public List<String> addFormsToExclusionList(PiiJobInfo piiJobInfo, List<String> schemaFormToBeExcluded) {
        Set<String> formsToExclude = getSchemaToBeExcluded();
        if (!formsToExclude.isEmpty()) {
            log.info("Number of forms provided to be added in exclusion list are :{}", formsToExclude.size());

            for (String formName : formsToExclude) {
                schemaFormToBeExcluded.add(formName);
                log.info("Adding form {} to exclusionlist.", formName);
            }
            return schemaFormToBeExcluded;
        }
        return schemaFormToBeExcluded;

    }

    /**
     * Lists the ids of the form's searchable fields from the field metadata form. On an
     * ARException it sets the exceptionThrown flag, resets the context and writes a failure row
     * for the form. It then returns whatever fields were gathered before the failure, possibly
     * none, so the caller scans fewer fields or skips the form.
     */
    private List<Integer> getFieldsOnForm(int formId, String formName, PiiInfo piiInfo) throws ARException {
        Set<Integer> charFields = new HashSet<>();
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(20004);
        fieldIds.add(30087);

        Qualification qual = buildQualificationToFetchFieldIds(formId);
        try {
            List<Entry> fieldIdEntryList = getEntryFromForm(ContextUtils.getContext(), ARSYSTEM_FIELD_FORM, qual,
                    fieldIds, null, 0, 999999999, null);
            validateFieldsForGDPRexecution(ContextUtils.getContext(), formName, charFields, fieldIdEntryList);

        } catch (ARException e) {
        	exceptionThrown = true;
            log.error("Error occured while getting character field Ids on a form - {}", formName);
            handleException(e);
            createFailureEntryInSearchForm(ContextUtils.getContext(), formName, piiInfo.getOperationId(), e);
        }

        return new ArrayList<>(charFields);
    }

    /**
     * Keeps each listed field id that is neither reserved nor hash-enabled, and the set drops
     * duplicates. The field definition is fetched before the reserved check, so a failed fetch on
     * any field ends the loop with the ids collected so far.
     */
    @EntryApiTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void validateFieldsForGDPRexecution(CallContext ctx, String formName, Set<Integer> charFields,
            List<Entry> fieldIdEntryList) throws ARException {
        if (fieldIdEntryList != null && !fieldIdEntryList.isEmpty()) {
            log.debug("Number of character fields on a form - {}", formName);

            for (Entry fieldIdEntry : fieldIdEntryList) {
                int charFieldId = fieldIdEntry.get(20004).getIntValue();

                Field field = formService.getField(ctx, formName, charFieldId, FieldGetCriteria.CRITERIA_GET_ALL);
                // ignore reserved fields
                if (PiiHelper.isReservedField(charFieldId)) {
                    continue;
                }

                // ignore hashed field
                if (field.isFieldHashEnabled()) {
                    continue;
                }

                charFields.add(charFieldId);
            }
        }
    }

    /**
     * Two-stage match. A LIKE query narrows the form's records to those that contain the string in
     * any listed field, then PiiHelper.foundMatch checks each field's text again in memory. Each
     * matching field becomes its own result row, so a record that matches in two fields yields two
     * rows. The return value reflects only the last field checked.
     */
    private boolean scanEntriesInChunk(PiiInfo piiInfo, String formName, int formId, String operationGuid)
            throws ARException {
        boolean isMatchFound = false;
        int startEntryIndex = 0;
        Value numMatches = new ValueImpl(1);
        List<Integer> fieldList = getFieldsOnForm(formId, formName, piiInfo);
        // A form without searchable fields is not queried at all, which also keeps
        // buildLikeQualificationForFields from receiving an empty list.
        if (!fieldList.isEmpty()) {
            Qualification qual = buildLikeQualificationForFields(piiInfo, fieldList);
            // The in-memory check uses an escaped copy of the string, while the query uses the raw
            // string or its meta-character replacement.
            String newPiiString = PiiHelper.getEscapedSearchString(piiInfo.getPiiString(), true, false);
            PiiHelper piiHelper = new PiiHelper(newPiiString);
            while (startEntryIndex < numMatches.getIntValue()) {
                List<Entry> entryList = getEntryFromForm(ContextUtils.getContext(), formName, qual, fieldList, null,
                        startEntryIndex, CHUNK_SIZE, numMatches);
                startEntryIndex += CHUNK_SIZE;
                log.debug("Retrieved entries in chunk - {}", entryList.size());
                if (entryList != null && !entryList.isEmpty()) {
                    for (Entry entry : entryList) {
                        for (int fieldId : fieldList) {
                            log.debug("Now checking for Field Id - {}", fieldId);
                            final Value value = entry.get(fieldId);
                            if (value != null && value.getValue() != null) {
                                String dataString = value.toString();

                                isMatchFound = piiHelper.foundMatch(dataString);
                                if (isMatchFound) {
                                    // The source record's id travels in the operationId parameter
                                    // and lands in GDPR_SEARCH_RESULT_RECORD_ID, which
                                    // updateForgetEntries reads back. The field id is stored as
                                    // text and parsed there.
                                    createEntryInForm(ContextUtils.getContext(), PII_SEARCH_RESULT_FORM, formName,
                                            String.valueOf(fieldId), dataString, "",
                                            entry.get(ReservedFieldId.RECORD_ID.id()).getStringValue(), operationGuid);
                                }
                            }
                        }
                    }
                }
            }
        }
        return isMatchFound;
    }

    /**
     * Builds one LIKE term per field as '%' + string + '%' and joins the terms with OR. A string
     * with an unescaped bracket is first passed through replaceMetaCharsIfPresent.
     */
    private Qualification buildLikeQualificationForFields(PiiInfo piiInfo, List<Integer> fieldList) {
        List<Qualification> listOfQualifications = new ArrayList<>();

        for (Integer fieldId : fieldList) {
            FieldOperand leftOperand = new FieldOperand(fieldId);
            String searchString = piiInfo.getPiiString();
            if (considerStringForRegexSql(searchString)) {
                searchString = PiiHelper.replaceMetaCharsIfPresent(piiInfo.getPiiString());
            }
            ValueOperand rightOperand = new ValueOperand(new ValueImpl("%" + searchString + "%"));
            Qualification formIdQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Like,
                    rightOperand);
            listOfQualifications.add(formIdQualification);
        }
        return buildSingleQualificationFromList(listOfQualifications);
    }

    /**
     * Left-nests the list with OR, so [q1, q2, q3] becomes ((q1 OR q2) OR q3). A one-element list
     * returns that element, and an empty list returns null.
     */
    private Qualification buildSingleQualificationFromList(List<Qualification> qualList) {
        Qualification singleQual = null;
        for (Qualification qual : qualList) {
            if (singleQual == null) {
                singleQual = qual;
            } else {
                singleQual = new BinaryLogicalQualificationImpl(singleQual, BinaryLogicalQualification.OPERATOR.Or,
                        qual);
            }
        }
        return singleQual;
    }

    /**
     * Returns the record ids of at most the first 1,000 matching rows as strings, or an empty list
     * when none match.
     */
    private List<String> getEntryForGivenQual(String formName, List<Integer> requestedFieldIds, Qualification qual)
            throws ARException {
        List<String> piiOperationGuidList = new ArrayList<>();
        List<Entry> entryList = getEntryFromForm(ContextUtils.getContext(), formName, qual, requestedFieldIds, null, 0,
                CHUNK_SIZE, null);
        if (entryList != null) {
            for (Entry entry : entryList) {
                piiOperationGuidList.add(entry.get(ReservedFieldId.RECORD_ID.id()).toString());
            }
            return piiOperationGuidList;
        } else {
            return piiOperationGuidList;
        }
    }

    /**
     * Single entry point for reads. numMatches may be null for one-off reads, while the paging
     * loops pass a Value and compare their offset with it after each call.
     */
    @EntryApiTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public List<Entry> getEntryFromForm(CallContext context, String formName, Qualification qual,
            List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, Value numMatches)
                    throws ARException {
        return arEntryService.getEntries(context, formName, qual, fieldIds, sortInfo, startEntry, maxEntries,
                numMatches);
    }

    /**
     * Keeps one tracker row per operation: existing rows are updated to the new form name with
     * status 1, otherwise a row is created. Only the latest form remains, and that is what
     * getLastFormProcessedFromTracker reads.
     */
    private void updatePiiOperationTracker(String formName, String operationGuid) throws ARException {
        List<Integer> requestedFieldIds = new ArrayList<>();
        requestedFieldIds.add(ReservedFieldId.RECORD_ID.id());
        Qualification qual = buildQualification(ReservedFieldId.GDPR_OPERATION_TRACKER_OPERATION_ID.id(),
                operationGuid);
        List<String> piiOperationGuidList = getEntryForGivenQual(PII_OPERATION_TRACKER_FORM, requestedFieldIds, qual);
        if (!piiOperationGuidList.isEmpty()) {
            log.debug("Updating OperationTracker for form {}", formName);
            for (String guidValue : piiOperationGuidList) {
                Entry entry = new EntryImpl();
                entry.setEntryLocator(new EntryLocatorImpl(PII_OPERATION_TRACKER_FORM, null));
                entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(guidValue));
                entry.put(ReservedFieldId.GDPR_PII_OPERATION_STATUS.id(), new ValueImpl(1));
                entry.put(ReservedFieldId.GDPR_PII_OPERATION_TRACKER_FORM_NAME.id(), new ValueImpl(formName));
                updateStatus(ContextUtils.getContext(), entry);
            }
        } else {
            log.debug("Creating entry in OperationTracker for form {}", formName);
            createEntryInForm(ContextUtils.getContext(), PII_OPERATION_TRACKER_FORM, formName, null, null, null, null,
                    operationGuid);
        }
    }

    /**
     * Picks the entry builder by form name, ignoring case; only the search-result and tracker
     * forms have one. An ARException from the create is logged and rethrown.
     */
    @EntryApiTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void createEntryInForm(CallContext callContext, String systemForm, String formName, String fieldName,
            String fieldContents, String entryId, String operationId, String operationGuid) throws ARException {
        Entry currentEntry = null;
        if (systemForm.equalsIgnoreCase(PII_SEARCH_RESULT_FORM)) {
            currentEntry = prepareSearchResultEntry(formName, fieldName, fieldContents, operationId, operationGuid);
        } else if (systemForm.equalsIgnoreCase(PII_OPERATION_TRACKER_FORM)) {
            currentEntry = prepareOperationTrackerEntry(formName, operationGuid);
        }
        try {
            arEntryService.createEntry(getWorkflowExecutorFactory(), currentEntry);
        } catch (ARException e) {
            log.error("Failed to update entry in searchform for Form name:{} and operationId", formName, operationId);
            throw e;
        }
    }

    /**
     * Stores formName in both the form name and the processed record id fields, and links the row
     * to the operation id.
     */
    private Entry prepareOperationTrackerEntry(String formName, String operationGuid) {
        Entry entry = new EntryImpl();
        entry.setEntryLocator(new EntryLocatorImpl(PII_OPERATION_TRACKER_FORM, null));
        entry.put(ReservedFieldId.GDPR_PII_OPERATION_TRACKER_FORM_NAME.id(), new ValueImpl(formName));
        entry.put(ReservedFieldId.GDPR_PII_OPERATION_TRACKER_PROCESSED_RECORD_ID.id(), new ValueImpl(formName));
        entry.put(ReservedFieldId.GDPR_OPERATION_TRACKER_OPERATION_ID.id(), new ValueImpl(operationGuid));
        entry.put(8, new ValueImpl("NA"));
        return entry;
    }

    /**
     * operationId here is the source record's id, as passed by scanEntriesInChunk. operationGuid
     * is the search operation's id that the forget phase later filters on. New rows start with
     * SUCCESS status.
     */
    private Entry prepareSearchResultEntry(String formName, String fieldName, String fieldContents,
            String operationId, String operationGuid) {
        Entry entry = new EntryImpl();
        entry.setEntryLocator(new EntryLocatorImpl(PII_SEARCH_RESULT_FORM, null));
        entry.put(ReservedFieldId.GDPR_SEARCH_RESULT_FORM_NAME.id(), new ValueImpl(formName));
        entry.put(ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_NAME.id(), new ValueImpl(fieldName));
        entry.put(ReservedFieldId.GDPR_SEARCH_RESULT_RECORD_ID.id(), new ValueImpl(operationId));
        entry.put(8, new ValueImpl("NA"));
        entry.put(ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_CONTENTS.id(), new ValueImpl(fieldContents));
        entry.put(ReservedFieldId.GDPR_SEARCH_OPERATION_ID.id(), new ValueImpl(operationGuid));
        entry.put(ReservedFieldId.GDPR_SEARCH_OPERATION_STATUS.id(),
                new ValueImpl(SearchResult.Status.SUCCESS.getCode()));
        return entry;
    }

    /**
     * Writes a failure row for a whole form, with field name "0", record id "NA" and the exception
     * message as contents. A failed write is only logged, so a metadata failure on one form does
     * not stop the search of the others.
     */
    @EntryApiTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    public void createFailureEntryInSearchForm(CallContext callContext, String formName, String operationGuid, Exception ex) {
        Entry entry = new EntryImpl();
        entry.setEntryLocator(new EntryLocatorImpl(PII_SEARCH_RESULT_FORM, null));
        entry.put(ReservedFieldId.GDPR_SEARCH_RESULT_FORM_NAME.id(), new ValueImpl(formName));
        entry.put(ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_NAME.id(), new ValueImpl("0"));
        entry.put(ReservedFieldId.GDPR_SEARCH_RESULT_RECORD_ID.id(), new ValueImpl("NA"));
        entry.put(8, new ValueImpl("NA"));
        entry.put(ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_CONTENTS.id(), new ValueImpl(ex.getMessage()));
        entry.put(ReservedFieldId.GDPR_SEARCH_OPERATION_ID.id(), new ValueImpl(operationGuid));
        entry.put(ReservedFieldId.GDPR_SEARCH_OPERATION_STATUS.id(),
                new ValueImpl(SearchResult.Status.FAILURE.getCode()));
        try {
            arEntryService.createEntry(getWorkflowExecutorFactory(), entry);
        } catch (ARException e) {
            log.error("Failed to update entry in searchform for Form name:{} ", formName);
        }
    }

    private Qualification buildQualification(int fieldId, String piiGUID) {
        FieldOperand leftOperand = new FieldOperand(fieldId);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(piiGUID));
        return new RelationalQualificationImpl(leftOperand, Equal, rightOperand);
    }

    /**
     * Combines the tests as (20018 = formId AND (20502 = 4 OR 20502 = 5)) AND (20033 = 3 OR (20033
     * = 2 OR 20033 = 1)).
     */
    private Qualification buildQualificationToFetchFieldIds(int formId) {
        log.debug(
                "<Building Qualification to get char fields for form ID - {} with Field Data types - Character or Diary and Field Type except Display Only fields",
                formId);
        FieldOperand leftOperand = new FieldOperand(20018);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(formId));
        Qualification formIdQualification = new RelationalQualificationImpl(leftOperand, Equal, rightOperand);
        leftOperand = new FieldOperand(20502);
        rightOperand = new ValueOperand(new ValueImpl(4));
        Qualification dataTypeQualificationChar = new RelationalQualificationImpl(leftOperand, Equal, rightOperand);

        leftOperand = new FieldOperand(20502);
        rightOperand = new ValueOperand(new ValueImpl(5));
        Qualification dataTypeQualificationDiary = new RelationalQualificationImpl(leftOperand, Equal, rightOperand);

        leftOperand = new FieldOperand(20033);
        rightOperand = new ValueOperand(new ValueImpl(1));
        Qualification fieldTypeQualificationRequired = new RelationalQualificationImpl(leftOperand, Equal,
                rightOperand);

        leftOperand = new FieldOperand(20033);
        rightOperand = new ValueOperand(new ValueImpl(2));
        Qualification fieldTypeQualificationOptional = new RelationalQualificationImpl(leftOperand, Equal,
                rightOperand);

        leftOperand = new FieldOperand(20033);
        rightOperand = new ValueOperand(new ValueImpl(3));
        Qualification fieldTypeQualificationSystem = new RelationalQualificationImpl(leftOperand, Equal, rightOperand);

        BinaryLogicalQualificationImpl dataTypeQualification = new BinaryLogicalQualificationImpl(
                dataTypeQualificationChar, BinaryLogicalQualification.OPERATOR.Or, dataTypeQualificationDiary);
        BinaryLogicalQualificationImpl fieldTypeQualification1 = new BinaryLogicalQualificationImpl(
                fieldTypeQualificationOptional, BinaryLogicalQualification.OPERATOR.Or, fieldTypeQualificationRequired);
        BinaryLogicalQualificationImpl fieldTypeQualification = new BinaryLogicalQualificationImpl(
                fieldTypeQualificationSystem, BinaryLogicalQualification.OPERATOR.Or, fieldTypeQualification1);
        BinaryLogicalQualificationImpl qualification = new BinaryLogicalQualificationImpl(formIdQualification,
                BinaryLogicalQualification.OPERATOR.And, dataTypeQualification);
        return new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And,
                fieldTypeQualification);
    }

    /**
     * The parameter named equal accepts any operator; getAllSchemaForms passes NotEqual through
     * it.
     */
    public static Qualification buildFieldValueQualification(int fieldId, ValueImpl valueImpl,
            RelationalQualification.OPERATOR equal) {
        FieldOperand leftOperand = new FieldOperand(fieldId);
        ValueOperand rightOperand = new ValueOperand(valueImpl);
        return new RelationalQualificationImpl(leftOperand, equal, rightOperand);
    }

    /**
     * True when the string holds a bracket outside the escape sequences. Examples: "abc" gives
     * false at once; "a[%]b" becomes "ab" after stripping and gives false; "a[b" keeps its bracket
     * and gives true.
     */
    public boolean considerStringForRegexSql(String inputStr) {
        
        if (StringUtils.indexOfAny(inputStr, LIKE_PATTERNS) < 0)
            return false;
        
        String tempStr = StringUtils.replaceEach(inputStr, LIKE_PATTERN, EMPTY_ESCAPED_REGEX_PATTERN);
        if (StringUtils.indexOfAny(tempStr, LIKE_PATTERNS) >= 0)
            return true;

        return false;
    }

    /**
     * Reads the set from the job passed in, not from schemaToBeExcluded captured at construction.
     */
    @Override
    public Set<String> getExclusionRecordDefinitionNames(PiiJobInfo piiJobInfo) {
        return piiJobInfo.getFormsToExclude();
    }

    public EntryService getArEntryService() {
        return arEntryService;
    }

    public void setArEntryService(EntryService arEntryService) {
        this.arEntryService = arEntryService;
    }

    /**
     * Set taken from the job at construction; addFormsToExclusionList reads it.
     */
    public Set<String> getSchemaToBeExcluded() {
        return schemaToBeExcluded;
    }

    /**
     * When this set is non-empty, getAllSchemaForms looks up forms by name instead of reading all
     * of them.
     */
    public Set<String> getSchemaToBeIncluded() {
        return schemaToBeIncluded;
    }

    /**
     * Exceptions stop here after being logged, so nothing propagates to the thread running this
     * instance. executeJob has already logged them and cleaned up the thread context.
     */
    @Override
    public void run() {
        try {
            executeJob(piiJobInfo);
        } catch (Exception e) {
            log.error("Exception while processing execute job {} {}", piiJobInfo, e.getMessage());
        }
    }

    public PiiJobInfo getPiiJobInfo() {
        return piiJobInfo;
    }

    @Override
    public Set<String> getInclusionRecordDefinitionNames(PiiJobInfo piiJobInfo) {
        return piiJobInfo.getFormsToInclude();
    }
}
