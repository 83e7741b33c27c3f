package com.zaldetra.arsys.api;

import com.zaldetra.arsys.utils.CatalogReader;

import java.lang.reflect.Modifier;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationFactory;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.NullEnumeration;
import org.apache.log4j.varia.NullAppender;

/**
 * Provides access to the application configuration settings.
 */
public class Config {

	private static Logger log = Logger.getLogger(Config.class);
	private static Config instance = null;
	/**
	 * The flag is static while the loaded values live on the instance. refresh() clears both, so
	 * the next getInstance builds a new Config and loads it again.
	 */
	private static boolean initialized = false;

	private ConfigurationFactory configFactory;
	private Configuration configuration;

	//Defaults
	private String  catalogFileName = ConfigKey.CatalogFileName.getDefaultValue();
	private boolean jrpcMode = Boolean.parseBoolean(ConfigKey.JrpcMode.getDefaultValue());
	private boolean jrpcModeOverridden = false;
	private boolean useLegacyQualParser = Boolean.parseBoolean(ConfigKey.QualificationParserMode.getDefaultValue());
	private boolean useLegacyAssignParser = Boolean.parseBoolean(ConfigKey.AssignmentParserMode.getDefaultValue());
	private boolean useLegacyQualFormatter = Boolean.parseBoolean(ConfigKey.QualificationFormatterMode.getDefaultValue());
	private boolean useLegacyAssignFormatter = Boolean.parseBoolean(ConfigKey.AssignmentFormatterMode.getDefaultValue());
	/**
	 * The default strings are parsed while the object is being built. A non-numeric default here
	 * would make the constructor throw NumberFormatException.
	 */
	private int  minimumSupportedServerRpcVersion = Integer.parseInt(ConfigKey.MinimumSupportedServerRpcVersion.getDefaultValue());
	private int  m_maxProxiesPerServer = Integer.parseInt(ConfigKey.MaxProxiesPerServer.getDefaultValue());
	private int  connectionMaxRetries = Integer.parseInt(ConfigKey.ConnectionMaxRetries.getDefaultValue());
	private int  timeLagBetweenRetriesMillSec = Integer.parseInt(ConfigKey.TimeLagBetweenRetriesMillSec.getDefaultValue());
	/**
	 * This has no initializer. The constructor sets it from the default style name, and it stays
	 * null if that reflective lookup fails.
	 */
	private ToStringStyle toStringStyle;
	private int apiRecordingMode = Integer.parseInt(ConfigKey.ApiRecordingMode.getDefaultValue());
	private int jniLoadMode = Integer.parseInt(ConfigKey.JniLoadMode.getDefaultValue());
	private boolean stringizeFieldAssignments = Boolean.parseBoolean(ConfigKey.StringizeFieldAssignments.getDefaultValue());
	private boolean stringizeSetIfQualification = Boolean.parseBoolean(ConfigKey.StringizeSetIfQualification.getDefaultValue());

	/**
	 * Private; instances are obtained through the getInstance method.
	 */
	private Config(){
		// The default style is applied before any file is read, so a style exists even when the
		// configuration file cannot be loaded. Each reflection failure is only logged.
		try {
			setToStringStyle(ConfigKey.ToStringStyle.getDefaultValue());
		} catch (SecurityException e) {
			log.error("Config", e);
		} catch (IllegalArgumentException e) {
			log.error("Config", e);
		} catch (ClassNotFoundException e) {
			log.error("Config", e);
		} catch (NoSuchFieldException e) {
			log.error("Config", e);
		} catch (IllegalAccessException e) {
			log.error("Config", e);
		}
	}

	/**
	 * Get the instance of the Config class. Initialization will occur if the configuration has not been initialized.
	 * @return 
	 *          The instance of the Config class.   
	 */
	public static synchronized Config getInstance(){
		// The instance is created lazily. After refresh() this builds a new instance and loads it
		// from the file again.
		if ( instance == null ) {
			Config newInstance = new Config();
			// A null file name makes initialize2 load arsys_base.xml.
			newInstance.initialize2(null);
			instance = newInstance;
		}
		return instance;
	}

	/**
	 * Initialize and load the configuration settings from the given file,
	 * or from arsys_base.xml when no file name is given.
	 */
	private synchronized void initialize2(String fileName){

		// While the static flag is set, further calls do nothing until refresh() clears it.
		if( !initialized ){

			//Silence log4j when no appender has been configured.
			Logger  rootLogger = Logger.getRootLogger() ;

			// log4j returns a NullEnumeration when the root logger has no appenders. Only in that
			// case does this add a NullAppender and turn the level off, so an existing log4j setup
			// is left alone.
			if(rootLogger.getAllAppenders().getClass().equals(NullEnumeration.class)){
				rootLogger.addAppender(new NullAppender());
				rootLogger.setLevel(Level.OFF);
			}

			// This logs the name as passed, before the default is applied, so loading the default
			// file logs null.
			log.debug("initialize(" + fileName + ")");
			if(fileName == null ){
				fileName = "arsys_base.xml";
			}

			// Every read below passes the current value as its fallback. A key missing from the
			// file keeps the default set in the field initializers.
			try {
				configFactory = new ConfigurationFactory(fileName);
				configuration = configFactory.getConfiguration();
				
				// Loading the catalog file name also initializes CatalogReader with the resolved
				// name.
				loadCatalogFileName();
				loadJrpcMode();
				setParserMode();
				setQualAssignFormatterMode();
				
				// When the configured style name fails, the failure is logged and the style set by
				// the constructor stays.
				try {
					//this can throw exception only when config value is wrong.
					setToStringStyle(configuration.getString(ConfigKey.ToStringStyle.getKey(), ConfigKey.ToStringStyle.getDefaultValue()));
				} catch (SecurityException e) {
					log.error("initialize", e);
				} catch (IllegalArgumentException e) {
					log.error("initialize", e);
				} catch (ClassNotFoundException e) {
					log.error("initialize", e);
				} catch (NoSuchFieldException e) {
					log.error("initialize", e);
				} catch (IllegalAccessException e) {
					log.error("initialize", e);
				}
				minimumSupportedServerRpcVersion = configuration.getInt(ConfigKey.MinimumSupportedServerRpcVersion.getKey(), minimumSupportedServerRpcVersion);
				setMaxProxiesPerServer();
				connectionMaxRetries = configuration.getInt(ConfigKey.ConnectionMaxRetries.getKey(), connectionMaxRetries);
				timeLagBetweenRetriesMillSec = configuration.getInt(ConfigKey.TimeLagBetweenRetriesMillSec.getKey(), timeLagBetweenRetriesMillSec);
				apiRecordingMode = configuration.getInt(ConfigKey.ApiRecordingMode.getKey(), apiRecordingMode);
				jniLoadMode = configuration.getInt(ConfigKey.JniLoadMode.getKey(), jniLoadMode);
				stringizeFieldAssignments = configuration.getBoolean(ConfigKey.StringizeFieldAssignments.getKey(), stringizeFieldAssignments);
				stringizeSetIfQualification = configuration.getBoolean(ConfigKey.StringizeSetIfQualification.getKey(), stringizeSetIfQualification);

			} catch (ConfigurationException e) {
				// If the file cannot be loaded, every setting keeps its default. The flag is still
				// set below, so loading is not retried until refresh().
				log.info("Could not load the javaapi configuration file " + fileName, e);
			}
			// This is reached on both success and load failure.
			initialized = true;
		}
	}

	private void loadCatalogFileName() {
		catalogFileName = configuration.getString(ConfigKey.CatalogFileName.getKey(), catalogFileName);

		log.info("setCatalogFileName: " + catalogFileName);
		CatalogReader.initialize(catalogFileName);
	}

	private void loadJrpcMode() {
		// A value set with setJrpcMode takes priority over the file until resetJrpcMode clears the
		// override.
		if(!jrpcModeOverridden && configuration != null) {
			jrpcMode = configuration.getBoolean(ConfigKey.JrpcMode.getKey(), jrpcMode);
			log.info("setJrpcMode: " + jrpcMode);
		}
	}

	/**
	 * Get the JNI catalog Filename
	 * @return
	 *         name of catalog file
	 */
	public String getCatalogFileName() {
		log.info("getCatalogFileName: " + catalogFileName);
		return catalogFileName;
	}

	/**
	 * Returns the Jrpc setting for client server communication
	 * @return 
	 * Flag to denote the use of JRPC.    
	 */
	public boolean getJrpcMode() {
		return jrpcMode;
	}

	/**
	 * Jni library load mode for the native libs.
	 * @return
	 *        An int representing the mode.
	 */
	public int getJniLoadMode() {
		return jniLoadMode;
	}

	/**
	 * Get recording value
	 * @return
	 *        An int representing the recording mode.
	 */
	public int getApiRecording() {
		log.info("getApiRecording: " + apiRecordingMode );
		return apiRecordingMode;
	}

	/**
	 * Get the minimum RPC version for the supported server.
	 * @return
	 *        An int representing the minimum supported RPC version number.
	 */
	public int getMinimumSupportedServerRpcVersion() {
		log.info("getMinimumSupportedServerRpcVersion: " + minimumSupportedServerRpcVersion);
		return minimumSupportedServerRpcVersion;
	}

	/**
	 * The default is 0 retries.
	 */
	public int getConnectionMaxRetries() {
		log.info("getConnectionMaxRetries: " + connectionMaxRetries);
		return connectionMaxRetries;
	}

	/**
	 * The lag is in milliseconds. The default 1000 is one second between retries.
	 */
	public int getTimeLagBetweenRetriesMillSecc() {
		log.info("getTimeLagBetweenRetriesMillSec: " + timeLagBetweenRetriesMillSec);
		return timeLagBetweenRetriesMillSec;
	}

	/**
	 * Get the {@link ToStringStyle} used by the API classes.
	 *
	 * @return The configured {@link ToStringStyle}, or null if none has been set.
	 */
	public ToStringStyle getToStringStyle() {
		return this.toStringStyle;
	}

	/**
	 * Set the {@link ToStringStyle} to use in API classes which are based on the
	 * Apache Commons ToStringBuilder.
	 *
	 * @param style The {@link ToStringStyle}.
	 */
	public void setToStringStyle(ToStringStyle style) {
		this.toStringStyle = style;
	}

	/**
	 * Set the {@link ToStringStyle} to use in API classes which are based on the
	 * Apache Commons ToStringBuilder.
	 * <p>style is the fully qualified name of a static ToStringStyle field, for example:
	 * <ul>
	 * <li>com.zaldetra.arsys.api.NoPrefixToStringStyle.NO_PREFIX_STYLE</li>
	 * <li>org.apache.commons.lang.builder.ToStringStyle.SHORT_PREFIX_STYLE</li>
	 * <li>org.apache.commons.lang.builder.ToStringStyle.MULTI_LINE_STYLE</li>
	 * <li>org.apache.commons.lang.builder.ToStringStyle.NO_CLASS_NAME_STYLE</li>
	 * </ul>
	 * </p>
	 * 
	 * @param styleName The ToStringStyle name.
	 */
	public void setToStringStyle(String styleName) 
		throws ClassNotFoundException, SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {

		// A null or empty name leaves the current style unchanged.
		if(styleName==null || styleName.length()<=0){
			return;
		}else {
			// The name is split at its last dot. For example,
			// "org.apache.commons.lang.builder.ToStringStyle.MULTI_LINE_STYLE" gives the class
			// "org.apache.commons.lang.builder.ToStringStyle" and the field "MULTI_LINE_STYLE".
			int lastDotIndex = styleName.lastIndexOf(".");
			if (lastDotIndex < 0) {
				throw new ClassNotFoundException(styleName);
			}
			String styleFieldClass = styleName.substring(0, lastDotIndex);
			String styleFieldName = styleName.substring(lastDotIndex+1);
			
			Class<?> thisClass = null; 
			thisClass = Class.forName(styleFieldClass);
			// getDeclaredField finds only fields declared on that exact class, not inherited ones.
			java.lang.reflect.Field styleField = thisClass.getDeclaredField(styleFieldName);
			
			//checking if this field variable is static and of type ToStringStyle.
			
			if(Modifier.isStatic(styleField.getModifiers()) && styleField.getType().asSubclass(ToStringStyle.class)!=null){
				// get(null) reads the static value. A non-static field skips this branch and
				// leaves the style unchanged.
				ToStringStyle thisStyle = (ToStringStyle) styleField.get(null);
				setToStringStyle(thisStyle);
			}
		}
	}

	/**
	 * Get the configured setting for the stringize field assignments setting.
	 * @return
	 *        The stringize field assignments setting.
	 */
	public boolean isStringizeFieldAssignments() {
		return stringizeFieldAssignments;
	}

	/**
	 * Set the configured setting for the stringize field assignments setting.
	 *@param stringizeFieldAssignments
	 *        The stringize field assignments setting.
	 */
	public void setStringizeFieldAssignments(boolean stringizeFieldAssignments) {
		this.stringizeFieldAssignments = stringizeFieldAssignments;
	}

	/**
	 * Stringize set if qualification setting. The default is false.
	 * @return stringizeSetIfQualification
	 *         The stringizeSetIfQualification flag value.
	 */
	public boolean isStringizeSetIfQualification() {
		return stringizeSetIfQualification;
	}
	
	/**
	 * Stringize set if qualification. The default is false.
	 * @param stringizeSetIfQualification
	 *        You can set the stringize set if qualification flag.
	 */
	public void setStringizeSetIfQualification(boolean stringizeSetIfQualification) {
		this.stringizeSetIfQualification = stringizeSetIfQualification;
	}

	/**
	 * This will set the instance to null and initialized to false.
	 * This in turn results in Loading the configuration setting to its default value.
	 */
	public synchronized static void refresh() {
		// An existing instance is not modified. Callers still holding it keep its values, and only
		// the next getInstance reloads.
		instance = null;
		initialized = false;
	}

	/**
	 * Overrides the configured JRPC mode.
	 * @param jrpcMode
	 * 			A boolean representing the jrpc mode, true enables jrpc and false disables it.
	 */
	public void setJrpcMode(boolean jrpcMode) {
		log.info("setJrpcMode: " + jrpcMode );
		this.jrpcMode  = jrpcMode;
		// The override stays in force until resetJrpcMode is called.
		this.jrpcModeOverridden = true;
	}
	/**
	 * Reset the JRPC mode to the configured value.
	 * <p>The JRPC flag can be set using {@link #setJrpcMode(boolean)} 
	 */
	public void resetJrpcMode() {
		log.info("resetJrpcMode");
		this.jrpcModeOverridden = false;
		// The flag must be cleared first, or loadJrpcMode would skip the reload. If the file has
		// no jrpcMode key, the overridden value is used as the fallback and so stays.
		loadJrpcMode();
	}
	
	/**
	 * Set the parser mode to either LEGACY or TOKEN parser
	 */
	public void setParserMode() {
		if (configuration == null) {
			return;
		}

		// The current value is passed as the fallback, so a missing key keeps it.
		useLegacyQualParser = configuration.getBoolean(ConfigKey.QualificationParserMode.getKey(), useLegacyQualParser);
		useLegacyAssignParser = configuration.getBoolean(ConfigKey.AssignmentParserMode.getKey(), useLegacyAssignParser);

		log.info("useLegacyQualParser: " + useLegacyQualParser);
		log.info("useLegacyAssignParser: " + useLegacyAssignParser);
	} 

	/**
	 * Set the Qualification and Assignment formatter mode settings
	 */
	public void setQualAssignFormatterMode() {
		if (configuration == null) {
			return;
		}
		
		useLegacyQualFormatter = configuration.getBoolean(ConfigKey.QualificationFormatterMode.getKey(), useLegacyQualFormatter);
		useLegacyAssignFormatter = configuration.getBoolean(ConfigKey.AssignmentFormatterMode.getKey(), useLegacyAssignFormatter);

		log.info("useLegacyQualFormatter: " + useLegacyQualFormatter);
		log.info("useLegacyAssignFormatter: " + useLegacyAssignFormatter);
	} 

	/**
	 * Set the parser mode to either LEGACY or TOKEN parser for Qualification
	 * <p>The default setting for the parser is the TOKEN parser.
	 * @param useLegacyQualParser
	 * 			A boolean to indicate which parser to be used.
	 */
	public void setUseLegacyQualParser(boolean useLegacyQualParser) {
		log.info("setUseLegacyQualParser: " + useLegacyQualParser);
		this.useLegacyQualParser = useLegacyQualParser;
	}

	/**
	 * Get the flag for use of Legacy Qualification Parser
	 * @return the useLegacyQualParser
	 */
	public boolean getUseLegacyQualParser() {
		return useLegacyQualParser;
	}

	/**
	 * Set the parser mode to either LEGACY or TOKEN parser for Assignment
	 * <p>The default setting for the parser is the TOKEN parser.
	 * @param useLegacyAssignParser
	 * 			A boolean to indicate which parser to be used.
	 */
	public void setUseLegacyAssignParser(boolean useLegacyAssignParser) {

		log.info("setUseLegacyAssignParser: " + useLegacyAssignParser);
		this.useLegacyAssignParser = useLegacyAssignParser;
	}

	/**
	 * Get the flag for use of the Legacy Assignment Parser
	 * @return the useLegacyAssignParser
	 */
	public boolean getUseLegacyAssignParser() {
		return useLegacyAssignParser;
	}

	/**
	* Set the qualification formatter mode to either LEGACY or TOKEN formatter
	* <p>By default the legacy formatter is not used.
	* @param useLegacyQualFormatter
	* 			A boolean to indicate which qualification formatter to be used.
	*/
	public void setUseLegacyQualFormatter(boolean useLegacyQualFormatter) {
		log.info("setUseLegacyQualFormatter: " + this.useLegacyQualFormatter);
		this.useLegacyQualFormatter = useLegacyQualFormatter;
	}

	/**
	 * Get the flag for use of Legacy Qualification Formatter
	 * @return the useLegacyQualFormatter
	 */
	public boolean getUseLegacyQualFormatter() {
		return useLegacyQualFormatter;
	}

	/**
	* Set the assignment formatter mode to either LEGACY or TOKEN formatter
	* <p>By default the legacy formatter is not used.
	* @param useLegacyAssignFormatter
	* 			A boolean to indicate which assignment formatter to be used.
	*/
	public void setUseLegacyAssignFormatter(boolean useLegacyAssignFormatter) {
		log.info("setUseLegacyAssignFormatter: " + this.useLegacyAssignFormatter);
		this.useLegacyAssignFormatter = useLegacyAssignFormatter;
	}

	/**
	* Get the flag for use of Legacy Assignment Formatter
	* @return the useLegacyAssignFormatter
	*/
	public boolean getUseLegacyAssignFormatter() {
		return useLegacyAssignFormatter;
	}

	/**
	 * @return the instance specific value of maxProxiesPerServer
	 */
	int getMaxProxiesPerServer() {
		return m_maxProxiesPerServer;
	}

	/**
	 * Load the maxProxiesPerServer setting from the configuration. If the
	 * configured value is not positive, the current value is kept.
	 */
	void setMaxProxiesPerServer() {
		// For example, a configured 25 replaces the default 10, while 0 or -5 keeps the current
		// value.
		int maxProxiesPerServerConfigured = configuration.getInt(ConfigKey.MaxProxiesPerServer.getKey(), m_maxProxiesPerServer);
		log.debug("maxProxiesPerServer from config : " + maxProxiesPerServerConfigured);
		if(maxProxiesPerServerConfigured > 0){
			m_maxProxiesPerServer = maxProxiesPerServerConfigured;
		}else{
			log.debug("maxProxiesPerServer sets to default : " + m_maxProxiesPerServer);
		}
	}
}
