package com.zaldetra.arsys.server.persistence.sql.table.tempdb;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Index;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.List;

public class VendorTable extends AbstractDbTempTable implements Cloneable {

    public static final int VENDOR_MAX_GUID_SIZE = 385;

    public static final int VENDOR_MAX_UNIQUE_ROW_ID_SIZE = 400;

    /**
     * Limit the number of columns in an index to 15.
     */
    private static final int VENDOR_MAX_E_INDEX_COLS = 15;

    public VendorTable(String pseudoTableName) {
        super(pseudoTableName);
    }

    @Override
    public VendorTable clone() {
        // The copy is built from the name alone.
        return new VendorTable(name);
    }

    /**
     * Create a tempdb table 'E' index on the first 15 columns.
     * <p>
     * Indexes are named after the table so that they are
     * easily identifiable/re-creatable.
     */
    public static String buildCreateE32ColIndexSQL(SQLHelper sqlHelper, List<Column> eColumns, Table table) {
        CreateIndexSqlBuilder createIndexSqlBuilder = sqlHelper.getSqlBuilderFactory().getCreateIndexSqlBuilder();
        // The name is derived from the table, e.g. table T1 gives INDEX_E32_T1, so the index can
        // be found and re-created by name.
        String indexName = new StringBuilder("INDEX_E32_")
                .append(table.getName()).toString();

        // Create new Index object with the index name.
        Index index = new Index(indexName, table);
        index.setCluster(false);
        // Cap the number of index columns.
        List<Column> indexColList;
        // Beyond 15 columns only the first 15 are kept, e.g. 20 columns keep positions 0 to 14.
        // Fewer pass through unchanged, and an empty list adds no columns.
        if (eColumns.size() > VENDOR_MAX_E_INDEX_COLS) {
            indexColList = eColumns.subList(0, VENDOR_MAX_E_INDEX_COLS);
        } else {
            indexColList = eColumns;
        }

        // addAll copies the elements into the index. Later changes to eColumns do not reach it,
        // even though subList is only a view.
        index.getColumns().addAll(indexColList);

        createIndexSqlBuilder.setIndex(index);
        return createIndexSqlBuilder.generateSQL(sqlHelper);
    }

}
