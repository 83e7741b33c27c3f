/*
 * Holds the Assignment that gives a timer event's time; the no-argument constructor leaves it null
 * until setTime is called.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.process.TimerEvent;

public class TimerEventImpl implements TimerEvent {
    private Assignment time;

    public TimerEventImpl() {

    }

    public TimerEventImpl(Assignment time) {
        this.time = time;
    }

    public Assignment getTime() {
        return time;
    }

    public void setTime(Assignment time) {
        this.time = time;
    }
}
