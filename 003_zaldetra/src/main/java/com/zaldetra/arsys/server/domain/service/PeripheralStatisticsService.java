/*
 * Declares init and destroy lifecycle calls around recording peripheral statistics per user name.
 */
package com.zaldetra.arsys.server.domain.service;

public interface PeripheralStatisticsService {

    
    void init();
    
    void destroy();
    
	void recordPeripheralStats(String userName);
}
