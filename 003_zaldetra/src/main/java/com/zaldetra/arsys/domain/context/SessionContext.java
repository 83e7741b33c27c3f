/*
 * Holds per-session client settings. These are the client address, guid, type and view type,
 * whether an existing session is overridden, the log mask, and response and timeout limits. It
 * also holds the client API version, a request id and a done flag. The last operation time is
 * exposed only for reading.
 */
package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.form.VuiType;

import java.util.BitSet;
import java.util.Date;

/**
 * Session specific information
 */
public interface SessionContext
{

	String getClientIPAddress();

	void setClientIPAddress(String clientIPAddress);

	String getClientGuid();

	void setClientGuid(String clientId);

	ClientType getClientType();

	void setClientType(ClientType clientType);

	VuiType getVuiType();

	void setVuiType(VuiType vuiType);

	boolean doesOverrideExistingSession();

	void setOverrideExistingSession(boolean overrideExistingSession);

	BitSet getLogMask();

	void setLogMask(BitSet logMask);

	/**
	 * The int form of the mask setter, next to the BitSet form that getLogMask returns.
	 */
	void setLogMask(int logMask);

	int getMaxResponse();

	void setMaxResponse(int maxResponse);

	/**
	 * Timeout is expressed in seconds, as the name of the accessor pair states.
	 */
	int getTimeOutInSeconds();

	void setTimeOutInSeconds(int timeOutInSeconds);

	Date getLastOperationTime();

	int getClientApiVersion();

	void setClientApiVersion(int clientApiVersion);

	int getRequestId();

	void setRequestId(int requestId);

	boolean isDone();

	void setDone(boolean done);
}
