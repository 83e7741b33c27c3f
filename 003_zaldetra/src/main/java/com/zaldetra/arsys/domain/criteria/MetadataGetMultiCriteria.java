package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria decision bits for GetMultiple operations
 * @see MetadataGetCriteria
 */
public interface MetadataGetMultiCriteria extends MetadataGetCriteria {
	/**
	 * Should last modified time info be retrieved in definition?
	 */
	boolean shouldGetLastModifiedTime();

	/**
	 * Should the exists list be retrieved in definition?
	 */
	boolean shouldGetExistList();

	/**
	 * Should the names list be retrieved in definition?
	 */
	boolean shouldGetNameList();

	
}
