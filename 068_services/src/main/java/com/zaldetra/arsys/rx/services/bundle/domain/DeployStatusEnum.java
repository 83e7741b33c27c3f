/*
 * Two static maps, built once when the class loads, turn a stored integer code or an exact
 * constant name back into its constant.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Deployment lifecycle states with stored integer codes from 0 to 14. The flag marks states that
 * end an operation.
 */
public enum DeployStatusEnum {
	PendingDeploy(0,false),
	ReadyDeploy(1,false),
	Deploying(2,false),
	Deployed(3,true),
	PendingUndeploy(4,false),
	ReadyUndeploy(5,false),
	Undeploying(6,false),
	Undeployed(7,true),
	Error(8,true),
	DeployedWithImportError(9,true),
	DeployedWithImportWarning(10,true),
	PendingPackageCreate(11,false),
	PackageCreated(12,true),
	UndeployedVersion(13,true),
	InProgress(14,false)
	;
	
	
	private int statusValue;
	private boolean isTerminal;
	private static Map<Integer, DeployStatusEnum> deployStatusByStatusValue 
							= new HashMap<Integer,DeployStatusEnum>();
	private static Map<String, DeployStatusEnum> deployStatusByName 
							= new HashMap<String, DeployStatusEnum>();
	
	static {
		// Static initializers run in textual order after the constants are created, so both maps
		// declared above already exist when this loop fills them.
		for (DeployStatusEnum deployStatus : DeployStatusEnum.values()) {
			deployStatusByStatusValue.put(deployStatus.statusValue, deployStatus);
			deployStatusByName.put(deployStatus.name(), deployStatus);
		}
	}
	
	private DeployStatusEnum(int value, boolean isTerminal) {
		statusValue = value;
		this.isTerminal = isTerminal;
	}

	/**
	 * For example, 9 gives DeployedWithImportError, while 15 or -1 gives null.
	 */
	public static DeployStatusEnum getStatusValue(int statusValue)
	{
		return deployStatusByStatusValue.get(statusValue);
	}
	
	/**
	 * The match is case-sensitive: "Deployed" matches, but "DEPLOYED" or null gives null.
	 */
	public static DeployStatusEnum getDeployStatus(String status) {
		return deployStatusByName.get(status);
	}
	
	public int getStatusValue() {
		return statusValue;
	}

	public boolean isTerminal() {
		return isTerminal;
	}

}
