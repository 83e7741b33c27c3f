package com.zaldetra.arsys.plugins.ardbcldap;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.plugins.customssl.ARLDAPSSLFactory;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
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
 * Class will have connection related code, used to connect to the LDAP server.
 * 
 */
public class ARDBCLDAPContext {

    /**
     * JNDI reads this timeout in milliseconds, given as a string. It is set only on the
     * plain-connection branch of getInitialContext.
     */
    private static final String COM_SUN_JNDI_LDAP_CONNECT_TIMEOUT = "com.sun.jndi.ldap.connect.timeout";
    private static final String JNDI_LDAP_CTX_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    private static final String LDAP_SCHEMA_URL_SUB_SCOPE = "sub";
    private static final int LDAP_DFLT_PLAIN_PORT = 389;
    private static final int LDAP_DFLT_SLL_PORT = 636;

    private DBCLdapProperties dbcLdapProps = new DBCLdapProperties();

    /**
     * This method used to get the Base DN. The configured Base DN wins over the
     * default naming context of the RootDSE.
     * @return Base DN
     */
    String getBaseDN(RootDSE rootDSE) {
        // An empty configured Base DN counts as unset, so the RootDSE value is used. The result is
        // null if neither is available.
        String cfgBaseDN = dbcLdapProps.getBaseDN();
        String baseDN = null;
        if (cfgBaseDN != null && !cfgBaseDN.isEmpty()) {
            baseDN = cfgBaseDN;
        } else {
            baseDN = rootDSE.getDefaultNamingContext();
        }
        return baseDN;
    }

    /**
     * Method to get all the Object classes for the given BaseDN. We will try to
     * extract the table names from all the object classes.
     */
    public Set<String> findSubDIT(final String basedn, final LdapContext ldapContext) throws NamingException {

        // A set keeps each object class once, however many entries carry it. Values compare
        // case-sensitively, so "Person" and "person" give two tables.
        Set<String> subDIT = new HashSet<String>();
        String filter = "(objectclass=*)";

        SearchControls sCntrl = new SearchControls();
        sCntrl.setReturningAttributes(new String[] {
            "objectclass"
        });
        // Subtree scope includes the base entry itself, so its object classes become tables too.
        sCntrl.setSearchScope(SearchControls.SUBTREE_SCOPE);

        do {
            Enumeration<SearchResult> subTree = ldapContext.search(basedn, filter, sCntrl);

            while (subTree.hasMoreElements()) {
                SearchResult node = (SearchResult) subTree.nextElement();
                NamingEnumeration attrs = node.getAttributes().getAll();

                while (attrs.hasMoreElements()) {
                    Attribute attr = (Attribute) attrs.nextElement();
                    for (int i = 0; i < attr.size(); i++) {
                        subDIT.add(attr.get(i).toString());
                    }
                }
            }
        } while (nextPageCookie(ldapContext) != null);
        return subDIT;
    }

    /**
     * This method will return List of supported tables based on structure of
     * LDAP directory
     * 
     * @param context
     *            the plug-in Context
     * @param ldapContext
     *            - Current LDAP connection
     * @param ldapURL
     *            - Partially build LDAP URL
     * @param rootDSE
     *            - Current RootDSE
     * @return - List of VendorForm
     * @throws NamingException
     *             if anything goes wrong while parsing the directory
     */
    public List<VendorForm> getTableNames(ARPluginContext context, final LdapContext ldapContext, final StringBuilder ldapURL,
            final RootDSE rootDSE) throws NamingException {

        String baseDN = getBaseDN(rootDSE);

        // Get all the object classes used below the base DN
        Set<String> subDIT = findSubDIT(baseDN, ldapContext);
        List<VendorForm> tableList = new ArrayList<VendorForm>(subDIT.size());

        if (!subDIT.isEmpty()) {
            // HashSet order is not fixed, so the table list order can differ between calls.
            Iterator<String> iter = subDIT.iterator();
            while (iter.hasNext()) {
                String objectClassNm = iter.next();
                StringBuilder tableURL = new StringBuilder();
                tableURL.append(ldapURL).append(baseDN).append("??").append(LDAP_SCHEMA_URL_SUB_SCOPE).append("?(objectclass=")
                        .append(objectClassNm).append(")");

                String url = tableURL.toString();
                context.logMessage(context.getPluginInfo(), 0, url);
                VendorForm form = new VendorForm("ARSYS.ARDBC.LDAP", url);
                tableList.add(form);
            }
        }

        return tableList;

    }

    /**
     * Method to find the entries of the given object class. Returns the list of
     * their parent DNs, or the base DN itself if an entry is the base DN.
     * 
     * @param ldapContext
     * @param objClassName
     * @param baseDN
     * @throws NamingException
     */
    List<String> ifEntriesExist(final LdapContext ldapContext, String objClassName, String baseDN) throws NamingException {
        List<String> baseNames = new ArrayList<String>();
        String filter = "(objectclass=" + objClassName + ")";

        // "1.1" asks the server for no attributes, because only the DNs are used.
        String[] attrIds = {
            "1.1"
        };
        SearchControls sCntrl = new SearchControls();
        sCntrl.setReturningAttributes(attrIds);
        sCntrl.setSearchScope(SearchControls.SUBTREE_SCOPE);

        do {
            Enumeration<SearchResult> enm = ldapContext.search(baseDN, filter, sCntrl);

            while (enm.hasMoreElements()) {
                SearchResult result = enm.nextElement();
                String resultDN = result.getNameInNamespace();
                // The base entry is kept as is. Any other entry is reduced to its parent by dropping
                // the text up to the first unescaped comma, e.g. "cn=a,ou=p,dc=x" becomes "ou=p,dc=x".
                if (!resultDN.equalsIgnoreCase(baseDN)) {
                    int index = firstRdnEnd(resultDN) + 1;
                    resultDN = resultDN.substring(index);
                }
                // Keeps first-seen order without duplicates. contains is a linear scan, so cost grows
                // with the square of the number of distinct parents.
                if (!baseNames.contains(resultDN)) {
                    baseNames.add(resultDN);
                }
            }
        } while (nextPageCookie(ldapContext) != null);
        return baseNames;

    }

    /**
     * Method to extract name from the Object class definition. It will extract
     * the first quoted value following NAME.
     * 
     * @param value
     *            Objectclass definition
     * @return the name, or null if there is no NAME
     */
    String getObjectClassName(String value) {

        // "( ... NAME 'person' SUP top ... )" gives "person". With "NAME ( 'a' 'b' )" only "a" is
        // returned. The search for NAME is case-sensitive.
        int nameIndex = value.indexOf("NAME");
        String name = null;

        int start = nameIndex;
        if (nameIndex != -1) {
            start = value.indexOf("'", nameIndex) + 1;
            int end = value.indexOf("'", start);
            name = value.substring(start, end);
        }
        return name;
    }

    /**
     * Method to search for a single ldap entry (object scope)
     */
    Enumeration<SearchResult> searchLDAP(String basedn, LdapContext ldapContext, String[] attrIds) throws NamingException {
        String filter = "(objectclass=*)";

        SearchControls sCntrl = new SearchControls();
        sCntrl.setReturningAttributes(attrIds);
        // Object scope reads only the entry at basedn, and the filter matches any entry.
        sCntrl.setSearchScope(SearchControls.OBJECT_SCOPE);

        Enumeration<SearchResult> enm = ldapContext.search(basedn, filter, sCntrl);
        return enm;
    }

    LdapContext getInitialContext(ARPluginContext context) throws NamingException, IOException, ARException {

        // setHostNames leaves the list unset when the host entry is null, so this stops before any
        // environment is built.
        if (dbcLdapProps.getHostNames() == null) {
            throw new ARException(2, 3377, "LDAP Server Host name not configured !");
        }
        Properties env = new Properties();

        if (dbcLdapProps.isUseSSL()) {
            String certDb = dbcLdapProps.getCertificateDB();
            if (certDb != null && !certDb.isEmpty()) {
                // The key store path goes onto the factory before any context exists. JNDI creates
                // the socket factory from its class name alone and cannot pass it arguments.
                ARLDAPSSLFactory.setKeyStorePath(dbcLdapProps.getCertificateDB());
                env.put("java.naming.ldap.factory.socket", ARLDAPSSLFactory.class.getName());
                env.put(Context.SECURITY_PROTOCOL, "tls");
                context.logMessage(context.getPluginInfo(), 0,
                        "Setting Context.SECURITY_PROTOCOL: " + env.getProperty(Context.SECURITY_PROTOCOL));
            } else {
                throw new ARException(2, 3377, "TLS is enabled but No certificate keystore provided!");
            }
        } else {
            // Configured seconds become milliseconds, e.g. 30 gives "30000".
            env.put(COM_SUN_JNDI_LDAP_CONNECT_TIMEOUT, Integer.toString(dbcLdapProps.getConnectTimeout() * 1000));
        }

        env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_LDAP_CTX_FACTORY);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        if (dbcLdapProps.getBindUser() != null && !dbcLdapProps.getBindUser().isEmpty()) {
            env.put(Context.SECURITY_PRINCIPAL, dbcLdapProps.getBindUser());
            // Credentials are added only with a bind user. Without a principal the bind is
            // anonymous.
            if (dbcLdapProps.getBindPassword() != null) {
                env.put(Context.SECURITY_CREDENTIALS, dbcLdapProps.getBindPassword());
            }
        } else {
            context.logMessage(context.getPluginInfo(), 0,
                    "Bind user is not configured so trying anonymous access!");
        }

        LdapContext initCtx = null;

        int count = 1;
        String sslLog = "";
        if (dbcLdapProps.isUseSSL()) {
            sslLog = "(Using " + env.getProperty(Context.SECURITY_PROTOCOL) + ")";
        }
        // Hosts are tried in configured order, and the first that connects wins. The same env is
        // reused, with only PROVIDER_URL replaced each time.
        for (String host : dbcLdapProps.getHostNames()) {
            String protocol = "ldap";
            if (dbcLdapProps.isUseSSL()) {
                protocol = "ldaps";
            }

            String url = new StringBuffer().append(protocol + "://").append(host).append(":").append(dbcLdapProps.getPortNumber())
                    .toString();

            context.logMessage(context.getPluginInfo(), 0, "Connecting to LDAP server:"
                    + sslLog + url);
            env.put(Context.PROVIDER_URL, url);

            try {
                initCtx = new InitialLdapContext(env, null);
            } catch (NamingException ne) {
                initCtx = null;
                // Rethrow only when the last configured host failed too
                if (dbcLdapProps.getHostNames().size() <= count) {
                    throw ne;
                }
                count++;
                context.logMessage(context.getPluginInfo(), 2, ne.toString());
            }
            if (initCtx != null) {
                dbcLdapProps.setResolvedHost(host);
                break;
            }
        }

        int pageSize = dbcLdapProps.getPageSize();

        // A page size of 0 disables paging. The control is critical, so a server without
        // paged-results support rejects the searches rather than answering unpaged.
        if (pageSize != 0) {
            initCtx.setRequestControls(new Control[] {
                new PagedResultsControl(pageSize, true)
            });
        }

        return initCtx;
    }

    /**
     * Populates the RootDSE values. The empty string "" is used as the DN of
     * the entry to read, for which the directory server returns the attributes
     * of the rootDSE. The subschemaSubentry is taken as is; the default naming
     * context is taken from "defaultNamingContext", or, if that is not
     * present, from the first value of "namingContexts".
     * 
     * @param ldapContext
     */
    RootDSE getBaseName(final LdapContext ldapContext) {
        // On a NamingException the RootDSE keeps whatever was set before the failure, possibly
        // nothing. The error is only printed.
        RootDSE rootDSE = new RootDSE();

        try {
            String[] attrIds = {
                "subschemaSubentry", "defaultNamingContext", "namingContexts", ""
            };
            Enumeration<SearchResult> enm = searchLDAP("", ldapContext, attrIds);
            boolean ncFound = false;
            if (enm.hasMoreElements()) {
                SearchResult result = (SearchResult) enm.nextElement();
                Attributes attrs = result.getAttributes();
                Enumeration<String> attrEnum = attrs.getIDs();
                while (attrEnum.hasMoreElements()) {
                    String attrID = (String) attrEnum.nextElement();
                    // Attribute order from the server is not fixed. namingContexts is used only
                    // before defaultNamingContext is seen, and a later defaultNamingContext
                    // overwrites it. Either way defaultNamingContext wins.
                    if ("subschemaSubentry".equals(attrID)) {
                        rootDSE.setSubSchemaSubentry(attrs.get(attrID).get().toString());
                    } else if ("defaultNamingContext".equals(attrID)) {
                        rootDSE.setDefaultNamingContext(attrs.get(attrID).get().toString());
                        ncFound = true;
                    } else if (("namingContexts".equals(attrID)) && (!ncFound)) {
                        // Only the first of possibly several naming contexts is taken.
                        rootDSE.setDefaultNamingContext(attrs.get(attrID).get(0).toString());
                    }
                }
            }
        } catch (NamingException e) {
            e.printStackTrace();
        }
        return rootDSE;
    }

    public void setDbcLdapProps(DBCLdapProperties dbcLdapProps) {
        this.dbcLdapProps = dbcLdapProps;
    }

    public DBCLdapProperties getDbcLdapProps() {
        return dbcLdapProps;
    }

    public void populateProperties(ARPluginContext context) {
        dbcLdapProps.setBindUser(context.getARConfigEntry("ARDBC-LDAP-User-DN"));
        dbcLdapProps.setBindPassword(context.getARConfigEntry("ARDBC-LDAP-Password"));
        setHostNames(context.getARConfigEntry("ARDBC-LDAP-Hostname"));
        String useSSL = context.getARConfigEntry("ARDBC-LDAP-UsingSSL");
        // Only the exact value "T" enables SSL. "t", any other value, or null leaves it off.
        if (useSSL != null && useSSL.equals("T")) {
            dbcLdapProps.setUseSSL(true);
            String storePath = context.getARConfigEntry("ARDBC-LDAP-Cert-DB");
            if (storePath != null && !storePath.isEmpty()) {
                // Semicolons are removed anywhere in the path, and surrounding whitespace is
                // trimmed afterwards.
                if (storePath.contains(";")) {
                    storePath = storePath.replaceAll(";", "");
                }
                dbcLdapProps.setCertificateDB(storePath.trim());
            }
        }
        String ldapPort = context.getARConfigEntry("ARDBC-LDAP-Port");
        int port = 0;
        try {
            // Any parse failure, including a missing entry, falls back to 636 with SSL or 389
            // without. This relies on useSSL being set above first.
            port = Integer.parseInt(ldapPort);
        } catch (Exception e) {
            if (dbcLdapProps.isUseSSL()) {
                port = LDAP_DFLT_SLL_PORT;
            } else {
                port = LDAP_DFLT_PLAIN_PORT;
            }
            context.logMessage(context.getPluginInfo(), 1, "Invalid Port specified:"
                    + ldapPort + ",using port:" + port);
        }
        dbcLdapProps.setPortNumber(port);
        dbcLdapProps.setCertName(context.getARConfigEntry("ARDBC-LDAP-Cert-Name"));
        dbcLdapProps.setKeyDB(context.getARConfigEntry("ARDBC-LDAP-Key-DB"));
        dbcLdapProps.setKeyPassword(context.getARConfigEntry("ARDBC-LDAP-Key-Password"));
        dbcLdapProps.setPageSize(context.getARConfigEntry("ARDBC-LDAP-Page-Size"));

        // Referral chasing is always on, with no configuration entry for it.
        dbcLdapProps.setChaseReferrals(true);
        dbcLdapProps.setTimeFormat(context.getARConfigEntry("ARDBC-LDAP-Time-Format"));
        dbcLdapProps.setConnectTimeout(context.getARConfigEntry("Server-Plugin-Default-Timeout"),
                context.getARConfigEntry("ARDBC-LDAP-Connect-Timeout"));
        dbcLdapProps.setBaseDN(context.getARConfigEntry("ARDBC-LDAP-Base-Dn"));
        String useCashe = context.getARConfigEntry("ARDBC-LDAP-Use-Cache");
        if (useCashe != null && useCashe.equals("T")) {
            dbcLdapProps.setUseCache(true);
        }
        dbcLdapProps.setCacheTTL(context.getARConfigEntry("ARDBC-LDAP-Cache-TTL"));

        String maxCacheSize = context.getARConfigEntry("ARDBC-LDAP-Cache-MaxSize");
        // A missing or empty value means 0, while a non-numeric one throws NumberFormatException
        // out of this method. The DN timeout below follows the same rule.
        if (maxCacheSize != null && !"".equals(maxCacheSize)) {
            dbcLdapProps.setMaxCacheSize(Integer.parseInt(maxCacheSize));
        } else {
            dbcLdapProps.setMaxCacheSize(0);
        }

        String dnTimeout = context.getARConfigEntry("ARDBC-LDAP-DN-Timeout");
        if (dnTimeout != null && !"".equals(dnTimeout)) {
            dbcLdapProps.setDnTimeout(Integer.parseInt(dnTimeout));
        } else {
            dbcLdapProps.setDnTimeout(0);
        }

    }

    /**
     * Method to extract the filter form the given LDAP table name.
     * 
     * @param tableName
     *            - LDAP table name
     * @return - LDAP filter extracted out of the table name
     */
    static String getFilter(String tableName) {
        String[] parts = tableName.split("\\?");

        return parts[parts.length - 1];
    }

    /**
     * Method to get the LDAP fields. This method will build the ARVendor List
     * from the LDAPAttributes
     * 
     * @param tableName
     * @throws NamingException
     */
    List<ARVendorField> getObjectAttributes(String tableName, RootDSE rootDSE, final LdapContext ldapContext)
            throws NamingException {
        List<ARVendorField> fields = new ArrayList<ARVendorField>();
        String filter = getFilter(tableName);

        // "*" returns user attributes only. The timestamps and creator/modifier names are
        // operational and must be named to come back.
        String[] attrs = {
            "*", "createTimestamp", "modifyTimestamp", "creatorsName", "modifiersName"
        };

        // add the default fields, first the all atributes, then the create and
        // modify timestamps, then the creator and modifier fields

        SearchControls sCntrl = new SearchControls();
        sCntrl.setReturningAttributes(attrs);
        sCntrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Only one sample entry is read, so the field list holds just the attributes present on
        // that entry. Attributes it lacks produce no field.
        sCntrl.setCountLimit(1);

        Enumeration<SearchResult> enm = ldapContext.search(getBaseDN(rootDSE), filter, sCntrl);

        if (enm.hasMoreElements()) {
            // Each entry will match the filter condition and only the first
            // entry is needed.
            SearchResult result = (SearchResult) enm.nextElement();
            Attributes attributes = result.getAttributes();
            Enumeration attrEnum = attributes.getAll();

            while (attrEnum.hasMoreElements()) {
                Attribute nextElement = (Attribute) attrEnum.nextElement();
                ARVendorField field = new ARVendorField();
                DirContext attrCtx = nextElement.getAttributeDefinition();
                field.setName(nextElement.getID());

                // SYNTAX is compared as an exact string, so a value with a length suffix such as
                // "{32}" keeps type 4.
                Attribute syntaxAttrib = attrCtx.getAttributes("").get("SYNTAX");
                field.setDataType(4); // by default
                // set it to
                // char
                if (syntaxAttrib != null) {
                    String syntaxValue = (String) syntaxAttrib.get();

                    if (syntaxValue != null) {

                        // SYNTAX may arrive as an OID or as a name, and both forms are accepted.
                        // Types 2 and 7 match the cases handled in ARDBCUtils.getAttributeValue.
                        if ((syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.27") || syntaxValue.equals("Integer"))) {
                            field.setDataType(2);
                        } else if ((syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.24") || syntaxValue
                                .equals("GeneralizedTime"))) {
                            field.setDataType(7);
                        } else if (syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.1")
                                || syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.4")
                                || syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.5")
                                || syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.8")
                                || syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.9")
                                || syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.10")
                                || syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.23")
                                || syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.28")
                                || syntaxValue.equals("1.3.6.1.4.1.1466.115.121.1.49") || syntaxValue.equals("ACIItem")
                                || syntaxValue.equals("Audio") || syntaxValue.equals("Binary")
                                || syntaxValue.equals("Certificate") || syntaxValue.equals("CertificateList")
                                || syntaxValue.equals("CertificatePair") || syntaxValue.equals("Fax")
                                || syntaxValue.equals("JPEG") || syntaxValue.equals("SupportedAlgorithm")) {
                            field.setDataType(11);
                        }
                    }

                }

                fields.add(field);
            }
        }
        return fields;
    }

    private void setCertificate() {

    }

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

    private byte[] nextPageCookie(LdapContext ldapContext) throws NamingException {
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
                    throw new NamingException(e.toString());
                }
                return (cookie != null && cookie.length > 0) ? cookie : null;
            }
        }
        return null;
    }

    /**
     * Utility method to parse the whitespace separated host names.
     * 
     * @param hostNames
     */
    private void setHostNames(String hostNames) {
        // A null entry leaves the current host list unchanged.
        if (hostNames == null) {
            return;
        }

        List<String> hosts = new ArrayList<String>();
        // Split on any type of whitespace
        StringTokenizer st = new StringTokenizer(hostNames);

        while (st.hasMoreTokens()) {
            String host = st.nextToken();

            // Every token containing ':' is bracketed, e.g. "fe80::1" becomes "[fe80::1]". A
            // "host:port" token would be bracketed too, so the port comes only from
            // ARDBC-LDAP-Port.
            if (host.contains(":")) { // If this is an ipv6 based url and not
                // already enclosed in "[" and "]" then enclose
                // this within "[" and "]"
                if (!host.startsWith("[")) {
                    host = "[" + host + "]";
                }
            }

            hosts.add(host);
        }

        dbcLdapProps.setHostNames(hosts);
    }
}
