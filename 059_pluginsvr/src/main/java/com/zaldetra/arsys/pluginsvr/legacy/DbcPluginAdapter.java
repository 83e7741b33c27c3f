/*
 * Serves each ARDBC data operation the server asks of a named plugin by forwarding it to the
 * shared PluginProxy, which packs the arguments into a native call and unpacks the reply. The
 * constructor fixes the plugin name and captures the proxy. Each method then passes that name
 * along so the native host can route the call, except getListForms, which sends only the context.
 * Data calls and commit, rollback and cancel all carry the caller's transaction id through
 * unchanged.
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

public class DbcPluginAdapter extends ARDBCPlugin
{
  private PluginProxy proxy = null;

  private String pluginName = null;

  public DbcPluginAdapter(String pluginName)
  {
    this.pluginName = pluginName;
    // Captured once, so PluginProxy.initializePluginProxy must run before any adapter is built; a
    // later re-initialization is not seen by adapters that already exist.
    this.proxy = PluginProxy.getInstance();
  }

  @Override
  public void cancel(ARPluginContext context, long transactionId)
    throws ARException
  {
    // Cancel, commit and rollback each send only the context, plugin name and transaction id; no
    // entry data is involved.
    this.proxy.cancel(this.pluginName, context, transactionId);
  }

  @Override
  public void commit(ARPluginContext context, long transactionId)
    throws ARException
  {
    this.proxy.commit(this.pluginName, context, transactionId);
  }

  @Override
  public String createEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, Entry entry)
    throws ARException
  {
    // The proxy also sets the returned id on entry.
    return this.proxy.ardbcCreateEntry(this.pluginName, context, tableName, fieldList, transactionId, entry);
  }

  @Override
  public void deleteEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, String entryId)
    throws ARException
  {
    // The proxy splits the entry id with Entry.splitEntryId before sending it, as it does for get
    // and set.
    this.proxy.deleteEntry(this.pluginName, context, tableName, fieldList, transactionId, entryId);
  }

  @Override
  public AttachmentValue getBLOB(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, String entryId, int fieldId)
    throws ARException
  {
    // fieldId widens from int to the proxy's long; the blob bytes come back wrapped in a new
    // AttachmentValue.
    return this.proxy.getBLOB(this.pluginName, context, tableName, fieldList, transactionId, entryId, fieldId);
  }

  @Override
  public Entry getEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, String entryId, int[] fieldIdList)
    throws ARException
  {
    // The returned entry carries entryId as its id, unsplit.
    return this.proxy.getEntry(this.pluginName, context, tableName, fieldList, transactionId, entryId, fieldIdList);
  }

  @Override
  public List<StatisticsResultInfo> getEntryStatistics(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, QualifierInfo qualifier, ArithmeticOrRelationalOperand target, int statistic, int[] groupByList)
    throws ARException
  {
    // The statistic code and groupByList go through as given; the results are decoded from the
    // native reply into StatisticsResultInfo objects.
    return this.proxy.getEntryStatistics(this.pluginName, context, tableName, fieldList, transactionId, qualifier, target, statistic, groupByList);
  }

  @Override
  public List<Entry> getListEntryWithFields(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, QualifierInfo qualifier, List<SortInfo> sortList, List<EntryListFieldInfo> getList, int firstRetrieve, int maxRetrieve, OutputInteger numMatches)
    throws ARException
  {
    // numMatches may be null, in which case it is left unset.
    return this.proxy.getListEntryWithFields(this.pluginName, context, tableName, fieldList, transactionId, qualifier, sortList, getList, firstRetrieve, maxRetrieve, numMatches);
  }

  @Override
  public List<VendorForm> getListForms(ARPluginContext context)
    throws ARException
  {
    // No plugin name is passed here, unlike the other calls of this class; form records of the
    // wrong shape in the reply are dropped rather than failing.
    return this.proxy.getListForms(context);
  }

  @Override
  public List<ARVendorField> getMultipleFields(ARPluginContext context, VendorForm vendorForm)
    throws ARException
  {
    // The form is encoded as a two-slot record, and the reply's mappings, limits and data types
    // are combined into one ARVendorField per mapping.
    return this.proxy.getMultipleFields(this.pluginName, context, vendorForm);
  }

  @Override
  public void rollback(ARPluginContext context, long transactionId)
    throws ARException
  {
    this.proxy.rollback(this.pluginName, context, transactionId);
  }

  @Override
  public void setBLOB(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, String entryId, int fieldId, AttachmentValue value)
    throws ARException
  {
    this.proxy.setBLOB(this.pluginName, context, tableName, fieldList, transactionId, entryId, fieldId, value);
  }

  @Override
  public void setEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, String entryId, Entry entry, Timestamp lastChanged)
    throws ARException
  {
    // lastChanged is encoded and sent along with the entry, and the entry id is split before
    // sending.
    this.proxy.setEntry(this.pluginName, context, tableName, fieldList, transactionId, entryId, entry, lastChanged);
  }
}
