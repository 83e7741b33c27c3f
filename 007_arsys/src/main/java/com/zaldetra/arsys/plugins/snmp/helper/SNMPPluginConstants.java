package com.zaldetra.arsys.plugins.snmp.helper;

public interface SNMPPluginConstants {

    /**
     * Keyword for the authNoPriv authentication mode.
     */
    public static final String DEFAULT_SNMP_AUTHENTICATION_AUTHNOPRIV = "auth";
    
    /**
     * Keyword for the authPriv authentication mode.
     */
    public static final String DEFAULT_SNMP_AUTHENTICATION_AUTHPRIV  = "priv";
    
    /**
     * Keyword for the noAuthNoPriv authentication mode.
     */
    public static final String DEFAULT_SNMP_AUTHENTICATION_NOAUTHNOPRIV = "noauth";
   
    /**
     * Value for the authNoPriv authentication mode.
     */
    public static final String DEFAULT_SNMP_AUTH_VALUE_AUTHNOPRIV = "1";
    
    /**
     * Value for the authPriv authentication mode.
     */
    public static final String DEFAULT_SNMP_AUTH_VALUE_AUTHPRIV  = "2";
    
    /**
     * Value for the noAuthNoPriv authentication mode.
     */
    public static final String DEFAULT_SNMP_AUTH_VALUE_NOAUTHNOPRIV = "0";
    
    /**
     * Keyword for trap version 1.
     */
    public static final String DEFAULT_SNMP_TRAP_VERSION_1 = "trapsink";
    
    /**
     * Keyword for trap version 2c.
     */
    public static final String DEFAULT_SNMP_TRAP_VERSION_2C = "trap2sink";
    
    /**
     * Value for trap version 1.
     */
    public static final String DEFAULT_SNMP_TRAP_VALUE_VERSION_1 = "0";
    
    /**
     * Value for trap version 2c.
     */
    public static final String DEFAULT_SNMP_TRAP_VALUE_VERSION_2C = "1";
    
    /**
     * Value for enabled traps.
     */
    public static final String DEFAULT_SNMP_TRAP_ENABLE = "0";
    
    /**
     * Value for disabled traps.
     */
    public static final String DEFAULT_SNMP_TRAP_DISABLE = "1";
       
    /**
     * Value for user based communication.
     */
    public static final String DEFAULT_SNMP_USER_BASED_COMM = "1";
    
    /**
     * Value for community based communication.
     */
    public static final String DEFAULT_SNMP_COMMUNITY_BASED = "0";
    
    /**
     * Value for read-only access mode.
     */
    public static final String DEFAULT_SNMP_ACCESS_MODE_READ_ONLY = "0";
    
    /**
     * Value for read-write access mode.
     */
    public static final String DEFAULT_SNMP_ACCESS_MODE_READ_WRITE = "1";

    /** The id of the field that stores System Location. */
	public final static int FIELD_SYS_LOC  = 500007800;
	
	/** The id of the field that stores Contact */
	public final static int FIELD_ADMIN_CONTACT = 500007810;
	
	/** The id of the field that stores SNMP Port. */
	public final static int FIELD_SNMP_PORT = 500007820;
	
	/**
	 * The id of the field that stores Authentication Mode for incoming SNMP
	 * request.
	 */
	public final static int FIELD_AUTH_MODE_SNMP_REQUEST = 500007830;
	
	/** The id of the field that stores Read-Only Community. */
	public final static int FIELD_READ_ONLY_COMMUNITY = 500007840;
	
	/** The id of the field that stores Read-Write Community. */
	public final static int FIELD_READ_WRITE_COMMUNITY = 500007850;
	
	/** The id of the field that stores User Name. */
	public final static int FIELD_USER_NAME_USERCOMMUNITY = 500007860;
	
	/** The id of the field that stores Access Mode. */
	public final static int FIELD_ACCESS_MODE_USERCOMMUNITY = 500007870;
	
	/** The id of the field that stores Authentication Mode. */
	public final static int FIELD_AUTH_MODE_USERCOMMUNITY = 500007880;
	
	/** The id of the field that stores Authentication Passphrase. */
	public final static int FIELD_AUTH_PASS_USERCOMMUNITY = 500007890;
	
	/** The id of the field that stores Privacy Key Passphrase. */
	public final static int FIELD_PRIV_KEY_PASS_USERCOMMUNITY = 500007900;
	
	/** The id of the field that stores Enable Traps. */
	public final static int FIELD_ENABLE_TRAPS = 500007910;
	
	/** The id of the field that stores Trap Version. */
	public final static int FIELD_TRAP_VERSION = 500007920;
	
	/** The id of the field that stores Receive Access System Traps. */
	public final static int FIELD_SYS_RECEIVE_TRAPS = 500007930;
		
	/** The id of the field that stores SNMP Trap Community. */
	public final static int FIELD_SNMP_TRAP_COMMUNITY = 500007940; 
	
	/** The id of the field that stores SNMP Trap Port. */
	public final static int FIELD_SNMP_TRAP_PORT = 500007950;
	
	/** The id of the field that stores Configure SNMP. */
	public final static int FIELD_SNMP_CONFIGURE = 500007960;
	    
    
}
