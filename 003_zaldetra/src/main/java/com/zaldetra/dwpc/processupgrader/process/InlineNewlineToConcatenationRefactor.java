/*
 * Turns a string literal that contains the $NEWLINE$ marker into an expression tree that joins
 * text parts around the NEWLINE keyword. Subclasses supply the node types through the three
 * factory methods. The literal is split at the first marker, the left text becomes a value, and
 * the right text is handled again by recursion, so the tree nests to the right.
 */
package com.zaldetra.dwpc.processupgrader.process;

import com.zaldetra.arsys.domain.constants.Keyword;

import java.util.function.Consumer;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InlineNewlineToConcatenationRefactor<E> {
    private static final Logger LOGGER = LoggerFactory.getLogger(InlineNewlineToConcatenationRefactor.class);
    /**
     * The dollar signs are escaped, so the pattern matches the literal marker text.
     */
    public final String NEWLINE_KEYWORD_DISPLAY_EXPRESSION_REGEX = "\\$NEWLINE\\$";

    protected abstract E createConcatenation(E leftOperand, Keyword operator, E rightOperand);

    protected abstract E createValue(Keyword keyword);

    protected abstract E createValue(String text);

    /**
     * The setter is called only when a rewrite happened. Null, blank or marker-free input leaves
     * the target untouched.
     */
    public void refactor(String stringLiteral, Consumer<E> setter) {
        final E refactored = refactor(stringLiteral);
        if (refactored != null) {
            setter.accept(refactored);
        }
    }

    public E refactor(String stringLiteral) {
        if (StringUtils.isNotBlank(stringLiteral)) {
            // A limit of 2 splits only at the first marker and keeps a trailing empty part, so the
            // length is 1 or 2 and the default branch cannot be reached.
            String[] parts = stringLiteral.split(NEWLINE_KEYWORD_DISPLAY_EXPRESSION_REGEX, 2);
            switch (parts.length) {
                case 1:
                    return null;
                case 2:
                    // True only when the literal is exactly the marker, which then becomes a bare
                    // keyword value.
                    if (StringUtils.isEmpty(parts[0]) && StringUtils.isEmpty(parts[1])) {
                        LOGGER.debug(
                                "turning char literal `{}` into keyword expression literal",
                                stringLiteral);
                        return createValue(Keyword.NEWLINE);
                    } else {
                        LOGGER.debug("turning char literal `{}` into concatenation because $NEWLINE$ was found", stringLiteral);
                        return turnCharLiteralIntoConcatenation(parts[0], parts[1]);
                    }
                default:
                    throw new AssertionError("unreachable line");
            }
        }
        return null;
    }

    /**
     * For "a$NEWLINE$b$NEWLINE$c" the result is concat("a", NEWLINE, concat("b", NEWLINE, "c")).
     * For "a$NEWLINE$" the right part is empty, so refactor returns null and it becomes
     * createValue(""). A blank right part is kept as a text value.
     */
    private E turnCharLiteralIntoConcatenation(String leftPart, String rightPart) {
        final E concatenationLeftOp = createValue(leftPart);
        E concatenationRightOp = refactor(rightPart);
        if (concatenationRightOp == null) {
            concatenationRightOp = createValue(rightPart);
        }
        return createConcatenation(concatenationLeftOp, Keyword.NEWLINE, concatenationRightOp);
    }
}
