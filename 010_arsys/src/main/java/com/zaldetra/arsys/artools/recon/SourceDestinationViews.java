/*
 * Loads the views of one form from a source and a destination server and indexes each side by
 * getVUIId in a sorted map. The source user's overlay groups follow the flag, while the
 * destination user is always reset to "-1". The destination list is kept whole rather than trimmed
 * to the source IDs.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.View;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SourceDestinationViews {
	
	List<View> sourceFormViews;
	List<View> destinationFormViews;
	
	Map<Integer,View> sourceFormViewsMap = null;
	Map<Integer,View> destinationFormViewsMap = null;

	public static SourceDestinationViews getInstance(){
		return new SourceDestinationViews();
	}
	
	public Map<Integer, View> getSourceFormViewsMap() {
		return sourceFormViewsMap;
	}

	public void setSourceFormViewsMap(Map<Integer, View> sourceFormViewsMap) {
		this.sourceFormViewsMap = sourceFormViewsMap;
	}

	public Map<Integer, View> getDestinationFormViewsMap() {
		return destinationFormViewsMap;
	}

	public void setDestinationFormViewsMap(
			Map<Integer, View> destinationFormViewsMap) {
		this.destinationFormViewsMap = destinationFormViewsMap;
	}
	
	public List<View> getSourceFormViews() {
		return sourceFormViews;
	}

	public void setSourceFormViews(List<View> sourceFormViews) {
		this.sourceFormViews = sourceFormViews;
	}

	public List<View> getDestinationFormViews() {
		return destinationFormViews;
	}

	public void setDestinationFormViews(List<View> destinationFormViews) {
		this.destinationFormViews = destinationFormViews;
	}

	public void initSourceFormViews(ARServerUser sourceUser, String formName, boolean isOverlay) throws ARException{
		
		if(isOverlay){
			sourceUser.setOverlayGroup("1");
			sourceUser.setDesignOverlayGroup("1");
		}else{
			sourceUser.setOverlayGroup("-1");
			sourceUser.setDesignOverlayGroup("-1");
		}
		
		// An ARException from getListViewObjects propagates to the caller, and the map is rebuilt
		// only once the list has been fetched.
		this.sourceFormViews = sourceUser.getListViewObjects(formName, 0L, null);
		
		initSourceFormViewsMap();
		
	}
	
	/**
	 * Replaces the map each time. When views share an ID, the last one in list order is kept, and
	 * the map iterates in ascending ID order.
	 */
	private void initSourceFormViewsMap(){
		
		sourceFormViewsMap = new TreeMap<Integer, View>();
		
		for(View view : this.getSourceFormViews()){
		
			Integer id = view.getVUIId();
			sourceFormViewsMap.put(id, view);
		}
		
	}
	
	public void initDestinationFormViews(ARServerUser destinationUser, String formName, boolean isOverlay) throws ARException{
		
		destinationUser.setOverlayGroup("-1");
		destinationUser.setDesignOverlayGroup("-1");
		
		// The same arguments as the source call are used, so both sides are fetched the same way
		// apart from the overlay group.
		this.destinationFormViews = destinationUser.getListViewObjects(formName, 0L, null);
		
		initDestinationFormViewsMap();
		
	}
	
	private void initDestinationFormViewsMap(){
		
		this.destinationFormViewsMap = new TreeMap<Integer, View>();
		
		for(View view : this.getDestinationFormViews()){
			Integer id = view.getVUIId();
			destinationFormViewsMap.put(id, view);
		}
		
	}

}
