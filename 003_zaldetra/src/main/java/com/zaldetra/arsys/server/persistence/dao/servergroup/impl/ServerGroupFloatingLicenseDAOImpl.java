/*
 * Tracks floating-license use across a server group as two kinds of rows. Application-license rows
 * hold user, server, license descriptor and group id; user-license rows hold user, server and
 * group id. Add methods persist one row and flush; remove methods bulk-delete by server and user,
 * or by server alone. Queries list users, the group ids a user holds on a server, or the other
 * servers where a user holds the same group id. Each catch hands the error to
 * ExceptionUtil.handleException with code 552, ERROR level and SQL log type.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.ServerGroupAppLicEntity;
import com.zaldetra.arsys.server.persistence.ServerGroupUserLicEntity;
import com.zaldetra.arsys.server.persistence.dao.servergroup.ServerGroupFloatingLicenseDAO;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

public class ServerGroupFloatingLicenseDAOImpl implements ServerGroupFloatingLicenseDAO {

	/**
	 * The persistence context through which every query and write in this class runs.
	 */
	@PersistenceContext
    protected EntityManager entityManager;

    /**
     * A class-wide SQL logger, used only by the two add methods and only at debug level.
     */
    protected final static SqlLogger LOGGER = new SqlLogger(ServerGroupFloatingLicenseDAOImpl.class);

    @Override
    public Collection<String> getListApplicationLicenseUsers(String appLicName) throws ARException {
        // The LogContext is read from thread-local storage up front, so the catch block reports
        // under the calling thread's context.
        LogContext logContext = ThreadLocalStorage.getLogContext();
        List<String> ret = new ArrayList<>();

        // distinct collapses a user who holds the named license on several servers or groups into
        // one name, and the result spans all servers. For example, rows (alice, s1, L, 1) and
        // (alice, s2, L, 2) give just [alice] for L.
        String queryStr = "SELECT distinct e.userName FROM ServerGroupAppLicEntity e WHERE e.licDescriptor = :licDescriptor";

        try {
            Query query = this.entityManager.createQuery(queryStr);
            query.setParameter("licDescriptor", appLicName);
            // addAll runs only after getResultList succeeds, so after a query failure ret is still
            // empty.
            ret.addAll(query.getResultList());

        } catch (Exception e) {

            // Error handling is left to ExceptionUtil. If that call returns instead of throwing,
            // the method goes on and returns ret as it stands.
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, logContext);
        }

        return ret;
    }

    @Override
    public Collection<String> getApplicationLicenseUsers(String appLicName, String serverName, int groupId) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        List<String> ret = new ArrayList<String>();

        // This query has no distinct and matches server, descriptor and group id exactly. Any
        // repeated rows for one user therefore come back as repeated names.
        String queryStr = "SELECT e.userName FROM ServerGroupAppLicEntity e WHERE e.serverName = :serverName AND e.licDescriptor = :licDescriptor AND e.groupId = :groupId";

        try {
            Query query = this.entityManager.createQuery(queryStr);
            query.setParameter("serverName", serverName);
            query.setParameter("licDescriptor", appLicName);
            query.setParameter("groupId", groupId);
            ret.addAll(query.getResultList());

        } catch (Exception e) {

            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, logContext);
        }

        return ret;
    }

	@Override	
	public Collection<String> getListUserLicenseUsers() throws ARException {
        List<String> ret = new ArrayList<String>();

        // Returns every user holding a user license on any server, each name once.
        String queryStr = "SELECT distinct e.userName FROM ServerGroupUserLicEntity e ";

        try {
            Query query = this.entityManager.createQuery(queryStr);
            ret.addAll(query.getResultList());

        } catch (Exception e) {

            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
        }

        return ret;
	}

	@Override
	public Collection<String> getUserLicenseUsers(String serverName, int groupId) throws ARException {
        List<String> ret = new ArrayList<String>();

        // Returns the users holding a user license on exactly this server and group id, without
        // removing duplicates.
        String queryStr = "SELECT e.userName FROM ServerGroupUserLicEntity e WHERE e.serverName = :serverName AND e.groupId = :groupId";

        try {
            Query query = this.entityManager.createQuery(queryStr);
            query.setParameter("serverName", serverName);
            query.setParameter("groupId", groupId);
            ret.addAll(query.getResultList());

        } catch (Exception e) {

            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
        }

        return ret;
	}

    @Override
    public Collection<Integer> getApplicationLicenseFromServer(String appLicName, String serverName, String userName) throws ARException {
        List<Integer> ret = new ArrayList<Integer>();

        // Returns group ids, not users: the groups in which this user holds the named application
        // license on this server. An empty collection means none.
        String queryStr = "SELECT e.groupId FROM ServerGroupAppLicEntity e WHERE e.serverName = :serverName AND e.licDescriptor = :licDescriptor AND e.userName = :userName";

        try {
            Query query = this.entityManager.createQuery(queryStr);
            query.setParameter("serverName", serverName);
            query.setParameter("licDescriptor", appLicName);
            query.setParameter("userName", userName);
            ret.addAll(query.getResultList());

        } catch (Exception e) {

            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
        }

        return ret;
    }

	@Override
	public Collection<Integer> getUserLicenseFromServer(String serverName, String userName) throws ARException {
        List<Integer> ret = new ArrayList<Integer>();

        // The user-license form of the query above: the group ids in which userName holds a user
        // license on serverName.
        String queryStr = "SELECT e.groupId FROM ServerGroupUserLicEntity e WHERE e.serverName = :serverName AND e.userName = :userName";

        try {
            Query query = this.entityManager.createQuery(queryStr);
            query.setParameter("serverName", serverName);
            query.setParameter("userName", userName);
            ret.addAll(query.getResultList());

        } catch (Exception e) {

            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
        }

        return ret;
	}

	@Override
    public Collection<String> getApplicationLicenseFromOtherServers(String appLicName,
            String currentServerName, int groupId, String userName) throws ARException {

        List<String> ret = new ArrayList<String>();

        // Finds where else the same user holds the same license in the same group, meaning every
        // server except currentServerName. For example, rows (alice, s1, L, 3) and (alice, s2, L,
        // 3) queried from s1 give [s2].
        String queryStr = "SELECT e.serverName FROM ServerGroupAppLicEntity e WHERE e.serverName != :serverName AND e.licDescriptor = :licDescriptor AND e.groupId = :groupId AND e.userName = :userName";

        try {

            Query query = this.entityManager.createQuery(queryStr);

            // Parameters are bound by name, so the order of these setParameter calls does not
            // matter.
            query.setParameter("serverName", currentServerName);
            query.setParameter("licDescriptor", appLicName);
            query.setParameter("userName", userName);
            query.setParameter("groupId", groupId);
            ret.addAll(query.getResultList());

        } catch (Exception e) {

            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
        }

        return ret;
    }

    @Override
    public Collection<String> getUserLicenseFromOtherServers(String currentServerName, int groupId, String userName) throws ARException {

        List<String> ret = new ArrayList<String>();

        // The user-license form: servers other than currentServerName where userName has a row for
        // groupId.
        String queryStr = "SELECT e.serverName FROM ServerGroupUserLicEntity e WHERE e.serverName != :serverName AND e.groupId = :groupId AND e.userName = :userName";

        try {

            Query query = this.entityManager.createQuery(queryStr);

            query.setParameter("serverName", currentServerName);
            query.setParameter("userName", userName);
            query.setParameter("groupId", groupId);
            ret.addAll(query.getResultList());

        } catch (Exception e) {

            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
        }

        return ret;
    }

    @Override
    public void addApplicationUser(String appLicName, String server, int groupId, String userName) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        // The message is built only when debug is enabled for this context, so String.format is
        // skipped otherwise.
        if (LOGGER.isDebugEnabled(logContext)) {
            String message = String.format("user %s consumes application floating license %s on server %s group %d",
                    userName, appLicName, server, groupId);
            LOGGER.debug(logContext, message);
        }

        try {
            // The constructor takes user, server, descriptor, group. That is not the order of this
            // method's own parameters.
            ServerGroupAppLicEntity e = new ServerGroupAppLicEntity(userName, server, appLicName, groupId);
            this.entityManager.persist(e);
            // Flushing runs the INSERT now, so a duplicate-row or constraint failure reaches this
            // catch rather than appearing at commit.
            this.entityManager.flush();

        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, logContext);
        }
    }

    @Override
    public void addUser(String server, int groupId, String userName) throws ARException {
    	LogContext logContext = ThreadLocalStorage.getLogContext();

    	if (LOGGER.isDebugEnabled(logContext)) {
    		String message = String.format("user %s consumes user floating license on server %s group %d",
    				userName, server, groupId);
    		LOGGER.debug(logContext, message);
    	}

    	try {
    		// The constructor takes user, server, group, which differs from the parameter order of
    		// addUser. The flush after persist follows the same early-error reason as
    		// addApplicationUser.
    		ServerGroupUserLicEntity e = new ServerGroupUserLicEntity(userName, server, groupId);
    		this.entityManager.persist(e);
    		this.entityManager.flush();

    	} catch (Exception e) {
    		ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
    				LogLevel.ERROR, LogType.SQL, logContext);
    	}        
    }

    @Override
    public void removeApplicationUser(String appLicName, String serverName, String userName) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        try {
            Query query;

            // A null appLicName widens the delete to all of the user's application-license rows on
            // that server. For example, removeApplicationUser(null, "s1", "bob") clears bob's rows
            // for every descriptor on s1.
            if (appLicName != null) {
                query = this.entityManager.createQuery("DELETE FROM ServerGroupAppLicEntity e WHERE e.serverName = :serverName AND e.licDescriptor = :licDescriptor AND e.userName = :userName");
            } else {
                query = this.entityManager.createQuery("DELETE FROM ServerGroupAppLicEntity e WHERE e.serverName = :serverName AND e.userName = :userName");
            }

            query.setParameter("serverName", serverName);
            query.setParameter("userName", userName);

            // licDescriptor is bound only when the first query was chosen. Binding it on the
            // second query would fail, because that query declares no such parameter.
            if (appLicName != null) {
                query.setParameter("licDescriptor", appLicName);
            }

            // The deleted-row count is ignored, so removing a user who has no rows is not an
            // error.
            query.executeUpdate();

        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, logContext);
        }
    }
    
    @Override
    public void removeUser(String serverName, String userName) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        try {
            // Removes every user-license row of this user on this server, whatever the group id.
            Query query = this.entityManager.createQuery("DELETE FROM ServerGroupUserLicEntity e WHERE e.serverName = :serverName AND e.userName = :userName");

            query.setParameter("serverName", serverName);
            query.setParameter("userName", userName);

            query.executeUpdate();

        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, logContext);
        }
    }

    @Override
    public void removeAllApplicationUserLicensesForServer(String serverName) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        try {
            // Clears every application-license row recorded for serverName, across all users,
            // descriptors and groups.
            Query query = this.entityManager.createQuery("DELETE FROM ServerGroupAppLicEntity e WHERE e.serverName = :serverName");

            query.setParameter("serverName", serverName);

            query.executeUpdate();

        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, logContext);
        }
    }

	@Override
	public void removeAllUserLicensesForServer(String serverName) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        try {
            // Clears every user-license row recorded for serverName, across all users and groups.
            Query query = this.entityManager.createQuery("DELETE FROM ServerGroupUserLicEntity e WHERE e.serverName = :serverName");

            query.setParameter("serverName", serverName);

            query.executeUpdate();

        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
                    LogLevel.ERROR, LogType.SQL, logContext);
        }
	}
    
}
