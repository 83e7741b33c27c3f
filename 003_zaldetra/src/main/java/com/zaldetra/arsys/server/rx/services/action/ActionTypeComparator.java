/*
 * Orders action types by service name and then by action type name; ActionServiceImpl's TreeSet
 * uses it, so a result of zero marks two types as duplicates.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.rx.services.action.domain.ActionType;

import java.util.Comparator;

public class ActionTypeComparator implements Comparator<ActionType> {
    @Override
    public int compare(ActionType actionType1, ActionType actionType2){
        int result = actionType1.getServiceName().compareTo(actionType2.getServiceName());
        if(result == 0){
            result = actionType1.getActionTypeName().compareTo(actionType2.getActionTypeName());
        }
        return result;
    }
}
