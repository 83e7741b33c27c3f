/*
 * Compares two active link guide definitions, a source and a destination, and records where they
 * differ. init copies the fields of two Container objects into the two ActiveLinkGuide holders, so
 * it must run before compare(name). compare runs one check per field and files the results in
 * genericPropertiesMap under name. Most checks write an entry to the inherited list-properties
 * map, keyed by a property label, whose value is a TreeMap with a "Destination" and a "Source"
 * list of message lines. Change flags, properties and permissions go through inherited helpers,
 * and differences are also printed to standard output as they are found.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ActiveLinkGuide;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.ObjectBaseCriteria;
import com.zaldetra.arsys.api.Reference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ActiveLinkGuideProperties extends CommonProperties {

	/**
	 * Both holders start as empty ActiveLinkGuide objects, so the getters return non-null unless a
	 * setter is given null. Most checks call methods on the holders without a null test, so
	 * compare needs both of them set.
	 */
	ActiveLinkGuide sourceActiveLinkGuide = new ActiveLinkGuide();
	ActiveLinkGuide destinationActiveLinkGuide = new ActiveLinkGuide();

	/**
	 * Builds a new instance on each call; no instance is reused.
	 */
	public static ActiveLinkGuideProperties getActiveLinkGuidePropertiesInstance() {
		return new ActiveLinkGuideProperties();
	}

	public ActiveLinkGuide getSourceActiveLinkGuide() {
		return sourceActiveLinkGuide;
	}

	public void setSourceActiveLinkGuide(ActiveLinkGuide sourceActiveLinkGuide) {
		this.sourceActiveLinkGuide = sourceActiveLinkGuide;
	}

	public ActiveLinkGuide getDestinationActiveLinkGuide() {
		return destinationActiveLinkGuide;
	}

	public void setDestinationActiveLinkGuide(ActiveLinkGuide destinationActiveLinkGuide) {
		this.destinationActiveLinkGuide = destinationActiveLinkGuide;
	}

	/**
	 * When the two lists differ, every entry of both lists is recorded, not only the differing
	 * ones. The entry is stored when either list is non-empty, so a list that is empty on one
	 * side is reported too.
	 */
	private void compareAdminGroupList() {
		List<String> sourceDiff = null;
		List<String> destDiff = null;
		Map<String, List<String>> amDiff = null;
		if (this.getSourceActiveLinkGuide() != null && this.getDestinationActiveLinkGuide() != null) {
			if (!this.getSourceActiveLinkGuide().getAdminGroupList().equals(
					this.getDestinationActiveLinkGuide().getAdminGroupList())) {
				sourceDiff = new ArrayList<String>();
				destDiff = new ArrayList<String>();
				for (Object adminGroupList : this.getSourceActiveLinkGuide().getAdminGroupList()) {
					System.out.println("Source Admin Group List : " + adminGroupList);
					sourceDiff.add("Source Admin Group List : " + adminGroupList);
				}
				for (Object adminGroupList : this.getDestinationActiveLinkGuide().getAdminGroupList()) {
					System.out.println("Destination Admin Group List : " + adminGroupList);
					destDiff.add("Destination Admin Group List : " + adminGroupList);
				}
			}
		}
		if (sourceDiff != null && destDiff != null && (sourceDiff.size() > 0 || destDiff.size() > 0)) {
			// TreeMap keeps its keys sorted, so "Destination" comes before "Source" when the map
			// is iterated; each entry built in this class has that layout.
			amDiff = new TreeMap<String, List<String>>();
			amDiff.put("Destination", destDiff);
			amDiff.put("Source", sourceDiff);
			// A second call replaces the "AdminGrpList" entry instead of adding to it.
			this.getListPropertiesMap().put("AdminGrpList", amDiff);
		}

	}

	/**
	 * Hands both change-flag criteria to the inherited compareCriteriaChangeFlags, which decides
	 * what is recorded; there is no null check on the guides here.
	 */
	private void compareChangeFlags() {
		compareCriteriaChangeFlags(this.getSourceActiveLinkGuide().getChangeFlags(), this.getDestinationActiveLinkGuide()
				.getChangeFlags());
	}

	/**
	 * Each call that finds a difference adds to the "ContainerOwner" entry, so every differing
	 * pair is kept.
	 */
	private void compareOwner(ContainerOwner sourceContainerOwner, ContainerOwner destinationContainerOwner) {
		List<String> sourceDiff = null;
		List<String> destDiff = null;
		Map<String, List<String>> amDiff = null;
		// When the owners differ, both name and type are recorded for each side, even if only one
		// of the two differs.
		if (!sourceContainerOwner.equals(destinationContainerOwner)) {
			sourceDiff = new ArrayList<String>();
			destDiff = new ArrayList<String>();
			System.out.println("Source ActiveLinkGuide Name is : " + sourceContainerOwner.getName()
					+ "Destination ActiveLinkGuide Name is : " + destinationContainerOwner.getName());
			System.out.println("Source ActiveLinkGuide Type is : " + sourceContainerOwner.getType()
					+ "Destination ActiveLinkGuide Type is : " + destinationContainerOwner.getType());
			sourceDiff.add("Source ActiveLinkGuide Name is : " + sourceContainerOwner.getName());
			sourceDiff.add("Source ActiveLinkGuide Type is : " + sourceContainerOwner.getType());
			destDiff.add("Destination ActiveLinkGuide Name is : " + destinationContainerOwner.getName());
			destDiff.add("Destination ActiveLinkGuide Type is : " + destinationContainerOwner.getType());
		}
		if (sourceDiff != null && destDiff != null && sourceDiff.size() > 0 && destDiff.size() > 0) {
			amDiff = this.getListPropertiesMap().get("ContainerOwner");
			if (amDiff != null) {
				// An entry created by this method always has both keys, so these lookups find
				// lists to extend.
				amDiff.get("Destination").addAll(destDiff);
				amDiff.get("Source").addAll(sourceDiff);
			} else {
				amDiff = new TreeMap<String, List<String>>();
				amDiff.put("Destination", destDiff);
				amDiff.put("Source", sourceDiff);
				this.getListPropertiesMap().put("ContainerOwner", amDiff);
			}
		}
	}

	/**
	 * Records one message per side under the key literal. It does not compare the values itself,
	 * so callers call it only after finding them unequal. For example, descriptions "old" and
	 * "new" give a "Description" entry with one source line and one destination line. A later call
	 * with the same literal replaces that entry.
	 */
	private void compareString(String sourcePropertyVal, String destinationPropertyVal, String literal) {
		List<String> sourceDiff = new ArrayList<String>();
		List<String> destDiff = new ArrayList<String>();
		Map<String, List<String>> amDiff = new TreeMap<String, List<String>>();

		System.out.println("Source and Destination are not same, Source " + literal + "is : " + sourcePropertyVal
				+ " Destination " + literal + " is : " + destinationPropertyVal);
		sourceDiff.add("Source " + literal + "is : " + sourcePropertyVal);
		destDiff.add("Destination " + literal + " is : " + destinationPropertyVal);

		if (sourceDiff != null && destDiff != null && sourceDiff.size() > 0 && destDiff.size() > 0) {
			amDiff = new TreeMap<String, List<String>>();
			amDiff.put("Destination", destDiff);
			amDiff.put("Source", sourceDiff);
			this.getListPropertiesMap().put(literal, amDiff);
		}
	}

	/**
	 * Pairs owners by position and hands each pair to compareOwner. Only positions present in both
	 * lists are checked. With 3 source owners and 2 destination owners, the third source owner is
	 * not reported, and extra destination owners are never looked at.
	 */
	private void compareContainerOwner() {
		// Unlike most checks here, this one skips quietly when a guide or an owner list is null.
		if (this.getSourceActiveLinkGuide() != null && this.getDestinationActiveLinkGuide() != null) {
			if (this.getSourceActiveLinkGuide().getContainerOwner() != null
					&& this.getDestinationActiveLinkGuide().getContainerOwner() != null) {
				if (!this.getSourceActiveLinkGuide().getContainerOwner()
						.equals(this.getDestinationActiveLinkGuide().getContainerOwner())) {
					List<ContainerOwner> sourceContainerOwnerList = this.getSourceActiveLinkGuide().getContainerOwner();
					List<ContainerOwner> destinationContainerOwnerList = this.getDestinationActiveLinkGuide()
							.getContainerOwner();
					for (int i = 0; i < sourceContainerOwnerList.size(); i++) {
						if (i < destinationContainerOwnerList.size()) {
							ContainerOwner sourceContainerOwner = sourceContainerOwnerList.get(i);
							ContainerOwner destinationContainerOwner = destinationContainerOwnerList.get(i);
							compareOwner(sourceContainerOwner, destinationContainerOwner);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs only when both values are non-null, so a description present on one side and null on
	 * the other is not reported. The key, label, name, new name and owner-string checks below
	 * follow the same rule.
	 */
	private void compareDescription() {
		if (this.getSourceActiveLinkGuide().getDescription() != null
				&& this.getDestinationActiveLinkGuide().getDescription() != null) {
			if (!this.getSourceActiveLinkGuide().getDescription().equals(this.getDestinationActiveLinkGuide().getDescription())) {
				compareString(this.getSourceActiveLinkGuide().getDescription(), this.getDestinationActiveLinkGuide()
						.getDescription(), "Description");
			}
		}
	}

	private void compareKey() {
		if (this.getSourceActiveLinkGuide().getKey() != null && this.getDestinationActiveLinkGuide().getKey() != null) {
			if (!this.getSourceActiveLinkGuide().getKey().equals(this.getDestinationActiveLinkGuide().getKey())) {
				compareString(this.getSourceActiveLinkGuide().getKey(), this.getDestinationActiveLinkGuide().getKey(),
						"Key");
			}
		}
	}

	private void compareLabel() {
		if (this.getSourceActiveLinkGuide().getLabel() != null && this.getDestinationActiveLinkGuide().getLabel() != null) {
			if (!this.getSourceActiveLinkGuide().getLabel().equals(this.getDestinationActiveLinkGuide().getLabel())) {
				compareString(this.getSourceActiveLinkGuide().getLabel(), this.getDestinationActiveLinkGuide().getLabel(),
						"Label");
			}
		}
	}

	private void compareName() {
		if (this.getSourceActiveLinkGuide().getName() != null && this.getDestinationActiveLinkGuide().getName() != null) {
			if (!this.getSourceActiveLinkGuide().getName().equals(this.getDestinationActiveLinkGuide().getName())) {
				compareString(this.getSourceActiveLinkGuide().getName(), this.getDestinationActiveLinkGuide().getName(),
						"Name");
			}
		}
	}

	private void compareNewName() {
		if (this.getSourceActiveLinkGuide().getNewName() != null && this.getDestinationActiveLinkGuide().getNewName() != null) {
			if (!this.getSourceActiveLinkGuide().getNewName().equals(this.getDestinationActiveLinkGuide().getNewName())) {
				compareString(this.getSourceActiveLinkGuide().getNewName(), this.getDestinationActiveLinkGuide().getNewName(),
						"NewName");
			}
		}
	}

	/**
	 * This overload compares the owner strings and records them under "Owner"; the two-argument
	 * compareOwner handles container owners under "ContainerOwner".
	 */
	private void compareOwner() {
		if (this.getSourceActiveLinkGuide().getOwner() != null && this.getDestinationActiveLinkGuide().getOwner() != null) {
			if (!this.getSourceActiveLinkGuide().getOwner().equals(this.getDestinationActiveLinkGuide().getOwner())) {
				compareString(this.getSourceActiveLinkGuide().getOwner(), this.getDestinationActiveLinkGuide().getOwner(),
						"Owner");
			}
		}
	}

	private void comparePermissions() {
		if (this.getSourceActiveLinkGuide().getPermissions() != null
				&& this.getDestinationActiveLinkGuide().getPermissions() != null) {
			if (!this.getSourceActiveLinkGuide().getPermissions().equals(this.getDestinationActiveLinkGuide().getPermissions())) {
				// Stored under "Permission", the key of the guide sheet's permission columns.
				Map<String, List<String>> permission = comparePermissionInfo(this.getSourceActiveLinkGuide().getPermissions(),
						this.getDestinationActiveLinkGuide().getPermissions(), null);
				// The inherited helper may return null, and then nothing is recorded even though
				// the permission lists were unequal.
				if (permission != null) {
					this.getListPropertiesMap().put("Permission", permission);
				}
			}
		}
	}

	private void compareProperties() {
		if (this.getSourceActiveLinkGuide().getProperties() != null
				&& this.getDestinationActiveLinkGuide().getProperties() != null) {
			if (!this.getSourceActiveLinkGuide().getProperties().equals(this.getDestinationActiveLinkGuide().getProperties())) {
				// Only the call is made here; what is recorded, and under which key, is decided by
				// the inherited compareObjectPropertyMap.
				compareObjectPropertyMap(this.getSourceActiveLinkGuide().getProperties(), this.getDestinationActiveLinkGuide()
						.getProperties());
			}
		}
	}

	/**
	 * References are compared pair by pair at the same index, and i in the messages is that
	 * zero-based position. Null entries are skipped, and positions past the shorter list are
	 * reported on their own side. Every difference is added to the single "References" entry.
	 */
	private void compareReferences() {
		List<String> sourceDiff = null;
		List<String> destDiff = null;
		Map<String, List<String>> amDiff = null;

		if (this.getSourceActiveLinkGuide().getReferences() != null
				&& this.getDestinationActiveLinkGuide().getReferences() != null) {
			if (!this.getSourceActiveLinkGuide().getReferences().equals(this.getDestinationActiveLinkGuide().getReferences())) {
				List<Reference> sourceReferenceList = this.getSourceActiveLinkGuide().getReferences();
				List<Reference> destinationReferenceList = this.getDestinationActiveLinkGuide().getReferences();
				// The loop runs to the longer list's size. With 3 source and 2 destination
				// references, positions 0 and 1 are paired and position 2 is reported as
				// source-only.
				for (int i = 0; i < Math.max(sourceReferenceList.size(), destinationReferenceList.size()); i++) {
					if (i < destinationReferenceList.size() && i < sourceReferenceList.size()) {
						Reference sourceReference = sourceReferenceList.get(i);
						Reference destinationReference = destinationReferenceList.get(i);
						if (sourceReference != null && destinationReference != null) {
							if (!sourceReference.equals(destinationReference)) {
								// Both lists are created together on the first difference found.
								// If the only unequal positions hold a null on one side, those
								// pairs are skipped, the lists stay null and no entry is written.
								if (sourceDiff == null && destDiff == null) {
									sourceDiff = new ArrayList<String>();
									destDiff = new ArrayList<String>();
								}
								System.out.println("Source " + i + " Reference Description is : "
										+ sourceReference.getDescription());
								System.out.println("Source " + i + "  Reference Label is : " + sourceReference.getLabel());
								System.out.println("Source " + i + "  Reference Name is : " + sourceReference.getName());
								sourceDiff.add("Source " + i + "  Reference Description is : " + sourceReference.getDescription());
								sourceDiff.add("Source " + i + "  Reference Label is : " + sourceReference.getLabel());
								sourceDiff.add("Source " + i + "  Reference Name is : " + sourceReference.getName());
								System.out.println("Destination " + i + "  Reference Description is : "
										+ destinationReference.getDescription());
								System.out.println("Destination " + i + "  Reference Label is : "
										+ destinationReference.getLabel());
								System.out.println("Destination " + i + "  Reference Name is : "
										+ destinationReference.getName());
								destDiff.add("Destination " + i + "  Reference Description is : "
										+ destinationReference.getDescription());
								destDiff.add("Destination " + i + "  Reference Label is : " + destinationReference.getLabel());
								destDiff.add("Destination " + i + "  Reference Name is : " + destinationReference.getName());
							}
						}
					} else {
						if (sourceDiff == null && destDiff == null) {
							sourceDiff = new ArrayList<String>();
							destDiff = new ArrayList<String>();
						}
						// Past the shorter list only one side has an element. extraOnSource picks
						// that side's reference, its list and its label, so the other side gets no
						// line for that position.
						boolean extraOnSource = i < sourceReferenceList.size();
						Reference extraReference = extraOnSource ? sourceReferenceList.get(i) : destinationReferenceList.get(i);
						List<String> extraDiff = extraOnSource ? sourceDiff : destDiff;
						String side = extraOnSource ? "Source " : "Destination ";
						if (extraReference != null) {
							extraDiff.add(side + i + "  Reference Description is : " + extraReference.getDescription());
							extraDiff.add(side + i + "  Reference Label is : " + extraReference.getLabel());
							extraDiff.add(side + i + "  Reference Name is : " + extraReference.getName());
						} else {
							// A null extra entry is still reported, as a single line.
							extraDiff.add(side + i + "  Reference is : null");
						}
					}
				}
			}
		}
		if (sourceDiff != null && destDiff != null && (sourceDiff.size() > 0 || destDiff.size() > 0)) {
			amDiff = new TreeMap<String, List<String>>();
			amDiff.put("Destination", destDiff);
			amDiff.put("Source", sourceDiff);
			this.getListPropertiesMap().put("References", amDiff);
		}
	}

	/**
	 * Hands each field of the two containers to the matching guide's setter. Both containers must
	 * be non-null. The change flags are cast to ObjectBaseCriteria, so a container whose change
	 * flags are of another type throws ClassCastException here.
	 */
	public void init(Container sourceActiveLinkContainer, Container destinationActiveLinkContainer) {
		getSourceActiveLinkGuide().setAdminGroupList(sourceActiveLinkContainer.getAdminGroupList());
		getSourceActiveLinkGuide()
				.setChangeFlags((ObjectBaseCriteria) sourceActiveLinkContainer.getChangeFlags());
		getSourceActiveLinkGuide().setContainerOwner(sourceActiveLinkContainer.getContainerOwner());
		getSourceActiveLinkGuide().setDescription(sourceActiveLinkContainer.getDescription());
		getSourceActiveLinkGuide().setKey(sourceActiveLinkContainer.getKey());
		getSourceActiveLinkGuide().setLabel(sourceActiveLinkContainer.getLabel());
		getSourceActiveLinkGuide().setName(sourceActiveLinkContainer.getName());
		getSourceActiveLinkGuide().setNewName(sourceActiveLinkContainer.getNewName());
		getSourceActiveLinkGuide().setOwner(sourceActiveLinkContainer.getOwner());
		getSourceActiveLinkGuide().setPermissions(sourceActiveLinkContainer.getPermissions());
		getSourceActiveLinkGuide().setProperties(sourceActiveLinkContainer.getProperties());
		getSourceActiveLinkGuide().setReferences(sourceActiveLinkContainer.getReferences());
		getDestinationActiveLinkGuide().setAdminGroupList(destinationActiveLinkContainer.getAdminGroupList());
		getDestinationActiveLinkGuide().setChangeFlags(
				(ObjectBaseCriteria) destinationActiveLinkContainer.getChangeFlags());
		getDestinationActiveLinkGuide().setContainerOwner(destinationActiveLinkContainer.getContainerOwner());
		getDestinationActiveLinkGuide().setDescription(destinationActiveLinkContainer.getDescription());
		getDestinationActiveLinkGuide().setKey(destinationActiveLinkContainer.getKey());
		getDestinationActiveLinkGuide().setLabel(destinationActiveLinkContainer.getLabel());
		getDestinationActiveLinkGuide().setName(destinationActiveLinkContainer.getName());
		getDestinationActiveLinkGuide().setNewName(destinationActiveLinkContainer.getNewName());
		getDestinationActiveLinkGuide().setOwner(destinationActiveLinkContainer.getOwner());
		getDestinationActiveLinkGuide().setPermissions(destinationActiveLinkContainer.getPermissions());
		getDestinationActiveLinkGuide().setProperties(destinationActiveLinkContainer.getProperties());
		getDestinationActiveLinkGuide().setReferences(destinationActiveLinkContainer.getReferences());
	}

	/**
	 * Runs every check in a fixed order against the guides set by init. name is only the key under
	 * which the results are filed; it is not compared.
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

		// Stores whatever getListPropertiesMap returns under name in the inherited
		// genericPropertiesMap, replacing any earlier result for the same name.
		this.genericPropertiesMap.put(name, this.getListPropertiesMap());
	}
}
