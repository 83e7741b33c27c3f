package com.zaldetra.arsys.rx.services.common;

import java.util.List;

import org.hibernate.validator.constraints.NotBlank;

public abstract class DeleteDefinitionsCommand extends Command
{
    @NotBlank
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
