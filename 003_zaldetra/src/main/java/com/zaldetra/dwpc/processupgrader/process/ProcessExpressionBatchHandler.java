/*
 * Adapts one database table of encoded workflow expressions to the generic batch loop. Rows are
 * read a page at a time as Record objects. Each expression column the table lists is decoded,
 * rewritten and re-encoded through a ProcessExpressionUpgrader, and edited rows are bound back
 * into the dialect's update statement. Per-column outcomes are folded into one status per row, so
 * a failing column marks its row without stopping the other columns or rows. The same Table drives
 * loading, editing and binding, so all three see one column list and order.
 */
package com.zaldetra.dwpc.processupgrader.process;

import com.zaldetra.dwpc.processupgrader.db.Database;
import com.zaldetra.dwpc.processupgrader.process.tables.ExpressionField;
import com.zaldetra.dwpc.processupgrader.process.tables.ExpressionType;
import com.zaldetra.dwpc.processupgrader.process.tables.OperationResult;
import com.zaldetra.dwpc.processupgrader.process.tables.Record;
import com.zaldetra.dwpc.processupgrader.process.tables.Table;
import com.zaldetra.dwpc.processupgrader.reporting.OperationStatus;
import com.zaldetra.dwpc.processupgrader.reporting.OperationStatusCounts;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessExpressionBatchHandler extends BatchHandler<Record>  {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessExpressionBatchHandler.class);
	
	private final Table table;
	
	private final ProcessExpressionUpgrader upgrader;

	public ProcessExpressionBatchHandler(Database database,
			Function<Integer, Process> processLookup, Table table, boolean stableMapping) {
		super(database, processLookup);
		Objects.requireNonNull(table, "'table' should not be null");
		this.table = table;
		// The stableMapping flag only selects the keyword mapping used for every expression this
		// handler rewrites.
		this.upgrader = new ProcessExpressionUpgrader(new FunctionKeywordMapping(stableMapping));
	}

	@Override
	public String getItemsLabel() {
		return this.table.getName() + " records";
	}

	@Override
	public String getItemLabel() {
		return this.table.getName() + " record";
	}

	@Override
	public String getItemDescription(Record rec) {
		return rec.getKeyDescription(this.table);
	}

	@Override
	public List<Record> loadBatch(int offset) {
		// The page starts at offset and holds at most getBatchSize() rows; the dialect builds the
		// SQL text.
		String sql = getDatabase().getDialect().getSelectQuery(this.table, offset, getBatchSize());
		return getDatabase().select(this.table.getName() + " records", sql,
				resultReader -> Record.create(this.table, resultReader));
	}

	@Override
	public String getUpdateSql() {
		return getDatabase().getDialect().getUpdateQuery(this.table);
	}

	@Override
	public Integer getProcessId(Record rec) {
		return rec.getProcessId();
	}

	@Override
	public OperationResult<Record> editBatchItem(Process process, Record rec) {
		return upgradeExpressionFields(process, rec);
	}

	private OperationResult<Record> upgradeExpressionFields(Process process, Record rec) {
		Objects.requireNonNull(process, "'process' should not be null");
		Objects.requireNonNull(rec, "'rec' should not be null");
		
		// Each expression column adds one status, and the counts reduce to a single row status.
		// The record is returned even when some columns failed, still holding any values already
		// replaced.
		OperationStatusCounts tableOperationCounts = new OperationStatusCounts();
		for (ExpressionField field : this.table.getExpressionFields()) {
			String value = rec.getStringValue(field.getName());
			OperationStatus fieldOperationStatus = upgradeExpressionField(process, rec, field, value);
			tableOperationCounts.add(fieldOperationStatus);
		}
		return new OperationResult<>(rec, tableOperationCounts.toOperationStatus());
	}

	private OperationStatus upgradeExpressionField(Process process, Record rec, ExpressionField field, String value) {
		OperationStatus fieldOperationStatus;
		// A null column holds no expression, so it counts as not applicable instead of being
		// decoded.
		if (value == null) {
			fieldOperationStatus = OperationStatus.NOT_APPLICABLE;
		} else {
			LOGGER.trace("upgrading {} field '{}.{}'", field.getExpressionType(),
					process.getScopedName(), field.getName());
			try {
				String upgraded = upgradeExpression(field.getExpressionType(), value);
				// Rewriting may give back an equal string. Only a real change is written into the
				// record and reported as pending save.
				if (!Objects.equals(value, upgraded)) {
					LOGGER.trace("upgraded {} field '{}.{}'", field.getExpressionType(),
							process.getScopedName(), field.getName());
					rec.setValue(field.getName(), upgraded);
					fieldOperationStatus = OperationStatus.DONE_PENDING_SAVE;
				} else {
					fieldOperationStatus = OperationStatus.NOT_APPLICABLE;
				}
			} catch (RuntimeException e) {
				LOGGER.error("error while upgrading {} field '{}.{}': {}", field.getExpressionType(),
						process.getName(), field.getName(), e.toString());
				LOGGER.debug("error details", e);
				fieldOperationStatus = OperationStatus.FAILED;
			}
		}
		return fieldOperationStatus;
	}

	private String upgradeExpression(ExpressionType expressionType, String expression) {
		switch (expressionType) {
		case QUALIFICATION:
			return this.upgrader.upgradeQualification(expression);
		case ASSIGNMENT:
			return this.upgrader.upgradeAssignment(expression);
		case ASSIGNMENTS:
			return this.upgrader.upgradeAssignments(expression);
		default:
			throw new UnsupportedOperationException("unimplemented field upgrade: " + expressionType);
		}
	}

	@Override
	public void prepareBatchItem(PreparedStatement preparedStatement, Record batchItem) throws SQLException {
		// Parameters are numbered from 1: each expression column in the table's order, then
		// process id, guid and overlay group. The update statement's placeholders must follow the
		// same order. With two expression columns, the process id is bound to 3, the guid to 4 and
		// the overlay group to 5.
		int i = 1;
		for (ExpressionField field : this.table.getExpressionFields()) {
			Object value = batchItem.getValue(field.getName());
			field.getFieldType().prepare(getDatabase().getDialect(), preparedStatement, i++, value);
		}
		preparedStatement.setInt(i++, batchItem.getProcessId());
		preparedStatement.setString(i++, batchItem.getGuid());
		preparedStatement.setString(i++, batchItem.getOverlayGroup());
	}

}
