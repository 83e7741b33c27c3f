package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiConfig;
import com.zaldetra.thirdparty.org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.builder.ToStringStyle;

import java.lang.reflect.Modifier;

import org.apache.log4j.Logger;

/**
 * Configuration for AR Server API connectivity.
 */
public class Config  extends ApiConfig
{

	private static Logger logger = Logger.getLogger(Config.class);

	/**
	 * The singleton instance of this class.
	 */
	private static final Config instance = new Config();	
	
	/**
	 * Configuration item to stringize the assignments to field in a schema. 
	 */
	protected boolean stringizeFieldAssignments;

	/**
	 * Configuration item to stringize the set type if assignment in plugin 
	 */
	protected boolean stringizeSetIfQualification;

	
	/**
	 * Configuration item to use legacy parser in API commands returning qualification.
	 */
	protected boolean useLegacyQualParser;

	/**
	 * Configuration item to use legacy parser in API commands returning assignment.
	 */
	protected boolean useLegacyAssignParser;

	/**
	 * Configuration item to use legacy formatter in API commands returning qualification.
	 */
	protected boolean useLegacyQualFormatter;

	/**
	 * Configuration item to use legacy formatter in API commands returning assignment.
	 */
	protected boolean useLegacyAssignFormatter;

	/**
	 * Configuration item to set the default ToStringStyle for printable API objects.
	 */
	protected ToStringStyle toStringStyle;
	/**
	 * Obtain a reference to the singleton.
	 *  
	 * @return the Config singleton
	 */
	public static Config getInstance() {
		return instance;
	}


	/**
	 * Ask the Config class to refresh itself by re-reading all configs from config files.
	 */
	public synchronized void refresh() {
		try {
			this.applyDefaults();
			this.applyConfigFileSettings();
		} catch (Throwable e) {
			logger.error("Can not refresh Config ", e);
		}
	}


	private Config() {
		super("ARApiConfig","arsys_base.xml");
	}


	/** 
	 * Apply the settings in configuration files that have been read.
	 */
	protected void applyConfigFileSettings() 
	{
	    super.applyConfigFileSettings();		
		
		applyLegacyParserModes(config);
		applyLegacyFormatterModes(config);
		
		stringizeFieldAssignments = config
			.getBoolean(ConfigKey.StringizeFieldAssignments.getKey(), stringizeFieldAssignments);		
		stringizeSetIfQualification = config
			.getBoolean(ConfigKey.StringizeSetIfQualification.getKey(), stringizeSetIfQualification);

		logConfiguration();
	}

	/** 
	 * Apply hard-coded defaults for any configuration items that could not be set based
	 * on configuration files. 
	 */
	protected void applyDefaults() 
	{
	    super.applyDefaults();
	
		useLegacyQualParser = Boolean.parseBoolean(ConfigKey.QualificationParserMode.getDefaultValue());
		useLegacyAssignParser = Boolean.parseBoolean(ConfigKey.AssignmentParserMode.getDefaultValue());
		useLegacyQualFormatter = Boolean.parseBoolean(ConfigKey.QualificationFormatterMode.getDefaultValue());
		useLegacyAssignFormatter = Boolean.parseBoolean(ConfigKey.AssignmentFormatterMode.getDefaultValue());
		
		stringizeFieldAssignments = Boolean.parseBoolean(ConfigKey.StringizeFieldAssignments.getDefaultValue());
		stringizeSetIfQualification = Boolean.parseBoolean(ConfigKey.StringizeSetIfQualification.getDefaultValue());
		try {
			configureToStringStyle(ConfigKey.ToStringStyle.getDefaultValue());
		} catch (Exception e) {
			logger.error("Can not initialize Config item 'ToStringSyle'", e);
		}
	}

	/**
	 * Configure the default ToStringStyle for printable API objects from a
	 * "className.staticFieldName" string.
	 */
	private void configureToStringStyle(String styleFieldName)
		throws ClassNotFoundException, SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		if(styleFieldName!=null && styleFieldName.length()>0) {
			int divider=styleFieldName.lastIndexOf(".");
			String className=styleFieldName.substring(0, divider);
			String fieldName=styleFieldName.substring(divider+1);
			java.lang.reflect.Field field=Class.forName(className).getDeclaredField(fieldName);
			if(Modifier.isStatic(field.getModifiers()) && field.getType().asSubclass(ToStringStyle.class)!=null)
				setToStringStyle((ToStringStyle)field.get(null));
		}
	}

	/**
	 * Return the current Config item StringizeFieldAssignments
	 * 
	 * @return Config item StringizeFieldAssignments
	 */
	public boolean isStringizeFieldAssignments()
	{
		return stringizeFieldAssignments;
	}


	void setStringizeFieldAssignments(boolean stringizeFieldAssignments) 
	{	
		this.stringizeFieldAssignments = stringizeFieldAssignments;
	}


	public boolean isStringizeSetIfQualification() 
	{
		return stringizeSetIfQualification;
	}


	void setStringizeSetIfQualification(boolean stringizeSetIfQualification) 
	{
		this.stringizeSetIfQualification = stringizeSetIfQualification;
	}



	/**
	 * Set the state of legacy parsing mode from configuration settings.
	 * 
	 * @param c the configuration
	 */
	private void applyLegacyParserModes(Configuration c) {
		useLegacyQualParser = c
				.getBoolean(ConfigKey.QualificationParserMode.getKey(), useLegacyQualParser);
		useLegacyAssignParser = c
				.getBoolean(ConfigKey.AssignmentParserMode.getKey(), useLegacyAssignParser);

	}

	/**
	 * Set the state of legacy formatting mode from configuration settings.
	 * 
	 * @param c the configuration
	 */
	private void applyLegacyFormatterModes(Configuration c) {
		useLegacyQualFormatter = c
				.getBoolean(ConfigKey.QualificationFormatterMode.getKey(), useLegacyQualFormatter);
		useLegacyAssignFormatter = c
				.getBoolean(ConfigKey.AssignmentFormatterMode.getKey(), useLegacyAssignFormatter);
	}

	/**
	 * Specify if legacy qualification parsing mode is in effect.
	 * 
	 * @param useLegacyParser true to use the legacy qualification parser
	 * 
	 */
	void  setUseLegacyQualParser(boolean useLegacyParser) {
		logger.info("setUseLegacyQualParser: "+useLegacyParser);
		this.useLegacyQualParser = useLegacyParser;
	}

	/**
	 * Return value determining if legacy qualification parsing mode is in effect.
	 * 
	 * @return true if legacy parsing mode is in effect
	 */
	public boolean getUseLegacyQualParser() {
		return this.useLegacyQualParser;
	}


	/**
	 * Specify if legacy assignment parsing mode is in effect.
	 * 
	 * @param useLegacyParser true to use the legacy assignment parser
	 */	
	void setUseLegacyAssignParser(boolean useLegacyParser) {
		logger.info("setUseLegacyAssignParser: "+useLegacyParser);
		this.useLegacyAssignParser = useLegacyParser;
	}

	/**
	 * Return value determining if legacy assignment parsing mode is in effect.
	 * 
	 * @return true if legacy parsing mode is in effect
	 */
	public boolean getUseLegacyAssignParser() {
		return this.useLegacyAssignParser;
	}


	/**
	 * Specify if legacy qualification formatter mode is to be used.
	 * 
	 * @param useLegacyFormatter true to use the legacy qualification formatter
	 * 
	 */
	void setUseLegacyQualFormatter(boolean useLegacyFormatter) {
		logger.info("setUseLegacyQualFormatter: "+useLegacyFormatter);
		this.useLegacyQualFormatter = useLegacyFormatter;
	}

	/**
	 * Returns value determining if legacy qualification formatter mode is used.
	 * 
	 * @return true if legacy qualification formatter mode is used
	 * 
	 */
	public boolean getUseLegacyQualFormatter() {
		return this.useLegacyQualFormatter;
	}


	/**
	 * Set the state of legacy assignment formatting mode. 
	 * 
	 * @param useLegacyAssignFormatter true to use the legacy assignment formatter
	 */
	void setUseLegacyAssignFormatter(boolean useLegacyAssignFormatter) {
		logger.info("setUseLegacyAssignFormatter: "+useLegacyAssignFormatter);
		this.useLegacyAssignFormatter = useLegacyAssignFormatter;
	}


	/**
	 * Returns value determining if legacy assignment formatter mode is used.
	 * See {@link #setUseLegacyAssignFormatter(boolean)}.
	 * 
	 * @return value determining if legacy assignment formatter mode will be used.
	 * 
	 */
	public boolean getUseLegacyAssignFormatter() {
		return this.useLegacyAssignFormatter;
	}


	/** The older name of getTimeLagBetweenRetriesMillSec, which ProxyJRpcBase reads. */
	public int getTimeLagBetweenRetriesMillSecc() {
		return getTimeLagBetweenRetriesMillSec();
	}

	/**
	 * Get the current Config item ToStringStyle used as default for string printing API objects.
	 *
	 * @return the currently configured instance of a ToStringStyle 
	 */
	public ToStringStyle getToStringStyle() 
	{
		return this.toStringStyle;
	}
	
	
	
	
	/**
	 * Set the Config item ToStringStyle used as default for string printing API objects.
	 *
	 * @param style the instance of a ToStringStyle 
	 */
	protected void setToStringStyle(ToStringStyle style) 
	{
		this.toStringStyle = style;
	}

	/** 
	 * Show that all configuration items that have been set up. 
	 */
	private void logConfiguration() 
	{
		logger.info("jniLoadMode: "+jniLoadMode);		
		logger.info("apiRecordingMode: "+apiRecordingMode);
		logger.info("useConnectionPooling: "+useConnectionPooling);
		logger.info("maxProxiesPerServer: "+maxProxiesPerServer);
		logger.info("idleConnectionsPerServer: "+idleConnectionsPerServer);
		logger.info("connectionTimeout: "+connectionTimeout);
		logger.info("connectionLifespan: "+connectionLifespan);
		logger.info("timeUnit: "+timeUnitStr);
		logger.info("minimumSupportedServerRpcVersion: "+minimumSupportedServerRpcVersion);
		logger.info("connectionMaxRetries: "+connectionMaxRetries);
		logger.info("timeLagBetweenRetriesMillSec: "+timeLagBetweenRetriesMillSec);
		logger.info("stringizeFieldAssignments: " + stringizeFieldAssignments);
		logger.info("stringizeSetIfQualification: " + stringizeSetIfQualification);
		logger.info("useLegacyQualParser: " + useLegacyQualParser);
		logger.info("useLegacyAssignParser: " + useLegacyAssignParser);
		logger.info("useLegacyQualFormatter: " + useLegacyQualFormatter);
		logger.info("useLegacyAssignFormatter: " + useLegacyAssignFormatter);
	}
}
