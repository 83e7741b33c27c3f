/*
 * Represents a table column field. It records the id of its parent table field, the data field it
 * shows, a data source and a column length. It reads per-view display properties for column order,
 * sort direction and sort sequence, and returns -1 or null when a property is missing or has an
 * unexpected type. All four attributes take part in copying, equality and hashing.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;

public class ColumnFieldImpl extends FieldImpl implements ColumnField, Cloneable, Serializable {
    private int tableFieldId;
    private int dataField;
    private DataSource dataSource;
    private int colLength;

    public ColumnFieldImpl() {
    }

    public ColumnFieldImpl(int parentField, int dataField, DataSource src, int colLen) {
        setTableFieldId(parentField);
        setDataField(dataField);
        setDataSource(src);
        setColumnLength(colLen);

    }

    public int getDataField() {
        return dataField;
    }

    public void setDataField(int data) {
        this.dataField = data;
        limitExist = true;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(final DataSource source) {
        this.dataSource = source;
        limitExist = true;
    }

    public int getColumnLength() {
        return colLength;
    }

    public void setColumnLength(int length) {
        this.colLength = length;
        limitExist = true;
    }

    public int getTableFieldId() {
        return tableFieldId;
    }

    public void setTableFieldId(int tbFieldId) {
        tableFieldId = tbFieldId;
    }

    /**
     * Only a ULONG COLUMN_ORDER property for the given view is used, and the long is cast to int.
     * Anything else gives -1.
     */
    public int getDisplayOrder(int vuiId) {
        int order = -1;
        Value v = getDisplayInstance().getProperty(vuiId, DisplayPropertyName.COLUMN_ORDER);
        if (v != null) {
            if (v.getDataType() == DataType.ULONG) {
                order = (int) v.getLongValue();
            }
        }
        return order;
    }

    /**
     * Only an ENUM SORT_DIR value is read: 0 maps to ascending and 1 to descending. Any other
     * value, a missing property or another type gives null.
     */
    public SortInfo.SortOrder getSortOrder(int vuiId) {
        SortInfo.SortOrder order = null;
        Value v = getDisplayInstance().getProperty(vuiId, DisplayPropertyName.SORT_DIR);
        if (v != null && v.getDataType() == DataType.ENUM) {
            int intVal = v.getIntValue();
            if (intVal == 0) {
                return SortInfo.SortOrder.ASCENDING;
            } else if (intVal == 1) {
                return SortInfo.SortOrder.DESCENDING;
            }

        }
        return order;
    }

    /**
     * Read the same way as getDisplayOrder, but from SORT_SEQ. It returns -1 unless a ULONG value
     * is present.
     */
    public int getSortSequence(int vuiId) {
        int seq = -1;
        Value v = getDisplayInstance().getProperty(vuiId, DisplayPropertyName.SORT_SEQ);
        if (v != null) {
            if (v.getDataType() == DataType.ULONG) {
                seq = (int) v.getLongValue();
            }
        }
        return seq;
    }

    public int getFieldType() {
        return 64;
    }

    public DataType getDataType() {
        return DataType.COLUMN;
    }

    /**
     * Under the field-limit criterion, all four column attributes are copied from a ColumnField
     * source, tableFieldId included, even though its setter does not set limitExist.
     */
    public void modifyDef(Field sourceField, FieldSetCriteria criteria) {
        super.modifyDef(sourceField, criteria);
        if (criteria.shouldSetFieldLimit() && sourceField instanceof ColumnField) {
            ColumnField source = (ColumnField) sourceField;
            setDataField(source.getDataField());
            setDataSource(source.getDataSource());
            setColumnLength(source.getColumnLength());
            setTableFieldId(source.getTableFieldId());
        }
    }

    @Override
    public ColumnField clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        return (ColumnField) super.clone(extendMask, inheritMask);
    }


    private static final long serialVersionUID = -7184960012370205736L;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + colLength;
        result = prime * result + dataField;
        result = prime * result + ((dataSource == null) ? 0 : dataSource.hashCode());
        result = prime * result + tableFieldId;
        return result;
    }

    /**
     * After the superclass check, all four attributes must match. The data source is compared with
     * != (by identity), and hashCode uses the same four attributes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ColumnFieldImpl other = (ColumnFieldImpl) obj;
        if (colLength != other.colLength)
            return false;
        if (dataField != other.dataField)
            return false;
        if (dataSource != other.dataSource)
            return false;
        if (tableFieldId != other.tableFieldId)
            return false;
        return true;
    }
}
