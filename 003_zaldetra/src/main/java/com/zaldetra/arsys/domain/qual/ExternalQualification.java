package com.zaldetra.arsys.domain.qual;

import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;

/**
 * An inner qualification that uses a Java bean as a source of its operand
 */
public interface ExternalQualification extends Qualification {
    /**
     * @return Returns the source field id
     */
    int getSourceField();

    /**
     * @return javabean expression
     */
    JavaBeanExpression getJavaBeanExpression();

    /**
     * Sets the source field id as int
     * @param sourceFd Source field ID to set
     */
    void setSourceField(int sourceFd);

    /**
     * Sets the source field locator
     * @param locator Locator to set
     */
    void setSourceFieldLocator(QueryFieldLocator locator);

    /**
     * @return Returns the source field locator
     */
    QueryFieldLocator getSourceFieldLocator();

    /**
     * {@inheritDoc}
     */
    Object clone() throws CloneNotSupportedException;
}
