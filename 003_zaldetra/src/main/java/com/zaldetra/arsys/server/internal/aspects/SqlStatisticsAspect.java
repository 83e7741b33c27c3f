/*
 * Times SQL work run through the persistence layer as ARM transactions whenever the monitor
 * factory is set, initialised and its library is enabled; otherwise each advised call just
 * proceeds. Each around advice first classifies the statement as DDL, SELECT, UPDATE, INSERT or
 * DELETE. Prepared-statement builders are classified by their builder class and string SQL by its
 * first six characters. It then starts a transaction, runs the call, and stops the transaction as
 * GOOD or FAIL. For prepared statements it also sums the bytes of byte-array and CLOB operands and
 * records them on the transaction before stopping it.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.server.domain.statistics.ararm.data.SqlOperationType;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.SqlType;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.SqlArmMonitor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.AbstractSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.AbstractUpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.PrepareStatementItems;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ByteArrayOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.opengroup.arm40.metric.ArmTransactionWithMetrics;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.CompletionStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This aspect is responsible to measure SQL statement duration 
 * by binding system ARM transaction before relevant method
 * call and stopping transaction after method has returned.
 */
@Aspect
public class SqlStatisticsAspect {

	/**
	 * Eagerly created single instance, so every advised call shares the one monitorFactory
	 * reference set through setMonitorFactory.
	 */
	private static final SqlStatisticsAspect INSTANCE = new SqlStatisticsAspect();

	/**
	 * @return the one instance of this aspect, on which the woven code calls the advice
	 */
	public static SqlStatisticsAspect aspectOf() {
		return INSTANCE;
	}

	/**
	 * Always true, so callers of aspectOf can treat the aspect as present.
	 */
	public static boolean hasAspect() {
		return true;
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(SqlStatisticsAspect.class);

	/**
	 * Stays null until setMonitorFactory is called and is reset to null by destroy; while it is
	 * null, every advice simply proceeds.
	 */
	private ArArmMonitorFactory monitorFactory;
	
	public void setMonitorFactory(ArArmMonitorFactory monitorFactory) {
		this.monitorFactory = monitorFactory;
	}


	/**
	 * Clearing the factory makes isMonitoringEnabled return false, so later advised calls skip
	 * monitoring without failing.
	 */
	public void destroy() {
		this.monitorFactory = null; // disabling sql monitoring
		
	}
	
	/**
	 * The checks short-circuit in order, so the configurator is only queried on a non-null,
	 * initialised factory.
	 */
	private boolean isMonitoringEnabled() {
		boolean enabled = false;
		if ((monitorFactory != null) && monitorFactory.isInitialized() && 
			monitorFactory.getArmStatisticsConfigurator().isLibraryEnabled()) {
			enabled =  true; 
		}
		return enabled;
	}

	/**
	 * Static access to isMonitoringEnabled() for the advice bodies inlined into the woven classes.
	 */
	public static boolean ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$isMonitoringEnabled(SqlStatisticsAspect aspect) {
		return aspect.isMonitoringEnabled();
	}

	/**
	 * Static read access to the private monitorFactory field for the advice bodies inlined into
	 * the woven classes.
	 */
	public static ArArmMonitorFactory ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$monitorFactory(SqlStatisticsAspect aspect) {
		return aspect.monitorFactory;
	}

	/**
	 * DDL statements are always recorded as STANDARD/DDL without inspecting their arguments.
	 */
	@Around(value = "ddlMethod()")
	public Object monitorDDLMethod(ProceedingJoinPoint pjp) throws Throwable {
	
		Object ret = null;
		// Runs the call unmonitored when monitoring is off, so no monitor or transaction is
		// requested.
		if (!isMonitoringEnabled()) {
			return pjp.proceed();
		}
		SqlArmMonitor sqlArmMonitor = monitorFactory.getSqlArmMonitor();

		ArmTransaction ddlTransaction = sqlArmMonitor.getArmTransaction(SqlType.STANDARD, SqlOperationType.DDL);
		try {
			ddlTransaction.start();
			ret = pjp.proceed();
			// Stop is only reached if proceed returned; any throwable goes to the catch, which
			// stops the transaction as FAIL and rethrows the same throwable.
			ddlTransaction.stop(CompletionStatus.GOOD);
			return ret;

		} catch (Throwable t) {
			ddlTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			throw t;
		}
	}

	
	/**
	 * Takes the SQLHelperImpl instance bound by this(sqlHelper), which the LOB sizing needs to
	 * build a builder context.
	 */
	@Around(value="sqlNonBatchedStatementMethod(sqlHelper)")
	public Object monitorNonDDLMethod(ProceedingJoinPoint pjp, SQLHelper sqlHelper ) throws Throwable  {
		

		return monitorNonDDLMethodInternal(pjp, sqlHelper, false);
	}
	
	/**
	 * Passes no helper, so a builder argument here is never treated as a prepared statement; only
	 * a String first argument is classified.
	 */
	@Around(value = "sqlNonBatchedStatementMethod1()")
	public Object monitorNonDDLMethod(ProceedingJoinPoint pjp) throws Throwable {
	
		return monitorNonDDLMethodInternal(pjp, null, false);
	}
	
	/**
	 * Batched flag is true here, which lets findOperandsLobSize take the row-by-row path for
	 * upsert builders.
	 */
	@Around(value="sqlBatchedStatementMethod(sqlHelper)")
	public Object monitorNonDDLBatchMethod(ProceedingJoinPoint pjp, SQLHelper sqlHelper) throws Throwable  {
		

		return monitorNonDDLMethodInternal(pjp, sqlHelper, true);
	}

	
	/**
	 * Only the first argument is inspected; calls with no arguments, or with a first argument that
	 * is neither a builder with a helper nor a String, proceed unmonitored.
	 */
	private Object monitorNonDDLMethodInternal(ProceedingJoinPoint pjp, SQLHelper sqlHelper, boolean batched) throws Throwable  {
		Object ret = null;
		Object[] args = pjp.getArgs();
		if ( !isMonitoringEnabled() || (args.length < 1)) {
			return pjp.proceed();
		}
		
		SqlArmMonitor sqlArmMonitor = monitorFactory.getSqlArmMonitor();
		
		ArmTransactionWithMetrics sqlTransaction = null;
		SqlOperationType operationType =null;
		SqlType sqlType = SqlType.STANDARD;
		long lobBytes = 0;
		
		// The helper must be present because findOperandsLobSize builds SqlBuilderContext from it.
		if ((args[0] instanceof PreparedStatmentSqlBuilder) && sqlHelper != null){
			
			sqlType = SqlType.PREPARED_STATMENT;
			PreparedStatmentSqlBuilder preparedStatmentSqlBuilder = (PreparedStatmentSqlBuilder) args[0];
			operationType = findSQLType(preparedStatmentSqlBuilder);
			lobBytes = findOperandsLobSize(preparedStatmentSqlBuilder, sqlHelper, batched);
			
		} else if (args[0] instanceof String) {
			sqlType = SqlType.STANDARD;
			operationType = findSqlType((String)args[0]);
		} else {
			// Leaves operationType null, so the next check proceeds without a transaction.
			LOGGER.warn("operation type not found!");
		}
		
		if (sqlType == null || operationType == null) {
			return pjp.proceed();
		}
		
		// A transaction is chosen by both the statement kind and the operation, for example
		// PREPARED_STATMENT with INSERT.
		sqlTransaction =  sqlArmMonitor.getArmTransaction(sqlType,  operationType);
		try {
			sqlTransaction.start();
			ret = pjp.proceed();
			// LOB bytes are recorded before stop on both the success and failure paths, so the
			// metric is attached before the transaction ends; for String SQL it stays 0.
			sqlArmMonitor.updateLobBytes(sqlTransaction, lobBytes);
			sqlTransaction.stop(CompletionStatus.GOOD);
			return ret;
			
		} catch (Throwable t) {
			sqlArmMonitor.updateLobBytes(sqlTransaction, lobBytes);
			sqlTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			throw t;
		}	

	}
	
	
	
	/**
	 * Returns the total byte count of LOB-like operands. Byte arrays count their length, null
	 * arrays count 0, and a CLOB StringOperand counts its UTF-8 encoded length. For example, two
	 * upsert rows each holding a 100-byte array and the CLOB "héllo" (6 UTF-8 bytes) give 2 × 106
	 * = 212.
	 */
	private long findOperandsLobSize(PreparedStatmentSqlBuilder preparedStatmentSqlBuilder, SQLHelper sqlHelper, boolean batched) {
		long ret = 0;
		// batched upserts: sum the LOB sizes over every row of values
		if (batched && preparedStatmentSqlBuilder instanceof UpsertSqlBuilder) {
			// The context flag is false for the upsert path, where operands come from the
			// generated values list rather than from generateSQL.
			SqlBuilderContext sqlBuilderContext = new SqlBuilderContext(sqlHelper, false);
			PrepareStatementItems statementItems= ((UpsertSqlBuilder) preparedStatmentSqlBuilder).generatePrepareStatementItems(sqlBuilderContext);
			List<Map<String, Operand>> valuesList = statementItems.getValuesList();
			for (Map<String, Operand> valueMap : valuesList) {
				Collection<Operand> values = valueMap.values();
				for ( Operand operand : values) {
					if (operand instanceof ByteArrayOperand) {
						byte[] array = ((ByteArrayOperand)operand).getByteArray();
						ret += (array == null) ? 0 : array.length;
					} else if (operand instanceof StringOperand) {
						StringOperand stringOperand = (StringOperand) operand;
						if (stringOperand.isClob() && stringOperand.getValue() != null) {
							byte[] array = stringOperand.getValue().getBytes(Charset.forName("UTF-8"));
							ret += (array == null) ? 0 : array.length;
						}
						
					}
				}
				
			}
			
			return ret;
		}
		
		// With the context flag true, generateSQL fills the context's prepared-statement operand
		// list that is read next.
		SqlBuilderContext sqlBuilderContext = new SqlBuilderContext(sqlHelper, true);
		preparedStatmentSqlBuilder.generateSQL(sqlBuilderContext);
		List <Operand> preparedStatmentOperands = sqlBuilderContext.getPreparedStatmentOperands();
		for ( Operand operand : preparedStatmentOperands) {
			if (operand instanceof ByteArrayOperand) {
				byte[] array = ((ByteArrayOperand)operand).getByteArray();
				ret += (array == null) ? 0 : array.length;
			} else if (operand instanceof StringOperand) {
				StringOperand stringOperand = (StringOperand) operand;
				// A non-CLOB StringOperand adds nothing, nor does a CLOB whose value is null.
				if (stringOperand.isClob() && stringOperand.getValue() != null) {
					byte[] array = stringOperand.getValue().getBytes(Charset.forName("UTF-8"));
					ret += (array == null) ? 0 : array.length;
				}
				
			}
		}
		return ret;
		
	}

	

	// ********************************************************************
	// Pointcuts
	// ********************************************************************

	/**
	 * Tracks SQLHelperImpl executeSQL and queryFor* executions.
	 */
	
	@Pointcut("(execution(public * com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl.executeSQL(..))"
			+ " || execution(* com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl.queryFor*(..)))"
			+ " && this(sqlHelper)")
	public void sqlNonBatchedStatementMethod(SQLHelper sqlHelper) {};
	
	// statement methods of FormDAOImpl
	@Pointcut("(execution(* com.zaldetra.arsys.server.persistence.dao.metadata.impl.FormDAOImpl.executeUpdateStmt(..))"
			+ " || execution(* com.zaldetra.arsys.server.persistence.dao.metadata.impl.FormDAOImpl.executeQueryStmt(..)))")
	public void sqlNonBatchedStatementMethod1() {};
	
	/**
	 * Covers single prepared statements as well as batch upserts; both are advised with batched
	 * set to true.
	 */
	@Pointcut("(execution(public * com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl.executePreparedStatement(..))"
			+ " ||execution(public * com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl.executePreparedBatchUpsert(..)))"
			+ " && this(sqlHelper)")
	public void sqlBatchedStatementMethod(SQLHelper sqlHelper) {};
	
	@Pointcut("execution(public * com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl.executeDDLStatement(..))")
	public void ddlMethod(){}

	/**
	 * Any builder that is none of the four abstract kinds is reported as DDL.
	 */
	private SqlOperationType findSQLType(PreparedStatmentSqlBuilder preparedStatmentSqlBuilder) {
		SqlOperationType ret = SqlOperationType.DDL;
		if(preparedStatmentSqlBuilder instanceof AbstractSelectSqlBuilder) {
			ret=  SqlOperationType.SELECT;
		} else if (preparedStatmentSqlBuilder instanceof AbstractUpdateSqlBuilder) {
			ret=  SqlOperationType.UPDATE;
		} else if (preparedStatmentSqlBuilder instanceof AbstractInsertSqlBuilder) {
			ret=  SqlOperationType.INSERT;
		} else if (preparedStatmentSqlBuilder instanceof AbstractDeleteSqlBuilder) {
			ret=  SqlOperationType.DELETE;
		}
		return ret;
	}

	
	/**
	 * Compares the first six characters case-insensitively. For example, "select * from t" gives
	 * "SELECT" and maps to SELECT. A null string, a string of six or fewer characters, or one with
	 * leading whitespace stays DDL.
	 */
	private SqlOperationType findSqlType(String sqlStr){
		SqlOperationType ret = SqlOperationType.DDL;
		
		if (sqlStr != null && sqlStr.length() > 6) {
			String sqlPrefix = sqlStr.substring(0, 6);
			sqlPrefix =sqlPrefix.toUpperCase();
			if(sqlPrefix.equals("SELECT")) {
				ret=  SqlOperationType.SELECT;
			} else if (sqlPrefix.equals("UPDATE")) {
				ret=  SqlOperationType.UPDATE;
			} else if (sqlPrefix.equals("INSERT")) {
				ret=  SqlOperationType.INSERT;
			} else if (sqlPrefix.equals("DELETE")) {
				ret=  SqlOperationType.DELETE;
			}
		}
		return ret;
	}

}
