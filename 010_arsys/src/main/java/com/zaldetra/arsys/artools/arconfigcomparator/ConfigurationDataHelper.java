/*
 * Runs the server queries the comparator needs: the newest backup name, a map from component type
 * to component names, per-component settings as maps from name to values, and a direct
 * central-config lookup. Queries are built as QualifierInfo trees on numeric field IDs. getEntries
 * pages through the results and retries on timeout. All fields are final and come from the one
 * ARServerUser passed in, which the comparator has already logged in.
 */
package com.zaldetra.arsys.artools.arconfigcomparator;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class will encapsulate all the java calls made for fetching data from different forms. Also serves as DAO object for
 * ARConfigComparator utility.
 */
public class ConfigurationDataHelper {
	private static ARLogger LOGGER = ARLogger.getLogger("artools");

	/**
	 * The factory and the central-config object are built for the same server user. The config
	 * object is used only by getConfigValueFromCCS.
	 */
	private final CentralConfigFactory centralConfigFactory;
	private final ArrayCentralConfig config;
	private final ARServerUser serverUser;

	public ConfigurationDataHelper(ARServerUser serverUser) {
		this.serverUser = serverUser;
		this.centralConfigFactory = CentralConfigFactory.newInstance(serverUser);
		this.config = this.centralConfigFactory.newArrayCentralConfig();
	}

	/**
	 * Fetches config settings for supplied component name, component type and setting name from CCS.
	 * 
	 * @param compName
	 * @param compType
	 * @param settingName
	 * @return List<String[]>
	 * @throws ARException
	 */
	public List<String[]> getConfigValueFromCCS(String compName, String compType, String settingName, int i)
			throws ARException {
		// Passes all four arguments through unchanged. The comparator reads element [1] of each
		// returned array.
		return config.getConfigSettingsAsList(compName, compType, settingName, i);
	}

	/**
	 * Method to fetch list of component type and corresponding component names.
	 * 
	 * @param configBackupFormName	:	Config component form (Backup/Global)
	 * @param backupName
	 * @return Map<String, List<String>>
	 * @throws ARException
	 */
	public Map<String, List<String>> getComponentTypes(String configBackupFormName, String backupName) throws ARException {
		// Sorts by component type and then by component name, both with sort code 1.
		SortInfo sort1 = new SortInfo(ConfigComparatorConstants.COMPONENT_TYPE_FIELD_ID, 1);
		SortInfo sort2 = new SortInfo(ConfigComparatorConstants.COMPONENT_NAME_FIELD_ID, 1);
		int[] ids1 = new int[] { ConfigComparatorConstants.COMPONENT_TYPE_FIELD_ID, ConfigComparatorConstants.COMPONENT_NAME_FIELD_ID };
		QualifierInfo qual1;
        // A non-empty backup name filters on the backup name field. Otherwise the dummy qualifier
        // matches on modified date instead.
        if (StringUtils.isNotEmpty(backupName)) {
            final ArithmeticOrRelationalOperand operand1 = new ArithmeticOrRelationalOperand(
                    OperandType.FIELDID, ConfigComparatorConstants.BACKUP_NAME_FIELD_ID);
            final ArithmeticOrRelationalOperand operand2 = new ArithmeticOrRelationalOperand(new Value(backupName));
            qual1 = new QualifierInfo(new RelationalOperationInfo(
                    RelationalOperationInfo.AR_REL_OP_EQUAL, operand1, operand2));
        } else {
            qual1 = getDummyQual();
        }
        
		List<Entry> rawResponse = getEntries(configBackupFormName, qual1, Arrays.asList(sort1, sort2), ids1);
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		// Groups rows by type, so (T1,a), (T1,b), (T2,c) become {T1:[a,b], T2:[c]}. Names keep the
		// fetch order, but the HashMap does not keep types in sorted order.
		for (Entry entry : rawResponse) {
			String compType = entry.get(ConfigComparatorConstants.COMPONENT_TYPE_FIELD_ID).toString();
			List<String> compNameList = result.get(compType);
			if (compNameList == null) {
				compNameList = new ArrayList<String>();
				result.put(compType, compNameList);
			}
			compNameList.add(entry.get(Integer.valueOf(ConfigComparatorConstants.COMPONENT_NAME_FIELD_ID)).toString());
		}
		return result;
	}

	/**
	 * This method creates a dummy qualifier with modified date condition (ModifiedDate >
	 * '1/1/1970')
	 * 
	 * @return QualifierInfo
	 */
	private QualifierInfo getDummyQual() {
		// Modified date must be later than new Date(1000), which is one second after the epoch.
		// This gives a qualifier that any later-modified entry satisfies.
		final QualifierInfo qual = new QualifierInfo(
				new RelationalOperationInfo(
						RelationalOperationInfo.AR_REL_OP_GREATER,
						new ArithmeticOrRelationalOperand(ConfigComparatorConstants.MODIFIED_DATE_FIELD_ID),
						new ArithmeticOrRelationalOperand(new Value(new Timestamp(new Date(1000)))) // matches every entry
				));
		return qual;
	}

	/**
	 * Method to fetch entries from a supplied form for supplied qualifier and list of fields
	 * 
	 * @param formName	:	CCS Config form (Backup/Global)
	 * @param qual1 : Qualifier used for fetching required entries
	 * @param sort1 : List of sort fields
	 * @param ids1 : List of field Ids we need in entry object
	 * @return List<Entry>
	 * @throws ARException
	 */
	private List<Entry> getEntries(String formName, QualifierInfo qual1, List<SortInfo> sort1, int[] ids1) throws ARException {
		List<Entry> entries = new ArrayList<Entry>();
		// The server fills this output value with the total match count. It starts at -1, so the
		// loop runs at least once.
		OutputInteger authentication = new OutputInteger(-1);
		int retry = 0;
		// Each pass fetches from offset entries.size(), and the loop stops once the collected
		// count equals the reported total.
		while (authentication.intValue() != entries.size()) {
			try {
				entries.addAll(serverUser.getListEntryObjects(formName, qual1, entries.size(), 0, sort1, ids1, false, authentication));
				// An empty first page returns at once, so a query with no matches does not loop.
				if (entries.size() == 0) {
					return entries;
				}
			} catch (ARException are) {
				// Timeouts are retried while retry is 0, 1 or 2, so there are at most three
				// retries. The counter is shared across all pages of one call, and the fourth
				// timeout is rethrown.
				if (isTimedout(are) && retry <= 2) {
					retry++;
					LOGGER.warn("Time out occurred, retrying operation : " + are.getMessage());
					continue;
				}
				LOGGER.error("Error while fetching entries", are);
				throw are;
			}
		}
		return entries;
	}

	/**
	 * Method to fetch config settings for a component name and type.
	 * 
	 * @param configBackupCompSettingFormName	:	Config component settings form (Backup/Global)
	 * @param compName
	 * @param compType
	 * @param backupName
	 * @return Map<String, List<String>>
	 * @throws ARException
	 */
	public Map<String, List<String>> getConfigSettingsAsMap(String configBackupCompSettingFormName, String compName,
			String compType, String backupName) throws ARException {
		// Filters on component name, component type, field 7 equal to 0 and, when given, the
		// backup name.
		QualifierInfo qual = getQualifierForConfigSetting(compName, compType, backupName);
		// The argument is only an initial capacity, so the list is empty and no sort order is
		// sent.
		List<SortInfo> sortList = new ArrayList<SortInfo>(3204);
		// Requests fields 1, 3204 and 3205. 3204 is read as the setting name and 3205 as its
		// value.
		int[] ids = new int[] { 1, 3204, 3205 };
		List<Entry> rawResponse = getEntries(configBackupCompSettingFormName, qual, sortList, ids);
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		for (Entry entry : rawResponse) {
			final Value name = entry.get(3204);
			final Value value = entry.get(3205);
			// Rows with no name or no value are skipped instead of adding an empty entry.
			if (name == null || name.getValue() == null || value == null) {
				continue;
			}
			// Repeated names collect their values in fetch order, so rows (max,5) and (max,7) give
			// {max:[5,7]}.
			if (result.containsKey(name.getValue())) {
				result.get(name.getValue()).add(value.toString());
			} else {
				List<String> valueList = new ArrayList<String>();
				valueList.add(value.toString());
				result.put(name.toString(), valueList);
			}
		}
		return result;
	}

	/**
	 * Method to return latest backup name from CCS backup-form.
	 * 
	 * @return String
	 * @throws ARException
	 */
	public String getLatestBackupName() throws ARException {
		SortInfo sortInfo = new SortInfo(ConfigComparatorConstants.MODIFIED_DATE_FIELD_ID, 2);
		int[] ids1 = new int[] { 3220 };
		QualifierInfo qual = getDummyQual();
		// Sorted on modified date with sort code 2, and only the first entry is requested (offset
		// 0, at most 1).
		List<Entry> qualifiedEntries = serverUser.getListEntryObjects(ConfigComparatorConstants.CONFIG_BACKUP_FORM_NAME, qual, 0, 1,
				Arrays.asList(sortInfo), ids1, false, null);
		if (qualifiedEntries == null || qualifiedEntries.isEmpty()) {
			return null;
		}
		Value nameVal = qualifiedEntries.get(0).get(Integer.valueOf(3220));
		return nameVal.toString();
	}

	private QualifierInfo getQualifierForConfigSetting(String compName, String compType, String backupName) {
		// The tree is type AND (name AND field 7 = 0). With a non-null backup name it is wrapped
		// as (that) AND field 3220 = backupName. An empty string still adds the filter here,
		// unlike the isNotEmpty check in getComponentTypes.
		QualifierInfo activeAndDeliver = new QualifierInfo();
		QualifierInfo lastQual = new QualifierInfo();
		final ArithmeticOrRelationalOperand operand1 = new ArithmeticOrRelationalOperand(OperandType.FIELDID, ConfigComparatorConstants.COMPONENT_NAME_FIELD_ID);
		final ArithmeticOrRelationalOperand operand2 = new ArithmeticOrRelationalOperand(new Value(compName));
		QualifierInfo compQual = new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand1, operand2));
		final ArithmeticOrRelationalOperand operand3 = new ArithmeticOrRelationalOperand(OperandType.FIELDID, ConfigComparatorConstants.COMPONENT_TYPE_FIELD_ID);
		final ArithmeticOrRelationalOperand operand4 = new ArithmeticOrRelationalOperand(new Value(compType));
		QualifierInfo compTypeQual = new QualifierInfo(
				new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand3, operand4));
		final ArithmeticOrRelationalOperand operand5 = new ArithmeticOrRelationalOperand(OperandType.FIELDID, 7);
		final ArithmeticOrRelationalOperand operand6 = new ArithmeticOrRelationalOperand(new Value(0));
		QualifierInfo activeQual = new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand5,
				operand6));
		activeAndDeliver.setOperation(QualifierInfo.AR_COND_OP_AND);
		activeAndDeliver.setLeftOperand(compQual);
		activeAndDeliver.setRightOperand(activeQual);
		lastQual.setOperation(QualifierInfo.AR_COND_OP_AND);
		lastQual.setLeftOperand(compTypeQual);
		lastQual.setRightOperand(activeAndDeliver);
		if(backupName != null){
			final ArithmeticOrRelationalOperand backupNameOperand = new ArithmeticOrRelationalOperand(OperandType.FIELDID, 3220);
			final ArithmeticOrRelationalOperand backupNameOperand2 = new ArithmeticOrRelationalOperand(new Value(backupName));
			QualifierInfo backupNameQual = new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, backupNameOperand,
					backupNameOperand2)); 
			lastQual = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, lastQual, backupNameQual);
		}
		return lastQual;
	}

	public static boolean isTimedout(ARException are) {
		boolean shouldRetry = false;
		// Returns true if any status in the exception's last-status list has message number 90 to
		// 94. getEntries uses this to decide whether to retry.
		StatusInfo[] statusList = are.getLastStatus().toArray(new StatusInfo[] {});
		for (StatusInfo statusInfo : statusList) {
			long code = statusInfo.getMessageNum();
			if (code == 90L || code == 91L || code == 92L || code == 93L || code == 94L) {
				shouldRetry = true;
				break;
			}
		}
		return shouldRetry;
	}
}
