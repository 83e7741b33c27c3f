/*
 * Describes one aggregation bucket by its root, parent and component IDs, its context map, its
 * completion status and two flags. The constructor derives an aggregation ID from these values
 * once. It does this through the static getAggregationID, which hashes them with MD5. The setters
 * for the component IDs change the fields but not the stored aggregation ID.
 */
package com.zaldetra.arsys.ararm.data;

import com.zaldetra.arsys.ararm.config.ETMConfig;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.CompletionStatus;

public class AggregationDefinition {
	/**
	 * Separates name=value pairs in the text that is hashed.
	 */
	private static final String CONTEXT_DELIMITER = "&";
	/**
	 * Computed once in init; later setter calls do not change it.
	 */
	private ArmID aggregationID;
	private ArmID rootComponentID;
	private ArmID parentComponentID;
	private ArmID componentID;
	private Map<String, String> contextMap;
	private CompletionStatus completionStatus;
	private boolean filterOutFlag;
	private boolean monitorEnvMetrics;
	

	public AggregationDefinition(ArmID rootComponentID, ArmID parentComponentID, ArmID componentID,
			Map<String, String> contextMap, CompletionStatus completionStatus, boolean filterOut, boolean monitorEnvMetrics) {
		this.rootComponentID = rootComponentID;
		this.parentComponentID = parentComponentID;
		this.componentID = componentID;
		this.contextMap = contextMap;
		this.completionStatus = completionStatus;
		this.filterOutFlag = filterOut;
		this.monitorEnvMetrics = monitorEnvMetrics;
		init();
	}

	private void init() {
		// Runs after every field is set, since the hash reads the IDs, status and contexts.
		this.aggregationID = getAggregationID(rootComponentID, parentComponentID, componentID, completionStatus,
				contextMap);
	}

	public ArmID getAggregationID() {
		return aggregationID;
	}

	public ArmID getComponentID() {
		return componentID;
	}
	
	public boolean isMonitorEnvMetrics() {
		return monitorEnvMetrics;
	}

	public void setParentComponentID(ArmID parentComponentID) {
		this.parentComponentID = parentComponentID;
	}

	public void setComponentID(ArmID componentID) {
		this.componentID = componentID;
	}

	public ArmID getRootComponentID() {
		return rootComponentID;
	}

	public void setRootComponentID(ArmID rootComponentID) {
		this.rootComponentID = rootComponentID;
	}

	public ArmID getParentComponentID() {
		return parentComponentID;
	}

	public Map<String, String> getContextMap() {
		return contextMap;
	}

	public CompletionStatus getCompletionStatus() {
		return completionStatus;
	}

	public boolean isFilterOutFlag() {
		return filterOutFlag;
	}

	public void setFilterOutFlag(boolean filterOutFlag) {
		this.filterOutFlag = filterOutFlag;
	}

	public Collection<KeyValuePair> getContextsAsKeyValuePair() {
		// Builds a fresh list presized to the map, one pair per entry, in the map's iteration
		// order; the map must not be null.
		ArrayList<KeyValuePair> ret = new ArrayList<KeyValuePair>(this.contextMap.size());
		for (Map.Entry<String, String> entry : contextMap.entrySet()) {
			ret.add(new KeyValuePair(entry.getKey(), entry.getValue()));
		}
		return ret;
	}

	/**
	 * Builds an ID from the MD5 digest of, in order, the root ID bytes, the parent ID bytes if
	 * any, the component ID bytes, the completion status text in UTF-8, and the contexts. Root and
	 * component IDs must not be null. The same inputs in the same map order always give the same
	 * 16-byte digest.
	 */
	public static ETMArmID getAggregationID(ArmID rootComponentID, ArmID parentComponentID, ArmID componentID,
			CompletionStatus completionStatus, Map<String, String> contexts) {
		MessageDigest mesDigest = null;
		byte[] md5ID = null;
		try {
			mesDigest = MessageDigest.getInstance("MD5");
			mesDigest.update(rootComponentID.getBytes());
			// A null parent adds no bytes, so a root definition hashes only the other fields.
			if (parentComponentID != null) {
				mesDigest.update(parentComponentID.getBytes());
			}
			mesDigest.update(componentID.getBytes());
			mesDigest.update(completionStatus.toString().getBytes("UTF-8"));
			if (contexts != null) {
				StringBuilder sb = new StringBuilder();
				boolean firstContext = true;
				for (String contextName : contexts.keySet()) {
					if (!firstContext) {
						sb.append(CONTEXT_DELIMITER);
					}
					// Contexts are joined as name=value pairs in the map's iteration order, e.g.
					// {a=1, b=2} gives "a=1&b=2".
					sb.append(contextName).append("=").append(contexts.get(contextName));
					firstContext = false;
				}
				mesDigest.update(sb.toString().getBytes("UTF-8"));
			}
			// When MD5 or UTF-8 is unavailable, the exception is logged and md5ID stays null when
			// the ID is built.
			md5ID = mesDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			ETMConfig.getLogger().log(Level.SEVERE, e.toString());
		} catch (UnsupportedEncodingException e) {
			ETMConfig.getLogger().log(Level.SEVERE, e.toString());
		}
		return new ETMArmID(md5ID, 0, null);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AggregationDefinition [aggregationID=");
		builder.append(aggregationID);
		builder.append(", completionStatus=");
		builder.append(completionStatus);
		builder.append(", componentID=");
		builder.append(componentID);
		builder.append(", contextMap=");
		builder.append(contextMap);		
		builder.append("]");
		return builder.toString();
	}
}
