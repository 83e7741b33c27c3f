package com.zaldetra.arsys.domain.association;

/**
 * Directions of a form association.
 */
public enum FormAssociationDirection
{
	/**
	 * There are no explicit codes here, so reordering these constants changes ordinal() and
	 * compareTo.
	 */
	FORWARD, BACKWARD, BIDIRECTION;
}
