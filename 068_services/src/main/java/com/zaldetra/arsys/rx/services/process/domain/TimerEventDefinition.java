package com.zaldetra.arsys.rx.services.process.domain;

/**
 * A timer event of a process: it fires at the time its expression gives.
 */
public class TimerEventDefinition implements EventTypeDefinition
{
    private String timeExpression;

    public TimerEventDefinition()
    {
    }

    public TimerEventDefinition(String timeExpression)
    {
        this.timeExpression = timeExpression;
    }

    public String getTimeExpression() {
        return timeExpression;
    }

    public void setTimeExpression(String timeExpression) {
        this.timeExpression = timeExpression;
    }
}
