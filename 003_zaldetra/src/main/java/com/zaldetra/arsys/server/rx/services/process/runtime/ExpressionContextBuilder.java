/*
 * Assembles the ExpressionContext used to evaluate expressions for one running process instance.
 * It merges activity results, current-scope results and caught errors from the
 * ProcessContextManager into one result-object map. It then attaches the pseudo context form of
 * the running process and, when one is named, of the called process, plus a
 * form-name-to-field-list map built from those forms.
 */
package com.zaldetra.arsys.server.rx.services.process.runtime;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ExpressionContextBuilder {

    /**
     * To build Expression Context for Process Instance Context
     *
     * @param processContextManager
     * @param processContext
     * @param targetRecordDefinitionName
     * @return
     */
    public ExpressionContext buildExpressionContextForEvaluation(
        ProcessContextManager processContextManager,
        ProcessExecutionContext processContext,
        String targetRecordDefinitionName) {

        String currentScopeId = processContext.getCurrentScopeId();
        String parentScopeId = processContext.getParentScopeId();

        Map<String, Object> activityResults = processContextManager
            .getActivityResults(processContext.getProcessContextId());

        // Built before the errors are merged, so that a caught error stored under the same key as
        // a scope result replaces it.
        Map<String, Object> resultObject = processContextManager.buildCurrentScopeResultObject(
            processContext.getProcessContextDefinitionName(),
            processContext.getProcessContextId(), activityResults,
            currentScopeId, processContext.getInputVariables());

        Map<String, Object> caughtErrorResults = processContextManager
            .getErrors(processContext.getProcessContextId());
        resultObject.putAll(caughtErrorResults);

        ExpressionContext expressionContext = new ExpressionContext(
            processContext.getProcessContextDefinitionName(),
            processContext.getProcessContextId(),
            targetRecordDefinitionName);
        expressionContext.setResultObjects(resultObject);

        // Input variables become current context variables only when both scope ids are present
        // and differ; if either id is null or they match, that setting is left alone.
        if (currentScopeId != null && parentScopeId != null && !currentScopeId.equals(parentScopeId)) {
            // Embedded Process
            expressionContext.setCurrentContextVariables(processContext.getInputVariables());
        }

        Map<String, List<Field>> formNameToFieldListMap = new HashMap<>();

        // get current context
        Form currentContextForm = processContextManager.buildPseudoProcessContextForm(processContext.getProcessDefinitionName());
        expressionContext.setCurrentContextDefinition(currentContextForm);
        expressionContext.setCurrentContextDefinitionName(currentContextForm.getName());
        // The form's field values are copied into a new ArrayList, so the lookup map holds its own
        // list.
        formNameToFieldListMap.put(currentContextForm.getName(), new ArrayList<>(currentContextForm.getUnmodifiableFields().values()));

        // get target values object if any ( by default target is current process only.. unless Call Process activity calls other process
        String targetProcessDefinitionName = processContext.getCalledProcessDefinitionName();
        // isNotBlank rejects null, empty and whitespace-only names, so no target definition is set
        // and only the current form is in the lookup map. A called form with the current form's
        // name replaces its field list.
        if (StringUtils.isNotBlank(targetProcessDefinitionName)) {
            Form calledProcessForm = processContextManager.buildPseudoProcessContextForm(targetProcessDefinitionName);
            expressionContext.setTargetDefinition(calledProcessForm);
            expressionContext.setTargetDefinitionName(calledProcessForm.getName());
            formNameToFieldListMap.put(calledProcessForm.getName(), new ArrayList<>(calledProcessForm.getUnmodifiableFields().values()));
        }

        // The raw Map cast drops the generic type, so the map reaches the setter without a
        // compile-time type check.
        expressionContext.setFormNameToFieldListMap((Map) formNameToFieldListMap);

        return expressionContext;
    }

}
