/*
 * Looks up a person assignee for a support group by passing the group id and assignment method to
 * an injected AssignmentExecutionHelper. The helper must be set through the setter before the
 * lookup is called.
 */
package com.zaldetra.arsys.server.rx.services.assignment;

import com.zaldetra.arsys.rx.services.assignment.AssignmentExecutionService;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.rx.assignment.helper.AssignmentExecutionHelper;

public class AssignmentExecutionServiceImpl implements AssignmentExecutionService, Service {

  private AssignmentExecutionHelper AssignmentExecutionHelper;

  /**
   * @return the assignmentExecutionHelper
   */
  public AssignmentExecutionHelper getAssignmentExecutionHelper() {
    return AssignmentExecutionHelper;
  }

  /**
   * @param assignmentExecutionHelper the assignmentExecutionHelper to set
   */
  public void setAssignmentExecutionHelper(
      AssignmentExecutionHelper assignmentExecutionHelper) {
    AssignmentExecutionHelper = assignmentExecutionHelper;
  }

  @Override
  public String getPersonAssigneeFromSupportGroup(String supportGroupId,
      int assignmentMethod) {
    // The helper is read through the getter, so calling this before setAssignmentExecutionHelper
    // fails with a NullPointerException; the helper's person id comes back unchanged.
    return getAssignmentExecutionHelper()
        .getPersonIdForAssignmentForGivenSupportOrgId(supportGroupId,
            assignmentMethod);
  }

}
