package com.zaldetra.arsys.domain.workflow;

/**
 * Common interface for escalation interval and time/schedule criteria.
 */
public interface EscalationTimeCriteria extends Cloneable{
   /**
    * Public so either kind of criteria can be copied without knowing which one it is.
    */
   public Object clone() throws CloneNotSupportedException;
}
