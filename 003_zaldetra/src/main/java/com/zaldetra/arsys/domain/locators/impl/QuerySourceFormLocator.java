/*
 * Query-source locator built from a name. The no-argument constructor uses "@", which
 * QueryFieldLocatorImpl treats as the current source.
 */
package com.zaldetra.arsys.domain.locators.impl;

public class QuerySourceFormLocator extends QuerySourceLocatorImpl 
{
    private static final long serialVersionUID = 1988857972502551194L;
    
    public QuerySourceFormLocator()
    {
        super( "@" );
    }
    
    public QuerySourceFormLocator(String name)
    {
        super(name);
    }
   
}
