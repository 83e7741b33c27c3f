package com.zaldetra.arsys.plugins.arealdap;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.plugins.customssl.ARLDAPSSLFactory;
import com.zaldetra.arsys.pluginsvr.plugins.AREAPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class AREALdapPlugin extends AREAPlugin{
	
	private ARPluginInfo pluginInfo = new ARPluginInfo("AREA.LDAP", this);
	
	/**
	 * Filled on first login and never reset, so an empty result is cached too and later config
	 * changes are not reread.
	 */
	private AREALdapConfig areaConfig = null;
	
	
	@Override
	public void initialize(ARPluginContext context) throws ARException {
		context.logMessage(0, "Initialising AREA LDAP plugin.");
	}
	
	@Override
	public boolean areaNeedSync(ARPluginContext context) throws ARException {
		// Not implemented at the moment.
		return false;
	}
	
	@Override
	public AREAResponse areaVerifyLogin(ARPluginContext pluginContext, String user, String password, String networkAddress, String authString) throws ARException {
		logInfoMessage(pluginContext, "areaVerifyLogin()");
		// Since we are using simple ldap authentication for this interface,
		// it is mandatory that you have the correct password set here.
		
		/* Login status values used here
		 * 0: User found and password accepted
		 * 1: User not found
		 * 2: Password incorrect or authentication failed
		 */
		
		AREAResponse resp = new AREAResponse();
		// Defaults to 2. Only a successful bind and search on some server turns it into 0.
		resp.setLoginStatus(2);
		
		// A simple bind with a DN and an empty password is an unauthenticated bind under the LDAP
		// standard, and many servers accept it. Such passwords are therefore refused before any
		// bind.
		if ( isEmpty(password) ) {
			return generateErrorResponse(pluginContext, resp, "Password cannot be empty for external authentication");
		}
		
		AREALdapConfig configProps = getAreaLdapConfig(pluginContext);
		List<LDAPProps> areaCfg = configProps.AREALdapCfg;
		
		if ( areaCfg == null || areaCfg.isEmpty())
		{
			return generateErrorResponse(pluginContext, resp, "Missing AREA LDAP configuration! Need LDAP directory server name, bind credentials!");
		}

		DirContext ctx = null;
		
		// Servers are tried in order until one authenticates the user. Without a success, the
		// status left by the last server tried is returned.
		for(LDAPProps ldapConfigInfo : areaCfg )
		{
			String sslLog="";
            try
            {
                // Any exception here, including a missing SSL keystore or a failed user bind, is
                // caught below as status 2, and the next server is tried.
                Properties env = configurePlainLdapProps(pluginContext, ldapConfigInfo);

                if (ldapConfigInfo.useSSL())
                {
                	// Reads back the protocol that configurePlainLdapProps put into env.
                	sslLog = "(Using " + env.getProperty(Context.SECURITY_PROTOCOL) + ")";
                }
                logInfoMessage(pluginContext, "Connecting to LDAP: " + sslLog + ldapConfigInfo.getURL());
                logInfoMessage(pluginContext, "Bind User: " + ldapConfigInfo.getBindUser() );

                // Binds with the configured service account, or anonymously. The user is checked
                // by a second bind in populateUserDetails.
                ctx = new InitialDirContext(env);
                logInfoMessage(pluginContext, "Successully bound to LDAP Server");

                //The following is helpful in debugging errors
    			logInfoMessage(pluginContext, "connect timeout used: " + ldapConfigInfo.getTimeout());

    			//Replace the user in User base. Note that when we do a search, we search for the actual
    			//user and not include the $DN$
                String search = replaceKeywords(ldapConfigInfo.getUserBase(), null, user, authString, networkAddress);

                //Replace the user in User Filter, escaping the values for use in a search filter
                String filter = replaceKeywords(ldapConfigInfo.getUserFilter(), null, escapeFilterValue(user), escapeFilterValue(authString), escapeFilterValue(networkAddress));
                logInfoMessage(pluginContext, "User base:"+ search);
                logInfoMessage(pluginContext, "User Filter:"+ filter );

                SearchControls constraints = new SearchControls();
                constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

                // Searches the whole subtree under the user base. The chaseReferral argument has
                // no effect on the search.
                NamingEnumeration<SearchResult> results = searchLdapEntries(ctx, search, constraints, filter, ldapConfigInfo.getChaseReferral());

                //Populate all user details
                String dn = populateUserDetails(pluginContext, results, resp, ldapConfigInfo, user, password);
                if (dn != null)
                {
                	if (password != null)
                	{
                        resp.setLoginStatus(0);
                        resp.setMessageText(null);
                        logInfoMessage(pluginContext, "Found valid user : " + user );
                        
                        //Set the groups using dn
                        setGroup(dn, ldapConfigInfo, user, password, networkAddress, authString, constraints, ctx, pluginContext, resp);
                        // The first server that authenticates the user wins, and the remaining
                        // servers are not contacted.
                        break;
                    }
                    else
                    {
                    	resp.setLoginStatus(2);
                    	resp.setMessageText(null);
                    	logInfoMessage(pluginContext, "Found user but password is bad!");
                    }
                }
                else
                {
                	// The user was not found in this directory, so try the next
                	// one in the list of configured directory servers
                	resp.setLoginStatus(1);
                	resp.setMessageText(null);
					logInfoMessage(pluginContext, "We do not know the user:" + user);
                }
            } catch (Throwable e) {

            	logErrorMessage(pluginContext, "Ldap Authentication failed!" + e.toString());
            	resp.setLoginStatus(2);
            } finally
            {
		         // Set back to null after closing so the next iteration never closes the same
		         // context twice.
		         if (ctx != null)
		         {
		        	 try
		        	 {
				         ctx.close();
		        	 }
		        	 catch(NamingException e)
		        	 {
		        		 logWarnMessage(pluginContext, e.getMessage());
		        	 }
		        	 ctx = null;
		         }
		    }
		}
	
		// An error on a later server overwrites the status from an earlier one, so the last server
		// tried decides it.
		logAREAResponse(pluginContext, resp);
		return resp;
    }
	
	

	/**
	 * Runs only when useGroups is 1. It searches with the service-account context, and a failed
	 * search still leaves the login accepted.
	 */
	private void setGroup(String dn, LDAPProps ldapConfigInfo,
			String user, String password, String networkAddress, String authString, 
			SearchControls constraints,
			DirContext ctx, ARPluginContext pluginContext,  AREAResponse resp) {
		
		//Set the groups after finding dn
		// We have a user, get the groups
        if (dn != null && ldapConfigInfo.getUseGroups() == 1)
        {
        	//For setting groups, we search using "cn" attribute values of the groups
			String groupName = "cn";
			if (ldapConfigInfo.getGroupBase() != null && ldapConfigInfo.getGroupFilter() != null)
			{
	            // The base is a DN and gets the raw values. The filter below gets escaped values,
	            // so a DN such as "cn=a*b" cannot widen the match.
	            String groupBase = replaceKeywords(ldapConfigInfo.getGroupBase(), dn, user, authString, networkAddress);
	            String groupFilter = replaceKeywords(ldapConfigInfo.getGroupFilter(), escapeFilterValue(dn), escapeFilterValue(user), escapeFilterValue(authString), escapeFilterValue(networkAddress));
	            logInfoMessage(pluginContext, "Group Base DN:" + groupBase );
	            logInfoMessage(pluginContext, "Group Filter:" + groupFilter );
	            
	            try
	            {
		            NamingEnumeration<SearchResult> groupResults = searchLdapEntries(ctx, groupBase, constraints, groupFilter, ldapConfigInfo.getChaseReferral());

		            if(groupResults != null)
		            {
		                StringBuffer groupsString = new StringBuffer();
		
		                while (groupResults.hasMoreElements())
		                {
		                    SearchResult currentResult = groupResults.next();
		                    Attribute groups = currentResult.getAttributes().get(groupName);
		                    for (int i = 0; i < groups.size(); i++)
		                    {
		                        // Each cn value is prefixed with ';', e.g. groups "x" and "y" give
		                        // ";x;y".
		                        groupsString.append(";" + groups.get(i));
		                    }
		                }
	
		                String groupNms = groupsString.toString();
		                if(!groupNms.isEmpty())
		                {
		                	logInfoMessage(pluginContext, "Found groups:" + groupNms);
		                    resp.setGroups(groupNms);
		                }
		            }
	            }
	            catch (NamingException ne)
	            {
	            	logWarnMessage(pluginContext, "Error in finding user Groups!"+ne );
	            }
			}
      
	        // Default groups apply only when the search produced no groups, e.g. "Admin" is sent
	        // as ";Admin".
	        if (resp.getGroups() == null && ldapConfigInfo.getDefaultGroups() != null)
	        {
	        	String defaultGroup = ldapConfigInfo.getDefaultGroups();
	        	if(!defaultGroup.startsWith(";"))
	        	{
	        		defaultGroup = ";" + defaultGroup;
	        	}
	            logInfoMessage(pluginContext, "Using default Groups:" + defaultGroup);
	            resp.setGroups(defaultGroup);
	        }
      
        }
		
	}




	/**
	 * Each entry found is checked with a bind as that entry's DN and the user's password, and a
	 * failed bind throws out of this method. The response fields are overwritten per entry, so
	 * with several matches the last entry's values and DN are returned. Returns null when nothing
	 * matched.
	 */
	private String populateUserDetails(ARPluginContext pluginContext, NamingEnumeration<SearchResult> results, AREAResponse resp, LDAPProps props, String user, String password)	throws NamingException, ARException {
		
		String dn = null;
		
		if(results != null)
        {
            while (results.hasMoreElements())
            {
                SearchResult currentResult = results.next();
                dn = currentResult.getNameInNamespace();
                
                // Validate the user and password
                // override login credentials to check for given entry is correct or not
                Properties env = configurePlainLdapProps(pluginContext, props);
                // Replaces the service-account credentials copied from the config with the found
                // entry's DN and the user's password.
                env.setProperty(Context.SECURITY_PRINCIPAL, dn);//username
                env.setProperty(Context.SECURITY_CREDENTIALS, password);//password
                DirContext dirCtx = null;
                try 
                {
                	// Creating the context is the password check itself. The context is closed
                	// right away and is not used for reads.
                	dirCtx = new InitialDirContext(env);//Authenticates Login
                }
                finally
                {
    	            if (dirCtx != null)
    	            {
    	            	dirCtx.close();
    	            	dirCtx = null;
    	            }
                }
                
                Attributes attributes = currentResult.getAttributes();
                
                //Popuate email address
                String email=null;
                String emailAttr = props.getEmailAttribName();
                if(emailAttr != null && attributes.get(emailAttr) != null)
                {
                	String userEmail = (String)(attributes.get(emailAttr).get());
                	// An empty attribute value falls back to the configured default with $\USER$
                	// replaced.
                	if(isEmpty(userEmail))
                	{
                		email = replaceKeywords(props.getDefaultEmail(), null, user, null, null);
                	}
                	else
                	{
                		// A stored address is uppercased, while the default is used as configured.
                		email = userEmail.toUpperCase();
                	}
	            }
                if(email == null)
                {
                	//Backup email address from configuration
                	email = replaceKeywords(props.getDefaultEmail(), null, user, null, null);
                }
                resp.setEmail(email);

                //Populate User roles (Populate roles only if groups from roles are used)
                int useGroups = props.getUseGroups();
                String rolesAttribName = props.getRolesAttribName();
                // Roles are read only when useGroups is 0. With 1, groups come from setGroup
                // instead.
                if (useGroups == 0 && rolesAttribName != null)
                {
                	if(attributes.get(rolesAttribName) != null)
                	{
                		//Group should start with ';' e.g.:"; aaa; bbb"
		                Attribute roles = attributes.get(rolesAttribName);
		                StringBuffer rolesString = new StringBuffer();
		                for (int i = 0; i < roles.size(); i++)
		                {
		                    rolesString.append(";" + roles.get(i));
		                }
		                // An attribute with no values falls back to the default roles, as does a
		                // missing attribute.
		                if (roles.size() > 0)
		                {
		                    resp.setGroups(rolesString.toString());
		                }
		                else
		                {
		                	resp.setGroups(props.getDefaultRoles());
		                }
                	}
                	else //role attribute not present on the Ldap entry
	                {
	                	//Backup groups from configuration
	                	resp.setGroups(props.getDefaultRoles());
	                }
                }
                
                //Set the notification mechanism info
                String notifyMethAttribName = props.getNotifyMeth();
                if(notifyMethAttribName != null)
                {
                	if(attributes.get(notifyMethAttribName) != null)
                	{
		                try
		                {
		                	int notifyMech = Integer.parseInt((String)(attributes.get(notifyMethAttribName).get()));
		                	// Values below 3 are kept, including negative ones, and 3 or above
		                	// becomes 0. For example, "5" gives 0, and non-numeric text gives the
		                	// configured default.
		                	if (notifyMech < 3)
		                	{
		                		resp.setNotifyMech(notifyMech);
		                	}
		                	else
		                	{
		                		resp.setNotifyMech(0);
		                	}
		                	
		                }
		                catch (NumberFormatException ne)
		                {
		                	resp.setNotifyMech(props.getDefaultNotifyMech());
		                	logWarnMessage(pluginContext,"Invalid Notify Mechanism value, Setting it to default:" + props.getDefaultNotifyMech());
		                }
                	}
                	else //Notify Mech attribute not present on the Ldap entry
	                {
	                	//Backup notify mech from configuration
	                	resp.setNotifyMech(props.getDefaultNotifyMech());
	                }
                }
                else
                {
                	//Backup notify mech from configuration
                	resp.setNotifyMech(props.getDefaultNotifyMech());
                }
                
                String licenseMaskAttribName = props.getLicenseMaskAttribName();
                if(licenseMaskAttribName != null)
                {
                	if(attributes.get(licenseMaskAttribName) != null)
                	{
                		String val = null;
                		try
	                	{
	                		val = (String)(attributes.get(licenseMaskAttribName).get());
		                	int licenseMask = Integer.parseInt(val);
		                	resp.setLicenseMask(licenseMask);
	                	}
	                	catch (NumberFormatException ne)
		                {
	                		// A non-numeric mask is only logged and the mask is left unset, unlike
	                		// the missing-attribute case, which uses the default.
	                		logInfoMessage(pluginContext, "Invalid attribute value for attribute '" + licenseMaskAttribName + "':" + val);
		                }
                	}
                	else //License mask attribute not present on the ldap entry
	                {
                		resp.setLicenseMask(props.getDefaultLicenseMask());
	                }
                }
                else
                {
               		resp.setLicenseMask(props.getDefaultLicenseMask());
                }
                
                
                String licenseTypeAttribName = props.getLicenseTypeAttribName();
                if(licenseTypeAttribName != null)
                {
                	if(attributes.get(licenseTypeAttribName) != null)
                	{
	                	try
	                	{
		                	//If it is floating (3) or fixed (2), set the user lic
		                	int licenseType = Integer.parseInt((String)(attributes.get(licenseTypeAttribName).get()));
		                	// Only 2 and 3 pass through, so for example "1" or a non-numeric value
		                	// gives 0.
		                	if(licenseType == 3 || licenseType == 2)
		                	{
		                		resp.setLicenseWrite(licenseType);
		                	}
		                	else
		                	{
		                		//Lic type is not FLOATING or FIXED so set as None
		                		resp.setLicenseWrite(0);
		                	}
	                	}
	                	catch (NumberFormatException ne)
	                	{
	                		//Invalid lic type so set as NONE
	                		resp.setLicenseWrite(0);
	                	}
                	}
                	else //Lic type attribute not present on the Ldap entry
	                {
        				resp.setLicenseWrite(props.getDefaultLicenseType());
	                }
                }
                else
                {
        				resp.setLicenseWrite(props.getDefaultLicenseType());
                }
                
                String licenseFTSAttribName = props.getLicenseFTSAttribName();
                // With the name not configured or the attribute missing, the FTS license is left
                // unset and no default is applied.
                if(licenseFTSAttribName != null)
                {
                	if(attributes.get(licenseFTSAttribName) != null)
                	{
	                	try
	                	{
		                	//If FTS, is floating, set the user fts lic
		                	int licenseFTS = Integer.parseInt((String)(attributes.get(licenseFTSAttribName).get()));
		                	// Only 3 is kept, and any other number or text gives 0.
		                	if(licenseFTS == 3)
		                	{
		                		resp.setLicenseFTS(licenseFTS);
		                	}
		                	else
		                	{
		                		resp.setLicenseFTS(0);
		                	}
	                	}
	                	catch (NumberFormatException ne)
	                	{
	                		resp.setLicenseFTS(0);
	                	}
                	}
                }
                
                String licenseRes1AttribName = props.getLicenseRes1AttribName();
                if(licenseRes1AttribName != null)
                {
                	if( attributes.get(licenseRes1AttribName) != null)
                	{
                		try
	                	{
		                	//If Reserved attribute is floating, set the user reserved lic
		                	int licenseRes1 = Integer.parseInt((String)(attributes.get(licenseRes1AttribName).get()));
		                	// Only 3 is kept, and any other number or text gives 0.
		                	if(licenseRes1 == 3)
		                	{
		                		resp.setLicenseRes1(licenseRes1);
		                	}
		                	else
		                	{
		                		resp.setLicenseRes1(0);
		                	}
	                	}
	                	catch (NumberFormatException ne)
	                	{
	                		resp.setLicenseRes1(0);
	                	}
                	}else //Reserved Lic attribute not present on the Ldap entry
					{
						resp.setLicenseRes1(props.getDefaultReservedLicense());
	                }
                }
                else //Res1 lic attribute not configured in the config file
				{
					resp.setLicenseRes1(props.getDefaultReservedLicense());
                }
                
                String licenseAppAttribName = props.getLicenseAppAttribName();
                if(licenseAppAttribName != null)
                {
                	if(attributes.get(licenseAppAttribName) != null)
                	{
                		String licenseApp = (String)(attributes.get(licenseAppAttribName).get());
                		// Passed through as stored, without parsing.
                		resp.setLicenseApps(licenseApp);
                	}
                	else //Application license attribute not present on the Ldap entry
	                {
        				resp.setLicenseApps(props.getDefaultLicenseApp());
	                }
                }
                else //Application license attribute is not configured in the config file
				{
					resp.setLicenseApps(props.getDefaultLicenseApp());
                }
            }
        }
		return dn;
	}

	private void logErrorMessage(ARPluginContext pluginContext, String message)
	{
		// Log levels used across the plugin: 0 info, 1 warning, 2 error.
		pluginContext.logMessage(pluginInfo, 2, message);
	}
	private void logInfoMessage(ARPluginContext pluginContext, String message)
	{
		pluginContext.logMessage(pluginInfo, 0, message);
	}
	
	private void logWarnMessage(ARPluginContext pluginContext, String message)
	{
		pluginContext.logMessage(pluginInfo, 1, message);
	}
	
	private Properties configurePlainLdapProps(ARPluginContext pluginContext, LDAPProps props) throws ARException {
		
		Properties env = new Properties();

        // Each call builds a fresh Properties, so populateUserDetails can override the credentials
        // without touching the service-account settings.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, props.getURL());
        env.put(Context.SECURITY_AUTHENTICATION, "simple");

        //If the bind user name is configured, use the bind credentials
        if (props.getBindUser() == null || props.getBindUser().isEmpty())
        {
        	//Anonymous access to directory
        	logInfoMessage(pluginContext, "AREA LDAP Bind user is not configured so trying anonymous access!");
        }
        else
        {
	        env.put(Context.SECURITY_PRINCIPAL, props.getBindUser());
	        // A null bind password leaves credentials unset while a principal is still given.
	        if (props.getBindPasswd() != null)
	        {
            	env.put(Context.SECURITY_CREDENTIALS, props.getBindPasswd());
	        }
        }
        
        if(props.useSSL()) 
        {
            String certDb=props.getCertKeyStore();
            if (certDb == null || certDb.isEmpty())
            {
            	throw new ARException(2, 3377, "SSL/TLS is enabled but No certificate keystore provided!");
            }
            else
            {
            	// ARLDAPSSLFactory is named below only by class name, so the keystore path reaches
            	// it through this static setter before the connection is made.
            	ARLDAPSSLFactory.setKeyStorePath(certDb);
            }
            env.put(Context.SECURITY_PROTOCOL, "tls");
            logInfoMessage(pluginContext, "Protocol: " + env.getProperty(Context.SECURITY_PROTOCOL));
            env.put("java.naming.ldap.factory.socket","com.zaldetra.arsys.plugins.customssl.ARLDAPSSLFactory");
            // the timeout is configured in seconds, the property expects ms
            env.put("com.sun.jndi.ldap.connect.timeout", Integer.toString(props.getTimeout()*1000));
        }
        else
        {
        	// the timeout is configured in seconds, the property expects ms
            env.put("com.sun.jndi.ldap.connect.timeout", Integer.toString(props.getTimeout()*1000)); 
        }
        
        return env;
	}

	/**
	 * Gets the configuration. This function is responsible for reading the configuration and creating a cached copy.
	 * @param pluginContext - used to log information about the plugin
	 * @return the cached configuration
	 * @throws ARException 
	 */
	private AREALdapConfig getAreaLdapConfig(ARPluginContext pluginContext) throws ARException
	{
    	// Cached only after init succeeds. An encryption error leaves it null, so the next login
    	// reads the config again.
    	if (areaConfig == null)
		{
			//cache a copy of the configuration
			areaConfig = initLdapProps(pluginContext);
		}
    	return areaConfig;
	}
	
	/**
	 * Initilise the LDAP properties and return it to the caller. The new properties also become
	 * the cached copy, so AREALdapConfigurationListener reloads the configuration through this
	 * call; when it throws, the previous copy stays.
	 * @param pluginContext - context of plugin execution. 
	 * @return The LDAP plugin properties
	 * @throws ARException - thrown if any errors occur
	 */
	AREALdapConfig initLdapProps(ARPluginContext pluginContext) throws ARException
	{
		AREALdapConfig configProps = new AREALdapConfig();
		
		try
		{
			configProps.init(pluginContext);
		}
		catch (AREncryptionException e)
		{
			// Keeps the encryption error number and reports it as error type 2.
			throw new ARException(2, e.getErrorNum(), e.toString());
		}
		
		areaConfig = configProps;
		return configProps;
	}
	
	
	private boolean isEmpty(String password) {
		if(password == null || password.equals("")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns null for null src. A null value leaves its token untouched, e.g. with dn null a
	 * "$\DN$" in src stays as is. The backslash is part of each token.
	 */
	private String replaceKeywords(String src, String dn, String user, String authString, String networkAddress)
	{
		if (src == null)
		{
			return null;
		}
		
		if (dn != null)
		{
			src = src.replace("$\\DN$", dn);
		}
		
		if (user != null)
		{
			src = src.replace("$\\USER$", user);
		}
		
		if (authString != null)
		{
			src = src.replace("$\\AUTHSTRING$", authString);
		}

		if (networkAddress != null)
		{
			src = src.replace("$\\NETWORKADDR$", networkAddress);
		}
		
		return src;
	}
	
	// Escapes a value for safe use inside an LDAP search filter (RFC 4515)
	private String escapeFilterValue(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray())
		{
			switch (c)
			{
				// For example, "a*(b)" becomes "a\2a\28b\29", so user input cannot add wildcards
				// or filter terms.
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private NamingEnumeration<SearchResult> searchLdapEntries(DirContext ctx, String base, SearchControls scope, String filter, String chaseReferral) throws NamingException
	{
		return ctx.search( base, filter, scope);
	}
	
	private void logAREAResponse(ARPluginContext pluginContext, AREAResponse resp)
	{
		StringBuilder sb = new StringBuilder("AREA Response[");
		sb.append("Login Code:" + resp.getLoginStatus())
		.append(",Login Message:" + resp.getMessageText());
		
		// Licence, email and group details are logged only for an accepted login.
		if (resp.getLoginStatus() == 0)
		{
			sb.append(",Lic Mask:").append(resp.getLicenseMask())
			.append(", Write Lic:").append(resp.getLicenseWrite())
			.append(", Res Lic:").append(resp.getLicenseRes1())
			.append(", App Lic:").append(resp.getLicenseApps())
			.append(", email:").append(resp.getEmail())
			.append(", Notify Mech:").append(resp.getNotifyMech())
			.append(", Groups:").append(resp.getGroups());
		}
		
		sb.append("]");
		logInfoMessage(pluginContext, "Returning:" + sb.toString());
	}


	private AREAResponse generateErrorResponse(ARPluginContext pluginContext, AREAResponse resp, String errMgs)
	{
		pluginContext.logMessage(pluginInfo, 1, errMgs);
		pluginContext.logMessage(pluginInfo, 0, "Return Code:1");
		// Always reports 1, whatever status was set before, and logs the reason as a warning.
		resp.setLoginStatus(1);
		return resp;
	}

}
