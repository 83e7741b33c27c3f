package com.zaldetra.arsys.rx.services.datastreaming;

import com.zaldetra.arsys.rx.services.common.Service;

import java.util.Map;

public interface DataStreamingService extends Service {
	/**
	 * Key constant for the generator application id; changing the string changes the map key every
	 * user of it sees.
	 */
	String EVENT_GENERATOR_APPID = "eventGeneratorAppId";
	
	/**
	 * Publish an event to the data streaming service.
	 * @param topic the topic in which to publish.
	 * @param eventData the map of data in which to add into the topic.
	 */
    void publishEvent(String topic, Map<String, Object> eventData);
}
