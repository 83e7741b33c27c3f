package com.zaldetra.arsys.rx.services.common;

public interface Identifiable<Key>
{
    Integer UNPERSISTED_ID = 0;

    /**
     * Gets the unique identifier for this object.
     *
     * @return The unique identifier for this object.
     */
    Key getId();

}
