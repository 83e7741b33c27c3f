package com.zaldetra.arsys.pluginsvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arrpc.ArCompoundSchema12;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4Out;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4In;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4Out;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArValueList;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginSvrThreadPoolExecutor;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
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

    /** The configured Java Filter API plugin: answers an integer with its double. */
    public static class DoublerPlugin extends ARFilterAPIPlugin {
        @Override
        public List<Value> filterAPICall(ARPluginContext context, List<Value> valueList) throws ARException {
            return Collections.singletonList(new Value(2 * valueList.get(0).getIntValue()));
        }
    }

    /** Two more configured ARDBC plugins; while on, one fails and the other leaves a note. */
    static volatile boolean failAndNote;

    public static class FailingPlugin extends ARDBCPlugin {
        @Override
        public List<VendorForm> getListForms(ARPluginContext context) throws ARException {
            if (failAndNote) {
                throw new ARException(2, 9350);
            }
            return Collections.emptyList();
        }
    }

    public static class NotingPlugin extends ARDBCPlugin {
        @Override
        public List<VendorForm> getListForms(ARPluginContext context) throws ARException {
            if (failAndNote) {
                context.addMessage(new StatusInfo(0, 9351, "note", null));
            }
            return Collections.emptyList();
        }
    }

    /** A plugin's note on the list of forms does not hide another plugin's failure. */
    @Test(timeout = 60000)
    public void listFormsReportsAFailureBesideAnotherPluginsNote() throws Exception {
        final ARPluginRPCCallQueueProcessor processor = serverWith(null,
                new ARPluginDefinition("TEST.FAILING", null, FailingPlugin.class.getName(), "Java", "ARDBC", 2),
                new ARPluginDefinition("TEST.NOTING", null, NotingPlugin.class.getName(), "Java", "ARDBC", 2));
        final ArEsArdbcGetListForms4In call = new ArEsArdbcGetListForms4In();
        call.control.password = ARPluginServerEncryptionInfo.getInstance().doMagic(null);
        failAndNote = true;
        try {
            ArEsArdbcGetListForms4Out out = onWorker(() -> processor.ArEsArdbcGetListForms_4(call));
            List<Integer> numbers = new ArrayList<Integer>();
            for (int i = 0; i < out.status.value.length; i++) {
                numbers.add(out.status.value[i].messageNum);
            }
            assertEquals(java.util.Arrays.asList(9350, 9351), numbers);
        } finally {
            failAndNote = false;
        }
    }

    @Test(timeout = 60000)
    public void ardbcCallFromTheArServerRunsOnTheLoadedPlugin() throws Exception {
        final ARPluginRPCCallQueueProcessor processor =
                serverWith(null, new ARPluginDefinition("TEST.ORDERS", null, OrdersPlugin.class.getName(), "Java", "ARDBC", 2));

        // The call as the AR server sends it: no plugin password configured.
        final ArEsArdbcGetListForms4In call = new ArEsArdbcGetListForms4In();
        call.control.password = ARPluginServerEncryptionInfo.getInstance().doMagic(null);
        call.vendorName = new ArNameType8("TEST.ORDERS".getBytes(StandardCharsets.UTF_8));

        ArEsArdbcGetListForms4Out out = onWorker(() -> processor.ArEsArdbcGetListForms_4(call));

        assertNotNull(out);
        assertEquals("status", 0, out.status.value.length);
        assertEquals(1, out.forms.value.length);
        ArCompoundSchema12 form = out.forms.value[0];
        assertEquals("TEST.ORDERS", text(form.vendor.getVendorName().value));
        assertEquals("T_ORDERS", text(form.vendor.getTableName()));
    }

    /**
     * A Filter API call (the filter's Set Fields $FILTERAPI$) runs on the loaded Filter API plugin
     * when the AR server knows the plugin password, and is refused with 8761 when it does not, as
     * the ARDBC calls are.
     */
    @Test(timeout = 60000)
    public void filterApiCallChecksThePluginPassword() throws Exception {
        final ARPluginRPCCallQueueProcessor processor =
                serverWith("s3cret", new ARPluginDefinition("TEST.DOUBLER", null, DoublerPlugin.class.getName(), "Java", "FilterAPI", 2));
        try {
            ArEsFilterApi4Out out = onWorker(() -> processor.ArEsFilterApi_4(filterApiCall("s3cret", 21)));
            assertEquals("status", 0, out.status.value.length);
            assertEquals(1, out.outValues.value.length);
            assertEquals(42, out.outValues.value[0].intVal);

            out = onWorker(() -> processor.ArEsFilterApi_4(filterApiCall("wrong", 21)));
            assertEquals(1, out.status.value.length);
            assertEquals(8761, out.status.value[0].messageNum);
            assertEquals(0, out.outValues.value.length);
        } finally {
            set(ARPluginServerConfiguration.getInstance(), "mPluginPass", null);
        }
    }

    private static ArEsFilterApi4In filterApiCall(String password, int value) throws ARException {
        ArEsFilterApi4In call = new ArEsFilterApi4In();
        // As the AR server sends its Plugin-Password when encryption is off.
        call.control.password = ARPluginServerEncryptionInfo.getInstance().doMagic(password);
        call.serviceName = new ArNameType8("TEST.DOUBLER".getBytes(StandardCharsets.UTF_8));
        call.inValues = new ArValueList(new ArValueStruct[] { new ArValueStruct(2, value) });
        return call;
    }

    /**
     * What initialize() reads from pluginsvr_config.xml (it also logs in to the AR server and
     * decrypts the configured password, which needs the native library): the plugin password, as
     * decrypted, and the top-level plugins. The Java plugins are then loaded, as at startup.
     */
    private static ARPluginRPCCallQueueProcessor serverWith(String pluginPassword, ARPluginDefinition... plugins)
            throws Exception {
        ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();
        set(config, "mTopLevelPlugins", new ArrayList<ARPluginDefinition>(java.util.Arrays.asList(plugins)));
        set(config, "mPluginGroups", new HashMap<String, PluginGroup>());
        set(config, "mCmdLineArgs", new String[0]);
        set(config, "mPluginPass", pluginPassword);
        // ... and what the AR server's server info gives for the key exchange: RSA, 1 hour.
        set(config, "mPublicKeyAlgorithm", 4);
        set(config, "mPublicKeyExpiry", 3600);
        ARPluginServerEncryptionInfo.initialize();

        ARPluginLoaderRouter.initializeJavaPlugins();
        return new ARPluginRPCCallQueueProcessor(InetAddress.getByName("127.0.0.1"), 0, false);
    }

    /** Runs a call on an RPC worker, which creates its plugin instances before its first call. */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        ARPluginSvrThreadPoolExecutor workers = new ARPluginSvrThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        try {
            return workers.submit(call).get(30, TimeUnit.SECONDS);
        } finally {
            workers.shutdownNow();
        }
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
