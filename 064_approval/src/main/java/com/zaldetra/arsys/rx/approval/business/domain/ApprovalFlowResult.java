/*
 * Carries the result of an approval flow lookup: a flow identifier, whether a flow was found, a
 * status, and audit text for errors. Each field is tagged with ActionResultProperty, which gives a
 * name and a colon-prefixed value.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.rx.services.action.domain.ActionResultProperty;

public class ApprovalFlowResult {
    @ActionResultProperty(name = "flowIdenditifier", value = ":flowIdenditifier")
    private String flowIdenditifier;

    @ActionResultProperty(name = "flowFound", value = ":flowFound")
    private boolean flowFound;

    @ActionResultProperty(name = "status", value = ":status")
    private String status;

    /**
     * The annotation value ":AuditTextForError" starts with a capital A, unlike its name; the
     * other three fields repeat their names exactly.
     */
    @ActionResultProperty(name = "auditTextForError", value = ":AuditTextForError")
    private String auditTextForError;

    /**
     * @param flowIdenditifier The identifier of the flow
     * @param status           The status of the flow
     */
    public ApprovalFlowResult(String flowIdenditifier, String status) {
        // flowFound is not set here, so it stays false, and auditTextForError stays null.
        this.flowIdenditifier = flowIdenditifier;
        this.status = status;
    }

  /**
   * Leaves every field at its default: null strings and a flowFound of false.
   */
  public ApprovalFlowResult() {
    
  }

    public void setFlowFound(boolean isFlowFound) {
        this.flowFound = isFlowFound;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFlowIdenditifier() {
        return flowIdenditifier;
    }

    public void setFlowIdenditifier(String flowIdenditifier) {
        this.flowIdenditifier = flowIdenditifier;
    }

    public boolean isFlowFound() {
        return flowFound;
    }

    public String getAuditTextForError() {
        return auditTextForError;
    }

    public void setAuditTextForError(String auditTextForError) {
        this.auditTextForError = auditTextForError;
    }

}
