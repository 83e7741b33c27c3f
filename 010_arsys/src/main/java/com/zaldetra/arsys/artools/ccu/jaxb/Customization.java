/*
 * Binds a customization element: a required type attribute and a list of objs groups, each an
 * Objects holding server-object entries.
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
    "objects"
})
@XmlRootElement(name = "customization")
public class Customization {

    // Written and read under the tag objs, and JAXB keeps the list order.
    @XmlElement(name = "objs", required = true)
    protected List<Objects> objects;
    @XmlAttribute(required = true)
    protected String type;

    // Swaps a missing list for an empty one, so it never returns null; changes to the result
    // change this object.
    public List<Objects> getObjects() {
        if (objects == null) {
            objects = new ArrayList<Objects>();
        }
        return this.objects;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
