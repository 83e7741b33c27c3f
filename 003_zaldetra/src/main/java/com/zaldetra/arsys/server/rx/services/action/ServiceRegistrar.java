/*
 * Looks up one action type by name or several from a list of names, and exposes open and close
 * lifecycle calls.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.rx.services.action.domain.ActionType;

import java.util.Collection;
import java.util.List;

public interface ServiceRegistrar {

    ActionType getActionType(String type);

    Collection<ActionType> getAllActionTypes(List<String> actionTypes);
   
    void open();
	
    void close();

}
