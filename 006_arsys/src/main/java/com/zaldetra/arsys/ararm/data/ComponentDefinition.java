/*
 * Maps a transaction definition and two ordered lists of context names, primary and secondary, to
 * component IDs. For a given reporter, getCompID reads each named context value. It then hashes
 * the transaction definition ID with the sorted name=value pairs through generateComponentID. The
 * result is null when no ID can be formed.
 */
package com.zaldetra.arsys.ararm.data;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ArmReporter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmID;

public class ComponentDefinition {
	private static final String CONTEXT_DELIMITER = "&";
	private ArmID transactionDefID;
	/**
	 * These lists are stored as passed in; the constructor does not copy them.
	 */
	protected List<String> primaryContextNames;
	protected List<String> secondaryContextNames;
	
	public ComponentDefinition(ArmID transactionDef, List<String> primaryContextNames, List<String> secondaryContextNames) {
		this.transactionDefID = transactionDef;
		this.primaryContextNames = primaryContextNames;
		this.secondaryContextNames = secondaryContextNames;
	}
	
	public ArmID getPrimaryID(ArmReporter armReporter) {
		return getCompID(armReporter, primaryContextNames);
	}

	public ArmID getSecondaryID(ArmReporter armReporter) {
		return getCompID(armReporter, secondaryContextNames);
	}
	
	/**
	 * Returns null when the name list is null or empty, when the reporter's definition ID differs
	 * from this one, or when any named context has no value. Otherwise every named context is
	 * used.
	 */
	private ArmID getCompID(ArmReporter armReporter, List<String> contexts) {		
		ArmID ret = null;
		if (contexts == null || contexts.isEmpty()) {
			return ret;
		}	
		// Only reporters of the same transaction definition get a component ID from this
		// definition.
		if (!armReporter.getDefinition().getID().equals(transactionDefID)) {
			return ret;
		}
		List<KeyValuePair> contextPairs = new LinkedList<KeyValuePair>();
		boolean success = true;
		for (String contextName : contexts) {
			String contextValue = armReporter.getContextValue(contextName);
			// One missing value stops the loop, so partial context sets never yield an ID.
			if (contextValue == null) {
				success = false;
				break;
			}
			contextPairs.add(new KeyValuePair(contextName, contextValue));
		}
		if (success) {
			ret = generateComponentID(transactionDefID, contextPairs);
		}		
		return ret;
	}

	public ArmID getTransactionDefID() {
		return transactionDefID;
	}
	
	public List<String> getPrimaryContextNames() {
		return primaryContextNames;
	}
	public List<String> getSecondaryContextNames() {
		return secondaryContextNames;
	}
	/**
	 * Digests the transaction definition ID bytes and then, if contexts are given, their UTF-8
	 * joined text. A null collection adds nothing after the ID.
	 */
	public static ETMArmID generateComponentID (ArmID transactionDefID, Collection<KeyValuePair> contexts) {
		MessageDigest mesDigest = null;
		byte[] md5ID = null;
		try {
			mesDigest = MessageDigest.getInstance("MD5");
			mesDigest.update(transactionDefID.getBytes());
			if (contexts != null) {
				StringBuilder sb = new StringBuilder();
				// Sorting into a TreeSet, using KeyValuePair's natural order, makes the ID
				// independent of input order. Pairs that compare as equal collapse to one.
				TreeSet<KeyValuePair> orderedContexts = new TreeSet<KeyValuePair>(contexts);
				boolean firstContext = true;
				for (KeyValuePair context : orderedContexts) {
					if (!firstContext) {
						sb.append(CONTEXT_DELIMITER);
					}
					// Produces text such as "formName=X&index=1", with pairs separated by the
					// delimiter.
					sb.append(context.getKey()).append("=").append(context.getValue());
					firstContext = false;
				}
				mesDigest.update(sb.toString().getBytes("UTF-8"));
			}
			md5ID = mesDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			ETMConfig.getLogger().log(Level.SEVERE, e.toString());
		} catch (UnsupportedEncodingException e) {
			ETMConfig.getLogger().log(Level.SEVERE, e.toString());
		}
		// Wraps the 16-byte MD5 digest, which stays null if the algorithm or encoding was
		// unavailable and the exception was logged.
		return new ETMArmID(md5ID, 0, null);
	}
}
