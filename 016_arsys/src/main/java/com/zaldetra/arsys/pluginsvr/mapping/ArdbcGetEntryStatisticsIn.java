/*
 * Carries the inputs for an entry-statistics call: context, tableName, vendor field list and
 * transId, plus a QualifierInfo qualifier, an ArithmeticOrRelationalOperand target, an int
 * statistic and an int[] groupByList. Each value is stored as given; nothing is validated or
 * copied.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class ArdbcGetEntryStatisticsIn {
    ARPluginContext context;
    String tableName;
    List<ARVendorField> fieldsList;
    long transId;
    QualifierInfo qualifier;
    ArithmeticOrRelationalOperand target;
    /**
     * Plain int code; this class sets no range on it, and it is 0 when unset.
     */
    int statistic;
    /**
     * Kept by reference, so later writes to the array by the caller or through getGroupByList show
     * up here; null when unset.
     */
    int[] groupByList;

    public ARPluginContext getContext() {
        return this.context;
    }

    public void setContext(ARPluginContext context) {
        this.context = context;
    }

    public List<ARVendorField> getFieldsList() {
        return this.fieldsList;
    }

    public void setFieldsList(List<ARVendorField> fieldsList) {
        this.fieldsList = fieldsList;
    }

    public int[] getGroupByList() {
        return this.groupByList;
    }

    public void setGroupByList(int[] groupByList) {
        this.groupByList = groupByList;
    }

    public QualifierInfo getQualifier() {
        return this.qualifier;
    }

    public void setQualifier(QualifierInfo qualifier) {
        this.qualifier = qualifier;
    }

    public int getStatistic() {
        return this.statistic;
    }

    public void setStatistic(int statistic) {
        this.statistic = statistic;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public ArithmeticOrRelationalOperand getTarget() {
        return this.target;
    }

    public void setTarget(ArithmeticOrRelationalOperand target) {
        this.target = target;
    }

    public long getTransId() {
        return this.transId;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }

    /**
     * Takes all eight fields in declaration order; nothing is copied, so the list and array
     * arguments stay shared with the caller.
     */
    public ArdbcGetEntryStatisticsIn(ARPluginContext context, String tableName, List<ARVendorField> fieldsList, long transId, QualifierInfo qualifier, ArithmeticOrRelationalOperand target, int statistic, int[] groupByList) {
        this.context = context;
        this.tableName = tableName;
        this.fieldsList = fieldsList;
        this.transId = transId;
        this.qualifier = qualifier;
        this.target = target;
        this.statistic = statistic;
        this.groupByList = groupByList;
    }

    /**
     * Leaves references null and both transId and statistic at 0.
     */
    public ArdbcGetEntryStatisticsIn() {
    }
}
