/*
 * Stores one MemberNodeBoard per server group member under nodeFqn plus the server name, and that
 * member's ServerGroupResources under a separate key ending in "_resources". Reads put the two
 * back together: get and getAll attach the stored resources to each board before returning it.
 * Update methods read the board through get, change one field and write it back, and do nothing
 * when no board is stored for that name. Boards are written under board.getName() and read under
 * the caller's serverURL, so both must be the same string for a lookup to succeed.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.server.cache.ServerGroupBoardCache;
import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class ServerGroupBoardCacheImpl extends AbstractCacheImpl implements
		ServerGroupBoardCache {

	private final static String RESOURCES_PATH = "_resources";

	/**
	 * Constructor
	 * 
	 * @param cache
	 * @param nodeFqn
	 * @param stopReplicationInAppsUpgradeMode
	 */
	public ServerGroupBoardCacheImpl(final Ehcache cache, final String nodeFqn,
			final boolean stopReplicationInAppsUpgradeMode) {
		super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	/**
	 * get method
	 * 
	 * @param serverURL
	 * @return MemberNodeBoard
	 */
	@Override
	public MemberNodeBoard get(final String serverURL) {
		MemberNodeBoard ret = null;
		// Example: nodeFqn "N" and serverURL "srv1" read the key "Nsrv1", and its resources sit at
		// "Nsrv1_resources".
		final Element e = getElement(buildFqnPath(serverURL));
		if (e != null) {
			ret = (MemberNodeBoard) e.getObjectValue();
			ServerGroupResources resources = getResources(serverURL);
			ret.setResources(resources);
		}
		return ret;
	}

	/**
	 * getAll method
	 * 
	 * @return Map<MemberNode, MemberNodeBoard>
	 */
	@Override
	public Map<MemberNode, MemberNodeBoard> getAll() {
		final Map<MemberNode, MemberNodeBoard> ret = new HashMap<MemberNode, MemberNodeBoard>();
		final Collection<String> keys = getAllElementKeys();
		for (final String k : keys) {
			Element elem = getElement(k);
			// Resource entries share the key space with boards, so the instanceof check keeps only
			// board values; resources are then looked up by the board's own name.
			if (elem != null && (elem.getObjectValue() instanceof MemberNodeBoard)) {
				final MemberNodeBoard memberNodeBoard = (MemberNodeBoard) elem
						.getObjectValue();
				ServerGroupResources resources = getResources(memberNodeBoard
						.getName());
				memberNodeBoard.setResources(resources);
				// The map is keyed by member node, so boards with equal MemberNode values collapse
				// to the last one iterated.
				ret.put(memberNodeBoard.getMemberNode(), memberNodeBoard);

			}
		}
		return ret;
	}

	/**
	 * invalidate method
	 * 
	 * @param serverURL
	 */
	@Override
	public void invalidate(final String serverURL) {
		removeElement(buildFqnPath(serverURL));
	}

	/**
	 * set method
	 * 
	 * @param memberNodeBoard
	 */
	@Override
	public void set(final MemberNodeBoard memberNodeBoard) {
		putElement(buildFqnPath(memberNodeBoard.getName()), memberNodeBoard);
	}

	@Override
	public void setBoardCounter(final String serverURL, final int counter) {
		// This is a read-modify-write: the board is fetched with its resources attached, then
		// stored again whole.
		final MemberNodeBoard board = get(serverURL);
		if (board != null) {
			board.setCount(counter);
			this.set(board);
		}
	}

	@Override
	public void setResources(final String serverName,
			final ServerGroupResources resources) {

		final MemberNodeBoard board = get(serverName);
		if (board != null) {
			board.setResources(resources);
			// Only the resources key is written here; the board entry is not stored again, and get
			// re-attaches these resources on every read.
			this.putElement(
					buildFqnPath(board.getName() + RESOURCES_PATH),
					resources);
		}
	}

	@Override
	public void setMemberNode(final String serverName,
			final MemberNode memberNode) {

		final MemberNodeBoard board = get(serverName);
		if (board != null) {
			board.setMemberNode(memberNode);
			this.set(board);
		}
	}

	@Override
	public ServerGroupResources getResources(final String serverName) {

		ServerGroupResources resources = null;
		// A null name returns null without touching the cache.
		if (serverName != null) {
			String key = buildFqnPath(serverName + RESOURCES_PATH);
			Element ele = getElement(key);

			if (ele != null) {
				resources = (ServerGroupResources) ele.getObjectValue();
			}
		}
		return resources;
	}

	private String buildFqnPath(final String serverURL) {
		return nodeFqn + serverURL;
	}

}
