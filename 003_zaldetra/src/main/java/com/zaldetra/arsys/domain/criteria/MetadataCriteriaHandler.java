/*
 * Applies criteria flags to a metadata definition in two directions. The get methods strip a
 * fetched object by nulling the diary, help text, owner and last-changed-by whose flags are false,
 * and the multi form also clears the update time. The set method copies scope, diary, help text,
 * name and owner from the old definition into the new one. The set flags therefore mark which old
 * values carry over.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.value.DiaryListValue;

public abstract class MetadataCriteriaHandler {
    
    public void applyGetCriteria(CallContext cxt, MetadataDef metaObj, MetadataGetCriteria getCriteria) {
        // A null object or null criteria makes this a no-op; applySetCriteria and
        // applyGetMultiCriteria have no such check.
        if (metaObj == null || getCriteria == null)
            return;
        
        if (!getCriteria.shouldGetChangeDiary()) {
            metaObj.setDiary(null);
        }
        if (!getCriteria.shouldGetHelpText()) {
            metaObj.setHelpText(null);
        }
        if (!getCriteria.shouldGetOwner()) {
            metaObj.setOwner(null);
        }
        if (!getCriteria.shouldGetLastModifiedBy()) {
            metaObj.setLastChangedBy(null);
        }
    }

    public void applySetCriteria(CallContext cxt, MetadataDef oldDef, MetadataDef newDef, MetadataSetCriteria setCriteria) {

        // The scope is copied unless both definitions have overlay property 2 set
        if (!oldDef.isOverlayPropertySet(2)
                || !newDef.isOverlayPropertySet(2)) 
            newDef.setScope(oldDef.getScope());

        if (setCriteria.shouldSetChangeDiary()) {
            // On import the old diary replaces the new one outright. Otherwise the old entries are
            // merged into the new definition's diary through mergeDiary.
            if (cxt.isImport()) {
                newDef.setDiary( oldDef.getDiary() );
            } else {
                DiaryListValue newDiary =   oldDef.getDiary();
                newDef.mergeDiary(newDiary);
            }
        }
        if (setCriteria.shouldSetHelpText()) {
            newDef.setHelpText( oldDef.getHelpText() );
        }
        // The new name and the name are copied together, and only when the old new-name is
        // non-null and non-empty. An empty string leaves both untouched.
        if (setCriteria.shouldSetNewName() && oldDef.getNewName() != null && oldDef.getNewName().length() > 0) {
            newDef.setNewName(oldDef.getNewName());
            newDef.setName(oldDef.getName());
        }
        if (setCriteria.shouldSetOwner()) {
            newDef.setOwner(oldDef.getOwner() );
        }

    }

    public void applyGetMultiCriteria(CallContext cxt, MetadataDef metaObj, MetadataGetMultiCriteria getCriteria) {
        if (!getCriteria.shouldGetChangeDiary()) {
            metaObj.setDiary(null);
        }
        if (!getCriteria.shouldGetHelpText()) {
            metaObj.setHelpText(null);
        }
        if (!getCriteria.shouldGetOwner()) {
            metaObj.setOwner(null);
        }
        if (!getCriteria.shouldGetLastModifiedBy()) {
            metaObj.setLastChangedBy(null);
        }
        // Only the multi form clears the update time; applyGetCriteria leaves it in place.
        if (!getCriteria.shouldGetLastModifiedTime()) {
            metaObj.setLastUpdateTime(null );
        }
    }
}
