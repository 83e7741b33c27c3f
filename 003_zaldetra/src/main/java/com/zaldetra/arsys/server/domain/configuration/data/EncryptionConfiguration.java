/*
 * Holds encryption and FIPS settings for the server as plain fields with getters and setters. Data
 * key expiry, public key expiry and security policy take their defaults from ServerConfigKey in
 * field initializers. The data algorithm, public key algorithm and workflow algorithm take theirs
 * in the constructor. Every other field starts at 0 or null. Several settings are kept both as an
 * int and as a String, and no setter keeps the two in step, so whoever fills this object must set
 * both.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

public class EncryptionConfiguration extends ARConfiguration
{

	private static final long serialVersionUID = -8485810531408085050L;

	/**
	 * Starts at 0, and no default is looked up for it.
	 */
	private int numEncSessHashEntries;
	private int encDataEncryptAlg;
	/**
	 * Initialised per instance from ServerConfigKey before the constructor body runs, so a later
	 * setter call replaces the default.
	 */
	private int encDataKeyExpire = ServerConfigKey.DataKeyExpiry.getIntDefaultValue();
	private int encPublicKeyAlg;
	private int encPublicKeyExpire = ServerConfigKey.PublicKeyExpiry.getIntDefaultValue();
	private int encSecurityPolicy = ServerConfigKey.EncPolicy.getIntDefaultValue();
	/**
	 * The String and int forms of the FIPS server mode, client mode and status are separate
	 * fields, and setting one leaves the other unchanged.
	 */
	private String fipsServerModeStr;
	private String fipsClientModeStr;
	private int fipsServerMode;
	private int fipsClientMode;
	private String fipsStatusStr;
	private int fipsStatus;
	/**
	 * Plain ints that start at 0. No method here relates them to the FIPS mode fields.
	 */
	private int fipsModeIndex;
	private int fipsDualModeIndex;
	/**
	 * encPubKey, encAlgorithm and encLevel likewise start at 0, and their String counterparts
	 * start at null.
	 */
	private int encPubKey;
	private int encAlgorithm;
	private String encAlgorithmStr;
	private int encLevelIndex;
	/**
	 * Independent of encLevelIndex, and neither setter updates the other.
	 */
	private int encLevel;
	private String encLevelStr;
	private String encSecurityPolicyStr;
	private String encPublicKeyAlgStr;

	/**
	 * Kept separate from encDataEncryptAlg, although the constructor seeds both from
	 * ServerConfigKey.
	 */
	private int workflowDataEncryptAlgorithm;

	/**
	 * Pulls three defaults from ServerConfigKey once for each new object, and the getters return
	 * them until the matching setter is called.
	 */
	public EncryptionConfiguration() {
		encDataEncryptAlg = ServerConfigKey.DataEncryptionAlg.getIntDefaultValue();
		encPublicKeyAlg = ServerConfigKey.PublicKeyAlg.getIntDefaultValue();
		workflowDataEncryptAlgorithm = ServerConfigKey.WorkflowEncryptionAlgorithm.getIntDefaultValue();
	}

	public int getNumEncSessHashEntries()
	{
		return numEncSessHashEntries;
	}

	public int getEncDataEncryptAlg()
	{
		return encDataEncryptAlg;
	}

	public int getEncDataKeyExpire()
	{
		return encDataKeyExpire;
	}

	public int getEncPublicKeyAlg()
	{
		return encPublicKeyAlg;
	}

	public int getEncPublicKeyExpire()
	{
		return encPublicKeyExpire;
	}

	public int getEncSecurityPolicy()
	{
		return encSecurityPolicy;
	}

	public int getFipsModeIndex()
	{
		return fipsModeIndex;
	}

	public int getFipsDualModeIndex()
	{
		return fipsDualModeIndex;
	}

	public int getEncPubKey()
	{
		return encPubKey;
	}

	public int getEncLevelIndex()
	{
		return encLevelIndex;
	}

	public int getEncLevel()
	{
		return encLevel;
	}

	public void setNumEncSessHashEntries(int numEncSessHashEntries)
	{
		this.numEncSessHashEntries = numEncSessHashEntries;
	}

	public void setEncDataEncryptAlg(int encDataEncryptAlg)
	{
		this.encDataEncryptAlg = encDataEncryptAlg;
	}

	public void setEncDataKeyExpire(int encDataKeyExpire)
	{
		this.encDataKeyExpire = encDataKeyExpire;
	}

	public void setEncPublicKeyAlg(int encPublicKeyAlg)
	{
		this.encPublicKeyAlg = encPublicKeyAlg;
	}

	public void setEncPublicKeyExpire(int encPublicKeyExpire)
	{
		this.encPublicKeyExpire = encPublicKeyExpire;
	}

	public void setEncSecurityPolicy(int encSecurityPolicy)
	{
		this.encSecurityPolicy = encSecurityPolicy;
	}

	public void setFipsModeIndex(int fipsModeIndex)
	{
		this.fipsModeIndex = fipsModeIndex;
	}

	public void setFipsDualModeIndex(int fipsDualModeIndex)
	{
		this.fipsDualModeIndex = fipsDualModeIndex;
	}

	public void setEncPubKey(int encPubKey)
	{
		this.encPubKey = encPubKey;
	}

	public void setEncLevelIndex(int encLevelIndex)
	{
		this.encLevelIndex = encLevelIndex;
	}

	public void setEncLevel(int encLevel)
	{
		this.encLevel = encLevel;
	}

	public void setEncSecurityPolicyStr(String encSecurityPolicyStr)
	{
		this.encSecurityPolicyStr = encSecurityPolicyStr;
	}

	public String getEncSecurityPolicyStr()
	{
		return encSecurityPolicyStr;
	}

	public void setEncPublicKeyAlgStr(String encPublicKeyAlgStr)
	{
		this.encPublicKeyAlgStr = encPublicKeyAlgStr;
	}

	public String getEncPublicKeyAlgStr()
	{
		return encPublicKeyAlgStr;
	}

	public void setEncLevelStr(String encLevelStr)
	{
		this.encLevelStr = encLevelStr;
	}

	public String getEncLevelStr()
	{
		return encLevelStr;
	}

	public void setFipsStatusStr(String fipsStatusStr)
	{
		this.fipsStatusStr = fipsStatusStr;
	}

	public String getFipsStatusStr()
	{
		return fipsStatusStr;
	}

	public void setFipsStatus(int fipsStatus)
	{
		this.fipsStatus = fipsStatus;
	}

	public int getFipsStatus()
	{
		return fipsStatus;
	}

	public void setFipsServerModeStr(String fipsServerModeStr)
	{
		this.fipsServerModeStr = fipsServerModeStr;
	}

	public String getFipsServerModeStr()
	{
		return fipsServerModeStr;
	}

	public void setFipsClientModeStr(String fipsClientModeStr)
	{
		this.fipsClientModeStr = fipsClientModeStr;
	}

	public String getFipsClientModeStr()
	{
		return fipsClientModeStr;
	}

	public void setFipsServerMode(int fipsServerMode)
	{
		this.fipsServerMode = fipsServerMode;
	}

	public int getFipsServerMode()
	{
		return fipsServerMode;
	}

	public void setFipsClientMode(int fipsClientMode)
	{
		this.fipsClientMode = fipsClientMode;
	}

	public int getFipsClientMode()
	{
		return fipsClientMode;
	}

	public void setEncAlgorithm(int encAlgorithm)
	{
		this.encAlgorithm = encAlgorithm;
	}

	public int getEncAlgorithm()
	{
		return encAlgorithm;
	}

	public void setEncAlgorithmStr(String encAlgorithmStr)
	{
		this.encAlgorithmStr = encAlgorithmStr;
	}

	public String getEncAlgorithmStr()
	{
		return encAlgorithmStr;
	}

	public int getWorkflowDataEncryptAlgorithm() {
		return workflowDataEncryptAlgorithm;
	}

	/**
	 * Overwrites the constructor default with no range check.
	 */
	public void setWorkflowDataEncryptAlgorithm(int workflowDataEncryptAlgorithm) {
		this.workflowDataEncryptAlgorithm = workflowDataEncryptAlgorithm;
	}
}
