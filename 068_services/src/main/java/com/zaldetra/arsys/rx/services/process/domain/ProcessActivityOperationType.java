package com.zaldetra.arsys.rx.services.process.domain;

/**
 * The operation that the process engine asks of a process activity.
 */
public enum ProcessActivityOperationType {
    ACTION_EXECUTE,
    USER_TASK_START,
    USER_TASK_COMPLETE,
    USER_TASK_CANCEL,
    CALL_ACTIVITY_START_CALLED_PROCESS,
    CALL_ACTIVITY_GET_CONTEXTID_OF_CALLED_PROCESS,
    CALL_ACTIVITY_END_CALLED_PROCESS,
    RECEIVE_TASK_START,
    RECEIVE_TASK_END
}
