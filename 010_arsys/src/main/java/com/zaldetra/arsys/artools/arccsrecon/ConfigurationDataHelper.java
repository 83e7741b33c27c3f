package com.zaldetra.arsys.artools.arccsrecon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class helps to query Server Configuration Data (Component and
 * Settings). Helps to query the server for data and construct domain objects.
 * It also helps for migration of setting from local to global.
 *
 * <blockquote>
 *
 * <pre>
 * ConfigurationDataHelper dataHelper = new ConfigurationDataHelper(serverUser, 2, 1024);
 * Map&lt;String, Set&lt;ComponentInfo&gt;&gt; componentMap = dataHelper.getComponents(Collections.singleton(&quot;COMPONENT_TYPE&quot;));
 * // Here passing a single component type COMPONENT_TYPE
 * Map&lt;String, Map&lt;String, Set&lt;SettingInfo&gt;&gt;&gt; settingMap = dataHelper.getSettings(&quot;COMPONENT_TYPE&quot;, null);
 * // Here, null means all component names belong to current component type
 * Set&lt;String&gt; globalOnlySettings = dataHelper.getSettingsBySettingType(&quot;COMPONENT_TYPE&quot;, 1, false);
 * // after getting the correct migration information
 * dataHelper.migrateSettings(mappings, false); // false means do not delete local settings
 * </pre>
 *
 * </blockquote>
 *
 */
public class ConfigurationDataHelper {

	/**
	 * Logging used for this class to log messages.
	 */
	private static ARLogger LOGGER = ARLogger.getLogger("artools");

	/**
	 * AR Server user context.
	 */
	private final ARServerUser serverUser;

	/**
	 * Specifies number of attempts required after timeout.
	 */
	private final int retryCount;

	/**
	 * Chunk size for record retrieval.
	 */
	private final int chunkSize;

	// Constants for Server Configuration Component form
	private final String COMPONENT_FORM = "AR System Configuration Component";
	/**
	 * Fields 3200 and 3201 are also queried and written on the setting form as the component name
	 * and type of each setting. The type field filters the default setting form too.
	 */
	private final int COMPONENT_NAME_FLD = 3200;
	private final int COMPONENT_TYPE_FLD = 3201;
	private final int COMPONENT_GUID_FLD = 179;

	// Constants for Server Configuration Component Settings form
	private final String COMPONENT_SETTING_FORM = "AR System Configuration Component Setting";
	private final int COMPONENT_SETTING_NAME_FLD = 3204;
	private final int COMPONENT_SETTING_VALUE_FLD = 3205;
	private final int COMPONENT_SETTING_GUID_FLD = 3206;
	private final int COMPONENT_SETTING_KEY_FLD = 3210;

	// Constants for Default Setting form
	private final String DEFAULT_SETTING_FORM = "AR System Default Configuration Setting";
	private final int GLOBAL_ONLY_FLD = 59597;

	/**
	 * Initializes class with AR server information.
	 *
	 * @param serverUser
	 *            Target AR Server user context.
	 * @param retryCount
	 *            Number of times to retry on timeout.
	 * @param chunkSize
	 *            Number of records to retrieve with each call.
	 */
	public ConfigurationDataHelper(ARServerUser serverUser, int retryCount, int chunkSize) {
		// A retryCount of 0 means a timed-out query is not retried. chunkSize is the window step
		// for each server call.
		this.serverUser = serverUser;
		this.retryCount = retryCount;
		this.chunkSize = chunkSize;
	}

	/*-******************************************************************************
	 * Configuration Component related API
	 *******************************************************************************/

	/**
	 * Retrieves list of components from the server. Performs this operation based
	 * on component type.
	 *
	 * @param componentTypes
	 *            List of types whose component should be retrieved.
	 * @return Map of Component types and and component. Map in which key is
	 *         component type and value is set of ComponentInfo.
	 * @throws ARToolsException
	 *             If there is any error while querying server.
	 */
	public Map<String, Set<ComponentInfo>> getComponents(final Set<String> componentTypes) throws ARToolsException {
		Map<String, Set<ComponentInfo>> typeKeyComponentList = new HashMap<String, Set<ComponentInfo>>();
		// A null or empty set of types yields a qualification of type not $NULL$, which returns
		// components of every type.
		List<Entry> compEntries = getListEntries(COMPONENT_FORM, buildQualification(componentTypes, COMPONENT_TYPE_FLD),
				new int[] { COMPONENT_NAME_FLD, COMPONENT_TYPE_FLD, COMPONENT_GUID_FLD });
		for (Iterator<Entry> itr = compEntries.iterator(); itr.hasNext();) {
			Entry entry = itr.next();
			String guid = entry.get(COMPONENT_GUID_FLD).toString();
			String name = entry.get(COMPONENT_NAME_FLD).toString();
			String type = entry.get(COMPONENT_TYPE_FLD).toString();
			// Components are grouped by type. A requested type with no component gets no key in
			// the map.
			Set<ComponentInfo> comps = typeKeyComponentList.get(type);
			if (comps == null) {
				comps = new HashSet<ComponentInfo>();
				typeKeyComponentList.put(type, comps);
			}
			comps.add(new ComponentInfo(name, type, guid));
		}

		return typeKeyComponentList;
	}

	/*-******************************************************************************
	 * Configuration Settings related API
	 *******************************************************************************/

	/**
	 * Retrieves setting information using the component name and type list. All the
	 * component names must be belong to the given component type.
	 *
	 * @param componentType
	 *            Component type whose setting information should be retrieved.
	 * @param componentNames
	 *            Set of component names belongs to the given component type. Null
	 *            if it requires retrieving all settings of given component type.
	 * @return Settings as map. The outer map key is the setting name, the inner
	 *         map key is the secondary key, and the value is the set of settings
	 *         with that name and key.
	 * @throws ARToolsException
	 *             If there is any error while retrieving data.
	 */
	public Map<String, Map<String, Set<SettingInfo>>> getSettings(final String componentType,
			final Set<String> componentNames) throws ARToolsException {
		Map<String, Map<String, Set<SettingInfo>>> settingCompMap = new HashMap<String, Map<String, Set<SettingInfo>>> ();
		List<Entry> settingsEntries = getListEntries(COMPONENT_SETTING_FORM,
				buildSettingsByComponentQual(componentType, componentNames), new int[] { COMPONENT_NAME_FLD,
						COMPONENT_SETTING_NAME_FLD, COMPONENT_SETTING_VALUE_FLD, COMPONENT_SETTING_GUID_FLD, COMPONENT_SETTING_KEY_FLD });
		for (Iterator<Entry> itr = settingsEntries.iterator(); itr.hasNext();) {
			Entry settingEntry = itr.next();
			String sName = settingEntry.get(COMPONENT_SETTING_NAME_FLD).toString();
			String cName = settingEntry.get(COMPONENT_NAME_FLD).toString();
			String guid = settingEntry.get(COMPONENT_SETTING_GUID_FLD).toString();
			String key = settingEntry.get(COMPONENT_SETTING_KEY_FLD).toString();
			String value = null;
			Value sVal = settingEntry.get(COMPONENT_SETTING_VALUE_FLD);
			// A value of DataType.NULL is kept as a Java null rather than its string form, so an
			// unset value reaches SettingInfo as null.
			if (sVal != null && sVal.getDataType() != DataType.NULL) {
				value = sVal.toString();
			}

			SettingInfo settingInfo = new SettingInfo(settingEntry.getEntryId(), guid, sName, value, cName, key, null);
			// Settings are grouped first by setting name, then by secondary key. Entries from
			// different components with the same name and key land in one set.
			Map<String, Set<SettingInfo>> settingCompMapMap = settingCompMap.get(sName);
			if (settingCompMapMap == null) {
				settingCompMapMap = new HashMap<String, Set<SettingInfo>>();
				settingCompMap.put(sName, settingCompMapMap);
			}
			Set<SettingInfo> compSettings = settingCompMapMap.get(key);
			if (compSettings == null) {
				compSettings = new HashSet<SettingInfo>();
				settingCompMapMap.put(key, compSettings);
			}
			compSettings.add(settingInfo);
		}

		return settingCompMap;
	}

	/**
	 * Gets the set of setting names from default settings based on the
	 * setting type.
	 *
	 * @param componentType
	 *            Component type whose setting names should be retrieving.
	 * @param settingType
	 *            Setting type list of settings should be collected.
	 * @param ignore
	 *            If true, returns an empty set without querying the server.
	 * @return Set of setting names matching the setting type.
	 * @throws ARToolsException
	 *             If there is any error while retrieving setting information.
	 */
	public Set<String> getSettingsBySettingType(final String componentType, final int settingType, final boolean ignore)
			throws ARToolsException {
		Set<String> settingNames = new HashSet<String>();
		// With ignore set, the server is never queried and the empty set is returned at once.
		if (ignore) {
			return settingNames;
		}

		List<Entry> settingEntries = getListEntries(DEFAULT_SETTING_FORM,
				buildSettingTypeQualification(componentType, settingType), new int[] { COMPONENT_SETTING_NAME_FLD });
		for (Iterator<Entry> itr = settingEntries.iterator(); itr.hasNext();) {
			Entry entry = itr.next();
			Value value = entry.get(COMPONENT_SETTING_NAME_FLD);
			// Entries whose name field is $NULL$ are skipped.
			if (value != null && value.getDataType() != DataType.NULL) {
				settingNames.add(value.toString());
			}
		}

		return settingNames;
	}

	/**
	 * Migrates local settings to global settings based on specified option.
	 *
	 * @param settingToMigrates
	 *            Settings detail. Map in which key is component type and value is
	 *            set of SettingInfo objects for migration.
	 * @param deleteLocal
	 *            Delete local setting after migration.
	 * @throws ARToolsException
	 *             If there is any error while migrating local settings into global
	 *             settings.
	 */
	public void migrateSettings(Map<String, Set<SettingInfo>> settingToMigrates, boolean deleteLocal)
			throws ARToolsException {
		Iterator<String> itr = settingToMigrates.keySet().iterator();
		while (itr.hasNext()) {
			String componentType = itr.next();
			LOGGER.info(MessageFormat.format(ARCCSReconMessages.CCS_TOOL_INFO_MIGRATING_SETTINGS_MSG.toDefMsg(),
					componentType));
			Set<SettingInfo> settingMappings = settingToMigrates.get(componentType);
			// The try covers a whole component type. An unexpected exception abandons the
			// remaining settings of that type, is logged, and the next type is processed.
			try {
				Set<String> globalCreated = new HashSet<String>();
				Iterator<SettingInfo> settingsItr = settingMappings.iterator();
				while (settingsItr.hasNext()) {
					SettingInfo settingInfo = settingsItr.next();

					if (settingInfo.getStatus() == SettingInfo.SettingStatus.CAN_BE_MOVED_TO_GLOBAL) {

						// globalCreated holds the unique values already handled for this component
						// type. Several local settings that share one produce only one global
						// lookup, create or update. The set starts empty for every component type.
						if (!globalCreated.contains(settingInfo.getUniqueValue())) {
							QualifierInfo qualification = buildGlobalSettingQualification(settingInfo,
									componentType);
							// Only the value field is requested. setEntry below addresses each
							// returned entry by its entry id.
							List<Entry> globalSettings = getListEntries(COMPONENT_SETTING_FORM, qualification,
									new int[] { COMPONENT_SETTING_VALUE_FLD });

							if (globalSettings.isEmpty()) { // Create a new global setting.
								LOGGER.info(MessageFormat.format(
										ARCCSReconMessages.CCS_TOOL_INFO_MIGRATE_TO_GLOBAL_MSG.toDefMsg(),
										settingInfo.getSettingName(), settingInfo.getValue(),
										settingInfo.getSecondaryKey()));
								Entry entry = new Entry();
								entry.put(COMPONENT_SETTING_NAME_FLD, new Value(settingInfo.getSettingName()));
								entry.put(COMPONENT_SETTING_VALUE_FLD, new Value(settingInfo.getValue()));
								entry.put(COMPONENT_SETTING_KEY_FLD, new Value(settingInfo.getSecondaryKey()));
								entry.put(COMPONENT_TYPE_FLD, new Value(componentType));
								// "*" as component name marks a global setting.
								// buildGlobalSettingQualification searches for the same value, so
								// the two must change together.
								entry.put(COMPONENT_NAME_FLD, new Value("*"));

								// Create the global setting.
								try {
									serverUser.createEntry(COMPONENT_SETTING_FORM, entry);
								} catch (Exception e) {
									LOGGER.error(
											MessageFormat.format(
													ARCCSReconMessages.CCS_TOOL_ERROR_FAILED_TO_CREATE_GLOBAL_SETTINGS
															.toDefMsg(),
													componentType, settingInfo.getSettingName()),
											e);
									// When the global entry cannot be created, continue skips both
									// recording the unique value and the local delete below. The
									// local setting is kept, and a later setting with the same
									// unique value tries the creation again.
									continue;
								}

							} else if (settingInfo.isNeedToUpdateGlobalValue()) {
								LOGGER.info(MessageFormat.format(
										ARCCSReconMessages.CCS_TOOL_INFO_MIGRATE_TO_GLOBAL_MSG.toDefMsg(),
										settingInfo.getSettingName(), settingInfo.getValue(),
										settingInfo.getSecondaryKey()));
								// Every matching global entry gets the new value. Each update
								// failure is logged on its own and the remaining updates still
								// run.
								boolean updateFailed = false;
								Iterator<Entry> gStgItr = globalSettings.iterator();
								while (gStgItr.hasNext()) {
									Entry entry = gStgItr.next();
									LOGGER.info(MessageFormat.format(
											ARCCSReconMessages.CCS_TOOL_INFO_UPDATING_GLOBAL_MSG.toDefMsg(),
											entry.get(COMPONENT_SETTING_VALUE_FLD), settingInfo.getValue(),
											settingInfo.getSettingName()));
									entry.put(COMPONENT_SETTING_VALUE_FLD, new Value(settingInfo.getValue()));
									try {
										serverUser.setEntry(COMPONENT_SETTING_FORM, entry.getEntryId(), entry,
												null, 0);
									} catch (Exception e) {
										LOGGER.error(MessageFormat.format(
												ARCCSReconMessages.CCS_TOOL_ERROR_FAILED_TO_CREATE_GLOBAL_SETTINGS
														.toDefMsg(),
												componentType, settingInfo.getSettingName()), e);
										updateFailed = true;
									}
								}
								// As with a failed create, a failed update keeps the local setting
								// and leaves the unique value unrecorded.
								if (updateFailed) {
									continue;
								}
							}

							globalCreated.add(settingInfo.getUniqueValue());
						}
					}
					// Delete the local setting.
					if (deleteLocal) {
						try {
							LOGGER.info(MessageFormat.format(
									ARCCSReconMessages.CCS_TOOL_INFO_DELETE_LOCAL_MSG.toDefMsg(),
									settingInfo.getSettingName(), settingInfo.getValue(),
									settingInfo.getSecondaryKey(), settingInfo.getComponentName()));
							serverUser.deleteEntry(COMPONENT_SETTING_FORM, settingInfo.getEntryId(), 0);
						} catch (ARException e) {
							LOGGER.error(MessageFormat.format(
									ARCCSReconMessages.CCS_TOOL_ERROR_FAILED_TO_REMOVE_LOCAL.toDefMsg(),
									settingInfo.getSettingName()), e);
						}
					}
				}
			} catch (Exception e) {
				LOGGER.error(MessageFormat.format(ARCCSReconMessages.CCS_TOOL_ERROR_FAILED_MOVE_MAPPING.toDefMsg(),
						componentType), e);
			}
		}
	}

	/*-******************************************************************************
	 * Following routines to build qualification clause.
	 *******************************************************************************/

	/**
	 * Builds a qualification for retrieving a specific global setting from
	 * component type, setting name and secondary key.
	 *
	 * @param settingDetail
	 *            Setting information to create qualification.
	 * @param componentTypes
	 *            Component type of the setting.
	 * @return Qualification for given setting
	 */
	private QualifierInfo buildGlobalSettingQualification(final SettingInfo settingDetail,
			final String componentTypes) {
		// Format ('Setting Name' = "Delayed Thread Queue Size" AND 'Key' = key AND
		// 'Component Type' = "AR System Server" AND 'Component Name' = "*")
		QualifierInfo sNameQual = buildQualification(COMPONENT_SETTING_NAME_FLD, settingDetail.getSettingName(),
				RelationalOperationInfo.AR_REL_OP_EQUAL);
		QualifierInfo keyQual = buildQualification(COMPONENT_SETTING_KEY_FLD, settingDetail.getSecondaryKey(),
				RelationalOperationInfo.AR_REL_OP_EQUAL);
		QualifierInfo cTypeQual = buildQualification(COMPONENT_TYPE_FLD, componentTypes,
				RelationalOperationInfo.AR_REL_OP_EQUAL);
		QualifierInfo cNameQual = buildQualification(COMPONENT_NAME_FLD, "*", RelationalOperationInfo.AR_REL_OP_EQUAL);

		// The four tests are joined as ((name AND key) AND type) AND component name.
		QualifierInfo twoParamQual = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, sNameQual, keyQual);
		QualifierInfo ndcomTypeQual = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, twoParamQual, cTypeQual);
		QualifierInfo qualification = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, ndcomTypeQual, cNameQual);

		return qualification;
	}

	/**
	 * Builds qualification for setting retrieval from default setting form for
	 * specified component type whose global-only field is 1. If
	 * <code>settingType</code> is 0 then settings with an empty global-only field
	 * are included too.
	 *
	 * @param componentType
	 *            Component type String representation.
	 * @param settingType
	 *            Setting type, should be 0 or 1.
	 * @return Qualification for setting retrieval.
	 */
	private QualifierInfo buildSettingTypeQualification(final String componentType, final int settingType) {
		// Format:
		// 'Component Type' = "AR System Server" AND 'Global-Only' = 1
		// or, for setting type 0:
		// 'Component Type' = "AR System Server" AND ('Global-Only' = $NULL$ OR 'Global-Only' = 1)
		QualifierInfo cTypeQual = buildQualification(COMPONENT_TYPE_FLD, componentType,
				RelationalOperationInfo.AR_REL_OP_EQUAL);
		// The int overload is used, so 1 is compared as an integer value.
		QualifierInfo gblOnlyQual = buildQualification(GLOBAL_ONLY_FLD, 1,
				RelationalOperationInfo.AR_REL_OP_EQUAL);
		// Any setting type other than 0 uses only the plain 'Global-Only' = 1 test.
		if (settingType == 0) {
			// A null argument selects the String overload, whose Value operand stands for $NULL$.
			QualifierInfo nullQual = buildQualification(GLOBAL_ONLY_FLD, null,
					RelationalOperationInfo.AR_REL_OP_EQUAL);
			gblOnlyQual = new QualifierInfo(QualifierInfo.AR_COND_OP_OR, nullQual, gblOnlyQual);
		}
		QualifierInfo qualification = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, cTypeQual, gblOnlyQual);
		return qualification;
	}

	/**
	 * Builds server configuration qualification for specified component type and
	 * component names. If <code>componentNames</code> is null then building a
	 * qualification for all component names.
	 *
	 * @param componentType
	 *            Component type whose settings should be retrieved.
	 * @param componentNames
	 *            Set of component names should be retrieved as qualification.
	 * @return Qualification which helps to retrieve settings.
	 */
	private QualifierInfo buildSettingsByComponentQual(final String componentType, final Set<String> componentNames) {
		// Format:
		// 'Component Type' = "AR System Server" AND ('Component Name' = "AR System Server1" OR
		// 'Component Name' = "AR System Server2")
		QualifierInfo cTypeQual = buildQualification(Collections.singleton(componentType), COMPONENT_TYPE_FLD);
		// A null componentNames becomes 'Component Name' != $NULL$, so every component of the type
		// matches.
		QualifierInfo cNamesQual = buildQualification(componentNames, COMPONENT_NAME_FLD);
		return new QualifierInfo(QualifierInfo.AR_COND_OP_AND, cTypeQual, cNamesQual);
	}

	/**
	 * Builds qualification based on given set of values and field.
	 *
	 * @param values
	 *            Set of values which should used in qualification.
	 * @param fieldId
	 *            Field id which should be used to build qualification.
	 * @return Qualification information created based on specified values and id.
	 */
	private QualifierInfo buildQualification(final Set<String> values, final int fieldId) {
		QualifierInfo qualification = null;
		// Format: 'Field' = "AR System Server1" OR 'Field' = "AR System Server2"
		if (values == null || values.isEmpty()) {
			// No values: match every entry whose field is not $NULL$
			qualification = buildQualification(fieldId, null, RelationalOperationInfo.AR_REL_OP_NOT_EQUAL);
		} else {
			// Values are chained left-nested, so {A, B, C} gives ((A OR B) OR C). A single value
			// gives one equality test with no OR. The order follows the set's iteration order.
			for (Iterator<String> itr = values.iterator(); itr.hasNext();) {
				QualifierInfo singleQual = buildQualification(fieldId, itr.next(),
						RelationalOperationInfo.AR_REL_OP_EQUAL);
				if (qualification == null) {
					qualification = singleQual;
				} else {
					qualification = new QualifierInfo(QualifierInfo.AR_COND_OP_OR, qualification, singleQual);
				}
			}
		}
		return qualification;
	}

	/**
	 * Method to build a qualification information for a given field, operand and
	 * relational operator.
	 *
	 * @param fieldId
	 *            First operand of AR qualifer. Represent a field id of form.
	 * @param value
	 *            Second operand of AR qualifier. Represent a value of operation.
	 *            Null value indicates the $NULL$ value.
	 * @param relOperand
	 *            Represents a relational operator ( >, < ) included in the
	 *            qualification definition.
	 * @return QualificationInfo information for a given field, operand and
	 *         relational operator.
	 */
	private QualifierInfo buildQualification(final int fieldId, final String value, final int relOperand) {
		ArithmeticOrRelationalOperand arrOperand1 = new ArithmeticOrRelationalOperand(fieldId);
		ArithmeticOrRelationalOperand arrOperand2 = new ArithmeticOrRelationalOperand(new Value(value));
		RelationalOperationInfo rOperationInfo = new RelationalOperationInfo(relOperand, arrOperand1, arrOperand2);
		return new QualifierInfo(rOperationInfo);
	}

	/**
	 * Method to build a qualification information for a given field, operand and
	 * relational operator.
	 *
	 * @param fieldId
	 *            First operand of AR qualifer. Represent a field id of form.
	 * @param value
	 *            Second operand of AR qualifier. Represent a value of operation.
	 * @param relOperand
	 *            Represents a relational operator ( >, < ) included in the
	 *            qualification definition.
	 * @return QualificationInfo information for a given field, operand and
	 *         relational operator.
	 */
	private QualifierInfo buildQualification(final int fieldId, final int value, final int relOperand) {
		ArithmeticOrRelationalOperand arrOperand1 = new ArithmeticOrRelationalOperand(fieldId);
		ArithmeticOrRelationalOperand arrOperand2 = new ArithmeticOrRelationalOperand(new Value(value));
		RelationalOperationInfo rOperationInfo = new RelationalOperationInfo(relOperand, arrOperand1, arrOperand2);
		return new QualifierInfo(rOperationInfo);
	}

	/**
	 * Retrieves a list of entry based on given parameter. Function will continue to
	 * loop and retrieve entry if total number of entry exceed the retrieved entry
	 * from server. And also function will retry the query after the timeout if the
	 * retry count is greater than zero.
	 *
	 * @param formName
	 *            Name of form for retrieving entries.
	 * @param qualifierInfo
	 *            Entry retireval criteria.
	 * @param fieldIds
	 *            Field ids include in retrieved entry.
	 * @return List of entries form server based on given criteria.
	 * @throws ARToolsException
	 *             If there is any error while retrieving entry from server.
	 */
	private List<Entry> getListEntries(String formName, QualifierInfo qualifierInfo, int[] fieldIds)
			throws ARToolsException {
		List<Entry> listEntries = new LinkedList<Entry>();
		// Retries are counted across all windows of one query, so a retryCount of 2 allows two
		// retries in total, not two per window.
		int timeOutCount = retryCount;
		int firstRetrieve = 0;
		int maxRetrieve = chunkSize;
		OutputInteger nOutInteger = new OutputInteger();
		long totalEntries = 0;
		// An InterruptedException from the retry pause, and any other failure below, is wrapped in
		// ARToolsException.
		try {
			do {
				try {
					listEntries.addAll(
							serverUser.getListEntryObjects(formName, qualifierInfo, firstRetrieve, maxRetrieve, null,
									fieldIds, false, nOutInteger));
				} catch (ARException e) {
					if (timeOutCount > 0 && isTimedout(e)) {
						timeOutCount--;
						LOGGER.warn(MessageFormat.format(
								ARCCSReconMessages.CCS_TOOL_WARN_TIMEOUT_RETRY.toDefMsg(),
								e.getMessage()));
						Thread.sleep(3000);
						// If the first call timed out, continue jumps to the loop condition with
						// nOutInteger still set, so the same window is requested again after a
						// three-second pause.
						continue;
					}
					throw e;
				}

				if (nOutInteger != null) {
					totalEntries = nOutInteger.longValue();
					nOutInteger = null; // the total count is only read from the first call
				}

				// Each pass moves the window: firstRetrieve advances by chunkSize and
				// maxRetrieve stays chunkSize. With chunkSize 1024 the calls use (0, 1024),
				// (1024, 1024), (2048, 1024) and so on, until the list holds totalEntries entries.
				firstRetrieve = firstRetrieve + chunkSize;
				maxRetrieve = chunkSize;
				// Keep looping while the first call has not completed or entries remain.
			} while (nOutInteger != null || listEntries.size() < totalEntries);
		} catch (Exception e) {
			throw new ARToolsException(e);
		}

		return listEntries;
	}

	/**
	 * Checks whether the current server operation is timed out.
	 *
	 * @param exception
	 *            Exception hold error messages.
	 * @return true if operation timed out else false.
	 */
	public static boolean isTimedout(ARException exception) {
		boolean timedout = false;
		// Every status in the exception is checked; one timeout message among them is enough.
		StatusInfo[] statusInfos = exception.getLastStatus().toArray(new StatusInfo[0]);
		for (int i = 0; i < statusInfos.length; i++) {
			// Message numbers 90 to 94 are treated as a timeout.
			long messageNumber = statusInfos[i].getMessageNum();
			if (messageNumber == 90 || messageNumber == 91 || messageNumber == 92 || messageNumber == 93
					|| messageNumber == 94) {
				timedout = true;
				break;
			}
		}

		return timedout;
	}
}
