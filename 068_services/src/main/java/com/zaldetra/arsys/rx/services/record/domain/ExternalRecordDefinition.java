package com.zaldetra.arsys.rx.services.record.domain;

/**
 * Definition for external records: the rows of a table of an outside data source, described by its vendor schema.
 */
public class ExternalRecordDefinition extends RecordDefinition {
    private String dataSourceName;
    private String tableName;
    private VendorSchemaDescriptor vendorSchemaDescriptor;

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public VendorSchemaDescriptor getVendorSchemaDescriptor() {
        return vendorSchemaDescriptor;
    }

    public void setVendorSchemaDescriptor(VendorSchemaDescriptor vendorSchemaDescriptor) {
        this.vendorSchemaDescriptor = vendorSchemaDescriptor;
    }
}
