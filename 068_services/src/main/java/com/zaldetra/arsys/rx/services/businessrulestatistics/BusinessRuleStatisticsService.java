package com.zaldetra.arsys.rx.services.businessrulestatistics;

import java.util.List;
import java.util.Map;

/**
 * Gives the statistics of the pools that run business rules.
 */
public interface BusinessRuleStatisticsService {

    /**
     * @return one row of statistics per business rule pool
     */
    List<Map<String, Object>> getBusinessRuleStatistics();

    /**
     * @return the largest number of business rule pools that may be used
     */
    int getMaximumAvailablePoolNumber();
}
