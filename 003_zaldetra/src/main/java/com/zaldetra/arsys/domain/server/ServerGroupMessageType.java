/*
 * Defines the fixed set of message kinds exchanged within a server group. Each constant carries a
 * numeric code and a display text. toInt exposes the code and toString exposes the text, so
 * callers can map a constant to either form. isAdminOperation marks the tenant activation and
 * deactivation kinds as a separate class of message.
 */
package com.zaldetra.arsys.domain.server;

public enum ServerGroupMessageType
{
	/**
	 * Codes run from 0 to 42 in declaration order with no gaps, so toInt currently equals
	 * ordinal(); adding or reordering constants must keep each code unique.
	 */
	NONE(0, "None"), DSO_SIGNAL(1, "DsoSignal"), 
	APPLICATION_SIGNAL(2, "ApplicationSignal"), 
	ARCHIVE_CHANGED(3, "ArchiveChanged"), 
	ESCALATION_CHANGED(4, "EscalationChanged"), 
	EXEC_ARCHIVE(5, "ExecuteArchive"), 
	FTS_PENDING(6, "FTSPending"), 
	LICENSE_UPDATED(7, "LicenseUpdated"), 
	USER_RELEASED(8, "UserReleased"), 
	OPEN_LICENSE_TAG_UPDATED(9, "OpenLicenseTagUpdated"), 
	FTS_INDEXING(10, "FTSIndexing"), 
	CONFIGURATION(11, "Configuration"), 
	FTS_SCAN_CHANGED(12, "FTSScanChanged"), 
	FORM_RENAME(13, "FormRename"), 
	MEMBERNODE_LIFECYCLE(14, "MemberNodeLifeCycle"),
	ALWAYS_ON_LOG_DUMP_TO_FILE(15, "AlwaysOnLogDumpToFile"),
	FTS_RANKING(16, "FTSRANKING"),
	USER_INVALIDATED(17, "UserInvalidated"),
	USER_PROPERTY_CHANGED(18, "UserPropertyChanged"),
	CLIENT_GUID_CHANGED(19, "ClientGuidChanged"),
	D2P_PACKAGE_SERVICE(20, "D2PPackage"),
	ARSYETEM_FILE_DOWNLOAD(21, "ARSystemFileDownload"),
	TENANT_ACTIVATE(22, "TenantActivate"),
	TENANT_DEACTIVATE(23, "TenantDeactivate"),
	TENANT_PROCESS_CACHE(24, "TenantProcessCache"),
	TENANT_INIT_EXTERNAL(25, "TenantInitExternal"),
	TENANT_PROCESS_EXTERNAL(26, "TenantProcessExternal"),
	TENANT_POST_ACTIVATE(27, "TenantPostActivate"),
	TENANT_DUMMY_MESSAGE(28, "TenantDummyMessage"),
	DEPLOY_MESSAGE(29, "DeployMessage"),
	PROCESS_TIMER_MESSAGE(30, "ProcessTimer"),
	UNDEPLOY_MESSAGE(31, "UndeployMessage"),
	TENANT_UPDATE(32, "TenantUpdate"),
	SERVICE_BUNDLE_LIFECYCLE_MESSAGE(33, "ServiceBundleLifecycleMessage"),
	FEATURE_CONFIGURATION_UPDATE_MESSAGE(34, "FeatureConfigurationUpdateMessage"),
	TENANT_POST_DEACTIVATE(35, "TenantPostDeactivate"),
	TENANT_POST_DELETE(36, "TenantPostDelete"),
	CHAT_EVENT_MESSAGE_DATA(37, "ChatEventMessageData"),
	UCWA_CHATBOT_LIFECYCLE_EVENT_REGISTER(38, "UCWAChatbotLifecycleRegister"),
	UCWA_CHATBOT_LIFECYCLE_EVENT_UNREGISTER(39, "UCWAChatbotLifecycleUnRegister"),
	UCWA_CHATBOT_LIFECYCLE_EVENT_REREGISTER(40,"UCWAChatbotLifecycleReRegister"),
	DATA_LOAD_MESSAGE_DATA(41,"DataLoadMessageData"),
	APP_LIC_CHANGED(42, "AppLicenseChanged");
	
	private final int msgNum;
	private final String msg;
	
	ServerGroupMessageType(int number, String name) {
	    this.msgNum = number;
	    this.msg = name;
	 }
	
	/**
	 * Returns the fixed numeric code rather than the ordinal, so the value stays stable even if
	 * constants are reordered.
	 */
	public int toInt()
	{
		return msgNum;
	}
	
	/**
	 * Returns the display text rather than the constant identifier; for example, EXEC_ARCHIVE
	 * yields "ExecuteArchive". Enum.valueOf needs name(), not this text.
	 */
	public String toString()
	{
		return msg;	
	}
	/**
	 * Only the four constants TENANT_ACTIVATE, TENANT_DEACTIVATE, TENANT_POST_ACTIVATE and
	 * TENANT_POST_DEACTIVATE give true. Other tenant kinds such as TENANT_UPDATE or
	 * TENANT_POST_DELETE give false.
	 */
	public boolean isAdminOperation(){
		return(this==TENANT_ACTIVATE || this== TENANT_DEACTIVATE || this==TENANT_POST_ACTIVATE || this== TENANT_POST_DEACTIVATE);
	}
}
