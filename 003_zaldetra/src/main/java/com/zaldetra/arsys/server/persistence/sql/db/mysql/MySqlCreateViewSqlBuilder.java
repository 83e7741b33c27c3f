package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

import java.util.List;

/**
 * This class generates the SQL statement required to create the view
 *
 *
 */
public class MySqlCreateViewSqlBuilder extends AbstractCreateViewSqlBuilder {
    /**
     * This class generates the SQL statement needed to create a view for a parent and child in a
     * join form
     *
     * @param sqlHelper
     *            SQLHelper
     */
    public MySqlCreateViewSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    @Override
    protected String getCreateView() {
        // The base class adds the view name and body after this keyword.
        return "CREATE VIEW";
    }

    @Override
    protected List<String> getReservedKeywords() {
        // Always null; the base class receives no MySQL reserved keyword list.
        return null;
    }

    @Override
    protected boolean shouldCreateColumn(Column column) {
        // Term vector columns are left out of the view; every other type is created.
        if (column.getType() != DataType.TERMVECTOR.toInt()) {
            return true;
        }
        return false;
    }
}
