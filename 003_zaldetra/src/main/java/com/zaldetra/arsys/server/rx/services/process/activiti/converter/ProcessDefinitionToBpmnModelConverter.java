/*
 * Turns one process definition into an engine model that holds a single executable process. Each
 * flow element is converted in list order according to its definition type, and the elements of a
 * sub-process are nested by recursion. The converter holds only the definition it was built with,
 * so convert can be called again and each call builds a fresh model. An element or event type with
 * no mapping, or a sequence flow with a condition, stops the whole conversion with an
 * ActivitiException that names the process and the element, and no partial model is returned.
 */
package com.zaldetra.arsys.server.rx.services.process.activiti.converter;

import com.zaldetra.arsys.rx.services.process.domain.BoundaryEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.EndEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ErrorEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.EventTypeDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ExclusiveGatewayDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ParallelGatewayDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ReceiveTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SequenceFlowDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.StartEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SubProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.UserTaskDefinition;
import com.zaldetra.arsys.server.rx.services.process.activiti.constant.BpmnConstants;

import java.util.Arrays;
import java.util.List;

import org.activiti.bpmn.model.ActivitiListener;
import org.activiti.bpmn.model.BoundaryEvent;
import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.EndEvent;
import org.activiti.bpmn.model.Event;
import org.activiti.bpmn.model.ExclusiveGateway;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.FlowElementsContainer;
import org.activiti.bpmn.model.ImplementationType;
import org.activiti.bpmn.model.ParallelGateway;
import org.activiti.bpmn.model.Process;
import org.activiti.bpmn.model.ReceiveTask;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.bpmn.model.ServiceTask;
import org.activiti.bpmn.model.StartEvent;
import org.activiti.bpmn.model.SubProcess;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.ActivitiException;
import org.apache.commons.lang3.StringUtils;

/**
 * Builds the model the process engine deploys from a process definition: the engine process is
 * keyed by the definition's guid and each element keeps its guid as id, so the engine reports the
 * definition guid and the activity guid the process service looks activities up by. Service tasks
 * run ServiceActionImpl, user tasks notify UserTaskListener, and receive tasks wait for a signal.
 */
public class ProcessDefinitionToBpmnModelConverter {

    /**
     * The definition whose name also heads every unsupported-element message built by unsupported.
     */
    private final ProcessDefinition processDefinition;

    public ProcessDefinitionToBpmnModelConverter(ProcessDefinition processDefinition) {
        this.processDefinition = processDefinition;
    }

    /**
     * The process takes the definition's guid as its id and is marked executable, which is what
     * lets the engine deploy it as a runnable process. The model object is created only after
     * every element has converted, so a failure leaves no model behind.
     */
    public BpmnModel convert() {
        Process process = new Process();
        process.setId(processDefinition.getGuid());
        process.setName(processDefinition.getName());
        process.setExecutable(true);
        addFlowElements(process, processDefinition.getFlowElements());

        BpmnModel bpmnModel = new BpmnModel();
        bpmnModel.addProcess(process);
        return bpmnModel;
    }

    /**
     * The container is the top process or a sub-process. A null list adds nothing and is not an
     * error.
     */
    private void addFlowElements(FlowElementsContainer container, List<ProcessFlowElementDefinition> flowElements) {
        if (flowElements == null) {
            return;
        }
        for (ProcessFlowElementDefinition element : flowElements) {
            FlowElement flowElement = convertElement(element);
            // Id and name are set here for every element type, after conversion, so convertElement
            // need not set them. The source, target and attached-to references of other elements
            // must match these ids.
            flowElement.setId(element.getId());
            flowElement.setName(element.getName());
            container.addFlowElement(flowElement);
        }
    }

    /**
     * Picks the engine element by the definition's runtime type, checking the types in the order
     * written. Any type without a branch falls through to the end and fails with its class's
     * simple name, e.g. "... uses TimerTaskDefinition ...".
     */
    private FlowElement convertElement(ProcessFlowElementDefinition element) {
        if (element instanceof StartEventDefinition) {
            return new StartEvent();
        }
        if (element instanceof EndEventDefinition) {
            EndEvent endEvent = new EndEvent();
            addEventDefinition(endEvent, ((EndEventDefinition) element).getEvent(), element);
            return endEvent;
        }
        if (element instanceof BoundaryEventDefinition) {
            BoundaryEvent boundaryEvent = new BoundaryEvent();
            // The boundary event is attached by node id, which has to equal the id that
            // addFlowElements gives the host element.
            boundaryEvent.setAttachedToRefId(((BoundaryEventDefinition) element).getAttachedToNode());
            addEventDefinition(boundaryEvent, ((BoundaryEventDefinition) element).getEvent(), element);
            return boundaryEvent;
        }
        if (element instanceof SequenceFlowDefinition) {
            SequenceFlowDefinition sequenceFlowDefinition = (SequenceFlowDefinition) element;
            // The conditions are expressions of the platform, which the engine's own expression
            // language does not read.
            if (StringUtils.isNotBlank(sequenceFlowDefinition.getCondition())) {
                throw unsupported(element, "a sequence flow condition");
            }
            // Reached only when the condition is null, empty or whitespace only, so such a flow
            // converts as unconditional.
            return new SequenceFlow(sequenceFlowDefinition.getSourceNode(), sequenceFlowDefinition.getTargetNode());
        }
        if (element instanceof ExclusiveGatewayDefinition) {
            return new ExclusiveGateway();
        }
        if (element instanceof ParallelGatewayDefinition) {
            return new ParallelGateway();
        }
        if (element instanceof ServiceTaskDefinition) {
            ServiceTask serviceTask = new ServiceTask();
            // With the class implementation type, the engine treats the constant's value as a
            // class name and does not evaluate it as an expression.
            serviceTask.setImplementationType(ImplementationType.IMPLEMENTATION_TYPE_CLASS);
            serviceTask.setImplementation(BpmnConstants.ACT_CLASS_SERVICE_IMPL);
            return serviceTask;
        }
        if (element instanceof UserTaskDefinition) {
            UserTask userTask = new UserTask();
            // One listener is added per event, all of the same class, so that class is called when
            // the task is created, when it is completed and when it is deleted.
            for (String event : Arrays.asList("create", "complete", "delete")) {
                ActivitiListener listener = new ActivitiListener();
                listener.setEvent(event);
                listener.setImplementationType(ImplementationType.IMPLEMENTATION_TYPE_CLASS);
                listener.setImplementation(BpmnConstants.ACT_CLASS_USER_TASK_LISTENER);
                userTask.getTaskListeners().add(listener);
            }
            return userTask;
        }
        if (element instanceof ReceiveTaskDefinition) {
            return new ReceiveTask();
        }
        if (element instanceof SubProcessDefinition) {
            SubProcess subProcess = new SubProcess();
            // The nested elements go into the sub-process, not the top process. An unsupported
            // nested element fails the whole conversion just like a top-level one.
            addFlowElements(subProcess, ((SubProcessDefinition) element).getFlowElements());
            return subProcess;
        }
        throw unsupported(element, element.getClass().getSimpleName());
    }

    /**
     * Adds at most one event definition. A null type leaves a plain event: an end event without a
     * type ends normally, and a boundary event without one carries no trigger. Only error events
     * are mapped, and the error reference becomes the error code the engine matches thrown errors
     * against.
     */
    private void addEventDefinition(Event event, EventTypeDefinition eventType, ProcessFlowElementDefinition element) {
        if (eventType == null) {
            return;
        }
        if (eventType instanceof ErrorEventDefinition) {
            org.activiti.bpmn.model.ErrorEventDefinition errorEventDefinition = new org.activiti.bpmn.model.ErrorEventDefinition();
            errorEventDefinition.setErrorCode(((ErrorEventDefinition) eventType).getErrorRef());
            event.getEventDefinitions().add(errorEventDefinition);
        } else {
            // Timers are run by the server's scheduler through the engine's job acquisition,
            // which this engine does not have.
            throw unsupported(element, eventType.getClass().getSimpleName());
        }
    }

    /**
     * Returns the exception rather than throwing it, so that each call site shows the throw in its
     * own control flow. A trace with process "P" and element "Check" (id e7) reads: "Process P:
     * element Check (e7) uses a sequence flow condition, which the process engine cannot run".
     */
    private ActivitiException unsupported(ProcessFlowElementDefinition element, String what) {
        return new ActivitiException(String.format("Process %s: element %s (%s) uses %s, which the process engine cannot run",
                processDefinition.getName(), element.getName(), element.getId(), what));
    }
}
