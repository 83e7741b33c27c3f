/*
 * Raises module errors as an RxException, turning a FoundationMessage into its numeric code and
 * pairing it with this module's fixed bundle id.
 */
package com.zaldetra.arsys.rx.foundation.util;

import com.zaldetra.arsys.rx.services.RxException;

public class FoundationException extends RxException {
	private static final String BUNDLE_ID = "com.zaldetra.arsys.rx.foundation";

	public FoundationException(FoundationMessage errorMessage, String appendedText) {
		super(errorMessage.intValue(), BUNDLE_ID, appendedText, null);
	}

}
