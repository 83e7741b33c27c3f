/*
 * Reads, searches, deletes and renumbers form metadata, using JPQL through the inherited
 * entityManager and raw SQL or JDBC through sqlHelper and the DataSource. Most query methods
 * follow one pattern: build a query string, log it with its bound values when info logging is on,
 * bind the named parameters, run the query, and pass any failure to ExceptionUtil.handleException
 * with message 552. Form info sets are built in three steps: read the form rows, attach the VUI,
 * permission and subadmin rows to the matching (id, overlay group) entry, then flatten the result
 * into a sorted set. Entry-id counters work through getConnection, then sqlHelper, then
 * closeConnection. That last call commits or rolls back only connections this class opened itself.
 * The change-id methods rewrite old field or VUI ids in VUI, display-property, relationship,
 * message-catalog and flashboard rows.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.NextIdBlockInfo;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.ArchiveEntity;
import com.zaldetra.arsys.server.persistence.AttachFieldEntity;
import com.zaldetra.arsys.server.persistence.AttachPoolFieldEntity;
import com.zaldetra.arsys.server.persistence.AuditEntity;
import com.zaldetra.arsys.server.persistence.CharFieldEntity;
import com.zaldetra.arsys.server.persistence.ColumnFieldEntity;
import com.zaldetra.arsys.server.persistence.ControlFieldEntity;
import com.zaldetra.arsys.server.persistence.CurrencyFieldEntity;
import com.zaldetra.arsys.server.persistence.DateFieldEntity;
import com.zaldetra.arsys.server.persistence.DecimalFieldEntity;
import com.zaldetra.arsys.server.persistence.DiaryFieldEntity;
import com.zaldetra.arsys.server.persistence.DisplayFieldEntity;
import com.zaldetra.arsys.server.persistence.EnumFieldEntity;
import com.zaldetra.arsys.server.persistence.FieldDisppropEntity;
import com.zaldetra.arsys.server.persistence.FieldEntity;
import com.zaldetra.arsys.server.persistence.FieldInheritanceEntity;
import com.zaldetra.arsys.server.persistence.FormEntity;
import com.zaldetra.arsys.server.persistence.FormInfoEntity;
import com.zaldetra.arsys.server.persistence.FormPermissionEntity;
import com.zaldetra.arsys.server.persistence.IndexEntity;
import com.zaldetra.arsys.server.persistence.IntFieldEntity;
import com.zaldetra.arsys.server.persistence.LocalizedCharFieldEntity;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntityOverlayComparator;
import com.zaldetra.arsys.server.persistence.PageFieldEntity;
import com.zaldetra.arsys.server.persistence.PageHolderFieldEntity;
import com.zaldetra.arsys.server.persistence.PlaceholderFormEntity;
import com.zaldetra.arsys.server.persistence.RealFieldEntity;
import com.zaldetra.arsys.server.persistence.RegularFormEntity;
import com.zaldetra.arsys.server.persistence.ResultListFieldEntity;
import com.zaldetra.arsys.server.persistence.ServerVuiDisppropEntity;
import com.zaldetra.arsys.server.persistence.SortEntity;
import com.zaldetra.arsys.server.persistence.SubadminGroupEntity;
import com.zaldetra.arsys.server.persistence.TableFieldEntity;
import com.zaldetra.arsys.server.persistence.TimeFieldEntity;
import com.zaldetra.arsys.server.persistence.TimeofdayFieldEntity;
import com.zaldetra.arsys.server.persistence.TrimFieldEntity;
import com.zaldetra.arsys.server.persistence.VUIEntity;
import com.zaldetra.arsys.server.persistence.VUIEntityForUpdate;
import com.zaldetra.arsys.server.persistence.VUIInfoEntity;
import com.zaldetra.arsys.server.persistence.ViewFieldEntity;
import com.zaldetra.arsys.server.persistence.VuiDisppropEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAOUtil;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.TableNamesWithRowCountSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FormDAOImpl extends MetadataDAOImpl implements FormDAO {

	/**
	 * Maps each field DataType to the concrete FieldEntity subclass. getField uses it to name the
	 * JPQL entity, so a lookup queries the subclass that holds that type's columns and not the
	 * FieldEntity base.
	 */
	private static final Map<DataType, Class<? extends FieldEntity>> FIELD_TYPE_MAP;
	
	/**
	 * Upper bound on how many field ids go into one IN list in getDependentJoinFieldIds. Larger
	 * inputs are split into several queries and their rows are concatenated.
	 */
	private static final int MAX_BATCH_SIZE = 900;
	/**
	 * DataSource used only for the JDBC next-id paths. getConnection either opens a fresh
	 * connection from it or borrows the connection bound to the current transaction.
	 */
	private final DataSource ds;

	static {
		// Filled once at class load into an EnumMap with 21 entries, then wrapped read-only. A
		// DataType with no entry makes getField throw IllegalStateException.
		final EnumMap<DataType, Class<? extends FieldEntity>> fieldTypeMap = new EnumMap<DataType, Class<? extends FieldEntity>>(DataType.class);
		fieldTypeMap.put(DataType.INTEGER, IntFieldEntity.class);
		fieldTypeMap.put(DataType.REAL, RealFieldEntity.class);
		fieldTypeMap.put(DataType.CHAR, CharFieldEntity.class);
		fieldTypeMap.put(DataType.LOCALIZED_CHAR, LocalizedCharFieldEntity.class);
		fieldTypeMap.put(DataType.DIARY, DiaryFieldEntity.class);
		fieldTypeMap.put(DataType.ENUM, EnumFieldEntity.class);
		fieldTypeMap.put(DataType.TIME, TimeFieldEntity.class);
		fieldTypeMap.put(DataType.DECIMAL, DecimalFieldEntity.class);
		fieldTypeMap.put(DataType.ATTACHMENT, AttachFieldEntity.class);
		fieldTypeMap.put(DataType.CURRENCY, CurrencyFieldEntity.class);
		fieldTypeMap.put(DataType.DATE, DateFieldEntity.class);
		fieldTypeMap.put(DataType.TIME_OF_DAY, TimeofdayFieldEntity.class);
		fieldTypeMap.put(DataType.TRIM, TrimFieldEntity.class);
		fieldTypeMap.put(DataType.CONTROL, ControlFieldEntity.class);
		fieldTypeMap.put(DataType.TABLE, TableFieldEntity.class);
		fieldTypeMap.put(DataType.COLUMN, ColumnFieldEntity.class);
		fieldTypeMap.put(DataType.PAGE, PageFieldEntity.class);
		fieldTypeMap.put(DataType.PAGE_HOLDER, PageHolderFieldEntity.class);
		fieldTypeMap.put(DataType.ATTACHMENT_POOL, AttachPoolFieldEntity.class);
		fieldTypeMap.put(DataType.VIEW, ViewFieldEntity.class);
		fieldTypeMap.put(DataType.DISPLAY, DisplayFieldEntity.class);
		// The read-only wrapper stops any caller from changing the shared static mapping after
		// initialisation.
		FIELD_TYPE_MAP = Collections.unmodifiableMap(fieldTypeMap);
	}

	/**
	 * Stores the collaborators in fields inherited from MetadataDAOImpl and sets clazz to
	 * FormEntity.class, the entity type the inherited code works with for this DAO. Only ds is
	 * declared in this class.
	 */
	public FormDAOImpl(ControlDAO controlDAO, DataSource ds, SQLHelper sqlHelper, JPAQueryHintProvider hintProvider) {
		super();
		this.controlDAO = controlDAO;
		this.sqlHelper = sqlHelper;
		this.clazz = FormEntity.class;
		this.ds = ds;
		this.hintProvider = hintProvider;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.persistence.dao.metadata.impl.MetadataDAOImpl#set(
	 * com.zaldetra.arsys.server.persistence.ManagedObjectEntity)
	 */
	@Override
	public void set(final ManagedObjectEntity in) throws ARException {
		// Reads the form's stored nextId counter so that the inherited save works with the
		// database value instead of whatever the caller's entity carries.
		final String sql = "SELECT fm.nextId FROM FormEntity fm WHERE fm.id = :id AND fm.overlayGroup = :overlayGroup";
		try {
			final Query query = entityManager.createQuery(sql);
			query.setParameter("id", in.getId());
			query.setParameter("overlayGroup", in.getOverlayGroup());
			// getSingleResult throws when no row matches the id and overlay group. That exception,
			// like any other failure here, reaches the 552 handler below, and in that case
			// super.set is never called. On success the stored counter is copied onto the incoming
			// entity before it is written.
			final long nextID = (Long) query.getSingleResult();
			((FormEntity) in).setNextId(nextID);
			super.set(in);
		} catch (final Throwable t) {
			// Catches Throwable, so errors as well as persistence exceptions are reported through
			// ExceptionUtil with message 552 and the query's text.
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, null);
		}
	}

	/**
	 * Returns the names of join forms that use formName as either member. With overlayGroups set,
	 * the results are limited to those overlay groups, and the bundle-scope criterion is always
	 * appended. Returns null if the query fails and the exception handler returns.
	 */
	@Override
	public List<String> getJoinUpLink(final String formName, final int[] overlayGroups) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final StringBuilder sql = new StringBuilder(
				"SELECT DISTINCT j.name FROM JoinFormEntity j WHERE (j.memberA = :formName OR j.memberB = :formName)");
		// A null overlayGroups array means no overlay filter is added, so every overlay group of a
		// matching join is returned. DISTINCT collapses the duplicate names this produces.
		if (overlayGroups != null) {
			setOverlayCriteriaToSQL(sql, overlayGroups, "j", true);
		}
		
		setBundleScopeEnabledCriteriaToSQL(sql, "j", true);
		
		if (LOGGER.isInfoEnabled(logContext)) {
			// formName appears twice in the log because the single :formName parameter is used in
			// both the memberA and the memberB comparison.
			LOGGER.info(logContext, String.format("%s, [%s, %s]", sql.toString(), formName, formName));
		}
		List<String> names = null;
		try {
			final Query query = entityManager.createQuery(sql.toString());
			query.setParameter("formName", formName);
			names = query.getResultList();
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return names;
	}
	
	/**
	 * Lists the names of regular forms whose isInheritable flag is non-zero. When bundleScope is
	 * given, the forms must be in that scope. When it is null, any form with a non-null
	 * bundleScope qualifies.
	 */
	@Override
	public List<String> getInheritableForms(final int[] overlayGroups, String bundleScope) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		StringBuilder sql = null;
		// The two query texts differ only in the bundleScope test. That is why :bundleScope is
		// bound only in the non-null branch, as done further down.
		if(bundleScope!=null) {
			sql = new StringBuilder("SELECT DISTINCT j.name FROM FormEntity j WHERE ( j.isInheritable <> :isInheritable AND j.bundleScope = :bundleScope AND TYPE(j) = :schemaType)");
		} 
		else {
			sql = new StringBuilder("SELECT DISTINCT j.name FROM FormEntity j WHERE ( j.isInheritable <> :isInheritable AND j.bundleScope is not NULL AND TYPE(j) = :schemaType)");
		}
		setBundleScopeEnabledCriteriaToSQL(sql, "j", true);
		List<String> names = null;
		try {
			// The overlay criteria are appended to a copy of the built query, so the bundle-scope
			// clause always comes before the overlay clause.
			final StringBuilder modifiedQueryStr =  new StringBuilder(sql.toString());
			if (overlayGroups != null) {
				setOverlayCriteriaToSQL(modifiedQueryStr, overlayGroups, "j", true);
			}
			final Query query = entityManager.createQuery(modifiedQueryStr.toString());
			if(bundleScope!=null) {
				query.setParameter("bundleScope", bundleScope);
			}
			// Binds 0, so the condition isInheritable <> 0 keeps every form whose flag is set to
			// any non-zero value.
			query.setParameter("isInheritable", 0);
			// TYPE(j) = :schemaType limits the polymorphic FormEntity query to the
			// RegularFormEntity subclass and excludes joins, views and other form kinds.
			query.setParameter("schemaType", RegularFormEntity.class);
			
			names = query.getResultList();
			
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), 
					LogLevel.NOLOGERROR,  LogType.SQL, logContext);
		}
		return names;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getJoinUpLinkAsLocator
	 * (java.lang.String, int[])
	 */
	@Override
	public List<FormLocator> getJoinUpLinkAsLocator(final String formName, final int[] overlayGroups) throws ARException {
		// Like getJoinUpLink, but returns a locator per join and overlay group, without DISTINCT.
		// A join that has several overlay rows therefore yields several locators.
		final List<FormLocator> result = new ArrayList<FormLocator>();
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final StringBuilder sql = new StringBuilder(
				"SELECT j.name, j.overlayGroup FROM JoinFormEntity j WHERE (j.memberA = :formName OR j.memberB = :formName)");
		
		setBundleScopeEnabledCriteriaToSQL(sql, "j", true);
		try {
			final StringBuilder modifiedQueryStr = new StringBuilder(sql.toString());
			if (overlayGroups != null) {
				setOverlayCriteriaToSQL(modifiedQueryStr, overlayGroups, "j", true);
			}
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, String.format("%s, [%s, %s]", modifiedQueryStr.toString(), formName, formName));
			}
			final Query query = entityManager.createQuery(modifiedQueryStr.toString());
			query.setParameter("formName", formName);

			// overlayGroup is reset to 0 on every row, so a null or empty overlay column never
			// takes on the previous row's value.
			int overlayGroup = 0;
			final List<Object[]> objects = query.getResultList();
			for (final Object[] obj : objects) {

				final String joinFormName = (String) obj[0];
				// The overlay group column is stored as text. A null or empty value becomes 0, and
				// any other value is parsed, so a non-numeric value would throw
				// NumberFormatException into the catch below.
				final String overlayGroupStr = (String) obj[1];
				overlayGroup = 0;
				if ((null != overlayGroupStr) && (overlayGroupStr.length() > 0)) {
					overlayGroup = Integer.parseInt(overlayGroupStr);
				}
				final FormLocatorImpl locator = new FormLocatorImpl(joinFormName, overlayGroup);
				result.add(locator);
			}
		} catch (final Exception t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), LogLevel.NOLOGERROR,
					LogType.SQL, logContext);
		}
		return result;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#
	 * getJoinMemberFieldIds(int, int)
	 */
	@Override
	public List<Integer> getJoinMemberFieldIds(final int joinFormId, final int mIndex) throws ARException {
		// Returns the member-form field ids mapped into the join, taken from the JoinMappingEntity
		// rows whose memberIndex equals mIndex. The callers elsewhere in this class use 0 for
		// member A and 1 for member B.
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final StringBuilder sql = new StringBuilder(
				"SELECT j.mfieldId FROM JoinMappingEntity j WHERE (j.memberIndex = :mIndex AND j.schemaId = :joinFormId)");
		List<Integer> mfieldIds = null;
		try {
			final StringBuilder modifiedQueryStr = new StringBuilder(sql.toString());
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, String.format("%s, [%d, %d]", modifiedQueryStr.toString(), mIndex, joinFormId));
			}
			final Query query = entityManager.createQuery(modifiedQueryStr.toString());
			query.setParameter("mIndex", mIndex);
			query.setParameter("joinFormId", joinFormId);
			mfieldIds = query.getResultList();
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), LogLevel.NOLOGERROR,
					LogType.SQL, logContext);
		}
		return mfieldIds;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#resetArchiveReferenceForJoinForm()
	 */
	@Override
	public void resetArchiveReferenceForJoinForm()
			throws ARException {

		// For every archive row of a join form that has a non-zero archiveToForm, clears both
		// sides of the archive link. The target form's archiveFromForm and the join's own
		// archiveToForm are both set to 0. For example, join 50 archiving to form 70 leaves row 70
		// with archiveFromForm 0 and row 50 with archiveToForm 0.
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		int schemaId  = 0;
		int archiveToForm = 0;
		// Joining ArchiveEntity with JoinFormEntity on schemaId limits the scan to archive
		// definitions that belong to join forms.
		final String sql = "select ae.schemaId, ae.archiveToForm "+
				  "from ArchiveEntity ae, JoinFormEntity j where ae.schemaId = j.id "+
				  "AND ae.archiveToForm != 0";
		
		// Keyed by the archive target's form id, so it clears the back-reference on the target
		// form's own archive row.
		final String updateSql = "UPDATE ArchiveEntity ae SET ae.archiveFromForm = 0 WHERE ae.schemaId = :archiveToForm";
		// Keyed by the join's form id, so it clears the forward reference on the join's archive
		// row.
		final String updateSql1 = "UPDATE ArchiveEntity ae SET ae.archiveToForm = 0 WHERE ae.schemaId = :schemaId";
		try {
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, String.format("%s", sql.toString()));
			}
			Query query = entityManager.createQuery(sql.toString());			
			final List<Object[]> results = query.getResultList();
			if (!Objects.isNull(results)) {
				for (final Object[] objects : results) {
					schemaId = (Integer) objects[0];
					archiveToForm = (Integer) objects[1];

					if (LOGGER.isInfoEnabled(logContext)) {
						LOGGER.info(logContext, String.format("%s %d", updateSql.toString(), archiveToForm));
					}
					
					Query query2 = entityManager.createQuery(updateSql.toString());
					query2.setParameter("archiveToForm", archiveToForm);
						
					if (LOGGER.isInfoEnabled(logContext)) {
						LOGGER.info(logContext, String.format("%s %d", updateSql1.toString(), schemaId));
					}
					
					Query query3 = entityManager.createQuery(updateSql1.toString());
					query3.setParameter("schemaId", schemaId);
					// Both updates run per source row, in this order. A failure in either one
					// stops the loop, and the catch reports it, so earlier rows stay updated
					// within the surrounding transaction.
					query2.executeUpdate();
					query3.executeUpdate();
				}
			}
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), LogLevel.NOLOGERROR,
					LogType.SQL, logContext);
		}

	}
	
	/**
	 * Returns upgrdVersion keyed by form name for the listed forms in one overlay group. Names
	 * with no matching form are simply absent from the map. On failure the map is returned empty
	 * or partly filled if the handler returns.
	 */
	@Override
	public Map<String,Integer> getFormNameToVersionMap(final List<String> formNames , final int overlayGroup) throws ARException {
		final Map<String,Integer> ret = new HashMap<>();
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT formEntity.name, formEntity.upgrdVersion" 
								+ " FROM FormEntity formEntity"
								+ " WHERE formEntity.overlayGroup = :overlay and formEntity.name IN :formNames";
		try {
			final Query query = entityManager.createQuery(queryStr);
			// overlayGroup is a text column in these entities, so the int is bound as its decimal
			// string. For example, 1 is bound as "1". The same conversion appears wherever an
			// overlay group is bound below.
			query.setParameter("overlay", Integer.toString(overlayGroup));
			query.setParameter("formNames", formNames);
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, queryStr + ", [" + formNames.toString() + "]");
			}
			// Each row is [name, upgrdVersion]. A later row with the same name overwrites the
			// earlier one in the HashMap.
			final List<Object[]> results = query.getResultList();
			if (!Objects.isNull(results)) {
				for (final Object[] objects : results) {
					ret.put((String) objects[0] , (Integer) objects[1]);
				}
			}
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return ret;
	}

	/**
	 * Loads the info of every form in four bulk queries: forms, VUIs with their form-level display
	 * properties, permissions, and subadmin groups. createFormInfos then stitches the child rows
	 * onto their forms. Returns null if a query fails and the handler returns.
	 */
	@Override
	public SortedSet<MetadataInfoEntity> getInfos() throws ARException {

		final String[] infoSql = buildGetInfoSql(false, false);
		final String[] vuiSql = buildGetInfoVuiSql(false, false);
		final String[] permSql = buildGetInfoPermissionSql(false, false);
		final String[] sAdminSql = buildGetInfoSubAdminGrpSql(false, false);

		SortedSet<MetadataInfoEntity> list = null;
		final LogContext logContext = ThreadLocalStorage.getLogContext();

		try {

			FormInfoEntity.class.getSimpleName();

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, infoSql[0]);
			}
			// Only element 0 of each built pair is used here; it is the query text, and element 1
			// is its alias.
			Query query = entityManager.createQuery(infoSql[0]);
			final List<FormInfoEntity> infoObjects = query.getResultList();

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, vuiSql[0]);
			}

			query = entityManager.createQuery(vuiSql[0]);
			final List<Object[]> vuiObjects = query.getResultList();

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, permSql[0]);
			}

			query = entityManager.createQuery(permSql[0]);
			final List<FormPermissionEntity> permObjects = query.getResultList();

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, sAdminSql[0]);
			}

			query = entityManager.createQuery(sAdminSql[0]);
			final List<SubadminGroupEntity> subAdminObject = query.getResultList();

			// All four lists are ordered by form id and then overlay group, which is what lets
			// createFormInfos reuse its last matched form across consecutive rows.
			list = createFormInfos(infoObjects, vuiObjects, permObjects, subAdminObject);

		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.ERROR, LogType.SQL, logContext);
		}
		return list;

	}

	/**
	 * Same four queries as getInfos, limited to one form id but covering all its overlay groups.
	 * The readOnly flag is not used by this body.
	 */
	@Override
	public SortedSet<MetadataInfoEntity> getInfoById(final int id, final boolean readOnly) throws ARException {

		final String[] infoSql = buildGetInfoSql(true, false);
		final String[] vuiSql = buildGetInfoVuiSql(true, false);
		final String[] permSql = buildGetInfoPermissionSql(true, false);
		final String[] subAdminSql = buildGetInfoSubAdminGrpSql(true, false);

		SortedSet<MetadataInfoEntity> info = null;
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		FormInfoEntity.class.getSimpleName();

		try {
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, infoSql[0] + ", [" + id + "]");
			}
			Query query = entityManager.createQuery(infoSql[0]);
			query.setParameter("id", id);
			final List<FormInfoEntity> infoObject = query.getResultList();

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, vuiSql[0] + ", [" + id + "]");
			}
			query = entityManager.createQuery(vuiSql[0]);
			query.setParameter("id", id);
			final List<Object[]> vuiObjects = query.getResultList();

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, permSql[0] + ", [" + id + "]");
			}
			query = entityManager.createQuery(permSql[0]);
			query.setParameter("id", id);
			final List<FormPermissionEntity> permObjects = query.getResultList();

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, subAdminSql[0] + ", [" + id + "]");
			}
			query = entityManager.createQuery(subAdminSql[0]);
			query.setParameter("id", id);
			final List<SubadminGroupEntity> subAdminObject = query.getResultList();
			info = createFormInfos(infoObject, vuiObjects, permObjects, subAdminObject);
		} catch (final Exception t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		// An empty set means no form row matched, and that is reported with getObjectNotExistError
		// (303) and the id as text. A null set, from a failed query, skips this check.
		if (info != null && info.isEmpty()) {
			ExceptionUtil.handleException(null, Integer.valueOf(getObjectNotExistError()),
					(new StringBuilder()).append(id).toString(), LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return info;
	}

	/**
	 * Builds a constructor-expression JPQL query that creates FormInfoEntity objects directly from
	 * the selected columns. withId adds the :id filter, and withOverlay adds :overlay only when
	 * withId is also true. The ORDER BY on id and overlay group is what createFormInfos relies on.
	 */
	private String[] buildGetInfoSql(final boolean withId, final boolean withOverlay) {
		final StringBuilder queryStr = new StringBuilder();
		queryStr.append("SELECT new ");
		queryStr.append("com.zaldetra.arsys.server.persistence.");
		queryStr.append(
				"FormInfoEntity(s.id, s.name, s.timestamp, s.version, s.smObjProp, s.objProp, s.schemaType, s.defaultVui, s.overlayProp, s.overlayGroup, s.changeDiary, s.bundleScope, s.schemaRowIdentifier) FROM");
		queryStr.append(" FormInfoEntity s ");
		if (withId) {
			queryStr.append(" WHERE (s.id = :id)");
			if (withOverlay) {
				queryStr.append(" AND (s.overlayGroup = :overlay)");
			}
		}

		setBundleScopeEnabledCriteriaToSQL(queryStr, "s", withId);
		
		queryStr.append(" ORDER BY s.id, s.overlayGroup");
		// Returns {query text, alias}; this class's callers read only the query text.
		return new String[] { queryStr.toString(), "s" };
	}

	/**
	 * Selects VUI rows joined to their VuiDisppropEntity rows on vuiId, schemaId and overlay
	 * group. The ten selected columns are read by position in createFormInfos, so changing their
	 * order breaks that parser.
	 */
	private String[] buildGetInfoVuiSql(final boolean withId, final boolean withOverlay) {
		final StringBuilder queryStr = new StringBuilder(
				"SELECT vui.schemaId, vui.vuiId, vui.vuiType, vui.locale, vui.overlayProp, vui.overlayGroup, vui.smObjProp, d.label, d.srvPropShort, d.srvPropLong FROM");
		queryStr.append(" VUIEntity vui, VuiDisppropEntity d");
		queryStr.append(
				" WHERE (d.vuiId = vui.vuiId) AND (d.schemaId = vui.schemaId) AND (d.overlayGroup = vui.overlayGroup)");
		// fieldId 0 picks the display-property row that belongs to the VUI itself rather than to
		// any field in it.
		queryStr.append("AND (d.fieldId = 0)");
		if (withId) {
			queryStr.append(" AND (vui.schemaId = :id)");
			if (withOverlay) {
				queryStr.append(" AND (vui.overlayGroup = :overlay)");
			}
		}
		// Ordered by form id and then overlay group, so that createFormInfos can cache the matched
		// form between consecutive rows.
		queryStr.append(" ORDER BY vui.schemaId, vui.overlayGroup");
		return new String[] { queryStr.toString(), "vui" };
	}

	/**
	 * Builds the permission query as a constructor expression. The id and overlay filters and the
	 * ordering follow the same rules as buildGetInfoSql.
	 */
	private String[] buildGetInfoPermissionSql(final boolean withId, final boolean withOverlay) {
		final StringBuilder queryStr = new StringBuilder("SELECT new ");
		queryStr.append("com.zaldetra.arsys.server.persistence.");
		queryStr.append(
				"FormPermissionEntity(p.schemaId, p.groupId, p.permission, p.overlayGroup, p.overlayExtended) FROM");
		queryStr.append(" FormPermissionEntity p");
		if (withId) {
			queryStr.append(" WHERE (p.schemaId = :id)");
			if (withOverlay) {
				queryStr.append(" AND (p.overlayGroup = :overlay)");
			}
		}
		queryStr.append(" ORDER BY p.schemaId, p.overlayGroup");
		return new String[] { queryStr.toString(), "p" };
	}

	/**
	 * Builds the subadmin-group query in the same way as the permission query, with the same
	 * filter and ordering rules.
	 */
	private String[] buildGetInfoSubAdminGrpSql(final boolean withId, final boolean withOverlay) {
		final StringBuilder queryStr = new StringBuilder("SELECT new ");
		queryStr.append("com.zaldetra.arsys.server.persistence.");
		queryStr.append("SubadminGroupEntity(a.schemaId, a.groupId, a.overlayGroup, a.overlayExtended) FROM");
		queryStr.append(" SubadminGroupEntity a");
		if (withId) {
			queryStr.append(" WHERE (a.schemaId = :id)");
			if (withOverlay) {
				queryStr.append(" AND (a.overlayGroup = :overlay)");
			}
		}
		queryStr.append(" ORDER BY a.schemaId, a.overlayGroup");
		return new String[] { queryStr.toString(), "a" };
	}

	/**
	 * root is the value stored per form id by createFormInfos: either a single MetadataInfoEntity
	 * or a List of its overlay versions. Returns the entry whose overlay group string equals
	 * overlayGroup, or null when there is none or root is null.
	 */
	@SuppressWarnings("unchecked")
	protected static MetadataInfoEntity findOverlayVersion(final Object root, final String overlayGroup) {
		if (root != null) {
			if (!(root instanceof MetadataInfoEntity)) {
				final List<MetadataInfoEntity> overlays = (List<MetadataInfoEntity>) root;
				for (final MetadataInfoEntity o : overlays) {
					if (o.getOverlayGroup().equals(overlayGroup)) {
						return o;
					}
				}
			} else if (((MetadataInfoEntity) root).getOverlayGroup().equals(overlayGroup)) {
				return (MetadataInfoEntity) root;
			}
		}
		return null;
	}

	/**
	 * Flattens the per-id values, whether single entities or lists of overlay versions, into one
	 * TreeSet ordered by MetadataInfoEntityOverlayComparator. Elements that the comparator ranks
	 * equal are kept only once.
	 */
	@SuppressWarnings("unchecked")
	protected static SortedSet<MetadataInfoEntity> buildMetadataInfoEntityList(
			final Map<Integer, Object> idToInfoMap)  {
		final SortedSet<MetadataInfoEntity> infos = new TreeSet<MetadataInfoEntity>(
				new MetadataInfoEntityOverlayComparator());
		final Set<Map.Entry<Integer, Object>> infoSet = idToInfoMap.entrySet();
		for (final Map.Entry<Integer, Object> mapEntry : infoSet) {
			final Object root = mapEntry.getValue();
			if (root instanceof MetadataInfoEntity) {
				infos.add((MetadataInfoEntity) root);
			} else {
				final List<MetadataInfoEntity> overlays = (List<MetadataInfoEntity>) root;
				for (final MetadataInfoEntity o : overlays) {
					infos.add(o);
				}
			}
		}
		return infos;
	}

	/**
	 * Groups the form rows by id, then attaches each VUI, permission and subadmin row to the form
	 * entry with the same id and overlay group. Child rows that have no matching form entry are
	 * dropped. The three child loops each restart with an empty cache.
	 */
	@SuppressWarnings("unchecked")
	private SortedSet<MetadataInfoEntity> createFormInfos(final List<FormInfoEntity> infoObjects,
			final List<Object[]> vuiObjects, final List<FormPermissionEntity> permissionObjects,
			final List<SubadminGroupEntity> subAdminObjects) {

		
		// The value is a single FormInfoEntity while a form has one overlay version. It becomes a
		// List when a second version with the same id appears, which avoids creating a list for
		// every form.
		final Map<Integer, Object> idToInfoMap = new HashMap<Integer, Object>();
		for (final FormInfoEntity f : infoObjects) {
			final int formId = f.getId();
			// For example, rows (7,"0") and (7,"1") leave key 7 mapped to a two-element list, and
			// a third version for id 7 is appended to that same list.
			if (idToInfoMap.containsKey(formId)) {
				final Object root = idToInfoMap.get(formId);
				if (root instanceof FormInfoEntity) {
					final List<MetadataInfoEntity> overlays = new ArrayList<MetadataInfoEntity>(2);
					overlays.add((FormInfoEntity) root);
					overlays.add(f);
					idToInfoMap.put(formId, overlays);
				} else {
					((List<MetadataInfoEntity>) root).add(f);
				}
			} else {
				idToInfoMap.put(formId, f);
			}
		}
		FormInfoEntity info = null;
		// Columns are read by the position defined in buildGetInfoVuiSql: 0 schemaId, 1 vuiId, 2
		// vuiType, 3 locale, 4 overlayProp, 5 overlayGroup, 6 smObjProp, 7 label, 8 srvPropShort,
		// 9 srvPropLong.
		for (final Object[] object : vuiObjects) {

			final int schemaId = (Integer) object[0];
			final String overlayGroup = (String) object[5];
			Object root = null;

			// The form is looked up again only when the id or overlay group changes from the
			// previous row. Because the query orders rows by schemaId and overlayGroup, runs of
			// VUIs for the same form share one lookup.
			if ((info == null) || (schemaId != info.getId()) || !overlayGroup.equals(info.getOverlayGroup())) {
				root = idToInfoMap.get(schemaId);
				info = (FormInfoEntity) findOverlayVersion(root, overlayGroup);
			}
			if (info != null) {
				final int vuiId = (Integer) object[1];
				final int vuiType = (Integer) object[2];
				final String locale = (String) object[3];
				final int overlayProp = (Integer) object[4];
				final String smObjProp = (String) object[6];
				final String label = (String) object[7];
				final String srvPropShort = (String) object[8];
				final String srvPropLong = (String) object[9];

				final ServerVuiDisppropEntity dispProps = new ServerVuiDisppropEntity(schemaId, vuiId, label,
						srvPropShort, srvPropLong);
				final VUIInfoEntity vuiInfo = new VUIInfoEntity(schemaId, vuiId, vuiType, locale, overlayProp,
						overlayGroup, smObjProp, dispProps);
				info.getVuiinfo().add(vuiInfo);

			}
		}
		// The cache is reset so that the permission pass cannot attach its first row to the last
		// form matched by the VUI pass.
		info = null;
		for (final FormPermissionEntity perm : permissionObjects) {
			final int schemaId = perm.getSchemaId();

			final String overlayGroup = perm.getOverlayGroup();
			Object root = null;

			// Same cached lookup as in the VUI pass, which again depends on the permission rows
			// being ordered by schemaId and overlay group.
			if ((info == null) || (schemaId != info.getId()) || !overlayGroup.equals(info.getOverlayGroup())) {
				root = idToInfoMap.get(schemaId);
				info = (FormInfoEntity) findOverlayVersion(root, perm.getOverlayGroup());
			}

			if (info != null) {
				info.getPermission().add(perm);
			}

		}
		// The cache is reset again before the subadmin pass, for the same reason as before the
		// permission pass.
		info = null;
		for (final SubadminGroupEntity subAdmin : subAdminObjects) {

			final int schemaId = subAdmin.getSchemaId();
			final String overlayGroup = subAdmin.getOverlayGroup();

			Object root = null;

			if ((info == null) || (schemaId != info.getId()) || !overlayGroup.equals(info.getOverlayGroup())) {
				root = idToInfoMap.get(schemaId);
				info = (FormInfoEntity) findOverlayVersion(root, subAdmin.getOverlayGroup());
			}

			if (info != null) {
				info.getSubadminGroup().add(subAdmin);
			}

		}
		// The result holds every form version read, each now carrying its VUI, permission and
		// subadmin children.
		return buildMetadataInfoEntityList(idToInfoMap);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#
	 * getSearchMetadata(long, int, java.util.Set, int[])
	 */
	@Override
	public List<FormLocator> getSearchMetadata(final long changedSince, final int formQueryType,
			final Set<Integer> fieldIds, final int[] overlayGroups) throws ARException {
		// Convenience overload that searches without a qualification.
		return getSearchMetadata(changedSince, formQueryType, fieldIds, overlayGroups, null);
	}

	@Override
	public List<FormLocator> getSearchMetadata(final long changedSince, final int formQueryType,
			final Set<Integer> fieldIds, final int[] overlayGroups, final Qualification qualification)
					throws ARException {
		// Wraps the single form type in a list so that the list-based search handles it.
		final List<Integer> formTypes = new ArrayList<Integer>(10);
		formTypes.add(Integer.valueOf(formQueryType));

		return getSearchMetadata(changedSince, fieldIds, overlayGroups, formTypes, qualification);
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getSearchMetadata(long, java.util.Set, int[], java.util.List)
	 */
	@Override
	public List<FormLocator> getSearchMetadata(final long changedSince, final Set<Integer> fieldIds,
			final int[] overlayGroups, final List<Integer> formTypes) throws ARException {
		// Convenience overload that searches without a qualification.
		return getSearchMetadata(changedSince, fieldIds, overlayGroups, formTypes, null);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getSearchMetadata(long, java.util.Set, int[], java.util.List, com.zaldetra.arsys.domain.qual.Qualification)
	 */
	@Override
	public List<FormLocator> getSearchMetadata(final long changedSince, final Set<Integer> fieldIds,
			final int[] overlayGroups, final List<Integer> formTypes, final Qualification queryQualification) throws ARException {
		// Maps each requested form type to one or more JPQL entity names, then runs one query per
		// distinct entity. It returns locators for the forms changed after changedSince, in
		// overlayGroups, optionally containing all of fieldIds and matching the qualification. The
		// LinkedHashSet merges overlapping types, so requesting types 1 and 7 still runs only four
		// queries: Regular, Join, Vendor and View.
		final Set<String> entityNames = new LinkedHashSet<String>();
		final List<FormLocator> result = new ArrayList<FormLocator>();
		for(final int formQueryType : formTypes) {
			int queryType = formQueryType;
			// Types of 1024 and above carry an extra flag on top of the base form type
			if (formQueryType >= 1024) {
				// For example, 1025 becomes 1 and searches RegularFormEntity, while 2048 becomes
				// 1024 and falls through to the default.
				queryType = formQueryType - 1024;
			}
	
			// Map the form query type to the entities to search
			switch (queryType) {
				case 1:
					entityNames.add("RegularFormEntity");
					break;
				case 2: 
					entityNames.add("JoinFormEntity");
					break;
				case 3:
					entityNames.add("ViewFormEntity");
					break;
				case 6:
					entityNames.add("DialogFormEntity");
					break;
				case 7:
					entityNames.add("RegularFormEntity");
					entityNames.add("JoinFormEntity");
					entityNames.add("VendorFormEntity");
					entityNames.add("ViewFormEntity");
					break;
				case 8:
					entityNames.add("VendorFormEntity");
					break;
				case 10:
					entityNames.add("JoinFormEntity");
					entityNames.add("VendorFormEntity");
					entityNames.add("ViewFormEntity");
					break;
				// Any type with no case of its own searches the FormEntity base, which covers
				// every form subclass, placeholders included. Those are filtered out later.
				default:
					entityNames.add("FormEntity");
			}
		}
		
		final LogContext logContext = ThreadLocalStorage.getLogContext();

		// Each entity name gets its own query. Its results are appended to the shared result list,
		// and a failure in one query is reported inside the loop.
		for (final String name : entityNames) {
			final StringBuilder queryStr = new StringBuilder("SELECT s.id, s.name, s.overlayGroup, Type(s) FROM ");
			boolean hasFieldIds = false;
			// The field-id branch joins FieldEntity on schemaId. A form qualifies only if it has
			// every requested field id; the HAVING clause enforces this.
			if ((fieldIds != null) && !fieldIds.isEmpty()) {
				hasFieldIds = true;
				queryStr.append("FieldEntity f,");
				queryStr.append(name);
				queryStr.append(" s");
				queryStr.append(" WHERE (s.timestamp > :timestamp) AND f.schemaId = s.id ");
				queryStr.append(" AND f.fieldId IN :fieldIds");
				// The overlay criteria are applied to both the form alias and the field alias, so
				// a field from another overlay group cannot count toward a form's match.
				setOverlayCriteriaToSQL(queryStr, overlayGroups, "s", true);
				setOverlayCriteriaToSQL(queryStr, overlayGroups, "f", true);
				if (queryQualification != null) {
					final String queryExpression = convert(queryQualification, "s");
					if (StringUtils.isNotBlank(queryExpression))
						queryStr.append(" AND ").append(queryExpression);
				}
				setBundleScopeEnabledCriteriaToSQL(queryStr, "s", true);
				// Grouping by form and requiring COUNT(DISTINCT f.fieldId) to equal the set size
				// means all ids must be present. For example, with fieldIds {1,2,3}, a form having
				// only 1 and 3 counts 2 and is excluded.
				queryStr.append(" GROUP BY s.id, s.name, s.overlayGroup, Type(s) HAVING COUNT(DISTINCT f.fieldId) = :fieldIdsSize");
			} else {
				queryStr.append(name);
				queryStr.append(" s");
				queryStr.append(" WHERE (s.timestamp > :timestamp)");
				setOverlayCriteriaToSQL(queryStr, overlayGroups, "s", true);
				if (queryQualification != null) {
					final String queryExpression = convert(queryQualification, "s");
					if (StringUtils.isNotBlank(queryExpression))
						queryStr.append(" AND ").append(queryExpression);
				}
				
				setBundleScopeEnabledCriteriaToSQL(queryStr, "s", true);
				
			}
			// Results are ordered by id and overlay group within each entity query only. The
			// combined list is just the per-entity results concatenated in set order.
			queryStr.append(" ORDER BY s.id, s.overlayGroup");
			final String sql = queryStr.toString();
			if (LOGGER.isInfoEnabled(logContext)) {
				String message = sql + ", [" + changedSince;
				if (hasFieldIds) {
					message += (", " + fieldIds.toString() + ", " + fieldIds.size());
				}
				message += "]";
				LOGGER.info(logContext, message);
			}
			try {
				final Query query = entityManager.createQuery(sql);
				// A changedSince of 0 returns every form with a positive timestamp, because the
				// test is a strict greater-than.
				query.setParameter("timestamp", changedSince);
				if (hasFieldIds) {
					query.setParameter("fieldIds", fieldIds);
					query.setParameter("fieldIdsSize", fieldIds.size());
				}
	
				int schemaId = 0;
				int overlayGroup = 0;
	
				String schemaName = null;
				String overlayGroupStr = null;
	
				final List<Object[]> objects = query.getResultList();
				for (final Object[] obj : objects) {
					schemaId = (Integer) obj[0];
					schemaName = (String) obj[1];
					overlayGroupStr = (String) obj[2];
					final Class<?> type = (Class<?>) obj[3];
					// Placeholder forms are not returned
					if (type.equals(PlaceholderFormEntity.class)) {
						continue;
					}
					overlayGroup = 0;
					// An overlay group column that is null or empty maps to 0. Any other value is
					// parsed as an int before the locator is built.
					if ((null != overlayGroupStr) && (overlayGroupStr.length() > 0)) {
						overlayGroup = Integer.parseInt(overlayGroupStr);
					}
					final FormLocator formLocator = createMetadataDefLocator(schemaId, schemaName, overlayGroup);
					result.add(formLocator);
				}
			} catch (final Throwable t) {
				ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
						LogLevel.NOLOGERROR, LogType.SQL, logContext);
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#
	 * getInheritorFormInfo(int[], com.zaldetra.arsys.domain.form.Form)
	 */
	@Override
	public List<FieldInheritanceEntity> getInheritorFormInfo(final int[] overlayGroups, final Form form) throws ARException {
				
		// Returns the FieldInheritanceEntity rows whose source schema is this form's id. The
		// overlayGroups argument is not used in the query.
		final StringBuilder sb = new StringBuilder(
				"SELECT  fie FROM FieldInheritanceEntity fie WHERE fie.sourceSchemaId = :sourceschemaid ");
		
		final String sql = sb.toString();
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql);
		}

		List<FieldInheritanceEntity> fie = null;
		try {
			final Query query = entityManager.createQuery(sql);
			query.setParameter("sourceschemaid", form.getId());
			// MetadataDAOUtil.addToList builds the returned list from fie and the query results;
			// fie starts as null.
			fie = MetadataDAOUtil.addToList(fie, query.getResultList());
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), LogLevel.NOLOGERROR,
					LogType.SQL, logContext);
		}
		return fie;
	}
	
	/**
	 * Removes a managed VUI entity through the persistence context. Failures are reported with
	 * message 552 and no log context.
	 */
	@Override
	public void deleteVui(final VUIEntity vui) throws ARException {
		try {
			entityManager.remove(vui);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, null);
		}
	}
	
	/**
	 * Deletes one VUI by id, form and overlay group with a bulk JPQL delete, then removes the
	 * field display properties tied to that VUI. Unlike most methods here, a failure in the delete
	 * is rethrown directly as ARException(2, 552) with the cause's message.
	 */
	@Override
	public void deleteVui(final int schemaId, final int vuiId, final int overlayGroup) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		
		String queryStr = "Delete from VUIEntity e where e.vuiId = :vuiId and e.schemaId = :schemaId and e.overlayGroup = :overlayGroup"; 
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + vuiId +"," + schemaId + "]");
		}
		
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("vuiId", vuiId);
			query.setParameter("schemaId", schemaId); 
			// The overlay group is bound as its decimal string, which matches the text column.
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			query.executeUpdate();
		} catch (final Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}	
		// This cleanup runs only after the VUI delete succeeded. Passing a vuiId of zero or less
		// would remove the display properties of every VUI of the form and overlay group.
		deleteVUIRefernecesFromFieldDispProp(schemaId,  vuiId, overlayGroup);
	}	
	
	/**
	 * Bulk-deletes field display-property rows through the FieldDisppropEntityForUpdate mapping.
	 * The vuiId filter is added only when vuiId is positive, so a vuiId of 0 or less clears all
	 * rows of the form and overlay group.
	 */
	private void deleteVUIRefernecesFromFieldDispProp(final int schemaId, final int vuiId, final int overlayGroup) throws ARException {
		 
		 final LogContext logContext = ThreadLocalStorage.getLogContext();
		 String queryStr = "DELETE FROM FieldDisppropEntityForUpdate e WHERE e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		 // The parameter is bound only when this same condition held while the text was built, so
		 // the query text and its bindings always match.
		 if(vuiId > 0){
			 queryStr = queryStr + " AND e.vuiId = :vuiId";
		 }
		 
		if (LOGGER.isInfoEnabled(logContext)) {
			String logMessage = queryStr + ", [" + schemaId + "," + overlayGroup;
			if (vuiId > 0) {
				logMessage += "," + vuiId;
			}
			logMessage += "]";
			LOGGER.info(logContext, logMessage);
		}
		
		try {
			final Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("schemaId", schemaId);
			query.setParameter("overlayGroup", Integer.toString(overlayGroup));
			if(vuiId > 0){
				query.setParameter("vuiId", vuiId);
			}
			query.executeUpdate();
		} catch (final Exception e) {
			throw new ARException(2, 552, e.getMessage());
		} 
		
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getDependentJoinFieldIds(java.lang.String, int, java.util.List, java.lang.Integer)
	 */
	@Override
	public Map<Integer, Map<FormLocator, Set<Integer>>> getDependentJoinFieldIds(final String formName, int formId,
			final List<Integer> inputfieldIds, final Integer overlayGroup) throws ARException {
 		// For each member field id in inputfieldIds, finds the join forms where formName is the
 		// member on the matching side and lists the join field ids mapped to that member field.
 		// Result shape: member field id, then join locator, then join field ids, all in query
 		// order.
 		final LogContext logContext = ThreadLocalStorage.getLogContext();
		String sql = "SELECT DISTINCT f.name, m.schemaId, f.overlayGroup, m.fieldId, m.mfieldId FROM JoinFormEntity f , JoinMappingEntity m WHERE ";

		// A null overlayGroup or the value -2 leaves out the overlay filter, so every overlay
		// group of each join is returned.
		if (overlayGroup != null && overlayGroup.intValue() != -2) {
			sql += "f.overlayGroup = :overlayGroup AND ";
		}

		// memberIndex 0 is paired with memberA and 1 with memberB, so a field is matched only on
		// the side where formName actually sits in the join.
		sql +="f.id = m.schemaId AND f.overlayGroup = m.overlayGroup AND "
				+ "m.mfieldId in :fieldId AND "
				+ "((f.memberA = :formName AND m.memberIndex = 0) OR (f.memberB = :formName AND m.memberIndex = 1)) ORDER BY m.mfieldId, m.schemaId ASC, m.overlayGroup ASC";

		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql + ", [" + inputfieldIds + "," + formName + "]");
		}
		final Map<Integer, Map<FormLocator, Set<Integer>>> resultJoinFieldsInfoMap = new LinkedHashMap<Integer, Map<FormLocator, Set<Integer>>>();
		try {

			// Field ids are queried in batches of MAX_BATCH_SIZE
			final List<Object[]> joinFieldInfos = new ArrayList<Object[]>();
			// For example, 2000 ids are queried as [0,900), [900,1800) and [1800,2000). toIndex is
			// clamped to the list size on the last batch. The ORDER BY applies within each batch
			// only.
			for (int count = 0; count < inputfieldIds.size(); count += MAX_BATCH_SIZE) {
				final int fromIndex = count;
				int toIndex = count + MAX_BATCH_SIZE;
				toIndex = (toIndex >= inputfieldIds.size()) ? inputfieldIds.size() : toIndex;

				final Query query = entityManager.createQuery(sql);

				if (overlayGroup != null && overlayGroup.intValue() != -2) {
					query.setParameter("overlayGroup", overlayGroup.toString());
				}

				query.setParameter("fieldId", inputfieldIds.subList(fromIndex, toIndex));
				query.setParameter("formName", formName);
				joinFieldInfos.addAll(query.getResultList());
			}

			// These values carry the current group across rows. The grouping below relies on rows
			// for the same mfieldId being adjacent, and within it on rows for the same join and
			// overlay being adjacent.
			String schemaName = "";
			int schemaId = 0;
			int mfieldId = -1;
			String overlayGroupStr = "";
			Set<Integer> fieldIds = null;
			Map<FormLocator, Set<Integer>> joinFieldInfoMap = null;
			for (final Object[] info : joinFieldInfos) {
				// A new member field id starts a new inner map. schemaId and overlayGroupStr are
				// reset so that the first row of the group always creates a locator, even when the
				// join matches the previous group's last one.
				if (mfieldId != (Integer) info[4]) {
					mfieldId = (Integer) info[4];
					joinFieldInfoMap = new LinkedHashMap<FormLocator, Set<Integer>>();
					// Reset and set it back
					schemaId = 0;
					overlayGroupStr = "";
					resultJoinFieldsInfoMap.put(mfieldId, joinFieldInfoMap);
				}
				// A new join or overlay group under the current member field gets its own locator
				// and its own ordered field-id set.
				if (schemaId != (Integer) info[1] || !overlayGroupStr.equals(info[2])) {
					schemaName = (String) info[0];
					schemaId = (Integer) info[1];
					overlayGroupStr = (String) info[2];
					// The overlay group text is parsed with Integer.parseInt without a null check,
					// so it must be numeric. A failure here goes to the 552 handler.
					final FormLocator formLocator = new FormLocatorImpl(schemaName, schemaId, (Integer
							.parseInt(overlayGroupStr)));
					fieldIds = new LinkedHashSet<Integer>();
					joinFieldInfoMap.put(formLocator, fieldIds);
				}

				// When the caller passed an overlay group, every join field id is kept. Otherwise
				// isOverlayField drops an overlay-version field that the base version of the same
				// join, already collected earlier in this group, also lists.
				if(overlayGroup != null || !isOverlayField(schemaName,
						schemaId, Integer.parseInt(overlayGroupStr), (Integer) info[3], joinFieldInfoMap)) {
					if (fieldIds != null) {
						fieldIds.add((Integer) info[3]);
					}
				}
			}
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return resultJoinFieldsInfoMap;
	}
	/**
	 * If field id is present in base form then consider it as overlay field and
	 * won't get updated.
	 * 
	 * @param schemaName
	 * @param schemaId
	 * @param overlayGroup
	 * @param fieldId
	 * @param joinFieldInfoMap
	 * @return
	 */
	private boolean isOverlayField(final String schemaName, final int schemaId, final int overlayGroup,
			final int fieldId, final Map<FormLocator, Set<Integer>> joinFieldInfoMap) {

		// Looks for the base version by building a locator with overlay group 0 and the same name
		// and id, so the lookup depends on FormLocatorImpl equality. With overlayGroup 0, or no
		// base entry, the result is false. Because overlay groups are ordered as text ascending,
		// "0" sorts before other groups, so the base entry is normally filled in first.
		boolean isOverlayField = false;
		if (overlayGroup != 0) {
			final FormLocator baseFormLocator = new FormLocatorImpl(schemaName, schemaId, 0);

			final Set<Integer> baseFieldIds = joinFieldInfoMap.get(baseFormLocator);
			if (baseFieldIds != null && !baseFieldIds.isEmpty()) {
				isOverlayField = baseFieldIds.contains(fieldId);
			}
		}
		return isOverlayField;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#
	 * getDependentTableFieldIdsForChangeId(java.lang.String, int)
	 */
	@Override
	public List<TableFieldEntity> getDependentTableFieldIdsForChangeId(final String formName, final int schemaId)
			throws ARException {

		// Table fields tied to formName are matched in three ways: fields whose tfSchema is
		// formName on server '@', fields on this schemaId whose tfSchema and tfServer are both
		// '@', and fields whose sampleSchema is formName and whose tfSchema contains a '$'.
		// Results are ordered by the owning form.
		final String sql = "SELECT t FROM TableFieldEntity t " +
				"WHERE (((t.tfSchema = :srcForm AND t.tfServer='@') OR ((t.tfSchema = '@') AND (t.tfServer = '@') AND t.schemaId = :schemaId)) OR "
				+ " (t.sampleSchema=:srcForm AND t.tfSchema LIKE '%$%' AND t.sampleServer='@')) " + " ORDER BY t.schemaId";
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql + ", [" + formName + "]" + ", [" + schemaId + "]");
		}
		try {
			final Query query = entityManager.createQuery(sql);
			query.setParameter("srcForm", formName);
			query.setParameter("schemaId", schemaId);
			return query.getResultList();

		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
			// Returns null if the handler returns after a failure. An empty result list is
			// returned as is.
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getDependentTableFieldIds
	 * (java.lang.String)
	 */
	@Override
	public List<TableFieldEntity> getDependentTableFieldIds(final String formName) throws ARException {

		// Returns the table fields whose tfSchema names the given form, ordered by owning form id.
		// Returns null if the handler returns after a failure.
		final String sql = "SELECT t FROM TableFieldEntity t " +"WHERE t.tfSchema = :srcForm ORDER BY t.schemaId";
		
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext,sql+ ", [" + formName + "]");
		}
		try {
			final Query query = entityManager.createQuery(sql);
			query.setParameter("srcForm", formName);
			return query.getResultList();
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#deleteField(com.zaldetra.arsys.server.persistence.FieldEntity)
	 */
	@Override
	public void deleteField(final FieldEntity field) throws ARException {
		// A null field is ignored. Otherwise the managed entity is removed, and any failure is
		// reported with message 552.
		if (field != null){
			try {
				entityManager.remove(field);
			} catch (final Throwable t) {
				ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
						LogLevel.NOLOGERROR, LogType.SQL, null);
			}
		}
	}

	/**
	 * Looks up the field with the entity class for its data type, then removes it. If the lookup
	 * ends in an ARException whose first status is message 314, the field is treated as already
	 * gone and the call returns quietly. Any other ARException is rethrown.
	 */
	@Override
	public void deleteField(final int schemaId, final int fieldId, final DataType dataType, final int overlayGroup) throws ARException {
		try {
			final FieldEntity entity = getField(schemaId, fieldId, dataType, overlayGroup);
			deleteField(entity);
		} catch (final ARException e) {
			// The catch also covers ARExceptions thrown by the removal itself. Those carry 552,
			// not 314, so they are rethrown.
			if (e.getLastStatus().first().getMessageNum() != 314) {
				throw e;
			}
		}
	}

	/**
	 * Fetches one field by id, form and overlay group. The query targets the concrete entity class
	 * for dataType. A missing row is reported as 314 with "form id :<schemaId> <<fieldId>>", and
	 * any other failure as 552.
	 */
	private FieldEntity getField(final int schemaId, final int fieldId, final DataType dataType, final int overlayGroup) throws ARException {
		// An unmapped data type is a programming error here, so it throws IllegalStateException
		// instead of ARException.
		final Class<? extends FieldEntity> fieldEntityClass = FIELD_TYPE_MAP.get(dataType);
		if (fieldEntityClass == null) {
			throw new IllegalStateException("Invalid field data type " + dataType);
		}
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		// The entity name comes from the class's simple name. For example, DataType.CHAR produces
		// "select e from  CharFieldEntity e ...".
		final String queryStr = "select e from  " + fieldEntityClass.getSimpleName()
				+ " e where e.fieldId = :fieldId and e.schemaId = :schemaId and e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + fieldId + "," + schemaId + "," + overlayGroup + "]");
		}
		FieldEntity entity = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("fieldId", fieldId);
			query.setParameter("schemaId", schemaId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			entity = (FieldEntity) query.getSingleResult();
		} catch (final NoResultException e) {
			// Both the JPA and the Spring "no result" exceptions map to 314, which
			// deleteField(int, int, DataType, int) uses to tell a missing field apart from other
			// errors.
			ExceptionUtil.handleException(e, Integer.valueOf(314),
					(new StringBuilder()).append("form id :").append(schemaId).append(" <").append(fieldId).append(">")
							.toString(), LogLevel.NOLOGERROR, LogType.SQL, logContext);
		} catch (final EmptyResultDataAccessException e) {
			ExceptionUtil.handleException(e, Integer.valueOf(314),
					(new StringBuilder()).append("form id :").append(schemaId).append(" <").append(fieldId).append(">")
							.toString(), LogLevel.NOLOGERROR, LogType.SQL, logContext);
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return entity;
	}

	/**
	 * Draws a new form id from controlDAO. When shouldGetIdInNewTxn is true, the call goes through
	 * the synchronized wrapper; otherwise controlDAO is called directly.
	 */
	@Override
	public int getNewId() {
		return shouldGetIdInNewTxn() ? getFormNextId() : controlDAO.getFormNextID();
        }
		
        /**
         * synchronized on this DAO instance, so only one thread at a time draws a form id along
         * this path.
         */
        synchronized private int getFormNextId() {
                return getFormNextIdInNewTxn();
        }

        @Transactional(propagation=Propagation.REQUIRES_NEW)
	private int getFormNextIdInNewTxn() {
                return controlDAO.getFormNextID();
        }

	/**
	 * Returns one less than controlDAO.getLastFormID(). For example, 101 from the control DAO
	 * yields 100.
	 */
	@Override
	public int getLastFormId() {
		return controlDAO.getLastFormID() - 1;
	}

	/**
	 * Message number used by getInfoById when no form row matches the id.
	 */
	@Override
	protected int getObjectNotExistError() {
		return 303;
	}

	/**
	 * Builds the locator for search results from the name, id and overlay group. It is used by
	 * getSearchMetadata.
	 */
	@Override
	protected FormLocator createMetadataDefLocator(final int metadataId, final String metadataName, final int overlayGroup) {
		return new FormLocatorImpl(metadataName, metadataId, overlayGroup);
	}

	/**
	 * Delegates to getNextIdForCustom, passing nextIdCommit on to choose the connection and commit
	 * behaviour.
	 */
	@Override
	public int getNextId(final int formId, final int idRangeType, final boolean nextIdCommit) throws ARException {
		return getNextIdForCustom(formId, idRangeType, nextIdCommit);
	}

	/**
	 * Reads the next id for the form and id-range type through sqlHelper on a JDBC connection.
	 * With nextIdCommit the connection is a new one that is committed on success and rolled back
	 * otherwise. Without it, the transaction's own connection is used and left open.
	 */
	private int getNextIdForCustom(final int formId, final int idRangeType, final boolean nextIdCommit) throws ARException {

        final LogContext logContext = ThreadLocalStorage.getLogContext();
        
        Connection con = null;
        boolean isSuccess = false;
        int nextId = 0;
        try {
            // Fails with SQLException before any id is read if the connection cannot be obtained
            // or autocommit cannot be turned off.
            con = getConnection(nextIdCommit);
            nextId = sqlHelper.getNextId(con, formId, idRangeType);
            isSuccess = true;
        } catch (final SQLException e) {
        	// The SQLException is not passed on as the cause, only message 552 with no text. If
        	// the handler returns, 0 is returned.
        	ExceptionUtil.handleException(null,Integer.valueOf(552),LogLevel.NOLOGERROR,LogType.SQL,logContext);
        } finally {
        	// Runs on both the success and the failure path. isSuccess decides between commit and
        	// rollback, and the connection is closed only when it was opened by this call.
        	closeConnection(isSuccess, null, null, con, nextIdCommit);
        }
        return nextId;
		
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getNextEntryId(int, int, com.zaldetra.arsys.server.domain.form.NextIdBlockInfo, boolean)
	 */
	@Override
	public long getNextEntryId(final int formID, final int blockSize, final NextIdBlockInfo blockInfo, final boolean nextIdCommit) throws ARException {

        // Reserves blockSize entry ids for the form and returns the value just before the reserved
        // block. A separate committed connection is used when nextIdCommit is set or more than one
        // id is reserved, so the reservation persists even if the caller's transaction rolls back.
        final LogContext logContext = ThreadLocalStorage.getLogContext();
        Connection con = null;
        boolean isSuccess = false;
        long nextEntryId = 0;
        // For example, a block of 10 forces a new transaction even when nextIdCommit is false,
        // while a block of 1 follows nextIdCommit.
        final boolean nextIdInNewTransaction = nextIdCommit || blockSize > 1;
		try {
		    con = getConnection(nextIdInNewTransaction);
			// The value returned by sqlHelper is treated as the end of the newly reserved block.
			final long newNextIdBlockEnd = sqlHelper.getNextEntryId(con, formID, blockSize);
			// For example, an end of 1010 with blockSize 10 gives 1000. blockInfo then starts at
			// 1001 and ends at 1010, so the block spans exactly ten ids.
			nextEntryId = (newNextIdBlockEnd - blockSize);
			
			//The next set of entry ids to be used in the block.
			if(blockInfo !=null) {
				blockInfo.setNextIdInBlock(nextEntryId + 1);
				//Last Id in the block.
				blockInfo.setLastIdInBlock(newNextIdBlockEnd);
			}
			isSuccess = true;
		} catch (final SQLException e) {
			ExceptionUtil.handleException(null, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR,
					LogType.SQL, logContext);
		} finally {
			// Commits or rolls back and closes only when nextIdInNewTransaction is true. A
			// borrowed transactional connection is left to its transaction.
			closeConnection(isSuccess, null, null, con, nextIdInNewTransaction);
		}
		return nextEntryId;
	
	}
    
    /**
     * Returns a JDBC connection with autocommit off. With nextIdInNewTransaction, the connection
     * is independent of any Spring transaction, and the caller must commit and close it, which
     * closeConnection does.
     */
    private Connection getConnection(final boolean nextIdInNewTransaction) throws SQLException {
        Connection con = null;
        // A fresh connection is taken straight from the pool, so its commit does not depend on the
        // outer transaction.
        if (nextIdInNewTransaction) {
            con = ds.getConnection();
        } else {
            // This method will use existing connection if it is part of transaction otherwise create one.
            // Also only transaction (to which the resource is bound to) will be able to close the connection.
            con = DataSourceUtils.getConnection(ds);
        }
        // Autocommit is turned off on both paths, so that the counter read and the update that
        // follows commit together or not at all.
        con.setAutoCommit(false);
        return con;
    }

    private int executeUpdateStmt(final String updateStr, final PreparedStatement stmt) throws SQLException {
        int stmtExec = 0;
        stmtExec = stmt.executeUpdate();
        return stmtExec;
    }
	/**
	 * Sets ftsScanTime on every FormEntity row with this id, across all overlay groups. Failures
	 * go to the 552 handler.
	 */
	@Override
	public void updateFtsScanTime(int formId, int ftsScanTime)
			throws ARException {
		
        try {
			     String queryStr = "UPDATE FormEntity e SET e.ftsScanTime=:ftsScanTime where e.id = :schemaId";
                 final Query query = entityManager.createQuery(queryStr);
                 query.setParameter("ftsScanTime", ftsScanTime);
                 query.setParameter("schemaId", formId);
                 query.executeUpdate();
		}catch (final Exception e) {
			ExceptionUtil.handleException(e,Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
        }
	}

	/**
	 * Returns the ftsScanTime of the first matching row. Returns 0 when the form has no rows or
	 * when the handler returns after a failure.
	 */
	@Override
	public int getFtsScanTime(int formId) throws ARException {
		String queryStr = null;
		int ftScanTime = 0;
		try{
			queryStr = "SELECT e.ftsScanTime from FormEntity e where e.id = :schemaId";
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("schemaId", formId);
			List<Integer> result = query.getResultList();
			// The form id matches one row per overlay group, and only the first row returned is
			// used.
			if(result != null && !result.isEmpty()) {
				ftScanTime = result.get(0);
			}
		} catch (final Exception e) {
			ExceptionUtil.handleException(e,Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
        }
		return ftScanTime;
    }
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#updateNextEntryId(int, long, long, com.zaldetra.arsys.server.domain.form.NextIdBlockInfo, boolean)
	 */
	@Override
	public void updateNextEntryId(final int formID, final long inEntryId, final long blockSize, final NextIdBlockInfo blockInfo, final boolean nextIdCommit) throws ARException {
		
        // Raises the form's stored nextId so that it is past inEntryId and covers a block of
        // blockSize ids, without ever lowering it. The range that results is reported through
        // blockInfo.
        final LogContext logContext = ThreadLocalStorage.getLogContext();
        boolean isSuccess = false;
        Connection con = null;
        PreparedStatement stmtUpdate = null;
		// Same rule as getNextEntryId: a new, independently committed connection is used when
		// nextIdCommit is set or the block is larger than one.
		final boolean nextIdInNewTransaction = nextIdCommit || (blockSize > 1);
		try {
			con = getConnection(nextIdInNewTransaction);
			//Get current nextId.
			final long currentValue = sqlHelper.getNextEntryId(con, formID, 0);
			
			// For example, with a stored value of 100 and inEntryId 149, proposedNextId is 150, so
			// newNextId becomes 150.
			final long proposedNextId = inEntryId + 1;
			
			//Set new value for nextId.
			final long newNextId =  (currentValue > proposedNextId) ? currentValue : proposedNextId;
			
			// With blockSize 5, the block runs from newNextId to newNextId+4. For example, 150
			// gives an end of 154, and that end is what gets stored.
			final long newNextIdBlockEnd = newNextId + blockSize - 1;
			
			// The row is written only when the end moves the counter forward. For example, with a
			// stored value of 200, inEntryId 149 and blockSize 1, the end is 200 and no update
			// runs.
			if (newNextIdBlockEnd > currentValue) {
                final String updateStr = "UPDATE arschema SET nextId = ? WHERE schemaId = ?";
					if (LOGGER.isInfoEnabled(logContext)) {
						LOGGER.info(logContext, String.format("%s, [%d, %d]", updateStr, newNextIdBlockEnd, formID));
					}

                stmtUpdate = con.prepareStatement(updateStr);
                //Set new value for nextId.
				stmtUpdate.setLong(1, newNextIdBlockEnd);

				stmtUpdate.setInt(2, formID);
                final int updCount = executeUpdateStmt(updateStr, stmtUpdate);
                // Zero updated rows means no arschema row has this schemaId, which is reported as
                // 303 with "object id: <formID>".
                if (updCount == 0) {
					ExceptionUtil
							.handleException(null, Integer.valueOf(303), (new StringBuilder()).append("object id: ").append(formID).toString(), LogLevel.NOLOGERROR,
									LogType.SQL, logContext);
                }
            }
			// blockInfo is set even when no update was needed, so the caller always gets the range
			// computed above.
			if(blockInfo!=null) {
				blockInfo.setNextIdInBlock(newNextId);
				blockInfo.setLastIdInBlock(newNextIdBlockEnd);
			}
					isSuccess = true;
		} catch (final SQLException e) {
					ExceptionUtil.handleException(null, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR,
							LogType.SQL, logContext);
                } finally {
					// The statement is closed before the connection is committed or rolled back.
					// Closing failures are only logged.
					closeStatement(stmtUpdate);
					closeConnection(isSuccess, null, null, con, nextIdInNewTransaction);
				}

	}
	
	/**
	 * Closes the statement if there is one. A failure to close is logged at ERROR and not
	 * rethrown, so cleanup never hides the main outcome.
	 */
	private void closeStatement(final Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (final SQLException e) {
				ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL,
					ThreadLocalStorage.getLogContext());
			}
		}
	}

    /**
     * Releases the result set, then the statement, then the connection, and logs each closing
     * failure without rethrowing. A connection borrowed from the current transaction is neither
     * committed nor closed here.
     */
    private void closeConnection(final boolean isSuccess, final ResultSet rs, final PreparedStatement stmt, final Connection con,
            final boolean nextIdInNewTransaction) {
        if (rs != null) {
            try {
                rs.close();
            } catch (final SQLException e) {
                ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL,
                    ThreadLocalStorage.getLogContext());
            }
        }
        if (stmt != null) {
            try {
                stmt.close();
            } catch (final SQLException e) {
                ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL,
                    ThreadLocalStorage.getLogContext());
            }
        }
        
        // Only a connection opened by getConnection(true) is finished here. It is committed when
        // isSuccess is true, otherwise rolled back, and it is closed even if the commit or
        // rollback failed.
        if (con != null && nextIdInNewTransaction) {
            try {
                if (isSuccess) {
                    con.commit();
                } else {
                    con.rollback();
                }

            } catch (final SQLException e) {
                ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL,
                    ThreadLocalStorage.getLogContext());
            }
            try {
                con.close();
            } catch (final SQLException e) {
                ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL,
                    ThreadLocalStorage.getLogContext());
            }
        }
    }
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getArchiveEntities(int[])
	 */
	@Override
	public List<ArchiveEntity> getArchiveEntities(final int[] overlayGroups) throws ARException {
		// Returns the archive definitions of forms matching the overlay and bundle-scope criteria,
		// ordered by form id. The join with FormEntity exists so that the bundle-scope test can be
		// applied to the owning form.
		final StringBuilder sb = new StringBuilder(
				"SELECT  ae FROM ArchiveEntity ae, FormEntity fe WHERE ae.schemaId = fe.id ");

		setOverlayCriteriaToSQL(sb, overlayGroups, "ae", true);
		
		// The bundle-scope test uses the form alias fe, while the overlay test uses the archive
		// alias ae.
		setBundleScopeEnabledCriteriaToSQL(sb, "fe", true);
		
		sb.append(" ORDER BY ae.schemaId");

		final String sql = sb.toString();
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql);
		}

		List<ArchiveEntity> ae = null;
		try {
			final Query query = entityManager.createQuery(sql);
			ae = query.getResultList();
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}

		return ae;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getAuditEntities(int[])
	 */
	@Override
	public List<AuditEntity> getAuditEntities(final int[] overlayGroups) throws ARException {
		// Returns the audit definitions filtered by the owning form's bundle scope and by the
		// audit rows' overlay groups, with no ordering. Returns null if the handler returns after
		// a failure.
		final StringBuilder sb = new StringBuilder(
				"SELECT ae FROM AuditEntity ae, FormEntity fe WHERE ae.schemaId = fe.id ");

		setBundleScopeEnabledCriteriaToSQL(sb, "fe", true);
		
		setOverlayCriteriaToSQL(sb, overlayGroups, "ae", true);

		final String sql = sb.toString();
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql);
		}

		List<AuditEntity> ae = null;
		try {
			final Query query = entityManager.createQuery(sql);
			ae = query.getResultList();
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}

		return ae;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getAuditLogMainForm(int)
	 */
	@Override
	public List<Integer> getAuditLogMainForm(final int formId) throws ARException {
		// Returns the ids of forms whose audit style is AUDIT_LOG and whose audit form is formId,
		// which are the main forms that log into this audit form.
		List<Integer> formIds = null;
		final String sql = "SELECT a.schemaId FROM AuditEntity a WHERE a.style = :style AND a.auditForm = :formId"; 
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql + ", [" + AuditStyle.AUDIT_LOG.value()+ "," + formId + "]");
		}
		try{
			final Query query = entityManager.createQuery(sql);
			query.setParameter("style", AuditStyle.AUDIT_LOG.value());
			query.setParameter("formId", formId);
			formIds = query.getResultList();
		}catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return formIds;
		
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getFormsContainingReferencedImage(java.lang.String)
	 */
	@Override
	public List<FormLocator> getFormsContainingReferencedImage(final String name) throws ARException {

		// Finds the forms whose field display properties mention the image name in propShort or
		// propLong. There is one locator per matching row, with no de-duplication, so a form with
		// several matching fields appears several times.
		final List<FormLocator> formLocators = new ArrayList<FormLocator>();
		final String sql = "SELECT e.schemaId, e.overlayGroup FROM FieldDisppropEntity e WHERE "
				+ "e.propShort LIKE :name1 OR e.propLong LIKE :name2"; 
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql + ", [" + name + "," + name + "]");
		}
		try{
			final Query query = entityManager.createQuery(sql);
			// The pattern wraps the name in literal backslashes inside % wildcards, and sqlHelper
			// then escapes the whole string for the database.
			final String param = sqlHelper.getEscapedString((new StringBuilder()).append("%\\").append(name).append("\\%").toString());
			query.setParameter("name1", param);
			query.setParameter("name2", param);
			final List<Object[]> results = query.getResultList();
			for(final Object[] objects : results) {
				final int formId = ((Integer)objects[0]).intValue();
				int overlayGroup = 0;
				try {
					// Rows whose overlay group is not numeric, including a null column, are
					// skipped rather than failing the whole search.
					overlayGroup = Integer.parseInt((String)objects[1]);
				} catch (final NumberFormatException e) {
					continue;
				}
				// The locator is built from id and overlay group only, with no form name.
				formLocators.add(new FormLocatorImpl(formId, overlayGroup));
			}
		}catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return formLocators;
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#
	 * getFieldsContainingReferencedMenu(java.lang.String)
	 */
	@Override
	public Map<FormLocator, SortedSet<Integer>> getFieldsContainingReferencedMenu(final String menuName)
			throws ARException {

		// Groups the ids of character fields that use the menu by their form locator. The fields
		// of each form come back sorted and without duplicates, and rows with a non-numeric
		// overlay group are skipped.
		final Map<FormLocator, SortedSet<Integer>> formFieldLocators = new HashMap<FormLocator, SortedSet<Integer>>();
		final String sql = "SELECT s.name, f.schemaId, f.fieldId, f.overlayGroup FROM CharFieldEntity f, FormEntity s WHERE "
				+ "f.charMenu = :name AND s.id = f.schemaId AND s.overlayGroup = f.overlayGroup";
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql + ", [" + menuName + "]");
		}
		try {
			final Query query = entityManager.createQuery(sql);
			query.setParameter("name", menuName);
			final List<Object[]> results = query.getResultList();
			if (!Objects.isNull(results)) {
				for (final Object[] objects : results) {
					final String formName = (String) objects[0];
					final int formId = ((Integer) objects[1]).intValue();
					final int fieldId = ((Integer) objects[2]).intValue();
					int overlayGroup = 0;
					try {
						overlayGroup = Integer.parseInt((String) objects[3]);
					} catch (final NumberFormatException e) {
						continue;
					}
					final FormLocator formLocator = new FormLocatorImpl(formName, formId, overlayGroup);
					// The grouping relies on FormLocatorImpl equality, so fields of the same form
					// name, id and overlay group share one set.
					SortedSet<Integer> fields = formFieldLocators.get(formLocator);
					if (fields == null) {
						fields = new TreeSet<Integer>();
						formFieldLocators.put(formLocator, fields);
					}
					fields.add(Integer.valueOf(fieldId));
				}
			}
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return formFieldLocators;

	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getFormIdByDiaryTag(java.lang.String)
	 */
	@Override
	public int getFormIdByDiaryTag(final String tag) throws ARException {
		// Returns the single form id whose changeDiary contains tag as a substring. No match is
		// reported as 303, more than one distinct id fails getSingleResult and is reported as 552,
		// and 0 is returned if the handler returns.
		final String sql = "SELECT distinct formEntity.id FROM FormEntity formEntity WHERE formEntity.changeDiary LIKE :tag";
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql + ", [" + tag + "]");
		}
		try {
			final Query query = entityManager.createQuery(sql);
			query.setParameter("tag", (new StringBuilder()).append("%").append(tag).append("%").toString());
			// A null result from the query maps to 0.
			final Integer result = ((Integer) query.getSingleResult());
			if (Objects.isNull(result)) {
				return 0;
			}
			return result.intValue();
		} catch (final NoResultException e) {
			ExceptionUtil.handleException(e, Integer.valueOf(303), "", LogLevel.NOLOGERROR,
					LogType.SQL, logContext);
		} catch (final EmptyResultDataAccessException e) {
			ExceptionUtil.handleException(e, Integer.valueOf(303), "", LogLevel.NOLOGERROR,
					LogType.SQL, logContext);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getJoinFormIdByMembers(java.lang.String, java.lang.String)
	 */
	@Override
	public int getJoinFormIdByMembers(final String baseA, final String baseB) throws ARException {
		// Returns the lowest id of a join whose members are exactly baseA and baseB, in that
		// order, with options 0. Returns 0 when there is none.
		final String sql = "SELECT distinct j.id FROM JoinFormEntity j WHERE j.memberA = :baseA AND j.memberB = :baseB AND j.options = 0 order by j.id";
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql + ", [" + baseA + "," + baseB + "]");
		}
		try {
			final Query query = entityManager.createQuery(sql);
			query.setParameter("baseA", baseA);
			query.setParameter("baseB", baseB);
			final List<Integer> resultList = query.getResultList();
            if (resultList == null || resultList.isEmpty()) {
            	return 0;
            }
            // Because the query orders by id, the first element is the smallest matching id.
            return resultList.get(0);
        }catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return 0;
	}	

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#deleteEntryListFieldInfo(int, int, int)
	 */
	@Override
	public void deleteEntryListFieldInfo(final int id, final int listIndex, final int overlayGroup) throws ARException {
		// Fetches the result-list field row for the form, list index and overlay group, then
		// removes it. A failed lookup is reported with 552 by the getter.
		final ResultListFieldEntity entity = getResultListFieldEntity(id, listIndex, overlayGroup);
		deleteResultListFieldEntity(entity);
	}	
	
	/**
	 * Removes the managed entity. Failures are reported with message 552 and no log context. The
	 * index, sort, subadmin, permission, audit and archive deletes below use the same pattern.
	 */
	private void deleteResultListFieldEntity(final ResultListFieldEntity entity) throws ARException {
		try {
			entityManager.remove(entity);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
	}	
	
	/**
	 * Looks up exactly one row. No row, or more than one, ends in the 552 handler, not in a
	 * separate not-found code.
	 */
	private ResultListFieldEntity getResultListFieldEntity(final int schemaId, final int listIndex, final int overlayGroup) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e FROM ResultListFieldEntity e WHERE e.listIndex = :listIndex AND e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + listIndex + "," + schemaId + "," + overlayGroup + "]");
		}
		ResultListFieldEntity entity = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("listIndex", listIndex);
			query.setParameter("schemaId", schemaId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			entity = (ResultListFieldEntity) query.getSingleResult();
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return entity;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#deleteIndexInfo(int, int, int)
	 */
	@Override
	public void deleteIndexInfo(final int id, final int listIndex, final int overlayGroup) throws ARException {
		// Same fetch-then-remove pattern as deleteEntryListFieldInfo, for the index definition at
		// listIndex.
		final IndexEntity entity = getIndexEntity(id, listIndex, overlayGroup);
		deleteIndexEntity(entity);
	}	
	
	private void deleteIndexEntity(final IndexEntity entity) throws ARException {
		try {
			entityManager.remove(entity);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
	}	
	
	private IndexEntity getIndexEntity(final int schemaId, final int listIndex, final int overlayGroup) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e FROM IndexEntity e WHERE e.listIndex = :listIndex AND e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + listIndex + "," + schemaId + "," + overlayGroup + "]");
		}
		IndexEntity entity = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("listIndex", listIndex);
			query.setParameter("schemaId", schemaId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			entity = (IndexEntity) query.getSingleResult();
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return entity;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#deleteSortInfo(int, int, int)
	 */
	@Override
	public void deleteSortInfo(final int id, final int listIndex, final int overlayGroup) throws ARException {
		// Same fetch-then-remove pattern, for the sort definition at listIndex.
		final SortEntity entity = getSortEntity(id, listIndex, overlayGroup);
		deleteSortEntity(entity);
	}	
	
	private void deleteSortEntity(final SortEntity entity) throws ARException {
		try {
			entityManager.remove(entity);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
	}	
	
	private SortEntity getSortEntity(final int schemaId, final int listIndex, final int overlayGroup) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e FROM SortEntity e WHERE e.listIndex = :listIndex AND e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + listIndex + "," + schemaId + "," + overlayGroup + "]");
		}
		SortEntity entity = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("listIndex", listIndex);
			query.setParameter("schemaId", schemaId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			entity = (SortEntity) query.getSingleResult();
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return entity;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#deleteSubAdminGroup(int, int, int)
	 */
	@Override
	public void deleteSubAdminGroup(final int id, final int group, final int overlayGroup) throws ARException {
		// Same fetch-then-remove pattern, for the subadmin group row keyed by group id.
		final SubadminGroupEntity entity = getSubadminGroupEntity(id, group, overlayGroup);
		deleteSubadminGroupEntity(entity);
	}	
	
	private void deleteSubadminGroupEntity(final SubadminGroupEntity entity) throws ARException {
		try {
			entityManager.remove(entity);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
	}	
	
	private SubadminGroupEntity getSubadminGroupEntity(final int schemaId, final int group, final int overlayGroup) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e FROM SubadminGroupEntity e WHERE e.groupId = :groupId AND e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + group + "," + schemaId + "," + overlayGroup + "]");
		}
		SubadminGroupEntity entity = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("groupId", group);
			query.setParameter("schemaId", schemaId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			entity = (SubadminGroupEntity) query.getSingleResult();
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return entity;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#deletePermission(int, int, int)
	 */
	@Override
	public void deletePermission(final int id, final int group, final int overlayGroup) throws ARException {
		// Same fetch-then-remove pattern, for the permission row keyed by group id.
		final FormPermissionEntity entity = getFormPermissionEntity(id, group, overlayGroup);
		deleteFormPermissionEntity(entity);
	}	
	
	private void deleteFormPermissionEntity(final FormPermissionEntity entity) throws ARException {
		try {
			entityManager.remove(entity);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
	}	
	
	private FormPermissionEntity getFormPermissionEntity(final int schemaId, final int group, final int overlayGroup) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e FROM FormPermissionEntity e WHERE e.groupId = :groupId AND e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + group + "," + schemaId + "," + overlayGroup + "]");
		}
		FormPermissionEntity entity = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("groupId", group);
			query.setParameter("schemaId", schemaId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			entity = (FormPermissionEntity) query.getSingleResult();
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return entity;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getFormNamesWithRowCount(int, java.util.List)
	 */
	@Override
	public Map<String, Integer> getFormNamesWithRowCount(final int formLimit, final List<FormInfo> formInfos) throws ARException {

        // Returns the main data table names of the given forms together with their row counts, in
        // the order the SQL returns them. The SQL is produced by the database-specific builder,
        // with formLimit as its row limit. An empty map is returned when the query fails and the
        // handler returns.
        final LogContext logContext = ThreadLocalStorage.getLogContext();
		final Map<String, Integer> map = new LinkedHashMap<String, Integer>();

		// Each form id is turned into the Table of its main data table, and the builder uses these
		// to generate its count SQL.
		final List<Table> tables = new ArrayList<Table>(formInfos.size());
		for (final FormInfo formInfo : formInfos) {
			tables.add(MainDataTableSQLConvertor.convertToTable(formInfo.getId()));
		}
		TableNamesWithRowCountSqlBuilder rowCountSqlBuilder = sqlHelper.getSqlBuilderFactory()
				.getTableNamesWithRowCountSqlBuilder();
		rowCountSqlBuilder.setTables(tables);
		rowCountSqlBuilder.setLimit(formLimit);
		final String sqlStatement = rowCountSqlBuilder.generateSQL(sqlHelper);

		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext,sqlStatement);
        }
		List<HashMap<String, Value>> resultList = null;
		try {
			resultList = sqlHelper.getListResults(sqlStatement, formLimit, new ValueImpl(5));
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(), LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}

		if (resultList != null) {

			for (final Map<String, Value> hMap : resultList) {
				// Result maps are keyed by column name and position. A row that is missing either
				// value is skipped.
				final Value index0 = hMap.get("NAME[@index=0]");
				final Value index1 = hMap.get("ROW_COUNT[@index=1]");
				if (index0 != null && index1 != null ) {
					map.put(index0.getStringValue(), new Integer(index1.getIntValue()));
				}
			}
		}
		return map;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getVendorsInJoin()
	 */
	@Override
	public List<Integer> getVendorsInJoin() throws ARException {

		// Returns the ids of vendor forms used as member A or member B of any join.
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String sql = "SELECT DISTINCT a.id FROM VendorFormEntity a, JoinFormEntity b WHERE a.name = b.memberA " +
				"OR a.name = b.memberB";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext,sql);
		}
		
		List<Integer> vendorIds = null;
		try {
			final Query query = entityManager.createQuery(sql);
			vendorIds = query.getResultList();
        } catch (final Throwable t) {
        	ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
	    				LogLevel.NOLOGERROR, LogType.SQL, logContext);
	    	}
		return vendorIds;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getVendorJoins()
	 */
	@Override
	public List<Integer> getVendorJoins() throws ARException {
		
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		// The reverse of getVendorsInJoin: returns the ids of joins that have a vendor form as
		// member A or member B.
		final String sql = "SELECT DISTINCT a.id FROM JoinFormEntity a, VendorFormEntity b WHERE a.memberA = b.name " +
				"OR a.memberB = b.name";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext,sql);
		}
		
		List<Integer> vendorJoinIds = null;
		try {
			final Query query = entityManager.createQuery(sql);
			vendorJoinIds = query.getResultList();
        } catch (final Throwable t) {
        	ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
	    				LogLevel.NOLOGERROR, LogType.SQL, logContext);
	    	}
		return vendorJoinIds;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getFieldDisplayProperties(int, int, int)
	 */
	@Override
	public List<FieldDisppropEntity> getFieldDisplayProperties(final int formId, final int fieldId, final int overlayGroup) throws ARException {

		// Returns the managed display-property entities of one field, one per VUI and list index,
		// for the form and overlay group.
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e FROM FieldDisppropEntity e WHERE e.fieldId = :fieldId AND e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + formId + "," + fieldId + "," + overlayGroup + "]");
		}
		List<FieldDisppropEntity> entities = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("fieldId", fieldId);
			query.setParameter("schemaId", formId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			entities = query.getResultList();
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
        }
		return entities;
	}
	
	@Override
    public List<FieldDisppropEntity> getFieldDisplayProperties(final int formId, final int overlayGroup) throws ARException {
                // Passing null makes the chunked lookup return all field rows with a positive
                // field id for the form and overlay group.
                return getFieldDisplayProperties(formId, overlayGroup, null);
            }

    // Field ids are queried in chunks of 250
    @Override
	public List<FieldDisppropEntity> getFieldDisplayProperties(final int formId, final int overlayGroup, final List<Integer> fieldIds) throws ARException {

                // Without field ids, a single query returns null when nothing matches. With field
                // ids, the result is a list, which may be empty, merged across chunks.
                List<FieldDisppropEntity> entities = null;
                if (fieldIds != null && !fieldIds.isEmpty()) {
                		entities = new ArrayList<FieldDisppropEntity>();
                        final int counterAdjust = 250;
                        int total = fieldIds.size();
                        int fromIndex = 0;
                        int toIndex = (total > counterAdjust) ? counterAdjust : total;

                        // total counts the ids not yet queried. For example, with 600 ids the
                        // chunks are [0,250), [250,500) and [500,600), and the loop ends when
                        // total reaches -150.
                        while (total > 0) {
                            final List<Integer> chunk = fieldIds.subList(fromIndex, toIndex);
                            final List<FieldDisppropEntity> entityList = getChunkedFieldDisppropEntityList(formId, overlayGroup, chunk);
                            if (entityList != null) {
                            	entities.addAll(entityList);                     
							}
                            fromIndex = toIndex;

                            total = (total - counterAdjust);
                            // Once fewer than 250 ids remain, toIndex jumps to the end of the
                            // list, so the last chunk takes whatever is left.
                            toIndex = (total < counterAdjust) ? fieldIds.size() : (fromIndex + counterAdjust);

                        }
                        return entities;
                    }
                entities = getChunkedFieldDisppropEntityList(formId, overlayGroup, null);

                return entities;
	}
	/**
	 * Builds FieldDisppropEntity objects that are not managed and hold only fieldId, vuiId,
	 * propShort and propLong. It returns null rather than an empty list when no row matches.
	 */
	private List<FieldDisppropEntity> getChunkedFieldDisppropEntityList(final int formId, final int overlayGroup, final List<Integer> fieldIds) throws ARException {

                final LogContext logContext = ThreadLocalStorage.getLogContext();
                final StringBuilder queryStr = new StringBuilder("SELECT e.fieldId, e.vuiId, e.propShort, e.propLong FROM FieldDisppropEntity e WHERE e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup");

                final boolean hasFieldIds = fieldIds != null && !fieldIds.isEmpty();
                if (hasFieldIds) {
                        queryStr.append(" AND e.fieldId IN :fieldIds");
                } else {
                        // Without an id list, fieldId 0, which belongs to VUI-level rows, is left
                        // out, so only field rows are returned.
                        queryStr.append(" AND e.fieldId > 0");
                }
                if (LOGGER.isInfoEnabled(logContext)) {
                        String message = queryStr + ", [" + formId + ", " + overlayGroup;
                        if (hasFieldIds) {
                                message += ", " + fieldIds.toString();
                        }
                        message += "]";
                        LOGGER.info(logContext, message);
                }

                List<FieldDisppropEntity> entities = null;
                try {
                        final Query query = entityManager.createQuery(queryStr.toString());
                        query.setParameter("schemaId", formId);
                        query.setParameter("overlayGroup", Integer.toString(overlayGroup));
                        if (hasFieldIds) {
                                query.setParameter("fieldIds", fieldIds);
                        }
                        final List<Object[]> results = query.getResultList();
                        // Null text columns are left unset rather than written as null on the new
                        // entity.
                        if (results != null && !results.isEmpty()) {
                                entities = new ArrayList<FieldDisppropEntity>(results.size());
                                for (final Object[] result : results) {
                                        final FieldDisppropEntity entity = new FieldDisppropEntity();
                                        entity.setFieldId((Integer) result[0]);
                                        entity.setVuiId((Integer) result[1]);
                                        if (result[2] != null) {
                                                entity.setPropShort((String) result[2]);
                                        }
                                        if (result[3] != null) {
                                                entity.setPropLong((String) result[3]);
                                        }
                                        entities.add(entity);
                                }
                        }
                } catch (final Exception e) {
                        ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
						LogLevel.NOLOGERROR, LogType.SQL, logContext);
                }
                return entities;
        }

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getVuiDisplayProperties(int, int, int)
	 */
	@Override
	public VuiDisppropEntity getVuiDisplayProperties(final int formId, final int vuiId, final int overlayGroup) throws ARException {

		// Returns the single display-property row for a VUI. A missing row ends in the 552
		// handler, not in a null return.
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e FROM VuiDisppropEntity e WHERE e.vuiId = :vuiId AND e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + formId + "," + vuiId + "," + overlayGroup + "]");
		}
		VuiDisppropEntity entity = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("vuiId", vuiId);
			query.setParameter("schemaId", formId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			entity = (VuiDisppropEntity) query.getSingleResult();
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
        }
		return entity;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#getVuiDisplayProperties(int, int)
	 */
	@Override
	public List<VuiDisppropEntity> getVuiDisplayProperties(final int formId, final int overlayGroup) throws ARException {

		// Returns entities that are not managed and hold only vuiId, propShort and propLong for
		// every display-property row of the form and overlay group, field rows included. Returns
		// null when none match.
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e.vuiId, e.propShort, e.propLong FROM VuiDisppropEntity e WHERE e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + formId + "," + overlayGroup + "]");
		}
		List<VuiDisppropEntity> entities = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("schemaId", formId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			final List<Object[]> results = query.getResultList();
			// The list is created only when there are results, so an empty query yields null.
			if (results != null && !results.isEmpty()) {
				if (Objects.isNull(entities)) {
					entities = new ArrayList<VuiDisppropEntity>();
				}
				for (final Object[] result : results) {
					final VuiDisppropEntity entity = new VuiDisppropEntity();
					entity.setVuiId((Integer) result[0]);
					if (result[1] != null) {
						entity.setPropShort((String) result[1]);
					}
					if (result[2] != null) {
						entity.setPropLong((String) result[2]);
					}
					entities.add(entity);
				}
			}
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
        }
		return entities;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#deleteFieldDisplayProperty(int, java.util.Collection, int, int)
	 */
	@Override
	public void deleteFieldDisplayProperty(final int schemaId, final Collection<Integer> fieldIds, int vuiId, final int overlayGroup) throws ARException {

		// Bulk-deletes display-property rows of a form and overlay group. A null fieldIds covers
		// all fields, and a vuiId of 0 or less covers all VUIs. Failures are rethrown directly as
		// ARException(2, 552).
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		
		String queryStr = "DELETE FROM FieldDisppropEntity e WHERE e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		
		// The parameters are bound under the same conditions used while building the text, so
		// every named parameter in the query has a value.
		if (fieldIds != null) {
			queryStr += "  AND e.fieldId IN :fieldIds";
		}
		
		if (vuiId > 0) {
			queryStr += " AND e.vuiId = :vuiId";
		}

		if (LOGGER.isInfoEnabled(logContext)) {
			String logMessage = queryStr + ", [" + schemaId + "," + overlayGroup;
			if (fieldIds != null) {
				logMessage +=  fieldIds.toString();
			}
			if (vuiId > 0) {
				logMessage += "," + vuiId;
			}
			logMessage += "]";
			LOGGER.info(logContext, logMessage);
		}
		
        try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("schemaId", schemaId);
			// The overlay group is bound as its string form to match the text column.
			query.setParameter("overlayGroup", Integer.toString(overlayGroup));
			if (fieldIds != null) {
				query.setParameter("fieldIds", fieldIds);
			}
			if (vuiId > 0) {
				query.setParameter("vuiId", vuiId);
			}
			query.executeUpdate();
        } catch (final Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
	
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#deleteFieldDisplayProperty(int, int, int, int, int)
	 */
	@Override
	public void deleteFieldDisplayProperty(final int schemaId, final int fieldId, final int vuiId,
			final int overlayGroup, final int listIndex) throws ARException {
		// Removes the single matching display-property row. If it does not exist, the call is a
		// no-op, because the getter returns null on no result.
		final FieldDisppropEntity disppropEntity = getFieldDisplayProperty(schemaId, fieldId, vuiId, overlayGroup, listIndex);
		if (disppropEntity != null) {
			deleteFieldDisplayProperty(disppropEntity);
		}
	}

	@Override
	public FieldDisppropEntity getFieldDisplayProperty(final int schemaId, final int fieldId, final int vuiId,
			final int overlayGroup, final int listIndex) throws ARException {

		// Returns the display-property row for a field, VUI and list index, or null when none
		// exists. Other failures go to the 552 handler.
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e FROM FieldDisppropEntity e WHERE e.fieldId = :fieldId AND e.schemaId = :schemaId "
				+ "AND e.overlayGroup = :overlayGroup AND e.vuiId = :vuiId AND e.listIndex = :listIndex";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + schemaId + "," + fieldId + "," + overlayGroup + ","
					+ vuiId + "," + listIndex + "]");
		}
		FieldDisppropEntity entity = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("fieldId", fieldId);
			query.setParameter("schemaId", schemaId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			query.setParameter("vuiId", vuiId);
			query.setParameter("listIndex", listIndex);
			entity = (FieldDisppropEntity) query.getSingleResult();
		} catch (final NoResultException e) {
			// Both "no result" exceptions map to null so that deleteFieldDisplayProperty can treat
			// absence as nothing to delete.
			return null;
		} catch (final EmptyResultDataAccessException e) {
			return null;
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return entity;
	}

	@Override
	public void deleteFieldDisplayProperty(final FieldDisppropEntity fieldDisppropEntity) throws ARException {
		try {
			// Removes the managed entity. Failures are reported with message 552 and no log
			// context.
			entityManager.remove(fieldDisppropEntity);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, null);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#deleteAuditInfo(int, int)
	 */
	@Override
	public void deleteAuditInfo(final int id, final int overlayGroup) throws ARException {
		// Fetches the form's audit definition for the overlay group, then removes it.
		final AuditEntity entity = getAuditEntity(id, overlayGroup);
		deleteAuditEntity(entity);
	}	
	
	private void deleteAuditEntity(final AuditEntity entity) throws ARException {
		try {
			entityManager.remove(entity);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
	}	
	
	private AuditEntity getAuditEntity(final int schemaId, final int overlayGroup) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e FROM AuditEntity e WHERE e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + schemaId + "," + overlayGroup + "]");
		}
		AuditEntity entity = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("schemaId", schemaId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			entity = (AuditEntity) query.getSingleResult();
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return entity;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#deleteArchiveInfo(int, int)
	 */
	@Override
	public void deleteArchiveInfo(final int id, final int overlayGroup) throws ARException {
		// Fetches the form's archive definition for the overlay group, then removes it.
		final ArchiveEntity entity = getArchiveEntity(id, overlayGroup);
		deleteArchiveEntity(entity);
	}	
	
	private void deleteArchiveEntity(final ArchiveEntity entity) throws ARException {
		try {
			entityManager.remove(entity);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552),
					t.toString(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
	}	
	
	private ArchiveEntity getArchiveEntity(final int schemaId, final int overlayGroup) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "SELECT e FROM ArchiveEntity e WHERE e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup";
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + schemaId + "," + overlayGroup + "]");
		}
		ArchiveEntity entity = null;
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("schemaId", schemaId);
			query.setParameter("overlayGroup", (new StringBuilder()).append(overlayGroup).toString());
			entity = (ArchiveEntity) query.getSingleResult();
		} catch (final Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
		}
		return entity;
	}

	/**
	 * Collects the character-field menu names per form locator for the given form ids. A null
	 * overlayGroups adds no overlay filter. The query and the grouping themselves are done by
	 * performMenuSearch, which fills locators.
	 */
	@Override
	public Map<FormLocator, List<String>> getMenuNamesForForms(final List<Integer> formIds, final int[] overlayGroups)
			throws ARException {
		final Map<FormLocator, List<String>> locators = new HashMap<FormLocator, List<String>>();
		String queryStr = "SELECT e.schemaId, e.overlayGroup, e.charMenu FROM CharFieldEntity e WHERE e.charMenu IS NOT NULL AND e.schemaId IN :idList";

		// The overlay clause is added only when groups are given, and performMenuSearch receives
		// the same overlayGroups to bind it.
		if (overlayGroups != null) {
			queryStr += " AND e.overlayGroup IN :overlayGroups";
		}
		performMenuSearch(queryStr, formIds, overlayGroups, locators);
		return locators;
	}

	/**
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#updateCofo(int, int, int, int, java.lang.String, long)
	 */
	@Override
	public void updateCofo(final int id, final int oldOverlayGroup, final int newOverlayGroup, final int overlayProp,
			final String lastChanged, final long timestamp) throws ARException {

		// This operation is not supported by this DAO; every call throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();

	}

	/**
	 * Runs native SQL for the joins whose two members are both arschema rows of schemaType 1.
	 * Returns null, not an empty list, when there is no such join.
	 */
	@Override
	public List<Integer> getListOfFirstLevelJoinFormIds() throws ARException {
		List<Integer> joins = null;
		final String sql = "select schemaId from schema_join where memberA IN(select name from arschema WHERE schemaType = 1) "
				+ "AND memberB IN(select name from arschema WHERE schemaType = 1)";
		final SqlRowSet rowSet = sqlHelper.queryForRowSet(sql);
		// first() positions on the first row, and the do-while reads it before advancing, so no
		// row is skipped.
		if(rowSet != null && rowSet.first()) {
			joins = new ArrayList<Integer>();
			do {
				joins.add(Integer.valueOf(rowSet.getInt(1)));
			} while(rowSet.next());
			return joins;
		}
		return joins;
	}

	@Override
	public void updateLastModifiedTimeAndUserForField(final int formId, final int overlayGroup, final int fieldId, final String lastChanged,
			final long timestamp) throws ARException {
		// Passes the FieldEntity entity name so that the inherited updater stamps lastChanged and
		// timestamp on the field identified by fieldId in formId and the overlay group.
		super.updateLastModifiedTimeAndUser(fieldId, overlayGroup, lastChanged, timestamp, formId,
				FieldEntity.class.getSimpleName());
	}
	@Override
	public void updateLastModifiedTimeAndUserForVui(final int formId, final int overlayGroup, final int vuiId,
			final String lastChanged, final long timestamp) throws ARException {
		// Same as the field variant, but targeting VUIEntity and the given vuiId.
		super.updateLastModifiedTimeAndUser(vuiId, overlayGroup, lastChanged, timestamp, formId,
				VUIEntity.class.getSimpleName());
	}

	@Override
	public void updateVui(final VUIEntityForUpdate vui) throws ARException {
		try {
			// merge copies the VUI state into the persistence context. Failures are reported with
			// message 552.
			entityManager.merge(vui);
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, null);
		}		
	}

	/**
	 * Reports whether any other form already uses viewNameToCheck as its SQL view name or as its
	 * status-history view name. The form itself is excluded by id. A count of 1 or more returns
	 * true.
	 */
	@Override
	public boolean isDuplicateSQLViewName(final boolean isStatusHistoryView, final String viewNameToCheck,
			final String formId) throws ARException {
		String sql = null;
		// The flag chooses which FormEntity column is compared: shViewName for status-history
		// views, viewName otherwise.
		final String sqlViewColumnName = isStatusHistoryView == true ? "shViewName" : "viewName";
		// The name is trimmed and upper-cased, so " my_view " is compared as "MY_VIEW".
		final String viewName = viewNameToCheck.trim().toUpperCase();
		// On PostgreSQL the stored column is upper-cased too, making the comparison
		// case-insensitive. Elsewhere the column is compared as stored with the upper-cased name.
		if(sqlHelper instanceof PostgreSQLSQLHelper) {
			sql = (new StringBuilder())
					.append("SELECT COUNT(fm.id) from FormEntity fm where UPPER(fm.")
					.append(sqlViewColumnName).append(")= :viewName and fm.id != :formId").toString();
		} else {
			sql = (new StringBuilder())
	                .append("SELECT COUNT(fm.id) from FormEntity fm where fm.")
	                .append(sqlViewColumnName).append(" = :viewName and fm.id != :formId").toString();
		}
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql);
		}
		int cnt = 0;
		try {
			// A formId that is not numeric after trimming throws NumberFormatException, which
			// falls into the catch below. Any failure returns false if the handler returns.
			final int formIDint = Integer.parseInt(formId.trim());
			final Query query = entityManager.createQuery(sql);
			query.setParameter("viewName", viewName);
			query.setParameter("formId", formIDint);
			cnt = ((Long) query.getSingleResult()).intValue();
		} catch (final Throwable t) {
			ExceptionUtil.handleException(t, Integer.valueOf(552), t.toString(),
					LogLevel.NOLOGERROR, LogType.SQL, logContext);
			return false;
		}
		if (cnt > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Runs native SQL that lists, for every qualifying schemaType 1 base form, the ids of its
	 * fields with dataType 11 whose fOption is not 4. Forms with no such field still appear, with
	 * an empty list. Keys are locators with overlay group 0, in form id order.
	 */
	@Override
	public Map<MetadataDefLocator, List<Integer>> getDataTableIdsFromMasterCopy() throws ARException {
		// The LEFT JOIN keeps forms with no matching field, and for them the field id column comes
		// back null.
		final String sql = "SELECT form.schemaId, form.name, field.fieldId FROM ((SELECT schemaId, name from arschema where schemaType = 1"
				+ " AND overlayGroup = '0' AND (bundleScopeEnabled IS NULL OR bundleScopeEnabled = 1)"
				+ " AND ( objProp is NULL ))"
				+ "  form LEFT JOIN (SELECT schemaId, fieldId from field where dataType = 11"
				+ " AND fOption != 4)"
				+ " field ON (form.schemaId = field.schemaId)" + ") ORDER by form.schemaId, field.fieldId";
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, sql);
		}
		Map<MetadataDefLocator, List<Integer>> dataTableIdsMap = null;
		// Maps each form id to the first locator created for it, so later rows of the same form
		// reuse that locator as the key.
		final Map<Integer, MetadataDefLocator> idToLocator = new LinkedHashMap<Integer, MetadataDefLocator>();
		SqlRowSet rs = sqlHelper.queryForRowSet(sql);
		if (rs != null) {
			dataTableIdsMap = new LinkedHashMap<MetadataDefLocator, List<Integer>>();
			while (rs.next()) {
				final int formId = rs.getInt(1);
				final String formName = rs.getString(2);
				// Read as an Object because the JDBC driver may return the id as Integer or as
				// BigDecimal. A null column, from the LEFT JOIN, leaves fieldId at -1.
				final Object object = rs.getObject(3);
				final FormLocatorImpl locator = new FormLocatorImpl(formName, formId, 0);
				int fieldId = -1;
				if (object instanceof Integer) {
					fieldId = ((Integer) object).intValue();
				} else if (object instanceof BigDecimal) {
					fieldId = ((BigDecimal) object).intValue();
				}
				List<Integer> fieldIds = null;
				// If the form id has been seen before, the existing list is extended. Otherwise a
				// new list is stored under this locator and the id is recorded.
				final MetadataDefLocator existingLocator = idToLocator.get(locator.getMetadataDefId());
				if (existingLocator != null) {
					fieldIds = dataTableIdsMap.get(existingLocator);
				} else {
					fieldIds = new LinkedList<Integer>();
					dataTableIdsMap.put(locator, fieldIds);
					idToLocator.put(locator.getMetadataDefId(), locator);
				}
				// -1 marks the no-field row. The contains check keeps each field id once per form.
				if (fieldId != -1 && !fieldIds.contains(Integer.valueOf(fieldId))) {
					fieldIds.add(Integer.valueOf(fieldId));
				}
			}
		}
		return dataTableIdsMap;
	}

	/**
	 * Changes field fieldId of form schemaId and overlay group to newFieldId in the
	 * definition-relationship rows whose relatedObjType is 2. Failures are rethrown directly as
	 * ARException(2, 552).
	 */
	@Override
	public void updateARDefnRelForChangeId(final int fieldId, final int schemaId, final int newFieldId,
			final int overlayGroup) throws ARException {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		final String queryStr = "UPDATE DefinitionRelationshipEntity e SET e.relatedObjId = :newId WHERE "
				+ "e.relatedObjType=2"
				+ " AND e.relatedObjId2 = :schemaId AND e.relatedObjId = :fieldId AND e.objectOverlayGroupId = :overlayGroup";

		if (LOGGER.isInfoEnabled(logContext)) {
			final String logMessage = queryStr + ", [" + newFieldId + "," + schemaId + ","
					+ fieldId + "," + overlayGroup + "]";
			LOGGER.info(logContext, logMessage);
		}

		try {
			final Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("newId", newFieldId);
			query.setParameter("schemaId", schemaId);
			query.setParameter("fieldId", fieldId);
			query.setParameter("overlayGroup", Integer.toString(overlayGroup));
			query.executeUpdate();
			// flush sends pending persistence-context changes to the database right after the bulk
			// update.
			entityManager.flush();
		} catch (final Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}

	}

	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String escapeQuotes(final String value) {
		// For example, it's becomes it''s, which stays one quoted SQL string literal. Null is
		// passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void updateMessageCatalogForChangeId(final int schemaId, final String formName, final int oldFieldId,
			final int newFieldId, final String modifiedBy, final Date currentTime) throws ARException {

		// Looks up the message catalog form by name. If it does not exist, the method returns
		// without doing anything.
		final String sql = "select schemaId FROM arschema where name='AR System Message Catalog'";
		int catFormId = 0;
		SqlRowSet rowSet = sqlHelper.queryForRowSet(sql);
		if (rowSet != null && rowSet.first()) {
			catFormId = rowSet.getInt("schemaId");
		} else {
			return;
		}

		// Both values are placed inside quoted literals in the SQL below, so their single quotes
		// are doubled first.
		final String escapedFormName = escapeQuotes(formName);
		final String escapedModifiedBy = escapeQuotes(modifiedBy);

		// Check whether the message catalog references the old field id of this form
		final StringBuilder builder = new StringBuilder("select COUNT(*) from T" + catFormId + " where ")
				.append("C151=" + oldFieldId).append(" AND ")
				.append("C150=5")
				.append(" AND ").append("C8='" + escapedFormName + "'");
		// The catalog's data table is named T followed by its form id. For example, id 42 gives
		// T42. The count checks whether any C150=5 row for this form references oldFieldId in
		// C151.
		rowSet = sqlHelper.queryForRowSet(builder.toString());
		if (rowSet != null && rowSet.first() && rowSet.getInt(1) > 0) {
			// Update Message Catalog field references
			builder.setLength(0);
			// Rewrites C151 to newFieldId, sets C6 to currentTime in whole seconds (for example
			// 5000 ms becomes 5) and sets C5 to the modifier, on the same rows the count matched.
			builder.append("UPDATE T" + catFormId).append(" SET ").append("C151=" + newFieldId).append(","
							+ "C6="+(currentTime.getTime() / 1000L)).append(",C5='"
					+ escapedModifiedBy + "'").append(" WHERE ").append("C151=" + oldFieldId).append(" AND ")
					.append("C150=5").append(" AND ")
					.append("C8='" + escapedFormName + "'");
			sqlHelper.executeSQL(builder.toString());

			// Find the message catalog entries of the form's active links
			builder.setLength(0);
			// Finds the C150=16 catalog rows whose C151 holds oldFieldId or its negative, and
			// whose C8 names an active link mapped at objIndex 0 to this form. This step runs only
			// when the first update found rows.
			builder.append("SELECT C1 FROM T" + catFormId).append(",actlink_mapping y,actlink z")
					.append(" WHERE (" + "C151=" + oldFieldId).append(" OR " + "C151=-" + oldFieldId).append(") AND ")
					.append("C150=16").append(" AND ").append("C8=z.name AND z.actlinkId=y.actlinkId AND y.schemaId="
							+ schemaId).append(" AND y.objIndex=0");
			rowSet = sqlHelper.queryForRowSet(builder.toString());

			int count = 0;
			builder.setLength(0);
			// The WHERE clause is completed below with one C1 test per row found. For example, two
			// rows give C1='a' OR C1='b'.
			builder.append("UPDATE T" + catFormId).append(" SET ").append("C151=" + newFieldId).append(","
							+ "C6="+(currentTime.getTime() / 1000L)).append(",C5='"
					+ escapedModifiedBy + "'").append(" WHERE ");
			if (rowSet != null && rowSet.first()) {
				do {
					// count goes up before the check, so " OR " is placed only between predicates
					// and never before the first one.
					if (++count > 1)
						builder.append(" OR ");

					builder.append("C1='" + escapeQuotes(rowSet.getString(1)) + "'");
				} while (rowSet.next());
			}
			// With no rows found, the WHERE clause would be empty, so the update is skipped.
			if (count > 0) {
				sqlHelper.executeSQL(builder.toString());
			}
		}

	}

	/**
	 * Rewrites references to oldFieldId in the C41053 text of every row of the flashboard
	 * definition form, but only in rows whose text contains formName. Returns early if that form
	 * does not exist.
	 */
	@Override
	public void updateFlashboardForChangeId(final String formName, final int oldFieldId, final int newFieldId)
			throws ARException {

		// Finds the flashboard definition form by name. Its data table is T followed by that id.
		final String sql = "select schemaId FROM arschema where name='Data Visualization Definition'";
		int fbFormId = 0;
		SqlRowSet rowSet = sqlHelper.queryForRowSet(sql);
		if (rowSet != null && rowSet.first()) {
			fbFormId = rowSet.getInt("schemaId");
		} else {
			return;
		}

		final StringBuilder builder = new StringBuilder();
		// Reads every row: C1 is the row key, C8 is checked for null, and C41053 holds the
		// definition text that gets rewritten.
		builder.append("select C1,C8, " + "C41053" + " FROM T" + fbFormId);
		rowSet = sqlHelper.queryForRowSet(builder.toString());
		String fbVar = null;
		if (rowSet != null) {
			while (rowSet.next()) {
				// Rows with no C8 value, or with no definition text, are left as they are.
				if (rowSet.getString(2) == null) {
					continue;
				}
				fbVar = rowSet.getString(3);
				if (fbVar == null) {
					continue;
				}
				final String originalFbVar = fbVar;
				// The rewrite applies when the form name appears anywhere in the text. Two
				// ChangeIdUtil patterns replace the old field id with the new one.
				if (fbVar.contains(formName)) {
					fbVar = ChangeIdUtil.replaceFieldIdFromString(fbVar, ChangeIdUtil.fbFieldIdPattern, oldFieldId, newFieldId);
					fbVar = ChangeIdUtil.replaceFieldIdFromString(fbVar, ChangeIdUtil.fbQualFieldIdPattern, oldFieldId, newFieldId);

				}
				// The row is written back only when a replacement actually changed the text, which
				// avoids needless updates.
				if (!originalFbVar.equals(fbVar)) {
					// Store the updated flashboard definition
					builder.setLength(0);
					// The new text has its quotes doubled because it is embedded as a literal in
					// the UPDATE.
					builder.append("UPDATE T" + fbFormId).append(" SET " + "C41053='"+ escapeQuotes(fbVar) + "'")
							.append(" WHERE " + "C1='" + rowSet.getString(1) + "'");
					sqlHelper.executeSQL(builder.toString());
				}
			}

		}
	}


	/**
	 * Renumbers a VUI of the form's overlay group from vuiId to newVuiId and stamps it with the
	 * form's lastChangedBy and update time. It then moves the field display properties that
	 * referenced the old VUI id to the new one. Each step rethrows failures as ARException(2,
	 * 552).
	 */
	@Override
	public void updateVuiForChangeId(final Form form, final int vuiId, final int newVuiId) throws ARException {
		String queryStr = "Update VUIEntity e SET e.vuiId = :newVuiId, e.lastChanged = :lastChanged, "
				+ "e.timestamp = :timestamp Where e.schemaId = :schemaId and e.overlayGroup = :overlayGroup and e.vuiId = :vuiId";

		final LogContext logContext = ThreadLocalStorage.getLogContext();
		if (LOGGER.isInfoEnabled(logContext)) {
			LOGGER.info(logContext, queryStr + ", [" + vuiId+ "," + newVuiId + "," + form.getId()+ "]");
		}
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("vuiId", vuiId);
			query.setParameter("newVuiId", newVuiId);
			query.setParameter("schemaId", form.getId());
			query.setParameter("overlayGroup", (new StringBuilder()).append(form.getOverlayGroupId()).toString());
			query.setParameter("lastChanged", form.getLastChangedBy());
			// The update time is stored in whole seconds. For example, 5000 ms becomes 5.
			query.setParameter("timestamp", (form.getLastUpdateTime().getTime() / 1000));
			query.executeUpdate();
			
			// The second statement is prepared only after the VUI update succeeded, because a
			// failure there throws before reaching the second try.
			queryStr = "Update FieldDisppropEntity e SET e.vuiId = :newVuiId "
					+ " WHERE e.schemaId = :schemaId AND e.overlayGroup = :overlayGroup and e.vuiId = :vuiId";
			
		} catch (final Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}	
		try {
			final Query query = entityManager.createQuery(queryStr);
			query.setParameter("vuiId", vuiId);
			query.setParameter("newVuiId", newVuiId);
			query.setParameter("schemaId", form.getId());
			query.setParameter("overlayGroup", (new StringBuilder()).append(form.getOverlayGroupId()).toString());
			query.executeUpdate();
		} catch (final Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#isClobField(com.
	 * bmc.arsys.domain.field.Field)
	 */
	@Override
	public boolean isClobField(final Field field) {
		// Returns true only when sqlHelper maps the field to JDBC type CLOB.
		if(sqlHelper.getJDBCType(field) == Types.CLOB) {
			return true;
		}
		return false;
	}

	/**
	 * Sets nextFieldId, lastChanged and timestamp on the listed forms. The ids arrive as strings
	 * and are trimmed and parsed first, and a non-numeric id fails the whole call with message 552
	 * before any update runs.
	 */
	@Override
	public void updateNextFieldId(final List<String> formIdList, final int value,final String lastChanged,final long timestamp) throws ARException {
		final String queryStr = "UPDATE FormEntity e SET e.nextFieldId=:nextFieldId, e.lastChanged = :lastChanged,"
				+ " e.timestamp = :timestamp where e.id in :formIds";
        try {
            final List<Integer> formIds = new ArrayList<Integer>(formIdList.size());
            for (final String formId : formIdList) {
                formIds.add(Integer.valueOf(formId.trim()));
            }
            final Query query = entityManager.createQuery(queryStr);
            query.setParameter("nextFieldId", value);
            query.setParameter("lastChanged", lastChanged);
            query.setParameter("timestamp", timestamp);
            query.setParameter("formIds", formIds);
            query.executeUpdate();
        } catch (final Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), LogLevel.NOLOGERROR, LogType.SQL, null);
        }
	}

	/**
	 * The same update applied to every FormEntity row, with no WHERE clause.
	 */
	@Override
	public void updateNextFieldId(final int value,final String lastChanged,final long timestamp) throws ARException {
		final String queryStr = "UPDATE FormEntity e SET e.nextFieldId=:nextFieldId, e.lastChanged = :lastChanged,"
				+ " e.timestamp = :timestamp";
        try {
            final Query query = entityManager.createQuery(queryStr);
            query.setParameter("nextFieldId", value);
            query.setParameter("lastChanged", lastChanged);
            query.setParameter("timestamp", timestamp);
            query.executeUpdate();
        } catch (final Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), LogLevel.NOLOGERROR, LogType.SQL, null);
        }
		
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO#createInitialNextEntryId(com.zaldetra.arsys.domain.form.Form, int)
	 */
	@Override
	public void createInitialNextEntryId(final Form form, final int idRangeType) throws ARException {
		
        // Creates the form's starting next-entry-id record through sqlHelper, always on its own
        // connection. That connection is committed on success, rolled back on SQLException and
        // closed either way.
        final LogContext logContext = ThreadLocalStorage.getLogContext();
        Connection con = null;
        boolean isSuccess = false;
        try {
            con = getConnection(true);
            sqlHelper.createInitialNextEntryId(con, form, idRangeType);
            isSuccess = true;
        } catch (final SQLException e) {	           
        	// An SQLException is reported as 552 at INFO level with no message text. If the
        	// handler returns, the rollback still happens in finally.
        	ExceptionUtil.handleException(null,Integer.valueOf(552),LogLevel.INFO, LogType.SQL, logContext);
        } finally {
        	closeConnection(isSuccess, null, null, con, true);
        }
		
	}
}
