/*
 * Summarises one tenant's licences: the platform licence and assigned counts, the number of
 * applications by author kind, and the number of licensed services. It also holds lists of
 * application and service licence descriptors.
 */
package com.zaldetra.arsys.rx.services.license.domain;

import java.util.ArrayList;
import java.util.List;

public class TenantLicenseDescriptor {
	
	private String name;
	private String tenantId;
	private int helixPlatformLicenses;
	private int helixPlatformAssignedLicenses;
	private int bmcAppCount;
	private int patnerAppCount;
	private int customAppCount;
	private int serviceLicensedCount;

	/**
	 * Starts as an empty list, so getAppLicenseDescriptors returns a list until it is set to null.
	 * The service descriptor list below starts as null.
	 */
	private List<ApplicationLicenseDescriptor> appLicenseDescriptors = new ArrayList<>();
    private List<ServiceLicenseDescriptor> serviceLicenseDescriptors;

	public int getServiceLicensedCount() {
		return serviceLicensedCount;
	}

	public void setServiceLicensedCount(int serviceLicenseCount) {
		this.serviceLicensedCount = serviceLicenseCount;
	}

	public List<ServiceLicenseDescriptor> getserviceLicenseDescriptors() {
		return serviceLicenseDescriptors;
	}

	public void setServiceLicenseDescriptors(List<ServiceLicenseDescriptor> serviceLicenseDescriptors) {
		this.serviceLicenseDescriptors = serviceLicenseDescriptors;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public int getHelixPlatformLicenses() {
		return helixPlatformLicenses;
	}

	public void setHelixPlatformLicenses(int helixPlatformLicenses) {
		this.helixPlatformLicenses = helixPlatformLicenses;
	}

	public int getHelixPlatformAssignedLicenses() {
		return helixPlatformAssignedLicenses;
	}

	public void setHelixPlatformAssignedLicenses(int helixPlatformAssignedLicenses) {
		this.helixPlatformAssignedLicenses = helixPlatformAssignedLicenses;
	}

	public int getBmcAppCount() {
		return bmcAppCount;
	}
	public void setBmcAppCount(int bmcAppCount) {
		this.bmcAppCount = bmcAppCount;
	}
	public int getPatnerAppCount() {
		return patnerAppCount;
	}
	/**
	 * Writes the same field as setPartnerAppCount, so either setter changes what both getters
	 * return.
	 */
	public void setPatnerAppCount(int patnerAppCount) {
		this.patnerAppCount = patnerAppCount;
	}

	/** The number of partner applications; the same value as getPatnerAppCount. */
	public int getPartnerAppCount() {
		return patnerAppCount;
	}

	/**
	 * Writes patnerAppCount, the field that getPatnerAppCount also reads.
	 */
	public void setPartnerAppCount(int partnerAppCount) {
		this.patnerAppCount = partnerAppCount;
	}
	public int getCustomAppCount() {
		return customAppCount;
	}
	public void setCustomAppCount(int customAppCount) {
		this.customAppCount = customAppCount;
	}

	/**
	 * Returns the held list itself, so changes made by a caller show up in this descriptor.
	 */
	public List<ApplicationLicenseDescriptor> getAppLicenseDescriptors() {
		return appLicenseDescriptors;
	}
	public void setAppLicenseDescriptors(List<ApplicationLicenseDescriptor> appLicenseDescriptors) {
		this.appLicenseDescriptors = appLicenseDescriptors;
	}

	
}
