/*
 * Fetches active links from the AR server for a CCU run and wraps each one in an ActiveLinkInfo.
 * getListObjectsFromServer chooses how to fetch from the inherited include and exclude maps, which
 * are keyed by the active link type name. It can then open a CSV writer for default values. When
 * the inherited fileWriter is present, it hands that writer to every wrapper.
 * openPropertyValueWriter builds the CSV path from the command reference and leaves the opening to
 * the base class.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.io.BufferedWriter;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ActiveLinkBuilder extends AbstractBuilder {

    public ActiveLinkBuilder(HashFile configFile, CCUJaxbHandler propertyHandler, List<String> formList, long changedSince, boolean writeXML) {
        super(configFile, propertyHandler, formList, changedSince, writeXML);
    }

    @Override
    public ObjectInfoType getObjectInfoType() {
        return ObjectInfoType.ACTIVE_LINK;
    }

    @Override
    public List<IObjectInfo> getListObjectsFromServer() throws Exception {

        final List<ActiveLink> alList;
        List<IObjectInfo> infoList = null;
        // An include entry takes precedence over an exclude entry, and the include map's keys are
        // active link names. A non-empty include entry fetches just those names, while an empty
        // one falls back to the form list and the changedSince filter.
        if (this.includeObjectList != null && this.includeObjectList.get(ObjectInfoType.ACTIVE_LINK.toString()) != null) {
            if (this.includeObjectList.get(ObjectInfoType.ACTIVE_LINK.toString()).size() > 0) {
                alList = ARObjectHelper.getActLinksOnServer(this.connection, new ArrayList<String>(this.includeObjectList.get(ObjectInfoType.ACTIVE_LINK.toString()).keySet()));
            } else {
                 alList = ARObjectHelper.getActLinksOnServer(this.connection, this.inclusionFormList, this.changedSince);
            }
        } else if (this.excludeObjectList != null && this.excludeObjectList.get(ObjectInfoType.ACTIVE_LINK.toString()) != null) {
            if (this.excludeObjectList.get(ObjectInfoType.ACTIVE_LINK.toString()).size() > 0) {
               // Names are listed with changedSince 0, so the exclusion path ignores the
               // change-time filter. The excluded names are then removed and the rest are fetched
               // by name; for example, server names [A, B, C] with B excluded fetches A and C.
               List<String> names = ARObjectHelper.getActLinkNamesOnServer(this.connection, this.inclusionFormList, 0L);
               names.removeAll(this.excludeObjectList.get(ObjectInfoType.ACTIVE_LINK.toString()).keySet());
               alList =  ARObjectHelper.getActLinksOnServer(this.connection, names);
            } else {
                // An exclusion entry with no names leaves alList null, so the method returns null
                // rather than an empty list.
                alList = null;
            }
        } else {
            alList = ARObjectHelper.getActLinksOnServer(this.connection, this.inclusionFormList, this.changedSince);
        }

        if (alList != null) {
            infoList = new ArrayList<IObjectInfo>(alList.size());
            logger.info(MessageFormat.format("{0} active links retrieved from the server", new Object[]{alList.size()}));
            // The writer is opened only when the reference value parses as true through
            // Boolean.valueOf, which accepts "true" in any case. A missing value or any other text
            // leaves it unopened.
            final String fileIndicator = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString());
            final Boolean writeProperty = ((fileIndicator == null) ? null : Boolean.valueOf(fileIndicator));
            if (writeProperty != null && writeProperty) { //write the property value
                this.openPropertyValueWriter();
            }

            // The overload is chosen by the inherited fileWriter, so each ActiveLinkInfo receives
            // the writer only when one is open.
            if (this.fileWriter == null) {
                infoList = this.convertObjectToInfoObject(alList, infoList);
            } else {
                infoList = this.convertObjectToInfoObject(alList, infoList, this.fileWriter);
            }
        }

        return infoList;
    }

    private List<IObjectInfo> convertObjectToInfoObject(List<ActiveLink> alList, List<IObjectInfo> infoList) {
        for (ActiveLink activeLink : alList) {
            final IObjectInfo activeLinkInfo = new ActiveLinkInfo(activeLink);
            infoList.add(activeLinkInfo);
        }
        return infoList;
    }

    private List<IObjectInfo> convertObjectToInfoObject(List<ActiveLink> alList, List<IObjectInfo> infoList, BufferedWriter fileWriter) {
        for (ActiveLink activeLink : alList) {
            final IObjectInfo activeLinkInfo = new ActiveLinkInfo(activeLink, fileWriter);
            infoList.add(activeLinkInfo);
        }
        return infoList;
    }

    /**
     * Open the writer for the active link default values CSV file in the CCU output path
     * or, if none is set, in the current directory.
     */
    private void openPropertyValueWriter() {
        String fileName = null;
        final String outFileLocation = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.CCUOUTPATH.toString());
        if (outFileLocation != null) {
            // With an output path of /out on a system whose separator is '/', the file is
            // /out/ActiveLink-Default-Values.csv. Without a path it is
            // ./ActiveLink-Default-Values.csv.
            fileName = outFileLocation + File.separatorChar + "ActiveLink-Default-Values" + "." + "csv";
        } else {
            fileName = "." + File.separatorChar + "ActiveLink-Default-Values" + "." + "csv";
        }

        super.openPropertyValueWriter(fileName);
    }
}
