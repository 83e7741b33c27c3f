/*
 * Declares the core approval operations: registering process configurations, creating and updating
 * approval summary records, and finding the process or flow for a record. It also covers checks
 * for auto and self approvals, labels, cancellation, deregistration and sending notifications.
 */
package com.zaldetra.arsys.rx.approval.business;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowResult;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;
import com.zaldetra.arsys.rx.approval.business.domain.AutoApprovalResult;
import com.zaldetra.arsys.rx.approval.business.domain.FindApprovalResult;
import com.zaldetra.arsys.rx.approval.business.domain.SelfApprovalResult;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public interface ApprovalService {
    public ApprovalRegistrationDetails getApprovalRegistrationDetails(String processId);

    public DataPage getApprovalDataPage(final DataPageQueryParameters parameters);

    public void createUpdateConfiguration(ApprovalRegistrationDetails inst, boolean override);

    /**
     * The Bean Validation annotations only state constraints; they are checked only where a
     * validation provider intercepts the call, not by the interface itself.
     */
    String createApprovalSummaryInstance(@Valid @NotNull RecordInstance recInst,
                                       String caller,
                                       @NotBlank String formName);


    FindApprovalResult findApprovalProcess(@Valid @NotNull RecordInstance recInst);

    /**
     * Both ids must be non-blank, while guid carries no constraint and may be null.
     */
    void updateSummaryInstance(@NotBlank String summaryId,
                               @NotBlank String triggerRequestId,
                               String guid);

    DataPage getSignatureDetailDataPage(DataPageQueryParameters parameters);

    AutoApprovalResult checkForAutoApprovals(@Valid @NotNull RecordInstance inst);

    SelfApprovalResult checkForSelfApprovals(@Valid @NotNull RecordInstance inst);

    Map<Integer, String> getLabels(String locale, String processId);

    /**
     * Takes a SelfApprovalResult, the type checkForSelfApprovals returns, plus a record id.
     */
    String getAuditTextForSelfApprovals(SelfApprovalResult result, String recordId);

    void runApplicationCommand(String applicationName, String applicationCommand, String serverName);

    void deRegisterApprovals(String processId, boolean force);

    void cancelApprovals(@Valid @NotNull String processId, @Valid @NotNull String summaryId);

    ApprovalFlowResult findApprovalFlow(@Valid @NotNull RecordInstance rec, String processId);

    void deleteApprovalJoinRecordForDeRegistration(String joinId);

    /**
     * All three strings must be non-null and non-blank; approvalState is a boxed Integer with no
     * constraint, so null is allowed.
     */
    void sendApprovalNotification(@NotNull @NotBlank String notificationId, @NotNull @NotBlank String processName, @NotNull @NotBlank String triggerRequestId, Integer approvalState);
}
