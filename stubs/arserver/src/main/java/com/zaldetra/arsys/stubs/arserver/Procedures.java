package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcCallInformation;

import java.util.Map;
import java.util.function.Supplier;

/**
 * A group of procedures of the stand-in server. Each one reads its In class, fills its Out class
 * from the store and replies; a {@link ServerError} becomes an error status in the Out class, as
 * the client reads it.
 */
abstract class Procedures {

    /** A registered procedure: its In and Out classes and its handler. */
    static final class Procedure<I extends ArRpcXdrIn, O extends ArRpcXdrOut> {
        private final Supplier<I> in;
        private final Supplier<O> out;
        private final Handler<I, O> handler;

        Procedure(Supplier<I> in, Supplier<O> out, Handler<I, O> handler) {
            this.in = in;
            this.out = out;
            this.handler = handler;
        }

        /** Serves a call from the network; given the session, it checks the call's user and password first. */
        void call(OncRpcCallInformation call, SessionProcedures session) throws Exception {
            I request = in.get();
            call.retrieveCall(request);
            call.reply(run(request, session));
        }

        /** Runs the procedure in-process on a request of its In class (definition import, tasks). */
        O run(ArRpcXdrIn request) throws Exception {
            return run(request, null);
        }

        @SuppressWarnings("unchecked")
        private O run(ArRpcXdrIn request, SessionProcedures session) throws Exception {
            O reply = out.get();
            try {
                if (session != null) {
                    session.login((ArControlStruct12) request.getControl());
                }
                handler.handle((I) request, reply);
            } catch (ServerError e) {
                status(reply, 2, e.number, e.getMessage(), e.appended);
            }
            return reply;
        }

        I newIn() {
            return in.get();
        }
    }

    interface Handler<I extends ArRpcXdrIn, O extends ArRpcXdrOut> {
        void handle(I in, O out) throws Exception;
    }

    /** An error the server reports in the reply's status list (message type 2). */
    static class ServerError extends Exception {
        private static final long serialVersionUID = 1L;
        final int number;
        final String appended;

        ServerError(int number, String text, String appended) {
            super(text);
            this.number = number;
            this.appended = appended;
        }

        ServerError(int number, String text) {
            this(number, text, null);
        }
    }

    protected final Store store;

    Procedures(Store store) {
        this.store = store;
    }

    /** Runs another registered procedure in-process, e.g. the create call of an imported definition. */
    protected ArRpcXdrOut invoke(int number, ArRpcXdrIn request) throws Exception {
        return store.dispatcher.procedure(number).run(request);
    }

    abstract void register(Map<Integer, Procedure<?, ?>> procedures);

    protected <I extends ArRpcXdrIn, O extends ArRpcXdrOut> void on(Map<Integer, Procedure<?, ?>> procedures, int number,
            Supplier<I> in, Supplier<O> out, Handler<I, O> handler) {
        // the store knows the control of the call it serves (its session's overlay groups) while it runs
        procedures.put(number, new Procedure<I, O>(in, out, (request, reply) -> {
            com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct outer = store.control;
            store.control = request.getControl() != null ? request.getControl() : outer;
            try {
                handler.handle(request, reply);
            } finally {
                store.control = outer;
            }
        }));
    }

    /** Adds a message to the reply's status list (type 0 note, 1 warning, 2 error). */
    static void status(ArRpcXdrOut reply, int type, int number, String text, String appended) {
        ArStatusList6 list = (ArStatusList6) reply.getStatus();
        ArStatusStruct6[] old = list.value == null ? new ArStatusStruct6[0] : list.value;
        ArStatusStruct6[] value = java.util.Arrays.copyOf(old, old.length + 1);
        ArStatusStruct6 status = new ArStatusStruct6();
        status.messageType = type;
        status.messageNum = number;
        status.messageText = text == null ? "" : text;
        status.appendedText = appended == null ? "" : appended;
        value[old.length] = status;
        list.value = value;
    }

    /** The user a call runs as. */
    static String user(ArRpcXdrIn in) {
        return ((ArControlStruct12) in.getControl()).user;
    }
}
