package com.zaldetra.arsys.server.domain.transaction;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.BridgeMethodResolver;
import org.springframework.core.NamedThreadLocal;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.NoTransactionException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;
import org.springframework.transaction.interceptor.DelegatingTransactionAttribute;
import org.springframework.transaction.interceptor.NoRollbackRuleAttribute;
import org.springframework.transaction.interceptor.RollbackRuleAttribute;
import org.springframework.transaction.interceptor.RuleBasedTransactionAttribute;
import org.springframework.transaction.interceptor.TransactionAttribute;
import org.springframework.util.ClassUtils;
import org.springframework.util.ObjectUtils;

/**
 * Aspect for managing Spring-driven transactions.
 */
public class DBTransactionManager {

    /**
     * Static SqlLogger.
     */
    protected static final SqlLogger SQL_LOGGER = new SqlLogger(DBTransactionManager.class);

    /**
     * Null Transaction Attribute.
     */
    private static final TransactionAttribute NULL_TRANSACTION_ATTRIBUTE = new DefaultTransactionAttribute();

    /**
     * The attribute cache.
     */
    private final Map<Object, TransactionAttribute> attributeCache = new ConcurrentHashMap<Object, TransactionAttribute>();

    /**
     * The jpa transaction manager.
     */
    private final JpaTransactionManager jpaTransactionManager;

    /**
     * The Constant transactionInfoHolder.
     */
    private static final ThreadLocal<TransactionInfo> TRANSACTION_INFO_HOLDER = new NamedThreadLocal<TransactionInfo>("Current aspect-driven transaction");

    /**
     * The EntryApiTransactionalAnnotationParser used for the entry transactions when no parser is given.
     */
	private final EntryApiTransactionalAnnotationParser entryApiTransactionalAnnotationParser = new EntryApiTransactionalAnnotationParser();

    /**
     * Return the transaction info bound to the current thread.
     * 
     * @return the TransactionInfo, or {@code null} if none is bound
     * @throws NoTransactionException
     *             the no transaction exception
     */
    protected static TransactionInfo currentTransactionInfo() throws NoTransactionException {
        return TRANSACTION_INFO_HOLDER.get();
    }

    /**
     * EntryApiAnnotationParser for parsing the attributes for an annotation-specified transaction attribute in case of
     * entry api transactions.
     */
    private class EntryApiTransactionalAnnotationParser extends AnnotationParser<EntryApiTransactional> {

        /**
         * Instantiates a new entry api transactional annotation parser.
         */
        public EntryApiTransactionalAnnotationParser() {
            super(EntryApiTransactional.class);
        }

        @Override
        public TransactionAttribute parseTransactionAnnotation(EntryApiTransactional ann) {
            // Used for entry transactions when callers pass no parser.
            return prepareTransactionAttribute(ann.propagation().value(), ann.isolation().value(), ann.timeout(),
                    ann.readOnly(), ann.value(), ann.rollbackFor(), ann.rollbackForClassName(), ann.noRollbackFor(), ann.noRollbackForClassName());
        }
    }

    /**
     * Creates the manager with the JPA transaction manager that drives the transactions.
     * 
     * @param jpaTransactionManager
     *            the jpa transaction manager
     */
    public DBTransactionManager(JpaTransactionManager jpaTransactionManager) {
        super();
        this.jpaTransactionManager = jpaTransactionManager;
    }

    /**
     * Return the transaction status of the current method invocation. Mainly intended for code that wants to set the
     * current transaction rollback-only.
     * 
     * @return the TransactionStatus
     * @throws NoTransactionException
     *             the no transaction exception
     */
    public static TransactionStatus currentTransactionStatus() throws NoTransactionException {
        // This throws only when nothing is bound. A placeholder bound for a non-transactional
        // method yields a null status instead.
        TransactionInfo info = currentTransactionInfo();
        if (info == null) {
            throw new NoTransactionException("No transaction aspect-managed TransactionStatus in scope");
        }
        return currentTransactionInfo().transactionStatus;
    }

    /**
     * Clean up after completion, clearing different context state.
     * 
     * @param txInfo
     *            the TransactionInfo returned by a previous {@code createTransactionIfNecessary} call
     */
    protected void cleanupTransactionInfo(TransactionInfo txInfo) {
        if (txInfo != null) {
            // This restores the info that was current when txInfo was bound. Cleanups must
            // therefore run in reverse order of creation, or an outer info can be restored over a
            // still-open inner one.
            txInfo.restoreThreadLocalStatus();
        }
    }

    /**
     * Clean up after completion, clearing different context state.
     */
    public void cleanupTransactionInfo() {
        // Each call pops one level. Calling it twice also unwinds the enclosing caller's info.
        cleanupTransactionInfo(currentTransactionInfo());
    }

    /**
     * Creates the entry api transaction, if the method invocation needs a transaction and if not creates one and
     * associates it with the current thread execution.
     * 
     * @param method
     *            the method for which the transaction needs to be initialized
     * @param targetClass
     *            the class of the method
     */
    public <T extends Annotation> void createEntryTransactionIfNecessary(Method method, @SuppressWarnings("rawtypes") Class targetClass, AnnotationParser<T> annotationParser,boolean isLogSql) {
    	// A null parser falls back to the built-in EntryApiTransactional parser.
    	if(annotationParser == null){
    		@SuppressWarnings("unchecked")
			AnnotationParser<T> annotationParserInternal = (AnnotationParser<T>) (AnnotationParser) entryApiTransactionalAnnotationParser;
        	createTransactionIfNecessary(method, targetClass, annotationParserInternal, isLogSql);
    	}else{
    		createTransactionIfNecessary(method, targetClass, annotationParser, isLogSql);
    	}
    }

    /**
     * Creates the transaction if necessary.
     * 
     * @param method
     *            the method for which the transaction needs to be initialized
     * @param targetClass
     *            the class of the method
     * @param parser
     *            the parser
     * @param isLogSql
     *            whether the transaction statements are logged
     */

    public <T extends Annotation> void createTransactionIfNecessary(Method method, @SuppressWarnings("rawtypes") Class targetClass,
            AnnotationParser<T> parser, boolean isLogSql) {
        TransactionAttribute txAttr = getTransactionAttribute(method, targetClass, parser);
        createTransactionIfNecessary(this.jpaTransactionManager, txAttr, methodIdentification(method, targetClass), isLogSql);
    }

    /**
     * Creates a transaction if necessary based on the given TransactionAttribute.
     * 
     * <p>
     * Allows callers to perform custom TransactionAttribute lookups through the TransactionAttributeSource.
     * 
     * @param tm
     *            the transaction manager
     * @param txAttr
     *            the TransactionAttribute (may be {@code null})
     * @param joinpointIdentification
     *            the joinpoint identification
     * @return a TransactionInfo object, whether or not a transaction was created. The {@code hasTransaction()} method
     *         on TransactionInfo can be used to tell if there was a transaction created.
     */
    protected TransactionInfo createTransactionIfNecessary(PlatformTransactionManager tm, TransactionAttribute txAttr,
            final String joinpointIdentification, boolean isLogSql) {

        // A nameless attribute is wrapped so the transaction manager and logs see the joinpoint id
        // as the transaction name. Attributes that already have a name keep it.
        if (txAttr != null && txAttr.getName() == null) {
            txAttr = new DelegatingTransactionAttribute(txAttr) {
                @Override
                public String getName() {
                    return joinpointIdentification;
                }
            };
        }

        TransactionStatus status = null;
        if (txAttr != null) {
            // With no manager, status stays null and the bound info reports hasTransaction()
            // false. Later commit or rollback calls then do nothing.
            if (tm != null) {
                status = tm.getTransaction(txAttr);
            } else {
                if (SQL_LOGGER.isDebugEnabled()) {
                    SQL_LOGGER.debug("Skipping transactional joinpoint [" + joinpointIdentification
                            + "] because no transaction manager has been configured");
                }
            }
        }
        // BEGIN is logged only when a new transaction starts, not when an existing one is joined.
        if (status != null && status.isNewTransaction() && isLogSql) {
        	LogContext logContext = ThreadLocalStorage.getLogContext();
        	SQL_LOGGER.debug(logContext, "BEGIN TRANSACTION");
        }
        return prepareTransactionInfo(tm, txAttr, joinpointIdentification, status);
    }

    /**
     * Creates a new transaction that rolls back on any throwable.
     * 
     * @param id
     *            the joinpoint identification
     */
    public void createTransaction(String id) {

        // REQUIRES_NEW suspends any transaction already active on the thread. The suspended one
        // resumes when this one completes.
        TransactionAttribute txAttr = getNewTransactionAttribute();

        TransactionStatus status = null;
        if (txAttr != null) {
            if (this.jpaTransactionManager != null) {
                status = jpaTransactionManager.getTransaction(txAttr);

            } else {
                if (SQL_LOGGER.isDebugEnabled()) {
                    SQL_LOGGER.debug("Skipping transactional joinpoint [" + id
                            + "] because no transaction manager has been configured");
                }
            }
        }
        LogContext logContext = ThreadLocalStorage.getLogContext();
        SQL_LOGGER.debug(logContext, "BEGIN TRANSACTION");
        // The info is bound but not returned. Finish it with commitTransactionAfterReturning or
        // completeTransactionAfterThrowing, then call cleanupTransactionInfo.
        prepareTransactionInfo(this.jpaTransactionManager, txAttr, id, status);
    }

    /**
     * Prepare a TransactionInfo for the given attribute and status object.
     * 
     * @param txAttr
     *            the TransactionAttribute (may be {@code null})
     * @param joinpointIdentification
     *            the joinpoint identification
     * @param status
     *            the TransactionStatus for the current transaction
     * @return the prepared TransactionInfo object
     */
    protected TransactionInfo prepareTransactionInfo(PlatformTransactionManager tm, TransactionAttribute txAttr,
            String joinpointIdentification, TransactionStatus status) {

        // Binding pushes this info onto a per-thread chain. Each bind must be matched by exactly
        // one cleanupTransactionInfo call. The commit and rollback methods here never unbind, so
        // without cleanup later lookups on this thread see a finished transaction.
        TransactionInfo txInfo = new TransactionInfo(tm, txAttr, joinpointIdentification);
        if (txAttr != null) {
            // We need a transaction for this method
            if (SQL_LOGGER.isTraceEnabled()) {
                SQL_LOGGER.trace(ThreadLocalStorage.getCallContext(),
                        "Getting transaction for [" + txInfo.getJoinpointIdentification() + "]");
            }
            // The transaction manager will flag an error if an incompatible tx already exists
            txInfo.newTransactionStatus(status);
        } else {
            // The TransactionInfo.hasTransaction() method will return false. We created it only
            // to preserve the
            // integrity of the ThreadLocal stack maintained in this class.
            if (SQL_LOGGER.isTraceEnabled()) {
                SQL_LOGGER.trace(ThreadLocalStorage.getCallContext(), "Don't need to create transaction for ["
                        + joinpointIdentification + "]: This method isn't transactional.");
            }
        }

        // We always bind the TransactionInfo to the thread, even if we didn't create
        // a new transaction here. This guarantees that the TransactionInfo stack
        // will be managed correctly even if no transaction was created by this aspect.
        txInfo.bindToThread();
        return txInfo;
    }

    /**
     * Handle a throwable, completing the current transaction. We may commit or roll back, depending on the
     * configuration.
     * 
     * @param t
     *            throwable encountered
     * @return false, if the transaction was not a new one
     */

    public boolean completeTransactionAfterThrowing(Throwable t) {
    	// Transaction statements are logged by default.
    	return completeTransactionAfterThrowing(t, true);
    }

    public boolean completeTransactionAfterThrowing(Throwable t, boolean isLogSql) {
        // Works on whatever info is on top for this thread. With nothing bound it returns true and
        // touches no transaction.
        return completeTransactionAfterThrowing(currentTransactionInfo(), t, isLogSql);
    }

    /**
     * Gives the current JDBCConnectinon.
     * 
     * @return the JDBC connection
     */
    public Connection getJDBCConnection() {
        // Unlike getCurrentConnection, a failure here propagates as
        // CannotGetJdbcConnectionException.
        return DataSourceUtils.getConnection(jpaTransactionManager.getDataSource());
    }

    /**
     * Creates the save point.
     * 
     * @return the savepoint
     */
    public Savepoint createSavePoint() {
        try {
            Connection con = DataSourceUtils.getConnection(jpaTransactionManager.getDataSource());
            // DataSourceUtils returns the connection bound to the active transaction, so the
            // savepoint belongs to that transaction. Null is returned when no connection or
            // savepoint can be obtained.
            return con.setSavepoint();
        } catch (CannotGetJdbcConnectionException e) {
        } catch (SQLException e) {//ignore
        }
        return null;
    }

    /**
     * Rollback to save point.
     * 
     * @param savePoint
     *            the save point
     */
    public void rollbackToSavePoint(Savepoint savePoint) {
        try {
            Connection con = DataSourceUtils.getConnection(jpaTransactionManager.getDataSource());
            // This must run on the same transaction-bound connection that created the savepoint.
            // Because the savepoint is released right after, each one serves at most one rollback.
            // Errors are logged, not thrown, so callers cannot tell whether it worked.
            con.rollback(savePoint);
            con.releaseSavepoint(savePoint);
            savePoint = null;
        } catch (CannotGetJdbcConnectionException ex) {
        	SQL_LOGGER.error(ex.getMessage());
        } catch (SQLException e) {
        	SQL_LOGGER.error(e.getMessage());
        }
    }

    /**
     * Release a save point.
     * 
     * @param savePoint
     *            the save point
     */
    public void releaseSavePoint(Savepoint savePoint) {
        try {
            Connection con = DataSourceUtils.getConnection(jpaTransactionManager.getDataSource());
            // Once released, the savepoint can no longer be rolled back to. Errors are only
            // logged.
            con.releaseSavepoint(savePoint);
            savePoint = null;
        } catch (CannotGetJdbcConnectionException ex) {
        	SQL_LOGGER.error(ex.getMessage());
        } catch (SQLException e) {
        	SQL_LOGGER.error(e.getMessage());
        }
    }

    /**
     * Gives the current connection.
     * 
     * @return the current connection
     */
    public Connection getCurrentConnection() {
        try {
            Connection con = DataSourceUtils.getConnection(jpaTransactionManager.getDataSource());
            // Returns null, and logs the error, when no connection can be obtained.
            return con;
        } catch (CannotGetJdbcConnectionException ex) {
        	SQL_LOGGER.error(ex.getMessage());
        }
        return null;
    }

    /**
     * Handle a throwable, completing the transaction. We may commit or roll back, depending on the configuration.
     * 
     * @param txInfo
     *            information about the current transaction
     * @param ex
     *            throwable encountered
     * @param isLogSql
     * 			  whether the transaction statements are logged
     * @return false, if the transaction was not a new one
     */
    protected boolean completeTransactionAfterThrowing(TransactionInfo txInfo, Throwable ex, boolean isLogSql) {
        // Stays true when nothing is bound, when the info holds no transaction, and when this call
        // ended a new transaction. It becomes false only when the call took part in an outer one.
        boolean rolledback = true;
        if (txInfo != null && txInfo.hasTransaction()) {
            if (SQL_LOGGER.isTraceEnabled()) {
                SQL_LOGGER.trace(ThreadLocalStorage.getCallContext(), "Completing transaction for [" + txInfo.getJoinpointIdentification()
                        + "] after exception: " + ex);
            }
            LogContext logContext = ThreadLocalStorage.getLogContext();
            TransactionStatus status = txInfo.getTransactionStatus();
            // A rule-based attribute uses the rule whose exception type is closest in the
            // hierarchy. With no matching rule, only RuntimeException and Error roll back by
            // default.
            if (txInfo.transactionAttribute.rollbackOn(ex)) {
                try {
                    if (status.isNewTransaction()) {
                    	if (isLogSql) {
                    		// Rollback is logged only for a transaction started here, and only
                    		// when isLogSql is set.
                    		SQL_LOGGER.debug(logContext, "Exception faced...", ex);
                    		SQL_LOGGER.debug(logContext, "ROLLBACK TRANSACTION");
                    	}
                    } else {
                        rolledback = false;
                    }
                    // For a participating (non-new) transaction, Spring's rollback only marks the
                    // outer transaction rollback-only and does not end it. That is why false is
                    // reported.
                    txInfo.getTransactionManager().rollback(status);
                } catch (TransactionSystemException ex2) {
                    SQL_LOGGER.error("Application exception overridden by rollback exception", ex);
                    ex2.initApplicationException(ex);
                    throw ex2;
                } catch (RuntimeException ex2) {
                    SQL_LOGGER.error("Application exception overridden by rollback exception", ex);
                    throw ex2;
                } catch (Error err) {
                    SQL_LOGGER.error("Application exception overridden by rollback error", ex);
                    throw err;
                } catch (Throwable t) {
                    SQL_LOGGER.error("Application exception overridden by throwable", t);
                    // Only checked throwables that are neither RuntimeException nor Error reach
                    // this branch.
                    throw t;
                }
            } else {
                // We don't roll back on this exception.
                // Will still roll back if TransactionStatus.isRollbackOnly() is true.
                try {
                	if (status.isNewTransaction()) {
                		if( isLogSql){
                			SQL_LOGGER.debug(logContext, "COMMIT TRANSACTION");
                		}
                	} else {
                        rolledback = false;
                    }
                    // A status already marked rollback-only is still rolled back by this commit.
                    txInfo.getTransactionManager().commit(status);
                } catch (TransactionSystemException ex2) {
                    SQL_LOGGER.error("Application exception overridden by commit exception", ex);
                    ex2.initApplicationException(ex);
                    throw ex2;
                } catch (RuntimeException ex2) {
                    SQL_LOGGER.error("Application exception overridden by commit exception", ex);
                    throw ex2;
                } catch (Error err) {
                    SQL_LOGGER.error("Application exception overridden by commit error", ex);
                    throw err;
                }
            }
        }
        return rolledback;
    }

    /**
     * Commit after successful method execution.
     * @return true, if the completed transaction was a new one
     */	
    public boolean commitTransactionAfterReturning() {
    	// Transaction statements are logged by default.
    	return commitTransactionAfterReturning(true);
    }

    /**
     * Commit after successful method execution.
     * @param isLogSql
     * 			  whether the transaction statements are logged
     * @return true, if the completed transaction was a new one
     */
    public boolean commitTransactionAfterReturning(boolean isLogSql) {
    	// With nothing bound, or only a placeholder, this returns false and touches no
    	// transaction.
    	return commitTransactionAfterReturning(currentTransactionInfo(), isLogSql);
    }

    /**
     * Commit after successful method execution.
     * @param txInfo
     *            information about the current transaction
     * @return true, if the completed transaction was a new one
     */
    protected boolean commitTransactionAfterReturning(TransactionInfo txInfo, boolean isLogSql) {
    	// True whenever a new transaction was ended here, including by rollback. It means
    	// "completed here", not "committed".
    	boolean actuallyCommitted = false;
        if (txInfo != null && txInfo.hasTransaction()) {
            if (SQL_LOGGER.isTraceEnabled()) {
                SQL_LOGGER.trace(ThreadLocalStorage.getCallContext(), "Completing transaction for [" + txInfo.getJoinpointIdentification() + "]");
            }
            LogContext logContext = ThreadLocalStorage.getLogContext();
            TransactionStatus status = txInfo.getTransactionStatus();
            // Rollback-only can be set by inner participants or by code calling setRollbackOnly on
            // currentTransactionStatus().
            if (status.isRollbackOnly()) {
                if (status.isNewTransaction()) {
                	if (isLogSql) {
                		SQL_LOGGER.debug(logContext, "ROLLBACK TRANSACTION");
                	}
                    actuallyCommitted = true;
                }
                txInfo.getTransactionManager().rollback(status);
            } else {
                if (status.isNewTransaction()) {
                	if (isLogSql) {
                		SQL_LOGGER.debug(logContext, "COMMIT TRANSACTION");
                	}
                    actuallyCommitted = true;
                }
                txInfo.getTransactionManager().commit(status);
            }
        }
        return actuallyCommitted;
    }

    
    /**
     * Determine the specific transaction attribute of this target method, if any.
     * 
     * <p>
     * Checks the transaction attribute cache before (expensively) looking for a target transaction attribute. If none
     * is found, looks for a method-level transaction attribute first, then a class-level default.
     * 
     * @param method
     *            the method for the current invocation (never {@code null})
     * @param targetClass
     *            the target class for the invocation (may be {@code null})
     * @return a TransactionAttribute for this method, or {@code null} if the method is not transactional
     */
    public <T extends Annotation> TransactionAttribute getTransactionAttribute(Method method, Class<?> targetClass,
            AnnotationParser<T> parser) {

        // First, see if we have a cached value.
        Object cacheKey = getCacheKey(method, targetClass);
        // The key holds only the method and the target class. Whatever parser resolves a method
        // first therefore fixes the cached attribute for every later call, whichever parser those
        // calls pass.
        Object cached = this.attributeCache.get(cacheKey);
        if (cached != null) {
            // Value will either be canonical value indicating there is no transaction attribute,
            // or an actual transaction attribute.
            if (cached == NULL_TRANSACTION_ATTRIBUTE) {
                return null;
            } else {
                return (TransactionAttribute) cached;
            }
        } else {
            // We need to work it out.
            TransactionAttribute txAtt = computeTransactionAttribute(method, targetClass, parser);
            // Put it in the cache.
            if (txAtt == null) {
                this.attributeCache.put(cacheKey, NULL_TRANSACTION_ATTRIBUTE);
            } else {
                if (SQL_LOGGER.isDebugEnabled()) {
                    SQL_LOGGER.debug(ThreadLocalStorage.getCallContext(), "Adding transactional method '" + method.getName()
                            + "' with attribute: " + txAtt);
                }
                this.attributeCache.put(cacheKey, txAtt);
            }
            return txAtt;
        }
    }

    /**
     * Same signature as {@link #getTransactionAttribute}, but doesn't cache the result.
     * {@link #getTransactionAttribute} is effectively a caching decorator for this method.
     * 
     * @param method
     *            the method
     * @param targetClass
     *            the target class
     * @return TransactionAttribute the transaction attribute
     */
    private <T extends Annotation> TransactionAttribute computeTransactionAttribute(Method method,
            Class<?> targetClass, AnnotationParser<T> parser) {

        // Don't allow no-public methods as required.
        if (allowPublicMethodsOnly() && !Modifier.isPublic(method.getModifiers())) {
            // allowPublicMethodsOnly returns false here, so this check rejects nothing unless a
            // subclass overrides it.
            return null;
        }

        // Ignore CGLIB subclasses - introspect the actual user class.
        Class<?> userClass = ClassUtils.getUserClass(targetClass);
        // The method may be on an interface, but we need attributes from the target class.
        Method specificMethod = ClassUtils.getMostSpecificMethod(method, userClass);
        // If we are dealing with method with generic parameters, find the original method.
        specificMethod = BridgeMethodResolver.findBridgedMethod(specificMethod);

        // First try is the method in the target class.
        TransactionAttribute txAtt = findTransactionAttribute(specificMethod, parser);
        // Lookup order is: the most specific method, then its declaring class, then the method as
        // passed, then that method's class. The first non-null result wins, so a method annotation
        // overrides a class annotation.
        if (txAtt != null) {
            return txAtt;
        }

        // Second try is the transaction attribute on the target class.
        txAtt = findTransactionAttribute((Class<?>) specificMethod.getDeclaringClass(), parser);
        if (txAtt != null) {
            return txAtt;
        }

        // The two differ only when the method came from an interface or superclass. Annotations
        // there are still honored, but after the implementation's own.
        if (specificMethod != method) {
            // Fallback is to look at the original method.
            txAtt = findTransactionAttribute(method, parser);
            if (txAtt != null) {
                return txAtt;
            }
            // Last fallback is the class of the original method.
            return findTransactionAttribute((Class<?>) method.getDeclaringClass(), parser);
        }

        return null;
    }

    /**
     * Returns the transaction attribute for the given method, if any.
     * @param method the method to retrieve the attribute for
     * @return all transaction attribute associated with this method
     * (or <code>null</code> if none)
     */
    protected <T extends Annotation> TransactionAttribute findTransactionAttribute(Method method,
            AnnotationParser<T> parser) {
        return determineTransactionAttribute(method, parser);
    }

    /**
     * Returns the transaction attribute for the given class, if any.
     * @param clazz the class to retrieve the attribute for
     * @return all transaction attribute associated with this class
     * (or <code>null</code> if none)
     */
    protected <T extends Annotation> TransactionAttribute findTransactionAttribute(
            Class<?> clazz, AnnotationParser<T> parser) {
        return determineTransactionAttribute(clazz, parser);
    }

    /**
     * Determines the transaction attribute of the given method or class with the given parser.
     * @param ae annotated method or class to check
     * @return the parsed transaction attribute, or {@code null} if none was found
     */
    protected <T extends Annotation> TransactionAttribute determineTransactionAttribute(AnnotatedElement ae, AnnotationParser<T> parser) {
        TransactionAttribute attr = parser.parseTransactionAnnotation(ae);
        return attr;
    }

    /**
     * Parses the transaction annotation.
     * 
     * Is there an EntryApiTransactional annotation on the given method or class?
     * Delegates to parseTransactionAnnotation(EntryApiTransactional)
     * with a non-null annotation.
     * @see #parseTransactionAnnotation(EntryApiTransactional)
     * @param ae annotated method or class to check
     * @return TransactionAttribute the configured transaction attribute, or {@code null} if none was found
     */
    
    public TransactionAttribute parseTransactionAnnotation(AnnotatedElement ae){
        EntryApiTransactional ann = getAnnotation(ae, EntryApiTransactional.class);
        if(ann != null){
            return parseTransactionAnnotation(ann);
        }
        else{
            return null;
        }
    }
    
    /**
     * Finds the annotation corresponding to it.
     * 
     * @param ae the ae
     * @param annotationType the annotation type
     * @return the annotation
     */
    public static EntryApiTransactional getAnnotation(AnnotatedElement ae, Class<EntryApiTransactional> annotationType){
        // A direct annotation wins. Otherwise the first annotation, in getAnnotations order, that
        // is itself annotated with the type is used. Only one level of meta-annotation is
        // searched.
        EntryApiTransactional ann = ae.getAnnotation(annotationType);
        if(ann == null){
            for(Annotation metaAnn : ae.getAnnotations()){
                ann = metaAnn.annotationType().getAnnotation(annotationType);
                if(ann != null){
                    break;
                }
            }
        }
        return ann;
    }

    /**
     * Creates a REQUIRES_NEW transaction attribute that rolls back on any throwable.
     * 
     * @return the new transaction attribute
     */
    private TransactionAttribute getNewTransactionAttribute() {
        RuleBasedTransactionAttribute rbta = new RuleBasedTransactionAttribute();
        rbta.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
        List<RollbackRuleAttribute> rollBackRules = new ArrayList<RollbackRuleAttribute>();

        // A Throwable rule matches every exception. Checked exceptions therefore roll back too,
        // whereas the default rules would commit on them.
        RollbackRuleAttribute rule = new RollbackRuleAttribute(Throwable.class);
        rollBackRules.add(rule);
        rbta.getRollbackRules().addAll(rollBackRules);
        return rbta;
    }

    /**
     * Parses the supplied EntryApiTransactional annotation and populates the supplied <code>RuleBasedTransactionAttribute</code>
     * with the properties of that annotation.
     */
    public TransactionAttribute parseTransactionAnnotation(EntryApiTransactional ann) {

        RuleBasedTransactionAttribute rbta = new RuleBasedTransactionAttribute();
        rbta.setPropagationBehavior(ann.propagation().value());
        rbta.setIsolationLevel(ann.isolation().value());
        // -1 is the default timeout, which leaves the limit to the transaction manager. The
        // annotation's own timeout is not read here.
        rbta.setTimeout(-1);
        rbta.setReadOnly(ann.readOnly());
        rbta.setQualifier(ann.value());
        List<RollbackRuleAttribute> rollBackRules = new ArrayList<RollbackRuleAttribute>();
        Class<?>[] rbf = ann.rollbackFor();

        for (Class<?> rbRule : rbf) {
            RollbackRuleAttribute rule = new RollbackRuleAttribute(rbRule);
            rollBackRules.add(rule);

        }
        String[] rbfc = ann.rollbackForClassName();
        for (String rbRule : rbfc) {
            // A name-based rule matches when the exception's class name contains the string, so a
            // short name can also match unrelated classes.
            RollbackRuleAttribute rule = new RollbackRuleAttribute(rbRule);
            rollBackRules.add(rule);
        }
        Class<?>[] nrbf = ann.noRollbackFor();
        for (Class<?> rbRule : nrbf) {
            NoRollbackRuleAttribute rule = new NoRollbackRuleAttribute(rbRule);
            rollBackRules.add(rule);
        }
        String[] nrbfc = ann.noRollbackForClassName();
        for (String rbRule : nrbfc) {
            NoRollbackRuleAttribute rule = new NoRollbackRuleAttribute(rbRule);
            rollBackRules.add(rule);
        }
        // List order does not decide the outcome. The rule matching at the smallest inheritance
        // depth wins, so a noRollbackFor subclass overrides a rollbackFor superclass.
        rbta.getRollbackRules().addAll(rollBackRules);
        return rbta;
    }

    /**
     * By default, transactional methods are not required to be public.
     * <p>
     * If only public methods should be transactional, override this method and return {@code true}.
     * 
     * @return {@code true} if public methods only should allowed to have transactional semantics, {@code false}
     *         otherwise
     */
    protected boolean allowPublicMethodsOnly() {
        return false;
    }



    /**
     * Convenience method to return a String representation of this Method for use in logging.
     * Can be overridden in subclasses to provide a different identifier for the given method.
     * 
     * @param method
     *            the method we're interested in
     * @param targetClass
     *            the class scope of the method
     * @return log message identifying this method
     * @see org.springframework.util.ClassUtils#getQualifiedMethodName
     */
    protected String methodIdentification(Method method, @SuppressWarnings("rawtypes") Class targetClass) {
        // The id names the implementation's method rather than the interface's, for example
        // "pkg.OrderService.save".
        Method specificMethod = ClassUtils.getMostSpecificMethod(method, targetClass);
        return ClassUtils.getQualifiedMethodName(specificMethod);
    }

    /**
     * Return the cache key for the method and target class.
     * Must not produce same key for overloaded methods.
     * Must produce same key for different instances of the same method.
     * @param method the method (never <code>null</code>)
     * @param targetClass the target class (may be <code>null</code>)
     * @return the cache key (never <code>null</code>)
     */
    protected Object getCacheKey(Method method, Class<?> targetClass) {
        return new DefaultCacheKey(method, targetClass);
    }

    /**
     * Default cache key for the TransactionAttributionSource cache.
     */
    private static class DefaultCacheKey {

        /**
         * The method.
         */
        private final Method method;

        /**
         * The target class.
         */
        private final Class targetClass;

        /**
         * Instantiates a new default cache key.
         * 
         * @param method
         *            the method
         * @param targetClass
         *            the target class
         */
        public DefaultCacheKey(Method method, @SuppressWarnings("rawtypes") Class targetClass) {
            this.method = method;
            this.targetClass = targetClass;
        }

        /**
         * Keys are equal when method and target class are equal.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof DefaultCacheKey)) {
                return false;
            }
            DefaultCacheKey otherKey = (DefaultCacheKey) other;
            // Method equality covers the declaring class, name and parameter types, so overloads
            // get distinct keys.
            return (this.method.equals(otherKey.method) && ObjectUtils.nullSafeEquals(this.targetClass,
                    otherKey.targetClass));
        }

        /**
         * Implementation of <code>hashCode</code> that matches the <code>equals</code> implementation.
         * 
         * @see #equals
         */
        @Override
        public int hashCode() {
            // Worked example: a method hash of 10 and a class hash of 3 give 10 * 29 + 3 = 293. A
            // null class adds 0, which matches the null-safe comparison in equals.
            return this.method.hashCode() * 29 + (this.targetClass != null ? this.targetClass.hashCode() : 0);
        }
    }

    /**
     * Opaque object used to hold Transaction information. Subclasses must pass it back to methods on this class, but if
     * they don't need this, they can ignore it.
     */
    protected final class TransactionInfo {

        /**
         * The transaction manager.
         */
        private final PlatformTransactionManager transactionManager;

        /**
         * The transaction attribute.
         */
        private final TransactionAttribute transactionAttribute;

        /**
         * The joinpoint identification.
         */
        private final String joinpointIdentification;

        /**
         * The transaction status.
         */
        private TransactionStatus transactionStatus;

        /**
         * The old transaction info.
         */
        private TransactionInfo oldTransactionInfo;

        public TransactionInfo(PlatformTransactionManager transactionManager,
                TransactionAttribute transactionAttribute, String joinpointIdentification) {
            this.transactionManager = transactionManager;
            this.transactionAttribute = transactionAttribute;
            this.joinpointIdentification = joinpointIdentification;
        }

        /**
         * Gets the transaction manager.
         * 
         * @return the transaction manager
         */
        public PlatformTransactionManager getTransactionManager() {
            return transactionManager;
        }

        /**
         * Gets the transaction attribute.
         * 
         * @return the transaction attribute
         */
        public TransactionAttribute getTransactionAttribute() {
            return transactionAttribute;
        }

        /**
         * Gets the joinpoint identification.
         * 
         * @return the joinpoint identification
         */
        public String getJoinpointIdentification() {
            return this.joinpointIdentification;
        }

        /**
         * Sets the transaction status.
         * 
         * @param status
         *            the new transaction status
         */
        public void newTransactionStatus(TransactionStatus status) {
            this.transactionStatus = status;
        }

        /**
         * Gets the transaction status.
         * 
         * @return the transaction status
         */
        public TransactionStatus getTransactionStatus() {
            return transactionStatus;
        }

        /**
         * Return whether a transaction was created by this aspect, or whether we just have a placeholder to keep ThreadLocal
         * stack integrity.
         * 
         * @return true, if successful
         */
        public boolean hasTransaction() {
            // Placeholders bound for non-transactional methods, or when no manager is configured,
            // have a null status.
            if(this.transactionStatus != null){
                return true;
            }
            else
                return false;
        }

        private void bindToThread() {
            // Expose current TransactionStatus, preserving any existing TransactionStatus
            // for restoration after this transaction is complete.
            this.oldTransactionInfo = TRANSACTION_INFO_HOLDER.get();
            // The previous info is kept in oldTransactionInfo, so the bound infos form a stack
            // that restoreThreadLocalStatus unwinds.
            TRANSACTION_INFO_HOLDER.set(this);
        }

        private void restoreThreadLocalStatus() {
            // Use stack to restore old transaction TransactionInfo.
            // Will be null if none was set.
            TRANSACTION_INFO_HOLDER.set(this.oldTransactionInfo);
        }

        @Override
        public String toString() {
            return transactionAttribute.toString();
        }
    }
}
