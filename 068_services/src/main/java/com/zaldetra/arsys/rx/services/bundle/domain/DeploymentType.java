/*
 * Lists deployment kinds, each tied to an upper-case code string, with a lookup from code to
 * constant.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

public enum DeploymentType {
	DropUpgrade("DROP_UPGRADE"), VersionUpgrade("VERSION_UPGRADE"), VersionDownGrade("VERSION_DOWNGRADE"), FreshDeploy("FRESH_DEPLOY"), Undeploy("UNDEPLOY");
	
    private String deploymentTypeValue;

    private DeploymentType(String deploymentTypeValue) {
        this.deploymentTypeValue = deploymentTypeValue;
    }
    
    /**
     * Compares each constant's code exactly and case-sensitively: "VERSION_UPGRADE" gives
     * VersionUpgrade, while "version_upgrade" or null gives null.
     */
    public static DeploymentType getStatusValue(String deploymentTypeValue) {
        for (DeploymentType value : DeploymentType.values()) {
            if (value.getDeploymentTypeValue().equals(deploymentTypeValue)) {
                return value;
            }
        }
        return null;
    }
    
    public String getDeploymentTypeValue() {
		return deploymentTypeValue;
	}
}
