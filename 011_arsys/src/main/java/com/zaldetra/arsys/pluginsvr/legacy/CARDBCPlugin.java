/*
 * Adapts the server's database-connector plugin interface to one named native plugin. The
 * constructor records the vendor name and fetches the shared PluginProxy. Every override except
 * getListForms hands that name, plus its own arguments unchanged, to the matching proxy method and
 * returns whatever the proxy returns. Nothing changes after construction: type conversion, status
 * checking and error raising all happen in PluginProxy, and any ARException it throws reaches the
 * caller as is.
 */
package com.zaldetra.arsys.pluginsvr.legacy;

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
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

/** DBC plugin that forwards every call to a native legacy plugin through PluginProxy. */
public class CARDBCPlugin extends ARDBCPlugin
{

    /**
     * Captured once at construction. It is null if PluginProxy.initializePluginProxy had not yet
     * run, so instances must be created after that call.
     */
    private PluginProxy proxy = null;
    /**
     * Identifies this plugin in each call the proxy sends to the native side.
     */
    private String vendorName = null;

    public CARDBCPlugin(String pName)
    {
        vendorName = pName;
        // Takes the existing singleton rather than creating a proxy, so every adapter shares the
        // one bound to the native library.
        proxy = PluginProxy.getInstance();
    }

    @Override
    public void cancel(ARPluginContext context, long transId) throws ARException
    {
        // Cancel, commit and rollback carry only the context, vendor name and transId, with no
        // table or field list.
        proxy.cancel(vendorName, context, transId);
    }

    @Override
    public void commit(ARPluginContext context, long transId) throws ARException
    {
        proxy.commit(vendorName, context, transId);
    }

    @Override
    public String createEntry(ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, Entry entry) throws ARException
    {
        // The proxy also writes the returned id into entry, so the caller's Entry holds its new id
        // after this returns.
        return proxy.ardbcCreateEntry(
                vendorName, context, tableName, fieldsList, transId, entry);
    }

    @Override
    public void deleteEntry(ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, String entryId) throws ARException
    {
        proxy.deleteEntry(vendorName, context, tableName, fieldsList, transId, entryId);
    }

    @Override
    public AttachmentValue getBLOB(ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, String entryId, int fieldId) throws ARException
    {
        // The int field id widens to the long that the proxy method takes.
        return proxy.getBLOB(vendorName, context, tableName, fieldsList, transId, entryId, fieldId);
    }

    @Override
    public Entry getEntry(ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, String entryId, int[] idList) throws ARException
    {
        // The proxy splits entryId before sending it, but it sets the unsplit id on the returned
        // Entry.
        return proxy.getEntry(vendorName, context, tableName, fieldsList, transId, entryId, idList);
    }

    @Override
    public List<StatisticsResultInfo> getEntryStatistics(ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, QualifierInfo qualifier, ArithmeticOrRelationalOperand target, int statistic,
            int[] groupByList) throws ARException
    {
        return proxy.getEntryStatistics(vendorName, context, tableName, fieldsList, transId,
                qualifier, target, statistic, groupByList);
    }

    @Override
    public List<Entry> getListEntryWithFields(ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, QualifierInfo qualifier, List<SortInfo> sortList, List<EntryListFieldInfo> getListFields,
            int startAt, int maxRetrieve, OutputInteger numMatches) throws ARException
    {
        // numMatches may be null, in which case the proxy does not fill in the match count.
        return proxy.getListEntryWithFields(vendorName, context, tableName, fieldsList, transId,
                qualifier, sortList, getListFields, startAt, maxRetrieve, numMatches);
    }

    @Override
    public List<VendorForm> getListForms(ARPluginContext context) throws ARException
    {
        // No vendor name is passed: the form list request reaches the native side with only the
        // context.
        return proxy.getListForms(context);
    }

    @Override
    public List<ARVendorField> getMultipleFields(ARPluginContext context, VendorForm schema) throws ARException
    {
        // The proxy builds the fields position by position from native mappings, limits and
        // datatypes, and returns an empty list if any of those is null.
        return proxy.getMultipleFields(vendorName, context, schema);
    }

    @Override
    public void rollback(ARPluginContext context, long transId) throws ARException
    {
        proxy.rollback(vendorName, context, transId);
    }

    @Override
    public void setBLOB(ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, String entryId, int fieldId, AttachmentValue info) throws ARException
    {
        proxy.setBLOB(vendorName, context, tableName, fieldsList, transId, entryId, fieldId, info);
    }

    @Override
    public void setEntry(ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, String entryId, Entry entry, Timestamp getTimestamp) throws ARException
    {
        proxy.setEntry(vendorName, context, tableName, fieldsList, transId, entryId, entry, getTimestamp);
    }
}
