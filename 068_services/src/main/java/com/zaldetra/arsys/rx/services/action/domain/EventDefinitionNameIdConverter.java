/*
 * Converts event definition names to GUIDs for persistence and GUIDs back to names on read,
 * through an event service fetched lazily from the OSGi bundle context and cached in a static
 * field. The write path records each name with a reference manager, when one is given, before
 * resolving it. The service getter is protected, so subclasses can supply another service.
 */
package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.event.EventService;

import java.util.Objects;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class EventDefinitionNameIdConverter implements ActionParameterReferencePersistenceConverter<String, String> {

    private static EventService eventService;

    @Override
    public String convertFromPersistence(Object o) {
        // A null input skips the String branch, and Objects.toString then returns null, so no
        // separate null check is needed on the read path.
        String eventDefinitionName = null;
        if(o instanceof String) {
            final String strValue = (String) o;
            try {
            	eventDefinitionName = getEventService().getEventDefinitionNameByGuid(strValue);
            } catch (RxException e) {
                // Return raw value
            	eventDefinitionName = strValue;
            }
            // A GUID the service cannot map, whether through an RxException or a null result,
            // comes back as the raw stored string.
            eventDefinitionName = eventDefinitionName == null ? strValue : eventDefinitionName;
        } else {
            // Convert for safety
        	eventDefinitionName = Objects.toString(o, null);
        }

        return eventDefinitionName;
    }

    @Override
    public String convertToPersistence(Object o) {
    	return this.convertToPersistence(o, null);
    }

	@Override
	public String convertToPersistence(Object o, ActionParameterReferenceManager referenceManager) {
        if(o == null) {
            return null;
        }

        final String eventDefinitionName = (String) o;
        if(referenceManager != null) {
			referenceManager.addEventDefinitionReference(eventDefinitionName);
        }
        return getEventService().getEventDefinition(eventDefinitionName).getGuid();
    }

    protected EventService getEventService() {
        if(eventService == null) {
            final BundleContext bundleContext = FrameworkUtil.getBundle(EventDefinitionNameIdConverter.class).getBundleContext();
            final ServiceReference<?> serviceReference = bundleContext.getServiceReference(EventService.class.getName());

            eventService = (EventService)bundleContext.getService(serviceReference);
        }

        return eventService;
    }
}
