/*
 * Declares the operations a plugin provides so the server can use an outside data source as forms.
 * It covers entry create, read, update and delete, attachment get and set, qualified list and
 * statistics queries, and transaction control. Each data call names the table, passes that table's
 * field list and carries a transaction id; commit, rollback and cancel take only that id.
 * getListForms and getMultipleFields let the server find which vendor forms exist and the fields
 * of each.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatisticsResultInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.VendorForm;

import java.util.List;

public interface ARDBCPluggable extends ARPluggable {
    String createEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId,
            Entry entry) throws ARException;
    
    Entry getEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId,
            String entryId, int[] fieldIdList)
            throws ARException;
    
    /**
     * lastChanged travels with the entry id and the new values.
     */
    void setEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId,
            String entryId, Entry entry,
            Timestamp lastChanged) throws ARException;
    
    void deleteEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId,
            String entryId)
            throws ARException;
    
    AttachmentValue getBLOB(ARPluginContext context, String tableName, List<ARVendorField> fieldList,
            long transactionId, String entryId,
            int fieldId) throws ARException;
    
    void setBLOB(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId,
            String entryId, int fieldId,
            AttachmentValue value) throws ARException;
    
    /**
     * firstRetrieve and maxRetrieve bound which matches come back. numMatches is an OutputInteger
     * holder, so a count can be set alongside the returned list.
     */
    List<Entry> getListEntryWithFields(ARPluginContext context, String tableName, List<ARVendorField> fieldList,
            long transactionId,
            QualifierInfo qualifierInfo, List<SortInfo> sortList, List<EntryListFieldInfo> getList, int firstRetrieve,
            int maxRetrieve,
            OutputInteger numMatches) throws ARException;
    
    /**
     * commit, rollback and cancel get only the context and a transaction id, so they act on
     * whatever work earlier calls tagged with that id.
     */
    void commit(ARPluginContext context, long transactionId) throws ARException;
    
    void rollback(ARPluginContext context, long transactionId) throws ARException;
    
    void cancel(ARPluginContext context, long transactionId) throws ARException;
    
    List<VendorForm> getListForms(ARPluginContext context) throws ARException;
    
    List<ARVendorField> getMultipleFields(ARPluginContext context, VendorForm vendorForm) throws ARException;
    
    /**
     * Returns a list of StatisticsResultInfo computed over target for the entries matching
     * qualifier; statistic and groupByList are plain ints passed through.
     */
    List<StatisticsResultInfo> getEntryStatistics(ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transactionId, QualifierInfo qualifier,
            ArithmeticOrRelationalOperand target, int statistic, int[] groupByList) throws ARException;
}
