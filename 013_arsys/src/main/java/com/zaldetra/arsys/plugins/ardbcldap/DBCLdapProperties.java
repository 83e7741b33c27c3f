/*
 * Holds LDAP connection and search settings as a property bag. Most setters store their argument
 * as given. Bind and key passwords are decrypted as they are set, so their getters return plain
 * text. The connect timeout is merged from two string settings, and the page size is parsed from a
 * string. Any setting that is never set keeps its Java default of null, zero or false.
 */
package com.zaldetra.arsys.plugins.ardbcldap;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;

import java.util.List;

public class DBCLdapProperties
{
	private List<String> hostNames;
	private String resolvedHost;
	private int portNumber;
	private String bindUser;
	private String bindPassword;
	private boolean useSSL;
	private String certificateDB;
	private int connectTimeout;
	private String baseDN;
	private String certName;
	private String keyPassword;
	private String keyDB;
	private int pageSize;
	private boolean chaseReferrals;
	private String timeFormat;
	private boolean useCache;
	private String cacheTTL;
	private int maxCacheSize;
	private int dnTimeout;
	
	public void setHostNames(List<String> hostNames)
	{
		this.hostNames = hostNames;
	}
	public List<String> getHostNames()
	{
		return hostNames;
	}
	
	
	public void setResolvedHost(String resolvedHost)
	{
		this.resolvedHost = resolvedHost;
	}
	public String getResolvedHost()
	{
		return resolvedHost;
	}
	
	public void setPortNumber(int portNumber)
	{
		this.portNumber = portNumber;
	}
	public int getPortNumber()
	{
		return portNumber;
	}
	
	public void setBindUser(String bindUser)
	{
		this.bindUser = bindUser;
	}
	public String getBindUser()
	{
		return bindUser;
	}
	
	public void setBindPassword(String bindPassword)
	{
		// Decryption happens here on set, so this field never holds the encrypted form, and a
		// decryption failure surfaces from this call as IllegalArgumentException.
		this.bindPassword = decryptPassword(bindPassword);
	}
	public String getBindPassword()
	{
		return bindPassword;
	}
	
	public void setUseSSL(boolean useSSL)
	{
		this.useSSL = useSSL;
	}
	public boolean isUseSSL()
	{
		return useSSL;
	}
	
	public void setCertificateDB(String certificateDB)
	{
		this.certificateDB = certificateDB;
	}
	public String getCertificateDB()
	{
		return certificateDB;
	}
	
	/**
	 * A null or empty string counts as 0, and a non-numeric string throws NumberFormatException.
	 */
	public void setConnectTimeout(String defaultPluginTimeOut, String ardbcLdapTimeOut)
	{
		int defaultTimeout = 0, ldapTimeOut=0;
		if(defaultPluginTimeOut != null && !defaultPluginTimeOut.isEmpty())
			defaultTimeout = Integer.parseInt(defaultPluginTimeOut);
		if(ardbcLdapTimeOut != null && !ardbcLdapTimeOut.isEmpty())
			ldapTimeOut = Integer.parseInt(ardbcLdapTimeOut);

		// The smaller of two positive values wins: "30" and "10" give 10, while "30" and "" give
		// 30. When neither value is positive, the earlier timeout is kept.
		if(defaultTimeout > 0 && ldapTimeOut > 0)
			connectTimeout = (defaultTimeout < ldapTimeOut) ? defaultTimeout : ldapTimeOut;
		else if(defaultTimeout > 0)
			connectTimeout = defaultTimeout;
		else if(ldapTimeOut > 0)
				connectTimeout = ldapTimeOut;
	}
	public int getConnectTimeout()
	{
		return connectTimeout;
	}
	public void setBaseDN(String baseDN)
	{
		this.baseDN = baseDN;
	}
	public String getBaseDN()
	{
		return baseDN;
	}
	
	public void setCertName(String certName)
	{
		this.certName = certName;
	}
	public String getCertName()
	{
		return certName;
	}
	
	public void setKeyPassword(String keyPassword) {
		// Uses the same decryption path as the bind password, with the same failure behavior.
		this.keyPassword = decryptPassword(keyPassword);
	}
	
	/**
	 * Null passes through as null. Otherwise the string's bytes are decrypted and rebuilt into a
	 * String, and an AREncryptionException is rethrown as IllegalArgumentException with the cause
	 * attached.
	 */
	private String decryptPassword(String encyptedPassword)
	{
		if(encyptedPassword == null)
			return null;
		PasswordReserveFieldEncryption pwdEnc = new PasswordReserveFieldEncryption(false);
		byte[] decPasswd=null;
		try {
			decPasswd = pwdEnc.decryptPasswordEx(encyptedPassword.getBytes());
		} catch (AREncryptionException e) {
			throw new IllegalArgumentException("Unable to decrypt password", e);
		}
		return new String(decPasswd);
	}
	
	public String getKeyPassword()
	{
		return keyPassword;
	}
	
	public void setKeyDB(String keyDB)
	{
		this.keyDB = keyDB;
	}
	public String getKeyDB()
	{
		return keyDB;
	}
	
	public void setPageSize(String pageSize)
	{
		// A null or non-numeric value raises NumberFormatException, which is caught and ignored,
		// so the previous page size, initially 0, stays.
		try
		{
			int pgSize = Integer.parseInt(pageSize);
			this.pageSize = pgSize;
		}
		catch(NumberFormatException ne)
		{
			
		}
	}
	public int getPageSize()
	{
		return pageSize;
	}
	
	public void setChaseReferrals(boolean chaseReferrals)
	{
		this.chaseReferrals = chaseReferrals;
	}
	public boolean isChaseReferrals()
	{
		return chaseReferrals;
	}
	
	public void setTimeFormat(String timeFormat)
	{
		this.timeFormat = timeFormat;
	}
	public String getTimeFormat()
	{
		return timeFormat;
	}
	
	public void setUseCache(boolean useCache)
	{
		this.useCache = useCache;
	}
	public boolean isUseCache()
	{
		return useCache;
	}
	
	public void setCacheTTL(String cacheTTL)
	{
		this.cacheTTL = cacheTTL;
	}
	public String getCacheTTL()
	{
		return cacheTTL;
	}
	
	public void setMaxCacheSize(int maxCacheSize)
	{
		this.maxCacheSize = maxCacheSize;
	}
	public int getMaxCacheSize()
	{
		return maxCacheSize;
	}
	
	public void setDnTimeout(int dnTimeout) {
		this.dnTimeout = dnTimeout;
	}
	
	public int getDnTimeout()
	{
		return dnTimeout;
	}
}
