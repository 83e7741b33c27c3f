/*
 * Filter metadata cache that, besides the normal MetadataCacheImpl storage, keeps a reverse index
 * from event name to the set of filter ids in the domain-key store. set stores the filter, then
 * indexes it and, recursively, each of its overlay filters under their own event names. remove
 * fetches the filter first so its event name is still known, removes it, and then takes its id out
 * of that event's set.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.workflow.FilterInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * {@link FilterCache #getId(FilterInfo)} returns filter ID
 * {@link FilterCache #getName(FilterInfo)} returns filter NAME
 */
public class FilterCacheImpl extends MetadataCacheImpl<FilterInfo> {

	private static final String PREFIX_ID_BY_EVENT = "IdByEvent";
	
	public FilterCacheImpl(final Ehcache cache, final Ehcache id2nameCache,
			final String nodeFqn, final boolean stopReplicationInAppsUpgradeMode) {
		super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}
	
	@Override
	protected int getId(FilterInfo in) {
		return super.getId(in);
	}

	@Override
	protected String getName(FilterInfo in) {
		return super.getName(in);
	}
	
	@Override
	public boolean isIdentifiableByGuid() {
		return true;
	}
	
	public void putIdByEvent(final FilterInfo in){
		String eventName = in.getEventName();		
		if(eventName == null){
			return;
		}
		// The index key is nodeFqn + "IdByEvent/" + event name. For example, filter 12 with event
		// "Submit" adds 12 to the set stored at nodeFqn + "IdByEvent/Submit".
		final String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_ID_BY_EVENT).append("/").toString();		
		Element		element		= getDomainKeyElement(nodePath + eventName);
		Set<Integer>	filterIds	= null;
		if( element != null ) {
			Object o = element.getObjectValue();
			// A missing entry, or a value that is not a Set, starts a fresh set that replaces
			// whatever was stored.
			if( o instanceof Set ) {
				filterIds = (Set) o;
			}
		}
		if( filterIds == null ) {
			filterIds = new HashSet<Integer>();
		}
		filterIds.add( in.getId() );
		putDomainKeyElement( nodePath + eventName, filterIds);
		
		Map<Integer, MetadataInfo> overlayedObjects = in.getOverlayObjects();
		if (overlayedObjects != null && !overlayedObjects.isEmpty()) {
			// Overlay values are treated as FilterInfo and indexed through this same method, so
			// nested overlays are followed as well.
			for (Map.Entry<Integer, MetadataInfo> overlayedEntry : overlayedObjects.entrySet()) {
				FilterInfo metadataInfo = (FilterInfo)overlayedEntry.getValue();
				putIdByEvent(metadataInfo);
			}			
		}
	}
	
	@SuppressWarnings("unchecked")
	public void removeIdByEventName(final FilterInfo filterInfo){
		if(filterInfo == null ||  filterInfo.getEventName() == null) {
			return;
		}
		final String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_ID_BY_EVENT).append("/").toString();		
		Element		element		= getDomainKeyElement(nodePath + filterInfo.getEventName());
		Set<Integer>	filterIds	= null;
		if( element != null ) {
			Object o = element.getObjectValue();
			if( o instanceof Set ) {
				filterIds = (Set) o;
			}
		}
		// This node/key must be present before removing.
		if( filterIds == null ) { 
			return;
		}
		
		// Only this filter's own id is removed. Ids added for its overlays stay in their event
		// sets, and a set left empty is stored rather than deleted.
		filterIds.remove( filterInfo.getId());
		
		putDomainKeyElement( nodePath + filterInfo.getEventName(), filterIds);
	}
	
	@SuppressWarnings("unchecked")
	public Set<Integer> getIdsByEvent(final String eventName) throws ARException {	
		// Returns a new set filled from the cached one, so changes made by the caller do not reach
		// the cache. An unknown event gives an empty set.
		final Set<Integer> filterIds = new HashSet<Integer>();
		
		final String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_ID_BY_EVENT).append("/").toString();		
		final Element elem = getDomainKeyElement(nodePath + eventName);

		if(elem != null){
			Object o = elem.getObjectValue();
			if( o instanceof Set ) {
				filterIds.addAll((Set) o);
			}
		}
		return filterIds;
	}
	
	@Override
	public void set(FilterInfo in, boolean local) throws ARException {
		super.set(in, local);
		
		putIdByEvent(in);
	}
	
	@Override
	public void remove(String name) throws ARException {
		// Read before super.remove because the event name is still needed after the filter is
		// gone. If get returns null, removeIdByEventName does nothing.
		FilterInfo in= get(name);
		super.remove(name);
		
		removeIdByEventName(in);
	}
}
