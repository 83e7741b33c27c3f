package com.zaldetra.arsys.server.rx.services.process.activiti.listeners;

import com.zaldetra.arsys.server.rx.services.process.activiti.utils.RxServiceFactory;

import org.activiti.engine.delegate.event.ActivitiEntityEvent;
import org.activiti.engine.delegate.event.ActivitiEvent;
import org.activiti.engine.delegate.event.ActivitiEventListener;
import org.activiti.engine.delegate.event.ActivitiEventType;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;

/**
 * Keeps the process context record of an instance in step with the engine: a started instance
 * writes its id into the context record its business key names, and a completed one marks the
 * record completed, which moves it to the historic process context.
 */
public class ProcessInstanceLifecycleListener implements ActivitiEventListener {

    private final RxServiceFactory rxServiceFactory = new RxServiceFactory();

    @Override
    public void onEvent(ActivitiEvent event) {
        if (event.getType() == ActivitiEventType.PROCESS_STARTED) {
            ExecutionEntity processInstance = (ExecutionEntity) ((ActivitiEntityEvent) event).getEntity();
            rxServiceFactory.getProcessService().updateProcessContextWithProcessInstanceId(processInstance.getBusinessKey(),
                    processInstance.getProcessInstanceId());
        } else if (event.getType() == ActivitiEventType.PROCESS_COMPLETED) {
            rxServiceFactory.getProcessService().updateProcessContextWithStatusCompleted(event.getProcessInstanceId());
        }
    }

    /**
     * A failure in the server's records fails the engine operation too.
     */
    @Override
    public boolean isFailOnException() {
        return true;
    }
}
