/*
 * Configures the SQL helper for Informix and routes batch upserts through the SQL statistics
 * aspect. The constructor replaces the inherited SQL type names. getJDBCType picks VARCHAR or BLOB
 * for character fields from their length in database code units, and buildIsNullFunctionSQL builds
 * NVL expressions. executePreparedBatchUpsert does not run its body directly: it packs itself, the
 * builder and a join point into an ExecutePreparedBatchUpsertClosure and hands that closure to
 * SqlStatisticsAspect. Any throwable from that path propagates unwrapped. The static join point
 * part is built once, when the class loads, so it is set before any instance exists.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.internal.aspects.SqlStatisticsAspect;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * SQLHelper implementation for InformixSQL.
 */
public class InformixSQLHelper extends SQLHelperImpl {

	/**
	 * Upper bound, in bytes, for a character column to stay VARCHAR. The same figure sets
	 * getMaxSqlVarCharSize.
	 */
	private static final int SQL_MAX_VARCHAR_SIZE = 255;

	// Static join point describing executePreparedBatchUpsert for the SQL statistics aspect.
	private static JoinPoint.StaticPart joinPointStaticPart;

	static {
		// Runs once at class load, so joinPointStaticPart is already set when
		// executePreparedBatchUpsert passes it to Factory.makeJP.
		initJoinPoints();
	}
	
	/*
	 * Construction.
	 */

	public InformixSQLHelper(DataSource ds, Configuration configuration) {
		// The superclass constructor runs first. The assignments after it overwrite the type-name
		// fields inherited from SQLHelperImpl.
		super(ds,configuration);
		tinyintTypeName = "INT8";
		smallintTypeName = "INT8";
		bigintTypeName = "NUMERIC(32,0)";
		floatTypeName = "REAL";
		doubleTypeName = "DOUBLE PRECISION";
		clobTypeName = "TEXT";
		longVarcharTypeName = "TEXT";
		blobTypeName = "BYTE";
		bitTypeName = "BOOLEAN";
		dateTypeName = "DATE";
		timestampTypeName = "DATE";
		doubleTypeName = "NUMERIC(32,20)";
		floatTypeName = "REAL";
		bigintTypeName = "NUMERIC(32,0)";
		doubleTypeName = "DOUBLE PRECISION";
		// The inherited set is emptied, so afterwards it holds only the six Informix names added
		// on the next line.
		fixedSizeTypeNameSet.clear();
		fixedSizeTypeNameSet.addAll(Arrays.asList(new String[] {
				"BYTE",
				"DOUBLE PRECISION",
				"INTERVAL",
				"SMALLFLOAT",
				"TEXT",
				"INT8"
		}));
	}
	
	/*
	 * Informix SQL specifics and overrides.
	 */
	
	
	@Override
	public int getJDBCType(Field myField) {
		int jdbcType = super.getJDBCType(myField);
		// Only character fields are reclassified; every other field keeps the type chosen by the
		// superclass.
		if (myField instanceof CharacterField) {
			int length = CharacterCountUtil.getLengthInDBCodeUnits(
					((CharacterField)myField).getLengthUnits(),
					((CharacterField)myField).getMaxLength(),
					myField.isEncryptionAtRestEnabled());
			// With a computed length of 200 the column is VARCHAR, while 300 exceeds 255 and gives
			// BLOB. A length of 0 also gives BLOB.
			if ((length == 0) || (length > SQL_MAX_VARCHAR_SIZE)) {
				jdbcType = Types.BLOB;
			} else {
				jdbcType = Types.VARCHAR;
			}
		}
		return jdbcType;
	}
	
	@Override
	public String buildRenameViewSQL(String oldNameDO, String newNameDO) {
		return null;
	}
	
	@Override
	public String buildIsNullFunctionSQL(String fieldName, String defaultValue){
		StringBuilder mySql = new StringBuilder();
		// defaultValue is inserted verbatim, so it must already be valid SQL. For example, ("C7",
		// "0") gives "NVL(C7, 0)".
		mySql.append("NVL(");
		mySql.append(fieldName);
		mySql.append(", ");
		mySql.append(defaultValue);
		mySql.append(")");
		return mySql.toString();

	}
	
	@Override
	public String getSQLEmptySpace() {
		// Yields the two-character text made of a pair of double quotes.
		return "\"\"";
	}

	 @Override
	 public List<Field> getListViewFields(String viewName)
	 throws com.zaldetra.arsys.domain.etc.ARException {
		 return null;
	 }
	 
	@Override
	public int getMaxSqlVarCharSize() {
		// Converts the 255-byte limit to database code units, with encryption at rest off.
		return CharacterCountUtil.getLengthInDBCodeUnits(
				FieldLengthUnits.AR_LENGTH_UNIT_BYTE,
				SQL_MAX_VARCHAR_SIZE, 
				false);
	}
	
	 @Override
	 public Map<String, String> getExtFieldDataTypes(String viewName)
	 throws com.zaldetra.arsys.domain.etc.ARException {
		 return null;
	 }
	
	 @Override
	 public void changeDBPassword(String serverName, String dbUsername, 
			 String dbNewPassword, String dbCurrentPassword)
			 throws com.zaldetra.arsys.domain.etc.ARException {
	 }
	
	 @Override
	 public boolean isReadOnlyDB(String dbUserName) {
		 return false;
	 }

	/*
	 * The (empty) body is run through the SQL statistics aspect.
	 */
	@Override
	public void executePreparedBatchUpsert(
     PreparedStatmentSqlBuilder insertPreparedStatmentSqlBuilder) 
     throws ARException {
		try {
			// The helper is both the this and the target object, and the builder is the single
			// argument, matching the one-parameter signature built in initJoinPoints.
			JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, insertPreparedStatmentSqlBuilder);
			SqlStatisticsAspect aspect = SqlStatisticsAspect.aspectOf();
			// Order matters: ExecutePreparedBatchUpsertClosure.run casts index 0 to the helper, 1
			// to the builder and 2 to the join point.
			Object[] state = new Object[3];
			state[0] = this;
			state[1] = insertPreparedStatmentSqlBuilder;
			state[2] = point;
			aspect.monitorNonDDLBatchMethod(((AroundClosure) new ExecutePreparedBatchUpsertClosure(state))
					.linkClosureAndJoinPoint(69904), this);
		} catch (Throwable thrown) {
			// rethrow never returns normally. The leading throw only satisfies Java's flow
			// analysis, and the original throwable, checked or not, leaves this method as is.
			throw rethrow(thrown);
		}
	}

	@Override
	public List<HashMap<String, Value>> getGroupBySQLQuery(
			int queryFromPosition, String qualifierSQL,
			EntryRepository entryRepository, CallContext context) throws ARException {
		return null;
	}

	@Override
	public SQLHelper.DatabaseType getDatabaseType() {
		return null;
	}

	static final void executePreparedBatchUpsertBody(InformixSQLHelper helper,
			PreparedStatmentSqlBuilder insertPreparedStatmentSqlBuilder, JoinPoint point) {
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("InformixSQLHelper.java", InformixSQLHelper.class);
		// Builds the static join point describing executePreparedBatchUpsert as a method
		// execution. It names the parameter type and name, the declared ARException and the void
		// return.
		joinPointStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "executePreparedBatchUpsert",
				"com.zaldetra.arsys.server.persistence.entry.impl.InformixSQLHelper",
				"com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder", "insertSqlBuilder",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 113);
	}

	// Rethrows any throwable without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to a type variable is erased, so no check happens at run time and the throwable
		// is thrown as it came in.
		throw (T) thrown;
	}

}
