/*
 * Holds the shared string keys for the report plugin: option names for export, publish, e-mail
 * lists, run-as user, time zone, web URL and query overrides; the three render format codes; and
 * names for connection, locale, impersonation, form and qualification settings. It has only
 * constants, so implementing or importing it adds no behaviour.
 */
package com.zaldetra.arsys.plugins.report;

public interface IReportConstants {

	/**
	 * Each value is the exact key text that code reads or writes, so changing a value changes the
	 * key for every user of that constant.
	 */
	public static final String RPT_EXPORT_OPTIONS = "exportopt";
	public static final String RPT_PUBLISH_OPTIONS = "publishopt";
	public static final String RPT_EMAIL_LST = "emailto";
	public static final String RPT_STATUS_EMAIL_LST = "statusemailto";
	public static final String RPT_RUN_AS = "runas";
	public static final String RPT_TIME_ZONE = "tz";
	public static final String RPT_WEB_URL = "weburl";
	public static final String RPT_OVERRIDE_QUERY = "overridequery";
	public static final String RPT_EXTERNAL_QUAL = "externalqual";
	
	public static final String DOC_RENDER_FORMAT = "doc";
	public static final String EXCEL_RENDER_FORMAT = "xls";
	public static final String PPT_RENDER_FORMAT = "ppt";
	
	public static final String AUTHENTICATION = "authentication";
	
	public static final String REPORT_LOCALE = "locale";
	public static final String TIMEZONE = "timezone";
	public static final String PORT = "port";
	public static final String SERVER = "server";
	public static final String PASSWORD = "password";
	public static final String USER = "user";
	public static final String IMPERSONATED_USER = "impersonatedUser";
	public static final String AR_BIRT_NULL_PASSWORD = "AR_BIRT_NULL_PASSWORD";
	public static final String AR_SYSTEM_APP_CONTEXT = "AR_SYSTEM_APP_CONTEXT";

	public static final String FORM = "form";
	public static final String QUALIFICATION = "qualification";
	public static final String OVERRIDE_QUALIFICATION = "overrideQualification";
	public static final String MAX_ENTRIES_IN_FILE_REPORT = "maxEntriesInFileReport";
		
}
