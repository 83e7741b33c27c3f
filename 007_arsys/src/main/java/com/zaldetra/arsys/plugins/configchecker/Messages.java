/*
 * Catalogue of configuration-check messages: each constant pairs a text template with a numeric
 * message number, read back through toString and getMsgNumber. Failure and info texts carry
 * String.format placeholders (%s for names and error text, %d for integers) that the checks fill
 * in before reporting. Hint texts are plain remedies that a check passes alongside a failure, not
 * always the hint with the matching suffix.
 */
package com.zaldetra.arsys.plugins.configchecker;

public enum Messages 
{
	/**
	 * Argument and ar.cfg lookup errors use a lower number range than the UDM check messages
	 * below.
	 */
	BADARGUMENTS( "Invalid input parameters. Product name  must be specified.", 99000),
	SERVER_NAME_ITEM_NOT_FOUND( "Failed to retrieve Server-Connect-Name nor Server-Name from ar.cfg.", 99020),
	FAILED_TO_CONVERT_ITEM( "Failed to convert config item from string to integer. Check plugin log file.", 99022),

	/**
	 * UDM_CHECK_FAIL entries describe a failed check; here the single %s takes the error text from
	 * the parameter query.
	 */
	UDM_CHECK_FAIL_ARGETPARM("The check could not query the server parameters: %s ", 99050),
	/**
	 * Has no placeholder and ends in a colon and space, so a host name has to be appended by
	 * concatenation rather than by String.format.
	 */
	UDM_CHECK_FAIL_ESC_DIS_LOCALHOST("Escalations are disabled  on localhost: ",99051),
	/**
	 * Both placeholders are %d, so String.format needs integer arguments: the configured
	 * Filter-Max-Total, then the required minimum; a String argument throws
	 * IllegalFormatConversionException.
	 */
	UDM_CHECK_FAIL_FILTER_MAX_TOTAL("Filter-Max-Total: %d, is set less than %d",99052),
	UDM_CHECK_FAIL_FILTER_MAX_STACK("Filter-Max-Stack: %d, is set less than %d",99053),
	UDM_CHECK_FAIL_PLUGIN_CONFIG("The '%s' plugin is not configured in  '%s'",99054),
	UDM_CHECK_FAIL_PRIVATE_RPC("The check could not retrieve the PRIVATE-RPC-SOCKET from the ar.cfg file",99055),
	/**
	 * Mixes %s and %d, so the plugin name must come first, then an integer value.
	 */
	UDM_CHECK_FAIL_PLUGIN_PRIVATE_RPC("For the CAI plugin: %s, a private RPC is configured in the pluginsvr_config.xml file but not in the ar.cfg file: %d",99056),
	UDM_CHECK_INFO_PLUGIN_PRIVATE_RPC("You must allocate more threads for the CAI plugin private RPC queue",99057),
	UDM_CHECK_FAIL_RAPP_QUERY("The check could not query the UDM:RAppPassword form",99058), 
	UDM_CHECK_FAIL_RAPP_FORM_EMPTY("The UDM:RAppPassword form has not been configured", 99059),
	UDM_CHECK_FAIL_RAPP_LH_MISSING("The check could not locate an entry for '%s' in the UDM:RAppPassword form", 99060),
	UDM_CHECK_FAIL_RAPP_USER_FAILED("The check could not verify the password for: '%s' on '%s': %s", 99061),
	UDM_CHECK_FAIL_RAPP_PAAWD_EMPTY("The check could not verify the Remedy Application password for '%s' , the Password field is empty",99062),
	UDM_CHECK_FAIL_DMFP_WRITE("The check cannot read or write to the Data Management Load Path: '%s'", 99063),
	/**
	 * Built from two concatenated literals, and its text holds an HTML anchor, so this hint is
	 * markup rather than plain text.
	 */
	UDM_CHECK_DMFP_HINT("Data Management File Path verification failed "
			+ " For troubleshooting, go to <a href=\"https://community.example/udm-settings\">UDM Help</a>", 99064),
	UDM_CHECK_FAIL_DMFP_EMPTY("The Data Management Load Path parameter is not set in the 'SYS:System Settings' form: %s", 99064),
	UDM_CHECK_FAIL_DMFP_SETTING("The check could not query the 'SYS:System Settings' form: %s", 99065),
	/**
	 * The %s:%d pair is host then port, so the port must be passed as an integer.
	 */
	UDM_CHECK_FAIL_CONFIG_CARTE_CONN("The check could not connect with the Carte server: '%s:%d' at the specified port number",99066),
	UDM_CHECK_FAIL_CONFIG_CARTE_CONN2("Connection failed to carte server: '%s:%d' : %s",99067),
	UDM_CHECK_FAIL_ESC_DIS("Escalations are disabled on all the the server group members",99068),
	UDM_CHECK_HINT_ESC( "At least one server group member should have escalation turned ON. For more details please goto <a href=\"https://docs.example/data-load-overview#system-configuration-checks\">System Setting</a>", 99069),
	UDM_CHECK_INFO_ESC_ONLY_MEMBER("Escalations are only turned ON on: '%s'", 99070),
	UDM_CHECK_INFO_ESC_MEMBERS("Escalations are turned ON %d members: %s", 99071),
	UDM_CHECK_FAIL_CONFIG_PENTAHO_PLUGIN("The check was unable to determine the status of the Pentaho plugin", 99072),
	UDM_CHECK_FAIL_CONFIG_PENTAHO_RAPP_FAILED("The check could not confirm the Pentaho plugin status; the Remedy Application Service password for '%s' was not found", 99073)	,
	UDM_CHECK_FAIL_CONFIG_PENTAHO_PLUGIN_RUN("Pentaho plugin is not running on :  '%s' : %s",99074),
	UDM_CHECK_FAIL_CONFIG_PENTAHO_PLUGIN_STAUS("The check could not verify pentaho plugin status for: '%s' : %s ",99075),
	UDM_CHECK_FAIL_CONFIG_MISSING_MEMBER("Server group member '%s' is missing from the UDM:Config form",99076),
	UDM_CHECK_FAIL_CONFIG_MISSING_LOCALH("Server Connect name '%s' is missing from the UDM:Config form",99077),
	UDM_CHECK_FAIL_CONFIG_QUERY( "The check could not log into or query the following form: '%s' : %s", 99078),
	
	/**
	 * From here on, UDM_CHECK_HINT entries hold remedies without placeholders, used as the hint
	 * argument next to a failure message.
	 */
	UDM_CHECK_HINT_RAPP_USER_FAILED("Make sure failed server is reachable by using network tools like, ping ",99079),
	UDM_CHECK_HINT_RAPP_QUERY("Please check if AR Server is running and is reachable on specified port",99080), 
	UDM_CHECK_HINT_RAPP_PAAWD_EMPTY("Please check if 'UDM:RAppPassword' form has entries for all servers in group or current host",99081),
	UDM_CHECK_HINT_RAPP_LH_MISSING("You may need to add entry of 'Server-Connect-Name' or 'Server-Name' in UDM:RAppPassword form", 99082),
	UDM_CHECK_HINT_CONFIG_CARTE_CONN("Check if carte server is running on specified port and for any error in arcarte.log",99083),
	UDM_CHECK_HINT_CONFIG_CARTE_CONN2("Check if carte hostname is valid and is reachable",99084),
	UDM_CHECK_HINT_RAPP_MISSING("Make sure there is entry of 'Server-Connect-Name' or 'Server-Name' in UDM:RAppPassword form for each server group member",99085),
	UDM_CHECK_HINT_CONFIG_PENTAHO_PLUGIN("Make sure pentaho plugin, ARSYS.ARDBC.PENTAHO is configured in pluginsvr_config.xml file"
			+ " and is loaded properly by plugin server or if there are any plugin related error in arjavaplugin.log",99086),
	UDM_CHECK_HINT_CONFIG_PENTAHO_RAPP_FAILED("Make sure there is entry for this server in 'UDM:RAppPassword' form",99087),
	UDM_CHECK_HINT_CONFIG_PENTAHO_PLUGIN_RUN("Make sure pentaho plugin, ARSYS.ARDBC.PENTAHO is configured in member ar.conf file",99088),
	UDM_CHECK_HINT_CONFIG_PENTAHO_PLUGIN_STAUS("Check if server is reachable and 'Remedy Application Service' password is valid for this member",99089),
	UDM_CHECK_HINT_CONFIG_MISSING_MEMBER("Make sure there is entry for this member in UDM:Config form",99090),
	UDM_CHECK_HINT_ESC_DIS_LOCALHOST("Turn ON escalations",99091),
	UDM_CHECK_HINT_FILTER_MAX_TOTAL("Please raise value of 'Filter-Max-Total' in ar.conf",99092),
	UDM_CHECK_HINT_FILTER_MAX_STACK("Please raise value of 'Filter-Max-Stack' in ar.conf",99093),
	UDM_CHECK_HINT_PLUGIN_PRIVATE_RPC("Please configure private queue in ar.conf",99094),
	UDM_CHECK_HINT_PRIVATE_RPC("Make sure PRIVATE-RPC-SOCKET is configured in ar.conf",99095),
	UDM_CHECK_HINT_PLUGIN_CONFIG("Make sure REMEDY.ARF.CAI plugin is configured in pluginsvr_config.xml",99096)
	;


	/**
	 * Message template exactly as written in the constant, returned unchanged by toString.
	 */
	private String m_svalue;
	private int m_ivalue;
	/* ****************************************************************************
	 * Constructor
	 * ****************************************************************************
	 */
	Messages(String svalue, int ivalue)
	{
		// Enum constructors run once per constant when the class is initialised, so these values
		// stay fixed.
		m_svalue = svalue;
		m_ivalue = ivalue;
	}

	public int getMsgNumber()
	{
		return m_ivalue;
	}

	/**
	 * Returns the raw template with its placeholders; callers run String.format on the result, and
	 * name() still gives the constant's identifier.
	 */
	@Override
	public String toString()
	{
		return m_svalue;
	}
}
