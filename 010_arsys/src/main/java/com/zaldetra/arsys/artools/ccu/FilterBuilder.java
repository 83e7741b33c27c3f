/*
 * Fetches filter definitions from the server and wraps each one in a FilterInfo.
 * getListObjectsFromServer chooses filters by the inherited include or exclude map entry for
 * filters, and otherwise by the inclusion forms and changedSince. It may then open a
 * default-values CSV writer before picking the conversion overload that passes that writer on.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.io.BufferedWriter;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class FilterBuilder extends AbstractBuilder {

    public FilterBuilder(HashFile hashFile, CCUJaxbHandler ccuJaxbHandler, List<String> inclusionFormList, long changedSince,
            boolean includeLocalObjects) {
        super(hashFile, ccuJaxbHandler, inclusionFormList, changedSince, includeLocalObjects);
    }

    public ObjectInfoType getObjectInfoType() {
        return ObjectInfoType.FILTER;
    }

    @SuppressWarnings("unchecked")
    public List<IObjectInfo> getListObjectsFromServer() throws Exception {
        List<Filter> lstFilters = null;
        List<IObjectInfo> lstIObjectInfos = null;

        // An include entry wins over any exclude entry. Its non-empty key set names the filters to
        // fetch, while an empty entry fetches by form list and changedSince, just as the fallback
        // branch does.
        if ((includeObjectList != null) && (includeObjectList.get(ObjectInfoType.FILTER.toString()) != null)) {
            if (includeObjectList.get(ObjectInfoType.FILTER.toString()).size() > 0) {
                lstFilters = ARObjectHelper.getFiltersOnServer(connection,
                    new ArrayList<String>(includeObjectList.get(ObjectInfoType.FILTER.toString()).keySet()));
            } else {
                lstFilters = ARObjectHelper.getFiltersOnServer(connection, inclusionFormList, changedSince);
            }
        } else if ((excludeObjectList != null) && (excludeObjectList.get(ObjectInfoType.FILTER.toString()) != null)) {
            // Exclusion lists every filter name for the forms with 0L rather than changedSince,
            // then drops the excluded keys before fetching. An empty exclude entry leaves
            // lstFilters null, and null is returned.
            if (excludeObjectList.get(ObjectInfoType.FILTER.toString()).size() > 0) {
                List<String> lstFilterNames = ARObjectHelper.getFilterNamesOnServer(connection, inclusionFormList, 0L);
                lstFilterNames.removeAll(excludeObjectList.get(ObjectInfoType.FILTER.toString()).keySet());
                lstFilters = ARObjectHelper.getFiltersOnServer(connection, lstFilterNames);
            }
        } else {
            lstFilters = ARObjectHelper.getFiltersOnServer(connection, inclusionFormList, changedSince);
        }

        if (lstFilters != null) {
            // The result list is sized to the fetched count, since there is one info per filter.
            lstIObjectInfos = new ArrayList<IObjectInfo>(lstFilters.size());
            logger.info(MessageFormat.format("{0} filters retrieved from the server", lstFilters.size()));
            // Check commandline says to write default values.
            String propFileName = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString());
            // Boolean.valueOf yields true only for "true" in any letter case, so the writer opens
            // only then.
            Boolean isOpenDefaultValueFile = (propFileName == null) ? null : Boolean.valueOf(propFileName);
            if (isOpenDefaultValueFile != null && isOpenDefaultValueFile)
                openPropertyValueWriter();
            // This check comes after the open attempt, so the writer state at this point decides
            // which overload is used.
            if (fileWriter == null) {
                lstIObjectInfos = convertObjectToInfoObject(lstFilters, lstIObjectInfos); // default filewriter is null
            } else {
                lstIObjectInfos = convertObjectToInfoObject(lstFilters, lstIObjectInfos, fileWriter);
            }
        }
        return lstIObjectInfos;
    }

    /**
     * Convert Filter objects to IObjectInfo type objects.
     * 
     */
    private List<IObjectInfo> convertObjectToInfoObject(List<Filter> lstFilters, List<IObjectInfo> lstIObjectInfos,
            BufferedWriter bufferedWriter) {
        // Every FilterInfo receives the same shared writer.
        for (Filter filter : lstFilters) {
            lstIObjectInfos.add(new FilterInfo(filter, bufferedWriter));
        }
        return lstIObjectInfos;
    }

    /**
     * Convert Filter objects to IObjectInfo type objects.
     * 
     */
    private List<IObjectInfo> convertObjectToInfoObject(List<Filter> lstFilters, List<IObjectInfo> lstIObjectInfos) {
        for (Filter filter : lstFilters) {
            lstIObjectInfos.add(new FilterInfo(filter));
        }
        return lstIObjectInfos;
    }

    /**
     * Resolves Filter-Default-Values.csv under the output directory option, or under "." when none
     * is set. For example, out on Unix gives out/Filter-Default-Values.csv.
     */
    private void openPropertyValueWriter() {
        // Output directory from the command line, or the current directory.
        String filename = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.CCUOUTPATH.toString());
        if (filename != null) {
            filename = filename + File.separatorChar + "Filter-Default-Values" + '.' + "csv";
        } else {
            filename = "." + File.separatorChar + "Filter-Default-Values" + '.' + "csv";
        }
        super.openPropertyValueWriter(filename);
    }
}
