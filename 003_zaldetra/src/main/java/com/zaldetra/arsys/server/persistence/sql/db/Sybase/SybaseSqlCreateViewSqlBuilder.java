/*
 * Supplies the Sybase-specific pieces of a CREATE VIEW statement to the shared view builder: the
 * statement keyword, the reserved-keyword list and which columns appear in the view.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

import java.util.List;

public class SybaseSqlCreateViewSqlBuilder extends AbstractCreateViewSqlBuilder {

    /**
     * Builder for CREATE VIEW statements on Sybase
     *
     * @param sqlHelper
     */
    public SybaseSqlCreateViewSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    @Override
    protected List<String> getReservedKeywords() {
        return null;
    }

    @Override
    protected boolean shouldCreateColumn(Column column) {
        // Every column type except TERMVECTOR is included, so term-vector columns are left out of
        // the view.
        if (column.getType() != DataType.TERMVECTOR.toInt()) {
            return true;
        }
        return false;
    }

    @Override
    protected String getCreateView() {
        return "CREATE VIEW";
    }
}
