/*
 * Builds the property set that a Spring placeholder configurer resolves against. It layers a
 * parent configurer's local properties, this configurer's own files and, when enabled, connection
 * settings read from the native server configuration file. Before normal Spring processing,
 * postProcessBeanFactory resolves placeholders inside the configured location against the parent,
 * so the parent must be processed first. mergeProperties then merges the three sources, with later
 * ones winning. It passes the result through convertProperties, which decrypts the listed keys and
 * picks jdbc.url from the database type and connection flags.
 */
package com.zaldetra.arsys.server.platform.spring;

import com.zaldetra.arsys.common.config.ARPropertiesConfiguration;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.eclipse.gemini.blueprint.io.OsgiBundleResource;
import org.osgi.framework.BundleContext;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.PropertyResolver;
import org.springframework.core.env.PropertySourcesPropertyResolver;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * ChainablePropertyPlaceholderConfigurer also resolves the placeholders at the parent configurer level.
 * This allows definitions of a file name with a parent property pointing to a location.
 * For e.g.
 * <bean id="parentPC" class="com.zaldetra.arsys.server.platform.spring.ChainablePropertyPlaceholderConfigurer">
 * 			<property name="location" value="classpath:/dsoContext.properties" />
 * 			<property name="encryptedProperties" value="configuration.dso.password"/>
 * </bean>
 * <bean id="childPC" class="com.zaldetra.arsys.server.platform.spring.ChainablePropertyPlaceholderConfigurer">
 * 			<property name="parent" ref="parentPC" />
 * 			<!-- the ordering prevents the need for a placeholder prefix -->
 * 			<property name="ignoreUnresolvablePlaceholders" value="true" />
 * 			<property name="order" value="1" />
 * 			
 * 			<property name="location" value="classpath*:config-placeholder**.xml" />
 * </bean>
 */
public class ChainablePropertyPlaceholderConfigurer extends PropertySourcesPlaceholderConfigurer implements
		BundleContextAware {
	/**
	 * Own copy of the single location given to setLocation, read back in postProcessBeanFactory so
	 * that placeholders in its path can be resolved.
	 */
	private Resource location;
	private boolean loadArCfgFile;
	private BundleContext bundleContext;
	/**
	 * Keys whose values convertProperties decrypts, filled from a comma separated list.
	 */
	private final Set<String> encryptedProperties = new HashSet<String>();
	private ChainablePropertyPlaceholderConfigurer parent;
	/**
	 * Keys that are not decrypted when their value is blank, even if they are also listed as
	 * encrypted.
	 */
	private final Set<String> ignoreBlankProperties = new HashSet<String>();

	public void setBundleContext(BundleContext bundleContext){
		this.bundleContext = bundleContext;
	}
	public void setEncryptedProperties(String propertyNames){
		// Segments are not trimmed, so "a, b" registers "a" and " b"; empty segments such as those
		// in ",,a" are skipped.
		String[] names = propertyNames.split(",");
		for(String name: names){
			//add if not already added
			if (name.length() > 0 && !encryptedProperties.contains(name)){
	    		encryptedProperties.add(name);
	    	}
		}
	}
	
	/**
	 * Ignore the property in case blank value
	 * @param propertyNames is concatenate string with divider ","
	 */
	public void setIgnoreBlankProperties(String propertyNames){
		String[] names = propertyNames.split(",");
		for(String name: names){
			//add if not already added
			if (name.length() > 0 && !ignoreBlankProperties.contains(name)){
				ignoreBlankProperties.add(name);
			}
		}
	}

	@Override
	public void setLocation(Resource location) {
		// The field copy is kept because postProcessBeanFactory later replaces the superclass
		// locations through setLocations.
		super.setLocation(location);
		this.location = location;
	}
	
	public void setLoadArCfgFile(boolean value){
		this.loadArCfgFile = value;
	}
	
	public void setParent(ChainablePropertyPlaceholderConfigurer parent){
		this.parent = parent;
	}
	
	@Override
	protected Properties mergeProperties() throws IOException {
		Properties myProperties = super.mergeProperties();
		
		Properties parentProperties = new Properties();
		if(parent != null){
			// Uses the parent's already merged and converted local properties;
			// getAppliedPropertySources fails if the parent has not yet post-processed its bean
			// factory.
			parentProperties = (Properties)parent.getAppliedPropertySources().get("localProperties").getSource();
			
		}
		//we want the arcfg properties to act as if they were a properties file that we load
		Properties arCfgProperties = getArCfgProperties();
		
		// Each putAll overwrites earlier keys, so precedence runs parent, then own files, then
		// native configuration; a key set to "a" in the parent and "b" in the own file ends up
		// "b".
		Properties props = new Properties();
		props.putAll(parentProperties);
		props.putAll(myProperties);
		//properties from the native configuration file have priority
		props.putAll(arCfgProperties);
		
		// Conversion runs here on the merged set, because the returned Properties becomes the
		// local property source registered by the superclass.
		convertProperties(props);
		
		return props;
	}
	
	private Properties getArCfgProperties(){
		Properties props = null;
		
		// When the flag is off, an empty set is returned and the merge adds nothing.
		if (loadArCfgFile) {
			FileBasedConfigurationBuilder<PropertiesConfiguration> configurationBuilder = null;
			PropertiesConfiguration configuration = null;
			Map<String, String> renameMap = null;
			File configFile = ConfigurationFileFinder.getNativeConfigurationFile();
			configurationBuilder = ARPropertiesConfiguration.getARConfiguration(configFile, null);
			try {
				configuration = configurationBuilder.getConfiguration();
			} catch (ConfigurationException e) {
				// A failure to read the configuration is rethrown unchecked, which aborts bean
				// factory post-processing.
				throw new IllegalStateException(e);
			}

			renameMap = ServerConfigKey.getDbRenameMap();
			props = ARPropertiesConfiguration.getConnectProperties(configuration, renameMap);
			
			String secureConnection = props.getProperty("connect.database.secureConnection");
			//convert the T flag to true/false
			secureConnection = "T".equals(secureConnection) ? "true" : "false";
			props.setProperty("connect.database.secureConnection", secureConnection);
			
			String sqlServerAlwaysOn = props.getProperty("connect.sqlDatabase.alwaysOn");
			//convert the T flag to true/false
			sqlServerAlwaysOn = "T".equals(sqlServerAlwaysOn) ? "true" : "false";
			props.setProperty("connect.sqlDatabase.alwaysOn", sqlServerAlwaysOn);

			//default the case insensitive flag to "T" when it is not set
			String caseSensitive = props.getProperty("connect.database.caseInsensitive");
			// A missing or whitespace-only value becomes "T"; any other value is kept untrimmed.
			caseSensitive = caseSensitive==null || caseSensitive.trim().length()==0 ? "T" : caseSensitive;
			props.setProperty("connect.database.caseInsensitive", caseSensitive);

			String databaseType = configuration.getString(ServerConfigKey.DbType.getKey());
			// These entries are written only for Oracle, and always written there, possibly as "",
			// so placeholders that refer to them resolve to empty text.
			if(databaseType.equalsIgnoreCase("oracle"))
			{
				String oracleSecureConnection = props.getProperty("connect.oracle.database.secureConnection");
				if("T".equals(oracleSecureConnection))
					props.setProperty("connect.database.protocol", "tcps:");
				else
					props.setProperty("connect.database.protocol", "");

				String dbCustomProperties = props.getProperty("connect.database.custom.props");
				final String questionmark = "?";
				// Non-blank custom properties get a leading question mark: "a=1&b=2" becomes
				// "?a=1&b=2", while "?a=1" is kept as it is.
				if(StringUtils.isNotBlank(dbCustomProperties)) {
					if(!dbCustomProperties.startsWith(questionmark)) {
						final StringBuilder builder = new StringBuilder(questionmark);
						builder.append(dbCustomProperties);
						dbCustomProperties = builder.toString();
					}
					props.setProperty("connect.database.custom.props", dbCustomProperties);
				}
				else {
					props.setProperty("connect.database.custom.props", "");
				}
			}

			boolean serviceNameExist = StringUtils.isNotEmpty((String)props.get("connect.database.serviceName"));
			// A service name fills an empty sid, so values that use the sid still get one.
			if (serviceNameExist && StringUtils.isEmpty((String)props.get("connect.database.sid"))){
				props.setProperty("connect.database.sid", (String)props.get("connect.database.serviceName"));
			}
		}else{
			props = new Properties();
		}

		return props;
	}
	/**
	 * The location property may contain placeholders; resolve them.
	 */
	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// Only a location given through setLocation is rewritten; locations set another way are
		// left to the superclass.
		if(this.location != null){
			Resource resource = this.location;
			List<Resource> updatedLocations = new ArrayList<Resource>();
			// getFilename gives only the last path segment, so the full path is taken from the
			// bundle or classpath resource below.
			String original = resource.getFilename();
			if(resource instanceof OsgiBundleResource){
				OsgiBundleResource osgiResource = (OsgiBundleResource)resource;
				original = osgiResource.getPathWithinContext();
			}else if (resource instanceof ClassPathResource) {
				ClassPathResource classPathResource = (ClassPathResource) resource;
				original = classPathResource.getPath();
			}
			
			// A path such as "${dir}/app.properties" is resolved against the parent; an unchanged
			// string means nothing was replaced, and the original resource is kept.
			String processed = resolvePlaceholder(original);
			if(original.equals(processed)){
				updatedLocations.add(resource);
			}
			else{
				if(resource instanceof ClassPathResource){
					// The rebuilt resource uses this class's class loader.
					updatedLocations.add(new ClassPathResource(processed, getClass().getClassLoader()));
				}
				else if(resource instanceof OsgiBundleResource && this.bundleContext != null){
					updatedLocations.add(new OsgiBundleResource(bundleContext.getBundle(), processed));
				}
			}
			// Replaces the location list before super.postProcessBeanFactory loads the files.
			this.setLocations(updatedLocations.toArray(new Resource[0]));
		}
		super.postProcessBeanFactory(beanFactory);
	}
		
	
	@Override
	protected void convertProperties(Properties props) {
		super.convertProperties(props);
	    // Decrypt required properties
	    for (Object keyObject : props.keySet()) {
	    	String key = (String)keyObject;
	    	// A blank value for a key in ignoreBlankProperties is skipped before the encrypted
	    	// check, so decrypt is not called on it.
	    	if(this.ignoreBlankProperties.contains(key) && ((String)props.get(key)).trim().length() == 0){
	    		continue;
	    	}
	    	else if (!this.encryptedProperties.contains(key)){
	    		continue;
	    	}
	    	else{
	    		String value = (String)props.get(key);
	    		// Replacing the value of an existing key during keySet iteration adds or removes
	    		// no keys.
	    		props.setProperty(key, decryptPropertyValue(value));
	    	}
	    }
	    
	    // Pick the JDBC url according to the database type and connection settings
	    String secureConnection = props.getProperty("connect.database.secureConnection");
	    // parseBoolean is true only for "true", ignoring case, which matches the "true"/"false"
	    // written by getArCfgProperties.
	    boolean secureConnFlag = Boolean.parseBoolean(secureConnection);
	    String secureOracleJDBCURL = (String) props.get("jdbc.url.secure");
	    String oracleJDBCURL = (String) props.get("connect.jdbc.url");
	    String type = props.getProperty("connect.database.type");
	    // Oracle with secureConnection "true" and a non-empty jdbc.url.secure takes the secure
	    // URL. Oracle with a non-empty connect.jdbc.url otherwise takes that URL. In all other
	    // cases, only a non-empty serviceName together with jdbc.url.serviceName replaces jdbc.url
	    // and jdbc.url.template; otherwise jdbc.url keeps its merged value.
	    if (secureConnFlag
	    		&& type != null
	    		&& type.equalsIgnoreCase("oracle")
	    		&& StringUtils.isNotEmpty(secureOracleJDBCURL)) {
	    	// secure connection configured
	    	props.setProperty("jdbc.url", secureOracleJDBCURL);
	    } else if (type != null && type.equalsIgnoreCase("oracle")
	    		&& StringUtils.isNotEmpty(oracleJDBCURL)) {
	    	props.setProperty("jdbc.url", oracleJDBCURL);
	    } else {
	    	boolean serviceNameExist = StringUtils.isNotEmpty((String)props.get("connect.database.serviceName"));
	    	if (serviceNameExist && null != props.get("jdbc.url.serviceName")) {
	    		props.setProperty("jdbc.url", (String) props.get("jdbc.url.serviceName"));
	    		props.setProperty("jdbc.url.template", (String) props.get("jdbc.url.serviceName.template"));
	    	}
	    }
	    
	}

	/**
	 * Decrypt a secure property value.
	 *
	 * @param secureValue
	 * @return decrypted value of secureValue
	 */
	private String decryptPropertyValue(String secureValue) {
		// The decrypted text is decoded as UTF-8.
		return EncryptionHelper.decrypt(secureValue, StandardCharsets.UTF_8);
	}

	/**
	 * Resolves against a parent that has already been processed. Without a parent the placeholder
	 * is returned as given.
	 */
	protected String resolvePlaceholder(String placeholder) {
		// Without a parent no lookup is done, so location paths keep any placeholders literally.
		if (parent == null) {
			return placeholder;
		}
		PropertyResolver propertySourcesPropertyResolver = new PropertySourcesPropertyResolver(parent.getAppliedPropertySources());
		// Only the parent's applied sources are searched, not this configurer's own, and
		// placeholders the parent cannot resolve stay in the text unchanged.
		return propertySourcesPropertyResolver.resolvePlaceholders(placeholder);
		
	}
}
