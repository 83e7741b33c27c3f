/*
 * Reads and writes user records on the platform's user form and maps them to and from User
 * objects, for create, update, bulk modify, delete, lookup by name, GUID or phone number, and
 * paged queries. Lookups go through the user service or the entry service, using qualifications
 * built here. Results pass through the converter classes and are then enriched with attributes
 * from the person form. One static map from property names to field ids decides which fields are
 * fetched and how predicates and sorts are translated into field ids. The injected services are
 * called without null checks, so every setter must run before any repository method; AR errors
 * reach callers wrapped as RxFrameworkException or RxException.
 */
package com.zaldetra.arsys.server.rx.services.user.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.rx.services.user.domain.EmailAndPhoneType;
import com.zaldetra.arsys.rx.services.user.domain.User;
import com.zaldetra.arsys.rx.services.user.repository.UserRepository;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.user.converter.EntryToUserConverter;
import com.zaldetra.arsys.server.rx.services.user.converter.EntryToUserFieldValueMapsConverter;
import com.zaldetra.arsys.server.rx.services.user.converter.UserToEntryConverter;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * The AR Server implementation of the user repository.
 */
public class ArUserRepository extends ArRepository implements UserRepository
{
  private static final Logger   LOGGER                             = PlatformLogFactory.getCommonLogger(ArUserRepository.class);

  /**
   * Person form that holds name, email, phone and support-staff data; this class only reads it,
   * for phone lookups and for person attributes.
   */
  private static final String CTM_PEOPLE_FORM_NAME = "CTM:People";

  /**
   * Predicate keys that getUserDataPage removes from the caller's map and handles apart from the
   * generic predicates; the tenant predicate only decides which form is queried.
   */
  private static final String QUERY_NAME_GROUP = "group";
  private static final String QUERY_NAME_TENANT = "tenant";
  /**
   * Key under which validateLoginNamePredicate stores the accepted login-name predicate in its
   * result map.
   */
  private static final String PREDICATE_NAME = "LOGIN_NAME_PREDICATE";
  private static final String TENANT_FORM_NAME = "AR System Tenant";
  private static final String USER_FORM_NAME = "User";

  private static final String LOGIN_NAME_PREDICATE = "loginName";
  /**
   * Field ids on the person form, read by populatePersonAttributes and buildPhoneQualification.
   */
  private static final int CTM_PEOPLE_FIRSTNAME_FIELD_ID = 1000000019;
  private static final int CTM_PEOPLE_FULLNAME_FIELD_ID = 1000000017;
  private static final int CTM_PEOPLE_LASTNAME_FIELD_ID = 1000000018;
  private static final int CTM_PEOPLE_PHONE_NUMBER_HOME_FIELD_ID = 1000000062;
  private static final int CTM_PEOPLE_PHONE_NUMBER_BUSINESS_FIELD_ID = 1000000056;
  private static final int CTM_PEOPLE_CHAT_MOBILE_PHONE_FIELD_ID = 304437271;
  private static final int PERSON_ID_FIELD_ID = 142;
  private static final int CTM_PEOPLE_PRIMARY_EMAIL_FIELD_ID = 1000000048;
  private static final int CTM_PEOPLE_PREFERREDNAME_FILED_ID = 1000000024;
  /**
   * The support-staff field counts as yes when its integer value equals
   * CTM_PEOPLE_SUPPORT_STAFF_YES (0); only then is the assignment-availability field read.
   */
  private static final int CTM_PEOPLE_SUPPORT_STAFF          = 1000000025;
  private static final int CTM_PEOPLE_ASSIGNMENT_AVAILABILITY = 1000000346;
  private static final int CTM_PEOPLE_SUPPORT_STAFF_YES = 0;
  /**
   * Matches one or more characters outside the set $ ( ) ; " , : + ' [ ]. Used with matches(), the
   * whole name must qualify: "jdoe" passes, while "j$doe" fails, as does the empty string.
   */
  private static final Pattern INVALID_CHARS_PATTERN = Pattern.compile("[^\\$();\",:+'\\[\\]]+");
  /**
   * The same characters as the pattern's class, kept as text for the error message.
   */
  private static final String INVALID_CHARS          = "$();\",:+'[]";

  /**
   * Static, so it is shared by every instance and is replaced each time a repository is
   * constructed; it is the default list of fields fetched for a user entry.
   */
  private static List<Integer> userFieldIds;
  /**
   * Several names share one id: loginName and currentOrganization both map to USER_NAME, groups
   * and organizations both map to GROUP_LIST, and the two security-label names share
   * ASSIGNED_GROUP. A reverse lookup by id therefore cannot tell them apart, and userFieldIds
   * holds those ids more than once.
   */
  private static Map<String, Integer> userPropertyNameToIds = new HashMap<>();

  /**
   * Collaborators injected through the setters below; none is checked for null before use.
   */
  private UserService arUserService;
  private GroupService arGroupService;
  private TenantService tenantService;
  private AccessControlService arAccessControlService;
  private ExpressionService expressionService;

  private FunctionalRoleService functionalRoleService;

  public void setArUserService(UserService arUserService)
  {
    this.arUserService = arUserService;
  }

  public void setArGroupService(GroupService arGroupService)
  {
    this.arGroupService = arGroupService;
  }

  public void setTenantService(TenantService tenantService)
  {
    this.tenantService = tenantService;
  }

  public void setArAccessControlService(AccessControlService arAccessControlService)
  {
    this.arAccessControlService = arAccessControlService;
  }

  public void setExpressionService(ExpressionService expressionService)
  {
    this.expressionService = expressionService;
  }

  public void setFunctionalRoleService(FunctionalRoleService functionalRoleService){
    this.functionalRoleService = functionalRoleService;
  }

  /**
   * Fills the shared static name-to-id map and field list on every construction; later instances
   * put the same keys again.
   */
  public ArUserRepository()
  {
    setUserFieldIdList();
  }

  /**
   * Each put overwrites any earlier value for the same key, so the map always ends with one id per
   * property name; the list built afterwards comes from the map's values.
   */
  private void setUserFieldIdList()
  {

    userPropertyNameToIds.put("loginName", ReservedFieldId.USER_NAME.id());
    userPropertyNameToIds.put("fullName", ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
    userPropertyNameToIds.put("userId", ReservedFieldId.GUID.id());
    userPropertyNameToIds.put("password", ReservedFieldId.PASSWORD.id());
    userPropertyNameToIds.put("emailAddress", ReservedFieldId.EMAIL.id());
    userPropertyNameToIds.put("groups", ReservedFieldId.GROUP_LIST.id());
    userPropertyNameToIds.put("licenseType", ReservedFieldId.LICENSE_TYPE.id());
    userPropertyNameToIds.put("forcePasswordChangeOnLogin", ReservedFieldId.FORCE_PWD_CHANGE.id());
    userPropertyNameToIds.put("defaultNotifyMechanism", ReservedFieldId.USER_NOTIFY.id());
    userPropertyNameToIds.put("computedGroups", ReservedFieldId.COMPUTED_GROUP_LIST.id());
    userPropertyNameToIds.put("createdBy", CoreField.SUBMITTER.id());
    userPropertyNameToIds.put("organizations", ReservedFieldId.GROUP_LIST.id());
    userPropertyNameToIds.put("allowedClientTypes", 301628569);
    userPropertyNameToIds.put("applicationLicense", 122);
    userPropertyNameToIds.put("disablePasswordManangementForUser", 138);
    userPropertyNameToIds.put("numDaysBeforeExpiration", 128);
    userPropertyNameToIds.put("numWarningDays", 127);
    userPropertyNameToIds.put("daysAfterExpirationUntilDisablement", 139);
    userPropertyNameToIds.put("lastPasswordChange", 126);
    userPropertyNameToIds.put("accountDisabledDate", 130);
    userPropertyNameToIds.put("currentOrganization", ReservedFieldId.USER_NAME.id());
    userPropertyNameToIds.put("permittedGroupsBySecurityLabels", ReservedFieldId.ASSIGNED_GROUP.id());
    userPropertyNameToIds.put("permittedUsersBySecurityLabels", ReservedFieldId.ASSIGNED_GROUP.id());
    userPropertyNameToIds.put("functionalRoles", ReservedFieldId.FUNCTIONAL_ROLE_LIST.id());
    userPropertyNameToIds.put("recordId", ReservedFieldId.RECORD_ID.id());
    userPropertyNameToIds.put("createDate", ReservedFieldId.CORE_CREATE_DATE.id());
    userPropertyNameToIds.put("modifiedDate", ReservedFieldId.CORE_MODIFIED_DATE.id());
    userPropertyNameToIds.put("accessibleBundles", 301628571);

    // Snapshot of the map's values, duplicates included; changes made to the map after this point
    // are not reflected in the list.
    userFieldIds = new ArrayList<>(userPropertyNameToIds.values());

  }

  /**
   * Rejects a duplicate login name before anything else, then validates the name, converts the
   * User into an entry and creates it through filter workflow; every ARException is rethrown as
   * RxFrameworkException.
   */
  @Override
  public void create(User user)
  {
    CallContext ctx = ContextUtils.getContext();
    try {
      String name = user.getLoginName();
      // The duplicate lookup runs before validateLoginName, so a name with invalid characters is
      // still queried first.
      Entry entryPresent = getUserEntryFromDb(name);

      if (entryPresent != null) {
        throw new ARException(2, 8780, name);
      }
            validateLoginName(ctx, name);
            UserToEntryConverter userToEntryConverter = new UserToEntryConverter(user, arFormService, arGroupService);
            Entry entry = userToEntryConverter.convert();
            // The User form requires a Submitter: the calling user creates the entry.
            entry.put(CoreField.SUBMITTER.id(), new ValueImpl(ctx.getUser()));
            createUserEntry(ctx, entry);
    } catch (ARException ex) {
      throw new RxFrameworkException(ex);
    }
  }

	/**
	 * Three checks in order: a blank name (null, empty or whitespace) fails with 307; any
	 * character from INVALID_CHARS fails with 384; in tenant "0" any '@' fails with 384.
	 */
	private void validateLoginName(CallContext context, String name) throws ARException {
		if (StringUtils.isAllBlank(name)) {
			throw new ARException(2, 307, "Login Name cannot be empty or blank");
		}

		Matcher matcher = INVALID_CHARS_PATTERN.matcher(name);
		boolean validChar = matcher.matches();
		if (!validChar) {
			throw new ARException(2, 384, "Login Name cannot contain these characters " + INVALID_CHARS);
		}

		// Only tenant "0" forbids '@'; in other tenants a name such as "jdoe@dom" passes this
		// method.
		if (context.getTenantId().equals("0") && name.contains("@")) {
			throw new ARException(2, 384,
					"Saas Admin or developer user name cannot contain @");
		}
	}
	
  /**
   * Creates the entry through a filter workflow context built from the caller's context; it
   * carries the entry-API transaction annotation that names ARException for rollback.
   */
  @EntryApiTransactional(rollbackFor = ARException.class)
  private void createUserEntry(CallContext ctx, Entry entry) throws ARException {
	  arEntryService.createEntry(WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ctx), entry);
  }
  
  /**
   * Looks the user up by exact login name on the user form, fails with 612 if there is no match,
   * and otherwise deletes the record by its entry id through filter workflow.
   */
  @Override
  public void delete(String name)
  {
    CallContext ctx = ContextUtils.getContext();
    try {
      Entry entry = getUserEntryFromDb(name);
      if (entry == null) {
        throw new ARException(2, 612, name);
      }
      arEntryService.deleteEntry(WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ctx),
                                   ContextUtils.getUserFormName(), entry.getEntryId(), 0);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Resolves the name with getUserEntry, which handles keywords and tenant domains, converts the
   * result and adds person-form attributes. A missing user surfaces as RxFrameworkException
   * wrapping 612.
   */
  @Override
  public User get(String name)
  {
    User user = null;
    try {
      Entry entry = getUserEntry(name);
      user = createEntryToUserConverter(entry).convert();
      // Errors here are only logged inside populatePersonAttributes, so the user is returned even
      // when the person lookup fails.
      populatePersonAttributes(user);
    } catch (ARException ex) {
      throw new RxFrameworkException(ex);
    }
    return user;

  }

  /**
   * Delegates to get(name) without reading useBaseOverlayGroup.
   */
  @Override
  public User get(String name, boolean useBaseOverlayGroup)
  {
    User user = get(name);

    return user;
  }

  /**
   * Returns the numeric group ids in the user's group-list field that still exist, in stored
   * order; a blank or absent field gives an empty list.
   */
  @Override
  public List<String> getUserGroupIds(String userName) {
    Entry entry = null;
    try {
      entry = getUserEntry(userName);
    } catch (ARException ex) {
      throw new RxFrameworkException(ex);
    }

    String groupFieldValue = entry.getAsString(ReservedFieldId.GROUP_LIST.id());
    List<String> resultGroupIds = new ArrayList<>();
    if (groupFieldValue != null && !groupFieldValue.isBlank()) {
      // For example, "1000;;abc;20;" splits into "1000", "", "abc" and "20"; the empty and
      // non-numeric parts are skipped, so at most 1000 and 20 remain.
      String[] groups = groupFieldValue.split(";");
      for (String groupIdStr : groups) {
        if (groupIdStr.trim().isEmpty()) {
          continue;
        }
        // isNumeric rejects surrounding spaces, so " 20" is skipped even though it is not blank.
        if (!StringUtils.isNumeric(groupIdStr)) {
          continue;
        }
        // Ids whose group no longer exists are dropped from the result.
        if (arGroupService.isExist(Integer.parseInt(groupIdStr)))
          resultGroupIds.add(groupIdStr);
      }
      return resultGroupIds;
    }
    return resultGroupIds;
  }
  /**
   * Unlike getUserEntry, the entry from the user service is converted as returned, with no removal
   * of fields outside userFieldIds.
   */
  @Override
  public User getByGuid(String guid)
  {
    try {
      Entry entry = arUserService.getByGuid(guid);
      User user = createEntryToUserConverter(entry).convert();
      populatePersonAttributes(user);
      return user;
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Returns the entry for a login name, or throws 612 when none is found. A name starting with "$"
   * whose first keyword match is the user keyword resolves to the caller's own user object; any
   * other name goes to the database lookup.
   */
  private Entry getUserEntry(String name) throws ARException
  {
    CallContext ctx = ContextUtils.getContext();
    Entry entry = null;
    if (name.startsWith("$")) {
      Matcher m = ARRegexPattern.arKeywordNamePattern.matcher(name);
      if (m.find()) {
        String keyword = m.group();
        // Other keywords, or a user keyword with no user object in the context, fall through to
        // the database lookup with the raw name.
        if (Keyword.toKeyword(keyword) == Keyword.USER) {
          entry = ctx.getUserObject();
        }
      }
    }

    // Stripping the extra fields mutates the fetched entry's field map in place before it is
    // returned.
    if (entry == null) {
      Entry userEntry = getUserDetails(name);
      if (userEntry == null) {
        throw new ARException(2, 612, name);
      }

      // user entry could contain additional fields which we don't want to populate in an object,
      // so take those fields out of the user entry
      List<FieldLocator> extraFields = userEntry.getFieldValues().keySet().stream()
          .filter(fieldLocator -> !userFieldIds.contains(fieldLocator.getFieldId())).collect(Collectors.toList());
      extraFields.stream().forEach(fieldLocator -> userEntry.getFieldValues().remove(fieldLocator));
      entry = userEntry;
    }
    return entry;
  }

  /**
   * Tries the name exactly as given; only on a miss does it strip the domain part and try again.
   * For example, "user1@dom" is retried as "user1", while a name without '@' is tried once.
   */
  private Entry getUserDetails(String name) throws ARException
  {
    CallContext ctx = ContextUtils.getContext();
    Entry userEntry = arUserService.getUserByName(name, false);
    if (userEntry == null) {
      String userNameNoDomain = setUserTenancyContext(ctx, name);
      // A second query runs only when stripping actually changed the name.
      if (StringUtils.compare(userNameNoDomain, name) != 0) {
        userEntry = arUserService.getUserByName(userNameNoDomain, false);
      }
    }
    return userEntry;
  }

  /*
   * @see com.zaldetra.arsys.rx.services.user.repository.UserRepository#get(com.zaldetra.arsys.rx.services.user.domain. EmailAndPhoneType, java.lang.String)
   */
  @Override
  public User get(EmailAndPhoneType phoneType, String phoneNumber)
  {
    User user = null;
    String userLoginName = null;
    try {
      userLoginName = getPeopleLoginNameByPhoneNumber(phoneType, phoneNumber);
        if (userLoginName == null) {
          throwNoSuchPhoneUserError(phoneNumber);
        }

      Entry entry = getUserEntry(userLoginName);
        if (entry == null) {
          throwNoSuchPhoneUserError(phoneNumber);
        }
      user = createEntryToUserConverter(entry).convert();
    } catch (ARException ex) {
      throw new RxFrameworkException(ex);
    }
    return user;
  }

  /**
   * Builds status 628 and substitutes the phone number into its message template as argument {0},
   * then throws it as a single-status ARException.
   */
  private void throwNoSuchPhoneUserError(String phoneNumber) throws ARException
  {
    StatusInfo statusInfo = new StatusInfo(2, 628, null);
    statusInfo.setMessageText(MessageFormat.format(statusInfo.getMessageText(), phoneNumber));
    throw new ARException(Collections.singletonList(statusInfo));
  }

  /**
   * Every path that turns an entry into a User goes through this factory, and a subclass can
   * override it because it is protected.
   */
  protected EntryToUserConverter createEntryToUserConverter(Entry entry)
  {
    return new EntryToUserConverter(entry, arFormService, arGroupService, arAccessControlService, ContextUtils.getUserFormName(), functionalRoleService);
  }

  /**
   * Replaces the stored record of the user named name with the converted User, keeping the
   * existing entry id.
   */
  @Override
  public void update(User user, String name)
  {
    CallContext ctx = ContextUtils.getContext();
    try {
      Entry entry = getUserEntryFromDb(name);
      if (entry == null) {
        throw new ARException(2, 612, name);
      }

      // The user id is cleared before conversion, so the GUID passed in is not written to the
      // record.
      user.setUserId(null);
      // A login name carrying the default tenant domain is stored without it, using the same
      // helper that ContextUtils applies elsewhere.
      String tenantDomain = tenantService.getDefaultTenantDomainName();
      String updatedUserNameWithoutDomain = ContextUtils.getUserNameWithoutDomain(user.getLoginName(), tenantDomain);
      user.setLoginName(updatedUserNameWithoutDomain);
      UserToEntryConverter userToEntryConverter = new UserToEntryConverter(user, arFormService, arGroupService);
      Entry modifiedUserEntry = userToEntryConverter.convert();
      // The entry id from the lookup ties the new field values to the existing record.
      modifiedUserEntry.setEntryId(entry.getEntryId());
      arEntryService.setEntry(WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ctx), modifiedUserEntry, null, 0);
    } catch (ARException ex) {
      // The message number comes from the first status of the last status list. License-related
      // codes are rethrown with only the message text; all others wrap the full exception.
      int errorCode = ex.getLastStatus().first().getMessageNum();
      if (isLicenseRelatedError(errorCode)) {
        throw new RxException(ex.getMessage());
      } else {
        throw new RxException(ex);
      }
    }
  }
  /**
   * Applies the same subset of settings from sampleUser to each named user in list order. A
   * failure ends the loop with an exception, and users handled before it have already been sent to
   * setEntry.
   */
  @Override
  public void modifyAll(List<String> userNames, User sampleUser)
  {
    CallContext ctx = ContextUtils.getContext();
    for (String name : userNames) {
      try {
        Entry entry = getUserEntryFromDb(name);

        if (entry == null) {
          throw new ARException(2, 612, name);
        }
        // A fresh map per user: setFieldValues below replaces the fetched values, so only the
        // fields put here are written.
        Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();

        addFieldForUpdate(ReservedFieldId.LICENSE_TYPE.id(), fieldValues, sampleUser.getLicenseType());
        addFieldForUpdate(ReservedFieldId.USER_NOTIFY.id(), fieldValues, sampleUser.getDefaultNotifyMechanism());
        addFieldForUpdate(128, fieldValues, sampleUser.getNumDaysBeforeExpiration());
        addFieldForUpdate(127, fieldValues, sampleUser.getNumWarningDays());
        addFieldForUpdate(139, fieldValues, sampleUser.getDaysAfterExpirationUntilDisablement());

        // Field 138 is written on every call: 0 when password management is disabled for the
        // sample user, an empty value otherwise.
        FieldLocator fieldLocator = new FieldLocatorImpl(ContextUtils.getUserFormName(), 138);
        Value value = null;
        if (sampleUser.isDisablePasswordManagementForUser()) {
          value = new ValueImpl(0);
        } else {
          value = new ValueImpl();
        }
        fieldValues.put(fieldLocator, value);
        // Field 124 follows the same rule, driven by the force-password-change flag.
        fieldLocator = new FieldLocatorImpl(ContextUtils.getUserFormName(), 124);
        if(sampleUser.isForcePasswordChangeOnLogin()) {
          value = new ValueImpl(0);
        } else {
          value = new ValueImpl();
        }
        fieldValues.put(fieldLocator, value);
        
        entry.setFieldValues(fieldValues);
        arEntryService.setEntry(WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ctx), entry, null, 0);
      } catch (ARException ex) {
        int errorCode = ex.getLastStatus().first().getMessageNum();
        if (isLicenseRelatedError(errorCode)) {
          throw new RxException(ex.getMessage());
        } else {
          throw new RxException(ex);
        }
      }
    }
  }
  
  /**
   * Skips null values so unset sample properties leave the stored field untouched. Integers are
   * stored as integer values and everything else as its toString() text; for example, 7 warning
   * days becomes an integer 7.
   */
  private void addFieldForUpdate(int fieldId, Map<FieldLocator, Value> fieldValues, Object newValue) {
    if(newValue == null)
      return;
    FieldLocator fieldLocator =  new FieldLocatorImpl(ContextUtils.getUserFormName(), fieldId);
    Value value =new ValueImpl(newValue.toString());
    
    if(newValue instanceof Integer) {
      Integer intValue = (Integer)newValue;
      value =new ValueImpl(intValue.intValue());
    }  
    fieldValues.put(fieldLocator, value);
  }
  
  /**
   * True only for the ten listed message numbers; update and modifyAll use it to choose how an
   * error is rethrown.
   */
  private boolean isLicenseRelatedError(int errNum){

      boolean isValid = false;
      switch(errNum){
        case 30:
        case 60:
        case 75:
        case 8932:
        case 9825:
        case 9850:
        case 9851:
        case 9856:
        case 9858:
        case 9859:
          isValid = true;
          break;
      }
    return isValid;
  }
  
  /**
   * Always throws; updates go through update(user, name).
   */
  @Override
  public void update(User user)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Exact-match lookup on the login-name field of the context's user form; callers treat a null
   * result as no such user.
   */
  private Entry getUserEntryFromDb(String userName) throws ARException
  {
    Qualification qual = buildQualification(userName);
    // The entry service replaces unknown ids in the list it is given, so it gets a copy of the
    // shared list.
    Entry entry = arEntryService.getEntry(createFilterExecutorContext(), ContextUtils.getUserFormName(), qual, new ArrayList<>(userFieldIds), null, false,
                                        null);

    return entry;
  }

  private Entry getUserEntryByPersonId(String personId) throws ARException
  {
    FieldOperand leftOperand = new FieldOperand(PERSON_ID_FIELD_ID);
    ValueOperand rightOperand = new ValueOperand(new ValueImpl(personId));
    Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
                                                                      rightOperand);
    Entry entry = arEntryService.getEntry(createFilterExecutorContext(), ContextUtils.getUserFormName(), qualification, new ArrayList<>(userFieldIds), null,
                                        false, null);

    return entry;
  }

  /**
   * Returns the login name stored in the person record's assigned-to field, or null when no record
   * matches. Query errors are logged at debug level and treated as no match.
   */
  private String getPeopleLoginNameByPhoneNumber(EmailAndPhoneType phoneType, String phoneNumber) throws ARException
  {
    String loginname = null;
    Entry peopleEntry = null;
    List<Integer> peopleUsernameFieldId = new ArrayList<Integer>(Arrays.asList(ReservedFieldId.CORE_ASSIGNED_TO.id()));
    Qualification phoneQualification = buildPhoneQualification(phoneType, phoneNumber);

    try {
      peopleEntry = arEntryService.getEntry(createFilterExecutorContext(), CTM_PEOPLE_FORM_NAME, phoneQualification,
                                          peopleUsernameFieldId, null, false, null);
    } catch (ARException e) {
      LOGGER.debug(e.getMessage(), e);
      peopleEntry = null;
    }

    if (peopleEntry != null) {
      loginname = peopleEntry.get(ReservedFieldId.CORE_ASSIGNED_TO.id()).toString();
    }
    return loginname;
  }

  /**
   * Only Mobile, Business and Home have a phone field id in this map; the match is an exact string
   * comparison on that field.
   */
  private Qualification buildPhoneQualification(EmailAndPhoneType phoneType, String phoneNumber)
  {
    Map<EmailAndPhoneType, Integer> phoneNumberFieldIdByType = Map.of(EmailAndPhoneType.Mobile, CTM_PEOPLE_CHAT_MOBILE_PHONE_FIELD_ID
        , EmailAndPhoneType.Business, CTM_PEOPLE_PHONE_NUMBER_BUSINESS_FIELD_ID, EmailAndPhoneType.Home, CTM_PEOPLE_PHONE_NUMBER_HOME_FIELD_ID);
    FieldOperand phoneNumberLeftOperand = new FieldOperand(phoneNumberFieldIdByType.get(phoneType));
    ValueOperand phoneNumberRightOperand = new ValueOperand(new ValueImpl(phoneNumber));
    Qualification phoneNumberQualification = new RelationalQualificationImpl(
        phoneNumberLeftOperand,
      RelationalQualification.OPERATOR.Equal,
        phoneNumberRightOperand);
    return phoneNumberQualification;
  }

  /**
   * Splits at the last '@': "a@b@dom" gives name "a@b" and domain "dom". If the context has a
   * tenant domain, a different domain fails with 8601. Otherwise the domain is checked against the
   * tenant form, and an unknown domain keeps the full name as given.
   */
  private String setUserTenancyContext(InternalCallContext ctx, String userName) throws ARException
  {
    String userNameNoDomain = userName;
    String domainIdentifier = null;
    if (userName.contains("@")) {
      String[] loginNameAndDomainArray = userName.split("@");
      StringBuffer temp = new StringBuffer();
      for (int i = 0; i < loginNameAndDomainArray.length - 1; i++) {
        temp.append(loginNameAndDomainArray[i]);
        if (i != loginNameAndDomainArray.length - 2) {
          temp.append("@");
        }
      }
      userNameNoDomain = temp.toString();
      domainIdentifier = loginNameAndDomainArray[loginNameAndDomainArray.length - 1];
    }

    if (domainIdentifier != null) {
      String currentUserDomainIdentifier = ContextUtils.getTenantDomainFromContext();
      if (currentUserDomainIdentifier != null && !currentUserDomainIdentifier.isEmpty()) {

        if (!currentUserDomainIdentifier.equals(domainIdentifier)) {
          throw new ARException(2, 8601, "create user in tenant " + domainIdentifier);
        }
      } else {
        try {
          // an unknown domain means the name is kept as given
          getTenantId(domainIdentifier);
        } catch (ARException e) {
          userNameNoDomain = userName;
        }
      }
    }
    return userNameNoDomain;
  }

  /**
   * Queries the tenant form for the record with this domain identifier and returns its tenant id
   * as text; no match fails with 8605.
   */
  private String getTenantId(String domainId) throws ARException
  {
    CallContext ctx = ContextUtils.getContext();
    FieldOperand leftOperand = new FieldOperand(ReservedFieldId.TENANT_DOMAINIDENTIFIER.id());
    ValueOperand rightOperand = new ValueOperand(new ValueImpl(domainId));
    Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    List<Integer> outFieldList = new ArrayList<>();
    outFieldList.add(Integer.valueOf(ReservedFieldId.TENANT_TENANTID.id()));

    Entry entry = arEntryService.getEntry(WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ctx), TENANT_FORM_NAME,
                                          qual, outFieldList, null, false, null);
    if (entry == null) {
      throw new ARException(2, 8605, domainId);
    }

    String tenantId = entry.get(ReservedFieldId.TENANT_TENANTID.id()).toString();

    return tenantId;
  }

  /**
   * Login name equals userName, used by all the exact-name lookups.
   */
  private Qualification buildQualification(String userName)
  {
    FieldOperand leftOperand = new FieldOperand(ReservedFieldId.USER_NAME.id());
    ValueOperand rightOperand = new ValueOperand(new ValueImpl(userName));
    Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    return qual;
  }

  /**
   * Builds one qualification from the group, login-name and remaining predicates plus any query
   * expression, then fetches a page of users or only a count. The selection is validated against
   * the known property names first.
   */
  @Override
  public DataPage getUserDataPage(DataPageQueryParameters dataPageQueryParameters)
  {
    int pageSize = dataPageQueryParameters.getPageSize();
    int startIndex = dataPageQueryParameters.getStartIndex();
    List<SortByValue> sortByValues = dataPageQueryParameters.getSortByValues();
    Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
    Map<String, Object> processedResultsByKey = null;
    // remove() mutates the caller's predicate map, so the special predicates are gone before the
    // generic predicates are translated.
    QueryPredicate groupPredicate = queryPredicatesByName.remove(QUERY_NAME_GROUP);
    QueryPredicate loginNamePredicate = queryPredicatesByName.remove(LOGIN_NAME_PREDICATE);
    QueryPredicate tenantIdPredicate = queryPredicatesByName.remove(QUERY_NAME_TENANT);
    String tenantIdentifer = null;
    if(tenantIdPredicate != null){
      tenantIdentifer = tenantIdPredicate.getRightOperand();
    }

    // The selection is passed to the inherited validation together with every known property name.
    List<String> propertySelections = validatePropertySelection(dataPageQueryParameters.getPropertySelections(),
                                                              userPropertyNameToIds.keySet());

    try {
      processedResultsByKey = validateLoginNamePredicate(loginNamePredicate, propertySelections);
      QueryPredicate processedLoginNamePredicate = (QueryPredicate) processedResultsByKey.get(PREDICATE_NAME);
    
      Qualification completeQualification = buildCompleteQualification(queryPredicatesByName, groupPredicate, processedLoginNamePredicate);
      DataPage userDataPage = getDataPage(pageSize, startIndex, sortByValues, completeQualification, propertySelections, tenantIdentifer, dataPageQueryParameters);
      return userDataPage;
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Both parts present are joined with AND; otherwise whichever one is non-null is used.
   */
  private Qualification buildCompleteQualification(Map<String, QueryPredicate> queryPredicatesByName, QueryPredicate groupPredicate,
      QueryPredicate processedLoginNamePredicate) throws ARException
  {
    Qualification queryExpressionQualification = buildQualificationUsingQueryExpression(expressionService, "User", queryPredicatesByName);
    Qualification qualification = buildQualification(queryPredicatesByName, groupPredicate, processedLoginNamePredicate);
    Qualification completeQualification = null;
    if (queryExpressionQualification != null && qualification != null) {
      completeQualification = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And, queryExpressionQualification);
    } else if (queryExpressionQualification != null && qualification == null) {
      completeQualification = queryExpressionQualification;
    } else {
      completeQualification = qualification;
    }
    return completeQualification;
  }

  private DataPage getMergedDataPage(List<String> propertySelections, List<? extends Object> queriedUserData, DataPage userDataPage) {
    List<? extends Object> dataPageData = null;
    if(propertySelections != null)
      {
          List<Map<String, Object>> userPropertiesByName = userDataPage.getData(); 
          userPropertiesByName.addAll((List<Map<String, Object>>)queriedUserData);
          dataPageData = userPropertiesByName;
        }
    else{
        List<User> users = userDataPage.getData();
        users.addAll((List<User>)queriedUserData);
        dataPageData = users;
    }
    
    int totalSize = (dataPageData == null ? 0 : dataPageData.size());
    return new DataPage(totalSize, (List<Object>) dataPageData);
  }
  
  
  /**
   * Returns a map holding the predicate under PREDICATE_NAME, or an empty map when there is no
   * login-name predicate; an empty right operand fails with 442.
   */
  private Map<String, Object> validateLoginNamePredicate(QueryPredicate loginNamePredicate, List<String> propertySelections) {
    
    Map<String, Object> processedResultsByKey = new HashMap<String, Object>();
    if(loginNamePredicate != null) {
      final String commaDelimitedLoginNames = loginNamePredicate.getRightOperand();
      List<String> loginNames = new ArrayList<String>(Arrays.asList(commaDelimitedLoginNames.split(","))) ;

      if(commaDelimitedLoginNames.isEmpty() || loginNames.isEmpty())
          throw new RxFrameworkException(442, LOGIN_NAME_PREDICATE);

      processedResultsByKey.put(PREDICATE_NAME, loginNamePredicate);
    }
    return processedResultsByKey;
  }

  /**
   * currentOrganization maps to the login-name field, so the group-list field is added to make it
   * available to the converter.
   */
  private void addMissingFieldIds(List<Integer> selectedFieldIds, List<String> propertySelections)
  {
    if(propertySelections.contains("currentOrganization"))
      selectedFieldIds.add(ReservedFieldId.GROUP_LIST.id());
  }
  
  /**
   * ANDs the group, login-name and generic predicate qualifications in that order, skipping any
   * that are absent.
   */
  private Qualification buildQualification(Map<String, QueryPredicate> queryPredicatesByName, QueryPredicate groupPredicate,
      QueryPredicate loginNamePredicate) throws ARException
  {
    Qualification qualification = null;
    
    ArrayList<Qualification> groupQualifications = new ArrayList<Qualification>();
      if (groupPredicate != null) {
        qualification = buildGroupQualification(groupPredicate, groupQualifications);
      }

      if (loginNamePredicate != null) {
        String commaDelimitedLoginNames = loginNamePredicate.getRightOperand();
        Qualification loginNameQualification = buildQualificationForLoginName(commaDelimitedLoginNames);
        qualification = concatenateQualifications(qualification, loginNameQualification);
      }

      if (queryPredicatesByName.size() > 0) {
        Qualification standardQualification = buildQualificationUsingQueryParams(ContextUtils.getUserFormName(), queryPredicatesByName,
                                                                                 null, userPropertyNameToIds);
        qualification = concatenateQualifications(qualification, standardQualification);
      }

      // With no criteria, a constant 1 = 1 comparison matches every record, so the query always
      // has a qualification.
      if (qualification == null) {
        ArithmeticOrRelationalOperand left = new ValueOperand(new ValueImpl(1));
        ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(1));
        RelationalQualification.OPERATOR operator = RelationalQualification.OPERATOR.Equal;
        qualification = new RelationalQualificationImpl(right, operator, left);
      }
      return qualification;
  }

  
  
  /**
   * Accepts comma- or semicolon-separated groups: any ';' in the operand switches the separator,
   * so "10;20" gives 10 and 20. Numeric entries are used as ids; other names are resolved to ids
   * through the access-control service. A user in any listed group matches.
   */
  private Qualification buildGroupQualification(QueryPredicate groupPredicate, ArrayList<Qualification> groupQualifications)
      throws ARException
  {
    Qualification qualification = null;
    List<String> groupNames = new ArrayList<String>(Arrays.asList(groupPredicate.getRightOperand().split(",")));
    if(groupNames.size() == 0 || groupPredicate.getRightOperand().contains(";"))
      groupNames = new ArrayList<String>(Arrays.asList(groupPredicate.getRightOperand().split(";")));

    for (String groupName : groupNames) {
      if (StringUtils.isNumeric(groupName)) {
        groupQualifications.add(buildQualificationForGroup(Integer.parseInt(groupName)));
      } else {
        int groupId = arAccessControlService.getGroupIdByName(ContextUtils.getContext(), groupName);
        groupQualifications.add(buildQualificationForGroup(groupId));
      }
    }
    // Folds left: for A, B, C, qual1 becomes A, then (A OR B) once C arrives, ending with ((A OR
    // B) OR C).
    if (groupQualifications.size() >= 2) {
      Qualification qual1 = null;
      Qualification qual2 = null;
      Qualification qual3 = null;
      for (Qualification qual : groupQualifications) {
        if (qual1 == null) {
          qual1 = qual;
        } else if (qual2 == null) {
          qual2 = qual;
        } else if (qual1 != null && qual2 != null) {
          qual3 = new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.Or, qual2);
          qual1 = qual3;
          qual2 = qual;
        }
      }
      qualification = new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.Or, qual2);
      return qualification;
    }
    if (groupQualifications.size() == 1) {
      return groupQualifications.get(0);
    }
    return qualification;
  }

  /**
   * Builds login name IN (list), for example "a,b" becomes IN ("a", "b"). Parts are not trimmed,
   * so "a, b" looks for " b".
   */
  private Qualification buildQualificationForLoginName(String commaDelimitedLoginNames)
  {
    List<String> loginNames = new ArrayList<String>(Arrays.asList(commaDelimitedLoginNames.split(",")));

    RelationalQualification.OPERATOR operator = RelationalQualification.OPERATOR.In;
    List<Value> values = new ArrayList<Value>();
    for (String loginName : loginNames) {
      values.add(new ValueImpl(loginName));
    }
    ArithmeticOrRelationalOperand rightOperand = new ValueListOperand(values);
    FieldOperand leftOperand = new FieldOperand(ReservedFieldId.USER_NAME.id());
    RelationalQualification loginNameRelationalQualification = new RelationalQualificationImpl(leftOperand, operator, rightOperand);
    return loginNameRelationalQualification;
  }

  /**
   * Null-tolerant AND: a null side yields the other side, and two nulls yield null.
   */
  private Qualification concatenateQualifications(Qualification qualification, Qualification qualification2)
  {
    if (qualification == null) {
      return qualification2;
    } else {
      if (qualification2 == null) {
        return qualification;
      } else {
        return new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And, qualification2);
      }
    }
  }

  /**
   * Chooses the fields, sorts and form, then either counts the matches or fetches one page.
   */
  private DataPage getDataPage(int pageSize, int startIndex, List<SortByValue> sortByValues, Qualification qualification,
      List<String> selectedProperties, String tenantIdentifier, DataPageQueryParameters dataPageQueryParameters) throws ARException
  {

    Value numMatches = new ValueImpl();
    CallContext context = ContextUtils.getContext();
    // When the current context has an empty user, the thread-local call context is installed and
    // re-read before querying.
    if(context.getUser().isEmpty())
            {
        ContextUtils.setCallContext(ThreadLocalStorage.getCallContext());
        context = ContextUtils.getContext();
            }
    List<Entry> entries = null;

    // A copy, so adding fields for a selection never alters the shared list.
    List<Integer> selectedFieldIds = new ArrayList<>(userFieldIds);
    if(selectedProperties != null && selectedProperties.size() != 0)
    {
      selectedFieldIds = getSelectedFieldIds(selectedProperties, userPropertyNameToIds);
      addMissingFieldIds(selectedFieldIds, selectedProperties);
    }

    List<SortInfo> sortInfos = convertToSortInfo(sortByValues, userPropertyNameToIds);
    String formName = ContextUtils.getUserFormName();
    
    // Any non-empty tenant identifier switches the query to the plain "User" form instead of the
    // context's user form.
    if (tenantIdentifier != null && !tenantIdentifier.isEmpty()) {
      formName = USER_FORM_NAME;
    }
    // The count-only page carries the total and an empty list.
    if (pageSize == DataPage.RETRIEVE_PAGE_COUNT_ONLY) {
      Integer totalSize = getDataPageCount(formName, qualification);
      return new DataPage(totalSize, new ArrayList<User>());
    }
    // numMatches starts empty and its integer value after this call becomes the page's total size.
    entries = arEntryService.getEntries(context, formName, qualification, selectedFieldIds, sortInfos, startIndex, pageSize, true, numMatches);
    
    return getUserValueMapsFromEntries(numMatches,entries,selectedProperties,dataPageQueryParameters);
  }

  /**
   * When no properties are selected, the converter output is cast to User and each item is
   * enriched from the person form, one query per user, but only if that form exists.
   */
  private DataPage getUserValueMapsFromEntries(Value numMatches, List<Entry> entries, Collection<String> selectedProperties, DataPageQueryParameters dataPageQueryParameters)
  {
    EntryToUserFieldValueMapsConverter entryToFieldValueMapsConverter = new EntryToUserFieldValueMapsConverter(entries, arFormService,
                                                                                                               arGroupService, arAccessControlService, functionalRoleService,
                                                                                                               selectedProperties,
                                                                                                               ContextUtils.getUserFormName());
    List<? extends Object> userValueMaps = entryToFieldValueMapsConverter.convert();
    
    if((selectedProperties == null || selectedProperties.size() == 0) && arFormService.isExist(CTM_PEOPLE_FORM_NAME)) {
        for(Object object: userValueMaps) {
            User user = (User)object;
            populatePersonAttributes(user);
        }
    }
    suppressPaginationWarningMessage(dataPageQueryParameters);
    return new DataPage(numMatches.getIntValue(), (List<Object>) userValueMaps);
  }

  /**
   * Matches the group id in the group list or the computed group list, either at the start
   * ("20;%") or between separators ("%;20;%"). The separators keep id 20 from matching "120;" or
   * "10;120;".
   */
  private BinaryLogicalQualificationImpl buildQualificationForGroup(int groupId)
  {
    RelationalQualification qual1 = getGroupListRelationalQualification(ReservedFieldId.GROUP_LIST.id(), groupId + ";%");
    RelationalQualification qual2 = getGroupListRelationalQualification(ReservedFieldId.GROUP_LIST.id(), "%;" + groupId + ";%");
    RelationalQualification qual3 = getGroupListRelationalQualification(ReservedFieldId.COMPUTED_GROUP_LIST.id(), groupId + ";%");
    RelationalQualification qual4 = getGroupListRelationalQualification(ReservedFieldId.COMPUTED_GROUP_LIST.id(), "%;" + groupId + ";%");

    BinaryLogicalQualificationImpl orQual1 = new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.Or, qual2);
    BinaryLogicalQualificationImpl orQual2 = new BinaryLogicalQualificationImpl(orQual1, BinaryLogicalQualification.OPERATOR.Or, qual3);
    BinaryLogicalQualificationImpl orQual3 = new BinaryLogicalQualificationImpl(orQual2, BinaryLogicalQualification.OPERATOR.Or, qual4);
    return orQual3;
  }

  private RelationalQualification getGroupListRelationalQualification(int fieldId, String groupIdQualifier)
  {
    FieldOperand leftOperand = new FieldOperand(fieldId);
    ValueOperand rightOperand = new ValueOperand(new ValueImpl(groupIdQualifier));
    RelationalQualification qual1 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Like, rightOperand);

    return qual1;
  }

  /**
   * Builds a filter workflow context from the current call context, so queries run with the
   * caller's identity.
   */
  @Override
  protected WorkflowExecutorContext createFilterExecutorContext()
  {
    return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
  }

  /**
   * Looks up the person record assigned to the user's login name and copies its id, names, email
   * and support-staff data onto the User. A null user is ignored; a missing record logs a warning;
   * an ARException is logged and not rethrown.
   */
  private void populatePersonAttributes(User user) {
      
      if(user!=null) {
        List<Integer> personFieldIds = Arrays.asList(ReservedFieldId.RECORD_ID.id(), CTM_PEOPLE_FIRSTNAME_FIELD_ID, CTM_PEOPLE_PRIMARY_EMAIL_FIELD_ID, CTM_PEOPLE_PREFERREDNAME_FILED_ID, CTM_PEOPLE_LASTNAME_FIELD_ID, CTM_PEOPLE_FULLNAME_FIELD_ID, CTM_PEOPLE_SUPPORT_STAFF, CTM_PEOPLE_ASSIGNMENT_AVAILABILITY);
        
        
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CORE_ASSIGNED_TO.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(user.getLoginName()));
        Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        
        Entry personEntry;
        try
        {
            personEntry = arEntryService.getEntry(createFilterExecutorContext(), CTM_PEOPLE_FORM_NAME, qualification, personFieldIds, null, false, null);
            if(personEntry!=null) {
                Value value = personEntry.get(ReservedFieldId.RECORD_ID.id());
                if(value!=null) {
                    user.setPersonInstanceId(value.getStringValue());
                }
                value = personEntry.get(CTM_PEOPLE_FULLNAME_FIELD_ID);
                if(value!=null) {
                    user.setPersonFullName(value.getStringValue());
                    // The person's full name fills the user's full name only when the user has
                    // none and the person's name is not blank.
                    if(StringUtils.isNotBlank(value.getStringValue()) && StringUtils.isBlank(user.getFullName())) {
                      user.setFullName(value.getStringValue());
                    }
                }
                value = personEntry.get(CTM_PEOPLE_FIRSTNAME_FIELD_ID);
                if(value!=null) {
                    user.setPersonFirstName(value.getStringValue());
                }
                value = personEntry.get(CTM_PEOPLE_LASTNAME_FIELD_ID);
                if(value!=null) {
                    user.setPersonLastName(value.getStringValue());
                }
                value = personEntry.get(CTM_PEOPLE_PREFERREDNAME_FILED_ID);
                if(value!=null) {
                  user.setPersonPreferredName(value.getStringValue());
                }
                value = personEntry.get(CTM_PEOPLE_PRIMARY_EMAIL_FIELD_ID);
                if(value!=null) {
                    user.setPersonPrimaryEmail(value.getStringValue());
                }
                
                value = personEntry.get(CTM_PEOPLE_SUPPORT_STAFF);
                // Availability is read only for support staff, so for other users the assignment
                // flag is left untouched.
                if(value!=null && value.getIntValue() == CTM_PEOPLE_SUPPORT_STAFF_YES) {
                  user.setSupportStaff(Boolean.TRUE);
                  value = personEntry.get(CTM_PEOPLE_ASSIGNMENT_AVAILABILITY);
                  if(value!=null) {
                    // a value of 0 means assignment is available
                    user.setAssignmentAvailable(value.getIntValue()==0);
                  }
                }
                
            }
            else {
                LOGGER.warn("Could not fetch person entry for login {}",user.getLoginName());
            }
         }
    
         catch (ARException exception)
    {
      LOGGER.error("Could not populate Person attributes for login {} due to error : {}", user.getLoginName(), exception.getMessage());
      }
      }
        
    }
}
