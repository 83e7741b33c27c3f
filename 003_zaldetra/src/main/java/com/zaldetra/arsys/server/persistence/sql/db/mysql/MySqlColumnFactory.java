package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.ColumnFactory;

/**
 * This class creates the column object required by the data provider
 * The difference between this class and the default class is in
 * how certain columns are handled.
 *
 *
 */
public class MySqlColumnFactory implements ColumnFactory {
    /**
     * Constructor
     * @param sqlHelper SQLHelper object
     */
    public MySqlColumnFactory(SQLHelper sqlHelper) {
    }


    /**
     * Date columns need no MySQL-specific handling, so the result is a copy of the given column
     * and extFieldDataType does not change it.
     */
    public Column getDateColumn(Column col, String extFieldDataType) {
        return new Column(col);
    }


    /**
     * Date-only columns are copied unchanged, the same as full dates.
     */
    public Column getDateOnlyColumn(Column col, String extFieldDataType) {
        return new Column(col);
    }


    /**
     * Time-only columns are also copied unchanged.
     */
    public Column getTimeOnlyColumn(Column col, String extFieldDataType) {
        return new Column(col);
    }


    /**
     * Always returns null, so callers must handle a missing computed column.
     */
    public Column getComputedColumn(Column destColumn, Column sourceColumn) {
        return null;
    }


}
