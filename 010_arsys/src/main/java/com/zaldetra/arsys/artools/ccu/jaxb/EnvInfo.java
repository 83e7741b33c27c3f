/*
 * Binds an envInfo element that is only a list of app entries, each an App with a name and its ver
 * values.
 */
package com.zaldetra.arsys.artools.ccu.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "app"
})
@XmlRootElement(name = "envInfo")
public class EnvInfo {

    @XmlElement(required = true)
    protected List<App> app;

    // Created on first call and never null; entries are added through the returned list.
    public List<App> getApp() {
        if (app == null) {
            app = new ArrayList<App>();
        }
        return this.app;
    }

}
