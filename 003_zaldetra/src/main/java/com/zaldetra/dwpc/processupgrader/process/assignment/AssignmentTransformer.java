/*
 * Walks an Assignment expression tree so subclasses can rewrite it, either by changing nodes in
 * place or by swapping a node for a new one. transform starts at the root given to the
 * constructor. visitAssignment picks one visitor by runtime type. Each container visitor recurses
 * into its children with a setter that writes a replacement back into the parent, such as a
 * parameter list slot or an operand setter. The base visitors change nothing.
 */
package com.zaldetra.dwpc.processupgrader.process.assignment;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.impl.BinaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.assignment.impl.UnaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.assignment.impl.ValueExpressionImpl;
import com.zaldetra.arsys.domain.value.impl.KeywordExpandedValue;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.FunctionResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class AssignmentTransformer {

    private final Assignment assignment;

    public AssignmentTransformer(Assignment assignment) {
        this.assignment = assignment;
    }

    /**
     * Returns what the walk handed to the root setter, or the original root when the setter was
     * never called or was given null; if it was called twice, the last value wins.
     */
    public Assignment transform() {
        // The holder carries a value out of the setter lambda, since a lambda cannot assign a
        // local.
        AtomicReference<Assignment> capture = new AtomicReference<>();
        visitAssignment(assignment, capture::set);
        return capture.get() == null ? assignment : capture.get();
    }

    /**
     * Visits the {@code assignment} (traversing the tree decendants) and provides a {@code setter}
     * to set a new assignment object instead of the instance supplied. This is necessary in order
     * to support transformation from object to another (for example from Value to Function objects).
     */
    public void visitAssignment(Assignment assignment, Consumer<Assignment> setter) {
        // Branches are tried in this order and only the first match is visited, so
        // KeywordExpandedValue is tested before ValueImpl; null and any type not listed fall
        // through untouched.
        if (assignment instanceof KeywordExpandedValue) {
            KeywordExpandedValue keywordExpandedValue = (KeywordExpandedValue) assignment;
            visitKeywordExpandedValue(keywordExpandedValue);
        } else if (assignment instanceof ValueImpl) {
            ValueImpl value = (ValueImpl) assignment;
            // Only the value branch gets the setter, so only value nodes can be replaced by a
            // different object; other nodes are changed in place.
            visitValueImpl(value, setter);
        } else if (assignment instanceof FunctionResult) {
            FunctionResult functionResult = (FunctionResult) assignment;
            visitFunctionResult(functionResult);
        } else if (assignment instanceof ValueExpressionImpl) {
            ValueExpressionImpl valueExpressionImpl = (ValueExpressionImpl) assignment;
            visitValueExpressionImpl(valueExpressionImpl);
        } else if (assignment instanceof UnaryArithmeticExpressionForAssignImpl) {
            UnaryArithmeticExpressionForAssignImpl unaryArithmeticExpressionForAssign = (UnaryArithmeticExpressionForAssignImpl) assignment;
            visitUnaryArithmeticExpressionForAssignImpl(unaryArithmeticExpressionForAssign);
        } else if (assignment instanceof BinaryArithmeticExpressionForAssignImpl) {
            BinaryArithmeticExpressionForAssignImpl binaryArithmeticExpressionForAssign = (BinaryArithmeticExpressionForAssignImpl) assignment;
            visitBinaryArithmeticExpressionForAssignImpl(binaryArithmeticExpressionForAssign);
        }
    }

    /**
     * A no-op here; an override replaces the value by passing the new node to setter.
     */
    public void visitValueImpl(ValueImpl value, Consumer<Assignment> setter) {
        // at this level we can do things with the parent (like creating function result or concatenation)
    }

    public void visitKeywordExpandedValue(KeywordExpandedValue keywordExpandedValue) {
    }

    public void visitFunctionResult(FunctionResult functionResult) {
        List<Assignment> parameters = functionResult.getParameterList();
        if (parameters != null) {
            for (int i = 0; i < parameters.size(); i++) {
                // Copied to a final local so the lambda can capture the index. List.set replaces
                // the slot without changing the size, so the loop's indices stay valid, but the
                // list must allow set.
                final int parameterIndex = i;
                Assignment parameter = parameters.get(i);
                if (parameter != null) visitAssignment(parameter, a -> parameters.set(parameterIndex, a));
            }
        }
    }

    public void visitValueExpressionImpl(ValueExpressionImpl valueExpressionImpl) {
        Assignment operand = valueExpressionImpl.getValueAssignment();
        if (operand != null) visitAssignment(operand, valueExpressionImpl::setValueAssignment);
    }

    public void visitUnaryArithmeticExpressionForAssignImpl(UnaryArithmeticExpressionForAssignImpl arithmeticExpression) {
        Assignment operand = arithmeticExpression.getOperand();
        if (operand != null) visitAssignment(operand, arithmeticExpression::setOperand);
    }

    public void visitBinaryArithmeticExpressionForAssignImpl(BinaryArithmeticExpressionForAssignImpl arithmeticExpression) {
        Assignment leftOperand = arithmeticExpression.getLeft();
        // Left is visited before right, and each side writes any replacement back through its own
        // setter.
        if (leftOperand != null) visitAssignment(leftOperand, arithmeticExpression::setLeft);

        Assignment rightOperand = arithmeticExpression.getRight();
        if (rightOperand != null) visitAssignment(rightOperand, arithmeticExpression::setRight);
    }

}
