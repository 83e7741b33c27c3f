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

/**
 * Exposes one native database-connector plugin through the ARDBCPlugin interface. Each call is
 * forwarded to the shared PluginProxy with this adapter's plugin name added as the first argument.
 */
public class DbcPluginAdapter extends ARDBCPlugin
{
  private PluginProxy proxy = null;

  private String pluginName = null;

  public DbcPluginAdapter(String paramString)
  {
    this.pluginName = paramString;
    // The proxy is captured once here, so PluginProxy.initializePluginProxy must have run before
    // the adapter is built. If it is null here, every call fails with NullPointerException.
    this.proxy = PluginProxy.getInstance();
  }

  @Override
  public void cancel(ARPluginContext paramARPluginContext, long paramLong)
    throws ARException
  {
    this.proxy.cancel(this.pluginName, paramARPluginContext, paramLong);
  }

  @Override
  public void commit(ARPluginContext paramARPluginContext, long paramLong)
    throws ARException
  {
    this.proxy.commit(this.pluginName, paramARPluginContext, paramLong);
  }

  @Override
  public String createEntry(ARPluginContext paramARPluginContext, String paramString, List<ARVendorField> paramList, long paramLong, Entry paramEntry)
    throws ARException
  {
    // The proxy also sets the returned id on paramEntry.
    return this.proxy.ardbcCreateEntry(this.pluginName, paramARPluginContext, paramString, paramList, paramLong, paramEntry);
  }

  @Override
  public void deleteEntry(ARPluginContext paramARPluginContext, String paramString1, List<ARVendorField> paramList, long paramLong, String paramString2)
    throws ARException
  {
    this.proxy.deleteEntry(this.pluginName, paramARPluginContext, paramString1, paramList, paramLong, paramString2);
  }

  @Override
  public AttachmentValue getBLOB(ARPluginContext paramARPluginContext, String paramString1, List<ARVendorField> paramList, long paramLong, String paramString2, int paramInt)
    throws ARException
  {
    // The int argument widens to the proxy's long parameter.
    return this.proxy.getBLOB(this.pluginName, paramARPluginContext, paramString1, paramList, paramLong, paramString2, paramInt);
  }

  @Override
  public Entry getEntry(ARPluginContext paramARPluginContext, String paramString1, List<ARVendorField> paramList, long paramLong, String paramString2, int[] paramArrayOfInt)
    throws ARException
  {
    // The returned entry carries paramString2 as its id, unsplit.
    return this.proxy.getEntry(this.pluginName, paramARPluginContext, paramString1, paramList, paramLong, paramString2, paramArrayOfInt);
  }

  @Override
  public List<StatisticsResultInfo> getEntryStatistics(ARPluginContext paramARPluginContext, String paramString, List<ARVendorField> paramList, long paramLong, QualifierInfo paramQualifierInfo, ArithmeticOrRelationalOperand paramArithmeticOrRelationalOperand, int paramInt, int[] paramArrayOfInt)
    throws ARException
  {
    return this.proxy.getEntryStatistics(this.pluginName, paramARPluginContext, paramString, paramList, paramLong, paramQualifierInfo, paramArithmeticOrRelationalOperand, paramInt, paramArrayOfInt);
  }

  @Override
  public List<Entry> getListEntryWithFields(ARPluginContext paramARPluginContext, String paramString, List<ARVendorField> paramList1, long paramLong, QualifierInfo paramQualifierInfo, List<SortInfo> paramList2, List<EntryListFieldInfo> paramList, int paramInt1, int paramInt2, OutputInteger paramOutputInteger)
    throws ARException
  {
    // paramOutputInteger may be null, in which case it is left unset.
    return this.proxy.getListEntryWithFields(this.pluginName, paramARPluginContext, paramString, paramList1, paramLong, paramQualifierInfo, paramList2, paramList, paramInt1, paramInt2, paramOutputInteger);
  }

  @Override
  public List<VendorForm> getListForms(ARPluginContext paramARPluginContext)
    throws ARException
  {
    // The plugin name is not passed, since the proxy call takes only the context.
    return this.proxy.getListForms(paramARPluginContext);
  }

  @Override
  public List<ARVendorField> getMultipleFields(ARPluginContext paramARPluginContext, VendorForm paramVendorForm)
    throws ARException
  {
    return this.proxy.getMultipleFields(this.pluginName, paramARPluginContext, paramVendorForm);
  }

  @Override
  public void rollback(ARPluginContext paramARPluginContext, long paramLong)
    throws ARException
  {
    this.proxy.rollback(this.pluginName, paramARPluginContext, paramLong);
  }

  @Override
  public void setBLOB(ARPluginContext paramARPluginContext, String paramString1, List<ARVendorField> paramList, long paramLong, String paramString2, int paramInt, AttachmentValue paramAttachmentValue)
    throws ARException
  {
    this.proxy.setBLOB(this.pluginName, paramARPluginContext, paramString1, paramList, paramLong, paramString2, paramInt, paramAttachmentValue);
  }

  @Override
  public void setEntry(ARPluginContext paramARPluginContext, String paramString1, List<ARVendorField> paramList, long paramLong, String paramString2, Entry paramEntry, Timestamp paramTimestamp)
    throws ARException
  {
    this.proxy.setEntry(this.pluginName, paramARPluginContext, paramString1, paramList, paramLong, paramString2, paramEntry, paramTimestamp);
  }
}
