/*
 * An event type that names an error by a reference string, a number and an ErrorType. equals and
 * hashCode both use all three fields, so two equal definitions count as one in a hash-based set.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import javax.validation.constraints.NotNull;

public class ErrorEventDefinition implements EventTypeDefinition
{
    private String errorRef;
    private int errorNum;
    /**
     * Under validation, only errorType must be non-null. errorRef may be null, and errorNum is 0
     * when it is never set.
     */
    @NotNull
    private ErrorType errorType;

    public ErrorEventDefinition()
    {
    }
    
    public ErrorEventDefinition(String errorRef, int errorNum, ErrorType errorType)
    {
        this.errorRef = errorRef;
        this.errorNum = errorNum;
        this.errorType = errorType;
    }

    public String getErrorRef()
    {
        return errorRef;
    }

    public void setErrorRef(String errorRef)
    {
        this.errorRef = errorRef;
    }

    public int getErrorNum()
    {
        return errorNum;
    }

    public void setErrorNum(int errorNum)
    {
        this.errorNum = errorNum;
    }

    public ErrorType getErrorType()
    {
        return errorType;
    }

    public void setErrorType(ErrorType errorType)
    {
        this.errorType = errorType;
    }

    /**
     * Builds the hash from errorNum, errorRef and errorType, using 31 as the multiplier and
     * counting a null field as 0. Example: with errorNum 5 and both other fields null, 1 becomes
     * 36, then 1116, then 34596.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + errorNum;
        result = prime * result + ((errorRef == null) ? 0 : errorRef.hashCode());
        result = prime * result + ((errorType == null) ? 0 : errorType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // This is an exact class comparison, so an instance of a subclass is never equal to a base
        // instance. That keeps equals symmetric.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ErrorEventDefinition other = (ErrorEventDefinition) obj;
        if (errorNum != other.errorNum)
        {
            return false;
        }
        if (errorRef == null)
        {
            if (other.errorRef != null)
            {
                return false;
            }
        }
        else if (!errorRef.equals(other.errorRef))
        {
            return false;
        }
        // Enum constants are singletons, so comparing references is enough, and a null on both
        // sides counts as equal.
        if (errorType != other.errorType)
        {
            return false;
        }
        return true;
    }
}
