/*
 * Declares the remote operations a client can invoke on the ARMonitor service over Java RMI:
 * liveness checks, starting, stopping, restarting and querying monitored processes, editing their
 * commands, and switching file monitoring on or off. Most operations come in two overloads, one
 * plain and one whose first argument is an armonitorInitiator string, while a few exist in only
 * one form. Every method is reached through an RMI stub, so arguments and results are serialized,
 * and any call may fail with RemoteException when the link or the remote side fails.
 */
package com.zaldetra.arsys.armonitor;

import com.zaldetra.arsys.armonitor.exception.ARMonitorException;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Defines the Remote Methods of ARMonitor
 *
 * @see java.rmi.Remote
 * 
 */
public interface ARMonitorService extends Remote {

	boolean isAlive() throws RemoteException;
	
	boolean isServerStarting() throws RemoteException;
	
	boolean stopARMonitor() throws RemoteException;
	
	boolean stopProcess(String processName) throws RemoteException;
	
	boolean startProcess(String processName) throws RemoteException;
	
	void restartProcess(String processName) throws RemoteException;
	
	void refreshProcess(String processName) throws RemoteException;
	
	String getProcessCommandByProcessName(String processName) throws RemoteException;
	
	String getAllProcessNamesCommandMapping() throws RemoteException;
	
	boolean isFileMonitorEnabled() throws RemoteException;

	boolean enableFileMonitor() throws RemoteException;
	
	boolean disableFileMonitor() throws RemoteException;
	
	/**
	 * Gets all started Processes
	 * 
	 * @throws RemoteException
	 */
	String getStartedProcesses() throws RemoteException;
	
	/**
	 * Gets all process status
	 */
	String getAllProcessesStatus() throws RemoteException;

	/**
	 * Besides transport failures, callers must handle ARMonitorException and IOException raised by
	 * the implementation while changing a stored command.
	 */
	boolean updateProcessCommand(String propertyName, String commandType, String command) throws RemoteException,ARMonitorException, IOException;
	
	/**
	 * Declares no RemoteException directly, which still meets the RMI rule for remote methods
	 * because RemoteException is a subclass of the declared IOException.
	 */
	void addProcessCommand(String propertyLine) throws ARMonitorException, IOException;
	
	/**
	 * startARServerProcesses and stopARServerProcesses exist only without an initiator argument.
	 */
	void startARServerProcesses() throws RemoteException;
	
	void stopARServerProcesses() throws RemoteException;
	
	/**
	 * Takes all process names in one String and returns one Boolean per entry in a Map; the Map
	 * travels back by serialization, so the caller receives a copy.
	 */
	Map<String, Boolean> stopProcesses(String processNames) throws RemoteException;
	
	Map<String, Boolean> startProcesses(String processNames) throws RemoteException;
	
	Map<String, Boolean> areProcessesRunning(String processNames) throws RemoteException;
	
	boolean isProcessRunning(String processName) throws RemoteException;
	
	boolean isAlive(String armonitorInitiator) throws RemoteException;
	
	boolean stopARMonitor(String armonitorInitiator) throws RemoteException;
	
	boolean stopProcess(String armonitorInitiator, String processName) throws RemoteException;
	
	boolean startProcess(String armonitorInitiator, String processName) throws RemoteException;
	
	void restartProcess(String armonitorInitiator, String processName) throws RemoteException;
	
	void refreshProcess(String armonitorInitiator, String processName) throws RemoteException;
	
	String getProcessCommandByProcessName(String armonitorInitiator, String processName) throws RemoteException;
	
	String getAllProcessNamesCommandMapping(String armonitorInitiator) throws RemoteException;
	
	boolean isFileMonitorEnabled(String armonitorInitiator) throws RemoteException;

	boolean enableFileMonitor(String armonitorInitiator) throws RemoteException;
	
	boolean disableFileMonitor(String armonitorInitiator) throws RemoteException;
	
	/**
	 * Gets all started Processes
	 * 
	 * @throws RemoteException
	 */
	String getStartedProcesses(String armonitorInitiator) throws RemoteException;
	
	/**
	 * Gets all process status
	 */
	String getAllProcessesStatus(String armonitorInitiator) throws RemoteException;
	
	boolean updateProcessCommand(String armonitorInitiator,String propertyName, String commandType, String command) throws RemoteException,ARMonitorException, IOException;
	
	void addProcessCommand(String armonitorInitiator,String propertyLine) throws ARMonitorException, IOException;
	
	Map<String, Boolean> stopProcesses(String armonitorInitiator, String processNames) throws RemoteException;
	
	Map<String, Boolean> startProcesses(String armonitorInitiator, String processNames) throws RemoteException;
	
	Map<String, Boolean> areProcessesRunning(String armonitorInitiator, String processNames) throws RemoteException;
	
	boolean isProcessRunning(String armonitorInitiator, String processName) throws RemoteException;

	/**
	 * Exists only with the initiator argument, as does areProcessOnlyExternal below.
	 */
	void signalFileDeployer(String armonitorInitiator, String operation) throws RemoteException;
	
	/**
	 * Checks if all the configured processes are external
	 */
	boolean areProcessOnlyExternal(String armonitorInitiator) throws RemoteException;

	/**
	 * verifyKey and startNormalMode likewise have only this form, with no initiator overload.
	 */
	boolean verifyKey(String key) throws RemoteException;

	void startNormalMode() throws RemoteException;
}
