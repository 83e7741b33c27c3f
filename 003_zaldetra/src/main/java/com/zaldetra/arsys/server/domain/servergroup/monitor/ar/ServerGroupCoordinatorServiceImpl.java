/*
 * Tracks which server-group member is the coordinator and provides a database lock to serialize
 * coordinator work. A group member keeps the coordinator in the servgrp_config table; a non-member
 * keeps it only in an Ehcache entry. acquireCoordinatorLock opens a DB transaction and row-locks
 * servgrp_op_mstr, and releaseCoordinatorLock must follow to commit or roll that transaction back.
 * For a non-member both lock calls return true without touching the database, and on a read-only
 * database both return false. refreshCoordinatorInCache copies the stored coordinator into the
 * cache under coordinatorPath.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor.ar;

import com.zaldetra.arsys.common.utils.CustomARDBConfigTag;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ServerGroupConfig;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupCoordinatorService;
import com.zaldetra.arsys.server.domain.service.impl.ServerGroupServiceImpl;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupConfigDAOManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * DB based distribute coordinator service implementation.
 *
 */
public class ServerGroupCoordinatorServiceImpl
		implements ServerGroupCoordinatorService {

	/**
	 * Cache key for the coordinator entry, taken from the nodeFqn constructor argument.
	 */
	private final String coordinatorPath;
	private ARTransactionalManager arTransactionManager;

	private final SQLHelper sqlHelper;
	private final ServerGroupConfigDAOManager serverGroupConfigDAOManager;
	private final Ehcache serverGroupCache;
	private final String serverDbType;
	/**
	 * Selects the store: while false, coordinator reads and writes use only the cache and the lock
	 * methods do nothing. It starts false until setServerGroupMember is called.
	 */
	private boolean serverGroupMember;
	private final Configurator configurator;

	private final static ServerGroupLogger LOGGER = new ServerGroupLogger(ServerGroupServiceImpl.class);
	
	/**
	 * Creates a <code>ServerGroupCoordinatorServiceImpl</code> instance.
	 * 
	 * @param serverGroupCache
	 * @param sqlHelper
	 * @param serverGroupConfigDAOManager
	 * @param nodeFqn cache key of the coordinator
	 * @param configurator
	 */
	public ServerGroupCoordinatorServiceImpl(Ehcache serverGroupCache, SQLHelper sqlHelper,
			ServerGroupConfigDAOManager serverGroupConfigDAOManager, String nodeFqn, Configurator configurator) {
		this.serverGroupCache = serverGroupCache;
		this.sqlHelper = sqlHelper;
		this.serverGroupConfigDAOManager = serverGroupConfigDAOManager;
		this.coordinatorPath = nodeFqn;
		// Read once at construction; isDBType compares it to pick the lock statement.
		this.serverDbType = DBConfigurationHelper.getServerDbType();
		this.configurator = configurator;
	}

	@Override
	public void setServerGroupMember(boolean serverGroupMember) {
		this.serverGroupMember = serverGroupMember;
	}

	public void setArTransactionManager(ARTransactionalManager arTransactionManager) {
		this.arTransactionManager = arTransactionManager;
	}

	@Override
	public boolean acquireCoordinatorLock() {
		boolean ret = true;
		if (!serverGroupMember) {
			// distributed coordinator lock is not required when SG is not configured
			return ret;
		}

		if (isReadOnlyDB()) {
			return false;
		}

		// The transaction has to stay open until releaseCoordinatorLock, because the row lock
		// taken next lasts only until commit or rollback. The caller must still call release when
		// this returns false.
		arTransactionManager.startDBTransaction("CoordinatorLock");
		//Lock servgrp_op_mstr for the rest of the transaction
		ret = updateTableColumn("servgrp_op_mstr", "opNum");

		return ret;
	}

	@Override
	public boolean releaseCoordinatorLock(boolean doCommit) {
		boolean ret = true;
		if (!serverGroupMember) {
			// distributed coordinator lock is not required when SG is not configured
			return ret;
		}

		if (isReadOnlyDB()) {
			return false;
		}

		if (doCommit) {
			// Commit ends the transaction and frees the servgrp_op_mstr lock taken in
			// acquireCoordinatorLock.
			ret = arTransactionManager.commitDBTransaction();
		} else {
			arTransactionManager.rollbackDBTransaction(new ARException(0, 0));
		}
		return ret;
	}

	private boolean updateTableColumn(String tableName, String columnName) {
		boolean ret = true;
		String sqlcommand;

		// Oracle and Informix tags get SELECT ... FOR UPDATE. Other databases get a
		// self-assignment such as "UPDATE servgrp_op_mstr SET opNum = opNum", which changes no
		// values but still locks the rows it touches.
		if (isDBType(CustomARDBConfigTag.DB_ORACLE, CustomARDBConfigTag.DB_INFORMIX)) {
			sqlcommand = String.format("SELECT %s FROM %s FOR UPDATE", columnName, tableName);
		} else {
			sqlcommand = String.format("UPDATE %s SET %s = %s", tableName, columnName, columnName);
		}

		try {
			// Any Throwable, errors included, becomes a false result, so the caller sees a failed
			// lock rather than an exception.
			sqlHelper.executeSQL(sqlcommand);
		} catch (Throwable e) {
			ret = false;
		}

		return ret;
	}

	private boolean isDBType(CustomARDBConfigTag... configTags) {
		boolean ret = false;
		for (CustomARDBConfigTag configTag : configTags) {
			// Returns true on the first tag whose string equals the configured type, and false
			// when no tags are passed.
			if (serverDbType.equals(configTag.getTag())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public void refreshCoordinatorInCache() throws ARException {
		// On a read-only database the refresh runs in the caller's context rather than in a
		// REQUIRES_NEW cache-only transaction.
		if (isReadOnlyDB()) {
			refreshCoordinatorInCacheLocal();
		} else {
			refreshCoordinatorInCacheInNewTrans();
		}
	}

	/**
	 * Refreshes the cached coordinator in a new cache-only transaction.
	 * @throws ARException
	 */
	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void refreshCoordinatorInCacheInNewTrans() throws ARException {
		refreshCoordinatorInCacheLocal();
	}

	private void refreshCoordinatorInCacheLocal() throws ARException {
		if (serverGroupCache != null) {
			// Replaces the cached entry with whatever the read returns, null included. Nothing
			// happens when no cache was given.
			serverGroupCache.put(new Element(coordinatorPath, getCoordinatorFromDBInNewTransaction()));
		}
	}

	/**
	 * Reads the coordinator in a new read-only transaction.
	 * @throws ARException
	 */
	@Override
	@Transactional(readOnly=true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	public MemberNode getCoordinatorFromDBInNewTransaction() throws ARException {
		return getCoordinatorFromDB();
	}

	private MemberNode getCoordinatorFromDB() throws ARException {
		// A non-member has no table row, so the cache is the only source here.
		if (!serverGroupMember) {
			return getCoordinatorFromCache();
		}

		MemberNode memberNode = null;
		try {
			ServerGroupConfig serverGroupConfig = serverGroupConfigDAOManager.get();
			memberNode = serverGroupConfig.getCoordinator();
		} catch (ARException e) {
			LOGGER.error(null, "Failed to read coordinator from servgrp_config table");
			// Logged here and then rethrown, so the caller decides how to handle the failure.
			throw e;
		}
		return memberNode;
	}

	private MemberNode getCoordinatorFromCache() throws ARException {
		MemberNode memberNode = null;
		// Yields null when no entry exists for coordinatorPath. Any stored value is cast to
		// MemberNode.
		Element element = serverGroupCache.get(coordinatorPath);
		if (element != null) {
			memberNode = (MemberNode) element.getObjectValue();
		}
		return memberNode;
	}

	@Override
	public void setCoordinatorInDB(MemberNode memberNode) throws ARException {
		if (!serverGroupMember) {
			// Non-member writes go only to the cache, even when the database is read-only.
			serverGroupCache.put(new Element(coordinatorPath, memberNode));
			return;
		}

		if (isReadOnlyDB()) {
			// On a read-only database the write is skipped silently, so the stored coordinator
			// stays unchanged.
			return;
		}
		try {
			// Read-modify-write of the whole config row keeps its other fields as they were.
			ServerGroupConfig serverGroupConfig = serverGroupConfigDAOManager.get();
			serverGroupConfig.setCoordinator(memberNode);
			serverGroupConfigDAOManager.set(serverGroupConfig);
		} catch (ARException e) {
			LOGGER.error(null, "Failed to update coordinator in the servgrp_config table");
			throw e;
		}
	}

	private boolean isReadOnlyDB() {
        return configurator.isReadOnlyDB();
    }

	@Override
	public MemberNode getCoordinator() {
		MemberNode memberNode = null;
		try {
			// Unlike getCoordinatorFromDB, this logs a failure and returns null, so null means
			// either no coordinator or a failed read.
			memberNode = getCoordinatorFromDB();
		} catch (ARException e) {
			LOGGER.error(null, "Failed to get coordinator from the servgrp_config table", e);
		}
		return memberNode;
	}

}
