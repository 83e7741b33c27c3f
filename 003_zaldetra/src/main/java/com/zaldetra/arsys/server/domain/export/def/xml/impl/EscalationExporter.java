/*
 * Turns an escalation workflow object into XML under a given parent. exportEscalation appends, in
 * order, the name, GUID, inherited common nodes and properties, escalation time, workflow connect
 * node, enabled flag, an optional run-if qualification, and then the if and else action lists. The
 * time rule is written either as an interval or as a day, hour and minute schedule, chosen by its
 * runtime class. Action lists are written only when they are non-empty, and each action becomes an
 * ACTION element filled by an inherited helper for its type.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.EscalationInterval;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.imports.def.xml.impl.Util;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base Escalation XML exporter.
 */
public class EscalationExporter extends WorkflowExporter
{
	/**
	 *  Construct a Escalation exporter with the supplied DOM document.
	 * @param document DOM document
	 */
    public EscalationExporter(Document document)
    {
		super(document);
	}

	/**
	 * Generate an Escalation node in the document and add to the parent element.
	 * @param parentElement Element to contain this Escalation node
	 * @param escal Escalation to generate document node for
	 */
    public void exportEscalation(Element parentElement, Escalation escal) {
        // The escalation element is fully built and is attached to the parent only at the end.
        Element escalElement = createObjectNode(XMLTags.ESCALATION.getName(), null, XMLTags.ESCALATION_SCHEMA_FILE.getName());

        // addCommonNodes runs first, so the name and GUID open the escalation element ahead of the
        // inherited common nodes.
        addCommonNodes(escalElement, escal);
        escalElement.appendChild(createEscalationTimeNode(escal.getEscalationTm()));
        addWorkflowConnectNode(escalElement, escal);
        escalElement.appendChild(createEnabledNode(escal.isEnable()));

        // Without a qualification, no RUN_IF_QUALIFICATION element is written.
        if (escal.getQualification() != null) {
            Element qualElement = createElement(XMLTags.RUN_IF_QUALIFICATION);
            populateQualificationNode(qualElement, escal.getQualification());
            escalElement.appendChild(qualElement);
        }

        // If actions come before else actions. When a list is null or empty, its wrapper tag is
        // left out.
        addIfActionNode(escalElement, escal.getActionList());
        addElseActionNode(escalElement, escal.getElseList());
        parentElement.appendChild(escalElement);
    }
    
    /**
     * Generate action nodes in the document and add to the parent element.
	 * @param parentElement Element to contain these Action nodes
	 * @param actionList Collection of action classes to generate document nodes for
     */	
	protected void addActionNodes(Element parentElement, List<EscalationAction> actionList) {
	    // The type tests run in the order listed and the first match wins. An action that matches
	    // none of them still produces an empty ACTION element. A null list would throw here, and
	    // both callers below pass only non-empty lists.
	    for (EscalationAction action : actionList) {
	        Element actionElement = createElement(XMLTags.ACTION);
	        if (action instanceof DirectSqlAction) {
	            addDirectSqlAction(actionElement, (DirectSqlAction) action);
	        }
	        else if (action instanceof LogAction) {
	            addLogAction(actionElement, (LogAction) action);
	        }
	        else if (action instanceof NotifyAction) {
	            addNotifyAction(actionElement, (NotifyAction) action);
	        }
	        else if (action instanceof PushFieldsAction) {
	            addPushFieldsAction(actionElement, (PushFieldsAction) action);
	        }
	        else if (action instanceof RunProcessAction) {
	            addRunProcessAction(actionElement, (RunProcessAction) action);
	        }
	        else if (action instanceof SetFieldsAction) {
	            addSetFieldsAction(actionElement, (SetFieldsAction) action);
	        }
	        else if (action instanceof FormServiceAction) {
	            addServiceAction(actionElement, (FormServiceAction)action);
	        }
	        parentElement.appendChild(actionElement);
	    }
	}
	
    protected void addElseActionNode(Element parentElement, List<EscalationAction> elseList) {
        if ((elseList != null) && (!elseList.isEmpty())) {
            Element actionListElement = createElement(XMLTags.ELSE_ACTIONS);
            addActionNodes(actionListElement, elseList);
            parentElement.appendChild(actionListElement);
        }
    }

    protected void addIfActionNode(Element parentElement, List<EscalationAction> actionList) {
        if ((actionList != null) && (!actionList.isEmpty())) {
            Element actionListElement = createElement(XMLTags.IF_ACTIONS);
            addActionNodes(actionListElement, actionList);
            parentElement.appendChild(actionListElement);
        }        
    }
    
    /**
     * Returns an ESCALATION_TIME element that holds either an INTERVAL or a TIME child. Any other
     * criteria type, null included, fails both instanceof tests, so the element is still returned
     * and appended, but it is empty.
     */
    protected Element createEscalationTimeNode(EscalationTimeCriteria timeCriteria) {
        Element result = createElement(XMLTags.ESCALATION_TIME);

        if (timeCriteria instanceof EscalationInterval) {
            EscalationInterval interval = (EscalationInterval) timeCriteria;
            Element intervalElement = createElement(XMLTags.INTERVAL);
            // The interval is written as its raw long value, so 3600 becomes the text 3600.
            intervalElement.appendChild(createTextNode(Long.toString(interval.getValue())));
            result.appendChild(intervalElement);
        }
        else if (timeCriteria instanceof EscalationTime) {
            EscalationTime time = (EscalationTime) timeCriteria;
            Element timeElement = createElement(XMLTags.TIME);

            // Util turns each schedule field into text, and an empty result skips that field's
            // tag.
            String monthDays = Util.getMonthDays(time.getMonthDays());            
            if (monthDays.length() > 0) {
                Element monthElement = createElement(XMLTags.DAYS_OF_MONTH);
                monthElement.appendChild(createTextNode(monthDays));
                timeElement.appendChild(monthElement);
            }

            String weekDays = Util.getWeekDays(time.getWeekDays());
            if (weekDays.length() > 0) {
                Element weekdayElement = createElement(XMLTags.DAYS_OF_WEEK);
                weekdayElement.appendChild(createTextNode(weekDays));
                timeElement.appendChild(weekdayElement);
            }
            
            String hours = Util.getHours(time.getHours());
            if (hours.length() > 0) {
                Element hourElement = createElement(XMLTags.HOURS_OF_DAY);
                hourElement.appendChild(createTextNode(hours));
                timeElement.appendChild(hourElement);
            }

            // The minute is always written, even when the day-of-month, day-of-week and hour tags
            // are all skipped.
            Element minuteElement = createElement(XMLTags.MINUTE);
            minuteElement.appendChild(createTextNode(Integer.toString(time.getMinute())));
            timeElement.appendChild(minuteElement);
            result.appendChild(timeElement);
        }
        return result;
    }
    
    /**
     * Writes the escalation name and GUID, then delegates to the superclass version for the shared
     * workflow nodes.
     */
    protected void addCommonNodes(Element escalElement, Escalation escal) {
        Element name = createElement(XMLTags.ESCALATION_NAME);
        name.appendChild(createTextNode(escal.getName()));
        escalElement.appendChild(name);

        Element guid = createElement(XMLTags.ESCALATION_GUID);
        guid.appendChild(createTextNode(escal.getGuid()));
        escalElement.appendChild(guid);

        super.addCommonNodes(escalElement, escal);
        // The properties come straight from the escalation's getters and go to the base overload
        // together with its server-managed properties, so no string parsing happens here, unlike
        // in EBOExporter.
        super.addObjectPropertiesNode(escalElement, escal.getProperties(), escal.getServerManagedProperties());
    }
}
