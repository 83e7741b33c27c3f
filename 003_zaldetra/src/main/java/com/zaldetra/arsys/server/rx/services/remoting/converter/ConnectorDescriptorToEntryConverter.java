/*
 * Takes a connector descriptor but keeps nothing from it, and convert always returns null.
 */
package com.zaldetra.arsys.server.rx.services.remoting.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectorDescriptor;

public class ConnectorDescriptorToEntryConverter {

    public ConnectorDescriptorToEntryConverter(ConnectorDescriptor connectorDescriptor) {

    }

    public Entry convert(){
        return null;
    }
}
