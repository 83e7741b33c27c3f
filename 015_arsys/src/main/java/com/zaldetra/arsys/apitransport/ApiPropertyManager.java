package com.zaldetra.arsys.apitransport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the API property managers: a named registry of property sets, which subclasses fill
 * when they are constructed.
 */
public abstract class ApiPropertyManager implements ApiPropertyManagerI {

    private final String name;
    private final Map<String, ApiPropertyI> properties = new ConcurrentHashMap<String, ApiPropertyI>();

    /**
     * @param name the name of this property manager
     */
    protected ApiPropertyManager(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void add(String propertyName, ApiPropertyI property) {
        if (property == null) {
            properties.remove(propertyName);
        } else {
            properties.put(propertyName, property);
        }
    }

    @Override
    public ApiPropertyI get(String propertyName) {
        return properties.get(propertyName);
    }
}
