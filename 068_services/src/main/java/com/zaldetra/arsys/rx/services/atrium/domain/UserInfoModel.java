/*
 * Holds the application tags a user has access to, and Jackson serializes it with null properties
 * left out; three public constants hold application tag strings.
 */
package com.zaldetra.arsys.rx.services.atrium.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collection;
import java.util.HashSet;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserInfoModel {
	
	/**
	 * A HashSet, so adding the same tag twice keeps one entry; the getter returns this same object
	 * rather than a copy, which is how callers fill it.
	 */
	private Collection<String> applications = new HashSet<String>();
	public static final String CMDB_APPL = "AtriumCMDBConsole";
	public static final String NE_APPL = "NEApplication";
	public static final String RE_APPL = "REApplicationDeployable";
	
	
	/**
	 * Returns the applications (application tags) for which the user has access
	 *
	 */
	public Collection<String> getApplications(){
		return applications;
	}
}
