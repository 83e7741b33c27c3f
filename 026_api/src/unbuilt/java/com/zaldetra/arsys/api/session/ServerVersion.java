/*
 * Stores descriptive data about a server; most fields are plain protected properties set from
 * within the session package, while the version numbers and parsed product are filled only by
 * parseVersion. parseVersion splits a version string on spaces: the first token is split on dots
 * into major, minor and revision numbers, a "patch" token takes the following token as the patch
 * number, and the first other token becomes the parsed product. Parsing errors are logged and not
 * thrown, so numbers parsed before a bad token keep their new values.
 */
package com.zaldetra.arsys.api.session;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Class for storing the AR Server version number.<br>
 * 
 */
public class ServerVersion {

	private String productName;
	private int releaseType;
	private String platformName;
	private String releaseLabel;
	private String buildLabel;
	/**
	 * True until setSupported records otherwise.
	 */
	private boolean supported = true;
	private String hostAddress;
	private String versionString;
	private boolean encryptionEnabled;
	/**
	 * Stays -1 until a policy is set.
	 */
	private int securityPolicy = -1;		
	/**
	 * The four version parts stay 0 unless parseVersion finds them.
	 */
	private int majorVersion = 0;
	private int minorVersion = 0;
	private int revisionNumber = 0;
	private int patchNumber = 0;
	private String parsedProduct = null;
	private int serverType;
	private int buildNumber;
	private boolean keyExchangeRequired;
	private static Logger log = Logger.getLogger(ServerVersion.class);

	protected String getVersionString() {
		return versionString;
	}

	protected void setVersionString(String versionString) {
		this.versionString = versionString;
	}

	protected String getHostAddress() {
		return hostAddress;
	}

	protected void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	protected boolean isEncryptionEnabled() {
		return encryptionEnabled;
	}

	protected void setEncryptionEnabled(boolean encryptionEnabled) {
		this.encryptionEnabled = encryptionEnabled;
	}

	protected int getServerType() {
		return serverType;
	}

	protected void setServerType(int serverType) {
		this.serverType = serverType;
	}

	protected String getProductName() {
		return productName;
	}

	protected void setProductName(String productName) {
		this.productName = productName;
	}

	protected String getReleaseLabel() {
		return releaseLabel;
	}

	protected void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	protected String getBuildLabel() {
		return buildLabel;
	}

	protected void setBuildLabel(String buildLabel) {
		this.buildLabel = buildLabel;
	}

	protected String getPlatformName() {
		return platformName;
	}

	protected void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	protected int getRevisionNumber() {
		return revisionNumber;
	}

	protected int getMajorVersion() {
		return majorVersion;
	}

	protected int getMinorVersion() {
		return minorVersion;
	}

	protected int getPatchNumber() {
		return patchNumber;
	}

	protected int getSecurityPolicy() {
		return securityPolicy;
	}

	protected void setSecurityPolicy(int securityPolicy) {
		this.securityPolicy = securityPolicy;
	}

	protected boolean isKeyExchangeRequired() {
		return keyExchangeRequired;
	}

	protected void setKeyExchangeRequired(boolean keyExchangeRequired) {
		this.keyExchangeRequired = keyExchangeRequired;
	}
	

	protected void parseVersion(String runningVersion) {

		// A string with no dot, or with its first dot at index 0, is only logged and leaves every
		// field unchanged; null input throws NullPointerException here.
		if (runningVersion.indexOf(".") < 1) {
			log.error("Server Product version with wrong format: " + runningVersion);
		} else {		
			// Example: "7.6.04 patch 3 SP1" gives major 7, minor 6, revision 4 (the leading zero
			// is dropped), patch 3 and parsed product "SP1".
			StringTokenizer st = new StringTokenizer(runningVersion,  " ");

			try {
				if (st.hasMoreTokens()) {
					StringTokenizer v = new StringTokenizer(st.nextToken(),  ".");

					if (v.hasMoreTokens()) {
						// new Integer throws NumberFormatException on a non-numeric part, which
						// the catch below handles; e.g. "7.x" sets major to 7 and leaves minor and
						// revision as they were.
						majorVersion = new Integer(v.nextToken());
					}
	
					if (v.hasMoreTokens()) {
						minorVersion = new Integer(v.nextToken());
					}
	
					if (v.hasMoreTokens()) {
						revisionNumber = new Integer(v.nextToken());
					}
				}
	
				while (st.hasMoreTokens()) {
	
					String temp = st.nextToken();
	
					// These keywords match case-insensitively and are skipped; the token after
					// them is not consumed and is examined on the next pass.
					if (temp.toLowerCase().equals("build") || temp.toLowerCase().equals("beta")){
						continue;
					}
	
					// If "patch" is the last token, the patch number keeps its old value.
					if (temp.toLowerCase().equals("patch")) {
						if (st.hasMoreTokens()) {
							patchNumber = new Integer(st.nextToken());
						}
	
						continue;
					}
	
					// Only the first such token is kept, and since parsedProduct is never reset, a
					// later parseVersion call cannot change it.
					if (temp.length() > 0 && parsedProduct == null) {
						parsedProduct = temp;
					}
				}
                
			} catch (Exception e) {
				log.error("Server Product version with wrong format: " + runningVersion, e);
			}
		}

		return;
	}

	protected int getReleaseType() {
		return releaseType;
	}

	protected void setReleaseType(int releaseType) {
		this.releaseType = releaseType;
	}

	protected void setSupported(boolean supported) {
		this.supported = supported;
	}

	boolean isSupported() {
		return supported;
	}

	protected String getParsedProduct() {
		return parsedProduct;
	}
   
    /**
     * get the build number of server
     * @return Returns the build number.
     */
    public int getBuildNumber() {
        return buildNumber;
    }
    
    /**
     * set the build number of server
     * @param buildNumber The buildNumber to set.
     */
    void setBuildNumber(int buildNumber) {
        this.buildNumber = buildNumber;
    }
      
	
}
