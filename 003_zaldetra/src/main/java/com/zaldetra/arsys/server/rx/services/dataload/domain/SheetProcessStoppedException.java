/*
 * An unchecked exception that ends a sheet's processing; it can pass through methods without
 * throws clauses. getMessage returns the message given to the constructor.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

public class SheetProcessStoppedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    private final String message;
    
    public SheetProcessStoppedException(String message)
    {
        this.message = message;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage()
    {
        return message;
    }
}
