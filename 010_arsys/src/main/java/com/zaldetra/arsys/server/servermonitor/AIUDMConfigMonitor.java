/*
 * Validates a server's UDM:Config setup and reports the result as a single ARMonitoringStatus.
 * monitorFunctionality reads UDM:Config entries with the static defaultQualifier and requires at
 * least one entry whose default field holds 1. It then reads ranking form rows as the admin user
 * and requires every server named in field 732 to appear among the configured carte server names.
 * Each failed step sets ERROR with its own message, and the start and end times are recorded on
 * both success and error paths.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.server.servermonitor.ARMonitoringStatus.ComponentType;
import com.zaldetra.arsys.server.servermonitor.ARMonitoringStatus.Status;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AIUDMConfigMonitor extends ARFunctionalityImpl {
	
	private final String UDM_CONFIG_FORM_NAME = "UDM:Config";
	private final int CARTE_SERVER_NAME_FIELD_ID = 46087;
	private final int DEFAULT_CARTE_SERVER_FIELD_ID = 46023;
	/**
	 * Only these two fields are fetched from UDM:Config, and the loop reads the name and the
	 * default flag from each entry.
	 */
	private final int[] FIELD_IDS = {CARTE_SERVER_NAME_FIELD_ID, DEFAULT_CARTE_SERVER_FIELD_ID};
	private final int[] RANKING_FIELD_IDS = {731, 732};
	
	/**
	 * Both qualifiers are built once in the static block and shared by all instances; this class
	 * does not change them afterwards.
	 */
	private static QualifierInfo defaultQualifier = null;
	private static QualifierInfo rankingQualifier = null;

	static {
		ArithmeticOrRelationalOperand left = new ArithmeticOrRelationalOperand(new Value(1));
		ArithmeticOrRelationalOperand right = new ArithmeticOrRelationalOperand(new Value(1));
		RelationalOperationInfo roi = new RelationalOperationInfo(
				1, left, right);
		defaultQualifier = new QualifierInfo(roi);
		
		// Compares field 731 with the fixed string under operator 1 to select the ranking rows
		// that are read.
		ArithmeticOrRelationalOperand leftRanking = new ArithmeticOrRelationalOperand(731);
		ArithmeticOrRelationalOperand rightRanking = new ArithmeticOrRelationalOperand(new Value("Atrium Integrator"));
		RelationalOperationInfo rankingRoi = new RelationalOperationInfo(
		1, leftRanking, rightRanking);
		rankingQualifier = new QualifierInfo(rankingRoi);
	}

	public AIUDMConfigMonitor(Map<String, String> propMap) {
		super(ComponentType.AI_UDM_CONFIG, propMap);
	}

	@Override
	public ARMonitoringStatus monitorFunctionality(ARServerUser serverUser) {
		ARMonitoringStatus aiProcessStatus = new ARMonitoringStatus();
		aiProcessStatus.setComponentType(ComponentType.AI_UDM_CONFIG);
		aiProcessStatus.setProcessName(getProcessName());
		long startTime = System.currentTimeMillis();
		try {
			aiProcessStatus.setStartTime(startTime);
			List<Entry> carteServerEntries = serverUser.getListEntryObjects(UDM_CONFIG_FORM_NAME, defaultQualifier, 0, 0, null, FIELD_IDS, false, null);
			
			if(carteServerEntries == null || carteServerEntries.isEmpty()) {
				aiProcessStatus.setStatus(Status.ERROR);
				String message = "No carte server details are present in UDM:Config Form";
				aiProcessStatus.setStatusMessage(message);
				logger.error(message);
			} else {
				boolean foundDefaultServer = false;
				List<String> configuredCarteServers = new ArrayList<String>();
				for (Entry entry : carteServerEntries) {
					// Each entry's field 46087 is cast to String. An entry without that field
					// throws here and ends in the catch block as ERROR.
					configuredCarteServers.add((String) entry.get(CARTE_SERVER_NAME_FIELD_ID).getValue());
					if (entry.get(DEFAULT_CARTE_SERVER_FIELD_ID) != null && entry.get(DEFAULT_CARTE_SERVER_FIELD_ID).getValue() != null) {
						// Only an int value of exactly 1 counts as the default marker; a null
						// field or null value is passed over.
						if(entry.get(DEFAULT_CARTE_SERVER_FIELD_ID).getIntValue() == 1) {
							foundDefaultServer = true;
						}
					}
				}
				if (!foundDefaultServer) {
					aiProcessStatus.setStatus(Status.ERROR);
					String message = "Default Carte server not set in UDM:Config";
					aiProcessStatus.setStatusMessage(message);
					logger.error(message);
				} else {
					// The ranking form is queried through the admin user from
					// ARMonitoringServicesHandler, not through the serverUser passed in.
					ARServerUser adminUser = ARMonitoringServicesHandler.getAdminUser();
					List<Entry> rankingServersEntries = adminUser.getListEntryObjects("AR System Server Group Operation Ranking", rankingQualifier, 0, 0, null, RANKING_FIELD_IDS, false, null);
					if(rankingServersEntries == null || rankingServersEntries.isEmpty()) {
						aiProcessStatus.setStatus(Status.ERROR);
						String message = "No Ranking server details are present in AR System Server Group Operation Ranking Form";
						aiProcessStatus.setStatusMessage(message);
						logger.error(message);
					} else {
						List<String> rankingServers = new ArrayList<String>();
						for (Entry entry : rankingServersEntries) {
							rankingServers.add((String) entry.get(732).getValue());
						}
						
						// containsAll compares exact, case-sensitive strings, and duplicates on
						// either side make no difference. For example, configured [A, B] with
						// ranking [A] passes, while ranking [A, C] fails.
						if (!configuredCarteServers.containsAll(rankingServers)) {
							aiProcessStatus.setStatus(Status.ERROR);
							String message = "All members of server group are not configured in UDM:Config form.";
							aiProcessStatus.setStatusMessage(message);
							logger.error(message);
						} else {
							aiProcessStatus.setStatus(Status.SUCCESS);
							aiProcessStatus.setStatusMessage("AI UDM Configuration is fine");
						}
					}
				}
			}
			long endTime = System.currentTimeMillis();
			aiProcessStatus.setEndTime(endTime);
		} catch (Throwable e) {
			long endTime = System.currentTimeMillis();
			aiProcessStatus.setEndTime(endTime);
			aiProcessStatus.setStatus(Status.ERROR);
			String message = MessageFormat.format("Error in validating UDM:Config status: ", e.getMessage());
			aiProcessStatus.setStatusMessage(message);
			logger.error(message, e);
		}
		return aiProcessStatus;
	}

	@Override
	protected boolean isNeedServiceRestart(ARServerUser serveruser) {
		// This property should always be set while creating this component type
		// configuration in properties file, else we will restart always.
		if (getProperty("needServiceRestart") == null) {
			return true;
		} else {
			return super.isNeedServiceRestart(serveruser);
		}
	}

	@Override
	public void populateProcessName(ARServerUser serverUser) {
		setProcessName("");		
	}

}
