/*
 * Reads the ARDBC LDAP settings from central configuration into a DBCLdapProperties holder, opens
 * LDAP connections with them, and describes the directory as vendor tables and fields.
 * populateProperties first builds an AR server user from ar.cfg entries, fetches the setting map
 * for this server's component name, and copies each setting into dbcLdapProps, which the
 * connection and search methods then read. getInitialContext connects to the first configured host
 * that accepts, getBaseName reads the root DSE, and getTableNames and getObjectAttributes search
 * under the resulting base DN. The searches that loop over pages rely on the paged-results control
 * held on the LdapContext, which nextPageCookie advances between requests.
 */
package com.zaldetra.arsys.plugins.ardbcldap;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.plugins.customssl.ARLDAPSSLFactory;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

/**
 * Holds the LDAP settings of the ARDBC LDAP plugin, read from the central
 * configuration, and creates LDAP connections and table/field descriptions
 * from them.
 */

public class ARDBCLDAPContext {
	/**
	 * Settings shared by the methods here; populateProperties fills it and setDbcLdapProps can
	 * replace it wholesale.
	 */
	private DBCLdapProperties dbcLdapProps = new DBCLdapProperties();
	/**
	 * Raw settings keyed by setting name, each with a list of values of which getLDAPProp uses
	 * only the first; null until populateProperties assigns it, so any lookup before then yields
	 * null.
	 */
	Map<String, List<String>> configSettingMap;
	/**
	 * Component type passed with the component name when the setting map is fetched.
	 */
	private final String ARDBC_CONFIG_COMPONENT_TYPE = "com.zaldetra.arsys.ldap.ardbc";

	private static final String SERVER_CONNECT_NAME = "Server-Connect-Name";
	private static final String SERVER_NAME = "Server-Name";
	private static final String TCD_SPECIFIC_PORT = "TCD-Specific-Port";
	private static final String REMEDY_APP_SERVICE_PASSWORD = "Remedy-App-Service-Password";
	private static final String CONFIGURATION_NAME = "Configuration-Name";
	
	/**
	 * JNDI environment key for the connect timeout, whose value is in milliseconds.
	 */
	private static final String COM_SUN_JNDI_LDAP_CONNECT_TIMEOUT = "com.sun.jndi.ldap.connect.timeout";
	private static final String JNDI_LDAP_CTX_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	private static final String LDAP_SCHEMA_URL_SUB_SCOPE = "sub";
	
	/**
	 * Used only when the configured port can't be parsed; which one applies depends on whether SSL
	 * is on.
	 */
	private static final int LDAP_DFLT_PLAIN_PORT = 389;
	private static final int LDAP_DFLT_SLL_PORT = 636;
	
	/**
	 * Returns the configured base DN when it is non-empty, otherwise the default naming context
	 * that getBaseName stored in the RootDSE.
	 */
	String getBaseDN(RootDSE rootDSE) {
		String cfgBaseDN = dbcLdapProps.getBaseDN();
		String baseDN = null;
		
		if(cfgBaseDN != null && !cfgBaseDN.isEmpty()) {
			baseDN = cfgBaseDN;
		}
		else {
			baseDN = rootDSE.getDefaultNamingContext();
		}
		return baseDN;
	}
	
	/**
	 * Populate the required  props from the retrieved configuration setting map
	 * @param context plugin context used to retrieve the config settings
	 * @throws ARException
	 */
	public void populateProperties(ARPluginContext context)
			throws ARException {
		// A failure to build the server user or fetch the settings propagates unchanged, and no
		// property is set.
		try {
			configSettingMap = getComponentMap(context);
		} catch (Exception e1) {
			throw e1;
		}

		dbcLdapProps.setBindUser(getLDAPProp("ARDBC-LDAP-User-DN"));
		dbcLdapProps.setBindPassword(getLDAPProp("ARDBC-LDAP-Password"));

		// Host names come as one whitespace-separated setting; see setHostNames.
		setHostNames(getLDAPProp("ARDBC-LDAP-Hostname"));
		// SSL must be settled before the port is parsed below, because the fallback port depends
		// on it.
		String useSSL = getLDAPProp("ARDBC-LDAP-UsingSSL");
		// Only the exact value T turns SSL on; lowercase t or a missing setting doesn't call
		// setUseSSL at all.
		if (useSSL != null && useSSL.equals("T")) {
			dbcLdapProps.setUseSSL(true);

			String storePath = getLDAPProp("ARDBC-LDAP-Cert-DB");
			if (storePath != null && !storePath.isEmpty()) {
				// Every semicolon is removed, not just trailing ones: "a;b;" becomes "ab".
				if (storePath.contains(";")) {
					storePath = storePath.replaceAll(";", ""); /*
																 * Trustore Path
																 * should not
																 * have semicolon
																 */
				}
				dbcLdapProps.setCertificateDB(storePath.trim());
			}
		}

		String ldapPort = getLDAPProp("ARDBC-LDAP-Port");
		int port = 0;
		// A missing or non-numeric value such as null or "abc" makes parseInt throw; then 636 with
		// SSL or 389 without is used and logged at level 1.
		try {
			port = Integer.parseInt(ldapPort);
		} catch (Exception e) {
			if (dbcLdapProps.isUseSSL()) {
				port=LDAP_DFLT_SLL_PORT;
			} else {
				port=LDAP_DFLT_PLAIN_PORT;
			}
			context.logMessage(context.getPluginInfo(), 1,"Invalid Port specified:"+ldapPort+",using port:"+port);
		}
		dbcLdapProps.setPortNumber(port);

		dbcLdapProps.setCertName(getLDAPProp("ARDBC-LDAP-Cert-Name"));
		dbcLdapProps.setKeyDB(getLDAPProp("ARDBC-LDAP-Key-DB"));
		dbcLdapProps.setKeyPassword(getLDAPProp("ARDBC-LDAP-Key-Password"));

		dbcLdapProps.setPageSize(getLDAPProp("ARDBC-LDAP-Page-Size"));
		// Referral chasing is turned on unconditionally; no setting controls it.
		dbcLdapProps.setChaseReferrals(true);
		dbcLdapProps.setTimeFormat(getLDAPProp("ARDBC-LDAP-Time-Format"));
		// The server-wide default timeout and the LDAP-specific one are handed to
		// setConnectTimeout together.
		dbcLdapProps.setConnectTimeout(getLDAPProp("Server-Plugin-Default-Timeout"),getLDAPProp("ARDBC-LDAP-Connect-Timeout"));
		dbcLdapProps.setBaseDN(getLDAPProp("ARDBC-LDAP-Base-Dn"));
		
	    String useCashe = getLDAPProp("ARDBC-LDAP-Use-Cache");
		// Same rule as for SSL: only the exact value T enables the cache.
		if (useCashe != null && useCashe.equals("T")) {
			dbcLdapProps.setUseCache(true);
		}
	    dbcLdapProps.setCacheTTL(getLDAPProp("ARDBC-LDAP-Cache-TTL"));
	    
	    String maxCacheSize =getLDAPProp("ARDBC-LDAP-Cache-MaxSize");
	    // An absent or empty value stores 0; otherwise the text must be a whole number.
	    if(maxCacheSize  != null && !"".equals(maxCacheSize))
	    {
		dbcLdapProps.setMaxCacheSize(Integer.parseInt(maxCacheSize));
	    }
	    else
	    {
		dbcLdapProps.setMaxCacheSize(0);
	    }
	    
	    // An absent or empty value stores 0 here as well.
	    String dnTimeout = getLDAPProp("ARDBC-LDAP-DN-Timeout");
	    if(dnTimeout != null && !"".equals(dnTimeout))
	    {
		dbcLdapProps.setDnTimeout(Integer.parseInt(dnTimeout));
	    }else
	    {
		dbcLdapProps.setDnTimeout(0);
	    }
	}

	/**
	 * Collects every distinct objectclass value carried by any entry in the subtree under basedn,
	 * so a class shared by many entries appears once. The search repeats while nextPageCookie
	 * reports another page, so with paging on all pages are read; without a paged response control
	 * the loop runs once.
	 */
	@SuppressWarnings("rawtypes")
	public Set<String> findSubDIT(String basedn, LdapContext ldapContext)
			throws NamingException {
		Set<String> subDIT = new HashSet<String>();
		String filter = "(objectclass=*)";
		SearchControls sCntrl = new SearchControls();
		sCntrl.setReturningAttributes(new String[] { "objectclass" });
		sCntrl.setSearchScope(SearchControls.SUBTREE_SCOPE);

		do {
		Enumeration<SearchResult> subTree = ldapContext.search(
				basedn, filter, sCntrl);
		// add all classes obtained from search result to the set
		while (subTree.hasMoreElements()) {
			SearchResult node = subTree.nextElement();
			// Only objectclass was requested, so these attributes hold class names, and the inner
			// loop takes each value of a multi-valued class list.
			NamingEnumeration<Attribute> attrs = (NamingEnumeration<Attribute>) node.getAttributes().getAll();

			while (attrs.hasMoreElements()) {
				Attribute attr = attrs.nextElement();
				for (int i = 0; i < attr.size(); i++) {
					subDIT.add(attr.get(i).toString());
				}
			}
		}
		} while (nextPageCookie(ldapContext) != null);
		return subDIT;
	}

	/**
	 * Method to get all the table names use by the ARDBCLDAPPlugin
	 * 
	 * @return List of <b>VendorForms</b>
	 * @throws NamingException 
	 */
	public List<VendorForm> getTableNames(ARPluginContext context, LdapContext ldapContext, StringBuilder ldapURL, RootDSE rootDSE) throws NamingException {
		
		String baseDN = getBaseDN(rootDSE);
		Set<String> subDIT = findSubDIT(baseDN, ldapContext);
		// An empty subtree yields an empty list, not null.
		List<VendorForm> tableList = new ArrayList<VendorForm>(subDIT.size());
		
		if(!subDIT.isEmpty())
		{
			for(String objectClassNm : subDIT)
			{
				StringBuilder tableURL = new StringBuilder();
				tableURL.append(ldapURL).append(baseDN).append("??").append("sub").append("?(objectclass=").append(objectClassNm).append(")");
				String url = tableURL.toString();
				context.logMessage(context.getPluginInfo(), 0, url);
				VendorForm form = new VendorForm("ARSYS.ARDBC.LDAP", url);
				tableList.add(form);
			}
		}
		
		return tableList;
	}
	
	/**
	 * Returns the distinct parent DNs of entries of the given class under baseDN, in the order
	 * first seen. Attribute id 1.1 asks the server for no attributes, since only DNs are needed;
	 * pages are followed as in findSubDIT.
	 */
	@SuppressWarnings("unused")
	List<String> ifEntriesExist(LdapContext ldapContext, String objClassName, String baseDN) throws NamingException
	{
		List<String> baseNames = new ArrayList<String>();
		String filter = "(objectclass=" + objClassName + ")";
		String[] attrIds = { "1.1" };
		SearchControls sCntrl = new SearchControls();
		sCntrl.setReturningAttributes(attrIds);
		sCntrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
		String resultDN=null;
		do {
		Enumeration<SearchResult> enm = ldapContext.search(baseDN, filter, sCntrl);
		
		for (SearchResult result = null; enm.hasMoreElements();) {
			result = enm.nextElement();
			resultDN = result.getNameInNamespace();
			// The first RDN is dropped so the parent DN is recorded. For example, "cn=a,ou=p,dc=x"
			// becomes "ou=p,dc=x"; an escaped comma inside the RDN does not end it. An entry equal
			// to the base DN is kept as is.
			if(!resultDN.equalsIgnoreCase(baseDN)){ //save only the parent in case object has children
				// With no comma firstRdnEnd gives -1, so index is 0 and the whole DN is kept.
				int index=firstRdnEnd(resultDN)+1;
				resultDN= resultDN.substring(index);
			}
			// The list lookup keeps first-seen order and drops duplicates, at a linear cost per
			// entry.
			if (!baseNames.contains(resultDN)){
				baseNames.add(resultDN);
			}
		}
		} while (nextPageCookie(ldapContext) != null);
		return baseNames;
	}

	/**
	 * Returns the position of the first unescaped comma, or -1 if none. A backslash skips the next
	 * character, so in "cn=a\,b,ou=p" the escaped comma at 5 is passed over and 7 is returned.
	 */
	private static int firstRdnEnd(String dn) {
		for (int i = 0; i < dn.length(); i++) {
			char c = dn.charAt(i);
			if (c == '\\') {
				i++;
			} else if (c == ',') {
				return i;
			}
		}
		return -1;
	}

	/** Asks for the next page of a paged search; null when the last page has been read. */
	private byte[] nextPageCookie(LdapContext ldapContext) throws NamingException {
		// Reads the paged-results cookie from the last response and re-arms the request control
		// with it and the configured page size, so the next search on this context fetches the
		// following page. A null or empty cookie means no more pages: null is returned, and the
		// control then carries that empty cookie, which starts a new result set on the next
		// search. No response controls, or none of the paged type, also give null.
		Control[] controls = ldapContext.getResponseControls();
		if (controls == null) {
			return null;
		}
		for (Control c : controls) {
			if (c instanceof PagedResultsResponseControl) {
				byte[] cookie = ((PagedResultsResponseControl) c).getCookie();
				try {
					ldapContext.setRequestControls(new Control[] {
						new PagedResultsControl(dbcLdapProps.getPageSize(), cookie, true)
					});
				} catch (IOException e) {
					// The IOException from building the control is wrapped so callers only deal
					// with NamingException.
					throw new NamingException(e.toString());
				}
				return (cookie != null && cookie.length > 0) ? cookie : null;
			}
		}
		return null;
	}
	
	
	
	/**
	 * Takes the first quoted token after NAME in a schema definition string: for "NAME 'person'
	 * SUP top" the quotes around person give "person". Returns null when NAME is absent.
	 */
	String getObjectClassName(String value)
	{
		int nameIndex = value.indexOf("NAME");
		String name = null;
		
		if(nameIndex != -1)
		{
			int start = value.indexOf("'", nameIndex)+1;
			int end = value.indexOf("'",start);	
			name = value.substring(start, end);
		}
		
		return name;
	}
	
	/**
	 * Reads the single entry at basedn with the given attributes; OBJECT_SCOPE with the match-all
	 * filter makes this a plain read. getBaseName calls it with an empty DN to read the root DSE.
	 */
	@SuppressWarnings("unused")
	Enumeration<SearchResult> searchLDAP(String basedn,
			LdapContext ldapContext, String[] attrIds) throws NamingException {
		String filter = "(objectclass=*)";
		SearchControls sCntrl = new SearchControls();
		sCntrl.setReturningAttributes(attrIds);
		sCntrl.setSearchScope(SearchControls.OBJECT_SCOPE);
		Enumeration<SearchResult> enm = ldapContext.search(basedn, filter,	sCntrl);
		return enm;
	}
	
	
	/**
	 * Opens an LdapContext to the first configured host that accepts, using the settings
	 * populateProperties stored. Fails with ARException 3377 when no host list is set, or when SSL
	 * is on without a certificate keystore path.
	 */
	LdapContext getInitialContext(ARPluginContext context) throws NamingException,
			IOException, ARException {
		
		if (dbcLdapProps.getHostNames() == null) {
			throw new ARException(2,
					3377,
					"LDAP Server Host name not configured !");

		}
		Properties env = new Properties();
		
		if (dbcLdapProps.isUseSSL()) {
			String certDb = dbcLdapProps.getCertificateDB();
			if (certDb == null || certDb.isEmpty()) {
				throw new ARException(2,
						3377,
						"TLS is enabled but No certificate keystore provided!");
			}
			// The keystore path goes through a static setter because JNDI creates the socket
			// factory from the class name put in the environment, not from an instance.
			ARLDAPSSLFactory.setKeyStorePath(dbcLdapProps.getCertificateDB());
			env.put("java.naming.ldap.factory.socket", ARLDAPSSLFactory.class.getName());
			
			env.put(Context.SECURITY_PROTOCOL,"tls");
			context.logMessage(context.getPluginInfo(), 0,"Setting Context.SECURITY_PROTOCOL: "+env.getProperty(Context.SECURITY_PROTOCOL));
		} else {
			// The configured timeout is in seconds and is converted to milliseconds; it is set
			// only when SSL is off.
			env.put(COM_SUN_JNDI_LDAP_CONNECT_TIMEOUT, Integer.toString(dbcLdapProps.getConnectTimeout()*1000));
			
		}
		env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_LDAP_CTX_FACTORY);
		// Simple bind; with no bind user no principal is set, so the bind is anonymous, and a null
		// password leaves credentials unset.
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		if (dbcLdapProps.getBindUser() == null || dbcLdapProps.getBindUser().isEmpty()) {
			context.logMessage(context.getPluginInfo(), 0,"Bind user is not configured so trying anonymous access!");
		}
		else
		{
			env.put(Context.SECURITY_PRINCIPAL, dbcLdapProps.getBindUser());
			if (dbcLdapProps.getBindPassword() != null) {
				env.put(Context.SECURITY_CREDENTIALS, dbcLdapProps.getBindPassword());
			}
		}
		
		LdapContext initCtx = null;
		// count is the number of hosts tried so far. A failure while untried hosts remain is
		// logged at level 2 and the next host is tried; the failure on the last host is thrown.
		// With three hosts: first fails, 3 > 1 so count becomes 2; second fails, 3 > 2 so count
		// becomes 3; third fails, 3 > 3 is false and its exception propagates.
		int count = 1;
		
		String sslLog ="";
		if(dbcLdapProps.isUseSSL()){
			sslLog = "(Using "+env.getProperty(Context.SECURITY_PROTOCOL)+")";
		}

		for (String host : dbcLdapProps.getHostNames()) {
			String protocol = "ldap";
			if (dbcLdapProps.isUseSSL()) {
				protocol = "ldaps";
			}
			String url = new StringBuffer().append(protocol + "://").append(host)
					.append(":")
					.append(dbcLdapProps.getPortNumber())
					.toString();
			
			context.logMessage(context.getPluginInfo(), 0,"Connecting to LDAP server:"+sslLog+url);
			env.put(Context.PROVIDER_URL, url);
			/* Create the initial context */
			try {
				initCtx = new InitialLdapContext(env, null);
			} catch (NamingException ne) {
				initCtx = null;
				if (dbcLdapProps.getHostNames().size() > count) {
					count += 1;
					context.logMessage(context.getPluginInfo(), 2, ne.toString());
				} else {
					throw ne;
				}
			}

			if (initCtx != null) {
				// The accepting host is recorded and no later hosts are tried.
				dbcLdapProps.setResolvedHost(host);
				break;
			}
		}
		
		// Enable paged results when a page size is configured
		int pageSize = dbcLdapProps.getPageSize();
	    // A nonzero page size attaches the paged-results control to later searches on this
	    // context; nextPageCookie then keeps its cookie current.
	    if(pageSize != 0) {
			  initCtx.setRequestControls(new Control[]{new PagedResultsControl(pageSize, true)});
		}
		return initCtx;
	}

	/**
	 * Reads the root DSE into a RootDSE holding the subschema entry and a default naming context.
	 * defaultNamingContext wins whenever present: it sets ncFound and overwrites any value taken
	 * earlier from the first namingContexts value, which is used only if defaultNamingContext
	 * hasn't been seen yet. A NamingException is printed and the possibly partly filled RootDSE is
	 * still returned.
	 */
	RootDSE getBaseName(LdapContext ldapContext)
	{
        RootDSE rootDSE = new RootDSE();
		try {	
            String[] attrIds = { "subschemaSubentry", "defaultNamingContext", "namingContexts", "" };
            Enumeration<SearchResult> enm = searchLDAP("", ldapContext, attrIds);
            
            // Only the first result is read; an object-scope search returns at most the one entry.
            if (enm.hasMoreElements()) {
                SearchResult result = enm.nextElement();
                Attributes attrs = result.getAttributes();
                Enumeration<String> attrEnum = attrs.getIDs();
                
                boolean ncFound = false;
                while (attrEnum.hasMoreElements()) {
                    String attrID = attrEnum.nextElement();
                    if ("subschemaSubentry".equals(attrID)) {
                    	rootDSE.setSubSchemaSubentry(attrs.get(attrID).get().toString());
                    } else if("defaultNamingContext".equals(attrID)) {
                        rootDSE.setDefaultNamingContext(attrs.get(attrID).get().toString());
                        ncFound = true;
                    } else if("namingContexts".equals(attrID) && !ncFound) {
                    	rootDSE.setDefaultNamingContext(attrs.get(attrID).get(0).toString());
                    }
                }

            }
            
        } catch (NamingException e) {
            e.printStackTrace();
            
        }
		
		return rootDSE;
	}
	
	/**
	 * Replaces the whole settings object; later connections and searches read the new one.
	 */
	public void setDbcLdapProps(DBCLdapProperties dbcLdapProps) {
		this.dbcLdapProps = dbcLdapProps;
	}
	
	/**
	 * @return the dbcLdapProps
	 */
	public DBCLdapProperties getDbcLdapProps() {
		return dbcLdapProps;
	}

	/**
	 * Describes a table's fields from one sample entry: the count limit of 1 reads the first entry
	 * under the base DN that matches the table's filter, and each attribute on it becomes a field.
	 * User attributes come via the wildcard, the four operational ones by name. No matching entry
	 * gives an empty list, and attributes absent from that entry aren't listed.
	 */
	@SuppressWarnings("rawtypes")
	List<ARVendorField> getObjectAttributes(String tableName, RootDSE rootDSE, LdapContext ldapContext) throws NamingException {
		List<ARVendorField> fields = new ArrayList<ARVendorField>();
		String filter = getFilter(tableName);
		String[] attrs = { "*", "createTimestamp", "modifyTimestamp", "creatorsName", "modifiersName" };
		SearchControls sCntrl = new SearchControls();
		sCntrl.setReturningAttributes(attrs);
		sCntrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
		sCntrl.setCountLimit(1);

		Enumeration<SearchResult> enm = ldapContext.search(getBaseDN(rootDSE), filter,	sCntrl);

		if (enm.hasMoreElements()) {
			SearchResult result = enm.nextElement();
			Attributes attributes = result.getAttributes();
			for (Enumeration attrEnum = attributes.getAll(); attrEnum.hasMoreElements();) {
				Attribute nextElement = (Attribute) attrEnum.nextElement();
				ARVendorField field = new ARVendorField();
				// The attribute's schema definition supplies its SYNTAX, which each branch below
				// matches either by numeric identifier or by syntax name.
				DirContext attrCtx = nextElement.getAttributeDefinition();
				field.setName(nextElement.getID());
				Attribute syntaxAttrib = attrCtx.getAttributes("").get("SYNTAX");
				// Type 4 is kept for a missing SYNTAX or any syntax not listed below; Integer maps
				// to 2, GeneralizedTime to 7, and the long last group to 11.
				field.setDataType(4);
				if (syntaxAttrib != null) {
					String syntaxValue = (String) syntaxAttrib.get();
					if (syntaxValue != null) {
						if (syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.27")	|| syntaxValue.equals("Integer")) {
							field.setDataType(2);

						} else if (syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.24") || syntaxValue.equals("GeneralizedTime")) {
							field.setDataType(7);

						} else if (syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.1")
								|| syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.4")
								|| syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.5")
								|| syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.8")
								|| syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.9")
								|| syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.10")
								|| syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.23")
								|| syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.28")
								|| syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.49")
								|| syntaxValue.equals("ACIItem")
								|| syntaxValue.equals("Audio")
								|| syntaxValue.equals("Binary")
								|| syntaxValue.equals("Certificate")
								|| syntaxValue.equals("CertificateList")
								|| syntaxValue.equals("CertificatePair")
								|| syntaxValue.equals("Fax")
								|| syntaxValue.equals("JPEG")
								|| syntaxValue.equals("SupportedAlgorithm")) {
							field.setDataType(11);

						}
					}
				}
				fields.add(field);
			}
		}

		return fields;
	}

	static String getFilter(String tableName) {
		String[] parts = tableName.split("\\?");
		return parts[parts.length - 1];
	}

	/**
	 * Splits on whitespace and brackets any host containing ':' unless already bracketed, so
	 * "ldap1 fe80::1 [::1]" becomes ldap1, [fe80::1], [::1]. A null setting leaves the stored host
	 * list untouched; a blank one stores an empty list.
	 */
	private void setHostNames(String hostNames) {
		if (hostNames == null) {
			return;
		}
		List<String> hosts = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(hostNames);
		while (st.hasMoreTokens()) {
			String host = st.nextToken();
			if (host.contains(":") && !host.startsWith("[")) {
				host = "[" + host + "]";
			}
			hosts.add(host);
		}
		dbcLdapProps.setHostNames(hosts);
	}

	@SuppressWarnings("unused")
	private void setCertificate() {
	}

	/**
	 * Gets the prop from the property map
	 * @param propName
	 * @return
	 */
	private String getLDAPProp(String propName){
		// Scans every key for an exact content match and takes the first value of its list; an
		// absent map, a missing key or an empty list gives null.
		String value=null;
		if(null != configSettingMap){
			for(String key : configSettingMap.keySet()){
				if(key.contentEquals(propName)){
					List<String> valueList = configSettingMap.get(key);
					if(null != valueList && valueList.size() > 0){
						value= valueList.get(0);
					}
				}
			}
		}
		return value;
	}
	
	/**
	 * Builds the AR server user for the local server from the ar.cfg entries.
	 * @param arPluginContext
	 * @return the server user
	 * @throws ARException
	 */
	public ARServerUser getARServerUser(ARPluginContext arPluginContext)
			throws ARException {
		// Builds the user for the local AR server from ar.cfg: host from Server-Connect-Name, else
		// Server-Name, and an optional port from TCD-Specific-Port. A missing host or a
		// non-numeric port is logged at level 2 and thrown as a bare ARException.
		ARServerUser arUser = null;
		int localServerPort = 0;
		String localServerName = null;

		// first try server-connect-name
		localServerName = arPluginContext.getARConfigEntry(SERVER_CONNECT_NAME);
		if (localServerName == null || localServerName.length() == 0) {
			// if null or zero length, get server-name
			localServerName = arPluginContext.getARConfigEntry(SERVER_NAME);
		}
		if (localServerName == null || localServerName.length() == 0) {
			arPluginContext
					.logMessage(
							arPluginContext.getPluginInfo(),
							2,
							"Failed to retrieve ar server host from the ar.cfg file");
			throw new ARException();
		}

		String serverPort = arPluginContext.getARConfigEntry(TCD_SPECIFIC_PORT);
		if (null != serverPort && serverPort.length() > 0) {
			try {
				localServerPort = Integer.parseInt(serverPort);
			} catch (NumberFormatException e) {
				arPluginContext
						.logMessage(
								arPluginContext.getPluginInfo(),
								2,
								"Failed to convert from String to int the "
										+ TCD_SPECIFIC_PORT
										+ " property with value:"
										+ serverPort
										+ " as it configured in the ar.cfg");
				throw new ARException();
			}
		}

		String pwd = arPluginContext
				.getARConfigEntry(REMEDY_APP_SERVICE_PASSWORD);
		// The stored password is passed through ARUtilEgcp before it is given to ARServerUser.
		ARUtilEgcp egcp = new ARUtilEgcp();
		pwd = egcp.GCEUtilApp(pwd);

		arUser = new ARServerUser("Remedy Application Service", pwd,
				arPluginContext.getAuthString(), null, localServerName);

		// A missing or empty port setting leaves 0, and then no port is set on the user.
		if (localServerPort != 0) {
			arUser.setPort(localServerPort);
		}

		return arUser;
	}

	/**
	 * Retrieves the ARDBC LDAP config settings from the central configuration.
	 * @param context
	 * @return the config settings
	 * @throws ARException
	 */
	private Map<String, List<String>> getComponentMap(ARPluginContext context)
			throws ARException {
		// Connects to central configuration as the local server user and fetches the settings for
		// this server's component name under the ARDBC component type; a failure is logged at
		// level 1 and rethrown.
		Map<String, List<String>> configSettingMap = null;
		ARServerUser arserverUser = this.getARServerUser(context);
		ArrayCentralConfig centralConigObj = CentralConfigFactory.newInstance(
				arserverUser).newArrayCentralConfig();
		try {
			configSettingMap = centralConigObj.getConfigSettingsAsMap(
					this.getComponentName(context),
					ARDBC_CONFIG_COMPONENT_TYPE, null);
		} catch (Exception e) {
			context.logMessage(context.getPluginInfo(),
					1,
					"Failed to retrieve config setting map for ARDBC Ldap");
			throw e;
		}
		return configSettingMap;
	}

	/**
	 * Gets the component name by reading the ar.cfg file in the server
	 * @param pluginContext
	 * @return component name
	 * @throws ARException 
	 */
	public String getComponentName(ARPluginContext pluginContext)
			throws ARException {
		// Tries Configuration-Name, then Server-Connect-Name, then Server-Name, each skipped when
		// null or empty. Only a null result falls back to the canonical local host name, or
		// "localhost" if that lookup fails; an empty Server-Name is returned as is.
		String componentName = null;
		componentName = pluginContext.getARConfigEntry(CONFIGURATION_NAME);
		if (componentName == null || componentName.isEmpty()) {
			componentName = pluginContext.getARConfigEntry(SERVER_CONNECT_NAME);
		}

		if (componentName == null || componentName.isEmpty()) {
			componentName = pluginContext.getARConfigEntry(SERVER_NAME);
		}
		try {
			if (componentName == null) {
				componentName = InetAddress.getLocalHost().getCanonicalHostName();
			}
		} catch (UnknownHostException e) {
			componentName = "localhost";
		}
		return componentName;
	}
}
