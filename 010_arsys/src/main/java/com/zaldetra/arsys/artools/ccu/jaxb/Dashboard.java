/*
 * Binds the dashboard element as an ordered list of dashboardItem rows, one DashboardItem each.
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
    "dashboardItem"
})
@XmlRootElement(name = "dashboard")
public class Dashboard {

    @XmlElement(required = true)
    protected List<DashboardItem> dashboardItem;

    // Creates the list lazily, so a dashboard with no items yields an empty list, never null; add
    // rows through the returned list.
    public List<DashboardItem> getDashboardItem() {
        if (dashboardItem == null) {
            dashboardItem = new ArrayList<DashboardItem>();
        }
        return this.dashboardItem;
    }

}
