/*
 * Provides the shared base for server health monitors: a subclass supplies monitorFunctionality,
 * and monitorFunctionalities wraps its single status with restart flags, publishes response time
 * and success to ServerMonitorMetrics, then rescales the status times. The constructor reads the
 * restart flags once from the properties map, which must be non-null and is read again by
 * getProperty. Helpers build AR qualifiers and query forms through an ARServerUser to find a
 * plugin's server name, to learn whether this host holds rank 1 for an operation, and to delete
 * this component's health-status entry. Trace-ID helpers and the APICallType thresholds support
 * timing single API calls.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.server.servermonitor.loganalyser.ServerCallInfo;
import com.zaldetra.arsys.server.servermonitor.loganalyser.TraceIDCallInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract public class ARFunctionalityImpl implements ARFunctionality {

	/**
	 * Maps API call names to a default threshold in milliseconds, e.g. GS is 15*1000 = 15000,
	 * while GLE and GLEWF are 30000.
	 */
	public enum APICallType {
		GS("gs", 15*1000l), GLEWF("glewf", 30*1000l), GLE("gle", 30*1000l);
		
		private String apiName;
		private long defaultThreadHoldValue;
		
		private APICallType(String apiName, long defaultThreadHoldValue) {
			this.apiName = apiName;
			this.defaultThreadHoldValue = defaultThreadHoldValue;
		}

		public String getApiName() {
			return apiName;
		}

		public long getDefaultThreadHoldValue() {
			return defaultThreadHoldValue;
		}
		
		/**
		 * Matches case-insensitively, so "GLE" and "gle" both give GLE; a null or unknown name
		 * returns null rather than throwing, so callers must check for it.
		 */
		public static APICallType lookupApiTypeFromName(String apiName) {
			for (APICallType type : APICallType.values()) {
				if(type.getApiName().equalsIgnoreCase(apiName)) {
					return type;
				}
			}
			return null;
		}
	}
	
	/**
	 * Sentinel returned by getAPIServiceTimeInMilliseconds when no logged call matches the
	 * requested type.
	 */
	public static long CALL_SERVICE_TIME_UNKNOWN = -10l;
	protected ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();
	protected static final String NEED_POD_RESTART_PROP = "needPodRestart";
	protected static final String NEED_SERVICE_RESTART_PROP = "needServiceRestart";
	private boolean enableMaintenanceWindow;
	private final ARMonitoringStatus.ComponentType componentType;
	private final Map<String, String> properties;
	private final boolean needPodRestart;
	private final boolean needServiceRestart;
	private String processName;
	/**
	 * Form and field IDs used by buildOperationRankingQual and isCurrentHostResponsibleForService;
	 * ARMonitorUtil declares the same values under other names.
	 */
	protected static final String OPERATION_RANKING_FORM_NAME = "AR System Server Group Operation Ranking";
	protected static final int OPERATION_RANKING_FIELD_OPERATION = 731;
	protected static final int OPERATION_RANKING_FIELD_SERVER = 732;
	protected static final int OPERATION_RANKING_FIELD_RANK = 733;

	@Override
	public void setEnableMaintenanceWindow(boolean value) {
		enableMaintenanceWindow = value;
	}

	/**
	 * Get whether maintenance window is turned on or off
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isMaintenanceWindowOn() {
		return enableMaintenanceWindow;
	}

	public ARFunctionalityImpl(ARMonitoringStatus.ComponentType componentType, Map<String, String> properties) {
		this.componentType = componentType;
		this.properties = properties;
		// The flags are read once here, so later changes to the map do not affect isNeedPodRestart
		// or isNeedServiceRestart.
		needPodRestart = getPropertyBooleanValue(NEED_POD_RESTART_PROP, false);
		needServiceRestart = getPropertyBooleanValue(NEED_SERVICE_RESTART_PROP, false);
	}

	/**
	 * Boolean.valueOf yields true only for the text "true" in any case, so "yes" or "1" give
	 * false; only a missing key falls back to defaultValue.
	 */
	private boolean getPropertyBooleanValue(String key, boolean defaultValue) {
		boolean value = defaultValue;
		Object object = properties.get(key);
		if (null != object) {
			value = Boolean.valueOf(object.toString());
		}
		return value;
	}

	@Override
	public String getComponentName() {
		return componentType.getComponentName();
	}

	public Object getProperty(String propName) {
		return properties.get(propName);
	}

	/**
	 * Builds a qualifier that compares the constant 1 with itself under operation code 1, for
	 * callers that need a qualifier with no field operand.
	 */
	protected QualifierInfo getOneEqualToOneQualifier() {
		ArithmeticOrRelationalOperand operand1 = new ArithmeticOrRelationalOperand(new Value("1"));
		ArithmeticOrRelationalOperand operand2 = new ArithmeticOrRelationalOperand(new Value("1"));
		RelationalOperationInfo relOperation = new RelationalOperationInfo(1,
				operand1, operand2);
		return new QualifierInfo(relOperation);
	}
	
	/**
	 * The user argument is not read here; the result is the flag fixed in the constructor, and a
	 * subclass may override this to decide per user.
	 */
	protected boolean isNeedServiceRestart(ARServerUser arServerUser){
		return needServiceRestart;
	}
	
	/**
	 * The left operand is the field ID and the right operand is the literal value, combined under
	 * the caller's relOperation code; both callers in this class pass 1.
	 */
	protected QualifierInfo buildQualification(int fieldId, String value, int relOperation) {
		ArithmeticOrRelationalOperand operandId = new ArithmeticOrRelationalOperand(fieldId);
		ArithmeticOrRelationalOperand operandValue = new ArithmeticOrRelationalOperand(new Value(value));
		RelationalOperationInfo relOperationInfo = new RelationalOperationInfo(relOperation, operandId, operandValue);
		return new QualifierInfo(relOperationInfo);
	}

	@Override
	public void performSoftCleanup(ARServerUser user) {
		
	}
	
	@Override
	public List<ARMonitoringStatus> monitorFunctionalities(ARServerUser user) {
		
		// Holds exactly one status; the list type lets subclasses that override this method report
		// several components.
		List<ARMonitoringStatus> retValue = new ArrayList<ARMonitoringStatus>();
		
		// The subclass result must be non-null, since the flags are set on it directly below.
		ARMonitoringStatus monitoringStatus = monitorFunctionality(user);
		
		monitoringStatus.setNeedServiceRestart(isNeedServiceRestart(user));
		monitoringStatus.setNeedPodRestart(isNeedPodRestart());
		
		retValue.add(monitoringStatus);
		
		// Publishing happens before the return and rewrites the status times, so callers receive
		// the rescaled values.
		updatePrometheus(retValue);
		
		return retValue;
	}
	
	@Override
	public void updatePrometheus(List<ARMonitoringStatus> monitoringStatuses) {
		for (ARMonitoringStatus status : monitoringStatuses) {
			// Any status other than SUCCESS is published as 0.
			short value = status.getStatus() == ARMonitoringStatus.Status.SUCCESS ? (short) 1 : (short) 0;
			// Each known component type feeds its own metric pair; types without a case here get
			// no metrics but are still rescaled below.
			switch (status.getComponentType()) {
			case APPROVAL:
				ServerMonitorMetrics.setApprovalResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setApprovalResponseStatus(value);
				break;
			case AUTHENTICATION:
				ServerMonitorMetrics.setAuthenticationResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setAuthenticationResponseStatus(value);
				break; 
			case FTS:
				ServerMonitorMetrics.setFullTextSearchResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setFullTextSearchResponseStatus(value);
				break;
			case EMAIL_ENGINE:
				ServerMonitorMetrics.setEmailPluginResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setEmailPluginResponseStatus(value);
				break;
			case ITSM_PLUGIN_SERVER:
				ServerMonitorMetrics.setITSMPluginResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setITSMPluginResponseStatus(value);
				break;
			case PLATFORM_PLUGIN_SERVER:
				ServerMonitorMetrics.setPlatformPluginResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setPlatformPluginResponseStatus(value);
				break;
			case CMDB_SHARED_PLUGIN_SERVER:
				ServerMonitorMetrics.setCMDBSharedPluginResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setCMDBSharedPluginResponseStatus(value);
				break;
			case FAST_THREAD:
				ServerMonitorMetrics.setFastThreadResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setFastThreadResponseStatus(value);
				break;
			case LIST_THREAD:
				ServerMonitorMetrics.setListThreadResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setListThreadResponseStatus(value);
				break;
			case ADMIN_THREAD:
				ServerMonitorMetrics.setAdminThreadResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setAdminThreadResponseStatus(value);
				break;
			case ASSIGNMENT:
				ServerMonitorMetrics.setAssignmentResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setAssignmentResponseStatus(value);
				break;
			case CMDB_RE_JOB_RUNS:
				ServerMonitorMetrics.setREJobRunsCheckResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setREJobRunsCheckStatus(value);
				break;
			case AI_UDM_CONFIG:
				ServerMonitorMetrics.setAIUDMConfigResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setAIUDMConfigStatus(value);
				break;
			case REST_API:
				ServerMonitorMetrics.setRestResponseTime(status.getEndTtime()-status.getStartTime());
				ServerMonitorMetrics.setRestResponseStatus(value);
				break;
			default:
				break;				
			}
			
			// Runs after the response time was computed from the raw values, e.g. start 5000 and
			// end 7500 publish 2500 and then store 5 and 7 after integer division; calling this
			// method twice on the same list would divide again.
			status.setStartTime(status.getStartTime()/1000);
			status.setEndTime(status.getEndTtime()/1000);
		}
	}
	
	
	/**
	 * Performs the actual check for one component; it runs once per monitorFunctionalities call.
	 */
	abstract ARMonitoringStatus  monitorFunctionality(ARServerUser user);
	
	protected boolean isNeedPodRestart(){
		return needPodRestart;
	}


	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}
	
	/**
	 * Looks up the deploy-status form for the row whose server field equals the user's server and
	 * whose plugin field equals pluginName, each under operation code 1 and combined with code 1.
	 * The first row's server-name field is returned; no rows, or any exception (a missing field
	 * value included), leaves defaultServerName.
	 */
	protected String getPluginServerName(ARServerUser user, String pluginName, String defaultServerName) {
		String serverName = defaultServerName;
		
		int serverID = 49115;
		int pluginNameFieldID = 49140;
		int serverNameFieldID = 49138;
		String formName = "AR System Java Plugin Deploy Status";
		
		try {
			QualifierInfo qualifierInfo1 = buildQualification(serverID, user.getServer(), 1);
			QualifierInfo qualifierInfo2 = buildQualification(pluginNameFieldID, pluginName, 1); 						
			
			QualifierInfo qualInfo = new QualifierInfo(1, qualifierInfo1, qualifierInfo2);
			
			List<Entry> entryList = user.getListEntryObjects(formName, qualInfo, 0, 0, null, new int[]{serverNameFieldID}, false, null);
			
			if (entryList!=null && !entryList.isEmpty()) {
				serverName = entryList.get(0).get(serverNameFieldID).toString();
			}
		} catch (Throwable t) {
			String message = MessageFormat.format("Could not retrieve plugin server name for plugin - {0}. {1}", pluginName, t.getMessage());
			logger.warn(message, t);
		}
		
		return serverName;
	}
	
	protected QualifierInfo buildOperationRankingQual(String hostName, String operation) {
		QualifierInfo operationQual = buildQualification(OPERATION_RANKING_FIELD_OPERATION, operation, 1);
		QualifierInfo serverQual = buildQualification(OPERATION_RANKING_FIELD_SERVER, hostName, 1);
		return new QualifierInfo(1, operationQual, serverQual);
	}
	
	/**
	 * Queries the ranking form through the admin user for this operation and the user's server,
	 * and answers true if any returned rank equals 1; null or NULL-typed ranks are skipped. Any
	 * failure is logged and gives false.
	 */
	protected boolean isCurrentHostResponsibleForService(ARServerUser user, String operation) {
		boolean isCorrectServer = false;
		try {
			QualifierInfo qual = buildOperationRankingQual(user.getServer(), operation);
			List<Entry> rankings = ARMonitoringServicesHandler.getAdminUser().getListEntryObjects(OPERATION_RANKING_FORM_NAME, qual, 0, 0, null, new int[] {OPERATION_RANKING_FIELD_RANK}, false, null);
			for(Entry rankingEntry : rankings) {
				Value rankingVal = rankingEntry.get(OPERATION_RANKING_FIELD_RANK);
				if(rankingVal != null && rankingVal.getDataType() != DataType.NULL)  {
					if(rankingVal.getIntValue() == 1) {
						isCorrectServer = true;
					}					
				}
			}
		} catch (Throwable t) {
			logger.warn("Could not check if current host host service - Approval Server or not.", t);
		}
		
		return isCorrectServer;
	}
	
	@Override
	public boolean canMonitorFunctionality(ARServerUser monitoringUser) {
		return true;
	}
	
	protected ARMonitoringStatus.ComponentType getComponentType() {
		return componentType;
	}
	
	@Override
	public void init(ARServerUser monitoringUser) {
	
	}
	
	@Override
	public void cleanup(ARServerUser monitoringUser) {
		
	}
	
	@Override
	public void removeEntryFromMonitoringForm(ARServerUser monitoringUser) {
		// Delegates with this instance's own component type; subclasses can call the two-argument
		// form to remove another component's row.
		removeEntryFromMonitoringForm(monitoringUser,getComponentType());
	}
	
	protected void removeEntryFromMonitoringForm(ARServerUser monitoringUser, ARMonitoringStatus.ComponentType componentType) {
		try {
			logger.info("Trying to remove monitoring entry for component - " + getComponentType().getComponentName());
		
			List<Entry> entries = monitoringUser.getListEntryObjects("SMO:ARHealthStatus", ARMonitoringStatus.buildQualificationForHealthStatusUpdate(monitoringUser, componentType), 0, 0, null, null, false, null);
			
			// Only the first match is deleted; any further matching rows stay.
			if (entries!=null && entries.size()>0) {
				Entry entry = entries.get(0);
				monitoringUser.deleteEntry("SMO:ARHealthStatus", entry.getEntryId(), 0);
			} else {
				logger.debug("Skipping removal of monitoring entry for component - " + componentType.getComponentName());
			}
		} catch (Throwable t) {
			// Errors filtered out by shouldLog are swallowed silently; all others are logged, and
			// none propagate.
			if (shouldLog(t)) {
				logger.warn("Failed to remove entry from form - SMO:ARHealthStatus", t);
			}
		}
	}
	/*
	 * Errors 302 and 303 are expected and not worth logging.
	 */
	protected boolean shouldLog(Throwable t) {
		boolean shouldLog = true;
		// Only the first status in the list is checked, so a 302 or 303 later in the list does not
		// suppress logging; throwables that are not ARException are always logged.
		if(t instanceof ARException) {
			ARException exc = (ARException) t;
			if(exc.getLastStatus() != null && !exc.getLastStatus().isEmpty() && (exc.getLastStatus().get(0).getMessageNum() == 302l || exc.getLastStatus().get(0).getMessageNum() == 303l)) {
				shouldLog = false;
			}
		}
		return shouldLog;
	}
	
	protected String getTraceID(ARServerUser user) {
		// The ID is the thread name followed by the current millisecond time, set on the user with
		// the counter locked; pair every call with resetTraceID, otherwise the user keeps this ID
		// and the lock.
		user.setTraceId(Thread.currentThread().getName() + System.currentTimeMillis());
		user.setTRCounterLocked(true);
		return user.getTraceId();
	}
	
	protected void resetTraceID(ARServerUser user) {
		user.setTRCounterLocked(false);
		user.setTraceId(null);
	}
	
	/**
	 * The lookup below returns null, so the enum default is used, e.g. 15000 for GS.
	 */
	protected long getThreasholdInMilliSecondFor(APICallType calltype) {
		Long value = getThreasHoldValueFromCCSForCallType(calltype);		
		if(value == null) {
			value = calltype.getDefaultThreadHoldValue();
		}
		return value;
	}
	
	private Long getThreasHoldValueFromCCSForCallType(APICallType calltype) {
		return null;
	}
	
	/**
	 * Scans the logged calls for the first one whose name maps to apiCallType and parses its self
	 * service time. A null type returns 0, and no match or no call info returns
	 * CALL_SERVICE_TIME_UNKNOWN. A non-numeric time makes Long.parseLong throw
	 * NumberFormatException, which is not caught here.
	 */
	protected long getAPIServiceTimeInMilliseconds(TraceIDCallInfo traceIDCallInfo, APICallType apiCallType) {
		
		long serviceTimeInNanoSeconds = CALL_SERVICE_TIME_UNKNOWN;
		
		if(apiCallType == null) {
			return 0;
		}
		
		if(traceIDCallInfo != null && traceIDCallInfo.getApiCallInfo() != null && !traceIDCallInfo.getApiCallInfo().isEmpty()) {
			for(ServerCallInfo callInfo : traceIDCallInfo.getApiCallInfo()) {
				// Names that match no APICallType give null and are skipped.
				APICallType infoAPIType = APICallType.lookupApiTypeFromName(callInfo.getApiName());
				if(infoAPIType != null) {
					if(infoAPIType == apiCallType) {
						serviceTimeInNanoSeconds = Long.parseLong(callInfo.getSelfServiceTime());
						break;
					}
				}
			}
		}
		
		return serviceTimeInNanoSeconds;
	}
}
