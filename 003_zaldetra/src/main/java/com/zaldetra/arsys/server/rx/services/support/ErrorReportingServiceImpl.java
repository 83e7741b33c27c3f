/*
 * Keeps reported-error records and external support cases in step. The constructor registers this
 * object as entry listener on the reported-errors system form, so its afterCreateEntry and
 * beforeSetEntry overrides serve that form's records. Public operations read reported errors by
 * record id through getEntries, wrap each as a ReportedError, change case fields and write them
 * back one at a time through updateReportedErrors. Case creation and status refresh go through the
 * support-case repository, which must be set before those calls. Errors holding a related error id
 * are treated as children of the record they point to.
 */
package com.zaldetra.arsys.server.rx.services.support;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.support.ReportedError;
import com.zaldetra.arsys.domain.support.impl.ReportedErrorImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.support.ErrorReportingService;
import com.zaldetra.arsys.rx.services.support.domain.SupportCase;
import com.zaldetra.arsys.rx.services.support.domain.SupportCaseSeverity;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.support.repository.SupportCaseRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ErrorReportingServiceImpl extends AbstractEntryServiceListenerImpl implements ErrorReportingService,
        Service {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ErrorReportingServiceImpl.class);

    public static final String SUPPORT_CASE_STATUS = "Status";

    /**
     * The only tag asked for in afterCreateEntry; the value returned for it is discarded there.
     */
    private static List<ServerInfo> serverInfoTagList = new ArrayList<>(Arrays.asList(ServerInfo.ALWAYS_ON_TRIGGER_DUMP));

    /**
     * Fields requested when createSupportCase and updateIssuesAsDuplicate load reported errors;
     * any field that a later setter or copy relies on must be listed here, since only these ids
     * are requested.
     */
    private static List<Integer> FIELD_IDS = Arrays.asList(
            ReservedFieldId.REPORTED_ERROR_OPERATION_ID.id(),
            ReservedFieldId.REPORTED_ERROR_APPLICATION_NAME.id(),
            ReservedFieldId.REPORTED_ERROR_TYPE.id(),
            ReservedFieldId.REPORTED_ERROR_MESSAGE_NUMBER.id(),
            ReservedFieldId.REPORTED_ERROR_MESSAGE_TEXT.id(),
            ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_GUID.id(),
            ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_ID.id(),
            ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_STATUS.id(),
            ReservedFieldId.REPORTED_ERROR_RELATED_ERROR_ID.id(),
            ReservedFieldId.REPORTED_ERROR_DETAIL.id(),
            ReservedFieldId.REPORTED_ERROR_SUBMITTED_TO_SUPPORT_DATE.id(),
            ReservedFieldId.CORE_STATUS.id(),
            ReservedFieldId.RECORD_ID.id());

    private ConfigurationRepository configurationRepository;

    /**
     * Set through setSupportCaseRepository, not the constructor; until then it is null and
     * createSupportCase and updateSupportCaseStatus fail when they reach it.
     */
    private SupportCaseRepository supportCaseRepository;

    public ErrorReportingServiceImpl(SystemFormService systemFormService,
                                     ConfigurationRepository configRepository) {
        this.systemFormService = systemFormService;
        this.configurationRepository = configRepository;
        // Registering by the form's default name ties this listener's hooks to reported-error
        // records; systemFormService here and entryService in the other methods are inherited from
        // the parent class.
        this.systemFormService.registerEntryServiceListener(SystemFormType.REPORTED_ERRORS.getDefaultName(), this);
    }

    public void setSupportCaseRepository(SupportCaseRepository supportCaseRepository) {
        this.supportCaseRepository = supportCaseRepository;
    }

    /**
     * Loads the chosen errors, opens one case for the first of them and marks the rest as
     * duplicates of it. If no record matches, it returns null and writes nothing.
     */
    public SupportCase createSupportCase(String description, List<String> recordIds, SupportCaseSeverity severity) {
        List<ReportedError> reportedErrors = this.getEntries(buildQualification(recordIds), FIELD_IDS)
                .stream().map(e -> convertToReportedError(e))
                .collect(Collectors.toList());

        SupportCase supportCase = null;
        if (reportedErrors != null && !reportedErrors.isEmpty()) {
            // Choose one primary error and create case
            ReportedError primaryError = reportedErrors.get(0);
            // The description is set on the primary before createCase so the repository receives
            // it with the error, and again in the loop below for every record.
            primaryError.setUserDescription(description);
            supportCase = supportCaseRepository.createCase(getSupportEmailId(), description, severity, primaryError);
            // Example: entries returned as [A, B] give A SUBMITTED and B DUPLICATE with A's GUID
            // as related GUID; both get the new case's GUID and id, the current date as submitted
            // date, and ticket status NEW. The first returned entry, not the first id passed,
            // becomes primary.
            for (ReportedError reportedError : reportedErrors) {
                // Reference comparison is enough because primaryError is the very object taken
                // from this list.
                if (reportedError == primaryError) {
                    reportedError.setReportStatus(ReportedError.ReportStatus.SUBMITTED);
                } else {
                    reportedError.setRelatedErrorGUID(primaryError.getGUID());
                    reportedError.setReportStatus(ReportedError.ReportStatus.DUPLICATE);
                }
                reportedError.setCaseGUID(supportCase.getCaseGUID());
                reportedError.setCaseId(supportCase.getCaseId());
                reportedError.setSubmittedToSupportDate(new Date());
                reportedError.setUserDescription(description);
                reportedError.setTicketStatus(ReportedError.TicketStatus.NEW);
            }
            // Records are written one by one; a failure part way leaves earlier records updated
            // and the case already created.
            updateReportedErrors(reportedErrors);
        }
        return supportCase;
    }

    @Override
    public String afterCreateEntry(final String resp, final WorkflowExecutorContext context, final Entry entry)
            throws ARException {

        // get server info always-on trigger dump value
        try {

            // The returned server info is discarded; only whether the lookup throws matters here.
            this.configurationRepository.getServerInfo(serverInfoTagList);

        } catch (ARException e) {
            // Only message number 8672 in the first status entry is swallowed and logged at info
            // level; any other failure propagates and fails the create hook.
            if (e.getLastStatus().first().getMessageNum() == 8672) {
                LOGGER.info(new StringBuilder(
                        "Error-Reporting message not logged into Always-On-Logging since it is disabled:")
                                .append(e.getLocalizedMessage()).toString());
            } else {
                throw e;
            }
        }
        // The response passes through unchanged.
        return resp;
    }

    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
            Filter.ExecutionEvent origEvent) throws ARException {
        // Duplicate error; no need to sync with related issues
        boolean isDuplicate = StringUtils
                .isNotBlank(entry.getAsString(ReservedFieldId.REPORTED_ERROR_RELATED_ERROR_ID.id()));
        if (isDuplicate) {
            return;
        }

        // Read related fields of the entry from DB
        Entry entryFromDB = this.entryService.getEntryFromDB(context.getCallContext(), entry.getLocator(),
                Arrays.asList(ReservedFieldId.RECORD_ID.id(), ReservedFieldId.REPORTED_ERROR_RELATED_ERROR_ID.id()));

        // The stored related id is checked as well, since the incoming entry may lack that field;
        // a record that is a duplicate in the database is also left alone.
        isDuplicate = StringUtils
                .isNotBlank(entryFromDB.getAsString(ReservedFieldId.REPORTED_ERROR_RELATED_ERROR_ID.id()));
        if (isDuplicate) {
            return;
        }

        Value ticketStatusProp = entry.get(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_STATUS.id());
        // Child sync runs only when the incoming values carry a non-null enum case status;
        // otherwise the save goes ahead unchanged.
        if (ticketStatusProp != null && ticketStatusProp.getValue() != null
                && ticketStatusProp.getDataType() == DataType.ENUM) {

            int ticketStatus = ticketStatusProp.getEnumValue();

            // Children are the records whose related error id equals this record's record id as
            // read from the database.
            List<Entry> entries = getEntries(
                    buildQualification(ReservedFieldId.REPORTED_ERROR_RELATED_ERROR_ID.id(),
                            entryFromDB.getAsString(ReservedFieldId.RECORD_ID.id())),
                    null);
            if (entries != null && !entries.isEmpty()) {

                for (Entry childEntry : entries) {
                    childEntry.put(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_STATUS.id(), new ValueImpl(
                            ticketStatus, DataType.ENUM));

                    // Sync Refresh Date as well
                    Value caseRefeshDate = entry.get(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_REFRESH_DATE.id());
                    // Only the presence of a refresh date is carried over: each child gets the
                    // current time, not the parent's value.
                    if (caseRefeshDate != null && caseRefeshDate.getValue() != null) {
                        childEntry.put(
                                ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_REFRESH_DATE.id(),
                                new ValueImpl(new Date()));
                    }

                    // Sync CaseRID and CaseGUID as well
                    String value = entry.getAsString(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_ID.id());
                    // A blank case id or GUID on the incoming entry leaves the child's value as it
                    // was.
                    if (StringUtils.isNotBlank(value)) {
                        childEntry.put(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_ID.id(), new ValueImpl(value));
                    }
                    value = entry.getAsString(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_GUID.id());
                    if (StringUtils.isNotBlank(value)) {
                        childEntry.put(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_GUID.id(), new ValueImpl(value));
                    }
                }

                // Children carry a related error id, so if their save passes through this hook it
                // returns at the first check instead of syncing further.
                updateReportedErrors(entries);
            }

            // set original's status to Closed
            if (ticketStatus == ReportedError.TicketStatus.CLOSED.ordinal()) {
                entry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(ReportedError.ReportStatus.CLOSED.ordinal(),
                        DataType.ENUM));
            } 
        }
    }

    /**
     * Refreshes the ticket status of each chosen record from its support case and returns the
     * fetched cases in the order the records were read; each record is written before the next
     * case is fetched.
     */
    public List<SupportCase> updateSupportCaseStatus(List<String> recordIds) {

        List<SupportCase> supportCaseList = new ArrayList<>();

        // Only the case GUID and case status are read; the locator kept by convertToReportedError
        // lets the write go back to the same record.
        List<ReportedError> reportedErrors = getEntries(buildQualification(recordIds), Arrays.asList(
                ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_GUID.id(),
                ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_STATUS.id()))
                .stream().map(e -> convertToReportedError(e))
                .collect(Collectors.toList());

        for (ReportedError reportedError : reportedErrors) {

            SupportCase supportCase = supportCaseRepository.getCase(reportedError.getCaseGUID());
            supportCaseList.add(supportCase);

            ReportedError.TicketStatus newStatus = null;

            try {
                if (supportCase.getCaseStatus() != null) {
                    // External status maps by exact constant name; a name with no TicketStatus
                    // match throws inside valueOf and becomes error 12211 carrying that status. A
                    // null case status leaves newStatus null.
                    newStatus = ReportedError.TicketStatus.valueOf(supportCase.getCaseStatus().name());
                }
            } catch (Exception e) {
                LOGGER.error(
                        new StringBuilder("Error while converting Support Case external Status to internal Status :")
                                .append(supportCase.getCaseStatus()).toString(), e);
                throw new RxFrameworkException(12211, supportCase.getCaseStatus());
            }
            if (newStatus != reportedError.getTicketStatus()) {
                reportedError.setTicketStatus(newStatus);
            }
            // The refresh date is set to now on every pass, even when the status did not change.
            reportedError.put(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_REFRESH_DATE.id(),
                    new ValueImpl(new Date()));
            updateReportedErrors(Arrays.asList(reportedError));
        }
        return supportCaseList;
    }


    /**
     * All reads go through here with the current context, starting at row 0 with a limit of
     * 999999999; an ARException is logged and rethrown wrapped in RxFrameworkException, which is
     * unchecked since no throws clause is declared.
     */
    private List<Entry> getEntries(Qualification qualification, List<Integer> fieldIds) {
        try {
            return this.entryService.getEntries(ContextUtils.getContext(),
                    SystemFormType.REPORTED_ERRORS.getDefaultName(),
                    qualification, fieldIds, null, 0, 999999999, null);
        } catch (ARException e) {
            LOGGER.error("Error while getting Reported Errors", e);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Saves each entry with a fresh filter executor context; the first failure stops the loop,
     * leaves earlier saves in place and is rethrown wrapped.
     */
    public void updateReportedErrors(List<? extends Entry> errorsToUpdate) {
        try {
            for (Entry reportedError : errorsToUpdate) {
                this.entryService.setEntry(
                        createFilterExecutorContext(),
                        reportedError,
                        null);
            }
        } catch (ARException e) {
            LOGGER.error("Error while updating Reported Errors", e);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * ORs one record-id equality per id, nesting to the left: [A, B, C] gives ((id = A OR id = B)
     * OR id = C). A single id yields its plain equality and an empty list yields null.
     */
    private Qualification buildQualification(List<String> recordIds) {
        Qualification finalQualification = null;
        for (String recordId : recordIds) {
            Qualification qualification = buildQualification(ReservedFieldId.RECORD_ID.id(), recordId);
            if (finalQualification != null) {
                finalQualification = new BinaryLogicalQualificationImpl(finalQualification,
                        BinaryLogicalQualification.OPERATOR.Or,
                        qualification);
            } else {
                finalQualification = qualification;
            }
        }
        return finalQualification;
    }

    /**
     * Builds field = value, with the value always wrapped as a string ValueImpl.
     */
    private Qualification buildQualification(int fieldId, String value) {
        FieldOperand leftOperand = new FieldOperand(fieldId);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(value));
        return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    }

    /**
     * Copies the locator as well as the field values so a later setEntry on the result targets the
     * same stored record.
     */
    private ReportedError convertToReportedError(Entry entry) {
        ReportedError error = new ReportedErrorImpl();
        error.setEntryLocator(entry.getLocator());
        error.setFieldValues(entry.getFieldValues());
        return error;
    }

    private WorkflowExecutorContext createFilterExecutorContext() {
        return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
    }

    /**
     * Finds the current user's support email in the support user mapping form, matching on the
     * login name without domain. A missing mapping or blank email throws error 12208 with that
     * name; lookup failures are logged and wrapped.
     */
    protected String getSupportEmailId() {
        try {
            Entry entry = this.entryService
                    .getEntry(
                            createFilterExecutorContext(),
                            SystemFormType.SUPPORT_USER_MAPPING.getDefaultName(),
                            buildQualification(ReservedFieldId.SUPPORT_USER_RX_LOGIN_NAME.id(),
                                    ContextUtils.getUserNameWithoutDomain()),
                            Arrays.asList(ReservedFieldId.SUPPORT_USER_EMAIL.id()),
                            null, false, null);
            if (entry != null && StringUtils.isNotBlank(entry.getAsString(ReservedFieldId.SUPPORT_USER_EMAIL.id()))) {

                return entry.getAsString(ReservedFieldId.SUPPORT_USER_EMAIL.id());
            }
            throw new RxFrameworkException(12208, ContextUtils.getUserNameWithoutDomain());
        } catch (ARException e) {
            LOGGER.error("Error while getting Reported Errors", e);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Marks each record in recordIds as a duplicate of recordId and, where recordId's own error is
     * found, copies its case GUID, case id, ticket status and submitted date onto them.
     */
    public void updateIssuesAsDuplicate(String recordId, List<String> recordIds) {
        // Copying keeps the caller's list unchanged; recordId goes first so it is fetched together
        // with the others.
        List<String> allRecordIds = new ArrayList<String>(recordIds);
        allRecordIds.add(0, recordId);

        List<ReportedError> reportedErrors = getEntries(buildQualification(allRecordIds), FIELD_IDS)
                .stream()
                .map(e -> convertToReportedError(e))
                .collect(Collectors.toList());

        if (reportedErrors != null && !reportedErrors.isEmpty()) {

            // The master is matched by a GUID equal to recordId; if none matches, every fetched
            // record is marked duplicate and no case data is copied.
            Optional<ReportedError> filteredResult = reportedErrors.stream()
                    .filter((r) -> StringUtils.equals(r.getGUID(), recordId))
                    .findFirst();
            ReportedError duplicateOf = null;
            if (filteredResult.isPresent()) {
                duplicateOf = filteredResult.get();
            }

            for (Iterator<ReportedError> iterator = reportedErrors.iterator(); iterator.hasNext();) {
                ReportedError reportedError = iterator.next();

                if (reportedError == duplicateOf) {
                    // Removing the master from the list keeps it out of the final write, so its
                    // own fields stay untouched.
                    iterator.remove();
                } else {

                    reportedError.setRelatedErrorGUID(recordId);
                    reportedError.setReportStatus(ReportedError.ReportStatus.DUPLICATE);

                    if (duplicateOf != null) {
                        reportedError.setCaseGUID(duplicateOf.getCaseGUID());
                        reportedError.setCaseId(duplicateOf.getCaseId());
                        reportedError.setTicketStatus(duplicateOf.getTicketStatus());

                        reportedError.put(ReservedFieldId.REPORTED_ERROR_SUBMITTED_TO_SUPPORT_DATE.id(),
                                duplicateOf.get(ReservedFieldId.REPORTED_ERROR_SUBMITTED_TO_SUPPORT_DATE.id()));
                    }
                }
            }
            updateReportedErrors(reportedErrors);
        }
    }

}
