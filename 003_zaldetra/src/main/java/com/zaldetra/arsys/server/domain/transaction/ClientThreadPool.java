/*
 * Keeps the registry of client-managed transaction handles, mapping each generated id to the
 * ClientThread that runs its calls. createClientThread reads the cap from
 * ClientTransactionConfiguration and falls back to 10 when loading fails. It rejects the request
 * with error 897 when the cap is 0 or already reached; otherwise it builds an id from the time
 * since server start and registers a new thread. getClientThread looks a handle up by its trimmed
 * id and fails with error 898 when the id is unknown, and removeClientThread drops a handle. These
 * three methods are synchronized on the pool, so the size check and the insert cannot interleave.
 */
package com.zaldetra.arsys.server.domain.transaction;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.ClientTransactionConfiguration;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Client Thread Pool - responsible to handle all thread pool mechanics.
 * this class allow to create a new thread with transactionId or  get client thread from transactionId
 */
public class ClientThreadPool {

	private static final Logger LOGGER = PlatformLogFactory.getLogger(ClientThreadPool.class);
	
	private static final String CLIENT_MGD_TRANSACTION = "ClientMgdTransaction";

	/**
	 * A concurrent map, so code holding the map from getThreadPool can read and iterate it without
	 * the pool's lock.
	 */
	protected Map<String, ClientThread> threadsIdToThread;
	protected ConfigurationRepository configRepository;
	
	public ClientThreadPool(ConfigurationRepository configRepository) {
		this.configRepository = configRepository;
		threadsIdToThread = new ConcurrentHashMap<String, ClientThread>();		
	}

	public synchronized ClientThread createClientThread() throws ARException {
		ClientThread clientThread = null;
		// Default cap, kept when the configuration cannot be loaded.
		int maxClientManagedTransactions = 10;
		try{		
		ClientTransactionConfiguration configuration = configRepository.getConfiguration(ClientTransactionConfiguration.class);
		maxClientManagedTransactions = configuration.getMaxClientManagedTransactions();
		}
		catch(ARException e){
			LOGGER.warn("Failed to load ClientTransactionConfiguration from configurator", e);
		}
		// A configured cap of 0 turns client-managed transactions off; a negative cap falls
		// through to the size check, which then always fails.
		if(maxClientManagedTransactions == 0){
			throw new ARException(2,
					897, "Client Managed Transaction are disable - Max Client transaction are set to 0");		
		}
		else if (threadsIdToThread.size() < maxClientManagedTransactions) {
			String threadId = generateThreadId();
			LOGGER.info("Create a new thread for handle Client transaction, transactionHadle - " + threadId);
			clientThread =  new ClientThread(threadId);
			// Example with a cap of 10: with 9 handles registered, the tenth is created; with 10
			// registered, the next request is rejected until one is removed.
			threadsIdToThread.put(clientThread.getThreadId(), clientThread);
			return clientThread;
		} else {
			throw new ARException(2,
					897, "Got to the max thread in pool");
		}

	}

	public synchronized ClientThread getClientThread(String threadId)
			throws ARException {
		LOGGER.info("Get client thread with transactionHadle - " + threadId + " from thread pool");
		
		// Unlike removeClientThread, the id is trimmed before lookup, so a handle padded with
		// whitespace still matches; a null id throws NullPointerException here.
		ClientThread clientThread = threadsIdToThread.get(threadId.trim());
		if (clientThread != null) {
			return clientThread;
		} else {
			throw new ARException(
					2,
					898,
					"Transaction handle: " + threadId);
		}
	}

	public synchronized void removeClientThread(String threadId) {
		LOGGER.info("Remove client thread with transactionHadle - " + threadId + " from thread pool");
		
		// Removing an id that is not registered does nothing.
		ClientThread clientThread = threadsIdToThread.get(threadId);
		if (clientThread != null) {
			threadsIdToThread.remove(threadId);
			clientThread = null;
		}
	}

	/**
	 * Returns the live map, not a copy, so changes made through it affect the pool.
	 */
	public Map<String, ClientThread> getThreadPool() {
		return threadsIdToThread;
	}
	

	public String generateThreadId(){
		// Milliseconds elapsed since the server start time from ServerStatisticRepositoryImpl;
		// this count is passed with the fixed prefix to Uuid32Generator, and its result becomes
		// the handle.
		Long clockTiksMilli = System.currentTimeMillis() -ServerStatisticRepositoryImpl.getServerStartTime(); 
		String transactionId = Uuid32Generator.generate32ByteGuiD(CLIENT_MGD_TRANSACTION, clockTiksMilli );
		return transactionId;
	}

}
