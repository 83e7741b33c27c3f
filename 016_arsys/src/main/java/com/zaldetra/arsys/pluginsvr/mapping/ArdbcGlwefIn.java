/*
 * Carries the inputs for a Glwef call: context, tableName, vendor field list and transId, plus a
 * qualifier, a sort list, the EntryListFieldInfo list, startAt and maxRetrieve, and a numMatches
 * holder. Unlike the other fields, numMatches is an OutputInteger created per instance at 0 and
 * passed by reference, so whoever fills it and whoever reads getNumMatches see the same object.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class ArdbcGlwefIn {
    ARPluginContext context;
    String tableName;
    List<ARVendorField> fieldsList;
    long transId;
    QualifierInfo qualifier;
    List<SortInfo> sortList;
    List<EntryListFieldInfo> getListFields;
    /**
     * startAt and maxRetrieve are plain ints with no checks, and both are 0 when unset.
     */
    int startAt;
    int maxRetrieve;
    /**
     * Set here rather than in either constructor, so each instance gets its own holder at 0;
     * setNumMatches swaps the object, not its value, so anyone holding the old holder no longer
     * sees this instance's count.
     */
    OutputInteger numMatches = new OutputInteger(0);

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

    /**
     * The doubled prefix comes from the field name getListFields.
     */
    public List<EntryListFieldInfo> getGetListFields() {
        return this.getListFields;
    }

    public void setGetListFields(List<EntryListFieldInfo> getListFields) {
        this.getListFields = getListFields;
    }

    public int getMaxRetrieve() {
        return this.maxRetrieve;
    }

    public void setMaxRetrieve(int maxRetrieve) {
        this.maxRetrieve = maxRetrieve;
    }

    public QualifierInfo getQualifier() {
        return this.qualifier;
    }

    public void setQualifier(QualifierInfo qualifier) {
        this.qualifier = qualifier;
    }

    public List<SortInfo> getSortList() {
        return this.sortList;
    }

    public void setSortList(List<SortInfo> sortList) {
        this.sortList = sortList;
    }

    public int getStartAt() {
        return this.startAt;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getTransId() {
        return this.transId;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }

    public ArdbcGlwefIn() {
    }

    /**
     * Takes nine values but not numMatches; the last two are both int, so swapping startAt and
     * maxRetrieve still compiles.
     */
    public ArdbcGlwefIn(ARPluginContext context, String tableName, List<ARVendorField> fieldsList, long transId, QualifierInfo qualifier, List<SortInfo> sortList, List<EntryListFieldInfo> getListFields, int startAt, int maxRetrieve) {
        this.context = context;
        this.tableName = tableName;
        this.fieldsList = fieldsList;
        this.transId = transId;
        this.qualifier = qualifier;
        this.sortList = sortList;
        this.getListFields = getListFields;
        this.startAt = startAt;
        this.maxRetrieve = maxRetrieve;
    }

    public OutputInteger getNumMatches() {
        return this.numMatches;
    }

    public void setNumMatches(OutputInteger numMatches) {
        this.numMatches = numMatches;
    }
}
