package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

/**
 * Tells the other servers of the server group that a form was renamed, so that they rename it in
 * their caches too. Its message type is always FORM_RENAME.
 */
public class FormRenameMessageData extends ServerGroupMessageData {

    private static final long serialVersionUID = 7377190365216183954L;

    private final String oldName;

    private final String newName;

    public FormRenameMessageData(String oldName, String newName) {
        super(ServerGroupMessageType.FORM_RENAME);
        this.oldName = oldName;
        this.newName = newName;
    }

    public String getOldName() {
        return oldName;
    }

    public String getNewName() {
        return newName;
    }

    @Override
    public String toString() {
        return "FormRenameMessageData [oldName=" + oldName + ", newName=" + newName + ", super.toString()="
                + super.toString() + "]";
    }
}
