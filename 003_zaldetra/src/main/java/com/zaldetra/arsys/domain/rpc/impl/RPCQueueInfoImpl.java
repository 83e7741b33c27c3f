package com.zaldetra.arsys.domain.rpc.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Container for RPC Queue information.
 */
public class RPCQueueInfoImpl implements RPCQueueInfo, Serializable, Comparable<RPCQueueInfo> {

	private static final long serialVersionUID = -7419478144313291713L;

	private static final String DEBUG_CONSTANT = "Debug";

	/**
	 * Entries look like "390620:3 6" or "390621 1 1 DEBUG". The separator after the id may be ':'
	 * or a space, and "debug" matches in any case.
	 */
	private static final Pattern PATTERN = Pattern.compile(" *(\\d+) *[: ] *(\\d+) +(\\d+)( +debug)? *",
			Pattern.CASE_INSENSITIVE);

	/**
	 * RPC_QUEUE ID.
	 */
	private final int id;

	/**
	 * Minimum number of threads.
	 */
	private int minThreads;

	/**
	 * Maximum number of threads.
	 */
	private int maxThreads;

	/**
	 * Enable/Disable debugging.
	 */
	private boolean debugEnabled = false;

	/**
	 * Lower bound of the main program number range.
	 */
	public static final int RPC_MIN_PROGRAM_NUM = 390600;
	/**
	 * Upper bound of the main program number range.
	 */
	public static final int RPC_MAX_PROGRAM_NUM = 390699;

	/**
	 * Lower bound of the additional program number range.
	 */
	public static final int RPC_ADDITIONAL_MIN_PROGRAM_NUM = 300787;
	/**
	 * Upper bound of the additional program number range.
	 */
	public static final int RPC_ADDITIONAL_MAX_PROGRAM_NUM = 300886;

	/**
	 * Reserved programs.
	 */
	public static final int RPC_ADMIN = 390600;
	public static final int RPC_ALERT_QUEUE = 390601;
	public static final int RPC_ESCALATION_QUEUE = 390603;
	public static final int RPC_FLASHBOARD = 390619;
	public static final int RPC_FAST = 390620;
	public static final int RPC_LIST = 390635;
	public static final int RPC_RESERVED_LOW = 390670;
	public static final int RPC_RESERVED_HIGH = 390679;
	public static final int RPC_CMDB_ADMIN = 390697;
	public static final int RPC_FTS_INDEXER = 390602;

	/**
	 * The constructor applies no checks. The ordering and thread-count rules are enforced only by
	 * the deserializers.
	 */
	public RPCQueueInfoImpl(int id, int minThreads, int maxThreads, boolean debugEnabled) {
		this.id = id;
		this.minThreads = minThreads;
		this.maxThreads = maxThreads;
		this.debugEnabled = debugEnabled;
	}

	/**
	 * Identity is the id alone. Two queues with the same id are equal whatever their thread
	 * counts.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RPCQueueInfoImpl other = (RPCQueueInfoImpl) obj;
		if (id != other.id) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "RPCQueueInfoImpl [id=" + id + ", minThreads=" + minThreads + ", maxThreads=" + maxThreads
				+ ", debugEnabled=" + debugEnabled + "]";
	}

	@Override
	public int compareTo(RPCQueueInfo o) {
		// Sorts by ascending id. This agrees with equals, so a sorted set keeps one queue per id.
		return this.id - o.getId();
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getMinThreads() {
		return minThreads;
	}

	@Override
	public int getMaxThreads() {
		return maxThreads;
	}

	@Override
	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * Serializes an RPC queue set to a string. The format is as follows:
	 * [<rpc_id>:<min_threads> <max_threads>[ Debug];]* eg.
	 * 390620:3 6;390635:3 6;390621:1 1 Debug;
	 * 
	 * <i>(The "Debug" is only present if the debugEnabled flag is set and if it
	 * is, it always appears as "Debug", even if a source config values has it
	 * as something else, such as "debug"</i>)
	 * 
	 * @param rpcQueues
	 * @return string value
	 */
	public static String serializeRpcQueues(Set<RPCQueueInfo> rpcQueues) {
		return serializeRpcQueues(rpcQueues, ':');
	}

	/**
	 * Serializes an RPC queue set to a string. The format is the same as the
	 * above method, but with the ability to set the character that separates
	 * the rpc number from the rest of the values.
	 * 
	 * @param rpcQueues
	 * @param ch
	 *            The character separating the rpc number from the rest of
	 *            the values.
	 * @return string value
	 */
	public static String serializeRpcQueues(Set<RPCQueueInfo> rpcQueues, char ch) {
		StringBuilder sb = new StringBuilder();
		if (rpcQueues != null) {
			for (RPCQueueInfo info : rpcQueues) {
				// The string deserializer's pattern accepts only ':' or ' ' as ch.
				sb.append(info.getId()).append(ch).append(info.getMinThreads()).append(' ').append(info.getMaxThreads());
				if (info.isDebugEnabled()) {
					// Always written as "Debug". The pattern is case-insensitive, so it reads
					// back.
					sb.append(' ').append(DEBUG_CONSTANT);
				}
				sb.append(';');
			}
		}
		return sb.toString();
	}

	/**
	 * Deserializes RPC queue config values. Treats any strings value that
	 * don't match the pattern "<rpc_id>:<min_threads> <max_threads>[ debug]" as
	 * invalid and will ignore it. Also ignores invalid RPC program numbers.
	 * Debug queues are forced to one thread, and non-debug fast and list
	 * queues to at least two threads.
	 * 
	 * @param configValues
	 * 
	 * @return valid, empty or partially filled RPCQueueInfoImpl set
	 */
	public static SortedSet<RPCQueueInfo> deserializeRpcQueues(List<String> configValues) {
		SortedSet<RPCQueueInfo> queues = new TreeSet<RPCQueueInfo>();
		// configValues must not be null. Null elements are skipped, and invalid entries are
		// dropped without an error.
		for (String serializedQueue : configValues) {
			if (serializedQueue != null) {
				Matcher matcher = PATTERN.matcher(serializedQueue);
				if (matcher.matches()) {
					int rpcProgramNum = Integer.valueOf(matcher.group(1));
					int minThreads = Integer.valueOf(matcher.group(2));
					int maxThreads = Integer.valueOf(matcher.group(3));
					boolean debugEnabled = matcher.group(4) != null;
					if (isValidRpcQueue(rpcProgramNum)) {
						// Forcing 1,1 happens first, so the swap and the two-thread rule below
						// never change a debug queue.
						if (debugEnabled) {
							// If debugEnabled use the special Debug values
							// 1,1
							minThreads = 1;
							maxThreads = 1;
						}
						// For example, "390620:6 3" becomes 3,6.
						if (maxThreads < minThreads) {
							// Reorder user's numbers
							int temp = maxThreads;
							maxThreads = minThreads;
							minThreads = temp;
						}
						// For example, "390620:1 1" becomes 2,2 and "390620:1 5" becomes 2,5.
						// Because the swap runs first, min never ends up above max.
						if (!debugEnabled && (RPC_LIST == rpcProgramNum || RPC_FAST == rpcProgramNum)) {
							minThreads = Math.max(minThreads, 2);
							maxThreads = Math.max(maxThreads, 2);
						}
						RPCQueueInfoImpl queue = new RPCQueueInfoImpl(rpcProgramNum, minThreads, maxThreads,
								debugEnabled);
						// With a repeated id, the first entry wins, since add ignores an equal
						// element.
						queues.add(queue);
					}
				}
			}
		}
		return queues;

	}

	/**
	 * Deserializes an RPC queue string previously serialized using the method
	 * serializeRpcQueues(Set<RPCQueueInfo>). Ignores any strings value that
	 * don't match the pattern "<rpc_id>:<min_threads> <max_threads>[ Debug]".
	 * Throws for invalid RPC program numbers, debug queues with other than one
	 * thread, and non-debug fast and list queues with fewer than two threads.
	 * 
	 * @param serializedStr
	 * 
	 * @return valid, empty or partially filled RPCQueueInfoImpl set
	 */
	public static SortedSet<RPCQueueInfo> deserializeRpcQueues(String serializedStr) throws ARException {
		SortedSet<RPCQueueInfo> queues = new TreeSet<RPCQueueInfo>();
		if (serializedStr != null) {
			// Pieces that do not match are ignored, but matching pieces with bad values throw. The
			// serializer's trailing ';' leaves no empty last piece.
			String[] serializedQueues = serializedStr.split(";");
			for (String serializedQueue : serializedQueues) {
				Matcher matcher = PATTERN.matcher(serializedQueue);
				if (matcher.matches()) {
					int rpcProgramNum = Integer.valueOf(matcher.group(1));
					int minThreads = Integer.valueOf(matcher.group(2));
					int maxThreads = Integer.valueOf(matcher.group(3));
					boolean debugEnabled = matcher.group(4) != null;
					if (!isValidRpcQueue(rpcProgramNum)) {
						throw new ARException(2, 447,
								Integer.toString(rpcProgramNum));
					}
					// Unlike the list deserializer, debug thread counts are not forced here.
					// Anything other than exactly 1 1 is rejected.
					if (debugEnabled && (minThreads != 1 || maxThreads != 1)) {
						throw new ARException(2, 447,
								"Debug queues are limited to one thread.");
					}
					if (maxThreads < minThreads) {
						// Reorder user's numbers
						int temp = maxThreads;
						maxThreads = minThreads;
						minThreads = temp;
					}
					// Checked after the swap, so "390635:6 1" fails on its min of 1.
					if (!debugEnabled && (RPC_LIST == rpcProgramNum || RPC_FAST == rpcProgramNum)
							&& (minThreads < 2 || maxThreads < 2)) {
						String appendMsg = "If not debugging, RPC " + rpcProgramNum + " must have at least 2 threads.";
						throw new ARException(2, 447,
								appendMsg);
					}
					RPCQueueInfoImpl queue = new RPCQueueInfoImpl(rpcProgramNum, minThreads, maxThreads, debugEnabled);
					queues.add(queue);
				}
			}
		}
		return queues;
	}

	/*
	 * Checks that the program number lies in the main or additional range and
	 * is not a reserved one.
	 */
	private static boolean isValidRpcQueue(int rpcProgramNum) {
		// Accepted numbers are 300787..300886, 390601..390603, 390619..390669 and 390680..390699.
		// RPC_ADMIN itself is rejected.
		if (rpcProgramNum < RPC_MIN_PROGRAM_NUM) {
			if (rpcProgramNum < RPC_ADDITIONAL_MIN_PROGRAM_NUM || rpcProgramNum > RPC_ADDITIONAL_MAX_PROGRAM_NUM) {
				return false;
			}
		} else if (RPC_MAX_PROGRAM_NUM < rpcProgramNum) {
			return false;
		} else if ((rpcProgramNum < RPC_FLASHBOARD && (rpcProgramNum != RPC_ALERT_QUEUE)
				&& (rpcProgramNum != RPC_ESCALATION_QUEUE) && (rpcProgramNum != RPC_FTS_INDEXER))
				|| (RPC_RESERVED_LOW <= rpcProgramNum && rpcProgramNum <= RPC_RESERVED_HIGH)) {
			return false;
		}
		return true;
	}

	/**
	 *
	 * Adds the default queues that are not yet present.
	 * <ul>
	 * <li><b>RPC_ADMIN</b>=<i>1,1</i></li>
	 * <li><b>RPC_FLASHBOARD</b>=<i>1,1</i></li>
	 * <li><b>RPC_FAST</b>=<i>3,6</i></li>
	 * <li><b>RPC_LIST</b>=<i>3,6</i></li>
	 * </ul>
	 * 
	 * @param queues
	 */
	public static void addDefaultQueues(Set<RPCQueueInfo> queues) {
		// Membership is by id, so an existing queue keeps its thread counts. RPC_ADMIN can enter
		// the set only here, since both parsers reject it.
		RPCQueueInfoImpl defaultQueue = new RPCQueueInfoImpl(RPC_ADMIN, 1, 1, false);
		if (!queues.contains(defaultQueue)) {
			queues.add(defaultQueue);
		}

		defaultQueue = new RPCQueueInfoImpl(RPC_FLASHBOARD, 1, 1, false);
		if (!queues.contains(defaultQueue)) {
			queues.add(defaultQueue);
		}

		defaultQueue = new RPCQueueInfoImpl(RPC_FAST, 3, 6, false);
		if (!queues.contains(defaultQueue)) {
			queues.add(defaultQueue);
		}

		defaultQueue = new RPCQueueInfoImpl(RPC_LIST, 3, 6, false);
		if (!queues.contains(defaultQueue)) {
			queues.add(defaultQueue);
		}
	}
}
