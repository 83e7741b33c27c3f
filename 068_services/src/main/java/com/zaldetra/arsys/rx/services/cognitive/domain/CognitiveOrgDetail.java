package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.io.Serializable;

/**
 * Where a cognitive service is provisioned for one service type: the organization, space and
 * resource group, the service plan, and the most data sets the plan allows.
 */
public class CognitiveOrgDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orgName;
    private String spaceName;
    private String resourceGroupName;
    private String servicePlan;
    private int maxDataSet;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getResourceGroupName() {
        return resourceGroupName;
    }

    public void setResourceGroupName(String resourceGroupName) {
        this.resourceGroupName = resourceGroupName;
    }

    public String getServicePlan() {
        return servicePlan;
    }

    public void setServicePlan(String servicePlan) {
        this.servicePlan = servicePlan;
    }

    public int getMaxDataSet() {
        return maxDataSet;
    }

    public void setMaxDataSet(int maxDataSet) {
        this.maxDataSet = maxDataSet;
    }
}
