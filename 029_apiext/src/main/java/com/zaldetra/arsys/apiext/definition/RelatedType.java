package com.zaldetra.arsys.apiext.definition;

/**
 * For a given definition object determine it's full relationships or just those
 * that are directly associated.
 */
public enum RelatedType {
	 /**
	  * XMLFileParser uses FULL for application entries and NONE for parsed definitions.
	  */
	 ALL, CONTENT, DIRECTLY, FULL, NONE;
}
