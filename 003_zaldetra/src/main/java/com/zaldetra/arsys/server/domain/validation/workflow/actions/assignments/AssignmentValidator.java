/*
 * Contract shared by every assignment validator: validate returns 0 when the assignment passes,
 * and a non-zero error code otherwise.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;

public interface AssignmentValidator {

    public int validate(FieldAssignmentPair fieldAssignmment, Field field, ValidationContext validationContext, boolean topLevel);
    
}
