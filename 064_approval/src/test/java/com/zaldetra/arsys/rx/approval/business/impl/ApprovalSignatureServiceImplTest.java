/*
 * Stores one signature record in FakeRecordService and checks that the signature service reads it
 * back by id into a SignatureDetail, turning the stored text "60" into the Integer 60 and copying
 * the approvers text unchanged.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalConstants;
import com.zaldetra.arsys.rx.approval.business.domain.SignatureDetail;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import org.junit.Test;

public class ApprovalSignatureServiceImplTest {

    /** A stored signature's fields come back as the detail's properties, the approver percentage among them. */
    @Test
    public void singleApprovalCarriesTheStoredApproverPercentage() {
        FakeRecordService records = new FakeRecordService();
        // The fake keys stored records by "definition/id", so getSingleApproval finds this one
        // only when it asks for the signature detail definition together with the id "SIG-1".
        RecordInstance signature = new RecordInstance(ApprovalConstants.APPROVAL_SIGNATURE_DETAIL_FORM, "SIG-1");
        signature.setFieldValue(ApprovalConstants.APPROVERS, "alice");
        signature.setFieldValue(304412437, "60");
        records.store(signature);
        ApprovalSignatureServiceImpl service = new ApprovalSignatureServiceImpl();
        service.setRecordService(records.service);

        SignatureDetail detail = service.getSingleApproval("SIG-1");

        assertEquals("alice", detail.getApprovers());
        assertEquals(Integer.valueOf(60), detail.getApproverPercentage());
    }
}
