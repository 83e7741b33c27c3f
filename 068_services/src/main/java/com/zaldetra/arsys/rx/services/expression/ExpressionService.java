/*
 * Declares expression handling driven by an ExpressionContext. It parses assignment and condition
 * definitions into untyped Object results, and it evaluates, expands or formats those trees. It
 * also expands keywords and references inside plain strings.
 */
package com.zaldetra.arsys.rx.services.expression;

import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;

public interface ExpressionService {

  public Object parseAssignmentExpression(ExpressionContext context, String definition);

  /**
   * Overload that parses an AssignmentExpression object instead of a definition string.
   */
  public Object parseAssignmentExpression(ExpressionContext context, AssignmentExpression assignments);

  public Object parseConditionExpression(ExpressionContext context, String definition);

  public Object expandConditionExpression(ExpressionContext context, Object conditionTree);

  public Object evaluateAssignment(ExpressionContext context, Object assignmentTree);

  public Object evaluateAssignment(ExpressionContext context, Object assignmentTree, int errorEvent);

  public boolean evaluateCondition(ExpressionContext context, Object conditionTree);

  /**
   * The caller names the expected result type through returnType.
   */
  public Object evaluateExpression(ExpressionContext context, Object itemTree, Class<?> returnType);

  public String expandKeywordsInString(String value);

  public String expandReferencesInString(ExpressionContext context, String value);

  public String formatConditionExpression(ExpressionContext context, Object conditionTree);

  public String formatAssignment(ExpressionContext context, Object assignmentTree, Integer spacing);

}
