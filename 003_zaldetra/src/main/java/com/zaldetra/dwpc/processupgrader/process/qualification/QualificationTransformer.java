/*
 * Visits a qualification tree recursively and changes nothing itself, leaving hooks for subclasses
 * to override. transform() starts at the root held since construction. Logical nodes, binary or
 * negate, recurse into child qualifications, while relational nodes descend into their operands.
 * Operands are dispatched by runtime type to value, function, binary and unary arithmetic
 * handlers. Each operand visit gets a setter that writes back into the slot the operand came from,
 * so an override can replace a value operand in its parent. Null children and node types not
 * matched are skipped silently.
 */
package com.zaldetra.dwpc.processupgrader.process.qualification;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.LogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;

import java.util.List;
import java.util.function.Consumer;

public class QualificationTransformer {

    /**
     * The root is fixed, so each call to transform() walks the same tree again, including any
     * replacements made by an earlier run.
     */
    private final Qualification qualification;

    public QualificationTransformer(Qualification qualification) {
        this.qualification = qualification;
    }

    public void transform() {
        visitQualification(qualification);
    }

    /**
     * instanceof is false for null, so a null qualification falls through both branches and
     * nothing happens.
     */
    protected void visitQualification(Qualification qualification) {
        if (qualification instanceof LogicalQualification) {
            LogicalQualification logicalQualification = (LogicalQualification) qualification;
            visitLogicalQualification(logicalQualification);

        } else if (qualification instanceof RelationalQualification) {
            RelationalQualification relationalQualification = (RelationalQualification) qualification;
            visitRelationalQualification(relationalQualification);
        }
    }

    protected void visitLogicalQualification(LogicalQualification logicalQualification) {

        if (logicalQualification instanceof BinaryLogicalQualification) {
            BinaryLogicalQualification binaryLogicalQualification = (BinaryLogicalQualification) logicalQualification;
            visitBinaryLogicalQualification(binaryLogicalQualification);

        } else if (logicalQualification instanceof NegateQualification) {
            NegateQualification negateQualification = (NegateQualification) logicalQualification;
            visitNegateQualification(negateQualification);
        }
    }

    /**
     * The left subtree is visited fully before the right one.
     */
    protected void visitBinaryLogicalQualification(BinaryLogicalQualification binaryLogicalQualification) {

        if (binaryLogicalQualification.getLeftOperand() != null) {
            visitQualification(binaryLogicalQualification.getLeftOperand());
        }

        if (binaryLogicalQualification.getRightOperand() != null) {
            visitQualification(binaryLogicalQualification.getRightOperand());
        }
    }

    protected void visitNegateQualification(NegateQualification negateQualification) {
        if (negateQualification.getOperand() != null) {
            visitQualification(negateQualification.getOperand());
        }
    }

    protected void visitRelationalQualification(RelationalQualification relationalQualification) {
        if (relationalQualification.getLeftOperand() != null) {
            // The method reference makes the setter store a replacement in the relational node's
            // left slot; the right operand gets its own setter below.
            visitArithmeticOrRelationalOperand(relationalQualification.getLeftOperand(), relationalQualification::setLeftOperand);
        }
        if (relationalQualification.getRightOperand() != null) {
            visitArithmeticOrRelationalOperand(relationalQualification.getRightOperand(), relationalQualification::setRightOperand);
        }
    }

    /**
     * Only value operands receive the setter; the function and arithmetic handlers build setters
     * for their own children instead.
     */
    protected void visitArithmeticOrRelationalOperand(ArithmeticOrRelationalOperand arithmeticOrRelationalOperand, Consumer<ArithmeticOrRelationalOperand> setter) {
        if (arithmeticOrRelationalOperand instanceof ValueOperand) {
            ValueOperand valueOperand = (ValueOperand) arithmeticOrRelationalOperand;
            visitValueOperand(valueOperand, setter);
        } else if (arithmeticOrRelationalOperand instanceof FunctionOperand) {
            FunctionOperand functionOperand = (FunctionOperand) arithmeticOrRelationalOperand;
            visitFunctionOperand(functionOperand);
        } else if (arithmeticOrRelationalOperand instanceof BinaryArithmeticExpressionForQual) {
            BinaryArithmeticExpressionForQual binaryArithmeticExpressionForQual = (BinaryArithmeticExpressionForQual) arithmeticOrRelationalOperand;
            visitBinaryArithmeticExpressionForQual(binaryArithmeticExpressionForQual);
        } else if (arithmeticOrRelationalOperand instanceof UnaryArithmeticExpressionForQual) {
            UnaryArithmeticExpressionForQual unaryArithmeticExpressionForQual = (UnaryArithmeticExpressionForQual) arithmeticOrRelationalOperand;
            visitUnaryArithmeticExpressionForQual(unaryArithmeticExpressionForQual);
        }
    }

    /**
     * Hook with no base behaviour; an override may call setter.accept to replace this operand in
     * its parent.
     */
    protected void visitValueOperand(ValueOperand valueOperand, Consumer<ArithmeticOrRelationalOperand> setter) {

    }

    protected void visitFunctionOperand(FunctionOperand functionOperand) {
        List<ArithmeticOrRelationalOperand> parameters = functionOperand.getParameterList();

        if (parameters != null) {
            // Null parameters are skipped without removing them, so the remaining parameters keep
            // their indexes.
            for (int i = 0; i < parameters.size(); i++) {
                ArithmeticOrRelationalOperand parameter = parameters.get(i);
                if (parameter != null) {
                    // The loop counter is copied to a variable that is effectively final so the
                    // lambda can capture it.
                    int indexForLambda = i;
                    // The replacement goes to the same position through List.set, which throws
                    // UnsupportedOperationException if the parameter list cannot be modified.
                    visitArithmeticOrRelationalOperand(parameter, transformed -> parameters.set(indexForLambda, transformed));
                }
            }
        }
    }

    /**
     * The left operand is visited before the right one, and each has its own setter on this
     * expression.
     */
    protected void visitBinaryArithmeticExpressionForQual(BinaryArithmeticExpressionForQual binaryArithmeticExpressionForQual) {
        if (binaryArithmeticExpressionForQual.getLeft() != null) {
            visitArithmeticOrRelationalOperand(binaryArithmeticExpressionForQual.getLeft(), binaryArithmeticExpressionForQual::setLeft);
        }
        if (binaryArithmeticExpressionForQual.getRight() != null) {
            visitArithmeticOrRelationalOperand(binaryArithmeticExpressionForQual.getRight(), binaryArithmeticExpressionForQual::setRight);
        }
    }

    protected void visitUnaryArithmeticExpressionForQual(UnaryArithmeticExpressionForQual unaryArithmeticExpressionForQual) {
        if (unaryArithmeticExpressionForQual.getOperand() != null) {
            // The setter writes any replacement back into this unary expression's single operand.
            visitArithmeticOrRelationalOperand(unaryArithmeticExpressionForQual.getOperand(), unaryArithmeticExpressionForQual::setOperand);
        }
    }
}
