package com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;

/**
 * This Class is a validator for the filter Api Assignment validation
 *
 */
public class FilterApiAssignmentValidator implements AssignmentValidator{


    /**
     * Validate the assignment
     * <br>  This method checks that the service name of the assignment is set
     *
     */
    @Override
    public int validate(FieldAssignmentPair fieldAssignmment,
                        Field field, ValidationContext validationContext, boolean topLevel) {
        // Never reassigned, so success always returns 0.
        int returnValue = 0;

        //Get the assignment from the field assignment obj
        FilterApiResult filterApiAssignmentAction = (FilterApiResult)fieldAssignmment
                .getAssignment();

        //"serviceName" is mandatory
        if ((filterApiAssignmentAction.getServiceName() == null)
                || (filterApiAssignmentAction.getServiceName().length() == 0)) {
            // Only the service name is checked. It is not trimmed, so whitespace-only passes. The
            // assignment is used without a null check, so a null assignment throws a
            // NullPointerException.
            return 8757;
        }

        return returnValue;
    }



}
