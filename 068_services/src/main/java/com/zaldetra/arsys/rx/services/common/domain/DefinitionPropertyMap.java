package com.zaldetra.arsys.rx.services.common.domain;

import java.util.HashMap;

/**
 * The properties of a definition, by property name.
 */
public class DefinitionPropertyMap extends HashMap<DefinitionPropertyName, Object> {

    private static final long serialVersionUID = 1L;

    public Object getProperty(DefinitionPropertyName name) {
        return get(name);
    }
}
