/*
 * Rewrites the "webApiTarget" input of web-request service tasks between a stored web API GUID and
 * a readable web API name. Reading from persistence walks the flow elements, descending into
 * sub-processes, gathers every service task whose action type is "WebRequest" and swaps each
 * quoted GUID for the quoted name. Writing to persistence swaps one task's quoted name back to its
 * GUID. The read step does nothing during export and the write step does nothing during import,
 * and ARException failures are rethrown wrapped in RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.webapi.converter;

import com.zaldetra.arsys.domain.criteria.WebApiGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SubProcessDefinition;
import com.zaldetra.arsys.server.domain.service.WebApiService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebApiActionConverter {

    private static final String EMPTY_STRING = "";
    private static final String DOUBLE_QUOTE = "\"";

    private final WebApiService webApiService;

    public WebApiActionConverter(WebApiService webApiService) {
        this.webApiService = webApiService;
    }

    public void convertReferencesFromPersistence(List<ProcessFlowElementDefinition> flowElements) {
        // During export the stored GUID references are returned unchanged.
        if (ContextUtils.getContext().isExport()) {
            return;
        } else {
            try {
                List<ProcessFlowElementDefinition> webApiFlowElements = new ArrayList<>();
                getWebApiFlowElements(flowElements, webApiFlowElements);
                for (ProcessFlowElementDefinition flowElement : webApiFlowElements) {
                    // The cast holds because getWebApiFlowElements only collects
                    // ServiceTaskDefinition instances; a task without a "webApiTarget" entry
                    // raises ARException, which aborts the remaining tasks through the wrapper
                    // below.
                    List<AssignmentExpression> assignmentExpressions = ((ServiceTaskDefinition) flowElement).getInputMap();
                    replaceWebApiReferencesWithName(assignmentExpressions);
                }
            } catch (ARException ex) {
                throw new RxFrameworkException(ex);
            }

        }
    }

    private void getWebApiFlowElements(List<ProcessFlowElementDefinition> flowElements, List<ProcessFlowElementDefinition> webApiFlowElements) {
        for (ProcessFlowElementDefinition processFlowElementDefinition : flowElements) {
            // Only an exact "WebRequest" action type matches; sub-processes are searched
            // recursively, so tasks nested at any depth land in the same accumulator list, and
            // other element kinds are skipped.
            if (processFlowElementDefinition instanceof ServiceTaskDefinition
                    && ((ServiceTaskDefinition) processFlowElementDefinition).getActionTypeName().equals("WebRequest")) {
                webApiFlowElements.add(processFlowElementDefinition);
            } else if (processFlowElementDefinition instanceof SubProcessDefinition) {
                getWebApiFlowElements(((SubProcessDefinition) processFlowElementDefinition).getFlowElements(), webApiFlowElements);
            }

        }
    }

    private void replaceWebApiReferencesWithName(List<AssignmentExpression> assignmentExpressions) throws ARException {
        AssignmentExpression webApiGuidExpression = getAssignmentExpressionForKey("webApiTarget", assignmentExpressions);
        // The expression is a quoted literal, so "\"abc\"" becomes abc; every double quote is
        // removed, not only the outer pair, and the new value is re-quoted below.
        String webApiGuid = webApiGuidExpression.getExpression().replace(DOUBLE_QUOTE, EMPTY_STRING);
        String name = getWebApiNameByGuid(webApiGuid);
        webApiGuidExpression.setExpression(DOUBLE_QUOTE + name + DOUBLE_QUOTE);

    }

    /**
     * When the lookup throws ARException the GUID itself is returned, so an unresolved reference
     * is written back unchanged instead of failing the whole read.
     */
    private String getWebApiNameByGuid(String guid) {
        try {
            return webApiService.getWebApiByGuid(guid).getName();
        } catch (ARException e) {
            return guid;
        }
    }

    public void convertReferencesToPersistence(ServiceTaskDefinition serviceTask) {
        // During import the incoming value is left as it is.
        if (ContextUtils.getContext().isImport()) {
            return;
        } else {
            try {
                List<AssignmentExpression> assignmentExpressions = serviceTask.getInputMap();
                replaceWebApiReferencesWithGuid(assignmentExpressions);
            } catch (ARException ex) {
                throw new RxFrameworkException(ex);
            }

        }
    }

    private void replaceWebApiReferencesWithGuid(List<AssignmentExpression> assignmentExpressions) throws ARException {
        AssignmentExpression webApiNameExpression = getAssignmentExpressionForKey("webApiTarget", assignmentExpressions);
        String webApiName = webApiNameExpression.getExpression().replace(DOUBLE_QUOTE, EMPTY_STRING);
        // Unlike the read direction there is no fallback here: an unknown name propagates as
        // ARException and is wrapped by the caller.
        WebApi webApi = webApiService.getWebApi(ContextUtils.getContext(), webApiName, WebApiGetCriteria.CRITERIA_GET_ALL);
        webApiNameExpression.setExpression(DOUBLE_QUOTE + webApi.getGuid() + DOUBLE_QUOTE);
    }

    /**
     * Linear scan where the first entry whose assign target equals the key wins; no match raises
     * ARException rather than returning null, so callers never see a missing entry.
     */
    private AssignmentExpression getAssignmentExpressionForKey(String lookupString, List<AssignmentExpression> assignmentExpressions) throws ARException {
        Iterator<AssignmentExpression> iterator = assignmentExpressions.iterator();
        while (iterator.hasNext()) {
            AssignmentExpression ae = iterator.next();
            if (ae.getAssignTarget().equals(lookupString)) {
                return ae;
            }
        }
        throw new ARException(2, 5005, "No assign expression with name [" + lookupString + "]");
    }
}
