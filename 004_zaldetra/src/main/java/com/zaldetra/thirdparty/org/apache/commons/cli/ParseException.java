package com.zaldetra.thirdparty.org.apache.commons.cli;

/**
 * The class <code>ParseException</code> represents an exception which
 * can occur during a parse operation.
 * This base class is concrete and is thrown for coded option processing
 * errors. In order to catch more specific errors, ParseException can be
 * extended and then caught.
 *
 * @see Parser
 * @see MissingOptionException
 * @see MissingArgumentException
 * @see UnrecognizedOptionException
 */
public class ParseException extends Exception 
{
    /**
     * The fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * serialized fields stay the same.
     */
    private static final long serialVersionUID = 9112808380089253192L;

	/**
     * Construct a new <code>ParseException</code> with the specified detail message.
     * @param message The detail message
     */
    public ParseException(String message)
    {
        super(message);
    }
}
