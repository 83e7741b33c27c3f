/*
 * Collects a tenant's consumption reports keyed by service name, keeping services in the order
 * they were first added; getCognitiveConsumptionReports returns the live map itself.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CognitiveConsumptionDetails {
	private Map<String, List<CognitiveConsumptionReport>> consumptionReportMap;
	private String tenantId;
	
	public CognitiveConsumptionDetails(String tenantId) {
		consumptionReportMap = new LinkedHashMap<>();
		this.tenantId = tenantId;
	}
	
	public Map<String, List<CognitiveConsumptionReport>> getCognitiveConsumptionReports() {
		return this.consumptionReportMap;
	}
	
	/**
	 * With skipNullEmpty set, a null or empty list is ignored; otherwise the list is stored as is,
	 * and a repeated service name replaces the earlier list while keeping its original position.
	 */
	public void addCognitiveConsumptionReport(String serviceName, List<CognitiveConsumptionReport> reports, boolean skipNullEmpty) {
		if(skipNullEmpty && (reports == null || reports.isEmpty()))
			return;
		this.consumptionReportMap.put(serviceName, reports);
	}
	
	public String getTenantId() {
		return this.tenantId;
	}
	
}
