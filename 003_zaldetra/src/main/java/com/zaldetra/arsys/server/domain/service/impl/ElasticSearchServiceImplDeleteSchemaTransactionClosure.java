/*
 * Around-closure handed to ARTransactionalManager for deleteIndexForSchema. It calls
 * deleteIndexForSchemaWithTransaction with only values from its bound state: the instance in slot
 * 0 and the unboxed schema ID in slot 2. It ignores the args of run.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ElasticSearchServiceImplDeleteSchemaTransactionClosure extends AroundClosure {
    public ElasticSearchServiceImplDeleteSchemaTransactionClosure(Object[] binding) {
        super(binding);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = super.state;
        ElasticSearchServiceImpl.deleteIndexForSchemaWithTransaction((ElasticSearchServiceImpl)state[0], (String)state[1], Conversions.intValue(state[2]), (FTPendingOption)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
