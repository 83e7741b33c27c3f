package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.services.common.Command;

import javax.validation.constraints.NotBlank;

/**
 * Base of the commands that rename a definition from name to newName. Each subclass renames
 * through the service of its own definition type in execute.
 */
public abstract class RenameDefinitionCommand extends Command {

    @NotBlank
    protected String name;

    @NotBlank
    protected String newName;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getNewName() {
        return newName;
    }
}
