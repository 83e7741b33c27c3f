package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.view.ViewComponent;

import java.util.Collection;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * View metadata cache. Besides the views it keeps two indexes of their components in the domain
 * key cache: component id to component GUID and component GUID to component id.
 */
public class ViewCacheImpl extends MetadataCacheImpl<MetadataInfo> {

	private static final String PREFIX_COMPONENT_GUID_BY_ID = "ComponentGuidById";
	private static final String PREFIX_COMPONENT_ID_BY_GUID = "ComponentIdByGuid";

	public ViewCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
		super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	private String guidByIdKey(int id) {
		return new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_COMPONENT_GUID_BY_ID).append("/").append(id).toString();
	}

	private String idByGuidKey(String guid) {
		return new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_COMPONENT_ID_BY_GUID).append("/").append(guid).toString();
	}

	/**
	 * Indexes the component's GUID under its id. A component without a GUID is not indexed.
	 */
	public void putViewComponentGuidById(ViewComponent component) throws ARException {
		if (component == null || component.getGuid() == null) {
			return;
		}
		try {
			putDomainKeyElement(guidByIdKey(component.getId()), component.getGuid());
		} catch (Exception e) {
			throw wrap(String.format("id(%s): %s", component.getId(), e.toString()), e);
		}
	}

	/**
	 * Indexes the component's id under its GUID. A component without a GUID is not indexed.
	 */
	public void putViewComponentIdByGuid(ViewComponent component) throws ARException {
		if (component == null || component.getGuid() == null) {
			return;
		}
		try {
			putDomainKeyElement(idByGuidKey(component.getGuid()), Integer.valueOf(component.getId()));
		} catch (Exception e) {
			throw wrap(String.format("guid(%s): %s", component.getGuid(), e.toString()), e);
		}
	}

	/**
	 * @return the GUID of the component with this id, or null when it is not cached
	 */
	public String getViewComponentGuidById(int id) throws ARException {
		try {
			Element elem = getDomainKeyElement(guidByIdKey(id));
			if (elem != null && elem.getObjectValue() instanceof String) {
				return (String) elem.getObjectValue();
			}
			return null;
		} catch (Exception e) {
			throw wrap(String.format("id(%s): %s", id, e.toString()), e);
		}
	}

	/**
	 * @return the id of the component with this GUID, or -1 when it is not cached
	 */
	public int getViewComponentIdByGuid(String guid) throws ARException {
		if (guid == null) {
			return -1;
		}
		try {
			Element elem = getDomainKeyElement(idByGuidKey(guid));
			if (elem != null && elem.getObjectValue() instanceof Integer) {
				return ((Integer) elem.getObjectValue()).intValue();
			}
			return -1;
		} catch (Exception e) {
			throw wrap(String.format("guid(%s): %s", guid, e.toString()), e);
		}
	}

	/**
	 * Drops both index entries of every component with one of these GUIDs.
	 */
	public void removeViewComponentsByGuid(Collection<String> guids) throws ARException {
		if (guids == null) {
			return;
		}
		for (String guid : guids) {
			if (guid == null) {
				continue;
			}
			int id = getViewComponentIdByGuid(guid);
			try {
				if (id != -1) {
					removeDomainKeyElement(guidByIdKey(id));
				}
				removeDomainKeyElement(idByGuidKey(guid));
			} catch (Exception e) {
				throw wrap(String.format("guid(%s): %s", guid, e.toString()), e);
			}
		}
	}

	private static ARException wrap(String text, Exception e) {
		ARException exception = new ARException(2, 8790, text);
		exception.setStackTrace(e.getStackTrace());
		return exception;
	}
}
