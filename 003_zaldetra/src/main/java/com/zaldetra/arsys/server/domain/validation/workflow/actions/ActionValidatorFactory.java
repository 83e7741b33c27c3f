/*
 * Maps each workflow action interface to a validator instance and hands out the validator for a
 * given action class. The constructor fills the map once. It passes the form repository to the
 * push-field, set-field and goto validators and the container repository to the call-guide
 * validator; the other validators take no dependencies. A lookup walks the interfaces of the
 * action's class and returns the validator of the first one that is a key. The same validator
 * object is therefore returned on every call and is shared by all actions of that kind.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.DDEAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.FilterMessageAction;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.ServiceAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.WaitAction;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ClassUtils;

/**
 * Action Validator Factory - for creating Validation instances/objects, given their underlying type.
 *
 */
public class ActionValidatorFactory {


	/**
	 * Keys are action interface classes, not concrete classes. The two message interfaces map to
	 * two separate MessageActionValidator objects, and the two service interfaces to two separate
	 * ServiceActionValidator objects.
	 */
	protected Map<Class<?>, ActionValidator> actionValidatorMap;

	/**
	 * Builds the whole map eagerly, so the repositories must be ready when the factory is created.
	 * The validators keep them; the factory itself does not.
	 */
	public ActionValidatorFactory(FormRepository formRepository, ContainerRepository containerRepository) {
		init(formRepository,containerRepository);
	}


    private void init(FormRepository formRepository, ContainerRepository containerRepository) {

    	actionValidatorMap = new HashMap<Class<?>, ActionValidator>();

    	actionValidatorMap.put(NotifyAction.class, new NotifyActionValidator());
    	actionValidatorMap.put(LogAction.class, new LogActionValidator());

    	// Active-link and filter messages share one validator class, which tells them apart at
    	// validation time by the kind of workflow that owns the action.
    	actionValidatorMap.put(ActiveLinkMessageAction.class, new MessageActionValidator());
    	actionValidatorMap.put(FilterMessageAction.class, new MessageActionValidator());

    	actionValidatorMap.put(RunProcessAction.class, new RunProcessActionValidator());

    	actionValidatorMap.put(PushFieldsAction.class, new PushFieldActionValidator(formRepository));
    	actionValidatorMap.put(SetFieldsAction.class, new SetFieldActionValidator(formRepository));

    	actionValidatorMap.put(DirectSqlAction.class, new DirectSQLActionValidator());

    	// The call-guide validator is the only one given the container repository.
    	actionValidatorMap.put(CallGuideAction.class, new CallGuideValidator(containerRepository));
    	actionValidatorMap.put(DDEAction.class, new DDEActionValidator());
    	actionValidatorMap.put(GotoAction.class, new GotoActionValidator(formRepository));
    	actionValidatorMap.put(GotoGuideLabelAction.class, new GotoGuideLabelActionValidator());

    	actionValidatorMap.put(OpenWindowAction.class, new OpenWindowActionValidator());
    	actionValidatorMap.put(RunMacroAction.class, new RunMacroActionValidator());
    	actionValidatorMap.put(RunProcessAction.class, new RunProcessActionValidator());

    	actionValidatorMap.put(FormServiceAction.class, new ServiceActionValidator());
    	actionValidatorMap.put(ServiceAction.class, new ServiceActionValidator());

    	actionValidatorMap.put(WaitAction.class, new WaitActionValidator());
    }

    /**
     * retrieves the validator instance for the first supported interface of the passed action class.
     */
    public ActionValidator getActionValidator(Class<? extends Action> actionClass) {
    	// Only the key set is consulted here; the value is fetched again on a hit.
    	Set<Class<?>> supportedActions = actionValidatorMap.keySet();

    	// ClassUtils.getAllInterfaces lists each interface of actionClass and of its superclasses
    	// once, with the class's own interfaces and their superinterfaces before those of its
    	// superclasses. The class itself is not in the list, so passing an interface type finds
    	// only its superinterfaces.
    	List<Class<?>> interfaces = ClassUtils.getAllInterfaces(actionClass);
    	Iterator<Class<?>> iterator = interfaces.iterator();
    	while (iterator.hasNext()) {
    		Class<?> anInterface = iterator.next();

    		// First match wins. A class implementing both FormServiceAction and ServiceAction gets
    		// whichever one the list puts first, but both map to ServiceActionValidator, so the
    		// result is the same either way.
    		if (supportedActions.contains(anInterface)) {
    			return actionValidatorMap.get(anInterface);
    		}

    	}
    	// Null when no interface of the class is mapped, so callers must check the result before
    	// calling validate.
    	return null;
    }

}
