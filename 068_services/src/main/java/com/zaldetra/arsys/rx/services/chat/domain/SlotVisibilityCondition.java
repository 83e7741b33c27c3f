package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 *
 * class SlotVisibilityCondition.
 *
 */
public class SlotVisibilityCondition {

	/**
	 * The Enum representing the logical match criteria.
	 */
	public static enum MatchCriteria {
		ANY_ONE_MATCH, ALL_MATCH
	};

	/**
	 * The property denotes the slot id which this slot depends on.
	 * 
	 */
	private String dependOnSlotId;

	/**
	 * The property denotes the values on which visibility condition would be based on.
	 *
	 */
	private List<String> values;
	/**
	 * The property denotes how match should be done based on it is a condition to apply <b>AND</b> to a given values list to check if all of the given values exist value new value or
	 * the condition to apply <b>OR</b> to the give values list to check if any of the value exist value new value.
	 * 
	 */
	private MatchCriteria matchCriteria = MatchCriteria.ALL_MATCH;

	/**
	 * Gets the dependOnSlotId
	 * 
	 * @return String dependOnSlotId
	 */
	public String getDependOnSlotId() {
		return dependOnSlotId;
	}

	/**
	 * Sets the dependOnSlotId.
	 * 
	 * <p>
	 * This field is <b>required.</b>
	 * </p>
	 * 
	 * @param dependOnSlotId
	 *            dependOnSlotId
	 */
	public void setDependOnSlotId(String dependOnSlotId) {
		// Required by the documentation only; null is stored without complaint.
		this.dependOnSlotId = dependOnSlotId;
	}

	/**
	 * Gets the values
	 * 
	 * @return List<String> values
	 */
	public List<String> getValues() {
		// This is the same list that was stored, so changes made through it alter this condition.
		return values;
	}

	/**
	 * Sets the values.
	 * 
	 * <p>
	 * This field is <b>required.</b>
	 * </p>
	 * 
	 * @param values
	 *            values
	 */
	public void setValues(List<String> values) {
		// Only the reference is kept, so later changes the caller makes to the list show up here.
		this.values = values;
	}

	/**
	 * Gets the matchCriteria
	 * 
	 * @return MatchCriteria matchCriteria
	 */
	public MatchCriteria getMatchCriteria() {
		return matchCriteria;
	}

	/**
	 * Sets the matchCriteria.
	 * 
	 * <p>
	 * This field is <b>required.</b>
	 * </p>
	 * 
	 * @param matchCriteria
	 *            matchCriteria
	 */
	public void setMatchCriteria(MatchCriteria matchCriteria) {
		// Passing null replaces the ALL_MATCH default with null; nothing here restores it.
		this.matchCriteria = matchCriteria;
	}

	/**
	 * A condition written out in full, used instead of or beside the dependency on another slot.
	 */
	private String expression;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
