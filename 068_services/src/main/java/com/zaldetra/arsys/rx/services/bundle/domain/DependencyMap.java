/*
 * Records a bundle's id and version together with the versions of the bundles it depends on, keyed
 * by bundle id. The bundle id also serves as the object's identity.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

public class DependencyMap implements Identifiable<String> {
	private String bundleId;
	private String bundleVersion;
	private Map<String, String> dependentBundleVersionsById;
	
	public DependencyMap() {
		this.dependentBundleVersionsById = new HashMap<String, String>();
	}
	
	/**
	 * A null dependency map is replaced with an empty one, as in the no-argument constructor, so a
	 * freshly built object never holds null here.
	 */
	public DependencyMap(String bundleId, String bundleVersion, Map<String, String> dependencies) {
		this.bundleId = bundleId;
		this.bundleVersion = bundleVersion;
		if (null != dependencies) {
			this.dependentBundleVersionsById = dependencies;
		}
		else {
			this.dependentBundleVersionsById = new HashMap<String, String>();
		}
	}

	/**
	 * Jackson's JsonIgnore keeps this duplicate of bundleId out of the serialised form.
	 */
	@Override
	@JsonIgnore
	public String getId() {
		return getBundleId();
	}
	
	public String getBundleId() {
		return bundleId;
	}
	
	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}
	
	public String getBundleVersion() {
		return bundleVersion;
	}
	
	public void setBundleVersion(String bundleVersion) {
		this.bundleVersion = bundleVersion;
	}
	
	public Map<String, String> getDependentBundleIdVersions() {
		return dependentBundleVersionsById;
	}
	
	/**
	 * Takes the map as given, null included, so after this call the getter can return null.
	 */
	public void setDependentBundleIdVersions(Map<String, String> dependentBundleIdVersions) {
		this.dependentBundleVersionsById = dependentBundleIdVersions;
	}

	@Override
	public String toString() {
		return "DependencyMap [bundleId=" + bundleId + ", bundleVersion="
				+ bundleVersion + ", dependentBundleIdVersions="
				+ dependentBundleVersionsById + "]";
	}
	
}
