/*
 * Stand-in for the desktop studio program, which hosts the data import plug-in (050_dataimport)
 * and is not part of this repository. It starts an Equinox framework as the studio's launcher
 * does, from the configuration studio/config.ini: the host's bundles (found by symbolic name on the
 * class path), the library jars it wraps as bundles, the studio's own bundles the plug-ins require
 * (built from this stand-in's classes) and the plug-ins given; then it runs a plug-in's application
 * (its IApplication) on the workbench. Its host bundle adds File > Import... to the application's
 * window, and openImportWizard opens an import wizard as that menu does.
 */
package com.zaldetra.arsys.studio.host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Launches the studio stand-in: {@link #start} starts the framework with every bundle, {@link #run}
 * or {@link #runInBackground} runs the application, {@link #stop} shuts the framework down (which
 * stops a running application).
 */
public class StudioLauncher {
	private static final String CONFIG = "studio/config.ini";
	private static final String BUNDLES = "studio/bundles/";
	private static final String HOST_BUNDLE = "com.zaldetra.arsys.studio.host";
	private static final String IMPORT_COMMAND = "com.zaldetra.arsys.studio.host.workbench.ImportCommand";
	private static final Pattern VERSIONED_JAR = Pattern.compile("(.+?)-(\\d[\\w.]*)\\.jar");

	private final File workDir;
	private final List<File> plugins;
	private final Map<String, File> bundlesOnClassPath = new HashMap<String, File>();
	private final Map<String, File> jarsOnClassPath = new HashMap<String, File>();
	private BundleContext context;
	private Thread workbenchThread;

	/**
	 * @param workDir the studio's folder for the framework's configuration and the workspace
	 * @param plugins the plug-ins' locations (bundle jars or folders holding META-INF/MANIFEST.MF)
	 */
	public StudioLauncher(File workDir, List<File> plugins) {
		this.workDir = workDir.getAbsoluteFile();
		this.plugins = plugins;
	}

	/** Starts the framework, installs every bundle and starts those the configuration marks. */
	public void start(String applicationId) throws Exception {
		Properties config = new Properties();
		try (InputStream in = StudioLauncher.class.getClassLoader().getResourceAsStream(CONFIG)) {
			config.load(in);
		}
		Map<String, String> properties = new HashMap<String, String>();
		for (String key : config.stringPropertyNames())
			if (!key.startsWith("studio."))
				properties.put(key, config.getProperty(key));
		properties.put("osgi.install.area", new File(workDir, "studio").toURI().toString());
		properties.put("osgi.configuration.area", new File(workDir, "configuration").toURI().toString());
		properties.put("osgi.instance.area", new File(workDir, "workspace").toURI().toString());
		properties.put("osgi.user.area", new File(workDir, "user").toURI().toString());
		properties.put("eclipse.application", applicationId);
		EclipseStarter.setInitialProperties(properties);
		context = EclipseStarter.startup(new String[0], null);

		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			addClassPathEntry(new File(entry));
		List<Bundle> toStart = new ArrayList<Bundle>();
		for (String entry : list(config.getProperty("studio.bundles"))) {
			String name = entry.replace("@start", "").replace("?", "");
			File file = bundlesOnClassPath.get(name);
			if (file == null && entry.endsWith("?"))
				continue;
			if (file == null)
				throw new IllegalStateException("The bundle " + name + " is not on the class path");
			Bundle bundle = install(file);
			if (entry.endsWith("@start"))
				toStart.add(bundle);
		}
		for (String key : config.stringPropertyNames())
			if (key.startsWith("studio.wrap."))
				install(wrap(key.substring("studio.wrap.".length()), list(config.getProperty(key))));
		for (String name : list(config.getProperty("studio.standins")))
			install(standIn(name));
		for (File plugin : plugins)
			install(plugin);
		List<Bundle> installed = Arrays.asList(context.getBundles());
		if (!context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(installed))
			for (Bundle bundle : installed)
				if (bundle.getState() == Bundle.INSTALLED)
					System.err.println("Not resolved: " + bundle.getSymbolicName());
		for (Bundle bundle : toStart)
			bundle.start();
	}

	/**
	 * Runs the application on the calling thread until its workbench closes; its exit code. The
	 * display comes first, as the studio's own start makes it: plug-ins that make colours while
	 * they start (lazily, on the application's first class) find it as their device.
	 */
	public Object run() throws Exception {
		org.eclipse.swt.widgets.Display.getDefault();
		return EclipseStarter.run(null);
	}

	/** Runs the application on a thread of its own, the workbench's UI thread, and returns that thread. */
	public Thread runInBackground() {
		workbenchThread = new Thread(() -> {
			try {
				run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "studio workbench");
		workbenchThread.start();
		return workbenchThread;
	}

	/** Opens the import wizard of the given id in the running workbench, as File > Import does. */
	public void openImportWizard(String wizardId) throws Exception {
		for (Bundle bundle : context.getBundles())
			if (HOST_BUNDLE.equals(bundle.getSymbolicName()))
				bundle.loadClass(IMPORT_COMMAND).getMethod("open", String.class).invoke(null, wizardId);
	}

	/** Shuts the framework down, which closes a running application's workbench. */
	public void stop() throws Exception {
		EclipseStarter.shutdown();
		if (workbenchThread != null)
			workbenchThread.join(30000);
	}

	private Bundle install(File location) throws Exception {
		return context.installBundle("reference:" + location.toURI());
	}

	/** Notes a class path entry's bundle name or jar name; follows a jar's Class-Path. */
	private void addClassPathEntry(File entry) throws IOException {
		Manifest manifest = null;
		if (entry.isDirectory()) {
			File file = new File(entry, "META-INF/MANIFEST.MF");
			if (file.isFile())
				try (InputStream in = Files.newInputStream(file.toPath())) {
					manifest = new Manifest(in);
				}
		} else if (entry.isFile()) {
			Matcher jar = VERSIONED_JAR.matcher(entry.getName());
			if (jar.matches())
				jarsOnClassPath.putIfAbsent(jar.group(1), entry);
			try (JarFile file = new JarFile(entry)) {
				manifest = file.getManifest();
			}
		}
		if (manifest == null)
			return;
		String name = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		if (name != null)
			bundlesOnClassPath.putIfAbsent(name.split(";")[0].trim(), entry);
		String classPath = manifest.getMainAttributes().getValue("Class-Path");
		if (name == null && classPath != null && entry.isFile())
			for (String reference : classPath.trim().split("\\s+"))
				addClassPathEntry(new File(entry.toURI().resolve(reference)));
	}

	/**
	 * A bundle of the given name made of library jars without a bundle manifest: it holds them on
	 * its class path where they are and exports each of their packages at its jar's version.
	 */
	private File wrap(String name, List<String> jars) throws IOException {
		StringBuilder classPath = new StringBuilder();
		Map<String, String> packages = new LinkedHashMap<String, String>();
		String bundleVersion = null;
		for (String jarName : jars) {
			File jar = jarsOnClassPath.get(jarName);
			if (jar == null)
				throw new IllegalStateException("The jar " + jarName + " is not on the class path");
			Matcher versioned = VERSIONED_JAR.matcher(jar.getName());
			versioned.matches();
			String version = versioned.group(2);
			if (bundleVersion == null)
				bundleVersion = version;
			classPath.append(classPath.length() == 0 ? "" : ",").append("external:").append(jar.getAbsolutePath());
			try (JarFile file = new JarFile(jar)) {
				for (JarEntry entry : (Iterable<JarEntry>) file.stream()::iterator)
					if (entry.getName().endsWith(".class") && entry.getName().indexOf('/') > 0 && !entry.getName().startsWith("META-INF/"))
						packages.putIfAbsent(entry.getName().substring(0, entry.getName().lastIndexOf('/')).replace('/', '.'), version);
			}
		}
		StringBuilder exports = new StringBuilder();
		for (Map.Entry<String, String> pkg : packages.entrySet())
			exports.append(exports.length() == 0 ? "" : ",").append(pkg.getKey()).append(";version=\"").append(pkg.getValue()).append('"');
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.putValue("Bundle-ManifestVersion", "2");
		attributes.putValue("Bundle-SymbolicName", name);
		attributes.putValue("Bundle-Version", bundleVersion);
		attributes.putValue("Bundle-ClassPath", classPath.toString());
		attributes.putValue("Export-Package", exports.toString());
		// what the libraries use beyond java.* (the JDK's XML and DOM packages) comes from wherever it is exported
		attributes.putValue("DynamicImport-Package", "*");
		File bundle = new File(workDir, "bundles/" + name + ".jar");
		bundle.getParentFile().mkdirs();
		try (OutputStream out = new JarOutputStream(new FileOutputStream(bundle), manifest)) {
			// the manifest alone
		}
		return bundle;
	}

	/**
	 * One of the studio's own bundles, from this stand-in: its manifest and files under
	 * studio/bundles/name/, and the classes of the packages it exports.
	 */
	private File standIn(String name) throws IOException, java.net.URISyntaxException {
		Path location = Path.of(StudioLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (java.nio.file.FileSystem jar = Files.isDirectory(location) ? null : FileSystems.newFileSystem(location, (ClassLoader) null)) {
			Path root = jar == null ? location : jar.getPath("/");
			Path dir = root.resolve(BUNDLES + name);
			Manifest manifest;
			try (InputStream in = Files.newInputStream(dir.resolve("META-INF/MANIFEST.MF"))) {
				manifest = new Manifest(in);
			}
			File bundle = new File(workDir, "bundles/" + name + ".jar");
			bundle.getParentFile().mkdirs();
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(bundle), manifest)) {
				try (Stream<Path> files = Files.walk(dir)) {
					for (Path file : (Iterable<Path>) files::iterator)
						if (Files.isRegularFile(file) && !file.endsWith("META-INF/MANIFEST.MF"))
							copy(file, dir.relativize(file).toString(), out);
				}
				for (String pkg : list(manifest.getMainAttributes().getValue("Export-Package"))) {
					String path = pkg.split(";")[0].trim().replace('.', '/');
					try (Stream<Path> files = Files.list(root.resolve(path))) {
						for (Path file : (Iterable<Path>) files::iterator)
							if (file.toString().endsWith(".class"))
								copy(file, path + "/" + file.getFileName(), out);
					}
				}
			}
			return bundle;
		}
	}

	private static void copy(Path file, String name, JarOutputStream out) throws IOException {
		out.putNextEntry(new JarEntry(name.replace(File.separatorChar, '/')));
		Files.copy(file, out);
		out.closeEntry();
	}

	private static List<String> list(String value) {
		List<String> items = new ArrayList<String>();
		for (String item : value.split(","))
			if (item.trim().length() > 0)
				items.add(item.trim());
		return items;
	}

	/**
	 * Runs a plug-in's application: [-data folder] application-id plug-in-location... (the folder
	 * defaults to studio-data in the current folder).
	 */
	public static void main(String[] args) throws Exception {
		List<String> rest = new ArrayList<String>(Arrays.asList(args));
		File dir = new File("studio-data");
		if (rest.size() > 1 && "-data".equals(rest.get(0))) {
			dir = new File(rest.get(1));
			rest = rest.subList(2, rest.size());
		}
		if (rest.size() < 2) {
			System.err.println("Usage: StudioLauncher [-data folder] application-id plug-in-location...");
			System.exit(2);
		}
		List<File> plugins = new ArrayList<File>();
		for (String plugin : rest.subList(1, rest.size()))
			plugins.add(new File(plugin));
		StudioLauncher studio = new StudioLauncher(dir, plugins);
		studio.start(rest.get(0));
		Object exit = studio.run();
		studio.stop();
		System.exit(exit instanceof Integer ? (Integer) exit : 0);
	}
}
