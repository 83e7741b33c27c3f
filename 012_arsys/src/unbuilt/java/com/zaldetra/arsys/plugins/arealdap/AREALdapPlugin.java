/*
 * Authenticates users for the plugin server's AREA interface against an LDAP directory.
 * areaVerifyLogin loads settings into a fresh LDAPProps, binds with the configured service account
 * and searches for the user with keywords substituted into base and filter. populateUserDetails
 * then rebinds as each found entry with the supplied password and copies mail, role, notification
 * and license attributes into the AREAResponse. An optional group search fills the groups, and the
 * login status follows from whether a DN came back and whether a password was passed.
 */
package com.zaldetra.arsys.plugins.arealdap;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.plugins.AREAPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class AREALdapPlugin
  extends AREAPlugin
{
  /**
   * Identifies this plugin as the source of messages written through logInfoMessage and
   * logErrorMessage.
   */
  private ARPluginInfo pluginInfo = null;
  
  public AREALdapPlugin()
  {
    this.pluginInfo = new ARPluginInfo("AREA.LDAP", this);
  }
  
  public void initialize(ARPluginContext ctxt)
    throws ARException
  {
    ctxt.logMessage(0, "Initialising AREA LDAP plugin.");
  }
  
  public static void main(String[] args) {}
  
  public boolean areaNeedSync(ARPluginContext ctxt)
    throws ARException
  {
    return false;
  }
  
  /**
   * Returns null for an empty but non-null password; otherwise a response whose status is 0 when
   * an entry bound with the password, 2 when an entry was returned but no password was passed, and
   * 1 when no entry both matched and bound.
   */
  public AREAResponse areaVerifyLogin(ARPluginContext ctxt, String user_name, String password, String source_ip, String auth_string)
    throws ARException
  {
    logInfoMessage(ctxt, "areaVerifyLogin()");
    AREAResponse response = new AREAResponse();
    
    LDAPProps ldProps = initLdapProps(ctxt);
    
    // A null password counts as not provided, which later selects status 2 and enables the group
    // search; an empty one is rejected just below.
    boolean passwordProvided = password != null;
    NamingEnumeration results;
    if ((isEmpty(password)) && (passwordProvided))
    {
      // Level 2 is the code logErrorMessage uses; returning null gives the caller no response
      // object at all.
      ctxt.logMessage(this.pluginInfo, 2, "Password cannot be empty for external authentication");
      return null;
    }
    if (!ldProps.getUseSSL()) {
      try
      {
        Properties props = configurePlainLdapProps(ldProps);
        logInfoMessage(ctxt, "Connecting to LDAP: " + props);
        
        // Creating the context connects and authenticates as the bind user set in
        // configurePlainLdapProps.
        InitialDirContext iTruswave = new InitialDirContext(props);
        if (iTruswave != null) {
          logInfoMessage(ctxt, "Successully bound to LDAP Server");
        } else {
          logErrorMessage(ctxt, "Failed to bind to the ldap");
        }
        logInfoMessage(ctxt, "connect timeout used: " + ldProps.getTimeout());
        
        String userBase = ldProps.getUserBase();
        String userFilter = ldProps.getUserFilter();
        
        // The base gets raw values while the filter gets escaped ones, so characters such as '*'
        // or '(' in a user name cannot change the filter, e.g. a*b becomes a\2ab; $\DN$ stays
        // unreplaced since no DN is known yet.
        userBase = replaceKeywords(userBase, null, user_name, auth_string, source_ip);
        userFilter = replaceKeywords(userFilter, null, escapeFilterValue(user_name), escapeFilterValue(auth_string), escapeFilterValue(source_ip));
        
        SearchControls sc = new SearchControls();
        // Value 2 is SearchControls.SUBTREE_SCOPE, so the whole subtree under the base is
        // searched.
        sc.setSearchScope(2);
        results = searchLdapServer(iTruswave, userBase, sc, userFilter, ldProps.getChaseReferral());
        
        String userName = populateUserDetails(results, response, ldProps, user_name, password);
        // The group search runs only when a DN came back, groups are enabled (useGroups 1), no
        // password was passed, and both group base and filter are configured.
        if ((userName != null) && (ldProps.getUseGroups() == 1) && (password == null) && (ldProps.getGroupBase() != null) && (ldProps.getGroupFilter() != null))
        {
          String base = ldProps.getGroupBase();
          String filter = ldProps.getGroupFilter();
          
          String groupAttrib = "cn";
          
          // Here $\DN$ is filled with the user's DN, raw in the base and escaped in the filter.
          base = replaceKeywords(base, userName, user_name, auth_string, source_ip);
          filter = replaceKeywords(filter, escapeFilterValue(userName), escapeFilterValue(user_name), escapeFilterValue(auth_string), escapeFilterValue(source_ip));
          
          results = searchLdapServer(iTruswave, base, sc, filter, ldProps.getChaseReferral());
          if (results != null) {
            // Each result overwrites the groups, so the last matching group entry wins; its cn
            // values are joined with a leading ';' each, e.g. admin and dev give ";admin;dev", and
            // an empty attribute falls back to the default groups.
            while (results.hasMoreElements())
            {
              Attribute attrib = ((SearchResult)results.next()).getAttributes().get(groupAttrib);
              StringBuffer strBuf = new StringBuffer();
              int i = 0;
              for (int j = attrib.size(); i < j; i++) {
                strBuf.append(";" + attrib.get(i));
              }
              if (attrib.size() > 0) {
                response.setGroups(strBuf.toString());
              } else {
                response.setGroups(ldProps.getDefaultGroups());
              }
            }
          }
        }
        if (userName != null)
        {
          if (passwordProvided)
          {
            response.setLoginStatus(0);
            response.setMessageText(null);
            logInfoMessage(ctxt, "Found valid user : " + user_name);
          }
          else
          {
            response.setLoginStatus(2);
            response.setMessageText(null);
            logInfoMessage(ctxt, "Found user but password is bad");
          }
        }
        else
        {
          response.setLoginStatus(1);
          response.setMessageText(null);
          logInfoMessage(ctxt, "We do not know the user");
        }
      }
      catch (NamingException e)
      {
        // The error is only printed; the response goes back with whatever status and fields were
        // set before the failure.
        System.out.println(e.getMessage());
      }
    }
    return response;
  }
  
  /**
   * Tries each search result in turn and, for every entry whose bind with the supplied password
   * succeeds, copies its attributes into response, so later entries overwrite earlier ones. The
   * returned DN is that of the last entry if its bind succeeded, otherwise null.
   */
  private String populateUserDetails(NamingEnumeration results, AREAResponse response, LDAPProps ldProps, String user_name, String password)
    throws NamingException
  {
    String userDN = null;
    if (results != null) {
      while (results.hasMoreElements())
      {
        SearchResult userSearch = (SearchResult)results.next();
        String userName = userSearch.getNameInNamespace();
        userDN = userName;
        
        // A fresh property set per entry, so replacing principal and credentials leaves the
        // service-account settings built elsewhere untouched.
        Properties props = configurePlainLdapProps(ldProps);
        props.setProperty("java.naming.security.principal", userName);
        props.setProperty("java.naming.security.credentials", password);
        // Binding as the found user verifies the password.
        try
        {
          new InitialDirContext(props);
        }
        catch (NamingException e)
        {
          // A failed bind skips this entry's attributes and clears any DN found earlier.
          userDN = null;
          continue;
        }
        Attributes attrs = userSearch.getAttributes();
        
        String emailAttribName = ldProps.getEmailAttribName();
        if (emailAttribName != null)
        {
          Attribute attrib = attrs.get(emailAttribName);
          String email = (String)attrib.get();
          if (isEmpty(email)) {
            // Without a mail value the default address is used with $\USER$ replaced by the login
            // name; a found address is upper-cased.
            response.setEmail(replaceKeywords(ldProps.getDefaultEmail(), null, user_name, null, null));
          } else {
            response.setEmail(email.toUpperCase());
          }
        }
        int useGroup = ldProps.getUseGroups();
        String rolesAttribName = ldProps.getRolesAttribName();
        // Roles are read from the user entry only when group lookup is off (useGroups 0); values
        // are joined as in the group search.
        if ((useGroup == 0) && (rolesAttribName != null))
        {
          Attribute attrib = attrs.get(rolesAttribName);
          StringBuffer strBuf = new StringBuffer();
          int i = 0;
          for (int j = attrib.size(); i < j; i++) {
            strBuf.append(";" + attrib.get(i));
          }
          if (attrib.size() > 0) {
            response.setGroups(strBuf.toString());
          } else {
            response.setGroups(ldProps.getDefaultRoles());
          }
        }
        String notifyMeth = ldProps.getNotifyMeth();
        if (notifyMeth != null) {
          try
          {
            Attribute attrib = attrs.get(notifyMeth);
            int nMethod = Integer.parseInt((String)attrib.get());
            // Values below 3 are kept and larger ones become 0, e.g. "1" stays 1 and "5" gives 0;
            // a non-numeric value takes the configured default.
            if (nMethod < 3) {
              response.setNotifyMech(nMethod);
            } else {
              response.setNotifyMech(0);
            }
          }
          catch (NumberFormatException e)
          {
            response.setNotifyMech(ldProps.getDefaultNotifyMech());
          }
        }
        String licenseMaskAttribName = ldProps.getLicenseMaskAttribName();
        if (licenseMaskAttribName != null) {
          try
          {
            Attribute attrib = attrs.get(licenseMaskAttribName);
            // A non-numeric mask is ignored, leaving the response's mask as it was.
            response.setLicenseMask(Integer.parseInt((String)attrib.get()));
          }
          catch (NumberFormatException e) {}
        }
        String licenseTypeAttribName = ldProps.getLicenseTypeAttribName();
        if (licenseTypeAttribName != null) {
          try
          {
            Attribute attrib = attrs.get(licenseTypeAttribName);
            int nMethod = Integer.parseInt((String)attrib.get());
            // Only 2 or 3 is kept as the write license; anything else, including unparsable text,
            // becomes 0.
            if ((nMethod == 3) || (nMethod == 2)) {
              response.setLicenseWrite(nMethod);
            } else {
              response.setLicenseWrite(0);
            }
          }
          catch (NumberFormatException e)
          {
            response.setLicenseWrite(0);
          }
        }
        String licenseFTSAttribName = ldProps.getLicenseFTSAttribName();
        if (licenseFTSAttribName != null) {
          try
          {
            Attribute attrib = attrs.get(licenseFTSAttribName);
            int nMethod = Integer.parseInt((String)attrib.get());
            // Only 3 is kept; any other or non-numeric value becomes 0, and the reserved license
            // below follows the same rule.
            if (nMethod == 3) {
              response.setLicenseFTS(nMethod);
            } else {
              response.setLicenseFTS(0);
            }
          }
          catch (NumberFormatException e)
          {
            response.setLicenseFTS(0);
          }
        }
        String licenseRes1AttribName = ldProps.getLicenseRes1AttribName();
        if (licenseRes1AttribName != null) {
          try
          {
            Attribute attrib = attrs.get(licenseRes1AttribName);
            int nMethod = Integer.parseInt((String)attrib.get());
            if (nMethod == 3) {
              response.setLicenseRes1(nMethod);
            } else {
              response.setLicenseRes1(0);
            }
          }
          catch (NumberFormatException e)
          {
            response.setLicenseRes1(0);
          }
        }
        String licenseAppAttribName = ldProps.getLicenseAppAttribName();
        if (licenseAppAttribName != null)
        {
          Attribute attrib = attrs.get(licenseAppAttribName);
          String aliases = (String)attrib.get();
          // The application license string is copied without parsing.
          response.setLicenseApps(aliases);
        }
      }
    }
    return userDN;
  }
  
  private void logErrorMessage(ARPluginContext ctxt, String message)
  {
    ctxt.logMessage(this.pluginInfo, 2, message);
  }
  
  private void logInfoMessage(ARPluginContext ctxt, String message)
  {
    ctxt.logMessage(this.pluginInfo, 0, message);
  }
  
  /**
   * Builds a new JNDI environment for the Sun LDAP provider with simple authentication as the
   * configured bind user; the timeout setting is in seconds and becomes milliseconds, e.g. 30
   * gives "30000".
   */
  private Properties configurePlainLdapProps(LDAPProps ldProps)
  {
    Properties props = new Properties();
    
    props.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
    
    props.put("java.naming.provider.url", ldProps.getURL());
    props.put("java.naming.security.authentication", "simple");
    props.put("java.naming.security.principal", ldProps.getBindUser());
    props.put("java.naming.security.credentials", ldProps.getBindPasswd());
    props.put("com.sun.jndi.ldap.connect.timeout", Integer.toString(ldProps.getTimeout() * 1000));
    
    return props;
  }
  
  /**
   * A new LDAPProps is created and initialized from the context on every login.
   */
  private LDAPProps initLdapProps(ARPluginContext ctxt)
  {
    LDAPProps ldProps = new LDAPProps();
    ldProps.init(ctxt);
    
    return ldProps;
  }
  
  private boolean isEmpty(String value)
  {
    return (value == null) || (value.equals(""));
  }
  
  /**
   * Replaces the literal placeholders $\DN$, $\USER$, $\AUTHSTRING$ and $\NETWORKADDR$; a null
   * argument leaves its placeholder in the text.
   */
  private String replaceKeywords(String value, String distName, String logName, String authString, String clientAddr)
  {
    if (distName != null) {
      value = value.replace("$\\DN$", distName);
    }
    if (logName != null) {
      value = value.replace("$\\USER$", logName);
    }
    if (authString != null) {
      value = value.replace("$\\AUTHSTRING$", authString);
    }
    if (clientAddr != null) {
      value = value.replace("$\\NETWORKADDR$", clientAddr);
    }
    return value;
  }
  
  // Escapes LDAP filter special characters in a value inserted into a search filter.
  private String escapeFilterValue(String value)
  {
    if (value == null) {
      return null;
    }
    // Each special character becomes a backslash and two hex digits, e.g. "(x)" gives "\28x\29";
    // other characters are copied.
    StringBuilder sb = new StringBuilder();
    for (char c : value.toCharArray()) {
      switch (c) {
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
  
  /**
   * Searches only when chaseReferral is "F" in either case; any other value returns null, which
   * populateUserDetails treats as no entries, so the login ends with status 1.
   */
  private NamingEnumeration searchLdapServer(DirContext ctx, String baseDN, SearchControls sc, String filter, String chaseReferral)
    throws NamingException
  {
    NamingEnumeration userResults = null;
    if ("F".equalsIgnoreCase(chaseReferral)) {
      userResults = ctx.search(baseDN, filter, sc);
    }
    return userResults;
  }
}
