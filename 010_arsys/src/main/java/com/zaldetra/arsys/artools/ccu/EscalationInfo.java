/*
 * Turns one escalation into comparison text. getValidProps renders its definition (primary form,
 * forms, time, enable flag, qualifier, actions, object properties, help text) as
 * semicolon-separated entries, and getInvalidProps renders just its key. When a writer was passed
 * at construction, each method also stores a CSV row in an inherited field for the default-values
 * file. Those rows therefore exist only after these methods have been called.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.ObjectPropertyMap;

import java.io.BufferedWriter;
import java.util.Collections;
import java.util.Iterator;

public class EscalationInfo extends AbstractObjectInfo {

    /**
     * Kept so the typed Escalation getters can be used; the superclass receives the escalation and
     * its properties at construction.
     */
    private Escalation escalation = null;

    public EscalationInfo(Escalation escalation) {
        super(escalation, escalation.getProperties());
        this.escalation = escalation;
    }

    public EscalationInfo(Escalation escalation, BufferedWriter bufferWriter) {
        super(escalation, escalation.getProperties(), bufferWriter);
        this.escalation = escalation;
    }

    public String getValidProps() {
        StringBuilder sbValidProps = new StringBuilder();
        sbValidProps.append("Primary Form=").append(escalation.getPrimaryForm()).append(";");
        if ((escalation.getFormList() != null) && (escalation.getFormList().size() > 0)) {
            Collections.sort(escalation.getFormList());
            sbValidProps.append("Associated Froms=").append(escalation.getFormList()).append(";");
        }

        if (escalation.getEscalationTm() != null) {
            sbValidProps.append("escalation Time=").append(escalation.getEscalationTm()).append(";");
        }

        sbValidProps.append("Enable=").append(escalation.isEnable()).append(";");

        if (escalation.getQualifier() != null) {
            sbValidProps.append("Qualifier Info=").append(escalation.getQualifier()).append(";");
        }

        if ((escalation.getActionList() != null) && (escalation.getActionList().size() > 0)) {

            // The action list goes through the inherited manipulateWorkflowActionProps before it
            // is appended, so the text shows the adjusted actions. The else list below gets the
            // same treatment.
            manipulateWorkflowActionProps(escalation.getActionList());
            sbValidProps.append("If Actions=").append(escalation.getActionList()).append(";");
        }

        if ((escalation.getElseList() != null) && (escalation.getElseList().size() > 0)) {

            manipulateWorkflowActionProps(escalation.getElseList());
            sbValidProps.append("Else Actions=").append(escalation.getElseList()).append(";");
        }

        ObjectPropertyMap objProps = escalation.getProperties();

        // The Obj Props section is always written, as "Obj Props=[];" when the map is null or
        // empty.
        sbValidProps.append("Obj Props=[");
        if ((objProps != null) && (objProps.size() > 0)) {
            int indx = 0;
            Iterator itr = objProps.keySet().iterator();
            while (itr.hasNext()) {
                Integer key = (Integer) itr.next();

                if (skipObjectProperty(key)) {
                    continue;
                }

                // indx counts only the properties that pass skipObjectProperty, so commas appear
                // only between kept entries. For example, keys 1, 2 and 3 with 2 skipped give
                // [1=a],[3=c].
                if (++indx > 1) {
                    sbValidProps.append(",");
                }
                sbValidProps.append("[").append(key).append("=").append((Object) objProps.get(key)).append("]");
            }
        }
        sbValidProps.append("];");

        if ((escalation.getHelpText() != null) && (escalation.getHelpText().length() > 0)) {
            sbValidProps.append("Help Text=[").append(escalation.getHelpText()).append("];");
        }

        // Get object properties values which will be saved in csv File
        if (fileWriter != null) {
            // The CSV row holds the server version, the type, the escalation name, an empty
            // parent-form column, the valid marker and the property text passed through
            // validateString.
            StringBuilder validPropAsCsv = new StringBuilder();
            validPropAsCsv.append(serverVersion).append(","); // Ar System Server version
            validPropAsCsv.append(ObjectInfoType.ESCALATION).append(","); // ObjectType
            validPropAsCsv.append(escalation.getName()).append(","); // Object Name
            validPropAsCsv.append("").append(","); // Parent Form Name
            validPropAsCsv.append("valid").append(","); // Its valid or not
            validPropAsCsv.append(validateString(sbValidProps.toString()));
            validPropToWriteIntoFile = validPropAsCsv.toString();
        }

        return sbValidProps.toString();
    }

    @Override
    public String getInvalidProps() {
        StringBuilder sbInvalidProps = new StringBuilder();
        // Only the key identifies the escalation here, while the CSV row below uses getName.
        sbInvalidProps.append("Name=").append(escalation.getKey()).append(";");

        // Get object properties values which will be saved in csv File
        if (fileWriter != null) {
            StringBuilder invalidPropAsCsv = new StringBuilder();
            invalidPropAsCsv.append(serverVersion).append(","); // Ar System Server version
            invalidPropAsCsv.append(ObjectInfoType.ESCALATION).append(","); // ObjectType
            invalidPropAsCsv.append(escalation.getName()).append(","); // Object Name
            invalidPropAsCsv.append("").append(","); // Parent Form name
            invalidPropAsCsv.append("invalid").append(","); // Its valid or not
            invalidPropAsCsv.append(validateString(sbInvalidProps.toString()));
            inValidPropToWriteIntoFile = invalidPropAsCsv.toString();
        }
        return sbInvalidProps.toString();
    }
}
