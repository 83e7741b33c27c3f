package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * The Enum to define sanity check status.
 *
 *
 */
public enum SanityResultStatus {
	/**
	 * Jackson writes these constant names as they are, so renaming one changes the serialized
	 * status.
	 */
	SUCCESS, FAILED, NOT_CONFIGURED
}
