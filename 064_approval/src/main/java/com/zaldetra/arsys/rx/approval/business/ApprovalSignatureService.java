/*
 * Declares the operations on approval signatures: paged lookups driven by a map of multi-valued
 * request parameters, single-signature reads, status updates through a command, status counts and
 * cancellation.
 */
package com.zaldetra.arsys.rx.approval.business;

import com.zaldetra.arsys.rx.approval.business.domain.ARApprovalCommand;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalCancelResult;
import com.zaldetra.arsys.rx.approval.business.domain.SignatureDetail;
import com.zaldetra.arsys.rx.approval.business.domain.SignatureStatusCount;
import com.zaldetra.arsys.rx.services.common.DataPage;

import java.util.List;
import java.util.Map;

public interface ApprovalSignatureService {
    /**
     * There are two overloads: one scoped by user name and one taking the parameters alone.
     */
    public DataPage getApprovals(String userName, Map<String, List<String>> parameters);

    public DataPage getApprovals(Map<String, List<String>> parameters);

    public SignatureDetail getSingleApproval(String signatureId);

    public void updateStatus(ARApprovalCommand comm);

    DataPage searchApprovalsByUserAndSearchText(String userName, Map<String, List<String>> parameters);

    DataPage getPreviewInfo(String userName, Map<String, List<String>> parameters);

    SignatureStatusCount getAllApprovalStatuses();

    /**
     * Cancellation takes one detail instance id but a list of summary instance ids.
     */
    ApprovalCancelResult cancelApproval(String detailInstanceId, List<String> summaryInstanceId);
}
