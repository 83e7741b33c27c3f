/*
 * Contract for per-action-type handlers that build relationship records for a workflow action
 * within a form.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.workflow;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.domain.workflow.impl.WorkflowDefImpl;

import java.util.Collection;

public interface WorkflowActionRelationshipHandler {

    /**
     * The action type this handler serves.
     */
    WorkflowActionType getSupportedType();

    Collection<MetadataRelationship> recordRelationships(Form respondent, WorkflowDefImpl<?> workflowDef, Action action,
            int position);

}
