package com.zaldetra.arsys.pluginsvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arrpc.ArCompoundSchema12;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4Out;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginSvrThreadPoolExecutor;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The plugin server's job: an ARDBC call from the AR server (program ARESPROG, version 4,
 * get-list-forms) is answered by the Java plugin the server loaded from its configuration.
 * Everything below the configuration runs as in the server: the plugin class is loaded by
 * ARPluginLoaderRouter.initializeJavaPlugins, an RPC worker of ARPluginSvrThreadPoolExecutor
 * creates its plugin instances before its first call, and the call enters through
 * ARPluginRPCCallQueueProcessor, the server's ARESPROG dispatcher.
 */
public class ARPluginServerRpcCallTest {

    /** The configured Java ARDBC plugin: one vendor form. */
    public static class OrdersPlugin extends ARDBCPlugin {
        @Override
        public List<VendorForm> getListForms(ARPluginContext context) throws ARException {
            return Collections.singletonList(new VendorForm(context.getPluginInfo().getName(), "T_ORDERS"));
        }
    }

    @Test(timeout = 60000)
    public void ardbcCallFromTheArServerRunsOnTheLoadedPlugin() throws Exception {
        // What initialize() reads from pluginsvr_config.xml (it also logs in to the AR server and
        // decrypts the configured password, which needs the native library): one top-level plugin.
        ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();
        ArrayList<ARPluginDefinition> plugins = new ArrayList<ARPluginDefinition>();
        plugins.add(new ARPluginDefinition("TEST.ORDERS", null, OrdersPlugin.class.getName(), "Java", "ARDBC", 2));
        set(config, "mTopLevelPlugins", plugins);
        set(config, "mPluginGroups", new HashMap<String, PluginGroup>());
        set(config, "mCmdLineArgs", new String[0]);
        // ... and what the AR server's server info gives for the key exchange: RSA, 1 hour.
        set(config, "mPublicKeyAlgorithm", 4);
        set(config, "mPublicKeyExpiry", 3600);
        ARPluginServerEncryptionInfo.initialize();

        ARPluginLoaderRouter.initializeJavaPlugins();
        final ARPluginRPCCallQueueProcessor processor =
                new ARPluginRPCCallQueueProcessor(InetAddress.getByName("127.0.0.1"), 0, false);

        // The call as the AR server sends it: no plugin password configured.
        final ArEsArdbcGetListForms4In call = new ArEsArdbcGetListForms4In();
        call.control.password = ARPluginServerEncryptionInfo.getInstance().doMagic(null);
        call.vendorName = new ArNameType8("TEST.ORDERS".getBytes(StandardCharsets.UTF_8));

        ARPluginSvrThreadPoolExecutor workers = new ARPluginSvrThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        ArEsArdbcGetListForms4Out out;
        try {
            out = workers.submit(() -> processor.ArEsArdbcGetListForms_4(call)).get(30, TimeUnit.SECONDS);
        } finally {
            workers.shutdownNow();
        }

        assertNotNull(out);
        assertEquals("status", 0, out.status.value.length);
        assertEquals(1, out.forms.value.length);
        ArCompoundSchema12 form = out.forms.value[0];
        assertEquals("TEST.ORDERS", text(form.vendor.getVendorName().value));
        assertEquals("T_ORDERS", text(form.vendor.getTableName()));
    }

    /** A name as it stands on the wire: NUL-padded to its field's size. */
    private static String text(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
