package com.zaldetra.arsys.server.rx.services.process.runtime.domain;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;

/**
 * The RuntimeAssignmentExpression class contains an assignment target
 * expression and a value expression.
 */
public class RuntimeAssignmentExpression extends AssignmentExpression {

    /** The assign target expression. */
    private final Expression assignTargetExpression;
    /** The value expression. */
    private final Assignment valueExpression;

    /**
     * Instantiates a new runtime assignment expression.
     *
     * @param assignTargetExpression
     *            the assign target expression
     * @param valueExpression
     *            the value expression
     */
    public RuntimeAssignmentExpression(Expression assignTargetExpression, Assignment valueExpression) {
        // Both expressions are stored as given, and neither is checked for null.
        this.assignTargetExpression = assignTargetExpression;
        this.valueExpression = valueExpression;
    }

    /**
     * Gets the assign target expression.
     *
     * @return the assign target expression
     */
    public Expression getAssignTargetExpression() {
        return this.assignTargetExpression;
    }

    /**
     * Gets the value expression.
     *
     * @return the value expression
     */
    public Assignment getValueExpression() {
        return this.valueExpression;
    }

    /**
     * Method to String.
     *
     * @return java.lang.String
     */
    @Override
    public String toString() {
        return "RuntimeAssignmentExpression [" //$NON-NLS-1$
                + "assignTargetExpression=" + assignTargetExpression //$NON-NLS-1$
                + ", valueExpression=" + valueExpression //$NON-NLS-1$
                + "]"; //$NON-NLS-1$
    }

    /**
     * Is Assign Target Mapped Property or Not
     *
     * @param expression
     *            the assign target expression
     * @return boolean
     */
    public static boolean isAssignTargetMappedProperty(Expression expression) {
        // This returns true only for a JavaBeanExpression with DEFAULT context type whose single
        // bean property is a JavaBeanMappedProperty. Any other expression, including null, gives
        // false.
        boolean isAssignTargetMappedProperty = false;
        if (expression instanceof com.zaldetra.arsys.domain.assignment.JavaBeanExpression) {
            com.zaldetra.arsys.domain.assignment.JavaBeanExpression assignTargetJavaBeanExpression = (com.zaldetra.arsys.domain.assignment.JavaBeanExpression) expression;
            if (assignTargetJavaBeanExpression
                    .getContextType() == com.zaldetra.arsys.domain.assignment.JavaBeanExpression.ContextType.DEFAULT) {
                // A chain of two or more properties never counts, even when its first property is
                // mapped.
                if (assignTargetJavaBeanExpression.getBeanProperties().size() == 1) {
                    // The cast assumes every bean property element is a JavaBeanProperty. Any
                    // other element type throws ClassCastException.
                    JavaBeanProperty javaBeanProp = assignTargetJavaBeanExpression.getBeanProperties()
                            .get(0);
                    if (javaBeanProp instanceof com.zaldetra.arsys.domain.assignment.JavaBeanMappedProperty) {
                        isAssignTargetMappedProperty = true;
                    }
                }
            }
        }
        return isAssignTargetMappedProperty;
    }
}
