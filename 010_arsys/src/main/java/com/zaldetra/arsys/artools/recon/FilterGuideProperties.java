/*
 * Compares two filter guides, a source and a destination, one field at a time, and records each
 * difference found. Each difference is stored as a map of "Destination" and "Source" line lists
 * under a property key in the inherited list-properties map, and is also printed to standard
 * output. The init method copies the fields of two Container objects into the two held FilterGuide
 * objects. The compare method then runs every field check in a fixed order and files the collected
 * map in genericPropertiesMap under the guide name it is given. compare reads only the held
 * guides, so init or the setters must fill them first.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.FilterGuide;
import com.zaldetra.arsys.api.ObjectBaseCriteria;
import com.zaldetra.arsys.api.Reference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One instance compares one pair of guides. Results build up in the inherited list-properties map,
 * and nothing in this class clears that map, so reusing an instance keeps entries from an earlier
 * comparison.
 */
public class FilterGuideProperties extends CommonProperties {

	/**
	 * Starts as an empty FilterGuide so that init can call setters on it right away. Most compare
	 * steps call its getters with no null check, so it must stay non-null.
	 */
	FilterGuide sourceFilterGuide = new FilterGuide();

	FilterGuide destinationFilterGuide = new FilterGuide();

	/**
	 * Builds a new instance on every call; nothing is cached or shared between calls.
	 */
	public static FilterGuideProperties getFilterGuidePropertiesInstance() {
		return new FilterGuideProperties();
	}

	public FilterGuide getSourceFilterGuide() {
		return sourceFilterGuide;
	}

	public void setSourceFilterGuide(FilterGuide sourceFilterGuide){
		this.sourceFilterGuide = sourceFilterGuide;
	}

	public FilterGuide getDestinationFilterGuide() {
		return destinationFilterGuide;
	}

	public void setDestinationFilterGuide(FilterGuide destinationFilterGuide){
		this.destinationFilterGuide = destinationFilterGuide;
	}

	/**
	 * Once the two admin group lists differ as a whole, every element of both lists is listed, not
	 * only the elements that differ. For example, source [A, B] against destination [A] gives two
	 * Source lines and one Destination line under "AdminGrpList".
	 */
	private void compareAdminGroupList() {
		List<String> sourceProperties = null;
		List<String> destinationProperties = null;
		Map<String, List<String>> diffSourceData = null;

		// Only the guides are checked for null here; the lists themselves are compared with equals
		// before any iterator is taken.
		if((getSourceFilterGuide() != null && getDestinationFilterGuide() != null) && !getSourceFilterGuide().getAdminGroupList().equals(getDestinationFilterGuide().getAdminGroupList())){
			sourceProperties = new ArrayList<String>();
			destinationProperties = new ArrayList<String>();

			Iterator<?> sourceAdminGroupListItr = getSourceFilterGuide().getAdminGroupList().iterator();
			while(sourceAdminGroupListItr.hasNext()){
				Object sourceAdminGroup = sourceAdminGroupListItr.next();
				System.out.println("Source Admin Group List : " + sourceAdminGroup);
				sourceProperties.add("Source Admin Group List : " + sourceAdminGroup);
			}
			Iterator<?> destinationAdminGroupListItr = getDestinationFilterGuide().getAdminGroupList().iterator();
			while(destinationAdminGroupListItr.hasNext()){
				Object destinationAdminGroup = destinationAdminGroupListItr.next();
				System.out.println("Destination Admin Group List : " + destinationAdminGroup);
				destinationProperties.add("Destination Admin Group List : " + destinationAdminGroup);
			}
		}
		// A side whose admin group list is empty adds no lines, but the entry is still recorded
		// when the other side has lines.
		if(sourceProperties != null && destinationProperties != null && (sourceProperties.size() > 0 || destinationProperties.size() > 0)){
			// A TreeMap sorts its keys, so "Destination" comes before "Source" when the map is
			// iterated, whatever order the puts run in.
			diffSourceData = new TreeMap<String, List<String>>();
			//putting value into map
			diffSourceData.put("Destination", destinationProperties);
			diffSourceData.put("Source", sourceProperties);

			getListPropertiesMap().put("AdminGrpList", diffSourceData);
		}
	}


	/**
	 * Hands both change-flag criteria to the inherited comparer, which decides whether and where a
	 * difference is recorded.
	 */
	private void compareChangeFlags(){
		compareCriteriaChangeFlags(getSourceFilterGuide().getChangeFlags(),getDestinationFilterGuide().getChangeFlags());
	}


	/**
	 * Adds name and type lines for each side when the two owners are not equal. Results go into
	 * one shared "ContainerOwner" entry, so each differing pair passed in by compareContainerOwner
	 * adds to the lines already stored.
	 */
	private void compareOwner(ContainerOwner sourceContainerOwner ,ContainerOwner destinationContainerOwner){
		List<String> sourceProperties = null;
		List<String> destinationProperties = null;
		Map<String, List<String>> diffSourceData = null;

		if(!sourceContainerOwner.equals(destinationContainerOwner)){
			sourceProperties = new ArrayList<String>();
			destinationProperties = new ArrayList<String>();
			System.out.println("Source FilterGuide Name is : " + sourceContainerOwner.getName() + "Destination FilterGuide Name is : " + destinationContainerOwner.getName());
			System.out.println("Source FilterGuide Type is : " + sourceContainerOwner.getType() + "Destination FilterGuide Type is : " + destinationContainerOwner.getType());
			sourceProperties.add("Source FilterGuide Name is : " + sourceContainerOwner.getName());
			sourceProperties.add("Source FilterGuide Type is : " + sourceContainerOwner.getType());
			destinationProperties.add("Destination FilterGuide Name is : " + destinationContainerOwner.getName());
			destinationProperties.add("Destination FilterGuide Type is : " + destinationContainerOwner.getType());
		}
		// When the lists exist, each already holds two lines, so this check passes exactly when
		// the owners differed.
		if(sourceProperties != null && destinationProperties != null && (sourceProperties.size() > 0 && destinationProperties.size() > 0)){
			diffSourceData = getListPropertiesMap().get("ContainerOwner");
			if(diffSourceData != null) {
				// Appends to the lists already stored in the map, changing them in place rather
				// than replacing the entry.
				diffSourceData.get("Destination").addAll(destinationProperties);
				diffSourceData.get("Source").addAll(sourceProperties);
			} else {
				diffSourceData = new TreeMap<String, List<String>>();
				//putting value into map
				diffSourceData.put("Destination", destinationProperties);
				diffSourceData.put("Source", sourceProperties);

				getListPropertiesMap().put("ContainerOwner", diffSourceData);
			}
		}
	}


	/**
	 * Callers use this only after they have found both values non-null and unequal. It writes one
	 * line per side under stringName, and a later put with the same key replaces the earlier
	 * entry.
	 */
	private void compareString(String sourceString,String destinationString,String stringName){
		List<String> sourceProperties = new ArrayList<String>();
		List<String> destinationProperties = new ArrayList<String>();
		Map<String, List<String>> diffSourceData = new TreeMap<String, List<String>>();

		System.out.println("Source and Destination are not same, Source " + stringName + "is : " + sourceString + " Destination " + stringName + " is : " + destinationString);
		sourceProperties.add("Source " + stringName + "is : " + sourceString);
		destinationProperties.add("Destination " + stringName + " is : " + destinationString);

		if(sourceProperties != null && destinationProperties != null && (sourceProperties.size() > 0 && destinationProperties.size() > 0)){
			//putting value into map
			diffSourceData.put("Destination", destinationProperties);
			diffSourceData.put("Source", sourceProperties);

			getListPropertiesMap().put(stringName, diffSourceData);
		}
	}

	/**
	 * For example, with three source owners and two destination owners, only indices 0 and 1 are
	 * passed to compareOwner.
	 */
	private void compareContainerOwner(){

		if((getSourceFilterGuide() != null && getDestinationFilterGuide() != null) && (getSourceFilterGuide().getContainerOwner() != null && getDestinationFilterGuide().getContainerOwner() != null) && !(getSourceFilterGuide().getContainerOwner().equals(getDestinationFilterGuide().getContainerOwner()))){
			List<ContainerOwner> sourceContainerOwner   = getSourceFilterGuide().getContainerOwner();
			List<ContainerOwner> destinationContainerOwner = getDestinationFilterGuide().getContainerOwner();

			// Owners are paired by index up to the shorter list, so extra owners on either side
			// are never reported. Every differing pair adds to the same "ContainerOwner" entry.
			for(int i = 0; i < sourceContainerOwner.size(); i++){
				if(i < destinationContainerOwner.size()){
					compareOwner(sourceContainerOwner.get(i), destinationContainerOwner.get(i));
				}
			}
		}
	}

	/**
	 * This check and the similar checks below record nothing when either side is null, so a value
	 * on one side only, with null on the other, is not reported.
	 */
	private void compareDescription(){
		if((getSourceFilterGuide().getDescription() != null && getDestinationFilterGuide().getDescription() != null) && !getSourceFilterGuide().getDescription().equals(getDestinationFilterGuide().getDescription())){
			compareString(getSourceFilterGuide().getDescription(), getDestinationFilterGuide().getDescription(), "Description");
		}
	}	

	private void compareKey(){
		if((getSourceFilterGuide().getKey() != null && getDestinationFilterGuide().getKey() != null) && !getSourceFilterGuide().getKey().equals(getDestinationFilterGuide().getKey())){
			compareString(getSourceFilterGuide().getKey(), getDestinationFilterGuide().getKey(), "Key");
		}
	}	

	private void compareLabel(){
		if((getSourceFilterGuide().getLabel() != null && getDestinationFilterGuide().getLabel() != null) && !getSourceFilterGuide().getLabel().equals(getDestinationFilterGuide().getLabel())){
			compareString(getSourceFilterGuide().getLabel(), getDestinationFilterGuide().getLabel(), "Label");
		}
	}	

	private void compareName(){
		if((getSourceFilterGuide().getName() != null && getDestinationFilterGuide().getName() != null) && !getSourceFilterGuide().getName().equals(getDestinationFilterGuide().getName())){
			compareString(getSourceFilterGuide().getName(), getDestinationFilterGuide().getName(), "Name");
		}
	}	

	/**
	 * Records a difference under "NewName" in the same way as the name check above.
	 */
	private void compareNewName(){
		if((getSourceFilterGuide().getNewName() != null && getDestinationFilterGuide().getNewName() != null) && !getSourceFilterGuide().getNewName().equals(getDestinationFilterGuide().getNewName())){
			compareString(getSourceFilterGuide().getNewName(), getDestinationFilterGuide().getNewName(), "NewName");
		}
	}	

	/**
	 * Compares the plain owner value under the key "Owner". It is separate from the ContainerOwner
	 * overload, which handles the list of container owners.
	 */
	private void compareOwner(){
		if((getSourceFilterGuide().getOwner() != null && getDestinationFilterGuide().getOwner() != null) && !getSourceFilterGuide().getOwner().equals(getDestinationFilterGuide().getOwner())){
			compareString(getSourceFilterGuide().getOwner(), getDestinationFilterGuide().getOwner(), "Owner");
		}
	}	

	private void comparePermissions(){
		if((getSourceFilterGuide().getPermissions() != null && getDestinationFilterGuide().getPermissions() != null) && !getSourceFilterGuide().getPermissions().equals(getDestinationFilterGuide().getPermissions())){
			// Stored under "Permission", the key of the guide sheet's permission columns.
			Map<String, List<String>> permission = comparePermissionInfo(getSourceFilterGuide().getPermissions(), getDestinationFilterGuide().getPermissions(), null);
			// A null result from the inherited comparer means no entry is stored.
			if(permission != null) {
				getListPropertiesMap().put("Permission", permission);
			}
		}
	}
	
	/**
	 * The inherited comparer records its own results; nothing is returned here to store.
	 */
	private void compareProperties(){
		if((getSourceFilterGuide().getProperties() != null && getDestinationFilterGuide().getProperties() != null) && !getSourceFilterGuide().getProperties().equals(getDestinationFilterGuide().getProperties())){
			compareObjectPropertyMap(getSourceFilterGuide().getProperties(), getDestinationFilterGuide().getProperties());
		}
	}

	/**
	 * Stores results under "References" only when at least one line was produced. For example,
	 * take source [r0, r1, r2] and destination [d0, r1] with r0 not equal to d0. Index 0 adds
	 * three lines per side, index 1 matches and adds nothing, and index 2 adds three Source lines
	 * only.
	 */
	private void compareReferences() {
		List<String> sourceProperties = null;
		List<String> destinationProperties = null;
		Map<String, List<String>> diffSourceData = null;

		if((getSourceFilterGuide().getReferences() != null && getDestinationFilterGuide().getReferences() != null) && !(getSourceFilterGuide().getReferences().equals(getDestinationFilterGuide().getReferences()))){

			List<Reference> sourceReferences   = getSourceFilterGuide().getReferences();
			List<Reference> destinationReferences = getDestinationFilterGuide().getReferences();


			// References are paired by index. Extra references past the end of the shorter list
			// are reported on their own side, and a pair with a null on either side is skipped.
			for(int i = 0; i < Math.max(sourceReferences.size(), destinationReferences.size()); i++){
				if(i < destinationReferences.size() && i < sourceReferences.size()) {
					Reference sourceReference 		= sourceReferences.get(i);
					Reference destinationReference 	= destinationReferences.get(i);

					// Equal pairs add nothing, so lines appear only for positions that differ.
					if((sourceReference != null && destinationReference != null) && !sourceReference.equals(destinationReference)) {

						// Both lists are created together on the first difference. If the whole
						// lists differ but every pair is skipped, neither list exists and no entry
						// is stored.
						if(sourceProperties == null && destinationProperties ==null) {
							sourceProperties = new ArrayList<String>();
							destinationProperties = new ArrayList<String>();		
						}

						System.out.println("Source " + i + " Reference Description is : " + sourceReference.getDescription());
						System.out.println("Source " + i + "  Reference Label is : " + sourceReference.getLabel());
						System.out.println("Source " + i + "  Reference Name is : " + sourceReference.getName());

						sourceProperties.add("Source " + i + "  Reference Description is : " + sourceReference.getDescription());
						sourceProperties.add("Source " + i + "  Reference Label is : " + sourceReference.getLabel());
						sourceProperties.add("Source " + i + "  Reference Name is : " + sourceReference.getName());

						System.out.println("Destination " + i + "  Reference Description is : " + destinationReference.getDescription());
						System.out.println("Destination " + i + "  Reference Label is : " + destinationReference.getLabel());
						System.out.println("Destination " + i + "  Reference Name is : " + destinationReference.getName());

						destinationProperties.add("Destination " + i + "  Reference Description is : " + destinationReference.getDescription());
						destinationProperties.add("Destination " + i + "  Reference Label is : " + destinationReference.getLabel());
						destinationProperties.add("Destination " + i + "  Reference Name is : " + destinationReference.getName());
					}
				} else {
					if(sourceProperties == null && destinationProperties ==null) {
						sourceProperties = new ArrayList<String>();
						destinationProperties = new ArrayList<String>();
					}
					// In this branch the index is past the end of exactly one list, so this flag
					// picks the longer side.
					boolean extraOnSource = i < sourceReferences.size();
					Reference extraReference = extraOnSource ? sourceReferences.get(i) : destinationReferences.get(i);
					List<String> extraProperties = extraOnSource ? sourceProperties : destinationProperties;
					String side = extraOnSource ? "Source " : "Destination ";
					if(extraReference != null) {
						extraProperties.add(side + i + "  Reference Description is : " + extraReference.getDescription());
						extraProperties.add(side + i + "  Reference Label is : " + extraReference.getLabel());
						extraProperties.add(side + i + "  Reference Name is : " + extraReference.getName());
					} else {
						// A null extra reference is still reported, as a single line, unlike a
						// null within a pair.
						extraProperties.add(side + i + "  Reference is : null");
					}
				}
			}
		}
		// The || lets an entry be stored when only one side has extra references and the other
		// list is empty.
		if(sourceProperties != null && destinationProperties != null && (sourceProperties.size() > 0 || destinationProperties.size() > 0)){
			diffSourceData = new TreeMap<String, List<String>>();
			//putting value into map
			diffSourceData.put("Destination", destinationProperties);
			diffSourceData.put("Source", sourceProperties);

			getListPropertiesMap().put("References", diffSourceData);
		}
	}

	/**
	 * Copies the same twelve fields from each container into the matching held guide; it must run
	 * before compare. Change flags are cast through Object to ObjectBaseCriteria, so a value of
	 * another type fails at runtime with ClassCastException.
	 */
	public void init(Container sourceSideFilterGuide, Container destinationSideFilterGuide){
		getSourceFilterGuide().setAdminGroupList(sourceSideFilterGuide.getAdminGroupList());
		getSourceFilterGuide().setChangeFlags((ObjectBaseCriteria)(Object)sourceSideFilterGuide.getChangeFlags());
		getSourceFilterGuide().setContainerOwner(sourceSideFilterGuide.getContainerOwner());
		getSourceFilterGuide().setDescription(sourceSideFilterGuide.getDescription());
		getSourceFilterGuide().setKey(sourceSideFilterGuide.getKey());
		getSourceFilterGuide().setLabel(sourceSideFilterGuide.getLabel());
		getSourceFilterGuide().setName(sourceSideFilterGuide.getName());
		getSourceFilterGuide().setNewName(sourceSideFilterGuide.getNewName());
		getSourceFilterGuide().setOwner(sourceSideFilterGuide.getOwner());
		getSourceFilterGuide().setPermissions(sourceSideFilterGuide.getPermissions());
		getSourceFilterGuide().setProperties(sourceSideFilterGuide.getProperties());
		getSourceFilterGuide().setReferences(sourceSideFilterGuide.getReferences());

		getDestinationFilterGuide().setAdminGroupList(destinationSideFilterGuide.getAdminGroupList());
		getDestinationFilterGuide().setChangeFlags((ObjectBaseCriteria)(Object)destinationSideFilterGuide.getChangeFlags());
		getDestinationFilterGuide().setContainerOwner(destinationSideFilterGuide.getContainerOwner());
		getDestinationFilterGuide().setDescription(destinationSideFilterGuide.getDescription());
		getDestinationFilterGuide().setKey(destinationSideFilterGuide.getKey());
		getDestinationFilterGuide().setLabel(destinationSideFilterGuide.getLabel());
		getDestinationFilterGuide().setName(destinationSideFilterGuide.getName());
		getDestinationFilterGuide().setNewName(destinationSideFilterGuide.getNewName());
		getDestinationFilterGuide().setOwner(destinationSideFilterGuide.getOwner());
		getDestinationFilterGuide().setPermissions(destinationSideFilterGuide.getPermissions());
		getDestinationFilterGuide().setProperties(destinationSideFilterGuide.getProperties());
		getDestinationFilterGuide().setReferences(destinationSideFilterGuide.getReferences());
	}

	/**
	 * The checks run in a fixed order. filterGuideName is used only as the key for the final put;
	 * no comparison reads it.
	 */
	public void compare(String filterGuideName) {
		compareChangeFlags();
		compareProperties();
		comparePermissions();
		compareAdminGroupList();
		compareContainerOwner();
		compareDescription();
		compareKey();
		compareLabel();
		compareName();
		compareNewName();
		compareOwner();
		compareReferences();
		// Stores whatever getListPropertiesMap() returns, which holds every entry added by the
		// checks above along with any entries left from earlier use of this instance.
		genericPropertiesMap.put(filterGuideName, getListPropertiesMap());
	}
}
