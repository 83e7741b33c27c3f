package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria decision bits for GetMetaDefinition operations.
 */
public interface MetadataGetCriteria {
	/**
	 * Should help text info be retrieved in definition?
	 */
	boolean shouldGetHelpText();

	/**
	 * Should change diary info be retrieved in definition?
	 */
	boolean shouldGetChangeDiary();

	/**
	 * Should the property list be retrieved in definition?
	 */
	boolean shouldGetPropertyList();

	/**
	 * Should the owner be retrieved in definition?
	 */
	boolean shouldGetOwner();

	/**
	 * Should the last modified by info be retrieved in definition?
	 */
	boolean shouldGetLastModifiedBy();
}
