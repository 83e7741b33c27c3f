/*
 * Gathers application container names and definitions from the source and destination servers for
 * a comparison, in two steps for each side. An arcontainer query through ARUtils.initPropertyList
 * yields the names, and each name is then fetched into a sorted TreeMap. Overlay mode switches the
 * source side to overlaygroup 1 and passes it the names held in CompareObjects.ApplicationsMap.
 * The destination side always reads overlaygroup 0 and, in overlay mode, is given the names in the
 * source map. initSourceApplication therefore has to run before initDestinationApplication.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Container;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SourceDestinationApplication {

	private List<String> sourceApplication;
	private List<String> destinationApplication;

	private Map<String, Container> sourceApplicationMap;
	private Map<String, Container> destinationApplicationMap;

	/**
	 * Both queries select every column of containerType 2 rows with no ORDER BY; the TreeMaps
	 * built from them sort by name regardless.
	 */
	private final String applicationSQL = "SELECT * FROM arcontainer WHERE containerType = 2 and overlaygroup = 0";

	private final String applicationOverlaySQL = "SELECT * FROM arcontainer WHERE containerType = 2 and overlaygroup = 1";

	/**
	 * Not cached: each call returns a new object with every list and map still null.
	 */
	public static SourceDestinationApplication getInstance() {
		return new SourceDestinationApplication();
	}

	/**
	 * @return the sourceApplication
	 */
	public List<String> getSourceApplication() {
		return sourceApplication;
	}

	/**
	 * @param sourceApplication
	 *            the sourceApplication to set
	 */
	public void setSourceApplication(List<String> sourceApplication) {
		this.sourceApplication = sourceApplication;
	}

	/**
	 * @return the destinationApplication
	 */
	public List<String> getDestinationApplication() {
		return destinationApplication;
	}

	/**
	 * @param destinationApplication
	 *            the destinationApplication to set
	 */
	public void setDestinationApplication(List<String> destinationApplication) {
		this.destinationApplication = destinationApplication;
	}

	/**
	 * @return the sourceApplicationMap
	 */
	public Map<String, Container> getSourceApplicationMap() {
		return sourceApplicationMap;
	}

	/**
	 * @param sourceApplicationMap
	 *            the sourceApplicationMap to set
	 */
	public void setSourceApplicationMap(Map<String, Container> sourceApplicationMap) {
		this.sourceApplicationMap = sourceApplicationMap;
	}

	/**
	 * @return the destinationApplicationMap
	 */
	public Map<String, Container> getDestinationApplicationMap() {
		return destinationApplicationMap;
	}

	/**
	 * @param destinationApplicationMap
	 *            the destinationApplicationMap to set
	 */
	public void setDestinationApplicationMap(Map<String, Container> destinationApplicationMap) {
		this.destinationApplicationMap = destinationApplicationMap;
	}

	public String getApplicationSQL(boolean isBaseVsOverlay) {
		if (isBaseVsOverlay) {
			return applicationOverlaySQL;
		} else {
			return applicationSQL;
		}
	}

	/**
	 * Returns null rather than an empty set when CompareObjects.ApplicationsMap is missing or
	 * empty, so the list query then receives null.
	 */
	private Set<String> getApplicationKeySet() {
		Set<String> applicationKeys = null;
		if (CompareObjects.ApplicationsMap != null && CompareObjects.ApplicationsMap.size() > 0) {
			applicationKeys = CompareObjects.ApplicationsMap.keySet();
		}
		return applicationKeys;
	}

	/**
	 * Recreated on each call. Null or empty names are skipped, a duplicate name keeps the last
	 * container fetched, and an ARException from getContainer propagates with the map only partly
	 * filled.
	 */
	private void initSourceApplicationMap(ARServerUser migratorLoggedInuser) throws ARException {
		Container container = null;
		sourceApplicationMap = new TreeMap<>();
		for (String name : getSourceApplication()) {
			if (name != null && !name.isEmpty()) {
				container = migratorLoggedInuser.getContainer(name);
				sourceApplicationMap.put(name, container);
			}
		}
	}

	private void initDestinationApplicationMap(ARServerUser migratorLoggedInuser) throws ARException {
		Container container = null;
		destinationApplicationMap = new TreeMap<>();
		for (String name : getDestinationApplication()) {
			if (name != null && !name.isEmpty()) {
				container = migratorLoggedInuser.getContainer(name);
				destinationApplicationMap.put(name, container);
			}
		}
	}

	/**
	 * Sets the overlay and design overlay groups to "1" for the overlay pass, or "-1" otherwise,
	 * before listing and fetching, so both steps run under the same setting.
	 */
	public void initSourceApplication(ARServerUser migratorLoggedInuser, boolean isBaseVsOverlay) throws ARException {

		if (isBaseVsOverlay) {

			migratorLoggedInuser.setOverlayGroup("1");
			migratorLoggedInuser.setDesignOverlayGroup("1");
		} else {
			migratorLoggedInuser.setOverlayGroup("-1");
			migratorLoggedInuser.setDesignOverlayGroup("-1");
		}
		setSourceApplication(
				ARUtils.initPropertyList(migratorLoggedInuser, getApplicationSQL(isBaseVsOverlay), isBaseVsOverlay ? getApplicationKeySet() : null));
		initSourceApplicationMap(migratorLoggedInuser);
	}

	/**
	 * Uses group "-1" and the overlaygroup 0 query in both modes. Only the name set passed along
	 * differs: it comes from the source map when in overlay mode and that map is non-empty, and is
	 * null otherwise.
	 */
	public void initDestinationApplication(ARServerUser migratorLoggedInuser, boolean isBaseVsOverlay)
			throws ARException {
		migratorLoggedInuser.setOverlayGroup("-1");
		migratorLoggedInuser.setDesignOverlayGroup("-1");
		setDestinationApplication(ARUtils.initPropertyList(migratorLoggedInuser, getApplicationSQL(false),
				(isBaseVsOverlay && getSourceApplicationMap()!=null && getSourceApplicationMap().size()>0) ? getSourceApplicationMap().keySet() : null));
		initDestinationApplicationMap(migratorLoggedInuser);
	}

}
