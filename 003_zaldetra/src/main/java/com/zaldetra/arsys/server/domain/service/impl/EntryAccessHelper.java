/*
 * Rewrites entry queries so that row level security (RLS) is added for every field the user can
 * read only through dynamic groups, and then clears or removes such values in the returned rows.
 * Each public constructor walks the query's selection, qualification, sources, having clause,
 * group by and sort by. It builds RLS clauses through processRowLevelSecurity and ANDs them into
 * processedQualifier, which callers read with getProcessedQualifier before running the query.
 * Nested subqueries, recursive queries and top queries get child helpers that share the parent's
 * caches and rewrite those queries' qualifiers in place. After execution, the postProcessEntry
 * methods use the cached permissions and the helper-added dynamic group fields to test each row,
 * then strip those added fields.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.CaseOperand;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualifiedCaseOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.qual.RowLevelSecurityQualification;
import com.zaldetra.arsys.domain.qual.SwitchCaseOperand;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldJoinOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.RlsSubQueryQualification;
import com.zaldetra.arsys.domain.qual.impl.RowLevelSecurityQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.Query;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.RecursiveQuery;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor;
import com.zaldetra.arsys.server.accesscontrol.UsernameOperand;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.validation.ValidatorImpl;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Applies field access rules and row level security to entry queries and their results.
 */
public class EntryAccessHelper {
	/**
	 * Call context used for form access checks, warning messages and call flags (Rx call,
	 * get-data-as-user, entry call with recursive source); nested helpers use the same instance.
	 */
	protected final CallContext context;

	/**
	 * User whose name, groups and roles decide every permission check and RLS value; both username
	 * operands are built from its name at construction, so it must not be null.
	 */
	protected final User user;

	private static final OPERATOR EQUAL = OPERATOR.Equal;

	private static final OPERATOR LIKE = OPERATOR.Like;

	private static final ThreadLogger THREAD_LOGGER = new ThreadLogger(
			EntryAccessHelper.class);
	
	/**
	 * The name of the thread local context value that marks query set calls.
	 */
	public static final String IS_QUERY_SET_TLC = "IsQuerySet";
	
	/**
	 * The name of the thread local context value that marks whether dynamic fields
	 * were added into the selection list.
	 */
	public static final String DYNAMIC_FIELDS_ADDED = "dynamicFieldsAdded";
	

	/**
	 * Sub-administrator answers keyed by form id, shared with nested helpers and cleared at the
	 * end of the public constructors, so it lives only for one query's preprocessing.
	 */
	protected final Map<Integer, Boolean> isSubAdministratorCache;

	/**
	 * Permissions keyed by form name and field id; unlike the other caches it is not cleared after
	 * construction, so post-processing reuses the answers computed while rewriting the query.
	 */
	protected final Map<FieldLocator, FieldPermissions> fieldAccessMap;

	/**
	 * Right operand for equality tests of fields 2 and 4 against the user's name; also part of the
	 * tuples used for the duplicate RLS check.
	 */
	private final ValueOperand usernameEqualOp;

	/**
	 * Right operand for LIKE tests of dynamic group fields against the user, also added as a value
	 * to the new-style RLS qualification; its user string is checked for ';' when choosing the RLS
	 * form.
	 */
	private final UsernameOperand usernameLikeOp;

	/**
	 * One shared LIKE pattern operand per group or role id, so equal ids yield the same
	 * ValueOperand object in both the clauses and the tuples compared by the duplicate check.
	 */
	protected final Map<String, ValueOperand> groupOperandCache;

	/**
	 * Dynamic group fields appended to the field list only so rows can be checked after the query;
	 * doPostProcessing skips them and every post-processed row has them removed. Null in nested
	 * helpers.
	 */
	protected final Set<QueryFieldLocator> fieldsForPostProcessing;

	/**
	 * Accumulated WHERE clause, the query's qualifier ANDed with all RLS built for it, read
	 * through getProcessedQualifier once construction is done.
	 */
	private Qualification processedQualifier;

	/**
	 * True with a group by or an aggregate in the selection; then hidden fields raise errors or
	 * add RLS to the qualifier instead of being cleared later, and result-set post-processing is
	 * skipped.
	 */
	protected boolean isAggregateCall;

	/**
	 * Forced to true for Rx calls; while set, no warning about hidden fields is added to the call
	 * context.
	 */
	protected final boolean suppressFieldAccessWarning;

	/**
	 * The original query sources, used to look up fields when post processing the result entries.
	 */
	protected final List<QuerySource> originalSources;

	private final AccessControlService accessControlService;

	/**
	 * Supplies configuration, CLOB detection, dynamic-group ancestry and the assignee-group test
	 * that decides row access after the query runs.
	 */
	protected final AccessControlUtil accessControlUtil;

	/**
	 * Set as soon as processFields queues a dynamic group field; it also gates the row-identifier
	 * filter and the dynamic field lookup in the multi-schema path.
	 */
	protected boolean hasFieldForPostProcess;
	/**
	 * Values of field 1 for rows in which at least one field was cleared, filled only by multi-row
	 * post-processing; left null in nested helpers.
	 */
	protected List<String> entriesWithRestictedField;
	/**
	 * Tuple sets of RLS already emitted, used to drop a later clause whose tuples are all covered;
	 * processSource clears it at each form source, so the check spans one form source at a time.
	 */
	protected List<Set<FieldValueQualificationTuple>> fieldValueRLSQuals = new ArrayList<Set<FieldValueQualificationTuple>>();

	/**
	 * Field ids the caller asked for; when non-null, post-processing checks only these ids. Only
	 * the first public constructor sets it.
	 */
	protected List<Integer> requestedFieldIds;
	
	/**
	 * Set identifier of the rows this helper handles in a query set; the multi-schema path skips
	 * rows whose first value is a different number.
	 */
	private int rowIdentifier;
	
	protected EntryAccessHelper(CallContext context, User user,
			boolean suppressFieldAccessWarning, List<QuerySource> sources,
			AccessControlService accessControlService,
			AccessControlUtil accessControlUtil) {
		this.context = context;
		this.user = user;
		originalSources = sources;
		this.accessControlService = accessControlService;
		this.accessControlUtil=accessControlUtil;
		// Rx calls always suppress field access warnings, whatever the caller passed.
		this.suppressFieldAccessWarning = (context != null && context.isRxCall()) ? true
				: suppressFieldAccessWarning;

		isSubAdministratorCache = new HashMap<Integer, Boolean>();
		fieldAccessMap = new HashMap<FieldLocator, FieldPermissions>();
		// Both username operands are built once here and reused for every field, since
		// user.getName() is read on the given user.
		usernameEqualOp = new ValueOperand(new ValueImpl(user.getName()));
		usernameLikeOp = new UsernameOperand(user.getName());
		groupOperandCache = new HashMap<String, ValueOperand>();
		fieldsForPostProcessing = new HashSet<QueryFieldLocator>();
		entriesWithRestictedField = new ArrayList<String>();
	}

	/**
	 * Processes the fields, qualification, sources, group by and sort by of a query.
	 *
	 * @param context
	 * @param user
	 * @param fields
	 * @param suppressFieldAccessWarning
	 * @param sources
	 * @param qualifier
	 * @param groupBy
	 * @param having
	 * @param sortBy
	 * @param accessControlService
	 * @param accessControlUtil
	 * @param requestedFieldIds
	 * @throws ARException
	 */
	public EntryAccessHelper(CallContext context, User user,
			List<QueryFieldLocator> fields, boolean suppressFieldAccessWarning,
			List<QuerySource> sources, Qualification qualifier,
			List<QueryFieldLocator> groupBy, Qualification having,
			List<SortInfo> sortBy, AccessControlService accessControlService,
			AccessControlUtil accessControlUtil, List<Integer> requestedFieldIds)
			throws ARException {
		// Aggregate detection comes first because processFields branches on isAggregateCall. The
		// qualifier and sources are processed before fields, group by and sort by, since those
		// steps only AND more RLS into processedQualifier. The fields and sortBy lists are edited
		// in place: hidden fields are removed and dynamic group fields appended.
		this(context, user, suppressFieldAccessWarning, sources,
				accessControlService,accessControlUtil);
		isAggregateCall = (groupBy != null && !groupBy.isEmpty());
		if (!isAggregateCall) {
			for (QueryFieldLocator fieldLocator : fields) {
				if (fieldLocator instanceof AggregateFunctionField) {
					isAggregateCall = true;
					break;
				}
			}
		}

		// One running count of group and role ids, shared by the qualifier, source and having
		// passes; past 2000 it switches to the new RLS implementation or to temp-table subqueries.
		MutableInt totalGroupAndRole = new MutableInt(0);
		processQualificationAndSources(sources, qualifier, totalGroupAndRole);

		Qualification havingRLS = processQualification(having, sources,
				totalGroupAndRole);
		// The having clause gets only its fields' RLS ANDed into the WHERE clause; the having
		// clause itself is left unchanged for the caller.
		processedQualifier = BinaryLogicalQualificationImpl.merge(
				processedQualifier, havingRLS,
				BinaryLogicalQualification.OPERATOR.And);
		processFields(fields, sources);
		if (groupBy != null) {
			processGroupBy(groupBy, sources);
		}
		if (sortBy != null) {
			processSortBy(sortBy, sources);
		}
		// Stored after preprocessing, as only doPostProcessing reads it.
		this.requestedFieldIds = requestedFieldIds;
		// Sub-administrator answers and group operands are dropped here, while fieldAccessMap
		// stays for post-processing.
		isSubAdministratorCache.clear();
		groupOperandCache.clear();
	}

	protected void processQualificationAndSources(List<QuerySource> sources,
			Qualification qualifier, MutableInt totalGroupAndRole)
			throws ARException {
		// RLS for fields read by the qualifier and RLS on field 1 of every source are built first
		// and combined, then ANDed with the qualifier itself. Example: qualifier A = 1 on a form
		// whose field 1 is readable only through group 3 gives roughly A = 1 AND field 2 = user.
		Qualification qualifierRLS = processQualification(qualifier, sources,
				totalGroupAndRole);

		Qualification sourcesRLS = processSources(sources, totalGroupAndRole);
		processedQualifier = BinaryLogicalQualificationImpl.merge(
				qualifierRLS, sourcesRLS, BinaryLogicalQualification.OPERATOR.And);
		processedQualifier = BinaryLogicalQualificationImpl.merge(
				qualifier, processedQualifier,
				BinaryLogicalQualification.OPERATOR.And);
	}

	private EntryAccessHelper(EntryAccessHelper otherHelper) {
		// Nested helpers share context, user, operands and all caches with the parent, so
		// permissions and sub-administrator answers are computed once per query tree.
		// originalSources, fieldsForPostProcessing and entriesWithRestictedField stay null and
		// isAggregateCall false, so a nested helper only rewrites qualifiers; fieldValueRLSQuals
		// is a new list, so the duplicate check does not span parent and child.
		context = otherHelper.context;
		user = otherHelper.user;
		accessControlService = otherHelper.accessControlService;
		accessControlUtil = otherHelper.accessControlUtil;
		suppressFieldAccessWarning = otherHelper.suppressFieldAccessWarning;
		usernameEqualOp = otherHelper.usernameEqualOp;
		usernameLikeOp = otherHelper.usernameLikeOp;
		groupOperandCache = otherHelper.groupOperandCache;
		isSubAdministratorCache = otherHelper.isSubAdministratorCache;
		fieldAccessMap = otherHelper.fieldAccessMap;
		originalSources = null;
		fieldsForPostProcessing = null;
	}

	/**
	 *
	 * @param otherHelper
	 * @param recursiveQuery
	 * @param totalGroupAndRole 
	 * @throws ARException
	 */
	private EntryAccessHelper(EntryAccessHelper otherHelper,
			RecursiveQuery recursiveQuery, MutableInt totalGroupAndRole)
			throws ARException {
		this(otherHelper);
		Qualification originalQual = recursiveQuery.getQualifier();
		List<QuerySource> sources = recursiveQuery.getSources();
		// The starting qualifier gets RLS for its own fields and for field 1 of each source, then
		// is written back into the recursive query.
		Qualification qualifierRLS = processQualification(originalQual,sources, totalGroupAndRole);
		
		Qualification sourcesRLS = processSources(sources, totalGroupAndRole);
		processedQualifier = BinaryLogicalQualificationImpl.merge(originalQual,
				qualifierRLS, BinaryLogicalQualification.OPERATOR.And);
		processedQualifier = BinaryLogicalQualificationImpl.merge(
				processedQualifier, sourcesRLS,
				BinaryLogicalQualification.OPERATOR.And);	
		recursiveQuery.setQualifier(processedQualifier);
		
		// The recursion qualifier may reference the recursive query itself, so it is resolved
		// against a copy of the sources plus that query, leaving the query's own source list
		// unchanged.
		List<QuerySource> recursionSources = new ArrayList<QuerySource>(sources);
		recursionSources.add(recursiveQuery);
		Qualification recursionQual = recursiveQuery.getRecursionQualifier();
		Qualification recursionQualRLS = processQualification(recursionQual, recursionSources, totalGroupAndRole);
		Qualification processedRecursionQual = BinaryLogicalQualificationImpl.merge(
				recursionQual, recursionQualRLS, BinaryLogicalQualification.OPERATOR.And);
		// Source RLS is also added to the recursion step, so rows reached through recursion face
		// the same restrictions as the starting rows.
		processedRecursionQual = BinaryLogicalQualificationImpl.merge(
				processedRecursionQual, sourcesRLS, BinaryLogicalQualification.OPERATOR.And);
		recursiveQuery.setRecursionQualifier(processedRecursionQual);
	}

	/**
	 * Adds row level security to the qualifier of a value set subquery.
	 *
	 * @param otherHelper
	 * @param subquery
	 * @throws ARException
	 */
	private EntryAccessHelper(EntryAccessHelper otherHelper,
			ValueSetQueryOperand subquery) throws ARException {
		this(otherHelper);
		Qualification originalQual = subquery.getQualifier();
		List<QuerySource> sources = subquery.getSources();
		// A fresh count is used, so ids counted in the outer query do not push this subquery past
		// the 2000 limit.
		MutableInt totalGroupAndRole = new MutableInt(0);
		
		Qualification qualifierRLS= processQualification(originalQual, sources, totalGroupAndRole);
		Qualification sourcesRLS = processSources(sources, totalGroupAndRole);
		// Only the first selected field is checked. Its RLS, built with its own zero count, is
		// ANDed into the subquery's qualifier, so the value set only holds values from rows where
		// that field is readable.
		QueryFieldLocator fieldLocator = subquery.getFields().get(0);
		FieldAwareDataStore dataStore = fieldLocator
				.getDataStoreForFieldLocator(sources);
		Field field = dataStore.getField(fieldLocator);
		Qualification fieldRLS = processRowLevelSecurity(field, fieldLocator.getQuerySourceLocator(),new MutableInt(0));
		processedQualifier=BinaryLogicalQualificationImpl.merge(originalQual, qualifierRLS, BinaryLogicalQualification.OPERATOR.And);
		processedQualifier = BinaryLogicalQualificationImpl.merge(
				processedQualifier, sourcesRLS,
				BinaryLogicalQualification.OPERATOR.And);
		processedQualifier = BinaryLogicalQualificationImpl.merge(
				processedQualifier, fieldRLS,
				BinaryLogicalQualification.OPERATOR.And);
		subquery.setQualifier(processedQualifier);
	}

	/**
	 * Adds row level security to the qualifier of a subquery.
	 *
	 * @param otherHelper
	 * @param subQuery
	 * @param totalGroupAndRole 
	 * @throws ARException
	 */
	private EntryAccessHelper(EntryAccessHelper otherHelper, Query subQuery, MutableInt totalGroupAndRole)
			throws ARException {
		this(otherHelper);
		// The subquery's qualifier is replaced in place. The count may be null when reached from
		// processQualification; the callees then start their own from zero.
		processQualificationAndSources(subQuery.getSources(), subQuery.getQualifier(), totalGroupAndRole);
		subQuery.setQualifier(processedQualifier);
	}

	/**
	 * Processes the selection list, qualification, sources and having clause of a query.
	 *
	 * @param context
	 * @param user
	 * @param selectionList
	 * @param sources
	 * @param qualification
	 * @param sortInfoList
	 * @param groupByList
	 * @param having
	 * @param accessControlService
	 * @param accessControlUtil
	 * @throws ARException
	 */
	public EntryAccessHelper(CallContext context, User user, List<ArithmeticOrRelationalOperand> selectionList,
			List<QuerySource> sources, Qualification qualification, List<SortInfo> sortInfoList,
			List<ArithmeticOrRelationalOperand> groupByList, Qualification having,
			AccessControlService accessControlService, AccessControlUtil accessControlUtil)
			throws ARException {
		// Selection-list form: warnings are always suppressed. Each selection expression is
		// checked on its own, so a hidden field clears only the expression that uses it.
		this(context, user, true, sources, accessControlService,accessControlUtil);
		isAggregateCall = (CollectionUtils.isNotEmpty(groupByList) || isAgggregateFunction(selectionList));

		// The copy keeps positions stable while expressions are replaced; dynamic fields are
		// appended after all of the caller's expressions.
		List<ArithmeticOrRelationalOperand> newSelectionList = new ArrayList<ArithmeticOrRelationalOperand>();
		newSelectionList.addAll(selectionList);
		for (int i = 0; i < selectionList.size(); i++)
		{
			ArithmeticOrRelationalOperand aor = selectionList.get(i);
			List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
			FieldOperandEvaluator.getFieldOperands(aor, fields, null, null, null,null, false);
			int origCount = fields.size();
			processFields(fields, sources);
			int actualCount = fields.size();
			// processFields removes hidden fields and appends queued dynamic group fields, so the
			// size change tells what happened. Example: A + B with B hidden leaves one of two
			// fields, and the whole expression becomes an empty value.
			if (actualCount < origCount)
			{
				//if a field of the selection was removed, replace the selection with an empty value operand.
				newSelectionList.set(i, new ValueOperand(new ValueImpl()));
			}
			else if (actualCount > origCount)
			{
				// Dynamic access fields are added to the selection only for plain, non-query-set
				// calls, so their values come back for post-processing; BooleanUtils treats a
				// missing marker as not true.
				if (!isAggregateCall && BooleanUtils.isNotTrue((Boolean) ThreadLocalContext.getValue(IS_QUERY_SET_TLC)))
				{
					  fields.stream().forEach(field -> {
						  if(ReservedFieldId.isDynamicAccessField(field.getFieldId())){
							
									newSelectionList.add(new FieldOperand(field));
						  }
					  });
				}
				
			}
		}

		// The caller's list is refilled in place, so its identity is kept.
		selectionList.clear();
		selectionList.addAll(newSelectionList);

		// RLS for the qualification, sources and having clause is merged after the selection pass.
		MutableInt totalGroupAndRole = new MutableInt(0);
		processQualificationAndSources(sources, qualification, totalGroupAndRole);				
		Qualification havingRLS = processQualification(having,sources, totalGroupAndRole);
		processedQualifier = BinaryLogicalQualificationImpl.merge(processedQualifier,havingRLS, BinaryLogicalQualification.OPERATOR.And);
		isSubAdministratorCache.clear();
		groupOperandCache.clear();

	}

	private boolean isAgggregateFunction(List<ArithmeticOrRelationalOperand> selectionList)
	{
		// True as soon as any selection expression contains an aggregate function, per
		// ValidatorImpl.
		boolean isAggtFunction = false;
		for (ArithmeticOrRelationalOperand aor : selectionList) {
			if(ValidatorImpl.isAggregateFunctionExists(aor))
			{
				isAggtFunction = true;
				break;
			}
		}
		return isAggtFunction;
	}

	/**
	 * discover all the fields in a qualification and build the row level security for them
	 *
	 * @param qualifier
	 * @param sources
	 * @param totalGroupAndRole 
	 * @return
	 * @throws ARException
	 */
	protected Qualification processQualification(Qualification qualifier,
			List<QuerySource> sources, MutableInt totalGroupAndRole) throws ARException
	{
		// Collects only the RLS needed by the fields the qualification reads; the qualification
		// itself is not changed. Both sides of AND and OR alike have their RLS ANDed together.
		Qualification resultQual = null;
		if (qualifier instanceof BinaryLogicalQualification)
		{
			BinaryLogicalQualification binaryQual = (BinaryLogicalQualification) qualifier;
			Qualification leftQual = processQualification(binaryQual.getLeftOperand(), sources, totalGroupAndRole);
			Qualification rightQual = processQualification(binaryQual.getRightOperand(), sources, totalGroupAndRole);
			resultQual = BinaryLogicalQualificationImpl.merge(leftQual,rightQual, BinaryLogicalQualification.OPERATOR.And);
		}
		else if (qualifier instanceof NegateQualification)
		{
			// The RLS of a negated operand is returned as is, not negated, so it still narrows the
			// rows.
			NegateQualification negateQual = (NegateQualification) qualifier;
			resultQual = processQualification(negateQual.getOperand(), sources, totalGroupAndRole);
		}
		else if (qualifier instanceof RelationalQualification)
		{
			RelationalQualification relationalQual = (RelationalQualification) qualifier;
			Qualification leftQual = processQualification(relationalQual.getLeftOperand(), sources, totalGroupAndRole);
			Qualification rightQual = processQualification(relationalQual.getRightOperand(), sources, totalGroupAndRole);
			resultQual = BinaryLogicalQualificationImpl.merge(leftQual,rightQual, BinaryLogicalQualification.OPERATOR.And);
		}
		// Any other qualification kind adds no RLS and yields null.
		return resultQual;
	}


	protected Qualification processQualification(ArithmeticOrRelationalOperand operand,
			List<QuerySource> sources, MutableInt totalGroupAndRole) throws ARException
	{
		Qualification resultQual = null;
		// Field-like operands reduce to their locator, and expressions recurse into their parts.
		// Value-set subqueries and nested queries get their own helper, which rewrites their
		// qualifier in place and returns nothing to merge here. Plain values and other operands
		// add no RLS.
		if (operand instanceof CurrencyFieldOperand) {
			QueryFieldLocator currencyLocator = ((CurrencyFieldOperand) operand).getFieldLocator();
			resultQual = processQualification(currencyLocator, sources, totalGroupAndRole);
		} else if (operand instanceof FieldOperand) {
			QueryFieldLocator fieldLocator = ((FieldOperand) operand).getFieldLocator();
			resultQual = processQualification(fieldLocator,sources, totalGroupAndRole);
		} else if (operand instanceof StatusHistoryOperand) {
			QueryFieldLocator statusHistoryLocator = ((StatusHistoryOperand) operand).getFieldLocator();
			resultQual = processQualification(statusHistoryLocator, sources, totalGroupAndRole);
		} else if (operand instanceof ValueSetQueryOperand) {
			ValueSetQueryOperand subquery = (ValueSetQueryOperand) operand;
			new EntryAccessHelper(this, subquery);
		} else if (operand instanceof BinaryArithmeticExpressionForQual) {
			BinaryArithmeticExpressionForQual binaryOperand = (BinaryArithmeticExpressionForQual) operand;
			Qualification leftQual = processQualification(binaryOperand.getLeft(), sources, totalGroupAndRole);
			Qualification rightQual = processQualification(binaryOperand.getRight(), sources, totalGroupAndRole);
			resultQual = BinaryLogicalQualificationImpl.merge(leftQual,rightQual, BinaryLogicalQualification.OPERATOR.And);
		} else if (operand instanceof UnaryArithmeticExpressionForQual) {
			UnaryArithmeticExpressionForQual unaryOperand = (UnaryArithmeticExpressionForQual) operand;
			resultQual = processQualification(unaryOperand.getOperand(), sources,totalGroupAndRole);
		} else if (operand instanceof FunctionOperand)
		{
			FunctionOperand functionOperand = (FunctionOperand)operand;
			resultQual = processQualification(functionOperand, sources, totalGroupAndRole);
		} else if (operand instanceof CaseOperand) {
			CaseOperand caseOperand = (CaseOperand) operand;
			resultQual = processQualification(caseOperand, sources, totalGroupAndRole);
		}
		else if (operand instanceof Query)
		{
			Query subQuery = (Query)operand;
			new EntryAccessHelper(this, subQuery, null);
		}
		return resultQual;
	}


	protected Qualification processQualification(CaseOperand caseOperand, List<QuerySource> sources, MutableInt totalGroupAndRole)
			throws ARException
	{
		// The else branch and every when/then pair are all scanned, since any branch may supply
		// the result.
		Qualification resultQual = processQualification(caseOperand.getElse(), sources, totalGroupAndRole);
		Qualification rlsQual = null;
		if(caseOperand instanceof SwitchCaseOperand)
		{
			rlsQual=processQualification((SwitchCaseOperand)caseOperand,sources,totalGroupAndRole);
		}
		else if(caseOperand instanceof QualifiedCaseOperand)
		{
			rlsQual=processQualification((QualifiedCaseOperand)caseOperand,sources,totalGroupAndRole);
		}
		resultQual = BinaryLogicalQualificationImpl.merge(rlsQual,  resultQual, BinaryLogicalQualification.OPERATOR.And);
		return resultQual;
	}

	protected Qualification processQualification(QualifiedCaseOperand qualifiedCaseOperand, List<QuerySource> sources, MutableInt totalGroupAndRole)
			throws ARException
	{
		Qualification resultQual = null;

		// Both the condition and the result of each pair are scanned, and everything found is
		// ANDed.
		for (Map.Entry<Qualification, ArithmeticOrRelationalOperand> whenThen : qualifiedCaseOperand.getWhenThenList().entrySet())
		{
			Qualification rlsQual = processQualification(whenThen.getKey(), sources, totalGroupAndRole);
			resultQual = BinaryLogicalQualificationImpl.merge(resultQual,  rlsQual, BinaryLogicalQualification.OPERATOR.And);
			rlsQual = processQualification(whenThen.getValue(), sources, totalGroupAndRole);
			resultQual = BinaryLogicalQualificationImpl.merge(resultQual,  rlsQual, BinaryLogicalQualification.OPERATOR.And);
		}
		return resultQual;
	}

	protected Qualification processQualification(SwitchCaseOperand switchCaseOperand, List<QuerySource> sources, MutableInt totalGroupAndRole) throws ARException
	{
		// The switch expression is scanned first, then each when value and then value.
		Qualification resultQual = processQualification(switchCaseOperand.getSwitch(), sources, totalGroupAndRole);

		for (Map.Entry<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThen : switchCaseOperand.getWhenThenList().entrySet())
		{
			Qualification rlsQual = processQualification(whenThen.getKey(), sources, totalGroupAndRole);
			resultQual = BinaryLogicalQualificationImpl.merge(resultQual,  rlsQual, BinaryLogicalQualification.OPERATOR.And);
			rlsQual = processQualification(whenThen.getValue(), sources, totalGroupAndRole);
			resultQual = BinaryLogicalQualificationImpl.merge(resultQual,  rlsQual, BinaryLogicalQualification.OPERATOR.And);
		}
		return resultQual;
	}

	protected Qualification processQualification(FunctionOperand functionOperand, List<QuerySource> sources, MutableInt totalGroupAndRole)
			throws ARException
	{
		Qualification resultQual = null;
		// Parameters are scanned in order and their RLS ANDed; a function without parameters
		// yields null.
		for(ArithmeticOrRelationalOperand operand: functionOperand.getParameterList())
		{
			Qualification rlsQual = processQualification(operand, sources, totalGroupAndRole);
			if(resultQual==null)
			{
				resultQual=rlsQual;
			}
			else
			{
				resultQual = BinaryLogicalQualificationImpl.merge(resultQual,rlsQual, BinaryLogicalQualification.OPERATOR.And);
			}
		}
		return resultQual;
	}

	/**
	 * build the row level security qualification for a field, counting the group and role ids it adds
	 *
	 * @param queryFieldLocator
	 * @param sources
	 * @param totalGroupAndRole
	 * @return
	 */
	protected Qualification processQualification(QueryFieldLocator queryFieldLocator, List<QuerySource> sources, MutableInt totalGroupAndRole) throws ARException {
		Qualification fieldRLS = null;

		// Fields 1 and 15 add no RLS here; field 1 is covered per source by processSource.
		if (!(queryFieldLocator.getFieldId() == 1 || queryFieldLocator.getFieldId() == 15))
		{
			FieldAwareDataStore dataStore = queryFieldLocator.getDataStoreForFieldLocator(sources);
			Field field = dataStore.getField(queryFieldLocator);
			// The field's count is added before building its RLS, so the 2000 check includes it,
			// and taken back when no clause results, as with regular permission or a clause that
			// duplicates an earlier one. Example: a running total of 1990 plus 20 for this field
			// gives 2010, over the limit.
			int totalGroupAndRoleIdsForField = getTotalGroupAndRoleIdsForField(field);
			if (totalGroupAndRole == null) {
				totalGroupAndRole = new MutableInt(0);
			}
			totalGroupAndRole.setValue(totalGroupAndRole.intValue() + totalGroupAndRoleIdsForField);

			fieldRLS = processRowLevelSecurity(field, queryFieldLocator.getQuerySourceLocator(), totalGroupAndRole);
			//if there is no update required for RLS in source then decrement total group and role count for next field processing. 
			if (fieldRLS == null)
			{
				totalGroupAndRole.setValue(totalGroupAndRole.intValue() - totalGroupAndRoleIdsForField);
			}
		}
		return fieldRLS;
	}

	private Qualification processRowLevelSecurity(Field field, QuerySourceLocator sourceLocator, MutableInt totalGroupAndRole) throws ARException {
		Qualification fieldRLS = null;
		Qualification C2C4RLS = null;
		Map<Integer, RlsSubQueryQualification> rlsSubQueryQuals = null;
		FieldPermissions permissions = getFieldPermissions(field);
		Set<FieldValueQualificationTuple> rowLevelSecurityQuals = new LinkedHashSet<FieldValueQualificationTuple>();
		String currentFormName = null;
		GroupService grpService = accessControlService.getGroupService();
		HierarchicalGroupService hgService = grpService.getHierarchicalGroupsService();
		// Hierarchical-group fallback applies only while the form's schema computation runs and
		// configuration allows it; it later adds the ancestor ids in
		// populateRlsSplitQualWithUserGroups.
		boolean fallback = hgService.isSchemaComputationInProgress(field.getFormId());
		CommonConfiguration dbConfig = accessControlUtil.getConfigurator().getConfiguration(CommonConfiguration.class);
		if (fallback) {
			THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Schema recomputation in progress for schema [" + field.getForm().getName() + "]. The schema id is [" + field.getFormId() + "]");
			fallback = dbConfig.isHgEnableFallback();
		}
		// A field with neither regular nor dynamic group access fails with 2/333, even when it is
		// only referenced in a qualification.
		if (!permissions.isAccessable())
		{
			String appendMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(field.getForm().getName(), field.getId());
			throw new ARException(2,
					333 , appendMsg);
		}
		// Fields with regular permission get no RLS. Group ids are copied into a TreeSet, so
		// orderGroupIds can remove from it and the rest stay sorted.
		if (!permissions.hasRegularPermission())
		{
			Set<Integer> groupIds = new TreeSet<Integer>(permissions.getDynamicGroupIds());
			Set<String> groupAndRoleIds = null;
			Qualification rlsNewQual = null;
			RlsSubQueryQualification rlsSubQueryQual = null;
			boolean disableNewRLSImpl = dbConfig.isNewRLSImplDisabled();
			int rlsImplementation = dbConfig.getRlsImplementation();
			boolean useSubqueryRLSImpl = false;
			Form form = field.getForm();
			// The form is reloaded from the repository by name; its algorithm, fields and security
			// table flags are read from that copy.
			form = ((AccessControlServiceImpl) accessControlService).getFormRepository().get(form.getName());
			Boolean isJoinForm = form instanceof JoinForm;
			RLSMigrationService rlsMigrationService = ((AccessControlServiceImpl) accessControlService).getRlsMigrationService();

			// The form's setting overrides configuration: 2 turns the new implementation off, 1
			// turns it on, and 3 selects subqueries only for join or view forms or forms with an
			// effective security table not under migration; otherwise the configured choice stays.
			Integer rlsQualAlgorithm = form.getRLSQualAlgorithm();
			if (rlsQualAlgorithm != null) {
				if (rlsQualAlgorithm == 2) {
					disableNewRLSImpl = true;
				} else if (rlsQualAlgorithm == 1) {
					disableNewRLSImpl = false;
				} else if (rlsQualAlgorithm == 3 && (isJoinForm || form instanceof ViewForm
						|| (form.isSecurityTableEnabledEffective() && !rlsMigrationService.isMigrationRunning(form.getName())))) {
					useSubqueryRLSImpl = true;
				}
			}
			// A ';' in the user string or a vendor source forces the LIKE-based form.
			disableNewRLSImpl = disableNewRLSImpl || usernameLikeOp.getUser().contains(";");
			if (isVendorFormSource(form))
				disableNewRLSImpl = true;

			// Inline RLS marks the thread as running an RLS query and records the form name in
			// thread local storage.
			if (!useSubqueryRLSImpl) {
				ThreadLocalStorage.setIsRLSQuery(true);
				currentFormName = form.getName();
				Set<String> prevFormNames = ThreadLocalStorage.getFormNames();
				prevFormNames.add(currentFormName);
			}

			// Over 2000 counted ids, the LIKE-based form is dropped for the new implementation;
			// subquery RLS is not affected.
			if ((!useSubqueryRLSImpl) && (totalGroupAndRole.intValue() > 2000) && disableNewRLSImpl)
			{
				disableNewRLSImpl = false;
				THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Using new RLS exists implementation as large number of groups.");
			}

			// Ordering code: 3 for subquery, 2 for the LIKE-based form, 1 for the new
			// implementation; isAscendingSort reads a direction setting for 1 and 2.
			List<Integer> groups = orderGroupIds(groupIds, form, useSubqueryRLSImpl ? 3 : (disableNewRLSImpl ? 2 : 1));

			// Join forms get one subquery per base form, keyed by join index and built in the
			// loop; other forms get one subquery matched on field 1 of this source. Either uses a
			// temp table past 2000 ids or when there are more groups than the configured
			// threshold.
			if (useSubqueryRLSImpl) {
				if (isJoinForm)
					rlsSubQueryQuals = new LinkedHashMap<Integer, RlsSubQueryQualification>();
				else
					rlsSubQueryQual = new RlsSubQueryQualification(form, new FieldOperand(1, sourceLocator),
							totalGroupAndRole.intValue() > 2000 || dbConfig.getRlsSubqueryTempTableThreshold() < groups.size());
			}

			for (int groupId : groups)
			{
				int fieldId = convertGroupToFieldId(groupId);

				// A group is skipped when its field is not on the field's form (join forms still
				// accept 2 and 4) or the reloaded form holds it as a display-only field.
				if (!(field.getForm().containsField(fieldId) || (isJoinForm && (fieldId == 2 || fieldId == 4)))
						|| (form.getField(fieldId) != null && form.getField(fieldId).getFieldOption() == Field.FieldOption.DISPLAY))
					continue;

				FieldOperand fieldOp = new FieldOperand(fieldId, sourceLocator);
				// For a join form, the field is traced to its base form. A base form without an
				// effective security table, or under migration, leaves rlsSubQueryQual null, so
				// this group falls through to inline RLS.
				if (useSubqueryRLSImpl && isJoinForm) {
					Value joinIndexValue = new ValueImpl(0);
					Value baseFieldIdValue = new ValueImpl(0);
					Form baseForm = getBaseFormAndJoinIndex((JoinForm) form, fieldId, joinIndexValue, baseFieldIdValue);
					if (baseForm != null && baseForm.isSecurityTableEnabledEffective() && !rlsMigrationService.isMigrationRunning(baseForm.getName())) {
						int joinIndex = joinIndexValue.getIntValue();
						rlsSubQueryQual = rlsSubQueryQuals.get(joinIndex);
						if (rlsSubQueryQual == null) {
							FieldOperand eFieldOperand = new FieldJoinOperand(new QueryFieldLocatorImpl(joinIndex, sourceLocator));
							rlsSubQueryQual = new RlsSubQueryQualification(baseForm, eFieldOperand,
									totalGroupAndRole.intValue() > 2000 || dbConfig.getRlsSubqueryTempTableThreshold() < groups.size());
							rlsSubQueryQuals.put(joinIndex, rlsSubQueryQual);
						}
						rlsSubQueryQual.addJoinFieldMapping(fieldId, baseFieldIdValue.getIntValue());
					} else {
						rlsSubQueryQual = null;
					}
				}
				// Fields 2 and 4 are compared for equality with the user name, every such test
				// ORed into C2C4RLS; other fields are matched against the user and group list.
				switch (fieldId) 
				{
				case 2:
				case 4:
					if (rlsSubQueryQual != null) {
						rlsSubQueryQual.addFieldUserGroup(fieldId, user.getName());
					} else {
						RelationalQualification relationalQual = new RelationalQualificationImpl(fieldOp, EQUAL, usernameEqualOp);
						C2C4RLS = BinaryLogicalQualificationImpl.merge(C2C4RLS, relationalQual, BinaryLogicalQualification.OPERATOR.Or, true);
					}
					rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, EQUAL, usernameEqualOp));
					break;
				default:
					// The user's groups and roles are fetched once per call, at the first other
					// group; with the new implementation and no subquery this also creates the new
					// qualification and fills its user and group values.
					if (groupAndRoleIds == null)
					{
						groupAndRoleIds = getUserGroupRoles(field);
						if (!disableNewRLSImpl) {
							//When RLS query move to subquery implementation. Do not generate users/group values to be stored in entries.
							if (rlsSubQueryQual == null) {
								if (rlsNewQual == null) {
									rlsNewQual = new RowLevelSecurityQualificationImpl(rlsImplementation);
								}
								populateRlsSplitQualWithUserGroups(field,
										permissions, rowLevelSecurityQuals,
										fallback, groupAndRoleIds, rlsNewQual,
										groupId, fieldId);
							}
						}
					}
					// Subquery path: the name is quoted for SQL with embedded quotes doubled, so
					// O'Neil becomes 'O''Neil', followed by 0 and each group or role id; tuples
					// are still recorded for the duplicate check.
					if (rlsSubQueryQual != null) {
						rlsSubQueryQual.addFieldUserGroup(fieldId, ("'" + StringUtils.replace(user.getName(),"'","''") + "'"));
						rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, LIKE, usernameLikeOp));

						rlsSubQueryQual.addFieldUserGroup(fieldId, String.valueOf(0));
						ValueOperand publicGroupOp = getGroupOperand(String.valueOf(0));
						rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, LIKE, publicGroupOp));
						for (String effectiveGroupId : groupAndRoleIds) {
							rlsSubQueryQual.addFieldUserGroup(fieldId, String.valueOf(effectiveGroupId));
							ValueOperand groupOp = getGroupOperand(effectiveGroupId);
							rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, LIKE, groupOp));
						}
						continue;
					}
					// The new qualification may still be missing when the first group went to a
					// join subquery, so it is created and filled here. Each field joins it as an
					// operand, flagged when the field is a CLOB.
					if (!disableNewRLSImpl) {
						if (rlsNewQual == null) {
							rlsNewQual = new RowLevelSecurityQualificationImpl(rlsImplementation);
							if (groupAndRoleIds != null) {
								//when RLS query moved to new implementation, a new qual will be created.
								//add all the stored userAndGroup values in this new qual.
								populateRlsSplitQualWithUserGroups(field, permissions,
										rowLevelSecurityQuals, fallback,
										groupAndRoleIds, rlsNewQual, groupId,
										fieldId);
							}
						}

						fieldOp.setClobRowLevelSecurityField(accessControlUtil.isClobField(form.getField(fieldOp.getFieldId())));
						((RowLevelSecurityQualification)rlsNewQual).addFieldOperand(fieldOp);
					} else {
						// LIKE-based form: the field is tested LIKE the username operand, LIKE
						// %;0;% and LIKE %;id;% for each id, all ORed. Example: ids {60} give
						// field LIKE user OR field LIKE '%;0;%' OR field LIKE '%;60;%'.
						RelationalQualification usernameQual = new RelationalQualificationImpl(fieldOp, LIKE, usernameLikeOp);
						fieldRLS = BinaryLogicalQualificationImpl.merge(fieldRLS, usernameQual, BinaryLogicalQualification.OPERATOR.Or,true);
						rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, LIKE, usernameLikeOp));

						ValueOperand publicGroupOp = getGroupOperand(String.valueOf(0));
						RelationalQualification publicGroupQual = new RelationalQualificationImpl(fieldOp, LIKE, publicGroupOp);
						fieldRLS = BinaryLogicalQualificationImpl.merge(fieldRLS, publicGroupQual, BinaryLogicalQualification.OPERATOR.Or, true);
						rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, LIKE, publicGroupOp));
						for (String effectiveGroupId : groupAndRoleIds) {
							ValueOperand groupOp = getGroupOperand(effectiveGroupId);
							RelationalQualification groupQual = new RelationalQualificationImpl(fieldOp, LIKE, groupOp);
							fieldRLS = BinaryLogicalQualificationImpl
									.merge(fieldRLS, groupQual, BinaryLogicalQualification.OPERATOR.Or, true);
							rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, LIKE, groupOp));
						}
					}
					break;
				}
			}

			// Final shape: a non-join subquery stands alone; the new implementation is C2C4RLS OR
			// the new qualification; the LIKE-based form on Oracle, outside recursive-source entry
			// calls and vendor forms, uses CombinedRLSOr, padded with the never-true 0 != 0 when
			// no field 2 or 4 test exists; otherwise a plain OR.
			if (useSubqueryRLSImpl && !isJoinForm)
				fieldRLS = rlsSubQueryQual;
			else
				if (!disableNewRLSImpl)
				{
					fieldRLS = BinaryLogicalQualificationImpl.merge(C2C4RLS, rlsNewQual, BinaryLogicalQualification.OPERATOR.Or, true);
				}
				else if (isDBTypeOracle() && !context.isEntryApiCallWithRecursiveSource() && !isVendorFormSource(form))
				{
					if (C2C4RLS == null && fieldRLS != null)
					{
						ArithmeticOrRelationalOperand operand = new ValueOperand(new ValueImpl(0));
						C2C4RLS = new RelationalQualificationImpl(operand, OPERATOR.NotEqual, operand);
						rowLevelSecurityQuals.add(new FieldValueQualificationTuple(new Integer(0), OPERATOR.NotEqual, new ValueOperand(new ValueImpl(0))));
					}
					fieldRLS = BinaryLogicalQualificationImpl.merge(C2C4RLS, fieldRLS, BinaryLogicalQualification.OPERATOR.CombinedRLSOr, true);
				}
				else
				{
					fieldRLS = BinaryLogicalQualificationImpl.merge(C2C4RLS, fieldRLS, BinaryLogicalQualification.OPERATOR.Or, true);
				}
		}
		// Join subqueries are ORed with each other and with any inline RLS from groups whose base
		// form lacked a security table.
		if (rlsSubQueryQuals != null) {
			Qualification rlsSubQueryQual = null;
			for (RlsSubQueryQualification subQueryQual : rlsSubQueryQuals.values())
				rlsSubQueryQual = BinaryLogicalQualificationImpl.merge(rlsSubQueryQual, subQueryQual, BinaryLogicalQualification.OPERATOR.Or, true);
			fieldRLS = BinaryLogicalQualificationImpl.merge(rlsSubQueryQual, fieldRLS, BinaryLogicalQualification.OPERATOR.Or, true);
		}
		//removing the duplicate RLS qualification
		if (!checkCombinedRLSQualPresent(rowLevelSecurityQuals))
		{
			//To avoid duplicate RLS check
			if (!(rowLevelSecurityQuals.isEmpty()))
				fieldValueRLSQuals.add(rowLevelSecurityQuals);
		}
		else
		{
			//Setting fieldRLS to null because same RLS qual is already present
			fieldRLS = null;
		}
		// Null comes back when every tuple of this call was already emitted for the current form
		// source. Example: field A needing group 3 records {(2, Equal, user)}; a later field B
		// needing only group 3 yields the same set, so B adds nothing. Empty sets are never
		// recorded.
		return fieldRLS;
	}

		/**
		 * Fills the new-style qualification with the user, 0 and every group or role id, mirroring
		 * each as a LIKE tuple. With fallback, when the ancestor field of this group is among the
		 * field's dynamic groups, the ids returned by getAllAncestorGroupIds for each numeric
		 * group are added too.
		 */
		private void populateRlsSplitQualWithUserGroups(Field field, FieldPermissions permissions,
				Set<FieldValueQualificationTuple> rowLevelSecurityQuals, boolean fallback, Set<String> groupAndRoleIds,
				Qualification rlsNewQual, int groupId, int fieldId) throws ARException {
			((RowLevelSecurityQualification)rlsNewQual).addUserAndGroupValue(usernameLikeOp);
			rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, LIKE, usernameLikeOp));
			((RowLevelSecurityQualification)rlsNewQual).addUserAndGroupValue(new ValueOperand(new ValueImpl(String.valueOf(0))));
			rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, LIKE, new ValueOperand(new ValueImpl(0))));
			for (String effectiveGroupId : groupAndRoleIds)
			{
				ValueOperand groupOperand = new ValueOperand(new ValueImpl(String.valueOf(effectiveGroupId)));
				((RowLevelSecurityQualification)rlsNewQual).addUserAndGroupValue(groupOperand);
				rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, LIKE, groupOperand));
			}
			if (fallback && isParentAssignedToRequestID(groupId, permissions.getDynamicGroupIds(), field.getForm()))
			{
				Set<Integer> descendants = getAllDescendants(groupAndRoleIds);
				for (Integer descendant : descendants)
				{
					ValueOperand groupOperand = new ValueOperand(new ValueImpl(String.valueOf(descendant)));
					((RowLevelSecurityQualification)rlsNewQual).addUserAndGroupValue(groupOperand);
					rowLevelSecurityQuals.add(new FieldValueQualificationTuple(fieldId, LIKE, groupOperand));
				}
			}
		}

		private int getRLSAlgorithm(Field field) throws ARException {
			// Used only to choose the counting rule in getTotalGroupAndRoleIdsForField. It starts
			// at 1 when configuration disables the new implementation, else 2; a nonzero form
			// setting replaces it, with 3 kept only under the subquery conditions. Vendor forms,
			// and 1 with a ';' in the user string, end as 2.
			CommonConfiguration dbConfig = accessControlUtil.getConfigurator().getConfiguration(CommonConfiguration.class);
			Form form = field.getForm();
			form = ((AccessControlServiceImpl) accessControlService).getFormRepository().get(form.getName());
			Boolean isJoinForm = form instanceof JoinForm;
			RLSMigrationService rlsMigrationService = ((AccessControlServiceImpl) accessControlService).getRlsMigrationService();
			int rlsAlgorithm = ((dbConfig.isNewRLSImplDisabled()) ? 1 : 2);
			Integer rlsQualAlgorithm = form.getRLSQualAlgorithm();
			if (rlsQualAlgorithm != null && rlsQualAlgorithm != 0) {
				if (rlsQualAlgorithm == 3) {
					if (isJoinForm || form instanceof ViewForm
							|| (form.isSecurityTableEnabledEffective() && !rlsMigrationService.isMigrationRunning(form.getName()))) {
						rlsAlgorithm = 3;
					}
				} else {
					rlsAlgorithm = rlsQualAlgorithm;
				}
			}
			if (isVendorFormSource(form) || (rlsAlgorithm == 1 && usernameLikeOp.getUser().contains(";")))
				rlsAlgorithm = 2;
			return rlsAlgorithm;
		}

		private int preprocessRLD(QuerySource source) throws ARException {
			// Counts the ids field 1 of each form in a source would add, checking form access
			// first (2/353). Joins sum both sides and top queries their nested sources; any other
			// source counts zero. Example: a join of forms counting 5 and 0 gives 5.
			int totalGroupAndRoleIds = 0;
			List<QuerySource> sources;
			if (source instanceof FormQuerySource)
			{
				FormQuerySource formQuerySource = (FormQuerySource) source;
				Form form = formQuerySource.getForm();
				boolean hasFormAccess;
				hasFormAccess = accessControlService.hasAccess(context,form);
				if (!hasFormAccess)
				{
					throw new ARException(2,
							353, form.getName());
				}
				Field field = form.getField(1);
				totalGroupAndRoleIds += getTotalGroupAndRoleIdsForField(field);
			}
			else if(source instanceof JoinQuerySource)
			{
				JoinQuerySource joinSource=(JoinQuerySource)source;
				QuerySource leftSource=joinSource.getLeftSource();
				totalGroupAndRoleIds += preprocessRLD(leftSource);
				QuerySource rightSource=joinSource.getRightSource();
				totalGroupAndRoleIds += preprocessRLD(rightSource);
			}
			else if(source instanceof TopQuery){
				sources=((TopQuery)source).getSources();
				for (QuerySource nestedSource : sources) {
					totalGroupAndRoleIds += preprocessRLD(nestedSource);
				}
				return totalGroupAndRoleIds;
			}
			return totalGroupAndRoleIds;
		}
		
		private int getTotalGroupAndRoleIdsForField(Field field) throws ARException
		{
			// Zero for a null field or regular permission. Otherwise the user's group and role
			// count is added once per dynamic group whose field is on the form, except fields 2
			// and 4; under algorithm 3 only once, and only below the temp table threshold.
			// Example: 5 ids, groups 3, 60 and 61 with fields 60 and 61 present give 10.
			int totalGroupAndRoleIds = 0;
			if (field != null) {
				FieldPermissions permissions = getFieldPermissions(field);
				if (!permissions.hasRegularPermission()) {
					Set<Integer> groupIds = new TreeSet<Integer>(permissions.getDynamicGroupIds());
					int rlsAlgorithm = getRLSAlgorithm(field);
					int groupAndRoleSize = getUserGroupRoles(field).size();

					if (rlsAlgorithm != 3) {
						for (int groupId : groupIds) {
							int fieldId = convertGroupToFieldId(groupId);
							if (field.getForm().containsField(fieldId) && fieldId != 2 && fieldId != 4) {
								totalGroupAndRoleIds += groupAndRoleSize;
							}
						}
					} else {
						CommonConfiguration dbConfig = accessControlUtil.getConfigurator().getConfiguration(CommonConfiguration.class);
						if (groupAndRoleSize < dbConfig.getRlsSubqueryTempTableThreshold()) {
							totalGroupAndRoleIds += groupAndRoleSize;
						}
					}
				}
			}
			return totalGroupAndRoleIds;
		}

		private Form getBaseFormAndJoinIndex(JoinForm joinForm, int fieldId, Value joinIndexValue, Value baseFieldIdValue) throws ARException {
			// Traces a join field down to its base form, returning null when the field is missing
			// or unmapped. baseFieldIdValue ends as the mapped id on the base form; joinIndexValue
			// counts leaf forms left of it. Example: in (A join B) join C, a field mapped to C
			// gets index 2; one mapped through the primary side to B gets 1.
			Field joinField = joinForm.getField(fieldId);
			if (joinField == null)
				return null;
			JoinFieldMapping fieldMap = (JoinFieldMapping) joinField.getFieldMap();
			if (fieldMap == null)
				return null;
			JoinFieldMapping.JoinMapIndex index = fieldMap.getIndex();
			int regularFieldId = fieldMap.getFieldId();
			baseFieldIdValue.setValue(regularFieldId);
			Form memberForm;
			if (index.equals(JoinFieldMapping.JoinMapIndex.PRIMARY)) {
				memberForm = joinForm.getMemberA();
			} else {
				Form memberA = joinForm.getMemberA();
				int index2 = getLeafCountOfForm(memberA, joinIndexValue.getIntValue());
				joinIndexValue.setValue(index2);
				memberForm = joinForm.getMemberB();
			}

			if (memberForm instanceof JoinForm)
				return getBaseFormAndJoinIndex(((JoinForm) memberForm), regularFieldId, joinIndexValue, baseFieldIdValue);
			else
				return memberForm;
		}

		private int getLeafCountOfForm(Form node, int i) throws ARException {
			// Returns i plus the number of non-join forms under node, walking member A before
			// member B. Example: i = 0 on (A join B) returns 2.
			if (node instanceof JoinForm) {
				Form memberA = ((JoinForm) node).getMemberA();
				Form memberB = ((JoinForm) node).getMemberB();
				i = getLeafCountOfForm(memberB, getLeafCountOfForm(memberA, i));
			} else {
				i = i + 1;
			}
			return i;
		}
		private boolean checkCombinedRLSQualPresent(Set<FieldValueQualificationTuple> rowLevelSecurityQuals)
		{
			// Skipped for recursive-source entry calls, so every clause is kept there. Containment
			// decides: a new set covered by any earlier set counts as present.
			if (rowLevelSecurityQuals != null && !rowLevelSecurityQuals.isEmpty() && !context.isEntryApiCallWithRecursiveSource())
			{
				for (Set<FieldValueQualificationTuple> addedRLSQual : fieldValueRLSQuals)
					if (addedRLSQual.containsAll(rowLevelSecurityQuals))
						return true;
			}
			return false;
		}

		private boolean isVendorFormSource(Form form) {
			// Vendor forms and join forms with any vendor source count as vendor sources.
			return (form.getFormType() == Form.FormType.VENDOR || form instanceof JoinForm && ((JoinForm) form).getVendorSourcesCount() > 0);
		}

		private boolean isDBTypeOracle() throws ARException
		{
			AccessControlServiceImpl serviceImpl = (AccessControlServiceImpl) accessControlService;
			// The database type counts as Oracle when its name contains ORACLE in any case.
			String dbTypeName = serviceImpl.getConfigurator().getConfiguration(DBConfiguration.class).getDbType();
			if (dbTypeName != null && dbTypeName.toUpperCase().contains("ORACLE"))
				return true;
			else
				return false;
		}

		private List<Integer> orderGroupIds(Set<Integer> groupIds, Form form, int rlsQualAlgorithm) throws ARException
		{
			// Groups 3 and 4 always lead, then the form's ordered RLS field ids (non-numeric
			// entries skipped, 112 taken as group 7), then the rest ascending or reversed.
			// Example: {3, 60, 61, 62} with order [62] gives [3, 62, 60, 61], or [3, 62, 61, 60]
			// when descending. The passed set is emptied of the used ids.
			List<Integer> groups = new ArrayList<Integer>();

			if (groupIds.remove(3))
			{
				groups.add(3);
			}

			if (groupIds.remove(4))
			{
				groups.add(4);
			}

			List<String> orderedRLSFieldIds = form.getOrderedRLSFieldIds();
			int fieldId;
			for (String fieldIdStr : orderedRLSFieldIds)
			{
				fieldId = 0;
				try {
					fieldId = Integer.parseInt(fieldIdStr);
				} catch (NumberFormatException e) {
					continue;
				}
				if (fieldId == 112)
					fieldId = 7;
				if (groupIds.remove(fieldId))
					groups.add(fieldId);
			}
			List<Integer> remainingGroups = new ArrayList<Integer>();
			if (groupIds.size() > 0)
			{
				for (int groupId : groupIds)
				{
					if(isAscendingSort(rlsQualAlgorithm))
						remainingGroups.add(groupId);
					else
						remainingGroups.add(0, groupId);
				}
			}
			groups.addAll(remainingGroups);
			return groups;
		}

		private boolean isAscendingSort(int rlsQualAlgorithm) throws ARException
		{
			// Only codes 1 and 2 read a direction setting; any other code, such as 3, sorts
			// ascending, and any value other than DESC means ascending.
			boolean ascending = true;
			CommonConfiguration commonConfig = accessControlUtil.getConfigurator()
					.getConfiguration(CommonConfiguration.class);
			switch (rlsQualAlgorithm)
			{
			case 1:
				ascending = !"DESC".equals(commonConfig.getRlsFieldOrderRlsSplit());
				break;
			case 2:
				ascending = !"DESC".equals(commonConfig.getRlsFieldOrderCombinedLikes());
				break;
			}
			return ascending;
		}

		private Set<String> getUserGroupRoles(Field field) throws ARException {
			// Returns the user's group ids as strings plus, for Rx definitions, mapped role names,
			// or otherwise the application role ids; 0 is removed since callers add it separately.
			// A user without groups gets an empty set, with no roles either.
			Set<String> groupAndRoleIds = new HashSet<String>();
			List<Integer> groupListId = user.getGroupList();
			if (groupListId != null && !groupListId.isEmpty())
			{
				for (int grpId : groupListId)
					groupAndRoleIds.add(Integer.toString(grpId));

				if (field.getForm().isRxDefinition())
				{
					List<String> mappedRoles = accessControlService.getRolesMappedToGroups(context, groupListId);
					if (mappedRoles != null && !mappedRoles.isEmpty())
					{
						for (String roleName : mappedRoles)
							groupAndRoleIds.add(roleName);
					}
				}
				else
				{
					// For Role field
					Map<Integer, Integer> applicationRoleMap = accessControlService.getCacheManager().getApplicationRoleMap(field.getForm().getAppOwnerName(), user);
					Set<Integer> roleIds = applicationRoleMap.keySet();
					roleIds.stream().forEach(role -> groupAndRoleIds.add(String.valueOf(role)));
				}
				groupAndRoleIds.remove(String.valueOf(0));
				return groupAndRoleIds;
			}
			return groupAndRoleIds;
		}

		private Set<Integer> getAllDescendants(Set<String> userGrpList) throws ARException
		{
			// Union of getAllAncestorGroupIds for each numeric entry; role names are skipped.
			Set<Integer> result = new LinkedHashSet<Integer>();
			GroupService grpService = accessControlService.getGroupService();
			for (String grp : userGrpList)
			{
				if (!StringUtils.isNumeric(grp))
				{
					continue;
				}
				Set<Integer> group = new LinkedHashSet<Integer>();
				group.add(Integer.parseInt(grp));
				Set<Integer> desendents = grpService.getAllAncestorGroupIds(group);
				result.addAll(desendents);
			}
			return result;
		}

		private boolean isParentAssignedToRequestID(Integer fieldId, Set<Integer> userGrpList, Form form) throws ARException
		{
			// True when the form pairs this id (7 read as 112) with an ancestor field that is
			// among the given dynamic group ids.
			List<Integer[]> formDynamicGroups = accessControlUtil.getFormDynamicGroupsToAncestor(form);
			fieldId = (fieldId == 7) ? 112 : fieldId;
			for (Integer[] pair : formDynamicGroups)
			{
				if (fieldId.equals(pair[0]))
				{
					Integer parentFieldId = pair[1];
					if (userGrpList.contains(parentFieldId))
					{
						return true;
					}
				}
			}
			return false;
		}
		
		private Qualification processSources(List<QuerySource> sources, MutableInt totalGroupAndRole) throws ARException 
		{
			// Per source, the ids it counts are added to the running total before its RLS is built
			// and taken back when it yields none; the RLS of all sources is ANDed.
			Qualification sourcesRLS = null;
			if (totalGroupAndRole == null) {
				totalGroupAndRole = new MutableInt(0);
			}
			for (QuerySource source : sources)
			{
				int totalGroupAndRoleIds = preprocessRLD(source);
				totalGroupAndRole.setValue(totalGroupAndRole.intValue() + totalGroupAndRoleIds);
				
				Qualification sourceQual = processSource(source, totalGroupAndRole.intValue());
				//if there is no update required for RLS in source then decrement total group and role count for next source processing.
				if(sourceQual == null) 
				{
					totalGroupAndRole.setValue(totalGroupAndRole.intValue() - totalGroupAndRoleIds);
				}
				sourcesRLS = BinaryLogicalQualificationImpl.merge(sourcesRLS,sourceQual, BinaryLogicalQualification.OPERATOR.And);
			}
			return sourcesRLS;
		}

		private Qualification processSource(QuerySource source, int totalGroupAndRole) throws ARException
		{
			// Form sources reset the duplicate check and build RLS on field 1, located by alias
			// when the source has one. Joins add RLS for their join condition into that condition;
			// recursive and top queries are rewritten by a child helper and return null.
			Qualification resultQual = null;

			if (source instanceof FormQuerySource) {
				fieldValueRLSQuals.clear();
				FormQuerySource formQuerySource = (FormQuerySource) source;
				Form form = formQuerySource.getForm();
				boolean hasFormAccess;
				hasFormAccess = accessControlService.hasAccess(context,form);
				if (!hasFormAccess) {
					throw new ARException(2,
							353, form.getName());
				}
				Field requestIdField = form.getField(1);
				if (requestIdField != null) {
					QuerySourceLocator sourceLocator = null;
					String alias = formQuerySource.getAlias();
					if (alias == null) {
						sourceLocator = new QuerySourceFormLocator(formQuerySource.getFormName());
					} else {
						sourceLocator = new QuerySourceNamedQueryLocator(alias);
					}
					resultQual = processRowLevelSecurity(requestIdField, sourceLocator, new MutableInt(totalGroupAndRole));
				}
			}

			else if (source instanceof JoinQuerySource)
			{
				JoinQuerySource joinSource=(JoinQuerySource)source;
				Qualification joinQual = joinSource.getJoinQualifier();
				Qualification processedQual = processQualification(joinQual,Collections.singletonList(source), new MutableInt(totalGroupAndRole));
				Qualification newJoinQual = BinaryLogicalQualificationImpl.merge(joinQual, processedQual, BinaryLogicalQualification.OPERATOR.And);
				QuerySource leftSource=joinSource.getLeftSource();
				Qualification leftQual = processSource(leftSource, totalGroupAndRole);
				QuerySource rightSource=joinSource.getRightSource();
				Qualification rightQual = processSource(rightSource, totalGroupAndRole);
				// For a left join the right side's RLS goes into the join condition, so a
				// restricted right row only fails to match and the left row survives; right joins
				// mirror this, and inner joins put both sides in the WHERE clause.
				if (((JoinQuerySource) source).getJoinType() == JoinQuerySource.JoinType.LEFT) {
					resultQual = leftQual;
					newJoinQual = BinaryLogicalQualificationImpl.merge(newJoinQual, rightQual, BinaryLogicalQualification.OPERATOR.And);
					joinSource.setJoinQualifier(newJoinQual);
				} else if (((JoinQuerySource) source).getJoinType() == JoinQuerySource.JoinType.RIGHT) {
					resultQual = rightQual;
					newJoinQual = BinaryLogicalQualificationImpl.merge(newJoinQual, leftQual, BinaryLogicalQualification.OPERATOR.And);
					joinSource.setJoinQualifier(newJoinQual);
				} else {
					resultQual = BinaryLogicalQualificationImpl.merge(leftQual,rightQual, BinaryLogicalQualification.OPERATOR.And);
					joinSource.setJoinQualifier(newJoinQual);
				}
			}
			else if(source instanceof RecursiveQuery){
				new EntryAccessHelper(this, (RecursiveQuery)source, new MutableInt(totalGroupAndRole));
			}
			else if(source instanceof TopQuery){
				new EntryAccessHelper(this, (TopQuery)source, new MutableInt(totalGroupAndRole));
			}

			return resultQual;
		}

		/**
		 * remove the inaccessible fields from the fields list and add the dynamic group fields
		 * needed for post processing; aggregate calls get row level security instead
		 *
		 * @param fields
		 * @param sources
		 */
		protected void processFields(List<QueryFieldLocator> fields, List<QuerySource> sources) throws ARException {
			// Fields 0, 1 and 99 and fields without a data store are passed through. Hidden fields
			// fail aggregate calls with 2/333 and are otherwise removed with warning 1/60.
			// Dynamic-only fields add RLS to the qualifier in aggregate calls; otherwise their
			// dynamic group fields are queued for post-processing.
			Set<Integer> userGroups = new HashSet<Integer>(); // Avoid generate the usergroup list multiple times
			for (Iterator<QueryFieldLocator> itr = fields.iterator(); itr.hasNext();) {
				QueryFieldLocator fieldLocator = itr.next();
				if (doPreProcessing(fieldLocator)) {
					FieldAwareDataStore store = fieldLocator.getDataStoreForFieldLocator(sources);
					if (store == null)
						continue;

					Field field = store.getField(fieldLocator);
					FieldPermissions permissions = getFieldPermissions(field, userGroups);
					//aggregate calls fail on fields without permission
					if (!permissions.isAccessable() && isAggregateCall) {
						String appendedText = ARMessageFormatter.createFormAndFieldIdErrMsg(field.getForm().getName(), field.getId());
						throw new ARException(2, 333, appendedText);
					}
					if (!permissions.isAccessable()) {
						itr.remove();
						if (!context.isGetDataAsUser() && !suppressFieldAccessWarning) {
							String appendedText = ARMessageFormatter.createFormAndFieldIdErrMsg(field.getForm().getName(), field.getId());
							context.addMessage(1, 60, appendedText);
						}
					}
					if (!permissions.hasRegularPermission()) {
						if (isAggregateCall || fieldLocator instanceof AggregateFunctionField) {
							Qualification aggregateRLS = processRowLevelSecurity(field, fieldLocator.getQuerySourceLocator(), new MutableInt(0));
							processedQualifier = BinaryLogicalQualificationImpl.merge(processedQualifier, aggregateRLS, BinaryLogicalQualification.OPERATOR.And);
						} else {
							QuerySourceLocator sourceLocator = fieldLocator.getQuerySourceLocator();
							Set<Integer> groupIds = permissions.getDynamicGroupIds();
							for (int groupId : groupIds) {
								int fieldId = convertGroupToFieldId(groupId);
								QueryFieldLocator dynamicGroupField = new QueryFieldLocatorImpl(fieldId, sourceLocator);
								fieldsForPostProcessing.add(dynamicGroupField);
								hasFieldForPostProcess = true;
							}
						}
					}
				}
			}

			//To include the field added for the post processing
			fieldsForPostProcessing.removeAll(fields);
			fields.addAll(fieldsForPostProcessing);
		}

		public boolean hasAnyFieldForPostProcess() {
			return hasFieldForPostProcess;
		}

		protected boolean doPreProcessing(QueryFieldLocator fieldLocator) {
			int fieldId = fieldLocator.getFieldId();
			// Only field ids above 1, except 99, are checked.
			if (fieldId > 1 && fieldId != 99)
				return true;
			else
				return false;
		}

		private void processGroupBy(List<QueryFieldLocator> groupBy, List<QuerySource> sources) throws ARException {
			// Group-by fields must be readable or the call fails with 2/333; dynamic-only fields
			// add their RLS to the qualifier, since grouped rows cannot be cleared afterwards.
			for (QueryFieldLocator fieldLocator : groupBy) {
				if (fieldLocator.getFieldId() > 1) {
					FieldAwareDataStore store = fieldLocator.getDataStoreForFieldLocator(sources);
					Field field = store.getField(fieldLocator);
					FieldPermissions permissions = getFieldPermissions(field);
					if (!permissions.isAccessable()) {
						String appendedText = ARMessageFormatter.createFormAndFieldIdErrMsg(field.getForm().getName(), field.getId());
						throw new ARException(2, 333, appendedText);
					}
					if (!permissions.hasRegularPermission()) {
						Qualification groupByRLS = processRowLevelSecurity(field, fieldLocator.getQuerySourceLocator(), new MutableInt(0));
						processedQualifier = BinaryLogicalQualificationImpl.merge(processedQualifier, groupByRLS, BinaryLogicalQualification.OPERATOR.And);
					}
				}
			}
		}

		private void processSortBy(List<SortInfo> sortBy, List<QuerySource> sources) throws ARException {
			// Sort keys 0, 1 and 99 are kept. A hidden field is dropped, as is a dynamic-only
			// field whose groups do not cover all of field 1's groups, or when field 1 has regular
			// permission. Example: groups {3} against field 1's {3, 4} are dropped; {3, 4} against
			// {3} are kept.
			for (Iterator<SortInfo> itr = sortBy.iterator(); itr.hasNext();) {
				SortInfo sortInfo = itr.next();
				if (!(sortInfo.getFieldId() == 1 || sortInfo.getFieldId() == 99 || sortInfo.getFieldId() == 0)) {
					boolean shouldRemove = false;
					QueryFieldLocator fieldLocator = sortInfo.getFieldLocator();
					FieldAwareDataStore dataStore = fieldLocator.getDataStoreForFieldLocator(sources);
					Field field = dataStore.getField(fieldLocator);
					FieldPermissions permissions = getFieldPermissions(field);

					//if not accessable, remove easily
					if (!permissions.isAccessable()) {
						shouldRemove = true;
					} else if (!permissions.hasRegularPermission()) {
						//permissions need to be compared to those of the related request ID field of the same entry
						QueryFieldLocator requestIdLocator = new QueryFieldLocatorImpl(1, fieldLocator.getQuerySourceLocator());
						Field requestIdField = dataStore.getField(requestIdLocator);
						FieldPermissions requestIdPermissions = getFieldPermissions(requestIdField);

						if (requestIdPermissions.hasRegularPermission()) {
							shouldRemove = true;
						} else {
							//remove when the field's dynamic groups do not cover those of the request ID field
							if (!(permissions.getDynamicGroupIds().containsAll(requestIdPermissions.getDynamicGroupIds()))) {
								shouldRemove = true;
							}
						}
					}

					if (shouldRemove)
						itr.remove();
				}
			}
		}

		public Qualification getProcessedQualifier() {
			return processedQualifier;
		}

		/**
		 * clear the values of the restricted fields in the result rows
		 *
		 * @param results
		 * @throws ARException
		 */
		public void postProcessEntries(QueryResultSet results) throws ARException {
			// Aggregate results are left as they are.
			if (isAggregateCall)
				return;
			for (Map<QueryFieldLocator, Value> row : results.getResults()) {
				postProcessEntry(row, false);
			}
		}

		/**
		 * clear the values of the restricted fields in the entries
		 *
		 * @param entries
		 * @throws ARException
		 */
		public void postProcessEntries(List<Entry> entries) throws ARException {
			// Each entry is checked as one of many: hidden values are cleared, not removed, and no
			// warning is added.
			for (Entry entry : entries)
				postProcessEntry(entry, false);
		}
		
		/**
		 * post process for query set having group by multischema field values
		 * @throws ARException 
		 */
		public void postProcessEntriesForMultiSchemaValues(TopQuery query,List<EntryValueList> results) throws ARException {
			if (isAggregateCall) {
				return;
			}
			// for each entry in result set, construct entry object with selection list value and check postprocess.
			for (EntryValueList row : results) {
				// In a query set with queued fields, only rows whose first value equals
				// rowIdentifier belong to this helper.
				boolean isQuerySet = (Boolean)ThreadLocalContext.getValue(IS_QUERY_SET_TLC);
				//checking rowIdentifier to set legit Dynamic fields Group Ids in postProcess for each setID
				if(isQuerySet && hasFieldForPostProcess){
					
				 Value rowIdentFromRow = row.getValueAtPosition(0);
				 if(rowIdentifier != Integer.parseInt(rowIdentFromRow.getStringValue())) {
					  continue; 
				    			
				  }
				}
				
				List<ArithmeticOrRelationalOperand> selectionList = query.getSelectionList();
				Map<Integer,FieldLocator> dynamicFieldsPositions =null;
				if(hasFieldForPostProcess) 
					dynamicFieldsPositions = getDynamicFieldPositions(selectionList);
				for (ArithmeticOrRelationalOperand selectOperand : selectionList) {
					boolean removeValue=false;
					// For each field in a selection, a one-field entry is built under its form
					// name (or the mapped named source) with the row's value, plus the form's RLS
					// field values at their positions. A restricted result clears the whole
					// selection value and stops checking that selection.
					Set<FieldOperand> fieldsInSelection = ValidatorImpl.getUsedFields(selectOperand);
					for (FieldOperand singleField : fieldsInSelection) {
						String formName = singleField.getFieldLocator().getQuerySourceLocator().getName();
						if (formName == null) 
							continue;
						QuerySourceLocator qsl = singleField.getFieldLocator().getQuerySourceLocator();
						if (qsl != null && qsl instanceof QuerySourceLocatorImpl) 
						{
							String namedQuerySource = ((QuerySourceLocatorImpl) qsl).getMappedQuerySourceName();							
							if (namedQuerySource != null && !namedQuerySource.equals(formName)) {
								formName = namedQuerySource;
							}
						}
						// create a entry as we can't access form value by index and this entry will have only one selection field.
						Map<FieldLocator, Value> fieldValue = new LinkedHashMap<FieldLocator, Value>();
						fieldValue.put(new FieldLocatorImpl(formName, singleField.getFieldLocator().getFieldId()), row.get(selectOperand));
						
						if(hasFieldForPostProcess) {
							for (Map.Entry<Integer, FieldLocator> posEntry : dynamicFieldsPositions.entrySet()) {
								if(formName.equals(posEntry.getValue().getFormLocator().getFormName())) {
								fieldValue.put(posEntry.getValue(), row.getValueAtPosition(posEntry.getKey()));
							}
							}
						}
						
						Entry entry = new EntryImpl(formName, fieldValue);
						removeValue = postProcessEntry(entry,false);
						if (removeValue) 
						{
							row.set(selectOperand, new ValueImpl());
							break;
						}
						
					}
				}
			}
		}
		
		private Map<Integer,FieldLocator> getDynamicFieldPositions(List<ArithmeticOrRelationalOperand> selections) {
			// Maps selection positions to RLS fields they use; when one selection uses several,
			// the last found is kept.
			Map<Integer,FieldLocator> positions = new HashMap<Integer,FieldLocator>();
			for( int i=0; i<selections.size();i++) {
				Set<FieldOperand> fieldsInSelection = ValidatorImpl.getUsedFields(selections.get(i));
				for (FieldOperand singleField : fieldsInSelection) {
					String formName = singleField.getFieldLocator().getQuerySourceLocator().getName();
					if (formName == null) {
						continue;
					}
					// get all RLS fields from the selection item
					if(ReservedFieldId.isRLSField(singleField.getFieldLocator().getFieldId()))
						positions.put(i, new FieldLocatorImpl(formName, singleField.getFieldLocator().getFieldId()));
				}
			}
			return positions;
			
		}
		
		Map<FieldLocator, Value> getDynamicFields(List<EntryValueList> results) {
			
			// Later rows overwrite earlier values for the same form and field, so each locator
			// keeps the last row's value.
			Map<FieldLocator, Value> dynamicFields = new LinkedHashMap<FieldLocator, Value>();
			for (EntryValueList row : results) {
				
				Map<ArithmeticOrRelationalOperand, Value> selections = row.getAllValues();
				for (ArithmeticOrRelationalOperand selection : selections.keySet()) {

					Set<FieldOperand> fieldsInSelection = ValidatorImpl.getUsedFields(selection);
					for (FieldOperand singleField : fieldsInSelection) {
						String formName = singleField.getFieldLocator().getQuerySourceLocator().getName();
						if (formName == null) {
							continue;
						}
						// get all dynamic access fields and their values from the selection item
						if(ReservedFieldId.isDynamicAccessField(singleField.getFieldLocator().getFieldId()))
						dynamicFields.put(
								new FieldLocatorImpl(formName, singleField.getFieldLocator().getFieldId()), selections.get(selection));
					}
				}
			}
			return  dynamicFields;
			
		}

		public void postProcessEntry(Entry entry) throws ARException {
			// A single entry has hidden fields removed and may get a warning.
			postProcessEntry(entry, true);
		}

		protected boolean postProcessEntry(Entry entry, boolean isOneEntry) throws ARException {
			// Permissions come from fieldAccessMap first, else from the original sources; field 2
			// or 4 equal to the user name grants access for groups 3 or 4, then the assignee-group
			// test covers all dynamic groups. Hidden fields are collected and changed after the
			// loop, so the field map is not altered while iterated.
			String formName = entry.getLocator().getFormLocator().getFormName();
			QuerySourceLocator sourceLocator = new QuerySourceFormLocator(formName);
			List<FieldLocator> haveNoAccess = new ArrayList<FieldLocator>();
			String entryId = null;
			Form form = null;

			for (Map.Entry<FieldLocator, Value> mapEntry : entry.getFieldValues().entrySet()) {
				FieldLocator fieldLocator = mapEntry.getKey();
				QueryFieldLocator queryFieldLocator = new QueryFieldLocatorImpl(fieldLocator.getFieldId(), sourceLocator);
				if (doPostProcessing(queryFieldLocator)) {
					FieldPermissions permissions = fieldAccessMap.get(fieldLocator);
					if (permissions == null) {
						FieldAwareDataStore store = queryFieldLocator.getDataStoreForFieldLocator(originalSources);
						Field field = store.getField(queryFieldLocator);
						form = field.getForm();
						permissions = getFieldPermissions(field);
					}
					if (!permissions.hasRegularPermission()) {
						Set<Integer> dynamicGroupIds = permissions.getDynamicGroupIds();
						boolean hasPermission = false;
						if (dynamicGroupIds.contains(3)) {
							Value submitterValue = entry.get(2);
							hasPermission = isUserName(submitterValue);
						}
						if (!hasPermission && dynamicGroupIds.contains(4)) {
							Value assigneeValue = entry.get(4);
							hasPermission = isUserName(assigneeValue);
						}
						if (!hasPermission) {
							Set<Integer> dynamicFieldIds = new TreeSet<Integer>();
							for (int groupId : dynamicGroupIds) {
								dynamicFieldIds.add(convertGroupToFieldId(groupId));
							}
							if (form == null) {
								FieldAwareDataStore store = queryFieldLocator.getDataStoreForFieldLocator(originalSources);
								form = store.getField(queryFieldLocator).getForm();
							}
							hasPermission = accessControlUtil.userInAssigneeGroup(entry, user, form, dynamicFieldIds);
						}
						if (!hasPermission) {
							haveNoAccess.add(fieldLocator);
							postProcessHasNoAccess(isOneEntry, queryFieldLocator.getFieldId(), formName);
						}
					}
				}
				else {
					if (fieldLocator.getFieldId() == 1) {
						Value val =  mapEntry.getValue();
						if ((val != null))
						{
							entryId = val.getStringValue();
						}
					}
				}
			}

			for (FieldLocator fieldLocator : haveNoAccess) {
				if (isOneEntry)
					entry.remove(fieldLocator);
				else
					entry.put(fieldLocator, new ValueImpl());
			}

			// Field 1 of a multi-row entry with a cleared field is recorded in
			// entriesWithRestictedField.
			if (entryId != null && !haveNoAccess.isEmpty() && !isOneEntry) {
				entriesWithRestictedField.add(entryId);
			}
			// Helper-added fields are removed by field id from every checked entry.
			for (QueryFieldLocator queryFieldLocator : fieldsForPostProcessing) {
				entry.remove(queryFieldLocator.getFieldId());
			}
			return !(haveNoAccess.isEmpty());
		}

		/**
		 * Checks whether a group in one of the entry's dynamic group fields is a descendant of a group of the user.
		 * 
		 * @param entry
		 * @param form
		 * @param dynamicGroupFields
		 * @return
		 * @throws ARException
		 */
		protected boolean userInParentGroup(Entry entry, Form form, Set<Integer> dynamicGroupFields) throws ARException {
			// Returns false for a null set or a form without ancestor mappings. Otherwise each
			// dynamic access field value is split into groups and roles, and any numeric group
			// that isDesendant reports gives true.
			if (dynamicGroupFields == null) {
				return false;
			}
			List<Integer[]> formDynamicGroups = accessControlUtil.getFormDynamicGroupsToAncestor(form);
			if (formDynamicGroups.size() == 0)
				return false;

			for (Iterator<Integer> it = dynamicGroupFields.iterator(); it.hasNext();) {
				int dynamicGroupFieldId = it.next();
				if (!ReservedFieldId.isDynamicAccessField(dynamicGroupFieldId)) {
					continue;
				}
				Value dynamicGroupValue = entry.get(dynamicGroupFieldId);
				if (dynamicGroupValue != null) {
					Set<String> groupsInEntry = accessControlUtil.collectRolesAndGroups(dynamicGroupValue.getStringValue());
					Iterator<String> groupIt = groupsInEntry.iterator();
					Integer valueOfDynamicField;
					for (; groupIt.hasNext();) {
						String dynamicFieldGrp = groupIt.next();
						if (NumberUtils.isNumber(dynamicFieldGrp)) {
							valueOfDynamicField = NumberUtils.createInteger(dynamicFieldGrp);
							if (isDesendant(valueOfDynamicField)) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}
		/**
		 * Checks whether the group is among the ancestor groups of any of the user's groups.
		 * 
		 * @param groupId
		 * @return
		 * @throws ARException
		 */
		private boolean isDesendant(int groupId) throws ARException {
			// True when getAllAncestorGroupIds of any one of the user's groups contains groupId.
			List<Integer> userGrpList = user.getGroupList();
			GroupService grpService = accessControlService.getGroupService();
			Set<Integer> desendents;
			for (Integer userGrp : userGrpList) {
				Set<Integer> group = new LinkedHashSet<Integer>();
				group.add(userGrp);

				desendents = grpService.getAllAncestorGroupIds(group);
				if (desendents.contains(groupId))
					return true;
			}
			return false;
		}

		protected boolean isUserName(Value value)
		{
			// A null value never matches the user name.
			return (value != null) ? user.getName().equals(value.getValue()) : false;
		}

		protected void postProcessEntry(Map<QueryFieldLocator, Value> row, boolean isOneEntry) throws ARException {
			// Same check as for entries, but permissions always come from getFieldPermissions, and
			// fields 2 and 4 are read under the same source as the checked field.
			List<QueryFieldLocator> haveNoAccess = new ArrayList<QueryFieldLocator>();
			String entryId=null;
			for (QueryFieldLocator fieldLocator : row.keySet()) {
				if (doPostProcessing(fieldLocator)) {
					FieldAwareDataStore store = fieldLocator.getDataStoreForFieldLocator(originalSources);
					Field field = store.getField(fieldLocator);
					FieldPermissions permissions = getFieldPermissions(field);
					if (!permissions.hasRegularPermission()) {
						Set<Integer> dynamicGroupIds = permissions.getDynamicGroupIds();
						boolean hasPermission = false;
						if (dynamicGroupIds.contains(3)) {
							QueryFieldLocator submitterFieldLocator = new QueryFieldLocatorImpl(2,
									fieldLocator.getQuerySourceLocator());
							Value submitterValue = row.get(submitterFieldLocator);
							hasPermission = isUserName(submitterValue);
						}
						if (!hasPermission && dynamicGroupIds.contains(4)) {
							QueryFieldLocator assigneeFieldLocator = new QueryFieldLocatorImpl(4,
									fieldLocator.getQuerySourceLocator());
							Value assigneeValue = row.get(assigneeFieldLocator);
							hasPermission = isUserName(assigneeValue);
						}
						if (!hasPermission) {
							Set<Integer> dynamicFieldIds = new TreeSet<Integer>();
							for (int groupId : dynamicGroupIds) {
								dynamicFieldIds.add(convertGroupToFieldId(groupId));
							}
							hasPermission = accessControlUtil.userInAssigneeGroup(row, fieldLocator.getQuerySourceLocator(), user, field.getForm(),
									dynamicFieldIds);
						}
						if (!hasPermission) {
							haveNoAccess.add(fieldLocator);
							postProcessHasNoAccess(isOneEntry, field.getId(), field.getForm().getName());
						}
					}
				}
				else
	     		{
					if (fieldLocator.getFieldId() == 1) {
						Value val=row.get(fieldLocator);
						if (val != null ) {
							entryId = val.getStringValue();
						} 
					}
	     		}
			}
			for (QueryFieldLocator fieldLocator : haveNoAccess) {
				if (isOneEntry)
					row.remove(fieldLocator);
				else
					row.put(fieldLocator, new ValueImpl());
			}
			if (entryId != null  && !haveNoAccess.isEmpty() && !isOneEntry) {
				entriesWithRestictedField.add(entryId);
			}
			for (QueryFieldLocator fieldLocator : fieldsForPostProcessing) {
				row.remove(fieldLocator);
			}
		}

		protected void postProcessHasNoAccess(boolean isOneEntry, int fieldId, String formName) throws ARException {
			// Only single entries warn, with 1/61, unless get-data-as-user or suppression applies;
			// it is skipped when warning 60 with the same form and field text is already in the
			// context, such as one added by processFields.
			if (isOneEntry) {
					if (!context.isGetDataAsUser() && !suppressFieldAccessWarning) {
					String appendedText = ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId);
					boolean addMessage = true;
					for (Iterator<StatusInfo> iterator = context.getMessages().iterator(); iterator.hasNext();) {
						StatusInfo info = iterator.next();
						if (info.getMessageNum() == 60 && appendedText.equals(info.getAppendedText())) {
							addMessage = false;
							break;
						}
					}
					if (addMessage)
						context.addMessage(1, 61, appendedText);
				}
			}
		}

		protected boolean doPostProcessing(QueryFieldLocator fieldLocator) {

			// Checked are ids above 1 except 99, limited to requestedFieldIds when given,
			// excluding queued helper fields and aggregates.
			if (
					(fieldLocator.getFieldId() > 1 && fieldLocator.getFieldId() != 99)
					&&
					(requestedFieldIds == null || requestedFieldIds.contains(fieldLocator.getFieldId()))
					&&
					!fieldsForPostProcessing.contains(fieldLocator)
					&&
					!(fieldLocator instanceof AggregateFunctionField)
				)
			{
				return true;
			} else
				return false;
		}

		public List<String> getEntiesWithRestictedField() {
			return entriesWithRestictedField;
		}

		protected FieldPermissions getFieldPermissions(Field field) throws ARException 
		{
			return getFieldPermissions(field, null);
		}

		public int getRowIdentifier() {
			return rowIdentifier;
		}

		public void setRowIdentifier(int rowIdentifier) {
			this.rowIdentifier = rowIdentifier;
		}

		protected FieldPermissions getFieldPermissions(Field field, Set<Integer> userGroups) throws ARException {
			// Cached per form name and field id. Sub-administrators, public VIEW permission and
			// regular view access all give full permission; otherwise only VIEW groups 3, 4 and
			// dynamic access groups are kept, and none of them leaves the field hidden.
			FieldLocator fieldLocator = new FieldLocatorImpl(field.getForm().getName(), field.getId());
			FieldPermissions permissions = fieldAccessMap.get(fieldLocator);

			if (permissions == null) {
				boolean isFormAccessible = accessControlService.hasAccess(user, field.getForm());
				if (isSubAdministrator(field)) {
					permissions = new FieldPermissions(true);
				} else if (field.isGroupAllowedPermission(SystemGroup.Public.intValue(), FieldPermissionLevel.VIEW)) {
					permissions = new FieldPermissions(true); 
				} else if (accessControlService.hasAccess(user, field.getForm(), field, AuthorizationProcessor.FieldAccess.REGULAR_VIEW, isFormAccessible, userGroups)) {
    				permissions = new FieldPermissions(true);
				} else {
    				permissions = new FieldPermissions(false);

					Collection<PermissionItem<FieldPermissionLevel>> permissionItems = field.getFullPermissions();
					if (permissionItems != null) {
						for (PermissionItem<FieldPermissionLevel> permissionItem : permissionItems) {
							int groupId = permissionItem.getGroupId();
							if (accessControlUtil.isGroupTypeCorrect(groupId, GroupType.VIEW)) {
								if (groupId == 3 || groupId == 4 || ReservedFieldId.isDynamicAccessGroup(groupId)) {
									permissions.addDynamicGroupId(groupId);
								}
							}
						}
					}
				}
				fieldAccessMap.put(fieldLocator, permissions);
			}
			return permissions;
		}

		private boolean isSubAdministrator(Field field) throws ARException {
			Form form = field.getForm();
			// Cached by form id for the life of the current preprocessing.
			Boolean result = isSubAdministratorCache.get(form.getId());
			if (result == null) {
				result = accessControlService.isSubAdministratorOf(context,form);
				isSubAdministratorCache.put(form.getId(), result);
			}
			return result;
		}

		private ValueOperand getGroupOperand(String groupId) {
			ValueOperand op = groupOperandCache.get(groupId);
			if (op == null) {
				// Example: group 60 yields the pattern %;60;%, stored once and reused.
				Value val = new ValueImpl(new StringBuilder().append("%;").append(groupId).append(";%").toString());
				op = new ValueOperand(val);
				groupOperandCache.put(groupId, op);
			}
			return op;
		}

		public Set<QueryFieldLocator> getFieldsForPostProcessing() {
			return fieldsForPostProcessing;
		}

		/**
		 * Regular permission or at least one dynamic group makes a field accessible; equality
		 * covers both parts, and the group set is a TreeSet so its order is stable.
		 */
		protected static class FieldPermissions {
			private final boolean hasRegularPermission;
			private final Set<Integer> dynamicGroupIds;

			public FieldPermissions(boolean hasRegularPermission) {

				this.hasRegularPermission = hasRegularPermission;
				dynamicGroupIds = new TreeSet<Integer>();
			}

			public boolean hasRegularPermission() {
				return hasRegularPermission;
			}

			public Set<Integer> getDynamicGroupIds() {
				return dynamicGroupIds;
			}

			public void addDynamicGroupId(int groupId) {
				dynamicGroupIds.add(groupId);
			}

			public boolean isAccessable() {
				if (!hasRegularPermission && dynamicGroupIds.isEmpty()) {
					return false;
				}
				return true;
			}

			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((dynamicGroupIds == null) ? 0 : dynamicGroupIds.hashCode());
				result = prime * result + (hasRegularPermission ? 1231 : 1237);
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				FieldPermissions other = (FieldPermissions) obj;
				if (dynamicGroupIds == null) {
					if (other.dynamicGroupIds != null)
						return false;
				} else if (!dynamicGroupIds.equals(other.dynamicGroupIds))
					return false;
				if (hasRegularPermission != other.hasRegularPermission)
					return false;
				return true;
			}

			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder();
				sb.append("FieldPermissions [hasRegularPermission=").append(hasRegularPermission).append(", dynamicGroupIds=")
				.append(dynamicGroupIds).append("]");
				return sb.toString();
			}
		}

		/**
		 * Groups 3 and 7 map to fields 2 and 112; 4 and every other id map to themselves. Example:
		 * 60 gives 60.
		 */
		protected static int convertGroupToFieldId(int groupId) {
			int fieldId;
			switch (groupId) {
			case 3:
				fieldId = 2;
				break;
			case 4:
				fieldId = 4;
				break;
			case 7:
				fieldId = 112;
				break;
			default:
				fieldId = groupId;
				break;
			}
			return fieldId;
		}
		/**
		 * One test of an RLS clause, field id, operator and value operand, with equality on all
		 * three so tuple sets can be compared by containsAll.
		 */
		protected static class FieldValueQualificationTuple {
			Integer fieldId;
			OPERATOR opearator;
			ValueOperand value;

			public FieldValueQualificationTuple(Integer fieldId, OPERATOR opearator, ValueOperand value) {
				super();
				this.fieldId = fieldId;
				this.opearator = opearator;
				this.value = value;
			}

			public Integer getFieldId() {
				return fieldId;
			}

			public void setFieldId(Integer fieldId) {
				this.fieldId = fieldId;
			}

			public OPERATOR getOpearator() {
				return opearator;
			}

			public void setOpearator(OPERATOR opearator) {
				this.opearator = opearator;
			}

			public ValueOperand getValue() {
				return value;
			}

			public void setValue(ValueOperand value) {
				this.value = value;
			}

			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((fieldId == null) ? 0 : fieldId.hashCode());
				result = prime * result + ((opearator == null) ? 0 : opearator.hashCode());
				result = prime * result + ((value == null) ? 0 : value.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (!(obj instanceof FieldValueQualificationTuple))
					return false;
				FieldValueQualificationTuple other = (FieldValueQualificationTuple) obj;
				if (fieldId == null) {
					if (other.fieldId != null)
						return false;
				} else if (!fieldId.equals(other.fieldId))
					return false;
				if (opearator != other.opearator)
					return false;
				if (value == null) {
					if (other.value != null)
						return false;
				} else if (!value.equals(other.value))
					return false;
				return true;
			}
		}
	}
