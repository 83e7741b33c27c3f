/*
 * Error event data: an error reference, a numeric code and an error type, each of which can be
 * replaced after construction through its setter.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.process.ErrorEvent;
import com.zaldetra.arsys.domain.process.ErrorType;

public class ErrorEventImpl implements ErrorEvent {

	private String errorRef;

	private int errorNum;

	/**
	 * This default survives only with the one-argument constructor, which also leaves errorNum at
	 * 0; the three-argument constructor overwrites it with its argument, null included.
	 */
	private ErrorType errorType = ErrorType.BUSINESS_ERROR;

	public ErrorEventImpl(final String errorRef) {
		this.errorRef = errorRef;
	}

	public ErrorEventImpl(final String errorRef, final int errorNum, final ErrorType errorType) {
		this.errorRef = errorRef;
		this.errorNum = errorNum;
		this.errorType = errorType;
	}

	@Override
	public String getErrorRef() {
		return this.errorRef;
	}

	@Override
	public void setErrorRef(final String errorRef) {
		this.errorRef = errorRef;
	}

	@Override
	public int getErrorNum() {
		return this.errorNum;
	}

	@Override
	public void setErrorNum(final int errorNum) {
		this.errorNum = errorNum;
	}

	@Override
	public ErrorType getErrorType() {
		return this.errorType;
	}

	@Override
	public void setErrorType(final ErrorType errorType) {
		this.errorType = errorType;
	}

}
