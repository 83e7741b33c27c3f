/*
 * Declares the operations a report-backed plugin form supplies: describing its fields, listing
 * entries, reading one entry, creating an entry and updating one. Every method receives the plugin
 * context and the server user, so an implementation can call the server and log messages.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public interface IReportForm
{ 
    public List<ARVendorField> getMultipleFields(ARPluginContext context, ARServerUser userContext, VendorForm form) throws ARException;
    
    /**
     * nNoMatches is an output holder that the implementation fills, for example with the count of
     * entries it returns.
     */
    public List<Entry> getListEntryWithFields(ARPluginContext context, ARServerUser userContext, String schemaName, List<ARVendorField> lstFields, long lFieldsQuery,
            QualifierInfo qualifier, List<SortInfo> sortOrder, List<EntryListFieldInfo> lstEntryListFQuery, int numMatches, int startMatches,
            OutputInteger nNoMatches) throws ARException;
    
    public Entry getEntry(ARPluginContext context, ARServerUser userContext, String schemaName, List<ARVendorField> lstFields, long lFieldsQuery, String filterSql, int[] arrFields) throws ARException;
    
    public String createEntry(ARPluginContext context, ARServerUser userContext, String schemaName, List<ARVendorField> lstFields, long lFieldsQuery, Entry entry) throws ARException;
    
    public void setEntry(ARPluginContext context, ARServerUser userContext, String schemaName, List<ARVendorField> lstFields, long lFieldsQuery, String strRequest, Entry entry, Timestamp timestamp) throws ARException;
}
