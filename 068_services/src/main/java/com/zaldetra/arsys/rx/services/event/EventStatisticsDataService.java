/*
 * Service with two report updates: one plain, one for all tenants.
 */
package com.zaldetra.arsys.rx.services.event;

import com.zaldetra.arsys.rx.services.common.Service;

public interface EventStatisticsDataService extends Service {
	void updateEventReports();
	void updateEventReportsAllTenants();
}
