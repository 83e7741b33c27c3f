package com.zaldetra.arsys.domain.rpc;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.rpc.impl.RPCQueueInfoImpl;
import com.zaldetra.arsys.domain.value.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses, serializes and checks the map from client type number to the RPC queue that client type
 * must use.
 */
public final class RpcQueueByClientType {

	/**
	 * Clients older than this version are not checked against the configured
	 * RPC queue.
	 */
	private static final int MIN_CLIENT_VERSION = 22;
	/**
	 * Procedure numbers that skip the queue check, whatever queue they arrive on.
	 */
	private static List<Integer> ignoreCheckingProcecures = new ArrayList<Integer>();
	/**
	 * A whole entry must be two integers separated by spaces, optionally padded, as in " 4 390620
	 * ".
	 */
	private static final Pattern PATTERN = Pattern.compile(" *(\\d+) +(\\d+) *");

	static {
		ignoreCheckingProcecures.add(97);
		ignoreCheckingProcecures.add(36);
		ignoreCheckingProcecures.add(44);
	}

	private RpcQueueByClientType() {
		//Declared as NO-OP, as we don't instantiate this class
	}
	
	/**
	 * Checks if the passed RPC belongs to the one configured for
	 * the AR_SERVER_INFO_RPC_QUEUE_BY_CLIENT_TYPE.
	 * 
	 * @param type - The client type
	 * @param rpcQueue - RPC number/queue of the requested API call
	 * @param clientVersion - The client version
	 * @param isExtension - 
	 * @param procedureNumber - The procedure number of the requested API call
	 * @param rpcQueueByClientType - The list of RPCs configured with AR_SERVER_INFO_RPC_QUEUE_BY_CLIENT_TYPE
	 * @param rpcProgmNumberServer - To check if the plug-in has a separate RPC queue
	 * @return true if the passed RPCs belongs to the one configured for the client type; otherwise, false.
	 */
	public static boolean validateClientTypeToRpcQueue(ClientType type, int rpcQueue, int clientVersion,
			boolean isExtension, int procedureNumber, Map<Integer, Integer> rpcQueueByClientType,
			Value rpcProgmNumberServer) {
		if (clientVersion < MIN_CLIENT_VERSION) {
			return true;
		}
		// 390600 is the same number as RPCQueueInfoImpl.RPC_ADMIN, so calls on that queue always
		// pass.
		if (ignoreCheckingProcecures.contains(procedureNumber) || rpcQueue == 390600) {
			return true;
		}
		// A client type with no configured entry is never rejected.
		Integer configuredRpcQueue = rpcQueueByClientType.get(type.value());
		if (configuredRpcQueue != null && configuredRpcQueue != null && configuredRpcQueue != rpcQueue) {
			// A call on a different queue is rejected when the configured queue is nonzero, or
			// when rpcProgmNumberServer holds a nonzero number.
			if ((configuredRpcQueue != null && configuredRpcQueue != 0)
					|| (rpcProgmNumberServer != null && rpcProgmNumberServer.getIntValue() != 0)) {
				return false;
			}
		}
		return true;
	}
        /**
	 * AR_SERVER_INFO_RPC_QUEUE_BY_CLIENT_TYPE must conform to a pattern where
	 * each entry in a semicolon-separated list is a space-separated pair of clienttype
	 * integer number to RPC integer number.
	 *
	 * 
	 * @param stringValue
	 * @throws ARException
	 */
	public static Map<Integer, Integer> fromString(String stringValue) throws ARException {
		Map<Integer, Integer> queueByClient = new HashMap<Integer, Integer>();
		queueByClient.clear();
		// A null or empty value gives an empty map. A single bad entry fails the whole value. For
		// example, "4 390620;7 390635" gives {4=390620, 7=390635}, and a repeated client type
		// keeps its last queue.
		if (StringUtils.isNotEmpty(stringValue)) {
			String[] values = stringValue.split(";");
			for (String value : values) {
				Matcher matcher = PATTERN.matcher(value);
				if (!matcher.matches()) {
					throw new ARException(2, 447,
							Integer.toString(ServerInfo.RPC_QUEUE_BY_CLIENT_TYPE.intValue()));
				} else {
					// A digit run too long for an int makes Integer.valueOf throw
					// NumberFormatException instead of ARException.
					Integer clientType = Integer.valueOf(matcher.group(1));
					Integer rpcQueue = Integer.valueOf(matcher.group(2));
					if (!isValidRpcQueue(rpcQueue)) {
						throw new ARException(2, 447,
								Integer.toString(ServerInfo.RPC_QUEUE_BY_CLIENT_TYPE.intValue()));
					}
					queueByClient.put(clientType, rpcQueue);
				}
			}
		}
		return queueByClient;
	}

	/**
	 * Accepts only 390600..390699. This is narrower than RPCQueueInfoImpl's own check, which also
	 * allows the additional range but excludes reserved numbers.
	 */
	private static boolean isValidRpcQueue(int rpcQueue) {
		boolean isValid = ((RPCQueueInfoImpl.RPC_MIN_PROGRAM_NUM <= rpcQueue)
				&& (rpcQueue <= RPCQueueInfoImpl.RPC_MAX_PROGRAM_NUM));
		return isValid;
	}

	/**
	 * Lenient counterpart of fromString. Each list element holds one pair and is not split on ';'.
	 * Entries that fail to match or lie out of range are dropped silently.
	 */
	public static Map<Integer, Integer> fromStrings(List<String> stringValues) {
		Map<Integer, Integer> queueByClient = new HashMap<Integer, Integer>();
		if (stringValues != null) {
			for (String value : stringValues) {
				Matcher matcher = PATTERN.matcher(value);
				if (matcher.matches()) {
					Integer clientType = Integer.valueOf(matcher.group(1));
					Integer rpcQueue = Integer.valueOf(matcher.group(2));
					if (isValidRpcQueue(rpcQueue)) {
						queueByClient.put(clientType, rpcQueue);
					}
				}
			}
		}
		return queueByClient;
	}

	/**
	 * Returns null for a null or empty map. Otherwise every pair ends in ';', as in {4=390620}
	 * giving "4 390620;". fromString reads this back because split drops the trailing empty piece.
	 */
	public static String serialize(Map<Integer, Integer> queueByClient) {
		String serializedValue = null;
		if (queueByClient == null || queueByClient.isEmpty()) {
			serializedValue = null; // never an empty string
		} else {
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<Integer, Integer> mapEntry : queueByClient.entrySet()) {
				builder.append(mapEntry.getKey());
				builder.append(' ');
				builder.append(mapEntry.getValue());
				builder.append(';');
			}
			serializedValue = builder.toString();
		}
		return serializedValue;
	}
}
