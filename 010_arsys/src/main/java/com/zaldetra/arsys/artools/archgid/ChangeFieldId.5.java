package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.logger.ARLogger;
import java.util.List;

public class ChangeFieldId extends AbstractChangeId {

    private static ARLogger logger = ARLogger.getLogger(ChangeFieldId.class);
    /**
     * Whether the object currently being processed was modified
     */
    private boolean changed;

    /**
     * Update a field id in active links
     *
     * @param data the form and the old and new field ids
     * @return false if the active links could not be read, true otherwise
     */
    private boolean UpdateInActiveLinks(ChangeIdData data) {
        // Get all the active link names
        List linkNames = null;
        List objs = null;
        changed = false;
        // Print a message about what is happening
        logger.debug(" **   Updating fieldId in active link definitions");
        try {
            linkNames = serverUser.getListActiveLink();
        } catch (ARException ae) {
            List statuses = ae.getLastStatus();
            if (statuses != null && statuses.size() > 0) {
                // Only statuses with message type 2 or above abort the update; lower types are
                // ignored and processing continues.
                if ((((StatusInfo) (statuses).get(0)).getMessageType()) >= 2) {
                    ARSystemInfo.printStatusInfo(statuses);
                    return false;
                }

            }

        }

        try {
            objs = serverUser.getListActiveLinkObjects(linkNames);
        } catch (ARException ae) {
            List statuses = ae.getLastStatus();
            if (statuses != null && statuses.size() > 0) {
                if ((((StatusInfo) statuses.get(0)).getMessageType()) >= 2) {
                    ARSystemInfo.printStatusInfo(statuses);
                    return false;
                }

            }

        }

        // The loop indexes objs by the same position as linkNames, so both lists must have the
        // same order and size.
        for (int i = 0; i < linkNames.size(); ++i) {
            boolean primaryMatch = false;
            // Control field, focus field and qualifier are remapped only when the primary form
            // name matches exactly.
            if (((ActiveLink) objs.get(i)).getPrimaryForm().compareTo(data.getFormName()) == 0) {
                primaryMatch = true;
            }

            // Reset for each active link so that only links modified in this pass are saved.
            changed = false;
            if (primaryMatch) {
                if ((((ActiveLink) objs.get(i)).getControlField()) == (data.getOldId().intValue())) {
                    ((ActiveLink) objs.get(i)).setControlField(data.getNewId());
                    changed = true;
                }

                if ((((ActiveLink) objs.get(i)).getFocusField()) == (data.getOldId().intValue())) {
                    ((ActiveLink) objs.get(i)).setFocusField(data.getNewId());
                    changed = true;
                }

                QualifierInfo qualInfo = ((ActiveLink) objs.get(i)).getQualifier();
                QualifierInfo newQual = ProcessingTasks.ProcessQualifierStruct(true, true, data.getFormName(), data.getOldId(), data.getNewId(), qualInfo, changed);
                ((ActiveLink) objs.get(i)).setQualifier(newQual);
                // The qualifier processing takes the current flag and reports its combined result
                // through ProcessingTasks.changed, which replaces the local flag.
                changed = ProcessingTasks.changed;
            }

            // Actions are examined for every active link, not only those on the form; primaryMatch
            // is passed so the action code can tell the two cases apart.
            List actions = ((ActiveLink) objs.get(i)).getActionList();
            if (actions.size() > 0) {
                ObjectPropertyMap props = ((ActiveLink) objs.get(i)).getProperties();
                UpdateInActiveLinkActions(data, primaryMatch, (String) linkNames.get(i), props, true, actions);
                ((ActiveLink) objs.get(i)).setActionList(actions);
                ((ActiveLink) objs.get(i)).setProperties(props);
            }

            List elseActions = ((ActiveLink) objs.get(i)).getElseList();
            if (elseActions.size() > 0) {
                ObjectPropertyMap props = ((ActiveLink) objs.get(i)).getProperties();
                UpdateInActiveLinkActions(data, primaryMatch, (String) linkNames.get(i), props, false, elseActions);
                ((ActiveLink) objs.get(i)).setElseList(elseActions);
                ((ActiveLink) objs.get(i)).setProperties(props);
            }

            if (changed) {
                // Print the name of the active link being updated
                logger.debug("      *   " + ((String) linkNames.get(i)));
                // A failed save is printed and the loop moves on, so the method still returns
                // true.
                try {
                    serverUser.setActiveLink(((ActiveLink) objs.get(i)));
                } catch (ARException ae) {
                    ARSystemInfo.printStatusInfo(ae.getLastStatus());
                }

            }

        }

        logger.debug("       Successful");
        return true;
    }

}
