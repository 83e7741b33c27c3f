/*
 * Group cache built on EBOCacheImpl that switches on both the entry-id-to-id and the
 * entry-id-to-GUID mapping nodes.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class GroupCacheImpl extends EBOCacheImpl<Group>
{
	public GroupCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn)
	{
		super(cache, id2nameCache, nodeFqn);
	}

	@Override
	public boolean hasEntryIdToIdMappingNode()
	{
		return true;
	}

	@Override
	protected boolean hasEntryIdToGUIDMappingNode()
	{
		return true;
	}

	@Override
	public void removeAll() throws ARException
	{
		invalidateAll();
		// After the entries are invalidated, domainKeyCache is emptied as well, so no domain-key
		// lookups remain.
		domainKeyCache.removeAll();
	}
}
