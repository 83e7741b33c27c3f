/*
 * Runs the DDL statements, index creations and view-recreation statements that the current thread
 * has queued in the DeferredSQL object held by ThreadLocalStorage. Each index, metadata and DDL
 * step goes through two wrappers. First a private method builds a join point and gives a
 * *TransactionClosure to ARTransactionalManager. That closure calls a static *InTransaction
 * method, which gives a second closure to Spring's annotation transaction aspect. Only that second
 * closure calls the static do* method that does the work. Form lookups take a shorter path through
 * ARTransactionalManager's cache-only handling alone.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.DeferredSQLService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilderFactory;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.DeferredSQL;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class DeferredSQLServiceImpl implements DeferredSQLService {

	/**
	 * Supplies Form definitions for lookups, and receives updateMetadataOnly when failed indexes
	 * are dropped.
	 */
	private final FormRepository formRepository;

	/**
	 * Executes each queued DDL and view statement.
	 */
	private final SQLHelper sqlHelper;
	/**
	 * Set only by setFormDataTableBuilderFactory, not by the constructor, so it is null until that
	 * setter runs.
	 */
	private FormDataTableBuilderFactory tableBuilderFactory;
	
	public DeferredSQLServiceImpl(final FormRepository formRepository,final SQLHelper sqlHelper) {
		this.formRepository = formRepository;
		this.sqlHelper = sqlHelper;
	}

	/**
	 * Also gives the factory this service's form repository. createDeferredIndexes dereferences
	 * the factory, so this setter must run before any queued index is processed, or that step
	 * fails with a NullPointerException.
	 */
	public void setFormDataTableBuilderFactory(final FormDataTableBuilderFactory tableBuilderFactory) {
		this.tableBuilderFactory = tableBuilderFactory;
        this.tableBuilderFactory.setFormRepository(this.formRepository);
	}

	/**
	 * Creates the queued indexes form by form, skipping a null form name or a null index set. A
	 * lookup error other than message 303, or a failed retry, propagates and stops the remaining
	 * forms. An ARException from one index is caught instead: it is logged as a warning with code
	 * 552 and the index is removed from the form. The changed metadata is then saved once after
	 * the loop, so one bad index does not stop the others.
	 */
	private void createDeferredIndexes(final DeferredSQL deferredSqls) throws ARException {
		// Read once before the loop: the overlay retry changes and restores this object, and the
		// metadata update receives it.
		final CallContext context = ThreadLocalStorage.getCallContext();
		final Map<String, Set<IndexInfo>> formToCreateIndexList = deferredSqls.getFormToCreateIndexList();
		for(final Map.Entry<String, Set<IndexInfo>> entry : formToCreateIndexList.entrySet()) {
			final String formName=entry.getKey();
			if(formName != null) { 
				final Set<IndexInfo> createIndexList = entry.getValue();
				// Set when any index of this form fails, so the metadata is rewritten at most once
				// per form.
				boolean updateMetadata = false;
				if(createIndexList != null) {
					Form form = null;
					try {
						form = getFormfromRepository(formName);
					} catch (final ARException e){
						// on error 303 retry the lookup with overlay group 1
						if (e.getLastStatus().first().getMessageNum()==303) {
							// The original overlay group is restored in finally, so the retry does
							// not change later lookups that use this thread's context. Errors with
							// any other message number are rethrown.
							final int origOverlay=context.getOverlayGroup();
							try {
								context.setOverlayGroup(1);
								form = getFormfromRepository(formName);
							} finally {
								context.setOverlayGroup(origOverlay);
							}
						} else {
							throw e;
						}
					  }
					// One builder serves every queued index of this form.
					final FormDataTableBuilder tableBuilder = this.tableBuilderFactory.getFormDataTypeBuilder(form);
					for(final Iterator<IndexInfo> iterator=createIndexList.iterator(); iterator.hasNext();)
					{
						final IndexInfo createIndex = iterator.next();
						try {
							createDeferredIndex(tableBuilder,form, createIndex);
						} catch (final ARException ex) {
							final LogContext logContext= ThreadLocalStorage.getLogContext();
							ExceptionUtil.handleException(ex, Integer.valueOf(552), "Index creation failed : Form:'"
								+ formName+ ":' Index: '"+createIndex.getIndexName()+(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage()), LogLevel.WARN, LogType.SQL, logContext);
							// Example: the form lists indexes A, B and C and the queued set is {B,
							// C}. If C fails, C is removed here, and the form saved below lists A
							// and B.
							List<IndexInfo> iInfo = form.getIndexInfos();
							iInfo.remove(createIndex);
							form.setIndexInfos(iInfo);
							updateMetadata=true;
						}
					}
					// A failure to save the metadata is only logged, so the next form is still
					// processed.
					if (updateMetadata)
						try {
							updateFormWithNewIndexInfo(context,form);
						} catch (final ARException ex) {
							ExceptionUtil.handleException(ex, Integer.valueOf(552), "Error updating Form Metadata after removal of index: "+
								formName+(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage()), LogLevel.WARN, LogType.SQL, ThreadLocalStorage.getLogContext());
						}
				}
			}
		}
	}

	/**
	 * Saves the form's metadata through ARTransactionalManager, then Spring's transaction aspect,
	 * then doUpdateFormWithNewIndexInfo. The annotation asks for a new transaction that rolls back
	 * on ARException. Any throwable reaches the caller unchanged through rethrow.
	 */
	@Transactional(isolation=Isolation.DEFAULT,propagation=Propagation.REQUIRES_NEW,rollbackFor=ARException.class)
	private void updateFormWithNewIndexInfo(final CallContext context,final Form form)
			throws ARException {
		try {
			final JoinPoint joinPoint = Factory.makeJP(updateFormJoinPoint, this, this, context, form);
			ARTransactionalManager.aspectOf().manageTransaction(new DeferredSQLServiceImpl$UpdateFormMetadataTransactionClosure(
					new Object[] {this, context, form, joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Final step: writes only the form's metadata via updateMetadataOnly. The context and join
	 * point parameters are not read here.
	 */
	static final void doUpdateFormWithNewIndexInfo(final DeferredSQLServiceImpl impl, final CallContext context,
    		final Form form,
			final JoinPoint updateFormJoinPoint) {
		try {
			impl.formRepository.updateMetadataOnly(form);
		} catch (final Throwable t) {
			throw rethrow(t);
		}
    }
	/**
	 * Middle step, called from UpdateFormMetadataTransactionClosure. It wraps the final step in an
	 * UpdateFormMetadataClosure and runs it under AnnotationTransactionAspect's around advice with
	 * the static part updateFormJoinPoint.
	 */
	static final void updateFormWithNewIndexInfoInTransaction(final DeferredSQLServiceImpl impl, final CallContext context,
			final Form form, final JoinPoint joinPoint) {
		final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new DeferredSQLServiceImpl$UpdateFormMetadataClosure(new Object[] {impl, context, form, joinPoint}),
				updateFormJoinPoint);
	}

	
	/**
	 * Creates one index through the same two wrappers: CreateIndexTransactionClosure, then
	 * createDeferredIndexInTransaction, then CreateIndexClosure and doCreateDeferredIndex. The
	 * annotation asks for a new transaction that rolls back on ARException. An ARException reaches
	 * createDeferredIndexes unchanged, where it is caught per index.
	 */
	@Transactional(isolation=Isolation.DEFAULT,propagation=Propagation.REQUIRES_NEW,rollbackFor=ARException.class)
	private void createDeferredIndex(final FormDataTableBuilder tableBuilder, final Form form,
			final IndexInfo createIndex) throws ARException {
		try {
			final JoinPoint joinPoint = Factory.makeJP(createIndexJoinPoint, this, this,
					new Object[] {tableBuilder, form, createIndex});
			ARTransactionalManager.aspectOf().manageTransaction(new DeferredSQLServiceImpl$CreateIndexTransactionClosure(
					new Object[] {this, tableBuilder, form, createIndex, joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Final step: asks the form's table builder to build the index, and passes anything thrown up
	 * unchanged.
	 */
	static final void doCreateDeferredIndex(final DeferredSQLServiceImpl impl,final FormDataTableBuilder tableBuilder, final Form form,
			final IndexInfo createIndex,	final JoinPoint createIndexJoinPoint )  {
		try {
			tableBuilder.createIndex(form, createIndex);
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Middle step, run by CreateIndexTransactionClosure: runs a CreateIndexClosure under Spring's
	 * transaction advice with the static part createIndexJoinPoint.
	 */
	static final void createDeferredIndexInTransaction(final DeferredSQLServiceImpl impl, final FormDataTableBuilder tableBuilder,
			final Form form, final IndexInfo createIndex, final JoinPoint joinPoint) {
		final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new DeferredSQLServiceImpl$CreateIndexClosure(new Object[] {impl, tableBuilder, form, createIndex, joinPoint}),
				createIndexJoinPoint);
	}

	
	/**
	 * Drops one index through the same wrapper chain as createDeferredIndex, ending in
	 * doDeleteIndex, with a new transaction that rolls back on ARException.
	 */
	@Transactional(isolation=Isolation.DEFAULT,propagation=Propagation.REQUIRES_NEW,rollbackFor=ARException.class)
	private void deleteIndex(final FormDataTableBuilder tableBuilder, final Form form,
			final IndexInfo deleteIndex) throws ARException {
		try {
			final JoinPoint joinPoint = Factory.makeJP(deleteIndexJoinPoint, this, this,
					new Object[] {tableBuilder, form, deleteIndex});
			ARTransactionalManager.aspectOf().manageTransaction(new DeferredSQLServiceImpl$DeleteIndexTransactionClosure(
					new Object[] {this, tableBuilder, form, deleteIndex, joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Final step: asks the table builder to drop the index, and passes anything thrown up
	 * unchanged.
	 */
	static final void doDeleteIndex(final DeferredSQLServiceImpl impl,final FormDataTableBuilder tableBuilder, final Form form,
			final IndexInfo deleteIndex,	final JoinPoint deleteIndexJoinPoint )  {
		try {
			tableBuilder.deleteIndex(form, deleteIndex);
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Middle step, run by DeleteIndexTransactionClosure: runs a DeleteIndexClosure under Spring's
	 * transaction advice with the static part deleteIndexJoinPoint.
	 */
	static final void deleteIndexInTransaction(final DeferredSQLServiceImpl impl, final FormDataTableBuilder tableBuilder,
			final Form form, final IndexInfo deleteIndex, final JoinPoint joinPoint) {
		final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new DeferredSQLServiceImpl$DeleteIndexClosure(new Object[] {impl, tableBuilder, form, deleteIndex, joinPoint}),
				deleteIndexJoinPoint);
	}

	/**
	 * Uses only ARTransactionalManager's cache-only handling: GetFormClosure calls
	 * doGetFormfromRepository directly, with no Spring transaction aspect. ARException reaches the
	 * caller unchanged, and the message-303 retry in createDeferredIndexes depends on that.
	 */
	@CacheOnlyTransactional(readOnly=false, isolation=Isolation.DEFAULT, propagation=Propagation.REQUIRES_NEW, rollbackFor=ARException.class)
	private Form getFormfromRepository(final String formName) throws ARException {
		try {
			final JoinPoint joinPoint = Factory.makeJP(getFormJoinPoint, this, this, formName);
			return (Form) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new DeferredSQLServiceImpl$GetFormClosure(
					new Object[] {this, formName, joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Plain repository read. No null check is made, so whatever get returns goes back as is.
	 */
	static final Form doGetFormfromRepository(final DeferredSQLServiceImpl impl, final String formName, final JoinPoint getFormJoinPoint) {
		try {
			final Form form=impl.formRepository.get(formName);
			return form;
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Runs every queued DDL statement, then the queued indexes, then the dependent-view
	 * statements. A failing DDL or view statement is skipped silently. An error that escapes the
	 * index step stops the method before the view statements run. With no DeferredSQL on the
	 * thread, nothing runs. The queue is not emptied here; clearDeferredSQLs does that.
	 */
	@Override
	public void executeDeferredSQLs() throws ARException {
		final DeferredSQL deferredSQLs= ThreadLocalStorage.getDeferredDDLSQLs();
		if (null!= deferredSQLs)
		{
			// Each statement gets its own executeOneDeferredDDLSQL call. Catching its ARException
			// lets the loop go on to the next statement.
			for(final String ddl : deferredSQLs.getAllSQLs()) {
				try {
					executeOneDeferredDDLSQL(ddl);
				} catch (final ARException ex) {
					/* ignore it */
				}
			}
			createDeferredIndexes(deferredSQLs);
		}
		if (null!= deferredSQLs)
		{
			final List<String> dependentViewsSQLs = deferredSQLs.getRecreateDependentViewsSQLs();
			// The view list is checked for null, unlike getAllSQLs, which is iterated without a
			// check.
			if (dependentViewsSQLs != null) {
				for (final String ddl : dependentViewsSQLs) {
					try {
						executeOneDeferredDDLSQL(ddl);
					} catch (final ARException ex) {
						/* ignore it */
					}
				}
			}
		}
	}

	/**
	 * Runs one DDL statement via ARTransactionalManager, Spring's transaction aspect and
	 * doExecuteOneDeferredDDLSQL. The annotation asks for a new transaction that rolls back on
	 * ARException.
	 */
	@Transactional(isolation=Isolation.DEFAULT,propagation=Propagation.REQUIRES_NEW,rollbackFor=ARException.class)
	private void executeOneDeferredDDLSQL(final String ddl) throws ARException {
		try {
			final JoinPoint joinPoint = Factory.makeJP(executeDDLJoinPoint, this, this, ddl);
			ARTransactionalManager.aspectOf().manageTransaction(new DeferredSQLServiceImpl$ExecuteDDLTransactionClosure(
					new Object[] {this, ddl, joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Final step: passes the statement text to SQLHelper unchanged.
	 */
	static final void doExecuteOneDeferredDDLSQL(final DeferredSQLServiceImpl impl, final String ddl, final JoinPoint executeDDLJoinPoint) {
		try {
			impl.sqlHelper.executeDDLStatement(ddl);
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Middle step, run by ExecuteDDLTransactionClosure: runs an ExecuteDDLClosure under Spring's
	 * transaction advice with the static part executeDDLJoinPoint.
	 */
	static final void executeOneDeferredDDLSQLInTransaction(final DeferredSQLServiceImpl impl, final String ddl,
			final JoinPoint joinPoint) {
		final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new DeferredSQLServiceImpl$ExecuteDDLClosure(new Object[] {impl, ddl, joinPoint}), executeDDLJoinPoint);
	}
	
	/**
	 * Empties the current thread's queue without running anything, and does nothing when no queue
	 * exists.
	 */
	@Override
	public void clearDeferredSQLs() {
		final DeferredSQL deferredSQLs=ThreadLocalStorage.getDeferredDDLSQLs();
		if(null!=deferredSQLs)
			deferredSQLs.clear();
	}

	/** Rethrows the given throwable unchanged, without declaring checked exceptions. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The unchecked cast lets a checked Throwable leave methods that do not declare it. The
		// method never returns normally. Its RuntimeException return type lets callers write throw
		// rethrow(t), which Java accepts as ending the method.
		throw (T) thrown;
	}
	
	/**
	 * Static join-point parts for the wrapped methods. They feed Factory.makeJP for each call's
	 * join point and are passed to Spring's transaction advice. The static initializer sets them
	 * once, before any instance exists.
	 */
	private static JoinPoint.StaticPart updateFormJoinPoint;
	private static JoinPoint.StaticPart createIndexJoinPoint;
	private static JoinPoint.StaticPart deleteIndexJoinPoint;
	private static JoinPoint.StaticPart getFormJoinPoint;
	private static JoinPoint.StaticPart executeDDLJoinPoint;
	
	static {
		initJoinPoints();
	}
	
    /**
     * Each static part records a method-execution of one wrapped method. It holds the method name,
     * the declaring class, the colon-separated parameter types and names, the declared exception
     * and the return type, in the form Factory.makeMethodSig takes them.
     */
    private final static void initJoinPoints() {
		final Factory createAdvisedAspectInstanceFactory = new Factory("DeferredSQLServiceImpl.java", DeferredSQLServiceImpl.class); //$NON-NLS-1$
		updateFormJoinPoint = createAdvisedAspectInstanceFactory.makeSJP("method-execution", createAdvisedAspectInstanceFactory.makeMethodSig("2", "updateFormWithNewIndexInfo", "com.zaldetra.arsys.server.domain.service.impl.DeferredSQLServiceImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.form.Form", "context:form", "com.zaldetra.arsys.domain.etc.ARException", "void"), 126); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		createIndexJoinPoint = createAdvisedAspectInstanceFactory.makeSJP("method-execution", createAdvisedAspectInstanceFactory.makeMethodSig("2", "createDeferredIndex", "com.zaldetra.arsys.server.domain.service.impl.DeferredSQLServiceImpl", "com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder:com.zaldetra.arsys.domain.form.Form:com.zaldetra.arsys.domain.form.IndexInfo", "tableBuilder:form:createIndex", "com.zaldetra.arsys.domain.etc.ARException", "void"), 138); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		deleteIndexJoinPoint = createAdvisedAspectInstanceFactory.makeSJP("method-execution", createAdvisedAspectInstanceFactory.makeMethodSig("2", "deleteIndex", "com.zaldetra.arsys.server.domain.service.impl.DeferredSQLServiceImpl", "com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder:com.zaldetra.arsys.domain.form.Form:com.zaldetra.arsys.domain.form.IndexInfo", "tableBuilder:form:deleteIndex", "com.zaldetra.arsys.domain.etc.ARException", "void"), 145); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		getFormJoinPoint = createAdvisedAspectInstanceFactory.makeSJP("method-execution", createAdvisedAspectInstanceFactory.makeMethodSig("2", "getFormfromRepository", "com.zaldetra.arsys.server.domain.service.impl.DeferredSQLServiceImpl", "java.lang.String", "formName", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.Form"), 157); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		executeDDLJoinPoint = createAdvisedAspectInstanceFactory.makeSJP("method-execution", createAdvisedAspectInstanceFactory.makeMethodSig("2", "executeOneDeferredDDLSQL", "com.zaldetra.arsys.server.domain.service.impl.DeferredSQLServiceImpl", "java.lang.String", "ddl", "com.zaldetra.arsys.domain.etc.ARException", "void"), 191); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }
}
