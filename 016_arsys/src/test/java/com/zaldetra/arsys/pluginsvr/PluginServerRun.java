package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.common.encrypt.PasswordEncryption;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;
import com.zaldetra.arsys.stubs.arserver.PluginServerClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * For the plugin jobs' tests: the stand-in server in-process, and the plugin server started from
 * its main ({@code ARPluginServerMain -i <dir>}) in a process of its own on a free port, as README
 * starts them: the stand-in's settings name the application service user and the plugin server,
 * its central configuration forms come from {@code 016_arsys/samples/pluginsvr_forms.def}, the
 * plugin server's {@code conf/ar.conf} holds the application service password as the password
 * tool writes it, and its {@code pluginsvr_config.xml} (first on its class path) holds the given
 * {@code <plugin>} entries ({@code {standInPort}} in them stands for the stand-in's port). Closing
 * stops both and removes the directory.
 */
public final class PluginServerRun implements AutoCloseable {

    private static final String USER = "Remedy Application Service";
    private static final String PASSWORD = "s3cret";

    private final File dir;
    private final ARServerStub standIn;
    private final int pluginPort;
    private final Process process;

    /** What is put on the stand-in before the plugin server starts (its plugins read it then). */
    public interface Prepare {
        void on(ARServerUser user) throws Exception;
    }

    /**
     * @param plugins the {@code <plugin>} entries of pluginsvr_config.xml
     * @param settings more settings of the stand-in, as {@code key=value}
     */
    public PluginServerRun(String plugins, String... settings) throws Exception {
        this(plugins, null, settings);
    }

    /**
     * @param plugins the {@code <plugin>} entries of pluginsvr_config.xml
     * @param prepare what to put on the stand-in first, or null
     * @param settings more settings of the stand-in, as {@code key=value}
     */
    public PluginServerRun(String plugins, Prepare prepare, String... settings) throws Exception {
        dir = Files.createTempDirectory("pluginsvr").toFile();
        int standInPort;
        try (ServerSocket socket = new ServerSocket(0); ServerSocket other = new ServerSocket(0)) {
            pluginPort = socket.getLocalPort();
            standInPort = other.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("admin.user", USER);
        props.setProperty("admin.password", new ARUtilEgcp().mangleRA(PASSWORD));
        // what the plugin server's key exchange reads from the server info
        for (String info : new String[] { "133=2", "168=4", "130=3600", "131=2700", "132=1", "605=127.0.0.1" }) {
            props.setProperty("info." + info.substring(0, 3), info.substring(4));
        }
        props.setProperty("pluginserver.host", "127.0.0.1");
        props.setProperty("pluginserver.port", String.valueOf(pluginPort));
        for (String setting : settings) {
            props.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        File stub = new File(dir, "stub");
        stub.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(stub, "arserver.properties"))) {
            props.store(out, null);
        }
        standIn = new ARServerStub(standInPort, stub);
        user().importDefFromFile(new File(System.getProperty("user.dir"), "../016_arsys/samples/pluginsvr_forms.def").getPath());
        if (prepare != null) {
            prepare.on(user());
        }

        File conf = new File(dir, "psvr/conf");
        conf.mkdirs();
        String password = new String(new PasswordEncryption(0, false).encryptPasswordEx(PASSWORD.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        write(new File(conf, "ar.conf"), "Configuration-Name: stand-in\nServer-Name: 127.0.0.1\nServer-Connect-Name: 127.0.0.1\n"
                + "TCD-Specific-Port: " + standIn.getPort() + "\nRemedy-App-Service-Password: " + password + "\n");
        File cfg = new File(dir, "cfg");
        cfg.mkdirs();
        write(new File(cfg, "pluginsvr_config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pluginsvr_config>\n"
                + "  <port>" + pluginPort + "</port>\n  <regPortMapper>false</regPortMapper>\n  <numCoreThreads>2</numCoreThreads>\n"
                + "  <maxThreads>4</maxThreads>\n  <pluginSvrLogLevel>WARN</pluginSvrLogLevel>\n  <plugins>\n"
                + plugins.replace("{standInPort}", String.valueOf(standInPort))
                + "\n  </plugins>\n</pluginsvr_config>\n");
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                cfg.getPath() + File.pathSeparator + System.getProperty("java.class.path"), ARPluginServerMain.class.getName(),
                "-i", new File(dir, "psvr").getPath()).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "psvr.log")).start();
        long end = System.currentTimeMillis() + 60000;
        while (!listening()) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                String log = new String(Files.readAllBytes(new File(dir, "psvr.log").toPath()), StandardCharsets.UTF_8);
                close();
                throw new IllegalStateException("the plugin server did not start:\n" + log);
            }
            Thread.sleep(200);
        }
    }

    public ARServerStub standIn() {
        return standIn;
    }

    /** The stand-in's client to the plugin server, for calls made for that user. */
    public PluginServerClient client(String user) {
        return new PluginServerClient("127.0.0.1", pluginPort, null).user(user);
    }

    /** A session of the application service user on the stand-in. */
    public ARServerUser user() {
        return new ARServerUser(USER, new ARUtilEgcp().mangleRA(PASSWORD), null, "127.0.0.1", standIn.getPort());
    }

    /** What the plugin server has logged so far: its output and its log files. */
    public String log() throws IOException {
        StringBuilder log = new StringBuilder();
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".log"))::iterator) {
                log.append(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
        return log.toString();
    }

    private boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", pluginPort)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        process.waitFor();
        standIn.close();
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
