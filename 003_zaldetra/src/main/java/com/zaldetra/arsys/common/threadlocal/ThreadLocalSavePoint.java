package com.zaldetra.arsys.common.threadlocal;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;

/**
 * This class stores actual save point, save point correlated jms messages and corresponding data required for actual save point.
 *
 * Save point - save point identifier received from jdbc
 * JMS messages - messages that are created/updated/deleted and are to be delivered to engines
 * 
 */
public class ThreadLocalSavePoint {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ThreadLocalSavePoint.class);
	
	/**
	 * Scope key for messages and record ids added while no savepoint is on the stack. Savepoint
	 * ids are stored as decimal digits, so they never equal this key.
	 */
	private static String GLOBAL = "GLOBAL";

	// Stack of save points received from jdbc api.
	private static ThreadLocal<Stack<Savepoint>> savePointThreadLocal = new ThreadLocal<Stack<Savepoint>>() {
		@Override
		protected Stack<Savepoint> initialValue() {
			return new Stack<Savepoint>();
		}
	};

	// Map of list of jms messages per save point identifier
	private static ThreadLocal<Map<String, List<Serializable>>> savePointJmsMessages = new ThreadLocal<Map<String, List<Serializable>>>() {
		@Override
		protected Map<String, List<Serializable>> initialValue() {
			return new HashMap<String, List<Serializable>>();
		}
	};

	// Map of list of securitylabel correlated recordIds per save point identifier
	private static ThreadLocal<Map<String, Set<String>>> savePointSecurityLabelRecordIds = new ThreadLocal<Map<String, Set<String>>>() {
		@Override
		protected Map<String, Set<String>> initialValue() {
			return new HashMap<String, Set<String>>();
		}
	};
	
	/**
	 *  Returns the jms messages
	 */
	public static Map<String, List<Serializable>> getSavePointJmsMessages() {
		// Returns null, not an empty map, when nothing was recorded. Otherwise it returns the live
		// thread-local map, so changes to it change the stored state.
		if (savePointJmsMessages.get().size() == 0){
			return null;
		}
		return savePointJmsMessages.get();
	}

	/**
	 * Adds the jmsMessage to a list of jmsMessages
     *
	 * @param message Serializable message object
	 */
	public static void putJmsMessage(Serializable message){
		// Null messages are ignored.
		if(message == null){
			return;
		}
		String savePointId = null;
		Savepoint savepoint = getSavePoint();
		if (savepoint == null) {
			savePointId = GLOBAL;
		} else {
			savePointId = getSavePointId(savepoint);
		}
		
		// When the savepoint id cannot be read, getSavePointId returns null and the message is not
		// stored.
		if (savePointId != null) {
			List<Serializable> messages = savePointJmsMessages.get().get(String.valueOf(savePointId));
			if (messages == null){
				messages = new ArrayList<Serializable>();
				savePointJmsMessages.get().put(String.valueOf(savePointId), messages);
			}
			messages.add(message);
		}
	}

	/**
	 * Adds all the jmsMessage to a list of jmsMessages
     *
	 * @param messages Serializable message objects
	 */
	public static void putJmsMessages(List<Serializable> messages){
		// A null or empty list is a no-op. The elements are added to the savepoint's own list, so
		// later changes to the argument list are not seen.
		if(messages == null || messages.isEmpty()){
			return;
		}
		String savePointId = null;
		Savepoint savepoint = getSavePoint();
		if (savepoint == null) {
			savePointId = GLOBAL;
		} else {
			savePointId = getSavePointId(savepoint);
		}
		
		if (savePointId != null) {
			List<Serializable> savePointMessages = savePointJmsMessages.get().get(String.valueOf(savePointId));
			if (savePointMessages == null){
				savePointMessages = new ArrayList<Serializable>();
				savePointJmsMessages.get().put(String.valueOf(savePointId), savePointMessages);
			}
			savePointMessages.addAll(messages);
		}
	}
	
	/**
	 * Return the jdbc save point
	 */
	public static Savepoint getSavePoint() {
		Savepoint savepoint = null;
		// An empty stack yields null, which the put methods treat as the GLOBAL scope.
		if (savePointThreadLocal.get() != null && savePointThreadLocal.get().size() > 0) {
			savepoint = savePointThreadLocal.get().peek();
		}
		return savepoint;
	}

	/**
	 * Clears the save points
	 */
	public static void cleanUpSavePoints() {
		// Drops all three thread-local values, and the next access starts with empty collections.
		// Without this call, a pooled thread would carry savepoints, messages and record ids into
		// later work.
		savePointThreadLocal.remove();
		savePointJmsMessages.remove();
		savePointSecurityLabelRecordIds.remove();
	}

	/**
	 * Puts the jdbc save point for the current thread
	 */
	public static void putSavePoint(Savepoint savepoint) {
		// The pushed savepoint becomes the current one. Later puts go to its id until it is
		// removed.
		savePointThreadLocal.get().push(savepoint);
	}

	/**
	 * Removes the savepoint from thread local storable.
	 */
	public static void removeSavePoint(Savepoint savepoint) {
		// Removes the first equal savepoint wherever it sits in the stack, not only at the top.
		// Its messages and record ids are discarded, not merged into the enclosing savepoint or
		// GLOBAL.
		savePointThreadLocal.get().remove(savepoint);
		String savePointId = getSavePointId(savepoint);
		if (savePointId != null) {
			savePointJmsMessages.get().remove(savePointId);
			savePointSecurityLabelRecordIds.get().remove(savePointId);
		}
	}

	/**
	 * Returns jms messages for given save point
	 * 
	 * @param savepoint database save point
	 * @return jms messages of the save point, or null if none
	 */
	public static List<Serializable> getSavePointJmsMessages(Savepoint savepoint){
		List<Serializable> jmsMessages = null;
		String savePointId = getSavePointId(savepoint);
		if (savePointId != null) {
			jmsMessages = savePointJmsMessages.get().get(savePointId);
		}	
		return jmsMessages;
	}

	/**
	 * Returns the save point identifier
	 * 
	 * @param savepoint database save point
	 * @return save point identifier
	 */
	private static String getSavePointId(Savepoint savepoint) {
		String savePointId = null;
		try {
			// JDBC getSavepointId throws SQLException for a named savepoint. Such savepoints get a
			// null id here, and callers then skip them.
			savePointId = String.valueOf(savepoint.getSavepointId());
		} catch (SQLException e) {
			LOGGER.error("Error while getting save point id : " + e.getMessage(), e);
		}
		return savePointId;
	}
	
	/**
	 * Returns true if any savepoint with implicit save points as well is active.
	 * 
	 * @return true if a save point is active
	 */
	public static boolean isActiveSavePoint() {
		Stack<Savepoint> savePoints = savePointThreadLocal.get();
		// True whenever any savepoint is on the stack. Entries stored under GLOBAL do not count.
		return ! savePoints.isEmpty();
	}

    /**
     * For the current save point, removes all the rec ids for which securitylabel changes has taken place.
     *
	 * @param savepoint database save point
     */
    public static void removeSecurityLabelRecordIds(Savepoint savepoint) {
		String savePointId;
		// Unlike the put methods, this takes the savepoint from the caller instead of the top of
		// the stack. Passing null clears the GLOBAL set.
		if (savepoint == null) {
			savePointId = GLOBAL;
		} else {
			savePointId = getSavePointId(savepoint);
		}
		if (savePointId != null) {
			savePointSecurityLabelRecordIds.get().remove(savePointId);
		}
	}

	/**
	 * Stores the per savepoint recordid that is changed due to securitylabel change.
     *
	 * @param recordId 
	 */
	public static void putSecurityLabelRecordId(String recordId) {
		// Null or empty record ids are ignored. Because the ids sit in a set, a repeated id is
		// stored once.
		if(recordId == null || recordId.isEmpty()){
			return;
		}
		String savePointId = null;
		Savepoint savepoint = getSavePoint();
		if (savepoint == null) {
			savePointId = GLOBAL;
		} else {
			savePointId = getSavePointId(savepoint);
		}
		
		if (savePointId != null) {
			Set<String> recordIds = savePointSecurityLabelRecordIds.get().get(String.valueOf(savePointId));
			if (recordIds == null){
				recordIds = new HashSet<>();
				savePointSecurityLabelRecordIds.get().put(String.valueOf(savePointId), recordIds);
			}
			recordIds.add(recordId);
		}
	}

	
	/**
	 * Stores the per savepoint recordids that is changed due to securitylabel change.
     *
	 * @param recordIds 
	 */
	public static void putSecurityLabelRecordIds(Set<String> recordIds) {
		if(recordIds == null || recordIds.isEmpty()){
			return;
		}
		String savePointId = null;
		Savepoint savepoint = getSavePoint();
		if (savepoint == null) {
			savePointId = GLOBAL;
		} else {
			savePointId = getSavePointId(savepoint);
		}
		
		if (savePointId != null) {
			Set<String> securityLabelRecordIds = savePointSecurityLabelRecordIds.get().get(savePointId);
			if (securityLabelRecordIds == null){
				securityLabelRecordIds = new HashSet<>();
				savePointSecurityLabelRecordIds.get().put(savePointId, securityLabelRecordIds);
			}
			securityLabelRecordIds.addAll(recordIds);
		}
	}
	
	
	/**
	 * Returns per savepoint recordId for the securitylabel change.
	 *  
	 */
	public static Set<String> getAllSavePointSecurityLabelRecordIds() {
		// Returns null when nothing was recorded. Otherwise it returns a new set that merges the
		// ids of GLOBAL and every savepoint, with duplicates collapsed, so changing it leaves the
		// stored sets untouched.
		if (savePointSecurityLabelRecordIds.get().size() == 0){
			return null;
		}
		Set<String> recordIds = new HashSet<>();
		Collection<Set<String>> allRecordIDs = savePointSecurityLabelRecordIds.get().values();
        for (Set<String> records : allRecordIDs) {
            recordIds.addAll(records);
        }
		return recordIds;
	}
}
