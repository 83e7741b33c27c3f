package com.zaldetra.arsys.rx.services.process.domain;

/**
 * The status of a process instance, with the number it is stored under.
 */
public enum ProcessInstanceStatus {
    ACTIVE(0),
    COMPLETED(1),
    SUSPENDED(2),
    ERRORED(3);

    private final int enumNum;

    private ProcessInstanceStatus(int enumNum) {
        this.enumNum = enumNum;
    }

    /**
     * @return the number the status is stored under
     */
    public int enumNum() {
        return enumNum;
    }
}
