/*
 * Upgrades assignment expressions by overriding three hooks of the base walk. Character values go
 * through a shared newline refactor that can swap them for a concatenation tree. Keyword values
 * and function codes go through the FunctionKeywordMapping given at construction. Function
 * parameters are visited before the function's own code is upgraded.
 */
package com.zaldetra.dwpc.processupgrader.process.assignment;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.impl.BinaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.dwpc.processupgrader.process.FunctionKeywordMapping;
import com.zaldetra.dwpc.processupgrader.process.InlineNewlineToConcatenationRefactor;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DwpcAssignmentUpgrader extends AssignmentTransformer {

    private static final Logger LOGGER = LoggerFactory.getLogger(DwpcAssignmentUpgrader.class);

    /**
     * Builds the nodes the refactor asks for; a concatenation is left-nested, so left L, keyword K
     * and right R become Add(Add(L, ValueImpl(K)), R).
     */
    private static final InlineNewlineToConcatenationRefactor<Assignment> INLINE_NEWLINE_TO_CONCATENATION_REFACTOR = new InlineNewlineToConcatenationRefactor<Assignment>() {
        @Override
        protected Assignment createConcatenation(Assignment left, Keyword keyword, Assignment right) {
            return new BinaryArithmeticExpressionForAssignImpl(
                ArithmeticExpression.OPERATOR.Add, 
                new BinaryArithmeticExpressionForAssignImpl(
                    ArithmeticExpression.OPERATOR.Add, 
                    left,
                    new ValueImpl(keyword)
                ), 
                right
            );
        }

        @Override
        protected Assignment createValue(Keyword keyword) {
            return new ValueImpl(keyword);
        }

        @Override
        protected Assignment createValue(String stringLiteral) {
            return new ValueImpl(stringLiteral);
        }
    };

    private final FunctionKeywordMapping functionKeywordMapping;

    public DwpcAssignmentUpgrader(FunctionKeywordMapping functionKeywordMapping, Assignment assignment) {
        super(assignment);
        this.functionKeywordMapping = functionKeywordMapping;
    }

    @Override
    public void visitValueImpl(ValueImpl value, Consumer<Assignment> setter) {
        // Only CHAR and KEYWORD values are handled, and only CHAR uses the setter; values of every
        // other data type stay as they are.
        switch (value.getDataType()) {
            case CHAR:
                visitChar(value, setter);
                break;
            case KEYWORD:
                functionKeywordMapping.visitKeyword(value);
                break;
            default:
                // nothing
        }
    }

    @Override
    public void visitFunctionResult(FunctionResult functionResult) {
        // Calling super first rewrites the parameters before the function code itself changes.
        super.visitFunctionResult(functionResult);
        FunctionCode functionCode = functionResult.getFunctionCode();
        if (functionCode != null) {
            FunctionCode upgraded = functionKeywordMapping.upgradeFunctionCode(functionCode);
            LOGGER.trace("  function {} --> {}", functionCode, upgraded);
            // The code is written back only when the mapping returns a different one; every code
            // is logged at trace level, changes also at debug.
            if (!upgraded.equals(functionCode)) {
                LOGGER.debug("upgrading function {} to {}", functionCode, upgraded);
                functionResult.setFunctionCode(upgraded);
            }
        }
    }

    private void visitChar(ValueImpl value, Consumer<Assignment> setter) {
        // Hands the string and the parent's setter to the refactor, which can replace this node
        // through the setter.
        INLINE_NEWLINE_TO_CONCATENATION_REFACTOR.refactor(value.getStringValue(), setter);
    }

}
