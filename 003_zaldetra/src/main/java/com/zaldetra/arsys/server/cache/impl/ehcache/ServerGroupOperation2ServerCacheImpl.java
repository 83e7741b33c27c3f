/*
 * Maps each operation name to the URL of the server that owns it, one cache entry per operation,
 * keyed by nodeFqn plus the operation name. The reverse question, which operations a server owns,
 * has no index of its own: getAllServerOperation scans every entry and compares values. Writes and
 * removals can carry a local flag, and set passes it to setOperationMode before it writes.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.server.cache.ServerGroupOperation2ServerCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class ServerGroupOperation2ServerCacheImpl extends AbstractCacheImpl
		implements ServerGroupOperation2ServerCache {

	/**
	 * constructor with cluster cache
	 * 
	 * @param cache
	 */
	public ServerGroupOperation2ServerCacheImpl(final Ehcache cache, final String nodeFqn, final boolean stopReplicationInAppsUpgradeMode) {
		super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	/**
	 * get server associated to given operation
	 * 
	 * @param operation
	 * @return String
	 */
	@Override
	public String get(final String operation) {
		String ret = null;
		final Element e = getElement(buildFqnPath(operation));
		if (e != null) {
			ret = (String) e.getObjectValue();
		}
		return ret;
	}

	/**
	 * get all operations associated to given server
	 * 
	 * @return List<String>
	 */
	@Override
	public List<String> getAllServerOperation(final String serverName) {
		final List<String> ret = new ArrayList<String>();
		// Full scan of all entries, so the cost grows with the number of operations; serverName
		// must be non-null because equals is called on it.
		final Collection<String> keys = getAllElementKeys();
		for (final String k : keys) {
			Element elem = getElement(k);
			if (elem != null) {
				final String server = (String) elem.getObjectValue();
				if (serverName.equals(server)) {
					// The operation name is recovered from the key rather than from the value, so
					// keys must end with the operation, as buildFqnPath produces them.
					ret.add(getLastElementAsString(k));
				}

			}
		}
		return ret;
	}

	/**
	 * set method
	 * 
	 * @param operation
	 * @param serverURL
	 */
	@Override
	public void set(final String operation, final String serverURL,
			boolean local) {
		// The local flag goes both to setOperationMode, called before the write, and to putElement
		// itself.
		setOperationMode(local);
		putElement(buildFqnPath(operation), serverURL, local);
	}

	/**
	 * remove method
	 * 
	 * @param operation
	 */
	@Override
	public void remove(final String operation) {
		removeElement(buildFqnPath(operation));
	}

	/**
	 * remove method
	 * 
	 * @param operation
	 */
	@Override
	public void remove(final String operation,
			final boolean localServerSpecificOperation) {
		// Uses the same key as the one-argument form and passes the flag through to removeElement.
		removeElement(buildFqnPath(operation), localServerSpecificOperation);
	}

	private String buildFqnPath(final String operation) {
		return nodeFqn + operation;
	}

}
