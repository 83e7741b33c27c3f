/*
 * Publishes health-check results as Prometheus gauges, with one gauge for a response time and one
 * for a status per checked area: server threads, approval, assignment, authentication, several
 * plugins, REST, full text search, and a set of ITSM incident and change steps. All gauges are
 * static and are built and registered with the default collector registry when the class is first
 * initialised, so callers never create an instance and only call the static setters. Each setter
 * writes to its gauge's single labelled child, using the gauge's own metric name as the label
 * value. The setters may run in any order and any number of times, and each call overwrites the
 * previous value. unregisterAllGuages empties every gauge, and the next setter call brings that
 * gauge's series back.
 */
package com.zaldetra.arsys.server.servermonitor;

import io.prometheus.client.Gauge;

/**
 * Holds only static state, so every caller in the class loader shares the same gauges. Prometheus
 * gauge children can be set from several threads at once, so the setters need no locking of their
 * own.
 */
public class ServerMonitorMetrics {

	/**
	 * Each constant has two uses: it is the metric name given to Gauge.build().name(...), and it
	 * is the label value the matching setter passes to labels(...). Changing a value changes both
	 * the exposed metric name and its label value, and the new string must still be a legal
	 * Prometheus metric name.
	 */
	private static final String ADMIN_THREAD_RESPONSE_TIME_LABEL = "adminThreadResponseTime";

	private static final String ADMIN_THREAD_RESPONSE_STATUS_LABEL = "adminThreadResponseStatus";

	private static final String FAST_THREAD_RESPONSE_TIME_LABEL = "fastThreadResponseTime";

	private static final String FAST_THREAD_RESPONSE_STATUS_LABEL = "fastThreadResponseStatus";

	private static final String LIST_THREAD_RESPONSE_TIME_LABEL = "listThreadResponseTime";

	private static final String LIST_THREAD_RESPONSE_STATUS_LABEL = "listThreadResponseStatus";

	private static final String APPROVAL_RESPONSE_TIME_LABEL = "approvalResponseTime";

	private static final String APPROVAL_RESPONSE_STATUS_LABEL = "approvalResponseStatus";

	private static final String ASSIGNMENT_RESPONSE_TIME_LABEL = "assignmentResponseTime";

	private static final String ASSIGNMENT_RESPONSE_STATUS_LABEL = "assignmentResponseStatus";

	private static final String AUTHENTICATION_RESPONSE_TIME_LABEL = "authenticationResponseTime";

	private static final String AUTHENTICATION_RESPONSE_STATUS_LABEL = "authenticationResponseStatus";
	
	private static final String CMDB_SHARED_PLUGIN_RESPONSE_TIME_LABEL = "cmdbSharedPluginResponseTime";

	private static final String CMDB_SHARED_PLUGIN_RESPONSE_STATUS_LABEL = "cmdbSharedPluginResponseStatus";
	
	/**
	 * The status constant below drops the word Response that the other status names carry, and the
	 * exposed name is exactly that string.
	 */
	private static final String AI_UDM_CONFIG_RESPONSE_TIME_LABEL = "aiUDMConfigResponseTime";

	private static final String AI_UDM_CONFIG_STATUS_LABEL = "aiUDMConfigStatus";	
	
	/**
	 * The constant names carry a CMDB prefix, but only their string values are exposed, and those
	 * start with reJobRuns.
	 */
	private static final String CMDB_RE_JOB_RUNS_CHECK_RESPONSE_TIME_LABEL = "reJobRunsCheckResponseTime";

	private static final String CMDB_RE_JOB_RUNS_CHECK_STATUS_LABEL = "reJobRunsCheckStatus";

	private static final String EMAIL_PLUGIN_RESPONSE_TIME_LABEL = "emailResponseTime";

	private static final String EMAIL_PLUGIN_RESPONSE_STATUS_LABEL = "emailResponseStatus";

	private static final String FULL_TEXT_SEARCH_RESPONSE_TIME_LABEL = "fullTextResponseTime";

	private static final String FULL_TEXT_SEARCH_RESPONSE_STATUS_LABEL = "fullTextResponseStatus";

	private static final String PLATFORM_PLUGIN_RESPONSE_TIME_LABEL = "platformPluginResponseTime";

	private static final String PLATFORM_PLUGIN_RESPONSE_STATUS_LABEL = "platformPluginResponseStatus";

	private static final String REST_RESPONSE_TIME_LABEL = "restResponseTime";

	private static final String REST_RESPONSE_STATUS_LABEL = "restResponseStatus";

	private static final String ITSM_PLUGIN_RESPONSE_TIME_LABEL = "itsmPluginResponseTime";

	private static final String ITSM_PLUGIN_RESPONSE_STATUS_LABEL = "itsmPluginResponseStatus";

	/**
	 * This identifier lacks TIME, yet it holds the overall ITSM functionality response-time name.
	 * The pairs that follow cover the separate incident and change steps.
	 */
	private static final String ITSM_FUNCTIONALITY_LABEL = "itsmFunctionalityResponseTime";

	private static final String ITSM_FUNCTIONALITY_STATUS_LABEL = "itsmFunctionalityResponseStatus";

	private static final String ITSM_FUNCTIONALITY_INCIDENT_CREATE_LABEL = "itsmFunctionalityCreateIncidentResponseTime";

	private static final String ITSM_FUNCTIONALITY_INCIDENT_CREATE_STATUS_LABEL = "itsmFunctionalityCreateIncidentResponseStatus";

	private static final String ITSM_FUNCTIONALITY_INCIDENT_READ_LABEL = "itsmFunctionalityReadIncidentResponseTime";

	private static final String ITSM_FUNCTIONALITY_INCIDENT_READ_STATUS_LABEL = "itsmFunctionalityReadIncidentResponseStatus";

	private static final String ITSM_FUNCTIONALITY_INCIDENT_ASSIGNMENT_LABEL = "itsmFunctionalityIncidentAssignmentResponseTime";

	private static final String ITSM_FUNCTIONALITY_INCIDENT_ASSIGNMENT_STATUS_LABEL = "itsmFunctionalityIncidentAssignmentResponseStatus";

	private static final String ITSM_FUNCTIONALITY_CHANGE_CREATE_LABEL = "itsmFunctionalityChangeCreateResponseTime";

	private static final String ITSM_FUNCTIONALITY_CHANGE_CREATE_STATUS_LABEL = "itsmFunctionalityChangeCreateResponseStatus";

	private static final String ITSM_FUNCTIONALITY_CHANGE_READ_LABEL = "itsmFunctionalityChangeReadResponseTime";

	private static final String ITSM_FUNCTIONALITY_CHANGE_READ_STATUS_LABEL = "itsmFunctionalityChangeReadResponseStatus";

	private static final String ITSM_FUNCTIONALITY_CHANGE_ASSIGNMENT_LABEL = "itsmFunctionalityChangeAssignmentResponseTime";

	private static final String ITSM_FUNCTIONALITY_CHANGE_ASSIGNMENT_STATUS_LABEL = "itsmFunctionalityChangeAssignmentResponseStatus";

	private static final String ITSM_FUNCTIONALITY_CHANGE_APPROVAL_INIT_LABEL = "itsmFunctionalityChangeApprovalInitResponseTime";

	private static final String ITSM_FUNCTIONALITY_CHANGE_APPROVAL_INIT_STATUS_LABEL = "itsmFunctionalityChangeApprovalInitResponseStatus";

	/**
	 * The exposed names in this pair keep the lowercase "completion" exactly as written, so any
	 * query or dashboard must use that casing.
	 */
	private static final String ITSM_FUNCTIONALITY_CHANGE_APPROVAL_COMPLETION_LABEL = "itsmFunctionalityChangeApprovalcompletionResponseTime";

	private static final String ITSM_FUNCTIONALITY_CHANGE_APPROVAL_COMPLETION_STATUS_LABEL = "itsmFunctionalityChangeApprovalcompletionResponseStatus";

	/**
	 * Each gauge is built with a one-element label list and registered in the default registry
	 * during class initialisation. Registering a metric name that is already present in that
	 * registry throws IllegalArgumentException. During static initialisation that surfaces as
	 * ExceptionInInitializerError and leaves the class unusable.
	 */
	private static final Gauge adminThreadResponseTimeGauge = Gauge.build().name(ADMIN_THREAD_RESPONSE_TIME_LABEL)
			.labelNames("responseTime").help("adminthread response time").register();
	
	/**
	 * This gauge's label name is responseStats, while the other status gauges use responseStatus.
	 * Queries that select on the label name must use each name as it is declared.
	 */
	private static final Gauge adminThreadResponseStatusGauge = Gauge.build().name(ADMIN_THREAD_RESPONSE_STATUS_LABEL)
			.labelNames("responseStats").help("adminthread response status").register();
	
	/**
	 * From here on, time gauges use the label name responseTime and status gauges use
	 * responseStatus. A label name is fixed when the gauge is built and cannot change without
	 * building and registering a new gauge.
	 */
	private static final Gauge fastThreadResponseTimeGauge = Gauge.build().name(FAST_THREAD_RESPONSE_TIME_LABEL).labelNames("responseTime").help("fast thread response time").register();
	
	private static final Gauge fastThreadResponseStatusGauge = Gauge.build().name(FAST_THREAD_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("fast thread response status").register();
	
	private static final Gauge listThreadResponseTimeGauge = Gauge.build().name(LIST_THREAD_RESPONSE_TIME_LABEL).labelNames("responseTime").help("list thread response time").register();
	
	private static final Gauge listThreadResponseStatusGauge = Gauge.build().name(LIST_THREAD_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("list thread response status").register();
	
	private static final Gauge approvalResponseTimeGauge = Gauge.build().name(APPROVAL_RESPONSE_TIME_LABEL).labelNames("responseTime").help("approval response time").register();
	
	private static final Gauge approvalResponseStatusGauge = Gauge.build().name(APPROVAL_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("approval response status").register();
	
	private static final Gauge assignmentResponseTimeGauge = Gauge.build().name(ASSIGNMENT_RESPONSE_TIME_LABEL).labelNames("responseTime").help("assignment response time").register();
	
	private static final Gauge assignmentResponseStatusGauge = Gauge.build().name(ASSIGNMENT_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("assignment response status").register();
	
	private static final Gauge authenticationResponseTimeGauge = Gauge.build().name(AUTHENTICATION_RESPONSE_TIME_LABEL).labelNames("responseTime").help("authentication response time").register();
	
	private static final Gauge authenticationResponseStatusGauge = Gauge.build().name(AUTHENTICATION_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("authentication response status").register();
	
	private static final Gauge cmdbSharedPluginResponseTimeGauge = Gauge.build().name(CMDB_SHARED_PLUGIN_RESPONSE_TIME_LABEL).labelNames("responseTime").help("cmdb shared plugin response time").register();
	
	private static final Gauge cmdbSharedPluginResponseStatusGauge = Gauge.build().name(CMDB_SHARED_PLUGIN_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("cmdb shared plugin response status").register();
	
	/**
	 * The help strings for this pair describe a config check rather than a plugin call, but the
	 * gauges are built and used in exactly the same way as the other pairs.
	 */
	private static final Gauge aiUDMConfigResponseTimeGauge = Gauge.build().name(AI_UDM_CONFIG_RESPONSE_TIME_LABEL).labelNames("responseTime").help("AI UDM Config check response time").register();
	
	private static final Gauge aiUDMConfigStatusGauge = Gauge.build().name(AI_UDM_CONFIG_STATUS_LABEL).labelNames("responseStatus").help("AI UDM Config check status").register();
	
	private static final Gauge reJobRunsCheckResponseTimeGauge = Gauge.build().name(CMDB_RE_JOB_RUNS_CHECK_RESPONSE_TIME_LABEL).labelNames("responseTime").help("RE Job Runs check response time").register();
	
	private static final Gauge reJobRunsCheckStatusGauge = Gauge.build().name(CMDB_RE_JOB_RUNS_CHECK_STATUS_LABEL).labelNames("responseStatus").help("RE Job Runs check status").register();

	private static final Gauge emailPluginResponseTimeGauge = Gauge.build().name(EMAIL_PLUGIN_RESPONSE_TIME_LABEL).labelNames("responseTime").help("email plugin response time").register();
	
	private static final Gauge emailPluginResponseStatusGauge = Gauge.build().name(EMAIL_PLUGIN_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("email plugin response status").register();
	
	private static final Gauge fullTextSearchResponseTimeGauge = Gauge.build().name(FULL_TEXT_SEARCH_RESPONSE_TIME_LABEL).labelNames("responseTime").help("full text search response time").register();
	
	private static final Gauge fullTextSearchResponseStatusGauge = Gauge.build().name(FULL_TEXT_SEARCH_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("full text search response Status").register();
	
	/**
	 * This pair reuses the full text search help wording, so in scrape output only the metric name
	 * tells the platform plugin series apart from the full text search series.
	 */
	private static final Gauge platformPluginResponseTimeGauge = Gauge.build().name(PLATFORM_PLUGIN_RESPONSE_TIME_LABEL).labelNames("responseTime").help("full text search response time").register();
	
	private static final Gauge platformPluginResponseStatusGauge = Gauge.build().name(PLATFORM_PLUGIN_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("full text search response status").register();
	
	private static final Gauge restResponseTimeGauge = Gauge.build().name(REST_RESPONSE_TIME_LABEL).labelNames("responseTime").help("rest response time").register();
	
	private static final Gauge restResponseStatusGauge = Gauge.build().name(REST_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("rest response status").register();
	
	private static final Gauge itsmPluginResponseTimeGauge = Gauge.build().name(ITSM_PLUGIN_RESPONSE_TIME_LABEL).labelNames("responseTime").help("itsm response time").register();
	
	private static final Gauge itsmPluginResponseStatusGauge = Gauge.build().name(ITSM_PLUGIN_RESPONSE_STATUS_LABEL).labelNames("responseStatus").help("itsm response status").register();
	
	/**
	 * The overall ITSM functionality pair is separate from the step pairs below. Nothing in this
	 * class derives the overall value from the steps, so callers must set each one themselves.
	 */
	private static final Gauge itsmFunctionalityTimeGauge = Gauge.build().name(ITSM_FUNCTIONALITY_LABEL).labelNames("responseTime").help("itsm functionality response time").register();
	
	private static final Gauge itsmFunctionalityStatusGauge = Gauge.build().name(ITSM_FUNCTIONALITY_STATUS_LABEL).labelNames("responseStatus").help("itsm functionality response status").register();
	
	private static final Gauge itsmFunctionalityIncidentCreateTimeGauge = Gauge.build().name(ITSM_FUNCTIONALITY_INCIDENT_CREATE_LABEL).labelNames("responseTime").help("Create Incident response time").register();
	
	private static final Gauge itsmFunctionalityIncidentCreateStatusGauge = Gauge.build().name(ITSM_FUNCTIONALITY_INCIDENT_CREATE_STATUS_LABEL).labelNames("responseStatus").help("Create Incident response status").register();
	
	private static final Gauge itsmFunctionalityIncidentReadTimeGauge = Gauge.build().name(ITSM_FUNCTIONALITY_INCIDENT_READ_LABEL).labelNames("responseTime").help("Read Incident response time").register();
	
	private static final Gauge itsmFunctionalityIncidentReadStatusGauge = Gauge.build().name(ITSM_FUNCTIONALITY_INCIDENT_READ_STATUS_LABEL).labelNames("responseStatus").help("Read Incident response status").register();
	
	private static final Gauge itsmFunctionalityIncidentAssignmentTimeGauge = Gauge.build().name(ITSM_FUNCTIONALITY_INCIDENT_ASSIGNMENT_LABEL).labelNames("responseTime").help("Incident Assignment response time").register();
	
	private static final Gauge itsmFunctionalityIncidentAssignmentStatusGauge = Gauge.build().name(ITSM_FUNCTIONALITY_INCIDENT_ASSIGNMENT_STATUS_LABEL).labelNames("responseStatus").help("Incident Assignment response status").register();
	
	private static final Gauge itsmFunctionalityChangeCreateTimeGauge = Gauge.build().name(ITSM_FUNCTIONALITY_CHANGE_CREATE_LABEL).labelNames("responseTime").help("Change Create response time").register();
	
	private static final Gauge itsmFunctionalityChangeCreateStatusGauge = Gauge.build().name(ITSM_FUNCTIONALITY_CHANGE_CREATE_STATUS_LABEL).labelNames("responseStatus").help("Change Create response status").register();
	
	private static final Gauge itsmFunctionalityChangeReadTimeGauge = Gauge.build().name(ITSM_FUNCTIONALITY_CHANGE_READ_LABEL).labelNames("responseTime").help("Change Read response time").register();
	
	private static final Gauge itsmFunctionalityChangeReadStatusGauge = Gauge.build().name(ITSM_FUNCTIONALITY_CHANGE_READ_STATUS_LABEL).labelNames("responseStatus").help("Change Read response status").register();
	
	private static final Gauge itsmFunctionalityChangeAssignmentTimeGauge = Gauge.build().name(ITSM_FUNCTIONALITY_CHANGE_ASSIGNMENT_LABEL).labelNames("responseTime").help("Change Assignment response time").register();
	
	private static final Gauge itsmFunctionalityChangeAssignmentStatusGauge = Gauge.build().name(ITSM_FUNCTIONALITY_CHANGE_ASSIGNMENT_STATUS_LABEL).labelNames("responseStatus").help("Change Assignment response status").register();
	
	private static final Gauge itsmFunctionalityChangeApprovalInitTimeGauge = Gauge.build().name(ITSM_FUNCTIONALITY_CHANGE_APPROVAL_INIT_LABEL).labelNames("responseTime").help("Change Approval Init response time").register();
	
	private static final Gauge itsmFunctionalityChangeApprovalInitStatusGauge = Gauge.build().name(ITSM_FUNCTIONALITY_CHANGE_APPROVAL_INIT_STATUS_LABEL).labelNames("responseStatus").help("Change Approval Init response status").register();
	
	private static final Gauge itsmFunctionalityChangeApprovalCompletionTimeGauge = Gauge.build().name(ITSM_FUNCTIONALITY_CHANGE_APPROVAL_COMPLETION_LABEL).labelNames("responseTime").help("Change Approval Completion response time").register();
	
	private static final Gauge itsmFunctionalityChangeApprovalCompletionStatusGauge = Gauge.build().name(ITSM_FUNCTIONALITY_CHANGE_APPROVAL_COMPLETION_STATUS_LABEL).labelNames("responseStatus").help("Change Approval Completion response status").register();

	/**
	 * labels(...) finds the gauge's child for this label value, creating it on the first call, and
	 * set replaces the child's value. The long is widened to double, so values above 2^53 lose
	 * precision. For example, setAdminThreadResponseTime(1500) exposes
	 * adminThreadResponseTime{responseTime="adminThreadResponseTime"} with the value 1500.0.
	 */
	public static void setAdminThreadResponseTime(long value) {
		
		adminThreadResponseTimeGauge.labels(ADMIN_THREAD_RESPONSE_TIME_LABEL).set(value);
	}

	/**
	 * Status setters take a short, which widens to double exactly, so any value from -32768 to
	 * 32767 is exposed unchanged. No range or meaning is checked here; the caller decides what
	 * each code stands for.
	 */
	public static void setAdminThreadResponseStatus(short value) {

		adminThreadResponseStatusGauge.labels(ADMIN_THREAD_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * Only the last call is kept, so a scrape sees just the most recent value, with no average or
	 * history.
	 */
	public static void setFastThreadResponseTime(long value) {

		fastThreadResponseTimeGauge.labels(FAST_THREAD_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setFastThreadResponseStatus(short value) {

		fastThreadResponseStatusGauge.labels(FAST_THREAD_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * A labelled gauge exposes no series until labels(...) first creates its child. If only the
	 * time setter has run, the matching status series is absent from scrapes until its own setter
	 * is called.
	 */
	public static void setListThreadResponseTime(long value) {

		listThreadResponseTimeGauge.labels(LIST_THREAD_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setListThreadResponseStatus(short value) {

		listThreadResponseStatusGauge.labels(LIST_THREAD_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * The approval pair follows the same single-child pattern. The label value passed is the
	 * constant declared for this gauge, which keeps exactly one series per gauge.
	 */
	public static void setApprovalResponseTime(long value) {

		approvalResponseTimeGauge.labels(APPROVAL_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setApprovalResponseStatus(short value) {

		approvalResponseStatusGauge.labels(APPROVAL_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * The label arity is one, and each setter passes exactly one value. Passing a different number
	 * of values to labels(...) would make the library throw IllegalArgumentException.
	 */
	public static void setAssignmentResponseTime(long value) {

		assignmentResponseTimeGauge.labels(ASSIGNMENT_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setAssignmentResponseStatus(short value) {

		assignmentResponseStatusGauge.labels(ASSIGNMENT_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * The authentication time and status are independent series; setting one never touches the
	 * other.
	 */
	public static void setAuthenticationResponseTime(long value) {

		authenticationResponseTimeGauge.labels(AUTHENTICATION_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setAuthenticationResponseStatus(short value) {

		authenticationResponseStatusGauge.labels(AUTHENTICATION_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * The method names use the CMDB prefix, and they write to the gauges named by the
	 * cmdbSharedPlugin constants.
	 */
	public static void setCMDBSharedPluginResponseTime(long value) {

		cmdbSharedPluginResponseTimeGauge.labels(CMDB_SHARED_PLUGIN_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setCMDBSharedPluginResponseStatus(short value) {

		cmdbSharedPluginResponseStatusGauge.labels(CMDB_SHARED_PLUGIN_RESPONSE_STATUS_LABEL).set(value);
	}
	
	/**
	 * The AI UDM config setters write the gauges registered under aiUDMConfigResponseTime and
	 * aiUDMConfigStatus.
	 */
	public static void setAIUDMConfigResponseTime(long value) {

		aiUDMConfigResponseTimeGauge.labels(AI_UDM_CONFIG_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setAIUDMConfigStatus(short value) {

		aiUDMConfigStatusGauge.labels(AI_UDM_CONFIG_STATUS_LABEL).set(value);
	}
	
	
	/**
	 * The method names start with RE, while the constants they use carry a CMDB prefix. Both refer
	 * to the same reJobRuns gauges.
	 */
	public static void setREJobRunsCheckResponseTime(long value) {

		reJobRunsCheckResponseTimeGauge.labels(CMDB_RE_JOB_RUNS_CHECK_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setREJobRunsCheckStatus(short value) {

		reJobRunsCheckStatusGauge.labels(CMDB_RE_JOB_RUNS_CHECK_STATUS_LABEL).set(value);
	}

	/**
	 * The email setters write the series named emailResponseTime and emailResponseStatus, whose
	 * names lack the word plugin.
	 */
	public static void setEmailPluginResponseTime(long value) {

		emailPluginResponseTimeGauge.labels(EMAIL_PLUGIN_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setEmailPluginResponseStatus(short value) {

		emailPluginResponseStatusGauge.labels(EMAIL_PLUGIN_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * The full text search setters write the fullTextResponseTime and fullTextResponseStatus
	 * series.
	 */
	public static void setFullTextSearchResponseTime(long value) {

		fullTextSearchResponseTimeGauge.labels(FULL_TEXT_SEARCH_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setFullTextSearchResponseStatus(short value) {

		fullTextSearchResponseStatusGauge.labels(FULL_TEXT_SEARCH_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * The platform plugin values go to their own metric names even though the help text matches
	 * full text search.
	 */
	public static void setPlatformPluginResponseTime(long value) {

		platformPluginResponseTimeGauge.labels(PLATFORM_PLUGIN_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setPlatformPluginResponseStatus(short value) {

		platformPluginResponseStatusGauge.labels(PLATFORM_PLUGIN_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * The REST pair uses the restResponseTime and restResponseStatus names with the same one-child
	 * pattern.
	 */
	public static void setRestResponseTime(long value) {

		restResponseTimeGauge.labels(REST_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setRestResponseStatus(short value) {

		restResponseStatusGauge.labels(REST_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * The ITSM plugin pair is separate from the ITSM functionality gauges that follow, and each
	 * has its own metric names.
	 */
	public static void setITSMPluginResponseTime(long value) {

		itsmPluginResponseTimeGauge.labels(ITSM_PLUGIN_RESPONSE_TIME_LABEL).set(value);
	}

	public static void setITSMPluginResponseStatus(short value) {

		itsmPluginResponseStatusGauge.labels(ITSM_PLUGIN_RESPONSE_STATUS_LABEL).set(value);
	}

	/**
	 * The overall ITSM functionality time goes to the gauge whose constant lacks TIME in its
	 * identifier. Its exposed name still ends in ResponseTime.
	 */
	public static void setITSMFunctionalityResponseTime(long value) {

		itsmFunctionalityTimeGauge.labels(ITSM_FUNCTIONALITY_LABEL).set(value);
	}

	public static void setITSMFunctionalityResponseStatus(short value) {

		itsmFunctionalityStatusGauge.labels(ITSM_FUNCTIONALITY_STATUS_LABEL).set(value);
	}

	/**
	 * The incident steps (create, read and assignment) each have their own time and status pair.
	 * Setting one step's values leaves the other steps and the overall functionality gauges
	 * unchanged.
	 */
	public static void setITSMFunctionalityCreateIncidentResponseTime(long value) {

		itsmFunctionalityIncidentCreateTimeGauge.labels(ITSM_FUNCTIONALITY_INCIDENT_CREATE_LABEL).set(value);
	}

	public static void setITSMFunctionalityCreateIncidentResponseStatus(short value) {

		itsmFunctionalityIncidentCreateStatusGauge.labels(ITSM_FUNCTIONALITY_INCIDENT_CREATE_STATUS_LABEL).set(value);
	}

	public static void setITSMFunctionalityReadIncidentResponseTime(long value) {

		itsmFunctionalityIncidentReadTimeGauge.labels(ITSM_FUNCTIONALITY_INCIDENT_READ_LABEL).set(value);
	}

	public static void setITSMFunctionalityReadIncidentResponseStatus(short value) {

		itsmFunctionalityIncidentReadStatusGauge.labels(ITSM_FUNCTIONALITY_INCIDENT_READ_STATUS_LABEL).set(value);
	}

	public static void setITSMFunctionalityIncidentAssignmentResponseTime(long value) {

		itsmFunctionalityIncidentAssignmentTimeGauge.labels(ITSM_FUNCTIONALITY_INCIDENT_ASSIGNMENT_LABEL).set(value);
	}

	public static void setITSMFunctionalityIncidentAssignmentResponseStatus(short value) {

		// The call is split across two lines but follows the same labels-then-set pattern as the
		// other setters.
		itsmFunctionalityIncidentAssignmentStatusGauge.labels(ITSM_FUNCTIONALITY_INCIDENT_ASSIGNMENT_STATUS_LABEL)
				.set(value);
	}

	/**
	 * The change steps (create, read, assignment, approval init and approval completion) follow
	 * the incident pattern, one time and one status gauge per step.
	 */
	public static void setITSMFunctionalityChangeCreateResponseTime(long value) {

		itsmFunctionalityChangeCreateTimeGauge.labels(ITSM_FUNCTIONALITY_CHANGE_CREATE_LABEL).set(value);
	}

	public static void setITSMFunctionalityChangeCreateResponseStatus(short value) {

		itsmFunctionalityChangeCreateStatusGauge.labels(ITSM_FUNCTIONALITY_CHANGE_CREATE_STATUS_LABEL).set(value);
	}

	public static void setITSMFunctionalityChangeReadResponseTime(long value) {

		itsmFunctionalityChangeReadTimeGauge.labels(ITSM_FUNCTIONALITY_CHANGE_READ_LABEL).set(value);
	}

	public static void setITSMFunctionalityChangeReadResponseStatus(short value) {

		itsmFunctionalityChangeReadStatusGauge.labels(ITSM_FUNCTIONALITY_CHANGE_READ_STATUS_LABEL).set(value);
	}

	public static void setITSMFunctionalityChangeAssignmentResponseTime(long value) {

		itsmFunctionalityChangeAssignmentTimeGauge.labels(ITSM_FUNCTIONALITY_CHANGE_ASSIGNMENT_LABEL).set(value);
	}

	public static void setITSMFunctionalityChangeAssignmentResponseStatus(short value) {

		itsmFunctionalityChangeAssignmentStatusGauge.labels(ITSM_FUNCTIONALITY_CHANGE_ASSIGNMENT_STATUS_LABEL).set(value);
	}

	/**
	 * The approval init and completion setters write separate gauges, so a dashboard can show each
	 * approval phase on its own.
	 */
	public static void setITSMFunctionalityChangeApprovalInitResponseTime(long value) {

		itsmFunctionalityChangeApprovalInitTimeGauge.labels(ITSM_FUNCTIONALITY_CHANGE_APPROVAL_INIT_LABEL).set(value);
	}

	public static void setITSMFunctionalityChangeApprovalInitResponseStatus(short value) {

		itsmFunctionalityChangeApprovalInitStatusGauge.labels(ITSM_FUNCTIONALITY_CHANGE_APPROVAL_INIT_STATUS_LABEL).set(value);
	}

	public static void setITSMFunctionalityChangeApprovalCompletionResponseTime(long value) {

		itsmFunctionalityChangeApprovalCompletionTimeGauge.labels(ITSM_FUNCTIONALITY_CHANGE_APPROVAL_COMPLETION_LABEL).set(value);
	}

	public static void setITSMFunctionalityChangeApprovalCompletionResponseStatus(short value) {

		itsmFunctionalityChangeApprovalCompletionStatusGauge.labels(ITSM_FUNCTIONALITY_CHANGE_APPROVAL_COMPLETION_STATUS_LABEL).set(value);
	}

	/**
	 * Calls clear() on every gauge declared above, which removes each gauge's labelled child so
	 * its series disappears from scrapes. The collectors stay registered in the default registry,
	 * so their names remain taken, and any later setter call recreates the child with the new
	 * value.
	 */
	public static void unregisterAllGuages() {

		adminThreadResponseTimeGauge.clear();
		adminThreadResponseStatusGauge.clear();
		fastThreadResponseTimeGauge.clear();
		fastThreadResponseStatusGauge.clear();
		listThreadResponseTimeGauge.clear();
		listThreadResponseStatusGauge.clear();
		approvalResponseTimeGauge.clear();
		approvalResponseStatusGauge.clear();
		assignmentResponseTimeGauge.clear();
		assignmentResponseStatusGauge.clear();
		authenticationResponseTimeGauge.clear();
		authenticationResponseStatusGauge.clear();
		cmdbSharedPluginResponseTimeGauge.clear();
		cmdbSharedPluginResponseStatusGauge.clear();
		emailPluginResponseTimeGauge.clear();
		emailPluginResponseStatusGauge.clear();
		fullTextSearchResponseTimeGauge.clear();
		fullTextSearchResponseStatusGauge.clear();
		platformPluginResponseTimeGauge.clear();
		platformPluginResponseStatusGauge.clear();
		restResponseTimeGauge.clear();
		restResponseStatusGauge.clear();
		itsmPluginResponseTimeGauge.clear();
		itsmPluginResponseStatusGauge.clear();
		itsmFunctionalityTimeGauge.clear();
		itsmFunctionalityStatusGauge.clear();
		itsmFunctionalityIncidentCreateTimeGauge.clear();
		itsmFunctionalityIncidentCreateStatusGauge.clear();
		itsmFunctionalityIncidentReadTimeGauge.clear();
		itsmFunctionalityIncidentReadStatusGauge.clear();
		itsmFunctionalityIncidentAssignmentTimeGauge.clear();
		itsmFunctionalityIncidentAssignmentStatusGauge.clear();
		itsmFunctionalityChangeCreateTimeGauge.clear();
		itsmFunctionalityChangeCreateStatusGauge.clear();
		itsmFunctionalityChangeReadTimeGauge.clear();
		itsmFunctionalityChangeReadStatusGauge.clear();
		itsmFunctionalityChangeAssignmentTimeGauge.clear();
		itsmFunctionalityChangeAssignmentStatusGauge.clear();
		itsmFunctionalityChangeApprovalInitTimeGauge.clear();
		itsmFunctionalityChangeApprovalInitStatusGauge.clear();
		itsmFunctionalityChangeApprovalCompletionTimeGauge.clear();
		itsmFunctionalityChangeApprovalCompletionStatusGauge.clear();
		// The AI UDM and RE job pairs are cleared last although they are declared earlier. Each
		// clear is independent, so the order has no effect.
		aiUDMConfigResponseTimeGauge.clear();
		aiUDMConfigStatusGauge.clear();
		reJobRunsCheckResponseTimeGauge.clear();
		reJobRunsCheckStatusGauge.clear();
	}
}
