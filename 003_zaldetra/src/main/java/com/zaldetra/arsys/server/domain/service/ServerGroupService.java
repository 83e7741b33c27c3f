/*
 * Declares the server group API. It covers membership and coordinator queries, which server and
 * port control each OperationType, registration of managed components and life cycle listeners,
 * and lookup of OperationInvokers. It also covers JMS broker access, ranking backup and restore
 * around upgrade mode, and operating mode and upgrade status updates. It extends Initializer and
 * adds the separate setup methods initConfiguration, initializeOperatingMode, postInit and
 * doInitializationInTransaction, whose call order the interface itself does not fix.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.listener.MethodType;
import com.zaldetra.arsys.server.domain.servergroup.listener.OperationInvoker;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.servergroup.monitor.jms.JMSServerGroupLifeCycleMonitor;

import java.util.List;
import java.util.Set;

public interface ServerGroupService extends Initializer {

	public boolean isServerGroupMember();

	public void refresh() throws ARException;

	/**
	 * Answers for this server, while getCoordinator returns the group's coordinator as a
	 * MemberNode.
	 */
	public boolean isCoordinator();

	public MemberNode getCoordinator();

	public String getThisServerName();

	public List<String> getAllServerNames() throws ARException;

	public MemberNode getCurrentMember();

	public String getControllingServerName(OperationType operationType);

	/**
	 * Returns a boxed Integer, so the return type allows null, unlike a plain int.
	 */
	public Integer getControllingServerPort(OperationType operationType);

	public Set<MemberNode> activeMemberNodes();

	/**
	 * The parameter is typed as Object, so any instance can be registered.
	 */
	public void registerManagedComponent(Object componentName) throws ARException;

	public void registerLifeCycleListener(ServerGroupLifeCycleListener listener);

	/**
	 * Invokers can be found by MethodType or by a method name string.
	 */
	public OperationInvoker getOperationInvoker(OperationType type, MethodType methodType);

	public OperationInvoker getOperationInvoker(OperationType type, String methodName);

	/**
	 * Takes only a MethodType and returns a list, with no operation type to narrow it.
	 */
	public List<OperationInvoker> getOperationInvokers(MethodType methodType);

	public void setRankingService(ServerGroupOperationRankingService rankingService);

    public List<String> getLocalOperations();

	public boolean isOperationControlled(OperationType operationType);

	public void updateComponentResponsibility(List<ServerGroupContext> results);

	public ServerGroupMessagingManager getMessagingManager();

	public void removeAllUserLicensesForServer(String serverToTransfer);

	/**
	 * Both broker URL getters can throw ARException, unlike most of the query methods.
	 */
	public String getCoordinatorBrokerURL() throws ARException ;

	public String getLocalBrokerURL() throws ARException;

    public OperationType getOperationTypeForCategory(String category);

	public List<String> getPeripheralOperationConfigLabels();

	public JmsResources getCoordinatorJmsResource() throws ARException;

	public JMSServerGroupLifeCycleMonitor getJMSServerGroupLifeCycleMonitor();
	
	/**
	 * Counterpart of restoreRankingsForUpgradeMode below, and both take the same CallContext and
	 * contentUpdatesOnly flag.
	 */
	public void backupAndRemoveRankingsForUpgradeMode(CallContext callContext, boolean contentUpdatesOnly) throws ARException;

	public void restoreRankingsForUpgradeMode(CallContext callContext, boolean contentUpdatesOnly) throws ARException;

	public void setEntryService(EntryService entryService);

	public void initializeOperatingMode();

	/**
	 * newMode is a plain int, and the interface defines no range for it.
	 */
	public void updateOperatingMode(final int newMode) throws ARException;

	public void postInit() throws ARException;

	public ZDTAppsUpgradeStatus getAppsUpgradeStatus();

	public void updateUpgradeStatus(String message) throws ARException;

	public void initConfiguration() throws ARException;

	/**
	 * Unlike getControllingServerName, this variant declares ARException.
	 */
	public String getControllingServerWithFallback(OperationType operationType) throws ARException;

	/**
	 * Getter paired with setSubscribeUCWAMessageQueue below for a single boolean flag.
	 */
	public boolean isSubscribeUCWAMessageQueue();
	
	public void setSubscribeUCWAMessageQueue(boolean subscribeUCWAMessageQueue);

	public void subscribeToChatQueueDestinationsOnCoordinatorServer();
	
	public void doInitializationInTransaction() throws ARException;
}
