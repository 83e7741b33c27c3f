package com.zaldetra.arsys.rx.services.common.domain;

import com.zaldetra.arsys.rx.services.common.Type;

/**
 * A type made of several registrable parts (services, REST resources, record, field and command
 * types) that a bundle registers at once. It is known by its class name.
 */
public abstract class CompositeType implements Type {

    /**
     * @return the name of the type: its class name
     */
    public String getName() {
        return getClass().getName();
    }
}
