/*
 * Holds the choice of which associations to follow: a selection type, an optional set of
 * association names, a direction defaulting to FORWARD, and two node names. Copies made by the
 * copy constructor or by clone get their own name set, so adding names to a copy leaves the source
 * unchanged. Equality and hashing use only the selection type and the name set; direction and node
 * names play no part.
 */
package com.zaldetra.arsys.domain.association.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;

import java.util.HashSet;
import java.util.Set;

public class AssociationsToFollow implements Cloneable {

	private AssociationSelectionType selectionType;
	private Set<String> specificAssociationNames;
	private FormAssociationDirection formAssociationDirection = FormAssociationDirection.FORWARD;

	String nodeAName;
	String nodeBName;


	/**
	 * Copies the selection type and a fresh copy of the name set; direction stays FORWARD, both
	 * node names stay null, and a null source set leaves this set null.
	 */
	public AssociationsToFollow(AssociationsToFollow assocToFollow) {
		selectionType = assocToFollow.getSelectionType();
		if (assocToFollow.getSpecificAssociationNames() != null) {
			specificAssociationNames = new HashSet<String>();
			specificAssociationNames.addAll(assocToFollow.getSpecificAssociationNames());
		}
	}

	public AssociationsToFollow(AssociationSelectionType selectionType, Set<String> associationNames) {
		setSelectionType(selectionType);
		setSpecificAssociationNames(associationNames);
	}

	public AssociationsToFollow(AssociationSelectionType selectionType, Set<String> associationNames, String nodeAName, String nodeBName) {
		setSelectionType(selectionType);
		setSpecificAssociationNames(associationNames);
		this.nodeAName = nodeAName;
		this.nodeBName = nodeBName;
	}

	// followType is not used
	public AssociationsToFollow(String followType, AssociationSelectionType selectionType, Set<String> associationNames) {
		this(selectionType,associationNames);
	}

	public AssociationsToFollow() {}


	public AssociationSelectionType getSelectionType() {
		return selectionType;
	}
	public void setSelectionType(AssociationSelectionType selectionType) {
		this.selectionType = selectionType;
	}

	public Set<String> getSpecificAssociationNames() {
		return specificAssociationNames;
	}
	/**
	 * Stores the caller's set itself, so later changes to that set show through here.
	 */
	public void setSpecificAssociationNames(Set<String> specificAssociationNames) {
		this.specificAssociationNames = specificAssociationNames;
	}

	/**
	 * Creates the set on the first add; a null argument makes addAll throw NullPointerException.
	 */
	public void addSpecificAssociationNames(Set<String> specificAssociationNames) {
		if (this.specificAssociationNames == null) {
			this.specificAssociationNames = new HashSet<String>();
		}
		this.specificAssociationNames.addAll(specificAssociationNames);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((selectionType == null) ? 0 : selectionType.hashCode());
		result = prime * result + ((specificAssociationNames == null) ? 0 : specificAssociationNames.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AssociationsToFollow other = (AssociationsToFollow) obj;
		// Selection types are compared by reference.
		if (selectionType != other.selectionType)
			return false;
		if (specificAssociationNames == null) {
			if (other.specificAssociationNames != null)
				return false;
		} else if (!specificAssociationNames.equals(other.specificAssociationNames))
			return false;
		return true;
	}

	public FormAssociationDirection getFormAssociationDirection() {
		return formAssociationDirection;
	}

	public void setFormAssociationDirection(FormAssociationDirection formAssociationDirection) {
		this.formAssociationDirection = formAssociationDirection;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the name set is replaced with a new HashSet to
		// keep the two objects independent.
		AssociationsToFollow obj = (AssociationsToFollow) super.clone();
		obj.setSelectionType(selectionType);
		if (specificAssociationNames != null) {
			Set<String> names = new HashSet<String>();
			names.addAll(specificAssociationNames);
			obj.setSpecificAssociationNames(names);
		}
		return obj;
	}

	public String getNodeAName() {
		return nodeAName;
	}

	public void setNodeAName(String nodeAName) {
		this.nodeAName = nodeAName;
	}

	public String getNodeBName() {
		return nodeBName;
	}

	public void setNodeBName(String nodeBName) {
		this.nodeBName = nodeBName;
	}

}
