/*
 * Carries one application's licence settings: its names, author type and developer, the
 * application licence held and its count, the platform named and assigned licence counts, and
 * whether end-user licences are enforced.
 */
package com.zaldetra.arsys.rx.services.license.domain;

import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;

public class ApplicationLicenseDescriptor {
    private String friendlyName;
    private String applicationName;
    private AppAuthorType applicationType;
    /**
     * Defaults to true, so a new descriptor enforces end-user licences until it is set otherwise.
     */
    private boolean enforceEndUserLicenses = true;

    public int getHelixPlatformAssignedLicenses() {
		return helixPlatformAssignedLicenses;
	}

	/**
	 * Stores the value that getHelixPlatformAssignedLicenses returns.
	 */
	public void setHelixPlatformLicenses(int helixPlatformAssLicenses) {
		this.helixPlatformAssignedLicenses = helixPlatformAssLicenses;
	}

	public int getHelixPlatformNamedLicenses() {
		return helixPlatformNamedLicenses;
	}

	public void setHelixPlatformNamedLicenses(int helixPlatformNamedLicenses) {
		this.helixPlatformNamedLicenses = helixPlatformNamedLicenses;
	}

	/**
	 * The int counts read 0 until they are set.
	 */
	private int helixPlatformNamedLicenses;
    private int helixPlatformAssignedLicenses;
    private String developerName;
    private String applicationLicenseName;
    private int applicationLicenseCount;

    /** The name of the application licence that the tenant holds for this application. */
    public String getApplicationLicenseName() {
        return applicationLicenseName;
    }

    public void setApplicationLicenseName(String applicationLicenseName) {
        this.applicationLicenseName = applicationLicenseName;
    }

    /** The number of application licences held. */
    public int getApplicationLicenseCount() {
        return applicationLicenseCount;
    }

    public void setApplicationLicenseCount(int applicationLicenseCount) {
        this.applicationLicenseCount = applicationLicenseCount;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public AppAuthorType getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(AppAuthorType applicationType) {
        this.applicationType = applicationType;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    /**
     * Uses the get prefix on a boolean; the matching setter is setEnforceEndUserLicenses.
     */
    public boolean getEnforceEndUserLicenses() {
        return this.enforceEndUserLicenses;
    }

    public void setEnforceEndUserLicenses(boolean enforceEndUserLicenses) {
        this.enforceEndUserLicenses = enforceEndUserLicenses;
    }
}
