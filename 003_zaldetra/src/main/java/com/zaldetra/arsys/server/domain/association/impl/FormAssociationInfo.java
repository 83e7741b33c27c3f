/*
 * Holds two sets of integers for one form id: the associations in the forward direction and those
 * in the backward direction. Both sets start out null and are stored exactly as the setters
 * receive them. isEmptyObject treats a null set the same as an empty one.
 */
package com.zaldetra.arsys.server.domain.association.impl;

import java.util.Set;

/**
 * Instances of this class carry entire association information for their specified forms.
 */
public class FormAssociationInfo {

	private int formId;

	private Set<Integer> forwardDirectionAssociations;
	private Set<Integer> backwardDirectionAssociations;

	public FormAssociationInfo(int formId) {
		this.formId = formId;
	}

	public void setFormId(int formId) {
		this.formId = formId;
	}

	public int getFormId() {
		return formId;
	}

	public void setForwardDirectionAssociations(Set<Integer> forwardDirectionAssociations) {
		this.forwardDirectionAssociations = forwardDirectionAssociations;
	}

	public Set<Integer> getForwardDirectionAssociations() {
		return forwardDirectionAssociations;
	}

	public void setBackwardDirectionAssociations(Set<Integer> backwardDirectionAssociations) {
		this.backwardDirectionAssociations = backwardDirectionAssociations;
	}

	public Set<Integer> getBackwardDirectionAssociations() {
		return backwardDirectionAssociations;
	}

	/**
	 * Returns true only when both sets are null or empty; for example, an empty forward set with a
	 * backward set of {5} gives false.
	 */
	public boolean isEmptyObject() {
		if (null != forwardDirectionAssociations && !forwardDirectionAssociations.isEmpty()) {
			return false;
		}
		if (null != backwardDirectionAssociations && !backwardDirectionAssociations.isEmpty()) {
			return false;
		}
		return true;

	}

}
