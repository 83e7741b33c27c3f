package com.zaldetra.arsys.rx.services.report;

public interface SmartReportingUrlService {
	/** @return the Smart Reporting URL. */
	String getUrl();
}
