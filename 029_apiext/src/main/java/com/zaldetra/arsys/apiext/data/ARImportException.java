package com.zaldetra.arsys.apiext.data;

/**
 * Checked exception for very important errors that manipulating AR Data 
 * import classes.
 */
public class ARImportException extends Exception {

	private static final long serialVersionUID = -229420272451191585L;
	
	public ARImportException(String message)
	{
		super(message);
	}

	public ARImportException()
	{
	}

	/**
	 * Keeps the underlying cause, such as an ARException from a form lookup.
	 */
	public ARImportException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ARImportException(Throwable cause) {
		super(cause);
	}	
}
