/*
 * Provides the result store and comparison helpers for reconciling a source object against a
 * destination object. Each instance owns a map from a category name to a TreeMap holding "Source"
 * and "Destination" lists of text lines. The helpers compare change flags, object property maps
 * and permission lists, print the differences to standard output, and add an entry only when a
 * difference is found. A static map shared by all instances collects these per-instance maps by
 * object name, while the permission and assigned-group comparisons read lists set beforehand
 * through the setters.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.CriteriaFlags;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.PermissionInfo;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CommonProperties {
	
	
	/**
	 * Static, so it is shared by every instance and subclass and keyed by object name; TreeMap is
	 * not synchronized, so concurrent writers need outside locking.
	 */
	public static Map<String,Map<String,Map<String,List<String>>>> genericPropertiesMap = new TreeMap<String,Map<String,Map<String,List<String>>>>();
	private Map<String,Map<String,List<String>>> listPropertiesMap = null;
	
	
	public CommonProperties() {
		
		// The getter hands out this same map, so callers add and remove entries in place.
		listPropertiesMap = new TreeMap<String,Map<String,List<String>>>();
	}

	public Map<String, Map<String, List<String>>> getListPropertiesMap() {
		return listPropertiesMap;
	}
	
	/**
	 * Of these fields, only the assigned-group and permission lists are read by comparisons here;
	 * the flag and property-map helpers below take both sides as arguments instead.
	 */
	private List<PermissionInfo> sourceAssignedGroup;
	private CriteriaFlags sourceChangeFlags = null;
	private ObjectPropertyMap sourceObjPropertyMap = null;
	private List<PermissionInfo> sourcePermission = null;

	private List<PermissionInfo> destAssignedGroup;
	private CriteriaFlags destChangeFlags = null;
	private ObjectPropertyMap destinationObjPropertyMap = null;
	private List<PermissionInfo> destinationPermission = null;

	/**
	 * @return the sourceAssignedGroup
	 */
	public List<PermissionInfo> getSourceAssignedGroup() {
		return sourceAssignedGroup;
	}

	/**
	 * @param sourceAssignedGroup
	 *            the sourceAssignedGroup to set
	 */
	public void setSourceAssignedGroup(List<PermissionInfo> sourceAssignedGroup) {
		this.sourceAssignedGroup = sourceAssignedGroup;
	}

	/**
	 * @return the sourceChangeFlags
	 */
	public CriteriaFlags getSourceChangeFlags() {
		return sourceChangeFlags;
	}

	/**
	 * @param sourceChangeFlags
	 *            the sourceChangeFlags to set
	 */
	public void setSourceChangeFlags(CriteriaFlags sourceChangeFlags) {
		this.sourceChangeFlags = sourceChangeFlags;
	}

	/**
	 * @return the sourceObjPropertyMap
	 */
	public ObjectPropertyMap getSourceObjPropertyMap() {
		return sourceObjPropertyMap;
	}

	/**
	 * @param sourceObjPropertyMap
	 *            the sourceObjPropertyMap to set
	 */
	public void setSourceObjPropertyMap(ObjectPropertyMap sourceObjPropertyMap) {
		this.sourceObjPropertyMap = sourceObjPropertyMap;
	}

	/**
	 * @return the sourcePermission
	 */
	public List<PermissionInfo> getSourcePermission() {
		return sourcePermission;
	}

	/**
	 * @param sourcePermission
	 *            the sourcePermission to set
	 */
	public void setSourcePermission(List<PermissionInfo> sourcePermission) {
		this.sourcePermission = sourcePermission;
	}

	/**
	 * @return the destAssignedGroup
	 */
	public List<PermissionInfo> getDestAssignedGroup() {
		return destAssignedGroup;
	}

	/**
	 * @param destAssignedGroup
	 *            the destAssignedGroup to set
	 */
	public void setDestAssignedGroup(List<PermissionInfo> destAssignedGroup) {
		this.destAssignedGroup = destAssignedGroup;
	}

	public CriteriaFlags getDestChangeFlags() {
		return destChangeFlags;
	}

	public void setDestinationChangeFlags(CriteriaFlags destChangeFlags) {
		this.destChangeFlags = destChangeFlags;
	}

	/**
	 * @return the destinationPermission
	 */
	public List<PermissionInfo> getDestinationPermission() {
		return destinationPermission;
	}

	/**
	 * @param destinationPermission
	 *            the destinationPermission to set
	 */
	public void setDestinationPermission(List<PermissionInfo> destinationPermission) {
		this.destinationPermission = destinationPermission;
	}

	/**
	 * @return the destinationObjPropertyMap
	 */
	public ObjectPropertyMap getDestinationObjPropertyMap() {
		return destinationObjPropertyMap;
	}

	/**
	 * @param destinationObjPropertyMap
	 *            the destinationObjPropertyMap to set
	 */
	public void setDestinationObjPropertyMap(ObjectPropertyMap destinationObjPropertyMap) {
		this.destinationObjPropertyMap = destinationObjPropertyMap;
	}

	/**
	 * This method will find difference as per the Permission object set
	 */
	public void comparePermission() {
		// Both lists must be set first; if either is null, comparePermissionInfo returns null and
		// nothing is recorded. ApplicationProperties uses the same "Permission" key, so whichever
		// writes later wins.
		Map<String, List<String>> permission = comparePermissionInfo(getSourcePermission(), getDestinationPermission(), null);
		if (permission != null) {
			getListPropertiesMap().put("Permission", permission);

		}

	}

	/**
	 * This method will find difference as per the Assigned group
	 */
	public void compareAssignedGroup() {

		// Works the same way as comparePermission, but for the assigned-group lists and under
		// "AssignedGroup".
		Map<String, List<String>> group = comparePermissionInfo(getSourceAssignedGroup(), getDestAssignedGroup(), null);
		if (group != null) {
			getListPropertiesMap().put("AssignedGroup", group);

		}
	}

	/**
	 * This method will check whether two object property maps are equal and, if
	 * not, record the differing values
	 */
	public void compareObjectPropertyMap(ObjectPropertyMap source, ObjectPropertyMap target) {
		List<String> sourceList = null;
		List<String> destinationList = null;
		Map<String, List<String>> objectPropertyMap = null;

		if (source != null && target != null) {
			if (!source.equals(target)) {
				sourceList = new ArrayList<String>();
				destinationList = new ArrayList<String>();

				System.out.println(
						"**************************** Souce and Destination Object Property Map are Not Equal ****************************");

				// Only the keys of the map with more keys are visited, and the source map's keys
				// on a tie; e.g. source keys {1, 2} against target key {3} checks keys 1 and 2,
				// and key 3 is never looked at.
				Set<Integer> obj = (source.keySet().size() >= target.keySet().size() ? source.keySet()
						: target.keySet());

				for (Integer key : obj) {
					Value sourceValue = null;
					Value targetValue = null;

					sourceValue = source.get(key);
					targetValue = target.get(key);

					// The reference test skips identical objects and the case where both are
					// absent; after it, a null sourceValue implies a non-null targetValue, so
					// equals is never called on null.
					if (sourceValue != targetValue) {
						if (sourceValue != null ? !sourceValue.equals(targetValue) : !targetValue.equals(sourceValue)) {
							System.out.println("Source Value is : " + sourceValue);
							// Each difference adds one line to both lists, so line i of Source
							// matches line i of Destination and both lists are non-empty together.
							sourceList.add("Source Value is : " + sourceValue);
							System.out.println("Destination Value is : " + targetValue);
							destinationList.add("Destination Value is : " + targetValue);

						}

					}

				}
			}
		}

		if (sourceList != null && destinationList != null && sourceList.size() > 0 && destinationList.size() > 0) {
			objectPropertyMap = new TreeMap<String, List<String>>();

			objectPropertyMap.put("Source", sourceList);
			objectPropertyMap.put("Destination", destinationList);
			getListPropertiesMap().put("ObjectPropertyMap", objectPropertyMap);

		}
	}

	public void compareCriteriaChangeFlags(CriteriaFlags source, CriteriaFlags target) {
		// Delegates with a null key; the result lands under "CriteriaFlags".
		compareCriteriaChangeFlags(source, target, null);

	}

	public void comparePermissionInfo(List<PermissionInfo> source, List<PermissionInfo> target) {
		Map<String, List<String>> list = comparePermissionInfo(source, target, null);
		if (list != null) {
			// Records under "PermissionInfo" for whatever lists are passed in, unlike
			// comparePermission, which reads the stored fields.
			getListPropertiesMap().put("PermissionInfo", list);
		}
	}

	/**
	 * This method will fetch Boolean type change Flags values of source and
	 * destination containers
	 */
	public void compareCriteriaChangeFlags(CriteriaFlags source, CriteriaFlags target, String key) {
		List<String> sourceList = null;
		List<String> destinationList = null;
		Map<String, List<String>> changeFlagsMap = null;

		if (source != null && target != null) {
			if (!source.equals(target)) {
				sourceList = new ArrayList<String>();
				destinationList = new ArrayList<String>();
				System.out.println("Source and Destination Criteria Change Flags are not Same");
				// Once the flag objects differ, every flag of each side is listed, not only the
				// differing ones; e.g. source {true, false} against target {true, true} gives two
				// lines per side. An empty parameter array on either side leaves that list empty,
				// so nothing is recorded.
				boolean[] sourceChangeFlags = source.getParameters();
				boolean[] destinationChangeFlags = target.getParameters();

				for (boolean change : sourceChangeFlags) {
					System.out.println("Source Change Flags Value is : " + change);
				
					sourceList.add("Source Change Flags Value is : " + change);

				}
				for (boolean change : destinationChangeFlags) {
					System.out.println("Destination Change Flags Value is : " + change);
					destinationList.add("Destination Change Flags Value is : " + change);

				}
			}

		}
		if (sourceList != null && destinationList != null && sourceList.size() > 0 && destinationList.size() > 0) {
			changeFlagsMap = new TreeMap<String, List<String>>();
			changeFlagsMap.put("Destination", destinationList);
			changeFlagsMap.put("Source", sourceList);
			getListPropertiesMap().put("CriteriaFlags", changeFlagsMap);

		}
	}

	/**
	 * Helper that compares the group ids and permission values of source and
	 * destination entries position by position and lists the differences.
	 * 1000 marks an entry missing on one side.
	 * 
	 * @param source
	 * @param target
	 * @param key
	 */
	public Map<String, List<String>> comparePermissionInfo(List<PermissionInfo> source, List<PermissionInfo> target,
			String key) {

		List<String> sourceList = null;
		List<String> destinationList = null;
		Map<String, List<String>> permissionInfoMap = null;

		// Each side starts at the 1000 marker and is reset at every position, so a position past
		// the end of one list compares the other list's real values against the marker.
		int sourceGroupId = 1000;
		int sourcePermissionId = 1000;
		int destinationGroupID = 1000;
		int destinationPermissionId = 1000;
		if (source != null && target != null) {
			if (!source.equals(target)) {
				sourceList = new ArrayList<String>();
				destinationList = new ArrayList<String>();
				System.out.println("Source and Destination Permissions are not Equal");
				int maxSize = source.size() >= target.size() ? source.size() : target.size();
				for (int counter = 0; counter < maxSize; counter++) {
					sourceGroupId = 1000;
					sourcePermissionId = 1000;
					destinationGroupID = 1000;
					destinationPermissionId = 1000;
					if (source.size() > counter) {
						// Elements inside the range must be non-null, since their getters are
						// called directly.
						sourceGroupId = source.get(counter).getGroupID();
						sourcePermissionId = source.get(counter).getPermissionValue();

					}
					if (target.size() > counter) {
						destinationGroupID = target.get(counter).getGroupID();
						destinationPermissionId = target.get(counter).getPermissionValue();
					}
					// Worked example: source [(group 5, value 1)] against target [(5, 2), (7, 1)].
					// Position 0 adds one value line per side, 1 against 2. Position 1 finds the
					// source missing and adds group lines null against 7 and value lines null
					// against 1, so each list ends with three lines.
					if (sourceGroupId != destinationGroupID) {

						sourceList.add("Source Group ID : " + (sourceGroupId == 1000 ? null : sourceGroupId));
						destinationList
								.add("Destination Group ID : " + (destinationGroupID == 1000 ? null : destinationGroupID));

					}
					if (sourcePermissionId != destinationPermissionId) {
						sourceList.add("Source Permission Value :"
								+ (sourcePermissionId == 1000 ? null : sourcePermissionId));
						destinationList.add("Destination Permission Value : "
								+ (destinationPermissionId == 1000 ? null : destinationPermissionId));

					}
				}
			}
		}

		// Both lists always grow together, so this holds exactly when some ID or value differed.
		// Otherwise null is returned, including when either input is null, or when the lists
		// differ by equals yet match in every ID and value.
		if (sourceList != null && destinationList != null && sourceList.size() > 0 && destinationList.size() > 0) {
			permissionInfoMap = new TreeMap<String, List<String>>();
			permissionInfoMap.put("Destination", destinationList);
			permissionInfoMap.put("Source", sourceList);

		}

		return permissionInfoMap;

	}
}
