/*
 * Implements StatusInfoService by passing each call straight to the static StatusInfoHelper
 * lookups, which ask the localized-value service under the thread's call context and fall back to
 * the message catalog.
 */
package com.zaldetra.arsys.server.exception;

import com.zaldetra.arsys.domain.etc.StatusInfoService;

import java.util.Locale;

public class StatusInfoServiceImpl implements StatusInfoService {

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.etc.StatusInfoService#getErrorMessageText(int)
	 */
	@Override
	public String getErrorMessageText(int messageNum) {
		// Catalog and locale are left null, so the catalog fallback uses the call context's
		// locale, or the JVM default.
		return StatusInfoHelper.getErrorMessageText(messageNum);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.etc.StatusInfoService#getErrorMessageText(int, java.lang.String)
	 */
	@Override
	public String getErrorMessageText(int messageNum, String catalog) {
		return StatusInfoHelper.getErrorMessageText(messageNum, catalog);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.etc.StatusInfoService#getErrorMessageText(int, java.lang.Object[])
	 */
	@Override
	public String getErrorMessageText(int messageNum, Object[] messageParameters) {
		// The null catalog selects the helper's parameter overload; the parameters only format the
		// catalog fallback text, never the localized value.
		return StatusInfoHelper.getErrorMessageText(messageNum, null, messageParameters);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.etc.StatusInfoService#getErrorMessageText(int, java.util.Locale)
	 */
	@Override
	public String getErrorMessageText(int messageNum, Locale locale) {
		return StatusInfoHelper.getErrorMessageText(messageNum, locale);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.etc.StatusInfoService#getErrorMessageText(int, java.lang.String, java.util.Locale)
	 */
	@Override
	public String getErrorMessageText(int messageNum, String catalog, Locale locale) {
		return StatusInfoHelper.getErrorMessageText(messageNum, catalog, locale);
	}
}
