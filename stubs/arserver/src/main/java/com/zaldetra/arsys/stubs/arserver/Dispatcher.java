package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.arrpc;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcCallInformation;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sends each call to the procedure registered under its number, whatever the program number
 * (main, admin or private queue). Calls are served one at a time, as they all share the store;
 * a call waiting for the plugin server lets others be served meanwhile (the plugin may call back).
 */
class Dispatcher implements OncRpcDispatchable {

    private final Map<Integer, Procedures.Procedure<?, ?>> procedures = new HashMap<>();
    /** Held while a call is served; PluginServerClient lets go of it while it waits. */
    final ReentrantLock serving = new ReentrantLock();
    /** Checks the user and password of each call, as the verify-user call (32) does. */
    private final SessionProcedures session;

    Dispatcher(Store store) {
        store.dispatcher = this;
        session = new SessionProcedures(store);
        session.register(procedures);
        new FormProcedures(store).register(procedures);
        new EntryProcedures(store).register(procedures);
        new SqlProcedures(store).register(procedures);
        new WorkflowProcedures(store).register(procedures);
        new ApplicationProcedures(store).register(procedures);
        new DefinitionTextProcedures(store).register(procedures);
        new ChangeIdProcedures(store).register(procedures);
        new VersionControlProcedures(store).register(procedures);
        new AssociationProcedures(store).register(procedures);
        new VendorFormProcedures(store).register(procedures);
    }

    Procedures.Procedure<?, ?> procedure(int number) {
        return procedures.get(number);
    }

    @Override
    public void dispatchOncRpcCall(OncRpcCallInformation call, int program, int version, int procedure) {
        serving.lock();
        try {
            dispatch(call, procedure);
        } finally {
            serving.unlock();
        }
    }

    private void dispatch(OncRpcCallInformation call, int procedure) {
        try {
            int number = procedure & 0x7fff;
            Procedures.Procedure<?, ?> handler = procedures.get(number);
            if (handler == null) {
                call.failProcedureUnavailable();
            } else {
                // the server information a client asks while it connects (97, 36) comes before its login; 32 checks it itself
                handler.call(call, number == arrpc.ArGetEncryptInfo || number == arrpc.ArGetServerInfo
                        || number == arrpc.ArVerifyUser ? null : session);
            }
        } catch (Exception e) {
            System.err.println("procedure " + procedure + ": " + e);
            try {
                call.failSystemError();
            } catch (Exception ignored) {
                // the connection is gone
            }
        }
    }
}
