/*
 * Keeps users of the user system form in step across three stores: the object cache inherited from
 * the base service, a separate user cache table reached through the DAO, and the form entries
 * themselves. The before* workflow hooks check and rewrite incoming entries (admin-class and
 * overlay-group permissions, duplicate names, password hashing, license lists and types) before
 * they are written. The after* hooks then recompute computed groups, write the user cache table,
 * refresh the object cache and raise change events. Lookups fall back from the form to the user
 * cache table on message 302 (and 303 for lookups by name), and merge cache-table-only properties
 * such as password and bad-password count into form users. A per-thread map of request ids links
 * the before and after halves of set and delete, and ThreadLocalStorage marks users changed in the
 * current transaction so later cache writes and counters stay in it.
 */
package com.zaldetra.arsys.server.domain.ebo.user.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.license.LicenseMapping;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.user.StatusType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.domain.utils.ClientTypeUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.group.ComputedGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.ebo.license.BMCLicenseDetail;
import com.zaldetra.arsys.server.domain.ebo.license.DataDictionaryLicenseType;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.ebo.license.PricingModelLicenseMapping;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.stack.WorkflowCallFrame;
import com.zaldetra.arsys.server.domain.runtime.stack.WorkflowCallStack;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.domain.transaction.DBTransactionManager;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.domain.user.impl.ExternalAuthUser;
import com.zaldetra.arsys.server.domain.user.impl.NamedSystemUser;
import com.zaldetra.arsys.server.domain.validation.PasswordValidator;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.NotARNativeTransactional;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.persistence.dao.UserCacheDAO;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Typed to User and bound to the USER system form type; the base class does the generic entry and
 * cache work, and each override here wraps it with user-specific steps before or after.
 */
public class UserServiceImpl extends EBOServiceImpl<User> implements UserService {

	private static final ThreadLogger LOGGER = new ThreadLogger(UserServiceImpl.class);

	/**
	 * Built with DBTransactionManager's class rather than this one, so the BEGIN/COMMIT marker
	 * lines written by addToUserCacheTable are tagged with that class.
	 */
	protected static final SqlLogger SQL_LOGGER = new SqlLogger(DBTransactionManager.class);
    private static final UserLogger USERLOG = new UserLogger(UserLogger.class);

	/**
	 * Object-type tag used both when marking a user as locked in the current transaction and when
	 * checking for that mark; both sides must pass the same string or the check never matches.
	 */
	private static final String USER_TYPE_STRING = "USER";

	/**
	 * Maps a thread id to the request ids of users that an in-progress set or delete on that
	 * thread has touched. beforeSetEntry and beforeDeleteEntry add to it, and the after hooks look
	 * it up and remove from it. The outer map is shared by all request threads; each inner set is
	 * only reached through the current thread's own id.
	 */
	private final ConcurrentHashMap<Long, Set<String>> userUpdateMap;

	/**
	 * DAO for the user cache table, the store that holds password hash, bad-password count,
	 * fixed-license change, disable date and allowed client types merged in by
	 * getUserCacheProperties.
	 */
	private final UserCacheDAO userCacheDAO;

	private AccessControlService accessControlService;

	private EventHandlingService eventHandlingService;

	/**
	 * Gives the current session user names for getCurrentUsers, and is used by afterCreateUser to
	 * drop session instances for the created name.
	 */
	private final SessionDataCache sessionDataCache;

    private ComputedGroupService computedGroupService;

    private OverlayGroupService overlayGroupService;

    private LicenseService licenseService;

    /**
     * Optional; when set, the create, set and delete paths stamp the last user change time with
     * the current clock.
     */
    private ARObjectTimestampManager objectTimestampManager;

    /**
     * Source of the auth settings (which hash scheme), the license settings (pricing model mask)
     * and the common settings (semicolons in login names).
     */
    private Configurator configurator;

    /**
     * Read once from the JVM system property dataImportMode; Boolean.getBoolean is true only when
     * that property equals "true" ignoring case. When set, addToCache, the overlay check and the
     * delete hooks' cache work are skipped, and afterDeleteEntry only removes the cache-table row.
     */
    private boolean dataImportMode;

    /**
     * Optional; with no service, functional roles resolve to an empty group list in afterGetEntry.
     */
    private FunctionalRoleService functionalRoleService;

    // Constructs a UserServiceImpl object.
    public UserServiceImpl(EBOCache<User> cache, UserCacheDAO userCacheDAO, SessionDataCache sessionDataCache) {
        // Binds the base service to the USER system form type, which decides the form that entries
        // and queries use.
        super(cache, SystemFormType.USER);
        this.userCacheDAO = userCacheDAO;
        this.sessionDataCache = sessionDataCache;
        this.userUpdateMap = new ConcurrentHashMap<Long, Set<String>>();
        this.dataImportMode = Boolean.getBoolean("dataImportMode");
    }

    public void setAccessControlService(AccessControlService accessControlService) {
        this.accessControlService = accessControlService;
    }

    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    public void setComputedGroupService(ComputedGroupService computedGroupService) {
        this.computedGroupService = computedGroupService;
    }

    public ARObjectTimestampManager getObjectTimestampManager() {
        return objectTimestampManager;
    }

    @Override
    public void setObjectTimestampManager(ARObjectTimestampManager objectTimestampManager) {
        this.objectTimestampManager = objectTimestampManager;
    }

    public void setOverlayGroupService(OverlayGroupService overlayGroupService) {
        this.overlayGroupService = overlayGroupService;
    }

    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    public void setFunctionalRoleService(FunctionalRoleService functionalRoleService) {
        this.functionalRoleService = functionalRoleService;
    }

	/**
	 * Created from ServiceFactory on first use when none is held yet; every user cache table add,
	 * change and delete event is raised through this getter.
	 */
	public EventHandlingService getEventHandlingService() {
		if (eventHandlingService == null)
			eventHandlingService = ServiceFactory.INSTANCE.createEventHandlingService();
		return eventHandlingService;
	}

	@Override
	public UserCacheDAO getUserCacheDAO() {
		return this.userCacheDAO;
	}

    /**
     * NamedSystemUser objects, built on the fly for internal user names, are never written to the
     * form. After the base create, the last change time is stamped and the new entry id is marked
     * locked in this transaction, so later cache writes and bad-password updates for it stay in
     * the current transaction.
     */
    @Override
    public void create(User user) throws ARException {
        if (user instanceof NamedSystemUser) {
            return;
        }
        super.create(user);
        if (objectTimestampManager != null) {
            objectTimestampManager.setLastUserChangeTime(System.currentTimeMillis());
        }
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, user.getEntryId(), USER_TYPE_STRING, 0);
    }

    @Override
    public String delete(String name) throws ARException {
        String id = super.delete(name);
        if (objectTimestampManager != null) {
            objectTimestampManager.setLastUserChangeTime(System.currentTimeMillis());
        }
        if(id != null) {
            ThreadLocalStorage.markobjectAsLockedInTransaction(0, id, USER_TYPE_STRING, 0);
        }
        return id;
    }

    @Override
    public void set(User user) throws ARException {
        if (user instanceof NamedSystemUser) {
            return;
        }
        super.set(user);
        if (objectTimestampManager != null) {
            objectTimestampManager.setLastUserChangeTime(System.currentTimeMillis());
        }
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, user.getRequestId(), USER_TYPE_STRING, 0);
    }

    @Override
    @Transactional(readOnly= true, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
    public void init () throws ARException
    {
        super.init();
        // Users written with the user form's data at the first start, before this service listened
        // to the form, get their row in the user cache table as a created user does.
        if (systemFormService.getFormName(getSystemFormType(), false) != null) {
            // Each user missing from the cache table gets its own database transaction from the
            // aspect's manager. A failure rolls back only that user's row and is rethrown, ending
            // the loop; rows already committed for earlier users stay.
            for (User user : getObjects(0L)) {
                if (userCacheDAO.getUserByEntryId(user.getEntryId()) == null) {
                    ARTransactionalManager transactionManager = ARTransactionalManager.aspectOf();
                    transactionManager.startDBTransaction("addingUserToUserCacheTable");
                    try {
                        addToUserCacheTable(getContext(), user, true);
                        transactionManager.commitDBTransaction();
                    } catch (ARException e) {
                        transactionManager.rollbackDBTransaction(e);
                        throw e;
                    }
                }
            }
        }
    }

    @Override
    protected void addToCache(User user) throws ARException
    {
        this.addToCache(user, false);
    }

    @Override
    public void addToCache(User user, boolean localCache) throws ARException
    {
        if(dataImportMode == true) {
            return;
        }
        updateOverlayGroupList(user);
        updateGroupList(user);
        // update list of computed licenses
        user.updateLicenseList(UserLicense.LicenseTag.WRITE, user.getWriteLicenseType(), null);
        user.updateLicenseList(LicenseUtil.parseUserApplicationLicenses(user.getApplicationLicenseFieldValue()));
        super.addToCache(user, localCache);
    }

    /**
     * Removes the Administrator system group from the user unless the user holds a fixed
     * write license, or a bundled license that maps to the AR User license and is assigned as fixed.
     */
    private void updateGroupList(User user) {
        // A user with no write license type keeps its group list untouched.
        if (user == null || user.getWriteLicenseType() == null) {
            return;
        }

        UserLicense.LicenseType licType = user.getWriteLicenseType();
        List<Integer> groupList = user.getGroupList();

        // Acts only when the list holds the Administrator group and the type is not FIXED; a FIXED
        // user keeps the group without further checks, and any other non-bundled type always loses
        // it.
        if(licType != null
                && groupList != null
                && groupList.contains(new Integer(SystemGroup.Administrator.intValue()))
                && (licType != UserLicense.LicenseType.FIXED)) {
            boolean shouldRemoveAdminGroup = true;

            if(licType == UserLicense.LicenseType.BUNDLED) {
                String applicationLicenses = user.getApplicationLicenseFieldValue();

                // Each non-empty ';' element is reduced to its application descriptor. The group
                // is kept as soon as one element names a known bundle whose granular set includes
                // the required user license and is itself marked fixed; for example, with bundle X
                // fixed and Y floating, X alone keeps the group.
                String[] bundledLicenses = applicationLicenses.split(";");
                for (String license : bundledLicenses) {
                    if(license != null && !license.isEmpty()) {
                        String licName = LicenseUtil.getAppDescriptorFromAppLiceseStr(license);

                        if (LicenseMapping.isBundleLicenseExists(licName)
                                && LicenseMapping.getGranularLicensesByBundleLic(licName).contains("AR User")
                                && LicenseUtil.isUserFixedLicense(license)) {
                            shouldRemoveAdminGroup = false;
                            break;
                        }
                    }
                }
            }

            if(shouldRemoveAdminGroup) {
                // The Integer object makes List.remove(Object) apply instead of remove(int index),
                // so the id value is removed and not the element at that position.
                groupList.remove(new Integer(SystemGroup.Administrator.intValue()));
                user.setGroupList(groupList);
            }
        }
    }

	private User getUserCacheProperties(User user) throws ARException {
	    // Looks up the cache-table row by the user's name.
	    return getUserCacheProperties(user, null);
	}

	/**
	 * Merges the cache-table row into a user loaded from the form: sets type EBO, rebuilds
	 * licenses only when the list is empty, then copies fixed-license change, bad-password count,
	 * password hash and allowed client types from the row. The row is the one passed in, or looked
	 * up by name when none is passed. Without a row it returns null but still leaves the user
	 * mutated, so callers that ignore the return value keep a partly merged user.
	 */
	private User getUserCacheProperties(User user, User userCacheUser) throws ARException {
		user.setUserType(UserType.EBO);
		if (user.getUnmodifiableLicenses().size() == 0) {
			// update list of computed licenses
			user.updateLicenseList(UserLicense.LicenseTag.WRITE, user.getWriteLicenseType(), null);
			// A malformed application license text is ignored here, leaving only the write license
			// in the list so the lookup itself still succeeds.
			try {
				user.updateLicenseList(LicenseUtil.parseUserApplicationLicenses(user
						.getApplicationLicenseFieldValue()));
			} catch (ARException e) {

			}
		}
		User userCache = userCacheUser;
		if(userCache == null) {
			userCache = userCacheDAO.getUserByName(user.getName());
		}
		if (userCache != null) {
			user.setFixedLicChange(userCache.getFixedLicChange());
			user.setBadPasswordCount(userCache.getBadPasswordCount());
			user.setPassword(userCache.getPassword());
			user.setAllowedClientTypes(userCache.getAllowedClientTypes());
			// "INVALID" is the password value invalidateUserAccount writes; seeing it forces
			// DISABLED status and takes the disable date from the row when the form copy has none.
			if ("INVALID".equals(user.getPassword())) {
				user.setStatus(StatusType.DISABLED);
				if (user.getAccountDisableDate() == null)
					user.setAccountDisableDate(userCache.getAccountDisableDate());
			}
		} else
			user = null;
		return user;
	}

    @Override
    protected void addToCacheForGetOperation(User in) throws ARException {
        if (!ThreadLocalStorage.shouldSkipCacheOp()) {
            if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(in.getEntryId(), USER_TYPE_STRING)) {
                addToCache(in);
            } else {
                addToCacheInNewTransaction(in);
            }
        }
    }

    @Override
	public User getUserByEntryId(String entryId, boolean updateUserCacheProperties) throws ARException
	{
        User user = null;
		try
		{
			user = super.getByEntryId(entryId);
			if (updateUserCacheProperties) {
				getUserCacheProperties(user);

				addToCacheForGetOperation(user);
			}
        }
		catch (ARException e)
		{
			if (e.getLastStatus() != null && e.getLastStatus().last().getMessageNum() == 302) {
				user = userCacheDAO.getUserByEntryId(entryId);
                if(user != null) {
                    addToCacheForGetOperation(user);
                }
			}
			else {
				throw e;
			}
		}

		return user;
	}

	/**
	 * Same 302 fallback, but reads the form past the object cache, uses the merge result (so a
	 * form user without a cache row becomes null) and never re-caches.
	 */
	private User getUserByEntryIdFromDB(CallContext context, String entryId, boolean updateUserCacheProperties) throws ARException {
		User user = null;
		try {
			user = getByEntryIdFromDB(entryId);
			if (user != null && updateUserCacheProperties)
				user = getUserCacheProperties(user);
		} catch (ARException e) {
			if (e.getLastStatus() != null && e.getLastStatus().last().getMessageNum() == 302) {
				user = userCacheDAO.getUserByEntryId(entryId);
			} else {
				throw e;
			}
		}
		return user;
	}

	/**
	 * True for the DS_USER, MT_USER, APP_USER and PROCESS_ORCHESTRATION_USER names, and for
	 * ARSIGNAL_USER only when the call context has the Signal client type. userName must be
	 * non-null, since equals is called on it.
	 */
	public static boolean isSpecialUserName(String userName, CallContext context) {
        return userName.equals(InternalUsers.DS_USER.getName())
				|| userName.equals(InternalUsers.MT_USER.getName())
                || userName.equals(InternalUsers.APP_USER.getName())
                || (userName.equals(InternalUsers.ARSIGNAL_USER.getName())
                        && context != null
                        && PredefinedClientType.Signal == context.getClientType())
                || userName.equals(InternalUsers.PROCESS_ORCHESTRATION_USER.getName());
	}

	@Override
    public User getUserForAuth(String name, CallContext callContext) throws ARException {
        User user = null;
        user = getUserByName(name, false);
        if (user != null && !isSpecialUserName(name, callContext)) {
            User userCache = userCacheDAO.getUserByEntryId(user.getEntryId());
            if (userCache == null) {
                user = null;
            }
        }
        return user;
    }

    @Override
    public User getUserByName(String name) throws ARException {
        // Defaults to a case-sensitive lookup that also merges cache properties.
        return getUserByName(name, true);
    }

    @Override
    public User getByGuid(String guid) throws ARException
    {
        // Queries the user form directly, not the object cache, matching the record-id core field
        // and reading every data field.
        Qualification qual = new RelationalQualificationImpl(new FieldOperand(CoreField.RECORD_ID.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(guid)));
        String userFormName = getEboFormName();
        List<Integer> dataFields = getDataFields();
        List<Entry> entries = entryService.getEntries(getContext(), userFormName, qual, dataFields, null, 0, 999999999, null);
        if ((entries != null) && (entries.size() != 0)) {
            // Only the first match is returned; no match throws message 302 with "guid" as its
            // text.
            return (User)entries.get(0);
        }
        throw new ARException(2, 302, "guid");
    }

    /**
     * Form lookup that keeps only an exact-case name match. Every ARException becomes null, so a
     * caller cannot tell a missing user from a failed read.
     */
    private User getUserByNameFromUserForm(CallContext context, String name) {
        User user = null;
        try {
            user = super.get(name, false);
            if (user != null && !name.equals(user.getName())) {
                user = null;
            }
        } catch (ARException e) {
            //DO NOTHING
        }
        return user;
    }

    @Override
    protected User getNoCopy(String name, boolean searchInSaasOnlyForm) throws ARException {
       return super.getNoCopy(name, searchInSaasOnlyForm);
    }

    @Override
    public User getUserByName(String name, boolean caseSensitive) throws ARException {
        // Always merges cache-table properties into the form user.
        User user = getUserByName(name, caseSensitive, true);
        return user;
    }

    @Override
	public User getUserByNameOrEmailId(String name) throws ARException {
		User user = null;
		try {
			user = super.get(name);
			if (!name.equals(user.getName())) {
				user = null;
			}
		} catch (ARException e) {
			if (e.getLastStatus() == null
					|| (e.getLastStatus().last().getMessageNum() != 302
							&& e.getLastStatus().last().getMessageNum() != 303)) {
				throw e;
			}
		}
		if (user == null) {
			user = userCacheDAO.getUserByNameorEMailId(name);
			if (user != null) {
				if (!user.getName().equals(name)) {
					User userFormUser = null;
					try {
						userFormUser = super.get(user.getName());
					} catch (ARException e) {
						//DO NOTHING
					}
					if(userFormUser != null) {
						user = getUserCacheProperties(userFormUser, user);
					}
				}
				addToCacheForGetOperation(user);
			}
		}
		return user;
	}

	@Override
	public User getUserByName(String name, boolean caseSensitive, boolean updateUserCacheProperties) throws ARException
	{
		User user = null;
		try
		{
		    // Internal user names short-circuit to a fresh NamedSystemUser and never touch the
		    // form, the object cache or the cache table.
		    InternalUsers internalUser = InternalUsers.getInternalUserByName(name);
		    if(internalUser != null)
		    {
		        return new NamedSystemUser(internalUser);
		    }

            user = super.get(name);
			user.setLastAccess(null);
			// The base get can return a name that differs only in case, so the match is checked
			// here: an exact name is kept, a case-only difference is kept only when caseSensitive
			// is false, anything else becomes null.
			if(name.equals(user.getName()))
			{
				// getUserCacheProperties sets the type to EBO, so a null type marks a user not yet
				// merged with its cache-table row; it is merged and re-cached once.
				if (user.getUserType() == null && updateUserCacheProperties) {
					getUserCacheProperties(user);

					addToCacheForGetOperation(user);
					LOGGER.debug((CallContext) null, "UserType for user '" + user.getName() + "' is NULL, tid=" + Thread.currentThread().getId());
				}
			}
			else if (caseSensitive || !name.equalsIgnoreCase(user.getName()))
			{
				user = null;
			}
		}
		catch (ARException e)
		{
			// Messages 302 and 303 fall back to the cache-table row by name, cached when found;
			// other errors propagate.
			if (e.getLastStatus() != null && (e.getLastStatus().last().getMessageNum() == 302 || e.getLastStatus().last().getMessageNum() == 303))
			{
				user = userCacheDAO.getUserByName(name);
                if(user != null) {
                    addToCacheForGetOperation(user);
                }
			}
			else
			{
				throw e;
			}
		}

		return user;
	}

	@Override
	public List<User> getUsersByGroupID(int groupID) throws ARException
	{
		// Group id 0 returns the cache-table listing of type 0 with changedSince 0. Any other id
		// runs a form query over both the group list and the computed group list.
		if (groupID == 0)
		{
			return getUsers(0, 0);
		}
		else
		{
			return findUsers(generateUserByGroupIDQualification(groupID));
		}
	}

	@Override
	public List<User> getUsers(int userListType, long changedSince) throws ARException
	{
		// List type 2 is built from live sessions; every other type is answered by the cache-table
		// DAO.
		if (userListType == 2)
		{
			return getCurrentUsers();
		}
		else
		{
			return userCacheDAO.getUsers(userListType, changedSince);
		}
	}

	private List<User> getCurrentUsers() throws ARException
	{
		List<User> listOfActiveUsers = new ArrayList<User>();
		Iterator<String> it;
		List<String> currentUsers = sessionDataCache.getCurrentUsers();
		for (it = currentUsers.iterator(); it.hasNext(); )
		{
			User user = getUserByName(it.next());
			if(user != null)
			{
				if (! user.getUserType().equals(UserType.SYSTEM_USER))
				{
					listOfActiveUsers.add(user);
				}
			}
		}
		return listOfActiveUsers;
	}


	private List<User> findUsers(Qualification userQualification) throws ARException
	{
		return super.getObjects(userQualification);
	}

	/**
	 * Matches the id as a whole ';'-terminated token, either at the start or after a ';', so id 5
	 * does not match 15 or 51. For 5 the patterns are '5;%' and '%;5;%' on both the group list and
	 * the computed group list, joined by OR. The last id in a list matches only if the list ends
	 * with ';', which beforeCreateEntry enforces for the group list.
	 */
	private Qualification generateUserByGroupIDQualification(int groupID)
	{
		String groupIdStr = (Integer.toString(groupID) + ";%");

		FieldOperand userNameFieldOperand= new FieldOperand(ReservedFieldId.GROUP_LIST.id());
		RelationalQualificationImpl likeQualification1 = new RelationalQualificationImpl(userNameFieldOperand, RelationalQualification.OPERATOR.Like, new ValueOperand(new ValueImpl(groupIdStr, DataType.CHAR)));
		RelationalQualificationImpl likeQualification2 = new RelationalQualificationImpl(userNameFieldOperand, RelationalQualification.OPERATOR.Like, new ValueOperand(new ValueImpl("%;" + groupIdStr, DataType.CHAR)));
		Qualification ret1 = new BinaryLogicalQualificationImpl(likeQualification1, BinaryLogicalQualification.OPERATOR.Or, likeQualification2);

		FieldOperand computedNameFieldOperand= new FieldOperand(ReservedFieldId.COMPUTED_GROUP_LIST.id());
		RelationalQualificationImpl computedlikeQualification1 = new RelationalQualificationImpl(computedNameFieldOperand, RelationalQualification.OPERATOR.Like, new ValueOperand(new ValueImpl(groupIdStr, DataType.CHAR)));
		RelationalQualificationImpl computedlikeQualification2 = new RelationalQualificationImpl(computedNameFieldOperand, RelationalQualification.OPERATOR.Like, new ValueOperand(new ValueImpl("%;" + groupIdStr, DataType.CHAR)));
		Qualification ret2 = new BinaryLogicalQualificationImpl(computedlikeQualification1, BinaryLogicalQualification.OPERATOR.Or, computedlikeQualification2);

		return new BinaryLogicalQualificationImpl(ret1, BinaryLogicalQualification.OPERATOR.Or, ret2);
	}

	@Override
	public void removeUserFromInternalCache(String userName) throws ARException {
        removeUserFromInternalCache(userName, false);
    }

    @Override
    public void removeUserFromInternalCache(String userName, boolean local) throws ARException {
        // A null name is ignored.
        if (userName != null)
            super.removeFromCacheByName(userName, local);
    }

    @Override
    public void addToInternalCache(User user) throws ARException {
        // Calls the base add directly, skipping this class's overlay and license derivation and
        // the import-mode check, and caches locally only.
        if(user!=null)
            super.addToCache(user, true);
    }

    @Override
	public Date getUserLastChanged(String userName) throws ARException
	{
		User user = getUserByName(userName);
		if(user !=null)
		{
			return user.getModifiedDate();
		}
		return new Date();

	}

	@Override
	public int getUserBadPasswordAttempt(User user) throws ARException {
		return user.getBadPasswordCount();
	}

	@Override
	public int getZAutoUnlockCounter(User user) throws ARException {
        return user.getZAutoUnlockCounter();
	}

	@Override
	public Date getZNextAutoUnlockTime(User user) throws ARException {
		return user.getZNextAutoUnlockTime();
	}

	public void onDeleteEntry(CallContext context, Form form,
			EntryLocator locator) throws ARException {

		// The override of removeFromCacheByEntryId also marks the id locked in this transaction.
		removeFromCacheByEntryId(locator.getEntryId());

	}

	@Override
	public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException
	{
		String formName = entry.getParentLocator().getFormName();
		validateDuplicateUsersForSAASAndTenant(context.getCallContext(), entry);
        // setFlag false: a create does not use the empty-group-list rule that applies on set.
        validateAdminClassPermission (context, entry, false);
		validateOverLayRestrictions (context, entry);
        // Form-level check through getUserByName, where a match that is an ExternalAuthUser is not
        // a duplicate.
        validateDuplicateUser(entry);
        validateSpecialCharsInUsername(entry);

        // On create the BUSINESS_ANALYST_GROUP_IDS are added only when field 301628570 is present
        // with a non-zero value.
        updateBusinessAnalystGroup(context, entry, true, null);

        Value passwordValue = entry.get(ReservedFieldId.PASSWORD.id());
        // Policy is checked on the raw text before any hashing; a missing field is checked as
        // null.
        PasswordValidator.validatePasswordAgainstPolicy(passwordValue == null ? null : passwordValue.getStringValue());

        // A missing or empty password is replaced by a hash of the empty string, using PBKDF2 if
        // configured, else SHA-256, else the default hash, so the stored field is not left empty
        // on this path.
        if (passwordValue == null || passwordValue.getValue() == null || ((String)passwordValue.getValue()).isEmpty()) {
            try {
                PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);
                AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
                byte[] val = null;
                if(authConfig.isUsePBKDF2()) {
                    val = passFieldEncrypt.hashPasswordUsingPbkdf2("");
                } else if(authConfig.isUseSHA256()) {
                    val = passFieldEncrypt.hashPasswordUsingSha256("".getBytes(Charset.forName("UTF-8")));
                } else {
                    val = passFieldEncrypt.hashPassword("".getBytes(Charset.forName("UTF-8")));
                }
                if (passwordValue == null)
                    passwordValue = new ValueImpl(new String(val));
                else
                    passwordValue.setValue(new String(val));
                entry.put(ReservedFieldId.PASSWORD.id(), passwordValue);
            } catch (AREncryptionException e) {
                throw new ARException(2, 8784);
            }
        } else {

            // Field 126 is stamped only when the entry does not already carry it. The plain-text
            // password is always hashed.
            if (!entry.contains(126)) {
                entry.put(126, new ValueImpl(new Date()));
            }
            // Hashes a plain-text password in place; a value already recognized as encrypted is
            // kept as given.
            encryptPasswordIfPlainText(context, passwordValue);
        }
        Value groupListValue = entry.get(ReservedFieldId.GROUP_LIST.id());
        if (groupListValue != null && groupListValue.getValue() != null) {
        	// All spaces are stripped and a ';' is appended, but the cleaned text is written back
        	// only when it lacked the trailing ';'. Example: ' 3; 5' becomes '3;5;', while '3; 5;'
        	// is left with its inner space.
        	String groupListValueAsStr = groupListValue.toString().trim();
        	groupListValueAsStr = groupListValueAsStr.replaceAll(" ", "");
        	if (!groupListValueAsStr.endsWith(";")) {
        		groupListValue.setValue(groupListValueAsStr.concat(";"));
        	}
        	// Runs only when the JVM has assertions enabled; otherwise it has no effect.
        	assert(entry.get(ReservedFieldId.GROUP_LIST.id()).toString().endsWith(";"));
        }
        LOGGER.info(context.getCallContext(), "Group/User Change Received: tid=" + Thread.currentThread().getId());

        // The Value is a mutable counter shared with the license massaging method, which adds one
        // per license it drops. A non-zero count adds warning 6715 to the context.
        Value noOfUnlimitedLicensedBundles = new ValueImpl(0);
        Value appLicenseValue = massageUserLicenseListForInnovationSuiteLicenses(entry.get(ReservedFieldId.APP_LICENSE.id()),noOfUnlimitedLicensedBundles);

        int warningsForNumberOfBundlesLicensedWithoutfixedLic = noOfUnlimitedLicensedBundles.getIntValue();

        if(warningsForNumberOfBundlesLicensedWithoutfixedLic>0) {
            context.addMessage(1, 6715);
        }

        Integer licenseType = null;

        // A missing license type is validated as 0.
        if (entry.contains(ReservedFieldId.LICENSE_TYPE.id())) {
            licenseType = entry.get(ReservedFieldId.LICENSE_TYPE.id()).getIntValue();
        } else {
            licenseType = 0;
        }

        LOGGER.info((CallContext)null, "Group/User Change Received: tid=" + Thread.currentThread().getId());

        if(appLicenseValue != null && appLicenseValue.getValue() != null) {
            // Parsed only so a malformed string throws before it is stored; the parsed list is
            // discarded.
            LicenseUtil.parseUserApplicationLicenses(appLicenseValue.toString());
            entry.put(ReservedFieldId.APP_LICENSE.id(), appLicenseValue);
        }

        // Besides throwing 9829, validation may rewrite LICENSE_TYPE on the entry to BUNDLED.
        validateLicenses(entry, licenseType, appLicenseValue);
	}

	/**
	 * Reads field 301628570 from the entry, or on set from existingUserRecord when the entry's
	 * value is NULL. On create it acts only for a non-zero value and adds the
	 * BUSINESS_ANALYST_GROUP_IDS; on set it acts whenever the entry carries the field: non-zero
	 * adds, zero removes group 10. Users whose group list holds id 1 are left unchanged. Example
	 * on create with value 1 and no group list: the list becomes '8;10;'.
	 */
	void updateBusinessAnalystGroup(WorkflowExecutorContext context, Entry entry, boolean isCreateOp, User existingUserRecord) {
        Value value = entry.get(301628570);

	    if (isCreateOp || value != null) {
	        if ((value == null || value.getDataType() == DataType.NULL) && existingUserRecord != null) {
	            value = existingUserRecord.get(301628570);
	        }

	        if (value != null && value.getDataType() != DataType.NULL) {
	            // A create with value 0 changes nothing; on set a value of 0 means removal.
	            if (!isCreateOp || value.getIntValue() != 0) {
	                boolean removeBAGroup = !isCreateOp && value.getIntValue() == 0;

	                Value groupListValue = entry.get(ReservedFieldId.GROUP_LIST.id());
	                String groupListValueAsStr = null;

	                if (groupListValue != null && groupListValue.getValue() != null) {
                        if (isAdminGroupMember(groupListValue.getStringValue())) {
                            // user is member of admin group and business analyst group cannot be assigned to admin
                            return;
                        }

	                    groupListValueAsStr = groupListValue.toString().trim();
	                    if (!groupListValueAsStr.endsWith(";")) {
	                        groupListValueAsStr = groupListValueAsStr + ";";
	                    }
	                    groupListValue.setValue(buildGroupList(context, groupListValueAsStr, removeBAGroup));
	                } else {
	                    // On set without a group list in the entry, the stored user's list is the
	                    // base; a lookup failure leaves the entry unchanged.
	                    if(!isCreateOp &&  entry.getEntryId() != null) {
	                        User user = null;
	                        try {
	                            user = existingUserRecord != null ? existingUserRecord : userCacheDAO.getUserByEntryId(entry.getEntryId());
	                            groupListValueAsStr = user.getGroupIdList();
	                            if (isAdminGroupMember(groupListValueAsStr)) {
	                                return;
	                            }
	                        } catch (ARException e) {
	                            return;
	                        }
	                    }
	                    groupListValue = new ValueImpl(buildGroupList(context, groupListValueAsStr, removeBAGroup));
	                }
	                entry.put(ReservedFieldId.GROUP_LIST.id(), groupListValue);
	            }
	        }
	    }
    }

    /**
     * Compares whole ';'-separated tokens to "1", so '11;21;' is not a match, and neither is ' 1'
     * with a leading space.
     */
    private boolean isAdminGroupMember(String groupListString) {
        if (StringUtils.isBlank(groupListString)) {
            // Group list is blank, so user is not member of admin group. return false
            return false;
        }
        String[] groupIds = groupListString.split(";");
        if (groupIds != null) {
            for (String groupId: groupIds) {
                if (groupId.equals("1")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    /**
     * Appending does not check for ids already present, so '3;8;' becomes '3;8;8;10;'. Removal
     * drops only id 10, keeps id 8, adds message 3490 once per removed token and rebuilds the list
     * with a ';' after each id. A blank list gives '8;10;' on add and null on remove. The add path
     * expects a trailing ';', which the callers add for lists taken from the entry.
     */
    String buildGroupList(WorkflowExecutorContext context, String existingGroupList, boolean removeBAGroup) {
        String BUSINESS_ANALYST_GROUP_IDS = "8;10;";
        if (StringUtils.isNotBlank(existingGroupList)) {
            if (!removeBAGroup) {
                return existingGroupList + BUSINESS_ANALYST_GROUP_IDS;
            } else {
                final String BUSINESS_ANALYST_GROUP = "10";
                StringBuilder resultGroup = new StringBuilder();
                String[] groupIds = existingGroupList.split(";");
                for (String groupId : groupIds) {
                    if (groupId.equals(BUSINESS_ANALYST_GROUP)) {
                        context.addMessage(1, 3490);
                    } else {
                        resultGroup.append(groupId).append(";");
                    }
                }
                return resultGroup.toString();
            }
        } else {
            if (!removeBAGroup) {
                return BUSINESS_ANALYST_GROUP_IDS;
            } else {
                return null;
            }
        }
    }

    @Override
    public void beforeMergeEntry(WorkflowExecutorContext context,Entry entry, MergeEntryOptions options) {
        Value noOfUnlimitedLicensedBundles = new ValueImpl(0);
        Value appLicenseValue = massageUserLicenseListForInnovationSuiteLicenses(entry.get(ReservedFieldId.APP_LICENSE.id()),noOfUnlimitedLicensedBundles);

        if(appLicenseValue!=null) {
            entry.put(ReservedFieldId.APP_LICENSE.id(), appLicenseValue);
        }
        int warningsForNumberOfBundlesLicensedWithoutFixedLic = noOfUnlimitedLicensedBundles.getIntValue();

        if(warningsForNumberOfBundlesLicensedWithoutFixedLic>0) {
            context.addMessage(1, 6715);
        }
    }

    /**
     * Returns null when the field is absent or no license service is wired, so the entry stays
     * untouched. Otherwise each ';' element is handled: one exact named license string is dropped
     * without counting, other names ending "User Named" are rewritten to "User Fixed", and each
     * name is kept only if the service enforces it, the rest adding one to the counter. Kept names
     * are wrapped as ';name;' and joined by spaces. Example: 'A User Named;B' with both enforced
     * gives ';A User Fixed; ;B;'; with none kept the result is empty text.
     */
    private Value massageUserLicenseListForInnovationSuiteLicenses(Value value, Value noOfUnlimitedLicensedBundles) {
        if (value == null) {
            return null;
        }

        if (licenseService == null) {
            return null;
        }

        String appLicenseString = value.getStringValue();
        List<String> licenses = new ArrayList<>();
        if (appLicenseString != null && !appLicenseString.isEmpty()) {
            List<String> licenseStringList = LicenseUtil.convertStringToStringList(appLicenseString.trim(), ";");

            for (String eachLicenseString : licenseStringList) {
                if(eachLicenseString.equals("HelixPlatform User Named")){
                    continue;
                }else if(eachLicenseString.endsWith("User Named")) {
                    eachLicenseString = eachLicenseString.replace("User Named", "User Fixed");
                }

                boolean bool = licenseService.isEndUserLicenseEnforced(eachLicenseString);
                if (bool) {
                    licenses.add(";" + eachLicenseString + ";");
                } else {
                    int noOfWarningForUnlicensedBundleAssignment = noOfUnlimitedLicensedBundles.getIntValue();
                    noOfUnlimitedLicensedBundles.setValue(noOfWarningForUnlicensedBundleAssignment + 1);
                }
            }
        }
        return new ValueImpl((licenses.isEmpty())? "":String.join(" ", licenses));
    }

	/**
	 * Checks the cache table by the entry's user name; nothing is checked when the entry has no
	 * user name.
	 */
	protected void validateDuplicateUser(CallContext context, Entry entry) throws ARException {
		Value value = entry.get(ReservedFieldId.USER_NAME.id());
		if(value != null) {
			String userName = value.getStringValue();
			validateDuplicateUser(context, userName);
		}
	}

	/**
	 * Any cache row with an entry id counts as a duplicate, and error 382 carries the name in its
	 * text; the context is not consulted.
	 */
	private void validateDuplicateUser(CallContext context, String userName) throws ARException {
		User user = userCacheDAO.getUserByName(userName);
		if(user != null && user.getEntryId() != null )
		{
            String errMsg = "User with userName "+userName+" already exists.";
			throw new ARException(2, 382, errMsg);
		}
	}

	/**
	 * Form-based variant, using the exact-case lookup that turns read errors into "not found".
	 */
	protected void validateDuplicateSampleUsersInSaasTebleSpace(CallContext context, Entry entry) throws ARException {
		Value value = entry.get(ReservedFieldId.USER_NAME.id());
		if(value != null) {
			User user = getUserByNameFromUserForm(context, value.getStringValue());
			if(user != null && user.getEntryId() != null ) {
				String errMsg = "User with userName "+value.getStringValue()+" already exists.";
				throw new ARException(2, 382, errMsg);
			}
		}
	}

    /**
     * Same cache-table check by name, given a fresh empty CallContext rather than the caller's.
     */
    protected void validateDuplicateUsersForSAASAndTenant(CallContext context, Entry entry) throws ARException {
		Value value = entry.get(ReservedFieldId.USER_NAME.id());
		if(value != null) {
			String userName = value.getStringValue();
	        final CallContext CallContextToSearch = new CallContext();
			validateDuplicateUser(CallContextToSearch,  userName);
		}
    }

    /**
     * Checks the license type against the configured pricing model mask and the application
     * license list. Type rules that fail throw 9829 at once; per-license problems are gathered
     * into one ';'-joined message thrown as 9829; finally FIXED and FLOATING types are checked
     * against the models, which may rewrite the entry's type to BUNDLED.
     */
    protected void validateLicenses(Entry entry, Integer licType, Value appLicenseVal) throws ARException {
	    String appLicenseStr = (appLicenseVal != null) ? appLicenseVal.getStringValue() : null;
	    List<String> appLicList = LicenseUtil.convertStringToStringList(appLicenseStr, ";");
	    // A PriorityQueue is not a set, so a license listed twice is kept twice and reaches the
	    // duplicate-bundle check.
	    PriorityQueue<String> appLicenses = new PriorityQueue<>(new BundledLicenseComparator());
	    appLicenses.addAll(appLicList);
        // Bits 4, 2 and 1 of the mask stand for the models named by the three flags below.
        int pricingModelMask = configurator.getConfiguration(LicenseConfiguration.class).getPricingModelMask();
        boolean isGABlueModel = LicenseUtil.isPricingModelBitSet(pricingModelMask, 4);
        boolean isWithdrawnBlueModel = LicenseUtil.isPricingModelBitSet(pricingModelMask, 2);
        boolean isGreenModel = LicenseUtil.isPricingModelBitSet(pricingModelMask, 1);
        UserLicense.LicenseType licenseType = UserLicense.LicenseType.get(licType);

	    // BUNDLED needs one of the two blue models and at least one application license; READ and
	    // RESTRICTED_READ must have none.
	    if (UserLicense.LicenseType.BUNDLED == licenseType) {
	        if (!isGABlueModel && !isWithdrawnBlueModel) {
	            throw new ARException(2, 9829, String.format("License Type: Bundled is not allowed for model - %s", LicenseUtil.getPricingModelStringFromMask
                        (pricingModelMask)));
            }

            if (appLicenses.size() == 0) {
                throw new ARException(2, 9829, "Field Application Licenses can't be empty for License Type: Bundled");
            }
        } else if ((UserLicense.LicenseType.READ == licenseType || UserLicense.LicenseType.RESTRICTED_READ == licenseType) &&
                                                        appLicenses.size() > 0) {
            throw new ARException(2, 9829, String.format("Field: Application " +
                    "License should be empty for License Type - %s", LicenseUtil.getLicenseTypeString(licenseType)));
        }

        int gABlueLicCount = 0, withdrawnBlueLicCount = 0, greenLicCount = 0;
        Set<String> granularLicenses = new HashSet<>();
        List<String> bundleLicenses = new ArrayList<>();
        StringJoiner errorMsgs = new StringJoiner(";");
        StringJoiner invalidModelLicense = new StringJoiner(";");
        StringJoiner invalidBundleLicense = new StringJoiner(";");
        Set<String> invalidGranularLicense = new HashSet<>();
		Set<String> invalidFixedLicense = new HashSet<>();

        // no pricing model configured: accept licenses of every model
        int mask = pricingModelMask;
        // Example: with mask 0 the check uses 7, so a license with model mask 2 passes (2 & 7 =
        // 2); with mask 1 it is collected as out of model (2 & 1 = 0).
        if(pricingModelMask == 0) {
            mask = 7;
        }

        // Licenses unknown to the license detail table skip the model checks. Out-of-model ones
        // are collected and skip the rest of the loop. Known ones add to each model count whose
        // bit they set; a bundle adds its granular set and a repeated bundle descriptor is
        // flagged; a granular license already covered by a bundle seen earlier in the loop is
        // flagged.
        for (String appLicense : appLicenses) {
            BMCLicenseDetail license = BMCLicenseDetail.getLicenseByValue(appLicense);
            if(license != null) {
                int licMask = PricingModelLicenseMapping.getModelMaskByLicense(license);
                if ((licMask & mask) <= 0) {
                    invalidModelLicense.add(appLicense);
                    continue;
                }

                if (LicenseUtil.isBitSet(licMask, 4)) {
                    gABlueLicCount++;
                }

                if (LicenseUtil.isBitSet(licMask, 2)) {
                    withdrawnBlueLicCount++;
                }

                if (LicenseUtil.isBitSet(licMask, 1)) {
                    greenLicCount++;
                }

                String appDescriptor = LicenseUtil.getAppDescriptorFromAppLiceseStr(appLicense);
                if (DataDictionaryLicenseType.BUNDLED_USER == license.getLicenseType()) {
                    granularLicenses.addAll(LicenseMapping.getGranularLicensesByBundleLic(appDescriptor));

                    if (!bundleLicenses.contains(appDescriptor)) {
                        bundleLicenses.add(appDescriptor);
                    } else {
                        invalidBundleLicense.add(appLicense);
                    }
                } else if(granularLicenses.contains(appDescriptor)){
                    invalidGranularLicense.add(appLicense);
                }
            }
			// Reached only for licenses not skipped as out of model: a non-bundle license marked
			// fixed is invalid when the user type is FLOATING.
			if (license == null || license.getLicenseType() != DataDictionaryLicenseType.BUNDLED_USER) {
				if (LicenseUtil.isUserFixedLicense(appLicense)
						&& UserLicense.LicenseType.FLOATING == licenseType) {
					invalidFixedLicense.add(appLicense);
				}
			}
        }

        if (invalidBundleLicense.length() > 0) {
            errorMsgs.add(String.format("Same bundle license of different license type - %s", invalidBundleLicense));
        }

        if(invalidGranularLicense.size() > 0) {
            String msg = getBundleGranularLicenseMappingString(bundleLicenses,invalidGranularLicense);
            errorMsgs.add(String.format("Cannot mix bundled license and its mapped granular license(s) - %s", msg));
        }

        if (invalidModelLicense.length() > 0) {
            String msg = String.format("Following licenses - %s does not exist in the selected pricing model - %s.", invalidModelLicense, LicenseUtil.getPricingModelStringFromMask(pricingModelMask));
            errorMsgs.add(msg);
        }

		if (!invalidFixedLicense.isEmpty()) {
			String msg = String.format("Application License(s) %s should be Floating for License Type - %s", invalidFixedLicense, LicenseUtil.getLicenseTypeString(licenseType));
			errorMsgs.add(msg);
		}

        // Example: one GA-blue and one withdrawn-blue license give the mixing error; two GA-blue
        // with no withdrawn-blue give the single-license error; BUNDLED with only green licenses
        // gives the missing-bundle error.
        int bundledLicenseCount = (withdrawnBlueLicCount + gABlueLicCount);
        if (gABlueLicCount > 0 && withdrawnBlueLicCount > 0) {
            errorMsgs.add("Can't mix licenses of different pricing models.");
        } else if (gABlueLicCount > 1 && withdrawnBlueLicCount == 0) {
            String msg = String.format("Can only assign 1 2015 Pricing Model license. Application Licenses field contains %d licenses.", gABlueLicCount);
            errorMsgs.add(msg);
        } else if (UserLicense.LicenseType.BUNDLED == licenseType && bundledLicenseCount == 0) {
            String msg = String.format("Field Application Licenses must have one bundled license for License Type: Bundled. Application Licenses field contains licenses - %s.", appLicenses);
            errorMsgs.add(msg);
        }

        if (errorMsgs.length() > 0) {
            throw new ARException(2, 9829, errorMsgs.toString());
        }

        // A FIXED or FLOATING user with no application licenses is valid only when the green bit
        // is set. If every counted license is blue, the entry's type is rewritten to BUNDLED;
        // green and blue together throw.
        if (UserLicense.LicenseType.FIXED == licenseType || UserLicense.LicenseType.FLOATING == licenseType) {
            if (appLicenses.isEmpty() && !isGreenModel) {
                throw new ARException(2, 9829,
                                      String.format("Not valid as per key configured. Pricing Model - %s Assigned Licenses - %s",
                                                    LicenseUtil.getPricingModelStringFromMask(pricingModelMask), appLicenses));
            }
            if (greenLicCount == 0 && bundledLicenseCount > 0) {

                entry.put(ReservedFieldId.LICENSE_TYPE.id(), new
                        ValueImpl(UserLicense.LicenseType.BUNDLED.getValue()));
            } else if (greenLicCount > 0 && bundledLicenseCount > 0) {
                //If user has both bundled and granular licenses, throw error
                throw new ARException(2, 9829,
                        String.format("Can't mix granular license(s) and bundled license(s) - %s",
                                       bundleLicenses));
            }
        }
    }

    /**
     * Maps each collected bundle to the flagged granular licenses its own mapping covers and
     * renders it with Map.toString, for example {B=[g1, g2]}. A bundle covering none of them still
     * appears, with [].
     */
    private String getBundleGranularLicenseMappingString(Collection<String> bundleLicenses, Set<String> granularLicenses) {
        Map<String, Set<String>> result = new HashMap<>();
        for(String bundleLic : bundleLicenses) {
            String bundleDescriptor = LicenseUtil.getAppDescriptorFromAppLiceseStr(bundleLic);
            Set<String> mappedGranularLicenses = LicenseMapping.getGranularLicensesByBundleLic(bundleDescriptor);
            Set<String> matchedGranularLic = new HashSet<>();
            for (String granularLic : granularLicenses) {
                String granularAppDescriptor = LicenseUtil.getAppDescriptorFromAppLiceseStr(granularLic);
                if (mappedGranularLicenses.contains(granularAppDescriptor)){
                    matchedGranularLic.add(granularLic);
                }
            }
            result.put(bundleLic, matchedGranularLic);
        }
        return result.toString();
    }

	/**
	 * Form-level duplicate check through the case-sensitive, merging getUserByName, which can also
	 * answer from the cache table on 302 or 303. A match that is an ExternalAuthUser is allowed;
	 * any other match with an entry id throws 382 without text.
	 */
	protected void validateDuplicateUser(Entry entry) throws ARException
	{
		Value value = entry.get(ReservedFieldId.USER_NAME.id());
		if(value != null)
		{
			User user = getUserByName(value.getStringValue());
			if(user != null && user.getEntryId() != null && !(user instanceof ExternalAuthUser))
			{
				throw new ARException(2, 382);
			}
		}
	}
	
	/**
	 * A ';' in the login name throws 457 unless the common configuration allows semicolons in
	 * login names.
	 */
	protected void validateSpecialCharsInUsername(Entry entry) throws ARException {
        Value value = entry.get(ReservedFieldId.USER_NAME.id());
        if ( value != null) {
            String username = value.getStringValue();
            CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
            if(!commonConfig.isAllowSemiColonInLoginName() && username.contains(";")) {
            	throw new ARException(2, 457);
            }
		}
    }

    /**
     * Compares the stored group list with the entry's list. For every id added or removed that is
     * a system admin-class group, a caller outside the Administrator group is rejected with 8610
     * while the incoming list is non-empty. Example: stored [1,2], incoming '2;3;' gives changed
     * ids {1,3}, and only those are tested. With setFlag, a block below looks at an entry that
     * carries an empty or null group list.
     */
    protected void validateAdminClassPermission(WorkflowExecutorContext context, Entry entry, boolean setFlag) throws ARException
    {
    	if (entry != null)
    	{
    		List<Integer> groupListFromDb = new ArrayList<Integer>();
    		User user = null;

    		try {
    			// Any failure loading the stored user leaves the stored list empty, so on create
    			// every incoming id counts as changed.
    			user = getByEntryIdFromDB(entry.getEntryId());

    			if (user != null) {
        			groupListFromDb = user.getGroupList();
    			}
    		}
    		catch (Exception e)
    		{
    			// not failing the execution because of an exception here
    		}

    		Set<Integer> groupListFromEntry = getGroupIdsFromEntry(entry);
    		Set<Integer> difference= symetricDifference(groupListFromDb, groupListFromEntry);
    		for (Integer affectedGroupId : difference)
    		{
	    		//check if affected id is system admin class group
	    		if (SystemGroup.isSystemAdminClassGroup(affectedGroupId))
	    		{
	    			//check if user attempting this operation is an administrator
	    			if (!isAdmin(context.getUserObject()))
	    			{
	    				// A non-administrator touching an admin-class group is rejected on every
	    				// path when the incoming group list is non-empty. The set path also has
	    				// the empty-list check below.
	    				if(!groupListFromEntry.isEmpty()) {
		    				throw new ARException(2, 8610);
		    			}
	    			}
	    		}
    		}
    		if(setFlag) {
    	    	if((difference.isEmpty()) && entry.contains(ReservedFieldId.GROUP_LIST.id()) && (entry.get(ReservedFieldId.GROUP_LIST.id()) != null)
    	    		&& ((entry.get(ReservedFieldId.GROUP_LIST.id()).getValue() == null) || (entry.get(ReservedFieldId.GROUP_LIST.id()).getStringValue().length() == 0))) {
    	    		// The difference itself is empty when both groupListFromDb and groupListFromEntry are empty
    	    		if ((difference.isEmpty()) && (groupListFromDb.isEmpty()) && (groupListFromEntry.isEmpty())) {
    	    			return;
    	    		}
    	    		throw new ARException(2, 8610);
    	    	}
    		}
    	}
    }

    /**
     * Splits on ';' with any surrounding whitespace and drops empty tokens. Example: ' 3 ; 5;'
     * gives {3, 5}. A non-numeric token throws NumberFormatException out to the calling check.
     */
    private Set<Integer> getGroupIdsFromEntry(Entry entry) throws NumberFormatException {
        Set<Integer> groupListFromEntry = new HashSet<Integer>();
    	Value groupValue = entry.get(ReservedFieldId.GROUP_LIST.id());
    	if (groupValue != null && groupValue.getValue() != null)
    	{
    		List<String> groupIds = Arrays.asList(groupValue.getStringValue().trim().split("\\s*;\\s*"));
    		for (String groupId : groupIds)
    		{
    			if (groupId != null && !groupId.isEmpty())
    			{
    				groupListFromEntry.add( Integer.parseInt(groupId));
    			}
    		}
    		return groupListFromEntry;
    	}
    	return groupListFromEntry;
    }

     // returns the Symmetric Difference of two sets s and t. It is defined as (s U t) - (s intersection t)
    private Set<Integer> symetricDifference(List<Integer> groupListFromDb, Set<Integer> groupListFromEntry)
    {
     	// Example: stored [1,2] and incoming {2,3} give intersection {2} and result {1,3}.
     	Set<Integer> intersection = new HashSet<Integer>(groupListFromDb);
     	intersection.retainAll(groupListFromEntry);
     	Set<Integer> difference = new HashSet<Integer>();
     	difference.addAll(groupListFromDb);
     	difference.addAll(groupListFromEntry);
     	difference.removeAll(intersection);
      	return difference;
    }

    /**
     * Applies only when the stored user or the incoming list holds an admin-class group, and a
     * caller with no overlay groups passes. Otherwise the caller's overlays must cover those of
     * the incoming groups and of the stored user's groups, and an incoming admin-class list must
     * map to at least one overlay; each failure throws 8610. Skipped in data import mode.
     */
    protected void validateOverLayRestrictions(WorkflowExecutorContext context, Entry entry) throws ARException
    {
    	if(dataImportMode == true) {
            return;
        }
    	boolean editedUserIsAdminClass = false;
    	// Check if the request edits an existing user.
    	User editedUser = null;
    	try {
    		editedUser = getByEntryIdFromDB(entry.getEntryId());
    	}
    	catch (Exception e)
		{
			// the entry does not belong to an existing user
		}

    	if (editedUser != null)
    	{
    		editedUserIsAdminClass = containsAdminClassGroup(editedUser);
    	}

    	boolean incomingEntryHasAdminClassGroup = containsAdminClassGroup(entry);

		if (editedUserIsAdminClass || incomingEntryHasAdminClassGroup)
		{
			Set<Integer> currentUserOverlay = new HashSet<Integer>(getGroupOverlays(context.getUserObject()));
			// nothing to check when the current user has no overlay groups
			if (currentUserOverlay.size() == 0)
			{
				return;
			}
			Set<Integer> incomingEntryOverlaySet = new HashSet<Integer>(getGroupOverlays(entry));
			if (!currentUserOverlay.containsAll(incomingEntryOverlaySet))
			{
				throw new ARException(2, 8610);
			}

			Set<Integer> editedUserOverlay = null;
			if (editedUser != null) {
				editedUserOverlay = new HashSet<Integer>(getGroupOverlays(editedUser));
				if(!currentUserOverlay.containsAll(editedUserOverlay))
				{
					throw new ARException(2, 8610);
				}
				// Reached only with a non-empty caller overlay set, so a stored admin-class user
				// whose groups map to no overlay is always rejected here.
				if (editedUserOverlay.size() == 0)
				{
					if (editedUserIsAdminClass)
					{
						if (currentUserOverlay.size() != 0)
						{
							throw new ARException(2, 8610);
						}
					}
				}
			}

			if ((incomingEntryOverlaySet.size() < 1) && incomingEntryHasAdminClassGroup)
			{
				throw new ARException(2, 8610);
			}
		}
    }

	/**
	 * Maps each id in the entry's group list to its group's overlay id; unknown groups and groups
	 * without an overlay are skipped, and repeats are kept. Only ARException is caught, so a
	 * non-numeric id throws NumberFormatException.
	 */
	private List<Integer> getGroupOverlays(Entry entry)
	{
		List<Integer> lstGroupOverLays = new ArrayList<Integer>();
		if (entry != null)
		{
			Value groupValue = entry.get(ReservedFieldId.GROUP_LIST.id());
			if (groupValue != null && groupValue.getValue() != null)
			{
				List<String> groupIds = Arrays.asList(groupValue.getStringValue().trim().split("\\s*;\\s*"));
				GroupService groupService = accessControlService.getGroupService();
				for (String groupId : groupIds)
				{
					Group group = null;
					try
					{
						if (groupId != null && !groupId.isEmpty())
						{
							group = groupService.getGroupById(Integer.parseInt(groupId));
						}
					} catch (ARException e) {
						// unknown group, skipped
					}
					if (group != null)
					{
						 Integer groupOverlay = group.getOverlayGroup();
						 if (groupOverlay != null)
						 {
							 lstGroupOverLays.add(groupOverlay);
						 }
					}
				}
				return lstGroupOverLays;
			}
			return lstGroupOverLays;
		}
		return lstGroupOverLays;
	}


    /**
     * Same mapping from the user's stored integer group list; an ARException for an id skips that
     * id.
     */
    private List<Integer> getGroupOverlays(User userObject)
    {
    	List<Integer> overlaySet = new ArrayList<Integer>();
    	GroupService groupService = accessControlService.getGroupService();
		Group group = null;

    	List<Integer> lst = userObject.getGroupList();
    	for (Integer groupId : lst)
		{
    		group = null;
    		try
    		{
    			group = groupService.getGroupById(groupId);
    		}
    		catch (ARException e)
    		{
    			// unknown group, skipped
    		}
			if (group != null && group.getOverlayGroup() != null)
			{
				overlaySet.add(group.getOverlayGroup());
			}
		}
    	return overlaySet;
    }

    /**
     * Tests only the explicit group list; computed groups are not considered.
     */
    private boolean isAdmin(User user)
    {
    	List<Integer> grpList = user.getGroupList();
    	if(grpList.contains(SystemGroup.Administrator.intValue()))
    	{
    		return true;
    	}
    	return false;
    }

    /**
     * Also called with a User, which is an Entry here, reading its group list field; returns true
     * at the first admin-class id.
     */
    private boolean containsAdminClassGroup(Entry entry)
    {
    	Value groupValue = entry.get(ReservedFieldId.GROUP_LIST.id());
    	if (groupValue != null && groupValue.getValue() != null)
    	{
    		List<String> groupIds = Arrays.asList(groupValue.getStringValue().trim().split("\\s*;\\s*"));
    		for (String groupId : groupIds)
    		{
    			if (groupId != null && !groupId.isEmpty())
    			{
    				if (SystemGroup.isSystemAdminClassGroup(Integer.parseInt(groupId)))
    				{
    					return true;
    				}
    			}
    		}
    		return false;
    	}
    	return false;
    }

    @Override
    public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {

        USERLOG.info(context.getCallContext(), "Created user with LoginName: " + entry.get(ReservedFieldId.USER_NAME.id()));

        String userName = null;
        Value userNameValue = entry.get(ReservedFieldId.USER_NAME.id());
        if (userNameValue != null) {
            userName = userNameValue.getStringValue();
        }
        if (userName != null) {
            String userNameForSync = userName.intern();
            synchronized(userNameForSync) {
                return afterCreateUser(resp, context, entry, userName);
            }
        } else {
            return afterCreateUser(resp, context, entry, userName);
        }
    }

    /**
     * Computed groups are updated on the entry before the base hook stores it; the new id is then
     * marked locked in this transaction, and the entry is adapted into a User for the cache-table
     * row and the object cache.
     */
    private String afterCreateUser(String resp, WorkflowExecutorContext context, Entry entry, String userName) throws ARException {
        CallContext callContext = context.getCallContext();
        //Update computed groups for newly created user
        computedGroupService.updateComputedGroupsForUser(callContext, Filter.ExecutionEvent.CREATE, entry, userName);
        String entryId = super.afterCreateEntry(resp, context, entry);
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, entryId, USER_TYPE_STRING, 0);

        User user = (User)systemFormService.adaptEntryFor(entry.getParentLocator().getFormName(), entry);
        updateAllowedClientTypesForUser(context.getCallContext(), entry, user);
        WorkflowCallStack<? extends WorkflowCallFrame> callStack = context.getWorkflowCallStack();
        // Action type of the first frame on the workflow call stack, or null when there is no
        // stack, no frame or no action.
        WorkflowActionType actionType = (callStack != null && !callStack.isEmpty() && callStack.firstElement().getAction() != null)
                                        ? ((WorkflowCallFrame) context.getWorkflowCallStack().firstElement()).getAction().getActionType()
                                        : null;
        // Outside client-managed or bulk transactions, and when not run from a push-fields action,
        // the row goes through the method annotated for a new transaction; otherwise it is written
        // in the current one.
        if (!context.getCallContext().isClientManagedOrBulkEntryTransaction() && actionType != WorkflowActionType.PUSH_FIELDS) {
            addToUserCacheTableInNewTxn(context.getCallContext(), user, true);
        } else {
            addToUserCacheTable(context.getCallContext(), user, true);
        }
        this.addToCache(user);

        // Drops every session instance stored under the created name.
        if (userName != null && sessionDataCache != null) {
            sessionDataCache.deleteAllSessionInstances(userName, true, true);
        }
        LOGGER.info((CallContext)null, "Group/User Change Executed: tid=" + Thread.currentThread().getId());
        // Clears this user's request id from the thread's pending set, if the thread has one.
        Set<String> requestIdSet = userUpdateMap.get(Thread.currentThread().getId());
        if (requestIdSet != null) {
            requestIdSet.remove(user.getRequestId());
        }
        if (objectTimestampManager != null) {
            objectTimestampManager.setLastUserChangeTime(System.currentTimeMillis());
        }
        return entryId;
    }

	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException
	{

        Entry entry = getByEntryId(locator.getEntryId());
        validateAdminClassPermission(context, entry, false);
        validateOverLayRestrictions(context, entry);

		if(dataImportMode == true) {
            return;
        }
		// Records the user's request id in this thread's set; afterDeleteEntry removes the
		// cache-table row only when such a set exists.
		User user = getUserByEntryId(locator.getEntryId(), false);
		if (user!=null)
		{
			Long threadId = Thread.currentThread().getId();
			Set<String> requestIdSet = userUpdateMap.get(threadId);
			if (requestIdSet==null)
			{
				requestIdSet= new HashSet<String>();
				userUpdateMap.put(threadId, requestIdSet);
			}
			requestIdSet.add(user.getRequestId());
		}
	}

	@Override
	public void afterDeleteEntry(WorkflowExecutorContext context,
			EntryLocator locator) throws ARException {

		String entryId = locator.getEntryId();
		if(dataImportMode == true) {
            deleteFromUserCacheTable(entryId);
			return;
		}
		User u1 = getUserByEntryId(entryId, false);
		if(u1!=null)
		{
			
			accessControlService.invalidateUser (context.getCallContext(), u1, null, true, true);
			
			super.afterDeleteEntry(context, locator);
			ThreadLocalStorage.markobjectAsLockedInTransaction(0, entryId, USER_TYPE_STRING, 0);
			Long threadId = Thread.currentThread().getId();
			Set<String> deletedUserSet = userUpdateMap.get(threadId);

			if (deletedUserSet!=null)
			{
				deletedUserSet.remove(entryId);
				deleteFromUserCacheTable(entryId);
			}
			if (objectTimestampManager != null)
			{
				objectTimestampManager.setLastUserChangeTime(System.currentTimeMillis());
			}
		}
	}

	/**
	 * An entry id with no cache row is ignored.
	 */
	private void deleteFromUserCacheTable(String entryId) throws ARException {
		User u1;
		u1 = userCacheDAO.getUserByEntryId(entryId);
		if(u1!=null)
		{
			deleteFromUserCacheTable(u1);
		}
	}

    @Override
    public Entry afterGetEntry(WorkflowExecutorContext filterExecContext, Entry resp, String formName, Qualification qual,
                               List<Integer> requestedFieldIds, List<SortInfo> sortInfo, boolean useLocale, Value numMatches) throws ARException {
        String functionalRoleGroups = resolveFunctionalRolesToGroup(resp);
        resp.put(ReservedFieldId.FUNCTIONAL_ROLE_GROUP_LIST.id(), new ValueImpl(functionalRoleGroups));
        return super.afterGetEntry(filterExecContext, resp, formName, qual, requestedFieldIds, sortInfo, useLocale, numMatches);
    }

    @Override
	public Entry afterGetEntry(Entry resp, WorkflowExecutorContext context, EntryLocator locator, List<Integer> fieldIds) throws ARException {
		/* Populate the computed groups field that is calculated dynamically */
		StringBuilder groupNames = new StringBuilder();
		if(resp instanceof User)              {
			List<Integer> computedGroupList = ((User)resp).getComputedGroupList();
			if(computedGroupList!=null) {
				for(Integer groupId : computedGroupList) {
					if(groupId == null) continue;
					/**
					 * Retrieving group Names using groupId
					 */
					GroupService groupService =  accessControlService.getGroupService();
					String groupName = groupService.getNameById(groupId);
					if(groupName != null && !groupName.isEmpty())

					groupNames.append(groupName+";"+" ");
				}
			}
		}
        String functionalRoleGroups = resolveFunctionalRolesToGroup(resp);
        resp.put(ReservedFieldId.FUNCTIONAL_ROLE_GROUP_LIST.id(), new ValueImpl(functionalRoleGroups));

        if(groupNames.length() > 0) {
			Value value = new ValueImpl();
			value.setDataType(DataType.CHAR);
			value.setValue(groupNames.toString());
			resp.put(ReservedFieldId.COMPUTED_GROUP_LIST.id(), value);
		}

		if (resp.contains(ReservedFieldId.GROUP_LIST.id())) {
		    Value value = resp.get(ReservedFieldId.GROUP_LIST.id());
		    // Example: ';3;5;' is returned as '3;5;'.
		    if (value.getStringValue() != null && value.getStringValue().startsWith(";")) {
		        resp.put(ReservedFieldId.GROUP_LIST.id(), new ValueImpl(value.getStringValue().substring(1)));
		    }
		}

		return resp;

	}


    @Override
    public List<Entry> afterGetEntries(List<Entry> resp, CallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches)
            throws ARException {
        if (resp != null) {
            for (Iterator<Entry> it = resp.iterator(); it.hasNext();) {
                Entry entry = it.next();
                entry = afterGetEntry(entry, null, null, fieldIds);
            }
            return resp;
        } else {
            return resp;
        }
    }

	@Override
	public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
			throws ARException {
		super.beforeSetEntry(context, entry, timestamp, origEvent);
        validateAdminClassPermission (context, entry, true);
        
        validateOverLayRestrictions(context, entry);
		validateSpecialCharsInUsername(entry);
		Value noOfUnlimitedLicensedBundles = new ValueImpl(0);
		Value appLicenseValue = massageUserLicenseListForInnovationSuiteLicenses(entry.get(ReservedFieldId.APP_LICENSE.id()),noOfUnlimitedLicensedBundles);

		if(appLicenseValue != null && appLicenseValue.getValue() != null) {
			LicenseUtil.parseUserApplicationLicenses(appLicenseValue.toString());
			entry.put(ReservedFieldId.APP_LICENSE.id(), appLicenseValue);
		}

		int warningsForNumberOfBundlesLicensedWithoutfixedLic = noOfUnlimitedLicensedBundles.getIntValue();

		if(warningsForNumberOfBundlesLicensedWithoutfixedLic>0) {
			context.addMessage(1, 6715);
		}

		User user = getUserByEntryId(entry.getEntryId(), true);

		updateBusinessAnalystGroup(context, entry, false, user);

		Integer licenseType = null;

		if(user != null) {
			if (entry.contains(ReservedFieldId.LICENSE_TYPE.id())) {
				// When the DAO reports the license change info as not valid for this user, the
				// requested type is replaced by READ before validation.
				boolean validInfo = userCacheDAO.validateLicenseChangeInfo(context.getCallContext(), user);
				licenseType  = entry.get(ReservedFieldId.LICENSE_TYPE.id()).getIntValue();
				if(!validInfo) {
					entry.put(ReservedFieldId.LICENSE_TYPE.id(),new ValueImpl(UserLicense.LicenseType.READ.getValue()));
					licenseType  = entry.get(ReservedFieldId.LICENSE_TYPE.id()).getIntValue();
				}
			}

	        // On a password change, the policy is checked on the raw text, then a null value is
	        // replaced by the empty-string hash and any other value is hashed if it is still plain
	        // text.
	        if (entry.contains(ReservedFieldId.PASSWORD.id())) {

	            Value passwordValue = entry.get(ReservedFieldId.PASSWORD.id());
                PasswordValidator.validatePasswordAgainstPolicy(passwordValue == null ? null : passwordValue.getStringValue());
                if (passwordValue == null || passwordValue.getValue() == null) {
                    encryptPasswordIfNull(entry, passwordValue);
                } else {
                    encryptPasswordIfPlainText(context, passwordValue);
                }

	            // Reset the account on password reset only if the update comes from external agent, not from escalation
                if(!context.isEscalationExecutorContext()) {
                    entry.put(304290291, new ValueImpl(0));
                    entry.put(304290292, new ValueImpl());
                }
                // Stamps the entry's modified, status and related fields; false means the cache
                // row is not touched here, which processAfterSetEntry does after the write.
                updateUserAccount(entry, user, false);
	        }

            // Name or password changes record the user's request id for this thread, so
            // processAfterSetEntry updates session caches for this user after the write.
            if (!dataImportMode && (entry.contains(ReservedFieldId.USER_NAME.id()) || entry.contains(ReservedFieldId.PASSWORD.id())))
	        {
	        	Long threadId = Thread.currentThread().getId();
	    		Set<String> requestIdSet = userUpdateMap.get(threadId);
	    		if (requestIdSet==null)
	    		{
	    			requestIdSet= new HashSet<String>();
	    			userUpdateMap.put(threadId, requestIdSet);
	    		}
	    		requestIdSet.add(user.getRequestId());
	        }
	        // Validation uses the massaged application licenses when present, else the stored
	        // ones, and the requested write license type or else the stored one.
	        if (entry.contains(ReservedFieldId.LICENSE_TYPE.id()) || entry.contains(ReservedFieldId.APP_LICENSE.id())) {
                Value appLicVal = (appLicenseValue != null) ? appLicenseValue :
                                                             new ValueImpl(user.getApplicationLicenseFieldValue());
                Integer licType = (licenseType != null) ? licenseType : user.getWriteLicenseType().getValue();
                validateLicenses(entry, licType, appLicVal);
            }
		}
	}

    /**
     * Hashes in place only when the bytes are not already recognized as an encrypted password, so
     * a hash sent back in is stored unchanged. PBKDF2 takes the text, while SHA-256 and the
     * default hash take the charset bytes. Encoding and encryption failures both become 8784.
     */
    private void encryptPasswordIfPlainText(WorkflowExecutorContext context, Value passwordValue) throws ARException {
        // Takes the Spring bean named configurator rather than the injected field.
        Configurator configurator = (Configurator)ContextFactory.createSpringBean("configurator");
        // The password bytes are taken in the server charset, UTF-8 when none is configured.
        String charset = "UTF-8";
        ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
        if (immutableConfig != null) {
            charset = immutableConfig.getServerCharsetName();
        }

        try {
            byte[] bs = passwordValue.getStringValue().getBytes(charset);
            PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);
            AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
            if (!passFieldEncrypt.isEncryptedPasswordBytes(bs)) {
                byte[] val = null;
                if(authConfig.isUsePBKDF2()) {
                    val = passFieldEncrypt.hashPasswordUsingPbkdf2(passwordValue.getStringValue());
                } else if(authConfig.isUseSHA256()) {
                    val = passFieldEncrypt.hashPasswordUsingSha256(bs);
                } else {
                    val = passFieldEncrypt.hashPassword(bs);
                }
                passwordValue.setValue(new String(val));               
            }
        } catch (UnsupportedEncodingException e) {
            throw new ARException(2, 8784);
        } catch (AREncryptionException e) {
            throw new ARException(2, 8784);
        }
    }
    
    /**
     * Gives the empty-string hash used on create; a null Value is replaced by a new one, which is
     * then put into the entry.
     */
    private void encryptPasswordIfNull(Entry entry, Value passwordValue) throws ARException {
        try {
            AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
            PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);
            byte[] val = null;
            if(authConfig.isUsePBKDF2()) {
                val = passFieldEncrypt.hashPasswordUsingPbkdf2("");
            } else if(authConfig.isUseSHA256()) {
                val = passFieldEncrypt.hashPasswordUsingSha256("".getBytes(Charset.forName("UTF-8")));
            } else {
                val = passFieldEncrypt.hashPassword("".getBytes(Charset.forName("UTF-8")));
            }
            if (passwordValue == null)
                passwordValue = new ValueImpl(new String(val));
            else
                passwordValue.setValue(new String(val));

            entry.put(ReservedFieldId.PASSWORD.id(), passwordValue);
        } catch (AREncryptionException e) {
            throw new ARException(2, 8784);
        }
    }

	@Override
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
			throws ARException {
	    String entryId = entry.getEntryId();
	    User cachedUser = this.getUserByEntryId(entryId, false);
	    if(cachedUser != null && cachedUser.getName() != null) {
            String userName = cachedUser.getName().intern();
            synchronized(userName) {
                processAfterSetEntry(context, entry, timestamp, origEvent);
            }
        } else {
            processAfterSetEntry(context, entry, timestamp, origEvent);
        }
	}

    /**
     * Captures the license state before the write, recomputes computed groups, runs the base hook,
     * reloads the user with cache properties and then decides whether the licenses changed.
     * Unchanged licenses keep their existing attributes; changed ones invalidate the old user
     * through access control. The cache row is rewritten either way.
     */
    private void processAfterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
                                      Filter.ExecutionEvent origEvent) throws ARException {
        boolean isPasswordChanged = entry.contains(ReservedFieldId.PASSWORD.id());
        if(isPasswordChanged) {
            // A password change writes the password hash and modified date to the cache row before
            // the base hook runs.
            User user = getUserByEntryId(entry.getEntryId(), true);
            updateUserAccount(entry, user, true);
        }
        String entryId = entry.getEntryId();
        UserLicense.LicenseType oldWriteLicenseType = UserLicense.LicenseType.READ;
        List<UserLicense> oldAppLicenses = null;
        UserLicense.LicenseType oldWriteLicenseTypeFromLicenseList = UserLicense.LicenseType.READ;
        User oldWriteUser = null;
        // Captured before the base hook, which runs later in this method, so they can be compared
        // with the user reloaded after it; the old application list stays null when the entry has
        // no application licenses.
        if(entry.contains(ReservedFieldId.LICENSE_TYPE.id()) || entry.contains(ReservedFieldId.APP_LICENSE.id())) {
            oldWriteUser = getUserByEntryId(entryId, false);
            if (entry.contains(ReservedFieldId.LICENSE_TYPE.id())) {
                oldWriteLicenseType = oldWriteUser.getWriteLicenseType();
                List<UserLicense> oldWriteLicense = oldWriteUser.getLicense(UserLicense.LicenseTag.WRITE, null);
                if(oldWriteLicense == null) {
                    // write license is missing; log it instead of failing the operation
                    LOGGER.info(context.getCallContext(), "Write License not found for the User: " + oldWriteUser.getName());
                } else if (oldWriteLicense.size() > 0) {
                    oldWriteLicenseTypeFromLicenseList = oldWriteLicense.get(0).getLicenseType();
                }
            }
            if (entry.contains(ReservedFieldId.APP_LICENSE.id())) {
                oldAppLicenses = oldWriteUser.getLicense(UserLicense.LicenseTag.APP, null);
            }
        }

        String userName = null;

        User cachedUser = getUserByEntryId(entryId, false);

        Value userNameValue = entry.get(ReservedFieldId.USER_NAME.id());

        if(userNameValue == null) {
            if (cachedUser != null) {
                userName = cachedUser.getName();
            }
        } else {
            userName = userNameValue.getStringValue();
        }

        if (entry.contains(ReservedFieldId.GROUP_LIST.id()) || entry.contains(ReservedFieldId.USER_NAME.id())) {
            // Computed groups need the full group list, so the stored list is supplied when only
            // the name changed; an empty name skips the update.
            if(!entry.contains(ReservedFieldId.GROUP_LIST.id()) && cachedUser != null)
                entry.put(ReservedFieldId.GROUP_LIST.id(), new ValueImpl(cachedUser.getGroupIdList()));
            if( userName != null && !userName.isEmpty()) {
                computedGroupService.updateComputedGroupsForUser(context.getCallContext(), Filter.ExecutionEvent.SET, entry, userName);
            }
        }

        // License attributes from before the write, reused when the licenses turn out unchanged.
        User existingUser = getUserByEntryId(entryId, false);
        List<UserLicense> existingUserLicenses = existingUser.getUnmodifiableLicenses();

        accessControlService.broadcastUserPropertyChange(userName);
        super.afterSetEntry(context, entry, timestamp, origEvent);
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, entryId, USER_TYPE_STRING, 0);
        Long threadId = Thread.currentThread().getId();
        //Update UserCache Table
        User updatedUser = getUserByEntryId(entryId, true);
        if (updatedUser!=null) {
            boolean licenseTypeChanged = false;
            updateAllowedClientTypesForUser(context.getCallContext(), entry, updatedUser);

            if (entry.contains(ReservedFieldId.LICENSE_TYPE.id())) {
                UserLicense.LicenseType newWriteLicenseType = updatedUser.getWriteLicenseType();
                if (oldWriteLicenseType != newWriteLicenseType
                        || oldWriteLicenseTypeFromLicenseList != newWriteLicenseType) {
                    licenseTypeChanged = true;
                }
            }
            
            // Compares the old and new application license lists by count, then by descriptor and
            // type. Example: old [A fixed, B floating] and new [A fixed, B fixed] have the same
            // count but B's type differs, so the licenses count as changed; a descriptor missing
            // from the old list also counts.
            if (!licenseTypeChanged && entry.contains(ReservedFieldId.APP_LICENSE.id())) {
                List<UserLicense> updatedAppLicenses = LicenseUtil.parseUserApplicationLicenses(updatedUser.getApplicationLicenseFieldValue());
                int oldAppLicenseCount = oldAppLicenses == null ? 0 : oldAppLicenses.size();
                int updatedAppLicenseCount = updatedAppLicenses.size();
                if (oldAppLicenseCount == updatedAppLicenseCount) {
                    for (UserLicense updatedAppLicense : updatedAppLicenses) {
                        String updatedAppLicenseDescriptor = updatedAppLicense.getApplicationDescriptor();
                        UserLicense.LicenseType updatedAppLicenseType = updatedAppLicense.getLicenseType();
                        boolean foundMatch = false;
                        for (UserLicense oldAppLicense : oldAppLicenses) {
                            if (updatedAppLicenseDescriptor.equals(oldAppLicense.getApplicationDescriptor())) {
                                if (updatedAppLicenseType == oldAppLicense.getLicenseType()) {
                                    // same app license exists in old and updated license list
                                    foundMatch = true;
                                }
                                // Since we have found the app license, break from inner loop
                                break;
                            }
                        }
                        if (!foundMatch) {
                            licenseTypeChanged = true;
                            break;
                        }
                    }
                } else {
                    licenseTypeChanged = true;
                }
            }

            // Only when unchanged are the previous license attributes carried over to the reloaded
            // user before its row is written.
            if(!licenseTypeChanged){
                updatedUser.updateLicenseListWithExistingAttributes(existingUserLicenses);
            }

            this.updateUserCacheTable(context.getCallContext(), updatedUser);

            if(licenseTypeChanged){
                accessControlService.invalidateUser(context.getCallContext(), oldWriteUser, null, true, isPasswordChanged);
            }

            // A pending set for this thread means a name or password change was recorded, so
            // session caches are updated from the cache row just written and the updated user.
            Set<String> oldUserSet = userUpdateMap.get(threadId);
            if (oldUserSet!=null)
            {
                User oldUser = userCacheDAO.getUserByEntryId(entryId);
                if (oldUser!=null)
                {
                    accessControlService.updateUserSessionCache(oldUser, updatedUser);
                }
                oldUserSet.remove(entryId);
            }
        }
        if (objectTimestampManager != null) {
            objectTimestampManager.setLastUserChangeTime(System.currentTimeMillis());
        }
        // A password change ends with an invalidation by name through access control, after the
        // cache row and timestamp are updated.
        if(isPasswordChanged)
            accessControlService.invalidateUser(context.getCallContext(),null,userName, true, true);
	}

	/**
	 * Field 301628569 holds the allowed client types as text; it updates only the in-memory user,
	 * and only when the entry carries it.
	 */
	private void updateAllowedClientTypesForUser(CallContext callContext, Entry entry, User updatedUser) throws ARException {
	    Value value = entry.get(301628569);
	    if (value != null) {
	        updatedUser.setAllowedClientTypes(ClientTypeUtil.convertStringToClientTypes((String) value.getValue()));
	    }
	}

	@Override
	public void updateBadPasswordAttempts (User user, boolean isPasswordValid) throws ARException {
		int count = 0;
		boolean countChanged = false;
		if (isPasswordValid) {
			if (user.getBadPasswordCount() > 0) {
    			countChanged = true;
    			if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(user.getEntryId(), USER_TYPE_STRING)) {
    			    userCacheDAO.resetBadPasswordAttempt(user);
    			} else {
    			    userCacheDAO.resetBadPasswordAttemptInNewTransaction(user);
    			}
    		}
		} else {
			countChanged = true;
			if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(user.getEntryId(), USER_TYPE_STRING)) {
			    count = userCacheDAO.incrementBadPasswordAttempt(user);
			} else {
			    count = userCacheDAO.incrementBadPasswordAttemptInNewTransaction(user);
			}
		}
		if (countChanged) {
			user.setBadPasswordCount(count);

			if (cache != null) {
				cache.set(user);
			}
		}
	}

	@Override
	public void addToUserCacheTable (CallContext context, User user, boolean overwriteExistingUser) throws ARException
	{
		addToUserCacheTable(context, user, overwriteExistingUser, false);
	}

	@Override
	public void addToUserCacheTable (CallContext context, User user, boolean overwriteExistingUser,
	                                 boolean validatePasswordAgainstPolicy) throws ARException
	{
		if(user != null )
		{
            LogContext logContext = ThreadLocalStorage.getLogContext();
			if (SQL_LOGGER.isInfoEnabled(logContext))
			{
				SQL_LOGGER.info(logContext, "BEGIN TRANSACTION");
			}
			// update list of computed licenses
			user.clearLicenseList();
			user.updateLicenseList(UserLicense.LicenseTag.WRITE, user.getWriteLicenseType(), null);
			user.updateLicenseList(LicenseUtil.parseUserApplicationLicenses(user.getApplicationLicenseFieldValue()));

			userCacheDAO.addUser(context, user, overwriteExistingUser, validatePasswordAgainstPolicy);
			this.getEventHandlingService().addAccessServerEvent(ServerEventType.CHG_USERS, ServerEventCause.USER_ADDED, user.getRequestId(), user.getName(), false);
			LOGGER.info((CallContext)null, "User Added to Cache: tid=" + Thread.currentThread().getId());
			if (SQL_LOGGER.isInfoEnabled(logContext))
			{
				SQL_LOGGER.info(logContext, "COMMIT TRANSACTION");
			}
		}
	}

	@Override
    public void addToUserCacheTable (CallContext context, User user, boolean overwriteExistingUser, boolean validatePasswordAgainstPolicy, boolean copyAppLicenses) throws ARException
    {
        if(user != null )
        {
            // update list of computed licenses
            user.clearLicenseList();
            user.updateLicenseList(UserLicense.LicenseTag.WRITE, user.getWriteLicenseType(), null);
            if (copyAppLicenses) {
            user.updateLicenseList(LicenseUtil.parseUserApplicationLicenses(user.getApplicationLicenseFieldValue()));
            } else {
                user.setApplicationLicenseFieldValue(null);
            }
            userCacheDAO.addUser(context, user, overwriteExistingUser, validatePasswordAgainstPolicy);
            this.addToCache(user);
            this.getEventHandlingService().addAccessServerEvent(ServerEventType.CHG_USERS, ServerEventCause.USER_ADDED, user.getRequestId(), user.getName(), false);
            LOGGER.info(context, "User Added to Cache: tid=" + Thread.currentThread().getId());
        }
    }

    /**
     * Annotated to run in a separate, new transaction and excluded from the native transactional
     * handling; afterCreateUser calls it outside client-managed and bulk transactions.
     */
    @Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
    @NotARNativeTransactional
    private void addToUserCacheTableInNewTxn(CallContext context, User user, boolean overwriteExistingUser) throws ARException {
        addToUserCacheTable(context, user, overwriteExistingUser);
    }

	@Override
	public boolean deleteFromUserCacheTable (String entryId, String userName) throws ARException
	{
		if("@@@".equals(entryId)) {
			this.userCacheDAO.deleteAllUsers();
			return true;
		}
		User user = getUserFromUserCache(entryId, userName);
		if (user != null)
		{
			deleteFromUserCacheTable(user);
			return false;
		}
		else
		{
			throw new ARException(2, 612);
		}
	}

	/**
	 * The entry id wins when both are given; both null yields null.
	 */
	protected User getUserFromUserCache(String entryId, String userName) throws ARException
	{
		User user = null;
		if(entryId != null)
		{
			user = this.userCacheDAO.getUserByEntryId(entryId);
		}
		else if(userName != null)
		{
			user = this.userCacheDAO.getUserByName(userName);
		}
		return user;
	}

    @Override
    public void updatePasswordOnly(User user) throws ARException {
        if(user!=null) {
            this.removeFromCacheByEntryId(user.getEntryId());
            userCacheDAO.updatePasswordForInternalUse(user);
        }
    }

    private void deleteFromUserCacheTable(User u1) throws ARException
	{
		if(u1 != null)
		{
			userCacheDAO.deleteUser(u1.getName());
			getEventHandlingService().addAccessServerEvent(ServerEventType.CHG_USERS, ServerEventCause.USER_DELETED, u1.getRequestId(), u1.getName(), false);
			LOGGER.info((CallContext)null, "User Removed from Cache: tid=" + Thread.currentThread().getId());
		}
	}

	@Override
	public void deleteFromUserCacheTable(Entry entry) throws ARException {
		try {
			ThreadLocalStorage.setSkipCacheOp(true);
			if(entry != null && entry.contains(1)) {
				User user = getUserByEntryId(entry.getEntryId(),false);
				if(user == null) {
					throw new ARException(2, 612);
				}
				deleteFromUserCacheTable(user);
				removeFromCacheByEntryId(entry.getEntryId(), true);
			}
		} finally {
			ThreadLocalStorage.setSkipCacheOp(false);
		}
    }

    /**
     * The object cache is refreshed here only for users whose write license type is FIXED; the
     * USER_MODIFIED event is raised for every user.
     */
    private void updateUserCacheTable(CallContext context, User u1) throws ARException
	{
		userCacheDAO.updateUser(context, u1);
		if (cache != null)
			if(UserLicense.LicenseType.FIXED.equals(u1.getWriteLicenseType())){
				cache.set(u1);
			}

		getEventHandlingService().addAccessServerEvent(ServerEventType.CHG_USERS,
		        ServerEventCause.USER_MODIFIED, u1.getRequestId(), u1.getName(),
		        false);
	}

    @Override
    public void invalidateUserAccount(User user) throws ARException {
        if(user != null) {
            user.setPassword("INVALID");
            user.setAccountDisableDate(new Date());
            userCacheDAO.invalidateAccount(user);
            cache.invalidate(user.getEntryId());
        } 
	}

    /**
     * Stamps the entry for a password change: modified date now, field 130 emptied, field 126 set
     * only if absent, status CURRENT, and field 301628569 defaulted to empty text. With
     * updateUserCache the password and modified date are copied to the user, the timestamp seconds
     * times 1000 giving milliseconds (1000 becomes 1000000), and the password settings row is
     * written.
     */
    private void updateUserAccount(Entry entry, User user, boolean updateUserCache) throws ARException
	{
		Date now = new Date();
		entry.put(ReservedFieldId.CORE_MODIFIED_DATE.id(), new ValueImpl(now));
		entry.put(130, new ValueImpl());
		if (!entry.contains(126)) {
		    entry.put(126, new ValueImpl(now));
		}
		entry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl((long) StatusType.CURRENT.getValue()));

		if (!entry.contains(301628569)) {
		    entry.put(301628569, new ValueImpl("", DataType.CHAR));
		}

		if(user != null && updateUserCache) {
		    user.setPassword(entry.get(ReservedFieldId.PASSWORD.id()).toString());
		    Date modifiedDate = new Date(entry.get(ReservedFieldId.CORE_MODIFIED_DATE.id()).getTimestampValue() * 1000L);
		    user.setModifiedDate(modifiedDate);
		    userCacheDAO.updatePasswordAccountSettings(user);
		    Value clientTypeValue = entry.get(301628569);
		    if (clientTypeValue != null) {
                user.setAllowedClientTypes(ClientTypeUtil.convertStringToClientTypes((String) clientTypeValue.getValue()));
		    }
		}
	}

    /**
     * Fills defaults on a user entry: modified date if absent, field 130 emptied, the empty-string
     * hash for a missing or empty password, field 126 if absent, and CURRENT status only when
     * status field 7 is missing or NULL.
     */
    private void updateUserEntry(Entry entry, User user) throws ARException {
        Date now = new Date();
        if(!entry.contains(ReservedFieldId.CORE_MODIFIED_DATE.id()))
            entry.put(ReservedFieldId.CORE_MODIFIED_DATE.id(), new ValueImpl(now));
        entry.put(130, new ValueImpl());
        Value passwordValue = entry.get(ReservedFieldId.PASSWORD.id());
        if (passwordValue == null || passwordValue.getValue() == null || ((String)passwordValue.getValue()).isEmpty()) {
            try {
                PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);
                AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
                byte[] val = null;
                if(authConfig.isUsePBKDF2()) {
                    val = passFieldEncrypt.hashPasswordUsingPbkdf2("");
                } else if(authConfig.isUseSHA256()) {
                    val = passFieldEncrypt.hashPasswordUsingSha256("".getBytes(Charset.forName("UTF-8")));
                } else {
                    val = passFieldEncrypt.hashPassword("".getBytes(Charset.forName("UTF-8")));
                }
                if (passwordValue == null)
                    passwordValue = new ValueImpl(new String(val));
                else {
                    passwordValue.setValue(new String(val));
                    passwordValue.setDataType(DataType.CHAR);
                }
                entry.put(ReservedFieldId.PASSWORD.id(), passwordValue);
            } catch (AREncryptionException e) {
                throw new ARException(2, 8784);
            }
        }
        if (!entry.contains(126))
        entry.put(126, new ValueImpl(now));
        Value status = entry.get(7);
        if ((status == null) || (status.getDataType() == DataType.NULL))
            entry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl((long) StatusType.CURRENT.getValue()));
    }

	/**
	 * System groups are skipped. The overlay list is replaced only when at least one overlay was
	 * found, so a user whose groups now map to none keeps any earlier list.
	 */
	private void updateOverlayGroupList(User user)
	{
		List<Integer> groupList = user.getGroupList();
		if (groupList != null)
		{
			Group group = null;
			List<Integer> overlayGroupList = new ArrayList<Integer>();
			Integer overlayGroupGroup = null;
			GroupService groupService = accessControlService.getGroupService();
			for (int groupId : groupList)
			{
				if (SystemGroup.isSystemGroup(groupId))
				{
					continue;
				}
				try
				{
					group = groupService.getGroupById(groupId);
					overlayGroupGroup = (group != null) ? group.getOverlayGroup() : null;
					if (overlayGroupGroup != null)
					{
						overlayGroupList.add(overlayGroupGroup);
					}

				}
				catch (ARException e)
				{
					// unknown group, skipped
				}
			}
			if (overlayGroupList.size() > 0)
			{
				user.setOverlayGroupList(overlayGroupList);
			}
		}
	}

    /**
     * Each eviction also marks the id locked in the current transaction, so later cache operations
     * for this user stay in this transaction.
     */
    @Override
    protected void removeFromCacheByEntryId(String idStr) throws ARException {
        super.removeFromCacheByEntryId (idStr);
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, idStr, USER_TYPE_STRING, 0);
    }

    @Override
    protected void removeFromCacheByEntryId(String idStr, boolean local) throws ARException {
        super.removeFromCacheByEntryId (idStr, local);
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, idStr, USER_TYPE_STRING, 0);
    }

    // Resolves the user's functional roles to the ids of their mapped groups.
    private String resolveFunctionalRolesToGroup(Entry userEntry) {
        if(functionalRoleService == null) {
            return "";
        }

        String value = userEntry.getAsString(ReservedFieldId.FUNCTIONAL_ROLE_LIST.id());
        if( StringUtils.isBlank(value) ) {
            return "";
        }

        String[] functionalRoles = value.split(";");
        if(functionalRoles != null) {
            try {
                InternalUserCallContext adminContext = new InternalUserCallContext(InternalUsers.ARSERVER);
                ContextUtils.setCallContext(adminContext);
                ThreadLocalStorage.setCallContext(adminContext);

                Set<Integer> resultGroups = new HashSet<Integer>();
                for (String functionalRoleId : functionalRoles) {
                	try{
                		Set<String> groups = functionalRoleService.getMappedGroupsToFunctionalRole(functionalRoleId);

	                    if (groups != null) {
	                        for (String groupID : groups) {
	                            resultGroups.add(Integer.valueOf(groupID));
	                        }
	                    }
                	}catch(Exception e){
                		//Do nothing if function role is not present
                	}
                }
                if (!resultGroups.isEmpty()) {
                    return resultGroups.toString();
                }
            } finally {
                ThreadLocalStorage.resetCallContext();
                ContextUtils.resetCallContext();
            }
        }

        return "";
    }

    /**
     * Ranks a bundle license before a non-bundle one; two of the same kind compare equal.
     */
    private static class BundledLicenseComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            boolean isLic1Bundle = LicenseMapping.isBundleLicenseExists(LicenseUtil.getAppDescriptorFromAppLiceseStr(o1));
            boolean isLic2Bundle = LicenseMapping.isBundleLicenseExists(LicenseUtil.getAppDescriptorFromAppLiceseStr(o2));

            if (isLic1Bundle && !isLic2Bundle) {
                return -1;
            } else if (!isLic1Bundle && isLic2Bundle) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
