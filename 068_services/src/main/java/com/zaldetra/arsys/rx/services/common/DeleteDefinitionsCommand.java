/*
 * Base for commands that delete definitions by name. The name list is a bean property that
 * validation requires to be non-empty through @NotEmpty.
 */
package com.zaldetra.arsys.rx.services.common;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

public abstract class DeleteDefinitionsCommand extends Command
{
    @NotEmpty
    protected List<String> definitionNames;

    public List<String> getDefinitionNames()
    {
        return definitionNames;
    }
    
    public void setDefinitionNames(List<String> definitionNames)
    {
    	this.definitionNames = definitionNames;
    }
}
