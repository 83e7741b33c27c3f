/*
 * Decides which errors to log: every ARException, and an AppException only when its message id is
 * in the given list; a null list admits no AppException.
 */
package com.zaldetra.arsys.common;

import com.zaldetra.arsys.api.ARException;

import java.util.List;

public class AppArErrorLogCriteria implements ErrorLoggingCriteria {
	public List<Integer> errorCodeList;

	public AppArErrorLogCriteria(List<Integer> errorCodeList) {
		this.errorCodeList = errorCodeList;
	}

	@Override
	public boolean shouldLog(Throwable error) {
		return error instanceof ARException
				|| (error instanceof AppException && errorCodeList != null && errorCodeList
						.contains(((AppException) error).getMessageId()));
	}

}
