package com.zaldetra.arsys.rx.services.bundle.domain;

/**
 * Numeric codes 0–3 follow declaration order.
 */
public enum DeploymentPackageType {
	INSTALL(0), UPDATE(1), EXPORT(2), CONTENT(3);
	
    private int packageTypeValue;

	private DeploymentPackageType(int packageDeploymentType) {
		this.packageTypeValue = packageDeploymentType;
	}
	
    public int getPackageTypeValue() {
		return packageTypeValue;
	}
}
