package com.zaldetra.arsys.server.domain.objectversion.impl;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLog;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLogService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ModifiedObjectItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import java.util.Iterator;
import java.util.List;
import org.springframework.transaction.annotation.Transactional;

public class ObjectVersionServiceImpl implements ObjectVersionService {

    private final ObjectModificationLogService objectModificationLogService;

    private final ThreadLocal<List<ModifiedObjectItem>> modifiedItems;

    private String omlLabel;
    private final Configurator configurator;

    /**
     * Verifies the reservation of an object item in a transaction.
     *
     * @param object    the object to verify
     * @param structItem the structural item information
     * @param modType   the modification type
     * @param actionType the action type
     * @param label     the label associated with the object
     * @param taskId    the task identifier
     */
    @Transactional
    public void verifyObjectItemReservationInTransaction(final Object object, final StructItemInfo structItem,
                                                         final ModificationType modType, final ActionType actionType,
                                                         final String label, final String taskId) {
        // The transaction applies only when this method is called through the Spring proxy.
        this.verifyObjectItemReservation(object, structItem, modType, actionType, label, taskId);
    }

    /**
     * Creates object modification log entries for the given call context.
     *
     * @param context the call context for which modification log entries are created
     * @throws ARException if an error occurs while creating modification log entries
     */
    private void createObjectModificationLogEntries(CallContext context) throws ARException {
        // One GUID per call, shared by every current-version entry written in this pass; the "VC"
        // and "PC" prefixes keep them apart from the previous-version GUID below.
        final String apiIdGuid = new Uuid32Generator(configurator).generate32ByteGuiD("VC");
        final String apiIdGuidP = new Uuid32Generator(configurator).generate32ByteGuiD("PC");
        String labelIdGuid = null;
        // If the label lookup fails, message 8358 is recorded and logging goes on with a null
        // label id, so entries are still written.
        try {
            labelIdGuid = this.getLabelId(context, omlLabel);
        } catch (final ARException e) {
            context.addMessage(1, 8358, e.getLocalizedMessage());
        }

        // Only the items collected on the current thread are logged.
        final List<ModifiedObjectItem> modItems = modifiedItems.get();
        final Iterator<ModifiedObjectItem> mIter = modItems.iterator();
        ModifiedObjectItem mItem = null;
        ObjectModificationLog prevObj = null;
        ObjectModificationLog currObj = null;
        while (mIter.hasNext()) {
            mItem = mIter.next();

            // Skipped items get neither a previous-version nor a current entry.
            if (skipLogToOML(mItem)) {
                continue;
            }
            final String oldName = mItem.getPreviousName();
            final String newName = mItem.getObjectInfo().getName();
            final ObjectVersionType objectType = ObjectVersionType.getType(mItem.getObjectInfo().getType());
            final String overLayGroupName = new StringBuilder().append(mItem.getOverlayGroupId()).toString();
            // Looking up both the old and new names lets a rename find history kept under the old
            // name.
            prevObj = this.objectModificationLogService.getCurrentObject(oldName, objectType, overLayGroupName);
            currObj = this.objectModificationLogService.getCurrentObject(newName, objectType, overLayGroupName);
            try {
                // Record the previous version when no log history exists yet (or logging was skipped before)
                if ((skipObjectModificationLogFlag() || prevObj == null && currObj == null)
                        && !mItem.getModificationType().equals(ModificationType.CREATE) && !isRxObjectItem(mItem)) {
                    // Previous-version entries share the "PC" GUID and carry no label id.
                    createObjectPreviousVersionModificationLogEntry(context, mItem, apiIdGuidP, null);
                }
                createObjectModificationLogEntry(context, mItem, apiIdGuid, labelIdGuid);
            } catch (final ARException e) {
                context.addMessage(1, 8354, e.getLocalizedMessage());
            }
        }
    }

}
