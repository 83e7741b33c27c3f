/*
 * Holds per-connection state shared by the client stub, the key exchanger and both XDR streams.
 * This covers the encryption session node, the flags that decide whether a call is encrypted,
 * timeouts, and buffer sizes. The key exchanger sets the flags, the streams read the session node,
 * and the stub resets per-call fields after each call.
 */
package com.zaldetra.arsys.test;

import com.zaldetra.arsys.apitransport.session.AREncryptAPISessionNodeBase;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PluginRpcCallContext
{
	private AREncryptAPISessionNodeBase _encCtx;
	private String _server;
	private int _port;
	private boolean _encryptAPICalls = false;
	/**
	 * Starts as true, so no call counts as encrypted until the key exchanger clears it.
	 */
	private boolean _skipXdrEncryption = true;
	
	private int _apiClientType;
	private int _vuiType;
    private boolean _doOverrideExistingSession;

    private int _rpcProgmNumber;
    private int _chunkResponseSize;
    private int _timeoutNormal;
    private int _timeout;
    private int _timeoutXLong;
    private String _clientGUID;  // (clientAddr)
    /**
     * Static, so the local host address is resolved once and shared by every context in the
     * process. If resolution fails, "localhost" is used.
     */
    private static String _clientAddress = null;
    private Object internalObj;
    
    private ArEsControlStruct4 _control;
	public PluginRpcCallContext(String serverName, int port)
	{
	    init();
	}

	/**
	 * Creates a fresh encryption session node for this connection and sets default chunk size and
	 * timeouts: 120, 300 and 1800.
	 */
	private void init()
    {
    	_encCtx = new AREncryptAPISessionNodeBase();
    	if (_clientAddress == null) {
    		try {
    			_clientAddress = InetAddress.getLocalHost().getHostAddress();
    		} catch (UnknownHostException e) {
				_clientAddress = "localhost";
	    		System.out.println("Unknow InetAddress getLocalHost, " + e.getLocalizedMessage());
    		}    			
    	}
	    _clientGUID = _clientAddress;
	    
	    
	    _chunkResponseSize = 500000;
	    _timeoutNormal = 120;
	    _timeout =  300;
	    _timeoutXLong = 1800;
	    _doOverrideExistingSession = false;
    }
	
	/**
	 * Called after every arCall. It drops the per-call object and puts the timeout back to 300, so
	 * a timeout raised for one call does not carry over.
	 */
	protected void cleanRpcCallContext() {
		internalObj = null;
		_timeout = 300;
	}

	public void setEncryptAPICalls(boolean encryptAPICalls)
	{
		this._encryptAPICalls = encryptAPICalls;
	}
	
	/**
	 * Both conditions are required. For example, encryptAPICalls true with skipXdrEncryption true,
	 * as during the key exchange, gives false.
	 */
	public boolean isAnEncryptedAPICall()
	{
		return this._encryptAPICalls && !_skipXdrEncryption;
	}
	
	public void setSkipXdrEncryption(boolean skipXdrEncryption)
	{
		this._skipXdrEncryption = skipXdrEncryption;
	}
	
	
	public String getServerCharSetName() {
		return "utf-8";
	}
	
	public Object getInternalObj() {
		return internalObj;
	}
	
	public void setInternalObj( Object internalObj) {
	        this.internalObj = internalObj;
	}
	
	public AREncryptAPISessionNodeBase getEncCtx() {
		return _encCtx;
	}
	
	public int getTimeOutSetting() {
		return this._timeout;
	}
	
	public void setTimeOutSetting(int timeout) {
		this._timeout = timeout;
	}

	public String getServer() {
		return _server;
	}

	public void setServer(String _server) {
		this._server = _server;
	}

	public int getPort() {
		return _port;
	}

	public void setPort(int _port) {
		this._port = _port;
	}
	
	/**
	 * Written by encryptionIsAllowed, and read by adjustXdrSizeIfNeeded to pick a larger buffer
	 * margin.
	 */
	private boolean encryptEnabled;

	
	public void setEncryptionEnabled(boolean flag){
		this.encryptEnabled= flag;
	}
	public boolean isEncryptionEnabled(){
		return this.encryptEnabled;
	}
	
	private int xdrBufferSize;
	public int getCurrentXDRBufferSize(){
		
		return xdrBufferSize;
	}
	public void setCurrentXDRBufferSize(int newXdrBufferSize){
		xdrBufferSize= newXdrBufferSize;
	}
	
	/**
	 * Stays 0 unless set. adjustXdrSizeIfNeeded floors it at 500000.
	 */
	private int clientXDRSizeLimit;
	public int getRpcClientXDRSizeLimit(){
		return clientXDRSizeLimit;
	}
	public void setRpcClientXDRSizeLimit(int limit){
		this.clientXDRSizeLimit= limit;
	}

    
	public int get_apiClientType() {
	    return this._apiClientType;
	}

	public int get_vuiType() {
	    return this._vuiType;
	}

	public boolean is_doOverrideExistingSession() {
	    return this._doOverrideExistingSession;
	}

	public int get_rpcProgmNumber() {
	    return this._rpcProgmNumber;
	}

	public int get_chunkResponseSize() {
	    return this._chunkResponseSize;
	}

	public int get_timeoutNormal() {
	    return this._timeoutNormal;
	}

	/**
	 * Returns the same field as getTimeOutSetting, so it reflects any per-call override until
	 * cleanRpcCallContext resets it.
	 */
	public int get_timeoutLong() {
	    return this._timeout;
	}

	public int get_timeoutXLong() {
	    return this._timeoutXLong;
	}

	public String get_clientGUID() {
	    return this._clientGUID;
	}

	public ArEsControlStruct4 get_control() {
	    return this._control;
	}

	public boolean isEncryptEnabled() {
	    return this.encryptEnabled;
	}
}
