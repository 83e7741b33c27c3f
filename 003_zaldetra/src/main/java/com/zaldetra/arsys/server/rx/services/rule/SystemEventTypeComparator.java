/*
 * Orders system event types by comparing their event type names with compareTo; a null name on the
 * first argument throws NullPointerException.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import com.zaldetra.arsys.rx.services.rule.domain.SystemEventType;

import java.util.Comparator;

public class SystemEventTypeComparator implements Comparator<SystemEventType> {

    @Override
    public int compare(SystemEventType systemEventType1, SystemEventType systemEventType2) {
        int result = systemEventType1.getEventTypeName().compareTo(systemEventType2.getEventTypeName());
        return result;
    }

}
