/*
 * Mutable holder for a form's confidential flag and the functional role IDs granted access to its
 * data.
 */
package com.zaldetra.arsys.domain.form;

import java.util.List;

public class ConfidentialDataInfo {
	
	/**
	 * Boxed, so it can be null; isConfidential then returns null, and unboxing that into a boolean
	 * throws NullPointerException.
	 */
	private Boolean confidential;
	
	private List<String> functionalRoleIdPermissions;

	/**
	 * Stores the given list reference as-is, so later changes to the caller's list show up here.
	 */
	public ConfidentialDataInfo(Boolean confidential, List<String> functionalRoleIdPermissions) {
		this.confidential = confidential;
		this.functionalRoleIdPermissions = functionalRoleIdPermissions;
	}

	public Boolean isConfidential() {
		return confidential;
	}

	public void setConfidential(Boolean confidential) {
		this.confidential = confidential;
	}

	public List<String> getFunctionalRoleIdPermissions() {
		return functionalRoleIdPermissions;
	}

	public void setFunctionalRoleIdPermissions(List<String> functionalRoleIdPermissions) {
		this.functionalRoleIdPermissions = functionalRoleIdPermissions;
	}

}
