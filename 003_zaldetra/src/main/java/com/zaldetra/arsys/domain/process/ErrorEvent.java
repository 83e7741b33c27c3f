/*
 * Event carrying an error reference string, an error number and an ErrorType that marks it as
 * business error or exception.
 */
package com.zaldetra.arsys.domain.process;

public interface ErrorEvent extends Event {

	public String getErrorRef();

	public void setErrorRef(String errorRef);

	public int getErrorNum();

	public void setErrorNum(int errorNum);

	public ErrorType getErrorType();

	public void setErrorType(ErrorType errorType);

}
