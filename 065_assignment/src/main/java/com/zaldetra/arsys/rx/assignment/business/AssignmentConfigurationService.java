package com.zaldetra.arsys.rx.assignment.business;

import com.zaldetra.arsys.rx.assignment.configuration.AssignmentPolicy;

/**
 * This service is responsible for creating, deleting, updating and getting Assignment Policy data objects.
 * Overall checking that the policy is valid.
 */
public interface AssignmentConfigurationService {

    /**
     * Gets the assignment policy with details.
     *
     * @param policyId the policy id
     * @param showDetails the show details
     * @return the assignment policy
     */
    AssignmentPolicy getAssignmentPolicy(String policyId, boolean showDetails);

    /**
     * Creates the assignment policy.
     *
     * @param assignmentPolicy the assignment policy
     * @return the policy id
     */
    String createAssignmentPolicy(AssignmentPolicy assignmentPolicy);

    /**
     * Update assignment policy.
     *
     * @param assignmentPolicy the assignment policy
     */
    void updateAssignmentPolicy(AssignmentPolicy assignmentPolicy);

    /**
     * Delete assignment policy.
     *
     * @param policyId the policy id
     */
    void deleteAssignmentPolicy(String policyId);

    /**
     * Checks if the policy is correctly defined.
     *
     * @param policyId the policy id
     * @return the validation result
     */
    String validateAssignmentPolicy(String policyId);
}
