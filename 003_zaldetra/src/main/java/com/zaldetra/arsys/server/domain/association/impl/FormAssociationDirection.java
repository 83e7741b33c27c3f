package com.zaldetra.arsys.server.domain.association.impl;

/**
 * Enum type for the possible directions of an association, taking the input/output form as the reference.
 */
public enum FormAssociationDirection {
	/**
	 * Associations whose main form is the source of the association.
	 */
	FORWARD,

	/**
	 * Associations whose main form is the target of the association.
	 */
	BACKWARD;
}
