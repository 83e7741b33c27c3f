/*
 * Root hashFile document: an envInfo block followed by objs groups of server objects, with a
 * required version attribute. ServerObject entries inside the groups carry their own valid and
 * invalid hash lists and nested groups, so the whole file is a tree rooted here.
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
    "envInfo",
    "objects"
})
@XmlRootElement(name = "hashFile")
public class HashFile {

    @XmlElement(required = true)
    protected EnvInfo envInfo;
    // The tag is objs, as in Customization and ServerObject, so all three share the Objects
    // mapping.
    @XmlElement(name = "objs", required = true)
    protected List<Objects> objects;
    @XmlAttribute(required = true)
    protected String version;

    public EnvInfo getEnvInfo() {
        return envInfo;
    }

    public void setEnvInfo(EnvInfo value) {
        this.envInfo = value;
    }

    public List<Objects> getObjects() {
        if (objects == null) {
            objects = new ArrayList<Objects>();
        }
        return this.objects;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
