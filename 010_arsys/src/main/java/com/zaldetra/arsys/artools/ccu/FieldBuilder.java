/*
 * Fetches the fields of one form from the server and wraps each in a FieldInfo. The include and
 * exclude maps are nested by form name, so a field filter applies only to the form this builder
 * was made for. Before conversion it groups column fields under their parent table field ID, and
 * that single map is shared by every FieldInfo of the form. It reports the form node and
 * connection given at construction as its parent, and can write a default-values CSV like the
 * other builders.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ColumnField;
import com.zaldetra.arsys.api.ColumnFieldLimit;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;
import com.zaldetra.arsys.artools.ccu.jaxb.ServerObject;

import java.io.BufferedWriter;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FieldBuilder extends AbstractBuilder {

    /**
     * This is the connection passed in by the caller and returned by getParentConnection; the
     * superclass constructor does not receive it.
     */
    private ARServerUser parentConnection = null;
    private ServerObject formObjectNode = null;

    private String formName = null;

    public FieldBuilder(ARServerUser connection, HashFile hashFile, CCUJaxbHandler ccuJaxbHandler, List<String> inclusionFormList,
            long changedSince, String formName, ServerObject formObjectNode, boolean includeLocalObjects) {
        super(hashFile, ccuJaxbHandler, inclusionFormList, changedSince, includeLocalObjects);
        this.formName = formName;
        this.formObjectNode = formObjectNode;
        this.parentConnection = connection;
    }

    protected boolean isLogCompletion() {
        return false;
    }

    public ObjectInfoType getObjectInfoType() {
        return ObjectInfoType.FIELD;
    }

    @SuppressWarnings("unchecked")
    public List<IObjectInfo> getListObjectsFromServer() throws Exception {

        List<Field> lstFields = null;
        List<IObjectInfo> lstIObjectInfos = null;

        // A field entry is used only when it holds a list for formName. A non-empty list gives
        // field IDs as strings, which stringListTointArray converts for the fetch; an empty list
        // falls back to changedSince.
        if ((includeObjectList != null) && (includeObjectList.get(ObjectInfoType.FIELD.toString()) != null)
                && (includeObjectList.get(ObjectInfoType.FIELD.toString()).get(formName)) != null) {
            if (includeObjectList.get(ObjectInfoType.FIELD.toString()).get(formName).size() > 0) {
                int[] fieldIds = stringListTointArray(includeObjectList.get(ObjectInfoType.FIELD.toString()).get(formName));
                lstFields = ARObjectHelper.getFieldsOnSchema(connection, formName, fieldIds);
            } else {
                lstFields = ARObjectHelper.getFieldsOnSchema(connection, formName, changedSince);
            }
        } else if ((excludeObjectList != null) && (excludeObjectList.get(ObjectInfoType.FIELD.toString()) != null)
                && (excludeObjectList.get(ObjectInfoType.FIELD.toString()).get(formName)) != null) {
            // All field IDs on the form are read with 0L in place of changedSince and turned into
            // strings, so that removeAll can match the excluded ID strings. An empty exclude list
            // for the form leaves lstFields null, and the method returns null.
            if (excludeObjectList.get(ObjectInfoType.FIELD.toString()).get(formName).size() > 0) {
                List<String> lstFIdList = integerToStringList(ARObjectHelper.getFieldIdsOnSchema(connection, formName, 0L));
                lstFIdList.removeAll(excludeObjectList.get(ObjectInfoType.FIELD.toString()).get(formName));
                int[] fieldIds = stringListTointArray(lstFIdList);
                lstFields = ARObjectHelper.getFieldsOnSchema(connection, formName, fieldIds);
            }
        } else {
            lstFields = ARObjectHelper.getFieldsOnSchema(connection, formName, changedSince);
        }

        if (lstFields != null) {
            lstIObjectInfos = new LinkedList<IObjectInfo>();
            // The guard skips building the message when trace logging is off.
            if (logger.isTraceEnabled()) {
                logger.trace(MessageFormat.format("{0} fields on form {1} retrieved from the server", lstFields.size(), formName));
            }

            // Maps each table field ID to its column field IDs, taken from each column limit's
            // parent. For example, columns 101 and 102 under table 100 give {100=[101, 102]}.
            // FieldInfo reads this map to list a table's columns.
            Map<Integer, List<Integer>> hmColumnFieldMap = new HashMap<Integer, List<Integer>>();
            for (Field field : lstFields) {
                if (field instanceof ColumnField) {
                    ColumnFieldLimit cFieldLimit = (ColumnFieldLimit) (Object) field.getFieldLimit();
                    if (!hmColumnFieldMap.containsKey(cFieldLimit.getParent())) {
                        hmColumnFieldMap.put(cFieldLimit.getParent(), new LinkedList<Integer>());
                    }
                    hmColumnFieldMap.get(cFieldLimit.getParent()).add(new Integer(field.getFieldID()));
                }
            }
            // Check commandline says to write default values.
            String propFileName = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString());
            // Only a case-insensitive "true" enables the CSV writer; any other value, or no option
            // at all, leaves it closed.
            Boolean isOpenDefaultValueFile = (propFileName == null) ? null : Boolean.valueOf(propFileName);
            if (isOpenDefaultValueFile != null && isOpenDefaultValueFile)
                openPropertyValueWriter();
            // fileWriter is read after the open attempt, and its state decides whether each
            // FieldInfo gets the writer.
            if (fileWriter == null) {
                // default filewriter is null
                lstIObjectInfos = convertObjectToInfoObject(lstFields, lstIObjectInfos, hmColumnFieldMap);
            } else {
                lstIObjectInfos = convertObjectToInfoObject(lstFields, lstIObjectInfos, hmColumnFieldMap, fileWriter);
            }
        }
        return lstIObjectInfos;

    }

    /**
     * Convert Field objects to IObjectInfo type objects.
     * 
     */
    private List<IObjectInfo> convertObjectToInfoObject(List<Field> lstFields, List<IObjectInfo> lstIObjectInfos,
            Map<Integer, List<Integer>> hmColumnFieldMap, BufferedWriter bufferedWriter) {
        for (Field field : lstFields) {
            lstIObjectInfos.add(new FieldInfo(field, hmColumnFieldMap, bufferedWriter));
        }
        return lstIObjectInfos;
    }

    /**
     * Convert Field objects to IObjectInfo type objects.
     * 
     */
    private List<IObjectInfo> convertObjectToInfoObject(List<Field> lstFields, List<IObjectInfo> lstIObjectInfos,
            Map<Integer, List<Integer>> hmColumnFieldMap) {
        for (Field field : lstFields) {
            lstIObjectInfos.add(new FieldInfo(field, hmColumnFieldMap));
        }
        return lstIObjectInfos;
    }

    /**
     * Uses the same path rule as the other builders: the output directory option, or "." when it
     * is absent, followed by Field-Default-Values.csv.
     */
    private void openPropertyValueWriter() {
        // Output directory from the command line, or the current directory.
        String filename = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.CCUOUTPATH.toString());
        if (filename != null) {
            filename = filename + File.separatorChar + "Field-Default-Values" + '.' + "csv";
        } else {
            filename = "." + File.separatorChar + "Field-Default-Values" + '.' + "csv";
        }
        super.openPropertyValueWriter(filename);
    }

    /**
     * Gives the form node passed at construction as the parent of these fields.
     */
    @Override
    protected Object getParentNode() {
        return formObjectNode;
    }

    @Override
    protected ARServerUser getParentConnection() {
        return parentConnection;
    }

}
