/*
 * A Correlation that identifies a process instance by a single correlation id string. Under bean
 * validation, @NotBlank requires that id to be non-empty. The no-arg constructor leaves the id
 * null until the setter is called.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import org.hibernate.validator.constraints.NotBlank;

public class AutomaticCorrelation extends Correlation
{    
    @NotBlank
    private String processCorrelationId;

    public AutomaticCorrelation()
    {
    }
    
    public AutomaticCorrelation(String processCorrelationId)
    {
        this.processCorrelationId = processCorrelationId;
    }

    public String getProcessCorrelationId()
    {
        return processCorrelationId;
    }

    public void setProcessCorrelationId(String processCorrelationId)
    {
        this.processCorrelationId = processCorrelationId;
    }
    
    /**
     * Example: an id of abc prints as AutomaticCorrelation [processCorrelationId=abc], and a null
     * id prints as null inside the brackets.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("AutomaticCorrelation [processCorrelationId=");
        builder.append(processCorrelationId);
        builder.append("]");
        return builder.toString();
    }

}
