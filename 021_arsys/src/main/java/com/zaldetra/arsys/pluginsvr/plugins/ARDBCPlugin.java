/*
 * Gives each ARDBC operation a do-nothing body, so a concrete plug-in overrides only the calls its
 * external data source can serve. Each method that returns a value answers null. Each void method
 * returns at once and ignores all of its arguments. None of these defaults throws.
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

/**
 * Base class for ARDBC plug-ins. Every operation does nothing by default.
 */
public abstract class ARDBCPlugin extends ARPlugin implements ARDBCPluggable {

   @Override
   public String createEntry(ARPluginContext context, String form, List<ARVendorField> fields, long transactionId, Entry entry) throws ARException {
      // Callers receive null instead of a new entry id, so a plug-in whose forms accept new
      // entries has to override this.
      return null;
   }

   @Override
   public Entry getEntry(ARPluginContext context, String form, List<ARVendorField> fields, long transactionId, String entryId, int[] fieldIds) throws ARException {
      // Null, not an empty Entry, comes back for any entryId and fieldIds.
      return null;
   }

   /**
    * The entry values and rpcTimeout are ignored, so an update is dropped unless this is
    * overridden.
    */
   @Override
   public void setEntry(ARPluginContext context, String form, List<ARVendorField> fields, long transactionId, String entryId, Entry entry, Timestamp rpcTimeout) throws ARException {

   }

   @Override
   public void deleteEntry(ARPluginContext context, String form, List<ARVendorField> fields, long transactionId, String entry) throws ARException {

   }

    /**
     * Answers null for any fieldId, so an attachment read finds no content by default.
     */
    @Override
    public AttachmentValue getBLOB(ARPluginContext context, String schema, List<ARVendorField> fields, long sessionId, String entryId, int fieldId) throws ARException {
        return null;
    }

    @Override
    public void setBLOB(ARPluginContext context, String schema, List<ARVendorField> fields, long sessionId, String entryId, int fieldId, AttachmentValue value) throws ARException {

    }

    /**
     * Returns null instead of an empty list and never writes nMatches, so the caller's match count
     * keeps whatever it held before.
     */
    @Override
    public List<Entry> getListEntryWithFields(ARPluginContext context,
                                              String schema,
                                              List<ARVendorField> fields,
                                              long sessionId,
                                              QualifierInfo qualifier,
                                              List<SortInfo> sortInfo,
                                              List<EntryListFieldInfo> getFields,
                                              int firstRetrieve,
                                              int maxRetrieve,
                                              OutputInteger nMatches) throws ARException {
        return null;
    }

   /**
    * commit, rollback and cancel receive only the transaction id. A plug-in that defers its writes
    * per transactionId would apply or discard them by overriding these three together.
    */
   @Override
   public void commit(ARPluginContext context, long transactionId) throws ARException {
   }

   @Override
   public void rollback(ARPluginContext context, long transactionId) throws ARException {
   }

   @Override
   public void cancel(ARPluginContext context, long transactionId) throws ARException {
   }

   @Override
   public List<VendorForm> getListForms(ARPluginContext context) throws ARException {
      return null;
   }

   /**
    * Null is returned whatever vendorForm is asked about.
    */
   @Override
   public List<ARVendorField> getMultipleFields(ARPluginContext context, VendorForm vendorForm) throws ARException {
      return null;
   }
    /**
     * The qualifier, retrieval operand, time period and field array are all ignored.
     */
    @Override
    public List<StatisticsResultInfo> getEntryStatistics(ARPluginContext context, String schema, List<ARVendorField> fields, long transactionId, QualifierInfo qual, ArithmeticOrRelationalOperand baseRetrieval, int timeperiod, int[] fieldsA) throws ARException {
        return null;
    }
}
