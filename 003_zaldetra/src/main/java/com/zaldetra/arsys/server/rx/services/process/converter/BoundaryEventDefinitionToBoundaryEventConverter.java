/*
 * Turns a boundary event definition into a BoundaryEvent that keeps the definition's name, guid,
 * description and attached node. The inner event is chosen by the definition's event type. For a
 * timer definition, the time expression is parsed into an Assignment using the maps handed to the
 * shared base converter. For an error definition, its reference, number and type are copied. The
 * enabled flag decides whether a missing time expression is an error.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.process.BoundaryEvent;
import com.zaldetra.arsys.domain.process.ErrorType;
import com.zaldetra.arsys.domain.process.Event;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.process.impl.BoundaryEventImpl;
import com.zaldetra.arsys.domain.process.impl.ErrorEventImpl;
import com.zaldetra.arsys.domain.process.impl.TimerEventImpl;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.BoundaryEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ErrorEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.EventTypeDefinition;
import com.zaldetra.arsys.rx.services.process.domain.TimerEventDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BoundaryEventDefinitionToBoundaryEventConverter extends ProcessDefinitionConverter implements Converter<BoundaryEvent>  {

	private String processContextFormName;
	private BoundaryEventDefinition boundaryEventDefinition;
	/**
	 * Passed through unchanged to parseAssignmentExpression when a timer expression is parsed.
	 */
	private Map<JavaBeanExpression.ContextType, List<String>> contextTypeNameToIds;
	/**
	 * When true, a blank timer expression makes conversion fail; when false, it yields a timer
	 * with no assignment.
	 */
	private boolean isProcessDefinitionEnabled;

	public BoundaryEventDefinitionToBoundaryEventConverter(ParseFormatter parseFormatter,
			String processContextFormName,
			BoundaryEventDefinition boundaryEventDefinition,
			Map<String, String> activityKeyToRecordDefMap,
			Map<String, List<Field>> formNameToFieldListMap,
			Map<JavaBeanExpression.ContextType, List<String>> contextTypeNameToIds, boolean isProcessDefinitionEnabled,
			Configurator configurator, ProcessService arProcessService, FormService arFormService,
			ActionService actionService, CustomActionTypeFactory customActionTypeFactory,
			AliasMappingService aliasMappingService, EventService arEventService) {
		super(parseFormatter, configurator, formNameToFieldListMap, activityKeyToRecordDefMap, arProcessService,
				arFormService, actionService, customActionTypeFactory, aliasMappingService, arEventService);
		this.processContextFormName = processContextFormName;
		this.boundaryEventDefinition = boundaryEventDefinition;
		this.contextTypeNameToIds = contextTypeNameToIds;
		this.isProcessDefinitionEnabled = isProcessDefinitionEnabled;
	}

	@Override
	public BoundaryEvent convert() {

		String attachedToNode = boundaryEventDefinition.getAttachedToNode();
		// Stays null for any event type other than timer or error, and the BoundaryEvent is then
		// built with a null event.
		Event event = null;

		EventTypeDefinition eventTypeDefinition = boundaryEventDefinition.getEvent();
		if (eventTypeDefinition instanceof TimerEventDefinition) {
			TimerEventDefinition timerEventDefinition = (TimerEventDefinition) eventTypeDefinition;
			
			// The same form name is given as both the target and the process context of the
			// expression.
			event = convert(timerEventDefinition, processContextFormName, processContextFormName);
		} else if (eventTypeDefinition instanceof ErrorEventDefinition) {
			ErrorEventDefinition errorEventDefinition = (ErrorEventDefinition) eventTypeDefinition;
			event = convert(errorEventDefinition);
		}

		BoundaryEvent boundaryEvent = new BoundaryEventImpl(boundaryEventDefinition.getName(),
				boundaryEventDefinition.getGuid(), boundaryEventDefinition.getDescription(), attachedToNode, event);
		return boundaryEvent;
	}

	/**
	 * Converts the given timer event definition to domain object
	 * 
	 * @param timerEventDefinition
	 *            the event definition to be converted
	 * @param targetDefCtx
	 *            context for the event definition
	 * @param processDefCtx
	 *            context for the process definition
	 * @return Event instance
	 */
	private Event convert(TimerEventDefinition timerEventDefinition, String targetDefCtx, String processDefCtx) {
		// Built per call from the two context names and the base converter's activity and
		// form-to-field maps; the third argument is left null.
		ExpressionContext context = new ExpressionContext(targetDefCtx, processDefCtx, null, activityKeyToFormNameMap,
				(Map) formNameToFieldListMap);
		String timeExpression = timerEventDefinition.getTimeExpression();
		Assignment timeAssignment = null;
		
		// Only a non-blank expression is parsed; null, empty or whitespace-only text takes the
		// else branch.
		if (StringUtils.isNotBlank(timeExpression)) {
			
			WorkflowVariableAssignmentPair timeExpressionPair = parseAssignmentExpression(context, new AssignmentExpression(null,
					timeExpression), contextTypeNameToIds);
			// If the parser returns no pair, the timer is still created, with a null assignment.
			if (timeExpressionPair != null) {
				timeAssignment = timeExpressionPair.getAssignment();
			} 

		} else {
			if (isProcessDefinitionEnabled) {
				// The message is the runtime class's simple name plus ".TimeExpression", for
				// example TimerEventDefinition.TimeExpression for a plain TimerEventDefinition.
				String message = new StringBuilder("").append(timerEventDefinition.getClass().getSimpleName()).append(".")
						.append("TimeExpression").toString();
				throw new RxFrameworkException(442, message);
			}
		}

		Event event = new TimerEventImpl(timeAssignment);
		return event;

	}
	
	/**
	 * This function converts ErrorEventDefinition to Event
	 * @param errorEventDefinition
	 *            the error event definition to be converted
	 * @return Event instance
	 */
	private Event convert(ErrorEventDefinition errorEventDefinition) {
		// The error type is mapped by enum constant name. ErrorType.valueOf throws
		// IllegalArgumentException when no constant has the same name, and a null error type fails
		// with NullPointerException.
		Event event = new ErrorEventImpl(errorEventDefinition.getErrorRef(),
				errorEventDefinition.getErrorNum(), ErrorType.valueOf(errorEventDefinition.getErrorType().name()));
		
		return event;
	}

}
