/*
 * Implements the event tracking service without any messaging or telemetry backend: both postEvent
 * overloads discard their input, and the queries return fixed values. getActionStatsByAction
 * returns an empty ActionStats, getActionStatsByActionNamespace returns null, the list methods
 * return new empty lists, and the two getActionCount overloads return different numbers.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.domain.telemetry.ActionStats;
import com.zaldetra.arsys.domain.telemetry.ReportStats;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.event.domain.UsageEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FakeInternalEventTrackServiceImpl implements InternalEventTrackService, Service {

	/**
	 * Returned only by the five-argument getActionCount.
	 */
	private static final Long TOTAL_ACTIONS_COUNT = 2200l;

	public void postEvent(String actionNamespace, String action, Map<String, String> attributes) {
		/**
		 * Fake implementation
		 */
	}

	@Override
	public void postEvent(String appId, String actionNamespace, String action, Map<String, String> attributes) {
		/**
		 * Fake implementation
		 */
	}

	@Override
	public ActionStats getActionStatsByAction(String actionNamespace, String action, String fromDate, String toDate) {
		/**
		 * Fake implementation
		 */
		return new ActionStats();
	}

	/**
	 * Returns null rather than an empty ReportStats, so callers must handle a null result.
	 */
	@Override
	public ReportStats getActionStatsByActionNamespace(String actionNamespace, String fromDate, String toDate) {
		/**
		 * Fake implementation
		 */
		return null;
	}

	@Override
	public List<UsageEvent> getActionList(String appId, String actionNamespace, String action, String fromDate,
			String toDate, int pageSize) {
		/**
		 * Fake implementation
		 */
		return new ArrayList<UsageEvent>();
	}

	@Override
	public List<String> getAppList() {
		/**
		 * Fake implementation
		 */
		return new ArrayList<String>();
	}

	/**
	 * Does not delegate to the five-argument overload, so it returns 0 while that overload returns
	 * TOTAL_ACTIONS_COUNT.
	 */
	public long getActionCount(String actionNamespace, String action, String fromDate, String toDate) {
		/**
		 * Fake implementation
		 */
		return 0;
	}

	@Override
	public long getActionCount(String appId, String actionNamespace, String action, String fromDate, String toDate) {
		/**
		 * Fake implementation
		 */
		return TOTAL_ACTIONS_COUNT;
	}

}
