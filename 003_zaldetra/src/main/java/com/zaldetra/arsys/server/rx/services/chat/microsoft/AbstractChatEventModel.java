package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the JSON models exchanged with the bot service. Members a model does not declare are
 * kept by name and written back, so that a model read and written again loses nothing; null
 * members are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractChatEventModel {

	private final Map<String, Object> properties = new HashMap<String, Object>();

	/**
	 * @return the members of the JSON object that the model does not declare
	 */
	@JsonAnyGetter
	public Map<String, Object> getProperties() {
		return properties;
	}

	@JsonAnySetter
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
