package com.zaldetra.arsys.ws.client;

/**
 * The WS-Security policy of one web service call: the security actions of the request and of the
 * response, the key store and crypto properties, and the aliases and passwords of the signing and
 * the encryption user. WSPolicyProcessor turns it into the client handlers of the call.
 */
public class PolicyDetails
{
	private String policyId = null;
	/**
	 * Space-separated WSS4J action words, e.g. "Timestamp Signature Encrypt"; null for none.
	 */
	private String requestSecurityAction = null;
	private String responseSecurityAction = null;
	/**
	 * WSS4J key identifier names, e.g. "DirectReference" or "IssuerSerial".
	 */
	private String signKeyID = null;
	private String encKeyID = null;
	/**
	 * "AES_192", "AES_256" or "Triple DES"; any other value keeps the WSS4J default.
	 */
	private String encSymAlg = null;
	private String userAlias = null;
	private String userAliasPassword = null;
	private String encryptionUserAlias = null;
	private String encryptionUserAliasPassword = null;
	private boolean headerEncFlag = false;
	private boolean signConfirm = false;
	/**
	 * Contents of the crypto properties (org.apache.ws.security.crypto.*).
	 */
	private byte[] propBytes = null;
	/**
	 * Contents of the key store the crypto uses.
	 */
	private byte[] ksBytes = null;
	/**
	 * Directory holding the policy's key store and property files.
	 */
	private String keystoreFilePath = null;
	/**
	 * Target namespace of the called service, set by WSPolicyProcessor.processPolicy.
	 */
	private String webSvcNmSpace = null;

	public PolicyDetails() {
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getRequestSecurityAction() {
		return requestSecurityAction;
	}

	public void setRequestSecurityAction(String requestSecurityAction) {
		this.requestSecurityAction = requestSecurityAction;
	}

	public String getResponseSecurityAction() {
		return responseSecurityAction;
	}

	public void setResponseSecurityAction(String responseSecurityAction) {
		this.responseSecurityAction = responseSecurityAction;
	}

	public String getSignKeyID() {
		return signKeyID;
	}

	public void setSignKeyID(String signKeyID) {
		this.signKeyID = signKeyID;
	}

	public String getEncKeyID() {
		return encKeyID;
	}

	public void setEncKeyID(String encKeyID) {
		this.encKeyID = encKeyID;
	}

	public String getEncSymAlg() {
		return encSymAlg;
	}

	public void setEncSymAlg(String encSymAlg) {
		this.encSymAlg = encSymAlg;
	}

	public String getUserAlias() {
		return userAlias;
	}

	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}

	public String getUserAliasPassword() {
		return userAliasPassword;
	}

	public void setUserAliasPassword(String userAliasPassword) {
		this.userAliasPassword = userAliasPassword;
	}

	public String getEncryptionUserAlias() {
		return encryptionUserAlias;
	}

	public void setEncryptionUserAlias(String encryptionUserAlias) {
		this.encryptionUserAlias = encryptionUserAlias;
	}

	public String getEncryptionUserAliasPassword() {
		return encryptionUserAliasPassword;
	}

	public void setEncryptionUserAliasPassword(String encryptionUserAliasPassword) {
		this.encryptionUserAliasPassword = encryptionUserAliasPassword;
	}

	/**
	 * True when the timestamp and the body are signed, or the AuthenticationInfo header and the
	 * body are encrypted.
	 */
	public boolean isHeaderEncFlagSet() {
		return headerEncFlag;
	}

	public void setHeaderEncFlag(boolean headerEncFlag) {
		this.headerEncFlag = headerEncFlag;
	}

	public boolean getSignConfirm() {
		return signConfirm;
	}

	public void setSignConfirm(boolean signConfirm) {
		this.signConfirm = signConfirm;
	}

	public byte[] getPropBytes() {
		return propBytes;
	}

	public void setPropBytes(byte[] propBytes) {
		this.propBytes = propBytes;
	}

	public byte[] getKsBytes() {
		return ksBytes;
	}

	public void setKsBytes(byte[] ksBytes) {
		this.ksBytes = ksBytes;
	}

	public String getKeystoreFilePath() {
		return keystoreFilePath;
	}

	public void setKeystoreFilePath(String keystoreFilePath) {
		this.keystoreFilePath = keystoreFilePath;
	}

	public String getWebSvcNmSpace() {
		return webSvcNmSpace;
	}

	public void setWebSvcNmSpace(String webSvcNmSpace) {
		this.webSvcNmSpace = webSvcNmSpace;
	}
}
