/*
 * Describes a bundle as a bean: its identity, versions, developer, kind flags, deployment time and
 * its dependencies. Dependencies are kept in two forms. The first is a tree of nested
 * BundleDescriptor lists, which start out empty. The second is the comma-separated string of the
 * dependencies the user asked for. Boolean getters mix the get and is prefixes, and these prefixes
 * decide the bean property names. For isApplication, two setters write the same field.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * What is known of a bundle: its id, name, versions, developer and the bundles it depends on.
 */
public class BundleDescriptor {
    private String id;
    private String name;
    private String version;
    private String displayVersion;
    private String description;
    private String developerId;
    private String developerName;
    private String friendlyName;
    private String overlayGroupId;
    /**
     * Written by both setIsApplication and setApplication and read by getIsApplication.
     */
    private boolean isApplication;
    private boolean containsJavaScript;
    private boolean containsAngular;
    private String customizationPerspective;
    private boolean platformBundle;
    private String userRequestedDependentBundles;
    private boolean hasCustomEntryPoint;
    /**
     * Read through getIsLicensed, so its bean property name is isLicensed.
     */
    private boolean isLicensed;
    /**
     * A mutable Date stored and returned as the same object, so a caller that changes it changes
     * this descriptor.
     */
    private Date lastDeployedTime;
    /**
     * Unlike the two lists below, this map has no default and reads null until set.
     */
    private Map<String, String> staticDependentLibraryIds;
    /**
     * Starts as an empty list, so a new descriptor returns an empty list rather than null. A
     * setter can still replace it with null, and each element is itself a BundleDescriptor, which
     * is how a dependency tree is formed.
     */
    private List<BundleDescriptor> dependentBundles = new ArrayList<>();
    /**
     * Starts as an empty list for the same reason as dependentBundles, and can also be replaced by
     * a setter.
     */
    private List<BundleDescriptor> otherBundles = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDisplayVersion() {
        return displayVersion;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getOverlayGroupId() {
        return overlayGroupId;
    }

    public void setOverlayGroupId(String overlayGroupId) {
        this.overlayGroupId = overlayGroupId;
    }

    public boolean getIsApplication() {
        return isApplication;
    }

    /**
     * Bean naming gives this setter the property name isApplication, matching getIsApplication.
     */
    public void setIsApplication(boolean isApplication) {
        this.isApplication = isApplication;
    }

    /**
     * Writes the same field as setIsApplication but under the property name application, so either
     * name sets the flag.
     */
    public void setApplication(boolean isApplication) {
        this.isApplication = isApplication;
    }

    /**
     * With the is prefix, the property name is containsJavaScript, and it matches the setter.
     */
    public boolean isContainsJavaScript() {
        return containsJavaScript;
    }

    public void setContainsJavaScript(boolean containsJavaScript) {
        this.containsJavaScript = containsJavaScript;
    }

    public boolean isContainsAngular() {
        return containsAngular;
    }

    public void setContainsAngular(boolean containsAngular) {
        this.containsAngular = containsAngular;
    }

    public String getCustomizationPerspective() {
        return customizationPerspective;
    }

    public void setCustomizationPerspective(String customizationPerspective) {
        this.customizationPerspective = customizationPerspective;
    }

    public boolean isPlatformBundle() {
        return platformBundle;
    }

    public void setPlatformBundle(boolean platformBundle) {
        this.platformBundle = platformBundle;
    }

    /**
     * The dependencies the user asked for, as "bundleId;version" pairs separated by commas.
     */
    public String getUserRequestedDependentBundles() {
        return userRequestedDependentBundles;
    }

    public void setUserRequestedDependentBundles(String userRequestedDependentBundles) {
        this.userRequestedDependentBundles = userRequestedDependentBundles;
    }

    /**
     * The is prefix is removed from the name, which gives the property hasCustomEntryPoint, the
     * same name setHasCustomEntryPoint uses.
     */
    public boolean isHasCustomEntryPoint() {
        return hasCustomEntryPoint;
    }

    public void setHasCustomEntryPoint(boolean hasCustomEntryPoint) {
        this.hasCustomEntryPoint = hasCustomEntryPoint;
    }

    public boolean getIsLicensed() {
        return isLicensed;
    }

    public void setIsLicensed(boolean isLicensed) {
        this.isLicensed = isLicensed;
    }

    public Date getLastDeployedTime() {
        return lastDeployedTime;
    }

    public void setLastDeployedTime(Date lastDeployedTime) {
        this.lastDeployedTime = lastDeployedTime;
    }

    public Map<String, String> getStaticDependentLibraryIds() {
        return staticDependentLibraryIds;
    }

    public void setStaticDependentLibraryIds(Map<String, String> staticDependentLibraryIds) {
        this.staticDependentLibraryIds = staticDependentLibraryIds;
    }

    public List<BundleDescriptor> getDependentBundles() {
        return dependentBundles;
    }

    /**
     * Stores the given list itself; passing null replaces the empty default, and
     * getDependentBundles will then return null.
     */
    public void setDependentBundles(List<BundleDescriptor> dependentBundles) {
        this.dependentBundles = dependentBundles;
    }

    public List<BundleDescriptor> getOtherBundles() {
        return otherBundles;
    }

    public void setOtherBundles(List<BundleDescriptor> otherBundles) {
        this.otherBundles = otherBundles;
    }
}
