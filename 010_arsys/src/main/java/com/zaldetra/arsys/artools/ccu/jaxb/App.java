/*
 * Binds the app element: a required name attribute and repeated ver children whose texts fill the
 * version list. getVersion creates that list on first call and returns it live, so entries are
 * added through it.
 */
package com.zaldetra.arsys.artools.ccu.jaxb;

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
    "version"
})
@XmlRootElement(name = "app")
public class App {

    // The element name is ver, so the field name version never appears in the XML.
    @XmlElement(name = "ver", required = true)
    protected List<String> version;
    @XmlAttribute(required = true)
    protected String name;

    public List<String> getVersion() {
        if (version == null) {
            version = new ArrayList<String>();
        }
        return this.version;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
