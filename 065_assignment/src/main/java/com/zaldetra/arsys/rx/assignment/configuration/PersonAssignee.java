/*
 * Wraps one person record, given as a map keyed by field ids written as decimal strings, in the
 * values that the assignment executors compare: how many items the person holds, their capacity
 * rating and their last assignment time. The constructor copies the record once. The executors
 * then only read it through the getters, and the setters let callers update the copy.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.assignment.utils.AssignmentConstants;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class PersonAssignee {
	
	private String personId;
	private int numberAssigned = 0;
	private BigDecimal capacityRating = new BigDecimal(0);
	private BigDecimal lastAssignedTime = new BigDecimal(0);
	/**
	 * The constructor never fills this field; only the setter gives it a value.
	 */
	private Date lastAssignedTimeDisplay;
	
	public PersonAssignee(Map<String, Object> personInstanceData) {
		// Read from the record-id field; it stays null if the map has no entry under that key.
		this.personId = (String)personInstanceData.get(Integer.toString(ReservedFieldId.RECORD_ID.id()));
		// Fields missing from the record keep their defaults
		if (personInstanceData.get(Integer.toString(AssignmentConstants.PERSON_NUMBER_ASSIGNED)) !=null) {
			// The cast needs the stored value to be an Integer, and any other type throws
			// ClassCastException here.
			this.numberAssigned = (Integer)personInstanceData.get(Integer.toString(AssignmentConstants.PERSON_NUMBER_ASSIGNED));
		}
		
		if (personInstanceData.get(Integer.toString(AssignmentConstants.PERSON_CAPACITY_RATING)) !=null) {
			this.capacityRating =(BigDecimal) personInstanceData.get(Integer.toString(AssignmentConstants.PERSON_CAPACITY_RATING));
		}
		
		if (personInstanceData.get(Integer.toString(AssignmentConstants.PERSON_LAST_ASSIGNED_TIME)) !=null) {
			// Kept as a BigDecimal so that round robin compares it exactly. A missing value stays
			// 0, which sorts before any positive time.
			this.lastAssignedTime = (BigDecimal) personInstanceData.get(Integer.toString(AssignmentConstants.PERSON_LAST_ASSIGNED_TIME));
		}
	}
	
	public String getPersonId() {
		return personId;
	}
	
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	
	public int getNumberAssigned() {
		return numberAssigned;
	}

	public void setNumberAssigned(int numberAssigned) {
		this.numberAssigned = numberAssigned;
	}

	public BigDecimal getCapacityRating() {
		return capacityRating;
	}
	
	public void setCapacityRating(BigDecimal capacityRating) {
		this.capacityRating = capacityRating;
	}
	
	public BigDecimal getLastAssignedTime() {
		return lastAssignedTime;
	}
	
	public void setLastAssignedTime(BigDecimal lastAssignedTime) {
		this.lastAssignedTime = lastAssignedTime;
	}
	
	public Date getLastAssignedTimeDisplay() {
		return lastAssignedTimeDisplay;
	}
	
	public void setLastAssignedTimeDisplay(Date lastAssignedTimeDisplay) {
		this.lastAssignedTimeDisplay = lastAssignedTimeDisplay;
	}
}
