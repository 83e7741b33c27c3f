/*
 * Maps the XML element commands: a required, ordered list of command child elements plus an
 * optional isSerial attribute. getCommand creates the list on first use and returns the live list,
 * so callers add entries through it; there is no setter for it.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "command"
})
@XmlRootElement(name = "commands")
public class Commands {

    @XmlElement(required = true)
    protected List<Command> command;
    @XmlAttribute
    protected Boolean isSerial;

    public List<Command> getCommand() {
        if (command == null) {
            command = new ArrayList<Command>();
        }
        return this.command;
    }

    // Returns null when the attribute was absent, because the Boolean type keeps absent apart from
    // false.
    public Boolean isIsSerial() {
        return isSerial;
    }

    public void setIsSerial(Boolean value) {
        this.isSerial = value;
    }
}
