/*
 * Holds one user account as a mutable bean: login and identity fields, group memberships, license
 * and notification settings, password-policy values, overlay-group descriptors and fields copied
 * from a linked person record. getId gives loginName as the key Identifiable requires, and the
 * Jackson annotations keep that key out of JSON and drop null fields. Every setter stores its
 * argument as given, with no checks. getGroups and getComputedGroups replace a null list with an
 * empty one on first read. The longer constructor runs the eleven-argument one and then adds only
 * the two functional-role lists, so any field not set there stays null or false until a setter
 * runs.
 */
package com.zaldetra.arsys.rx.services.user.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Jackson leaves out null fields, but the primitive boolean fields can never be null and so always
 * appear; the Integer, Boolean, Date, String, Map and List fields are dropped while unset.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class User implements Identifiable<String>
{
	private String fullName;
	private String loginName;
	private String password;
	private String userId;
	private String emailAddress;
	private List<String> groups;
	private List<String> computedGroups;
	private String licenseType;
	private String defaultNotifyMechanism;
	private boolean forcePasswordChangeOnLogin;
	private String createdBy;

	/**
	 * Each map is keyed by security label, and each key gives a list of permitted group or user
	 * entries; no getter supplies a default, so readers must handle null.
	 */
	private Map<String, List<String>> permittedGroupsBySecurityLabels;
	private Map<String, List<String>> permittedUsersBySecurityLabels;

	private String allowedClientTypes;
	private String applicationLicense;
	private boolean disablePasswordManagementForUser;
	/**
	 * These three are boxed so that null can mean never set, which keeps them out of JSON;
	 * unboxing a null one into an int throws NullPointerException.
	 */
	private Integer numDaysBeforeExpiration;
	private Integer numWarningDays;
	private Integer daysAfterExpirationUntilDisablement;
	private Date lastPasswordChange;
	private Date acctountDisabledDate;
	private String defaultOverlayGroupId;
	private List<UserOverlayGroupDescriptor> userOverlayGroupDescriptors;
	private String personInstanceId;
	private List<String> editableBundles;
	private String personFirstName;
	private String personLastName;
	private String recordId;
	private Date createdDate;
	private Date modifiedDate;
	private String personPrimaryEmail;
	private String preferredLocale;

	private String preferredUserLocale;

	private List<String> functionalRoles;
	private List<String> functionalRolesGroups;
	private boolean administrator;
	private boolean businessAnalyst;
	private String personFullName;
	private String personPreferredName;
	/**
	 * Boxed, unlike the other flags, so an unknown value can stay null and be left out of JSON.
	 */
	private Boolean supportStaff;
	private boolean assignmentAvailable;

	/**
	 * Leaves every field null or false; Jackson uses this no-argument constructor by default when
	 * reading JSON into a User, then fills the fields through the setters.
	 */
	public User()
	{
		// intentionally left empty
	}

	/**
	 * List arguments are stored by reference, not copied, so later changes the caller makes to
	 * groups or computedGroups show through this user.
	 */
	public User(String fullName, String loginName, String password, String userId, String emailAddress, List<String> groups,
			List<String> computedGroups, String licenseType, String defaultNotifyMechanism, boolean forcePasswordChangeOnLogin,
			String createdBy)
	{
		this.fullName = fullName;
		this.loginName = loginName;
		this.password = password;
		this.userId = userId;
		this.emailAddress = emailAddress;
		this.groups = groups;
		this.computedGroups = computedGroups;
		this.licenseType = licenseType;
		this.defaultNotifyMechanism = defaultNotifyMechanism;
		this.forcePasswordChangeOnLogin = forcePasswordChangeOnLogin;
		this.createdBy = createdBy;
	}

	/**
	 * As the constructor below, with the user's functional roles and the groups those roles map
	 * to.
	 */
	public User(String fullName, String loginName, String password, String userId, String emailAddress, List<String> groups,
			List<String> computedGroups, List<String> functionalRoles, List<String> functionalRolesGroups, String licenseType,
			String defaultNotifyMechanism, boolean forcePasswordChangeOnLogin, String createdBy)
	{
		// Delegating first fills the eleven shared fields, so any change to the shorter
		// constructor also applies here; only the two role lists are added afterwards.
		this(fullName, loginName, password, userId, emailAddress, groups, computedGroups, licenseType,
				defaultNotifyMechanism, forcePasswordChangeOnLogin, createdBy);
		this.functionalRoles = functionalRoles;
		this.functionalRolesGroups = functionalRolesGroups;
	}

	public List<String> getFunctionalRoles()
	{
		return functionalRoles;
	}

	public void setFunctionalRoles(List<String> functionalRoles)
	{
		this.functionalRoles = functionalRoles;
	}

	public List<String> getFunctionalRolesGroups()
	{
		return functionalRolesGroups;
	}

	public void setFunctionalRolesGroups(List<String> functionalRolesGroups)
	{
		this.functionalRolesGroups = functionalRolesGroups;
	}

	/** Whether the user is in the administrator group. */
	public boolean isAdministrator()
	{
		return administrator;
	}

	public void setAdministrator(boolean administrator)
	{
		this.administrator = administrator;
	}

	/** Whether the user is a business analyst; an administrator never is. */
	public boolean isBusinessAnalyst()
	{
		return businessAnalyst;
	}

	public void setBusinessAnalyst(boolean businessAnalyst)
	{
		this.businessAnalyst = businessAnalyst;
	}

	/** The full name of the person record linked to the user. */
	public String getPersonFullName()
	{
		return personFullName;
	}

	public void setPersonFullName(String personFullName)
	{
		this.personFullName = personFullName;
	}

	public String getPersonPreferredName()
	{
		return personPreferredName;
	}

	public void setPersonPreferredName(String personPreferredName)
	{
		this.personPreferredName = personPreferredName;
	}

	/** Whether the linked person is support staff; null when the person record does not say. */
	public Boolean getSupportStaff()
	{
		return supportStaff;
	}

	public void setSupportStaff(Boolean supportStaff)
	{
		this.supportStaff = supportStaff;
	}

	/** Whether the linked person is available for assignment. */
	public boolean isAssignmentAvailable()
	{
		return assignmentAvailable;
	}

	public void setAssignmentAvailable(boolean assignmentAvailable)
	{
		this.assignmentAvailable = assignmentAvailable;
	}

	/**
	 * The Identifiable key is always the current login name, so setLoginName also changes the id;
	 * JsonIgnore stops Jackson from writing a separate id property next to loginName.
	 */
	@Override
	@JsonIgnore
	public String getId()
	{
		return loginName;
	}

	public String getFullName()
	{
		return fullName;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public String getLoginName()
	{
		return loginName;
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	/**
	 * Jackson reads values through getters, so an unset groups list is written as an empty array
	 * rather than left out by NON_NULL.
	 */
	public List<String> getGroups()
	{
		// A null list, whether never set or cleared through setGroups(null), is replaced by a new
		// ArrayList stored on the field, so items a caller adds to the returned list stay on this
		// user.
		if (groups == null)
		{
			groups = new ArrayList<String>();
		}
		return groups;
	}

	public void setGroups(List<String> groups)
	{
		this.groups = groups;
	}

	public String getLicenseType()
	{
		return licenseType;
	}

	public void setLicenseType(String licenseType)
	{
		this.licenseType = licenseType;
	}

	public String getDefaultNotifyMechanism()
	{
		return defaultNotifyMechanism;
	}

	public void setDefaultNotifyMechanism(String defaultNotifyMechanism)
	{
		this.defaultNotifyMechanism = defaultNotifyMechanism;
	}

	public String getCreatedBy()
	{
		return createdBy;
	}

	public void setCreatedBy(String createdBy)
	{
		this.createdBy = createdBy;
	}

	public boolean isForcePasswordChangeOnLogin()
	{
		return forcePasswordChangeOnLogin;
	}

	public void setForcePasswordChangeOnLogin(boolean forcePasswordChangeOnLogin)
	{
		this.forcePasswordChangeOnLogin = forcePasswordChangeOnLogin;
	}

	public List<String> getComputedGroups()
	{
		// Uses the same lazy default as getGroups, with the same effect on serialization and on
		// callers who add to the returned list.
		if (computedGroups == null)
		{
			computedGroups = new ArrayList<String>();
		}
		return computedGroups;
	}

	public void setComputedGroups(List<String> computedGroups)
	{
		this.computedGroups = computedGroups;
	}

	/**
	 * Unlike the group getters, this returns null when the map was never set.
	 */
	public Map<String, List<String>> getPermittedGroupsBySecurityLabels()
	{
		return permittedGroupsBySecurityLabels;
	}

	public void setPermittedGroupsBySecurityLabels(Map<String, List<String>> permittedGroupsBySecurityLabels)
	{
		this.permittedGroupsBySecurityLabels = permittedGroupsBySecurityLabels;
	}

	public Map<String, List<String>> getPermittedUsersBySecurityLabels()
	{
		return permittedUsersBySecurityLabels;
	}

	public void setPermittedUsersBySecurityLabels(Map<String, List<String>> permittedUsersBySecurityLabels)
	{
		this.permittedUsersBySecurityLabels = permittedUsersBySecurityLabels;
	}

	public String getAllowedClientTypes()
	{
		return allowedClientTypes;
	}

	public void setAllowedClientTypes(String allowedClientTypes)
	{
		this.allowedClientTypes = allowedClientTypes;
	}

	public String getApplicationLicense()
	{
		return applicationLicense;
	}

	public void setApplicationLicense(String applicationLicense)
	{
		this.applicationLicense = applicationLicense;
	}

	public Integer getNumDaysBeforeExpiration()
	{
		return numDaysBeforeExpiration;
	}

	public void setNumDaysBeforeExpiration(Integer numDaysBeforeExpiration)
	{
		this.numDaysBeforeExpiration = numDaysBeforeExpiration;
	}

	public Integer getNumWarningDays()
	{
		return numWarningDays;
	}

	public void setNumWarningDays(Integer numWarningDays)
	{
		this.numWarningDays = numWarningDays;
	}

	public Integer getDaysAfterExpirationUntilDisablement()
	{
		return daysAfterExpirationUntilDisablement;
	}

	public void setDaysAfterExpirationUntilDisablement(Integer daysAfterExpirationUntilDisablement)
	{
		this.daysAfterExpirationUntilDisablement = daysAfterExpirationUntilDisablement;
	}

	public boolean isDisablePasswordManagementForUser()
	{
		return disablePasswordManagementForUser;
	}

	public void setDisablePasswordManagementForUser(boolean disablePasswordManagementForUser)
	{
		this.disablePasswordManagementForUser = disablePasswordManagementForUser;
	}

	public Date getLastPasswordChange()
	{
		return lastPasswordChange;
	}

	public void setLastPasswordChange(Date lastPasswordChange)
	{
		this.lastPasswordChange = lastPasswordChange;
	}

	/**
	 * Jackson takes the JSON property name from this getter's spelling, so renaming it changes the
	 * field name that clients read and write.
	 */
	public Date getAcctountDisabledDate()
	{
		return acctountDisabledDate;
	}

	public void setAcctountDisabledDate(Date acctountDisabledDate)
	{
		this.acctountDisabledDate = acctountDisabledDate;
	}

	public String getDefaultOverlayGroupId()
	{
		return defaultOverlayGroupId;
	}

	public void setDefaultOverlayGroupId(String defaultOverlayGroupId)
	{
		this.defaultOverlayGroupId = defaultOverlayGroupId;
	}

	/**
	 * Returns the stored list itself, possibly null; each descriptor can hold child descriptors,
	 * so the full value can be a tree.
	 */
	public List<UserOverlayGroupDescriptor> getUserOverlayGroupDescriptors()
	{
		return userOverlayGroupDescriptors;
	}

	public void setUserOverlayGroupDescriptors(List<UserOverlayGroupDescriptor> userOverlayGroupDescriptors)
	{
		this.userOverlayGroupDescriptors = userOverlayGroupDescriptors;
	}

	public String getPersonInstanceId()
	{
		return personInstanceId;
	}

	public void setPersonInstanceId(String personInstanceId)
	{
		this.personInstanceId = personInstanceId;
	}

	public List<String> getEditableBundles()
	{
		return editableBundles;
	}

	public void setEditableBundles(List<String> accessibleBundles)
	{
		this.editableBundles = accessibleBundles;
	}

	public String getPersonFirstName()
	{
		return personFirstName;
	}

	public void setPersonFirstName(String personFirstName)
	{
		this.personFirstName = personFirstName;
	}

	public String getPersonLastName()
	{
		return personLastName;
	}

	public void setPersonLastName(String personLastName)
	{
		this.personLastName = personLastName;
	}

	/**
	 * The id of the user's record.
	 */
	public String getRecordId()
	{
		return recordId;
	}

	public void setRecordId(String recordId)
	{
		this.recordId = recordId;
	}

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public void setCreatedDate(Date createdDate)
	{
		this.createdDate = createdDate;
	}

	public Date getModifiedDate()
	{
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

	public String getPersonPrimaryEmail()
	{
		return personPrimaryEmail;
	}

	public void setPersonPrimaryEmail(String personPrimaryEmail)
	{
		this.personPrimaryEmail = personPrimaryEmail;
	}

	public String getPreferredLocale()
	{
		return preferredLocale;
	}

	public void setPreferredLocale(String preferredLocale)
	{
		this.preferredLocale = preferredLocale;
	}

	public String getPreferredUserLocale()
	{
		return preferredUserLocale;
	}

	public void setPreferredUserLocale(String preferredUserLocale)
	{
		this.preferredUserLocale = preferredUserLocale;
	}

	@Override
	public String toString()
	{
		// Prints only some fields: it leaves out the password, userId, recordId, the person
		// fields, the security-label maps, the roles, the password-policy values and every flag
		// except forcePasswordChangeOnLogin. Fields are read directly rather than through the
		// getters, so an unset groups list prints as null, not []. Overlay descriptors print
		// through their own toString, which includes their children.
		return "User [fullName=" + fullName + ", loginName=" + loginName + ", emailAddress=" + emailAddress + ", groups=" + groups
				+ ", computedGroups=" + computedGroups + ", licenseType=" + licenseType + ", defaultNotifyMechanism="
				+ defaultNotifyMechanism + ", forcePasswordChangeOnLogin=" + forcePasswordChangeOnLogin + ", defaultOverlayGroupId="
				+ defaultOverlayGroupId + ", userOverlayGroupDescriptors=" + userOverlayGroupDescriptors + ", preferredLocale="
				+ preferredLocale + ",preferredUserLocale=" + preferredUserLocale + "]";
	}
}
