/*
 * Compares one active link taken from a source against one taken from a destination, property by
 * property, and records each difference as a pair of message lists. init copies both links' values
 * into matching source and destination fields. compare then runs the inherited checks and most of
 * the per-property methods here. Each of those builds source and destination lines only when the
 * two values differ, and files them under a property name in the inherited list-properties map,
 * inside a TreeMap keyed "Destination" and "Source". compare then stores that map under the
 * caller's key in the inherited generic map, and every line added along the way is also printed to
 * standard output.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ActiveLinkAction;
import com.zaldetra.arsys.api.QualifierInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds two copies of each active link property, one for each side. It relies on CommonProperties
 * for the permission, object property map and change flag setters, for the checks compare runs on
 * those values, and for the maps that results are written into.
 */
public class ActiveLinkProperties extends CommonProperties {

	/**
	 * The fields from here to isSourceActiveLinkEnable hold the source side. They are filled by
	 * init or by the setters and read only through the getters by the compare methods.
	 */
	List<ActiveLinkAction> sourceActionList;
	List<Integer> sourceActLinkAssignedGroup;
	List<ActiveLinkAction> sourceElseList;
	/**
	 * The int fields start at 0. If init never runs, both sides read 0, match, and no entry is
	 * recorded for these properties.
	 */
	int sourceControlField;
	int sourceErrActiveLinkOptions;
	int sourceExecutiveMask;
	int sourceFocusField;
	int sourceOrder;
	List<String>  sourceFormList;
	List<Integer> sourceGroupList;
	String sourceErrActiveLinkName;
	String sourceKey;
	String sourceName;
	String sourceNewName;
	String sourceOwner;
	String sourcePrimaryForm;	
	/**
	 * Only compareQualifier reads the two qualifier fields, and compare never calls it, so these
	 * values take part only when a caller invokes it directly.
	 */
	QualifierInfo sourceQualifierInfo;
	/**
	 * Defaults to false, like its destination twin, so an instance that was never initialised
	 * shows no enable difference.
	 */
	boolean isSourceActiveLinkEnable;

	/**
	 * The destination block mirrors the source block field for field; each compare method pairs
	 * one field from each block.
	 */
	List<ActiveLinkAction> destinationActionList;
	List<Integer> destinationActLinkAssignedGroup;
	List<ActiveLinkAction> destinationElseList;
	int destinationControlField;
	int destinationErrActiveLinkOptions;
	int destinationExecutiveMask;
	int destinationFocusField;
	int destinationOrder;
	List<String> destinationFormList;
	List<Integer> destinationGroupList;
	String destinationErrActiveLinkName;
	String destinationKey;
	String destinationName;
	String destinationNewName;
	String destinationOwner;
	String destinationPrimaryForm;	
	QualifierInfo destinationQualifierInfo;
	boolean isDestinationActiveLinkEnable;

	/**
	 * Returns a new instance on each call, with default field values, so each pair of links gets
	 * its own state. Call init on it before compare.
	 */
	public static ActiveLinkProperties getActiveLinkPropertiesInstance(){
		return (new ActiveLinkProperties());
	}

	/**
	 * Private, and reached only through compare. Differing flags give one line per side. For
	 * example, source true and destination false give "Source Active Link Enabled : true" and
	 * "Destination Active Link Enable : false" under "ActiveLinkEnable". Matching flags leave both
	 * lists null and store nothing.
	 */
	private void compareActiveLinkEnable() {

		// The lists stay null unless a difference is found. The guard below uses this to tell
		// "nothing differed" from "something was recorded".
		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if (isSourceActiveLinkEnable() != isDestinationActiveLinkEnable()) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			System.out.println("Source Active Link Enabled : "
					+ isSourceActiveLinkEnable()
					+ " Destination Active Link Enable : "
					+ isDestinationActiveLinkEnable());
			sourceMsgIntervalList.add("Source Active Link Enabled : "
					+ isSourceActiveLinkEnable());
			destinationMsgIntervalList.add("Destination Active Link Enable : "
					+ isDestinationActiveLinkEnable());
		}

		// Both lists must exist and both must hold at least one line, so a difference that
		// produced lines on only one side stores nothing under this rule.
		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			// TreeMap sorts its keys, so "Destination" is iterated before "Source" whatever the
			// put order.
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			// Map.put replaces any earlier pair under the same key, so a later difference for this
			// property overwrites rather than adds to the stored lines.
			getListPropertiesMap().put("ActiveLinkEnable", listPropertiesMap);
		}

	}

	/**
	 * Appends five lines to each caller-owned list when both qualifiers are non-null and unequal
	 * by QualifierInfo.equals. They give the left operand's operation, the not operand's operation
	 * and the relational info's operation, then the relational info's left and right operand
	 * types. A null or equal pair appends nothing. The two lists must be non-null once the check
	 * passes.
	 */
	public void compareQualifierInfo(
			com.zaldetra.arsys.api.QualifierInfo qualifierInfo,
			com.zaldetra.arsys.api.QualifierInfo qualifierInfo2,
			List<String> sourceMsgIntervalList,
			List<String> destinationMsgIntervalList) {

		// The check is repeated here, so a direct call with equal or null qualifiers leaves both
		// lists untouched.
		if ((qualifierInfo != null) && (qualifierInfo2 != null)
				&& (!(qualifierInfo.equals(qualifierInfo2)))) {
			// Each value is printed and then added with identical text, so the console output and
			// the stored lines match one for one.
			System.out
					.println("Source FormFiledInfoType  get Left Operand :"
							+ qualifierInfo
									.getLeftOperand().getOperation());
			sourceMsgIntervalList
					.add("Source FormFiledInfoType  get Left Operand :"
							+ qualifierInfo
									.getLeftOperand().getOperation());

			System.out
					.println("Destination FormFiledInfoType  get Left Operand :"
							+ qualifierInfo2
									.getLeftOperand().getOperation());
			destinationMsgIntervalList
					.add("Destination FormFiledInfoType  get Left Operand :"
							+ qualifierInfo2
									.getLeftOperand().getOperation());

			System.out
					.println("Source FormFiledInfoType  get Not Operand :"
							+ qualifierInfo
									.getNotOperand().getOperation());
			sourceMsgIntervalList
					.add("Source FormFiledInfoType  get Not Operand :"
							+ qualifierInfo
									.getNotOperand().getOperation());

			System.out
					.println("Destination FormFiledInfoType  get Not Operand :"
							+ qualifierInfo2
									.getNotOperand().getOperation());
			destinationMsgIntervalList
					.add("Destination FormFiledInfoType  get Not Operand :"
							+ qualifierInfo2
									.getNotOperand().getOperation());

			// From here on the values are read through getRelationalOperationInfo(), so that info
			// must be non-null on both qualifiers, or the chained call throws
			// NullPointerException.
			System.out
					.println("Source FormFiledInfoType Relational Operational Info Operation:"
							+ qualifierInfo
									.getRelationalOperationInfo()
									.getOperation());
			sourceMsgIntervalList
					.add("Source FormFiledInfoType Relational Operational Info Operation:"
							+ qualifierInfo
									.getRelationalOperationInfo()
									.getOperation());

			System.out
					.println("Destination FormFiledInfoType Relational Operational Info Operation :"
							+ qualifierInfo2
									.getRelationalOperationInfo()
									.getOperation());
			destinationMsgIntervalList
					.add("Destination FormFiledInfoType Relational Operational Info Operation :"
							+ qualifierInfo2
									.getRelationalOperationInfo()
									.getOperation());

			// Only the relational operands' types are recorded, converted with toString(), not the
			// operand values themselves.
			System.out
					.println("Source FormFiledInfoType Relational Operaation info Left Operand :"
							+ qualifierInfo
									.getRelationalOperationInfo()
									.getLeftOperand().getType().toString());
			sourceMsgIntervalList
					.add("Source FormFiledInfoType Relational Operaation info Left Operand :"
							+ qualifierInfo
									.getRelationalOperationInfo()
									.getLeftOperand().getType().toString());

			System.out
					.println("Destination FormFiledInfoType Relational Operaation info Left Operand :"
							+ qualifierInfo2
									.getRelationalOperationInfo()
									.getLeftOperand().getType().toString());
			destinationMsgIntervalList
					.add("Destination FormFiledInfoType Relational Operaation info Left Operand :"
							+ qualifierInfo2
									.getRelationalOperationInfo()
									.getLeftOperand().getType().toString());

			System.out
					.println("Source FormFiledInfoType Relational Operaation info Right Operand :"
							+ qualifierInfo
									.getRelationalOperationInfo()
									.getRightOperand().getType().toString());
			sourceMsgIntervalList
					.add("Source FormFiledInfoType Relational Operaation info Right Operand :"
							+ qualifierInfo
									.getRelationalOperationInfo()
									.getRightOperand().getType().toString());

			System.out
					.println("Destination FormFiledInfoType Relational Operaation info Right Operand :"
							+ qualifierInfo2
									.getRelationalOperationInfo()
									.getRightOperand().getType().toString());
			destinationMsgIntervalList
					.add("Destination FormFiledInfoType Relational Operaation info Right Operand :"
							+ qualifierInfo2
									.getRelationalOperationInfo()
									.getRightOperand().getType().toString());
		}

	}

	/**
	 * Files the detail from compareQualifierInfo under "Qualifier" when the two stored qualifiers
	 * are non-null and unequal. A caller who wants qualifier differences must call this method
	 * itself.
	 */
	public void compareQualifier() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if ((getSourceQualifierInfo() != null)
				&& (getDestinationQualifierInfo() != null)
				&& (!(getSourceQualifierInfo()
						.equals(getDestinationQualifierInfo())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareQualifierInfo(getSourceQualifierInfo(),
					getDestinationQualifierInfo(), sourceMsgIntervalList,
					destinationMsgIntervalList);
		}

		// If compareQualifierInfo appended nothing, both lists stay empty and no "Qualifier" entry
		// is made.
		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("Qualifier", listPropertiesMap);
		}

	}

	/**
	 * Decides by List.equals, which compares element by element in order. So forms [A, B] against
	 * [B, A] count as a difference, and both lists are then written out one line per form. A null
	 * list on either side skips the comparison entirely.
	 */
	public void compareFormList() {
		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if ((getSourceFormList() != null) && (getDestinationFormList() != null)
				&& (!(getSourceFormList().equals(getDestinationFormList())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			// Iterates over the longer list, so entries present on one side only are listed too.
			// For example, source [A, B, C] against destination [A, X] gives three source lines
			// and two destination lines.
			for (int ctr = 0; ctr < Math.max(getSourceFormList().size(), getDestinationFormList().size()); ctr++) {
				// The size checks stop the shorter side early, which keeps get from throwing
				// IndexOutOfBoundsException past its end.
				if (ctr < getSourceFormList().size()) {
					System.out.println("Source Form List is : "
							+ getSourceFormList().get(ctr));
					sourceMsgIntervalList.add("Source Form List is : "
							+ getSourceFormList().get(ctr));
				}
				if (ctr < getDestinationFormList().size()) {
					System.out.println("Destination Form List is : "
							+ getDestinationFormList().get(ctr));
					destinationMsgIntervalList.add("Destination Form List is : "
							+ getDestinationFormList().get(ctr));
				}
			}
		}

		// One non-empty message list is enough, so an empty source list against destination
		// forms is recorded under "FormList" too.
		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& (sourceMsgIntervalList.size() > 0
				|| destinationMsgIntervalList.size() > 0)) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("FormList", listPropertiesMap);
		}

	}

	/**
	 * Writes both group lists out position by position when both are non-null and differ by
	 * order-sensitive List.equals. For example, [1, 2] against [2, 1] lists all four values.
	 * Unlike compareFormList, every index gets a line on both sides.
	 */
	public void compareGroupList() {
		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if ((getSourceGroupList() != null)
				&& (getDestinationGroupList() != null)
				&& (!(getSourceGroupList().equals(getDestinationGroupList())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			// An index past either list's size is written with an empty value, so both message
			// lists reach the longer list's length. For example, source [1, 2] against
			// destination [1] gives a second destination line ending in ": ". Against destination
			// [1, 3, 4], the 4 is listed beside an empty source line.
			for (int ctr = 0; ctr < Math.max(getSourceGroupList().size(), getDestinationGroupList().size()); ctr++) {
				// Integer values are turned into text by string concatenation, and a missing
				// position becomes the empty string.
				System.out.println("Source Group List is : "
						+ (getSourceGroupList().size() > ctr ? getSourceGroupList().get(ctr) : ""));
				System.out.println("Destination Group List is : "
						+ ((getDestinationGroupList() != null)
								&& (getDestinationGroupList().size() > ctr) ? getDestinationGroupList()
								.get(ctr) : ""));
				sourceMsgIntervalList.add("Source Group List is : "
						+ (getSourceGroupList().size() > ctr ? getSourceGroupList().get(ctr) : ""));
				destinationMsgIntervalList
						.add("Destination Group List is : "
								+ ((getDestinationGroupList() != null)
										&& (getDestinationGroupList().size() > ctr) ? getDestinationGroupList()
										.get(ctr) : ""));
			}
		}

		// Both lists were padded to the same length, and two unequal lists cannot both be empty.
		// So any difference leaves at least one line on each side, and this && guard drops
		// nothing.
		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("GroupList", listPropertiesMap);
		}
	}

	/**
	 * Stores "Order" when the two order numbers differ. For example, source 10 and destination 20
	 * give "Source Order is 10" and "Destination Order is 20".
	 */
	public void compareOrder() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		// The inequality test lives here because compareIntValues appends its lines without
		// checking.
		if (getSourceOrder() != getDestinationOrder()) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareIntValues(getSourceOrder(), getDestinationOrder(), "Order",
					sourceMsgIntervalList, destinationMsgIntervalList);
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("Order", listPropertiesMap);
		}

	}

	/**
	 * Same shape as compareOrder. The lines use the label "Focus Field", but the map key is
	 * "FocusField", so readers of the map must use the key without the space.
	 */
	public void compareFocusField() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if (getSourceFocusField() != getDestinationFocusField()) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareIntValues(getSourceFocusField(), getDestinationFocusField(),
					"Focus Field", sourceMsgIntervalList,
					destinationMsgIntervalList);
		}
		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("FocusField", listPropertiesMap);
		}
	}

	/**
	 * The mask is compared as one whole int, so any differing bit records both values in decimal.
	 * For example, 3 against 7 gives "Source Executive Mask is 3" and "Destination Executive Mask
	 * is 7".
	 */
	public void compareExecutiveMask() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if (getSourceExecutiveMask() != getDestinationExecutiveMask()) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareIntValues(getSourceExecutiveMask(),
					getDestinationExecutiveMask(), "Executive Mask",
					sourceMsgIntervalList, destinationMsgIntervalList);
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("ExecutiveMask", listPropertiesMap);
		}

	}

	/**
	 * When the two option ints differ, stores one line per side under "ErrActiveLinkOptions", with
	 * the spaced label "Err Active Link Options" inside the lines.
	 */
	public void compareErrActiveLinkOptions() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if (getSourceErrActiveLinkOptions() != getDestinationErrActiveLinkOptions()) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareIntValues(getSourceErrActiveLinkOptions(),
					getDestinationErrActiveLinkOptions(),
					"Err Active Link Options", sourceMsgIntervalList,
					destinationMsgIntervalList);
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("ErrActiveLinkOptions", listPropertiesMap);
		}

	}

	/**
	 * A null primary form on either side is not reported, even when the other side has one. Only
	 * two non-null strings that differ by String.equals produce a "PrimaryForm" entry. Since that
	 * test is case-sensitive, "Form" against "form" counts as a difference.
	 */
	public void comparePrimaryForm() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if ((getSourcePrimaryForm() != null)
				&& (getDestinationPrimaryForm() != null)
				&& (!(getSourcePrimaryForm().equals(getDestinationPrimaryForm())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			// compareStringValues tests the same conditions again, so when called from here it
			// always appends exactly one line per side.
			compareStringValues(getSourcePrimaryForm(),
					getDestinationPrimaryForm(), "Primary Form",
					sourceMsgIntervalList, destinationMsgIntervalList);
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("PrimaryForm", listPropertiesMap);
		}

	}

	/**
	 * Owners are compared exactly and case-sensitively, so "abc" against "ABC" is filed under
	 * "Owner", while a null owner on either side is never reported.
	 */
	public void compareOwner() {
		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if ((getSourceOwner() != null) && (getDestinationOwner() != null)
				&& (!(getSourceOwner().equals(getDestinationOwner())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareStringValues(getSourceOwner(), getDestinationOwner(),
					"Owner", sourceMsgIntervalList, destinationMsgIntervalList);
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("Owner", listPropertiesMap);
		}

	}

	/**
	 * Filed under "NewName", with lines labelled "New Name". Both values must be non-null to be
	 * compared at all.
	 */
	public void compareNewName() {
		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if ((getSourceNewName() != null) && (getDestinationNewName() != null)
				&& (!(getSourceNewName().equals(getDestinationNewName())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareStringValues(getSourceNewName(), getDestinationNewName(),
					"New Name", sourceMsgIntervalList,
					destinationMsgIntervalList);
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("NewName", listPropertiesMap);
		}

	}

	/**
	 * Names "A" and "B" produce the lines "Source Name is : A" and "Destination Name is : B" under
	 * "Name". Equal names, or a null on either side, add nothing.
	 */
	public void compareName() {
		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if ((getSourceName() != null) && (getDestinationName() != null)
				&& (!(getSourceName().equals(getDestinationName())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareStringValues(getSourceName(), getDestinationName(), "Name",
					sourceMsgIntervalList, destinationMsgIntervalList);
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("Name", listPropertiesMap);
		}

	}

	/**
	 * Same shape as compareName, stored under "Key". A null key on either side leaves the property
	 * unreported.
	 */
	public void compareKey() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if ((getSourceKey() != null) && (getDestinationKey() != null)
				&& (!(getSourceKey().equals(getDestinationKey())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareStringValues(getSourceKey(), getDestinationKey(), "Key",
					sourceMsgIntervalList, destinationMsgIntervalList);
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("Key", listPropertiesMap);
		}

	}

	/**
	 * Here the label and the map key are both "ErrActiveLinkName", unlike the spaced labels used
	 * for the int properties.
	 */
	public void compareErrActiveLinkName() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if ((getSourceErrActiveLinkName() != null)
				&& (getDestinationErrActiveLinkName() != null)
				&& (!(getSourceErrActiveLinkName()
						.equals(getDestinationErrActiveLinkName())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareStringValues(getSourceErrActiveLinkName(),
					getDestinationErrActiveLinkName(), "ErrActiveLinkName",
					sourceMsgIntervalList, destinationMsgIntervalList);
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("ErrActiveLinkName", listPropertiesMap);
		}

	}

	/**
	 * Appends "Source <label> is : <value1>" and the matching destination line only when both
	 * strings are non-null and unequal; otherwise it leaves the lists alone. Both lists must be
	 * non-null when the values differ, or add throws NullPointerException. These lines use " is :
	 * " with a colon, while compareIntValues writes " is " without one.
	 */
	public void compareStringValues(String value1, String value2,String label,
			List<String> sourceMsgIntervalList,
			List<String> destinationMsgIntervalList) {

		if (value1 != null && value2 != null&& (!(value1.equals(value2)))) {
			System.out.println("Source " + label + " is : " + value1);
			System.out.println("Destination " + label + " is : " + value2);
			sourceMsgIntervalList.add("Source " + label + " is : " + value1);
			destinationMsgIntervalList.add("Destination " + label + " is : " + value2);
		}

	}

	/**
	 * Handles the else-action list the way compareActionList handles actions. Order-sensitive
	 * List.equals decides whether to list anything, and whether two actions match rests on
	 * ActiveLinkAction.equals.
	 */
	public void compareElseList() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if ((getSourceElseList() != null) && (getDestinationElseList() != null)
				&& (!(getSourceElseList().equals(getDestinationElseList())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();

			// Else actions past the end of the shorter list are listed on their own side.
			for (int ctr = 0; ctr < Math.max(getSourceElseList().size(), getDestinationElseList().size()); ctr++) {
				if (ctr < getSourceElseList().size()) {
					System.out.println("Source Else List is : "
							+ getSourceElseList().get(ctr));
					sourceMsgIntervalList.add("Source Else List is : "
							+ getSourceElseList().get(ctr));
				}
				if (ctr < getDestinationElseList().size()) {
					System.out.println("Destination Else List is : "
							+ getDestinationElseList().get(ctr));
					destinationMsgIntervalList.add("Destination Else List is : "
							+ getDestinationElseList().get(ctr));
				}
			}
		}

		// Either side's lines alone are enough to store "ElseList", so an empty list on one side
		// still records the other side's actions.
		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& (sourceMsgIntervalList.size() > 0
				|| destinationMsgIntervalList.size() > 0)) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("ElseList", listPropertiesMap);
		}

	}

	/**
	 * Does no equality test of its own, so callers must check first; equal values would still
	 * produce a pair of lines. For example, label "Order" with 10 and 20 writes "Source Order is
	 * 10". Both lists must be non-null.
	 */
	public void compareIntValues(int value1, int value2, String label,
			List<String> sourceMsgIntervalList,
			List<String> destinationMsgIntervalList) {
		System.out.println("Source " + label + " is " + value1);
		System.out.println("Destination " + label + " is " + value2);
		sourceMsgIntervalList.add("Source " + label + " is " + value1);
		destinationMsgIntervalList.add("Destination " + label + " is " + value2);

	}

	/**
	 * Control field values are compared as plain ints, so 0 on both sides, including when init
	 * never ran, counts as a match and stores nothing under "ControlField".
	 */
	public void compareControlField() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		if (getSourceControlField() != getDestinationControlField()) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			compareIntValues(getSourceControlField(),
					getDestinationControlField(), "Control Field",
					sourceMsgIntervalList, destinationMsgIntervalList);
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("ControlField", listPropertiesMap);
		}

	}

	/**
	 * Follows the same rules as compareGroupList. An index past either list's size prints an
	 * empty value, so both message lists match the longer list's length. The result is stored
	 * under "ActLinkAssignedGroup".
	 */
	public void compareActLinkAssignedGroup() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;
		// A null list on either side skips the comparison, and the method then stores nothing
		// under "ActLinkAssignedGroup".
		if ((getSourceActLinkAssignedGroup() != null)
				&& (getDestinationActLinkAssignedGroup() != null)
				&& (!(getSourceActLinkAssignedGroup()
						.equals(getDestinationActLinkAssignedGroup())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();
			// For source [5] and destination [5, 6], the bound is 2, and index 1 gives a source
			// line ending in ": " beside "Destination ActiveLink Assigned Group is : 6".
			for (int ctr = 0; ctr < Math.max(getSourceActLinkAssignedGroup().size(), getDestinationActLinkAssignedGroup().size()); ctr++) {
				System.out
						.println("Source ActiveLink Assigned Group is : "
								+ ((getSourceActLinkAssignedGroup().size() > ctr) ? getSourceActLinkAssignedGroup()
										.get(ctr) : ""));
				System.out
						.println("Destination ActiveLink Assigned Group is : "
								+ ((getDestinationActLinkAssignedGroup() != null)
										&& (getDestinationActLinkAssignedGroup()
												.size() > ctr) ? getDestinationActLinkAssignedGroup()
										.get(ctr) : ""));
				sourceMsgIntervalList
						.add("Source ActiveLink Assigned Group is : "
								+ ((getSourceActLinkAssignedGroup().size() > ctr) ? getSourceActLinkAssignedGroup()
										.get(ctr) : ""));
				destinationMsgIntervalList
						.add("Destination ActiveLink Assigned Group is : "
								+ ((getDestinationActLinkAssignedGroup() != null)
										&& (getDestinationActLinkAssignedGroup()
												.size() > ctr) ? getDestinationActLinkAssignedGroup()
										.get(ctr) : ""));
			}
		}

		// Because both lists are padded to the loop length, this guard holds whenever the loop ran
		// at least once.
		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& sourceMsgIntervalList.size() > 0
				&& destinationMsgIntervalList.size() > 0) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap()
					.put("ActLinkAssignedGroup", listPropertiesMap);
		}

	}

	/**
	 * Follows the same rules as compareFormList. Indexes up to the longer list are listed, and an
	 * empty source list against destination actions is recorded too. Each action's text comes
	 * from its string conversion.
	 */
	public void compareActionList() {

		List<String> sourceMsgIntervalList = null;
		List<String> destinationMsgIntervalList = null;
		Object obj = null;

		// Whether two actions match is decided through List.equals, element by element in order,
		// using ActiveLinkAction.equals.
		if ((getSourceActionList() != null)
				&& (getDestinationActionList() != null)
				&& (!(getSourceActionList().equals(getDestinationActionList())))) {
			sourceMsgIntervalList = new ArrayList<String>();
			destinationMsgIntervalList = new ArrayList<String>();

			// Actions past the end of the shorter list are listed on their own side.
			for (int ctr = 0; ctr < Math.max(getSourceActionList().size(), getDestinationActionList().size()); ctr++) {
				if (ctr < getSourceActionList().size()) {
					System.out.println("Source Action List is : "
							+ getSourceActionList().get(ctr));
					sourceMsgIntervalList.add("Source Action List is : "
							+ getSourceActionList().get(ctr));
				}
				if (ctr < getDestinationActionList().size()) {
					System.out.println("Destination Action List is : "
							+ getDestinationActionList().get(ctr));
					destinationMsgIntervalList.add("Destination Action List is : "
							+ getDestinationActionList().get(ctr));
				}
			}
		}

		if (sourceMsgIntervalList != null
				&& destinationMsgIntervalList != null
				&& (sourceMsgIntervalList.size() > 0
				|| destinationMsgIntervalList.size() > 0)) {
			Map<String, List<String>> listPropertiesMap = new TreeMap<String, List<String>>();
			listPropertiesMap.put("Destination", destinationMsgIntervalList);
			listPropertiesMap.put("Source", sourceMsgIntervalList);
			getListPropertiesMap().put("ActionList", listPropertiesMap);
		}

	}

	/**
	 * Returns the stored reference itself. compareActLinkAssignedGroup calls this getter several
	 * times in each loop pass.
	 */
	public List<Integer> getSourceActLinkAssignedGroup() {
		return sourceActLinkAssignedGroup;
	}

	/**
	 * Replacing the list after init changes what the next compareActLinkAssignedGroup sees, and a
	 * null here makes that comparison skip.
	 */
	public void setSourceActLinkAssignedGroup(
			List<Integer> sourceActLinkAssignedGroup) {
		this.sourceActLinkAssignedGroup = sourceActLinkAssignedGroup;
	}

	public List<Integer> getDestinationActLinkAssignedGroup() {
		return destinationActLinkAssignedGroup;
	}

	public void setDestinationActLinkAssignedGroup(
			List<Integer> destinationActLinkAssignedGroup) {
		this.destinationActLinkAssignedGroup = destinationActLinkAssignedGroup;
	}

	public List<ActiveLinkAction> getSourceActionList() {
		return sourceActionList;
	}

	/**
	 * A null action list makes compareActionList skip, whatever the destination side holds.
	 */
	public void setSourceActionList(List<ActiveLinkAction> sourceActionList) {
		this.sourceActionList = sourceActionList;
	}

	public int getSourceControlField() {
		return sourceControlField;
	}

	public void setSourceControlField(int sourceControlField) {
		this.sourceControlField = sourceControlField;
	}

	public List<ActiveLinkAction> getSourceElseList() {
		return sourceElseList;
	}

	public void setSourceElseList(List<ActiveLinkAction> sourceElseList) {
		this.sourceElseList = sourceElseList;
	}

	public String getSourceErrActiveLinkName() {
		return sourceErrActiveLinkName;
	}

	public void setSourceErrActiveLinkName(String sourceErrActiveLinkName) {
		this.sourceErrActiveLinkName = sourceErrActiveLinkName;
	}

	public int getSourceErrActiveLinkOptions() {
		return sourceErrActiveLinkOptions;
	}

	public void setSourceErrActiveLinkOptions(int sourceErrActiveLinkOptions) {
		this.sourceErrActiveLinkOptions = sourceErrActiveLinkOptions;
	}

	public int getSourceExecutiveMask() {
		return sourceExecutiveMask;
	}

	public void setSourceExecutiveMask(int sourceExecutiveMask) {
		this.sourceExecutiveMask = sourceExecutiveMask;
	}

	public int getSourceFocusField() {
		return sourceFocusField;
	}

	public void setSourceFocusField(int sourceFocusField) {
		this.sourceFocusField = sourceFocusField;
	}

	public List<String> getSourceFormList() {
		return sourceFormList;
	}

	/**
	 * Setting null here suppresses the "FormList" comparison for this instance.
	 */
	public void setSourceFormList(List<String> sourceFormList) {
		this.sourceFormList = sourceFormList;
	}

	public List<Integer> getSourceGroupList() {
		return sourceGroupList;
	}

	/**
	 * compareGroupList reads this list through its getter at each index, so the list must not
	 * change while that method runs.
	 */
	public void setSourceGroupList(List<Integer> sourceGroupList) {
		this.sourceGroupList = sourceGroupList;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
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

	public int getSourceOrder() {
		return sourceOrder;
	}

	/**
	 * Order is held as a primitive, so it can never be null, and an unset value reads as 0.
	 */
	public void setSourceOrder(int sourceOrder) {
		this.sourceOrder = sourceOrder;
	}

	public String getSourceOwner() {
		return sourceOwner;
	}

	public void setSourceOwner(String sourceOwner) {
		this.sourceOwner = sourceOwner;
	}

	public String getSourcePrimaryForm() {
		return sourcePrimaryForm;
	}

	public void setSourcePrimaryForm(String sourcePrimaryForm) {
		this.sourcePrimaryForm = sourcePrimaryForm;
	}

	public QualifierInfo getSourceQualifierInfo() {
		return sourceQualifierInfo;
	}

	/**
	 * Read only by compareQualifier, and checked for null before its fields are read.
	 */
	public void setSourceQualifierInfo(QualifierInfo sourceQualifierInfo) {
		this.sourceQualifierInfo = sourceQualifierInfo;
	}

	public boolean isSourceActiveLinkEnable() {
		return isSourceActiveLinkEnable;
	}

	/**
	 * Feeds compareActiveLinkEnable, which compares this flag with isDestinationActiveLinkEnable
	 * by simple inequality.
	 */
	public void setSourceActiveLinkEnable(boolean isSourceActiveLinkEnable) {
		this.isSourceActiveLinkEnable = isSourceActiveLinkEnable;
	}

	public List<ActiveLinkAction> getDestinationActionList() {
		return destinationActionList;
	}

	/**
	 * A null destination action list, like a null source one, means no "ActionList" entry is made.
	 */
	public void setDestinationActionList(
			List<ActiveLinkAction> destinationActionList) {
		this.destinationActionList = destinationActionList;
	}

	public int getDestinationControlField() {
		return destinationControlField;
	}

	public void setDestinationControlField(int destinationControlField) {
		this.destinationControlField = destinationControlField;
	}

	public List<ActiveLinkAction> getDestinationElseList() {
		return destinationElseList;
	}

	public void setDestinationElseList(
			List<ActiveLinkAction> destinationElseList) {
		this.destinationElseList = destinationElseList;
	}

	public String getDestinationErrActiveLinkName() {
		return destinationErrActiveLinkName;
	}

	public void setDestinationErrActiveLinkName(
			String destinationErrActiveLinkName) {
		this.destinationErrActiveLinkName = destinationErrActiveLinkName;
	}

	public int getDestinationErrActiveLinkOptions() {
		return destinationErrActiveLinkOptions;
	}

	public void setDestinationErrActiveLinkOptions(
			int destinationErrActiveLinkOptions) {
		this.destinationErrActiveLinkOptions = destinationErrActiveLinkOptions;
	}

	public int getDestinationExecutiveMask() {
		return destinationExecutiveMask;
	}

	public void setDestinationExecutiveMask(int destinationExecutiveMask) {
		this.destinationExecutiveMask = destinationExecutiveMask;
	}

	public int getDestinationFocusField() {
		return destinationFocusField;
	}

	public void setDestinationFocusField(int destinationFocusField) {
		this.destinationFocusField = destinationFocusField;
	}

	public List<String> getDestinationFormList() {
		return destinationFormList;
	}

	/**
	 * compareFormList checks this list's size before each get, so it may be shorter or longer than
	 * the source list.
	 */
	public void setDestinationFormList(List<String> destinationFormList) {
		this.destinationFormList = destinationFormList;
	}

	public List<Integer> getDestinationGroupList() {
		return destinationGroupList;
	}

	public void setDestinationGroupList(List<Integer> destinationGroupList) {
		this.destinationGroupList = destinationGroupList;
	}

	public String getDestinationKey() {
		return destinationKey;
	}

	public void setDestinationKey(String destinationKey) {
		this.destinationKey = destinationKey;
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

	public int getDestinationOrder() {
		return destinationOrder;
	}

	/**
	 * Compared with getSourceOrder by compareOrder; the two values are recorded only when they
	 * differ.
	 */
	public void setDestinationOrder(int destinationOrder) {
		this.destinationOrder = destinationOrder;
	}

	public String getDestinationOwner() {
		return destinationOwner;
	}

	public void setDestinationOwner(String destinationOwner) {
		this.destinationOwner = destinationOwner;
	}

	public String getDestinationPrimaryForm() {
		return destinationPrimaryForm;
	}

	public void setDestinationPrimaryForm(String destinationPrimaryForm) {
		this.destinationPrimaryForm = destinationPrimaryForm;
	}

	public QualifierInfo getDestinationQualifierInfo() {
		return destinationQualifierInfo;
	}

	/**
	 * Paired with setSourceQualifierInfo; both must be non-null for compareQualifier to record
	 * anything.
	 */
	public void setDestinationQualifierInfo(
			QualifierInfo destinationQualifierInfo) {
		this.destinationQualifierInfo = destinationQualifierInfo;
	}

	public boolean isDestinationActiveLinkEnable() {
		return isDestinationActiveLinkEnable;
	}

	/**
	 * The destination half of the enable pair, which compareActiveLinkEnable reads through
	 * isDestinationActiveLinkEnable.
	 */
	public void setDestinationActiveLinkEnable(
			boolean isDestinationActiveLinkEnable) {
		this.isDestinationActiveLinkEnable = isDestinationActiveLinkEnable;
	}

	/**
	 * Loads both links into the paired fields, source first and then destination. Both arguments
	 * must be non-null, since the first statement already calls a method on sourceActiveLink. Call
	 * this before compare, or the comparisons in this class see only default values.
	 */
	public void init(ActiveLink sourceActiveLink,
			ActiveLink destinationActiveLink) {

		// Permissions, object property map and change flags go to setters inherited from
		// CommonProperties, whose values compare later hands to the inherited checks.
		setSourcePermission(sourceActiveLink.getPermissions());
		setSourceObjPropertyMap(sourceActiveLink.getProperties());
		setSourceChangeFlags(sourceActiveLink.getChangeFlags());

		setDestinationPermission(destinationActiveLink.getPermissions());
		setDestinationObjPropertyMap(destinationActiveLink.getProperties());
		setDestinationChangeFlags(destinationActiveLink.getChangeFlags());

		// The remaining source properties map one to one onto the fields read by this class's
		// compare methods.
		setSourceActionList(sourceActiveLink.getActionList());
		setSourceActiveLinkEnable(sourceActiveLink.isEnable());
		setSourceActLinkAssignedGroup(sourceActiveLink.getAssignedGroup());
		setSourceChangeFlags(sourceActiveLink.getChangeFlags());
		setSourceControlField(sourceActiveLink.getControlField());
		setSourceElseList(sourceActiveLink.getElseList());
		setSourceErrActiveLinkName(sourceActiveLink.getErrorActlinkName());
		setSourceErrActiveLinkOptions(sourceActiveLink
				.getErrorActlinkOptions());
		setSourceExecutiveMask(sourceActiveLink.getExecuteMask());
		setSourceFocusField(sourceActiveLink.getFocusField());
		setSourceFormList(sourceActiveLink.getFormList());
		setSourceGroupList(sourceActiveLink.getGroupList());
		setSourceKey(sourceActiveLink.getKey());
		setSourceName(sourceActiveLink.getName());
		setSourceNewName(sourceActiveLink.getNewName());
		setSourceObjPropertyMap(sourceActiveLink.getProperties());
		setSourceOrder(sourceActiveLink.getOrder());
		setSourceOwner(sourceActiveLink.getOwner());
		setSourcePermission(sourceActiveLink.getPermissions());
		setSourcePrimaryForm(sourceActiveLink.getPrimaryForm());
		setSourceQualifierInfo(sourceActiveLink.getQualifier());

		// The destination block mirrors the source block getter for getter, so each compare method
		// sees values of the same kind on both sides.
		setDestinationActionList(destinationActiveLink.getActionList());
		setDestinationActiveLinkEnable(destinationActiveLink.isEnable());
		setDestinationActLinkAssignedGroup(destinationActiveLink
				.getAssignedGroup());
		setDestinationChangeFlags(destinationActiveLink.getChangeFlags());
		setDestinationControlField(destinationActiveLink.getControlField());
		setDestinationElseList(destinationActiveLink.getElseList());
		setDestinationErrActiveLinkName(destinationActiveLink
				.getErrorActlinkName());
		setDestinationErrActiveLinkOptions(destinationActiveLink
				.getErrorActlinkOptions());
		setDestinationExecutiveMask(destinationActiveLink.getExecuteMask());
		setDestinationFocusField(destinationActiveLink.getFocusField());
		setDestinationFormList(destinationActiveLink.getFormList());
		setDestinationGroupList(destinationActiveLink.getGroupList());
		setDestinationKey(destinationActiveLink.getKey());
		setDestinationName(destinationActiveLink.getName());
		setDestinationNewName(destinationActiveLink.getNewName());
		setDestinationObjPropertyMap(destinationActiveLink.getProperties());
		setDestinationOrder(destinationActiveLink.getOrder());
		setDestinationOwner(destinationActiveLink.getOwner());
		setDestinationPermission(destinationActiveLink.getPermissions());
		setDestinationPrimaryForm(destinationActiveLink.getPrimaryForm());
		setDestinationQualifierInfo(destinationActiveLink.getQualifier());

	}

	/**
	 * Runs every comparison in turn but compareQualifier, as the report has no qualifier column,
	 * then files the collected differences under the given key in genericPropertiesMap. Properties that match, or that are null on either side, add no entry
	 * of their own.
	 */
	public void compare(String key) {

		// The change flags and object property maps are passed in explicitly to the inherited
		// checks, with the destination flags read through getDestChangeFlags.
		this.compareCriteriaChangeFlags(getSourceChangeFlags(),
				getDestChangeFlags());
		this.compareObjectPropertyMap(getSourceObjPropertyMap(),
				getDestinationObjPropertyMap());
		this.comparePermission();

		// Each call below writes under its own key, so their order only affects the order of the
		// printed output, not which entries are stored.
		this.compareActionList();
		this.compareActiveLinkEnable();
		this.compareActLinkAssignedGroup();
		this.compareControlField();
		this.compareElseList();
		this.compareErrActiveLinkName();
		this.compareErrActiveLinkOptions();
		this.compareExecutiveMask();
		this.compareFocusField();
		this.compareFormList();
		this.compareGroupList();
		this.compareKey();
		this.compareName();
		this.compareNewName();

		this.compareOrder();
		this.compareOwner();
		this.comparePrimaryForm();

		// Runs last, after all the comparisons above have added their entries, and Map.put
		// replaces any earlier value under the same key.
		genericPropertiesMap.put(key, getListPropertiesMap());
	}

}
