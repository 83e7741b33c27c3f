package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryApiOptions;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseConstants;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUse;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUseService;
import com.zaldetra.arsys.server.domain.ebo.licenseusehistory.HistoricLicenseUseService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Every read and write in this class runs as the internal server admin user from
 * AccessControlServiceImpl, whatever user the license belongs to; the constructor also registers
 * the instance as a LicenseConfiguration change listener.
 */
public class CurrentLicenseUseServiceImpl extends EBOServiceImpl<CurrentLicenseUse> implements CurrentLicenseUseService
{
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CurrentLicenseUseServiceImpl.class);
	/**
	 * Receives each record that leaves this form so its usage time is closed out: cleanups pass
	 * false and removeUserLicenseInfo passes true; addUserLicenseInfo also asks it to create the
	 * historic row that a group main record points to.
	 */
	private final HistoricLicenseUseService historicUseService;
	private ServerGroupService  serverGroupService;
	private SessionDataCache    sessionDataCache;
	/**
	 * Null until init sets it from getEboFormName; trackUsage and formExists treat null as not
	 * ready, and init_aroundBody0 sets it back to null on failure, which stops all tracking.
	 */
	private String              formName;
	/**
	 * Server name used outside a server group: the connect name, else the common server name, else
	 * empty, and never null once the constructor ends; inside a group the group service's name for
	 * this node is used instead.
	 */
	private String              serverName;
	/**
	 * Zero turns tracking off; with a license present only levels 1 and 2 record anything, and
	 * then only FIXED or FLOATING current types (see trackUsage).
	 */
	private int                 recordingLevel;
	private UserService 		userService;
	private FloatingLicenseService floatingLicenseService;
	private LicenseService      licenseService;

	/**
	 * Lazily filled cache behind the method of the same name at the end of the class; null until
	 * first use.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

	/**
	 * Static join-point descriptors filled by ajc$preClinit; tjp_0, tjp_1 and tjp_4 are handed to
	 * the transaction aspect by the init, update and deleteHistoricLicense wrapper bodies.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;

	public CurrentLicenseUseServiceImpl(Configurator configurator, HistoricLicenseUseService historicUseService)
	{
		// The form name is not fixed here; init reads it later through getEboFormName.
		super(null, SystemFormType.CURRENT_LICENSE_USAGE);
		this.historicUseService = historicUseService;
		try
		{
			// A failed configuration read does not fail construction: the level falls back to 0,
			// which disables every write through trackUsage.
			LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
			recordingLevel = config.getLicenseUsageRecordingFlag();
		}
		catch (ARException e)
		{
			// unlikely
			recordingLevel = 0;
			LOGGER.error("Error initializing license usage configuration. Disabling the tracking of license usage.");
		}
		try{
			ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
			serverName = immutableConfig.getServerConnectName();
		}catch (ARException e){
			serverName = "";
		}
		//check first if server-connect-name is null or empty then retrieve server-name
		if(serverName == null || serverName.isEmpty()){
			try{
				CommonConfiguration immutableConfig = configurator.getConfiguration(CommonConfiguration.class);
				serverName = immutableConfig.getServerName();
			}catch (ARException e){
				serverName = "";
			}
		}
		// removeUserLicenseInfo calls server.equals(...) on this value outside a group, so null is
		// normalized to empty here.
		if(serverName == null){
			serverName = "";
		}
		// Passed as the listener's transaction-required and synchronous flags; both are off.
		boolean isTrxRequired = false;
		boolean isSynch = false;
		configurator.registerConfigurationChangeListener(LicenseConfiguration.class, this, isTrxRequired, isSynch);
	}

	@Override
	public void setServerGroupService(ServerGroupService serverGroupService)
	{
		this.serverGroupService = serverGroupService;
	}

	public void setSessionDataCache(SessionDataCache sessionDataCache)
	{
		this.sessionDataCache = sessionDataCache;
	}

	public void setUserService(UserService userService)
	{
		this.userService = userService;
	}
	@Override
    @Transactional(readOnly=false, propagation=Propagation.REQUIRES_NEW)
	public void init() {
		try
		{
			formName = getEboFormName();
			if (recordingLevel == 0)
			{
				return;
			}
			// A missing form is only logged; formName stays set, so trackUsage still lets later
			// calls through.
			if (formExists())
			{
				if (serverGroupService.isServerGroupMember())
				{
					serverGroupInitCleanup();
				}
				else
				{
					onDisableRecording(false);
				}
			}
			else
			{
				LOGGER.warn(String.format("Cannot log current license usage; there is no \"%s\" form.", formName));
			}
		}
		catch (ARException e)
		{
			LOGGER.error("Error checking for \"" + formName + "\" form", e);
		}
	}

	/**
	 * Whether the service's form is known to the form repository; false before init named it.
	 */
	private boolean formExists() throws ARException
	{
		return formName != null && formRepository.isExist(formName);
	}

	/**
	 * Decides whether a user and license pair is recorded: recording must be on, the form named,
	 * and the user not one of InternalUsers. A null license passes once those hold, which is how
	 * removeUserLicenseInfo asks. A real license also needs level 1 or 2 and a current type of
	 * FIXED or FLOATING. Example: level 1 with current type READ gives false, and level 3 gives
	 * false for any non-null license.
	 */
	private boolean trackUsage(String userName, UserLicense license)
	{
		boolean track = false;
		
		if ( ( recordingLevel != 0 ) && ( formName != null ) && (InternalUsers.getInternalUserByName(userName) == null) ) {
			if (license == null) {
				// Even without a license, track the on / off actions
				track = true;
			} else if ( recordingLevel == 1 ||  recordingLevel == 2 ) {
				UserLicense.LicenseType currentLicenseType = license.getCurrentLicenseType();
				if ( (UserLicense.LicenseType.FIXED).equals(currentLicenseType) || 
					 (UserLicense.LicenseType.FLOATING).equals(currentLicenseType) ) {
					track = true;
				}
			}
		}

		return track;
	}

	@Override
	@Transactional(readOnly=false, rollbackFor=ARException.class)
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		if(!configurationInfo.containsAny(LicenseConfiguration.class)) {
			return;
		}
		
		final LicenseConfiguration config = configurationInfo.getConfiguration(LicenseConfiguration.class);
		
		// A null configuration is ignored.
		if ( (config != null) && (config.getLicenseUsageRecordingFlag() != recordingLevel )) {
			int newLevel = config.getLicenseUsageRecordingFlag();
			if ( ( newLevel == 0 ) && (recordingLevel != 0) ) {
				// Disabling recording clears all the entries
				recordingLevel = newLevel; 
				// The level is stored before the cleanup, so trackUsage already refuses new adds
				// while records are being removed.
				onDisableRecording(true);
			} else if (newLevel != 0) {
				// Enabling recording from no recording
				if ( recordingLevel == 0) {
					// Stored before onEnableRecording because each addUserLicenseInfo call it
					// makes goes through trackUsage, which would reject every license while the
					// level was still 0.
					recordingLevel = newLevel; 
					onEnableRecording();
				} else {
					recordingLevel = newLevel;
				}
			}
		}
	}

	/**
	 * Counts sub records for one user and application across all servers with a COUNT statistic.
	 * Only the first statistics result is read; a missing list, result or value yields 0, which
	 * callers treat as "no sub record left" and then delete the main record.
	 */
	private int getUserSubRecordCount(String userName, String appName) throws ARException {
		int ret = 0;
		
		final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		Qualification qualification = generateUserAppRecordTypeQualification(userName, appName, LicenseConstants.SUB_RECORD);

		List<EntryStatisticsResult> entryStatistics = getEntryService().getEntryStatistics(context, formName, qualification, null, StatisticEnum.COUNT, null);
		
		if (entryStatistics != null && !entryStatistics.isEmpty()) {
			EntryStatisticsResult statisticResult = entryStatistics.get(0);
			if (statisticResult != null) {
				Value resultValue = statisticResult.getResult();
				if (resultValue != null) {
					ret = resultValue.getIntValue();
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Deletes every main record for the user and application and closes out each one's historic
	 * usage time with false; fields 2997 and 2995 are fetched so that each entry passed to
	 * updateLicenseUsageTime carries them.
	 */
	private void deleteUserMainRecord(CallContext context, String userName, String appName ) throws ARException {
		// Remove the main record entry for this user for this app to update the historic license usage form.
		List<Integer> fieldIds = new ArrayList<>();
		fieldIds.add(Integer.valueOf(1));
		fieldIds.add(Integer.valueOf(2997));
		fieldIds.add(Integer.valueOf(2991));
		fieldIds.add(Integer.valueOf(2994));
		fieldIds.add(Integer.valueOf(2995));
		Qualification qualification = generateUserAppRecordTypeQualification(userName, appName, LicenseConstants.MAIN_RECORD);
		List<Entry> entries = getUserEntries(qualification, fieldIds, null);
		if (entries != null && entries.size() > 0) {
			for (Iterator<Entry> iterator = entries.iterator(); iterator.hasNext();) {
				Entry entry = iterator.next();
				// delete main entry in use form
				deleteUserEntry(context, entry.getLocator().getEntryId());
				// update historic license time
				historicUseService.updateLicenseUsageTime(entry, false);
			}
		}
	}	

	@EntryApiTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
	private void cleanUserInServerGroup(Entry currentLicenseUsageSubRecord) {
		try {
			CallContext	context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
			// Deletes through the entry service directly, while deleteUserEntry goes through a
			// workflow executor context.
			getEntryService().deleteEntry(
					context, 
					formName, 
					currentLicenseUsageSubRecord.getLocator().getEntryId(), 
					new EntryApiOptions());
			String userName = currentLicenseUsageSubRecord.get(2991).getStringValue();
			String appName = currentLicenseUsageSubRecord.get(2994).getStringValue();
			// Without any remaining sub record, the main record goes too
			int subRecordCount = getUserSubRecordCount(userName, appName);
			if (subRecordCount == 0) {
				deleteUserMainRecord(context, userName, appName);
			}
		}
		catch (ARException e) {
			LOGGER.error(String.format("Error clearing entry %s from %s form", currentLicenseUsageSubRecord.getLocator().getEntryId(), "\"" + formName + "\""), e);
		}
	}
	
	/*  Remove from the table entries which:
	 *  - link to a server name not in this server group
	 *  On failure, make a log entry. 
	 */	
	private void serverGroupInitCleanup() {
		try {			
			List<Integer> fieldIds = new ArrayList<>();
			fieldIds.add(Integer.valueOf(1));
			fieldIds.add(Integer.valueOf(2991));
			fieldIds.add(Integer.valueOf(2994));
			Qualification qual = generateServerGroupCleanupQualification(serverGroupService.getThisServerName());
			List<Entry> entries = getUserEntries(qual, fieldIds, null); 
			if (entries != null && entries.size() > 0) {
				for (Iterator<Entry> iterator = entries.iterator(); iterator.hasNext();) {
					Entry entry = iterator.next();
					// Interning makes every equal user name the same String object, so this
					// monitor is the one that addUserLicenseInfo and removeUserLicenseInfo take
					// for that user.
					final String userNameForSync = entry.get(2991).getStringValue().intern();
					synchronized(userNameForSync) {
						cleanUserInServerGroup(entry);
						}
					}
			}
		}
		catch (ARException e) {
			LOGGER.error(String.format("Error clearing entries from %s form", "\"" + formName + "\""), e);
			}
		}
	
	@EntryApiTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
	private void cleanUserInNonServerGroupOrDisablement(Entry currentLicenseUsageRecord) {
		try {
			CallContext	context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
			// Delete the record
			getEntryService().deleteEntry(
					context, 
					formName, 
					currentLicenseUsageRecord.getLocator().getEntryId(), 
					new EntryApiOptions());
			// Now update historic usage time
			historicUseService.updateLicenseUsageTime(currentLicenseUsageRecord, false);
			}
		catch (ARException e) {
			LOGGER.error(String.format("Error clearing entry %s from %s form", currentLicenseUsageRecord.getLocator().getEntryId(), "\"" + formName + "\""), e);
			}
		}	
	
	
	/**
	 * With fullCleanup every record in the form is selected through a null qualification;
	 * otherwise only records whose server field equals this node's name (the group name when in a
	 * group). Each record is deleted and its historic time updated under the user's lock. A
	 * failure of the query is logged, and then nothing is removed.
	 */
	private void onDisableRecording(boolean fullCleanup)				
	{
		AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		try {
			List<Integer> fieldIds = new ArrayList<>();
			fieldIds.add(Integer.valueOf(1));
			fieldIds.add(Integer.valueOf(2991));
					
			Qualification qual = fullCleanup ? null : generateServerQualification( serverGroupService.isServerGroupMember() ? serverGroupService.getThisServerName() : serverName );
			List<Entry> entries = getUserEntries(qual, fieldIds, null); 
			if (entries != null && entries.size() > 0) {
				for (Iterator<Entry> iterator = entries.iterator(); iterator.hasNext();) {
					Entry entry = iterator.next();
					final String userNameForSync = entry.get(2991).getStringValue().intern();
					synchronized(userNameForSync) {
						cleanUserInNonServerGroupOrDisablement(entry);
						}
					}
			}
		}
		catch (ARException e) {
			LOGGER.error(String.format("Error clearing entries from %s form", "\"" + formName + "\""), e);
			}
		}
	
	/**
	 * Rebuilds records for users who currently have sessions in the session cache: every license
	 * with a positive grant time goes through addUserLicenseInfo, so trackUsage still filters by
	 * level and type. A failure on one license is logged and the loop moves on, and a user that is
	 * not found is skipped.
	 */
	private void onEnableRecording() throws ARException	{
		List<String> users = sessionDataCache.getCurrentUsers();
		if (users == null || users.size() == 0) {
			return;
		} 
		
		// Add the licenses for all the users
		Iterator<String> userIt = users.iterator();

		while (userIt.hasNext()) {
			// addUserLicenseInfo takes this same monitor again, which is allowed because Java
			// monitors are reentrant for the thread that holds them.
			final String userNameForSync = userIt.next().intern();

			synchronized (userNameForSync) {
				User user = userService.getUserByName(userNameForSync);
				if (user != null) {
					List<UserLicense> licenses = user.getUnmodifiableLicenses();
					Iterator<UserLicense> licenseIt = licenses.iterator();
					while (licenseIt.hasNext()) {
						UserLicense license = licenseIt.next();
						if (license.getLicenseGrantTime() > 0) {
							try {
								addUserLicenseInfo(userNameForSync, license);
							} catch (ARException e) {
								// Same naming rule as elsewhere: WRITE-tagged licenses are logged
								// under the fixed user-license name, and all others under their
								// application descriptor.
								String licenseName = (UserLicense.LicenseTag.WRITE).equals(license.getLicenseTag())? "AR User" : license.getApplicationDescriptor();
								LOGGER.error(String.format("Error adding user %s, (license %s) to \"%s\" form", userNameForSync, licenseName, SystemFormType.CURRENT_LICENSE_USAGE.getDefaultName()),e);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a record for one license without storing it; callers merge it. The time of action is
	 * the grant time, or now when the grant time is 0 or negative. A record type with int value 0
	 * gets the short description MAIN, and any other value gets the server name.
	 */
	private CurrentLicenseUse createCurrentLicenseUseEntry(String userName, UserLicense license, Integer typeOfRecord) {
		CurrentLicenseUse entry = new CurrentLicenseUseImpl();
		entry.setEntryId(formName, null);
		entry.setUserName(userName);
		long licenseGrantTime = license.getLicenseGrantTime();
		if (licenseGrantTime <= 0l) {
			entry.setTimeOfAction(new Date());
		} else {
			entry.setTimeOfAction(new Date(licenseGrantTime));
		}

		
		// Floating licenses
		//   License Type:  current state, e.g., FLOATING, READ, WRITE, OFF, ...
		//   Group ID:  set only when current state is FLOATING (the pool ID)
		UserLicense.LicenseType currentLicenseType = license.getCurrentLicenseType();
		String licenseString = LicenseUtil.getLicenseTypeString(currentLicenseType);
		// Example: a FLOATING license whose current type is READ is stored as (READ) FLOATING with
		// no group ID, instead of the plain string for its current type.
		if (UserLicense.LicenseType.FLOATING.equals(license.getLicenseType())) {   //Record types which obtained a floating/read 
			if (UserLicense.LicenseType.FLOATING.equals(currentLicenseType)) {
				entry.setGroupID(Integer.valueOf(license.getLicensePool()).toString());				
			} else {
				licenseString = "(READ) FLOATING";
			}
		}
		entry.setLicenseType(licenseString);		
		UserLicense.LicenseTag licenseTag = license.getLicenseTag();
					
		// WRITE-tagged licenses share one fixed application name; the qualifications in
		// addUserLicenseInfo and updateUserLicense_aroundBody16 build the same string, so it has
		// to stay identical everywhere it is built.
		String licenseName = (UserLicense.LicenseTag.WRITE).equals(licenseTag) ? "AR User" : license.getApplicationDescriptor();
		
		entry.setApplicationName(licenseName);
		boolean inServerGroup = serverGroupService.isServerGroupMember();
		// The group's name for this node when in a group, else serverName; sub records and
		// non-group records are matched on it.
		String server = inServerGroup ? serverGroupService.getThisServerName() : serverName;

		if ((typeOfRecord).intValue() == 0) {
			entry.setShortDescription("MAIN");
		} else {
			entry.setShortDescription(server);
		}
		
		entry.setServerName(server);
		entry.setTypeOfRecord(typeOfRecord);
		
		return entry;
	}
	
	@Override
	public void addUserLicenseInfo(String userName, UserLicense license) throws ARException {
		MergeEntryOptions options;

		if (!trackUsage(userName, license)) {
			return;
		}
		
		boolean inServerGroup = serverGroupService.isServerGroupMember();
		String server = inServerGroup ? serverGroupService.getThisServerName() : serverName;
		final String userNameForSync = userName.intern();
		
		synchronized(userNameForSync) {
			UserLicense.LicenseTag licenseTag = license.getLicenseTag();
			String licenseName = (UserLicense.LicenseTag.WRITE).equals(licenseTag)? "AR User" : license.getApplicationDescriptor();
			//first we generate the main record to insert
			CurrentLicenseUse mainEntry = createCurrentLicenseUseEntry(userName, license, LicenseConstants.MAIN_RECORD);
			if (inServerGroup) {
				//in case of server group, we need to overwrite the main record with last minute data in order
				//to manage concurrency
				Qualification qual = generateUserAppRecordTypeQualification(userName, licenseName, LicenseConstants.MAIN_RECORD);
				options = new MergeEntryOptions();
				 //we update the historic record with our main entry, in case of duplicate,
			    //we do not allow to create duplication (avoid race condition)
				options.setMergeType(MergeType.DupError);
				String historicRefId = null;
				try {
					// The historic row is created first so its id can be stored in the main
					// record; if the merge then fails with one of the handled message numbers,
					// that row is deleted again.
					historicRefId = historicUseService.createUserFromCurrentLicenseUsageForm(mainEntry);
					mainEntry.setHistoricRefId(historicRefId);
					// The shared main record stores the literal MainRecord as its server name, so
					// it does not carry any one node's name.
					mainEntry.setServerName("MainRecord");
					mergeUserEntry(mainEntry, options, qual);
				} catch (ARException ex) {
					// For message numbers 338, 9719 and 382, the just-created historic row is
					// dropped and execution continues to the sub record; any other error
					// propagates before the sub record is written. If creating the historic row
					// itself failed, historicRefId is still null and deleteHistoricLicense returns
					// at once.
					int num = ((StatusInfo)ex.getLastStatus().first()).getMessageNum();
					if ( (num == 338) || (num == 9719) || (num == 382)) {
						deleteHistoricLicense(historicRefId);
					} else {
						throw ex;
					}
				}
				// we insert the sub record per server into the current license usage form
				Qualification subRecordQual = generateUserAppRecordTypeServerQualification(userName, licenseName, server, LicenseConstants.SUB_RECORD);
				options = new MergeEntryOptions();
				options.setMergeType(MergeType.DupOverwrite);
				options.setMultimatchOption(1);

				CurrentLicenseUse entry = createCurrentLicenseUseEntry(userName, license, LicenseConstants.SUB_RECORD);
				mergeUserEntry(entry, options, subRecordQual);
			} else {
				//in case of non server group, we have to overwrite the user main record
				Qualification qual = generateUserAppServerQualification(userName, licenseName, server);
				options = new MergeEntryOptions();
				options.setMergeType(MergeType.DupOverwrite);
				options.setMultimatchOption(1);
				
				mergeUserEntry(mainEntry, options, qual);
			}
		}
	}

	@Transactional(propagation=Propagation.REQUIRES_NEW)	
	private void deleteHistoricLicense(String historicRefId) throws ARException {
		if (historicRefId == null) {
			return;
		}
		final CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		EntryApiOptions entryApiOptions = new EntryApiOptions();
		String historicFormName = SystemFormType.HISTORIC_LICENSE_USAGE.getDefaultName();
		
		getEntryService().deleteEntry(callContext, historicFormName, historicRefId, entryApiOptions);
	}

	@Override
	@EntryApiTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
	public void updateUserLicense(String userName, UserLicense license) throws ARException {
	}

    /**
     * Overwrites the entry's user, application, server, type and time fields (time becomes now,
     * short description becomes the user name), then merges it with DupMerge against user,
     * application, server and type. Sub records are created if absent, while main records go
     * through mergeEntryOnlyIfExists, so a missing main record is never created here. The passed
     * entry is changed in place, so a caller reusing one entry gets the last call's values.
     */
    private void mergeUserEntry(final String userName, CurrentLicenseUse entry, final String licenseName, final String server, Integer typeOfRecord) throws ARException {
        final Qualification qual = generateUserAppServerQualification(userName, licenseName, server, typeOfRecord);
        MergeEntryOptions options = new MergeEntryOptions();
        options.setMergeType(MergeType.DupMerge);
        options.setMultimatchOption(1);
        entry.setApplicationName(licenseName);
        entry.setServerName(server);
        entry.setShortDescription(userName);
        entry.setTimeOfAction(new Date());
        entry.setTypeOfRecord(typeOfRecord);
        entry.setUserName(userName);
        // Sub-records are merged in; other records are only merged if they already exist
        if(typeOfRecord == LicenseConstants.SUB_RECORD) {
            mergeUserEntry(entry, options, qual);
        } else {
            mergeEntryOnlyIfExists(entry, options, qual);
        }
    }

    @Override
    public void removeUserLicenseInfo(final String userName) throws ARException {
        if(!trackUsage(userName, null)) {
            return;
        }
        
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        
        //Run the whole removal as a single transaction operation
        try {
            context.setSingleTransactionOperation(true);
            
            final List<Integer> fieldIds = new ArrayList<Integer>();
            // These fields are read into each entry, so every migrated entry reaches
            // updateLicenseUsageTime with them; 2994 and 2998 drive the grouping below, and 2996
            // drives the own-server check.
            fieldIds.add(1);
            fieldIds.add(8);
            fieldIds.add(2991);
            fieldIds.add(2992);
            fieldIds.add(2994);
            fieldIds.add(2995);
            fieldIds.add(2996);
            fieldIds.add(2997);
            fieldIds.add(2998);
            fieldIds.add(2993);
            
            final List<SortInfo> sortInfo = new ArrayList<SortInfo>();
            // Sort by application and then the record type descending
            sortInfo.add(new SortInfoImpl(2994, SortInfo.SortOrder.ASCENDING));
            sortInfo.add(new SortInfoImpl(2998, SortInfo.SortOrder.DESCENDING));

            
            final boolean inServerGroup = serverGroupService.isServerGroupMember();
            final String server = inServerGroup ? serverGroupService.getThisServerName() : serverName;
            
            // State carried across the rows of one application: whether a sub record from another
            // server was seen, the application of the last main record (to spot duplicates), and
            // the application of the last sub record. The flags affect a main record only when its
            // sub records come before it in the sort, which holds when the sub-record type sorts
            // above the main type.
            boolean currentApplicationHasExternalSubRecord = false;
            String previousApplicationName = null; // used for main records
            String currentSubRecordApplicationName = null;
            //Hold on to all the entries that are to be moved to the historical use form.
            Set<Entry> entriesToMigrate = new LinkedHashSet<Entry>();

            final String userNameForSync = userName.intern(); //use interned string so that only 1 lock is acquired for each username
            synchronized(userNameForSync) {
                // In a group this first touches the newest main record to take a database lock,
                // because the Java monitor only covers this JVM.
                final List<Entry> entries = getUserEntriesAfterAcquiringLock(userName, fieldIds, sortInfo);
                if(entries==null || entries.isEmpty()){
                    return;
                }
                
                //Collect the records to migrate to the historical use form and
                //remove the duplicates and the sub records of this server
                for(Iterator<Entry> it = entries.iterator(); it.hasNext();) {
                    Entry entry = it.next();
                    final Value appNameValue = entry.get(2994);
                    final String currentApplicationName = appNameValue!=null ? appNameValue.getStringValue() : null;
                    final Value typeOfRecordValue = entry.get(2998);
                    final Integer recordType =  typeOfRecordValue !=null ? Integer.valueOf(typeOfRecordValue.getIntValue()) : null;

                    //Drop the record if the application name or the record type is missing
                    if(currentApplicationName==null || recordType==null) {
                      deleteUserEntry(context, entry.getEntryId());
                      continue;
                    }
                    
                    //No Server Group, migrate the record.
                    if(!inServerGroup) {
                        entriesToMigrate.add(entry);
                        continue;
                    }

                    //Server Group
                    if(LicenseConstants.MAIN_RECORD.equals(recordType)) {
                        //MAIN_RECORD
                        //A further main record for the same application is a duplicate
                        if(previousApplicationName!=null && previousApplicationName.equals(currentApplicationName)) {
                            deleteUserEntry(context, entry.getEntryId());
                        } else {
                            //If we previously had a sub record for the same application
                            if(currentSubRecordApplicationName!=null && currentSubRecordApplicationName.equals(currentApplicationName)) {
                                //Only move if we don't find an external sub record
                                if(!currentApplicationHasExternalSubRecord) {
                                    entriesToMigrate.add(entry);
                                }
                            } else {
                                //Move up if there were no sub-records 
                                entriesToMigrate.add(entry);
                            }

                            // Reset after each main record so the next application's sub records
                            // start from a clean state.
                            currentSubRecordApplicationName = null;
                            currentApplicationHasExternalSubRecord = false;
                        }
                        
                        previousApplicationName = currentApplicationName;
                        continue;
                    }
                    
                      //SUB_RECORD
                      final Value serverValue = entry.get(2996);
                      final String entryServerName = serverValue!=null ? serverValue.getStringValue() : null;
                      
                      //Remove the subrecord present on this server
                      if(server.equals(entryServerName)) {
                          // A failed delete of this node's own sub record is only logged, and the
                          // loop continues; only sub records of other servers set the external
                          // flag.
                          try {
                              deleteUserEntry(context, entry.getEntryId());
                          } catch(ARException x) {
                              LOGGER.error(String.format("Error removing user entry %s from %s", entry.getEntryId(), getEboFormName()));
                          }
                      } else if(!currentApplicationHasExternalSubRecord) {
                          currentApplicationHasExternalSubRecord = true;
                      }
                      
                      // Remembered so the main record that follows can tell whether these sub
                      // records belong to it.
                      currentSubRecordApplicationName = currentApplicationName;
                }

                // Each migration updates historic time with true first and then deletes; a failure
                // in either step for one entry is logged, and the next entry is tried.
                if(entriesToMigrate.size()>0) {
                    //We have records that need to be migrated.
                    for(Iterator<Entry> it = entriesToMigrate.iterator(); it.hasNext() ;) {
                        Entry entryToMigrate = it.next();
                        try {
                            historicUseService.updateLicenseUsageTime(entryToMigrate, true);
                            this.deleteUserEntry(context, entryToMigrate.getEntryId());
                        } catch(ARException x) {
                            LOGGER.error(String.format("Error migrating user entry %s to %s", entryToMigrate.getEntryId(), this.systemFormService.getFormName(SystemFormType.HISTORICAL_LICENSE_USAGE)));
                        }
                    }
                }
            }
        } finally {
            //Reset single transaction operation, so that the context becomes normal for next use
            context.setSingleTransactionOperation(false);
        }
    }

    /**
     * Three-field form: user, application and server, with no record-type term.
     */
    private Qualification generateUserAppServerQualification(final String userName, final String licenseName, final String server) {
        return generateUserAppServerQualification(userName, licenseName, server, null);
    }
    
    /**
     * Builds user AND application AND server on fields 2991, 2994 and 2996, and adds record type
     * on 2998 when typeOfRecord is non-null. Example: a null type gives ((user AND app) AND
     * server); type 1 wraps that once more with AND type = 1.
     */
    private Qualification generateUserAppServerQualification(final String userName, final String licenseName, final String server, Integer typeOfRecord) {
        final Qualification userQual = new RelationalQualificationImpl(new FieldOperand(2991), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName, DataType.CHAR)));
        final Qualification licenseQual = new RelationalQualificationImpl(new FieldOperand(2994), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(licenseName, DataType.CHAR)));
        final Qualification serverQual = new RelationalQualificationImpl(new FieldOperand(2996), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(server, DataType.CHAR)));
        Qualification qualTypeOfRecord = null;
        if(typeOfRecord!=null) {
            qualTypeOfRecord = new RelationalQualificationImpl(new FieldOperand(2998), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(typeOfRecord, DataType.INTEGER)));
        }
        
        final Qualification userLicenseQual = new BinaryLogicalQualificationImpl(userQual, BinaryLogicalQualification.OPERATOR.And, licenseQual);
        BinaryLogicalQualificationImpl finalQual = new BinaryLogicalQualificationImpl(userLicenseQual, BinaryLogicalQualification.OPERATOR.And, serverQual);
        if(qualTypeOfRecord!=null) {
            finalQual = new BinaryLogicalQualificationImpl(finalQual, BinaryLogicalQualification.OPERATOR.And, qualTypeOfRecord);
        }
        return finalQual;
    }

    /**
     * User AND application AND record type, with no server term, so it matches that type's rows
     * from every node; used for the shared main record and for counting sub records.
     */
    private Qualification generateUserAppRecordTypeQualification(final String userName, final String appName, final Integer recordType) {
        final Qualification userQual = new RelationalQualificationImpl(new FieldOperand(2991), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName, DataType.CHAR)));
        final Qualification appQual = new RelationalQualificationImpl(new FieldOperand(2994), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(appName, DataType.CHAR)));
        final Qualification recordTypeQual = new RelationalQualificationImpl(new FieldOperand(2998), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(recordType, DataType.INTEGER)));
        final Qualification userAppQual = new BinaryLogicalQualificationImpl(userQual, BinaryLogicalQualification.OPERATOR.And, appQual);
        return new BinaryLogicalQualificationImpl(userAppQual, BinaryLogicalQualification.OPERATOR.And, recordTypeQual);

    }
    
    /**
     * All rows of one user, with any application, server or type.
     */
    private Qualification generateUserQualification(final String userName) {
        return new RelationalQualificationImpl(new FieldOperand(2991), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName, DataType.CHAR)));
    }
    
    /**
     * Main records of one user across all applications; used to find the row to lock.
     */
    private Qualification generateUserMainRecordTypeQualification(final String userName) {
        final Qualification userQual = new RelationalQualificationImpl(new FieldOperand(2991), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName, DataType.CHAR)));
        final Qualification mainRecordQual = new RelationalQualificationImpl(new FieldOperand(2998), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(LicenseConstants.MAIN_RECORD, DataType.INTEGER)));
        return new BinaryLogicalQualificationImpl(userQual, BinaryLogicalQualification.OPERATOR.And, mainRecordQual);
    }
    
    /**
     * Server field only, with any user or type.
     */
    private Qualification generateServerQualification(final String server) {
        return new RelationalQualificationImpl(new FieldOperand(2996), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(server, DataType.CHAR)));
    }
    
    /**
     * Sub records whose server equals the given name; main records never match because the type
     * term is SUB_RECORD.
     */
    private Qualification generateServerGroupCleanupQualification(final String server) {
        final Qualification serverQual = new RelationalQualificationImpl(new FieldOperand(2996), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(server, DataType.CHAR)));
        final Qualification subRecordQual = new RelationalQualificationImpl(new FieldOperand(2998), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(LicenseConstants.SUB_RECORD, DataType.INTEGER)));
        return new BinaryLogicalQualificationImpl(serverQual, BinaryLogicalQualification.OPERATOR.And, subRecordQual);
    }
    
    /**
     * Exact key of one node's sub record: user, application, type and server.
     */
    private Qualification generateUserAppRecordTypeServerQualification(final String userName, final String licenseName, final String server, final Integer recordType) {
        final Qualification userQual = new RelationalQualificationImpl(new FieldOperand(2991), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName, DataType.CHAR)));
        final Qualification licenseQual = new RelationalQualificationImpl(new FieldOperand(2994), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(licenseName, DataType.CHAR)));
        final Qualification recordTypeQual = new RelationalQualificationImpl(new FieldOperand(2998), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(recordType, DataType.INTEGER)));
        final Qualification serverQual = new RelationalQualificationImpl(new FieldOperand(2996), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(server, DataType.CHAR)));
        final Qualification userLicenseQual = new BinaryLogicalQualificationImpl(userQual, BinaryLogicalQualification.OPERATOR.And, licenseQual);
        final Qualification userLicenseRecordQual = new BinaryLogicalQualificationImpl(userLicenseQual, BinaryLogicalQualification.OPERATOR.And, recordTypeQual);
        return new BinaryLogicalQualificationImpl(userLicenseRecordQual, BinaryLogicalQualification.OPERATOR.And, serverQual);
     }

    
    /**
     * Deletes a row of this form through entryService, using a workflow executor context built
     * from the given context.
     */
    private void deleteUserEntry(CallContext context, String entryId) throws ARException {
        WorkflowExecutorContext filterContext = this.createWorkflowExecutorContext(context);
        entryService.deleteEntry(filterContext, this.formName, entryId, 0);
    }


    @EntryApiTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
    private void mergeUserEntry(final CurrentLicenseUse entry, final MergeEntryOptions options, final Qualification qual) throws ARException {
        mergeUserEntry_aroundBody18(this, entry, options, qual, null);
    }
    
    @EntryApiTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
    private void mergeEntryOnlyIfExists(final CurrentLicenseUse entry, final MergeEntryOptions options, final Qualification qual) throws ARException {
        mergeEntryOnlyIfExists_aroundBody20(this, entry, options, qual, null);
    }
    
    /**
     * Reads up to 999999999 rows from offset 0 as the internal admin; a null qualification is what
     * onDisableRecording passes for its full cleanup.
     */
    private List<Entry> getUserEntries(final Qualification qual, final List<Integer> fields, final List<SortInfo> sortInfo) throws ARException {
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        return entryRepository.getEntries(context, this.formName, qual, fields, sortInfo, 0, 999999999, null);
    }
    
    /**
     * The same read restricted to one user, with the group database lock taken first when in a
     * group; outside a group the caller's interned-name monitor is the only lock.
     */
    private List<Entry> getUserEntriesAfterAcquiringLock(final String userName, final List<Integer> fields, final List<SortInfo> sortInfo) throws ARException {
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        
        final boolean inServerGroup = serverGroupService.isServerGroupMember();
        
        //In a server group, lock the user's main record before reading the user's entries
        if(inServerGroup) {
            acquireDBLockOnMainRecord(userName, context);
        }

        return entryRepository.getEntries(context, this.formName, generateUserQualification(userName), fields, sortInfo, 0, 999999999, null);
    }

    /**
     * Locks by touching the user's newest main record: one row, highest field 1 first, fetching
     * fields 1, 6 and 5. With no main record nothing is locked. Errors that ExceptionUtil treats
     * as ignorable for 302 are dropped; others propagate and abort the removal.
     */
    private void acquireDBLockOnMainRecord(final String userName, CallContext context) throws ARException {
        final List<SortInfo> sortInfo = new ArrayList<SortInfo>();
        sortInfo.add(new SortInfoImpl(1, SortInfo.SortOrder.DESCENDING));
        List<Entry> entries = entryRepository.getEntries(context, this.formName, generateUserMainRecordTypeQualification(userName), Arrays.asList(1, 6, 5), sortInfo, 0, 1, null);
        if(entries!=null && entries.size()==1) {
            final Entry latestMainRecordEntryId = entries.get(0);
            //Touch the latest main record to lock it
            try {
                entryRepository.setEntryNow(context, latestMainRecordEntryId, null, false);
            } catch(ARException x) {
                if(!ExceptionUtil.isExceptionIgnorable(x, 302)) {
                    throw x;
                }
            }
        }
    }
    
    /**
     * Also hands this service back so the floating license service can call it; the argument must
     * not be null, since it is dereferenced at once.
     */
    public void setFloatingLicenseService(FloatingLicenseService floatingLicenseService) {
        this.floatingLicenseService = floatingLicenseService;
        this.floatingLicenseService.setCurrentLicenseUseService(this);
    }

    /**
     * Same back-reference registration for the license service; a null argument would throw here.
     */
    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
        this.licenseService.setCurrentLicenseUseService(this);
    }

	/**
	 * Init body: with recording off it wipes the whole form only when this node is alone (not in a
	 * group, or one active member); with recording on it cleans this node's leftovers and then
	 * re-adds current sessions. Any ARException disables tracking by nulling formName.
	 */
	static final void init_aroundBody0(CurrentLicenseUseServiceImpl service, JoinPoint point) {
		try {
			service.formName = service.getEboFormName();
			if (service.recordingLevel == 0) {
				int numNodes = 1;
				if (service.serverGroupService.isServerGroupMember()) {
					Set<?> nodes = service.serverGroupService.activeMemberNodes();
					// An empty member set counts as one node, so a lone node still clears its
					// data.
					numNodes = (nodes.size() > 0) ? nodes.size() : 1;
				}

				// only one active node: remove all previously recorded usage data
				if (numNodes == 1) {
					service.onDisableRecording(true);
				}
			} else {
				if (service.serverGroupService.isServerGroupMember()) {
					service.serverGroupInitCleanup();
				} else {
					service.onDisableRecording(false);
				}
				// Runs after the cleanup so that the freshly added records are not removed by it.
				service.onEnableRecording();
			}
		} catch (ARException e) {
			service.formName = null;
			LOGGER.error("Error initializing license usage configuration. Disabling the tracking of license usage.");
		}
	}

	/**
	 * Passes the service and join point, packed for CurrentLicenseUseServiceImpl$AjcClosure1, with
	 * ajc$tjp_0 to the around advice of Spring's AnnotationTransactionAspect.
	 */
	static final void init_aroundBody2(CurrentLicenseUseServiceImpl service, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = service;
		args[1] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new CurrentLicenseUseServiceImpl$AjcClosure1(args), ajc$tjp_0);
	}

	/**
	 * Update body keyed on the changed configuration tags: for the recording tag it stores the new
	 * level and either clears this node's records (off) or re-adds current sessions (on). Every
	 * other tag is ignored, and any Throwable is rethrown unchanged through rethrow$.
	 */
	static final void update_aroundBody4(CurrentLicenseUseServiceImpl service, ConfigurationInfo configurationInfo,
			JoinPoint point) {
		try {
			final LicenseConfiguration config = (LicenseConfiguration) configurationInfo.getConfiguration();
			final ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
			final Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
			for (final ServerInfoTag serverInfoTag : changedConfiguration) {
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				// The switch reads the table value, which is ordinal plus one, not the ordinal
				// itself; case 333 therefore matches the constant at ordinal 332.
				switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
					// license usage recording setting
					case 333:
						if (service.recordingLevel != config.getLicenseUsageRecordingFlag()) {
							service.recordingLevel = config.getLicenseUsageRecordingFlag();
							// Turning recording off here removes only this node's records, not the
							// whole form.
							if (service.recordingLevel == 0) {
								service.onDisableRecording(false);
							} else {
								service.onEnableRecording();
							}
						}
						break;
					default:
						break;
				}
			}
		} catch (final Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Same wrapping as the init wrapper, with the configuration argument added,
	 * CurrentLicenseUseServiceImpl$AjcClosure5 and ajc$tjp_1.
	 */
	static final void update_aroundBody6(CurrentLicenseUseServiceImpl service, ConfigurationInfo configurationInfo,
			JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = service;
		args[1] = configurationInfo;
		args[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new CurrentLicenseUseServiceImpl$AjcClosure5(args), ajc$tjp_1);
	}

	/**
	 * Sub-record clean body: deletes the sub record through the workflow-context path with
	 * single-transaction mode on, then removes the user's main record when no sub record for that
	 * application remains. The mode is reset in finally, and errors are logged.
	 */
	static final void cleanUserInServerGroup_aroundBody8(CurrentLicenseUseServiceImpl service,
			Entry currentLicenseUsageSubRecord, JoinPoint point) {
		final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		try {
			context.setSingleTransactionOperation(true);
			service.deleteUserEntry(context, currentLicenseUsageSubRecord.getEntryId());
			String userName = currentLicenseUsageSubRecord.get(2991).getStringValue();
			String appName = currentLicenseUsageSubRecord.get(2994).getStringValue();
			int userSubRecordCount = service.getUserSubRecordCount(userName, appName);

			if (userSubRecordCount == 0) {
				service.deleteUserMainRecord(context, userName, appName);
			}
		} catch (ARException e) {
			LOGGER.error(String.format("Error clearing entries from %s form", "\"" + service.formName + "\""), e);
		} finally {
			context.setSingleTransactionOperation(false);
		}
	}

	/**
	 * Deletes one record with single-transaction mode on and reset in finally; this body does not
	 * update historic usage time.
	 */
	static final void cleanUserInNonServerGroupOrDisablement_aroundBody10(CurrentLicenseUseServiceImpl service,
			Entry currentLicenseUsageRecord, JoinPoint point) {
		final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		try {
			context.setSingleTransactionOperation(true);

			service.deleteUserEntry(context, currentLicenseUsageRecord.getEntryId());
		} catch (ARException e) {
			LOGGER.error(String.format("Error clearing entries from %s form", "\"" + service.formName + "\""), e);
		} finally {
			context.setSingleTransactionOperation(false);
		}
	}

	/**
	 * Removes a historic row through historicUseService and skips null or empty ids; a failure is
	 * only logged as a warning.
	 */
	static final void deleteHistoricLicense_aroundBody12(CurrentLicenseUseServiceImpl service, String historicRefId,
			JoinPoint point) {
		try {
			if (historicRefId != null && !historicRefId.isEmpty())
				service.historicUseService.delete(historicRefId);
		} catch (ARException e) {
			LOGGER.warn("Unable to delete data from Historic License Usage Table for " + historicRefId);
		}
	}

	/**
	 * Same wrapping with the id argument, CurrentLicenseUseServiceImpl$AjcClosure13 and ajc$tjp_4.
	 */
	static final void deleteHistoricLicense_aroundBody14(CurrentLicenseUseServiceImpl service, String historicRefId,
			JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = service;
		args[1] = historicRefId;
		args[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new CurrentLicenseUseServiceImpl$AjcClosure13(args), ajc$tjp_4);
	}

	/**
	 * Update body: refreshes the user's main record for a license only if it already exists and,
	 * in a group, also merges this node's sub record. The same entry object is reused, so the
	 * second mergeUserEntry call resets its type and key fields before merging.
	 */
	static final void updateUserLicense_aroundBody16(CurrentLicenseUseServiceImpl service, final String userName,
			final UserLicense license, JoinPoint point) {
		try {
			if (!service.trackUsage(userName, license)) {
				return;
			}

			CurrentLicenseUse entry = new CurrentLicenseUseImpl();
			entry.setEntryId(service.formName, null);

			String server = service.serverGroupService.isServerGroupMember()
					? service.serverGroupService.getThisServerName() : service.serverName;
			String userNameForSync = userName.intern();

			synchronized (userNameForSync) {
				UserLicense.LicenseType currentLicenseType = license.getCurrentLicenseType();
				entry.setLicenseType(LicenseUtil.getLicenseTypeString(currentLicenseType));

				// The group ID is set only while the current type is FLOATING; other current types
				// leave it unset.
				if (UserLicense.LicenseType.FLOATING.equals(currentLicenseType)) {
					entry.setGroupID(Integer.valueOf((license.getLicensePool())).toString());
				}

				String licenseName = UserLicense.LicenseTag.WRITE.equals(license.getLicenseTag()) ? "AR User" : license.getApplicationDescriptor();
				service.mergeUserEntry(userName, entry, licenseName, server, LicenseConstants.MAIN_RECORD);

				if (service.serverGroupService.isServerGroupMember()) {
					service.mergeUserEntry(userName, entry, licenseName, server, LicenseConstants.SUB_RECORD);
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Merge body: merges through a workflow context as the internal admin. For message numbers
	 * 338, 9719 and 382 it deletes the historic row whose id the entry carries and returns
	 * normally, so callers see success; a null id makes that delete a no-op. Other errors, checked
	 * or not, pass through rethrow$.
	 */
	static final void mergeUserEntry_aroundBody18(CurrentLicenseUseServiceImpl service, CurrentLicenseUse entry,
			final MergeEntryOptions options, Qualification qual, JoinPoint point) {
		try {
			final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
			final WorkflowExecutorContext filterContext = service.createWorkflowExecutorContext(context);

			try {
				service.entryService.mergeEntry(filterContext, entry, options, qual);
			} catch (ARException ex) {
				int num = ((StatusInfo) ex.getLastStatus().first()).getMessageNum();
				// these errors drop the related historic record instead of failing
				if (num == 338 || num == 9719 || num == 382) {
					service.deleteHistoricLicense(entry.getHistoricRefId());
				} else {
					throw ex;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Looks up a row matching qual in the entry's form and merges only when one is found, so a
	 * null result means nothing is written. ARExceptions that ExceptionUtil treats as ignorable
	 * for 302 are dropped.
	 */
	static final void mergeEntryOnlyIfExists_aroundBody20(CurrentLicenseUseServiceImpl service,
			CurrentLicenseUse entry, MergeEntryOptions options, Qualification qual, JoinPoint point) {
		try {
			final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
			final WorkflowExecutorContext filterContext = service.createWorkflowExecutorContext(context);

			try {
				Entry oldEntry = service.entryService.getEntry(filterContext, entry.getLocator().getFormLocator().getFormName(), qual, null, null, false, null);
				if (oldEntry != null) {
					service.entryService.mergeEntry(filterContext, entry, options, qual);
				}
			} catch (ARException ex) {
				if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
					throw ex;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Builds the eight static join-point descriptors with the AspectJ Factory; each names a
	 * method, its declaring class, parameter types and names, declared exception and return type.
	 * The modifier strings follow java.lang.reflect.Modifier: 1 is public and 2 is private.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("CurrentLicenseUseServiceImpl.java", CurrentLicenseUseServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "init",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl", "", "", "",
				"void"), 147);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "update",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo", "configurationInfo",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 207);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "cleanUserInServerGroup",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"com.zaldetra.arsys.domain.entry.Entry", "currentLicenseUsageSubRecord", "", "void"), 284);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "cleanUserInNonServerGroupOrDisablement",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"com.zaldetra.arsys.domain.entry.Entry", "currentLicenseUsageRecord", "", "void"), 344);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "deleteHistoricLicense",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"java.lang.String", "historicRefId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 541);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateUserLicense",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"java.lang.String:com.zaldetra.arsys.domain.license.UserLicense", "userName:license",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 555);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "mergeUserEntry",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUse:com.zaldetra.arsys.domain.entry.MergeEntryOptions:com.zaldetra.arsys.domain.qual.Qualification",
				"entry:options:qual", "com.zaldetra.arsys.domain.etc.ARException", "void"), 922);
		ajc$tjp_7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "mergeEntryOnlyIfExists",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUse:com.zaldetra.arsys.domain.entry.MergeEntryOptions:com.zaldetra.arsys.domain.qual.Qualification",
				"entry:options:qual", "com.zaldetra.arsys.domain.etc.ARException", "void"), 940);
	}

	// rethrows any exception, checked ones too, without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked, so nothing is tested at runtime and the original throwable
		// leaves as it is; the RuntimeException return type lets callers write throw
		// rethrow$(...).
		throw (T) thrown;
	}

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // Example: the third constant, at ordinal 2, stores 3.
                table[values[i].ordinal()] = i + 1;
            }
            // Only a fully built array is stored, so two threads racing here at worst each build
            // an equal table.
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }
}
