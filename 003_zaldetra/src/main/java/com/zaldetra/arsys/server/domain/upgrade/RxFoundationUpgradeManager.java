package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.FormRepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Upgrade step for the foundation bundle's data. Person rows stored before the agent flag existed
 * have no value in it, while the foundation reads a new person as "not an agent". The step writes
 * that default into the Person table directly through JDBC, so no workflow runs for the rows.
 */
public class RxFoundationUpgradeManager {

    private static final Log LOGGER = LogFactory.getLog(RxFoundationUpgradeManager.class);
    private static final String PERSON_RECORDDEF_NAME = "com.zaldetra.arsys.rx.foundation:Person";
    /** Foundation Person field "Is Agent". */
    private static final int PERSON_IS_AGENT_FIELD_ID = 1000000025;
    /** Enum value of "No" for the agent field; "Yes" is 0. */
    private static final int AGENT_TYPE_NO = 1;

    private final FormRepository formRepository;

    public RxFoundationUpgradeManager(FormRepository formRepository) {
        this.formRepository = formRepository;
    }

    /**
     * Sets the agent field of every Person row that has no value to "No". When the foundation
     * Person record definition does not exist, nothing is done. SQL failures are rolled back and
     * logged; only a failure to look up the form id is thrown.
     */
    public void updateFoundation(DataSource dataSource) throws ARException {
        String personTable = getTableName(PERSON_RECORDDEF_NAME);
        if (personTable == null) {
            LOGGER.info("Foundation upgrade skipped, record definition not found: " + PERSON_RECORDDEF_NAME);
            return;
        }
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            conn.setAutoCommit(false);
            int updated = setDefaultWhereNull(conn, personTable, PERSON_IS_AGENT_FIELD_ID, AGENT_TYPE_NO);
            conn.commit();
            LOGGER.info(new StringBuilder("Foundation upgrade set the agent field on ").append(updated)
                    .append(" rows of ").append(PERSON_RECORDDEF_NAME).toString());
        } catch (SQLException e) {
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    LOGGER.error(e1);
                }
            }
            LOGGER.error("Error in upgrading foundation table " + personTable, e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    LOGGER.error(e);
                }
            }
        }
    }

    /**
     * The physical table of a form is "T" followed by its schema id. Returns null when the form is
     * not defined.
     */
    private String getTableName(String formName) throws ARException {
        int schemaId = formRepository.getIdByNameSilent(formName);
        if (schemaId == -1) {
            return null;
        }
        return new StringBuilder("T").append(schemaId).toString();
    }

    /**
     * Writes value into column C&lt;fieldId&gt; of every row where it is null and returns the
     * number of rows changed. Table and column names cannot be bound, so only the value is a
     * parameter.
     */
    private int setDefaultWhereNull(Connection conn, String tableName, int fieldId, int value) throws SQLException {
        String column = "C" + fieldId;
        String updateSql = String.format("update %s set %s = ? where %s is null", tableName, column, column);
        LOGGER.info(updateSql);
        try (PreparedStatement preparedStatement = conn.prepareStatement(updateSql)) {
            preparedStatement.setInt(1, value);
            return preparedStatement.executeUpdate();
        }
    }
}
