package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * The transfer chat target.
 *
 *
 */
public enum TargetApplication {
	/**
	 * Jackson writes these constant names verbatim, so a rename changes external values.
	 */
	DWP, VIRTUAL_CHAT
}
