/*
 * Walks a qualification tree with the inherited traversal and upgrades it in place. Character
 * values go to a shared static refactor, which gets the string and the setter for the operand's
 * slot and may replace the operand with a concatenation. Keyword values are handed to the
 * per-instance function/keyword mapping. Function codes are swapped for the mapping's upgraded
 * code when it differs. Function parameters are visited before the function's own code is checked.
 */
package com.zaldetra.dwpc.processupgrader.process.qualification;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.dwpc.processupgrader.process.FunctionKeywordMapping;
import com.zaldetra.dwpc.processupgrader.process.InlineNewlineToConcatenationRefactor;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DwpcQualificationTransformer extends QualificationTransformer {

    private static final Logger LOGGER = LoggerFactory.getLogger(DwpcQualificationTransformer.class);

    private static final InlineNewlineToConcatenationRefactor<ArithmeticOrRelationalOperand>
            INLINE_NEWLINE_TO_CONCATENATION_REFACTOR = new InlineNewlineToConcatenationRefactor<>() {
        @Override
        protected ArithmeticOrRelationalOperand createConcatenation(
                ArithmeticOrRelationalOperand left,
                Keyword keyword,
                ArithmeticOrRelationalOperand right) {
            // Nests the additions to the left, so left "a", keyword K and right "b" become ((a +
            // K) + b) as two binary Add nodes.
            return new BinaryArithmeticExpressionForQualImpl(new BinaryArithmeticExpressionForQualImpl(left, ArithmeticExpression.OPERATOR.Add, createValue(keyword)), ArithmeticExpression.OPERATOR.Add, right);
        }

        @Override
        protected ArithmeticOrRelationalOperand createValue(Keyword keyword) {
            return new ValueOperand(new ValueImpl(keyword));
        }

        @Override
        protected ArithmeticOrRelationalOperand createValue(String stringLiteral) {
            return new ValueOperand(new ValueImpl(stringLiteral));
        }
    };

    private final FunctionKeywordMapping functionKeywordMapping;

    public DwpcQualificationTransformer(FunctionKeywordMapping functionKeywordMapping, Qualification qualification) {
        super(qualification);
        this.functionKeywordMapping = functionKeywordMapping;
    }

    @Override
    protected void visitValueOperand(ValueOperand valueOperand, Consumer<ArithmeticOrRelationalOperand> setter) {
        // The base method has an empty body, so the data-type handling below is all the work done
        // here.
        super.visitValueOperand(valueOperand, setter);

        Value value = valueOperand.getValue();
        // A value operand without a value has nothing to classify, so it is left unchanged.
        if (value == null) {
            return;
        }

        switch (value.getDataType()) {
            case CHAR:
                visitChar(value, setter);
                break;

            case KEYWORD:
                // The return value of visitKeyword is not used; the mapping is called only for its
                // effect on the value.
                functionKeywordMapping.visitKeyword(value);
                break;

            // Every other data type is left untouched.
            default:
                // pass
        }
    }

    private void visitChar(Value value, Consumer<ArithmeticOrRelationalOperand> setter) {
        // Passes the setter on, so the refactor can write a replacement operand into the parent
        // slot this value came from.
        INLINE_NEWLINE_TO_CONCATENATION_REFACTOR.refactor(value.getStringValue(), setter);
    }

    @Override
    protected void visitFunctionOperand(FunctionOperand functionOperand) {
        // The super call visits the parameter list first, so nested operands are upgraded before
        // this function's code.
        super.visitFunctionOperand(functionOperand);

        FunctionCode functionCode = functionOperand.getFunctionCode();

        if (functionCode != null) {
            // The result is dereferenced on the next lines, so the mapping must return a non-null
            // code.
            FunctionCode upgraded = functionKeywordMapping.upgradeFunctionCode(functionCode);
            LOGGER.trace("  function {} --> {}", functionCode, upgraded);
            // Codes that map to themselves are not set again; only real changes are written and
            // logged at debug level.
            if (!upgraded.equals(functionCode)) {
                LOGGER.debug("upgrading function {} to {}", functionCode, upgraded);
                functionOperand.setFunctionCode(upgraded);
            }
        }
    }
}
