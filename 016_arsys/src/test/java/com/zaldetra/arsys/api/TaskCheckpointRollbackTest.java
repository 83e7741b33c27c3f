/*
 * Checks that rolling a version control task back to a checkpoint undoes a form change made after
 * it. The test takes a checkpoint, adds a field, rolls back, and then checks the form's field ids
 * and the task's checkpoints.
 */
package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.stubs.arserver.ARServerStub;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A version control task on the stand-in server: a field added to the task's form after a
 * checkpoint is gone again when the task rolls back to that checkpoint.
 */
public class TaskCheckpointRollbackTest {

    @Test(timeout = 60000)
    public void rollbackToCheckpointRemovesWhatCameAfter() throws Exception {
        // Port 0 lets the server pick a free port, which the login reads back through getPort.
        try (ARServerStub server = new ARServerStub(0, null)) {
            ARServerUser user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
            RegularForm form = new RegularForm();
            form.setName("Asset");
            form.setOwner("Demo");
            user.createForm(form);
            user.createTask("Asset work", "", null, Arrays.asList(new ARVercntlObject(1, "Asset")));
            // Only one task exists, so the first entry is the one just created.
            List<?> tasks = user.getListTask("", 0, 0, null);
            String taskId = ((Task) tasks.get(0)).getTaskId();
            user.createCheckpoint(taskId, "before", "", null);

            CharacterField field = new CharacterField();
            field.setForm("Asset");
            field.setName("Serial");
            field.setFieldID(536870913);
            field.setFieldOption(2);
            field.setOwner("Demo");
            field.setCreateMode(1);
            field.setFieldLimit(new CharacterFieldLimit(40, 1, 1, "", "", 0));
            user.createField(field, false);
            // The new form has nine field ids, 1 to 8 and 15, so adding Serial makes ten.
            assertEquals(10, user.getListField("Asset", 511, 0).size());

            user.rollbackToCheckpoint(taskId, "before", "");
            assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 15), user.getListField("Asset", 511, 0));
            Task task = new Task();
            user.getTask(taskId, task, null);
            // The rollback leaves the checkpoint itself in place on the task.
            assertEquals("before", task.getCheckpointList().get(0).getName());
        }
    }
}
