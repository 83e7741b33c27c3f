/*
 * Holds string constants for a field name and for the fully qualified classes that act as the
 * service task delegate and as the user task, call activity and entity-created listeners.
 */
package com.zaldetra.arsys.server.rx.services.process.activiti.constant;

public final class BpmnConstants {

    /**
     * Name of the field that carries the action type name.
     */
    public static final String ACT_FIELD_ACTION_NAME = "actionTypeName";

    /** Activiti class implementing execution flow */
    public static final String ACT_CLASS_SERVICE_IMPL
            = "com.zaldetra.arsys.server.rx.services.process.activiti.ServiceActionImpl";

    /**
     * Fully qualified name of the listener class for user task events.
     */
    public static final String ACT_CLASS_USER_TASK_LISTENER
            = "com.zaldetra.arsys.server.rx.services.process.activiti.listeners.UserTaskListener";
    /** Activiti class implementing call activity execution flow */
    public static final String ACT_CLASS_CALLACTIVITY_LISTENER
        = "com.zaldetra.arsys.server.rx.services.process.activiti.listeners.CallActivityListener";

    /** Activiti class implementing process context creation flow */
    public static final String ACT_CLASS_ACTIVITY_ENTITY_CREATED_LISTENER
        = "com.zaldetra.arsys.server.rx.services.process.activiti.listeners.EntityCreatedListener";
    
    /**
     * The private constructor means the class is never instantiated; it only holds constants.
     */
    private BpmnConstants() {
    }

}
