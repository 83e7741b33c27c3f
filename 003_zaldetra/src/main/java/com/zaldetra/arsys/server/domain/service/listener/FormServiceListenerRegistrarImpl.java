/*
 * Fans each form, field and Vui notification out to the listeners registered for that form. Every
 * hook builds its list through getListeners, which puts listeners registered under "*" ahead of
 * those registered under the form's own name, then calls each one in list order. An ARException
 * from any listener stops the loop and propagates to the caller. After the form-level create, set
 * and delete hooks, a matching event is published on the platform event bus. A rename seen in
 * afterSetForm calls renameKey and, on a server group member, also sends a rename message to the
 * group.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.server.cache.ListCache;
import com.zaldetra.arsys.server.domain.runtime.jms.FormRenameMessageData;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.extension.impl.PlatformServiceEventBusImpl;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;
import com.zaldetra.arsys.services.v1.platform.PlatformServiceEventBus;
import com.zaldetra.arsys.services.v1.platform.serviceevent.CreateFormEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.DeleteFormEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.SetFormEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Registrar which is itself a FormServiceListener. It forwards notifications to appropriate listeners.
 */
@ServerGroupComponent(type = OperationType.ADMINISTRATION)
public class FormServiceListenerRegistrarImpl extends ServiceListenerRegistrarImpl<FormServiceListener> implements
		FormServiceListenerRegistrar, FormServiceListener {

	private static final Logger LOGGER = PlatformLogFactory.getLogger(FormServiceListenerRegistrarImpl.class);
	/**
	 * This is the cache key for listeners that receive notifications for every form, and
	 * getListeners merges them into each form's list.
	 */
	public static final String ALL_FORM = "*";
	/**
	 * Set by initServerGroup and null until then, and afterSetForm checks for null before it sends
	 * any rename message.
	 */
	private ServerGroupContext serverGroupContext;
	/**
	 * The concrete type is stored, so construction throws ClassCastException if some other
	 * PlatformServiceEventBus implementation is passed in.
	 */
	private final PlatformServiceEventBusImpl eventBus;

	/**
	 * @param cache ListCache used to cache the listener list
	 */
	public FormServiceListenerRegistrarImpl(ListCache<FormServiceListener> cache, PlatformServiceEventBus eventBus) {
		super(cache);
        // NOTE: intentional use of the impl instead of the interface.
        this.eventBus = (PlatformServiceEventBusImpl) eventBus;
    }

	/**
	 * Stores the context that afterSetForm uses to decide whether to broadcast a rename; until
	 * this runs, renames stay on this server.
	 */
	@ServerGroupInit
	public void initServerGroup(ServerGroupContext serverGroupContext){
		this.serverGroupContext = serverGroupContext;
	}

	/**
	 * Returns a new list on each call, never null. Listeners under "*" come first, then those
	 * under formName, and a missing cache entry adds nothing. For example, one global listener and
	 * two form listeners give a list of three with the global one first. If formName is itself
	 * "*", the global entry is added twice, so each global listener appears twice.
	 */
	@Override
    public List<FormServiceListener> getListeners(String formName) {
        List<FormServiceListener> globalListeners = getFromCache(ALL_FORM);
        List<FormServiceListener> formListeners = getFromCache(formName);
        // Callers get their own ArrayList, so changing it leaves the cached lists untouched.
        List<FormServiceListener> ret = new ArrayList<>();
        if (globalListeners != null) {
            ret.addAll(globalListeners);
        }
        if (formListeners != null) {
            ret.addAll(formListeners);
        }
        return ret;
    }

	/**
	 * This is the common forwarding pattern: look up listeners by form.getName(), return at once
	 * when none match, and otherwise pass the arguments unchanged to each listener in list order.
	 * Hooks that publish no event follow the same shape.
	 */
	@Override
	public void afterCreateFields(CallContext context, Form form, List<Integer> fieldIDs)
			throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.afterCreateFields(context, form, fieldIDs);
		}
	}

	/**
	 * Listeners run first and the CreateFormEvent is published afterwards, even when there are no
	 * listeners; if a listener throws, the event is not published.
	 */
	@Override
	public void afterCreateForm(CallContext context, Form form) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners != null && listeners.size() > 0) {
			for (FormServiceListener listener : listeners) {
				listener.afterCreateForm(context, form);
			}
		}
		eventBus.publish(new CreateFormEvent(context, form));
	}

	/**
	 * Calls even listeners that keep the interface's empty default, and for those the call does
	 * nothing.
	 */
	@Override
	public void beforeSetVui(CallContext context, Form form, Vui vui) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.beforeSetVui(context, form, vui);
		}
	}

	@Override
	public void beforeCreateVui(CallContext context, Form form, Vui vui) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.beforeCreateVui(context, form, vui);
		}
	}

	@Override
	public void afterCreateVui(CallContext context, Form form, Vui vui) throws
			ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.afterCreateVui(context, form, vui);
		}
	}

	@Override
	public void afterDeleteFields(CallContext context, String formName,
					Set<Field> fields) throws ARException {
		List<FormServiceListener> listeners = getListeners(formName);
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.afterDeleteFields(context, formName, fields);
		}
	}

	/**
	 * The lookup uses the deleted Form's name. The DeleteFormEvent carries only that name and is
	 * published after every listener has returned, including when there are none.
	 */
	public void afterDeleteForm(CallContext context, Form form) throws ARException {

		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners != null && listeners.size() > 0) {
			for (FormServiceListener listener : listeners) {
				listener.afterDeleteForm(context, form);
			}
		}

		eventBus.publish(new DeleteFormEvent(context, form.getName()));
	}

	public void afterDeleteVui(CallContext context, Form form, Vui deletedVui) throws
			ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.afterDeleteVui(context, form, deletedVui);
		}
	}

	@Override
	public void afterSetField(CallContext context, Form form, Field field,
			FieldSetCriteria criteria) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.afterSetField(context,form,field,criteria);
		}
	}

	@Override
	public void afterSetFields(CallContext context, Form form, Map<Integer, Field> newFields,
			Map<Integer, FieldSetCriteria> criterias) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.afterSetFields(context,form,newFields,criterias);
		}
	}



	/**
	 * Listeners are looked up under form.getName(), which is the name before any rename is applied
	 * here.
	 */
	public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners != null && listeners.size() > 0) {
			for (FormServiceListener listener : listeners) {
				listener.afterSetForm(context, form, criteria);
			}

            // The rename block sits inside the listener check, so renameKey and the broadcast
            // happen only when at least one listener, global or for this form, was found. A null
            // criteria skips the block.
            if(criteria != null && criteria.shouldSetNewName()) {
                String oldName = form.getName();
				String newName = form.getNewName();
                // The local renameKey runs before the message is sent, so it still takes effect if
                // sending fails.
                renameKey(oldName, newName);
				// The message is sent only when a context has been set and it reports group
				// membership; otherwise the rename stays on this server.
				if (serverGroupContext != null && serverGroupContext.isGroupMember())
				{
					FormRenameMessageData formRenameMessageData = new FormRenameMessageData(oldName, newName);
					ServerGroupMessagingManager messagingManager = serverGroupContext.getMessagingManager();
					// Any Throwable from sending, errors included, is logged with the message data
					// and swallowed, so a messaging failure never leaves this method and never
					// stops the SetFormEvent.
					try {
						messagingManager.sendMessageToCurrentServerOnServerGroupTopic(formRenameMessageData);
					} catch (Throwable t) {
						LOGGER.error("Error publishing Form Rename message to all other servers in the server group." + formRenameMessageData, t);
					}
				}
            }
		}
		// Published whether or not listeners exist or a rename happened, with the criteria exactly
		// as passed, which may be null.
		eventBus.publish(new SetFormEvent(context, form, criteria));
	}

	/**
	 * Applies only renameKey: no listener is notified, no message is sent and no event is
	 * published.
	 */
	@Override
	public void handleFormRename(String oldName, String newName) {
		renameKey(oldName, newName);
	}

	@Override
	public void afterSetVui(CallContext context, Form form, Vui vui,
			VuiSetCriteria criteria) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.afterSetVui(context, form, vui, criteria);
		}
	}

	/**
	 * The same boolean array goes to every listener in turn, so a value one listener writes into
	 * it is seen by the next.
	 */
	@Override
	public void beforeCreateFields(CallContext callContext, String formName, List<Field> fieldList, List<FieldMapping> alFallbackFieldMap,
			boolean[] fieldIDSuppliedandReservedOK) throws ARException {
		List<FormServiceListener> listeners = getListeners(formName);
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.beforeCreateFields(callContext, formName, fieldList, alFallbackFieldMap, fieldIDSuppliedandReservedOK);
		}
	}

	@Override
	public void beforeCreateForm(CallContext context, Form form) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.beforeCreateForm(context, form);
		}
	}

	@Override
	public void beforeDeleteFields(CallContext context, Form form, Set<Integer> fieldIDList, int deleteOption)
			throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.beforeDeleteFields(context, form, fieldIDList, deleteOption);
		}
	}

	/**
	 * Listeners are looked up by the name alone, since no Form object is available before
	 * deletion.
	 */
	@Override
	public void beforeDeleteForm(CallContext context, String nameOfFormToDelete, int deleteOption) throws ARException {
		List<FormServiceListener> listeners = getListeners(nameOfFormToDelete);
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.beforeDeleteForm(context, nameOfFormToDelete, deleteOption);
		}
	}

	@Override
	public void beforeSetField(CallContext context, String formName, Field field, FieldSetCriteria criteria)
			throws ARException {
		List<FormServiceListener> listeners = getListeners(formName);
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.beforeSetField(context, formName, field, criteria);
		}
	}

	@Override
	public void beforeSetFields(CallContext context, String formName, Map<Integer, Field> newFields,
			Map<Integer, FieldSetCriteria> criterias) throws ARException {
		List<FormServiceListener> listeners = getListeners(formName);
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (FormServiceListener listener : listeners) {
			listener.beforeSetFields(context, formName, newFields, criterias);
		}
	}

    public void beforeSetForm(CallContext context, Form form, FormSetCriteria criteria,
            Set<Integer> newFields, Set<Integer> modifiedFields, Map<Integer, FieldSetCriteria> modifiedFieldCriteria) throws ARException {

		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners == null || listeners.size() == 0) {
			return;
		}
        for (FormServiceListener listener : listeners) {
            listener.beforeSetForm(context, form, criteria, null, null, null);
        }
    }

	/**
	 * The ID-change hooks test for listeners with the opposite condition but behave the same way:
	 * when the list is empty, nothing happens.
	 */
	@Override
	public void afterFieldIdChange(CallContext context, Form form, int fieldId, int newFieldId) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners != null && listeners.size() != 0) {
			for (FormServiceListener listener : listeners) {
				listener.afterFieldIdChange(context, form, fieldId, newFieldId);
			}
		}
	}

	@Override
	public void beforeFieldIdChange(CallContext context, Form form, int fieldId, int newFieldId) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners != null && listeners.size() != 0) {
			for (FormServiceListener listener : listeners) {
				listener.beforeFieldIdChange(context, form, fieldId, newFieldId);
			}
		}
	}

	@Override
	public void beforeVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners != null && listeners.size() != 0) {
			for (FormServiceListener listener : listeners) {
				listener.beforeVuiIdChange(context, form, vuiId, newVuiId);
			}
		}
	}

	@Override
	public void afterVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
		List<FormServiceListener> listeners = getListeners(form.getName());
		if (listeners != null && listeners.size() != 0) {
			for (FormServiceListener listener : listeners) {
				listener.afterVuiIdChange(context, form, vuiId, newVuiId);
			}
		}
	}
}
