/*
 * Holds the per-connection settings that the plugin stub and its TCP client read around each call:
 * server and port, encryption flags, XDR buffer sizes and timeouts. The constructor fills the
 * defaults through init, which also looks up the local host address once into a static field that
 * every later instance reuses. The TCP client reads the charset, the timeout and the encryption
 * decision before each call. cleanRpcCallContext runs after each call and clears the per-call
 * object and the timeout, so a value set for one call does not reach the next.
 */
package com.zaldetra.arsys.server.binding.rpc.session;

import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.common.encrypt.session.AREncryptAPISessionNodeBase;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;

public class PluginRpcCallContext {
	private static Logger logger = PlatformLogFactory.getLogger(PluginRpcCallContext.class);
	private AREncryptAPISessionNodeBase encCtx;
	private String server;
	private int port;
	private boolean encryptAPICalls;
	/**
	 * Starts true, so isAnEncryptedAPICall reports false until setSkipXdrEncryption(false) is
	 * called, whatever encryptAPICalls holds.
	 */
	private boolean skipXdrEncryption = true;
	private int apiClientType;
	private int vuiType;
	private boolean doOverrideExistingSession;
	private int rpcProgmNumber;
	private int chunkResponseSize;
	private int timeoutNormal;
	private int timeout;
	private int timeoutXLong;
	private String clientGUID;
	/**
	 * Shared by all instances; the first init that finds it null fills it, and later ones keep
	 * that value.
	 */
	private static String clientAddress;
	/**
	 * Per-call object; arCall clears it through cleanRpcCallContext after every call, including
	 * failed ones.
	 */
	private Object internalObj;
	private ArEsControlStruct4 control;
	private boolean encryptEnabled;
	/**
	 * Both sizes start at zero; the stub's handshake seeds the buffer size and derives a new one
	 * from the limit.
	 */
	private int xdrBufferSize;
	private int clientXDRSizeLimit;

	public PluginRpcCallContext(String serverName, int port) {
		init();
	}

	private void init() {
		this.encCtx = new AREncryptAPISessionNodeBase();
		if (clientAddress == null) {
			try {
				// An unresolvable local host falls back to the literal name and is only logged, so
				// construction does not fail here.
				clientAddress = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				clientAddress = "localhost";
				logger.error("Unknow InetAddress getLocalHost, " + e.getLocalizedMessage());
			}
		}

		// Taken straight from the shared address, so all contexts in the process carry the same
		// value.
		this.clientGUID = clientAddress;
		this.chunkResponseSize = 500000;
		this.timeoutNormal = 120;
		// PluginRpcTcpClient.call multiplies this by 1000 before handing it to the client, so the
		// default 300 becomes 300000.
		this.timeout = 300;
		this.timeoutXLong = 1800;

		this.doOverrideExistingSession = false;
	}

	protected void cleanRpcCallContext() {
		this.internalObj = null;
		// Restores the same 300 that init sets, undoing any setTimeOutSetting made for the call
		// just finished.
		this.timeout = 300;
	}

	public void setEncryptAPICalls(boolean encryptAPICalls) {
		this.encryptAPICalls = encryptAPICalls;
	}

	public boolean isAnEncryptedAPICall() {
		// True only when API encryption was requested and XDR encryption is not skipped; e.g.
		// encryptAPICalls true with the default skip flag still gives false.
		return (this.encryptAPICalls) && (!(this.skipXdrEncryption));
	}

	public void setSkipXdrEncryption(boolean skipXdrEncryption) {
		this.skipXdrEncryption = skipXdrEncryption;
	}

	public String getServerCharSetName() {
		// Fixed value; the TCP client sets it as the character encoding before every call.
		return "UTF-8";
	}

	public Object getInternalObj() {
		return this.internalObj;
	}

	public void setInternalObj(Object internalObj) {
		this.internalObj = internalObj;
	}

	public AREncryptAPISessionNodeBase getEncCtx() {
		return this.encCtx;
	}

	public int getTimeOutSetting() {
		return this.timeout;
	}

	public void setTimeOutSetting(int timeout) {
		this.timeout = timeout;
	}

	public String getServer() {
		return this.server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getPort() {
		return this.port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setEncryptionEnabled(boolean flag) {
		this.encryptEnabled = flag;
	}

	public boolean isEncryptionEnabled() {
		return this.encryptEnabled;
	}

	public int getCurrentXDRBufferSize() {
		return this.xdrBufferSize;
	}

	public void setCurrentXDRBufferSize(int newXdrBufferSize) {
		this.xdrBufferSize = newXdrBufferSize;
	}

	public int getRpcClientXDRSizeLimit() {
		return this.clientXDRSizeLimit;
	}

	public void setRpcClientXDRSizeLimit(int limit) {
		this.clientXDRSizeLimit = limit;
	}

	public int getApiClientType() {
		return this.apiClientType;
	}

	public int getVuiType() {
		return this.vuiType;
	}

	public boolean isDoOverrideExistingSession() {
		return this.doOverrideExistingSession;
	}

	public int getRpcProgmNumber() {
		return this.rpcProgmNumber;
	}

	public int getChunkResponseSize() {
		return this.chunkResponseSize;
	}

	public int getTimeoutNormal() {
		return this.timeoutNormal;
	}

	public int getTimeoutLong() {
		// Reads the same field as getTimeOutSetting, so it follows any per-call override and its
		// reset.
		return this.timeout;
	}

	public int getTimeoutXLong() {
		return this.timeoutXLong;
	}

	public String getClientGUID() {
		return this.clientGUID;
	}

	public ArEsControlStruct4 getControl() {
		return this.control;
	}

	/**
	 * Reads the same flag as isEncryptionEnabled.
	 */
	public boolean isEncryptEnabled() {
		return this.encryptEnabled;
	}
}
