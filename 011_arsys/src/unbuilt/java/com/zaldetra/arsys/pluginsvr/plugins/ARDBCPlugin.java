/*
 * Gives every ARDBCPluggable operation a body that ignores its arguments. Methods returning an
 * object return null, and void methods return with no effect. The class is abstract, so it is used
 * through a subclass that overrides the calls its data source supports and inherits these bodies
 * for the rest.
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

public abstract class ARDBCPlugin extends ARPlugin implements ARDBCPluggable {
    /**
     * Returns null as the new entry's id; the parameter called entryList here is the interface's
     * single Entry.
     */
    public String createEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList,
            long transactionId, Entry entryList) throws ARException {
        return null;
    }
    
    /**
     * Returns null for any entryId and fieldIdList, so a subclass that keeps this body yields no
     * entry.
     */
    public Entry getEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList,
            long transactionId, String entryId, int[] fieldIdList) throws ARException {
        return null;
    }
    
    public void setEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList,
            long transactionId, String entryId, Entry entryList, Timestamp lastChanged) throws ARException {
    }
    
    public void deleteEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList,
            long transactionId, String entryId) throws ARException {
    }
    
    public AttachmentValue getBLOB(ARPluginContext context, String tableName, List<ARVendorField> fieldList,
            long transactionId, String entryId, int fieldId) throws ARException {
        return null;
    }
    
    public void setBLOB(ARPluginContext context, String tableName, List<ARVendorField> fieldList,
            long transactionId, String entryId, int fieldId, AttachmentValue value) throws ARException {
    }
    
    /**
     * Returns null, not an empty list, and never touches numMatches.
     */
    public List<Entry> getListEntryWithFields(ARPluginContext context, String tableName,
            List<ARVendorField> fieldList, long transactionId, QualifierInfo qualifierInfo,
            List<SortInfo> sortList, List<EntryListFieldInfo> getList, int firstRetrieve,
            int maxRetrieve, OutputInteger numMatches) throws ARException {
        return null;
    }
    
    /**
     * commit, rollback and cancel do nothing, so a plugin without transactions can ignore
     * transactionId.
     */
    public void commit(ARPluginContext context, long transactionId) throws ARException {
    }
    
    public void rollback(ARPluginContext context, long transactionId) throws ARException {
    }
    
    public void cancel(ARPluginContext context, long transactionId) throws ARException {
    }
    
    /**
     * Returns null rather than an empty list; getMultipleFields does the same for fields.
     */
    public List<VendorForm> getListForms(ARPluginContext context) throws ARException {
        return null;
    }
    
    public List<ARVendorField> getMultipleFields(ARPluginContext context, VendorForm vendorForm)
            throws ARException {
        return null;
    }
    
    /**
     * Names the table parameter schemaName and the target operand; overriding in Java matches by
     * parameter types, so the names may differ from the interface.
     */
    public List<StatisticsResultInfo> getEntryStatistics(ARPluginContext context, String schemaName,
            List<ARVendorField> fieldList, long transactionId, QualifierInfo qualifier,
            ArithmeticOrRelationalOperand operand, int statistic, int[] groupByList) throws ARException {
        return null;
    }
}
