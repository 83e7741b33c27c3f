/*
 * Adds to EventTrackService the operations that take an explicit app id, plus tenant-wide queries
 * for apps, action counts, action lists and statistics.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.domain.telemetry.ActionStats;
import com.zaldetra.arsys.domain.telemetry.ReportStats;
import com.zaldetra.arsys.rx.services.event.EventTrackService;
import com.zaldetra.arsys.rx.services.event.domain.UsageEvent;

import java.util.List;
import java.util.Map;

public interface InternalEventTrackService extends EventTrackService {

	/**
	 * Posts an event for the given app instead of one taken from the calling context.
	 */
	void postEvent(String appId, String actionNamespace, String action, Map<String, String> attributes);

	List<String> getAppList();

	/**
	 * Dates are passed as strings; implementations forward them without parsing.
	 */
	long getActionCount(String appId, String actionNamespace, String action, String fromDate, String toDate);

	/**
	 * pageSize bounds how many UsageEvent entries are returned.
	 */
	List<UsageEvent> getActionList(String appId, String actionNamespace, String action, String fromDate, String toDate,
			int pageSize);

	ActionStats getActionStatsByAction(String actionNamespace, String action, String fromDate, String toDate);

	ReportStats getActionStatsByActionNamespace(String actionNamespace, String fromDate, String toDate);

}
