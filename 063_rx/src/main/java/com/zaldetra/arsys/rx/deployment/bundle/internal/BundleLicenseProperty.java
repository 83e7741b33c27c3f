package com.zaldetra.arsys.rx.deployment.bundle.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maps each license property's text name to its constant, so lookups go by that text and not by
 * the enum's constant name.
 */
public enum BundleLicenseProperty {
	
	LICENSE_DESCRIPTOR("BundleLicenseDescriptor"),
	LICENSE_VERSION("BundleLicenseVersion"),
	AUTHOR_TYPE("BundleAuthorType"),
	ENFORCE_END_USER_LICENSE_CHECK("EnforceEndUserLicenseCheck"),
	ENFORCE_CONTAINER_PERM_CHECK("EnforceContainerPermCheck");
	
	private String property;
	
	BundleLicenseProperty(String property) {
		this.property = property;
	}
	
	/**
	 * Filled by the static block below, which runs after every constant exists.
	 */
	private static Map<String,BundleLicenseProperty> licenseProperties = new HashMap<String, BundleLicenseProperty>();
	
	static {
		for (BundleLicenseProperty licenseProperty : values()) {
			licenseProperties.put(licenseProperty.property, licenseProperty);
		}
	}

	/**
	 * Returns the keyset of the license properties
	 */
	public static Set<String> getBundleLicensePropeties() {
		// Returns a live view of the shared map, so removing a key here also removes it from
		// isLicenseProperty.
		return licenseProperties.keySet();
	}

	/**
	 * Checks whether there is an enum entry for the string specified in the
	 * license properties
	 */
	public static boolean isLicenseProperty(String licenseProperty) {
		// Exact, case-sensitive match on the text name: "BundleLicenseVersion" is true,
		// "LICENSE_VERSION" is false, and null is false.
		return licenseProperties.containsKey(licenseProperty);
	}
}
