/*
 * Holds one filter's properties as read from a source server and a destination server, and records
 * where they differ. init copies each Filter's values into paired source and destination fields.
 * compare then runs the inherited checks and this class's checks. Each check that finds a
 * difference prints both values and stores a map with "Destination" and "Source" lists of lines
 * under that property's key in the inherited list-properties map. compare finally files that map
 * under the given filter name in the inherited generic map. init must run before compare, because
 * the checks read only the stored fields.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.FilterAction;
import com.zaldetra.arsys.api.QualifierInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Properties of Filter to be compared
 */
public class FilterProperties extends CommonProperties {
	
	/**
	 * Source-side values, filled by init from the source Filter. Until init runs, the references
	 * are null, the ints are 0 and the flag is false.
	 */
	private List<FilterAction> sourceActionList;
	private List<FilterAction> sourceElseList;
	/**
	 * Compared as a plain int by compareIntValues, so any numeric difference is reported, with no
	 * meaning given to its bits.
	 */
	private int sourceErrorFilterOptions;
	private String sourceErrorHandlingFilter;
	private boolean sourceFilterEnabled;
	private List<String> sourceFormList;
	private String sourceKey;
	private String sourceName;
	private String sourceNewName;
	private int sourceOpSet;
	private int sourceOrder;
	private String sourceOwner;
	private String sourcePrimaryForm;
	private QualifierInfo sourceQualifier;
	
	/**
	 * Destination-side mirror of the source fields above, filled the same way from the destination
	 * Filter and compared pair by pair with them.
	 */
	private List<FilterAction> destinationActionList;
	private List<FilterAction> destinationElseList;
	private int destinationErrorFilterOptions;
	private String destinationErrorHandlingFilter;
	private boolean destinationFilterEnabled;
	private List<String> destinationFormList;
	private String destinationKey;
	private String destinationName;
	private String destinationNewName;
	private int destinationOpSet;
	private int destinationOrder;
	private String destinationOwner;
	private String destinationPrimaryForm;
	private QualifierInfo destinationQualifier;
	
	/**
	 * Returns a new object on each call, so every filter pair compared gets its own set of stored
	 * source and destination values.
	 */
	public static FilterProperties getFilterPropertiesInstance(){
		return new FilterProperties();
	}

	/**
	 * Only prints. When both qualifiers are set and not equal, it writes the source and
	 * destination operand and operation details to standard output. Unlike the other checks, it
	 * stores nothing in the list-properties map.
	 */
	private void compareQualifierInfo() {
		if (getSourceQualifier() != null && getDestinationQualifier() != null && !getSourceQualifier().equals(getDestinationQualifier())) {
			System.out.println("Source FormFiledInfoType  get Left Operand :" + getSourceQualifier().getLeftOperand().getOperation());
			System.out.println("Des FormFiledInfoType  get Left Operand :" + getDestinationQualifier().getLeftOperand().getOperation());
			System.out.println("Source FormFiledInfoType  get Not Operand :" + getSourceQualifier().getNotOperand().getOperation());
			System.out.println("Des FormFiledInfoType  get Not Operand :" + getDestinationQualifier().getNotOperand().getOperation());
			System.out.println("Source FormFiledInfoType Relational Operational Info Operation:"
							+ getSourceQualifier().getRelationalOperationInfo().getOperation());
			System.out.println("Des FormFiledInfoType Relational Operational Info Operation :"
							+ getDestinationQualifier().getRelationalOperationInfo().getOperation());
			System.out.println("Source FormFiledInfoType Relational Operaation info Left Operand :"
							+ getSourceQualifier().getRelationalOperationInfo().getLeftOperand().getType().toString());
			System.out.println("Des FormFiledInfoType Relational Operaation info Left Operand :"
							+ getDestinationQualifier().getRelationalOperationInfo().getLeftOperand().getType().toString());
			System.out.println("Source FormFiledInfoType Relational Operaation info Right Operand :"
							+ getSourceQualifier().getRelationalOperationInfo().getRightOperand().getType().toString());
			System.out.println("Des FormFiledInfoType Relational Operaation info Right Operand :"
							+ getDestinationQualifier().getRelationalOperationInfo().getRightOperand().getType().toString());
		}
	}

	/**
	 * A boolean cannot be null, so every mismatch is recorded. For example, source true against
	 * destination false stores one line per side under "FilterEnable".
	 */
	private void compareFilterEnable() {
		List<String> tempSourceList = null;
		List<String> tempDestinationList = null;
		Map<String, List<String>> tempPropertiesMap = null;
		if (isSourceFilterEnabled() != isDestinationFilterEnabled()) {
			tempSourceList = new ArrayList<String>();
			tempDestinationList = new ArrayList<String>();
			System.out.println("Source Filter Enabled : " + isSourceFilterEnabled());
			System.out.println("Destination Filter Enabled : " + isDestinationFilterEnabled());
			tempSourceList.add("Source Filter Enabled : " + isSourceFilterEnabled());
			tempDestinationList.add("Destination Filter Enabled : " + isDestinationFilterEnabled());
		}
		// Both lists are created and filled together, so this test passes only when the flags
		// differed above. When they are equal, the lists stay null and nothing is stored.
		if (tempSourceList != null && tempDestinationList != null && tempSourceList.size() > 0 && tempDestinationList.size() > 0) {
			// A TreeMap sorts its keys, so "Destination" comes before "Source" when the map is
			// walked, whatever order they are put in. The same holds for every map built the same
			// way below.
			tempPropertiesMap = new TreeMap<String, List<String>>();
			tempPropertiesMap.put("Destination", tempDestinationList);
			tempPropertiesMap.put("Source", tempSourceList);
			getListPropertiesMap().put("FilterEnable", tempPropertiesMap);

		}
	}

	/**
	 * Form lists are compared with List.equals, which checks size and each element in order. So
	 * the same forms in another order, such as [A, B] against [B, A], still count as a difference
	 * and both lists are written out. A null list on either side records nothing.
	 */
	private void compareFormList() {
		List<String> tempSourceList = null;
		List<String> tempDestinationList = null;
		Map<String, List<String>> tempPropertiesMap = null;
		if (getSourceFormList() != null && getDestinationFormList() != null && !getSourceFormList().equals(getDestinationFormList())) {
			tempSourceList = new ArrayList<String>();
			tempDestinationList = new ArrayList<String>();
			// Walks the indices of the longer list and pairs forms by position, so forms present on
			// one side only are listed too. For example, source [A, B, C] against destination [A,
			// D] gives three source lines and two destination lines.
			for (int x = 0; x < Math.max(getSourceFormList().size(), getDestinationFormList().size()); x++) {
				// The bounds checks stop get from reading past the end of the shorter list while
				// the loop runs to the length of the longer one.
				if (x < getSourceFormList().size()) {
					System.out.println("Source Form Name is : " + getSourceFormList().get(x));
					tempSourceList.add("Source Form Name is : " + getSourceFormList().get(x));
				}
				if (x < getDestinationFormList().size()) {
					System.out.println("Destination Form Name is : " + getDestinationFormList().get(x));
					tempDestinationList.add("Destination Form Name is : " + getDestinationFormList().get(x));
				}
			}
		}
		// An empty list on either side leaves its temp list empty, and the other side is still
		// recorded. A source [] against a destination [A] adds a FormList entry.
		if (tempSourceList != null && tempDestinationList != null && (tempSourceList.size() > 0 || tempDestinationList.size() > 0)) {
			tempPropertiesMap = new TreeMap<String, List<String>>();
			tempPropertiesMap.put("Destination", tempDestinationList);
			tempPropertiesMap.put("Source", tempSourceList);
			getListPropertiesMap().put("FormList", tempPropertiesMap);

		}
	}

	/**
	 * Goes through compareStringValues, so a null on either side is treated as no difference.
	 */
	private void compareErrorHandlingFilter() {
		compareStringValues(getSourceErrorHandlingFilter(), getDestinationErrorHandlingFilter(), "ErrorHandlingFilter");
	}

	/**
	 * Goes through compareIntValues. A filter with order 500 on the source and 600 on the
	 * destination is stored under "Order".
	 */
	private void compareOrder() {
		compareIntValues(getSourceOrder(), getDestinationOrder(), "Order");
	}

	private void compareOpSet() {
		compareIntValues(getSourceOpSet(), getDestinationOpSet(), "OpSet");
	}

	private void compareErrorFilterOptions() {
		compareIntValues(getSourceErrorFilterOptions(), getDestinationErrorFilterOptions(), "ErrorFilterOptions");
	}

	/**
	 * Shared check for the int properties. Equal values add nothing; different values add a
	 * one-line list per side under the given key. For "Order" with source 500 and destination 600,
	 * the stored map holds Destination ["Destination Order is : 600"] and Source ["Source Order is
	 * : 500"]. On an object that init never filled, both ints are 0, so nothing is recorded.
	 */
	private void compareIntValues(int source, int destination, String key) {
		List<String> tempSourceList = null;
		List<String> tempDestinationList = null;
		Map<String, List<String>> tempPropertiesMap = null;

		if (source != destination) {
			tempSourceList = new ArrayList<String>();
			tempDestinationList = new ArrayList<String>();
			System.out.println("Source " + key + " is : " + source);
			System.out.println("Destination " + key + " is : " + destination);
			tempSourceList.add("Source " + key + " is : " + source);
			tempDestinationList.add("Destination " + key + " is : " + destination);
		}
		// This test is true only after a mismatch, because the lists stay null otherwise.
		if (tempSourceList != null && tempDestinationList != null && tempSourceList.size() > 0 && tempDestinationList.size() > 0) {
			tempPropertiesMap = new TreeMap<String, List<String>>();
			tempPropertiesMap.put("Destination", tempDestinationList);
			tempPropertiesMap.put("Source", tempSourceList);
			// Keyed by the caller's label, so each int property lands under its own name in the
			// shared list-properties map.
			getListPropertiesMap().put(key, tempPropertiesMap);

		}
	}

	private void compareName() {
		compareStringValues(getSourceName(), getDestinationName(), "Name");
	}

	private void comparePrimaryForm() {
		compareStringValues(getSourcePrimaryForm(), getDestinationPrimaryForm(), "PrimaryForm");
	}

	private void compareOwner() {
		compareStringValues(getSourceOwner(), getDestinationOwner(), "Owner");
	}

	private void compareNewName() {
		compareStringValues(getSourceNewName(), getDestinationNewName(), "NewName");
	}

	private void compareKey() {
		compareStringValues(getSourceKey(), getDestinationKey(), "Key");
	}

	/**
	 * Shared check for the string properties. It records a difference only when both sides are
	 * non-null and not equal by String.equals, which is case-sensitive. A value present on one
	 * side and null on the other records nothing. For example, Owner "abc" against "ABC" is
	 * stored, while "abc" against null is not.
	 */
	private void compareStringValues(String source, String destination, String key) {
		List<String> tempSourceList = null;
		List<String> tempDestinationList = null;
		Map<String, List<String>> tempPropertiesMap = null;

		// The null tests come first so that equals is never called on a null source; a null
		// destination simply fails the test instead of being reported.
		if (source != null && destination != null && !source.equals(destination)) {
			tempSourceList = new ArrayList<String>();
			tempDestinationList = new ArrayList<String>();
			System.out.println("Source " + key + " is : " + source);
			System.out.println("Destination " + key + " is : " + destination);
			tempSourceList.add("Source " + key + " is : " + source);
			tempDestinationList.add("Destination " + key + " is : " + destination);
		}
		// As in the int check, the lists exist only after a mismatch, and each then holds exactly
		// one line.
		if (tempSourceList != null && tempDestinationList != null && tempSourceList.size() > 0 && tempDestinationList.size() > 0) {
			tempPropertiesMap = new TreeMap<String, List<String>>();
			tempPropertiesMap.put("Destination", tempDestinationList);
			tempPropertiesMap.put("Source", tempSourceList);
			getListPropertiesMap().put(key, tempPropertiesMap);

		}
	}

	/**
	 * The else actions use the same list check as the action list. Only the key passed in tells
	 * the two entries apart, because the printed lines share one wording.
	 */
	private void compareElseList() {
		compareActionElseList(getSourceElseList(), getDestinationElseList(), "ElseList");
	}

	private void compareActionList() {
		compareActionElseList(getSourceActionList(), getDestinationActionList(), "ActionList");
	}

	/**
	 * Shared list check for filter actions. The lists are compared with List.equals, so the result
	 * depends on how FilterAction defines equals element by element. A null list on either side
	 * records nothing. Each action is turned into text by string concatenation, so its string form
	 * is what the report shows.
	 */
	private void compareActionElseList(List<FilterAction> source, List<FilterAction> destination, String key) {
		List<String> tempSourceList = null;
		List<String> tempDestinationList = null;
		Map<String, List<String>> tempPropertiesMap = null;
		if (source != null && destination != null && !source.equals(destination)) {
			tempSourceList = new ArrayList<String>();
			tempDestinationList = new ArrayList<String>();
			// As with form lists, elements are paired by index up to the longer list's length. An
			// empty source or destination list still records the other side.
			for (int x = 0; x < Math.max(source.size(), destination.size()); x++) {
				// As with forms, the size checks keep get within each list while the loop runs to
				// the longer length.
				if (x < source.size()) {
					System.out.println("Source Action List Value is : " + source.get(x));
					tempSourceList.add("Source Action List Value is : " + source.get(x));
				}
				if (x < destination.size()) {
					System.out.println("Destination Action List Value is : " + destination.get(x));
					tempDestinationList.add("Destination Action List Value is : " + destination.get(x));
				}
			}
		}

		if (tempSourceList != null && tempDestinationList != null && (tempSourceList.size() > 0 || tempDestinationList.size() > 0)) {
			tempPropertiesMap = new TreeMap<String, List<String>>();
			tempPropertiesMap.put("Destination", tempDestinationList);
			tempPropertiesMap.put("Source", tempSourceList);
			getListPropertiesMap().put(key, tempPropertiesMap);

		}
	}

	/**
	 * @return the sourceActionList
	 */
	public List<FilterAction> getSourceActionList() {
		return sourceActionList;
	}

	/**
	 * @param sourceActionList
	 *            the sourceActionList to set
	 */
	public void setSourceActionList(List<FilterAction> sourceActionList) {
		this.sourceActionList = sourceActionList;
	}

	/**
	 * @return the sourceElseList
	 */
	public List<FilterAction> getSourceElseList() {
		return sourceElseList;
	}

	/**
	 * @param sourceElseList
	 *            the sourceElseList to set
	 */
	public void setSourceElseList(List<FilterAction> sourceElseList) {
		this.sourceElseList = sourceElseList;
	}

	/**
	 * @return the sourceErrorFilterOptions
	 */
	public int getSourceErrorFilterOptions() {
		return sourceErrorFilterOptions;
	}

	/**
	 * @param sourceErrorFilterOptions
	 *            the sourceErrorFilterOptions to set
	 */
	public void setSourceErrorFilterOptions(int sourceErrorFilterOptions) {
		this.sourceErrorFilterOptions = sourceErrorFilterOptions;
	}

	/**
	 * @return the sourceErrorHandlingFilter
	 */
	public String getSourceErrorHandlingFilter() {
		return sourceErrorHandlingFilter;
	}

	/**
	 * @param sourceErrorHandlingFilter
	 *            the sourceErrorHandlingFilter to set
	 */
	public void setSourceErrorHandlingFilter(String sourceErrorHandlingFilter) {
		this.sourceErrorHandlingFilter = sourceErrorHandlingFilter;
	}

	/**
	 * @return the sourceFilterEnabled
	 */
	public boolean isSourceFilterEnabled() {
		return sourceFilterEnabled;
	}

	/**
	 * @param sourceFilterEnabled
	 *            the sourceFilterEnabled to set
	 */
	public void setSourceFilterEnabled(boolean sourceFilterEnabled) {
		this.sourceFilterEnabled = sourceFilterEnabled;
	}

	/**
	 * @return the sourceFormList
	 */
	public List<String> getSourceFormList() {
		return sourceFormList;
	}

	/**
	 * @param sourceFormList
	 *            the sourceFormList to set
	 */
	public void setSourceFormList(List<String> sourceFormList) {
		this.sourceFormList = sourceFormList;
	}

	/**
	 * @return the sourceKey
	 */
	public String getSourceKey() {
		return sourceKey;
	}

	/**
	 * @param sourceKey
	 *            the sourceKey to set
	 */
	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	/**
	 * @return the sourceName
	 */
	public String getSourceName() {
		return sourceName;
	}

	/**
	 * @param sourceName
	 *            the sourceName to set
	 */
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * @return the sourceNewName
	 */
	public String getSourceNewName() {
		return sourceNewName;
	}

	/**
	 * @param sourceNewName
	 *            the sourceNewName to set
	 */
	public void setSourceNewName(String sourceNewName) {
		this.sourceNewName = sourceNewName;
	}

	/**
	 * @return the sourceOpSet
	 */
	public int getSourceOpSet() {
		return sourceOpSet;
	}

	/**
	 * @param sourceOpSet
	 *            the sourceOpSet to set
	 */
	public void setSourceOpSet(int sourceOpSet) {
		this.sourceOpSet = sourceOpSet;
	}

	/**
	 * @return the sourceOrder
	 */
	public int getSourceOrder() {
		return sourceOrder;
	}

	/**
	 * @param sourceOrder
	 *            the sourceOrder to set
	 */
	public void setSourceOrder(int sourceOrder) {
		this.sourceOrder = sourceOrder;
	}

	/**
	 * @return the sourceOwner
	 */
	public String getSourceOwner() {
		return sourceOwner;
	}

	/**
	 * @param sourceOwner
	 *            the sourceOwner to set
	 */
	public void setSourceOwner(String sourceOwner) {
		this.sourceOwner = sourceOwner;
	}

	/**
	 * @return the sourcePrimaryForm
	 */
	public String getSourcePrimaryForm() {
		return sourcePrimaryForm;
	}

	/**
	 * @param sourcePrimaryForm
	 *            the sourcePrimaryForm to set
	 */
	public void setSourcePrimaryForm(String sourcePrimaryForm) {
		this.sourcePrimaryForm = sourcePrimaryForm;
	}

	/**
	 * @return the sourceQualifier
	 */
	public QualifierInfo getSourceQualifier() {
		return sourceQualifier;
	}

	/**
	 * @param sourceQualifier
	 *            the sourceQualifier to set
	 */
	public void setSourceQualifier(QualifierInfo sourceQualifier) {
		this.sourceQualifier = sourceQualifier;
	}

	/**
	 * @return the destinationActionList
	 */
	public List<FilterAction> getDestinationActionList() {
		return destinationActionList;
	}

	/**
	 * @param destinationActionList
	 *            the destinationActionList to set
	 */
	public void setDestinationActionList(List<FilterAction> destinationActionList) {
		this.destinationActionList = destinationActionList;
	}

	/**
	 * @return the destinationElseList
	 */
	public List<FilterAction> getDestinationElseList() {
		return destinationElseList;
	}

	/**
	 * @param destinationElseList
	 *            the destinationElseList to set
	 */
	public void setDestinationElseList(List<FilterAction> destinationElseList) {
		this.destinationElseList = destinationElseList;
	}

	/**
	 * @return the destinationErrorFilterOptions
	 */
	public int getDestinationErrorFilterOptions() {
		return destinationErrorFilterOptions;
	}

	/**
	 * @param destinationErrorFilterOptions
	 *            the destinationErrorFilterOptions to set
	 */
	public void setDestinationErrorFilterOptions(int destinationErrorFilterOptions) {
		this.destinationErrorFilterOptions = destinationErrorFilterOptions;
	}

	/**
	 * @return the destinationErrorHandlingFilter
	 */
	public String getDestinationErrorHandlingFilter() {
		return destinationErrorHandlingFilter;
	}

	/**
	 * @param destinationErrorHandlingFilter
	 *            the destinationErrorHandlingFilter to set
	 */
	public void setDestinationErrorHandlingFilter(String destinationErrorHandlingFilter) {
		this.destinationErrorHandlingFilter = destinationErrorHandlingFilter;
	}

	/**
	 * @return the destinationFilterEnabled
	 */
	public boolean isDestinationFilterEnabled() {
		return destinationFilterEnabled;
	}

	/**
	 * @param destinationFilterEnabled
	 *            the destinationFilterEnabled to set
	 */
	public void setDestinationFilterEnabled(boolean destinationFilterEnabled) {
		this.destinationFilterEnabled = destinationFilterEnabled;
	}

	/**
	 * @return the destinationFormList
	 */
	public List<String> getDestinationFormList() {
		return destinationFormList;
	}

	/**
	 * @param destinationFormList
	 *            the destinationFormList to set
	 */
	public void setDestinationFormList(List<String> destinationFormList) {
		this.destinationFormList = destinationFormList;
	}

	/**
	 * @return the destinationKey
	 */
	public String getDestinationKey() {
		return destinationKey;
	}

	/**
	 * @param destinationKey
	 *            the destinationKey to set
	 */
	public void setDestinationKey(String destinationKey) {
		this.destinationKey = destinationKey;
	}

	/**
	 * @return the destinationName
	 */
	public String getDestinationName() {
		return destinationName;
	}

	/**
	 * @param destinationName
	 *            the destinationName to set
	 */
	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	/**
	 * @return the destinationNewName
	 */
	public String getDestinationNewName() {
		return destinationNewName;
	}

	/**
	 * @param destinationNewName
	 *            the destinationNewName to set
	 */
	public void setDestinationNewName(String destinationNewName) {
		this.destinationNewName = destinationNewName;
	}

	/**
	 * @return the destinationOpSet
	 */
	public int getDestinationOpSet() {
		return destinationOpSet;
	}

	/**
	 * @param destinationOpSet
	 *            the destinationOpSet to set
	 */
	public void setDestinationOpSet(int destinationOpSet) {
		this.destinationOpSet = destinationOpSet;
	}

	/**
	 * @return the destinationOrder
	 */
	public int getDestinationOrder() {
		return destinationOrder;
	}

	/**
	 * @param destinationOrder
	 *            the destinationOrder to set
	 */
	public void setDestinationOrder(int destinationOrder) {
		this.destinationOrder = destinationOrder;
	}

	/**
	 * @return the destinationOwner
	 */
	public String getDestinationOwner() {
		return destinationOwner;
	}

	/**
	 * @param destinationOwner
	 *            the destinationOwner to set
	 */
	public void setDestinationOwner(String destinationOwner) {
		this.destinationOwner = destinationOwner;
	}

	/**
	 * @return the destinationPrimaryForm
	 */
	public String getDestinationPrimaryForm() {
		return destinationPrimaryForm;
	}

	/**
	 * @param destinationPrimaryForm
	 *            the destinationPrimaryForm to set
	 */
	public void setDestinationPrimaryForm(String destinationPrimaryForm) {
		this.destinationPrimaryForm = destinationPrimaryForm;
	}

	/**
	 * @return the destinationQualifier
	 */
	public QualifierInfo getDestinationQualifier() {
		return destinationQualifier;
	}

	/**
	 * @param destinationQualifier
	 *            the destinationQualifier to set
	 */
	public void setDestinationQualifier(QualifierInfo destinationQualifier) {
		this.destinationQualifier = destinationQualifier;
	}

	/**
	 * Reads every value once from the two Filter objects, so both must be non-null. The
	 * permission, property-map and change-flag setters belong to the superclass and feed the
	 * inherited checks that compare runs first. Values changed on the Filter objects after this
	 * call are not seen unless init runs again.
	 */
	public void init(Filter source, Filter destination) {
		// The three inherited values for each side are set before the filter-specific ones. Each
		// setter call is independent, so the order matters only for readability.
		setSourcePermission(source.getPermissions());
		setSourceObjPropertyMap(source.getProperties());
		setSourceChangeFlags(source.getChangeFlags());
		setDestinationPermission(destination.getPermissions());
		setDestinationObjPropertyMap(destination.getProperties());
		setDestinationChangeFlags(destination.getChangeFlags());
		setSourceActionList(source.getActionList());
		setSourceElseList(source.getElseList());
		setSourceErrorFilterOptions(source.getErrorFilterOptions());
		setSourceErrorHandlingFilter(source.getErrorHandlingFilter());
		setSourceFilterEnabled(source.isEnable());
		setSourceFormList(source.getFormList());
		setSourceKey(source.getKey());
		setSourceName(source.getName());
		setSourceNewName(source.getNewName());
		setSourceOpSet(source.getOpSet());
		setSourceOrder(source.getOrder());
		setSourceOwner(source.getOwner());
		setSourcePrimaryForm(source.getPrimaryForm());
		setSourceQualifier(source.getQualifier());

		// The destination block mirrors the source block field for field. A field left out here
		// would stay at its default and be compared against the source value.
		setDestinationActionList(destination.getActionList());
		setDestinationElseList(destination.getElseList());
		setDestinationErrorFilterOptions(destination.getErrorFilterOptions());
		setDestinationErrorHandlingFilter(destination.getErrorHandlingFilter());
		setDestinationFilterEnabled(destination.isEnable());
		setDestinationFormList(destination.getFormList());
		setDestinationKey(destination.getKey());
		setDestinationName(destination.getName());
		setDestinationNewName(destination.getNewName());
		setDestinationOpSet(destination.getOpSet());
		setDestinationOrder(destination.getOrder());
		setDestinationOwner(destination.getOwner());
		setDestinationPrimaryForm(destination.getPrimaryForm());
		setDestinationQualifier(destination.getQualifier());

	}

	/**
	 * Runs the inherited change-flag, property-map and permission checks, then the filter checks
	 * in a fixed order. Each check adds its differences to the same list-properties map. When the
	 * two filters match on every checked property, no filter-specific key is added, but the map is
	 * still filed under filterName.
	 */
	public void compare(String filterName) {
		compareCriteriaChangeFlags(getSourceChangeFlags(), getDestChangeFlags());
		compareObjectPropertyMap(getSourceObjPropertyMap(), getDestinationObjPropertyMap());
		comparePermission();
		compareActionList();
		compareErrorFilterOptions();
		compareElseList();
		compareErrorHandlingFilter();
		compareFilterEnable();
		compareFormList();
		compareKey();
		compareName();
		compareNewName();
		compareOpSet();
		compareOrder();
		compareOwner();
		comparePrimaryForm();
		// The map is filed under the filterName argument rather than under the stored Name values,
		// so the caller chooses the key used in the generic map.
		genericPropertiesMap.put(filterName, getListPropertiesMap());
	}
}
