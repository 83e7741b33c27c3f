/*
 * Binds a runInfo element: a list of app entries plus three required attributes, the command
 * arguments, the time and a version, all kept as plain strings.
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
    "app"
})
@XmlRootElement(name = "runInfo")
public class RunInfo {

    @XmlElement(required = true)
    protected List<App> app;
    @XmlAttribute(required = true)
    protected String cmdArgs;
    // time is a String, not a date type, so no parsing or time-zone handling happens during
    // binding.
    @XmlAttribute(required = true)
    protected String time;
    @XmlAttribute(required = true)
    protected String version;

    // Uses the same App type as EnvInfo; the list is created on first call and never null.
    public List<App> getApp() {
        if (app == null) {
            app = new ArrayList<App>();
        }
        return this.app;
    }

    public String getCmdArgs() {
        return cmdArgs;
    }

    public void setCmdArgs(String value) {
        this.cmdArgs = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String value) {
        this.time = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
