package com.zaldetra.arsys.rx.services.assignment;

/**
 * The service that runs assignments.
 */
public interface AssignmentExecutionService {

    String getPersonAssigneeFromSupportGroup(String supportGroupId, int assignmentMethod);
}
