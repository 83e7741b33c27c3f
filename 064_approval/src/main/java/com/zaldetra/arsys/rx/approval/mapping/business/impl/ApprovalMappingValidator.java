/*
 * Checks one ApprovalMapping and throws RxException with a message at the first rule it breaks.
 * validate requires a non-blank approval mapping record definition that is one of six allowed
 * names, then a non-blank record definition; the one-argument overload checks that the record
 * definition name has not changed.
 */
package com.zaldetra.arsys.rx.approval.mapping.business.impl;

import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping;
import com.zaldetra.arsys.rx.services.RxException;

public class ApprovalMappingValidator
{
  private ApprovalMapping approvalMapping;

  ApprovalMappingValidator(ApprovalMapping approvalMapping)
  {
    this.approvalMapping = approvalMapping;
  }

  /**
   * Order decides the message: a mapping breaking both rules reports the approval mapping record
   * definition error, not the record definition one.
   */
  public void validate() {
    validateapprovalMappingRecordDefinition();
    validateRecordDefinition();
  }

  private void validateRecordDefinition()
  {
    String recordDefinition = this.approvalMapping.getRecordDefinition();
    // trim makes a whitespace-only name such as "  " count as missing.
    if (recordDefinition == null || recordDefinition.trim().isEmpty())
      throw new RxException("Record Definition Name is required.");
  }

  private void validateapprovalMappingRecordDefinition() {
    String approvalMappingRecordDefinition = this.approvalMapping.getApprovalMappingRecordDefinition();

    if (approvalMappingRecordDefinition == null || approvalMappingRecordDefinition.trim().isEmpty())
      throw new RxException("Approval Mapping Record Definition Name is required.");
    // Matching is exact and case-sensitive against six full names; any other value, even one
    // differing only in case, is rejected.
    if (!("com.zaldetra.arsys.rx.approval:AutoApprovalMapping".equals(approvalMappingRecordDefinition)) && !("com.zaldetra.arsys.rx.approval:SelfApprovalMapping".equals(approvalMappingRecordDefinition)) && !("com.zaldetra.arsys.rx.approval:ApprovalFlowMapping".equals(approvalMappingRecordDefinition)) && !("com.zaldetra.arsys.rx.approval:ApprovalFlowConfiguration".equals(approvalMappingRecordDefinition)) && !("com.zaldetra.arsys.rx.approval:SelfApprovalMappingV2".equals(approvalMappingRecordDefinition)) && !("com.zaldetra.arsys.rx.approval:ApprovalFlowOutcomeMapping".equals(approvalMappingRecordDefinition))) throw new RxException("Invalid Approval Mapping record definition.");
  }
  public void validateRecordDefinition(String recordDefinitionName) {
    // equals is called on the stored value, so that value must be non-null; a null
    // recordDefinitionName never equals it and throws.
    if (!(this.approvalMapping.getRecordDefinition().equals(recordDefinitionName)))
      throw new RxException("Record Definition Name can not be updated.");
  }
}
