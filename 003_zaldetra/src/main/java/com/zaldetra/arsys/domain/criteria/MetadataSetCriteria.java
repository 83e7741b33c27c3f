package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria decision bits for SetMetaDefinition operations. Used for both create and set operations.
 */
public interface MetadataSetCriteria {

	/**
	 * Should the help text be set in definition?
	 */
	boolean shouldSetHelpText();

	/**
	 * Should the change diary be set in definition?
	 */
	boolean shouldSetChangeDiary();

	/**
	 * Should the property list be set in definition?
	 */
	boolean shouldSetPropertyList();

	/**
	 * Should the owner be set in definition?
	 */
	boolean shouldSetOwner();

	/**
	 * Should the new name be set in definition?
	 */
	boolean shouldSetNewName();

	/**
	 * Return flags representing which granular components 
	 * should be overlayed on the configuration.
	 * 
	 * Default implementation returns 0
	 */
	default long getChangedGranularOverlayComponents() {
		// Returning 0 reports no granular components to overlay.
		return 0;
	}

	/**
	 * Return flags representing which granular components should be set.
	 * 
	 * Default is to return 0
	 */
	default long getChangedGranularComponents() {
		// Returning 0 reports no changed granular components. MetadataDefOpCriteria offers a
		// protected helper that derives such flags from a mapping.
		return 0;
	}	
}
