/*
 * Rewrites workflow assignments that target recordDefinitionName so that they carry a form GUID
 * instead of a record definition name or numeric database id.
 * updateRecordNameReferenceInAssignment finds the first such target, updateAssignment replaces its
 * constant value, and getSchemaGuid resolves the GUID through the form repository in the call
 * context's overlay group. isRecordAction separately tells whether an action type name is one of
 * six record action names.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;
import com.zaldetra.arsys.server.domain.repository.FormRepository;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RecordActionUpgradeHelper {
    private final FormRepository formRepository;

    public RecordActionUpgradeHelper(final FormRepository formRepository) {
        this.formRepository = formRepository;
    }

    /**
     * Exact, case-sensitive match; null or any other name gives false.
     */
    public boolean isRecordAction(final String actionTypeName) {
        final String[] recordActions =
            {"createRecord", "updateRecord", "getRecord",
                "getRecordsByQuery", "deleteRecord", "setSecurityLabel" };
        for (String recordActionName : recordActions) {
            if (recordActionName.equals(actionTypeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the pairs in order and stops at the first whose target is named recordDefinitionName,
     * even when that one cannot be rewritten; the result tells whether it was. An empty list gives
     * false, and a null list throws NullPointerException.
     */
    public boolean updateRecordNameReferenceInAssignment(final CallContext callContext,
            final List<WorkflowVariableAssignmentPair> assignPairs) {
        boolean referenceUpdated = false;
        for (WorkflowVariableAssignmentPair assign : assignPairs) {
            final Expression expression = assign.getAssignTarget();
            String propertyName = null;

            if (expression instanceof JavaBeanExpression) {
                final JavaBeanExpression assignTargetJavaBeanExpression = (JavaBeanExpression) expression;
                // Only a default-context bean expression with exactly one string property counts,
                // such as a plain recordDefinitionName; a path with two properties is skipped.
                if (assignTargetJavaBeanExpression.getContextType() == JavaBeanExpression.ContextType.DEFAULT &&
                        assignTargetJavaBeanExpression.getBeanProperties().size() == 1) {
                    final JavaBeanProperty javaBeanProp =
                            assignTargetJavaBeanExpression.getBeanProperties().get(0);
                    if (javaBeanProp instanceof JavaBeanStringProperty) {
                        propertyName = ((JavaBeanStringProperty) javaBeanProp).getName();
                    }
                }
            } else if (expression instanceof WorkflowVariable) {
                final WorkflowVariable variable = (WorkflowVariable) expression;
                propertyName = variable.getName();
            }
            if (propertyName != null && "recordDefinitionName".equals(propertyName)) {
                referenceUpdated = updateAssignment(callContext, assign);
                break;
            }
        }
        return referenceUpdated;
    }

    /**
     * Only a constant Value is rewritten, in place on the pair; any other assignment, or a name
     * that resolves to no GUID, leaves the pair as it was and returns false.
     */
    private boolean updateAssignment(final CallContext callContext,
            final WorkflowVariableAssignmentPair assignmentPair) {
        boolean referenceUpdated = false;
        if (assignmentPair.getAssignment() instanceof Value) {
            final String schemaGuid =
                    getSchemaGuid(callContext, ((Value) assignmentPair.getAssignment()).getStringValue());
            if (StringUtils.isNotBlank(schemaGuid)) {
                assignmentPair.setAssignment(new ValueImpl(schemaGuid));
                referenceUpdated = true;
            }
        }
        return referenceUpdated;
    }

    private String getSchemaGuid(final CallContext callContext, final String recordDefinitionName) {
        String schemaGuid = null;
        // A digits-only value is read as a database id: "42" leads to formRepository.get(42,
        // overlayGroup). A signed or otherwise non-digit value takes the name branch below, and a
        // blank one yields null.
        if (StringUtils.isNotBlank(recordDefinitionName) && StringUtils.isNumeric(recordDefinitionName)) {
            final int recordDefinitionDatabaseId = Integer.valueOf(recordDefinitionName);
            try{
                final Form form = this.formRepository.get(recordDefinitionDatabaseId,
                        callContext.getOverlayGroup());
                schemaGuid = form.getGuid();
            } catch (ARException ex) {
                schemaGuid = null;
            }
        } else if (StringUtils.isNotBlank(recordDefinitionName)) {
            try {
                // isExist is checked first, so an unknown name yields null without calling get.
                if (this.formRepository.isExist(recordDefinitionName, callContext.getOverlayGroup())) {
                    final Form form = this.formRepository.get(recordDefinitionName, callContext.getOverlayGroup());
                    schemaGuid = form.getGuid();
                }
            } catch (ARException ex) {
                schemaGuid = null;
            }
        }
        return schemaGuid;
    }
}
