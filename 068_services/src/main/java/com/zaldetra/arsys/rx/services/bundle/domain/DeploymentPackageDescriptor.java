/*
 * Holds the settings of one deployment package as a mutable bean: identity and version strings,
 * flags, bundle lists, the definitions to deploy or delete for each definition type, data import
 * options per record definition, and approval and assignment query options. The constructor
 * pre-fills the deploy map with an empty list for ten definition types, so callers can add names
 * without creating lists first. Getters return the live collections and setters keep the caller's
 * reference, so the caller and the descriptor share one object. Jackson and Hibernate Validator
 * annotations govern its JSON form and which fields validation rejects when blank.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.validator.constraints.NotBlank;

public class DeploymentPackageDescriptor {
	/**
	 * Checked only when a Bean Validation validator runs on the descriptor: null, empty or
	 * whitespace-only values fail, and plain setters never enforce this.
	 */
	@NotBlank
	private String id;
	@NotBlank
	private String name;
	private String friendlyName;
	private String version;
	private String displayVersion;
	private String description;
	private String developerId;
	private String developerName;
	private boolean forceExport;
	/**
	 * Jackson leaves this list out of the JSON when it is empty or null, so a reader must treat a
	 * missing property as no bundles.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	private List<BundleDescriptor> dependentBundles = new ArrayList<>();
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	private List<BundleDescriptor> otherBundles = new ArrayList<>();
	private boolean isApplication;
	private boolean containsJavaScript;
	private String overlayGroupId;
	private boolean hasCustomEntryPoint;
	private String userRequestedDependentBundles;
	private DeploymentPackageType deploymentPackageType;
	/**
	 * Keyed by definition type; init fills the keys, and each value is a list of definition names.
	 */
	private Map<DefinitionType, List<String>> definitionsToDeployByType = new HashMap<DefinitionType, List<String>>();
	/**
	 * Starts with no keys, unlike the deploy map, so a lookup by type returns null until a caller
	 * adds an entry.
	 */
	private Map<DefinitionType, List<String>> definitionsToDeleteByType = new HashMap<DefinitionType, List<String>>();
	/**
	 * A LinkedHashMap, so iterating yields record definitions in the order they were put.
	 */
	private Map<String, DataImportOptions> dataImportOptionsByRecordDefinitionName = new LinkedHashMap<String, DataImportOptions>();
	private boolean isConfigurationDataIncluded;
	/**
	 * Defaults to THROW_ERROR, action code 0, when configuration data is imported and no other
	 * action is set.
	 */
	private DuplicateRecordActionType duplicateDataActionTypeForConfigurationData = DuplicateRecordActionType.THROW_ERROR;
	private String bundleUpdateFromVersion;
	private String developmentMode;

	private List<ApprovalConfiguration> approvalConfigurationQueryOptions = new ArrayList<>();

	private List<AssignmentConfiguration> assignmentConfigurationQueryOptions = new ArrayList<>();

	/**
	 * Has no setter; entries arrive through addRecordDefinitionToExcludeApplicationData or through
	 * the list returned by the getter.
	 */
	private List<String> excludeApplicationDataRecordDefinitions = new ArrayList<>();

	public DeploymentPackageDescriptor() {
	    init();
	}
	
	/**
	 * Gives the deploy map a fresh empty list for each of the ten types, so
	 * get(DefinitionType.RULE).add(name) works at once; types not listed here still map to null.
	 */
	private void init() {
		definitionsToDeployByType.put(DefinitionType.RECORD, new ArrayList<String>());
		definitionsToDeployByType.put(DefinitionType.VIEW, new ArrayList<String>());
		definitionsToDeployByType.put(DefinitionType.ASSOCIATION, new ArrayList<String>());
		definitionsToDeployByType.put(DefinitionType.RULE, new ArrayList<String>());
		definitionsToDeployByType.put(DefinitionType.PROCESS, new ArrayList<String>());
		definitionsToDeployByType.put(DefinitionType.NAMED_LIST, new ArrayList<String>());
		definitionsToDeployByType.put(DefinitionType.DOCUMENT, new ArrayList<String>());
		definitionsToDeployByType.put(DefinitionType.WEBAPI, new ArrayList<String>());
		definitionsToDeployByType.put(DefinitionType.EVENT, new ArrayList<String>());
		definitionsToDeployByType.put(DefinitionType.EVENT_STATISTICS, new ArrayList<String>());
	}
	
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

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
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

	public List<BundleDescriptor> getDependentBundles() {
		return dependentBundles;
	}

	/**
	 * Stores the given list itself, so later changes by the caller show up here; a null replaces
	 * the default empty list.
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

	public boolean getIsApplication() {
		return isApplication;
	}

	public void setApplication(boolean isApplication) {
		this.isApplication = isApplication;
	}
	
	public boolean isContainsJavaScript() {
		return containsJavaScript;
	}

	public void setContainsJavaScript(boolean containsJavaScript) {
		this.containsJavaScript = containsJavaScript;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOverlayGroupId() {
		return overlayGroupId;
	}

	public void setOverlayGroupId(String overlayGroupId) {
		this.overlayGroupId = overlayGroupId;
	}
	
	public boolean isHasCustomEntryPoint() {
		return hasCustomEntryPoint;
	}

	public void setHasCustomEntryPoint(boolean hasCustomEntryPoint) {
		this.hasCustomEntryPoint = hasCustomEntryPoint;
	}
	
	public String getUserRequestedDependentBundles() {
		return userRequestedDependentBundles;
	}

	public void setUserRequestedDependentBundles(
			String userRequestedDependentBundles) {
		this.userRequestedDependentBundles = userRequestedDependentBundles;
	}

	/**
	 * Bean tools see this pair as the packageType property, not under the field's name.
	 */
	public DeploymentPackageType getPackageType() {
		return deploymentPackageType;
	}

	public void setPackageType(DeploymentPackageType deploymentUpgradeType) {
		this.deploymentPackageType = deploymentUpgradeType;
	}

	/**
	 * Returns the map itself, so adding names to its lists changes what this descriptor deploys.
	 */
	public Map<DefinitionType, List<String>> getDefinitionsToDeployByType() {
		return definitionsToDeployByType;
	}

	/**
	 * Replaces the whole map, including the pre-filled empty lists; any type missing from the new
	 * map maps to null.
	 */
	public void setDefinitionsToDeployByType(
			Map<DefinitionType, List<String>> deployDefinitionsDescriptor) {
		this.definitionsToDeployByType = deployDefinitionsDescriptor;
	}

	public Map<DefinitionType, List<String>> getDefinitionsToDeleteByType() {
		return definitionsToDeleteByType;
	}

	/**
	 * Replaces the delete map with the caller's map; the getter above returns the same object.
	 */
	public void setDeleteDefinitionsDescriptor(
			Map<DefinitionType, List<String>> deleteDefinitionsDescriptor) {
		this.definitionsToDeleteByType = deleteDefinitionsDescriptor;
	}
	
	/**
	 * Entries are keyed by record definition name; put on an existing name replaces its options.
	 */
	public Map<String, DataImportOptions> getDataImportOptionsByRecordDefinitionName() {
		return dataImportOptionsByRecordDefinitionName;
	}

	public void setDataImportOptionsByRecordDefinitionName(
			Map<String, DataImportOptions> dataDescriptor) {
		this.dataImportOptionsByRecordDefinitionName = dataDescriptor;
	}

	public boolean getIsConfigurationDataIncluded() {
		return isConfigurationDataIncluded;
	}

	public void setIsConfigurationDataIncluded(boolean includeConfigurationData) {
		this.isConfigurationDataIncluded = includeConfigurationData;
	}
	
	public DuplicateRecordActionType getDuplicateDataActionTypeForConfigurationData() {
		return duplicateDataActionTypeForConfigurationData;
	}

	public void setDuplicateDataActionTypeForConfigurationData(
			DuplicateRecordActionType duplicateDataActionTypeForConfigurationData) {
		this.duplicateDataActionTypeForConfigurationData = duplicateDataActionTypeForConfigurationData;
	}

	public String getBundleUpdateFromVersion() {
		return bundleUpdateFromVersion;
	}

	public void setBundleUpdateFromVersion(String bundleUpdateFromVersion) {
		this.bundleUpdateFromVersion = bundleUpdateFromVersion;
	}

	public String getDevelopmentMode() {
		return developmentMode;
	}

	public void setDevelopmentMode(String developmentMode) {
		this.developmentMode = developmentMode;
	}

	public boolean isForceExport() {
		return forceExport;
	}

	public void setForceExport(boolean forceExport) {
		this.forceExport = forceExport;
	}
	
	public List<ApprovalConfiguration> getApprovalConfigurationQueryOptions() {
		return approvalConfigurationQueryOptions;
	}

	public void setApprovalConfigurationQueryOptions(
			List<ApprovalConfiguration> approvalConfigurationQueryOptions) {
		this.approvalConfigurationQueryOptions = approvalConfigurationQueryOptions;
	}

	public List<AssignmentConfiguration> getAssignmentConfigurationQueryOptions() {
		return assignmentConfigurationQueryOptions;
	}

	public void setAssignmentConfigurationQueryOptions(
			List<AssignmentConfiguration> assignmentConfigurationQueryOptions) {
		this.assignmentConfigurationQueryOptions = assignmentConfigurationQueryOptions;
	}

	public List<String> getExcludeApplicationDataRecordDefinitions() {
		return excludeApplicationDataRecordDefinitions;
	}

	/**
	 * Appends with no check for duplicates or null, so adding the same name twice stores it twice.
	 */
	public void addRecordDefinitionToExcludeApplicationData(String recordDefinitionName) {
		this.excludeApplicationDataRecordDefinitions.add(recordDefinitionName);
	}

}
