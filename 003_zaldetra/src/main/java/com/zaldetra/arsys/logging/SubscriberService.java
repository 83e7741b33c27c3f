package com.zaldetra.arsys.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per appender name, the one subscriber that receives the events of that appender.
 */
public final class SubscriberService {

	/** Receives the events of the appender it subscribed to. */
	public interface Subscriber {

		void receive(String appenderName, ILoggingEvent event);
	}

	private static final SubscriberService INSTANCE = new SubscriberService();

	private final Map<String, Subscriber> subscribers = new ConcurrentHashMap<String, Subscriber>();

	private SubscriberService() {
	}

	public static SubscriberService getInstance() {
		return INSTANCE;
	}

	/** Subscribes to the named appender, replacing any earlier subscriber. */
	public void subscribe(String appenderName, Subscriber subscriber) {
		subscribers.put(appenderName, subscriber);
	}

	public void unsubscribe(String appenderName) {
		subscribers.remove(appenderName);
	}

	/** The subscriber of the named appender, or null. */
	public Subscriber getSubscriber(String appenderName) {
		return appenderName == null ? null : subscribers.get(appenderName);
	}

	/** Hands the event to the appender's subscriber, if it has one; a failing subscriber is dropped. */
	public void publish(String appenderName, ILoggingEvent event) {
		Subscriber subscriber = getSubscriber(appenderName);
		if (subscriber != null) {
			try {
				subscriber.receive(appenderName, event);
			} catch (RuntimeException e) {
				subscribers.remove(appenderName, subscriber);
			}
		}
	}
}
