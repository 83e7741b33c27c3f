/*
 * Converts MemberNodeBoard domain objects to and from the two board entity forms, with and without
 * restart status, and passes them to ServerGroupBoardDAO. Enabled operations are stored as "0"/"1"
 * flags in ";"-separated slots whose position comes from each operation number. init loads the
 * number-to-operation table from ServerGroupOpDAOManager into operationsMap, and both flag
 * conversions read it. init has to run before any board is stored or read, because an empty map
 * writes no flags and reads none.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;
import com.zaldetra.arsys.server.domain.servergroup.impl.MemberNodeBoardImpl;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.persistence.ServerGroupBoardEntity;
import com.zaldetra.arsys.server.persistence.ServerGroupBoardWithRestartStatusEntity;
import com.zaldetra.arsys.server.persistence.dao.servergroup.ServerGroupBoardDAO;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupBoardDAOManager;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupOpDAOManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class ServerGroupBoardDAOManagerImpl implements ServerGroupBoardDAOManager {
	private final ServerGroupBoardDAO serverGroupBoardDAO;
	private final ServerGroupOpDAOManager serverGroupDAOManager;
	/**
	 * Keyed by operation number and filled only in init. Because it is a TreeMap, iteration runs
	 * in ascending number order.
	 */
	private final SortedMap<Integer,ServerGroupOpMstr> operationsMap;	
	
	/**
	 * Flag characters written into, and compared against, each operation slot.
	 */
	private final String flagOff = "0";
	private final String flagOn = "1";
	
	public ServerGroupBoardDAOManagerImpl(ServerGroupBoardDAO serverGroupBoardDAO,
			ServerGroupOpDAOManager serverGroupDAOManager) {
		this.serverGroupBoardDAO = serverGroupBoardDAO;
		this.serverGroupDAOManager = serverGroupDAOManager;
		operationsMap = new TreeMap<Integer, ServerGroupOpMstr>();
	}

	/**
	 * Calling init again replaces entries that have the same number and keeps any others.
	 */
	public void init() throws ARException {
		List<ServerGroupOpMstr> operations = serverGroupDAOManager.getAll();
		for (ServerGroupOpMstr serverGroupOpMstr : operations) {
			operationsMap.put(serverGroupOpMstr.getOpNum(), serverGroupOpMstr);
		}
	}
	
	@Override
	public void delete(String serverName) throws ARException {
		serverGroupBoardDAO.delete(serverName);
	}

	@Override
	public MemberNodeBoard get(String serverName) throws ARException {
		MemberNodeBoard ret = null;
		// A null entity converts to a null board, so a missing server yields null.
		ServerGroupBoardEntity serverGroupBoardEntity = serverGroupBoardDAO.get(serverName);
		ret = convertEntityToDomain(serverGroupBoardEntity);

		return ret;
	}

	@Override
	public List<MemberNodeBoard> getAll() throws ARException {
		List<MemberNodeBoard> ret = new LinkedList<MemberNodeBoard>();
		List<ServerGroupBoardEntity> allEntities = serverGroupBoardDAO.getAll();
		for (ServerGroupBoardEntity serverGroupBoardEntity : allEntities) {
			ret.add(convertEntityToDomain(serverGroupBoardEntity));
		}
		return ret;
	}

	@Override
	public List<String> getAllServerNames() throws ARException {
		List<String> ret = new ArrayList<String>();
		// Server names are read straight from the entities, so this does not depend on
		// operationsMap.
		List<ServerGroupBoardEntity> allEntities = serverGroupBoardDAO.getAll();
		for (ServerGroupBoardEntity serverGroupBoardEntity : allEntities) {
			ret.add(serverGroupBoardEntity.getServerName());
		}
		return ret;
	}

	@Override
	public void insert(MemberNodeBoard memberNodeBoard) throws ARException {
		ServerGroupBoardEntity serverGroupBoardEntity = convertDomainToEntity(memberNodeBoard);
		serverGroupBoardDAO.insert(serverGroupBoardEntity);
	}

	@Override
	public void set(MemberNodeBoard memberNodeBoard) throws ARException {
		ServerGroupBoardEntity serverGroupBoardEntity = convertDomainToEntity(memberNodeBoard);
		serverGroupBoardDAO.set(serverGroupBoardEntity);
	}
	
	private MemberNodeBoard convertEntityToDomain(ServerGroupBoardEntity serverGroupBoardEntity){
		MemberNodeBoard ret = null;
		if(serverGroupBoardEntity != null){
			// The argument after the interval count is always null, and operations are decoded
			// from the stored flag string.
			ret = new MemberNodeBoardImpl(
					new MemberNode(serverGroupBoardEntity.getServerName(), 
							serverGroupBoardEntity.getServerPort(),
							serverGroupBoardEntity.getCachePeerListenerPort()), 
							serverGroupBoardEntity.getIntervalCount(),
							null,
							convertOperationsToSet(serverGroupBoardEntity.getOpFlags()));
			}
		return ret;
	}
	
	private MemberNodeBoard convertEntityToDomain(ServerGroupBoardWithRestartStatusEntity serverGroupBoardWithRestartStatusEntity){
		MemberNodeBoard ret = null;
		if(serverGroupBoardWithRestartStatusEntity != null){
			// Same mapping as the plain entity, plus the restart status after upgrade.
			ret = new MemberNodeBoardImpl(
					new MemberNode(serverGroupBoardWithRestartStatusEntity.getServerName(), 
							serverGroupBoardWithRestartStatusEntity.getServerPort(),
							serverGroupBoardWithRestartStatusEntity.getCachePeerListenerPort()), 
							serverGroupBoardWithRestartStatusEntity.getIntervalCount(),
							null,
							convertOperationsToSet(serverGroupBoardWithRestartStatusEntity.getOpFlags()),
							serverGroupBoardWithRestartStatusEntity.getServerRestartStatusAfterUpgrade());
			}
		return ret;
	}
	
	private ServerGroupBoardEntity convertDomainToEntity(MemberNodeBoard memberNodeBoard){
		ServerGroupBoardEntity ret = new ServerGroupBoardEntity();
		ret.setServerName(memberNodeBoard.getMemberNode().getHost());
		ret.setServerPort(memberNodeBoard.getMemberNode().getPort());
		ret.setCachePeerListenerPort(memberNodeBoard.getMemberNode().getCachePeerListenerPort());
		ret.setIntervalCount(memberNodeBoard.getCount());
		ret.setOpFlags(convertOperationsToString(memberNodeBoard.getOperations()));
		// Every entity built here starts with zero pending signals, whatever was stored before.
		ret.setPendingSignals(0);
		return ret;
	}
	
	private ServerGroupBoardWithRestartStatusEntity convertDomainToEntityWithRestartStatus(MemberNodeBoard memberNodeBoard){
		ServerGroupBoardWithRestartStatusEntity ret = new ServerGroupBoardWithRestartStatusEntity();
		ret.setServerName(memberNodeBoard.getMemberNode().getHost());
		ret.setServerPort(memberNodeBoard.getMemberNode().getPort());
		ret.setCachePeerListenerPort(memberNodeBoard.getMemberNode().getCachePeerListenerPort());
		ret.setIntervalCount(memberNodeBoard.getCount());
		ret.setOpFlags(convertOperationsToString(memberNodeBoard.getOperations()));
		ret.setServerRestartStatusAfterUpgrade(memberNodeBoard.getServerRestartStatusAfterUpgrade());
		ret.setPendingSignals(0);
		return ret;
	}
	
	// Each operation number owns one flag slot in a ";"-separated string
	private String convertOperationsToString(Set<String> operations){
		// Example with operations 1=A, 2=B and 3=C and the set {B}: the template " ; ; " becomes
		// "0;1;0". A null set yields all "0".
		StringBuilder stringBuffer = buildEmptyOperationsString(operationsMap.size()); 
		SortedSet<Integer> opNums = new TreeSet<Integer>(operationsMap.keySet());
		for (int opNum : opNums) {
			ServerGroupOpMstr opMstr = operationsMap.get(opNum);
			// Slot n is at index (n-1)*2, so the template has room only for operation numbers 1
			// through the map size.
			final int index = ((opNum-1) * 2);
			final String flag = operations != null && operations.contains(opMstr.getOperation()) ? flagOn : flagOff;
			// Overwrites the single blank character of this slot and keeps the separators in
			// place.
			stringBuffer.replace(index, index+1, flag);
		}
		return stringBuffer.toString();
	}
	
	private Set<String> convertOperationsToSet(String operationsString){
		Set<String> operations = new HashSet<String>();
		// A null or empty string yields an empty set and never a null.
		if(operationsString != null && !operationsString.isEmpty()){
			SortedSet<Integer> opNums = new TreeSet<Integer>(operationsMap.keySet());
			final int opStrLen = operationsString.length();
			for (int opNum : opNums) {
				final int startIndex = ((opNum-1) * 2);
				// Slots past the end of a shorter stored string are skipped, so operations added
				// later read as off.
				if(startIndex < opStrLen){
					// Example: in "0;1;0", operation 2 is read at index 2, finds "1", and adds its
					// name.
					String flag = operationsString.substring(startIndex, startIndex+1);
					if(flag != null && flagOn.equals(flag)){
						ServerGroupOpMstr opMstr = operationsMap.get(opNum);
						operations.add(opMstr.getOperation());
					}
				}
			}
		}
		return operations;
	}
	
	/**
	 * Size 3 gives " ; ; ", which is five characters. Size 0 or 1 gives " ".
	 */
	private StringBuilder buildEmptyOperationsString(int size){
		StringBuilder stringBuffer = new StringBuilder();
		for(int i = 1; i < size; i++){
			stringBuffer.append(" ;");
		}
		stringBuffer.append(" ");
		return stringBuffer;
	}

	@Override
	public Set<MemberNodeBoard> getAllWithServerRestartStatus()
			throws ARException {
		// A HashSet keeps no order of the rows.
		Set<MemberNodeBoard> ret = new HashSet<MemberNodeBoard>();
		List<ServerGroupBoardWithRestartStatusEntity> allEntities = serverGroupBoardDAO.getAllWithServerRestartStatus();
		for (ServerGroupBoardWithRestartStatusEntity serverGroupBoardWithRestartStatusEntity : allEntities) {
			ret.add(convertEntityToDomain(serverGroupBoardWithRestartStatusEntity));
		}
		return ret;
	}

	@Override
	public void setServerRestartStatus(MemberNodeBoard memberNodeBoard)
			throws ARException {
		// Writes the restart status together with all the plain board fields.
		ServerGroupBoardWithRestartStatusEntity serverGroupBoardWithRestartStatusEntity = convertDomainToEntityWithRestartStatus(memberNodeBoard);
		serverGroupBoardDAO.set(serverGroupBoardWithRestartStatusEntity);
	}

	@Override
	public MemberNodeBoard getWithRestartStatus(String serverName)
			throws ARException {
		MemberNodeBoard ret = null;
		ServerGroupBoardWithRestartStatusEntity serverGroupBoardWithRestartStatusEntity = serverGroupBoardDAO.getWithRestartStatus(serverName);
		ret = convertEntityToDomain(serverGroupBoardWithRestartStatusEntity);
		return ret;
	}
	
}
