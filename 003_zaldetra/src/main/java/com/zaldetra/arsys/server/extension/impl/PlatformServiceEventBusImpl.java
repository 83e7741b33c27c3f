package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.services.v1.platform.PlatformServiceEventBus;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceEvent.EventType;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceSubscriber;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class PlatformServiceEventBusImpl implements PlatformServiceEventBus {
	/**
	 * Subscribers reached by publish, keyed by event type. Each set is a HashSet, so subscribing
	 * the same subscriber twice stores it once and it is notified once per event.
	 */
	private final Map<EventType, Set<PlatformServiceSubscriber>> subscribers = new HashMap<EventType, Set<PlatformServiceSubscriber>>();
	/**
	 * Entry-event subscribers, keyed by form name and then event type. This map is separate from
	 * the one above: publish never reaches these subscribers, and publishEntryEvent never reaches
	 * those.
	 */
	private final Map<String, Map<EventType, Set<PlatformServiceSubscriber>>> entryEventSubscribers = new HashMap<String, Map<EventType, Set<PlatformServiceSubscriber>>>();

	@Override
	public void subscribe(PlatformServiceSubscriber subscriber, EventType[] eventTypes) {
		for (EventType et : eventTypes) {
			// check if any existing subscribers of the given type
			Set<PlatformServiceSubscriber> followers = subscribers.get(et);
			if (followers == null) {
				followers = new HashSet<PlatformServiceSubscriber>();
				subscribers.put(et, followers);
			}

			// add the subscriber to the set of subscribers
			followers.add(subscriber);
		}
	}

	/**
	 * A null formNames array does nothing. An empty eventTypes array still creates an empty
	 * per-form map for each name.
	 */
	@Override
	public void subscribeForEntryEvents(PlatformServiceSubscriber subscriber, EventType[] eventTypes, String[] formNames) {
		// if form names are null return
		if (formNames == null)
			return;
		for (String formName : formNames) {
			Map<EventType, Set<PlatformServiceSubscriber>> entryEventfollowers = entryEventSubscribers.get(formName);
			if (entryEventfollowers == null) {
				entryEventfollowers = new HashMap<EventType, Set<PlatformServiceSubscriber>>();
				entryEventSubscribers.put(formName, entryEventfollowers);
			}

			for (EventType et : eventTypes) {
				// check if any existing subscribers of the given type
				Set<PlatformServiceSubscriber> followers = entryEventfollowers.get(et);
				if (followers == null) {
					followers = new HashSet<PlatformServiceSubscriber>();
					entryEventfollowers.put(et, followers);
				}

				// add the subscriber to the set of subscribers
				followers.add(subscriber);
			}
		}

	}

	@Override
	public void unsubscribeForEntryEvents(PlatformServiceSubscriber subscriber, EventType[] eventTypes, String[] formNames) {
		for (String formName : formNames) {
			Map<EventType, Set<PlatformServiceSubscriber>> entryEventfollowers = entryEventSubscribers.get(formName);
			// A form with no map, or an empty one, is skipped. Sets emptied by remove stay in
			// place, and a later subscribe reuses them.
			if (MapUtils.isNotEmpty(entryEventfollowers)) {
				for (EventType et : eventTypes) {
					// check if any existing subscribers of the given type
					Set<PlatformServiceSubscriber> followers = entryEventfollowers.get(et);
					if (followers != null)
						followers.remove(subscriber);
				}
			}

		}

	}

	@Override
	public void unsubscribe(PlatformServiceSubscriber subscriber, EventType[] eventTypes) {
		for (EventType et : eventTypes) {
			Set<PlatformServiceSubscriber> followers = subscribers.get(et);

			// ignore if there is no existing subscribers
			if (followers == null)
				continue;

			// remove
			followers.remove(subscriber);
		}
	}

	/**
	 * Only subscribers registered through subscribe are notified. The order follows HashSet
	 * iteration and is unspecified.
	 */
	@Override
	public void publish(PlatformServiceEvent event) {
		// get subscribers of the given type
		Set<PlatformServiceSubscriber> followers = subscribers.get(event.getEventType());

		// ignore if there is no existing subscribers
		if (followers == null)
			return;

		// notify all subscribers
		for (PlatformServiceSubscriber sbr : followers) {
			sbr.notify(event);
		}
	}

	/**
	 * Publish entry Platform Service event to the subscribers.
	 */
	@Override
	public void publishEntryEvent(CallContext callContext, EventType eventType, String formName, Entry entry) {
		// A null context or a null or empty form name publishes nothing.
		if (callContext == null || StringUtils.isEmpty(formName))
			return;
		// Entry events go out only inside an Rx instance or definition transaction, or during a
		// bundle deploy or undeploy call. Any other call is dropped without notice.
		if (callContext.isWithinRxInstanceTransaction() || callContext.isWithinRxDefinitionTransaction()
				 || callContext.isBundleDeploymentCall() || callContext.isBundleUndeploymentCall()) {
			Map<EventType, Set<PlatformServiceSubscriber>> entryEventMap = entryEventSubscribers.get(formName);
			if (MapUtils.isNotEmpty(entryEventMap)) {
				// get subscribers of the given type
				Set<PlatformServiceSubscriber> followers = entryEventMap.get(eventType);

				// ignore if there is no existing subscribers
				if (followers == null)
					return;

				// notify all subscribers
				for (PlatformServiceSubscriber sbr : followers) {
					// Each subscriber receives its own new event object rather than one shared
					// instance.
					PlatformEntryEvent event = new PlatformEntryEvent(callContext, eventType, formName, entry);
					sbr.notify(event);
				}
			}
		}

	}
}
