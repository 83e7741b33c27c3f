/*
 * Compares two application containers field by field and records each difference as printable
 * lines. init copies the fields of a source and a destination Container into two
 * ApplicationContainer objects. compare(name) then runs the field comparisons in a fixed order,
 * and each one that finds a difference puts a category entry into the inherited per-instance
 * result map, holding a "Source" and a "Destination" list of lines. The finished map is stored
 * under the given name in the static map shared by every instance, and most comparisons also print
 * their lines to standard output.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ApplicationContainer;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.ObjectBaseCriteria;
import com.zaldetra.arsys.api.Reference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each instance has its own result map, and results from two compare calls on one instance
 * accumulate in that same map.
 */
public class ApplicationProperties extends CommonProperties {

	/**
	 * Both containers are created empty by the constructor and then filled by init or the setters;
	 * every compare step reads only these two fields through their getters.
	 */
	ApplicationContainer sourceApplication = null;
	ApplicationContainer destinationApplication = null;

	public ApplicationProperties() {
		sourceApplication = new ApplicationContainer();
		destinationApplication = new ApplicationContainer();
	}

	/**
	 * Builds a fresh instance on each call rather than handing out a shared one, so the instance's
	 * result map starts empty every time.
	 */
	public static ApplicationProperties getInstance() {
		ApplicationProperties instance = new ApplicationProperties();
		return instance;
	}

	public ApplicationContainer getSourceApplication() {
		return sourceApplication;
	}

	public void setSourceApplication(ApplicationContainer sourceApplication) {
		this.sourceApplication = sourceApplication;
	}

	public ApplicationContainer getDestinationApplication() {
		return destinationApplication;
	}

	public void setDestinationApplication(ApplicationContainer destinationApplication) {
		this.destinationApplication = destinationApplication;
	}

	/**
	 * Copies twelve attributes from each Container into the matching application container. The
	 * change flags are cast to ObjectBaseCriteria, so flags of any other type throw
	 * ClassCastException; a failure on the source side leaves the destination container unfilled.
	 * This must run before compare, which reads only the containers filled here.
	 */
	public void init(Container source, Container destination) {
		getSourceApplication().setAdminGroupList(source.getAdminGroupList());
		getSourceApplication().setChangeFlags((ObjectBaseCriteria) source.getChangeFlags());
		getSourceApplication().setContainerOwner(source.getContainerOwner());
		getSourceApplication().setDescription(source.getDescription());
		getSourceApplication().setKey(source.getKey());
		getSourceApplication().setLabel(source.getLabel());
		getSourceApplication().setName(source.getName());
		getSourceApplication().setNewName(source.getNewName());
		getSourceApplication().setOwner(source.getOwner());
		getSourceApplication().setPermissions(source.getPermissions());
		getSourceApplication().setProperties(source.getProperties());
		getSourceApplication().setReferences(source.getReferences());

		getDestinationApplication().setAdminGroupList(destination.getAdminGroupList());
		getDestinationApplication().setChangeFlags((ObjectBaseCriteria) destination.getChangeFlags());
		getDestinationApplication().setContainerOwner(destination.getContainerOwner());
		getDestinationApplication().setDescription(destination.getDescription());
		getDestinationApplication().setKey(destination.getKey());
		getDestinationApplication().setLabel(destination.getLabel());
		getDestinationApplication().setName(destination.getName());
		getDestinationApplication().setNewName(destination.getNewName());
		getDestinationApplication().setOwner(destination.getOwner());
		getDestinationApplication().setPermissions(destination.getPermissions());
		getDestinationApplication().setProperties(destination.getProperties());
		getDestinationApplication().setReferences(destination.getReferences());

	}

	/**
	 * This method compares the AdminGroupList of the source application container
	 * with the destination application container.
	 */
	private void compareAdminGroupList() {
		List<String> sourceGroupList = null;
		List<String> destinationGroupList = null;
		Map<String, List<String>> groupListPropertiesMap = null;
		if (getSourceApplication() != null && getDestinationApplication() != null) {
			// The containers are null-checked but their group lists are not, so both lists must be
			// set before compare runs.
			if (!getSourceApplication().getAdminGroupList().equals(getDestinationApplication().getAdminGroupList())) {
				sourceGroupList = new ArrayList<String>();
				destinationGroupList = new ArrayList<String>();
				// Every group of each side is listed, not only the ones that differ; e.g. source
				// [1, 2] against destination [2] yields two Source lines and one Destination line.
				for (Integer sourceGroup : getSourceApplication().getAdminGroupList()) {
					System.out.println("Source Admin Group List : " + sourceGroup);
					sourceGroupList.add("Source Admin Group List : " + sourceGroup);
				}

				for (Integer destinationGroup : getDestinationApplication().getAdminGroupList()) {
					System.out.println("Destination Admin Group List : " + destinationGroup);
					destinationGroupList.add("Destination Admin Group List : " + destinationGroup);
				}

			}

		}
		// The entry is recorded when either side listed at least one group, so a difference
		// where one side's group list is empty is stored too.
		if (sourceGroupList != null && destinationGroupList != null && (sourceGroupList.size() > 0
				|| destinationGroupList.size() > 0)) {
			// A TreeMap sorts its keys, so "Destination" always precedes "Source" whatever the put
			// order, and the same holds for every entry map created in this class.
			groupListPropertiesMap = new TreeMap<String, List<String>>();
			groupListPropertiesMap.put("Destination", destinationGroupList);
			groupListPropertiesMap.put("Source", sourceGroupList);
			getListPropertiesMap().put("AdminGrpList", groupListPropertiesMap);
		}

	}

	/**
	 * Compare SourceContanier changeFlags with Destination Container
	 * ChanegFlags.
	 */
	private void compareChangeFlags() {
		// Delegates to the inherited comparison, which null-checks both flag objects itself and
		// records any difference under "CriteriaFlags".
		compareCriteriaChangeFlags(getSourceApplication().getChangeFlags(),
				getDestinationApplication().getChangeFlags());

	}

	/**
	 * Compare two container owners.
	 * 
	 * @param source
	 * @param destination
	 */
	private void compareOwner(ContainerOwner source, ContainerOwner destination) {
		List<String> sourceOwners = null;
		List<String> destinationOwners = null;
		Map<String, List<String>> ownerListPropertiesMap = null;
		// equals is called on source, so source must be non-null; compareContainerOwner passes
		// list elements to this method as they are.
		if (!source.equals(destination)) {
			sourceOwners = new ArrayList<String>();
			destinationOwners = new ArrayList<String>();
			System.out.println("Source ActiveLinkGuide Name is : " + source.getName() + "Destination ActiveLinkGuide Name is : " + destination.getName());
			System.out.println("Source ActiveLinkGuide Type is : " + source.getType() + "Destination ActiveLinkGuide Type is : " + destination.getType());
			sourceOwners.add("Source ActiveLinkGuide Name is : " + source.getName());
			sourceOwners.add("Source ActiveLinkGuide Type is : " + source.getType());
			destinationOwners.add("Destination ActiveLinkGuide Name is : " + destination.getName());
			destinationOwners.add("Destination ActiveLinkGuide Type is : " + destination.getType());

		}
		if (sourceOwners != null && destinationOwners != null && sourceOwners.size() > 0
				&& destinationOwners.size() > 0) {
			// An existing "ContainerOwner" entry is appended to rather than replaced, so the lines
			// of every differing pair in one compareContainerOwner run end up together; e.g. two
			// differing pairs give four lines per side.
			ownerListPropertiesMap = getListPropertiesMap().get("ContainerOwner");
			if (ownerListPropertiesMap != null) {
				ownerListPropertiesMap.get("Destination").addAll(destinationOwners);
				ownerListPropertiesMap.get("Source").addAll(sourceOwners);
			} else {
				ownerListPropertiesMap = new TreeMap<String, List<String>>();
				ownerListPropertiesMap.put("Destination", destinationOwners);
				ownerListPropertiesMap.put("Source", sourceOwners);
				getListPropertiesMap().put("ContainerOwner", ownerListPropertiesMap);
			}

		}

	}

	/**
	 * Compare SourceString with Destination String.
	 * 
	 * @param source
	 * @param destination
	 * @param type
	 */
	private void compareString(String source, String destination, String type) {
		// Callers invoke this only after finding the two values unequal, so it records
		// unconditionally: one line per side under the key given as type, replacing any earlier
		// entry with that key.
		List<String> sourceString = new ArrayList<String>();
		List<String> destinationString = new ArrayList<String>();
		Map<String, List<String>> stringListPropertiesMap = new TreeMap<String, List<String>>();
		System.out.println("Source and Destination are not same, Source " + type + "is : " + source
				+ " Destination " + type + " is : " + destination);
		sourceString.add("Source " + type + "is : " + source);
		destinationString.add("Destination " + type + " is : " + destination);
		if (sourceString != null && destinationString != null && sourceString.size() > 0 && destinationString.size() > 0) {
			stringListPropertiesMap = new TreeMap<String, List<String>>();
			stringListPropertiesMap.put("Destination", destinationString);
			stringListPropertiesMap.put("Source", sourceString);
			getListPropertiesMap().put(type, stringListPropertiesMap);
		}

	}

	/**
	 * Compare Source Container Owner with destination container Onwer
	 * 
	 */
	private void compareContainerOwner() {
		// Owners are paired by index up to the shorter list only; e.g. source [A, B, C] against
		// destination [A, X] compares A with A and B with X, and C is not reported.
		if (getSourceApplication() != null && getDestinationApplication() != null
				&& getSourceApplication().getContainerOwner() != null
				&& getDestinationApplication().getContainerOwner() != null) {
			if (!getSourceApplication().getContainerOwner()
					.equals(getDestinationApplication().getContainerOwner())) {
				List<ContainerOwner> sourceOwner = getSourceApplication().getContainerOwner();
				List<ContainerOwner> destinationOwner = getDestinationApplication().getContainerOwner();
				// The old entry is dropped first because compareOwner appends to an existing
				// "ContainerOwner" entry; without this, a second compare on the same instance
				// would add its lines to the previous run's lines.
				getListPropertiesMap().remove("ContainerOwner");
				for (int containerOwnerCount = 0; containerOwnerCount < sourceOwner.size(); containerOwnerCount++) {
					if (containerOwnerCount < destinationOwner.size()) {
						compareOwner(sourceOwner.get(containerOwnerCount), destinationOwner.get(containerOwnerCount));
					}
				}
			}
		}

	}

	/**
	 * compare Source and Destination Container Description
	 */
	private void compareDescription() {
		// Like the key, label, name, new-name and owner checks below, this skips the field when
		// either side is null, so a value present on only one side is not reported; unequal values
		// go to compareString under the field's own key.
		if (getSourceApplication().getDescription() != null && getDestinationApplication().getDescription() != null) {

			if (!getSourceApplication().getDescription().equals(getDestinationApplication().getDescription())) {
				compareString(getSourceApplication().getDescription(), getDestinationApplication().getDescription(), "Description");
			}
		}

	}

	/**
	 * Compare Source and DestinationKey
	 */
	private void compareKey() {
		if (getSourceApplication().getKey() != null && getDestinationApplication().getKey() != null) {

			if (!getSourceApplication().getKey().equals(getDestinationApplication().getKey())) {
				compareString(getSourceApplication().getKey(), getDestinationApplication().getKey(),"Key");
			}

		}

	}
	private void compareLabel() {
		if (getSourceApplication().getLabel() != null && getDestinationApplication().getLabel() != null) {
			if (!getSourceApplication().getLabel().equals(getDestinationApplication().getLabel())) {
				compareString(getSourceApplication().getLabel(), getDestinationApplication().getLabel(), "Label");
			}
		}

	}

	private void compareName() {
		if (getSourceApplication().getName() != null && getDestinationApplication().getName() != null) {

			if (!getSourceApplication().getName().equals(getDestinationApplication().getName())) {
				compareString(getSourceApplication().getName(),getDestinationApplication().getName(), "Name");

			}

		}
	

	}

	private void compareNewName() {
		if (getSourceApplication().getNewName() != null && getDestinationApplication().getNewName() != null) {
			if (!getSourceApplication().getNewName().equals(getDestinationApplication().getNewName())) {
				compareString(getSourceApplication().getNewName(), getDestinationApplication().getNewName(), "NewName");
			}
		}

	}

	/**
	 * Compares the plain owner string and records it under "Owner", separate from the
	 * "ContainerOwner" entry built from the owner lists.
	 */
	private void compareOwner() {
		if (getSourceApplication().getOwner() != null && getDestinationApplication().getOwner() != null) {

			if (!getSourceApplication().getOwner().equals(getDestinationApplication().getOwner())) {
				compareString(getSourceApplication().getOwner(), getDestinationApplication().getOwner(), "Owner");
			}

		}

	}

	private void comparePermissions() {
		if (getSourceApplication().getPermissions() != null && getDestinationApplication().getPermissions() != null) {
			// Recorded under "Permission", the key of the sheet's permission columns, and only if at
			// least one group ID or permission value differs.
			if (!getSourceApplication().getPermissions().equals(getDestinationApplication().getPermissions())) {
				Map<String, List<String>> permission = comparePermissionInfo(getSourceApplication().getPermissions(),
						getDestinationApplication().getPermissions(), null);
				if (permission != null) {
					getListPropertiesMap().put("Permission", permission);
				}

			}

		}
	

	}

	/**
	 * compareObjectPropertyMap records under "ObjectPropertyMap", and only when a value differs
	 * for some key of the map that has more keys.
	 */
	private void compareProperties() {
		if (getSourceApplication().getProperties() != null && getDestinationApplication().getProperties() != null
				&& !getSourceApplication().getProperties().equals(getDestinationApplication().getProperties())) {
			compareObjectPropertyMap(getSourceApplication().getProperties(), getDestinationApplication().getProperties());

		}

	}

	private void compareReferences() {
		List<String> sourceReferenceList = null;
		List<String> destinationReferenceList = null;
		Map<String, List<String>> referenceListPropertiesMap = null;
		if (getSourceApplication().getReferences() != null && getDestinationApplication().getReferences() != null) {
			if (!getSourceApplication().getReferences().equals(getDestinationApplication().getReferences())) {
				List<Reference> sourceReferences = getSourceApplication().getReferences();
				List<Reference> destinationReferences = getDestinationApplication().getReferences();
				// References are paired by position, as owners are. Pairs with a null on either
				// side are skipped, and the string lists are created at the first difference, so
				// the map entry appears only if some pair differs or one list is longer. Each
				// differing pair adds three lines per side, prefixed with its index; a reference
				// past the end of the shorter list adds its lines on its own side.
				for (int referenceCount = 0; referenceCount < Math.max(sourceReferences.size(),
						destinationReferences.size()); referenceCount++) {
					if (referenceCount < destinationReferences.size() && referenceCount < sourceReferences.size()) {
						Reference sourceReference = sourceReferences.get(referenceCount);
						Reference destinationReference = destinationReferences.get(referenceCount);
						if (sourceReference != null && destinationReference != null) {
							if (!sourceReference.equals(destinationReference)) {
								if(sourceReferenceList == null && destinationReferenceList == null) {
									sourceReferenceList = new ArrayList<String>();
									destinationReferenceList = new ArrayList<String>();																		
								}
								System.out.println("Source " + referenceCount + " Reference Description is : "
										+ sourceReference.getDescription());
								System.out.println("Source " + referenceCount + "  Reference Label is : "
										+ sourceReference.getLabel());
								System.out.println(
										"Source " + referenceCount + "  Reference Name is : " + sourceReference.getName());
								sourceReferenceList.add("Source " + referenceCount + "  Reference Description is : "
										+ sourceReference.getDescription());
								sourceReferenceList.add("Source " + referenceCount + "  Reference Label is : "
										+ sourceReference.getLabel());
								sourceReferenceList.add("Source " + referenceCount + "  Reference Name is : "
										+ sourceReference.getName());
								System.out.println("Destination " + referenceCount + "  Reference Description is : "
										+ destinationReference.getDescription());
								System.out.println("Destination " + referenceCount + "  Reference Label is : "
										+ destinationReference.getLabel());
								System.out.println("Destination " + referenceCount + "  Reference Name is : "
										+ destinationReference.getName());
								destinationReferenceList.add("Destination " + referenceCount + "  Reference Description is : "
										+ destinationReference.getDescription());
								destinationReferenceList.add("Destination " + referenceCount + "  Reference Label is : "
										+ destinationReference.getLabel());
								destinationReferenceList.add("Destination " + referenceCount + "  Reference Name is : "
										+ destinationReference.getName());

							}
						}
					} else {
						// Reaching this branch means one list has ended and the loop is in the
						// other list's tail; the lists are created here as well, so a tail alone
						// is enough to record an entry.
						if (sourceReferenceList == null && destinationReferenceList == null) {
							sourceReferenceList = new ArrayList<String>();
							destinationReferenceList = new ArrayList<String>();
						}
						// Example: with source size 3 and destination size 1, indexes 1 and 2 fail
						// the pairing test, lie on the source side and add three lines each to the
						// Source list only.
						boolean extraOnSource = referenceCount < sourceReferences.size();
						Reference extraReference = extraOnSource ? sourceReferences.get(referenceCount)
								: destinationReferences.get(referenceCount);
						List<String> extraList = extraOnSource ? sourceReferenceList : destinationReferenceList;
						String side = extraOnSource ? "Source " : "Destination ";
						if (extraReference != null) {
							extraList.add(side + referenceCount + "  Reference Description is : " + extraReference.getDescription());
							extraList.add(side + referenceCount + "  Reference Label is : " + extraReference.getLabel());
							extraList.add(side + referenceCount + "  Reference Name is : " + extraReference.getName());
						} else {
							// A null in the tail still counts, as a single line, whereas a null in
							// a paired position is skipped.
							extraList.add(side + referenceCount + "  Reference is : null");
						}
					}
				}
			}

		}
		// Either side suffices here, because a tail adds lines to one list only and leaves the
		// other empty.
		if (sourceReferenceList != null && destinationReferenceList != null && (sourceReferenceList.size() > 0
				|| destinationReferenceList.size() > 0)) {
			referenceListPropertiesMap = new TreeMap<String, List<String>>();
			referenceListPropertiesMap.put("Destination", destinationReferenceList);
			referenceListPropertiesMap.put("Source", sourceReferenceList);
			getListPropertiesMap().put("References", referenceListPropertiesMap);
		}

	}

	/**
	 * Each step writes its own category key, so the steps never overwrite one another. The result
	 * map is not cleared, so an entry from an earlier compare on this instance stays unless the
	 * same step records that key again.
	 */
	public void compare(String name) {

		compareChangeFlags();
		compareProperties();
		compareAdminGroupList();
		compareContainerOwner();
		compareDescription();
		compareKey();
		compareLabel();
		compareName();
		compareNewName();
		compareOwner();
		comparePermissions();
		compareReferences();
		// The map object itself is stored, not a copy, so later changes to this instance's results
		// also appear under name; a later compare under the same name replaces this entry.
		genericPropertiesMap.put(name, getListPropertiesMap());

	}

}
