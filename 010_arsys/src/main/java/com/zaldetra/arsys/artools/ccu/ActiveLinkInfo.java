/*
 * Wraps one active link so the CCU comparison can read it as a pair of property strings.
 * getValidProps renders the comparable settings into one semicolon-separated string, and
 * getInvalidProps renders only the key. When the base class holds a file writer, each method also
 * builds a CSV row and stores it in a base-class field instead of writing it. The second
 * constructor passes that writer on to AbstractObjectInfo.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ObjectPropertyMap;

import java.io.BufferedWriter;
import java.util.Collections;
import java.util.Set;

public class ActiveLinkInfo extends AbstractObjectInfo {

    /**
     * Kept so the property builders can call the ActiveLink getters directly.
     */
    private ActiveLink activeLink = null;

    public ActiveLinkInfo(ActiveLink activeLink) {
        super(activeLink, activeLink.getProperties());
        this.activeLink = activeLink;
    }

    public ActiveLinkInfo(ActiveLink activeLink, BufferedWriter fileWriter) {
        super(activeLink, activeLink.getProperties(),fileWriter);
        this.activeLink = activeLink;
    }

    @Override
    public String getValidProps() {

        final StringBuilder validProps = new StringBuilder();
        validProps.append("Primary Form=").append(this.activeLink.getPrimaryForm()).append(";");
        if (this.activeLink.getFormList() != null && this.activeLink.getFormList().size() > 0) {
            // The list is sorted in place before rendering, so two active links that list the same
            // forms in different orders give the same text.
            Collections.sort(this.activeLink.getFormList());
            validProps.append("Associated Forms=").append(this.activeLink.getFormList()).append(";");
        }

        validProps.append("Execute Mask=").append(this.activeLink.getExecuteMask()).append(";");
        validProps.append("Order=").append(this.activeLink.getOrder()).append(";");
        validProps.append("Enable=").append(this.activeLink.isEnable()).append(";");
        validProps.append("Control Field=").append(this.activeLink.getControlField()).append(";");
        validProps.append("Focus Field=").append(this.activeLink.getFocusField()).append(";");
        if (this.activeLink.getQualifier() != null) {
               validProps.append("Qualifier Info=").append(this.activeLink.getQualifier()).append(";");
        }
        if (this.activeLink.getActionList() != null && this.activeLink.getActionList().size() > 0) {
           // The base class adjusts the action list before it is rendered, so the appended text
           // reflects that adjustment rather than the raw list. The else list below is handled the
           // same way.
           super.manipulateWorkflowActionProps(this.activeLink.getActionList());
           validProps.append("If Actions=").append(this.activeLink.getActionList()).append(";");
        }
        if (this.activeLink.getElseList() != null && this.activeLink.getElseList().size() > 0) {
           super.manipulateWorkflowActionProps(this.activeLink.getElseList());
           validProps.append("Else Actions=").append(this.activeLink.getElseList()).append(";");
        }
        if (this.activeLink.getAssignedGroup() != null && this.activeLink.getAssignedGroup().size() > 0) {
           // Sorted for the same reason as the form list, so group order does not change the
           // result.
           Collections.sort(this.activeLink.getAssignedGroup());
           validProps.append("Assigned Group=").append(this.activeLink.getAssignedGroup()).append(";");
        }

        final ObjectPropertyMap objPropMap = this.activeLink.getProperties();
        validProps.append("Obj Props=[");
        if (objPropMap != null && objPropMap.size() > 0) {
            int idxProp = 0;
            // The raw cast lets the property map's key set be walked as Integer keys.
            for (final Integer key : (Set<Integer>) (Set) objPropMap.keySet()) {
                if (super.skipObjectProperty(key)) {
                    continue;
                }
                // idxProp counts only the entries that are emitted, so a comma goes before each
                // one after the first. With keys 5 and 9, where 5 is skipped, the section becomes
                // Obj Props=[[9=v]];.
                if (++idxProp > 1)
                    validProps.append(",");
                validProps.append("[").append(key).append("=").append((Object) objPropMap.get(key)).append("]");
            }
        }
        // The Obj Props section is always present. It reads Obj Props=[]; when the map is null,
        // empty or entirely skipped.
        validProps.append("];");

        if (this.activeLink.getHelpText() != null && this.activeLink.getHelpText().length() > 0) {
            validProps.append("Help Text=[").append(this.activeLink.getHelpText()).append("];");
        }

        if (this.fileWriter != null) {
            final StringBuilder line = new StringBuilder();
            // The CSV row has six columns: server version, object type, name, an empty column, the
            // literal "valid", and the property string passed through validateString. The row is
            // only stored here, in validPropToWriteIntoFile.
            line.append(this.serverVersion).append(",");
            line.append(ObjectInfoType.ACTIVE_LINK).append(",");
            line.append(this.activeLink.getName()).append(",");
            line.append("").append(",");
            line.append("valid").append(",");
            line.append(super.validateString(validProps.toString()));
            super.validPropToWriteIntoFile = line.toString();
        }
        return validProps.toString();
    }

    @Override
    public String getInvalidProps() {

        final StringBuilder invalidProps = new StringBuilder();
        // Uses getKey rather than getName, while the CSV row below still uses getName and marks
        // the row "invalid".
        invalidProps.append("Name=").append(this.activeLink.getKey()).append(";");
        if (this.fileWriter != null) {
            final StringBuilder line = new StringBuilder();
            line.append(this.serverVersion).append(",");
            line.append(ObjectInfoType.ACTIVE_LINK).append(",");
            line.append(this.activeLink.getName()).append(",");
            line.append("").append(",");
            line.append("invalid").append(",");
            line.append(super.validateString(invalidProps.toString()));
            super.inValidPropToWriteIntoFile = line.toString();
        }
        return invalidProps.toString();
    }

}
