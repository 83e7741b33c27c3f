/*
 * Carries the caller's identity for one web service call. The constructors fix the user name,
 * session GUID and auth string, which are only read afterwards. Command-line args and the remote
 * host charset can be filled in later.
 */
package com.zaldetra.arsys.domain.webservice;

public class ARWSContext {
	public static final int AR_INTERNAL_REQ_CONFIG = 10005;
	private String mAuthString;
	private String mSessionGUID;
	private String mUserName;
	private String[] mArgs;
	private String remoteHostCharSet;

	public ARWSContext(String theUser, String theGuid, String theAuthString) {
		mUserName = theUser;
		mSessionGUID = theGuid;
		mAuthString = theAuthString;
	}

	public ARWSContext(String theUser, String theGuid, String theAuthString,
			String[] theArgs) {
		mUserName = theUser;
		mSessionGUID = theGuid;
		mAuthString = theAuthString;
		mArgs = theArgs;
	}

	/**
	 * Leaves every field null. Only the args (from within this package) and the charset can be set
	 * afterwards.
	 */
	public ARWSContext() {
	}

	/**
	 * Returns the stored array itself, so a caller's changes to its elements show through this
	 * object.
	 */
	public String[] getCmdLineArgs() {
		return mArgs;
	}

	void setCmdLineArgs(String[] theArgs) {
		mArgs = theArgs;
	}

	public String getUser() {
		return mUserName;
	}

	public String getUserSessionGuid() {
		return mSessionGUID;
	}

	public String getAuthString() {
		return mAuthString;
	}

	public String getRemoteHostCharSet() {
		return remoteHostCharSet;
	}

	public void setRemoteHostCharSet(String remoteHostCharSet) {
		this.remoteHostCharSet = remoteHostCharSet;
	}
}
