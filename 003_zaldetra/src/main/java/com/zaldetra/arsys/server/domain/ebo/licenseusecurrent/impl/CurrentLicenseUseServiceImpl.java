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

public class CurrentLicenseUseServiceImpl extends EBOServiceImpl<CurrentLicenseUse> implements CurrentLicenseUseService
{
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CurrentLicenseUseServiceImpl.class);
	private final HistoricLicenseUseService historicUseService;
	private ServerGroupService  serverGroupService;
	private SessionDataCache    sessionDataCache;
	private String              formName;
	private String              serverName;
	private int                 recordingLevel;
	private UserService 		userService;
	private FloatingLicenseService floatingLicenseService;
	private LicenseService      licenseService;

	public CurrentLicenseUseServiceImpl(Configurator configurator, HistoricLicenseUseService historicUseService)
	{
		// Recording level comes from LicenseConfiguration. If it cannot be read, level 0 turns off
		// all tracking in this service, because trackUsage and init both return early on 0.
		super(null, SystemFormType.CURRENT_LICENSE_USAGE);
		this.historicUseService = historicUseService;
		try
		{
			LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
			recordingLevel = config.getLicenseUsageRecordingFlag();
		}
		catch (ARException e)
		{
			// unlikely
			recordingLevel = 0;
			LOGGER.error("Error initializing license usage configuration. Disabling the tracking of license usage.");
		}
		// The server name used in records and qualifications is the connect name, then the server
		// name, then "". It is never left null, so string qualifications and entries always get a
		// value.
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
		if(serverName == null){
			serverName = "";
		}
		boolean isTrxRequired = false;
		boolean isSynch = false;
		// Registers this service so update() runs when LicenseConfiguration changes.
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
			if (recordingLevel == 0)
			{
				return;
			}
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
	 * Internal users are never tracked. A null license is always tracked. With level 1 or 2, only
	 * FIXED or FLOATING current types are tracked. Any other level with a non-null license records
	 * nothing.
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
		
		if ( (config != null) && (config.getLicenseUsageRecordingFlag() != recordingLevel )) {
			int newLevel = config.getLicenseUsageRecordingFlag();
			if ( ( newLevel == 0 ) && (recordingLevel != 0) ) {
				// Disabling recording clears all the entries
				recordingLevel = newLevel; 
				onDisableRecording(true);
			} else if (newLevel != 0) {
				// Enabling recording from no recording
				if ( recordingLevel == 0) {
					// Must be set before onEnableRecording, or trackUsage inside
					// addUserLicenseInfo would still see 0 and add nothing.
					recordingLevel = newLevel; 
					onEnableRecording();
				} else {
					recordingLevel = newLevel;
				}
			}
		}
	}

	/**
	 * Counts the user's sub records for the app across all servers. Returns 0 when the statistics
	 * are null, empty or hold no value.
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
	 * Each main record removed also closes its open time in the historic usage form.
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
			getEntryService().deleteEntry(
					context, 
					formName, 
					currentLicenseUsageSubRecord.getLocator().getEntryId(), 
					new EntryApiOptions());
			// User and app are read from the in-memory entry after the delete, so the count below
			// no longer includes this sub record.
			String userName = currentLicenseUsageSubRecord.get(2991).getStringValue();
			String appName = currentLicenseUsageSubRecord.get(2994).getStringValue();
			// Without any remaining sub record, the main record goes too
			int subRecordCount = getUserSubRecordCount(userName, appName);
			if (subRecordCount == 0) {
				deleteUserMainRecord(context, userName, appName);
			}
		}
		catch (ARException e) {
			// Errors are logged and not rethrown, so one bad row does not stop the caller's loop.
			LOGGER.error(String.format("Error clearing entry %s from %s form", currentLicenseUsageSubRecord.getLocator().getEntryId(), "\"" + formName + "\""), e);
		}
	}
	
	/*  Remove from the table entries which:
	 *  - link to a server name not in this server group
	 *  On failure, make a log entry. 
	 */	
	private void serverGroupInitCleanup() {
		try {			
			// Fields 2991 and 2994 must be fetched here, because cleanUserInServerGroup reads the
			// user and app name from them.
			List<Integer> fieldIds = new ArrayList<>();
			fieldIds.add(Integer.valueOf(1));
			fieldIds.add(Integer.valueOf(2991));
			fieldIds.add(Integer.valueOf(2994));
			Qualification qual = generateServerGroupCleanupQualification(serverGroupService.getThisServerName());
			List<Entry> entries = getUserEntries(qual, fieldIds, null); 
			if (entries != null && entries.size() > 0) {
				for (Iterator<Entry> iterator = entries.iterator(); iterator.hasNext();) {
					Entry entry = iterator.next();
					// Interned names give one lock object per user name, so this cleanup is
					// serialized with addUserLicenseInfo for the same user.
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
	
	
	private void onDisableRecording(boolean fullCleanup)				
	{
		AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		try {
			List<Integer> fieldIds = new ArrayList<>();
			fieldIds.add(Integer.valueOf(1));
			fieldIds.add(Integer.valueOf(2991));
					
			// A null qualification selects every row, which full cleanup needs. Otherwise only
			// rows of this server are selected.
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
	 * Only licenses with a grant time above 0 are re-added. A failure on one license is logged and
	 * the rest continue.
	 */
	private void onEnableRecording() throws ARException	{
		List<String> users = sessionDataCache.getCurrentUsers();
		if (users == null || users.size() == 0) {
			return;
		} 
		
		// Add the licenses for all the users
		Iterator<String> userIt = users.iterator();

		while (userIt.hasNext()) {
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
								String licenseName = (UserLicense.LicenseTag.WRITE).equals(license.getLicenseTag())? "AR User" : license.getApplicationDescriptor();
								LOGGER.error(String.format("Error adding user %s, (license %s) to \"%s\" form", userNameForSync, licenseName, SystemFormType.CURRENT_LICENSE_USAGE.getDefaultName()),e);
							}
						}
					}
				}
			}
		}
	}

	private CurrentLicenseUse createCurrentLicenseUseEntry(String userName, UserLicense license, Integer typeOfRecord) {
		CurrentLicenseUse entry = new CurrentLicenseUseImpl();
		entry.setEntryId(formName, null);
		entry.setUserName(userName);
		long licenseGrantTime = license.getLicenseGrantTime();
		// A grant time of 0 or less is stamped with the current time instead.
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
		// A license whose base type is FLOATING but currently holds something else is recorded as
		// "(READ) FLOATING" with no group ID. Only a held floating license carries its pool as
		// group ID.
		if (UserLicense.LicenseType.FLOATING.equals(license.getLicenseType())) {   //Record types which obtained a floating/read 
			if (UserLicense.LicenseType.FLOATING.equals(currentLicenseType)) {
				entry.setGroupID(Integer.valueOf(license.getLicensePool()).toString());				
			} else {
				licenseString = "(READ) FLOATING";
			}
		}
		entry.setLicenseType(licenseString);		
		UserLicense.LicenseTag licenseTag = license.getLicenseTag();
					
		// WRITE licenses are named "AR User". Queries in addUserLicenseInfo use the same rule, so
		// the names must match.
		String licenseName = (UserLicense.LicenseTag.WRITE).equals(licenseTag) ? "AR User" : license.getApplicationDescriptor();
		
		entry.setApplicationName(licenseName);
		boolean inServerGroup = serverGroupService.isServerGroupMember();
		String server = inServerGroup ? serverGroupService.getThisServerName() : serverName;

		// typeOfRecord is unboxed here and must not be null. A record type of 0 gets "MAIN" as its
		// short description. Any other type gets the server name.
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
		
		// A server group keeps one shared main record per user and app plus one sub record per
		// server. A standalone server keeps a single record per user, app and server.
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
				// The historic row is created from mainEntry before its server name is replaced,
				// so it keeps the real server. The main record then uses the fixed name
				// "MainRecord", so servers in the group share it.
				try {
					historicRefId = historicUseService.createUserFromCurrentLicenseUsageForm(mainEntry);
					mainEntry.setHistoricRefId(historicRefId);
					mainEntry.setServerName("MainRecord");
					mergeUserEntry(mainEntry, options, qual);
				} catch (ARException ex) {
					int num = ((StatusInfo)ex.getLastStatus().first()).getMessageNum();
					// On these three message numbers, the historic row just created is removed and
					// the sub record is still added. Any other error is rethrown before the sub
					// record is written.
					if ( (num == 338) || (num == 9719) || (num == 382)) {
						deleteHistoricLicense(historicRefId);
					} else {
						throw ex;
					}
				}
				// we insert the sub record per server into the current license usage form
				Qualification subRecordQual = generateUserAppRecordTypeServerQualification(userName, licenseName, server, LicenseConstants.SUB_RECORD);
				options = new MergeEntryOptions();
				// Overwrite with multimatch 1 keeps a single sub record per user, app and server
				// across repeated grants.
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
		// historicRefId stays null when historic creation itself failed, so there is nothing to
		// remove.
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
}
