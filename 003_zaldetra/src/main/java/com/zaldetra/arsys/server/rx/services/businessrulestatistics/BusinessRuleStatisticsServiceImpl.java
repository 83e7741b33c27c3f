package com.zaldetra.arsys.server.rx.services.businessrulestatistics;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.rx.services.businessrulestatistics.BusinessRuleStatisticsService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Business rules with a timer run as escalations, so the rule pools are the escalation pools of
 * the server configuration: as many pools as the escalation RPC queue has maximum threads.
 */
public class BusinessRuleStatisticsServiceImpl implements BusinessRuleStatisticsService {

    private static final int ESCALATION_RPC_QUEUE = 390603;
    // The pool count the scheduler uses when no escalation queue is configured.
    private static final int DEFAULT_ESCALATION_POOL = 1;

    private Configurator configurator;

    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public List<Map<String, Object>> getBusinessRuleStatistics() {
        CommonConfiguration commonConfig = getCommonConfiguration();
        Map<Integer, Integer> threadsByPool = commonConfig.getNumEscalationThreads();
        List<Map<String, Object>> statistics = new ArrayList<>();
        for (int poolNumber = 1; poolNumber <= getMaximumAvailablePoolNumber(commonConfig); poolNumber++) {
            // Same lookup as the escalation executor: the pool's own entry, then pool 0, then 1.
            Integer threads = threadsByPool == null ? null : threadsByPool.get(poolNumber);
            if (threads == null && threadsByPool != null) {
                threads = threadsByPool.get(0);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("poolNumber", poolNumber);
            row.put("numberOfThreads", threads == null ? 1 : threads);
            statistics.add(row);
        }
        return statistics;
    }

    @Override
    public int getMaximumAvailablePoolNumber() {
        return getMaximumAvailablePoolNumber(getCommonConfiguration());
    }

    private int getMaximumAvailablePoolNumber(CommonConfiguration commonConfig) {
        if (commonConfig.getRpcQueues() != null) {
            for (RPCQueueInfo rpcQueue : commonConfig.getRpcQueues()) {
                if (rpcQueue.getId() == ESCALATION_RPC_QUEUE) {
                    return rpcQueue.getMaxThreads();
                }
            }
        }
        return DEFAULT_ESCALATION_POOL;
    }

    private CommonConfiguration getCommonConfiguration() {
        try {
            return configurator.getConfiguration(CommonConfiguration.class);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }
}
