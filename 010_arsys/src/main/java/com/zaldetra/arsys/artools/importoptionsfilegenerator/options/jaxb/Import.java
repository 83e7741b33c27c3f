/*
 * Maps the root element import: an optional global element followed by the commands elements, in
 * the order fixed by propOrder. getCommands creates the list on first use and returns the live
 * list, so entries are added through it. global stays null until setGlobal or unmarshalling fills
 * it.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "global",
    "commands"
})
@XmlRootElement(name = "import")
public class Import {

    protected Global global;
    @XmlElement(required = true)
    protected List<Commands> commands;

    public Global getGlobal() {
        return global;
    }

    public void setGlobal(Global value) {
        this.global = value;
    }

    public List<Commands> getCommands() {
        if (commands == null) {
            commands = new ArrayList<>();
        }
        return this.commands;
    }
}
