package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apitransport.session.ApiRpcClientStubBase;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcTcpClient;

/******************************************************************************
 * ApiProxyBase - base class for API proxies
 * 
 */

public abstract class ApiProxyBase implements ApiProxyI{

	/**
	 * Tracks the session id of one proxy, along with when it was created and when it was last
	 * used.
	 */
	private long m_sessionId;
	private long m_lastUsedTime;
	private long establishTime;


	protected ApiProxyBase(){
		this(false);
	}

	/**
	 * @param hosting The flag is not used by this class.
	 */
	protected ApiProxyBase(boolean hosting){
		// Creation counts as a use, so the last-used time and the establish time start at the same
		// instant.
		long uptime = System.currentTimeMillis();
		setLastUsed(uptime);
		setEstablishTime(uptime);
	}

	protected ApiProxyBase(ApiUserContextI ctx){
		long uptime = System.currentTimeMillis();
		setLastUsed(uptime);
		setEstablishTime(uptime);
	}


	/**
	 * Sets the server configuration properties on a per-server basis
	 */
	public void setProxyProperties (ApiUserContextI userCredential) throws ARException{

		// With no user context, no session settings are sent at all.
		if(userCredential==null)
			return;

		// Send over the optional chunk response size
		ARSetSessionConfiguration(userCredential, 1, new ApiValueBase(userCredential.getChunkResponseSize()));

		// Timeouts
		ARSetSessionConfiguration(userCredential, 2, new ApiValueBase(userCredential.getTimeoutNormal()));
		ARSetSessionConfiguration(userCredential, 3, new ApiValueBase(userCredential.getTimeoutLong()));
		ARSetSessionConfiguration(userCredential, 4, new ApiValueBase(userCredential.getTimeoutXLong()));

		// This hints to the server that multiple RPC Queues can be opened
		ARSetSessionConfiguration(userCredential, 5, new ApiValueBase((long) userCredential.getServerRpcQueueNumber()));

		ARSetSessionConfiguration(userCredential, 7, new ApiValueBase(userCredential.getClientType()));
		ARSetSessionConfiguration(userCredential, 8, new ApiValueBase(userCredential.getVUIType()));
		// The boolean is sent as 1 or 0.
		ARSetSessionConfiguration(userCredential, 9, new ApiValueBase((userCredential.getOverridePrevIP()?1:0)));

		// If the ApiUserContext has a GUID set on it, send that GUID
		// If not, use the one from ARInitApiSourceGuid
		String strApiSourceGuid = (userCredential.getReservedParam1()!=null)?userCredential.getReservedParam1():ARInitApiSourceGuid(userCredential);
		// By default ARInitApiSourceGuid returns null, so without a reserved parameter a null
		// value is sent.
		ARSetSessionConfiguration(userCredential, 1960, new ApiValueBase(strApiSourceGuid));

		// The port call is skipped only when both the port and the queue number are 0.
		if(userCredential.getPort()!=0||userCredential.getServerRpcQueueNumber()!=0)
			ARSetServerPort(userCredential, userCredential.getPort(), userCredential.getServerRpcQueueNumber());

		// pass on the logging setting
		ARSetLogging(userCredential, userCredential.getLogging());
	}

	/**
	 * Sets a server configuration value
	 */
	abstract public void ARSetSessionConfiguration(ApiUserContextI userCredential, int configId, ApiValueBase value)
			throws ARException;

	abstract public void ARSetServerPort(ApiUserContextI userCredential, int port, int RPCqueue) throws ARException;

	/** Reads a server configuration value of the session. */
	protected abstract ApiValueBase ARGetSessionConfiguration(ApiUserContextI userCredential, int configId) throws ARException;

	/** Releases the user's session on the server. */
	protected abstract void releaseARServerUser(ApiUserContextI userCredential) throws ARException;

	abstract public long ARTermination(ApiUserContextI userCredential) throws ARException;

	/**
	 * NO-OP by default
	 */
	protected void ARSetLogging(ApiUserContextI userCredential, Object obj) throws ARException{ }

	/**
	 * Returns the API source GUID; none by default.
	 */
	protected String ARInitApiSourceGuid(ApiUserContextI userCredential) throws ARException{
		return null;
	}



	protected long getSessionId() {
		return m_sessionId;
	}

	protected void setSessionId(long session_id) {
		m_sessionId = session_id;
	}

	protected void setLastUsedTime(long lastUsedTime) {
		setLastUsed(lastUsedTime);
	}

	protected long getLastUsedTime() {
		return getLastUsed();
	}

	public void setLastUsed(long uptime) {
		m_lastUsedTime = uptime;
	}

	public long getLastUsed() {
		return m_lastUsedTime;
	}

	public void setEstablishTime(long establishTime) {
		this.establishTime = establishTime;
	}

	public long getEstablishTime() {
		return establishTime;
	}


	protected ApiRpcClientStubBase getRpcClient(ApiUserContextI userCredential) throws ARException{

		// By default there is no RPC client, so getSocket and setSocket throw unless a subclass
		// overrides this.
		throw new ARException(2, 98);

	}

	/**
	 * This returns the socket if any.
	 * @param userCredential
	 * @return The underlying socket or null if none was found.
	 */
	public Object getSocket(ApiUserContextI userCredential) throws ARException{
		Object obj = null;
		ApiRpcClientStubBase rpcclient = getRpcClient(userCredential);
		if(rpcclient!=null){
			// The client is cast to the TCP client type, because the socket is reached through its
			// socket helper.
			OncRpcTcpClient client = (OncRpcTcpClient)rpcclient.getClient();
			if(client!=null){
				obj = client.getSocketHelper().getSocket();
			}
		}
		return obj;
	}

	public void setSocket(ApiUserContextI userCredential, Object obj) throws ARException{
		// A null socket is ignored and the current socket is left in place.
		if(obj==null)
			return;
		ApiRpcClientStubBase rpcclient = getRpcClient(userCredential);
		if(rpcclient!=null){
			OncRpcTcpClient client = (OncRpcTcpClient)rpcclient.getClient();
			if(client!=null){
				client.setSocket(obj);
			}
		}
	}



}
