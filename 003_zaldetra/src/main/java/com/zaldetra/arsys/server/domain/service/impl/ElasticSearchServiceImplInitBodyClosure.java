/*
 * Around-closure proceeded by Spring's AnnotationTransactionAspect inside initWithTransaction, and
 * it calls ElasticSearchServiceImpl.initBody. The instance comes from args[0] of run, the target
 * the aspect proceeds with. The five services and the join point come from state slots 1 to 6, so
 * the state order must match the closure array built in initWithTransaction.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.PluginService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ElasticSearchServiceImplInitBodyClosure extends AroundClosure {
    public ElasticSearchServiceImplInitBodyClosure(Object[] binding) {
        super(binding);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = super.state;
        ElasticSearchServiceImpl.initBody((ElasticSearchServiceImpl)args[0], (EntryService)state[1], (QualAssignEvaluationService)state[2], (ServerGroupService)state[3], (ServerGroupOperationRankingService)state[4], (PluginService)state[5], (JoinPoint)state[6]);
        return null;
    }
}
