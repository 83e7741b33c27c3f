/*
 * Holds the active link names and definitions read from the source and destination servers for one
 * comparison. Each side first gets a name list from ARUtils.initPropertyList using an SQL query on
 * actlink. It then fetches every named active link into a name-sorted TreeMap. In overlay mode,
 * the destination query is given the names in the source map, so initSourceActiveLinks has to run
 * before initDestinationActiveLinks.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ActiveLink;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SourceDestinationActiveLink {

	/**
	 * Returned by getInstance only once it has been set through setSourceDestinationActiveLink;
	 * until then, each getInstance call yields a fresh object.
	 */
	private static SourceDestinationActiveLink sourceDestinationActiveLink;

	private List<String> sourceActiveLinks;
	private List<String> destinationActiveLinks;
	private Map<String, ActiveLink> sourceActiveLinkMap;
	private Map<String, ActiveLink> destinationActiveLinkMap;

	private final String activeLinkSQL = "SELECT name FROM actlink WHERE overlaygroup = 0 ORDER BY name";

	private final String overlayActiveLinkSQL = "SELECT name FROM actlink WHERE overlaygroup = 1 ORDER BY name";

	/**
	 * true picks the overlaygroup 1 query and false the overlaygroup 0 query; both list names in
	 * name order.
	 */
	public String getActiveLinkSQL(boolean isBaseVsOverlay) {
		if (isBaseVsOverlay) {
			return overlayActiveLinkSQL;
		} else {
			return activeLinkSQL;
		}
	}

	public static SourceDestinationActiveLink getInstance() {
		if (sourceDestinationActiveLink == null) {
			return new SourceDestinationActiveLink();
		} else {
			return sourceDestinationActiveLink;
		}
	}

	/**
	 * @param sourceDestinationActiveLink
	 *            the sourceDestinationActiveLink to set
	 */
	public static void setSourceDestinationActiveLink(SourceDestinationActiveLink sourceDestinationActiveLink) {
		SourceDestinationActiveLink.sourceDestinationActiveLink = sourceDestinationActiveLink;
	}

	/**
	 * @return the sourceActiveLinks
	 */
	public List<String> getSourceActiveLinks() {
		return sourceActiveLinks;
	}

	/**
	 * @param sourceActiveLinks
	 *            the sourceActiveLinks to set
	 */
	public void setSourceActiveLinks(List<String> sourceActiveLinks) {
		this.sourceActiveLinks = sourceActiveLinks;
	}

	/**
	 * @return the destinationActiveLinks
	 */
	public List<String> getDestinationActiveLinks() {
		return destinationActiveLinks;
	}

	/**
	 * @param destinationActiveLinks
	 *            the destinationActiveLinks to set
	 */
	public void setDestinationActiveLinks(List<String> destinationActiveLinks) {
		this.destinationActiveLinks = destinationActiveLinks;
	}

	/**
	 * @return the sourceActiveLinkMap
	 */
	public Map<String, ActiveLink> getSourceActiveLinkMap() {
		return sourceActiveLinkMap;
	}

	/**
	 * @param sourceActiveLinkMap
	 *            the sourceActiveLinkMap to set
	 */
	public void setSourceActiveLinkMap(Map<String, ActiveLink> sourceActiveLinkMap) {
		this.sourceActiveLinkMap = sourceActiveLinkMap;
	}

	/**
	 * @return the destinationActiveLinkMap
	 */
	public Map<String, ActiveLink> getDestinationActiveLinkMap() {
		return destinationActiveLinkMap;
	}

	/**
	 * @param destinationActiveLinkMap
	 *            the destinationActiveLinkMap to set
	 */
	public void setDestinationActiveLinkMap(Map<String, ActiveLink> destinationActiveLinkMap) {
		this.destinationActiveLinkMap = destinationActiveLinkMap;
	}

	/**
	 * Sets the user's overlay and design overlay groups to "1" for the overlay pass, or "-1"
	 * otherwise, before querying, so the later getActiveLink calls run under the same setting. In
	 * overlay mode, and only when CompareObjects.ActiveLinksMap is non-empty, its keys are passed
	 * to the list query; otherwise null is passed.
	 */
	public void initSourceActiveLinks(ARServerUser migratorLoggedInuser, boolean isBaseVsOverlay) throws ARException {

		if (isBaseVsOverlay) {

			migratorLoggedInuser.setOverlayGroup("1");
			migratorLoggedInuser.setDesignOverlayGroup("1");
		} else {
			migratorLoggedInuser.setOverlayGroup("-1");
			migratorLoggedInuser.setDesignOverlayGroup("-1");
		}
		setSourceActiveLinks(ARUtils.initPropertyList(migratorLoggedInuser, getActiveLinkSQL(isBaseVsOverlay),
				(isBaseVsOverlay && CompareObjects.ActiveLinksMap != null
						&& CompareObjects.ActiveLinksMap.size() > 0) ? CompareObjects.ActiveLinksMap.keySet() : null));
		initSourceActiveLinkMap(migratorLoggedInuser);
	}

	/**
	 * Always queries the overlaygroup 0 list under group "-1", whatever the mode. In overlay mode
	 * the names already in the source map are passed on; an empty or not-yet-built source map
	 * passes null.
	 */
	public void initDestinationActiveLinks(ARServerUser migratorLoggedInuser, boolean isBaseVsOverlay)
			throws ARException {
		migratorLoggedInuser.setOverlayGroup("-1");
		migratorLoggedInuser.setDesignOverlayGroup("-1");
		setDestinationActiveLinks(ARUtils.initPropertyList(migratorLoggedInuser, getActiveLinkSQL(false),
				(isBaseVsOverlay && getSourceActiveLinkMap() != null && getSourceActiveLinkMap().size() > 0)
						? getSourceActiveLinkMap().keySet() : null));
		initDestinationActiveLinkMap(migratorLoggedInuser);
	}

	/**
	 * Rebuilds the map from scratch on each call. Null or empty names are skipped, a repeated name
	 * keeps the last definition fetched, and an ARException from getActiveLink stops the loop with
	 * the map only partly filled.
	 */
	public void initSourceActiveLinkMap(ARServerUser migratorLoggedInuser) throws ARException {
		ActiveLink activeLink = null;
		sourceActiveLinkMap = new TreeMap<>();
		for (String name : getSourceActiveLinks()) {
			if (name != null && !name.isEmpty()) {
				activeLink = migratorLoggedInuser.getActiveLink(name);
				sourceActiveLinkMap.put(name, activeLink);
			}
		}
	}

	public void initDestinationActiveLinkMap(ARServerUser migratorLoggedInuser) throws ARException {
		ActiveLink activeLink = null;
		destinationActiveLinkMap = new TreeMap<>();
		for (String name : getDestinationActiveLinks()) {
			if (name != null && !name.isEmpty()) {
				activeLink = migratorLoggedInuser.getActiveLink(name);
				destinationActiveLinkMap.put(name, activeLink);
			}
		}
	}
}
