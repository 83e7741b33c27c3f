/*
 * Builds an XML DOM subtree for one active link and attaches it under a caller-supplied parent
 * element. exportActiveLink is the entry point. It writes the name and common nodes, then the
 * scalar settings, the execute-on mask rendered as words, an optional run-if qualification, the if
 * and else action lists, and finally the error-handler settings. Action lists go through
 * addActionNodes, which wraps each action in an ACTION element and dispatches on the action's
 * runtime type to a per-kind writer. Several writers turn integer codes into tag text, and the
 * open-window writer reuses the message writer for its nested message. Numbers are written with
 * Integer.toString and flags as "true" or "false".
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.COMMethodInfo;
import com.zaldetra.arsys.domain.workflow.COMMethodParmInfo;
import com.zaldetra.arsys.domain.workflow.COMValue;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.CloseWindowAction;
import com.zaldetra.arsys.domain.workflow.CommitChangesAction;
import com.zaldetra.arsys.domain.workflow.DDEAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.OleAutomationAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.WaitAction;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every helper this class calls without defining comes from WorkflowExporter or its ancestors.
 * That includes createElement, createTextNode, the qualification and property writers, and the
 * call-guide, goto, push-fields, set-fields and service action writers.
 */
public class ActiveLinkExporter extends WorkflowExporter {
    /**
     * The document is handed to the superclass unchanged; all nodes built here are made through
     * inherited factory helpers rather than through the document directly.
     */
    public ActiveLinkExporter(Document document) {
        super(document);
    }

    /**
     * Creates an xml element representing a single active link and all of its sub-elements
     * and attributes.
     *
     * @param parentElement The element to which this element will be added.
     * @param alink         {@link ActiveLink} object to be exported
     */
    public void exportActiveLink(Element parentElement, ActiveLink alink) {
        // The element is built detached and only appended to parentElement as the last step. So
        // the parent never receives a partly filled active link if a later step throws.
        Element alinkElement = createObjectNode(
                XMLTags.ACTIVE_LINK.getName(),
                /*objectId*/null,
                XMLTags.ACTIVELINK_SCHEMA_FILE.getName());
        // This call resolves to the ActiveLink overload at the bottom of this class. That overload
        // writes ACTIVE_LINK_NAME first and then the inherited common and property nodes, so the
        // name is the first child of the active link element.
        addCommonNodes(alinkElement, alink);

        // Siblings are appended in this fixed order: execution order, workflow connection, access
        // list, execute-on, control field, focus field, enabled flag, optional qualification, if
        // actions, else actions, error options, error handler name. Moving any of these calls
        // changes the element order in the output.
        final Element orderElement = createElement(XMLTags.EXECUTION_ORDER);
        orderElement.appendChild(createTextNode(Integer.toString(alink.getOrder())));
        alinkElement.appendChild(orderElement);

        addWorkflowConnectNode(alinkElement, alink);

        addActLinkAccessList(alinkElement, alink);

        // The int mask becomes a space-separated list of condition names. For example, mask 5
        // (bits 1 and 4) yields the BUTTON name followed by the SUBMIT name.
        this.addExecuteOnNode(alinkElement, alink.getExecuteMask());

        // Control and focus field ids are written as plain decimal text for any value, 0 included;
        // no lookup or validation happens here.
        final Element controlFieldElement = createElement(XMLTags.CONTROL_FIELD_ID);
        controlFieldElement.appendChild(createTextNode(Integer.toString(alink.getControlField())));
        alinkElement.appendChild(controlFieldElement);

        final Element focusFieldElement = createElement(XMLTags.FOCUS_FIELD_ID);
        focusFieldElement.appendChild(createTextNode(Integer.toString(alink.getFocusField())));
        alinkElement.appendChild(focusFieldElement);

        alinkElement.appendChild(this.createEnabledNode(alink.isEnable()));

        // Only a non-null qualification produces RUN_IF_QUALIFICATION; a null one leaves the
        // element out rather than writing an empty one.
        if (alink.getQualification() != null) {
            final Element qualElement = createElement(XMLTags.RUN_IF_QUALIFICATION);

            this.populateQualificationNode(qualElement, alink.getQualification());
            alinkElement.appendChild(qualElement);
        }

        // Both helpers skip null or empty lists, so an active link with no actions has neither an
        // IF_ACTIONS nor an ELSE_ACTIONS child.
        this.addIfActionNode(alinkElement, alink.getActionList());
        this.addElseActionNode(alinkElement, alink.getElseList());

        // The error-handler options are written as a raw integer with no mapping to tag names,
        // unlike the execute mask.
        final Element errorOptionElement = createElement(XMLTags.ERRORHANDLER_OPTIONS);
        errorOptionElement.appendChild(createTextNode(
                Integer.toString(alink.getErrorActlinkOptions())));
        alinkElement.appendChild(errorOptionElement);

        // A null handler name is replaced by an empty string, so ERRORHANDLER_NAME is always
        // present, in contrast to the optional qualification above.
        String errorActLinkName = "";
        if (alink.getErrorActlinkName() != null) {
            errorActLinkName = alink.getErrorActlinkName();
        }
        final Element errorHandlerElement = createElement(XMLTags.ERRORHANDLER_NAME);
        errorHandlerElement.appendChild(createTextNode(errorActLinkName));
        alinkElement.appendChild(errorHandlerElement);

        parentElement.appendChild(alinkElement);
    }

    /**
     * Both callers in this class pass only non-null, non-empty lists. The ACTION elements appear
     * in the same order as the list.
     */
    protected void addActionNodes(Element parentElement, List<ActiveLinkAction> actionList) {
        for (ActiveLinkAction action : actionList) {
            // The wrapper is appended even when no branch below matches. An action of an unlisted
            // type therefore still yields one empty ACTION element, and the count of ACTION
            // children equals the list size.
            final Element actionElement = createElement(XMLTags.ACTION);

            // The first instanceof test that matches wins. If one listed action class extends
            // another, the subclass must be tested before its superclass, or it will be written by
            // the superclass's writer.
            if (action instanceof ActiveLinkMessageAction) {
                this.addMessageAction(actionElement, (ActiveLinkMessageAction) action);
            } else if (action instanceof CallGuideAction) {
                this.addCallGuideAction(actionElement, (CallGuideAction) action);
            } else if (action instanceof ChangeFieldAction) {
                this.addChangeFieldAction(actionElement, (ChangeFieldAction) action);
            } else if (action instanceof CloseWindowAction) {
                this.addCloseWindowAction(actionElement, (CloseWindowAction) action);
            } else if (action instanceof CommitChangesAction) {
                this.addCommitChangesAction(actionElement, (CommitChangesAction) action);
            } else if (action instanceof DDEAction) {
                this.addDDEAction(actionElement, (DDEAction) action);
            } else if (action instanceof DirectSqlAction) {
                this.addDirectSqlAction(actionElement, (DirectSqlAction) action);
            } else if (action instanceof ExitGuideAction) {
                this.addExitGuideAction(actionElement, (ExitGuideAction) action);
            } else if (action instanceof GotoAction) {
                this.addGotoAction(actionElement, (GotoAction) action);
            } else if (action instanceof GotoGuideLabelAction) {
                this.addGotoGuideLabelAction(actionElement, (GotoGuideLabelAction) action);
            } else if (action instanceof OleAutomationAction) {
                this.addOleAutomationAction(actionElement, (OleAutomationAction) action);
            } else if (action instanceof OpenWindowAction) {
                this.addOpenWindowAction(actionElement, (OpenWindowAction) action);
            } else if (action instanceof PushFieldsAction) {
                this.addPushFieldsAction(actionElement, (PushFieldsAction) action);
            } else if (action instanceof RunMacroAction) {
                this.addRunMacroAction(actionElement, (RunMacroAction) action);
            } else if (action instanceof RunProcessAction) {
                this.addRunProcessAction(actionElement, (RunProcessAction) action);
            } else if (action instanceof FormServiceAction) {
                this.addServiceAction(actionElement, (FormServiceAction) action);
            } else if (action instanceof SetFieldsAction) {
                this.addSetFieldsAction(actionElement, (SetFieldsAction) action);
            } else if (action instanceof WaitAction) {
                this.addWaitAction(actionElement, (WaitAction) action);
            }
            parentElement.appendChild(actionElement);
        }
    }

    /**
     * This writer is also called by addOpenWindowAction, which nests a MESSAGE element inside
     * OPEN_WINDOW.
     */
    protected void addMessageAction(Element parentElement, ActiveLinkMessageAction action) {
        final Element actionElement = createElement(XMLTags.MESSAGE);

        final Element typeElement = createElement(XMLTags.MESSAGE_TYPE);
        // Codes 0, 1, 2, 5, 6, 7 and 52001 map to named tags. Any other code, for example 3 or 4,
        // is written as the literal text "<unknown type>" instead of raising an error.
        switch (action.getMessageType()) {
            case 0:
                typeElement.appendChild(createTextNode(XMLTags.NOTE));
                break;
            case 1:
                typeElement.appendChild(createTextNode(XMLTags.WARNING));
                break;
            case 2:
                typeElement.appendChild(createTextNode(XMLTags.ERROR));
                break;
            case 5:
                typeElement.appendChild(createTextNode(XMLTags.PROMPT));
                break;
            case 6:
                typeElement.appendChild(createTextNode(XMLTags.ACCESSIBILITY));
                break;
            case 7:
                typeElement.appendChild(createTextNode(XMLTags.TOOLTIP));
                break;
            case 52001:
                typeElement.appendChild(createTextNode(XMLTags.SUCCESS));
                break;
            default:
                typeElement.appendChild(createTextNode("<unknown type>"));
                break;
        }
        actionElement.appendChild(typeElement);

        // Message text is optional: null or zero-length text omits MESSAGE_TEXT. The message
        // number and prompt-pane flag below are always written, even for a message with no text.
        if ((action.getMessageText() != null) && (action.getMessageText().length() > 0)) {
            final Element textElement = createElement(XMLTags.MESSAGE_TEXT);
            textElement.appendChild(createTextNode(action.getMessageText()));
            actionElement.appendChild(textElement);
        }

        final Element numberElement = createElement(XMLTags.MESSAGE_NUMBER);
        numberElement.appendChild(createTextNode(Integer.toString(action.getMessageNum())));
        actionElement.appendChild(numberElement);

        final Element proptElement = createElement(XMLTags.USE_PROMPT_PANE);
        // Flags in this class are all rendered as the lowercase strings "true" and "false".
        proptElement.appendChild(createTextNode(action.isUsePromptingPane() ? "true" : "false"));
        actionElement.appendChild(proptElement);

        parentElement.appendChild(actionElement);
    }

    protected void addChangeFieldAction(Element parentElement, ChangeFieldAction action) {
        final Element actionElement = createElement(XMLTags.CHANGE_FIELD);

        final Element fieldIdElement = createElement(XMLTags.FIELD_ID);
        fieldIdElement.appendChild(createTextNode(Integer.toString(action.getFieldId())));
        actionElement.appendChild(fieldIdElement);

        // The menu reference appears only when a menu name is set; null leaves it out entirely.
        if (action.getCharMenu() != null) {
            final Element menuNameElement = createElement(XMLTags.MENU_NAME_REFERENCE);
            menuNameElement.appendChild(createTextNode(action.getCharMenu()));
            actionElement.appendChild(menuNameElement);
        }

        // The property list element is always appended, even when the inherited
        // populatePropertiesNode adds nothing to it.
        final Element propertyListElement = createElement(XMLTags.PROPERTY_LIST);
        populatePropertiesNode(propertyListElement, action.getProps());
        actionElement.appendChild(propertyListElement);

        final Element focusElement = createElement(XMLTags.FOCUS);
        // Focus codes 0 and 1 have names. Any other code still appends FOCUS, but with no text,
        // because the switch has no default branch.
        switch (action.getFocus()) {
            case 0:
                focusElement.appendChild(createTextNode(XMLTags.UNCHANGED));
                break;
            case 1:
                focusElement.appendChild(createTextNode(XMLTags.SET_TO_FIELD));
                break;
        }
        actionElement.appendChild(focusElement);

        final Element accessOptionElement = createElement(XMLTags.ACCESS_OPTION);
        // Same pattern as focus: codes 0 to 3 are named, and any other code yields an empty
        // ACCESS_OPTION element.
        switch (action.getAccessOption()) {
            case 0:
                accessOptionElement.appendChild(createTextNode(XMLTags.UNCHANGED));
                break;
            case 1:
                accessOptionElement.appendChild(createTextNode(XMLTags.READ_ONLY));
                break;
            case 2:
                accessOptionElement.appendChild(createTextNode(XMLTags.READ_WRITE));
                break;
            case 3:
                accessOptionElement.appendChild(createTextNode(XMLTags.DISABLED));
                break;
        }
        actionElement.appendChild(accessOptionElement);

        // The option value is written as its raw number, without mapping to a name.
        final Element optionElement = createElement(XMLTags.OPTION);
        optionElement.appendChild(createTextNode(Integer.toString(action.getOption())));
        actionElement.appendChild(optionElement);

        parentElement.appendChild(actionElement);
    }

    protected void addCloseWindowAction(Element parentElement, CloseWindowAction action) {
        final Element actionElement = createElement(XMLTags.CLOSE_WINDOW);
        final Element closeAllElement = createElement(XMLTags.CLOSE_ALL);
        closeAllElement.appendChild(createTextNode(action.isCloseAll() ? "true" : "false"));
        actionElement.appendChild(closeAllElement);
        parentElement.appendChild(actionElement);
    }

    protected void addCommitChangesAction(Element parentElement, CommitChangesAction action) {
        final Element actionElement = createElement(XMLTags.COMMIT_CHANGES);
        // Form Name node
        actionElement.appendChild(createFormName(action.getFormName()));
        parentElement.appendChild(actionElement);
    }

    protected void addDDEAction(Element parentElement, DDEAction action) {
        final Element actionElement = createElement(XMLTags.DDE);
        // Service name, topic, item, program path and command are each written only when non-null.
        // The ACTION child between item and path is always present.
        if (action.getServiceName() != null) {
            final Element serviceName = createElement(XMLTags.SERVICE_NAME);
            serviceName.appendChild(createTextNode(action.getServiceName()));
            actionElement.appendChild(serviceName);
        }
        if (action.getTopic() != null) {
            final Element topic = createElement(XMLTags.TOPIC);
            topic.appendChild(createTextNode(action.getTopic()));
            actionElement.appendChild(topic);
        }
        if (action.getItem() != null) {
            final Element item = createElement(XMLTags.ITEM);
            item.appendChild(createTextNode(action.getItem()));
            actionElement.appendChild(item);
        }
        final Element ddeActionElement = createElement(XMLTags.ACTION);
        // Codes 1, 2 and 3 map to execute, poke and request; any other code leaves the DDE ACTION
        // element empty. The long literals compare correctly whether the getter returns int or
        // long.
        if (action.getAction() == 1L) {
            ddeActionElement.appendChild(createTextNode(XMLTags.EXECUTE));
        } else if (action.getAction() == 2L) {
            ddeActionElement.appendChild(createTextNode(XMLTags.POKE));
        } else if (action.getAction() == 3L) {
            ddeActionElement.appendChild(createTextNode(XMLTags.REQUEST));
        }
        actionElement.appendChild(ddeActionElement);
        if (action.getPathToProgram() != null) {
            final Element path = createElement(XMLTags.PATH_TO_PROGRAM);
            path.appendChild(createTextNode(action.getPathToProgram()));
            actionElement.appendChild(path);
        }
        if (action.getCommand() != null) {
            final Element command = createElement(XMLTags.COMMAND);
            command.appendChild(createTextNode(action.getCommand()));
            actionElement.appendChild(command);
        }
        parentElement.appendChild(actionElement);
    }

    protected void addOleAutomationAction(Element parentElement, OleAutomationAction action) {
        final Element actionElement = createElement(XMLTags.OLE_AUTOMATION);
        final Element serverNameElement = createElement(XMLTags.AUTOMATION_SERVER_NAME);
        // Unlike the DDE writer, server name, class id and action are written without null checks;
        // each becomes one text child.
        serverNameElement.appendChild(createTextNode(action.getAutoServerName()));
        actionElement.appendChild(serverNameElement);

        final Element classIdElement = createElement(XMLTags.CLASS_ID);
        classIdElement.appendChild(createTextNode(action.getClsId()));
        actionElement.appendChild(classIdElement);

        final Element oleActionElement = createElement(XMLTags.ACTION);
        oleActionElement.appendChild(createTextNode(action.getAction()));
        actionElement.appendChild(oleActionElement);

        final Element visibleElement = createElement(XMLTags.VISIBLE);
        visibleElement.appendChild(createTextNode(action.isVisible() ? "true" : "false"));
        actionElement.appendChild(visibleElement);

        // Each method becomes a COM_METHOD holding a name, identifier, numeric type, return value
        // and METHOD_PARAMETER_LIST. Both list elements are appended even when they have no
        // entries.
        final Element methodListElement = createElement(XMLTags.COM_METHOD_LIST);
        for (COMMethodInfo method : action.getMethodList()) {
            final Element methodElement = createElement(XMLTags.COM_METHOD);

            final Element nameElement = createElement(XMLTags.METHOD_NAME);
            nameElement.appendChild(createTextNode(method.getMethodName()));
            methodElement.appendChild(nameElement);

            final Element idElement = createElement(XMLTags.METHOD_IDENTIFIER);
            idElement.appendChild(createTextNode(method.getMethodIId()));
            methodElement.appendChild(idElement);

            final Element typeElement = createElement(XMLTags.METHOD_TYPE);
            typeElement.appendChild(createTextNode(Integer.toString(method.getMethodType())));
            methodElement.appendChild(typeElement);

            final Element returnValueElement = createElement(XMLTags.METHOD_RETURN_VALUE);
            // The return value and every PARAMETER_VALUE below go through the same
            // addCOMValueNode, so both share one layout of identifier, transaction id and then
            // field id or value.
            this.addCOMValueNode(returnValueElement, method.getMethodValue());
            methodElement.appendChild(returnValueElement);

            final Element parameterListElement = createElement(XMLTags.METHOD_PARAMETER_LIST);
            for (COMMethodParmInfo parameter : method.getParameterList()) {
                final Element parameterElement = createElement(XMLTags.METHOD_PARAMETER);

                final Element parmNameElement = createElement(XMLTags.PARAMETER_NAME);
                parmNameElement.appendChild(createTextNode(parameter.getParmName()));
                parameterElement.appendChild(parmNameElement);

                final Element parmTypeElement = createElement(XMLTags.PARAMETER_TYPE);
                parmTypeElement.appendChild(createTextNode(Integer.toString(parameter.getParmType())));
                parameterElement.appendChild(parmTypeElement);

                final Element parmValueElement = createElement(XMLTags.PARAMETER_VALUE);
                this.addCOMValueNode(parmValueElement, parameter.getParmValue());
                parameterElement.appendChild(parmValueElement);

                parameterListElement.appendChild(parameterElement);
            }
            methodElement.appendChild(parameterListElement);

            methodListElement.appendChild(methodElement);
        }
        actionElement.appendChild(methodListElement);
        parentElement.appendChild(actionElement);
    }

    /**
     * Children are written straight into the given parent with no wrapper of their own, so each
     * caller supplies the enclosing element such as METHOD_RETURN_VALUE or PARAMETER_VALUE.
     */
    protected void addCOMValueNode(Element parentElement, COMValue methodValue) {
        // VALUE_IDENTIFIER and TRANS_ID are always written first, regardless of the value type.
        final Element idElement = createElement(XMLTags.VALUE_IDENTIFIER);
        idElement.appendChild(createTextNode(methodValue.getValueId()));
        parentElement.appendChild(idElement);

        final Element transElement = createElement(XMLTags.TRANS_ID);
        transElement.appendChild(createTextNode(Integer.toString(methodValue.getTransId())));
        parentElement.appendChild(transElement);

        // value type 1 refers to a field, 2 carries a literal value
        if (methodValue.getValueType() == 1) {
            // For example, value type 1 with field id 7 adds FIELD_ID with text "7". Type 2 adds
            // the node built by createValueNode instead. Any other type adds nothing after the
            // first two children.
            final Element typeElement = createElement(XMLTags.FIELD_ID);
            typeElement.appendChild(createTextNode(Integer.toString(methodValue.getFieldId())));
            parentElement.appendChild(typeElement);
        } else if (methodValue.getValueType() == 2) {
            parentElement.appendChild(createValueNode(methodValue.getValue()));
        }
    }

    protected void addOpenWindowAction(Element parentElement, OpenWindowAction action) {
        final Element actionElement = createElement(XMLTags.OPEN_WINDOW);
        // server name node
        actionElement.appendChild(createServerName(action.getServerName()));
        // form name node
        actionElement.appendChild(createFormName(action.getFormName()));


        // The view label is written unconditionally, unlike the optional report string further
        // down.
        final Element viewLabelElement = createElement(XMLTags.VIEW_LABEL);
        viewLabelElement.appendChild(createTextNode(action.getVuiLabel()));
        actionElement.appendChild(viewLabelElement);

        final Element closeButtonElement = createElement(XMLTags.SHOW_CLOSE_BUTTON);
        closeButtonElement.appendChild(createTextNode(action.isCloseBox() ? "true" : "false"));
        actionElement.appendChild(closeButtonElement);

        // Input and output pair lists are optional: a null or empty list skips the list element.
        // Otherwise each pair becomes an INPUT_FIELD or OUTPUT_FIELD filled by the inherited
        // addFieldAssignmentPairNode, in list order.
        if ((action.getInputValueFieldPairs() != null) && !action.getInputValueFieldPairs().isEmpty()) {
            final Element inputListElement = createElement(XMLTags.INPUT_FIELD_LIST);
            for (FieldAssignmentPair pair : action.getInputValueFieldPairs()) {
                final Element inputElement = createElement(XMLTags.INPUT_FIELD);
                this.addFieldAssignmentPairNode(inputElement, pair);
                inputListElement.appendChild(inputElement);
            }
            actionElement.appendChild(inputListElement);
        }

        if ((action.getOutputValueFieldPairs() != null) && !action.getOutputValueFieldPairs().isEmpty()) {
            final Element outputListElement = createElement(XMLTags.OUTPUT_FIELD_LIST);
            for (FieldAssignmentPair pair : action.getOutputValueFieldPairs()) {
                final Element outputElement = createElement(XMLTags.OUTPUT_FIELD);
                this.addFieldAssignmentPairNode(outputElement, pair);
                outputListElement.appendChild(outputElement);
            }
            actionElement.appendChild(outputListElement);
        }

        final Element windowModeElement = createElement(XMLTags.WINDOW_MODE);
        // Codes 0 to 20 each map to one mode name; for example, 5 yields the MODIFY_SPLIT_WINDOW
        // text. A code outside that range still appends WINDOW_MODE, but with no text, since there
        // is no default branch.
        switch (action.getWindowMode()) {
            case 0:
                windowModeElement.appendChild(createTextNode(XMLTags.DIALOG));
                break;
            case 1:
                windowModeElement.appendChild(createTextNode(XMLTags.SEARCH));
                break;
            case 2:
                windowModeElement.appendChild(createTextNode(XMLTags.SUBMIT));
                break;
            case 3:
                windowModeElement.appendChild(createTextNode(XMLTags.MODIFY_LIST_ONLY));
                break;
            case 4:
                windowModeElement.appendChild(createTextNode(XMLTags.MODIFY_DETAIL_ONLY));
                break;
            case 5:
                windowModeElement.appendChild(createTextNode(XMLTags.MODIFY_SPLIT_WINDOW));
                break;
            case 6:
                windowModeElement.appendChild(createTextNode(XMLTags.DISPLAY_LIST_ONLY));
                break;
            case 7:
                windowModeElement.appendChild(createTextNode(XMLTags.DISPLAY_DETAIL_ONLY));
                break;
            case 8:
                windowModeElement.appendChild(createTextNode(XMLTags.DISPLAY_SPLIT_WINDOW));
                break;
            case 9:
                windowModeElement.appendChild(createTextNode(XMLTags.REPORT));
                break;
            case 10:
                windowModeElement.appendChild(createTextNode(XMLTags.MODIFY));
                break;
            case 11:
                windowModeElement.appendChild(createTextNode(XMLTags.DISPLAY));
                break;
            case 12:
                windowModeElement.appendChild(createTextNode(XMLTags.MODIFY_DIRECT));
                break;
            case 13:
                windowModeElement.appendChild(createTextNode(XMLTags.MODIFY_DIRECT_LIST_ONLY));
                break;
            case 14:
                windowModeElement.appendChild(createTextNode(XMLTags.MODIFY_DIRECT_DETAIL_ONLY));
                break;
            case 15:
                windowModeElement.appendChild(createTextNode(XMLTags.MODIFY_DIRECT_SPLIT_WINDOW));
                break;
            case 16:
                windowModeElement.appendChild(createTextNode(XMLTags.DISPLAY_DIRECT));
                break;
            case 17:
                windowModeElement.appendChild(createTextNode(XMLTags.DISPLAY_DIRECT_LIST_ONLY));
                break;
            case 18:
                windowModeElement.appendChild(createTextNode(XMLTags.DISPLAY_DIRECT_DETAIL_ONLY));
                break;
            case 19:
                windowModeElement.appendChild(createTextNode(XMLTags.DISPLAY_DIRECT_SPLIT_WINDOW));
                break;
            case 20:
                windowModeElement.appendChild(createTextNode(XMLTags.DISPLAY_POPUP_WINDOW));
                break;
        }
        actionElement.appendChild(windowModeElement);

        final Element targetElement = createElement(XMLTags.TARGET_LOCATION);
        targetElement.appendChild(createTextNode(action.getTargetLocation()));
        actionElement.appendChild(targetElement);

        // QUALIFICATION is always appended here, even when the query holds nothing. This differs
        // from the active link's own run-if qualification, which is skipped when null.
        final Element qualElement = createElement(XMLTags.QUALIFICATION);
        this.populateQualificationNode(qualElement, action.getQuery());
        actionElement.appendChild(qualElement);

        final Element noMatchContinueElement = createElement(XMLTags.NO_MATCH_CONTINUE);
        noMatchContinueElement.appendChild(createTextNode(action.isNoMatchContinue() ? "true" : "false"));
        actionElement.appendChild(noMatchContinueElement);

        final Element suppressEmptyListElement = createElement(XMLTags.SUPPRESS_EMPTY_LIST);
        suppressEmptyListElement.appendChild(createTextNode(action.isSuppressEmptyLst() ? "true" : "false"));
        actionElement.appendChild(suppressEmptyListElement);

        // message action
        this.addMessageAction(actionElement, action.getMsg());

        // The nested MESSAGE written just above sits between SUPPRESS_EMPTY_LIST and
        // POLLING_INTERVAL. The interval is written as decimal text even when it is 0.
        final Element pollingElement = createElement(XMLTags.POLLING_INTERVAL);
        pollingElement.appendChild(createTextNode(Integer.toString(action.getPollinginterval())));
        actionElement.appendChild(pollingElement);

        // The report string is emitted only when it is non-null and non-empty.
        if ((action.getReportString() != null) && (action.getReportString().length() > 0)) {
            final Element reportElement = createElement(XMLTags.REPORT_STRING);
            reportElement.appendChild(createTextNode(action.getReportString()));
            actionElement.appendChild(reportElement);
        }

        // The sort list from the inherited createSortListNode is always the last child of
        // OPEN_WINDOW.
        actionElement.appendChild(createSortListNode(action.getSortOrderList()));

        parentElement.appendChild(actionElement);
    }


    protected void addRunMacroAction(Element parentElement, RunMacroAction action) {
        final Element actionElement = createElement(XMLTags.MACRO);

        final Element nameElement = createElement(XMLTags.MACRO_NAME);
        nameElement.appendChild(createTextNode(action.getMacroName()));
        actionElement.appendChild(nameElement);

        final Element textElement = createElement(XMLTags.MACRO_TEXT);
        textElement.appendChild(createTextNode(action.getMacroText()));
        actionElement.appendChild(textElement);

        final Element parameterListElement = createElement(XMLTags.MACRO_PARAMETER_LIST);
        // Parameters appear in the map's own iteration order. An entry whose value is null or
        // empty is dropped completely, name included.
        for (Map.Entry<String, String> parameter : action.getMacroParms().entrySet()) {
            if ((parameter.getValue() != null) && (parameter.getValue().length() > 0)) {
                final Element parameterElement = createElement(XMLTags.MACRO_PARAMETER);

                final Element parmName = createElement(XMLTags.NAME);
                parmName.appendChild(createTextNode(parameter.getKey()));
                parameterElement.appendChild(parmName);

                final Element parmValue = createElement(XMLTags.VALUE);
                parmValue.appendChild(createTextNode(parameter.getValue()));
                parameterElement.appendChild(parmValue);

                parameterListElement.appendChild(parameterElement);
            }
        }
        // MACRO_PARAMETER_LIST is appended even when every entry was skipped, so the macro element
        // always has this child.
        actionElement.appendChild(parameterListElement);

        parentElement.appendChild(actionElement);
    }

    protected void addWaitAction(Element parentElement, WaitAction action) {
        final Element actionElement = createElement(XMLTags.WAIT);

        // WAIT is always written, but it gets a CONTINUE_BUTTON_LABEL child only for a non-empty
        // title; otherwise it stays empty.
        if ((action.getContinueButtonTitle() != null) && (action.getContinueButtonTitle().length() > 0)) {
            final Element labelElement = createElement(XMLTags.CONTINUE_BUTTON_LABEL);
            labelElement.appendChild(createTextNode(action.getContinueButtonTitle()));
            actionElement.appendChild(labelElement);
        }
        parentElement.appendChild(actionElement);
    }

    protected void addElseActionNode(Element parentElement, List<ActiveLinkAction> elseList) {
        // A null or empty else list produces no ELSE_ACTIONS element, so readers must treat its
        // absence as "no else actions".
        if ((elseList != null) && !elseList.isEmpty()) {
            final Element actionListElement = createElement(XMLTags.ELSE_ACTIONS);
            this.addActionNodes(actionListElement, elseList);
            parentElement.appendChild(actionListElement);
        }
    }

    protected void addIfActionNode(Element parentElement, List<ActiveLinkAction> actionList) {
        // Same rule as the else list: IF_ACTIONS exists only when at least one action is present.
        if ((actionList != null) && !actionList.isEmpty()) {
            final Element actionListElement = createElement(XMLTags.IF_ACTIONS);
            this.addActionNodes(actionListElement, actionList);
            parentElement.appendChild(actionListElement);
        }
    }

    /**
     * Each set bit of the execute mask adds its condition name; a mask of 0 is written as "none".
     */
    protected void addExecuteOnNode(Element alinkElement, int executeMask) {
        // Each matched name is appended with a trailing space, and the whole string is trimmed
        // once at the end. For example, mask 3 gives the BUTTON name, a space and the RETURN name,
        // with no trailing space.
        StringBuilder buffer = new StringBuilder();
        if ((executeMask & 1) == 1) {
            buffer.append(XMLTags.BUTTON.getName()).append(" ");
        }
        if ((executeMask & 2) == 2) {
            buffer.append(XMLTags.RETURN.getName()).append(" ");
        }
        if ((executeMask & 4) == 4) {
            buffer.append(XMLTags.SUBMIT.getName()).append(" ");
        }
        if ((executeMask & 8) == 8) {
            buffer.append(XMLTags.MODIFY.getName()).append(" ");
        }
        if ((executeMask & 0x10) == 16) {
            buffer.append(XMLTags.DISPLAY.getName()).append(" ");
        }
        if ((executeMask & 0x20) == 32) {
            buffer.append(XMLTags.MODIFY_ALL.getName()).append(" ");
        }
        // 0x80 is tested before 0x40, so when both bits are set, the MENU_CHOICE name comes before
        // the MENU_OPEN name in the text.
        if ((executeMask & 0x80) == 128) {
            buffer.append(XMLTags.MENU_CHOICE.getName()).append(" ");
        }
        if ((executeMask & 0x40) == 64) {
            buffer.append(XMLTags.MENU_OPEN.getName()).append(" ");
        }
        if ((executeMask & 0x100) == 256) {
            buffer.append(XMLTags.LOSE_FOCUS.getName()).append(" ");
        }
        if ((executeMask & 0x200) == 512) {
            buffer.append(XMLTags.SET_DEFAULT.getName()).append(" ");
        }
        if ((executeMask & 0x400) == 1024) {
            buffer.append(XMLTags.QUERY.getName()).append(" ");
        }
        if ((executeMask & 0x800) == 2048) {
            buffer.append(XMLTags.AFTER_MODIFY.getName()).append(" ");
        }
        if ((executeMask & 0x1000) == 4096) {
            buffer.append(XMLTags.AFTER_SUBMIT.getName()).append(" ");
        }
        if ((executeMask & 0x2000) == 8192) {
            buffer.append(XMLTags.GAIN_FOCUS.getName()).append(" ");
        }
        if ((executeMask & 0x4000) == 16384) {
            buffer.append(XMLTags.WINDOW_OPEN.getName()).append(" ");
        }
        if ((executeMask & 0x8000) == 32768) {
            buffer.append(XMLTags.WINDOW_CLOSE.getName()).append(" ");
        }
        if ((executeMask & 0x10000) == 65536) {
            buffer.append(XMLTags.UNDISPLAY.getName()).append(" ");
        }
        if ((executeMask & 0x20000) == 131072) {
            buffer.append(XMLTags.COPY_SUBMIT.getName()).append(" ");
        }
        if ((executeMask & 0x40000) == 262144) {
            buffer.append(XMLTags.WINDOW_LOADED.getName()).append(" ");
        }
        if ((executeMask & 0x80000) == 524288) {
            buffer.append(XMLTags.ON_INTERVAL.getName()).append(" ");
        }
        if ((executeMask & 0x100000) == 1048576) {
            buffer.append(XMLTags.ON_EVENT.getName()).append(" ");
        }
        if ((executeMask & 0x200000) == 2097152) {
            buffer.append(XMLTags.TABLE_CONTENT_CHANGE.getName()).append(" ");
        }
        if ((executeMask & 0x400000) == 4194304) {
            buffer.append(XMLTags.HOVER_FIELD_LABEL.getName()).append(" ");
        }
        if ((executeMask & 0x800000) == 8388608) {
            buffer.append(XMLTags.HOVER_FIELD_DATA.getName()).append(" ");
        }
        if ((executeMask & 0x1000000) == 16777216) {
            buffer.append(XMLTags.HOVER_FIELD.getName()).append(" ");
        }
        if ((executeMask & 0x2000000) == 33554432) {
            buffer.append(XMLTags.PAGE_EXPAND.getName()).append(" ");
        }
        if ((executeMask & 0x4000000) == 67108864) {
            buffer.append(XMLTags.PAGE_COLLAPSE.getName()).append(" ");
        }
        if ((executeMask & 0x8000000) == 134217728) {
            buffer.append(XMLTags.DRAG.getName()).append(" ");
        }
        if ((executeMask & 0x10000000) == 268435456) {
            buffer.append(XMLTags.DROP.getName()).append(" ");
        }
        // Only a mask of exactly 0 writes NONE. A nonzero mask whose set bits are all outside the
        // tested ones, such as 0x20000000 or a value with only the sign bit set, yields an empty
        // EXECUTE_ON text.
        if (executeMask == 0) {
            buffer.append(XMLTags.NONE.getName());
        }

        final Element executeMaskElement = createElement(XMLTags.EXECUTE_ON);
        // trim() removes the trailing separator left by the last appended name; it has no effect
        // on NONE.
        executeMaskElement.appendChild(createTextNode(buffer.toString().trim()));
        alinkElement.appendChild(executeMaskElement);
    }

    /**
     * This overload, taking an ActiveLink, is the one exportActiveLink reaches. It extends the
     * inherited common nodes instead of replacing them.
     */
    protected void addCommonNodes(Element alinkElement, ActiveLink alink) {
        // The active link name is written before the inherited common nodes, so it comes first
        // among the element's children.
        final Element name = createElement(XMLTags.ACTIVE_LINK_NAME);
        name.appendChild(createTextNode(alink.getName()));
        alinkElement.appendChild(name);

        super.addCommonNodes(alinkElement, alink);
        // Object properties, including the server-managed ones, are written after the common nodes
        // and before anything exportActiveLink adds next.
        super.addObjectPropertiesNode(alinkElement, alink.getProperties(), alink.getServerManagedProperties());
    }
}
