package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.session.OperationTimeoutMap;
import com.zaldetra.arsys.apitransport.ApiRpcClientStubI;
import com.zaldetra.arsys.apitransport.ApiValueBase;
import com.zaldetra.arsys.apitransport.arxdrenc.ArApiRpcTcpClient;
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
import java.util.ArrayList;
import java.util.List;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;

/**
 * This class is an extended (XDR/Encrypt) arrpc client stub base class; It's
 * for ARS API call only.
 * 
 */
public abstract class ApiRpcClientStubBase extends arrpc_ARPROG_Client implements ApiRpcClientStubI {
	private int svrRpcVersion;

	/**
	 * @param host
	 * @param port
	 * @param xdrBufferSize
	 * @param rpcProg
	 * @throws OncRpcException
	 * @throws IOException
	 * @throws AREncryptionException
	 * @throws ARException
	 */
	public ApiRpcClientStubBase(String host, int port, int xdrBufferSize, int rpcProg)
			throws OncRpcException, IOException, AREncryptionException, ARException {
		super(new ArApiRpcTcpClient(new ArRpcCallContext(host, port), InetAddress.getByName(host),
				390620, 0, port, (int) xdrBufferSize));
		// The handshake runs as part of construction, so a failed negotiation closes the client
		// and throws out of the constructor.
		handShake(host, true, rpcProg, xdrBufferSize);
	}

	/**
	 * @param serverName
	 * @param getServerInfo
	 * @param rpcProg
	 * @param xdrBufferSize
	 * @throws ARException
	 * @throws IOException
	 * @throws AREncryptionException
	 * @throws OncRpcException
	 */
	public void handShake(String serverName, boolean getServerInfo, int rpcProg, int xdrBufferSize) throws ARException, IOException,
			AREncryptionException, OncRpcException {
		// initial connection logic
		ARKeyExchanger arKeyExchanger = new ARKeyExchanger(this);
		boolean negotiated = false;
		boolean forceNegotiation = false;
		if (getServerInfo) {
			// Worked example: a client version of 12 and an rpcProg of 2 give a server version of
			// 10.
			svrRpcVersion = (getClientRpcVersion() - rpcProg);
		}
		// Repeats the exchange after the retriable errors caught below.
		while (!negotiated || forceNegotiation) {
			if (svrRpcVersion < getMinimumSupportedServerRpcVersion()) {
				// Leaving here without negotiating always ends in error 8203, since a version
				// below the minimum is never "supported".
				break; // server RPC version is below the supported minimum
			}
			try {
				arKeyExchanger.keyExchangeHandler();
				// switch the client to the negotiated server RPC version
				((ArApiRpcTcpClient) this.client).setRpcVersion(svrRpcVersion);
				negotiated = true;
				if (getServerInfo) {
					ARServerContext sessionNode = loadServerInfo();
					if (sessionNode != null) {
						// Records the starting size, so updateXdrBufferSize only resizes when its
						// target differs.
						sessionNode.setCurrentXDRBufferSize((int) xdrBufferSize);
						updateXdrBufferSize(sessionNode);
					}
				}
				forceNegotiation = false;
			} catch (OncRpcException e) {
				if (e.getReason() == 7 && !forceNegotiation) {
					// OncRpc reason 7 asks for another negotiation. Every other RPC failure closes
					// the client.
					forceNegotiation = true; // retry the negotiation
				} else {
					client.close();
					throw e;
				}
			} catch (ARException e) {
				List<StatusInfo> status = e.getLastStatus();
				// An ARException without status cannot be classified, so it is fatal.
				if (null == status || status.size() <= 0) {
					client.close();
					throw e;
				}
				if (((status.get(0).getMessageNum() == 9002) || (status.get(0).getMessageNum() == 9003)
						|| (status.get(0).getMessageNum() == 623)) && !forceNegotiation) {
					forceNegotiation = true;
				} else {
					client.close();
					throw e;
				}
			}
		}
		if (!negotiated && !isVersionSupported(svrRpcVersion)) {
			// negotiation failed and the server RPC version is not supported
			client.close();
			throw new ARException(2, 8203, serverName);
		}
		return;
	}

	/**
	 * Worked example: a server limit of 300000 is raised to the 500000 floor, giving 500128, or
	 * 504096 with encryption. The larger padding applies when the server context has encryption
	 * enabled.
	 */
	private void updateXdrBufferSize(ARServerContext sessionNode) throws IOException, OncRpcException {
		int extraXdrPadding = 128;
		if (sessionNode.isEncryptionEnabled()) {
			extraXdrPadding = 4096;
		}
		int newXdrBufferSize = Math.max(sessionNode.getRpcClientXDRSizeLimit(),
				500000)
				+ extraXdrPadding;
		if (newXdrBufferSize != sessionNode.getCurrentXDRBufferSize()) {
			// resize the client's XDR buffer
			sessionNode.setCurrentXDRBufferSize((int) newXdrBufferSize);
			((ArApiRpcTcpClient) this.client).setXdrBufferSize(newXdrBufferSize);
		}
	}

	/**
	 * The request order fixes the reply slots that are parsed below. Reordering the list means
	 * reordering the slot checks too.
	 */
	private ARServerContext loadServerInfo() throws OncRpcException, ARException {
		ArGetServerInfo12In args = new ArGetServerInfo12In();
		ArGetServerInfo12Out results = new ArGetServerInfo12Out();
		args.setControl(new ArControlStruct12());
		List<Integer> serverInfoOpsList = new ArrayList<Integer>();
		serverInfoOpsList.add(2);
		serverInfoOpsList.add(23);
		serverInfoOpsList.add(41);
		serverInfoOpsList.add(55);
		serverInfoOpsList.add(140);
		serverInfoOpsList.add(139);
		serverInfoOpsList.add(4);
		serverInfoOpsList.add(246);
		serverInfoOpsList.add(305);

		int curIdx = 0;
		// if there is an unsupported operation, loop iteration for the sending request to server
		int[] acceptErrorList = { 123 };
		while (curIdx < serverInfoOpsList.size()) {
			// prepare the operation request list
			int opsListNum = serverInfoOpsList.size() - curIdx;
			args.requestList.value = new int[opsListNum];
			for (int i = 0; i < opsListNum; i++) {
				// Takes the first opsListNum entries. Each ignorable error 123 drops the trailing
				// operation, so the kept prefix stays aligned with slots 0..n.
				args.requestList.value[i] = serverInfoOpsList.get(i).intValue();
			}
			// call api and get the result list
			arCall(36, args, results);
			try {
				ApiRpcClientStubBase.verifyStatus(results);
			} catch (ARException arException) {
				if (arException.canErrorBeIgnored(acceptErrorList)) {
					curIdx++;
					continue;
				} else
					throw arException;
			}
			break;
		}

		// store server properties
		ARServerContext sessionNode = getArRpcCallContext().getServerContext();
		if (sessionNode != null) {
			// A trimmed request returns fewer slots. Properties past the reply length stay unset.
			if (results.serverInfoList.value.length > 0) {
				// license
				if (results.serverInfoList.value[0].operation == 2) {
					String license = results.serverInfoList.value[0].value.charVal;
					sessionNode.setServerLicense(license);
				}
			}
			if (results.serverInfoList.value.length > 1) {
				// server id
				if (results.serverInfoList.value[1].operation == 23) {
					String serverId = results.serverInfoList.value[1].value.charVal;
					sessionNode.setServerId(serverId);
				}
			}
			if (results.serverInfoList.value.length > 2) {
				// server unique identifier
				if (results.serverInfoList.value[2].operation == 41) {
					String serverIdent = results.serverInfoList.value[2].value.charVal;
					sessionNode.setServerIdent(serverIdent);
				}
			}
			if (results.serverInfoList.value.length > 3) {
				// server charset
				if (results.serverInfoList.value[3].operation == 55) {
					String charSet = results.serverInfoList.value[3].value.charVal;
					charSet = ARCharSet.getServerCharSetName(charSet);
					sessionNode.setServerCharSetName(charSet);
				}
			}
			if (results.serverInfoList.value.length > 4) {
				// server is localized or not
				if (results.serverInfoList.value[4].operation == 140) {
					int enableInt = results.serverInfoList.value[4].value.intVal;
					sessionNode.setLocalizedServerFlag((enableInt != 0));
				}
			}
			if (results.serverInfoList.value.length > 5) {
				// alert event form
				if (results.serverInfoList.value[5].operation == 139) {
					String alertEventsForm = results.serverInfoList.value[5].value.charVal;
					sessionNode.setAlertEventsForm(alertEventsForm);
				}
			}
			if (results.serverInfoList.value.length > 6) {
				// Server version (server build info)
				if (results.serverInfoList.value[6].operation == 4) {
					String serverVersion = results.serverInfoList.value[6].value.charVal;
					sessionNode.recordServerProductVersion(serverVersion);
				}
			}
			if (results.serverInfoList.value.length > 7) {
				// RPC client XDR Size Limit
				if (results.serverInfoList.value[7].operation == 246) {
					int rpcClientXdrSizeLimit = results.serverInfoList.value[7].value.intVal;
					sessionNode.setRpcClientXDRSizeLimit(rpcClientXdrSizeLimit);
				}
			}
			if (results.serverInfoList.value.length > 8) {
				// DB homepage mapping list
				if (results.serverInfoList.value[8].operation == 305) {
					String dbHomePageMapping = results.serverInfoList.value[8].value.charVal;
					parseDbQueues(dbHomePageMapping, sessionNode);
				}
			}
		}

		return sessionNode;
	}

	/**
	 * Fills a fixed table of 127 entries. Anything past entry 127 is ignored, and unused entries
	 * stay 0.
	 */
	private void parseDbQueues(String dbQueues, ARServerContext sessionNode) {
		// DB homepage mapping list
		int[] oldDBQueueArray = new int[0x7F];
		int i = 0;
		// reset dbQueueList
		for (i = 0; i < oldDBQueueArray.length; i++) {
			oldDBQueueArray[i] = 0;
		}
		// Input that is null or shorter than 7 characters leaves the table all zero.
		if (null != dbQueues && dbQueues.length() >= 0x07) {
			String substring;
			int subLength = 6;
			int index = 0;
			int dbMappingIndex = 0;
			// entries are 6 digits, each followed by one separator character
			while (index < dbQueues.length() && dbMappingIndex < oldDBQueueArray.length) {
				// Worked example: "000012,000034" yields 12 and 34. A short last chunk is still
				// parsed, and non-numeric text gives 0.
				substring = dbQueues.substring(index, Math.min(index + subLength, dbQueues.length()));
				try {
					oldDBQueueArray[dbMappingIndex] = Integer.parseInt(substring.trim());
				} catch (NumberFormatException e) {
					oldDBQueueArray[dbMappingIndex] = 0;
				}
				dbMappingIndex++;
				index = index + subLength + 1;
			}
		}
		sessionNode.setDbQueues(oldDBQueueArray);
	}

	/**
	 * The operation timeout is stored as session variable 12 before every call. The call context
	 * is cleared in finally, even when the call fails.
	 */
	public void arCall(int procedureNumber, ArRpcXdrIn inObj, ArRpcXdrOut outObj) throws OncRpcException, ARException {
		try {
			// store operation timeout
			int timeout = getOperationTimeout(procedureNumber);
			ApiValueBase operationTimeout = new ApiValueBase(timeout);
			getArRpcCallContext().setSessionVariable(12,
					operationTimeout);
			// if the server RPC version is lower than the client's,
			// map the arguments of 12 version API to the lower version API.
			if (svrRpcVersion < getClientRpcVersion()) {
				XdrAble mappedInObj = mapRpcArgument(procedureNumber, inObj);
				// The base hooks return the same objects and the copy-back is empty. Without an
				// override, the server fills outObj directly.
				ArRpcXdrOut mappedOutObj = mapRpcResult(procedureNumber, outObj);
				//call with the mapped in-object and out-object for the lower version
				client.call(procedureNumber, svrRpcVersion, mappedInObj, mappedOutObj);
				//map the result to the specific object passed by the call.
				mapRpcResult(procedureNumber, mappedOutObj, outObj);
			} else {
				//call with the in-object and out-object by 12 version
				client.call(procedureNumber, svrRpcVersion, inObj, outObj);
			}
		} finally {
			getArRpcCallContext().cleanRpcCallContext();
		}
	}

	private int getOperationTimeout(int procedureNumber) {
		int timeout = 0;
		// procedure 182 always uses an 8 hour timeout
		if (procedureNumber == 182) {
			// 28800 seconds is 8 hours.
			timeout = 28800;
		} else {
			switch (OperationTimeoutMap.getInstance().getTimeOut(procedureNumber)) {
			case 2:
				timeout = getArRpcCallContext().getSessionVariable(
						3).getIntValue();
				break;
			case 3:
				timeout = getArRpcCallContext().getSessionVariable(
						4).getIntValue();
				break;
			default:
				timeout = getArRpcCallContext().getSessionVariable(
						2).getIntValue();
				break;
			}
			// procedures 34 and 35 get a timeout of at least 8 hours
			if ((procedureNumber == 34
					|| procedureNumber == 35) && timeout < 28800)
				timeout = 28800;
		}
		return timeout;
	}

	/**
	 * This method can be overridden to map the arguments of the 12 version API to the
	 * lower version. If there is no difference, just return the original argument.
	 * @param procedureNumber the procedure number of the 12 version of the API 
	 * @param argument the XDR implementation of the arguments of the 12 version API
	 * @return the XDR implementation of the arguments of the lower version API
	 * @throws OncRpcException
	 */
	public XdrAble mapRpcArgument(int procedureNumber, XdrAble argument) throws OncRpcException {
		return argument;
	}

	/**
	 * This method can be overridden to map the result of the 12 version API to the
	 * lower version. If there is no difference, just return the original result.
	 * @param procedureNumber the procedure number of the 12 version of the API 
	 * @param result the XDR implementation of the result of the 12 version API
	 * @return the XDR implementation of the result of the lower version API
	 * @throws OncRpcException
	 */
	public ArRpcXdrOut mapRpcResult(int procedureNumber, ArRpcXdrOut result) throws OncRpcException {
		return result;
	}

	/**
	 * This method can be overridden to map the result of the lower version API to the
	 * 12 version. If there is no difference, just copy values to the target result.
	 * @param procedureNumber the procedure number of the 12 version of the API 
	 * @param result the XDR implementation of the result of the lower version API
	 * @param targetResult the expected XDR implementation of the result of the 12 version
	 * @throws OncRpcException
	 */	
	public void mapRpcResult(int procedureNumber, ArRpcXdrOut result, ArRpcXdrOut targetResult)
			throws OncRpcException {
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.apitransport.ApiRpcClientStubI#getSvrRpcVersion()
	 */
	public int getSvrRpcVersion() {
		return svrRpcVersion;
	}

	/**
	 * get the ArRpcCallContext from the node
	 * 
	 * @return
	 */
	public ArRpcCallContext getArRpcCallContext() {
		return ((ArApiRpcTcpClient) getClient()).getCallContext();
	}

	protected static void verifyStatus(ArRpcXdrOut arArgOut) throws ARException {
		// A missing reply or status counts as success.
		if ((arArgOut == null) || (arArgOut.getStatus() == null)) {
			return;
		}
		if (arArgOut.getStatus().hasError()) {
			throw new ARException(new ArStatusInfo(arArgOut.getStatus()));
		}
	}

	/**
	 * Per Session encryption override
	 * 
	 * @param encryptAPICalls
	 */
	public void enableAPICallEncryption(boolean encryptAPICalls) {
		getArRpcCallContext().setEncryptAPICalls(encryptAPICalls);
	}

	// verify if a ARS Server Rpc Version is supported or not
	private boolean isVersionSupported(int ARRpcVersion) {
		// Strictly greater: a version equal to the minimum is not supported.
		return ARRpcVersion > getMinimumSupportedServerRpcVersion();
	}

}
