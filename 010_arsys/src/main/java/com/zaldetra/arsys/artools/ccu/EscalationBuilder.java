/*
 * Fetches escalation definitions from the server and wraps each one in an EscalationInfo for
 * comparison. getListObjectsFromServer picks escalations by the inherited include and exclude
 * maps, and otherwise falls back to the inclusion forms and changedSince. It may then open a
 * default-values CSV writer before converting. The writer is read back through the inherited
 * fileWriter field, so the open has to happen before the conversion overload is chosen.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.io.BufferedWriter;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class EscalationBuilder extends AbstractBuilder {

    public EscalationBuilder(HashFile hashFile, CCUJaxbHandler ccuJaxbHandler, List<String> inclusionFormList,
            long changedSince, boolean includeLocalObjects) {
        super(hashFile, ccuJaxbHandler, inclusionFormList, changedSince, includeLocalObjects);
    }

    public ObjectInfoType getObjectInfoType() {
        return ObjectInfoType.ESCALATION;
    }

    @SuppressWarnings("unchecked")
    public List<IObjectInfo> getListObjectsFromServer() throws Exception {

        List<Escalation> lstEscalations = null;
        List<IObjectInfo> lstIObjectInfos = null;

        // An escalation entry in the include map takes priority over any exclude entry. A
        // non-empty entry names the escalations to fetch by its keys, while an empty one falls
        // back to the form list and changedSince.
        if ((includeObjectList != null) && (includeObjectList.get(ObjectInfoType.ESCALATION.toString()) != null)) {
            if (includeObjectList.get(ObjectInfoType.ESCALATION.toString()).size() > 0) {
                lstEscalations = ARObjectHelper.getEscalationsOnServer(connection, new ArrayList<String>(
                    includeObjectList.get(ObjectInfoType.ESCALATION.toString()).keySet()));
            } else {
                lstEscalations = ARObjectHelper.getEscalationsOnServer(connection, inclusionFormList, changedSince);
            }
        } else if ((excludeObjectList != null) && (excludeObjectList.get(ObjectInfoType.ESCALATION.toString()) != null)) {
            if (excludeObjectList.get(ObjectInfoType.ESCALATION.toString()).size() > 0) {
                List<String> lstEscalationNames = ARObjectHelper.getEscalationNamesOnServer(connection,
                    inclusionFormList, 0L);
                lstEscalationNames.removeAll(excludeObjectList.get(ObjectInfoType.ESCALATION.toString()).keySet());
                lstEscalations = ARObjectHelper.getEscalationsOnServer(connection, lstEscalationNames);
            }
        } else {
            lstEscalations = ARObjectHelper.getEscalationsOnServer(connection, inclusionFormList, changedSince);
        }

        if (lstEscalations != null) {
            lstIObjectInfos = new ArrayList<IObjectInfo>(lstEscalations.size());
            logger.info(MessageFormat.format("{0} escalations retrieved from the server", lstEscalations.size()));
            // Check commandline says to write default values.
            String propFileName = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString());
            // Boolean.valueOf is true only for a case-insensitive "true", so any other value or a
            // missing option leaves the writer unopened.
            Boolean isOpenDefaultValueFile = (propFileName == null) ? null : Boolean.valueOf(propFileName);
            if (isOpenDefaultValueFile != null && isOpenDefaultValueFile)
                openPropertyValuewriter();
            // fileWriter is checked after the open attempt, so each EscalationInfo gets the writer
            // only when it is set at this point.
            if (fileWriter == null) {
                lstIObjectInfos = convertObjectToInfoObject(lstEscalations, lstIObjectInfos); // default filewriter is null
            } else {
                lstIObjectInfos = convertObjectToInfoObject(lstEscalations, lstIObjectInfos, fileWriter);
            }
        }
        return lstIObjectInfos;
    }

    /**
     * Convert Escalation objects to IObjectInfo type objects.
     * 
     */
    private List<IObjectInfo> convertObjectToInfoObject(List<Escalation> lstEscalations,
            List<IObjectInfo> lstIObjectInfos, BufferedWriter bufferedWriter) {

        for (Escalation escalation : lstEscalations) {
            lstIObjectInfos.add(new EscalationInfo(escalation, bufferedWriter));
        }
        return lstIObjectInfos;
    }

    /**
     * Convert Escalation objects to IObjectInfo type objects.
     * 
     */
    private List<IObjectInfo> convertObjectToInfoObject(List<Escalation> lstEscalations,
            List<IObjectInfo> lstIObjectInfos) {

        for (Escalation escalation : lstEscalations) {
            lstIObjectInfos.add(new EscalationInfo(escalation));
        }
        return lstIObjectInfos;
    }

    /**
     * Builds the CSV path from the output directory option, or from "." when that option is
     * absent, and passes it to the inherited openPropertyValueWriter. For example, out on Unix
     * gives out/Escalation-Default-Values.csv.
     */
    private void openPropertyValuewriter() {
        // Output directory from the command line, or the current directory.
        String filename = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.CCUOUTPATH.toString());
        if (filename != null) {

            filename = filename + File.separatorChar + "Escalation-Default-Values" + '.' + "csv";
        } else {
            filename = "." + File.separatorChar + "Escalation-Default-Values" + '.' + "csv";
        }
        openPropertyValueWriter(filename);
    }
}
