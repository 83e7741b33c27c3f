/*
 * Checks that a field-operand assignment is present and that its no-match and multi-match options
 * each lie in 1..4, returning 259 for any failure and 0 otherwise.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments;

import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;

public class AssignFieldOperandValidator implements AssignmentValidator {


  @Override
  public int validate(FieldAssignmentPair fieldAssignmment, Field field, ValidationContext validationContext, boolean topLevel) {

    AssignFieldOperand assignFieldOperand = (AssignFieldOperand) fieldAssignmment.getAssignment();

    if (assignFieldOperand == null) {
      return 259;
    }

    int noMatchOption = assignFieldOperand.getNoMatchOption();
    int multiMatchOption = assignFieldOperand.getMultiMatchOption();
    // both match options must be within 1..4
    if ((noMatchOption < 1) || (noMatchOption > 4)) {
      return 259;
    }

    if ((multiMatchOption < 1) || (multiMatchOption > 4)) {
      return 259;
    }


    return 0;
  }
}
