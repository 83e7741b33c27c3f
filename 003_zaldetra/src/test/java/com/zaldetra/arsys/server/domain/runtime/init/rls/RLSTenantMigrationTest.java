/*
 * Drives one RLSTenantMigration worker task through a single batch, using JDK dynamic proxies that
 * answer for the row set, SQL builders, status DAO manager and configurator. The batch reads
 * exactly one row and its IN_PROGRESS status update throws. The test expects the task to return
 * false and to record a single Failed status that still carries the last id and row count from
 * before the batch.
 */
package com.zaldetra.arsys.server.domain.runtime.init.rls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.persistence.dao.rls.RLSMigrationStatusDAOManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandFactory;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

/**
 * RLSTenantMigration's worker task on a failed batch, with stand-ins for the database.
 */
public class RLSTenantMigrationTest {

	/**
	 * Column of the one mapped field; the metadata reports it next to the request id column.
	 */
	private static final String FIELD_COLUMN = "C536870913";

	@Test
	public void aFailedBatchRecordsTheProgressOfTheLastCommittedBatch() {
		final String entryIdColumn = "C" + CoreField.REQUEST_ID.id();
		// One-element array so the lambda can change it: next answers true once and false after
		// that, giving a batch of exactly one row.
		final boolean[] rowRead = {false};
		SqlRowSetMetaData metaData = stub(SqlRowSetMetaData.class, (p, m, a) ->
			m.getName().equals("getColumnNames") ? new String[] {entryIdColumn, FIELD_COLUMN} : null);
		// one batch of one row, entry 000000000000011
		SqlRowSet rowSet = stub(SqlRowSet.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getMetaData": return metaData;
			case "last": return true;
			case "getRow": return 1;
			// The assignment sets the flag and yields true on the first call; every later call
			// sees the flag and returns false.
			case "next": return rowRead[0] ? false : (rowRead[0] = true);
			// The request id column reads 000000000000011; any other column, here the mapped
			// field, reads Sales.
			case "getString": return entryIdColumn.equals(a[0]) ? "000000000000011" : "Sales";
			// Unhandled methods get zero, false or null to match their return type, because
			// returning null for a primitive return type would throw on unboxing.
			default: return defaultValue(m.getReturnType());
			}
		});
		// getValue answers "encoded"; every other Operand method returns null.
		Operand operand = stub(Operand.class, (p, m, a) -> m.getName().equals("getValue") ? "encoded" : null);
		OperandFactory operandFactory = stub(OperandFactory.class, (p, m, a) -> operand);
		// Apart from getOperandFactory, each builder method returns a fresh proxy of its own
		// return type whose generateSQL yields "SELECT", so any chain of builder calls ends in SQL
		// text.
		SqlBuilderFactory builderFactory = stub(SqlBuilderFactory.class, (p, m, a) ->
			m.getName().equals("getOperandFactory") ? operandFactory : stub(m.getReturnType(), (p2, m2, a2) ->
				m2.getName().equals("generateSQL") ? "SELECT" : defaultValue(m2.getReturnType())));
		SQLHelper sqlHelper = stub(SQLHelper.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getSqlBuilderFactory": return builderFactory;
			case "queryForRowSet": return rowSet;
			case "generateRLSEncodedValue": return "encoded";
			default: return defaultValue(m.getReturnType());
			}
		});
		// the batch is written, then its status update fails; later updates are recorded
		final List<String> recorded = new ArrayList<>();
		RLSMigrationStatusDAOManager daoManager = stub(RLSMigrationStatusDAOManager.class, (p, m, a) -> {
			if (m.getName().equals("update")) {
				RLSMigrationStatus status = (RLSMigrationStatus) a[0];
				// Only the IN_PROGRESS update fails; any other status is recorded as "status
				// lastId rows".
				if (status.getStatus().equals(RLSTenantMigration.MigrationStatus.IN_PROGRESS.getValue())) {
					throw new ARException(2, 552, "status update failed");
				}
				recorded.add(status.getStatus() + " " + status.getLastProcessedId() + " " + status.getRowsProcessed());
			}
			return defaultValue(m.getReturnType());
		});
		// an unreadable DB configuration counts as PostgreSQL
		Configurator configurator = stub(Configurator.class, (p, m, a) -> {
			throw new ARException(2, 552, "no configuration");
		});

		RLSMigrationStatus entry = new RLSMigrationStatus();
		entry.setSchemaId(1);
		entry.setFieldIds(Collections.singleton(536870913));
		// Progress before the batch is id 000000000000010 and 10 rows. Counting the batch row
		// would make it 000000000000011 and 11, but the expected record keeps 000000000000010 and
		// 10.
		entry.setLastProcessedId("000000000000010");
		entry.setRowsProcessed(10);
		entry.setProcessingStartTime(new Date());

		RLSTenantMigration migration = new RLSTenantMigration(sqlHelper, daoManager, configurator);
		// RLSWorkerTask is an inner class, so it is created through the migration instance; call
		// must return false for the failed batch.
		assertFalse(migration.new RLSWorkerTask(null, entry).call());
		// Exactly one update got through: Failed, with the progress from before the batch, so the
		// failed row was not counted.
		assertEquals(Collections.singletonList("Failed 000000000000010 10"), recorded);
	}

	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, InvocationHandler handler) {
		// Proxy.newProxyInstance works only for interfaces, so type must be one.
		return (T) Proxy.newProxyInstance(RLSTenantMigrationTest.class.getClassLoader(), new Class<?>[] {type}, handler);
	}

	private static Object defaultValue(Class<?> type) {
		// Reads element 0 of a new one-element primitive array, which the JVM fills with that
		// type's zero (0, false or '\0'); void and reference types get null.
		return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
	}
}
