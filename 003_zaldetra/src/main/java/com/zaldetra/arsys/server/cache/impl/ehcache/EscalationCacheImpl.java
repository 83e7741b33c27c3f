/*
 * Metadata cache for WorkflowInfo objects built on MetadataCacheImpl. Its id and name overrides
 * only delegate to the superclass, and isIdentifiableByGuid reports true.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.workflow.WorkflowInfo;

import net.sf.ehcache.Ehcache;

/**
 * {@link EscalationCache #getId(WorkflowInfo)} returns workflow info id
 * {@link EscalationCache #getName(WorkflowInfo)} returns workflow info name
 */
public class EscalationCacheImpl extends MetadataCacheImpl<WorkflowInfo> {

	public EscalationCacheImpl(final Ehcache cache, final Ehcache id2nameCache,
			final String nodeFqn, final boolean stopReplicationInAppsUpgradeMode) {
		super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}
	
	/**
	 * Passes straight through to the superclass, so ids and names are derived exactly as for the
	 * other metadata caches.
	 */
	@Override
	protected int getId(final WorkflowInfo in) {
		return super.getId(in);
	}
	
	@Override
	protected String getName(WorkflowInfo in) {
		return super.getName(in);
	}
	
	@Override
	public boolean isIdentifiableByGuid() {
		return true;
	}

}
