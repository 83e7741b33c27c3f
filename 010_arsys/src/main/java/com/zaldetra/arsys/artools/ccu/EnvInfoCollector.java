/*
 * Gathers name and version pairs for installed applications and for the server, using one server
 * connection, and records them in a HashFile or a DiffReport. appendEnvInfo is the only public
 * entry: it builds a collector, fills two parallel lists through getApplicationInfo, and then
 * either merges them into the hash file's EnvInfo or replaces the report's RunInfo. For any other
 * output type the server is still queried, but nothing is written.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ccu.jaxb.App;
import com.zaldetra.arsys.artools.ccu.jaxb.DiffReport;
import com.zaldetra.arsys.artools.ccu.jaxb.EnvInfo;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;
import com.zaldetra.arsys.artools.ccu.jaxb.RunInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.jxpath.CompiledExpression;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;

/**
 * class to get the AR server environment information like application version and AR server version.
 */
public class EnvInfoCollector {

    private ARServerUser connection = null;
    /**
     * appNames and appVersions are parallel lists. Index i of one pairs with index i of the other,
     * so every add to one is matched by an add to the other.
     */
    private ArrayList<String> appNames = new ArrayList<String>();
    private ArrayList<String> appVersions = new ArrayList<String>();
    /**
     * Field ids fetched for each entry. Every lookup below reads one of these three and calls
     * toString on it.
     */
    private static final int APPLICATION_GUID = 400081600;
    private static final int PROPERTY_NAME = 400081700;
    private static final int PROPERTY_VALUE = 400081800;
    /**
     * The name under which the server version is recorded. It is also used to check whether the
     * application data already lists the server.
     */
    private static final String AR_SERVER_PROP_NAME = "BMC Remedy Action Request System";

    private EnvInfoCollector(final ARServerUser connection) {
        this.connection = connection;
    }

    /**
     * method to append the environment information.
     * 
     * @param output
     * @param connection
     * @throws ARException
     */
    public static void appendEnvInfo(final Object output, final ARServerUser connection) throws ARException {
        // A new collector on every call, so the lists start empty and nothing carries over between
        // outputs.
        EnvInfoCollector collector = new EnvInfoCollector(connection);
        collector.getApplicationInfo();
        if (output instanceof HashFile) {
            collector.appendEnvInfoToHashFile((HashFile)output);
        } else if (output instanceof DiffReport) {
            collector.appendEnvInfoToDiffReport((DiffReport)output);
        }
    }

    @SuppressWarnings("unchecked")
    private void getApplicationInfo() throws ARException {
        // The qualifier uses two constant operands and no field reference, so it does not depend
        // on any entry's values.
        ArithmeticOrRelationalOperand operand1 = new ArithmeticOrRelationalOperand(
                new com.zaldetra.arsys.api.Value(1));
        ArithmeticOrRelationalOperand operand2 = new ArithmeticOrRelationalOperand(
                new com.zaldetra.arsys.api.Value(1));
        RelationalOperationInfo rel = new RelationalOperationInfo(1, operand1, operand2);
        QualifierInfo qualifier = new QualifierInfo(rel);
        try {
            List<Entry> lst = connection.getListEntryObjects("SHARE:Application_Properties", qualifier, 0, 0, null, new int[] {
                    APPLICATION_GUID, PROPERTY_NAME, PROPERTY_VALUE }, false, null);
            for (Entry r : lst) {
                // A Name row starts one application, and its Version and Patch rows are found by
                // GUID. For example, version 9.1 with patch 2 gives 9.1 patch 2, and no patch
                // leaves 9.1. An application with no non-empty version is dropped.
                if (r.get(PROPERTY_NAME).toString().equals("Name")) {
                    String obj_name = r.get(PROPERTY_VALUE).toString();
                    String obj_vers = search(r.get(APPLICATION_GUID).toString(), lst, "Version");
                    String patch = search(r.get(APPLICATION_GUID).toString(), lst,
                            "Patch");
                    if (obj_vers != null && obj_vers.length() > 0) {
                        if (patch != null && patch.length() > 0) {
                            obj_vers = obj_vers.concat(" ").concat("patch ").concat(patch);
                        }
                        appNames.add(obj_name);
                        appVersions.add(obj_vers);
                    }
                } else if (r.get(PROPERTY_NAME).toString().equalsIgnoreCase(
                        "IMSLMPatch9004")) {
                    appNames.add(r.get(PROPERTY_NAME).toString());
                    appVersions.add(r.get(PROPERTY_VALUE).toString());
                }
            }
            // add the AR server version if the AR server is not among the application names
            boolean foundName = false;
            for (String appName : appNames) {
                if (appName.equals(AR_SERVER_PROP_NAME)) {
                    foundName = true;
                    break;
                }
            }
            // The server version is added only when no gathered name equals AR_SERVER_PROP_NAME,
            // so this path never lists it twice.
            if (!foundName) {
                getARServerVersion();
            }
        } catch (ARException e) {
            // If any status carries message number 303, the failure is absorbed and only the
            // server version is recorded. Every other error is rethrown unchanged.
            for (StatusInfo statusInfo : (List<StatusInfo>)(List)e.getLastStatus()) {
                if (statusInfo.getMessageNum() == 303) {
                    getARServerVersion();
                    return;
                }
            }
            throw e;
        }

    }

    private void getARServerVersion() {
        String version = connection.getServerVersion();
        appNames.add(AR_SERVER_PROP_NAME);
        appVersions.add(version);
    }

    /**
     * Returns the value of the first row that matches both GUID and property name, or null if none
     * does. It runs twice per Name row, so the pass grows with the square of the row count.
     */
    private String search(final String appGuid, final List<Entry> lst, final String name) {
        String result = null;
        for (Entry r : lst) {
            if (r.get(APPLICATION_GUID).toString().equals(appGuid)
                    && r.get(PROPERTY_NAME).toString().equals(name)) {
                result = r.get(PROPERTY_VALUE).toString();
                break;
            }
        }
        return result;
    }

    private void appendEnvInfoToHashFile(final HashFile hashFile) {
        EnvInfo envInfo = null;
        if (hashFile.getEnvInfo() == null) {
            envInfo = new EnvInfo();
            for (int i = 0; i < appNames.size(); i++) {
                App app = new App();
                app.setName(appNames.get(i));
                app.getVersion().add(appVersions.get(i));
                envInfo.getApp().add(app);
            }
            hashFile.setEnvInfo(envInfo);
        } else {
            // Merges into the existing EnvInfo. Stored apps are indexed by name first; if two
            // share a name, the later one takes the map slot.
            envInfo = hashFile.getEnvInfo();
            CompiledExpression expr = JXPathContext.compile(XPathExpressions.ENV_INFO_PATH.toString());
            JXPathContext context = JXPathContext.newContext(hashFile);
            Map<String, App> appMap = new HashMap<String, App>();
            Pointer pointer = null;
            App app = null;
            for (Iterator<?> iter = expr.iteratePointers(context); iter.hasNext();) {
                pointer = (Pointer)iter.next();
                app = (App)pointer.getValue();
                appMap.put(app.getName(), app);
            }
            // A new name is appended as a new App, and a known name gains the version only if it
            // is not already listed. For example, stored X with 1.0 plus collected X 1.1 gives X
            // with 1.0 and 1.1, while collecting 1.0 again changes nothing.
            for (int i = 0; i < appNames.size(); i++) {
                app = null;
                if (!appMap.containsKey(appNames.get(i))) {
                    app = new App();
                    app.setName(appNames.get(i));
                    app.getVersion().add(appVersions.get(i));
                    envInfo.getApp().add(app);
                } else {
                    app = appMap.get(appNames.get(i));
                    if (!app.getVersion().contains(appVersions.get(i))) { // Add App Ver.
                        app.getVersion().add(appVersions.get(i));
                    }
                }
            }
        }
    }

    private void appendEnvInfoToDiffReport(final DiffReport hashFile) {
        // Nothing is merged on this path: a fresh RunInfo replaces whatever the report already
        // held.
        RunInfo runInfo = new RunInfo();
        for (int i = 0; i < appNames.size(); i++) {
            App app = new App();
            app.setName(appNames.get(i));
            app.getVersion().add(appVersions.get(i));
            runInfo.getApp().add(app);

        }
        hashFile.setRunInfo(runInfo);
    }
}
