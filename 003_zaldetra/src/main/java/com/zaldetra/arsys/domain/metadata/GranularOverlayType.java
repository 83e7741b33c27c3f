package com.zaldetra.arsys.domain.metadata;

/**
 * Per-attribute overlay state reported by the granular overlay getters. NONE whenever granular
 * overlay does not apply.
 */
public enum GranularOverlayType {
	/**
	 * Granular Overlay does not apply
	 */
	NONE,

	/**
	 * The attribute is overwritten in the custom object
	 */
	OVERWRITTEN,

	/**
	 * The attribute is extended by the custom object
	 */
	EXTENDED,

	/**
	 * The attribute is inherited by the custom from the base object
	 */
	INHERITED;
}
