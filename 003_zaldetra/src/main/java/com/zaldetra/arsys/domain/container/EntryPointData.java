/*
 * Describes an entry point by name, type and integer order; only the name can be changed.
 */
package com.zaldetra.arsys.domain.container;

import com.zaldetra.arsys.domain.etc.EntryPointType;

public interface EntryPointData {

    String getName();

    void setName(String name);

    EntryPointType getType();

    int getOrder();
}
