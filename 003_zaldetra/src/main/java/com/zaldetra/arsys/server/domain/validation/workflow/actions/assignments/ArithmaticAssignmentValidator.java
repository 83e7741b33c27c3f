/*
 * Validates an arithmetic assignment by checking its operator code and then handing each operand
 * to the validator the factory picks for that operand's type. Binary expressions check the left
 * operand and then the right one, and unary expressions check their single operand. Each operand
 * is wrapped in a new pair that keeps the outer field id. Because an operand can itself be an
 * arithmetic expression, nested trees are walked recursively, and the first non-zero code found
 * anywhere stops the walk.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;

public class ArithmaticAssignmentValidator implements AssignmentValidator {


  @Override
  public int validate(FieldAssignmentPair fieldAssignmment, Field field, ValidationContext validationContext, boolean topLevel) {
    ArithmeticExpression arithmeticExpression = (ArithmeticExpression) fieldAssignmment.getAssignment();
    AssignmentValidatorFactory assignmentValidatorFactory = AssignmentValidatorFactory.getInstance();
    int operator = arithmeticExpression.getOperator().intValue();

    // operator codes 1..6 are the supported arithmetic operators
    if ((operator < 1) || (operator > 6)) {
      // An out-of-range operator fails before any operand is looked at, so operator 0 or 7 returns
      // 146 even when both operands would pass.
      return 146;
    }

    if (arithmeticExpression instanceof BinaryArithmeticExpressionForAssign) {
      BinaryArithmeticExpressionForAssign binaryArithmeticExpressionForAssign = (BinaryArithmeticExpressionForAssign) arithmeticExpression;
      Assignment assignment = binaryArithmeticExpressionForAssign.getLeft();
      // A null operand, or one whose type has no registered validator, is skipped and counts as
      // valid.
      if (assignment != null) {
        AssignmentValidator assignmentValidator = assignmentValidatorFactory.getAssignmentValidator(assignment.getClass());
        if (assignmentValidator != null) {
          FieldAssignmentPair fieldAssignmentPair = new FieldAssignmentPair(fieldAssignmment.getFieldId(), assignment);
          // A non-zero result code from the operand is returned as this method's result.
          int result = assignmentValidator.validate(fieldAssignmentPair, field, validationContext, false);
          if (result != 0) {
            return result;
          }
        }
      }
      // The right operand is reached only when the left one returned 0 or was skipped.
      assignment = binaryArithmeticExpressionForAssign.getRight();
      if (assignment != null) {
        AssignmentValidator assignmentValidator = assignmentValidatorFactory.getAssignmentValidator(assignment.getClass());
        if (assignmentValidator != null) {
          FieldAssignmentPair fieldAssignmentPair = new FieldAssignmentPair(fieldAssignmment.getFieldId(), assignment);
          // Operands are always validated with topLevel false, whatever the caller passed in.
          int result = assignmentValidator.validate(fieldAssignmentPair, field, validationContext, false);
          if (result != 0) {
            return result;
          }
        }
      }
    } else {
      // Every expression that is not binary is handled as unary here.
      UnaryArithmeticExpressionForAssign unaryArithmeticExpressionForAssign = (UnaryArithmeticExpressionForAssign) arithmeticExpression;
      Assignment assignment = unaryArithmeticExpressionForAssign.getOperand();
      if (assignment != null) {
        AssignmentValidator assignmentValidator = assignmentValidatorFactory.getAssignmentValidator(assignment.getClass());
        if (assignmentValidator != null) {
          FieldAssignmentPair fieldAssignmentPair = new FieldAssignmentPair(fieldAssignmment.getFieldId(), assignment);
          int result = assignmentValidator.validate(fieldAssignmentPair, field, validationContext, false);
          if (result != 0) {
            return result;
          }
        }
      }
    }
    // Reached when the operator is in range and no checked operand reported an error.
    return 0;
  }
}
