/*
 * Pairs an owner string with a set of ErrorDefinition objects. Both are held by reference and
 * exposed through plain getters and setters.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import java.util.Set;

public class ErrorDescriptor
{
    private String owner;
    
    private Set<ErrorDefinition> errors;

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public Set<ErrorDefinition> getErrors()
    {
        return errors;
    }

    public void setErrors(Set<ErrorDefinition> errors)
    {
        this.errors = errors;
    }
}
