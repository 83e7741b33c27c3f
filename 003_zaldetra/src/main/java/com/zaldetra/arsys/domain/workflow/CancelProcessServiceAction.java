/*
 * Declares a process service action that carries two assignments: one for the process context key
 * and one for the cancel reason.
 */
package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;

public interface CancelProcessServiceAction extends ProcessServiceAction {

    public Assignment getProcessContextKey();
    
    public void setProcessContextKey(Assignment processContextKey);
    
    public Assignment getCancelReason();
    
    public void setCancelReason(Assignment cancelReason);
}
