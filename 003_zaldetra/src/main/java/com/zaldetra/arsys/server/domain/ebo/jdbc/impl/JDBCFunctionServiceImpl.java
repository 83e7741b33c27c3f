package com.zaldetra.arsys.server.domain.ebo.jdbc.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.jdbc.JDBCFunction;
import com.zaldetra.arsys.server.domain.ebo.jdbc.JDBCService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The database functions that qualifications may call directly (ARDIRECTDBFUNCTION), kept in the
 * "AR System JDBC:Generic Db Functions" form: per function and database type, its return type,
 * its minimum argument count, whether it takes any number of arguments, and the JDBC type of each
 * of its first ten arguments. The functions are cached under their name, which is the lower-cased
 * function name followed by the code of the database type ({@link JDBCFunctionImpl#getName()}).
 * <p>
 * The database type the callers pass is the server's configured type name (e.g. "SQL -- Oracle",
 * "SQL Server", "PostgreSQL"); it is matched to the form's database type code, whose values follow
 * the order of {@link SQLHelper.DatabaseType}. A numeric string is taken as the code itself.
 */
public class JDBCFunctionServiceImpl extends EBOServiceImpl<JDBCFunction> implements JDBCService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(JDBCFunctionServiceImpl.class);

	/** Message of an entry that does not exist. */
	private static final int ENTRY_DOES_NOT_EXIST = 302;

	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	public JDBCFunctionServiceImpl(EBOCache<JDBCFunction> cache) {
		super(cache, SystemFormType.JDBC_GENERIC_DB_FUNCTIONS);
	}

	// ------------------------------------------------------------------ init and cache

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new JDBCFunctionServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private void superInit() throws ARException {
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	/**
	 * Caches every function of the form; there are a few per database type.
	 */
	private void loadCache() throws ARException {
		for (JDBCFunction function : getObjects(0L)) {
			addToCache(function);
		}
	}

	// ------------------------------------------------------------------ JDBCService

	/**
	 * The function of the name (in any case) for the database type, from the cache or else from
	 * the form, where all functions of that database type are read and cached at once.
	 *
	 * @throws ARException 302 when the form holds no such function, or the database type is not
	 *         one the form knows
	 */
	@Override
	public JDBCFunction getFunctionByNameAndDBType(String functionName, String databaseType) throws ARException {
		if (functionName == null || functionName.trim().isEmpty()) {
			throw notFound(functionName, databaseType);
		}
		Integer databaseTypeCode = toDatabaseTypeCode(databaseType);
		if (databaseTypeCode == null) {
			throw notFound(functionName, databaseType);
		}
		String lowerCaseName = functionName.trim().toLowerCase();
		String cacheName = lowerCaseName + databaseTypeCode;

		JDBCFunction function = getFromCacheByName(cacheName);
		if (function == null) {
			function = loadFromForm(lowerCaseName, databaseTypeCode);
		}
		if (function == null) {
			throw notFound(functionName, databaseType);
		}
		return copy(function);
	}

	/**
	 * The return type of the function of the name for the database type.
	 *
	 * @throws ARException 302 when the form holds no such function
	 */
	@Override
	public DataType getFunctionReturnType(String functionName, String databaseType) throws ARException {
		return getFunctionByNameAndDBType(functionName, databaseType).getFunctionReturnType();
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Reads the functions of the database type from the form, caches them all and returns the
	 * one of the (lower-cased) name, or null.
	 */
	private JDBCFunction loadFromForm(String lowerCaseName, int databaseTypeCode) throws ARException {
		FieldOperand databaseTypeField = new FieldOperand(ReservedFieldId.JDBC_FUNCTION_DATABASE_TYPE.id());
		ValueOperand databaseTypeValue = new ValueOperand(new ValueImpl(databaseTypeCode));
		Qualification qualification = new RelationalQualificationImpl(databaseTypeField,
				RelationalQualification.OPERATOR.Equal, databaseTypeValue);

		List<JDBCFunction> functions = getObjects(qualification);
		JDBCFunction found = null;
		for (JDBCFunction function : functions) {
			if (function.getFunctionName() == null) {
				continue;
			}
			addToCacheForGetOperation(function);
			if (found == null && lowerCaseName.equals(function.getFunctionName())) {
				found = function;
			}
		}
		if (found == null && LOGGER.isDebugEnabled()) {
			LOGGER.debug("No JDBC function \"" + lowerCaseName + "\" for database type " + databaseTypeCode);
		}
		return found;
	}

	/**
	 * The form's code of a database type name: its place in {@link SQLHelper.DatabaseType}; the
	 * name is matched ignoring case, as a part of the configured type (e.g. "SQL -- Oracle"). A
	 * number is taken as the code. Null for a blank or unknown type.
	 */
	static Integer toDatabaseTypeCode(String databaseType) {
		if (databaseType == null || databaseType.trim().isEmpty()) {
			return null;
		}
		String type = databaseType.trim();
		try {
			return Integer.valueOf(type);
		} catch (NumberFormatException e) {
			// a type name
		}
		String upperCase = type.toUpperCase(Locale.ROOT);
		if (upperCase.contains("SQL SERVER") || upperCase.contains("SQLSERVER")) {
			return SQLHelper.DatabaseType.SQLServer.ordinal();
		}
		if (upperCase.contains("ORACLE")) {
			return SQLHelper.DatabaseType.ORACLE.ordinal();
		}
		if (upperCase.contains("POSTGRE")) {
			return SQLHelper.DatabaseType.PostgreSQL.ordinal();
		}
		return null;
	}

	private ARException notFound(String functionName, String databaseType) throws ARException {
		return new ARException(2, ENTRY_DOES_NOT_EXIST, getEboFormName() + ", function=" + functionName
				+ ", database type=" + databaseType);
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(JDBCFunctionServiceImpl service, JoinPoint point) {
		try {
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(JDBCFunctionServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new JDBCFunctionServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("JDBCFunctionServiceImpl.java", JDBCFunctionServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init",
				"com.zaldetra.arsys.server.domain.ebo.jdbc.impl.JDBCFunctionServiceImpl", "", "",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 1);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
