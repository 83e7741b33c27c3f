/*
 * Runs ITSM checks by rewriting the first entry of the trigger form with an action name, the
 * configured organisation values and the association ids, waiting, and then reading rows from the
 * output form that carry the run's instance id. monitorFunctionalities creates a fresh "SM-"
 * instance id and runs TRIGGER_MONITORING and then READ_APP_DATA through executeAction; once one
 * action fails, the actions after it only read output. Three ThreadLocal slots carry the instance
 * id, the association request id and the association field values between methods, so init must
 * run on a thread before executeAction. cleanup sends DELETE_DATA, deletes the association row and
 * then resets the slots. updatePrometheus publishes metrics and then rescales the status times to
 * seconds.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.server.servermonitor.ARMonitoringStatus.ComponentType;
import com.zaldetra.arsys.server.servermonitor.ARMonitoringStatus.Status;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One monitor covers several ITSM components, so it fills a list of statuses rather than returning
 * one.
 */
public class ITSMFunctionalityMonitor extends ARFunctionalityImpl
{
	public static final String ITSM_INPUT_FORM = "SMO:Monitor Trigger";

	private static final String ITSM_OUTPUT_FORM = "SMO:Monitor Output";
	private static final String ITSM_TRIGGER_ASSOC_FORM = "SMO:Monitor Trigger Association";

	/**
	 * These strings are written into the action field of the trigger entry. DELETE_DATA is kept
	 * out of the map below, so it runs only from cleanup.
	 */
	private static final String ACTION_TRIGGER_MONITORING = "TRIGGER_MONITORING";
	private static final String ACTION_READ_APP_DATA = "READ_APP_DATA";
	private static final String ACTION_DELETE_DATA = "DELETE_DATA";

	/**
	 * The LinkedHashMap keeps insertion order, so TRIGGER_MONITORING is always executed before
	 * READ_APP_DATA. Together the two sets hold seven components.
	 */
	private static final Map<String, Set<ComponentType>> COMPONENTS_BY_ACTION = new LinkedHashMap<String, Set<ComponentType>>();
	static
	{
		COMPONENTS_BY_ACTION.put(ACTION_TRIGGER_MONITORING, new HashSet<ComponentType>(Arrays.asList(
				ComponentType.INCIDENT_CREATE, ComponentType.CHANGE_CREATE)));

		COMPONENTS_BY_ACTION.put(ACTION_READ_APP_DATA, new HashSet<ComponentType>(Arrays.asList(
				ComponentType.INCIDENT_READ, ComponentType.INCIDENT_ASSIGNMENT, ComponentType.CHANGE_READ,
				ComponentType.CHANGE_ASSIGNMENT, ComponentType.CHANGE_APPROVAL_INIT)));
	}

	/**
	 * Each thread holds its own run id, so monitoring runs on different threads build separate
	 * qualifications. It is set by monitorFunctionalities and performSoftCleanup and cleared by
	 * init.
	 */
	private static final ThreadLocal<String> INSTANCE_ID = new ThreadLocal<String>();
	/**
	 * Request id of the association row, set by populateAssociatedData or performSoftCleanup;
	 * cleanup deletes this row.
	 */
	private static final ThreadLocal<String> ASSOC_REQ_ID = new ThreadLocal<String>();
	/**
	 * Maps association field id to value. The values are copied onto the trigger entry, and init
	 * replaces the map with an empty one rather than null.
	 */
	private static final ThreadLocal<Map<Integer, String>> ASSOCIATED_DATA = new ThreadLocal<Map<Integer, String>>();

	private static final int FIELD_INPUT_Z1D_ACTION = 301343700;
	private static final int FIELD_INPUT_TRIGGER_INSTANCE_ID = 303826700;
	private static final int FIELD_INPUT_SERVER_NAME = 301674820;
	private static final int FIELD_INPUT_COMPANY_NAME = 301674700;
	private static final int FIELD_INPUT_ORG_NAME = 301674830;
	private static final int FIELD_INPUT_DEPT_NAME = 200000006;
	private static final int FIELD_INPUT_SITE_NAME = 301674870;
	private static final int FIELD_INPUT_SUPPORT_ORG = 301674850;
	private static final int FIELD_INPUT_SUPPORT_GROUP = 301674860;
	private static final int FIELD_INPUT_LOGIN_ID = 301674840;
	private static final int FIELD_INPUT_APPROVER_ID = 301674880;

	/**
	 * The instance-id field uses the same id on the input, output and association forms.
	 */
	private static final int FIELD_OUTPUT_INSTANCE_ID = 303826700;
	private static final int FIELD_OUTPUT_SERVICE_NAME = 303497300;
	private static final int FIELD_OUTPUT_SERVICE_STATUS = 301674600;
	private static final int FIELD_OUTPUT_SERVER_NAME = 301674820;

	private static final int FIELD_ASSOC_INSTANCE_ID = 303826700;
	private static final int FIELD_ASSOC_SERVER_NAME = 301674820;
	private static final int FIELD_ASSOC_INCIDENT_ID = 301674800;
	private static final int FIELD_ASSOC_CHANGE_ID = 301674810;

	/**
	 * Only the incident and change ids are copied from an association row.
	 */
	private static final Set<Integer> ASSOC_FIELDS = new HashSet<Integer>(Arrays.asList(FIELD_ASSOC_INCIDENT_ID,
			FIELD_ASSOC_CHANGE_ID));

	public ITSMFunctionalityMonitor(Map<String, String> prop)
	{
		super(ComponentType.ITSM_FUNCTIONALITY, prop);
	}

	@Override
	public List<ARMonitoringStatus> monitorFunctionalities(ARServerUser server)
	{
		List<ARMonitoringStatus> statusInfos = new ArrayList<ARMonitoringStatus>();

		// The values stay 0 if the outer catch fires before they are assigned, for example when
		// the license check throws, so those failure statuses carry start 0.
		long startTime = 0, endTime = 0;
		try
		{
			// Without a license, all seven components get an error status and no form is touched.
			if (!ARMonitorUtil.isARServerLicenseApplied(server))
			{
				startTime = System.currentTimeMillis();
				endTime = System.currentTimeMillis();
				String statusMessage = "Cound not verify itsm functionality. AR Server is not licensed.";
				Set<ComponentType> allComponents = new HashSet<ComponentType>();
				allComponents.addAll(COMPONENTS_BY_ACTION.get(ACTION_TRIGGER_MONITORING));
				allComponents.addAll(COMPONENTS_BY_ACTION.get(ACTION_READ_APP_DATA));
				statusInfos.addAll(getAllErrorStatuses(allComponents, statusMessage, startTime, endTime));
			}
			else
			{
				// A null entry means nothing can be triggered, so each action below reports only
				// failures.
				Entry entry = getExistingEntry(server);

				// A UUID has 32 hex digits once its four dashes are removed, so the id is "SM-"
				// plus 32 characters, 35 in total.
				UUID uuid = UUID.randomUUID();
				String uniqueId = uuid.toString();
				uniqueId = uniqueId.replace("-", "");
				uniqueId = "SM-" + uniqueId;

				// Stored per thread so that executeAction, populateAssociatedData and
				// buildOutputQualification can read it without a parameter.
				INSTANCE_ID.set(uniqueId);
				boolean skipSuccessorExecution = false;
				for (String action : COMPONENTS_BY_ACTION.keySet())
				{
					Set<ComponentType> components = COMPONENTS_BY_ACTION.get(action);

					if (entry != null)
					{
						// After an earlier action has failed, this action is not written. Whatever
						// output rows exist for this instance id are reported, or failures if
						// there are none.
						if (skipSuccessorExecution)
						{
							startTime = System.currentTimeMillis();
							statusInfos.addAll(generateStatusInfos(server, components, startTime));
						}
						else
						{
							// The result array holds the status list at index 0 and the skip flag
							// at index 1.
							Object[] data = executeAction(server, entry, action, components);
							statusInfos.addAll((List<ARMonitoringStatus>) data[0]);
							skipSuccessorExecution = (Boolean) data[1];
						}
					}
					else
					{
						startTime = System.currentTimeMillis();
						statusInfos.addAll(getAllErrorStatuses(components, "Cound not find the entry in " + ITSM_INPUT_FORM
								+ ", which can be updated to trigger functionality.", startTime,
								System.currentTimeMillis()));
					}
				}
			}
		}
		catch (Throwable e)
		{
			// The outer catch adds error statuses for every component, on top of any statuses
			// already collected earlier in this run.
			String statusMessage = "Cound not verify itsm functionality." + e.getMessage();
			endTime = System.currentTimeMillis();

			Set<ComponentType> allComponents = new HashSet<ComponentType>();
			allComponents.addAll(COMPONENTS_BY_ACTION.get(ACTION_TRIGGER_MONITORING));
			allComponents.addAll(COMPONENTS_BY_ACTION.get(ACTION_READ_APP_DATA));
			statusInfos.addAll(getAllErrorStatuses(allComponents, statusMessage, startTime, endTime));
		}

		// updatePrometheus divides the stored times by 1000 in place, so callers receive times in
		// seconds.
		updatePrometheus(statusInfos);
		return statusInfos;
	}

	/**
	 * Writes the action onto the same Entry object that is reused across actions, waits, and then
	 * collects the statuses. Any throw, including a missing property that makes toString fail,
	 * sets the skip flag for the actions that follow.
	 */
	private Object[] executeAction(final ARServerUser aServer, final Entry aEntry, final String aAction,
			final Set<ComponentType> aComponents)
	{
		List<ARMonitoringStatus> statusInfos = new ArrayList<ARMonitoringStatus>();

		long startTime = 0;
		boolean skipSuccessorExecution = false;
		try
		{
			startTime = System.currentTimeMillis();
			aEntry.put(FIELD_INPUT_Z1D_ACTION, new Value(aAction));
			aEntry.put(FIELD_INPUT_SERVER_NAME, new Value(aServer.getServer()));
			aEntry.put(FIELD_INPUT_TRIGGER_INSTANCE_ID, new Value(INSTANCE_ID.get()));
			aEntry.put(FIELD_INPUT_COMPANY_NAME, new Value(getProperty("company").toString()));
			aEntry.put(FIELD_INPUT_ORG_NAME, new Value(getProperty("organization").toString()));
			aEntry.put(FIELD_INPUT_DEPT_NAME, new Value(getProperty("department").toString()));
			aEntry.put(FIELD_INPUT_SITE_NAME, new Value(getProperty("site").toString()));
			aEntry.put(FIELD_INPUT_SUPPORT_ORG, new Value(getProperty("support-org").toString()));
			aEntry.put(FIELD_INPUT_SUPPORT_GROUP, new Value(getProperty("support-group").toString()));
			aEntry.put(FIELD_INPUT_LOGIN_ID, new Value(aServer.getUser()));
			aEntry.put(FIELD_INPUT_APPROVER_ID, new Value(getProperty("approver-user").toString()));

			// The trigger action needs no association data. Later actions fetch it once and then
			// reuse the filled map within the same run.
			if (!aAction.equals(ACTION_TRIGGER_MONITORING) && (ASSOCIATED_DATA.get() == null || ASSOCIATED_DATA.get().isEmpty()))
			{
				populateAssociatedData(aServer, aAction);
			}

			// After init and a trigger action, the map is empty and no association fields are
			// written. A failed lookup also leaves it empty.
			for (Integer fieldId : ASSOCIATED_DATA.get().keySet())
			{
				aEntry.put(fieldId, new Value(ASSOCIATED_DATA.get().get(fieldId)));
			}

			// The write updates the existing entry in place through its own entry id.
			aServer.setEntry(ITSM_INPUT_FORM, aEntry.getEntryId(), aEntry, null, 0);

			try
			{
				// This fixed 10 000 ms wait means each executed action spans at least 10 s, so a
				// full two-action run takes at least 20 s.
				Thread.sleep(10 * 1000);
			}
			catch (Throwable t)
			{
				// Non mission critical exception. No need to handle it
			}
			// startTime was taken before the field writes, so the measured time includes the write
			// and the wait.
			statusInfos.addAll(generateStatusInfos(aServer, aComponents, startTime));
		}
		catch (Throwable t)
		{
			logger.error("Exception while executing ITSM Functionality action " + aAction
					+ ". Execution of subsequent services will be skipped", t);
			skipSuccessorExecution = true;
			// Output rows are still read so that a partial result can be reported.
			statusInfos.addAll(generateStatusInfos(aServer, aComponents, startTime));
		}

		return new Object[] { statusInfos, Boolean.valueOf(skipSuccessorExecution) };
	}

	/**
	 * Finds the association row matching both the instance id and this server name. It copies the
	 * row's request id and its non-null incident and change ids into the thread slots. Failures
	 * are only logged, which leaves the map as it was.
	 */
	private void populateAssociatedData(final ARServerUser aServer, final String aAction)
	{
		try
		{
			// Relational operator 1 is "equal", condition operator 1 is "and"
			QualifierInfo instanceIdQualifier = buildQualification(FIELD_ASSOC_INSTANCE_ID, INSTANCE_ID.get(), 1);
			QualifierInfo serverNameQualifier = buildQualification(FIELD_ASSOC_SERVER_NAME, aServer.getServer(), 1);
			QualifierInfo andQual = new QualifierInfo(1, instanceIdQualifier, serverNameQualifier);

			List<Entry> associations = aServer.getListEntryObjects(ITSM_TRIGGER_ASSOC_FORM, andQual, 0, 0, null,
					new int[] { FIELD_ASSOC_CHANGE_ID, FIELD_ASSOC_INCIDENT_ID }, false, null);

			if (associations == null || associations.isEmpty())
			{
				String msg = MessageFormat.format(
						"Could not find associated data from - {0}, for action {1} and instanceId {2}",
						ITSM_TRIGGER_ASSOC_FORM, aAction, INSTANCE_ID.get());
				logger.warn(msg);
				return;
			}

			// Only the first matching row is used.
			Entry assocEntry = associations.get(0);
			ASSOC_REQ_ID.set(assocEntry.getEntryId());

			for (Integer assocFieldId : ASSOC_FIELDS)
			{
				Value assocValue = assocEntry.get(assocFieldId);
				// Values of DataType.NULL are skipped so that empty fields are not written as
				// text.
				if (assocValue != null && assocValue.getDataType() != DataType.NULL)
				{
					ASSOCIATED_DATA.get().put(assocFieldId, assocValue.toString());
				}
			}
		}
		catch (Throwable t)
		{
			String msg = MessageFormat.format(
					"Failed to fetch associated data from - {0}, for action {1} and instanceId {2}",
					ITSM_TRIGGER_ASSOC_FORM, aAction, INSTANCE_ID.get());
			logger.warn(msg + t.getMessage(), t);
		}
	}

	/**
	 * Returns the first trigger-form entry found, requesting only the instance-id field, or null
	 * when the form has no entries.
	 */
	private Entry getExistingEntry(final ARServerUser aServer) throws ARException
	{
		Entry entry = null;
		List<Entry> existingTriggerEntries = aServer.getListEntryObjects(ITSM_INPUT_FORM, getOneEqualToOneQualifier(), 0,
				0, null, new int[] { FIELD_INPUT_TRIGGER_INSTANCE_ID }, false, null);

		if (existingTriggerEntries != null && !existingTriggerEntries.isEmpty())
		{
			entry = existingTriggerEntries.get(0);
		}

		return entry;
	}

	/**
	 * Produces one error status per component, each with the same message and times; an empty set
	 * gives an empty list.
	 */
	private List<ARMonitoringStatus> getAllErrorStatuses(final Set<ComponentType> aComponents, final String aStatusMessage,
			final long aStartTime, final long aEndTime)
	{
		List<ARMonitoringStatus> statusInfos = new ArrayList<ARMonitoringStatus>();

		for (ComponentType component : aComponents)
		{
			ARMonitoringStatus statusInfo = getFailureStatus(component, aStartTime, aEndTime, aStatusMessage);
			statusInfos.add(statusInfo);
		}

		return statusInfos;
	}

	/**
	 * Reads the output rows for this run and turns each one into a status. A missing instance id
	 * is treated the same as finding no rows.
	 */
	private List<ARMonitoringStatus> generateStatusInfos(final ARServerUser aServer,
			final Set<ComponentType> aComponents, final long aStartTime)
	{
		List<ARMonitoringStatus> statusInfos = new ArrayList<ARMonitoringStatus>();

		QualifierInfo qual = buildOutputQualification(aComponents, aServer.getServer());

		long endTime = 0;
		try
		{
			int[] fieldIds = new int[] { FIELD_OUTPUT_SERVICE_NAME, FIELD_OUTPUT_SERVICE_STATUS,
					FIELD_OUTPUT_SERVER_NAME };
			List<Entry> listEntryObjects = aServer.getListEntryObjects(ITSM_OUTPUT_FORM, qual, 0, 0, null, fieldIds,
					false, null);
			// One end time, taken right after the query, is shared by every row's status.
			endTime = System.currentTimeMillis();
			if (listEntryObjects == null || listEntryObjects.isEmpty() || INSTANCE_ID.get() == null
					|| INSTANCE_ID.get().isEmpty())
			{
				for (ComponentType component : aComponents)
				{
					statusInfos.add(getFailureStatus(component, aStartTime, endTime,
							"Could not find entries related to instanceid - " + INSTANCE_ID.get()));
				}
			}
			else
			{
				// Components with no matching output row get no status here when other rows were
				// found. Rows whose service name does not map to a ComponentType are dropped.
				for (Entry entry : listEntryObjects)
				{
					// If a row lacks either field, the exception lands in the catch below and
					// every component is reported as failed.
					String componentName = entry.get(FIELD_OUTPUT_SERVICE_NAME).toString();
					int statusValue = entry.get(FIELD_OUTPUT_SERVICE_STATUS).getIntValue();

					ARMonitoringStatus statusInfo = new ARMonitoringStatus();
					ComponentType components = ComponentType.getComponentType(componentName);
					if (components == null)
					{
						continue;
					}
					statusInfo.setComponentType(components);
					statusInfo.setProcessName(getProcessName());

					statusInfo.setStartTime(aStartTime);
					statusInfo.setEndTime(endTime);

					// Status code 0 means SUCCESS and 1 means ERROR. Any other code, for example
					// 2, also means ERROR, with the prerequisite-failure message.
					if (statusValue == 0)
					{
						statusInfo.setStatus(Status.SUCCESS);
						statusInfo.setStatusMessage(componentName + " is working fine");
					}
					else if (statusValue == 1)
					{
						statusInfo.setStatus(Status.ERROR);
						statusInfo.setStatusMessage(componentName + " is not working fine");
					}
					else
					{
						statusInfo.setStatus(Status.ERROR);
						statusInfo.setStatusMessage(componentName
								+ " could not start execution due to some error while executing pre-requisite services");
					}
					statusInfos.add(statusInfo);
				}
			}
		}
		catch (Throwable t)
		{
			endTime = System.currentTimeMillis();
			String statusMessage = "Could not verify ITSM functionality - " + t.getMessage();
			statusInfos.addAll(getAllErrorStatuses(aComponents, statusMessage, aStartTime, endTime));
		}
		return statusInfos;
	}

	/**
	 * Builds (name=A OR name=B ...) AND (instance AND server). For INCIDENT_CREATE and
	 * CHANGE_CREATE this gives two OR-ed name tests. HashSet order may vary, which does not change
	 * the OR result, and an empty set leaves only the instance and server test.
	 */
	private QualifierInfo buildOutputQualification(final Set<ComponentType> aComponents, final String aSvrName)
	{
		// Relational operator 1 is "equal"; condition operators are 1 for "and" and 2 for "or"
		QualifierInfo qual = null;
		QualifierInfo instIdQual = buildQualification(FIELD_OUTPUT_INSTANCE_ID, INSTANCE_ID.get(), 1);
		QualifierInfo svrNmQual = buildQualification(FIELD_OUTPUT_SERVER_NAME, aSvrName, 1);
		QualifierInfo svrInstQual = new QualifierInfo(1, instIdQual, svrNmQual);

		QualifierInfo serviceQual = null;
		for (ComponentType component : aComponents)
		{
			if (serviceQual == null)
			{
				serviceQual = buildQualification(FIELD_OUTPUT_SERVICE_NAME, component.getComponentName(), 1);
			}
			else
			{
				QualifierInfo tmpQual = buildQualification(FIELD_OUTPUT_SERVICE_NAME, component.getComponentName(), 1);
				serviceQual = new QualifierInfo(2, serviceQual, tmpQual);
			}
		}

		instIdQual = null;
		svrNmQual = null;
		if (serviceQual == null)
		{
			qual = svrInstQual;
		}
		else
		{
			qual = new QualifierInfo(1, serviceQual, svrInstQual);
		}

		serviceQual = null;
		svrInstQual = null;

		return qual;
	}

	/**
	 * For a component named X and message M, the stored message reads "Could not verify
	 * functionality - X;M".
	 */
	private ARMonitoringStatus getFailureStatus(final ComponentType aComponent, final long aStartTime,
			final long aEndTime, final String aStatusMessage)
	{
		ARMonitoringStatus statusInfo = new ARMonitoringStatus();
		statusInfo.setComponentType(aComponent);
		statusInfo.setProcessName(getProcessName());
		statusInfo.setStartTime(aStartTime);
		statusInfo.setEndTime(aEndTime);
		statusInfo.setStatus(Status.ERROR);
		statusInfo.setStatusMessage("Could not verify functionality - " + aComponent.getComponentName() + ";"
				+ aStatusMessage);

		return statusInfo;
	}

	/**
	 * This class reports its results only through monitorFunctionalities, so this single-status
	 * method returns null.
	 */
	@Override
	ARMonitoringStatus monitorFunctionality(final ARServerUser arserver)
	{
		return null;
	}

	@Override
	public void populateProcessName(final ARServerUser arserver)
	{
		// ITSM functionality always runs on the AR Server process.
		setProcessName("ARSERVER");
	}

	/**
	 * Replays cleanup for each association row left on this server. Each pass loads the row's
	 * request id and instance id into the thread slots as if it were the current run.
	 */
	@Override
	public void performSoftCleanup(final ARServerUser arserver)
	{
		try
		{
			Map<String, String> servAssData = getServerAssociatedData(arserver);
			for(String assoc : servAssData.keySet())
			{
				INSTANCE_ID.set(servAssData.get(assoc));
				ASSOC_REQ_ID.set(assoc);
				// A fresh empty map makes executeAction call populateAssociatedData, which reloads
				// the ids for this instance.
				ASSOCIATED_DATA.set(new HashMap<Integer, String>());
				// cleanup ends by calling init, so the slots are cleared again after every pass.
				cleanup(arserver);
			}

		}
		catch(Throwable t)
		{
			logger.warn("Failed to cleanup ITSM old data." + t.getMessage(), t);
		}
	}

	/**
	 * Maps the request id of each association row for this server to that row's instance id. A
	 * null list gives an empty map, and on error whatever was collected so far is returned.
	 */
	private Map<String, String> getServerAssociatedData(final ARServerUser arserver)
	{
		Map<String, String> result = new HashMap<String, String>();
		try
		{
			QualifierInfo qInfo = buildQualification(FIELD_ASSOC_SERVER_NAME, arserver.getServer(), 1);
			List<Entry> entries = arserver.getListEntryObjects(ITSM_TRIGGER_ASSOC_FORM, qInfo, 0, 0, null, new int[] { FIELD_ASSOC_INSTANCE_ID }, false, null);
			if(entries == null)
			{
				return result;
			}

			for(Entry entry : entries)
			{
				// Field 1 is the request id
				String reqId = entry.get(1).toString();
				String instanceId = entry.get(FIELD_ASSOC_INSTANCE_ID).toString();

				result.put(reqId, instanceId);
			}
		}
		catch(Throwable t)
		{
			if(shouldLog(t))
			{
				logger.warn("Failed to retrieve association data related to ITSM functionality.", t);
			}
		}
		return result;
	}

	/**
	 * Resets the per-thread state; ASSOCIATED_DATA becomes an empty map, not null, so
	 * executeAction can iterate it.
	 */
	@Override
	public void init(final ARServerUser arserver)
	{
		INSTANCE_ID.set(null);
		ASSOC_REQ_ID.set(null);
		ASSOCIATED_DATA.set(new HashMap<Integer, String>());
	}

	@Override
	public void cleanup(final ARServerUser arserver)
	{
		try
		{
			// DELETE_DATA goes through the same write, wait and read path as monitoring, reported
			// under ITSM_DEL_TRANSACTION_DATA.
			Object[] returnValues = executeAction(arserver, getExistingEntry(arserver), ACTION_DELETE_DATA,
					Collections.singleton(ComponentType.ITSM_DEL_TRANSACTION_DATA));

			List<ARMonitoringStatus> cleanupStatuses = (List<ARMonitoringStatus>) returnValues[0];

			// Only the first status decides the outcome. The association row is deleted only when
			// that status is not an error.
			if (cleanupStatuses == null || cleanupStatuses.isEmpty()
					|| cleanupStatuses.get(0).getStatus() == Status.ERROR)
			{
				String msg = MessageFormat.format("Could not cleanup test data for instance - {0}", INSTANCE_ID.get());
				logger.warn(msg);
			}
			else
			{
				try
				{
					arserver.deleteEntry(ITSM_TRIGGER_ASSOC_FORM, ASSOC_REQ_ID.get(), 0);
				}
				catch (ARException e)
				{
					logger.warn("Could not clear association data for instance id - " + INSTANCE_ID.get()
							+ e.getMessage(), e);
				}
			}
		}
		catch (Throwable e)
		{
			logger.warn("Could not cleanup test data for ITSM test for instance id " + INSTANCE_ID.get()
					+ e.getMessage(), e);
		}
		finally
		{
			// The finally block resets the thread slots whether the cleanup succeeded or not.
			init(arserver);
		}
	}

	@Override
	public void removeEntryFromMonitoringForm(ARServerUser arserver)
	{
		// Covers the seven monitored components but not ITSM_DEL_TRANSACTION_DATA.
		for (String action : COMPONENTS_BY_ACTION.keySet())
		{
			for(ComponentType component : COMPONENTS_BY_ACTION.get(action)){
				super.removeEntryFromMonitoringForm(arserver, component);
			}
		}
	}

	/**
	 * The overall metric runs from the earliest start to the latest end. For starts of 1000 and
	 * 1500 ms and ends of 11200 and 21800 ms, it is 20800 ms. An empty list gives 0.
	 */
	@Override
	public void updatePrometheus(List<ARMonitoringStatus> infos)
	{
		long startTime = 0;
		long endTime = 0;

		for (ARMonitoringStatus info : infos)
		{
			// A running start of 0 is treated as unset, so the first status always replaces it.
			if (startTime == 0 || startTime > info.getStartTime())
			{
				startTime = info.getStartTime();
			}
			if (endTime < info.getEndTtime())
			{
				endTime = info.getEndTtime();
			}
			// The status metric is 1 for SUCCESS and 0 for anything else.
			short status = (short) (info.getStatus() == Status.SUCCESS ? 1 : 0);
			switch (info.getComponentType())
			{
				case INCIDENT_CREATE:
					ServerMonitorMetrics.setITSMFunctionalityCreateIncidentResponseTime(info.getEndTtime()
							- info.getStartTime());
					ServerMonitorMetrics.setITSMFunctionalityCreateIncidentResponseStatus(status);
					break;
				case INCIDENT_READ:
					ServerMonitorMetrics.setITSMFunctionalityReadIncidentResponseTime(info.getEndTtime()
							- info.getStartTime());
					ServerMonitorMetrics.setITSMFunctionalityReadIncidentResponseStatus(status);
					break;
				case INCIDENT_ASSIGNMENT:
					ServerMonitorMetrics.setITSMFunctionalityIncidentAssignmentResponseTime(info.getEndTtime()
							- info.getStartTime());
					ServerMonitorMetrics.setITSMFunctionalityIncidentAssignmentResponseStatus(status);
					break;
				case CHANGE_CREATE:
					ServerMonitorMetrics.setITSMFunctionalityChangeCreateResponseTime(info.getEndTtime()
							- info.getStartTime());
					ServerMonitorMetrics.setITSMFunctionalityChangeCreateResponseStatus(status);
					break;
				case CHANGE_READ:
					ServerMonitorMetrics.setITSMFunctionalityChangeReadResponseTime(info.getEndTtime()
							- info.getStartTime());
					ServerMonitorMetrics.setITSMFunctionalityChangeReadResponseStatus(status);
					break;
				case CHANGE_ASSIGNMENT:
					ServerMonitorMetrics.setITSMFunctionalityChangeAssignmentResponseTime(info.getEndTtime()
							- info.getStartTime());
					ServerMonitorMetrics.setITSMFunctionalityChangeAssignmentResponseStatus(status);
					break;
				case CHANGE_APPROVAL_INIT:
					ServerMonitorMetrics.setITSMFunctionalityChangeApprovalInitResponseTime(info.getEndTtime()
							- info.getStartTime());
					ServerMonitorMetrics.setITSMFunctionalityChangeApprovalInitResponseStatus(status);
					break;
				case CHANGE_APPROVAL_COMPLETION:
					ServerMonitorMetrics.setITSMFunctionalityChangeApprovalCompletionResponseTime(info.getEndTtime()
							- info.getStartTime());
					ServerMonitorMetrics.setITSMFunctionalityChangeApprovalCompletionResponseStatus(status);
					break;
				default:
					// No implementation required
			}
			// The values are rescaled after the min and max have been read, so the overall metric
			// stays in milliseconds. Integer division truncates, so 12345 ms becomes 12.
			info.setStartTime(info.getStartTime() / 1000);
			info.setEndTime(info.getEndTtime() / 1000);
		}
		ServerMonitorMetrics.setITSMFunctionalityResponseTime(endTime - startTime);
	}

}
