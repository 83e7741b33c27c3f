package com.zaldetra.arsys.apiext.definition;

/**
 * Provides general exception for all definition imported, deploy and parse
 * operations. This extends java.lang.Exception.
 */
public class DefinitionException extends Exception
{

  /**
   * Keep this value fixed so instances serialized by one build still deserialize in another.
   */
  private static final long serialVersionUID = 2975757187519736871L;

    /**
     * Default constructor.
     */
    public DefinitionException()
    {
        super();
    }

    /**
     * Constructor that sets the throwable's detail message.
     *
     * @param msg Throwable's detail message.
     */
    public DefinitionException(String msg)
    {
        super(msg);
    }

    /**
     * Constructor that sets the throwable's detail message and cause.
     *
     * @param msg Detail message.
     * @param cause Throwable's cause.
     */
    public DefinitionException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    /**
     * Constructor that sets the cause.
     * 
     * @param cause Throwable cause.
     */
    public DefinitionException(Throwable cause)
    {
        super(cause);
    }
}
