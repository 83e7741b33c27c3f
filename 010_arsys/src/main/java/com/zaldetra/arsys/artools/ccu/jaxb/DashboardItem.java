/*
 * Binds one dashboardItem row: an object-type label, seven integer counters and a percentage held
 * as text. They are written as child elements in the fixed order given by propOrder. The class has
 * only getters and setters, so the values are whatever the producer sets.
 */
package com.zaldetra.arsys.artools.ccu.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child order on output, and every name listed must match a field, or building
 * the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "objectType",
    "total",
    "extensions",
    "customized",
    "percentCustomization",
    "skippedExtensions",
    "skippedCustomizations",
    "illegalExtensions",
    "illegalCustomizations"
})
@XmlRootElement(name = "dashboardItem")
public class DashboardItem {

    @XmlElement(required = true)
    protected String objectType;
    // Primitive int counters default to 0 and are always written, so an unset count cannot be told
    // apart from a real zero when read back.
    protected int total;
    protected int extensions;
    protected int customized;
    // Kept as a String, so no number parsing or rounding happens here; the text is written exactly
    // as set.
    @XmlElement(required = true)
    protected String percentCustomization;
    protected int skippedExtensions;
    protected int skippedCustomizations;
    protected int illegalExtensions;
    protected int illegalCustomizations;

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String value) {
        this.objectType = value;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int value) {
        this.total = value;
    }

    public int getExtensions() {
        return extensions;
    }

    public void setExtensions(int value) {
        this.extensions = value;
    }

    public int getCustomized() {
        return customized;
    }

    public void setCustomized(int value) {
        this.customized = value;
    }

    public String getPercentCustomization() {
        return percentCustomization;
    }

    public void setPercentCustomization(String value) {
        this.percentCustomization = value;
    }

    public int getSkippedExtensions() {
        return skippedExtensions;
    }

    public void setSkippedExtensions(int value) {
        this.skippedExtensions = value;
    }

    public int getSkippedCustomizations() {
        return skippedCustomizations;
    }

    public void setSkippedCustomizations(int value) {
        this.skippedCustomizations = value;
    }

    public int getIllegalExtensions() {
        return illegalExtensions;
    }

    public void setIllegalExtensions(int value) {
        this.illegalExtensions = value;
    }

    public int getIllegalCustomizations() {
        return illegalCustomizations;
    }

    public void setIllegalCustomizations(int value) {
        this.illegalCustomizations = value;
    }

}
