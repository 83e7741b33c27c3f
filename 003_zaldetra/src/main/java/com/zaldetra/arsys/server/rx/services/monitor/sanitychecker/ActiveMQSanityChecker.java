/*
 * Checks whether post-phase messages can be published to the message queue, either on this server
 * alone or across every active server-group member. The local check publishes one sanity-check
 * message with JMS persistence switched off, then records success, or failure with impact details.
 * The cluster check runs that publish for the member whose host equals this server's name. For
 * every other member it calls the internal health-check REST endpoint and keeps only the "Active
 * MQ" entry. Status and impact are folded through the base class helpers, and an unreachable or
 * erroring member adds a failure entry only when it is the controlling administration server or
 * when that lookup throws.
 */
package com.zaldetra.arsys.server.rx.services.monitor.sanitychecker;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.PostPhaseMessagePublisher;
import com.zaldetra.arsys.rx.services.common.SystemSanityResult;
import com.zaldetra.arsys.rx.services.common.SystemSanityStatus;
import com.zaldetra.arsys.server.domain.runtime.jms.PostPhaseActionData;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.json.JSONObject;
import org.slf4j.Logger;

public class ActiveMQSanityChecker extends BaseSanityChecker {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ActiveMQSanityChecker.class);
	/**
	 * Prefix of the per-server configuration name built in getPostPhaseQueueSanity, giving for
	 * example "Post-Phase-Queue-Publish-[hostA]".
	 */
	private static final String SUB_SANITY_OPERATION_POST_PHASE_QUEUE_PUBLISH = "Post-Phase-Queue-Publish";
	private final static String SYSTEM_SANITY_RESULTS_ENDPOINT = "/api/rx/application/healthcheck/system?isInternal=true";
	/**
	 * Marks this checker's result; getActiveMQSanityResult uses it to pick the matching entry out
	 * of a peer's response, and getAdminServerError uses it so its error entries are picked the
	 * same way.
	 */
	public final static String SANITY_OPERATION_ACTIVE_MQ = "Active MQ";
	private final PostPhaseMessagePublisher postPhaseMessagePublisher;
	private final ServerGroupService serverGroupService;

	public ActiveMQSanityChecker(ServerGroupService serverGroupService, PostPhaseMessagePublisher postPhaseMessagePublisher) {
		this.serverGroupService = serverGroupService;
		this.postPhaseMessagePublisher = postPhaseMessagePublisher;
	}

	/**
	 * Wraps a single child, so the status is FAILED exactly when the publish failed; impact is set
	 * only then, and getImpact on one failed child gives PARTIAL.
	 */
	public SystemSanityResult getLocalSanityResult(){
		SystemSanityResult activeMQSanityResult = new SystemSanityResult();
		activeMQSanityResult.setConfigurationName(SANITY_OPERATION_ACTIVE_MQ);
		activeMQSanityResult.getSanityResults().add(getPostPhaseQueueSanity());
		activeMQSanityResult.setStatus(getSanityStatus(activeMQSanityResult.getSanityResults()));
		if (!SystemSanityStatus.SUCCESS.equals(activeMQSanityResult.getStatus())) {
			activeMQSanityResult.setImpact(getImpact(activeMQSanityResult.getSanityResults()));
		}
		return activeMQSanityResult;
	}



	/**
	 * Child results from all members are flattened into one list, so one failed child yields
	 * PARTIAL impact and two or more yield SEVERE.
	 */
	public SystemSanityResult getClusterSanityResult() {
		SystemSanityResult activeMQSanityResult = new SystemSanityResult();
		activeMQSanityResult.setConfigurationName(SANITY_OPERATION_ACTIVE_MQ);
		List<SystemSanityResult> memberNodeSanityResults = new ArrayList<>();
		Set<MemberNode> activeMemberNodes = serverGroupService.activeMemberNodes();
		for(MemberNode memberNode : activeMemberNodes){
			// A host match means this member is this server, so the publish runs in-process
			// instead of over HTTP.
			if (StringUtils.equals(serverGroupService.getThisServerName(), memberNode.getHost())) {
				memberNodeSanityResults.add(getPostPhaseQueueSanity());

			} else {
				SystemSanityResult memberNodeSanityResult = getActiveMQSanityResult(memberNode);
				// A null result or an empty child list adds nothing, so that member has no effect
				// on the overall status.
				if(memberNodeSanityResult != null && CollectionUtils.isNotEmpty(memberNodeSanityResult.getSanityResults())){
					memberNodeSanityResults.addAll(memberNodeSanityResult.getSanityResults());
				}
			}
		}
		activeMQSanityResult.getSanityResults().addAll(memberNodeSanityResults);
		activeMQSanityResult.setStatus(getSanityStatus(activeMQSanityResult.getSanityResults()));
		if (!SystemSanityStatus.SUCCESS.equals(activeMQSanityResult.getStatus())) {
			activeMQSanityResult.setImpact(getImpact(activeMQSanityResult.getSanityResults()));
		}
		return activeMQSanityResult;
	}
	
	/**
	 * Returns the first entry named "Active MQ", or null when the peer list is empty or holds no
	 * such entry.
	 */
	private SystemSanityResult getActiveMQSanityResult(MemberNode memberNode) {
		SystemSanityResult activeMQSanityResult = null;
		List<SystemSanityResult> systemSanityResults = getMemberNodeSanityResults(memberNode);
		if(CollectionUtils.isNotEmpty(systemSanityResults)) {
			for (SystemSanityResult systemSanityResult : systemSanityResults) {
				if (SANITY_OPERATION_ACTIVE_MQ.equals(systemSanityResult.getConfigurationName())) {
					activeMQSanityResult = systemSanityResult;
					break;
				}
			}
		}
		return activeMQSanityResult;
	}

	/**
	 * The URL reuses this server's own Jetty protocol and port for the peer, with only the host
	 * taken from the member node.
	 */
	private List<SystemSanityResult> getMemberNodeSanityResults(MemberNode memberNode) {
		List<SystemSanityResult> systemSanityResults = new ArrayList<>();
		String endpointUrl = StringUtils.join(
				RemoteServiceProxy.getJettyServerProtocol(), "://",
				memberNode.getHost(), ":", RemoteServiceProxy.getJettyServerPort(),
				SYSTEM_SANITY_RESULTS_ENDPOINT);
		// Each call builds a new client carrying the connect and read timeouts.
		WebTarget webTarget = createWebTarget(endpointUrl);

		Invocation.Builder builder = webTarget.request(MediaType.APPLICATION_JSON);
		Response response = null;
		try {
			response = builder.get();
			// Only a 200 response is parsed; any other status goes to processErroredNodeResponse,
			// which may add a failure entry to this list.
			if (response.getStatus() == Response.Status.OK.getStatusCode()) {
                systemSanityResults = response.readEntity(new GenericType<List<SystemSanityResult>>() {
                });
            } else {
				processErroredNodeResponse(response, memberNode, systemSanityResults);
			}
		} catch (Exception e) {
			LOGGER.warn("{} response: {}", endpointUrl, e.getMessage());
			try {
				if (StringUtils.equals(serverGroupService.getControllingServerWithFallback(OperationType.ADMINISTRATION),
						memberNode.getHost())) {
					systemSanityResults.add(getAdminServerError(e.getMessage()));
				}
			} catch (ARException ex) {
				systemSanityResults.add(getAdminServerError(ex.getLocalizedMessage()));
			}
		} finally {
			// The response stays null when get() threw before returning, so it is closed only if
			// one was received.
			if(null != response){
				response.close();
			}
		}
		return systemSanityResults;
	}

	/**
	 * Adds to the caller's list in place instead of returning a new one; non-admin members are
	 * only logged.
	 */
	private void processErroredNodeResponse(Response response, MemberNode memberNode, List<SystemSanityResult> systemSanityResults) {
		String errorResponseMessage = getErrorResponseMessage(response);
		try {
			// Get active admin server.
			if (StringUtils.equals(serverGroupService.getControllingServerWithFallback(OperationType.ADMINISTRATION),
					memberNode.getHost())) {
				systemSanityResults.add(getAdminServerError(errorResponseMessage));
			} else {
				LOGGER.warn("ActiveMQSanityChecker#getMemberNodeSanityResults : {}", errorResponseMessage);
			}
		} catch (ARException e) {
			systemSanityResults.add(getAdminServerError(e.getLocalizedMessage()));
			LOGGER.warn("ActiveMQSanityChecker#getMemberNodeSanityResults exception when connecting to admin server.", e);
		}
	}

	/**
	 * Packs status, body text, location (null when absent) and the fixed method "GET" into a JSON
	 * string used as the error message; the body is read here, before the caller closes the
	 * response.
	 */
	private String getErrorResponseMessage(Response response) {
		Map<String, String> responseProperties = new HashMap<>();
		responseProperties.put("status", String.valueOf(response.getStatus()));
		responseProperties.put("body", response.readEntity(String.class));
		responseProperties.put("location", null != response.getLocation() ? String.valueOf(response.getLocation()) : null);
		responseProperties.put("method","GET");
		JSONObject jsonObject = new JSONObject(responseProperties);
		return jsonObject.toString();
	}

	/**
	 * Builds an "Active MQ" parent holding one FAILED child with TO_BE_DETERMINED impact, the same
	 * shape as a peer's answer, so getActiveMQSanityResult finds it and the cluster check flattens
	 * in the child.
	 */
	private SystemSanityResult getAdminServerError(String errorMessage) {
		SystemSanityResult adminServerSanityResult = new SystemSanityResult();
		adminServerSanityResult.setConfigurationName(SANITY_OPERATION_ACTIVE_MQ);
		adminServerSanityResult.setStatus(SystemSanityStatus.FAILED);
		SystemSanityResult sanityResult = new SystemSanityResult();
		sanityResult.setStatus(SystemSanityStatus.FAILED);
		sanityResult.setImpact(SystemSanityResult.Impact.TO_BE_DETERMINED);
		sanityResult.setErrorMessage(errorMessage);
		adminServerSanityResult.getSanityResults().add(sanityResult);
		return adminServerSanityResult;
	}
	
	/**
	 * Values are milliseconds: 30 s to connect and 50 s to read a peer's response.
	 */
	private Client getClientWithTimeout() {
		final ClientConfig configuration = new ClientConfig();
		configuration.property(ClientProperties.CONNECT_TIMEOUT, 30000);
		configuration.property(ClientProperties.READ_TIMEOUT, 50000);
		return ClientBuilder.newClient(configuration).register(MultiPartFeature.class).register(JacksonFeature.class);
	}
	
	WebTarget createWebTarget(String path) {	    	    
	    Client client = getClientWithTimeout();
	    WebTarget webTarget = client.target(path);
		return webTarget;		
		
	}
	
	/**
	 * Reports SUCCESS if sendMessage returns, and FAILED with PARTIAL impact if it throws
	 * MessagingException; the message carries the operation id "sanity-check-operation-id".
	 */
	private SystemSanityResult getPostPhaseQueueSanity() {
		SystemSanityResult postPhaseQSanityResult = new SystemSanityResult();
		postPhaseQSanityResult.setConfigurationName(String.format("%s-[%s]", SUB_SANITY_OPERATION_POST_PHASE_QUEUE_PUBLISH, serverGroupService.getThisServerName()));
		// Do not persist the sanity-check message in the db, whatever the current setting is.
		boolean shouldPersistJMSMsgOriginal = ContextUtils.getContext().shouldPersistJMSMessages();
		ContextUtils.getContext().setShouldPersistJMSMessages(false);
		try {
			PostPhaseActionData postPhaseActionData = new PostPhaseActionData(ContextUtils.getContext(), null, null, null, null, "sanity-check-operation-id", null, null);
			postPhaseMessagePublisher.sendMessage(postPhaseActionData);
			postPhaseQSanityResult.setStatus(SystemSanityStatus.SUCCESS);
		} catch(MessagingException ex) {
			LOGGER.error("Exception during ActiveMQ publish sanity check. Marking publish status as failed.", ex);
			postPhaseQSanityResult.setStatus(SystemSanityStatus.FAILED);
			// Produces for example "[OperationId:op-1][Msg:Connection refused]", preferring the
			// cause's message over the wrapper's.
			postPhaseQSanityResult.setErrorMessage(String.format("[OperationId:%s][Msg:%s]", ThreadLocalContext.getOperationId(),
					(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage())));
			postPhaseQSanityResult.setImpact(SystemSanityResult.Impact.PARTIAL);
			postPhaseQSanityResult.setImpactedUseCases("Webhook invocation, Tenant Life Cycle, Centralized Configurations update, FTS Indexing, Escalation, Person update, Role Update etc.");
			postPhaseQSanityResult.setAppendedMessage("For Active-MQ Connection/IllegalState exception, Server restart may be needed to resolve.");
		} finally{
			// revert the property value of persisting messaging back.
			ContextUtils.getContext().setShouldPersistJMSMessages(shouldPersistJMSMsgOriginal);
		}
		return postPhaseQSanityResult;

	}
	
}
