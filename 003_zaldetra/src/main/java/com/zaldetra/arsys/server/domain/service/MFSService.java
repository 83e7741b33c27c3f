/*
 * Declares multi-form full-text search. init wires in the entry, access control, server group and
 * ranking services; searchMultiForm then runs a query with a top-level Qualification, field and
 * sort lists and paging bounds. Other methods report full-text-search-enabled forms, tell whether
 * a query or form uses multi-form search, respond to license changes, and handle takeover and
 * failover.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;

import java.util.List;
import java.util.Map;

public interface MFSService {
    
    /**
     * Receives all four collaborators in one call and can fail with ARException.
     */
    void init(EntryService entryService, AccessControlService accessControlService,
                 ServerGroupService serverGroupService, ServerGroupOperationRankingService serverGroupOperationRankingService) throws ARException;



    void onFTSLicenseEvent(final boolean isLicenseActive) throws ARException;

    /**
     * startFrom and maxReturn select a page of results. totalMatches is a Value argument, not a
     * return value, so any total count reaches the caller through that object.
     */
    List<Entry> searchMultiForm(
            CallContext context,
            String query,
            Qualification topLevelQualification,
            List<Integer> fieldsList,
            List<SortInfo> sortList,
            int startFrom,
            int maxReturn,
            Value totalMatches) throws ARException;

    Map<Integer, FormInfo> getFTSEnabledFormInfo() throws ARException;

    /**
     * The String overload declares ARException, while the FormInfo overload below declares none.
     */
    boolean isMultiFormSearch(
            String queryFrom) throws ARException;

    boolean isMultiFormSearch(
            FormInfo formInfo);

    /**
     * takeOver and failOver take no arguments and can both fail with ARException.
     */
    void takeOver() throws ARException;
    
    void failOver() throws ARException;
}
