/*
 * Stores and reads cached users as UserCacheEntity rows through JPA, converting them with
 * domainToEntity and entityToDomain. Adding or updating a user grants fixed licenses through
 * LicenseService, records the grant times in the inner ARFixedLicTimestamps tracker, and saves the
 * tracker's serialized string with a hashed checksum; validateLicenseChangeInfo later recomputes
 * that checksum and withdraws licenses when it does not match. Bad password counters, passwords,
 * computed groups and account invalidation are written by small methods that run first through
 * ARTransactionalManager and then through Spring's transaction advice, via AjcClosure objects,
 * before reaching static aroundBody methods. Many writes flush and then clear the shared
 * EntityManager, so later reads reload rows from the database.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.NotifyMechanismType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserImpl;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.domain.utils.ClientTypeUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.validation.PasswordValidator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.UserCacheEntity;
import com.zaldetra.arsys.server.persistence.dao.UserCacheDAO;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class UserCacheDAOImpl implements UserCacheDAO {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(EBOServiceImpl.class);
    /**
     * Info messages are only built after isInfoEnabled confirms they will be written, which saves
     * the String.format work when SQL logging is off.
     */
    protected static final SqlLogger SQL_LOGGER = new SqlLogger(UserCacheEntity.class);
    /**
     * Read once, when the DAO is constructed, and reused for every later log call; it is not read
     * again for each call.
     */
    private final LogContext logContext = ThreadLocalStorage.getLogContext();

    /**
     * Only getEntityByNameorEmailId logs through this logger, and only at warn level.
     */
    protected static final FilterLogger FILTER_LOGGER = new FilterLogger(FilterExecutorImpl.class);

    /**
     * Separates the fields of the serialized fixed-license string: hash length, hash, then the
     * name length, name and timestamps of each license.
     */
    private static final String FIXED_LICENSE_SEPARATOR = ":";
    /**
     * Separates the three timestamp slots inside one license entry.
     */
    private static final String FIXED_LICENSE_TIMESTAMP_SEP = "/";
    /**
     * Pattern.split drops trailing empty strings, so the ':' that ends every serialized entry does
     * not produce an extra token.
     */
    private static final Pattern LICENSE_SPLIT_PATTERN = Pattern.compile(FIXED_LICENSE_SEPARATOR);
    private static final Pattern TIMESTAMP_SPLIT_PATTERN = Pattern.compile(FIXED_LICENSE_TIMESTAMP_SEP);
    /**
     * Created on first use by getLicenseService; the rest of the class reads it through that
     * getter, not directly.
     */
    private LicenseService licenseService;
    /**
     * Created on first use by getConfiguration; domainToEntity reads the authentication settings
     * through that getter.
     */
    private Configurator configurator;
    /**
     * Kept only for its data source, which updateUser passes on when it translates a failed merge.
     */
    private SQLHelper sqlHelper;

    /**
     * Shared by every method; the static aroundBody methods reach it through their dao parameter.
     * Several writes call clear() afterwards, which detaches every entity this context manages,
     * not just the one just written.
     */
    @PersistenceContext
    protected EntityManager entityManager;

    // Woven transaction plumbing: each transactional public method runs the
    // ARTransactionalManager aspect, which proceeds into the Spring transaction
    // aspect, which finally runs the matching *_aroundBody method holding the logic.
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;

    static {
        // Fills the eight static join point parts before any transactional method can pass them to
        // Factory.makeJP.
        ajc$preClinit();
    }

    protected void setEntityManager(EntityManager em) {
        this.entityManager = em;
    }

    /**
     * The SQL helper is used only for its data source when database errors are translated.
     */
    public UserCacheDAOImpl(SQLHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * @return Either an existing instance or a newly created configuration
     *         service instance.
     */
    public Configurator getConfiguration() {
        // Built lazily from ServiceFactory on the first call and reused for the life of this DAO.
        if (this.configurator == null) {
            this.configurator = ServiceFactory.INSTANCE.createConfiguratorService();
        }
        return this.configurator;
    }

    /**
     * @return Either an existing instance or a newly created license service
     *         instance.
     */
    public LicenseService getLicenseService() {
        // Built lazily from ServiceFactory on the first call and reused for the life of this DAO.
        if (this.licenseService == null) {
            this.licenseService = ServiceFactory.INSTANCE.createLicenseService();
        }
        return this.licenseService;
    }

    @Override
    public void addUser(CallContext context, User user, boolean force) throws ARException {
        // Delegates with password policy validation switched on.
        addUser(context, user, force, true);
    }

    @Override
    public void addUser(CallContext context, User user, boolean force, boolean validatePassword) throws ARException {
        // A null user is ignored rather than rejected.
        if (user == null) {
            return;
        }
        // The query matches on entry id or on user name, so a clash on either field counts as an
        // existing user.
        UserCacheEntity entity = getEntityByIdOrName(user.getEntryId(), user.getName());
        if (entity != null) {
            // Without force, any clash fails.
            if (!force) {
                throw new ARException(2, 8780);
            }
            // With force, the existing row is replaced only when it has the same entry id; a
            // different user holding the name is refused.
            if (!entity.getEntryId().equals(user.getEntryId())) {
                throw new ARException(2, 382);
            }
            // replace the existing cached user
            deleteUser(entity.getUserName());
        }

        // Grant fixed write licenses
        getLicenseService().grantUserFixedWriteLicense(context, user, null);

        // Grant fixed application licenses
        getLicenseService().grantUserApplicationLicenses(context, user, user.getUnmodifiableLicenses());

        // Add new fixed license timestamp
        ARFixedLicTimestamps fixedLicenseTS = new ARFixedLicTimestamps(user, null);
        // A tracker built from null starts empty, so each FIXED license in the user's list gets
        // one grant timestamp of now, and the fourth-grant check in update cannot trigger here.
        fixedLicenseTS.update(user, user.getUnmodifiableLicenses());
        // The serialized string is stored on the user because domainToEntity copies it from there
        // into the entity.
        user.setFixedLicChange(fixedLicenseTS.serialize());

        UserCacheEntity addEntity = new UserCacheEntity();
        try {
            // isCreate true also sets the entry id, the server id, the reserved license type and
            // zeroed counters, which updates never touch.
            domainToEntity(addEntity, user, true, validatePassword);
        } catch (AREncryptionException e) {
            throw new ARException(2, 8784);
        }

        // add /cached/user entity
        if (SQL_LOGGER.isInfoEnabled(logContext)) {
            String sqlMessage = String.format("Create %s %s in the database.", UserCacheEntity.class.getSimpleName(),
                    addEntity.getUserName());
            SQL_LOGGER.info(logContext, sqlMessage);
        }
        // Flushing at once makes constraint violations surface inside addUser rather than at
        // commit.
        entityManager.persist(addEntity);
        entityManager.flush();
    }

    @Override
    public boolean validateLicenseChangeInfo(CallContext context, User user) throws ARException {
        // Valid is the default, returned unchanged when the user is null or no row exists for its
        // entry id.
        boolean isLicenseValid = true;
        if (user == null) {
            return isLicenseValid;
        }
        UserCacheEntity dbInfo = entityManager.find(UserCacheEntity.class, user.getEntryId());
        if (dbInfo != null) {
            // validate license timestamp info
            ARFixedLicTimestamps fixedLicenseTS = new ARFixedLicTimestamps(user, dbInfo.getFixedLicChange());
            // The stored string supplies the hash, and the user's own string supplies the checksum
            // input. createFixedLicenseChecksum repeats serialize's computation over the name and
            // the text after the second ':', so the two match only when neither has changed. A
            // stored null leaves the hash null, and validate then returns false.
            isLicenseValid = fixedLicenseTS.validate(createFixedLicenseChecksum(user));
            // On a mismatch every license is withdrawn: the write license drops to READ, and the
            // full text and application licenses become null.
            if (!isLicenseValid) {
                // Clear user licenses.
                user.setWriteLicenseType(UserLicense.LicenseType.READ);
                user.setFullTextLicenseType(null);
                user.setApplicationLicenseFieldValue(null);
                // Clear fixed license timestamp info
                fixedLicenseTS.reset();
                // After reset the tracker holds no licenses and no hash, so the new string carries
                // only a checksum of the user name.
                user.setFixedLicChange(fixedLicenseTS.serialize());

                try {
                    // Copies the cleared values into dbInfo, which find returned as a managed
                    // entity.
                    domainToEntity(dbInfo, user, false); // not a create
                } catch (AREncryptionException e) {
                    throw new ARException(2, 8784);
                }
                /**
                 * Delete user licenses and update validate key, into database
                 * IN A NEW TRANSACTION
                 */

                deleteUserLicense(dbInfo);
                // deleteUserLicense, just before this, has already written the cleared row in its
                // own transaction; the problem is reported here through the call context as well
                // as through the false return.
                context.addMessage(2, 9091, user.getEntryId());
            }
        }
        return isLicenseValid;
    }

    @Override
    public void updateUser(CallContext context, User user) throws ARException {
        // Delegates on the assumption that the name did not change, so the name clash check is
        // skipped.
        updateUser(context, user, false);
    }

    @Override
    public void updateUser(CallContext context, User user, boolean userNameUpdated) throws ARException {
        if (user == null) {
            return;
        }
        // Looked up by primary key, so a renamed user is still found.
        UserCacheEntity updateEntity = entityManager.find(UserCacheEntity.class, user.getEntryId());
        if (userNameUpdated) {
            // When the name changed, the new name must not already belong to a different entry; if
            // either lookup finds nothing, the check is skipped.
            UserCacheEntity nameEntity = getEntity(user.getName());
            if (updateEntity != null && nameEntity != null) {
                if (!updateEntity.getEntryId().equals(nameEntity.getEntryId())) {
                    throw new ARException(2, 8780);
                }
            }
        }
        if (updateEntity != null) {
            // Grant Fixed Licenses
            UserLicense.LicenseType entityWriteLicenseType = UserLicense.LicenseType.get(updateEntity.getLicType());
            String entityApplicationLicense = updateEntity.getAppLicType();

            List<UserLicense> newlyAddedFixedApplicationLicenses = getLicenseService().getNewlyAddedFixedLicenses(user, entityWriteLicenseType,
                    entityApplicationLicense);

            // Starts from the stored timestamps, so this throws 9091 on a malformed stored string,
            // and update throws 9090 when a license would get a fourth grant within a week of its
            // oldest one.
            ARFixedLicTimestamps fixedLicenseTS = new ARFixedLicTimestamps(user, updateEntity.getFixedLicChange());
            fixedLicenseTS.update(user, newlyAddedFixedApplicationLicenses);
            user.setFixedLicChange(fixedLicenseTS.serialize());

            // Grant fixed write licenses
            getLicenseService().grantUserFixedWriteLicense(context, user, entityWriteLicenseType);
            // Grant fixed application licenses
            getLicenseService().grantUserApplicationLicenses(context, user, newlyAddedFixedApplicationLicenses);

            // copy user into updateEntity
            try {
                // Not a create, so the entry id, the server id and the bad password counters keep
                // their stored values.
                domainToEntity(updateEntity, user, false); // not a create
            } catch (AREncryptionException e) {
                throw new ARException(2, 8784);
            }
            // update /cached/user entity
            if (SQL_LOGGER.isInfoEnabled(logContext)) {
                String sqlMessage = String.format("Update %s %s in the database.", UserCacheEntity.class.getSimpleName(),
                        updateEntity.getUserName());
                SQL_LOGGER.info(logContext, sqlMessage);
            }
            try {
                // merge and flush run together so that database errors are caught inside this try.
                entityManager.merge(updateEntity);
                entityManager.flush();
            } catch (Exception e) {
                try {
                    // Clearing discards the failed state; any error from clear itself is dropped,
                    // so the original failure is the one that gets translated.
                    entityManager.clear();
                } catch (Exception ignore) {
                    // ignore
                }
                // translateSQLException receives the data source from sqlHelper along with the
                // original exception and its message.
                ExceptionUtil.translateSQLException(e, sqlHelper.getDataSource(), e.getMessage(), LogLevel.ERROR, LogType.SQL,
                        logContext);
            }

        } else {
            // With no cached row the user is added without force, so another row that already
            // holds the name makes addUser fail with 8780.
            addUser(context, user, false); // case /cached/user not present
            // (yet) in db
        }
        // Prevent stale cached entries.
        entityManager.clear();
    }

    @Override
    public void deleteUser(String userName) throws ARException {
        // Looks the row up by name; a missing row makes the call a silent no-op.
        UserCacheEntity deleteEntity = getEntity(userName);
        if (deleteEntity != null) {
            // delete /cached/user entity from db
            if (SQL_LOGGER.isInfoEnabled(logContext)) {
                String sqlMessage = String.format("Delete %s %s from the database.", UserCacheEntity.class.getSimpleName(),
                        deleteEntity.getUserName());
                SQL_LOGGER.info(logContext, sqlMessage);
            }
            entityManager.remove(deleteEntity);
            entityManager.flush();
        }
    }

    @Override
    public void deleteAllUsers() throws ARException {
        String query = null;
        try {
            // A JPQL bulk delete runs directly in the database and does not detach entities
            // already loaded into the persistence context.
            query = "delete from " + UserCacheEntity.class.getSimpleName();
            LOGGER.info("Deleting all users from user_cache: " + query);
            // executeUpdate returns the number of rows removed, which is only logged.
            int numUsersDeleted = entityManager.createQuery(query).executeUpdate();
            entityManager.flush();
            LOGGER.info("Deleted [" + numUsersDeleted + "] users from user_cache.");
        } catch (Exception ex) {
            LOGGER.error("Error deleting users from user_cache table");
            // Any failure, including one from flush, becomes ARException 552 carrying the original
            // message.
            throw new ARException(2, 552, ex.getMessage());
        }
    }

    @Override
    public User getUserByName(String userName) throws ARException {
        User user = null;
        // Returns null when no row matches or when userName is null.
        UserCacheEntity userEntity = getEntity(userName);
        if (null != userEntity) {
            user = entityToDomain(userEntity);
        }
        return user;
    }

    @Override
    public User getUserByEntryId(String entryId) throws ARException {
        User user = null;
        // A null entry id returns null without running a query.
        if (null != entryId) {
            UserCacheEntity userEntity = getUserCacheEntityByEntryId(entryId);
            if (null != userEntity) {
                user = entityToDomain(userEntity);
            }
        }
        return user;
    }

    /**
     * Unlike the primary key find used elsewhere, this goes through a JPQL query: no match gives
     * null, while several matches or any other error become ARException 552.
     */
    private UserCacheEntity getUserCacheEntityByEntryId(String entryId) throws ARException {
        UserCacheEntity userEntity = null;
        try {
            String query = null;
            query = "select e from " + UserCacheEntity.class.getSimpleName() + " e where e.entryId = :entryId";

            Query queryForEntryId = entityManager.createQuery(query);
            queryForEntryId.setParameter("entryId", entryId);
            userEntity = (UserCacheEntity) queryForEntryId.getSingleResult();
        } catch (NoResultException ex) {
            userEntity = null;
        } catch (EmptyResultDataAccessException ex) {
            userEntity = null;
        } catch (Exception ex) {
            LOGGER.error("Error retrieving user with entryId " + entryId + " from user_cache table");
            throw new ARException(2, 552, ex.getMessage());
        }
        return userEntity;
    }

    @Override
    public User getUserByNameorEMailId(String userName) throws ARException {
        User user = null;
        // Matches the value against either the user name or the email; ambiguous or failing
        // lookups return null instead of throwing.
        UserCacheEntity userEntity = getEntityByNameorEmailId(userName);
        if (null != userEntity) {
            user = entityToDomain(userEntity);
        }
        return user;
    }

    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void resetBadPasswordAttempt(User user) throws ARException {
        try {
            // Pairs the static part built in ajc$preClinit with this call's target and argument.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, user);
            // The state order is target, user, join point; both closures read the values at those
            // indexes.
            Object[] closureState = new Object[] { this, user, point };
            // ARTransactionalManager runs first and gets Closure3. That closure calls aroundBody2,
            // which enters Spring's transaction advice with Closure1, whose run finally reaches
            // aroundBody0.
            ARTransactionalManager.aspectOf().manageTransaction(
                    new UserCacheDAOImpl$AjcClosure3(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            // rethrow$ passes checked exceptions such as ARException through unchanged, without
            // wrapping them.
            throw rethrow$(t);
        }
    }

    /**
     * Does nothing when the user is null or has no cached row. Otherwise the count of consecutive
     * bad passwords is set to zero; the running total is left alone.
     */
    static final void resetBadPasswordAttempt_aroundBody0(UserCacheDAOImpl dao, User user, JoinPoint point) {
        if (user != null) {
            // Fetch UserCacheEntity
            UserCacheEntity userEntity = dao.entityManager.find(UserCacheEntity.class, user.getEntryId());
            if (userEntity != null) {
                // Update bad password attempt count
                if (SQL_LOGGER.isInfoEnabled(dao.logContext)) {
                    String sqlMessage = String.format("Resetting bad password attempt.", UserCacheEntity.class.getSimpleName(),
                            userEntity.getUserName());
                    SQL_LOGGER.info(dao.logContext, sqlMessage);
                }
                userEntity.setBadPwd(0);
                try {
                    // Merge, flush, then clear: the change is written now, and the context is
                    // emptied so later reads reload the row.
                    dao.entityManager.merge(userEntity);
                    dao.entityManager.flush();
                    dao.entityManager.clear();
                } catch (Exception ex) {
                    // Failures are logged here and not passed on to the caller.
                    SQL_LOGGER.error(dao.logContext, "ERROR at reset bad password", ex);
                }
            }
        }
    }

    /**
     * Second stage: hands the inner closure to Spring's transaction advice together with
     * ajc$tjp_0, the static part that describes this method.
     */
    static final void resetBadPasswordAttempt_aroundBody2(UserCacheDAOImpl dao, User user, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new UserCacheDAOImpl$AjcClosure1(new Object[] { dao, user, point }), ajc$tjp_0);
    }

    // Runs in a separate transaction.
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void resetBadPasswordAttemptInNewTransaction(User user) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, user);
            Object[] closureState = new Object[] { this, user, point };
            // Same two-stage route as resetBadPasswordAttempt, using Closure7 and then Closure5.
            ARTransactionalManager.aspectOf().manageTransaction(
                    new UserCacheDAOImpl$AjcClosure7(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Calls the public resetBadPasswordAttempt, which goes through its own REQUIRED transaction
     * handling and so joins the new transaction opened for this method.
     */
    static final void resetBadPasswordAttemptInNewTransaction_aroundBody4(UserCacheDAOImpl dao, User user,
            JoinPoint point) {
        try {
            dao.resetBadPasswordAttempt(user);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Passes ajc$tjp_1, the static part for this method, to Spring's transaction advice.
     */
    static final void resetBadPasswordAttemptInNewTransaction_aroundBody6(UserCacheDAOImpl dao, User user,
            JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new UserCacheDAOImpl$AjcClosure5(new Object[] { dao, user, point }), ajc$tjp_1);
    }

    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void updatePasswordForInternalUse(User user) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, user);
            Object[] closureState = new Object[] { this, user, point };
            // Closure11 and then Closure9 carry the user to aroundBody8.
            ARTransactionalManager.aspectOf().manageTransaction(
                    new UserCacheDAOImpl$AjcClosure11(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Copies the user's password onto the cached row exactly as given, with no hashing or policy
     * check; a null user or a missing row makes this a no-op.
     */
    static final void updatePasswordForInternalUse_aroundBody8(UserCacheDAOImpl dao, User user, JoinPoint point) {
        if (user != null) {
            // Fetch UserCacheEntity
            UserCacheEntity userEntity = dao.entityManager.find(UserCacheEntity.class, user.getEntryId());

            if (userEntity != null) {
                // update password
                if (SQL_LOGGER.isInfoEnabled(dao.logContext)) {
                    String sqlMessage = String.format("Updating password.", UserCacheEntity.class.getSimpleName(),
                            userEntity.getUserName());
                    SQL_LOGGER.info(dao.logContext, sqlMessage);
                }
                userEntity.setPassword(user.getPassword());
                // Unlike the reset and increment bodies, this body catches no errors, so they
                // reach the caller.
                dao.entityManager.merge(userEntity);
                dao.entityManager.flush();
                dao.entityManager.clear();
            }
        }
    }

    static final void updatePasswordForInternalUse_aroundBody10(UserCacheDAOImpl dao, User user, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new UserCacheDAOImpl$AjcClosure9(new Object[] { dao, user, point }), ajc$tjp_2);
    }

    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void updateComputedGroupList(String entryId, String computedGroups) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, entryId, computedGroups);
            Object[] closureState = new Object[] { this, entryId, computedGroups, point };
            // State holds the target, entryId, computedGroups and the join point; the closures
            // read indexes 1 and 2 for the two strings and 3 for the join point.
            ARTransactionalManager.aspectOf().manageTransaction(
                    new UserCacheDAOImpl$AjcClosure15(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void updateComputedGroupList_aroundBody12(UserCacheDAOImpl dao, String entryId,
            String computedGroups, JoinPoint point) {
        // A null argument or a missing row makes the call a no-op.
        if ((entryId != null) && (computedGroups != null)) {
            // Fetch UserCacheEntity
            UserCacheEntity userEntity = dao.entityManager.find(UserCacheEntity.class, entryId);

            if (userEntity != null) {
                // The length decides the column, and the other column is nulled: 254 characters go
                // to the short column, 255 or more to the long one.
                if (computedGroups.length() < 255) {
                    userEntity.setShortComputedGroup(computedGroups);
                    userEntity.setLongComputedGroup(null);
                } else {
                    userEntity.setShortComputedGroup(null);
                    userEntity.setLongComputedGroup(computedGroups);
                }

                if (SQL_LOGGER.isInfoEnabled(dao.logContext)) {
                    String sqlMessage = String.format("Updating computed group list.", UserCacheEntity.class.getSimpleName(),
                            userEntity.getUserName());
                    SQL_LOGGER.info(dao.logContext, sqlMessage);
                }
                dao.entityManager.merge(userEntity);
                dao.entityManager.flush();
                dao.entityManager.clear();

            }

        }
    }

    /**
     * Passes ajc$tjp_3, the static part that describes this two-argument method.
     */
    static final void updateComputedGroupList_aroundBody14(UserCacheDAOImpl dao, String entryId,
            String computedGroups, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new UserCacheDAOImpl$AjcClosure13(new Object[] { dao, entryId, computedGroups, point }), ajc$tjp_3);
    }

    /**
     * Called only from validateLicenseChangeInfo, after the caller has copied cleared license
     * values into the entity; REQUIRES_NEW makes this write commit in its own transaction,
     * separate from the caller's.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void deleteUserLicense(UserCacheEntity userEntity) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, userEntity);
            Object[] closureState = new Object[] { this, userEntity, point };
            ARTransactionalManager.aspectOf().manageTransaction(
                    new UserCacheDAOImpl$AjcClosure19(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Nothing is removed here: the entity already carries the cleared values, and merge writes
     * them. A null entity is ignored.
     */
    static final void deleteUserLicense_aroundBody16(UserCacheDAOImpl dao, UserCacheEntity userEntity,
            JoinPoint point) {
        if (userEntity != null) {
            // persist the cleared licenses
            if (SQL_LOGGER.isInfoEnabled(dao.logContext)) {
                String sqlMessage = String.format("Deleting user license.", UserCacheEntity.class.getSimpleName(),
                        userEntity.getUserName());
                SQL_LOGGER.info(dao.logContext, sqlMessage);
            }
            dao.entityManager.merge(userEntity);
            dao.entityManager.flush();
            dao.entityManager.clear();
        }
    }

    /**
     * Passes ajc$tjp_4, the static part that describes the private method.
     */
    static final void deleteUserLicense_aroundBody18(UserCacheDAOImpl dao, UserCacheEntity userEntity,
            JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new UserCacheDAOImpl$AjcClosure17(new Object[] { dao, userEntity, point }), ajc$tjp_4);
    }

    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public int incrementBadPasswordAttempt(User user) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, user);
            Object[] closureState = new Object[] { this, user, point };
            // manageTransaction returns the count boxed, and Conversions.intValue unboxes it.
            return Conversions.intValue(ARTransactionalManager.aspectOf().manageTransaction(
                    new UserCacheDAOImpl$AjcClosure23(closureState).linkClosureAndJoinPoint(69648)));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Returns the new consecutive bad password count, or 0 when the user is null or has no row.
     */
    static final int incrementBadPasswordAttempt_aroundBody20(UserCacheDAOImpl dao, User user, JoinPoint point) {
        int ret = 0;
        if (user != null) {
            // Fetch UserCacheEntity
            UserCacheEntity userEntity = dao.entityManager.find(UserCacheEntity.class, user.getEntryId());

            if (userEntity != null) {
                // Update bad password attempt count
                ret = (userEntity.getBadPwd() == null) ? 1 : userEntity.getBadPwd() + 1;
                // A null stored count counts as zero, so null becomes 1 and 2 becomes 3; the
                // running total is raised by one in the same way.
                userEntity.setBadPwd(ret);
                userEntity.setBadPwdTotal((userEntity.getBadPwdTotal() == null) ? 1 : userEntity.getBadPwdTotal() + 1);
                if (SQL_LOGGER.isInfoEnabled(dao.logContext)) {
                    String sqlMessage = String.format("Incrementing bad password attempt.", UserCacheEntity.class.getSimpleName(),
                            userEntity.getUserName());
                    SQL_LOGGER.info(dao.logContext, sqlMessage);
                }
                try {
                    dao.entityManager.merge(userEntity);
                    dao.entityManager.flush();
                    dao.entityManager.clear();
                } catch (Exception ex) {
                    // Merge errors are only logged; the computed count is still returned.
                    SQL_LOGGER.error(dao.logContext, "ERROR at increment bad password", ex);
                }
            }
        }
        return ret;
    }

    /**
     * Unboxes the count returned by Spring's advice so that the outer closure can box it again for
     * ARTransactionalManager.
     */
    static final int incrementBadPasswordAttempt_aroundBody22(UserCacheDAOImpl dao, User user, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new UserCacheDAOImpl$AjcClosure21(new Object[] { dao, user, point }), ajc$tjp_5));
    }

    // Runs in a separate transaction and returns the bad password attempt count.
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public int incrementBadPasswordAttemptInNewTransaction(User user) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, user);
            Object[] closureState = new Object[] { this, user, point };
            return Conversions.intValue(ARTransactionalManager.aspectOf().manageTransaction(
                    new UserCacheDAOImpl$AjcClosure27(closureState).linkClosureAndJoinPoint(69648)));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final int incrementBadPasswordAttemptInNewTransaction_aroundBody24(UserCacheDAOImpl dao, User user,
            JoinPoint point) {
        try {
            // Delegates to incrementBadPasswordAttempt; its REQUIRED handling joins the new
            // transaction opened for this method, and its count is returned unchanged.
            return dao.incrementBadPasswordAttempt(user);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final int incrementBadPasswordAttemptInNewTransaction_aroundBody26(UserCacheDAOImpl dao, User user,
            JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new UserCacheDAOImpl$AjcClosure25(new Object[] { dao, user, point }), ajc$tjp_6));
    }

    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void invalidateAccount(User user) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this, user);
            Object[] closureState = new Object[] { this, user, point };
            ARTransactionalManager.aspectOf().manageTransaction(
                    new UserCacheDAOImpl$AjcClosure31(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Whenever the row exists, this needs a non-null account disable date; that date is stored as
     * whole seconds in the timestamp column, next to the user's password value.
     */
    static final void invalidateAccount_aroundBody28(UserCacheDAOImpl dao, User user, JoinPoint point) {
        if (user != null) {
            // Fetch UserCacheEntity
            UserCacheEntity userEntity = dao.entityManager.find(UserCacheEntity.class, user.getEntryId());

            if (userEntity != null) {
                // Update invalidate date and password
                userEntity.setPassword(user.getPassword());
                // Milliseconds are divided by 1000 and then cast to int, so 5,999 ms becomes 5.
                userEntity.setTimestamp((int) (user.getAccountDisableDate().getTime() / 1000L));
                if (SQL_LOGGER.isInfoEnabled(dao.logContext)) {
                    String sqlMessage = String.format("Invalidating user account.", UserCacheEntity.class.getSimpleName(),
                            userEntity.getUserName());
                    SQL_LOGGER.info(dao.logContext, sqlMessage);
                }
                dao.entityManager.merge(userEntity);
                dao.entityManager.flush();
                dao.entityManager.clear();
            }
        }
    }

    static final void invalidateAccount_aroundBody30(UserCacheDAOImpl dao, User user, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new UserCacheDAOImpl$AjcClosure29(new Object[] { dao, user, point }), ajc$tjp_7);
    }

    /**
     * Has no transaction attribute of its own here, unlike the neighbouring write methods.
     */
    @Override
    public void updatePasswordAccountSettings(User user) throws ARException {
        if (user != null) {
            UserCacheEntity userEntity = entityManager.find(UserCacheEntity.class, user.getEntryId());

            if (userEntity != null) {

                userEntity.setPassword(user.getPassword());
                // A password change zeroes the consecutive bad password count but not the total.
                userEntity.setBadPwd(0);
                // Both the row timestamp and pwdChange take the modified date in seconds, so
                // getModifiedDate must not be null; entityToDomain later reads pwdChange back as
                // the account disable date.
                userEntity.setTimestamp((int) (user.getModifiedDate().getTime() / 1000L));
                userEntity.setPwdChange((int) (user.getModifiedDate().getTime() / 1000L));

                // save changes to the database
                if (SQL_LOGGER.isInfoEnabled(logContext)) {
                    String sqlMessage = String.format("Updating password account settings.", UserCacheEntity.class.getSimpleName(),
                            userEntity.getUserName());
                    SQL_LOGGER.info(logContext, sqlMessage);
                }
                entityManager.merge(userEntity);
                entityManager.flush();
                // Prevent stale cached entries!
                entityManager.clear();
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<User> getUsers(int userListType, long since) throws ARException {
        // userListType 4 keeps rows that have an application license, and 3 keeps rows whose
        // password is 'INVALID'; any other value adds no filter.
        List<UserCacheEntity> results = null;
        try {
            String whereClausePrefix = " where ";
            StringBuilder queryStr = new StringBuilder();
            queryStr.append("select e from ").append(UserCacheEntity.class.getSimpleName()).append(" e ");
            // A since of 0 or less means no time filter. With since 100 and type 4 the query
            // reads: select e from UserCacheEntity e  where e.timestamp > :timestamp and
            // e.licTypeApp is not null.
            if (since > 0) {
                queryStr.append(whereClausePrefix).append("e.timestamp > :timestamp");
                // After the first condition, any later condition must be joined with and.
                whereClausePrefix = " and ";
            }
            if (userListType == 4) {
                queryStr.append(whereClausePrefix).append("e.licTypeApp is not null");
            } else if (userListType == 3) {
                queryStr.append(whereClausePrefix).append("e.password = 'INVALID'");
            }
            Query query = entityManager.createQuery(queryStr.toString());
            if (since > 0) {
                query.setParameter("timestamp", since);

            }
            results = query.getResultList();
            if (results != null) {
                List<User> users = new ArrayList<User>(results.size());
                for (UserCacheEntity entity : results) {
                    users.add(entityToDomain(entity));
                }
                return users;
            }
        } catch (Exception ex) {
            LOGGER.error("Error retrieving user information from user_cache table");
            // Failures, including those raised while mapping rows, become ARException 552.
            throw new ARException(2, 552, ex.toString());
        }
        return null;
    }

    @Override
    public int getWriteLicenseCount(UserLicense.LicenseType licType) throws ARException {

        // Counts rows whose write license type equals licType; a null licType fails inside the try
        // and becomes ARException 552.
        int count = 0;
        try {
            StringBuilder queryStr = new StringBuilder();
            queryStr.append("select count(e) from ").append(UserCacheEntity.class.getSimpleName()).append(" e where e.licType = :licType");

            Query query = entityManager.createQuery(queryStr.toString());
            query.setParameter("licType", licType.getValue());
            Number result = (Number) query.getSingleResult();
            count = result.intValue();
        } catch (Exception ex) {
            LOGGER.error("Error retrieving license count from user_cache table");
            throw new ARException(2, 552, ex.toString());
        }
        return count;
    }

    @Override
    public String getAllowedClientType(User user) throws ARException {
        if (user != null) {
            // Returns the raw stored allowed-client string, or null for a null user or a missing
            // row.
            UserCacheEntity userEntry = entityManager.find(UserCacheEntity.class, user.getEntryId());
            if (userEntry != null) {
                return userEntry.getAllowedClientType();
            }
        }
        return null;
    }

    @Override
    public int getAppLicenseCount(String appLicenseFeatureName) throws ARException {

        int count = 0;
        try {
            StringBuilder queryStr = new StringBuilder();
            queryStr.append("select count(e) from ").append(UserCacheEntity.class.getSimpleName())
                    .append(" e where e.licTypeApp like :appName");

            Query query = entityManager.createQuery(queryStr.toString());
            // Matches the feature name anywhere inside the stored application license string, so a
            // row holding x;Foo;y counts for Foo.
            query.setParameter("appName", "%" + appLicenseFeatureName + "%");
            Number result = (Number) query.getSingleResult();
            count = result.intValue();
        } catch (Exception ex) {
            LOGGER.error("Error retrieving license count from user_cache table");
            throw new ARException(2, 552, ex.toString());
        }
        return count;
    }

    /**
     * Parses a ';'-separated id string such as "3; 12;" into [3, 12]. Trailing empty tokens vanish
     * in split, while blank or non-numeric tokens in the middle stay as null entries, so "1;x;4"
     * gives [1, null, 4]. Empty or null input returns null, and the list from Arrays.asList has a
     * fixed size.
     */
    private List<Integer> convertStringToComputedGroups(String computedGroup) {
        List<Integer> computedGroupIds = null;
        if ((null != computedGroup) && (0 != computedGroup.length())) {
            String groups[] = computedGroup.split(";");
            Integer groupIds[] = new Integer[(null != groups) ? groups.length : 0];
            for (int count = 0; count < groupIds.length; count++) {
                try {
                    String tempGroup = groups[count].trim();
                    if (tempGroup.length() > 0) {
                        groupIds[count] = Integer.parseInt(tempGroup);
                    }
                } catch (NumberFormatException ne) { // NOSONAR This error
                                                     // should be ignored
                }
            }
            computedGroupIds = Arrays.asList(groupIds);
        }
        return computedGroupIds;
    }

    /**
     * Holds, for each fixed license name, up to three grant times in epoch seconds, and serializes
     * them behind a hashed checksum of the user name and the entries. Each instance is built per
     * call from a stored or null string, changed by update or reset, and then written back through
     * serialize.
     */
    private class ARFixedLicTimestamps {

        private final String loginName;
        /**
         * The hash read by deserialize or produced by serialize; validate compares against it.
         */
        private String hashedCheckSumString;
        /**
         * LinkedHashMap keeps insertion order, so entries are written back in the order in which
         * they were read or added.
         */
        private final Map<String, List<Integer>> licenseDetails;
        // 1*7*24*60*60 seconds
        private static final long ONE_WEEK_IN_SEC = 1 * 7 * 24 * 60 * 60;

        /**
         * A null string gives an empty tracker with no hash; otherwise parsing errors surface as
         * ARException 9091.
         */
        public ARFixedLicTimestamps(User user, String existingLicenseDetails) throws ARException {
            loginName = user.getName();
            hashedCheckSumString = null;
            licenseDetails = new LinkedHashMap<String, List<Integer>>();
            if (null != existingLicenseDetails) {
                deserialize(existingLicenseDetails);
            }
        }

        /**
         * Parses hashLength:hash:nameLength:name:timestamps:... so that n:h:7:AR User:100/200//:
         * yields the hash h, which must be n characters long, and maps AR User to [100, 200].
         */
        private void deserialize(String existingLicenseDetails) throws ARException {
            String tmp[] = LICENSE_SPLIT_PATTERN.split(existingLicenseDetails);
            // Fewer than two tokens means the hash is missing.
            if (tmp.length < 2) {
                throw new ARException(2, 9091); // NOSONAR
            }
            // hash length:hash, followed by triplets of license name length,
            // license name and up to three '/' separated grant timestamps
            int csumLength = 0;
            try {
                csumLength = Integer.parseInt(tmp[0]);
            } catch (NumberFormatException ne) {
                throw new ARException(2, 9091); // NOSONAR
            }
            // The declared length must equal the actual hash length, which catches a truncated or
            // extended hash.
            hashedCheckSumString = tmp[1];
            // Throw exception if checksum length and calculated length differ
            if (hashedCheckSumString.length() != csumLength) {
                throw new ARException(2, 9091); // NOSONAR
            }
            // set once a license name length is read, cleared once its
            // timestamps are read
            boolean isLicNameLengthParsed = false;
            // Fixed License name length
            int licenseNameLength = 0;
            // Fixed License holder
            StringBuilder fixedLicenseName = null;
            // position within the current length/name/timestamps triplet
            int partCount = 0;
            // Tokens from index 2 on cycle through length, name and timestamps, and partCount
            // tracks which of the three comes next.
            for (int i = 2; i < tmp.length; i++) {
                if (partCount % 3 == 0) {
                    // Fixed License name length
                    partCount++;
                    fixedLicenseName = null;
                    try {
                        licenseNameLength = Integer.parseInt(tmp[i]);
                        isLicNameLengthParsed = true;
                    } catch (NumberFormatException ne) { // NOSONAR
                        // a single trailing character is tolerated
                        if (tmp[i].length() == 1) {
                            // A lone one-character token at the very end is skipped instead of
                            // failing; a longer token, or one anywhere else, is an error.
                            if (i + 1 == tmp.length) {
                                continue;
                            }
                        }
                        throw new ARException(2, 9091); // NOSONAR
                    }

                }

                else if ((partCount + 2) % 3 == 0) {
                    // Fixed License name
                    partCount++;
                    // Pattern.split broke names that contain ':' apart, so the pieces are rejoined
                    // until the declared length is reached: length 3 with the tokens a and b gives
                    // a:b. Going past the length fails with 9091.
                    fixedLicenseName = new StringBuilder(tmp[i]);
                    // names containing ':' were split apart; rejoin them
                    while (fixedLicenseName.length() < licenseNameLength) {
                        i = i + 1;
                        String data = tmp[i];
                        fixedLicenseName.append(FIXED_LICENSE_SEPARATOR + data);
                    }
                    if (fixedLicenseName.length() != licenseNameLength) {
                        throw new ARException(2, 9091); // NOSONAR
                    }
                }

                else {

                    // ////////////Fixed License Time Stamp value Flow //////////////
                    partCount++;
                    isLicNameLengthParsed = false;
                    // Split timestamps with '/'
                    String[] timestampsStr = TIMESTAMP_SPLIT_PATTERN.split(tmp[i]);

                    // Convert Stamps to a list
                    List<Integer> fixedLicenseTimeStamps = new ArrayList<Integer>();

                    // Trailing empty slots vanish in the split, so 100/// gives one timestamp and
                    // 1/2/3/ gives three; an empty slot in the middle, as in 1//3/, fails parseInt
                    // and therefore throws 9091.
                    int stampsStrLength = timestampsStr.length;
                    for (int j = 0; j < stampsStrLength; j++) {
                        try {
                            fixedLicenseTimeStamps.add(Integer.parseInt(timestampsStr[j]));
                        } catch (NumberFormatException ne) { // NOSONAR
                            throw new ARException(2, 9091); // NOSONAR
                        }

                    }
                    // Add the Fixed License Name and its timestamps to the
                    // holder.
                    if (fixedLicenseName != null) {
                        // A name that appears twice keeps the later timestamps.
                        licenseDetails.put(fixedLicenseName.toString(), fixedLicenseTimeStamps);
                    } else {
                        // should have been set by now
                        throw new ARException(2, 9091); // NOSONAR
                    }
                } // end of triplet check
            } // end of loop

            // The string cannot end with a license name length that has no
            // timestamps.
            if (isLicNameLengthParsed) {
                throw new ARException(2, 9091); // NOSONAR
            }
        }

        /**
         * Writes each license as length:name:, then three slots each closed by '/', then ':'. One
         * timestamp 100 for AR User gives 7:AR User:100///:, and several licenses are simply
         * concatenated.
         */
        private String serializeLicenseDetails() {
            StringBuilder licenseInfo = new StringBuilder();
            Set<String> licenseNames = licenseDetails.keySet();
            for (String name : licenseNames) {
                // Append the len
                licenseInfo.append(name.length() + FIXED_LICENSE_SEPARATOR + name + FIXED_LICENSE_SEPARATOR);
                List<Integer> timeStamps = licenseDetails.get(name);
                // Append the timestamps with timestamp separator(currently - /)
                for (int i = 0; i < 3; i++) {
                    try {
                        // Each entry always gets exactly three '/' separators, whatever the size
                        // of the list.
                        licenseInfo.append(timeStamps.get(i));
                    } catch (IndexOutOfBoundsException ie) { // NOSONAR
                        // fewer than three timestamps: leave the slot empty
                    }
                    licenseInfo.append(FIXED_LICENSE_TIMESTAMP_SEP);
                }
                // End of this license's entry
                licenseInfo.append(FIXED_LICENSE_SEPARATOR);

            }
            return licenseInfo.toString();
        }

        /**
         * The checksum starts at 10, absorbs the login name and then the entry text, and its
         * decimal form is hashed with PasswordFieldEncryption. The hash is also kept in
         * hashedCheckSumString. The result is hashLength:hash: followed by the entries, or null if
         * hashing throws.
         */
        public String serialize() {
            long checkSum = createCheckSum(10, loginName);
            // Existing fixed license timestamp info
            String timestampInfo = serializeLicenseDetails();

            checkSum = createCheckSum(checkSum, timestampInfo);
            // hash it
            String checkSumStr = Long.toString(checkSum);
            PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);
            try {
                byte[] hashedCheckSumBytes = passFieldEncrypt.hashPassword(checkSumStr.getBytes(Charset.forName("UTF-8")));
                hashedCheckSumString = new String(hashedCheckSumBytes); // NOSONAR
                // return crypted checkSum length, crypted checkSum and the
                // existing timestampInfo
                return hashedCheckSumString.length() + FIXED_LICENSE_SEPARATOR + hashedCheckSumString + FIXED_LICENSE_SEPARATOR
                        + timestampInfo;
            } catch (AREncryptionException encrException) { // NOSONAR
                // Do nothing
            }
            return null;
        }

        /**
         * Returns false when either value is null and true when both are empty; otherwise it asks
         * PasswordFieldEncryption whether the supplied plain checksum matches the stored hash, and
         * an encryption error also gives false.
         */
        public boolean validate(String suppliedChecksum) {
            boolean isLicenseValid = false;
            if ((hashedCheckSumString != null) && (suppliedChecksum != null)) {
                PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);
                try {
                    // both are empty - valid without comparing hashes.
                    if ((hashedCheckSumString.length() == 0) && (suppliedChecksum.length() == 0)) {
                        isLicenseValid = true;
                    } else {
                        isLicenseValid = passFieldEncrypt.validatePassword(suppliedChecksum.getBytes(Charset.forName("UTF-8")),
                                hashedCheckSumString.getBytes(Charset.forName("UTF-8")));
                    }
                } catch (AREncryptionException encrException) {
                    isLicenseValid = false;
                }
            }
            return isLicenseValid;
        }

        /**
         * Drops the hash and all entries, so a following serialize covers only the login name.
         */
        public void reset() {
            hashedCheckSumString = null;
            licenseDetails.clear();
        }

        /**
         * Only FIXED licenses are recorded: the write license under the name AR User, the others
         * under their application descriptor. A license seen before gains a timestamp while it has
         * fewer than three; a fourth grant replaces the oldest only once a week has passed since
         * that oldest grant, and otherwise ARException 9090 names the license.
         */
        private void update(User user, List<UserLicense> newLicenses) throws ARException {
            ContextUtils.getContext();
            Set<String> existingFixedLicsNames = licenseDetails.keySet();
            // check for individual fixed license
            for (UserLicense fixedLic : newLicenses) {

                if (!fixedLic.getLicenseType().equals(UserLicense.LicenseType.FIXED)) {
                    continue;
                }
                String licName = null;
                if (fixedLic.getLicenseTag().equals(UserLicense.LicenseTag.WRITE)) {
                    licName = "AR User";

                } else {
                    licName = fixedLic.getApplicationDescriptor();
                }
                // Look for the existing time stamp see if its full.
                if (existingFixedLicsNames.contains(licName)) {

                    List<Integer> timestampList = licenseDetails.get(licName);

                    if (timestampList.size() < 3) {

                        // Times are stored as int seconds since the epoch.
                        Integer newEpoch = new Integer((int) (System.currentTimeMillis() / 1000L));
                        timestampList.add(newEpoch);
                    } else {
                        long earliestStartTimeStamp = (timestampList.get(0));
                        long migrationDate = (earliestStartTimeStamp + ONE_WEEK_IN_SEC);
                        // currentTime is in milliseconds, so the limit is scaled by 1000 before
                        // the comparison. For example, an oldest grant at 1,000,000 s gives a
                        // limit of 1,604,800 s: a call at 1,300,000 s throws, and one at 1,700,000
                        // s replaces the oldest grant.
                        long currentTime = System.currentTimeMillis();

                        // a fourth grant within one week of the oldest one is refused
                        if ((currentTime < (migrationDate * 1000l))) {
                            throw new ARException(2, 9090, licName);
                        } else {
                            Integer newEpoch = new Integer((int) (System.currentTimeMillis() / 1000L));
                            // sequentially add last element & remove first
                            // element
                            timestampList.add(newEpoch);
                            // Removes the oldest entry after appending, so the list keeps three
                            // entries with the newest last.
                            timestampList.subList(0, 1).clear();
                        }
                    }

                } else {

                    List<Integer> timestampList = new ArrayList<Integer>();
                    // Have only one element, put this as a initial grant of
                    // this fixed license for this particular user
                    Integer newEpoch = new Integer((int) (System.currentTimeMillis() / 1000L));
                    timestampList.add(newEpoch);
                    // The first grant of this license for the user starts a one-element list.
                    licenseDetails.put(licName, timestampList);

                }

            }
        }
    }

    // Adds the low byte of each character to the seed, keeping the result
    // below 100000.
    private long createCheckSum(long initialValue, String tobeChecksummed) {
        // A seed of 250000 is first reduced to 50000, and a seed of 10 over "ab" gives 10 + 97 +
        // 98 = 205. A null string returns the reduced seed unchanged.
        long checkSum = initialValue % 100000L;
        if (tobeChecksummed == null) {
            return checkSum;
        }
        // Reducing the running sum every 4096 characters keeps it bounded for long input.
        int remaining = 4096;
        for (int index = 0; index < tobeChecksummed.length(); index++) {
            checkSum += tobeChecksummed.charAt(index) & 0xff;
            if (--remaining == 0) {
                checkSum %= 100000L;
                remaining = 4096;
            }
        }
        if (checkSum >= 100000L) {
            checkSum %= 100000L;
        }
        return checkSum;
    }

    /**
     * Create a hashed checksum of the user's name and license types.
     * 
     * @param user
     *            User object
     * @return string of checksummed user
     */
    private String createChecksumForLicense(User user) {
        int licType = 0;
        int fltLicType = 0;
        int adminRead = UserLicense.LicenseType.READ.getValue();
        byte hashedPassword[] = null;
        UserLicense.LicenseType licenseType = user.getWriteLicenseType();
        // A missing write license type counts as READ, and so does a missing full-text type two
        // lines below.
        licType = (licenseType != null) ? licenseType.getValue() : UserLicense.LicenseType.READ.getValue();
        licenseType = user.getFullTextLicenseType();
        fltLicType = (licenseType != null) ? licenseType.getValue() : UserLicense.LicenseType.READ.getValue();
        // The reserved license type is always READ.
        String licTypeStr = Integer.toString(licType) + Integer.toString(fltLicType) + Integer.toString(adminRead);
        long checkSum = 0;
        // The sum is seeded with the write license value and then absorbs the name, the decimal
        // text of the three license values joined together and the application license string, in
        // that order; a null application string leaves the sum as it was.
        checkSum = createCheckSum(licType, user.getName());
        checkSum = createCheckSum(checkSum, licTypeStr);
        checkSum = createCheckSum(checkSum, user.getApplicationLicenseFieldValue());
        PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);
        String checkSumStr = Long.toString(checkSum);
        try {
            // Only the decimal form of the checksum is hashed.
            hashedPassword = passFieldEncrypt.hashPassword(checkSumStr.getBytes(Charset.forName("UTF-8")));
        } catch (AREncryptionException encrException) { // NOSONAR Exception
                                                        // should be ignored
        }
        return new String(hashedPassword);
    }

    /**
     * Maintain the original user information and checksum the information.
     * 
     * @param user
     * @return Fixed license checksum.
     */
    private String createFixedLicenseChecksum(User user) {
        // Repeats serialize's checksum: seed 10, then the name, then the entry text of the user's
        // fixed license string.
        long checkSum = createCheckSum(10, user.getName()); // Start with an
        // arbitrary checkSum
        // key.
        String fixedLicenseTSValue = user.getFixedLicChange();
        if (fixedLicenseTSValue != null) {
            // A limit of 3 keeps colons inside the third part, so n:h:7:AR User:100///: splits
            // into n, h and 7:AR User:100///:. With fewer than three parts, only the name counts.
            String tmp[] = LICENSE_SPLIT_PATTERN.split(fixedLicenseTSValue, 3);
            // if the timestamp has already existed then just tmp.length would
            // be 3, so "(tmp.length > 2)"
            // This does a triplet split -> X:Y:Z
            // Z is the string that should be computed
            if (tmp.length > 2) {
                checkSum = createCheckSum(checkSum, tmp[2]);
            }
        }
        return Long.toString(checkSum);
    }

    private void domainToEntity(UserCacheEntity userCacheEntity, User user, boolean isCreate) throws AREncryptionException, ARException {
        // Defaults to validating the password against the policy.
        domainToEntity(userCacheEntity, user, isCreate, true);
    }

    private void domainToEntity(UserCacheEntity userCacheEntity, User user, boolean isCreate, boolean validatePassword) throws AREncryptionException, ARException {

        // Name
        userCacheEntity.setUserName(user.getName());
        String testPwd = user.getPassword();
        if (testPwd.length() == 0) {
            AuthConfiguration authConfig = getConfiguration().getConfiguration(AuthConfiguration.class);
            PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);
            if (validatePassword) {
                // Policy validation runs only when validatePassword is true.
                PasswordValidator.validatePasswordAgainstPolicy(testPwd);
            }
            byte[] val = null;
            // When several flags are set, PBKDF2 takes precedence over SHA-256, which takes
            // precedence over the plain hashPassword.
            if (authConfig.isUsePBKDF2()) {
                val = passFieldEncrypt.hashPasswordUsingPbkdf2(testPwd);
            } else if (authConfig.isUseSHA256()) {
                val = passFieldEncrypt.hashPasswordUsingSha256(testPwd.getBytes(Charset.forName("UTF-8")));
            } else {
                val = passFieldEncrypt.hashPassword(testPwd.getBytes(Charset.forName("UTF-8")));
            }
            userCacheEntity.setPassword(new String(val)); // NOSONAR
        } else {
            userCacheEntity.setPassword(testPwd);
        }
        userCacheEntity.setAuthUserName(user.getAuthenticationLoginName());
        String authStr = user.getAuthenticationString();
        if (authStr != null) {
            // Exactly one auth string column is set; only strings longer than 255 characters go to
            // the long column, so 255 characters still fit the short one.
            if (authStr.length() > 255) {
                userCacheEntity.setShortAuthString(null);
                userCacheEntity.setLongAuthString(authStr);
            } else {
                userCacheEntity.setShortAuthString(authStr);
                userCacheEntity.setLongAuthString(null);
            }
        } else {
            userCacheEntity.setShortAuthString(null);
            userCacheEntity.setLongAuthString(null);
        }

        userCacheEntity.setEmail(user.getEmailAddress());
        // A missing notify mechanism is stored as NONE.
        if (user.getDefaultNotifyMechanism() != null) {
            userCacheEntity.setDefaultNotifyMech(user.getDefaultNotifyMechanism().getValue());
        } else {
            userCacheEntity.setDefaultNotifyMech(NotifyMechanismType.NONE.getValue());
        }

        // Missing write and full-text license types are both stored as READ.
        UserLicense.LicenseType licenseType = user.getWriteLicenseType();
        if (licenseType != null) {
            userCacheEntity.setLicType(licenseType.getValue());
        } else {
            userCacheEntity.setLicType(UserLicense.LicenseType.READ.getValue());
        }
        licenseType = user.getFullTextLicenseType();
        if (licenseType != null) {
            userCacheEntity.setFullTextLicType(licenseType.getValue());
        } else {
            userCacheEntity.setFullTextLicType(UserLicense.LicenseType.READ.getValue());
        }
        userCacheEntity.setAppLicType(user.getApplicationLicenseFieldValue());

        // Both computed group columns are cleared first, so a null list leaves them empty.
        userCacheEntity.setShortComputedGroup(null);
        userCacheEntity.setLongComputedGroup(null);
        if (user.getComputedGroupList() != null) {
            List<Integer> compGrList = user.getComputedGroupList();
            StringBuilder str = new StringBuilder();
            // Ids are joined with a trailing ';', so [3, 12] becomes 3;12;, which
            // convertStringToComputedGroups reads back.
            for (Integer groupId : compGrList) {
                str.append(groupId);
                str.append(";");
            }

            // The cutoff here differs from the auth string's: 254 characters or fewer go to the
            // short column, 255 or more to the long one.
            if (str.length() < 255) {
                userCacheEntity.setShortComputedGroup(str.toString());
            } else {
                userCacheEntity.setLongComputedGroup(str.toString());
            }
        }

        // Group ids follow the same rule: both columns cleared first, then under 255 characters to
        // the short column, otherwise to the long one.
        userCacheEntity.setShortGroup(null);
        userCacheEntity.setLongGroup(null);
        if (user.getGroupIdList() != null) {
            String grStr = user.getGroupIdList();
            if (grStr.length() < 255) {
                userCacheEntity.setShortGroup(grStr);
            } else {
                userCacheEntity.setLongGroup(grStr);
            }

        }

        // At user creation we might not have modified date. Use the current
        // time.
        long timeStamp = user.getModifiedDate() != null ? user.getModifiedDate().getTime() : System.currentTimeMillis();
        // Stored as int seconds, so 5,999 ms becomes 5.
        userCacheEntity.setTimestamp((int) (timeStamp / 1000L)); // always
        // update
        // timestamp

        // Calculate the validate key from the user's license properties
        String hashCheckSum = createChecksumForLicense(user);
        // The validate key depends on the name and the license types, so every save recomputes it
        // from the user's current licenses.
        userCacheEntity.setValidateKey(hashCheckSum);
        // Copied verbatim; callers that changed licenses serialize the tracker into the user
        // first.
        userCacheEntity.setFixedLicChange(user.getFixedLicChange());
        // These are populated at create time.
        if (isCreate) {
            // Only creates set the entry id and zero the counters; updates keep the stored values.
            userCacheEntity.setEntryId(user.getRequestId());
            userCacheEntity.setServerId(0);
            userCacheEntity.setLicensePool(null);
            userCacheEntity.setReservedLicType(UserLicense.LicenseType.READ.getValue());
            userCacheEntity.setBadPwd(0);
            userCacheEntity.setBadPwdTotal(0);
            userCacheEntity.setPwdChange(0);
        }

        // Set AllowedClientType value
        userCacheEntity
                .setAllowedClientType(ClientTypeUtil.convertAllowClientTypeListToString(user.getAllowedClientTypes()));

    }

    private User entityToDomain(UserCacheEntity userCacheEntity) throws ARException {
        // Each column is copied only when it is non-null, so anything else keeps the default that
        // UserImpl gives a CACHED user.
        User user = new UserImpl(UserType.CACHED);
        if (userCacheEntity.getEntryId() != null) {
            user.setRequestId(userCacheEntity.getEntryId());
        }
        if (userCacheEntity.getUserName() != null) {
            user.setName(userCacheEntity.getUserName());
        }
        if (userCacheEntity.getPassword() != null) {
            user.setPassword(userCacheEntity.getPassword());
        }
        if (userCacheEntity.getEmail() != null) {
            user.setEmailAddress(userCacheEntity.getEmail());
        }
        if (userCacheEntity.getDefaultNotifyMech() != null) {
            user.setDefaultNotifyMechanism(userCacheEntity.getDefaultNotifyMech());
        }
        if (userCacheEntity.getLicType() != null) {
            UserLicense.LicenseType licenseType = UserLicense.LicenseType.get(userCacheEntity.getLicType());
            user.setWriteLicenseType(licenseType);
            // Also refreshes the user's license list for the WRITE tag.
            user.updateLicenseList(UserLicense.LicenseTag.WRITE, licenseType, null);
        }
        if (userCacheEntity.getFullTextLicType() != null) {
            user.setFullTextLicenseType(UserLicense.LicenseType.get(userCacheEntity.getFullTextLicType()));
        }
        if (userCacheEntity.getAppLicType() != null) {
            String appLicenseFieldValue = userCacheEntity.getAppLicType();
            user.setApplicationLicenseFieldValue(appLicenseFieldValue);

            try {
                // If the stored application license string cannot be parsed, the raw field value
                // is kept but no application licenses are added.
                user.updateLicenseList(LicenseUtil.parseUserApplicationLicenses(appLicenseFieldValue));
            } catch (ARException e) {
                // No user Application Licenses
            }
        }
        if (userCacheEntity.getTimestamp() != null) {
            user.setModifiedDate(new Date(userCacheEntity.getTimestamp() * 1000L));
        }
        // The short column is preferred when both are set.
        if (userCacheEntity.getShortGroup() != null) {
            user.setGroupIdList(userCacheEntity.getShortGroup());
        } else if (userCacheEntity.getLongGroup() != null) {
            user.setGroupIdList(userCacheEntity.getLongGroup());
        }
        List<Integer> compGrList = null;
        if (userCacheEntity.getShortComputedGroup() != null) {

            compGrList = convertStringToComputedGroups(userCacheEntity.getShortComputedGroup());
        } else if (userCacheEntity.getLongComputedGroup() != null) {
            compGrList = convertStringToComputedGroups(userCacheEntity.getLongComputedGroup());
        }
        if (compGrList != null) {

            user.setComputedGroupList(compGrList);
        }
        if (userCacheEntity.getFixedLicChange() != null) {
            user.setFixedLicChange(userCacheEntity.getFixedLicChange());
        }
        if (userCacheEntity.getBadPwd() != null) {
            user.setBadPasswordCount(userCacheEntity.getBadPwd());
        }
        if (userCacheEntity.getPwdChange() != null) {
            // The pwdChange column, held in seconds, is exposed as the account disable date.
            user.setAccountDisableDate(new Date(1000L * userCacheEntity.getPwdChange()));
        }

        if (userCacheEntity.getAllowedClientType() != null) {
            user.setAllowedClientTypes(ClientTypeUtil.convertStringToClientTypes(userCacheEntity.getAllowedClientType()));
        }
        if (userCacheEntity.getAuthUserName() != null) {
            user.setAuthenticationLoginName(userCacheEntity.getAuthUserName());
        }
        if (userCacheEntity.getShortAuthString() != null) {
            user.setAuthenticationString(userCacheEntity.getShortAuthString());
        } else if (userCacheEntity.getLongAuthString() != null) {
            user.setAuthenticationString(userCacheEntity.getLongAuthString());
        }
        return user;
    }

    /**
     * A null name returns null without a query; more than one matching row fails with ARException
     * 552.
     */
    private UserCacheEntity getEntity(String userName) throws ARException {
        UserCacheEntity userEntity = null;
        try {
            String query = null;
            if (userName != null) {
                query = "select e from " + UserCacheEntity.class.getSimpleName() + " e where e.userName = :userName";

                Query queryForUser = entityManager.createQuery(query);
                queryForUser.setParameter("userName", userName);
                userEntity = (UserCacheEntity) queryForUser.getSingleResult();
            }
        } catch (NoResultException ex) {
            userEntity = null;
        } catch (EmptyResultDataAccessException ex) {
            userEntity = null;
        } catch (Exception ex) {
            LOGGER.error("Error retrieving user " + userName + " from user_cache table");
            throw new ARException(2, 552, ex.getMessage());
        }
        return userEntity;
    }

    private UserCacheEntity getEntityByNameorEmailId(String name) throws ARException {
        UserCacheEntity userEntity = null;
        try {
            String query = null;
            if (name != null) {
                query = "select e from " + UserCacheEntity.class.getSimpleName()
                        + " e where e.userName = :name or e.email = :name";

                Query queryForUser = entityManager.createQuery(query);
                queryForUser.setParameter("name", name);
                // Fetching at most two rows is enough for getSingleResult to tell one match from
                // several.
                queryForUser.setMaxResults(2);

                userEntity = (UserCacheEntity) queryForUser.getSingleResult();
            }
        } catch (NoResultException ex) {
            userEntity = null;
        } catch (EmptyResultDataAccessException ex) {
            userEntity = null;
        } catch (NonUniqueResultException nre) {
            // Ambiguous matches, such as two users sharing an email address, return null after a
            // warning.
            FILTER_LOGGER.warn(logContext, "More than one user has same email address : " + name
                    + ", only public permission fields will be included in this notification");
        } catch (Exception ex) {
            // Other exceptions are also only logged, so they do not reach the caller of this
            // lookup.
            FILTER_LOGGER.warn(logContext, "Error retrieving email address " + name + " from user_cache"
                    + " table : " + ex.getMessage());
        }
        return userEntity;
    }

    /**
     * Both values are required, and a null in either returns null. If one row matches the id and
     * another the name, getSingleResult fails and the call throws ARException 552.
     */
    private UserCacheEntity getEntityByIdOrName(String entryId, String userName) throws ARException {
        UserCacheEntity userEntity = null;
        try {
            String query = null;
            if (entryId != null && userName != null) {
                query = "select e from " + UserCacheEntity.class.getSimpleName()
                        + " e where (e.entryId = :entryId or e.userName = :userName)";

                Query queryForUser = entityManager.createQuery(query);
                queryForUser.setParameter("entryId", entryId);
                queryForUser.setParameter("userName", userName);
                userEntity = (UserCacheEntity) queryForUser.getSingleResult();
            }
        } catch (NoResultException ex) {
            userEntity = null;
        } catch (EmptyResultDataAccessException ex) {
            userEntity = null;
        } catch (Exception ex) {
            LOGGER.error("Error retrieving entry " + entryId + " from user_cache table");
            throw new ARException(2, 552, ex.getMessage());
        }
        return userEntity;
    }

    /**
     * Builds the eight static join point parts, one for each transactional method, from its name,
     * declaring type, parameter types and names, declared exception and return type; it runs once,
     * from the static initializer.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("UserCacheDAOImpl.java", UserCacheDAOImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "resetBadPasswordAttempt",
                "com.zaldetra.arsys.server.persistence.dao.impl.UserCacheDAOImpl", "com.zaldetra.arsys.domain.user.User", "user",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 382);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "resetBadPasswordAttemptInNewTransaction",
                "com.zaldetra.arsys.server.persistence.dao.impl.UserCacheDAOImpl", "com.zaldetra.arsys.domain.user.User", "user",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 407);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updatePasswordForInternalUse",
                "com.zaldetra.arsys.server.persistence.dao.impl.UserCacheDAOImpl", "com.zaldetra.arsys.domain.user.User", "user",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 413);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateComputedGroupList",
                "com.zaldetra.arsys.server.persistence.dao.impl.UserCacheDAOImpl", "java.lang.String:java.lang.String",
                "entryId:computedGroups", "com.zaldetra.arsys.domain.etc.ARException", "void"), 434);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "deleteUserLicense",
                "com.zaldetra.arsys.server.persistence.dao.impl.UserCacheDAOImpl",
                "com.zaldetra.arsys.server.persistence.UserCacheEntity", "userEntity",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 459);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "incrementBadPasswordAttempt",
                "com.zaldetra.arsys.server.persistence.dao.impl.UserCacheDAOImpl", "com.zaldetra.arsys.domain.user.User", "user",
                "com.zaldetra.arsys.domain.etc.ARException", "int"), 474);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "incrementBadPasswordAttemptInNewTransaction",
                "com.zaldetra.arsys.server.persistence.dao.impl.UserCacheDAOImpl", "com.zaldetra.arsys.domain.user.User", "user",
                "com.zaldetra.arsys.domain.etc.ARException", "int"), 504);
        ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "invalidateAccount",
                "com.zaldetra.arsys.server.persistence.dao.impl.UserCacheDAOImpl", "com.zaldetra.arsys.domain.user.User", "user",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 510);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to T lets checked throwables escape without a throws clause. The
        // method never returns; its RuntimeException return type only lets call sites write throw
        // rethrow$(t).
        throw (T) thrown;
    }

}
