package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Config;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.apiconverter.ArStatusInfo;
import com.zaldetra.arsys.api.arxdrenc.EncryptingRpcTcpClient;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12In;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12Out;
import com.zaldetra.arsys.arrpc.arrpc_ARPROG_Client;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.artranscode.ARCharSet;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

/**
 * Internal Object to handle all protocol translations and connection details
 * for a server connection.
 */
public class ServerRpcSession extends arrpc_ARPROG_Client {
	
	/**
	 * Set only by connect when negotiateEncryption is true. callRpc sends structures unchanged
	 * only at LATEST_RPC_VERSION; converters exist only for versions 12 and 11.
	 */
	private int rpcVersion;
	private ArV13ToV12Converter rpc12 = new ArV13ToV12Converter();
	private ArV12ToV11Converter rpc11 = new ArV12ToV11Converter();
	private static final int LATEST_RPC_VERSION = 13;
	/**
	 * Read once from Config when the class loads, so later Config changes do not affect sessions.
	 */
	private static int minRpcVersion = Config.getInstance().getMinimumSupportedServerRpcVersion();
	private final static int programNumber = 390620;

	/**
	 * Create a new Server connection
	 * 
	 * @param server IP or hostname for server
	 * @param port
	 *            port number to connect to
	 * @throws OncRpcException
	 * @throws IOException
	 * @throws AREncryptionException
	 * @throws ARException
	 */
	public ServerRpcSession(String server, int port, int connType, int versionOffset) throws OncRpcException, IOException, AREncryptionException, ARException {
		// The SessionState built here registers the shared server context for "server:port" before
		// any RPC runs. versionOffset becomes connect's clientVer and connType becomes its
		// streamsize.
		super(new EncryptingRpcTcpClient(new SessionState(server, port), InetAddress.getByName(server), programNumber, 0, port, connType));
		connect(server, true, versionOffset, connType);
	}
	
	/**
	 * Make a connection to the server
	 * 
	 * @param server Hostname or IP for server
	 * @param negotiateEncryption
	 *            Should we perform a key exchange with the server
	 * @param clientVer offset below the latest RPC version
	 * @throws ARException
	 * @throws IOException
	 *             if there is a error reading/writing data to server
	 * @throws AREncryptionException
	 *             if there is an error set up encryption
	 * @throws OncRpcException
	 */
	public void connect(String server, boolean negotiateEncryption, int clientVer, int streamsize)
			throws ARException, IOException, AREncryptionException, OncRpcException {
		KeyExchange kex = new KeyExchange(this);
		boolean connected = false;
		boolean decriptoReset = false;
		if (negotiateEncryption) {
			// The version is counted down from the latest. For example, clientVer 1 gives 13 - 1 =
			// 12. When negotiateEncryption is false, the previously chosen version is kept.
			rpcVersion = LATEST_RPC_VERSION - clientVer;
		}

		// If rpcVersion is already below the minimum, the loop body never runs and the check after
		// the loop throws 8203.
		while ((!connected || decriptoReset) && rpcVersion >= minRpcVersion) {
			try {
				// The key exchange must finish before the client is told which RPC version to
				// speak.
				kex.negotiateEncryption();
				((EncryptingRpcTcpClient)client).setRpcVersion(rpcVersion);
				connected = true;
				if (negotiateEncryption) {
					// Server info is fetched only on a negotiating connect; configureBuffers
					// depends on the values it stores.
					ServerVersion version = fetchServerInfo();
					// Records the requested stream size so configureBuffers switches streams only
					// when its computed size differs.
					version.setBuildNumber(streamsize);
					configureBuffers(version);
				}
				decriptoReset = false;
			} catch (OncRpcException oe) {
				// Reason 7 marks a reset and keeps looping once. Any other reason, or a second
				// one, closes the client before rethrowing, so no half-open connection is left.
				if (oe.getReason() == 7 && decriptoReset == false) {
					decriptoReset = true;							
				} else {
					// something br0ke, bail out
					client.close();
					throw oe;
				}
			} catch (ARException are) {
				List<StatusInfo> status = are.getLastStatus();
				// An error with an empty status list is not retried.
				if (status.size() > 0) {
					long messageNum = status.get(0).getMessageNum();
					// These three messages get exactly one retry. A second occurrence, with
					// decriptoReset already true, closes the client and rethrows.
					if ((messageNum == 9002 || messageNum == 9003 || messageNum == 623) && 
							decriptoReset == false) {
						decriptoReset = true;
						continue;
					}
				}
				client.close();
				throw are;
			}			
		}
		// Reached only when no attempt connected and the version is below the supported minimum.
		if (!connected && rpcVersion < minRpcVersion) {
			client.close();
			throw new ARException(2, 8203, server);
		}
	}
	
	/**
	 * The stream size is max(server value, 500000) plus a request reserve. For example, an
	 * unsupported server reporting 0 gives 500000 + 128 = 500128. A supported server reporting
	 * 1000000 gives 1000000 + 4096 = 1004096.
	 */
	private void configureBuffers( ServerVersion version ) throws IOException, OncRpcException {
		version.getBuildNumber();
		int requestReserve = 128;
		if (version.isSupported()) {
			// larger reserve when supported
			requestReserve = 4096;
		}
		
		int streamSize = Math.max(version.getServerType(), 500000);
		streamSize += requestReserve;
		
		// readjust the stream buffers when the size changed
		if (streamSize != version.getBuildNumber()) {
			version.setBuildNumber(streamSize);
			((EncryptingRpcTcpClient)client).switchToEncryptedXdrStream(streamSize);
		}

	}

	/**
	 * Asks for eight server info tags. Each reply slot is applied only if the list is long enough
	 * and its operation matches the tag requested at that position. Short or reordered replies
	 * leave the corresponding fields unchanged.
	 */
	private ServerVersion fetchServerInfo() throws OncRpcException, ARException {
		ArGetServerInfo12In serverInfoRequest = new ArGetServerInfo12In();
		serverInfoRequest.setControl(new ArControlStruct12());
		serverInfoRequest.requestList.value = new int[8];
		serverInfoRequest.requestList.value[0] = 2;
		serverInfoRequest.requestList.value[1] = 23;
		serverInfoRequest.requestList.value[2] = 41;
		serverInfoRequest.requestList.value[3] = 55;
		serverInfoRequest.requestList.value[4] = 140;
		serverInfoRequest.requestList.value[5] = 139;
		serverInfoRequest.requestList.value[6] = 4;
		serverInfoRequest.requestList.value[7] = 246;
		
		ArGetServerInfo12Out serverInfoRequestResults = new ArGetServerInfo12Out();
		
		// checkStatus runs first, so a server error surfaces as ARException before the reply list
		// is read.
		callRpc(36, serverInfoRequest, serverInfoRequestResults);
		checkStatus(serverInfoRequestResults);
		// This object is shared by every session on the same "server:port", so the values stored
		// below are visible to all of them.
		ServerVersion version = getSessionState().getServerContext();
		
		if (serverInfoRequestResults.serverInfoList.value.length >0 && serverInfoRequestResults.serverInfoList.value[0].operation == 2) {
			version.setPlatformName(serverInfoRequestResults.serverInfoList.value[0].value.charVal);
		}
		if (serverInfoRequestResults.serverInfoList.value.length > 1 && serverInfoRequestResults.serverInfoList.value[1].operation == 23) {
			version.setReleaseLabel(serverInfoRequestResults.serverInfoList.value[1].value.charVal);
		}
		if (serverInfoRequestResults.serverInfoList.value.length > 2 && serverInfoRequestResults.serverInfoList.value[2].operation == 41) {
			version.setBuildLabel(serverInfoRequestResults.serverInfoList.value[2].value.charVal);
		}
		if (serverInfoRequestResults.serverInfoList.value.length > 3 && serverInfoRequestResults.serverInfoList.value[3].operation == 55) {
			// The charset name is stored through setHostAddress, and SessionState.getEncoding
			// reads it back from there.
			String sessionCharset = ARCharSet.getServerCharSetName(serverInfoRequestResults.serverInfoList.value[3].value.charVal);
			version.setHostAddress(sessionCharset);
		}
		if (serverInfoRequestResults.serverInfoList.value.length > 4 && serverInfoRequestResults.serverInfoList.value[4].operation == 140) {
			version.setEncryptionEnabled(serverInfoRequestResults.serverInfoList.value[4].value.intVal != 0);
		}
		if (serverInfoRequestResults.serverInfoList.value.length > 5 && serverInfoRequestResults.serverInfoList.value[5].operation == 139) {
			version.setVersionString(serverInfoRequestResults.serverInfoList.value[5].value.charVal);
		}
		if (serverInfoRequestResults.serverInfoList.value.length > 6 && serverInfoRequestResults.serverInfoList.value[6].operation == 4) {
			version.parseVersion(serverInfoRequestResults.serverInfoList.value[6].value.charVal);
		}
		if (serverInfoRequestResults.serverInfoList.value.length > 7 && serverInfoRequestResults.serverInfoList.value[7].operation == 246) {
			// This value becomes the server maximum used by configureBuffers and
			// SessionState.resolveMaxResponse.
			version.setServerType(serverInfoRequestResults.serverInfoList.value[7].value.intVal);
		}

		return version;
	}

	/**
	 * Function to perform actual call to the server
	 * 
	 * @param op RPC
	 *            Operation to perform
	 * @param args ArRpcXdrIn
	 *            request data (Subclass based on operation)
	 * @param res ArRpcXdrOut
	 *            response data (will be populated by response response)
	 * @throws OncRpcException
	 */
	public void callRpc(int op, ArRpcXdrIn args, ArRpcXdrOut res) throws OncRpcException {
		// Below the latest version, a new response for that version is created, filled by the
		// call, and then copied back into res.
		try {
			if (rpcVersion < LATEST_RPC_VERSION) {
				
				XdrAble downgradedMessage = translateRequest(op, args);
				ArRpcXdrOut downgradedOutput = translateOutput(op, res);
				
				// downgrade the request AR struts to lower version
				// downgrade the response AR structs to the lower version
				client.call(op, rpcVersion, downgradedMessage, downgradedOutput);
				
				// upgrade the response back to the api version
				// upgrade the result structs back to the latest
				translateResponse(op, downgradedOutput, res);
			} else {
				client.call(op, rpcVersion, args, res);
			}
		} finally {
			// clear the user data property after a completed rpc call
			getSessionState().clearUserData();
		}

	}

	/**
	 * Check the RPC call return for any errors and report them back to the user
	 * 
	 * @param message
	 * @throws ARException
	 */
	protected void checkStatus(ArRpcXdrOut message) throws ARException {
		// A null message or null status counts as success.
		if (message == null || message.getStatus() == null) {
			return;
		} else if (message.getStatus().hasError()) {
			throw new ARException(new ArStatusInfo(message.getStatus()));
		}
	}

	/**
	 * Only clears the connected flag; the client connection itself is not closed here.
	 */
	public void disconnect() {
		getSessionState().setConnected(false);
	}
	
	private XdrAble translateRequest(int op, XdrAble request) throws OncRpcException {
		XdrAble downgradedMessage = null;
		// Only versions 11 and 12 are translated; any other version returns null.
		switch(rpcVersion) {
		case 11:
				downgradedMessage = rpc11.downgradeRequest(op, request);
			break;

		case 12:
				downgradedMessage = rpc12.downgradeRequest(op, request);
			break;
		default:
			break;
			}
		return downgradedMessage;
	}
	
	private ArRpcXdrOut translateOutput(int op, ArRpcXdrOut res) {
		ArRpcXdrOut downgradedResponse = null;
		switch(rpcVersion) {
	
		case 11:
				downgradedResponse = rpc11.newResponseForOp(op, res);
			break;
		case 12:
				downgradedResponse = rpc12.newResponseForOp(op, res);
			break;
		default:
			break;
		}
		return downgradedResponse;
	}
	
	private void translateResponse(int op, ArRpcXdrOut downgradedResponse, ArRpcXdrOut res) {
		switch(rpcVersion) {
		
		case 11:
			rpc11.copyResponse(op, downgradedResponse, res);
				break;

		case 12:
			rpc12.copyResponse(op, downgradedResponse,res);
			break;
		default:
				break;
			}
	}

	/**
	 * @return the rPCVersionNumber
	 */
	public int getRpcVersion() {
		return rpcVersion;
	}

	public SessionState getSessionState() {
		return ((EncryptingRpcTcpClient)getClient()).getSessionContext();
	}
}
