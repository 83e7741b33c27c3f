/*
 * Binds an objs group: a required type attribute and a list of obj entries, each a ServerObject.
 * Because ServerObject can itself hold objs groups, the two classes nest to any depth.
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
    "serverObject"
})
@XmlRootElement(name = "objs")
public class Objects {

    // The tag is obj; the list is created on the first getServerObject call and returned live.
    @XmlElement(name = "obj", required = true)
    protected List<ServerObject> serverObject;
    @XmlAttribute(required = true)
    protected String type;

    public List<ServerObject> getServerObject() {
        if (serverObject == null) {
            serverObject = new ArrayList<ServerObject>();
        }
        return this.serverObject;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
