package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.AgentType;
import com.zaldetra.arsys.rx.foundation.domain.types.AssignmentAvailabilityType;
import com.zaldetra.arsys.rx.foundation.domain.types.CustomerType;
import com.zaldetra.arsys.rx.foundation.domain.types.DefaultNotifyMechanismType;
import com.zaldetra.arsys.rx.foundation.domain.types.EmailAndPhoneType;
import com.zaldetra.arsys.rx.foundation.domain.types.EmployeeType;
import com.zaldetra.arsys.rx.foundation.domain.types.FullTextLicenseType;
import com.zaldetra.arsys.rx.foundation.domain.types.LicenseType;
import com.zaldetra.arsys.rx.foundation.domain.types.PersonSelectionType;
import com.zaldetra.arsys.rx.foundation.domain.types.PersonType;
import com.zaldetra.arsys.rx.foundation.domain.types.SensitivityType;
import com.zaldetra.arsys.rx.foundation.domain.types.TitleType;
import com.zaldetra.arsys.rx.foundation.domain.types.VIPType;
import com.zaldetra.arsys.rx.foundation.domain.types.VendorType;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

/**
 * Represents the Person resource.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Person extends FoundationBase {

    /**
     * NON_EMPTY on the class leaves out of the JSON any field below that is null, an empty string
     * or an empty list. A missing key and an empty value therefore look the same to a reader.
     */
    @AttributeInformation(fieldId = 4)
    private String loginId;

    @AttributeInformation(fieldId = 109)
    private LicenseType licenseType;

    @AttributeInformation(fieldId = 110)
    private FullTextLicenseType fullTextLicenseType;

    @AttributeInformation(fieldId = 123)
    private String password;

    /**
     * The password-aging counts are Integer rather than int, so null means "not given" and drops
     * the key from JSON instead of sending 0. Nothing here checks that they are positive or
     * consistent with each other.
     */
    @AttributeInformation(fieldId = 127)
    private Integer numberOfWarningDays;

    @AttributeInformation(fieldId = 128)
    private Integer numberOfDaysBeforeExpiration;

    @AttributeInformation(fieldId = 139)
    private Integer daysAfterExpirationBeforeDisabling;

    /**
     * These four type fields sit apart from the addresses and numbers they describe. Nothing here
     * requires a type to be set only when its matching value is.
     */
    @AttributeInformation(fieldId = 304409601)
    private EmailAndPhoneType primaryEmailType;

    @AttributeInformation(fieldId = 304409611)
    private EmailAndPhoneType secondaryEmailType;

    /**
     * Field ids here do not follow declaration order: the primary phone type is 304409631 while
     * the secondary is 304409621. Never derive one id from its neighbour.
     */
    @AttributeInformation(fieldId = 304409631)
    private EmailAndPhoneType primaryPhoneType;

    @AttributeInformation(fieldId = 304409621)
    private EmailAndPhoneType secondaryPhoneType;

    @AttributeInformation(fieldId = 304411011)
    private PersonSelectionType personSelection;

    @AttributeInformation(fieldId = 304411861)
    private String personImage;

    @AttributeInformation(fieldId = 430000000)
    private String permissions;

    @AttributeInformation(fieldId = 430000001)
    private String applicationLicenses;

    private Boolean licenseApplied;

    @AttributeInformation(fieldId = 430000003)
    private DefaultNotifyMechanismType defaultNotifyMechanism;

    @AttributeInformation(fieldId = 530013700)
    private String secondaryEmailAddress;

    @AttributeInformation(fieldId = 1000000017)
    private String fullName;

    @AttributeInformation(fieldId = 1000000018)
    private String lastName;

    @AttributeInformation(fieldId = 1000000019)
    private String firstName;

    @AttributeInformation(fieldId = 1000000020)
    private String middleName;

    @AttributeInformation(fieldId = 1000000021)
    private TitleType title;

    @AttributeInformation(fieldId = 1000000023)
    private String jobTitle;

    @AttributeInformation(fieldId = 1000000024)
    private String preferredName;

    /**
     * The annotation renames the whole property, so the JSON key is "VIP" for both writing and
     * reading. Incoming JSON that uses "vip" does not reach setVip.
     */
    @AttributeInformation(fieldId = 1000000026)
    @JsonProperty("VIP")
    private VIPType vip;

    @AttributeInformation(fieldId = 1000000027)
    private SensitivityType sensitivity;

    @AttributeInformation(fieldId = 1000000048)
    private String primaryEmailAddress;

    @AttributeInformation(fieldId = 1000003974)
    private String notificationLanguage;

    @AttributeInformation(fieldId = 1000000056)
    private String primaryPhoneNumber;

    @AttributeInformation(fieldId = 1000000059)
    private String secondaryPhoneNumber;

    @AttributeInformation(fieldId = 1000000346)
    private AssignmentAvailabilityType assignmentAvailability;

    // relationships with other objects
    private PrimaryOrganization primaryOrganization;
    private Site primarySite;

    /**
     * These relationship fields carry no field ids and hold whatever objects the setters were
     * given. managedPersons nests full Person objects, and no back-reference handling is declared
     * here. If a person appears inside its own managed chain, Jackson serialization recurses
     * without end.
     */
    private List<Person> managedPersons;
    private List<SecondaryOrganization> memberSupportGroups;
    private List<SecondaryOrganization> associateMemberSupportGroups;
    private List<Department> departments;

    /**
     * forcePasswordChangeOnLogin, tenantAdministrator and unrestrictedAccess are Integer flags.
     * The accessor docs treat 1 as "on"; no other value is rejected here, and null drops the key
     * from JSON.
     */
    @AttributeInformation(fieldId = 124)
    private Integer forcePasswordChangeOnLogin;

    @AttributeInformation(fieldId = 304412971)
    private Integer tenantAdministrator;

    /**
     * Starts as Employee, so a new Person is serialized with this type even if no one set it. Only
     * setting null removes it from the JSON.
     */
    @AttributeInformation(fieldId = 300000001)
    private PersonType typeOfPerson = PersonType.Employee;

    /**
     * Starts as No and, like typeOfPerson, is written out unless explicitly set to null.
     */
    @AttributeInformation(fieldId = 1000000025)
    private AgentType agentType = AgentType.No;

    @AttributeInformation(fieldId = 300122700)
    private CustomerType customerType;

    @AttributeInformation(fieldId = 1000000054)
    private String employeeId;

    private Boolean isManager;

    @AttributeInformation(fieldId = 304410181)
    private EmployeeType employeeType;

    /**
     * A mutable java.util.Date held by reference; see the getter and setter.
     */
    @AttributeInformation(fieldId = 304411651)
    private Date hireDate;

    @AttributeInformation(fieldId = 304410651)
    private VendorType vendorType;

    @AttributeInformation(fieldId = 302006500)
    private String accountingCode;

    @AttributeInformation(fieldId = 240000042)
    private String accountingNumber;

    @AttributeInformation(fieldId = 1000000188)
    private String costCenter;

    @AttributeInformation(fieldId = 300469300)
    private String costCenterCode;

    @AttributeInformation(fieldId = 300469200)
    private String costCenterName;

    @AttributeInformation(fieldId = 1000000035)
    private String deskLocation;

    @AttributeInformation(fieldId = 1000000046)
    private String geoNet;

    @AttributeInformation(fieldId = 1000000036)
    private String mailStation;

    @AttributeInformation(fieldId = 304417321)
    private Integer unrestrictedAccess;

    /**
     * Return Account login id of the person.
     *
     * @return login id
     */
    public String getLoginId() {
        return loginId;
    }

    /**
     * Set the new login id of the person.
     *
     * @param loginId
     *            the login id for the person
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * Get the license type of the person.
     *
     * @return the license type of the person.
     */
    public LicenseType getLicenseType() {
        return licenseType;
    }

    /**
     * Set the license type of the person.
     *
     * @param licenseType
     *            is the person's license type.
     */
    public void setLicenseType(LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    /**
     * Gets the FullText (searching) license type for the person.
     *
     * @return FullText type of the person.
     */
    public FullTextLicenseType getFullTextLicenseType() {
        return fullTextLicenseType;
    }

    /**
     * Set the full text license type of the person.
     *
     * @param fullTextLicenseType
     *            is the full text license type of the person.
     */
    public void setFullTextLicenseType(FullTextLicenseType fullTextLicenseType) {
        this.fullTextLicenseType = fullTextLicenseType;
    }

    /**
     * Get the password of the person.
     *
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set the password of the person.
     *
     * @param password
     *            the password of the person
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Get the number of days passed that will need to elapse before the user
     * starts notifications that the password is going to expire.
     *
     * @return the number of warning days.
     */
    public Integer getNumberOfWarningDays() {
        return numberOfWarningDays;
    }

    /**
     * Set the number of days after which warnings will be sent that their
     * password is going to expire.
     *
     * @param numberOfWarningDays
     *            is the number of days after which warnings will be sent that
     *            their password is expiring.
     */
    public void setNumberOfWarningDays(Integer numberOfWarningDays) {
        this.numberOfWarningDays = numberOfWarningDays;
    }

    /**
     * Get the number of days the user's password has to expire once they start
     * receiving warnings.
     *
     * @return is the number of days the password has to expire from the time
     *         warnings begin.
     */
    public Integer getNumberOfDaysBeforeExpiration() {
        return numberOfDaysBeforeExpiration;
    }

    /**
     * Set the number of days the user's password has to expire once they start
     * receiving warnings.
     *
     * @param numberOfDaysBeforeExpiration
     *            the number of days the user's password has to expire once they
     *            start receiving warnings.
     */
    public void setNumberOfDaysBeforeExpiration(Integer numberOfDaysBeforeExpiration) {
        this.numberOfDaysBeforeExpiration = numberOfDaysBeforeExpiration;
    }

    /**
     * Get the number of days after the password has expired that they can
     * disable the account.
     *
     * @return is the number of days after the password has expired that they
     *         can disable the account.
     */
    public Integer getDaysAfterExpirationBeforeDisabling() {
        return daysAfterExpirationBeforeDisabling;
    }

    /**
     * Set the number of days after the password has expired that they can
     * disable the account.
     *
     * @param daysAfterExpirationBeforeDisabling
     *            the number of days after password expires that they can disable
     *            the account.
     */
    public void setDaysAfterExpirationBeforeDisabling(Integer daysAfterExpirationBeforeDisabling) {
        this.daysAfterExpirationBeforeDisabling = daysAfterExpirationBeforeDisabling;
    }

    /**
     * Get the primary email type of a person.
     *
     * @return the the primary email type of a person.
     */
    public EmailAndPhoneType getPrimaryEmailType() {
        return primaryEmailType;
    }

    /**
     * Set the primary email type of a person.
     *
     * @param primaryEmailType
     *            the primary email type of a person.
     */
    public void setPrimaryEmailType(EmailAndPhoneType primaryEmailType) {
        this.primaryEmailType = primaryEmailType;
    }

    /**
     * Get the secondary email type of a person.
     *
     * @return the secondary email type of a person.
     */
    public EmailAndPhoneType getSecondaryEmailType() {
        return secondaryEmailType;
    }

    /**
     * Set the secondary email type of a person.
     *
     * @param secondaryEmailType
     *            the secondary email type of a person.
     */
    public void setSecondaryEmailType(EmailAndPhoneType secondaryEmailType) {
        this.secondaryEmailType = secondaryEmailType;
    }

    /**
     * Get the primary phone number type of a person
     *
     * @return the primary phone number type of a person.
     */
    public EmailAndPhoneType getPrimaryPhoneType() {
        return primaryPhoneType;
    }

    /**
     * Set the primary phone number type of a person.
     *
     * @param primaryPhoneType
     *            the primary phone number type.
     */
    public void setPrimaryPhoneType(EmailAndPhoneType primaryPhoneType) {
        this.primaryPhoneType = primaryPhoneType;
    }

    /**
     * Get the secondary phone number type of a person.
     *
     * @return the secondary phone number type of a person.
     */
    public EmailAndPhoneType getSecondaryPhoneType() {
        return secondaryPhoneType;
    }

    /**
     * Set the secondary phone number type of a person.
     *
     * @param secondaryPhoneType
     *            secondary phone number type of a person.
     */
    public void setSecondaryPhoneType(EmailAndPhoneType secondaryPhoneType) {
        this.secondaryPhoneType = secondaryPhoneType;
    }

    /**
     *
     * @return returns the person selection type of a person
     */
    public PersonSelectionType getPersonSelection() {
        return personSelection;
    }

    /**
     * sets the person selection type of a user
     *
     * @param personSelection
     *            the person selection type of a user
     */
    public void setPersonSelection(PersonSelectionType personSelection) {
        this.personSelection = personSelection;
    }

    public String getPersonImage() {
        return personImage;
    }

    public void setPersonImage(String personImage) {
        this.personImage = personImage;
    }

    /**
     * Gets the permissions of a person.
     *
     * @return the string defining the permissions of a person
     */
    public String getPermissions() {
        return permissions;
    }

    /**
     * Sets the permissions of a person.
     *
     * @param permissions
     *            the string defining the permission of a person
     */
    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    /**
     * Gets the application licenses for the person.
     *
     * @return application licenses for the person.
     */
    public String getApplicationLicenses() {
        return applicationLicenses;
    }

    /**
     * Sets the application licenses for the person.
     *
     * @param applicationLicenses
     *            is the application licenses for the person
     */
    public void setApplicationLicenses(String applicationLicenses) {
        this.applicationLicenses = applicationLicenses;
    }

    /**
     * Gets the default notification mechanism.
     *
     * @return the default notification mechanism.
     */
    public DefaultNotifyMechanismType getDefaultNotifyMechanism() {
        return defaultNotifyMechanism;
    }

    /**
     * Sets the default notification mechanism.
     *
     * @param defaultNotifyMechanism
     *            is the default notification mechanism.
     */
    public void setDefaultNotifyMechanism(DefaultNotifyMechanismType defaultNotifyMechanism) {
        this.defaultNotifyMechanism = defaultNotifyMechanism;
    }

    /**
     * Gets the users secondary email address.
     *
     * @return the secondary email address.
     */
    public String getSecondaryEmailAddress() {
        return secondaryEmailAddress;
    }

    /**
     * Sets the users secondary email address.
     *
     * @param secondaryEmailAddress
     *            is the secondary email address.
     */
    public void setSecondaryEmailAddress(String secondaryEmailAddress) {
        this.secondaryEmailAddress = secondaryEmailAddress;
    }

    /**
     * Return the user's full name.
     *
     * @return full name of the user.
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Set the full name of the person.
     *
     * @param fullName
     *            Fullname of the person.
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Get the last name of the user.
     *
     * @return last name of the user.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Set the last name of the person.
     *
     * @param lastName
     *            last name of the person.
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Get the first name of the user.
     *
     * @return first name of the user.
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName
     *            the Name of the Person.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;

    }

    /**
     * Get the middle name of the person.
     *
     * @return middle name of the person.
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * Set the middle name of the person.
     *
     * @param middleName
     *            middle name of the person.
     */
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    /**
     * Get the title of the person.
     *
     * @return title of the person.
     */
    public TitleType getTitle() {
        return title;
    }

    /**
     * Set the title of the person.
     *
     * @param title
     *            is the enum field.
     *
     */
    public void setTitle(TitleType title) {
        this.title = title;
    }

    /**
     * Return the job title of the person.
     *
     * @return job title of the person.
     */
    public String getJobTitle() {
        return jobTitle;
    }

    /**
     * Set the job title of the person.
     *
     * @param jobTitle
     *            is the job title of the person.
     */
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * Return the name of the person preferred to be called.
     *
     * @return the name of the person preferred to be called.
     */
    public String getPreferredName() {
        return preferredName;
    }

    /**
     * Set the name of the person preferred to be called.
     *
     * @param preferredName
     *            the preferred name of the person the name of the person
     *            preferred to be called.
     */
    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    /**
     * Get the VIP type of the person.
     *
     * @return the VIP type is the enum type of the VIP field.
     */
    public VIPType getVip() {
        return vip;
    }

    /**
     * Set the VIP field of the person.
     *
     * @param vip
     *            sets the VIP field for the person.
     */
    public void setVip(VIPType vip) {
        this.vip = vip;
    }

    /**
     * Return the Sensitivity of the person.
     *
     * @return the Sensitivity is the enum type of the Sensitivity field.
     */
    public SensitivityType getSensitivity() {
        return sensitivity;
    }

    /**
     * Set the Sensitivity field of the person.
     *
     * @param sensitivity
     *            sets the Sensitivity field for the person.
     */
    public void setSensitivity(SensitivityType sensitivity) {
        this.sensitivity = sensitivity;
    }

    /**
     * Get the primary email address of the person.
     *
     * @return primary email address of the person.
     */
    public String getPrimaryEmailAddress() {
        return primaryEmailAddress;
    }

    /**
     * Set the primary email address of the person.
     *
     * @param primaryEmailAddress
     *            is the primary email address of the person.
     */
    public void setPrimaryEmailAddress(String primaryEmailAddress) {
        this.primaryEmailAddress = primaryEmailAddress;
    }

    /**
     * Return the notification language of the person.
     *
     * @return notification language.
     */
    public String getNotificationLanguage() {
        return notificationLanguage;
    }

    /**
     * Set the notification language of the person.
     *
     * @param notificationLanguage
     *            is the notification language.
     */
    public void setNotificationLanguage(String notificationLanguage) {
        this.notificationLanguage = notificationLanguage;
    }

    /**
     * Return the primary phone number of the person.
     *
     * @return primary phone number of the person.
     */
    public String getPrimaryPhoneNumber() {
        return primaryPhoneNumber;
    }

    /**
     * Set the primary phone number of the person.
     *
     * @param primaryPhoneNumber
     *            is the primary phone number of the person.
     */
    public void setPrimaryPhoneNumber(String primaryPhoneNumber) {
        this.primaryPhoneNumber = primaryPhoneNumber;
    }

    /**
     * Return the secondary phone number of the person.
     *
     * @return secondary phone number of the person.
     */
    public String getSecondaryPhoneNumber() {
        return secondaryPhoneNumber;
    }

    /**
     * Set the secondary phone number of the person.
     *
     * @param secondaryPhoneNumber
     *            secondary phone number of the person.
     */
    public void setSecondaryPhoneNumber(String secondaryPhoneNumber) {
        this.secondaryPhoneNumber = secondaryPhoneNumber;
    }

    /**
     * @return the assignment availability status
     */
    public AssignmentAvailabilityType getAssignmentAvailability() {
        return assignmentAvailability;
    }

    /**
     * Sets the Assignment Availability field of person
     * 
     * @param assignmentAvailability
     *            Assignment availability status
     */
    public void setAssignmentAvailability(AssignmentAvailabilityType assignmentAvailability) {
        this.assignmentAvailability = assignmentAvailability;
    }

    /**
     * Returns the primary organization object.
     *
     * @return the PrimaryOrganization object.
     */
    public PrimaryOrganization getPrimaryOrganization() {
        return primaryOrganization;
    }

    /**
     * Sets the primary organization object.
     *
     * @param primaryOrganization
     *            is primary organization object.
     */
    public void setPrimaryOrganization(PrimaryOrganization primaryOrganization) {
        this.primaryOrganization = primaryOrganization;
    }

    /**
     * Return the primary site object.
     *
     * @return the Site object.
     */
    public Site getPrimarySite() {
        return primarySite;
    }

    /**
     * Sets the Site object.
     *
     * @param primarySite
     *            is the primary site object.
     */
    public void setPrimarySite(Site primarySite) {
        this.primarySite = primarySite;
    }

    /**
     * @return List of person objects for which the current person is the
     *         manager.
     */
    public List<Person> getManagedPersons() {
        // Returns the stored list itself, not a copy. Changes the caller makes to it change this
        // person and what gets serialized.
        return managedPersons;
    }

    /**
     * @param managedPersons
     *            List of person objects for which the current person is the
     *            manager.
     */
    public void setManagedPersons(List<Person> managedPersons) {
        // Keeps the caller's list object, so later changes to it show up here. A list that
        // contains this person or one of its managers makes serialization recurse without end.
        this.managedPersons = managedPersons;
    }

    /**
     * @return List of organization objects to which this person belongs.
     */
    public List<SecondaryOrganization> getMemberSupportGroups() {
        return memberSupportGroups;
    }

    /**
     * @param memberSupportGroups
     *            List of organization objects to which this person belongs.
     */
    public void setMemberSupportGroups(List<SecondaryOrganization> memberSupportGroups) {
        // Stored by reference, like the other relationship lists. A null or empty list is omitted
        // from JSON.
        this.memberSupportGroups = memberSupportGroups;
    }

    /**
     * @return the associateMemberSupportGroups
     */
    public List<SecondaryOrganization> getAssociateMemberSupportGroups() {
        return associateMemberSupportGroups;
    }

    /**
     * @param associateMemberSupportGroups
     *            the associateMemberSupportGroups to set
     */
    public void setAssociateMemberSupportGroups(List<SecondaryOrganization> associateMemberSupportGroups) {
        this.associateMemberSupportGroups = associateMemberSupportGroups;
    }

    /**
     * @return List of department objects to which this person belongs.
     */
    public List<Department> getDepartments() {
        return departments;
    }

    /**
     *
     * @param departments
     *            List of department objects to which this person belongs.
     */

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    /**
     * @return whether a license is applied for this person.
     */
    public Boolean getLicenseApplied() {
        // Null when never set, and then absent from JSON. Check for null before unboxing to
        // boolean.
        return licenseApplied;
    }

    /**
     * Set value for the field licenseApplied.
     *
     * @param licenseApplied
     *            whether a license is applied for this person.
     */
    public void setLicenseApplied(Boolean licenseApplied) {
        this.licenseApplied = licenseApplied;
    }

    /**
     * Get force password change on login.
     *
     * @return 1 - User is forced to change password on next login.
     */
    public Integer getForcePasswordChangeOnLogin() {
        // Null when never set. Unboxing it to int without a check throws NullPointerException.
        return forcePasswordChangeOnLogin;
    }

    /**
     * Set value for the field force password change on login. 1 - Next time
     * user logs in, they are prompted to change their password.
     *
     * @param forcePasswordChangeOnLogin
     *            is the password change on login
     */
    public void setForcePasswordChangeOnLogin(Integer forcePasswordChangeOnLogin) {
        this.forcePasswordChangeOnLogin = forcePasswordChangeOnLogin;
    }

    /**
     * Is tenant administrator.
     *
     * @return 1 if it is a tenant administrator.
     */
    public Integer getTenantAdministrator() {
        return tenantAdministrator;
    }

    /**
     * Set the field value to make person tenant administrator.
     *
     * @param tenantAdministrator
     *            the tenant administrator field; if it has a value of 1 then
     *            the person is a tenant administrator.
     */
    public void setTenantAdministrator(Integer tenantAdministrator) {
        this.tenantAdministrator = tenantAdministrator;
    }

    /**
     * Get the type of the user.
     *
     * @return the type of the user.
     */
    public PersonType getTypeOfPerson() {
        return typeOfPerson;
    }

    /**
     * Set the type of the user.
     *
     * @param typeOfPerson
     *            is the type of the user.
     */
    public void setTypeOfPerson(PersonType typeOfPerson) {
        // Passing null clears the Employee default and drops the key from JSON.
        this.typeOfPerson = typeOfPerson;
    }

    /**
     * Get the vendor type of the person.
     *
     * @return vendor type of the person.
     */
    public VendorType getVendorType() {
        return vendorType;
    }

    /**
     * Set the vendor type of the person.
     *
     * @param vendorType
     *            vendor type of the person.
     */
    public void setVendorType(VendorType vendorType) {
        this.vendorType = vendorType;
    }

    /**
     * Returns the Employee ID of the person.
     *
     * @return Employee ID of the person.
     */
    public String getEmployeeId() {
        return employeeId;
    }

    /**
     * Sets the Employee ID for the person.
     *
     * @param employeeId
     *            is the employee ID for the person.
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * @return True if this person is a manager.
     */
    @JsonProperty("isManager")
    public Boolean isManager() {
        // The explicit name makes Jackson serialize this Boolean is-method under the key
        // isManager, which setIsManager also reads. The value may be null, so check before
        // unboxing.
        return isManager;
    }

    /**
     * Sets the manager field value.
     *
     * @param isManager
     *            is the manager value whether it is a person manager.
     */
    public void setIsManager(Boolean isManager) {
        // The name setIsManager binds this setter to the same isManager key that the getter
        // writes.
        this.isManager = isManager;
    }

    /**
     * Employee type returns the employee type.
     *
     * @return the employee type.
     */
    public EmployeeType getEmployeeType() {
        return employeeType;
    }

    /**
     * Set the employee type.
     *
     * @param employeeType
     *            the employee type.
     */
    public void setEmployeeType(EmployeeType employeeType) {
        this.employeeType = employeeType;
    }

    /**
     * Gets the hire date.
     *
     * @return the hire date.
     */
    public Date getHireDate() {
        // Returns the stored Date itself. A caller that mutates it changes this person's hire
        // date.
        return (hireDate);
    }

    /**
     * Set hire date.
     *
     * @param hireDate
     *            the hire date.
     */
    public void setHireDate(Date hireDate) {
        // Stores the caller's Date object, not a copy, so the caller's later changes to it show
        // through here.
        this.hireDate = hireDate;
    }

    /**
     * Customer type.
     *
     * @return the customer type.
     */
    public CustomerType getCustomerType() {
        return customerType;
    }

    /**
     * Set the customer type.
     *
     * @param customerType
     *            the customer type.
     */
    public void setCustomerType(CustomerType customerType) {
        this.customerType = customerType;
    }

    /**
     * Returns the Agent Type of the person.
     *
     * @return the Agent Type value.
     */
    public AgentType getAgentType() {
        return agentType;
    }

    /**
     * Sets the Agent Type of the person.
     *
     * @param agentType
     *            the Agent Type.
     */
    public void setAgentType(AgentType agentType) {
        // Passing null clears the No default and drops the key from JSON.
        this.agentType = agentType;
    }

    /**
     * Get the accounting code.
     *
     * @return the accounting code.
     */
    public String getAccountingCode() {
        return accountingCode;
    }

    /**
     * Set the accountingCode.
     *
     * @param accountingCode
     *            the accountingCode.
     */
    public void setAccountingCode(String accountingCode) {
        this.accountingCode = accountingCode;
    }

    /**
     * Gets the accounting number.
     *
     * @return the accountingNumber.
     */
    public String getAccountingNumber() {
        return accountingNumber;
    }

    /**
     * Set the accountingNumber.
     *
     * @param accountingNumber
     *            the accountingNumber.
     */
    public void setAccountingNumber(String accountingNumber) {
        this.accountingNumber = accountingNumber;
    }

    /**
     * Gets the costCenter.
     *
     * @return the costCenter.
     */
    public String getCostCenter() {
        return costCenter;
    }

    /**
     * Set the costCenter.
     *
     * @param costCenter
     *            the costCenter.
     */
    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    /**
     * Gets the cost center code.
     *
     * @return the cost center code.
     */
    public String getCostCenterCode() {
        return costCenterCode;
    }

    /**
     * Set the costCenterCode.
     *
     * @param costCenterCode
     *            the costCenterCode to set.
     */
    public void setCostCenterCode(String costCenterCode) {
        this.costCenterCode = costCenterCode;
    }

    /**
     * Gets the cost center name.
     *
     * @return the cost center name.
     */
    public String getCostCenterName() {
        return costCenterName;
    }

    /**
     * Set the costCenterName.
     *
     * @param costCenterName
     *            the costCenterName.
     */
    public void setCostCenterName(String costCenterName) {
        this.costCenterName = costCenterName;
    }

    /**
     * Get deskLocation.
     *
     * @return the deskLocation.
     */
    public String getDeskLocation() {
        return deskLocation;
    }

    /**
     * Set deskLocation.
     *
     * @param deskLocation
     *            the deskLocation.
     */
    public void setDeskLocation(String deskLocation) {
        this.deskLocation = deskLocation;
    }

    /**
     * Get geoNet.
     *
     * @return the geoNet.
     */
    public String getGeoNet() {
        return geoNet;
    }

    /**
     * Set geoNet.
     *
     * @param geoNet
     *            the geoNet.
     */
    public void setGeoNet(String geoNet) {
        this.geoNet = geoNet;
    }

    /**
     * Get mailStation.
     *
     * @return the mailStation.
     */
    public String getMailStation() {
        return mailStation;
    }

    /**
     * Set mailStation.
     *
     * @param mailStation
     *            the mailStation.
     */
    public void setMailStation(String mailStation) {
        this.mailStation = mailStation;
    }

    /**
     * Return the unrestricted access data Field.
     *
     * @return unrestricted access.
     */
    public Integer getUnrestrictedAccess() {
        return unrestrictedAccess;
    }

    /**
     * Set the unrestricted access Data Field.
     *
     * @param unrestrictedAccess
     *            is the unrestricted access.
     */
    public void setUnrestrictedAccess(Integer unrestrictedAccess) {
        this.unrestrictedAccess = unrestrictedAccess;
    }
}
