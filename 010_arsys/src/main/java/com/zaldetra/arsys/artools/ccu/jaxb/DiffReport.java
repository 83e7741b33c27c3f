/*
 * Root diffReport document: a dashboard summary, run information and a list of customization
 * sections, written in that order. It also carries a required mode attribute and an optional
 * showSkipped flag. Only the customization list is created on demand; dashboard and runInfo stay
 * null until set.
 */
package com.zaldetra.arsys.artools.ccu.jaxb;

import java.math.BigInteger;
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
    "dashboard",
    "runInfo",
    "customization"
})
@XmlRootElement(name = "diffReport")
public class DiffReport {

    @XmlElement(required = true)
    protected Dashboard dashboard;
    @XmlElement(required = true)
    protected RunInfo runInfo;
    @XmlElement(required = true)
    protected List<Customization> customization;
    // BigInteger maps to an unbounded XML integer, so a mode value of any size reads back without
    // overflow.
    @XmlAttribute(required = true)
    protected BigInteger mode;
    @XmlAttribute
    protected Boolean showSkipped;

    public Dashboard getDashboard() {
        return dashboard;
    }

    public void setDashboard(Dashboard value) {
        this.dashboard = value;
    }

    public RunInfo getRunInfo() {
        return runInfo;
    }

    public void setRunInfo(RunInfo value) {
        this.runInfo = value;
    }

    public List<Customization> getCustomization() {
        if (customization == null) {
            customization = new ArrayList<Customization>();
        }
        return this.customization;
    }

    public BigInteger getMode() {
        return mode;
    }

    public void setMode(BigInteger value) {
        this.mode = value;
    }

    // An absent attribute reads as false, while the wrapper field stays null so the attribute is
    // left out when marshalled.
    public boolean isShowSkipped() {
        if (showSkipped == null) {
            return false;
        } else {
            return showSkipped;
        }
    }

    public void setShowSkipped(Boolean value) {
        this.showSkipped = value;
    }

}
