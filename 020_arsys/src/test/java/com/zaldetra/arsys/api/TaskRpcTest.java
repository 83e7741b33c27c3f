package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12In;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12Out;
import com.zaldetra.arsys.arrpc.ArGetTask14In;
import com.zaldetra.arsys.arrpc.ArGetTask14Out;
import com.zaldetra.arsys.arrpc.ArTaskCheckpointList;
import com.zaldetra.arsys.arrpc.ArTaskCheckpointObjList;
import com.zaldetra.arsys.arrpc.ArTaskCheckpointObjStruct;
import com.zaldetra.arsys.arrpc.ArTaskCheckpointStruct;
import com.zaldetra.arsys.arrpc.ArTaskStruct;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArVercntlObjectList;
import com.zaldetra.arsys.arrpc.ArVercntlObjectStruct;
import com.zaldetra.arsys.arrpc.ArVerifyUser12In;
import com.zaldetra.arsys.arrpc.ArVerifyUser12Out;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcTcpServerTransport;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * A task read (procedure 185) through ARServerUser and ProxyJRpc from a fake server on
 * 127.0.0.1 that decodes the request and answers a task with its objects and a checkpoint.
 */
public class TaskRpcTest {

    @Test(timeout = 60000)
    public void getTaskFillsTheTaskWithItsObjectsAndCheckpoints() throws Exception {
        // Written on a server thread and read on the test thread, hence copy-on-write.
        List<String> calls = new CopyOnWriteArrayList<>();
        OncRpcDispatchable server = (call, program, version, procedure) -> {
            switch (procedure) {
                case 97:
                case 36:
                    call.retrieveCall(new ArGetServerInfo12In());
                    call.reply(new ArGetServerInfo12Out());
                    break;
                case 32:
                    call.retrieveCall(new ArVerifyUser12In());
                    call.reply(new ArVerifyUser12Out(null, new ArBoolean((byte) 1), null, null, null));
                    break;
                case 185: {
                    ArGetTask14In in = new ArGetTask14In();
                    call.retrieveCall(in);
                    // Yields "14 7 -1" for the single expected call: version 14, the id passed to
                    // getTask, and the filter state the client sends when no filter is given.
                    calls.add(version + " " + in.taskId + " " + in.taskFilter.state);
                    ArTaskCheckpointStruct checkpoint = new ArTaskCheckpointStruct("before", 3, 7, "first",
                            new ArTimestamp(1700000000), null, new ArTaskCheckpointObjList(
                                    new ArTaskCheckpointObjStruct[] { new ArTaskCheckpointObjStruct(7, 3, "GUID-1") }));
                    ArVercntlObjectList objects = new ArVercntlObjectList(new ArVercntlObjectStruct[] {
                            new ArVercntlObjectStruct(1, "Form A", ""), new ArVercntlObjectStruct(5, "Field X", "Form A") });
                    call.reply(new ArGetTask14Out(null, new ArTaskStruct("7", "Task seven", "svn://repo", "Demo", 1,
                            new ArTimestamp(1700000100), null, objects,
                            new ArTaskCheckpointList(new ArTaskCheckpointStruct[] { checkpoint })), null));
                    break;
                }
                default:
                    call.failProcedureUnavailable();
            }
        };
        // Port 0 picks a free port, and getPort returns it for the client.
        OncRpcTcpServerTransport transport = new OncRpcTcpServerTransport(server, InetAddress.getByName("127.0.0.1"), 0,
                new OncRpcServerTransportRegistrationInfo[] { new OncRpcServerTransportRegistrationInfo(390620, 14) }, 32768);
        transport.listen();
        try {
            ARServerUser user = new ARServerUser("Demo", "secret", "en_US", "127.0.0.1", transport.getPort());
            // Logs in first, so the dispatcher also serves the set-up and verify-user calls before
            // procedure 185.
            user.login();
            Task task = new Task();
            user.getTask("7", task, null);

            // Only procedure 185 adds to the list, so one entry means the client read the task
            // with a single call.
            assertEquals("[14 7 -1]", calls.toString());
            assertEquals("Task seven", task.getName());
            assertEquals(1700000100, task.getLastChangedTime().getValue());
            assertNull(task.getObjectList().get(0).getFormName());
            assertEquals("Form A", task.getObjectList().get(1).getFormName());
            TaskCheckpoint checkpoint = task.getCheckpointList().get(0);
            assertEquals(1700000000, checkpoint.getLastChangedTime().getValue());
            assertEquals("GUID-1", checkpoint.getCheckpontObjVersionList().get(0).getObjVersionGUID());
            // After the reply is filled into the task, no properties are left marked to retrieve.
            assertEquals(0, task.getChangeFlags().getPropertiesToRetrieve());
        } finally {
            // Closes in finally so the port is freed even when an assertion fails.
            transport.close();
        }
    }
}
