/*
 * Around-closure that, when proceeded, calls ElasticSearchServiceImpl.deleteIndexForSchemaBody
 * with the target from args[0], and with the server name, unboxed schema ID, pending option, index
 * server name, schema GUID and join point from state slots 1 to 6.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ElasticSearchServiceImplDeleteSchemaBodyClosure extends AroundClosure {
    public ElasticSearchServiceImplDeleteSchemaBodyClosure(Object[] binding) {
        super(binding);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = super.state;
        ElasticSearchServiceImpl.deleteIndexForSchemaBody((ElasticSearchServiceImpl)args[0], (String)state[1], Conversions.intValue(state[2]), (FTPendingOption)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
