/*
 * Carries an argument error as a code plus the offending option id and value, and turns them into
 * text only when asked: getMessage returns a message passed to the constructor if there is one,
 * and otherwise builds one from the code with errorMessage. The setters can change the code, id or
 * value after construction, and the next getMessage reflects them.
 */
package com.zaldetra.arsys.artools;

/**
 * Thrown by Args and its marshallers when a command line does not fit the schema. The error code
 * tells what went wrong, the argument id which option it was and the parameter which value.
 */
@SuppressWarnings("serial")
public class ArgsException extends Exception
{
    /**
     * Stays null unless a constructor or setter gives it; the format strings print an unset id or
     * parameter as "null".
     */
    private String errorArgumentId = null;
    private String errorParameter = null;
    /** Read directly by the tools that report argument errors. */
    public ArgsErrorCode errorCode = ArgsErrorCode.OK;

    public ArgsException()
    {
    }

    /**
     * The errorCode stays OK here, but the message makes getMessage skip errorMessage, so the OK
     * text is never shown for it.
     */
    public ArgsException(String message)
    {
        super(message);
    }

    /**
     * No message is set, so getMessage builds its text from this code.
     */
    public ArgsException(ArgsErrorCode errorCode)
    {
        this.errorCode = errorCode;
    }

    public ArgsException(ArgsErrorCode errorCode, String errorParameter)
    {
        this.errorCode = errorCode;
        this.errorParameter = errorParameter;
    }

    public ArgsException(ArgsErrorCode errorCode, String errorArgumentId, String errorParameter)
    {
        this.errorCode = errorCode;
        this.errorArgumentId = errorArgumentId;
        this.errorParameter = errorParameter;
    }

    public String getErrorArgumentId()
    {
        return errorArgumentId;
    }

    public void setErrorArgumentId(String errorArgumentId)
    {
        this.errorArgumentId = errorArgumentId;
    }

    public String getErrorParameter()
    {
        return errorParameter;
    }

    public void setErrorParameter(String errorParameter)
    {
        this.errorParameter = errorParameter;
    }

    public ArgsErrorCode getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(ArgsErrorCode errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * A message given to the constructor wins; otherwise the text is made from the error code.
     */
    @Override
    public String getMessage()
    {
        String message = super.getMessage();
        return (message != null) ? message : errorMessage();
    }

    public String errorMessage()
    {
        switch (errorCode)
        {
        case OK:
            // Reached through getMessage only when neither a message nor a code was given, as with
            // the no-argument constructor.
            return "TILT: Should not get here.";
        case UNEXPECTED_ARGUMENT:
            return String.format("Argument -%s unexpected.", errorArgumentId);
        case INVALID_ARGUMENT_NAME:
            return String.format("'%s' is not a valid argument name.", errorArgumentId);
        case INVALID_ARGUMENT_FORMAT:
        // Both format codes share one text, with the parameter first and the option id second.
        case INVALID_FORMAT:
            return String.format("'%s' is not a valid argument format for -%s.", errorParameter, errorArgumentId);
        case MISSING_STRING:
            return String.format("Could not find string parameter for -%s.", errorArgumentId);
        case MISSING_INTEGER:
            return String.format("Could not find integer parameter for -%s.", errorArgumentId);
        case INVALID_INTEGER:
            // For example, id "p" and parameter "abc" give "Argument -p expects an integer but was
            // 'abc'."
            return String.format("Argument -%s expects an integer but was '%s'.", errorArgumentId, errorParameter);
        case MISSING_LONG:
            return String.format("Could not find long parameter for -%s.", errorArgumentId);
        case INVALID_LONG:
            return String.format("Argument -%s expects a long but was '%s'.", errorArgumentId, errorParameter);
        case MISSING_DOUBLE:
            return String.format("Could not find double parameter for -%s.", errorArgumentId);
        case INVALID_DOUBLE:
            return String.format("Argument -%s expects a double but was '%s'.", errorArgumentId, errorParameter);
        // Any code without a case above yields an empty message rather than null.
        default:
            return "";
        }
    }
}
