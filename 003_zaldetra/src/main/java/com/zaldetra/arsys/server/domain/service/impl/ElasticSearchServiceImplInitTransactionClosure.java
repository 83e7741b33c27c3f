/*
 * Around-closure handed to ARTransactionalManager.manageTransaction for init. It takes everything
 * from its bound state and ignores the arguments of run: the instance in slot 0, the entry,
 * evaluation, server group, ranking and plugin services in slots 1 to 5, and the join point in
 * slot 6. It then calls initWithTransaction. Because it casts by position, the array built in init
 * must keep this order.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.PluginService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ElasticSearchServiceImplInitTransactionClosure extends AroundClosure {
    public ElasticSearchServiceImplInitTransactionClosure(Object[] binding) {
        super(binding);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = super.state;
        ElasticSearchServiceImpl.initWithTransaction((ElasticSearchServiceImpl)state[0], (EntryService)state[1], (QualAssignEvaluationService)state[2], (ServerGroupService)state[3], (ServerGroupOperationRankingService)state[4], (PluginService)state[5], (JoinPoint)state[6]);
        return null;
    }
}
