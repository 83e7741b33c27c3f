/*
 * Maps a username from single sign-on to an AR System user name, using a properties file named in
 * the plugin configuration. init loads that file once through the plugin context's class loader
 * and parses the replace, prefix, suffix, domain and reverse-mapping settings into fields of one
 * shared singleton. getSSOUserName then applies those settings in a fixed order: replace, strip
 * suffix, strip prefix, then either a reverse lookup or a domain append. Both methods are
 * synchronized on the instance, and until init succeeds getSSOUserName returns names unchanged.
 */
package com.zaldetra.arsys.plugins.sso;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtriumSSOUserMapping {

	
	
	
	// SSO mapping configuration file
	private static final String AUTHENTICATOR_PROPERTIES_FILE_PROPERTY = "atriumSSOProperties";
	/**
	 * Read from the plugin configuration, not from the SSO properties file, and only when the
	 * e-mail option in that file is true.
	 */
	private static final String USERNAME_DOMAIN_PROPERTY = "atriumSSOEmailDomain";
	
	
	// Parameter names for username mapping
	private static final String USERNAME_MAPPING_FILE = "arsystem.atrium.sso.username.mapping.file";
	private static final String USERNAME_REPLACE = "arsystem.atrium.sso.username.replace";
	private static final String USERNAME_CASE = "arsystem.atrium.sso.username.case";
	private static final String USERNAME_EMAIL_TRIM = "arsystem.atrium.sso.username.email.trim";
	private static final String USERNAME_PREFIX = "arsystem.atrium.sso.username.prefix";
	private static final String USERNAME_SUFFIX = "arsystem.atrium.sso.username.suffix";
	

	// Case options for mapped username
	private static final String USERNAME_CASE_DEFAULT = "default";

	// Replace options for mapped username
	private static final String USERNAME_REPLACE_ALL = "all";
	private static final String USERNAME_REPLACE_FIRST = "first";

	// Configured SSO file settings
	private String atriumSSOFileName;
	/**
	 * init reloads settings only while this is null or empty, so a load that failed and left it
	 * empty is retried on the next init.
	 */
	private Properties atriumSSOProperties = null;
	
	// Variables holding values read from configuration properties file
	private String usernameCase = USERNAME_CASE_DEFAULT;
	private String usernameReplaceStr;
	private String usernameReplaceType;
	/**
	 * Held already wrapped by Pattern.quote, so the configured match text is applied literally
	 * rather than as a regex.
	 */
	private String usernameReplaceMatch;
	private String usernameReplaceWith;
	private String usernameMappingFile;
	private boolean emailTrim = false;
	private String usernamePrefix;
	private String usernameSuffix;
	
	
	// Variables holding the username mapping from file
	private Map<String, String> userMapReverseProps ;
	
	// Variables holding domain name for trimming
	private String userDomainName;

	/**
	 * Set only when the configuration names an SSO properties file; while false, getSSOUserName
	 * returns its input unchanged.
	 */
	private boolean userMappingConfigured;

	// Singleton instance.
	private static final AtriumSSOUserMapping INSTANCE = new AtriumSSOUserMapping();

	public static AtriumSSOUserMapping getInstance() {
		return INSTANCE;
	}

	// private constructor to enforce singleton pattern
	private AtriumSSOUserMapping() {
		usernameReplaceStr = null;
		usernameReplaceType = null;
		usernameReplaceMatch = null;
		usernameReplaceWith = null;
		usernamePrefix = null;
		usernameSuffix = null;
		userMapReverseProps = null;
		userDomainName = null;
	}
/**
 * Needs a non-null atriumSSOFileName, which init checks first. The Properties object is replaced
 * before loading, so after a missing resource or read error it stays empty and every option init
 * reads from it comes back null.
 */
private void loadSSOConfigFile(ARPluginContext context){

		
		atriumSSOProperties = new Properties();

		if (atriumSSOFileName.length() > 0) {
			InputStream is = null;
			try {

				is = context.getClass().getClassLoader()
						.getResourceAsStream(atriumSSOFileName);
				// getResourceAsStream gives null for a missing resource instead of throwing, so
				// this sends that case down the same logged failure path as a read error.
				if (is == null)
					throw new IOException("Resource not found : " + atriumSSOFileName);
				atriumSSOProperties.load(is);
				context.logMessage(null, 0,
						"loadSSOConfigFile() : " + atriumSSOFileName);

			} catch (IOException e) {
				context.logMessage(null, 0,
						"Loading file failed : " + atriumSSOFileName);
				e.printStackTrace();
			} finally {

				try {
					if (is != null)
						is.close();
				} catch (IOException e) {

				}
			}

		}
	}

/**
 * Inverts the loaded entries so each value looks up its key. For example, an entry
 * jsmith=john.smith@corp lets the SSO name john.smith@corp map to jsmith. If two keys share a
 * value, only one survives, chosen by the unspecified Properties iteration order.
 */
private void loadUsernameMappingFile(ARPluginContext context) {
	Properties prop = new Properties();

	if (usernameMappingFile.length() > 0) {
		InputStream is = null;
		try {

			is = context.getClass().getClassLoader()
					.getResourceAsStream(usernameMappingFile);
			if (is == null)
				throw new IOException("Resource not found : " + usernameMappingFile);
			prop.load(is);
			userMapReverseProps = new HashMap<String, String>();
			for (Map.Entry<Object, Object> entry : prop.entrySet()) {

				userMapReverseProps.put((String) entry.getValue(),
						(String) entry.getKey());

			}
			context.logMessage(null, 0,
					"loadUsernameMappingFile() successful : "
							+ atriumSSOFileName);

			

		} catch (IOException e) {
			context.logMessage(null, 0,
					"loadUsernameMappingFile() : " + atriumSSOFileName);
			e.printStackTrace();
		} finally {

			try {
				if (is != null)
					is.close();
			} catch (IOException e) {

			}
		}

	}
	
}

    /**
     * A later call with properties already loaded refreshes only userMappingConfigured and the
     * file name, keeping the earlier options.
     */
    public synchronized void init(ARPluginContext context) {

		userMappingConfigured = false;
		// Get the name of the file holding SSO Configuration.
		atriumSSOFileName = context.getConfigItem(AUTHENTICATOR_PROPERTIES_FILE_PROPERTY);

		// Init mapping only if filename is present
		if (atriumSSOFileName!=null && atriumSSOFileName.length() > 0){
						
			userMappingConfigured = true;
			context.logMessage(null, 0, "SSO mapping is configured.");
		}
		// Init SSO mapping for username if not already initialized
		
		if (userMappingConfigured && (atriumSSOProperties == null ||  atriumSSOProperties.isEmpty())) {
			context.logMessage(null, 0, "Initializing the SSO user mapping.");
			
			
			// Load the file and get properties for SSO. Load just once.
loadSSOConfigFile(context);
			
			usernameMappingFile = (String) atriumSSOProperties.get(USERNAME_MAPPING_FILE);
			context.logMessage(null, 0, USERNAME_MAPPING_FILE + "=" +  usernameMappingFile);
			// Read a properties file holding mapping of usernames
			if (usernameMappingFile != null) {
				loadUsernameMappingFile(context);

			}
			
			// Get the trim e-mail suffix property
			emailTrim = Boolean.valueOf((String) atriumSSOProperties
					.get(USERNAME_EMAIL_TRIM));
			// Boolean.valueOf is true only for the text true in any case, so a missing value
			// leaves this false.
			if (emailTrim){
				userDomainName = context.getConfigItem(USERNAME_DOMAIN_PROPERTY);
				context.logMessage(null, 0, USERNAME_EMAIL_TRIM +"= true." + " " + USERNAME_DOMAIN_PROPERTY + "=" + userDomainName);			
			}
			
			// Get the username prefix to be trimmed
			usernamePrefix = (String) atriumSSOProperties
					.get(USERNAME_PREFIX);
			if (usernamePrefix != null){
				// Trimmed so stray spaces are not compared; a value that trims to empty still
				// counts as set but strips nothing.
				usernamePrefix = usernamePrefix.trim();
				context.logMessage(null, 0, USERNAME_PREFIX + "=" + usernamePrefix);
			}
			
			// Get the username suffix to be trimmed
			usernameSuffix = (String) atriumSSOProperties
					.get(USERNAME_SUFFIX);
			if (usernameSuffix != null){
				usernameSuffix = usernameSuffix.trim();
				context.logMessage(null, 0, USERNAME_SUFFIX + "=" + usernameSuffix);
			}
			
			// Get the replace value and check the syntax.
			usernameReplaceStr = (String) atriumSSOProperties
					.get(USERNAME_REPLACE);
			if (usernameReplaceStr != null && !usernameReplaceStr.equalsIgnoreCase("")) {
				
				// The value must split into exactly three parts, type;match;replacement.
				// String.split drops trailing empty strings, so first;@corp; gives two parts and
				// is rejected.
				String[] replaceParts = usernameReplaceStr.split(";");
				if (replaceParts.length == 3) {
					usernameReplaceType = replaceParts[0].trim()
							.toLowerCase();
					usernameReplaceMatch = replaceParts[1].trim();
					usernameReplaceWith = replaceParts[2].trim();
					// With type all and match '.', john.doe becomes john_doe rather than every
					// character being replaced.
					usernameReplaceMatch = Pattern
							.quote(usernameReplaceMatch);

					// Validate the "all" or "first" string.
					if (!usernameReplaceType
							.equalsIgnoreCase(USERNAME_REPLACE_ALL)
							&& !usernameReplaceType
									.equalsIgnoreCase(USERNAME_REPLACE_FIRST)) {
						// Clearing all three parts disables replacement, and the log line below
						// then prints the nulls.
						usernameReplaceType = null;
						usernameReplaceMatch = null;
						usernameReplaceWith = null;
						context.logMessage(
								null,
								0,
								"Invalid "
										+ USERNAME_REPLACE
										+ "Usage : [all|first];<match>;<replace>");

					}
					
					context.logMessage(
							null,
							0,
							USERNAME_REPLACE
									+ "=" + usernameReplaceType+ ";" + usernameReplaceMatch +
									";" + usernameReplaceWith);

				} else {
					context.logMessage(
							null,
							0,
							"Invalid " + USERNAME_REPLACE
									+ "Usage : [all|first];<match>;<replace>");
				}
			}
			

			context.logMessage(null, 0, "Loaded SSO user mapping.");
		}
		
		}

	/**
	 * Unified method to map the username provided by SSO to user in AR system.
	 * 
	 */
	public synchronized String getSSOUserName(String userName, ARPluginContext context, boolean replace)
			throws IOException {

		if(!userMappingConfigured){
			context.logMessage(null, 0, "No mapping. Return original name.");
			return userName;
		}
	
		context.logMessage(null, 0, "Input user name : " + userName + "Apply Replace :" + replace);
		// The replace flag gates only the replace step; the suffix, prefix, lookup and domain
		// steps run either way.
		String ssoName = userName;

		// Replace configured string.
		if (usernameReplaceType != null && replace) {

			if (usernameReplaceType
					.equalsIgnoreCase(USERNAME_REPLACE_ALL)) {
				context.logMessage(null,
						0,
						"Replacing all matches of ["
								+ usernameReplaceMatch + "] with ["
								+ usernameReplaceWith
								+ "] for Username [" + userName
								+ "]");
				// If we use replaceAll we need to be quoted.
				ssoName = userName.replaceAll(usernameReplaceMatch,
						Matcher.quoteReplacement(usernameReplaceWith)); 
				

				
			} else if (usernameReplaceType
					.equalsIgnoreCase(USERNAME_REPLACE_FIRST)) {
				context.logMessage(null,
						0,
						"Replacing first match of ["
								+ usernameReplaceMatch + "] with ["
								+ usernameReplaceWith
								+ "] for Username [" + userName
								+ "]");
				// Only the leftmost match changes, e.g. first;.;_ maps a.b.c to a_b.c, and
				// quoteReplacement keeps a $ or backslash in the replacement literal.
				ssoName = userName.replaceFirst(usernameReplaceMatch,
						Matcher.quoteReplacement(usernameReplaceWith)); 
			
			}
			context.logMessage(null,
					0,"Intermediate mapped name : " + ssoName);
		}
		

		// Trim the "usernameSuffix" from end
	if(usernameSuffix !=null){
		
		// Takes the last suffix-length characters, or the whole name when it is shorter, which
		// then cannot match. Example: suffix @corp on jdoe@corp gives jdoe.
		String suffix = ssoName.length() >= usernameSuffix.length()
				? ssoName.substring(ssoName.length() - usernameSuffix.length()) : ssoName;
		if (usernameSuffix.equals(suffix)){
			ssoName = ssoName.substring(0, ssoName.length() - usernameSuffix.length());
		}
		else { context.logMessage(null, 0, "Suffix mismatch : " + usernameSuffix + "->" + suffix);}
		
		
	
		context.logMessage(null, 0,"Trim suffix:" + 
		usernameSuffix + 	" Intermediate mapped name : " + ssoName);
	}
		// Trim the "usernamePrefix"
		if (usernamePrefix != null){
			// Runs on the name after suffix removal, e.g. prefix ad_ on ad_jdoe gives jdoe.
			String prefix = ssoName.length() >= usernamePrefix.length()
					? ssoName.substring(0, usernamePrefix.length()) : ssoName;
			if (usernamePrefix.equals(prefix)){
				ssoName = ssoName.substring(usernamePrefix.length());
			}
			else {context.logMessage(null, 0, "Prefix mismatch : " + usernamePrefix + "->" + prefix);}
			context.logMessage(null, 0,"Trim prefix:" + 
					usernamePrefix + 	" Intermediate mapped name : " + ssoName);
		}


		// Check for alternate user mapping.
		if (userMapReverseProps != null && !userMapReverseProps.isEmpty() && userMapReverseProps.containsKey(ssoName)) {

			// A hit takes the AR name from the mapping file and skips the domain step.
			ssoName = userMapReverseProps.get(ssoName);
			context.logMessage(null, 0,"User reverse mapping:" + "Intermediate mapped name : " + ssoName);

			
		} else {
			if (emailTrim){
				if (userDomainName !=null){
		            ssoName = ssoName + "@" + userDomainName;
		        }
		        else{
		            context.logMessage(null, 0,"Domain name is null");
		        }
				
			context.logMessage(null, 0,"User add domainName:" + "Intermediate mapped name : " + ssoName);
			
			}

		}
		context.logMessage(
				null,
				0,
				"Final mapped name : " + userName + " = "
						+ ssoName);
		return ssoName;

	}
	

	
	
	public String getSSOUserNameWithoutEmail(String userName,  ARPluginContext context){

		
		 int atPos = userName.indexOf("@");
		 if (atPos > -1) {
            return  userName.substring(0, atPos);
        }
		return userName;

	}



}
