/*
 * Compares one source and one destination escalation attribute by attribute, and records each
 * difference both on standard output and in the inherited list-properties map. init copies the
 * shared permission, property-map and change-flag values into the inherited CommonProperties
 * state. It also copies each escalation attribute into a paired field, where suffix 1 is the
 * source and suffix 2 the destination. compare runs the inherited comparisons, then the
 * per-attribute ones, then files the accumulated map under the caller's object name. init must run
 * before compare; otherwise every attribute field is null and the attribute comparisons add
 * nothing.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.EscalationTimeCriteria;
import com.zaldetra.arsys.api.FilterAction;
import com.zaldetra.arsys.api.QualifierInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EscalationProperties extends CommonProperties
{

	
	/**
	 * Fields ending in 1 hold the source escalation's values, filled by init or the setSource
	 * setters.
	 */
	private List<FilterAction> actionList1;
	private List<FilterAction> elseList1;
	private EscalationTimeCriteria escalationTm1;
	private List<String> formList1;
	private String key1;
	private String newName1;
	private String owner1;
	private String primaryForm1;
	private QualifierInfo qualifierInfo1;
	
	/**
	 * Fields ending in 2 mirror the source fields for the destination escalation, filled by init
	 * or the setDestination setters.
	 */
	private List<FilterAction> actionList2;
	private List<FilterAction> elseList2;
	private EscalationTimeCriteria escalationTm2;
	private List<String> formList2;
	private String key2;
	private String newName2;
	private String owner2;
	private String primaryForm2;
	private QualifierInfo qualifierInfo2;
	
	/**
	 * Each call returns a new instance whose attribute fields are all null until init or the
	 * setters fill them.
	 */
	public static EscalationProperties getEscalationPropertiesInstance()
	{
		return new EscalationProperties();
	}
	
	/**
	 * Runs only when both qualifiers are non-null and unequal by equals; it then prints the left,
	 * not and relational operand details for both sides and adds nothing to the results map.
	 */
	private void compareQualifierInfo() {
		
		if(getSourceQualifierInfo() != null &&
				getDestinationQualifierInfo() != null &&
				!getSourceQualifierInfo().equals(getDestinationQualifierInfo()) ) {
			
			System.out.println("Source FormFiledInfoType  get Left Operand :"+ getSourceQualifierInfo().getLeftOperand().getOperation() );
			System.out.println("Des FormFiledInfoType  get Left Operand :" + getDestinationQualifierInfo().getLeftOperand().getOperation() );
			System.out.println("Source FormFiledInfoType  get Not Operand :"+ getSourceQualifierInfo().getNotOperand().getOperation() );
			System.out.println("Des FormFiledInfoType  get Not Operand :"+ getDestinationQualifierInfo().getNotOperand().getOperation() );
			System.out.println("Source FormFiledInfoType Relational Operational Info Operation:" + getSourceQualifierInfo().getRelationalOperationInfo().getOperation() );
			System.out.println("Des FormFiledInfoType Relational Operational Info Operation :" + getDestinationQualifierInfo().getRelationalOperationInfo().getOperation() );
			System.out.println("Source FormFiledInfoType Relational Operaation info Left Operand :"+ getSourceQualifierInfo().getRelationalOperationInfo().getLeftOperand().getType().toString() );
			System.out.println("Des FormFiledInfoType Relational Operaation info Left Operand :"+ getDestinationQualifierInfo().getRelationalOperationInfo().getLeftOperand().getType().toString() );
			System.out.println("Source FormFiledInfoType Relational Operaation info Right Operand :"+ getSourceQualifierInfo().getRelationalOperationInfo().getRightOperand().getType().toString() );
			System.out.println("Des FormFiledInfoType Relational Operaation info Right Operand :"+ getDestinationQualifierInfo().getRelationalOperationInfo().getRightOperand().getType().toString() );
			
		}
	}
	
	/**
	 * Indexes up to the larger list size are read. With source [A] and destination [A, B], the
	 * entry shows "Destination Form is : A" and "Destination Form is : B". Forms present on only
	 * one side are still listed.
	 */
	private void compareFormList(){
		
		List<String> sourceProperties = null;
		List<String> destinationProperties = null;
		Map<String, List<String>> listPropertiesMap = null;
		
		// Nothing is collected when either list is null or the two lists are equal, so the lists
		// below stay null.
		if(getSourceFormList() != null &&
				getDestinationFormList() != null &&
				!getSourceFormList().equals(getDestinationFormList()) ) {
			
			sourceProperties = new ArrayList<String>();
			destinationProperties = new ArrayList<String>();
			
			// Lines are paired by index, not by content, so after one insertion every later form
			// is listed on both sides even where the names match.
			for(int count = 0; count < Math.max(getSourceFormList().size(), getDestinationFormList().size()); count ++) {			
				
				if(count < getSourceFormList().size()) {
					System.out.println("Source Form is : "+ getSourceFormList().get(count));
					sourceProperties.add("Source Form is : "+ getSourceFormList().get(count) );
				}
				
				if(count < getDestinationFormList().size()) {
					System.out.println("Destination Form is : "+ getDestinationFormList().get(count));
					destinationProperties.add("Destination Form is : "+ getDestinationFormList().get(count) );
				}
				
				
			}		
			
		}		
		
		// An entry is written when either side produced at least one line. A null list on
		// either side leaves the results map untouched.
		if(sourceProperties != null &&
				destinationProperties != null &&
				(sourceProperties.size() > 0 ||
				destinationProperties.size() > 0) ) {
			
			
			// A TreeMap orders its keys, so "Destination" comes before "Source" whatever the put
			// order.
			listPropertiesMap = new TreeMap<String,List<String>>();
			listPropertiesMap.put("Destination", destinationProperties);
			listPropertiesMap.put("Source", sourceProperties);

			// Putting under the fixed key "FormList" replaces any entry left there by an earlier
			// compare on this instance.
			getListPropertiesMap().put("FormList", listPropertiesMap);
			
		}
		
	}
	
	
	/**
	 * Builds one line per side from EscalationTimeCriteria.toString when both times are non-null
	 * and unequal by equals; otherwise no entry is made.
	 */
	private void compareEscalationTm() {
		
		List<String> sourceProperties = null;
		List<String> destinationProperties = null;
		Map<String, List<String>> listPropertiesMap = null;
		
		if(getSourceEscalationTm() != null &&
				getDestinationEscalationTm() != null &&
				!getSourceEscalationTm().equals(getDestinationEscalationTm()) ) {
			
			sourceProperties = new ArrayList<String>();
			destinationProperties = new ArrayList<String>();			
			
			System.out.println("Source Escalation Time is : "+ getSourceEscalationTm().toString() );;
			System.out.println("Destination Escalation Time is : "+ getDestinationEscalationTm().toString() );;
			
			sourceProperties.add("Source Escalation Time is : "+ getSourceEscalationTm().toString() );
			destinationProperties.add("Destination Escalation Time is : "+ getDestinationEscalationTm().toString()  );
				
	}
		
		
		// Both lists hold exactly one line whenever they were created, so this test passes only
		// when the times differed.
		if(sourceProperties != null &&
				destinationProperties != null && 
				sourceProperties.size() > 0 &&
				destinationProperties.size() > 0 ) {
		
			listPropertiesMap = new TreeMap<String,List<String>>();
			listPropertiesMap.put("Destination", destinationProperties);
			listPropertiesMap.put("Source", sourceProperties);
		
			// The entry sits under "EscalationTm", next to the other attribute keys in the same
			// shared map.
			getListPropertiesMap().put("EscalationTm", listPropertiesMap);
		
		}
	}
	
	/**
	 * Else-branch actions use the same positional comparison as the action list, under their own
	 * key.
	 */
	private void compareElseList(){
		
		compareActionElseList(getSourceElseList(),getDestinationElseList(),"ElseList");
	}
	
	/**
	 * Sends the source and destination action lists, with the map key "ActionList", to the shared
	 * list comparison.
	 */
	private void compareActionList(){
		
		compareActionElseList(getSourceActionList(),getDestinationActionList(),"ActionList");
	}
	
	/**
	 * Shared by the action and else lists, with key naming the map entry. For example, source [a1,
	 * a2] and destination [a1] are unequal, so the walk runs twice. The source side gets two
	 * lines, the destination side one, and the entry under key holds both line lists.
	 */
	private void compareActionElseList(List<FilterAction> sActionList, List<FilterAction> dActionList, String key) {
		
		
		List<String> sourceProperties = null;
		List<String> destinationProperties = null;
		Map<String, List<String>> listPropertiesMap = null;
		
		// A null list on either side, or lists equal by List.equals, skip the walk and leave the
		// results map untouched.
		if(sActionList != null &&
				dActionList != null &&
				!sActionList.equals(dActionList) ) {
			
			sourceProperties = new ArrayList<String>();
			destinationProperties = new ArrayList<String>();
			
			// The walk covers the longer of the two lists, so actions present on only one side
			// are still listed.
			for(int count = 0; count < Math.max(sActionList.size(), dActionList.size()); count ++) {			
				
				if(count < sActionList.size()) {
					// Each line embeds the FilterAction's toString, so the report text depends on
					// how that type renders itself.
					System.out.println("Source List Value is : "+ sActionList.get(count));
					sourceProperties.add("Source List Value is : "+ sActionList.get(count) );
				}
				
				if(count < dActionList.size()) {
					System.out.println("Destination List Value is : "+ dActionList.get(count));
					destinationProperties.add("Destination List Value is : "+ dActionList.get(count) );
				}
				
				
			}		
			
		}		
		
		// Either side having lines is enough, because one list may be longer than the other.
		if(sourceProperties != null &&
				destinationProperties != null &&
				(sourceProperties.size() > 0 ||
				destinationProperties.size() > 0) ) {
			
			
			listPropertiesMap = new TreeMap<String,List<String>>();
			listPropertiesMap.put("Destination", destinationProperties);
			listPropertiesMap.put("Source", sourceProperties);

			getListPropertiesMap().put(key, listPropertiesMap);
			
		}
		
	}
	
	/**
	 * Sends the source and destination primary form names, under the key "PrimaryForm", to the
	 * string comparison.
	 */
	private void comparePrimaryForm(){
		
		compareStringValues(getSourcePrimaryForm(),getDestinationPrimaryForm(),"PrimaryForm");
	}
	
	/**
	 * Sends the source and destination owners, under the key "Owner", to the string comparison.
	 */
	private void compareOwner(){
		
		compareStringValues(getSourceOwner(),getDestinationOwner(),"Owner");
	}
	
	/**
	 * Sends the source and destination new names, under the key "NewName", to the string
	 * comparison.
	 */
	private void compareNewName(){
		
		compareStringValues(getSourceNewName(),getDestinationNewName(),"NewName");
	}
	
	/**
	 * Sends the source and destination keys, under the key "Key", to the string comparison.
	 */
	private void compareKey(){
		
		compareStringValues(getSourceKey(),getDestinationKey(),"Key");
	}
	
	/**
	 * Records one line per side when both values are non-null and differ by case-sensitive equals.
	 * For example, sValue "X", dValue "Y" and key "Owner" give "Source Owner is : X" and
	 * "Destination Owner is : Y" under "Owner". A null on either side produces no entry, even if
	 * the other side has a value.
	 */
	private void compareStringValues(String sValue, String dValue, String key) {
		
		
		List<String> sourceProperties = null;
		List<String> destinationProperties = null;
		Map<String, List<String>> listPropertiesMap = null;
		
		if(sValue != null &&
				dValue != null &&
				!sValue.equals(dValue) ) {
			
			sourceProperties = new ArrayList<String>();
			destinationProperties = new ArrayList<String>();			
			
			System.out.println("Source " + key + " is : " + sValue);
			System.out.println("Destination " + key + " is : " + dValue);
			sourceProperties.add("Source " + key + " is : " + sValue);
			destinationProperties.add("Destination " + key + " is : " + dValue);
			
		}		
		
		// Both lists are created together with one line each, so this holds exactly when the
		// values differed.
		if(sourceProperties != null &&
				destinationProperties != null &&
				sourceProperties.size() > 0 &&
				destinationProperties.size() > 0 ) {
			
			
			listPropertiesMap = new TreeMap<String,List<String>>();
			listPropertiesMap.put("Destination", destinationProperties);
			listPropertiesMap.put("Source", sourceProperties);

			getListPropertiesMap().put(key, listPropertiesMap);
			
		}
		
	}
	
	/**
	 * The getters and setters below pass list and object references straight through the fields,
	 * so callers share them with this instance.
	 */
	public List<FilterAction> getSourceActionList() {
		return actionList1;
	}

	public void setSourceActionList(List<FilterAction> actionList) {
		this.actionList1 = actionList;
	}

	public List<FilterAction> getSourceElseList() {
		return elseList1;
	}

	public void setSourceElseList(List<FilterAction> elseList) {
		this.elseList1 = elseList;
	}

	public EscalationTimeCriteria getSourceEscalationTm() {
		return escalationTm1;
	}

	public void setSourceEscalationTm(EscalationTimeCriteria escalationTm) {
		this.escalationTm1 = escalationTm;
	}

	public List<String> getSourceFormList() {
		return formList1;
	}

	public void setSourceFormList(List<String> formList) {
		this.formList1 = formList;
	}

	public String getSourceKey() {
		return key1;
	}

	public void setSourceKey(String key) {
		this.key1 = key;
	}

	public String getSourceNewName() {
		return newName1;
	}

	public void setSourceNewName(String newName) {
		this.newName1 = newName;
	}

	public String getSourceOwner() {
		return owner1;
	}

	public void setSourceOwner(String owner) {
		this.owner1 = owner;
	}

	public String getSourcePrimaryForm() {
		return primaryForm1;
	}

	public void setSourcePrimaryForm(String primaryForm) {
		this.primaryForm1 = primaryForm;
	}

	public QualifierInfo getSourceQualifierInfo() {
		return qualifierInfo1;
	}

	public void setSourceQualifierInfo(QualifierInfo qualifierInfo) {
		this.qualifierInfo1 = qualifierInfo;
	}
	
	
	/**
	 * The destination accessors mirror the source ones and read and write the fields ending in 2.
	 */
	public List<FilterAction> getDestinationActionList() {
		return actionList2;
	}

	public void setDestinationActionList(List<FilterAction> actionList) {
		this.actionList2 = actionList;
	}

	public List<FilterAction> getDestinationElseList() {
		return elseList2;
	}

	public void setDestinationElseList(List<FilterAction> elseList) {
		this.elseList2 = elseList;
	}

	public EscalationTimeCriteria getDestinationEscalationTm() {
		return escalationTm2;
	}

	public void setDestinationEscalationTm(EscalationTimeCriteria escalationTm) {
		this.escalationTm2 = escalationTm;
	}

	public List<String> getDestinationFormList() {
		return formList2;
	}

	public void setDestinationFormList(List<String> formList) {
		this.formList2 = formList;
	}

	public String getDestinationKey() {
		return key2;
	}

	public void setDestinationKey(String key) {
		this.key2 = key;
	}

	public String getDestinationNewName() {
		return newName2;
	}

	public void setDestinationNewName(String newName) {
		this.newName2 = newName;
	}

	public String getDestinationOwner() {
		return owner2;
	}

	public void setDestinationOwner(String owner) {
		this.owner2 = owner;
	}

	public String getDestinationPrimaryForm() {
		return primaryForm2;
	}

	public void setDestinationPrimaryForm(String primaryForm) {
		this.primaryForm2 = primaryForm;
	}

	public QualifierInfo getDestinationQualifierInfo() {
		return qualifierInfo2;
	}

	public void setDestinationQualifierInfo(QualifierInfo qualifierInfo) {
		this.qualifierInfo2 = qualifierInfo;
	}
	
	
	/**
	 * Both arguments are dereferenced at once, so a null escalation throws NullPointerException
	 * before any field is set. The inherited permission, property-map and change-flag values are
	 * set first, then the nine escalation attributes for each side.
	 */
	public void init (Escalation sourceObj, Escalation destinationObj) {
		
		setSourcePermission(sourceObj.getPermissions());
		setSourceObjPropertyMap(sourceObj.getProperties());
		setSourceChangeFlags(sourceObj.getChangeFlags());
		
		setDestinationPermission(destinationObj.getPermissions());
		setDestinationObjPropertyMap(destinationObj.getProperties());
		setDestinationChangeFlags(destinationObj.getChangeFlags());
		
		
		setSourceActionList(sourceObj.getActionList());
		setSourceElseList(sourceObj.getElseList());
		setSourceEscalationTm(sourceObj.getEscalationTm());
		setSourceFormList(sourceObj.getFormList()); 
		setSourceKey(sourceObj.getKey());
		setSourceNewName(sourceObj.getNewName());
		setSourceOwner(sourceObj.getOwner());
		setSourcePrimaryForm(sourceObj.getPrimaryForm());
		setSourceQualifierInfo(sourceObj.getQualifier());
		
		setDestinationActionList(destinationObj.getActionList());
		setDestinationElseList(destinationObj.getElseList());
		setDestinationEscalationTm(destinationObj.getEscalationTm());
		setDestinationFormList(destinationObj.getFormList()); 
		setDestinationKey(destinationObj.getKey());
		setDestinationNewName(destinationObj.getNewName());
		setDestinationOwner(destinationObj.getOwner());
		setDestinationPrimaryForm(destinationObj.getPrimaryForm());
		setDestinationQualifierInfo(destinationObj.getQualifier());
		
		
	}
	
	/**
	 * The inherited change-flag, property-map and permission comparisons run first, then the eight
	 * attribute comparisons. Each one adds to the same list-properties map under its own key.
	 */
	public void compare (String objName) {
		
		compareCriteriaChangeFlags(getSourceChangeFlags(),getDestChangeFlags());
		compareObjectPropertyMap(getSourceObjPropertyMap(), getDestinationObjPropertyMap());
		comparePermission();

		
		compareActionList();
		compareElseList();
		compareEscalationTm();
		compareFormList();
		compareKey();
		compareNewName();
		compareOwner();
		comparePrimaryForm();
		
		// Files the map built by all the comparisons above under objName, so the results for this
		// escalation pair can be looked up by that name.
		genericPropertiesMap.put(objName, getListPropertiesMap());
	}


}
