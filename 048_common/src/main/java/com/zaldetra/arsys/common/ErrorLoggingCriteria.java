/*
 * Decides whether a throwable gets logged; the built-in criterion accepts ARException instances,
 * including subclasses.
 */
package com.zaldetra.arsys.common;

import com.zaldetra.arsys.api.ARException;

public interface ErrorLoggingCriteria {
	
	ErrorLoggingCriteria AR_ERROR_LOG_CRITERIA = new ErrorLoggingCriteria() {
		public boolean shouldLog(Throwable t) {
			return t instanceof ARException;
		}
	};
	
	boolean shouldLog(Throwable t);

}
