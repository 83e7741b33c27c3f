package com.zaldetra.arsys.api.session;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Holds the server's version and product details.
 */

public class ServerVersion {
	private String version;  // A string that defines the full version identifier
	private String productType; //product type
	private boolean secure;
	private int apiCode;
	private String productName; //a string to define Product Name 
	private String label; // a string to define the Label for Version Control 
	private String suffix; //a string to define the Version Suffix
	private String description; // a string to define the Description of the product
	/**
	 * Stays -1 until setIndex assigns a value.
	 */
	private int index = -1;
	private int majorVersion = 0; //major version of the product
	private int minorVersion = 0; //minor version of the product
	private int revisionVersion = 0; //revision version of the product
	private int patchVersion = 0; //patch version of the product
	private int buildNumber;
	private boolean valid = true;
    private String productTag = null;
    private int serverCode;
    private int[] capabilities; // Server capabilities
	private boolean confirmed;
	
	// Details the session reads from the server info (carried over from the older copy)
	private String platformName;
	private String releaseLabel;
	private String buildLabel;
	private String hostAddress;
	private String versionString;
	private boolean encryptionEnabled;
	private boolean supported = true;
	private int serverType;
	private int releaseType;

    private static Logger log = Logger.getLogger(ServerVersion.class);  //Logger for SDK

	public String getVersion() {
	    return this.version;
	}
	
	protected void setVersion(String version) {
	    this.version = version;
	}
	
	protected String getProductType() {
		return productType;
	}
	
	protected void setProductType(String productType) {
		this.productType = productType;
	}
	
	protected boolean getSecure() {
	    return secure;
	}
	
	protected void setSecure(boolean secure) {
	    this.secure = secure;
	}
	
	protected int getApiCode() {
		return apiCode;
	}
	
	protected void setApiCode(int apiCode) {
	    this.apiCode = apiCode;
	}
	
	protected String getProductName() {
		return productName;
	}
	
	protected void setProductName(String productName) {
	    this.productName = productName;
	}
	
	protected String getLabel() {
		return label;
	}
	
	protected void setLabel(String label) {
	    this.label = label;
	}
	
	protected String getSuffix() {
		return suffix;
	}
	
	protected void setSuffix(String suffix) {
	    this.suffix = suffix;
	}
	
	protected String getDescription() {
		return description;
	}
	
	protected void setDescription(String description) {
	    this.description = description;
	}
	protected int getRevisionVersion(){
		return revisionVersion;
	}
	  
	protected int getMajorVersion(){
		return majorVersion;
	}
	protected int getMinorVersion(){
		return minorVersion;
	}

    protected int getPatchVersion(){ return patchVersion; }
	
	protected int getIndex() {
		return index;		
	}
	protected void setIndex(int index) {
		this.index= index;
	}

	protected boolean getConfirmed() {
		return confirmed;
	}

	protected void setConfirmed(boolean confirmed) {
		this.confirmed= confirmed;
	}
	
	/** 
     * Helper function that parses the server version for the:
     * Core Version (major.minor.revision),
     * Patch Version, and the first other tag.
     * 
     * If the string has no "." after its first character, an error is logged and nothing is parsed.
     * If a number cannot be parsed, the error is logged and parsing stops.
     * 
     * Sample server version string: "1.2.3 Patch 4 RC1"
     * 
     * @param versionString The server version
     */
	protected void parseVersion (String versionString)
	{
        // ensure that the (major).(minor) string exists first
        if (versionString.indexOf(".") < 1) {
            // A null string throws NullPointerException before this check. Strings such as "7" or
            // ".5" have no dot after the first character, so they are rejected here with all
            // fields unchanged.
            log.error("Server Product version with wrong format: " + versionString);
            return;
        }

        // parse the 3 values out of the string
        StringTokenizer st=new StringTokenizer(versionString," ");
        // Fields are only overwritten, never reset, so a shorter or failing parse keeps values set
        // earlier. With "1.x", major becomes 1 and minor keeps its old value.
        try {
	        // Extract version (major.minor.revision) 
	        if (st.hasMoreTokens())  
	        {
	        	  // build a new tokenizer for the version string
                  StringTokenizer versionTokens=new StringTokenizer(st.nextToken(),".");
                  // get the data via tokenizer for individual items
                  if(versionTokens.hasMoreTokens()) 
                  {  
                     majorVersion =new Integer(versionTokens.nextToken());  
                  }                 
                  if(versionTokens.hasMoreTokens())
                  {  
                	  minorVersion =new Integer(versionTokens.nextToken());         	  
                  }       
		          if(versionTokens.hasMoreTokens())
		          {
		          	revisionVersion =new Integer(versionTokens.nextToken());
		          }
	        }
		    
	        // Extract patch version and product tag (optional)
            // Sample versionString is "1.2.3 Patch 4 RC1"
            while(st.hasMoreTokens())
            {
            	String  nextString=st.nextToken();

            	// "build" and "beta" are skipped in any case, but the token after them is not. In
            	// "1.2 Build 300", "300" becomes the product tag.
            	if (!nextString.toLowerCase().equals("build") && (!nextString.toLowerCase().equals("beta")))
                {
            	    if (nextString.toLowerCase().equals("patch"))
                    {
                        // A trailing "Patch" with no number leaves patchVersion unchanged.
                        if(st.hasMoreTokens())
                        {
                        	patchVersion = new Integer(st.nextToken());
                        }
                    }
            	    // Keep the first other token as the product tag
            	    else if (nextString.length() > 0)
                    {
                    	// The first tag wins, even across calls; a later parse cannot replace a
                    	// tag already set.
                    	if (this.productTag == null)
                        {
                    		this.productTag = nextString;
                        }                        
                    }
                }
            }
        } catch (Exception ex) {
            log.error ("Server Product version with wrong format: " + versionString, ex);
            // the error is logged, no exception is thrown and parsing stops here
        }
    }//end parseVersion()
	
	
	protected int getBuildNumber() {
		return buildNumber;
	}
	
	protected void setBuildNumber(int buildNumber) {
	    this.buildNumber = buildNumber;
	}
	
	
	protected void setValid(boolean valid)
	{
		this.valid = valid;
	}	
	
	boolean getValid()
	{
		return this.valid;
	}
	
	protected String getProductTag() {
        return this.productTag;
    }

	/**
	 * Gets server information code value
	 * @return server info code
	*/
    public int getServerCode() {
        return serverCode;
    }

    void setServerCode(int serverCode) {
        this.serverCode = serverCode;
    }
    
    void setCapabilities(int[] capabilities) {
        this.capabilities = capabilities;
    }
    
    /**
     * This method returns server capabilities
     *
     * @return Server Capabilities
     */
    public int[] getCapabilities() {
        // Returns the stored array itself, and setCapabilities keeps the caller's array, so
        // changes made on either side show up in this object.
        return capabilities;
    }

	protected String getVersionString() {
		return versionString;
	}

	protected void setVersionString(String versionString) {
		this.versionString = versionString;
	}

	/**
	 * The session keeps the server's character set name here; SessionState reads it back.
	 */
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

	/**
	 * The session keeps the server's maximum stream size here.
	 */
	protected int getServerType() {
		return serverType;
	}

	protected void setServerType(int serverType) {
		this.serverType = serverType;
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
}
