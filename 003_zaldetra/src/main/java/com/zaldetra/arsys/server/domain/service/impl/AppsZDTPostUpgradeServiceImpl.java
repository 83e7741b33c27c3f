/*
 * Runs the stages that follow an apps ZDT upgrade. It records the current stage through ControlDAO
 * and tracks each server group member's restart status on the server group board. Once the other
 * active members have restarted, or a configured wait has run out, it signals Mid-Tier servers to
 * recache. performPostZDTTask walks PENDING_RESTARTS, PENDING_POST_ZDT_TASK and DONE in that
 * order, goes as far as the current state allows and returns the stage where it stopped, so
 * callers can invoke it again later. setAppsUpgradeMode writes each stage and carries out that
 * stage's side effects. setServerGroupService must be called before members are marked pending
 * restart, because active members are looked up through that service.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ServerGroupBoardRepository;
import com.zaldetra.arsys.server.domain.runtime.jms.D2PMessageData;
import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.service.AppsZDTPostUpgradeService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.services.v1.internal.PostServerStartupService;

import java.text.MessageFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class to handle post apps ZDT upgrade tasks.
 *
 */
public class AppsZDTPostUpgradeServiceImpl
    implements AppsZDTPostUpgradeService, PostServerStartupService, ConfigurationChangeListener {

	/**
	 * Logs under ServerGroupServiceImpl's name, and CCS_LOGGER under ConfigurationServiceImpl's
	 * name, so messages from here appear in those classes' log categories.
	 */
	private static final ServerGroupLogger LOGGER = new ServerGroupLogger(ServerGroupServiceImpl.class);
    /**
     * Receives every stage message at error level, progress notes included, so each step of the
     * upgrade shows up in the AR error log.
     */
    private static final ARErrorLogger AR_ERROR_LOGGER = new ARErrorLogger();
	private static final org.slf4j.Logger CCS_LOGGER = LoggerFactory.getLogger(ConfigurationServiceImpl.class);
	
	/**
	 * Not set by the constructor and null until setServerGroupService runs; getActiveServerNames
	 * dereferences it.
	 */
	private ServerGroupService serverGroupService;
    private final ServerGroupBoardRepository serverGroupBoardRepository;
	private final Configurator configurator;
	private final ControlDAO controlDAO;
	private final MessagePublisher d2pPublisher;
	

	/**
	 * time interval in minutes pre-fixed by administrator in configuration, to wait for 
	 * servers in the server group to restart.
	 */
	private volatile int appsZDTMaxServerRestartWaitInterval = -1;
	/**
	 * to keep track of the time when AppsZDT upgrade is moved to pending restart phase.
	 */
	private Instant appsZDTPendingRestartPhaseStartTime = null;
	
	/**
	 * Set of all post upgrade tasks to be performed.
	 */
	private Set<ZDTPostUpgradeTask> zdtPostUpradeTasks = 
		new HashSet<>(Arrays.asList(ZDTPostUpgradeTask.SIGNAL_MIDTIER));

	
    public AppsZDTPostUpgradeServiceImpl(
    		ServerGroupBoardRepository serverGroupBoardRepository,
            Configurator configurator,
            ControlDAO controlDAO,
            MessagePublisher d2pPublisher 
            )
    {
        this.serverGroupBoardRepository = serverGroupBoardRepository;
        this.controlDAO = controlDAO;
        this.configurator = configurator;
        this.d2pPublisher = d2pPublisher;
       
        // Registers for CommonConfiguration changes so update can refresh the wait interval. The
        // timer is started here so appsZDTPendingRestartPhaseStartTime is never null when
        // isPendingRestartPhaseTimedOut reads it.
        this.configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
        loadAppsZDTMaxServerRestartWaitInterval();
        resetPendingRestartTimer();
    }

    /**
     * Sets the server group service.
     * @param serverGroupService
     */
    @Override
    public void setServerGroupService(ServerGroupService serverGroupService) {
    	this.serverGroupService = serverGroupService;
    }
    
	/**
	 * Runs each remaining post-upgrade task once and moves the stage to DONE when none are left.
	 * It returns true only if the set became empty and the DONE status was written.
	 */
	public boolean performPostZDTTasks() {
		boolean postZDTTasksDone = false;
		// The explicit iterator lets a task that succeeded be removed during the loop. A task that
		// fails stays in the set and is retried on the next call.
		for (Iterator<ZDTPostUpgradeTask> iterator = zdtPostUpradeTasks.iterator(); iterator.hasNext(); ) {
				ZDTPostUpgradeTask upgradeTask = iterator.next();
				
				switch (upgradeTask){
					case SIGNAL_MIDTIER:
						if(signalMidtierForRecache(null))
							iterator.remove();
						break;
					default:
				}
		}
		try{
			if(zdtPostUpradeTasks.isEmpty()){
				// setAppsUpgradeMode(DONE) adds SIGNAL_MIDTIER back into the set, so a later
				// upgrade cycle signals Mid-Tier again.
				if(setAppsUpgradeMode(ZDTAppsUpgradeStatus.DONE)){
					postZDTTasksDone = true;
					String message="[Apps ZDT Upgrade] All the application post upgrade tasks are completed.";
					CCS_LOGGER.info(message);
					LOGGER.info(null,message);
					AR_ERROR_LOGGER.error(message);
				}
			}
		}catch (Throwable e){
			String message="[Apps ZDT Upgrade] Failed to reset upgrade status to done.";
			CCS_LOGGER.error(message,e);
			LOGGER.error(null,message,e);
			AR_ERROR_LOGGER.error(message,e);
		}
			
		// False leaves the caller at PENDING_POST_ZDT_TASK, so the whole call can be repeated.
		return postZDTTasksDone;
	}

	/**
	 * This method can be called at any stage of application ZDT upgrade. All its subsequent stages
	 * are executed one after another as long as it is possible.
	 * @param taskType
	 * @return the next applicable stage.
	 */
	@Override
	public ZDTAppsUpgradeStatus performPostZDTTask(ZDTAppsUpgradeStatus taskType){
		// Example: starting at PENDING_RESTARTS with every member restarted and the Mid-Tier
		// signal sent, the loop goes PENDING_RESTARTS, PENDING_POST_ZDT_TASK, DONE and returns
		// DONE. If the restart check fails, it returns PENDING_RESTARTS.
		ZDTAppsUpgradeStatus nextTask = taskType;
		boolean continuePerformingTasks = true;
		do{
			switch (nextTask) {
			case PENDING_RESTARTS:
				if(isRestartDoneForAllServers())
					nextTask = ZDTAppsUpgradeStatus.PENDING_POST_ZDT_TASK;
				else
					continuePerformingTasks = false;
				
				break;
					case PENDING_POST_ZDT_TASK:
							if(!performPostZDTTasks())
								continuePerformingTasks = false;
							else
								nextTask = ZDTAppsUpgradeStatus.DONE;							
						break;	
					// DONE logs and then runs into default, which ends the loop. Any stage other
					// than these three, such as IN_PROGRESS, ends the loop at once and is returned
					// unchanged.
					case DONE:
						AR_ERROR_LOGGER.error("[Apps ZDT Upgrade] Application upgrade through ZDT is completed."); 
						continuePerformingTasks = false;
					default:
						continuePerformingTasks = false;
						break;
					}
		}while(continuePerformingTasks);
					
		return nextTask;	
	}
	
	 /**
	 * Sends message to Midtier servers to sync cache for this server and all the servers in the server group.
	 * @param d2pMessageData
	 * @return true if the message was sent.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	@Override
	public boolean signalMidtierForRecache(D2PMessageData d2pMessageData) {
		// Any Throwable below leaves this false, which keeps SIGNAL_MIDTIER queued for a retry in
		// performPostZDTTasks.
		boolean midtierSignaled = false;
		try{
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			
			// A message passed in by the caller is extended in place with the server names below
			// rather than replaced.
			if(d2pMessageData == null){
				d2pMessageData = new D2PMessageData();
			}
			// add this server and all the server group members to get flushed.
			d2pMessageData.addServer(commonConfig.getServerName());
			
			// Every board member is added, whatever its restart status or activity.
			Set<MemberNodeBoard> serverGroupMembers = 
					serverGroupBoardRepository.getAllWithServerRestartStatus();
			
			for(MemberNodeBoard member:serverGroupMembers){
				d2pMessageData.addServer(member.getName());
			}
			
			// The origin uses the connect name with domain from ImmutableConfiguration, while the
			// server added above uses CommonConfiguration's server name.
			d2pMessageData.setServerNameOfMessageOrigin(getThisServerName());
			
			
			// Only the logging depends on the upgrade being in progress; the message is sent
			// either way.
			if(configurator.isAppsUpgradeInProgress()){
				String message = MessageFormat.format("[Apps ZDT Upgrade] "
						+ "Sending message to Midtier servers to " + "sync cache for ARServers - {0}",d2pMessageData.toString());
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug(null, message);
				}
				AR_ERROR_LOGGER.error(message);
			}
			
			d2pPublisher.sendMessage(d2pMessageData);
			
			midtierSignaled = true;
		}catch(Throwable e){
			String message="Failed to signal Mid-Tier servers for recache.";
			CCS_LOGGER.error(message, e);
			LOGGER.error(null,message,e);
			AR_ERROR_LOGGER.error(message, e);
		}
		
		return midtierSignaled;
	}
	
	/**
	 * Checks the board for other members still pending restart. When none are pending, or the wait
	 * has timed out, it advances the stage to PENDING_POST_ZDT_TASK and returns true.
	 */
	public boolean isRestartDoneForAllServers() {
		
		boolean allServersRestarted = true;
		StringBuilder pendingRestartServerNames = new StringBuilder();
		try {
			Set<MemberNodeBoard> serverGroupMemberBoard = serverGroupBoardRepository
					.getAllWithServerRestartStatus();

			String currentNode = getThisServerName();
			for (MemberNodeBoard memberInfo : serverGroupMemberBoard) {
				// This server is skipped. A member counts as pending only when its stored status
				// equals the text Pending Restart exactly, so a null or any other status counts as
				// restarted.
				if (!memberInfo.getName().equals(currentNode)
						&& "Pending Restart".equals(
								memberInfo.getServerRestartStatusAfterUpgrade())) {
					String message = MessageFormat
							.format("[Apps ZDT Upgrade] Post upgrade restart is pending for server - {0}",
									memberInfo.getName());
					
					pendingRestartServerNames.append(memberInfo.getName()+";");
					
					AR_ERROR_LOGGER.error(message);
					
					allServersRestarted = false;
				}
			}

		} catch (Throwable t) {
			String message = "[Apps ZDT Upgrade] Unable to check servers for restart status.";
			AR_ERROR_LOGGER.error(message, t);
			LOGGER.error(null, message, t);
			// A failed board read counts as not restarted, but the timeout check below can still
			// move the stage on.
			allServersRestarted = false;
		}
		try{
			// Example: with servers a and b pending, an interval of 30 and 31 minutes elapsed, the
			// timeout branch writes PENDING_POST_ZDT_TASK, logs [a;b;] and returns true.
			if (allServersRestarted || isPendingRestartPhaseTimedOut()) {
				setAppsUpgradeMode(ZDTAppsUpgradeStatus.PENDING_POST_ZDT_TASK);
				if(allServersRestarted){
					AR_ERROR_LOGGER.error("[Apps ZDT Upgrade] All the servers in server group are restarted.");
				}else{
					allServersRestarted = true;
					AR_ERROR_LOGGER.error("[Apps ZDT Upgrade] Some of the servers could not restart within "
							+ "time out interval. ["+pendingRestartServerNames+"] We will move ahead with post apps ZDT tasks now.");
				}
				// The timer restarts after each advance, so a later pending-restart phase measures
				// from this moment.
				resetPendingRestartTimer();
			}
		}catch(Throwable e){
			String message =
					MessageFormat.format("[Apps ZDT Upgrade] Failed to update next stage for application ZDT upgrade - {0}. {1}",
										ZDTAppsUpgradeStatus.PENDING_POST_ZDT_TASK.getStatus(), e.getMessage());
			AR_ERROR_LOGGER.error(message, e);
			LOGGER.error(null, message, e);
			allServersRestarted = false;
		}
		return allServersRestarted;
	}
	
	
	/**
	 * Writes a stage to ControlDAO after the stage's own side effects. A null stage returns false
	 * without touching anything.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	@Override
	public boolean setAppsUpgradeMode(ZDTAppsUpgradeStatus appsUpgradeStatus){
		boolean statusSet = false;
		if(appsUpgradeStatus == null)
			return statusSet;
		try{
			switch (appsUpgradeStatus) {
				case IN_PROGRESS:
					// Records this server as the one running the upgrade; DONE clears it again.
					controlDAO.setAppsUpgradeServerName(getThisServerName());
					break;
				case PENDING_RESTARTS:
					// Marks the other active members pending restart, then reloads the interval
					// and restarts the timer, so the wait is counted from entering this stage.
					setServerRestartStatusAsPendingRestart();
					loadAppsZDTMaxServerRestartWaitInterval();
					resetPendingRestartTimer();
					break;
				case DONE:
					controlDAO.setAppsUpgradeServerName(null);
					zdtPostUpradeTasks.add(ZDTPostUpgradeTask.SIGNAL_MIDTIER);
					break;
				default:
					break;
				}	
				
				// Runs after the case's side effects; if one of them throws, the status is left
				// unchanged and false is returned.
				controlDAO.setAppsUpgradeStatus(appsUpgradeStatus.getStatus());
				statusSet = true;
		}catch(Throwable e){
			String message = MessageFormat.format("[Apps ZDT Upgrade] Failed to set upgrade status to - {0}. {1}", 
													appsUpgradeStatus.getStatus(), e.getMessage());
			CCS_LOGGER.error(message,e);
			LOGGER.error(null,message,e);
			AR_ERROR_LOGGER.error(message, e);
		}
		return statusSet;
	}
	
	/**
	 * Reads the wait interval into the volatile field, which update also writes. Logging happens
	 * only when enforcement of the apps ZDT upgrade is enabled.
	 */
	private void loadAppsZDTMaxServerRestartWaitInterval(){
		boolean isAppsZDTEnabled = false;
		try {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			appsZDTMaxServerRestartWaitInterval = commonConfig.getAppsZDTMaxServerRestartWaitInterval();
			isAppsZDTEnabled = commonConfig.isEnforceAppsZDTUpgrade();
			if(isAppsZDTEnabled){
				String message = "[Apps ZDT Upgrade] Read value for {0} as {1}";
				message = MessageFormat.format(message, SharedServerConfigKey.appsZDTMaxServerRestartWaitInterval.getKey(),
						appsZDTMaxServerRestartWaitInterval);
				AR_ERROR_LOGGER.error(message);
			}
		} catch (ARException e) {
			if(isAppsZDTEnabled){
				String message = "[Apps ZDT Upgrade] "
						+ "Failed to read value for {0}. We will consider default time"
						+ "out for wait interval i.e. {1}";
				message = MessageFormat.format(SharedServerConfigKey.appsZDTMaxServerRestartWaitInterval.getKey(),
										SharedServerConfigKey.appsZDTMaxServerRestartWaitInterval.getDefaultValue());
				AR_ERROR_LOGGER.error(message);
			}
		}
	}
	
	private void resetPendingRestartTimer(){
		appsZDTPendingRestartPhaseStartTime = Instant.now();
	}
	
	/**
	 * Compares whole elapsed minutes, truncated by toMinutes, with the configured interval. The
	 * phase times out once the elapsed minutes reach the interval, so an interval of 0 times out
	 * immediately.
	 */
	private boolean isPendingRestartPhaseTimedOut(){
		Instant now = Instant.now();
		long minutes = Duration.between(appsZDTPendingRestartPhaseStartTime, now).toMinutes(); 
		// -1 means no limit: the phase never times out, and the remaining-time message is logged
		// on every check.
		if(appsZDTMaxServerRestartWaitInterval == -1 || minutes < appsZDTMaxServerRestartWaitInterval){
			long remainingTime = appsZDTMaxServerRestartWaitInterval - minutes;
			// Example: interval 90 with 25 minutes elapsed leaves 65, which splits into 1 hour and
			// 5 minutes and prints as 01:05.
			long hr = remainingTime/60;
			long min = remainingTime%60;
			String message = "[Apps ZDT Upgrade] Apps ZDT Post upgrade task will start in {0}:{1}"
					+ " hours.";
			message = MessageFormat.format(message, 
										String.format("%02d", hr),
										String.format("%02d", min));
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug(null, message);
			}
			AR_ERROR_LOGGER.error(message);
			return false;
		}
		return true;
	}
	
	/**
	 * This name identifies the current server on the board and is compared by exact string
	 * equality in the loops that follow.
	 */
	private String getThisServerName() throws ARException{
		ImmutableConfiguration immutableConfig = 
				configurator.getConfiguration(ImmutableConfiguration.class);
		return immutableConfig.getServerConnectNameWithDomain();
	}
	
	/**
	 * Mark all the active ARServers as pending restart in server group board, except the current
	 * server, which is marked as done.
	 * @throws ARException
	 */
	public void setServerRestartStatusAsPendingRestart() 
			throws ARException{
		
			Set<MemberNodeBoard> serverGroupMemberBoard = serverGroupBoardRepository.getAllWithServerRestartStatus();
			String currentNode = getThisServerName();
			// A board member counts as active only if its name equals one of the active node host
			// strings exactly.
			Set<String> activeServerNames = getActiveServerNames();
			
			for(MemberNodeBoard memberNode : serverGroupMemberBoard){
					String message = "[Apps ZDT Upgrade] Updating restart status as - {0}, for ARServer - {1}";
					if(!memberNode.getName().equals(currentNode)){
						if(activeServerNames.contains(memberNode.getName())){
							if(CCS_LOGGER.isDebugEnabled() ||  LOGGER.isDebugEnabled()){
								message=MessageFormat.format(message, ZDTAppsUpgradeStatus.PENDING_RESTARTS.getStatus(),
										memberNode.getName());
								if(CCS_LOGGER.isDebugEnabled()){
									CCS_LOGGER.debug(message);
								}
								
								if(LOGGER.isDebugEnabled()){
									LOGGER.debug(null,message);
								}
							}
							memberNode.setServerRestartStatusAfterUpgrade(ZDTAppsUpgradeStatus.PENDING_RESTARTS.getStatus());
						}else{
							message="[Apps ZDT Upgrade] Skipping update of restart status for ARServer - "
									+memberNode.getName()+". It looks In-active at this moment.";
							if(CCS_LOGGER.isDebugEnabled() 
									||  LOGGER.isDebugEnabled()){
								if(CCS_LOGGER.isDebugEnabled()){
									CCS_LOGGER.debug(message);
								}

								if(LOGGER.isDebugEnabled()){
									LOGGER.debug(null,message);
								}
							}
							
							AR_ERROR_LOGGER.error(message);
						}
					}else{
						if(CCS_LOGGER.isDebugEnabled() 
								||  LOGGER.isDebugEnabled()){
							message=
								MessageFormat.format(message, 
												ZDTAppsUpgradeStatus.DONE.getStatus(),
												memberNode.getName());
							if(CCS_LOGGER.isDebugEnabled()){
								CCS_LOGGER.debug(message);
							}
							
							if(LOGGER.isDebugEnabled()){
								LOGGER.debug(null,message);
							}
						}
						memberNode.setServerRestartStatusAfterUpgrade(ZDTAppsUpgradeStatus.DONE.getStatus());
					}	
					// Every member is saved, including inactive ones whose status was not changed
					// above.
					serverGroupBoardRepository.
							setServerRestartStatus(memberNode);
			}
	}
	
	/**
	 * Collects the host of each node reported active by the server group service; it fails if
	 * setServerGroupService has not been called.
	 */
	private Set<String> getActiveServerNames(){
		Set<String> activeServers = new HashSet<>();
		Set<MemberNode> activeNodes = serverGroupService.activeMemberNodes();
		for(MemberNode memberNode:activeNodes){
			activeServers.add(memberNode.getHost());
		}
		return activeServers;
	}
	
	/** {@inheritDoc} */
    @Override
	public void resetRestartStatusForAllServers() throws ARException{
		// Clears the post-upgrade restart status of every board member, saving each one
		// individually.
		Set<MemberNodeBoard> serverGroupMemberBoard = 
				serverGroupBoardRepository.getAllWithServerRestartStatus();
		for(MemberNodeBoard memberNode : serverGroupMemberBoard){
			if(CCS_LOGGER.isDebugEnabled()){
				CCS_LOGGER.debug("[Apps ZDT Upgrade] Updating restart status as - NULL, for ARServer - "
					+ memberNode.getName());
			}
			
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug(null,"[Apps ZDT Upgrade] Updating restart status as - NULL, for ARServer - "
						+ memberNode.getName());
			}
			memberNode.setServerRestartStatusAfterUpgrade(null);
			serverGroupBoardRepository.
					setServerRestartStatus(memberNode);
		}
	}
	
	
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void setServerRestartStatusDone() throws ARException {
		// Marks only this server's own board entry as DONE; if the board has no entry for this
		// server, nothing happens.
		MemberNodeBoard memberNodeBoard = 
				serverGroupBoardRepository.getWithServerRestartStatus(getThisServerName());
		
		if(memberNodeBoard != null){
			memberNodeBoard.setServerRestartStatusAfterUpgrade(ZDTAppsUpgradeStatus.DONE.getStatus());
			serverGroupBoardRepository.setServerRestartStatus(memberNodeBoard);
		}
	}
	
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public ZDTAppsUpgradeStatus getServerRestartStatus() throws ARException {
		
		// Converts the stored status text back into ZDTAppsUpgradeStatus, and returns null when
		// this server has no board entry.
		MemberNodeBoard memberNodeBoard = 
				serverGroupBoardRepository.getWithServerRestartStatus(getThisServerName());
		if(memberNodeBoard != null)
			return ZDTAppsUpgradeStatus.getStatus(memberNodeBoard.getServerRestartStatusAfterUpgrade());
		
		return null;
	}

	/**
	 * Configuration listener callback: re-reads the wait interval from the new configuration so a
	 * running timeout check uses the updated limit.
	 */
	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ServerInfoMap serverInfoMap = configurationInfo.getChangedConfiguration();
		if (serverInfoMap != null) {
			// The interval is re-read only when the changed keys include APPS_UPGRADE_STATUS;
			// other changes leave it as it is.
			if (serverInfoMap.containsKey(ServerInfo.APPS_UPGRADE_STATUS)) {
				// The cast relies on notifications arriving for the CommonConfiguration
				// registration made in the constructor.
				CommonConfiguration commonConfig = (CommonConfiguration) configurationInfo.getConfiguration();
				appsZDTMaxServerRestartWaitInterval = commonConfig.getAppsZDTMaxServerRestartWaitInterval();
				if(commonConfig.isEnforceAppsZDTUpgrade()){
					String message = "[Apps ZDT Upgrade] {0} is changed to value {1}.";
					message = MessageFormat.format(message, SharedServerConfigKey.appsZDTMaxServerRestartWaitInterval.getKey(),
													appsZDTMaxServerRestartWaitInterval);
					AR_ERROR_LOGGER.error(message);
					
					if(CCS_LOGGER.isDebugEnabled()){
						CCS_LOGGER.debug(message);
					}
					
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug(null, message);
					}
				}
				
			}
		}
	}
}
