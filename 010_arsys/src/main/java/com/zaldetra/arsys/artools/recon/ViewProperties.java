/*
 * Compares one view taken from a source against the matching view from a destination, and records
 * each attribute that differs. init copies every attribute of the two View objects into paired
 * fields, both the ones declared here and the shared ones kept by CommonProperties. compare then
 * runs the inherited checks and the checks declared here. Each check that finds a difference
 * prints a line to standard output and stores a TreeMap with "Destination" and "Source" lists
 * under that attribute's key in getListPropertiesMap(). Call init before compare, because every
 * check reads only the fields that init fills.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewDisplayPropertyMap;
import com.zaldetra.arsys.api.ViewKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps a source copy and a destination copy of each view attribute, so that each private compare
 * method can check one pair of fields.
 */
public class ViewProperties extends CommonProperties {

	/**
	 * Source side of each attribute, filled by init from the source View; object fields stay null
	 * and int fields stay 0 until then.
	 */
	private ViewDisplayPropertyMap sourceViewDisplayPropertyMap;
	private String sourceFormName;
	private ViewKey sourceViewKey;
	private String sourceLocale;
	private String sourceName;
	private String sourceNewName;
	private String sourceOwner;
	private int sourceVuiId;
	private int sourceVuiType;
	
	/**
	 * Destination side, mirroring the source fields one for one and filled from the destination
	 * View.
	 */
	private ViewDisplayPropertyMap destinationViewDisplayPropertyMap;
	private String destinationFormName;
	private ViewKey destinationViewKey;
	private String destinationLocale;
	private String destinationName;
	private String destinationNewName;
	private String destinationOwner;
	private int destinationVuiId;
	private int destinationVuiType;

	public ViewProperties() {}
	
	/**
	 * Gives a fresh instance with every field unset, the same as the public constructor; init must
	 * still be called before compare.
	 */
	public static ViewProperties getViewPropertiesInstance() {
		return new ViewProperties();
	}
	public ViewDisplayPropertyMap getSourceViewDisplayPropertyMap() {
		return sourceViewDisplayPropertyMap;
	}

	public void setSourceViewDisplayPropertyMap(ViewDisplayPropertyMap sourceViewDisplayPropertyMap) {
		this.sourceViewDisplayPropertyMap = sourceViewDisplayPropertyMap;
	}

	public String getSourceFormName() {
		return sourceFormName;
	}

	public void setSourceFormName(String sourceFormName) {
		this.sourceFormName = sourceFormName;
	}

	public ViewKey getSourceViewKey() {
		return sourceViewKey;
	}

	public void setSourceViewKey(ViewKey sourceViewKey) {
		this.sourceViewKey = sourceViewKey;
	}

	public String getSourceLocale() {
		return sourceLocale;
	}

	public void setSourceLocale(String sourceLocale) {
		this.sourceLocale = sourceLocale;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceNewName() {
		return sourceNewName;
	}

	public void setSourceNewName(String sourceNewName) {
		this.sourceNewName = sourceNewName;
	}

	public String getSourceOwner() {
		return sourceOwner;
	}

	public void setSourceOwner(String sourceOwner) {
		this.sourceOwner = sourceOwner;
	}

	public int getSourceVuiId() {
		return sourceVuiId;
	}

	public void setSourceVuiId(int sourceVuiId) {
		this.sourceVuiId = sourceVuiId;
	}

	public int getSourceVuiType() {
		return sourceVuiType;
	}

	public void setSourceVuiType(int sourceVuiType) {
		this.sourceVuiType = sourceVuiType;
	}

	public ViewDisplayPropertyMap getDestinationViewDisplayPropertyMap() {
		return destinationViewDisplayPropertyMap;
	}

	public void setDestinationViewDisplayPropertyMap(ViewDisplayPropertyMap destinationViewDisplayPropertyMap) {
		this.destinationViewDisplayPropertyMap = destinationViewDisplayPropertyMap;
	}

	public String getDestinationFormName() {
		return destinationFormName;
	}

	public void setDestinationFormName(String destinationFormName) {
		this.destinationFormName = destinationFormName;
	}

	public ViewKey getDestinationViewKey() {
		return destinationViewKey;
	}

	public void setDestinationViewKey(ViewKey destinationViewKey) {
		this.destinationViewKey = destinationViewKey;
	}

	public String getDestinationLocale() {
		return destinationLocale;
	}

	public void setDestinationLocale(String destinationLocale) {
		this.destinationLocale = destinationLocale;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getDestinationNewName() {
		return destinationNewName;
	}

	public void setDestinationNewName(String destinationNewName) {
		this.destinationNewName = destinationNewName;
	}

	public String getDestinationOwner() {
		return destinationOwner;
	}

	public void setDestinationOwner(String destinationOwner) {
		this.destinationOwner = destinationOwner;
	}

	public int getDestinationVuiId() {
		return destinationVuiId;
	}

	public void setDestinationVuiId(int destinationVuiId) {
		this.destinationVuiId = destinationVuiId;
	}

	public int getDestinationVuiType() {
		return destinationVuiType;
	}

	public void setDestinationVuiType(int destinationVuiType) {
		this.destinationVuiType = destinationVuiType;
	}

	/**
	 * Reads both views eagerly, so a null source or destination throws a NullPointerException at
	 * its first getter call. A second call overwrites every field but leaves any differences
	 * already recorded in the inherited maps.
	 */
	public void init(View source, View destination) {
		// Both assigned groups are set to null here rather than read from the views.
		this.setSourceAssignedGroup(null);
		// These four inherited values feed the inherited checks that compare calls first.
		this.setSourceChangeFlags(source.getChangeFlags());
		this.setSourceObjPropertyMap(source.getObjectProperties());
		this.setSourcePermission(source.getPermissions());
		
		this.setDestAssignedGroup(null);
		this.setDestinationChangeFlags(destination.getChangeFlags());
		this.setDestinationObjPropertyMap(destination.getObjectProperties());
		this.setDestinationPermission(destination.getPermissions());
		
		this.setSourceViewDisplayPropertyMap(source.getDisplayProperties());
		this.setSourceFormName(source.getFormName());
		this.setSourceViewKey(source.getKey());
		this.setSourceLocale(source.getLocale());
		this.setSourceName(source.getName());
		this.setSourceNewName(source.getNewName());
		this.setSourceOwner(source.getOwner());
		this.setSourceVuiId(source.getVUIId());
		this.setSourceVuiType(source.getVUIType());
		
		this.setDestinationViewDisplayPropertyMap(destination.getDisplayProperties());
		this.setDestinationFormName(destination.getFormName());
		this.setDestinationViewKey(destination.getKey());
		this.setDestinationLocale(destination.getLocale());
		this.setDestinationName(destination.getName());
		this.setDestinationNewName(destination.getNewName());
		this.setDestinationOwner(destination.getOwner());
		this.setDestinationVuiId(destination.getVUIId());
		this.setDestinationVuiType(destination.getVUIType());
	}
	
	/**
	 * Relies on ViewDisplayPropertyMap.equals to find a difference and on its string form to
	 * describe each side. A difference where either side is null is not recorded, because the
	 * check only runs when both maps are present.
	 */
	private void compareViewDisplayPropertyMap() {
		List<String> sourceLists = null;
		List<String> destinationLists = null;

		Map<String, List<String>> propertiesMap = null;

		if (this.getSourceViewDisplayPropertyMap() != null && this.getDestinationViewDisplayPropertyMap() != null) {

			if (!(this.getSourceViewDisplayPropertyMap().equals(this.getDestinationViewDisplayPropertyMap()))) {
				sourceLists = new ArrayList<String>();
				destinationLists = new ArrayList<String>();
				System.out.println(
						"Source and Destination View Display Property Map are not equal, Source Property Map is : " + this.getSourceViewDisplayPropertyMap() + " Destination View Property Map is : " + this.getDestinationViewDisplayPropertyMap());
				sourceLists.add("Source View Display Property Map is : " + this.getSourceViewDisplayPropertyMap());
				destinationLists.add("Destination View Display Property Map is : " + this.getDestinationViewDisplayPropertyMap());
			}

		}

		// The lists are created only inside the mismatch branch, so a key is added only when the
		// two maps differ.
		if (sourceLists != null && destinationLists != null) {
			if (sourceLists.size() > 0 && destinationLists.size() > 0) {
				// A TreeMap orders the keys alphabetically, so "Destination" comes before "Source"
				// however they are inserted.
				propertiesMap = new TreeMap<String, List<String>>();
				propertiesMap.put("Destination", destinationLists);
				propertiesMap.put("Source", sourceLists);
				this.getListPropertiesMap().put("ViewDisplayPropertyMap", propertiesMap);
			}
		}
	}
	
	/**
	 * Checks equality here and leaves the recording to compareString under the key "FormName";
	 * nothing is recorded if either name is null.
	 */
	private void compareFormName() {
		if (this.getSourceFormName() != null && this.getDestinationFormName() != null) {

			if (!(this.getSourceFormName().equals(this.getDestinationFormName()))) {
				System.out.println("Source and Destination Form Name are not Equal, Source Form Name is : " + this.getSourceFormName() + "Destination Form Name is : " + this.getDestinationFormName());
				compareString(this.getSourceFormName(), this.getDestinationFormName(), "FormName");
			}
		}
	}
	
	/**
	 * Compares the whole ViewKey objects with equals, but describes each side only by its form
	 * name and VUI ID, and files the result under "ViewKey".
	 */
	private void compareViewKey() {
		List<String> sourceLists = null;
		List<String> destinationLists = null;
		
		Map<String, List<String>> propertiesMap = null;
		
		if (this.getSourceViewKey() != null && this.getDestinationViewKey() != null) {
			
			if (!(this.getSourceViewKey().equals(this.getDestinationViewKey()))) {
				sourceLists = new ArrayList<String>();
				destinationLists = new ArrayList<String>();
				System.out.println("Source and Destination View Key are not Equal, Source View Key Values are : " + " Form Name is : " + this.getSourceViewKey().getFormName() + " VUI ID is : "
					+ this.getSourceViewKey().getVUIId() + " Destination View Key Values are : " + " Form Name is : " + this.getDestinationViewKey().getFormName() + " VUI ID is : " 
					+ this.getDestinationViewKey().getVUIId());
				sourceLists.add("Source Form Name is : " + this.getSourceViewKey().getFormName() + " VUI ID is : " + this.getSourceViewKey().getVUIId());
				destinationLists.add("Destinatino Form Name is : " + this.getDestinationViewKey().getFormName() + " VUI ID is : " + this.getDestinationViewKey().getVUIId());
			}
			
		}
		
		if (sourceLists != null && destinationLists != null) {
			if (sourceLists.size() > 0 && destinationLists.size() > 0) {
				propertiesMap = new TreeMap<String, List<String>>();
				propertiesMap.put("Destination", destinationLists);
				propertiesMap.put("Source", sourceLists);
				this.getListPropertiesMap().put("ViewKey", propertiesMap);
			}
			
		}
	}
	
	/**
	 * Same pattern as compareFormName, stored under "Locale"; the comparison is exact and
	 * case-sensitive, as String.equals is.
	 */
	private void compareLocale() {
		if (this.getSourceLocale() != null && this.getDestinationLocale() != null) {

			if (!(this.getSourceLocale().equals(this.getDestinationLocale()))) {
				System.out.println("Source and Destination Locale are not Equal, Source Locale is : " + this.getSourceLocale() + " Destination Locale is : " + this.getDestinationLocale());
				compareString(this.getSourceLocale(), this.getDestinationLocale(), "Locale");
			}
		}
	}
	
	/**
	 * Stored under "Name" when both names are present and differ.
	 */
	private void compareName() {
		if (this.getSourceName() != null && this.getDestinationName() != null) {

			if (!(this.getSourceName().equals(this.getDestinationName()))) {
				System.out.println("Source and Destination Name are not Equal, Source Name is : " + this.getSourceName() + " Destination Name is : " + this.getDestinationName());
				compareString(this.getSourceName(), this.getDestinationName(), "Name");
			}
		}
	}
	
	/**
	 * Stored under "NewName"; a name present on only one side is not treated as a difference.
	 */
	private void compareNewName() {
		if (this.getSourceNewName() != null && this.getDestinationNewName() != null) {

			if (!(this.getSourceNewName().equals(this.getDestinationNewName()))) {
				System.out.println("Source and Destination New Name are not Equal, Source New Name is : " + this.getSourceNewName() + " Destination New Name is : " + this.getDestinationNewName());
				compareString(this.getSourceNewName(), this.getDestinationNewName(), "NewName");
			}
			
		}
	}
	
	/**
	 * Stored under "Owner" when both owners are present and differ.
	 */
	private void compareOwner() {
		if (this.getSourceOwner() != null && this.getDestinationOwner() != null) {

			if (!(this.getSourceOwner().equals(this.getDestinationOwner()))) {
				System.out.println("Source and Destination Owner are not Equal, Source Owner is : " + this.getSourceOwner() + " Destination Owner is : " + this.getDestinationOwner());
				compareString(this.getSourceOwner(), this.getDestinationOwner(), "Owner");
			}	
		}
	}
	
	/**
	 * Primitive ints need no null check, so if init has not run, both sides are 0 and nothing is
	 * recorded. For example, source 3 and destination 5 give the key "VuiId" with the Destination
	 * list holding "Destination VuiId is : 5".
	 */
	private void compareVuiId() {
		if (this.getSourceVuiId() != this.getDestinationVuiId()) {
			System.out.println("Source and Destination VUI ID are not Equal, Source VUI ID is : " + this.getSourceVuiId() + " Destination VUI ID is : " + this.getDestinationVuiId());
			compareInt(this.getSourceVuiId(), this.getDestinationVuiId(), "VuiId");
		}
	}
	
	/**
	 * Same as compareVuiId, but stored under the key "VuiType".
	 */
	private void compareVuiType() {
		if (this.getSourceVuiType() != this.getDestinationVuiType()) {
			System.out.println("Source and Destination VUI TYPE are not Equal, Source VUI TYPE is : " + this.getSourceVuiType() + " Destination VUI TYPE is : " + this.getDestinationVuiType());
			compareInt(this.getSourceVuiType(), this.getDestinationVuiType(), "VuiType");
		}
	}
	
	/**
	 * Records a difference without comparing, so callers must check inequality first. The null and
	 * size tests always pass because both lists were just filled with one line each. Putting the
	 * result under object replaces any earlier entry with the same key.
	 */
	private void compareInt(int source, int destination, String object) {
		List<String> sourceLists = new ArrayList<String>();
		List<String> destinationLists = new ArrayList<String>();
		Map<String, List<String>> propertiesMap = new TreeMap<String, List<String>>();
		
		System.out.println("Source and Destination are not same, Source " + object + "is : " + source + " Destination " + object + " is : " + destination);
		sourceLists.add("Source " + object + "is : " + source);
		destinationLists.add("Destination " + object + " is : " + destination);
		
		if (sourceLists != null && destinationLists != null) {
			
			if (sourceLists.size() > 0 && destinationLists.size() > 0) {
				propertiesMap.put("Destination", destinationLists);
				propertiesMap.put("Source", sourceLists);
				this.getListPropertiesMap().put(object, propertiesMap);
			}
		}
	}
	
	/**
	 * String version of compareInt with the same shape: it prints, wraps each value in a one-line
	 * list, and puts the pair under object, replacing any entry already stored there.
	 */
	private void compareString(String source, String destination, String object) {
		List<String> sourceLists = new ArrayList<String>();
		List<String> destinationLists = new ArrayList<String>();
		Map<String, List<String>> propertiesMap = new TreeMap<String, List<String>>();
		
		System.out.println("Source and Destination are not same, Source " + object + "is : " + source + " Destination " + object + " is : " + destination);
		sourceLists.add("Source " + object + "is : " + source);
		destinationLists.add("Destination " + object + " is : " + destination);
		
		if (sourceLists != null && destinationLists != null) {
			
			if (sourceLists.size() > 0 && destinationLists.size() > 0) {
				propertiesMap.put("Destination", destinationLists);
				propertiesMap.put("Source", sourceLists);
				this.getListPropertiesMap().put(object, propertiesMap);
			}
		}
	}
	
	/**
	 * Runs every check in a fixed order, then files the combined differences under the caller's
	 * property key. An attribute that matches leaves no entry, so an empty result means no
	 * recorded differences.
	 */
	public void compare(String property) {
		
		// The first five checks are inherited and read the fields set by init through the
		// inherited setters.
		this.compareAssignedGroup();
		this.compareCriteriaChangeFlags(this.getSourceChangeFlags(), this.getDestChangeFlags());
		this.compareObjectPropertyMap(this.getSourceObjPropertyMap(), this.getDestinationObjPropertyMap());
		this.comparePermission();
		this.comparePermissionInfo(this.getSourcePermission(), this.getDestinationPermission());
		this.compareViewDisplayPropertyMap();
		this.compareFormName();
		this.compareViewKey();
		this.compareLocale();
		this.compareName();
		this.compareNewName();
		this.compareOwner();
		this.compareVuiId();
		this.compareVuiType();
		
		// Stores whatever getListPropertiesMap returns at this point, which holds the entries
		// added by the checks above along with any entries already in it.
		genericPropertiesMap.put(property, this.getListPropertiesMap());
	}
}
