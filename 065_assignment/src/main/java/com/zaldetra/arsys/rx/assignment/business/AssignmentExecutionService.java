/*
 * Declares two assignment operations: one takes a validated, non-null application record instance
 * and a non-blank process identifier; the other returns an assignee for a support group and
 * position.
 */
package com.zaldetra.arsys.rx.assignment.business;

import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public interface AssignmentExecutionService {

    void callFoundationAssignmentEngine(@ActionParameter(name = "applicationRecordInstance") @Valid @NotNull RecordInstance applicationRecordInstance,
                                                                  @ActionParameter(name = "processIdentifier") @NotBlank String processIdentifier);

    /**
     * Carries no constraint annotations, unlike the method above.
     */
    String getPersonAssigneeFromSupportGroup(String supportGroup, int personPosition);
}
