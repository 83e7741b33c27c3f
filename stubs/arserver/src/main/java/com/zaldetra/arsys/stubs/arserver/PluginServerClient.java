package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.apitransport.session.ArEsRpcClientStub;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.encryption.ServerEncryptionInfo;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The stand-in's calls to the plugin server (ONC RPC program 390695), as the server makes them:
 * through the project's own client transport of that program ({@link ArEsRpcClientStub}, which
 * negotiates the protocol version and encryption in its handshake), with the In/Out classes of
 * arrpc. The plugin server is named by the settings {@code pluginserver.host} (default
 * 127.0.0.1) and {@code pluginserver.port}; {@code pluginserver.password} is the plugin password
 * it is configured with (none by default), sent in each call's control as the server sends it
 * unencrypted (the label the plugin server checks, mixed with the password, by
 * {@link ServerEncryptionInfo#mixWithPadding}), with the user the call is made for. Used for
 * the entries of vendor forms (ARDBC), for logins the stand-in does not know itself when
 * {@code area.plugin} is set (AREA), and by {@link FilterApiCall}.
 */
public final class PluginServerClient {

    /** Procedure of an external authentication request (AREA) and its request type of a login check. */
    private static final int EXTERNAL_REQUEST = 1, VERIFY_LOGIN = 1;
    /** AREA properties: user name, password, status (0 success). */
    private static final int PROP_USER = 1, PROP_PASSWORD = 2, PROP_STATUS = 8;
    /** Reserved property of a call's control naming its user. */
    private static final int CONTROL_USER = 1;

    private final String host;
    private final int port;
    private final String password;
    private String user;
    /** The stand-in's serving lock, let go while a call waits (null outside the stand-in). */
    private ReentrantLock serving;

    public PluginServerClient(String host, int port, String password) {
        this.host = host == null || host.isEmpty() ? "127.0.0.1" : host;
        this.port = port;
        this.password = password;
    }

    /** Names the user the calls are made for (null for none); returns this client. */
    public PluginServerClient user(String name) {
        this.user = name;
        return this;
    }

    /** The plugin server the settings name, or null when they name none. */
    static PluginServerClient of(Store store) {
        String port = store.setting("pluginserver.port");
        if (port == null || port.trim().isEmpty()) {
            return null;
        }
        PluginServerClient client = new PluginServerClient(store.setting("pluginserver.host"), Integer.parseInt(port.trim()),
                store.setting("pluginserver.password"));
        client.serving = store.dispatcher == null ? null : store.dispatcher.serving;
        return client;
    }

    /**
     * Sends one call and returns its reply; an error status in the reply is thrown as the
     * server's error, with the plugin server's number and text.
     */
    public <O extends ArRpcXdrOut> O call(int procedure, ArRpcXdrIn in, O out) throws Exception {
        // the client transport keeps per-thread state (the remote host's character set)
        if (ARThreadLocalStorageBlock.getTLB() == null) {
            ARThreadLocalStorageBlock block = new ARThreadLocalStorageBlock();
            block.init(Thread.currentThread());
            ARThreadLocalStorageBlock.registerTLB(block);
        }
        ArEsRpcControlStruct control = (ArEsRpcControlStruct) in.getControl();
        ServerEncryptionInfo.initInstance();
        control.password = ServerEncryptionInfo.getInstance().mixWithPadding(password);
        if (user != null) {
            control.reservedPropList = new ArPropList(new ArPropStruct[] { new ArPropStruct(CONTROL_USER, new ArValueStruct(4, user)) });
        }
        // the lock is let go before connecting: the plugin server's worker may log in to this
        // server while it answers the connection's handshake
        int held = serving == null ? 0 : serving.getHoldCount();
        for (int i = 0; i < held; i++) {
            serving.unlock();
        }
        try {
            ArEsRpcClientStub stub = new ArEsRpcClientStub(InetAddress.getByName(host), port, 500000, 0);
            try {
                stub.arCall(procedure, in, out);
            } finally {
                stub.close();
            }
        } finally {
            for (int i = 0; i < held; i++) {
                serving.lock();
            }
        }
        ArStatusList6 status = (ArStatusList6) out.getStatus();
        if (status != null && status.value != null) {
            for (ArStatusStruct6 s : status.value) {
                if (s.messageType >= 2) {
                    throw new Procedures.ServerError(s.messageNum, s.messageText, s.appendedText);
                }
            }
        }
        return out;
    }

    /**
     * Checks a login through the AREA plugins of the plugin server (a verify-login request with
     * the user's name and encrypted password); true when one of them accepts it.
     */
    boolean verifyLogin(String user, String clearPassword) throws Exception {
        ArEsRequest4In in = new ArEsRequest4In();
        in.type = VERIFY_LOGIN;
        String encrypted = new String(new PasswordEncryption(0, false)
                .encryptPasswordEx(clearPassword.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.ISO_8859_1);
        in.props = new ArPropList(new ArPropStruct[] { new ArPropStruct(PROP_USER, new ArValueStruct(4, user)),
                new ArPropStruct(PROP_PASSWORD, new ArValueStruct(4, encrypted)) });
        ArEsRequest4Out out = call(EXTERNAL_REQUEST, in, new ArEsRequest4Out());
        for (ArPropStruct prop : out.props == null || out.props.value == null ? new ArPropStruct[0] : out.props.value) {
            if (prop != null && prop.prop == PROP_STATUS && prop.value != null) {
                return prop.value.intVal == 0;
            }
        }
        return false;
    }
}
