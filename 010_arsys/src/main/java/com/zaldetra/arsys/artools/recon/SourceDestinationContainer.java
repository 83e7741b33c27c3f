/*
 * Builds, for one guide type, a name list and a name-to-Container map on a source server and on a
 * destination server. initSourceContainer and initDestinationContainer each set the user's overlay
 * groups, pick a query by guide label, fetch names through ARUtils.initPropertyList, and then load
 * each named container into a name-sorted TreeMap. In overlay mode the destination call passes the
 * source map's keys, so initSourceContainer must run first on the same instance for that argument
 * to be non-null.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Container;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SourceDestinationContainer {
	
	private List<String> sourceContainer;
	private List<String> destinationContainer;
	
	private Map<String, Container> sourceContainerMap;
	private Map<String, Container> destinationContainerMap;
	
	/**
	 * The four queries differ in only two values: overlaygroup is 0 in the plain queries and 1 in
	 * the overlay ones, and containerType is 1 in the active link guide pair and 4 in the filter
	 * guide pair.
	 */
	private final String activeLinkGuideSQL = "SELECT name FROM arcontainer WHERE overlaygroup = 0 AND containerType = 1 ORDER BY name";
	private final String overlayActiveLinkGuideSQL = "SELECT name FROM arcontainer WHERE overlaygroup = 1 AND containerType = 1 ORDER BY name";
	
	private final String filterGuideSQL = "SELECT name FROM arcontainer WHERE overlaygroup = 0 AND containerType = 4 ORDER BY name";
	private final String overlayFilterGuideSQL = "SELECT name FROM arcontainer WHERE overlaygroup = 1 AND containerType = 4 ORDER BY name";
	
	/**
	 * Each call returns a fresh instance, so no lists or maps are shared between calls.
	 */
	public static SourceDestinationContainer getInstance(){
		return new SourceDestinationContainer();
	}
	
	public String getActiveLinkGuideSQL(){
		return activeLinkGuideSQL;
	}
	
	public String getOverlayActiveLinkGuideSQL(){
		return overlayActiveLinkGuideSQL;
	}
	
	public String getFilterGuideSQL(){
		return filterGuideSQL;
	}
	
	public String getOverlayFilterGuideSQL(){
		return overlayFilterGuideSQL;
	}
	
	/**
	 * Called from initSourceContainer with the source user. Each non-null, non-empty name is
	 * fetched with getContainer, and a repeated name keeps the last result. An ARException ends
	 * the loop and leaves the map partly filled.
	 */
	private void initSourceContainerMap(ARServerUser destinationUser) throws ARException{
		
		Container con = null;
		
		sourceContainerMap = new TreeMap<String, Container>();
		
		for(String conName : getSourceContainer()){
			if(conName != null && !conName.isEmpty())
			sourceContainerMap.put(conName, destinationUser.getContainer(conName));
		}
		
	}
	
	private void initDestinationContainerMap(ARServerUser destinationUser) throws ARException{
		
		Container con = null;
		
		destinationContainerMap = new TreeMap<String, Container>();
		
		for(String conName : getDestinationContainer()){
			if(conName != null && !conName.isEmpty())
			destinationContainerMap.put(conName, destinationUser.getContainer(conName));
		}
		
	}
	
	/**
	 * Maps the display label to a query; for example, "Filter Guides" with isOverlay true gives
	 * overlayFilterGuideSQL. Any other label is printed and null is returned.
	 */
	private String getContainerSQL(String containerType, boolean isOverlay){
		
		String sql = null;
		
		switch(containerType){
			case "Active Link Guides" : 
				sql = isOverlay?getOverlayActiveLinkGuideSQL():getActiveLinkGuideSQL();
				break;
			case "Filter Guides" :
				sql = isOverlay?getOverlayFilterGuideSQL():getFilterGuideSQL();
				break;
			default :
				System.out.println("No Container Type is available : "+containerType);
				break;
		}
		
		return sql;
		
	}
	
	/**
	 * Returns the keys of the matching CompareObjects guide map. It returns null when that map is
	 * null or empty, or when the label is unknown; it is read only for the source list in overlay
	 * mode.
	 */
	private Set<String> getContainerKeySet(String containerType){
		
		Set<String> toReturnKeySet = null;
		
		switch(containerType){
			case "Active Link Guides" :
				toReturnKeySet = CompareObjects.ActiveLinksGuideMap!=null && CompareObjects.ActiveLinksGuideMap.size()>0 ? CompareObjects.ActiveLinksGuideMap.keySet() : null;
				break;
			case "Filter Guides" :
				toReturnKeySet = CompareObjects.FiltersGuideMap!=null && CompareObjects.FiltersGuideMap.size()>0 ? CompareObjects.FiltersGuideMap.keySet() : null;
				break;
			default :
				System.out.println("Conainter type : "+containerType+" not found");
		}
		
		return toReturnKeySet;
		
	}
	
	public void initSourceContainer(ARServerUser sourceUser, String containerType, boolean isOverLay) throws ARException{
		
		// Overlay mode sets both overlay groups of the source user to "1"; otherwise both go to
		// "-1", replacing any earlier setting on the same user object.
		if(isOverLay){
			sourceUser.setOverlayGroup("1");
			sourceUser.setDesignOverlayGroup("1");
		}else{
			sourceUser.setOverlayGroup("-1");
			sourceUser.setDesignOverlayGroup("-1");
		}
		
		setSourceContainer(ARUtils.initPropertyList(sourceUser, getContainerSQL(containerType, isOverLay), isOverLay?getContainerKeySet(containerType):null));
		
		initSourceContainerMap(sourceUser);
		
	}
	
	public void initDestinationContainer(ARServerUser destinationUser, String containerType, boolean isOverlay) throws ARException{
		
		// The destination is always read with overlay group "-1" and the non-overlay query.
		// isOverlay only decides whether the source map's keys are passed as the third argument,
		// and they are passed only when that map is non-empty.
		destinationUser.setOverlayGroup("-1");
		destinationUser.setDesignOverlayGroup("-1");
		
		setDestinationContainer(ARUtils.initPropertyList(destinationUser, getContainerSQL(containerType, false), isOverlay && getSourceContainerMap()!=null && getSourceContainerMap().size()>0 ? getSourceContainerMap().keySet():null));
		
		initDestinationContainerMap(destinationUser);
		
	}
		
	public List<String> getSourceContainer(){
		return this.sourceContainer;
	}
	
	public void setSourceContainer(List<String> sourceContainer){
		this.sourceContainer = sourceContainer;
	}
	
	public List<String> getDestinationContainer(){
		return this.destinationContainer;
	}
	
	public void setDestinationContainer(List<String> destinationContainer){
		this.destinationContainer = destinationContainer;
	}
	
	public Map<String, Container> getSourceContainerMap(){
		return this.sourceContainerMap;
	}
	
	public void setSourceContainerMap(Map<String, Container> sourceContainerMap){
		this.sourceContainerMap = sourceContainerMap;
	}
	
	public Map<String, Container> getDestinationContainerMap(){
		return this.destinationContainerMap;
	}
	
	public void setDestinationContainerMap(Map<String,Container> destinationContainerMap){
		this.destinationContainerMap = destinationContainerMap;
	}

}
