/*
 * Provides the shared JPA persistence layer for metadata objects stored as rows keyed by an
 * integer id plus an overlay group held as text. Each query is built as a JPQL string naming the
 * entity type in clazz, bound with parameters and optionally tuned by hintProvider. Failures go to
 * ExceptionUtil with either code 552 or the subclass's not-exist code. Long lists of ids or bundle
 * scopes are cut into chunks of 250, and id chunks load in parallel on a three-thread pool before
 * being merged. Subclasses supply clazz, the not-exist code, the locator factory and, optionally,
 * the info entity name and afterFind hooks.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.common.utils.ArrayUtil;
import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.bundle.BundleState;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.BundleScopeAwareMetadataDefLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.BundleScopeAwareMetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.overlay.OverlayProperty;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.FieldEntity;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntityOverlayComparator;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntityOverlayComparator;
import com.zaldetra.arsys.server.persistence.ObjectIdOverlayGroupPK;
import com.zaldetra.arsys.server.persistence.ReferenceEntity;
import com.zaldetra.arsys.server.persistence.VUIEntity;
import com.zaldetra.arsys.server.persistence.constants.JPAFetchType;
import com.zaldetra.arsys.server.persistence.constants.JPAOperationType;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.QualificationCriteriaSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.orm.jpa.JpaSystemException;

/**
 * Nearly every method dereferences clazz and entityManager, so a subclass must set both before any
 * call; sqlHelper is used only when create or set fail.
 */
public abstract class MetadataDAOImpl implements MetadataDAO {

    /**
     * Task that loads one chunk of objects.
     * 
     */
    private class GetObjectsTask extends MetadataLoaderTask<List<ManagedObjectEntity>> {
        /**
         * call reads only changedSince, chunk and readOnly from the base task; from and to are the
         * chunk's positions in the caller's id list.
         */
        public GetObjectsTask(int from, int to, long changedSince, List<Integer> chunk, boolean readOnly) {
            super(from, to, changedSince, chunk, readOnly);
        }

        @Override
        public List<ManagedObjectEntity> call() throws Exception {
            // Runs on a pool thread made in getObjects but queries through the same entityManager
            // field as the caller; anything thrown here reaches runFutureTasks as an
            // ExecutionException.
            return getObjectsChunk(changedSince, chunk, readOnly);
        }
    }

    /**
     * Injected by the container; setEntityManager lets a subclass or test put in another one.
     */
    @PersistenceContext
    protected EntityManager entityManager;

    /**
     * Its simple name is spliced into every JPQL statement as the entity name, and create and set
     * cast incoming objects to it, so a wrong entity type fails with a ClassCastException that
     * goes to handleException.
     */
    protected Class<? extends ManagedObjectEntity> clazz;
    
	protected ControlDAO controlDAO;
	
    /**
     * Optional; when null no query hints are applied anywhere, and several read paths apply hints
     * only when the caller asked for readOnly.
     */
    protected JPAQueryHintProvider hintProvider;

    private static final ConcurrentMap<Class<?>, List<Field>> ENTITY_FIELD_CACHE = new ConcurrentHashMap<>();
    
    protected static final SqlLogger LOGGER = new SqlLogger(MetadataDAOImpl.class);
    protected static final Logger COMMON_LOGGER = PlatformLogFactory.getLogger(CommonLogger.class);
    protected final String persistClassPath = "com.zaldetra.arsys.server.persistence.";
    
    
	protected SQLHelper sqlHelper;
	/**
	 * Size of the fixed pool that getObjects builds for each parallel load; a fresh pool is made
	 * per call and shut down in runFutureTasks.
	 */
	protected static final int DEFAULT_NUM_PRELOAD_THREADS = 3;

	protected void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@Override
	public void create(ManagedObjectEntity in) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();

		if (LOGGER.isDebugEnabled(logContext)) {
			String message = String.format("Create %s %s (overlayGroup %s) in the database.",
					this.clazz.getSimpleName(), in.getName(), in.getOverlayGroup());
			LOGGER.debug(logContext, message);
		}

		try {
			// flush forces the INSERT to run now, so constraint and SQL errors are raised inside
			// this try rather than later at commit.
			this.entityManager.persist(this.clazz.cast(in));
			this.entityManager.flush();
		} catch (Exception e) {
			// Clearing detaches every managed entity, including the one that failed, so a later
			// flush in the same context does not retry it; errors from clear are ignored so the
			// original failure is the one reported.
			try {
				this.entityManager.clear();
			} catch (Exception e1) {
				// don't raise the exception
			}
			// Routed through handleException, which passes the SQL error to ExceptionUtil together
			// with the data source from sqlHelper.
			handleException(e, logContext);
		}
	}

	@Override
	public void delete(String name) throws ARException {
		boolean readOnly = false;
		// With readOnly false no read hints are applied, so the loaded rows are ordinary managed
		// entities that remove accepts; every overlay group of the name is deleted, with one flush
		// per entity.
		Collection<ManagedObjectEntity> entitiesToRemove = get(name, readOnly);

		for (ManagedObjectEntity entity : entitiesToRemove) {
			delete(entity);
		}
	}

	@Override
	public void delete(String name, int overlayGroup) throws ARException {
		boolean readOnly = false;
		ManagedObjectEntity entityToRemove = get(name, overlayGroup, readOnly);

		// Guards against the null that get returns when no row matched, so nothing is removed in
		// that case.
		if (entityToRemove != null) {
			delete(entityToRemove);
		}
	}

	@Override
	public void delete(String name, int[] overlayGroups) throws ARException {
		// Deletes only the rows in the listed overlay groups; a null array adds no overlay filter,
		// so every group of the name is taken.
		Collection<ManagedObjectEntity> entitiesToRemove = get(name, overlayGroups);

		for (ManagedObjectEntity entity : entitiesToRemove) {
			delete(entity);
		}
	}

	@Override
	public void delete(int id) throws ARException {
		boolean readOnly = false;
		// get(id, readOnly) goes through getObjects with changedSince 0, so only rows whose
		// timestamp is above zero are found and deleted.
		Collection<ManagedObjectEntity> entitiesToRemove = get(id, readOnly);

		for (ManagedObjectEntity entity : entitiesToRemove) {
			delete(entity);
		}
	}

	@Override
	public void delete(int id, int overlayGroup) throws ARException {
		boolean readOnly = false;
		ManagedObjectEntity entityToRemove = get(id, overlayGroup, readOnly);

		if (entityToRemove != null) {
			delete(entityToRemove);
		}
	}

	@Override
	public void delete(ManagedObjectEntity toDelete) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			if (LOGGER.isDebugEnabled(logContext)) {
				String message = String.format("Delete %s %s (overlayGroup %s) from the database.",
						this.clazz.getSimpleName(), toDelete.getName(), toDelete.getOverlayGroup());
				LOGGER.debug(logContext, message);
			}

			// remove needs a managed instance; the delete overloads above pass entities they just
			// loaded through this entityManager.
			this.entityManager.remove(toDelete);

			// flush makes the DELETE run now, so a failure is caught here and reported with code
			// 552 after the context is cleared.
			this.entityManager.flush();
		} catch (Exception e) {
			try {
				this.entityManager.clear();
			} catch (Exception e1) {
				// don't raise the exception
			}

			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
					LogLevel.ERROR, LogType.SQL, logContext);
		}
	}


	@Override
	public SortedSet<ManagedObjectEntity> get(String name, int[] overlayGroups)
			throws ARException {
		// Because readOnly is fixed to true in this overload, hints are applied whenever a
		// hintProvider exists.
		boolean readOnly = true;
		StringBuilder queryStr = new StringBuilder(new StringBuilder("SELECT e FROM ").append(this.clazz.getSimpleName()).append(" e WHERE e.name = :name").toString());
		if (overlayGroups != null) {
			setOverlayCriteriaToSQL(queryStr, overlayGroups, "e", true);
		}

		LogContext logContext = ThreadLocalStorage.getLogContext();

		// Ordering and duplicate detection both come from the comparator: a TreeSet keeps only one
		// of any entities it compares as equal.
		SortedSet<ManagedObjectEntity> entities = new TreeSet(new ManagedObjectEntityOverlayComparator());
		try {
			StringBuilder modifiedQueryStr = new StringBuilder(queryStr.toString());
			setOverlayCriteriaToSQL(modifiedQueryStr, overlayGroups, "e", true);
			String sql = modifiedQueryStr.toString();

			if (LOGGER.isDebugEnabled(logContext)) {
				LOGGER.debug(logContext, new StringBuilder(String.valueOf(sql)).append(", [").append(name).append("]").toString());
			}

			Query query = this.entityManager.createQuery(sql);
			query.setParameter("name", name);

			//apply query hints
			if (this.hintProvider != null && readOnly)
			{
				this.hintProvider.applyGetQueryHint(query, this.clazz.getSimpleName(), "e", JPAFetchType.JOIN);
			}
			// Results are added before afterFind, so the subclass hook sees the full sorted set.
			entities.addAll(query.getResultList());

			afterFind(entities);
		} catch (EmptyResultDataAccessException e) {
			ExceptionUtil.handleException(e,
					Integer.valueOf(getObjectNotExistError()), name, LogLevel.NOLOGERROR, LogType.SQL, logContext);
		} catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}

		// An empty result is not returned silently; it is reported through ExceptionUtil as the
		// subclass's not-exist error with the name as its text.
		if (entities.isEmpty()) {
			ExceptionUtil.handleException(null,
					Integer.valueOf(getObjectNotExistError()), name,
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}

		return entities;
	}

	@Override
	public SortedSet<ManagedObjectEntity> get(String name, boolean readOnly)
			throws ARException {
		// The ORDER BY only shapes the database result; the order callers see comes from the
		// comparator-backed set.
		String queryStr = new StringBuilder("SELECT e FROM ")
				.append(this.clazz.getSimpleName())
				.append(" e WHERE e.name = :name ORDER BY e.overlayGroup").toString();

		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, new StringBuilder(String.valueOf(queryStr)).append(", [").append(name).append("]").toString());
		}

		SortedSet<ManagedObjectEntity> entities = new TreeSet<>(new ManagedObjectEntityOverlayComparator());

		try {
			Query query = this.entityManager.createQuery(queryStr);

			//apply query hints
			if (this.hintProvider != null && readOnly)
			{
				// Only read-only calls get the JOIN fetch hint, so entities loaded for update or
				// delete are fetched without it.
				this.hintProvider.applyGetQueryHint(query, this.clazz.getSimpleName(), "e", JPAFetchType.JOIN);
			}

			query.setParameter("name", name);

			entities.addAll(query.getResultList());

			afterFind(entities);
		}
		catch (EmptyResultDataAccessException e) {
			ExceptionUtil.handleException(e,
					Integer.valueOf(getObjectNotExistError()), name,
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		} catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}

		if (entities.isEmpty()) {
			ExceptionUtil.handleException(null,
					Integer.valueOf(getObjectNotExistError()), name,
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}

		return entities;
	}

	public ManagedObjectEntity get(String name, int overlayGroup, boolean readOnly)
			throws ARException {
		// Meant to match one row; when none match, getSingleResult raises NoResultException,
		// caught below and reported as the not-exist error with text like [MyName, 0].
		String queryStr = new StringBuilder("SELECT e FROM ").append(this.clazz.getSimpleName()).append(" e WHERE (e.name = :name) AND (e.overlayGroup = :overlayGroup)").toString();
		String nameAndOverlay = String.format("[%s, %d]", new Object[] { name, Integer.valueOf(overlayGroup) });

		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext))
			LOGGER.debug(logContext, new StringBuilder(String.valueOf(queryStr)).append(", ").append(nameAndOverlay).toString());
		ManagedObjectEntity entity = null;
		try {
			Query query = this.entityManager.createQuery(queryStr);

			//apply query hints
			if (this.hintProvider != null && readOnly)
			{
				this.hintProvider.applyGetQueryHint(query, this.clazz.getSimpleName(), "e", JPAFetchType.JOIN);
			}

			query.setParameter("name", name);
			// The overlay group is bound as text because the entity keeps it as a String; the same
			// conversion appears in every query here that filters on it.
			query.setParameter("overlayGroup", new StringBuilder(String.valueOf(overlayGroup)).toString());

			// Several matching rows would raise NonUniqueResultException, which is not a
			// NoResultException and so falls to the generic catch with code 552.
			entity = (ManagedObjectEntity)query.getSingleResult();

			afterFind(entity);
		}
		catch (NoResultException e) {
			ExceptionUtil.handleException(e,
					Integer.valueOf(getObjectNotExistError()), 
					nameAndOverlay, LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		catch (EmptyResultDataAccessException e) {
			ExceptionUtil.handleException(e, 
					Integer.valueOf(getObjectNotExistError()),
					nameAndOverlay, LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}

		return entity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SortedSet<ManagedObjectEntity> get(int id, boolean readOnly)
			throws ARException {
		Set<Integer> ids = new LinkedHashSet<>();
		ids.add(id);

		// Reuses the chunked loader with a one-element set; changedSince 0 limits the result to
		// rows with a timestamp greater than zero.
		return getObjects(0L, ids, readOnly);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ManagedObjectEntity get(int id, int overlayGroup, boolean readOnly)
			throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();

		Map<String, Object> queryHintMap = new LinkedHashMap<>();

		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, new StringBuilder("retrieve ").append(this.clazz.getSimpleName()).append(" id ").append(id).append(" overlayGroup ").append(overlayGroup).append(" from the database.").toString());
		}

		ManagedObjectEntity entity = null;
		// The composite key carries the overlay group as text, so find can look the row up
		// directly, checking the persistence context before the database.
		ObjectIdOverlayGroupPK pk = new ObjectIdOverlayGroupPK(id, Integer.toString(overlayGroup));
		try {
			//apply query hints
			if (this.hintProvider != null && readOnly)
			{
				queryHintMap = this.hintProvider.getQueryHintsForOperation(this.clazz.getSimpleName(), JPAOperationType.GET, null, null);
			}

			// The map stays empty when there is no provider or readOnly is false, and then the
			// plain find overload is used.
			if(queryHintMap.size() > 0)
				entity = (ManagedObjectEntity)this.entityManager.find(this.clazz, pk, queryHintMap);
			else
				entity = (ManagedObjectEntity)this.entityManager.find(this.clazz, pk);

			afterFind(entity);
		} catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}

		// find returns null instead of throwing when no row exists, so the missing case is caught
		// here and reported with the key's toString as its text.
		if (entity == null) {
			ExceptionUtil.handleException(null, 
					Integer.valueOf(getObjectNotExistError()),
					pk.toString(), LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}

		return entity;
	}

	/**
	 * Hook for subclasses to post-process one loaded entity; the base does nothing. get(id,
	 * overlayGroup, readOnly) calls it before its null check, so an override may receive null.
	 */
	protected void afterFind(ManagedObjectEntity found) {
	}

	/**
	 * Collection variant; the name-based gets pass their own sorted set, while getObjects passes
	 * an unmodifiable view, so an override must not add or remove elements there.
	 */
	protected void afterFind(Collection<ManagedObjectEntity> found) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void set(ManagedObjectEntity in)
			throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();

		Map<String, Object> queryHintMap = new LinkedHashMap<>();

		if (LOGGER.isDebugEnabled(logContext)) {
			String message = String.format("Set %s %s (overlayGroup %s) to the database.", this.clazz.getSimpleName(), 
					in.getName(), in.getOverlayGroup());
			LOGGER.debug(logContext, message);
		}

		try {
			// The key comes from the incoming object's id and overlay group, so the find and merge
			// below act on the row with that composite key.
			ObjectIdOverlayGroupPK pk = new ObjectIdOverlayGroupPK(in.getId(), in.getOverlayGroup());

			ManagedObjectEntity entity;
			//apply query hints
			if (this.hintProvider != null)
			{
				// MERGE-type hints are requested whatever readOnly a caller might want, since this
				// path always writes.
				queryHintMap = this.hintProvider.getQueryHintsForOperation(this.clazz.getSimpleName(), JPAOperationType.MERGE, null, null);
			}

			if(queryHintMap.size() > 0)
				entity = (ManagedObjectEntity)this.entityManager.find(this.clazz, pk, queryHintMap);
			else
				entity = (ManagedObjectEntity)this.entityManager.find(this.clazz, pk);

			// merge copies the state of in onto the instance the find just loaded into the
			// context, or schedules an insert when none was found.
			this.entityManager.merge(this.clazz.cast(in));

			this.entityManager.flush();
			// flush writes the change now; clear then detaches everything, so later reads in this
			// context reload from the database instead of returning the merged copy.
			this.entityManager.clear();
		} catch (Exception e) {
			try
			{
				this.entityManager.clear();
			}
			catch (Exception exception) {
			}
			handleException(e, logContext);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO#getIdByName(java.lang.String)
	 */
	@Override
	public int getIdByName(String name) throws ARException {
		// Delegates with readOnly set to true.
		return getIdByName(name, true);
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO#getIdByName(java.lang.String, boolean)
	 */
	@Override
	public int getIdByName(String name, boolean readOnly) throws ARException {
		// Create the query
		String queryStr = new StringBuilder(new StringBuilder("select e.id from ")
				.append(this.clazz.getSimpleName())
				.append(" e where e.name = :name").toString()).toString();

		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, new StringBuilder(String.valueOf(queryStr)).append(", [").append(name).append("]").toString());
		}

		Integer foundId = null;
		try {
			Query query = this.entityManager.createQuery(queryStr);
			query.setParameter("name", name);
			List<Integer> list = query.getResultList();

			// An empty list is turned into NoResultException so it takes the same not-exist path
			// as the catch below; when several rows share the name, the first returned is used,
			// and no ORDER BY fixes which one that is.
			if (list.isEmpty()) {
				throw new NoResultException();
			}
			foundId = list.get(0);
		}
		catch (NoResultException e) {
			ExceptionUtil.handleException(e, 
					Integer.valueOf(getObjectNotExistError()), 
					name, LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		catch (EmptyResultDataAccessException e) {
			ExceptionUtil.handleException(e, 
					Integer.valueOf(getObjectNotExistError()), 
					name, LogLevel.NOLOGERROR,
					LogType.SQL, logContext);
		}
		catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}

		return foundId.intValue();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO#getNameById(int)
	 */
	@Override
	public String getNameById(int id) throws ARException {
		// Create the query
		String queryStr = new StringBuilder(new StringBuilder("select e.name from ")
				.append(this.clazz.getSimpleName())
				.append(" e where e.id = :id").toString()).toString();

		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, new StringBuilder(String.valueOf(queryStr)).append(", [").append(id).append("]").toString());
		}

		String result = null;
		try {
			Query query = this.entityManager.createQuery(queryStr);
			query.setParameter("id", Integer.valueOf(id));
			List<String> list = query.getResultList();

			// An empty list becomes NoResultException so the caller gets the not-exist error with
			// text such as object id: 42.
			if (list.isEmpty()) {
				throw new NoResultException();
			}
			result = list.get(0);
		}
		catch (NoResultException e) {
			ExceptionUtil.handleException(e,
					Integer.valueOf(getObjectNotExistError()),
					new StringBuilder("object id: ").append(id).toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		catch (EmptyResultDataAccessException e) {
			ExceptionUtil.handleException(e,
					Integer.valueOf(getObjectNotExistError()),
					new StringBuilder("object id: ").append(id).toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
					LogLevel.ERROR, LogType.SQL, logContext);
		}

		return result;
	}

	@Override
	public SortedSet<MetadataInfoEntity> getInfos() throws ARException {
		SortedSet<MetadataInfoEntity> result = new TreeSet<>(
				new MetadataInfoEntityOverlayComparator());

		// Subclasses that keep the default null info class name get an empty set back and no query
		// is run.
		String className = getInfoEntityClassName();
		if (className == null) {
			return result;
		}

		// Create the query
		StringBuilder queryStr = new StringBuilder();
		queryStr.append("SELECT e FROM ");
		queryStr.append(className);
		queryStr.append(" e ");
		// addonCondition false makes the bundle filter open the WHERE clause, giving for example
		// SELECT e FROM X e WHERE (e.bundleScopeEnabled IS NULL OR e.bundleScopeEnabled = n) ORDER
		// BY e.id,e.overlayGroup, where X is className.
		setBundleScopeEnabledCriteriaToSQL(queryStr, "e", false);
		queryStr.append(" ORDER BY e.id,e.overlayGroup");
		
		String sql = queryStr.toString();

		// Execute the query
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, sql);
		}

		List resultList = null;
		EntityManager currentEm = entityManager;
		int entityManagerCount = 1;
		try {
			Query query = this.entityManager.createQuery(sql);

			//apply query hints
			if (this.hintProvider != null)
			{
				// Hints are applied with a null fetch type whenever a provider exists, since this
				// method takes no read-only flag.
				this.hintProvider.applyGetQueryHint(query, className, "e", (JPAFetchType)null);
			}

			result.addAll(query.getResultList());
		} catch (Exception e) {
			// Diagnostics are written first so they appear in the log ahead of the error report.
			logErrorDetails(logContext, entityManagerCount, currentEm, resultList);
			
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
				LogLevel.ERROR, LogType.SQL, logContext);
		}

		return result;
	}

	@Override
	public SortedSet<MetadataInfoEntity> getInfoById(int id, boolean readOnly) throws ARException {
		SortedSet<MetadataInfoEntity> result = new TreeSet<>(
				new MetadataInfoEntityOverlayComparator());

		String className = getInfoEntityClassName();
		if (className == null) {
			// Unlike getInfos, this returns null instead of an empty set when the subclass has no
			// info entity, so callers must check for null.
			return null;
		}

		// Create the query
		StringBuilder queryStr = new StringBuilder();
		queryStr.append("SELECT e FROM ");
		queryStr.append(className);
		queryStr.append(" e WHERE e.id = :id ORDER BY e.overlayGroup");
		
		String sql = queryStr.toString();
		
		// Execute the query
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, queryStr + ", [" + id + "]");
		}

		try {
			// Execute Query
			Query query = this.entityManager.createQuery(sql);
			query.setParameter("id", Integer.valueOf(id));

			//apply query hints
			if (this.hintProvider != null && readOnly)
			{
				this.hintProvider.applyGetQueryHint(query, className, "e", JPAFetchType.JOIN);
			}
			result.addAll(query.getResultList());
		} 
		catch (EmptyResultDataAccessException e) {
			ExceptionUtil.handleException(e, 
					Integer.valueOf(getObjectNotExistError()), 
					new StringBuilder().append(id).toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}		
		catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
					LogLevel.ERROR, LogType.SQL, logContext);
		}

		// No rows for the id is reported as the not-exist error, with the bare id as its text.
		if (result.isEmpty()) {
			ExceptionUtil.handleException(null, 
					Integer.valueOf(getObjectNotExistError()), 
					new StringBuilder().append(id).toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}

		return result;
	}

	/**
	 * Loads rows changed after changedSince, limited to the ids in chunk when it is non-empty. The
	 * bundle filter is added only when there are no ids, so an explicit id list also returns rows
	 * outside enabled bundle scopes. Example with ids: SELECT e FROM X e WHERE e.timestamp >
	 * :changedSince AND e.id IN :chunk ORDER BY e.overlayGroup.
	 */
	private List<ManagedObjectEntity> getObjectsChunk(long changedSince, List<Integer> chunk, boolean readOnly) throws ARException {
		StringBuilder queryStr = new StringBuilder();
		queryStr.append("SELECT e FROM ");
		queryStr.append(this.clazz.getSimpleName());
		queryStr.append(" e WHERE e.timestamp > :changedSince");

		boolean hasChunk = (chunk != null) && !chunk.isEmpty();
		if (hasChunk) {
			queryStr.append(" AND e.id IN :chunk");
		}
		
		if (!hasChunk) {
			setBundleScopeEnabledCriteriaToSQL(queryStr, "e", true);
		}
		
		queryStr.append(" ORDER BY e.overlayGroup");

		String sql = queryStr.toString();

		// Run the query	
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			StringBuilder message = new StringBuilder(sql);
			message.append(", [").append(changedSince);
			if (hasChunk) {
				message.append(", ").append(chunk.toString());
			}
			message.append(']');
			LOGGER.debug(logContext, message.toString());
		}

		List<ManagedObjectEntity> list = null;
		try {
			Query query = this.entityManager.createQuery(sql);
			// When the thread-local flag read by isReadonlyOperation is set, the query gets the
			// EclipseLink read-only hint, so the returned objects are not registered in the
			// persistence context and should not be modified.
			if(isReadonlyOperation()) {
				query.setHint("eclipselink.read-only", true);
			}
			//apply query hints
			if (this.hintProvider != null)
			{
				this.hintProvider.applyGetQueryHint(query, this.clazz.getSimpleName(), "e", (JPAFetchType)null);
			}
			
			// changedSince is bound as a long; passing 0 selects every row whose timestamp is
			// positive.
			query.setParameter("changedSince", changedSince);
			if (hasChunk){
				query.setParameter("chunk", chunk);
			}

			list = query.getResultList();
		} catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
					LogLevel.ERROR, LogType.SQL, logContext);
		}
		return list;
	}
	
	/*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO#getObjects(int,
     * int, boolean)
     */
	@Override
	public Collection<ManagedObjectEntity> getObjects(int start, int end, boolean readOnly) throws ARException {

		final StringBuilder queryStr = new StringBuilder();
		queryStr.append("SELECT e FROM ");
		queryStr.append(this.clazz.getSimpleName());
		queryStr.append(" e WHERE");
		// The id range is half-open: start is excluded and end included, so start 0 and end 100
		// selects ids 1 through 100. The bundle filter is always added unless the boot flavor
		// turns it off.
		queryStr.append(" e.id > :from AND e.id <= :to");
		setBundleScopeEnabledCriteriaToSQL(queryStr, "e", true);
		queryStr.append(" ORDER BY e.overlayGroup");

		final String sql = queryStr.toString();

		// Run the query
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		// Logged at info level, unlike the other queries in this class, which log at debug.
		if (LOGGER.isInfoEnabled(logContext)) {
			final StringBuilder message = new StringBuilder(sql);
			message.append(", [").append(start);
			message.append(", ").append(end);
			message.append(']');
			LOGGER.info(logContext, message.toString());
		}
		List<ManagedObjectEntity> list = null;
		try {
			final Query query = this.entityManager.createQuery(sql);
			query.setParameter("from", Integer.valueOf(start));
			query.setParameter("to", Integer.valueOf(end));

			//apply query hints
			if (this.hintProvider != null)
			{
				this.hintProvider.applyGetQueryHint(query, this.clazz.getSimpleName(), "e", (JPAFetchType)null);
			}

			list = query.getResultList();
		} catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(),
					LogLevel.ERROR, LogType.SQL, logContext);
		}
		return list;
	}
	
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO#getObjects(long,
     * boolean)
     */
	@Override
	public SortedSet<ManagedObjectEntity> getObjects(long changedSince, boolean readOnly) throws ARException {
		// A null id set makes the overload below run one unchunked query over all rows changed
		// after changedSince.
		return getObjects(changedSince, null, readOnly);
	}

	@Override
	public SortedSet<ManagedObjectEntity> getObjects(long changedSince, Set<Integer> ids, boolean readOnly) throws ARException {
		// entities is created from the requested ids before any rows are added; its
		// unmodifiableSortedSet view at the end is what callers receive.
		final IdOrderedSet<ManagedObjectEntity> entities = new IdOrderedSet<ManagedObjectEntity>(ids);
		// if no ids provided, run single query
		if (ids == null || ids.isEmpty()) {
			entities.addAll(getObjectsChunk(changedSince, null, readOnly));
		} else {
			final List<Integer> idList = new ArrayList<Integer>(ids);
			int total = ids.size();
			int fromIndex = 0;
			// Trace with 600 ids: toIndex starts at 250, so the parallel path runs and the loop
			// makes chunks [0,250), [250,500) and [500,600), because after the second step total
			// is 100 and toIndex jumps to ids.size(). With exactly 250 ids toIndex equals total,
			// so one query runs with no pool.
			int toIndex = Math.min(250, total);

			if (toIndex != total) {
				// A new pool of DEFAULT_NUM_PRELOAD_THREADS threads is made for each call;
				// runFutureTasks shuts it down in its finally block.
				final ExecutorService executor = Executors.newFixedThreadPool(DEFAULT_NUM_PRELOAD_THREADS,
						new ARContextThreadFactory("MetadataFetching", 8));
				final List<GetObjectsTask> futureTasks = new ArrayList<MetadataDAOImpl.GetObjectsTask>();

				while (total > 0) {
					// subList returns a view of idList; idList is not changed after this point, so
					// each task reads a fixed slice.
					final List<Integer> chunk = idList.subList(fromIndex, toIndex);
					futureTasks.add(new GetObjectsTask(fromIndex, toIndex, changedSince, chunk, readOnly));

					fromIndex = toIndex;
					total = total - 250;
					toIndex = total < 250 ? ids.size() : fromIndex + 250;
				}

				// Chunk results arrive in submission order, but the order of the final set is
				// decided by entities, not by chunk order.
				entities.addAll(runFutureTasks(executor, futureTasks));
			} else {
				entities.addAll(getObjectsChunk(changedSince, idList, readOnly));
			}

		}
		final SortedSet<ManagedObjectEntity> result = entities.unmodifiableSortedSet();
		// afterFind receives the unmodifiable set, so hooks called from here can inspect elements
		// but not add or remove them.
		afterFind(result);
		return result;
	}
	
	protected void setOverlayCriteriaToSQL(StringBuilder queryStr, int[] overlayGroups, String entityRef, boolean addonCondition)
	{
		// Null and empty arrays add nothing, so callers may pass either to mean no overlay
		// restriction.
		if ((overlayGroups == null) || (overlayGroups.length <= 0)) {
			return;
		}
		if (addonCondition)
			queryStr.append(" AND ");
		else {
			queryStr.append(" WHERE ");
		}
		// Example: groups {0, 1} with entityRef e and addonCondition true append AND
		// e.overlayGroup IN ('','0','1'). The groups are quoted because the column holds text, and
		// the leading '' entry lets every group be appended with a leading comma.
		queryStr.append(entityRef).append(".overlayGroup IN (");
		queryStr.append("''");
		for (int overlayGroup : overlayGroups) {
			queryStr.append(",'");
			queryStr.append(overlayGroup);
			queryStr.append("'");
		}

		queryStr.append(")");
	}
	
	/**
	 * The bundle filter is left out when the system property com.zaldetra.arsys.boot.flavor is
	 * "upgradeutils" (trimmed, any case), so that run sees rows in every bundle state. Otherwise
	 * only rows whose bundle scope is enabled or unset match.
	 */
	protected void setBundleScopeEnabledCriteriaToSQL(final StringBuilder queryStr, final String entityRef, final boolean addonCondition) {
		// The property is read on every call, so a change made at runtime affects the next query
		// built.
		final String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
		if ((bootFlavor == null) ||
				(!(bootFlavor.trim().equalsIgnoreCase("upgradeutils")))) {
			setBundleScopeCriteriaToSQL(queryStr, entityRef, addonCondition, BundleState.ENABLED);
		}
	}
	
	/**
	 * Opens a parenthesised condition with WHERE or AND, as addonCondition says. For ENABLED it
	 * also admits rows whose flag is null, for example AND (e.bundleScopeEnabled IS NULL OR
	 * e.bundleScopeEnabled = n), where n is BundleState.ENABLED.toInt(); any other state matches
	 * only its own number.
	 */
	protected void setBundleScopeCriteriaToSQL(final StringBuilder queryStr, final String entityRef, final boolean addonCondition, final BundleState bundleState) {
		if (addonCondition)
			queryStr.append(" AND (");
		else {
			queryStr.append(" WHERE (");
		}
		if (bundleState == BundleState.ENABLED) {
			queryStr.append(entityRef).append(".bundleScopeEnabled IS NULL OR ");
		}
		queryStr.append(entityRef).append(new StringBuilder(".bundleScopeEnabled = ").append(bundleState.toInt()).append(")").toString());
	}


	/**
	 * Error number used for every object-does-not-exist report in this class; each subclass
	 * supplies the code for its own object type.
	 */
	protected abstract int getObjectNotExistError();

	@Override
	public List<MetadataDefLocator> getSearchMetadata(long changedSince, int[] overlayGroups, String additionalWhereClause)
			throws ARException {
		List<MetadataDefLocator> result = new ArrayList<MetadataDefLocator>();

		// Create the query
		StringBuilder queryStr = new StringBuilder();
		// Selects only id, name and overlay group, so locators are built without loading whole
		// entities.
		queryStr.append("SELECT e.id, e.name, e.overlayGroup FROM ");
		queryStr.append(this.clazz.getSimpleName());
		queryStr.append(" e WHERE (e.timestamp > :timestamp)");
		// additionalWhereClause is appended as it is after AND, so it must be a JPQL fragment
		// written against the alias e.
		if (additionalWhereClause != null) {
			queryStr.append(new StringBuilder(" AND ").append(additionalWhereClause).toString());
		}
		setOverlayCriteriaToSQL(queryStr, overlayGroups, "e", true);
		queryStr.append(" ORDER BY e.id, e.overlayGroup");
		String sql = queryStr.toString();

		// Execute the query
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, new StringBuilder(String.valueOf(sql)).append(", [").append(changedSince).append("]").toString());
		}

		try {
			Query query = this.entityManager.createQuery(sql);
			query.setParameter("timestamp", Long.valueOf(changedSince));

			int metadataId = 0;
			String metadataName;
			int overlayGroup = 0;
			List<Object[]> objects = query.getResultList();
			for (Object[] obj : objects) {
				overlayGroup = 0;
				metadataId = ((Integer)obj[0]).intValue();
				metadataName = (String)obj[1];
				String overlayGroupStr = (String)obj[2];
				// A null or empty overlay group string maps to group 0; any other text must parse
				// as an int, otherwise the NumberFormatException falls to the catch and code 552.
				if ((overlayGroupStr != null) && (overlayGroupStr.length() > 0)) {
					overlayGroup = Integer.parseInt(overlayGroupStr);
				}
				result.add(createMetadataDefLocator(metadataId, metadataName, overlayGroup));
			}
		}
		catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552),
					e.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}

		return result;
	}
	
	
	
    @Override
    public List<MetadataDefLocator> getSearchMetadata(long changedSince, int[] overlayGroups) throws ARException {
		// The cast picks the Qualification overload; a bare null would be ambiguous with the
		// String overload.
		return getSearchMetadata(changedSince, overlayGroups, (Qualification) null);
	}
    
    
    @Override
    public List<MetadataDefLocator> getSearchMetadata(long changedSince, int[] overlayGroups, Qualification queryQualification) throws ARException {
		return getSearchMetadata(changedSince, overlayGroups, queryQualification, this.clazz.getSimpleName());
	}
	
	@Override
	public List<MetadataDefLocator> getSearchMetadata(long changedSince, int[] overlayGroups, Qualification queryQualification, Set<Class<?>> entityQueryClasses) throws ARException {
		// A null or empty class set falls back to this DAO's own entity class; each class runs its
		// own query, and the lists are joined in the set's iteration order.
		if(CollectionUtils.isEmpty(entityQueryClasses)) {
			entityQueryClasses = Stream.of(this.clazz).collect(Collectors.toSet());
		}
		List<MetadataDefLocator> metadataDefLocators = new ArrayList<>();
		for(Class<?> queryClazz : entityQueryClasses) {
			List<MetadataDefLocator> defLocators = getSearchMetadata(changedSince, overlayGroups, queryQualification, queryClazz.getSimpleName());
			metadataDefLocators.addAll(defLocators);
		}
		return metadataDefLocators;
	}
    
	private List<MetadataDefLocator> getSearchMetadata(long changedSince, int[] overlayGroups, Qualification queryQualification, String queryClass) throws ARException {
		List<MetadataDefLocator> result = new ArrayList<MetadataDefLocator>();

		// Create the query
		StringBuilder queryStr = new StringBuilder();
		queryStr.append("SELECT e.id, e.name, e.overlayGroup FROM ");
		queryStr.append(queryClass);
		queryStr.append(" e WHERE (e.timestamp > :timestamp)");
		setOverlayCriteriaToSQL(queryStr, overlayGroups, "e", true);
		
		if(queryQualification != null) {
			// Only relational and binary-logical qualifications are translated; any other type
			// yields null and adds no condition, and so does a blank translation.
			String queryExpression = convert(queryQualification, "e");
			if(StringUtils.isNotBlank(queryExpression)) {
				queryStr.append(" AND ").append(queryExpression);
			}
		}
		
		queryStr.append(" ORDER BY e.id, e.overlayGroup");
		String sql = queryStr.toString();

		// Execute the query
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, new StringBuilder(String.valueOf(sql)).append(", [").append(changedSince).append("]").toString());
		}

		try {
			Query query = this.entityManager.createQuery(sql);
			query.setParameter("timestamp", Long.valueOf(changedSince));

			int metadataId = 0;
			String metadataName;
			int overlayGroup = 0;
			List<Object[]> objects = query.getResultList();
			for (Object[] obj : objects) {
				overlayGroup = 0;
				metadataId = ((Integer)obj[0]).intValue();
				metadataName = (String)obj[1];
				String overlayGroupStr = (String)obj[2];
				if ((overlayGroupStr != null) && (overlayGroupStr.length() > 0)) {
					overlayGroup = Integer.parseInt(overlayGroupStr);
				}
				result.add(createMetadataDefLocator(metadataId, metadataName, overlayGroup));
			}
		}
		catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552),
					e.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}

		return result;
	}


	@Override
	public List<MetadataDefLocator> getSearchMetadata(int overlayGroup,
			OverlayProperty overlayProperty) throws ARException {

		List<MetadataDefLocator> result = new ArrayList<MetadataDefLocator>();

		// Create the query
		StringBuilder queryStr = new StringBuilder();
		// The overlay group is not selected, so every locator gets the requested group; rows come
		// back by id in descending order.
		queryStr.append("SELECT e.id, e.name FROM ");
		queryStr.append(this.clazz.getSimpleName());
		queryStr.append(" e WHERE (e.overlayGroup = :overlayGroup)");
		if (overlayProperty != null) {
			// overlayProp is compared with the property's mask value, which is bound below from
			// getPropertyAsMask.
			queryStr.append(" AND (e.overlayProp = :overlayProp)");
		}
		queryStr.append(" ORDER BY e.id DESC");
		String sql = queryStr.toString();

		// Execute the query
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			StringBuilder parameters = new StringBuilder();
			parameters.append(overlayGroup);
			if (overlayProperty != null) {
				parameters.append(", ").append(overlayProperty.getPropertyAsMask());
			}
			LOGGER.debug(logContext, new StringBuilder(String.valueOf(sql)).append(", [").append(parameters).append("]").toString());
		}

		try {
			Query query = this.entityManager.createQuery(sql);
			query.setParameter("overlayGroup", new StringBuilder(String.valueOf(overlayGroup)).toString());
			if (overlayProperty != null) {
				query.setParameter("overlayProp", overlayProperty.getPropertyAsMask());
			}

			int metadataId = 0;
			String metadataName;
			List<Object[]> objects = query.getResultList();
			for (Object[] obj : objects) {
				metadataId = ((Integer)obj[0]).intValue();
				metadataName = (String)obj[1];
				result.add(createMetadataDefLocator(metadataId, metadataName, overlayGroup));
			}
		}
		catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552),
					e.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}

		return result;
	}
	
	@Override
	public List<BundleScopeAwareMetadataDefLocator> getSearchMetadata(final List<String> bundleScopes,
			final BundleState bundleState) throws ARException {

		final List<BundleScopeAwareMetadataDefLocator> result = new ArrayList<BundleScopeAwareMetadataDefLocator>();

		// Null or empty scopes run one query with no scope filter, so the result covers every
		// scope and is limited only by bundleState when one is given.
		if (bundleScopes == null || bundleScopes.isEmpty()) {
			result.addAll(getSearchMetadataInChunk(bundleScopes, bundleState));
		} else {
			int total = bundleScopes.size();
			int fromIndex = 0;
			// Same chunking as getObjects but run one after another: 300 scopes give chunks
			// [0,250) and [250,300), and results are appended in chunk order.
			int toIndex = Math.min(250, total);
			if (toIndex != total) {

				while (total > 0) {
					final List<String> chunk = bundleScopes.subList(fromIndex, toIndex);
					result.addAll(getSearchMetadataInChunk(chunk, bundleState));

					fromIndex = toIndex;
					total = total - 250;
					toIndex = total < 250 ? bundleScopes.size() : fromIndex + 250;
				}
			} else {
				result.addAll(getSearchMetadataInChunk(bundleScopes, bundleState));
			}
		}

		return result;
	}
	
	protected List<BundleScopeAwareMetadataDefLocator> getSearchMetadataInChunk(final List<String> bundleScopes,
			final BundleState bundleState) throws ARException {
		final List<BundleScopeAwareMetadataDefLocator> result = new ArrayList<BundleScopeAwareMetadataDefLocator>();

		// Create the query
		final StringBuilder queryStr = new StringBuilder();
		queryStr.append("SELECT e.id, e.name, e.overlayGroup, e.bundleScope FROM ");
		queryStr.append(this.clazz.getSimpleName());
		queryStr.append(" e ");
		boolean useBundleScope = false;
		// With scopes the query starts WHERE e.bundleScope IN :chunk and the state filter joins
		// with AND; without scopes the state filter opens the WHERE itself, and with neither the
		// query has no WHERE at all.
		if (bundleScopes != null && !bundleScopes.isEmpty()) {
			queryStr.append(" WHERE e.bundleScope IN :chunk ");
			useBundleScope = true;
		}
		if (bundleState != null) {
			setBundleScopeCriteriaToSQL(queryStr, "e", useBundleScope, bundleState);
		}

		queryStr.append(" ORDER BY e.id, e.overlayGroup");

		final String sql = queryStr.toString();

		// Execute the query
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, new StringBuilder(String.valueOf(sql)).append(", [").append(bundleScopes).append(" , ").append(bundleState).append("]").toString());
		}

		try {
			final Query query = this.entityManager.createQuery(sql);
			if (useBundleScope) {
				query.setParameter("chunk", bundleScopes);
			}

			int metadataId = 0;
			String metadataName;
			int overlayGroup = 0;
			String bundleScope = "";
			final List<Object[]> objects = query.getResultList();
			for (final Object[] obj : objects) {
				overlayGroup = 0;
				// Reset for each row, so a null or empty scope becomes an empty string instead of
				// carrying over the previous row's value.
				bundleScope = "";
				metadataId = ((Integer) obj[0]).intValue();
				metadataName = (String) obj[1];
				final String overlayGroupStr = (String) obj[2];
				if ((overlayGroupStr != null) && (overlayGroupStr.length() > 0)) {
					overlayGroup = Integer.parseInt(overlayGroupStr);
				}
				final String bundleScopeStr = (String) obj[3];
				if ((bundleScopeStr != null) && (bundleScopeStr.length() > 0)) {
					bundleScope = bundleScopeStr;
				}
				final BundleScopeAwareMetadataDefLocator bundleScopeAwareMetadataDefLocator = new BundleScopeAwareMetadataDefLocatorImpl();
				final MetadataDefLocator metadataDefLocator = createMetadataDefLocator(metadataId, metadataName,
						overlayGroup);
				bundleScopeAwareMetadataDefLocator.setMetadataDefLocator(metadataDefLocator);
				bundleScopeAwareMetadataDefLocator.setBundleScope(bundleScope);
				result.add(bundleScopeAwareMetadataDefLocator);
			}
		} catch (Exception e) {
			// This handleException overload gets no message text, unlike most other call sites in
			// this class.
			ExceptionUtil.handleException(e, Integer.valueOf(552), LogLevel.ERROR,
					LogType.SQL, logContext);
		}

		return result;
	}

	protected String getInfoEntityClassName() {
		// The default null means the subclass has no info entity; getInfos then returns an empty
		// set and getInfoById returns null.
		return null;
	}
	
	protected abstract MetadataDefLocator createMetadataDefLocator(int id, String name, int overlayGroup);

	/**
	 * Task runner, collects the results in order to ensure proper exception catching.
	 *
	 * @param executor executor to run the tasks
	 * @param futureTasks tasks to run
	 * @return the collected results, empty if loading failed
	 */
	private List<ManagedObjectEntity> runFutureTasks(final ExecutorService executor, final List<GetObjectsTask> futureTasks) {
		final List<ManagedObjectEntity> returnList = new ArrayList<ManagedObjectEntity>();
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			// invokeAll blocks until every task has finished or failed, so future.get below does
			// not wait, and results are appended in the order the tasks were submitted.
			final List<Future<List<ManagedObjectEntity>>> futureResults = executor.invokeAll(futureTasks);
			if (futureResults != null) {
				for (final Future<List<ManagedObjectEntity>> future : futureResults) {
					// The first failing task's ExecutionException stops the loop, so results of
					// later chunks are dropped and only those gathered before it are returned.
					returnList.addAll(future.get());
				}
				// We have collected the task results, so return
				return returnList;
			}
		} catch (final InterruptedException e) {
			ExceptionUtil.logException(e, new StringBuilder("Thread interrupted!").append(e.getMessage()).toString(),
					LogLevel.INFO, null, null);
			LOGGER.error(logContext, "Failed to load metadata.", e);

			// shutdownNow interrupts tasks still running; the shutdown in the finally block then
			// has no further effect.
			executor.shutdownNow();
		} catch (final ExecutionException e) {
			ExceptionUtil.logException(e, new StringBuilder("Execution exception!").append(e.getMessage()).toString(),
					LogLevel.INFO, null, null);
			LOGGER.error(logContext, "Failed to load metadata.", e);
			executor.shutdownNow();
		} finally {
			// shutdown() does not wait for termination
			executor.shutdown();
		}

		// Loading failed or produced no results, return what was collected
		return returnList;
	}
	
	protected <L extends MetadataDefLocator> void performMenuSearch(String queryStr, List<Integer> objectIds, int[] overlayGroups,
			Map<L, List<String>> locators) throws ARException {

		// The caller's query must declare :idList, and also :overlayGroups when overlayGroups is
		// non-null; each row is read as id, overlay group text and menu name, in that order.
		Query query = this.entityManager.createQuery(queryStr);

		List<Integer> overlayGroupList = null;
		if (overlayGroups != null) {
			// overlayGroups is bound once; the same Query object is reused for every chunk, with
			// only idList bound again.
			overlayGroupList = ArrayUtil.asList(overlayGroups);
			query.setParameter("overlayGroups", overlayGroupList);
		}
		final LogContext logContext = ThreadLocalStorage.getLogContext();

		try {
			int fromIndex = 0;
			while (fromIndex < objectIds.size()) {
				// Example: 600 ids are queried as [0,250), [250,500) and [500,600); an empty id
				// list runs no query and leaves locators unchanged.
				int toIndex = Math.min(fromIndex + 250, objectIds.size());

				List<Integer> objectIdsChunk = objectIds.subList(fromIndex, toIndex);
				fromIndex = toIndex;

				if (LOGGER.isDebugEnabled(logContext)) {
					String message = new StringBuilder(String.valueOf(queryStr)).append(", ").append(objectIdsChunk.toString()).toString();
					if (overlayGroupList != null) {
						message = new StringBuilder(String.valueOf(message)).append(", ").append(overlayGroupList.toString()).toString();
					}
					LOGGER.debug(logContext, message);
				}
				query.setParameter("idList", objectIdsChunk);
				List<Object[]> results = query.getResultList();

				if (CollectionUtils.isNotEmpty(results)) {
					for (Object[] row : results) {
						int id = ((Integer)row[0]).intValue();
						// The overlay group text is parsed directly here, so a null or empty value
						// raises NumberFormatException, which the Throwable catch below reports.
						int overlayGroupId = Integer.parseInt((String)row[1]);
						String menuName = (String)row[2];
						// Blank menu names are skipped; other names are appended to the list of
						// the locator equal to this one, which relies on the locator's equals and
						// hashCode, since it is built with a null name.
						if ((menuName != null) && (menuName.trim().length() != 0)) {
							L locator = (L) createMetadataDefLocator(id, null, overlayGroupId);
							if (locators.containsKey(locator)) {
								List<String> menuNames = locators.get(locator);
								menuNames.add(menuName);
							} else {
								List<String> menuNames = new ArrayList<String>();
								menuNames.add(menuName);
								locators.put(locator, menuNames);
							}
						}
					}
				}
			}
		}
		catch (Throwable t) {
			// Any failure, errors included, is reported with the NOLOGERROR level and the
			// throwable's message as text.
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
	}
	
	@Override
	public void updateCofo(int id, int oldOverlayGroup, int newOverlayGroup, int overlayProp, String lastChanged,
			long timestamp) throws ARException {
		// Bulk JPQL update that moves one row to a new overlay group; it bypasses the persistence
		// context, so managed copies of this row keep their old values until reloaded.
		StringBuilder builder = new StringBuilder("UPDATE ");
		builder.append(this.clazz.getSimpleName());
		builder.append(" e SET e.overlayGroup = :newOverlayGroup");
		builder.append(", e.overlayProp = :overlayProp");
		builder.append(", e.lastChanged = :lastChanged");
		builder.append(", e.timestamp = :timestamp");
		builder.append(" WHERE e.id = :id and e.overlayGroup = :oldOverlayGroup");

		String queryStr = builder.toString();

		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			StringBuilder message = new StringBuilder(queryStr);
			message.append(", [");
			message.append(newOverlayGroup).append(',');
			message.append(overlayProp).append(',');
			message.append(lastChanged).append(',');
			message.append(timestamp).append(',');
			message.append(id).append(',');
			message.append(oldOverlayGroup).append(']');
			LOGGER.debug(logContext, message.toString());
		}

		try {
			Query query = this.entityManager.createQuery(queryStr);
			// Group values are bound as text to match the entity's string overlay group, while
			// overlayProp stays an Integer.
			query.setParameter("newOverlayGroup", Integer.toString(newOverlayGroup));
			query.setParameter("overlayProp", Integer.valueOf(overlayProp));
			query.setParameter("lastChanged", lastChanged);
			query.setParameter("timestamp", Long.valueOf(timestamp));
			query.setParameter("id", Integer.valueOf(id));
			query.setParameter("oldOverlayGroup", Integer.toString(oldOverlayGroup));

			query.executeUpdate();
		}
		catch (Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}
	}


	protected void changeOverlayGroup(String entityName, String idName, int id, int oldOverlayGroup,
			int newOverlayGroup) throws ARException {
		// Uses the standard overlayGroup property; the six-argument form serves entities whose
		// overlay group property has another name.
		changeOverlayGroup(entityName, idName, id, oldOverlayGroup, newOverlayGroup, "overlayGroup");
	}

	protected void changeOverlayGroup(String entityName, String idName, int id, int oldOverlayGroup,
			int newOverlayGroup, String overlayGroupName) throws ARException {
		// entityName, idName and overlayGroupName go straight into the statement text, so
		// (FieldEntity, fieldId, 7, 0, 1) gives UPDATE FieldEntity e SET e.overlayGroup =
		// :newOverlayGroup WHERE e.fieldId = :id and e.overlayGroup = :oldOverlayGroup.
		StringBuilder builder = new StringBuilder("UPDATE ");
		builder.append(entityName);
		builder.append(" e SET e.").append(overlayGroupName);
		builder.append(" = :newOverlayGroup");
		builder.append(" WHERE e.").append(idName);
		builder.append(" = :id and e.").append(overlayGroupName);
        builder.append(" = :oldOverlayGroup");

		String queryStr = builder.toString();

		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			StringBuilder message = new StringBuilder(queryStr);
			message.append(", [");
			message.append(newOverlayGroup).append(',');
			message.append(id).append(',');
            message.append(oldOverlayGroup).append(']');
			LOGGER.debug(logContext, message.toString());
		}

		try {
			Query query = this.entityManager.createQuery(queryStr);
			query.setParameter("newOverlayGroup", Integer.toString(newOverlayGroup));
			query.setParameter("id", Integer.valueOf(id));
            query.setParameter("oldOverlayGroup", Integer.toString(oldOverlayGroup));

			query.executeUpdate();
		}
		catch (Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}
	}

	private void handleException(Exception e, LogContext logContext)
			throws ARException {

		// When the root cause is an SQLException with vendor code 2601, null is passed as the
		// message; every other failure passes e.getMessage().
		if(e instanceof JpaSystemException && ((JpaSystemException) e).getRootCause() instanceof SQLException 
				&& ((SQLException)((JpaSystemException) e).getRootCause()).getErrorCode() == 2601) {
			ExceptionUtil.translateSQLException(e, this.sqlHelper.getDataSource(),
					null,LogLevel.ERROR, LogType.SQL, logContext);
		}
		else {
			ExceptionUtil.translateSQLException(e, this.sqlHelper.getDataSource(),
					e.getMessage(),LogLevel.ERROR, LogType.SQL, logContext);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO#updateLastModifiedTimeAndUser(int, int, java.lang.String, long)
	 */
	@Override
	public void updateLastModifiedTimeAndUser(int id, int overlayGroup, String lastChanged,
			long timestamp) throws ARException {
		// The base entity is matched on its id column, with no schema restriction.
		updateLastModifiedTimeAndUser(id, overlayGroup, lastChanged, timestamp, null, this.clazz.getSimpleName());
	}
	
    /**
     * updateLastModifiedTimeAndUser specific to field entity and it's sub class if they want to use
     */
	public void updateLastModifiedTimeAndUser(int id, int overlayGroup, String lastChanged,
			long timestamp,Integer schemaId, String entityName) throws ARException {
		// Example: entityName FieldEntity with schemaId 5 builds UPDATE FieldEntity e SET
		// e.lastChanged = :lastChanged, e.timestamp = :timestamp WHERE e.fieldId = :id and
		// e.overlayGroup = :overlayGroup and e.schemaId = :schemaId.
		StringBuilder builder = new StringBuilder("UPDATE ");
		builder.append(entityName);
		builder.append(" e SET e.lastChanged = :lastChanged");
		builder.append(", e.timestamp = :timestamp");
        //Entity name passed
        if (FieldEntity.class.getSimpleName().equals(entityName)) {
			//For field entity
			builder.append(" WHERE e.fieldId = :id ");
		} else if (VUIEntity.class.getSimpleName().equals(entityName)) {
			//For vui entity
			builder.append(" WHERE e.vuiId = :id ");
		} else {
			builder.append(" WHERE e.id = :id ");
        }
        builder.append(" and e.overlayGroup = :overlayGroup");
		/**
		 * Add schema condition for Schema as there can be same field id for different schemas.
		 * For Schema entity schema id will be null.
		 */
		if (schemaId != null) {
			builder.append(" and e.schemaId = :schemaId");
		}
		String queryStr = builder.toString();

		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			StringBuilder message = new StringBuilder(queryStr);
			message.append(", [");
			message.append(lastChanged).append(',');
			message.append(timestamp).append(',');
			message.append(id).append(',');
			message.append(overlayGroup);
			if(schemaId != null){
				message.append(',').append(schemaId);
			}
			message.append(']');
			LOGGER.debug(logContext, message.toString());
		}

		try {
			Query query = this.entityManager.createQuery(queryStr);
			query.setParameter("lastChanged", lastChanged);
			query.setParameter("timestamp", Long.valueOf(timestamp));
			query.setParameter("id", Integer.valueOf(id));
			query.setParameter("overlayGroup", Integer.toString(overlayGroup));
			if(schemaId != null){
				query.setParameter("schemaId", schemaId);
			}
			query.executeUpdate(); // JPA doesn't update the entity so no need to set property on entity
			// flush sends any changes still pending in this context to the database right after
			// the bulk update.
			this.entityManager.flush();
		}
		catch (Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}

	}
	
	@Override
	public void updateBundleScopeState(final Set<ServiceBundle> serviceBundles, final BundleState bundleState) throws ARException {
		
		// A null set fails here with a NullPointerException; an empty one gives total 0, so
		// toIndex equals total and one update runs with an empty list.
		final List<String> bundleScopes = serviceBundles.stream()
		  .map(e -> e.getBundleScope())
		  .collect(Collectors.toList());
		
		int total = bundleScopes.size();
		int fromIndex = 0;
		int toIndex = Math.min(250, total);
		
		//Manages query with recurring execution for chunk size of 250 to avoid any index limitation.
		if (toIndex != total) {
			
			while (total > 0) {
				final List<String> chunk = bundleScopes.subList(fromIndex, toIndex);
				
				updateBundleScopeStateInChunk(bundleState, chunk);
				fromIndex = toIndex;
				total = total - 250;
				// Example: 260 scopes give chunks [0,250) and [250,260), each run as its own
				// UPDATE, in order.
				toIndex = total < 250 ? bundleScopes.size() : fromIndex + 250;
			}
		} else {
			updateBundleScopeStateInChunk(bundleState, bundleScopes);
		}
	}
	
	protected void updateBundleScopeStateInChunk(final BundleState bundleState, final List<String> chunk) throws ARException {
		
		final String entityName = this.clazz.getSimpleName();
		final StringBuilder builder = new StringBuilder("UPDATE ");
		builder.append(entityName);
		// Sets the flag to bundleState.toInt() for every row in the given scopes; this is the
		// column that the bundle filters built in setBundleScopeCriteriaToSQL test.
		builder.append(" e SET e.bundleScopeEnabled = :bundleScopeState");
		builder.append(" WHERE e.bundleScope IN :chunk ");
		
		final String queryStr = builder.toString();

		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			final StringBuilder message = new StringBuilder(queryStr);
			message.append(", [");
			message.append(bundleState).append(",");
			message.append(chunk);
			message.append(']');
			LOGGER.debug(logContext, message.toString());
		}

		try {
			final Query query = this.entityManager.createQuery(queryStr);
			query.setParameter("bundleScopeState", bundleState.toInt());
			query.setParameter("chunk", chunk);
			
			query.executeUpdate();
		}
		catch (Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					LogLevel.ERROR, LogType.SQL, logContext);
		}
	}
	
	public void setSqlHelper(SQLHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO#getAllReferencedObjectsForContainer(int, int)
	 */
	@Override
	public Map<Integer, String> getAllReferencedObjectsForContainer(int containerId,int refType)
			throws ARException {
		Map<Integer, String> result = new HashMap<Integer, String>();
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {

			// The internal query throws NoResultException when nothing matches, and that case
			// becomes the not-exist error for the container id.
			result = getAllReferencedObjectsForContainerInternal(containerId, refType);
		}
		catch (NoResultException e) {
			ExceptionUtil.handleException(e, 
					Integer.valueOf(getObjectNotExistError()), 
					new StringBuilder("object id: ").append(containerId).toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		catch (EmptyResultDataAccessException e) {
			ExceptionUtil.handleException(e, 
					Integer.valueOf(getObjectNotExistError()), 
					new StringBuilder("object id: ").append(containerId).toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552),LogLevel.ERROR,
					LogType.SQL, logContext);
		}
		return result;
	}

	@Override
	public Map<Integer, String> getAllReferencedObjectsForContainerSilent(
			int containerId, int refType) {
		try {
			return getAllReferencedObjectsForContainerInternal(containerId, refType);
		}
		catch (Exception e) {
			// Every failure, the no-result case included, is logged as a warning, and an empty map
			// is returned instead of an error.
			COMMON_LOGGER.warn("Exception in getAllReferencedObjectsForContainerInternal : ", e);
		}
		return new HashMap<Integer, String>();
	}

	/**
	 * @param containerId
	 * @param refType
	 * @return map of distinct containered object id and name for a container of specified reference type.
	 */
	protected Map<Integer, String> getAllReferencedObjectsForContainerInternal(
			int containerId, int refType) {
		// Create the query
		String queryStr = new StringBuilder(new StringBuilder("select distinct e.id, e.name from ")
				.append(this.clazz.getSimpleName())
				.append(" e, ").append(ReferenceEntity.class.getSimpleName()).append(" r")
				.append(" where r.containerId = :containerId and r.referenceType = :referenceType and r.referenceObjId = e.id").toString()).toString();

		// The join goes through ReferenceEntity: a row qualifies when a reference of the given
		// type from containerId points at its id, and distinct collapses rows with the same id and
		// name.
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, new StringBuilder(String.valueOf(queryStr)).append(", [").append(containerId).append(",").append(refType).append("]").toString());
		}

		Map<Integer, String> result = new HashMap<Integer, String>();
		List<Object[]> objects = new ArrayList<>();
		Query query = this.entityManager.createQuery(queryStr);
		query.setParameter("containerId", Integer.valueOf(containerId));
		query.setParameter("referenceType", Integer.valueOf(refType));
		objects = query.getResultList();
		if (CollectionUtils.isNotEmpty(objects)) {
			
			for (Object[] obj : objects) {
				Integer id = (Integer)obj[0];
				String name = (String)obj[1];
				
				// An id seen again with another name overwrites the earlier entry, so the map
				// keeps one name per id.
				result.put(id, name);
			}
		}
		// An empty result is signalled with NoResultException after the map is built, leaving each
		// caller to choose how to report it.
		if ((objects == null) || (objects.isEmpty())) {
			throw new NoResultException();
		}

		return result;
	}
	
	/** Logs entity manager and class loader details when loading the infos failed.
	 * @param logContext
	 * @param entityManagerCount
	 * @param entityManager
	 * @param resultList
	 */
	@SuppressWarnings("rawtypes")
	private void logErrorDetails(LogContext logContext, int entityManagerCount, EntityManager entityManager, List resultList) {
		// Only the first result item is inspected, and nothing is logged unless both it and the
		// entity manager are present.
		Object item = (resultList != null && !resultList.isEmpty()) ? resultList.get(0) : null;
		
		if( entityManager != null && item != null) {
			COMMON_LOGGER.error(new StringBuilder("Entity manager count - ").append(entityManagerCount).toString());
			COMMON_LOGGER.error(new StringBuilder("Entity manager open: ").append(entityManager.isOpen()).toString());
			COMMON_LOGGER.error(new StringBuilder("Classloader of loaded entities: ").append(item.getClass().getClassLoader()).toString());
			COMMON_LOGGER.error(new StringBuilder("Classloader of entities defined in this bundle: ").append(this.clazz.getClassLoader()).toString());
		}
	}
	
	protected boolean shouldGetIdInNewTxn() {
		final CallContext context = ThreadLocalStorage.getCallContext();
		// True when either the thread's call context or the context from ContextUtils reports a
		// parallel import; both are checked because either may be null.
		if( (context != null && context.isParallelImport()) || (ContextUtils.getContext() != null && ContextUtils.getContext().isParallelImport()))
			return true;
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO#updateLastModifiedTimeAndUser(java.util.List, int, java.lang.String, long, java.lang.Integer, java.lang.String)
	 */
	@Override
	public void updateLastModifiedTimeAndUser(List<Integer> ids, int overlayGroup, String lastChanged,
			long timestamp, Integer schemaId, String entityName) throws ARException {
		// Same as the single-id update, but the id column is matched with IN, and the whole ids
		// list is bound as one parameter.
		StringBuilder builder = new StringBuilder("UPDATE ");
		builder.append(entityName);
		builder.append(" e SET e.lastChanged = :lastChanged");
		builder.append(", e.timestamp = :timestamp");
        //Entity name passed
        if (FieldEntity.class.getSimpleName().equals(entityName)) {
			//For field entity
			builder.append(" WHERE e.fieldId IN :id ");
		} else if (VUIEntity.class.getSimpleName().equals(entityName)) {
			//For vui entity
			builder.append(" WHERE e.vuiId IN :id ");
		} else {
			builder.append(" WHERE e.id IN :id ");
        }
        builder.append(" and e.overlayGroup = :overlayGroup");
		/**
		 * Add schema condition for Schema as there can be same field id for different schemas.
		 * For Schema entity schema id will be null.
		 */
		if (schemaId != null) {
			builder.append(" and e.schemaId = :schemaId");
		}
		String queryStr = builder.toString();

		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			StringBuilder message = new StringBuilder(queryStr);
			message.append(", [");
			message.append(lastChanged).append(',');
			message.append(timestamp).append(',');
			message.append(ids).append(',');
			message.append(overlayGroup);
			if(schemaId != null){
				message.append(',').append(schemaId);
			}
			message.append(']');
			LOGGER.debug(logContext, message.toString());
		}

		try {
			Query query = this.entityManager.createQuery(queryStr);
			query.setParameter("lastChanged", lastChanged);
			query.setParameter("timestamp", Long.valueOf(timestamp));
			query.setParameter("id", ids);
			query.setParameter("overlayGroup", Integer.toString(overlayGroup));
			if(schemaId != null){
				query.setParameter("schemaId", schemaId);
			}
			query.executeUpdate(); // JPA doesn't update the entity so no need to set property on entity
			this.entityManager.flush();
		}
		catch (Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.ERROR, LogType.SQL, logContext);
		}
	}

    public static boolean isReadonlyOperation() {
        Object readOnlyOps = ThreadLocalContext.getValue("USE_READONLY_DB_OPS");
        // A value whose text is true in any letter case turns the flag on; a missing key or any
        // other text leaves it off.
        if (readOnlyOps != null && Boolean.valueOf(readOnlyOps.toString())) {
            return true;
        }
		return false;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO#getObjectNamesByBundle(java.lang.String, java.lang.String, boolean)
     */
    @Override
    public Set<String> getObjectNamesByBundle(String bundleName, String appVersionId, boolean readOnly) throws ARException {
        Set<String> entities = new HashSet<String>();
        
        // With no call context on the thread, an empty set is returned and no query runs.
        if(ThreadLocalStorage.getCallContext() != null) {
            entities.addAll(getObjectNamesByBundle(bundleName, appVersionId, this.entityManager, readOnly));
        }
        
        return entities;
    }
    
    private Set<String> getObjectNamesByBundle(String bundleName, String appVersionId, EntityManager em, boolean readOnly) throws ARException {
        StringBuilder queryStr = new StringBuilder("SELECT e.name FROM ");
        queryStr.append(this.clazz.getSimpleName());
        queryStr.append(" e WHERE e.bundleScope = :bundleScope");
        if(appVersionId != null) {
            queryStr.append(" AND e.appVersionId = :appVersionId");
        }
        String sql = queryStr.toString();

        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (LOGGER.isDebugEnabled(logContext)) {
            StringBuilder message = new StringBuilder(sql);
            message.append(", [").append(bundleName);
            if(appVersionId != null) {
                message.append(", ").append(appVersionId);
            }
            message.append(']');
            LOGGER.debug(logContext, message.toString());
        }

        Set<String> list = new HashSet<>();
        try {
            Query query = em.createQuery(sql);
            query.setParameter("bundleScope", bundleName);
            if(appVersionId != null) {
                query.setParameter("appVersionId", appVersionId);
            }
            // A single-column select yields plain name values, so each row is cast straight to
            // String despite the Object[] element type.
            List<Object[]> objects = query.getResultList();
            if (objects != null) {
                for( Object obj : objects ) {
                    list.add((String)obj);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), LogLevel.ERROR,
                    LogType.SQL, logContext);
        }
        return list;
    }
    
    protected String convert(final Qualification qualification, final String entityPrefix) {

		String queryString = null;
		if (qualification instanceof RelationalQualification) {
			queryString = convertRelationalQualification((RelationalQualification) qualification, entityPrefix);
		} else if (qualification instanceof BinaryLogicalQualification) {
			queryString = convertBinaryLogicalQualification((BinaryLogicalQualification) qualification, entityPrefix);
		}

		return queryString;
	}
    
    protected String convertRelationalQualification(final RelationalQualification qualification, final String entityPrefix) {
		// Precondition: the left operand must be a FieldOperand, otherwise this cast throws
		// ClassCastException.
		final FieldOperand fieldOperand = (FieldOperand) qualification.getLeftOperand();
		final String fieldName = fieldOperand.getFieldName();
		String queryFieldName = StringUtils.join(new String[] { entityPrefix, ".", fieldName });

		final DataType fieldDataType = fieldOperand.getDataType();
		// INTEGER fields are cast to text so they compare with the quoted literal built below;
		// e.id with value 42 becomes CAST(e.id AS text), then the operator, then '42'.
		if (fieldDataType == DataType.INTEGER) {
			final StringBuilder builder = new StringBuilder();
			builder.append("CAST(");
			builder.append(queryFieldName);
			builder.append(" AS text)");

			queryFieldName = builder.toString();
		}

		final ArithmeticOrRelationalOperand rightOperand = qualification.getRightOperand();
		String fieldValue = getStringValue(rightOperand);
		// A right operand that is not a ValueOperand, or a null value, leaves fieldValue null, and
		// the StringBuilder then appends the word null to the condition.
		if (fieldValue != null) {
			// quotes inside the literal are doubled so the value cannot end it
			fieldValue = new StringBuilder("'").append(fieldValue.replace("'", "''")).append("'").toString();
		}
		final RelationalQualification.OPERATOR operator = qualification.getOperator();
		final RelationalCriteria.RelationalOperator relOperator = QualificationCriteriaSQLConvertor.convert(operator);
		// The operator keyword comes from the QualificationCriteriaSQLConvertor mapping and is
		// lowercased before use.
		final String operatorName = relOperator.getValue().toLowerCase();

		return new StringBuilder(queryFieldName).append(" ").append(operatorName).append(" ").append(fieldValue).toString();
	}
    
    protected String convertBinaryLogicalQualification(final BinaryLogicalQualification qualification,
			final String entityPrefix) {
		final Qualification leftOperand = qualification.getLeftOperand();
		final String leftSqlQuery = convert(leftOperand, entityPrefix);

		final Qualification rightOperand = qualification.getRightOperand();
		final String rightSqlQuery = convert(rightOperand, entityPrefix);

		String binaryLogicalQuery = null;

		// A side that converts to null is dropped and the other side returned alone; when both are
		// null the result is null. No parentheses are added, so nested conditions follow JPQL
		// operator precedence.
		if (leftSqlQuery == null) {
			binaryLogicalQuery = rightSqlQuery;
		} else if (rightSqlQuery == null) {
			binaryLogicalQuery = leftSqlQuery;
		} else {
			final BinaryLogicalQualification.OPERATOR operator = qualification.getOperator();
			final BinaryLogicalCriteria.BinaryLogicalOperator logicalOperator = QualificationCriteriaSQLConvertor
					.convert(operator);
			final String operatorName = logicalOperator.getValue().toLowerCase();

			binaryLogicalQuery = new StringBuilder(leftSqlQuery).append(" ").append(operatorName).append(" ")
					.append(rightSqlQuery).toString();

		}

		return binaryLogicalQuery;
	}
    
    private String getStringValue(final ArithmeticOrRelationalOperand operand) {
		String stringValue = null;

		// Only a ValueOperand carries a literal; any other operand yields null.
		if (operand instanceof ValueOperand) {
			final Value value = ((ValueOperand) operand).getValue();
			if (value != null) {
				stringValue = value.getStringValue();
			}
		}

		return stringValue;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO#getLastModifiedTime(int, int)
	 */
	@Override
	public int getLastModifiedTime(int id, int overlayGroup) throws ARException {
		final StringBuilder builder = new StringBuilder(new StringBuilder("select e.timestamp from ")
				.append(this.clazz.getSimpleName())
				.append(" e where e.id = :id and e.overlayGroup = :overlayGroup").toString());
		final String queryStr = builder.toString();

		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, new StringBuilder(String.valueOf(queryStr)).append(", [id:").append(id).append("][overlayGroup:").append(overlayGroup).append("]").toString());
		}
		Integer lastModifiedTime = null;

		List<Integer> list = null;
		try {
			final Query query = this.entityManager.createQuery(queryStr);
			// id is bound as an int and the overlay group as text; the first timestamp in the
			// result is returned.
			query.setParameter("id", id);
			query.setParameter("overlayGroup", String.valueOf(overlayGroup));
			list = query.getResultList();
			if (CollectionUtils.isNotEmpty(list)) {
				lastModifiedTime = list.get(0);
			} else {
				// -1 means no row exists for this id and group; the catch below uses the same
				// value for any failure, so callers cannot tell the two cases apart.
				lastModifiedTime = -1;
			}
		} catch (Exception exception) {
			//We may have received the object id which got deleted in the mean time hence show -1 as lastModifiedTime
			lastModifiedTime = -1;
			
			if (LOGGER.isDebugEnabled(logContext)) {
				LOGGER.debug(logContext, new StringBuilder(String.valueOf(queryStr)).append(", [").append(id)
				.append("], [").append(overlayGroup).append("] : ").append(exception.getMessage()).toString());
			}
		}
		
		return lastModifiedTime;
	}
}
