package com.zaldetra.dwpc.processupgrader.process.variables;

import com.zaldetra.dwpc.processupgrader.db.Database;
import com.zaldetra.dwpc.processupgrader.db.ResultReader;
import com.zaldetra.dwpc.processupgrader.process.BatchHandler;
import com.zaldetra.dwpc.processupgrader.process.Process;
import com.zaldetra.dwpc.processupgrader.process.SmObjPropOverlayGroupFixer;
import com.zaldetra.dwpc.processupgrader.process.tables.OperationResult;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * Fixes the stored object properties (smobjprop) of the process variables: each variable is read
 * with its process id, handed to SmObjPropOverlayGroupFixer, and written back when the fixer
 * changed it. The fixer's result is the status of the item.
 */
public class ProcessVariableBatchHandler extends BatchHandler<ProcessVariableBatchHandler.ProcessVariableRow> {

    private final SmObjPropOverlayGroupFixer fixer = new SmObjPropOverlayGroupFixer();

    public ProcessVariableBatchHandler(Database database, Function<Integer, Process> processLookup) {
        super(database, processLookup);
    }

    @Override
    public String getItemsLabel() {
        return "process variables";
    }

    @Override
    public String getItemLabel() {
        return "process variable";
    }

    @Override
    public String getItemDescription(ProcessVariableRow batchItem) {
        final ProcessVariable variable = batchItem.getVariable();
        return variable.getId() + "/" + variable.getName();
    }

    @Override
    public List<ProcessVariableRow> loadBatch(int offset) {
        return getDatabase().select(
            getItemsLabel(),
            getDatabase().getDialect().getProcessVariablesSql(offset, getBatchSize()),
            this::readProcessVariable
        );
    }

    /**
     * Columns are read by position, in the order of the dialect's select: name, process id,
     * variable id, smobjprop.
     */
    private ProcessVariableRow readProcessVariable(ResultReader resultReader) throws SQLException {
        final String name = resultReader.getString(1);
        final Integer processId = resultReader.getInteger(2);
        final Integer id = resultReader.getInteger(3);
        final String smObjProp = resultReader.getClobAsString(4);

        final ProcessVariable variable = new ProcessVariable();
        variable.setName(name);
        variable.setId(id);
        variable.setSmObjProp(smObjProp);
        return new ProcessVariableRow(processId, variable);
    }

    @Override
    public Integer getProcessId(ProcessVariableRow batchItem) {
        return batchItem.getProcessId();
    }

    @Override
    public OperationResult<ProcessVariableRow> editBatchItem(Process process, ProcessVariableRow batchItem) {
        fixer.fix(process, batchItem.getVariable());
        return new OperationResult<>(batchItem, batchItem.getVariable().getSmObjPropOverlayGroupFixResult());
    }

    @Override
    public String getUpdateSql() {
        return getDatabase().getDialect().getUpdateProcessVariableSmObjPropSql();
    }

    @Override
    public void prepareBatchItem(PreparedStatement preparedStatement, ProcessVariableRow batchItem) throws SQLException {
        Objects.requireNonNull(batchItem.getProcessId(), "'batchItem.getProcessId()' should not be null");
        Objects.requireNonNull(batchItem.getVariable().getId(), "'batchItem.getVariable().getId()' should not be null");
        // The order must match the update SQL: the new smobjprop, then process id and variable id
        // to identify the row.
        getDatabase().getDialect().setClob(preparedStatement, 1, batchItem.getVariable().getSmObjProp());
        preparedStatement.setInt(2, batchItem.getProcessId());
        preparedStatement.setInt(3, batchItem.getVariable().getId());
    }

    /**
     * One row of process_variable: the variable and the id of the process it belongs to.
     */
    public static class ProcessVariableRow {
        private final Integer processId;
        private final ProcessVariable variable;

        public ProcessVariableRow(Integer processId, ProcessVariable variable) {
            Objects.requireNonNull(variable, "'variable' should not be null");
            this.processId = processId;
            this.variable = variable;
        }

        public Integer getProcessId() {
            return processId;
        }

        public ProcessVariable getVariable() {
            return variable;
        }

        @Override
        public String toString() {
            return "ProcessVariableRow [processId=" + processId + ", variable=" + variable + "]";
        }
    }
}
