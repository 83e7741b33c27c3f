/*
 * Holds a list of connector descriptors plus any other JSON properties, which Jackson moves into
 * and out of a map.
 */
package com.zaldetra.arsys.rx.services.remoting.domain;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties( ignoreUnknown=true )
@JsonInclude( JsonInclude.Include.NON_NULL )
public class RemoteServerDescriptor {
	private List<ConnectorDescriptor> connectors = new ArrayList<>();
	/**
	 * On read, properties with no matching setter go to setExtraProperty. On write,
	 * getExtraProperties emits its entries as top-level fields. A repeated name keeps the last
	 * value put.
	 */
	private Map<String, Object> extraProperties = new HashMap<>();

    public List<ConnectorDescriptor> getConnectors() {
        return connectors;
    }

    public void setConnectors(final List<ConnectorDescriptor> connectors) {
        this.connectors = connectors;
    }

    @JsonAnyGetter
    public Map<String, Object> getExtraProperties() {
        return extraProperties;
    }

    @JsonAnySetter
    public void setExtraProperty(final String name, final Object value) {
        extraProperties.put(name, value);
    }
}
