package com.zaldetra.arsys.demo.archgidutil;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ChangeIdInfo;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The change-id tool: it logs in to the server named by its options, gathers the id changes,
 * lets the handler record the run in an upgrade tracker entry and has the server change the ids.
 * A handler reads the options and the changes; main runs the interactive one.
 */
public abstract class ArchgidCommandLineUtil {

	private static final ARLogger LOGGER = ARLogger.getLogger(ArchgidCommandLineUtil.class);

	/** The client type of the tool's logins, the server's ARChangeId. */
	private static final int CLIENT_TYPE = 4009;

	protected String userName;
	protected String password;
	protected String authenticationString;
	protected String serverName;
	/** The server's TCP port; blank when the port mapper finds it. */
	protected String tcpPort;

	/** "1" form, "2" field, "3" VUI, "4" group. */
	protected String operationType;
	protected String formName;
	protected int oldId;
	protected int newId;

	protected List<ChangeIdInfo> changeIdInfoList = new ArrayList<ChangeIdInfo>();
	protected ARServerUser primaryServer;

	public static void main(String[] args) {
		ArchgidCommandLineUtil util = new ArchgidInteractiveHandler();
		System.exit(util.run(args) ? 0 : 1);
	}

	/**
	 * Runs the tool: returns true when the server changed every id, false when an option, the
	 * login or a change failed (the reason is logged).
	 */
	public boolean run(String[] args) {
		try {
			parseAndVerifyCommandLineOptions(args);
			setChangeIdInfoList();
			// The handler records the run in its upgrade tracker entry; null when it keeps none.
			createUpgradeTrackerEntry();

			List<List<StatusInfo>> statusLists = primaryServer.changeId(changeIdInfoList);
			boolean success = true;
			for (int i = 0; i < changeIdInfoList.size(); i++) {
				List<StatusInfo> statusList = statusLists != null && i < statusLists.size() ? statusLists.get(i) : null;
				if (statusList != null) {
					for (StatusInfo status : statusList) {
						if (status.getMessageType() >= 2) {
							success = false;
							LOGGER.error(changeIdInfoList.get(i) + ": " + status);
						} else {
							LOGGER.info(changeIdInfoList.get(i) + ": " + status);
						}
					}
				}
			}
			LOGGER.info(success ? "*** Change Id operation completed successfully" : "*** !! Change Id operation failed !!!");
			return success;
		} catch (Exception e) {
			LOGGER.error("*** !! Change Id operation failed !!! " + e);
			return false;
		} finally {
			if (primaryServer != null) {
				primaryServer.logout();
			}
		}
	}

	/**
	 * Logs in to the server with the options read: the port when one is given, the ARChangeId
	 * client type.
	 */
	protected void initServer() throws ARException {
		primaryServer = new ARServerUser(userName, password, authenticationString, null, serverName);
		if (tcpPort != null && tcpPort.length() != 0) {
			primaryServer.setPort(Integer.parseInt(tcpPort));
		}
		primaryServer.setClientType(CLIENT_TYPE);
		primaryServer.login();
	}

	/**
	 * The change of oldId to newId of the current operation type; formName holds the form of a
	 * field or VUI, or the form changed, and is left out for a group.
	 */
	protected ChangeIdInfo prepareChangeIdInfo(int oldId, int newId, String formName) {
		if (operationType.equals("1")) {
			return new ChangeIdInfo(ChangeIdInfo.FORM_ID_CHANGE, formName, oldId, newId);
		} else if (operationType.equals("2")) {
			return new ChangeIdInfo(ChangeIdInfo.FIELD_ID_CHANGE, formName, oldId, newId);
		} else if (operationType.equals("3")) {
			return new ChangeIdInfo(ChangeIdInfo.VUI_ID_CHANGE, formName, oldId, newId);
		}
		return new ChangeIdInfo(ChangeIdInfo.GROUP_ID_CHANGE, null, oldId, newId);
	}

	/** Reads the login options and logs in (initServer). */
	protected abstract void parseAndVerifyCommandLineOptions(String[] args) throws Exception;

	/** Reads the id changes into changeIdInfoList. */
	protected abstract void setChangeIdInfoList() throws ARException;

	/** Records the start of the run in an upgrade tracker entry; null when the handler keeps none. */
	protected abstract Entry createUpgradeTrackerEntry() throws ARException;
}
