/*
 * Keeps a single static DomainFactory, a DomainFactoryImpl created at class initialization, and
 * returns it to every caller.
 */
package com.zaldetra.arsys.domain.factory;

import com.zaldetra.arsys.domain.factory.impl.DomainFactoryImpl;

public class DomainFactoryService {

    private static DomainFactory domainFactory = new DomainFactoryImpl();

    public static DomainFactory getDomainFactory() {
        return domainFactory;
    }
}
