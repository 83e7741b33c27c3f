/*
 * Builds one Reference from a stream of definition-parse events. A REFERENCE clause starts a new
 * reference with default settings, and later item events fill its fields from the parsed payload.
 * The reference in progress lives in a single field and is read through getReference. A struct END
 * event or reset() clears it, so callers must read the result before either happens.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ContainerInternalParseEventHandler;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.Collection;

public class ReferenceParseEventHandler implements ContainerInternalParseEventHandler {

    /**
     * Holds the reference being built, or null before a REFERENCE clause and after a struct END or
     * reset. Item events need it to be non-null.
     */
    private Reference currentReference;

    @Override
    public void handleContainerEvent (ParseEvent event, Object obj) throws ARException {

        if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
            DefItemLabel letter = (DefItemLabel) event;

            switch (letter) {
                case DATA_TYPE:
                    // The numeric data type is read as a flag: only 1 marks the reference as
                    // external, and any other value, such as 0 or 2, makes it internal.
                    int dtype = ParseUtil.getIntValue((String) obj, false);
                    boolean external = dtype == 1 ? true : false;
                    currentReference.setIsExternal (external);
                    break;
                case DESCRIPTION:
                    currentReference.setDescription ((String)obj);
                    break;
                case LABEL:
                    currentReference.setLabel ((String) obj);
                    break;
                case OBJECT:
                    // OBJECT and VALUE both set the same value, so whichever of the two events
                    // arrives last wins.
                    Value objectValue = new ValueImpl ((String) obj);
                    currentReference.setValue (objectValue);
                    break;
                case REFERENCE_GROUPS:
                    // A payload that is not a collection is ignored, and the existing admin group
                    // IDs stay as they are.
                    if (obj instanceof Collection<?>) {
                        Collection<Integer> group = (Collection<Integer>) obj;
                        for (Integer elem : group)
                            currentReference.addAdminGroupID (elem);
                    }
                    break;
                case TYPE:
                    int type = ParseUtil.getIntValue((String) obj, false);
                    // The integer type code from the definition is mapped to the enum constant.
                    ReferenceType rtype = ReferenceType.valueOf (type);
                    currentReference.setReferenceType (rtype);
                    break;
                case VALUE:
                    Value val = (Value) obj;
                    currentReference.setValue (val);
                    break;
                default:
                    break;
            }
        } else if (event.getTagType() == ParseEvent.DefItemType.CLAUSE) {
            DefClauseLabel clause = (DefClauseLabel) event;

            switch (clause) {
                case END_ACTION:
                case END_ELSE:
                case END:
                case END_FILE:
                    endReferenceParsing ();
                    break;
                case REFERENCE:
                    // The old reference is dropped before a fresh one is created, so fields never
                    // carry over from one reference to the next.
                    currentReference = null;
                    beginReferenceParsing ();
                    break;
                default:
                    break;
            }
        } else if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
            DefStructLabel struct = (DefStructLabel) event;
            if (struct == DefStructLabel.END)
                currentReference = null;
        } else
            throw new ARException (2, 402);
    }

    private void endReferenceParsing () {

    }

    private void beginReferenceParsing () {

        // New references start with type ALL, a null value and the internal flag; TYPE, VALUE and
        // DATA_TYPE events overwrite these defaults.
        currentReference = new ReferenceImpl (ReferenceType.ALL, null, false);
    }

    Reference getReference () {

        return currentReference;
    }

    @Override
    public void reset () {

        currentReference = null;
    }

}
