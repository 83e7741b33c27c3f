/*
 * Builds the XML element for one workflow filter inside the DOM document given at construction.
 * exportFilter creates the filter object node and writes its children in a fixed order: name,
 * GUID, the inherited common nodes and properties, execution order, workflow connection,
 * execute-on events, enabled flag, an optional run-if qualification, the if and else action lists,
 * and the error-handler option and name. Only then is the node appended to the parent. Action
 * lists go through addActionNodes, which wraps each action in an ACTION element and hands it to
 * the writer for its runtime type. The order of the appends fixes the order of child elements in
 * the output.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.FilterMessageAction;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FilterExporter
        extends WorkflowExporter
{
    public FilterExporter(Document doc)
    {
        super(doc);
    }

    // Writes the execution events as a space-separated list of tag names.
    private void addExecuteOnNode(Element root, Set<Filter.ExecutionEvent> events)
    {
        // Each tag name is followed by a space and the trailing space is trimmed when the text
        // node is made. A set holding GET and CREATE therefore gives the GET_ENTRY name, one
        // space, then the SUBMIT name. The fixed sequence of checks below decides the output
        // order, not the set's iteration order.
        StringBuilder buffer = new StringBuilder();
        // A null set is treated like an empty one: the EXECUTE_ON element is still written,
        // holding an empty text.
        if (events != null)
        {
            if (events.contains(Filter.ExecutionEvent.GET))
                buffer.append(XMLTags.GET_ENTRY.getName()).append(" ");

            if (events.contains(Filter.ExecutionEvent.SET))
                buffer.append(XMLTags.MODIFY.getName()).append(" ");

            if (events.contains(Filter.ExecutionEvent.CREATE))
                buffer.append(XMLTags.SUBMIT.getName()).append(" ");

            if (events.contains(Filter.ExecutionEvent.DELETE))
                buffer.append(XMLTags.DELETE.getName()).append(" ");

            if (events.contains(Filter.ExecutionEvent.MERGE))
                buffer.append(XMLTags.MERGE.getName()).append(" ");

            if (events.contains(Filter.ExecutionEvent.CALL_GUIDE))
                buffer.append(XMLTags.GUIDE.getName()).append(" ");

            if (events.contains(Filter.ExecutionEvent.SERVICE)) {
                buffer.append(XMLTags.SVC_ACTION.getName()).append(" ");
            }
        }

        Element executeOn = createElement(XMLTags.EXECUTE_ON);
        executeOn.appendChild(createTextNode(buffer.toString().trim()));
        root.appendChild(executeOn);
    }

    protected void addActionNodes(Element root, List<FilterAction> actionList)
    {
        // The list must not be null; addIfActionNode and addElseActionNode check this before
        // calling. Each action gets its own ACTION element, appended to root in list order.
        for (Iterator actionItr = actionList.iterator(); actionItr.hasNext();)
        {
            Element actionItem = createElement(XMLTags.ACTION);
            FilterAction action = (FilterAction)actionItr.next();
            // Dispatch is by instanceof in a fixed sequence and only the first matching branch
            // runs. If one of these action classes extends another, the check that comes earlier
            // decides which writer is used.
            if ((action instanceof CallGuideAction))
                addCallGuideAction(actionItem, (CallGuideAction)action);
            else if ((action instanceof DirectSqlAction))
                addDirectSqlAction(actionItem, (DirectSqlAction)action);
            else if ((action instanceof ExitGuideAction))
                addExitGuideAction(actionItem, (ExitGuideAction)action);
            else if ((action instanceof FilterMessageAction))
                addFilterMessageAction(actionItem, (FilterMessageAction)action);
            else if ((action instanceof GotoAction))
                addGotoAction(actionItem, (GotoAction)action);
            else if ((action instanceof GotoGuideLabelAction))
                addGotoGuideLabelAction(actionItem, (GotoGuideLabelAction)action);
            else if ((action instanceof LogAction))
                addLogAction(actionItem, (LogAction)action);
            else if ((action instanceof NotifyAction))
                addNotifyAction(actionItem, (NotifyAction)action);
            else if ((action instanceof PushFieldsAction))
                addPushFieldsAction(actionItem, (PushFieldsAction)action);
            else if ((action instanceof RunProcessAction))
                addRunProcessAction(actionItem, (RunProcessAction)action);
            else if ((action instanceof FormServiceAction))
                addServiceAction(actionItem, (FormServiceAction)action);
            else if ((action instanceof SetFieldsAction)) {
                addSetFieldsAction(actionItem, (SetFieldsAction)action);
            }

            root.appendChild(actionItem);
        }
    }

    private void addFilterMessageAction(Element root, FilterMessageAction action)
    {
        Element msg = createElement(XMLTags.MESSAGE);
        Element type = createElement(XMLTags.MESSAGE_TYPE);
        // Message type code 0 is written as NOTE, 1 as WARNING and 2 as ERROR.
        switch (action.getMessageType())
        {
        case 0:
            type.appendChild(createTextNode(XMLTags.NOTE));
            break;
        case 1:
            type.appendChild(createTextNode(XMLTags.WARNING));
            break;
        case 2:
            type.appendChild(createTextNode(XMLTags.ERROR));
        }

        msg.appendChild(type);
        // The text is optional and null or empty text leaves out MESSAGE_TEXT entirely.
        // MESSAGE_NUMBER is written in every case, as decimal text.
        if ((action.getMessageText() != null) && (action.getMessageText().length() > 0))
        {
            Element txt = createElement(XMLTags.MESSAGE_TEXT);
            txt.appendChild(createTextNode(action.getMessageText()));
            msg.appendChild(txt);
        }
        Element num = createElement(XMLTags.MESSAGE_NUMBER);
        num.appendChild(createTextNode(Integer.toString(action.getMessageNum())));
        msg.appendChild(num);
        root.appendChild(msg);
    }

    protected void addElseActionNode(Element root, List<FilterAction> elseList)
    {
        // A null or empty else list produces no ELSE_ACTIONS wrapper, rather than an empty one.
        if ((elseList != null) && (!elseList.isEmpty()))
        {
            Element elseActions = createElement(XMLTags.ELSE_ACTIONS);
            addActionNodes(elseActions, elseList);
            root.appendChild(elseActions);
        }
    }

    protected void addIfActionNode(Element root, List<FilterAction> actionList)
    {
        // A null or empty if list produces no IF_ACTIONS wrapper, rather than an empty one.
        if ((actionList != null) && (!actionList.isEmpty()))
        {
            Element ifActions = createElement(XMLTags.IF_ACTIONS);
            addActionNodes(ifActions, actionList);
            root.appendChild(ifActions);
        }
    }

    protected void addCommonNodes(Element filterNode, Filter filter)
    {
        Element name = createElement(XMLTags.FILTER_NAME);
        name.appendChild(createTextNode(filter.getName()));
        filterNode.appendChild(name);

        Element guid = createElement(XMLTags.FILTER_GUID);
        guid.appendChild(createTextNode(filter.getGuid()));
        filterNode.appendChild(guid);

        // Name and GUID are appended before the inherited common nodes so they come first in the
        // filter element. The properties node follows the common nodes.
        super.addCommonNodes(filterNode, filter);

        super.addObjectPropertiesNode(filterNode, filter.getProperties(), filter.getServerManagedProperties());
    }

    public void exportFilter(Element parentNode, Filter filter)
    {
        // No second argument is passed here, unlike the menu exporters, which pass a menu type
        // name in that position.
        Element filterElement = createObjectNode(XMLTags.FILTER.getName(), null, XMLTags.FILTER_SCHEMA_FILE.getName());
        addCommonNodes(filterElement, filter);

        // The execution order is written as decimal text, so an order of 500 becomes "500".
        Element executionOrder = createElement(XMLTags.EXECUTION_ORDER);
        executionOrder.appendChild(createTextNode(Integer.toString(filter.getOrder())));
        filterElement.appendChild(executionOrder);

        addWorkflowConnectNode(filterElement, filter);
        addExecuteOnNode(filterElement, filter.getExecutionEvents());

        filterElement.appendChild(createEnabledNode(filter.isEnable()));

        // Without a qualification, no RUN_IF_QUALIFICATION element appears.
        if (filter.getQualification() != null)
        {
            Element runIfQuel = createElement(XMLTags.RUN_IF_QUALIFICATION);
            populateQualificationNode(runIfQuel, filter.getQualification());
            filterElement.appendChild(runIfQuel);
        }

        addIfActionNode(filterElement, filter.getActionList());
        addElseActionNode(filterElement, filter.getElseList());

        Element errorHandlerOption = createElement(XMLTags.ERRORHANDLER_OPTIONS);
        // The error-handling flag is encoded as "1" or "0". It is written separately from the
        // handler name below, so the flag can appear without a name.
        errorHandlerOption.appendChild(createTextNode(filter.isErrorHandlingFilterEnabled() ? "1" : "0"));
        filterElement.appendChild(errorHandlerOption);

        // The handler name element is written only when a name is set.
        if (filter.getErrorHandlingFilter() != null)
        {
            Element erroHandler = createElement(XMLTags.ERRORHANDLER_NAME);
            erroHandler.appendChild(createTextNode(filter.getErrorHandlingFilter()));
            filterElement.appendChild(erroHandler);
        }

        // The filter element is attached to the parent only after all of its children have been
        // added.
        parentNode.appendChild(filterElement);
    }
}
