/*
 * Turns the server's modules found on the class path into bundles of an OSGi Connect framework.
 * The constructor scans every manifest the class loader can see and keeps those of server bundles,
 * keyed by location, and getLocations hands those locations to the code that installs them. The
 * framework then calls connect for each location. The module it gets back yields a
 * ClasspathContent that serves the kept headers, the entries of the jar or folder and the shared
 * class loader. A ClasspathContent must be opened before its entries are read, and close releases
 * only a jar.
 */
package com.zaldetra.arsys.server.platform.launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.connect.ConnectContent;
import org.osgi.framework.connect.ConnectModule;
import org.osgi.framework.connect.ModuleConnector;

/**
 * Makes the server's modules on the class path bundles of the framework (OSGi Connect): each jar
 * or classes folder whose manifest names a bundle of the server (a Bundle-SymbolicName under
 * com.zaldetra.arsys, and a Bundle-Activator) is a bundle with that manifest's headers, its
 * entries and the class path's class loader. Its location is the jar's or folder's URL.
 */
public class ClasspathModuleConnector implements ModuleConnector {

	static final String SYMBOLIC_NAME_PREFIX = "com.zaldetra.arsys";

	/**
	 * Shared by every module: getClassLoader returns this same loader for each one.
	 */
	private final ClassLoader classLoader;
	/**
	 * Kept in the order the manifests were found. A second manifest at the same location would
	 * replace the headers but keep the first position.
	 */
	private final Map<String, Map<String, String>> headersByLocation = new LinkedHashMap<>();

	public ClasspathModuleConnector(ClassLoader classLoader) throws IOException {
		this.classLoader = classLoader;
		// One URL for each jar or folder on the class path that holds a manifest, in class path
		// order.
		Enumeration<URL> manifests = classLoader.getResources(JarFile.MANIFEST_NAME);
		while (manifests.hasMoreElements()) {
			URL url = manifests.nextElement();
			Map<String, String> headers = new LinkedHashMap<>();
			try (InputStream in = url.openStream()) {
				for (Map.Entry<Object, Object> header : new Manifest(in).getMainAttributes().entrySet()) {
					headers.put(((Attributes.Name) header.getKey()).toString(), (String) header.getValue());
				}
			}
			String symbolicName = headers.get("Bundle-SymbolicName");
			// A manifest counts only when its symbolic name starts with the prefix and it names an
			// activator. Every other manifest is skipped.
			if (symbolicName != null && symbolicName.startsWith(SYMBOLIC_NAME_PREFIX)
					&& headers.containsKey("Bundle-Activator")) {
				String manifestUrl = url.toString();
				// Strips META-INF/MANIFEST.MF from the URL:
				// jar:file:/lib/a.jar!/META-INF/MANIFEST.MF becomes jar:file:/lib/a.jar!/, and
				// file:/build/classes/META-INF/MANIFEST.MF becomes file:/build/classes/.
				headersByLocation.put(manifestUrl.substring(0, manifestUrl.length() - JarFile.MANIFEST_NAME.length()),
						headers);
			}
		}
	}

	/** The locations of the bundles found, in class path order. */
	public List<String> getLocations() {
		// Returns a copy, so callers cannot change the map's keys.
		return new ArrayList<>(headersByLocation.keySet());
	}

	@Override
	public void initialize(File storage, Map<String, String> configuration) {
		// the modules are read where they are; nothing is kept in the storage area
	}

	@Override
	public Optional<ConnectModule> connect(String location) {
		Map<String, String> headers = headersByLocation.get(location);
		if (headers == null) {
			// Under OSGi Connect, an empty result leaves the location to the framework's own
			// handling.
			return Optional.empty();
		}
		// Each time the module is asked for its content it builds a new ClasspathContent, with its
		// own open state.
		return Optional.of(() -> new ClasspathContent(location, headers, classLoader));
	}

	@Override
	public Optional<BundleActivator> newBundleActivator() {
		return Optional.empty();
	}

	/** The content of one module: a jar (location jar:file:...!/) or a classes folder (file:...). */
	static final class ClasspathContent implements ConnectContent {

		private final String location;
		private final Map<String, String> headers;
		private final ClassLoader classLoader;
		/**
		 * Set by open for a jar location and cleared by close; null otherwise. The other methods
		 * use it to tell a jar from a folder.
		 */
		private JarFile jar;
		private Path folder;

		ClasspathContent(String location, Map<String, String> headers, ClassLoader classLoader) {
			this.location = location;
			this.headers = headers;
			this.classLoader = classLoader;
		}

		@Override
		public Optional<Map<String, String>> getHeaders() {
			return Optional.of(headers);
		}

		@Override
		public Iterable<String> getEntries() throws IOException {
			if (jar != null) {
				return jar.stream().map(JarEntry::getName).collect(Collectors.toList());
			}
			// The walk is recursive, and the stream is closed here because Files.walk keeps
			// directory handles open.
			try (Stream<Path> paths = Files.walk(folder)) {
				// Names are relative, with '/' separators and a trailing '/' for directories:
				// folder/com/x/A.class gives com/x/A.class, and folder/com gives com/.
				return paths.filter(p -> !p.equals(folder))
						.map(p -> folder.relativize(p).toString().replace(File.separatorChar, '/')
								+ (Files.isDirectory(p) ? "/" : ""))
						.collect(Collectors.toList());
			}
		}

		@Override
		public Optional<ConnectEntry> getEntry(String path) {
			if (jar != null) {
				JarEntry entry = jar.getJarEntry(path);
				return entry == null ? Optional.empty() : Optional.of(new ConnectEntry() {
					@Override
					public String getName() {
						return entry.getName();
					}

					@Override
					public long getContentLength() {
						// JarEntry reports -1 when the size is not known.
						return entry.getSize();
					}

					@Override
					public long getLastModified() {
						return entry.getTime();
					}

					@Override
					public InputStream getInputStream() throws IOException {
						return jar.getInputStream(entry);
					}
				});
			}
			// Resolved against the opened folder; the returned entry keeps the path exactly as it
			// was asked for.
			Path file = folder.resolve(path);
			return !Files.exists(file) ? Optional.empty() : Optional.of(new ConnectEntry() {
				@Override
				public String getName() {
					return path;
				}

				@Override
				public long getContentLength() {
					return file.toFile().length();
				}

				@Override
				public long getLastModified() {
					return file.toFile().lastModified();
				}

				@Override
				public InputStream getInputStream() throws IOException {
					return Files.newInputStream(file);
				}
			});
		}

		@Override
		public Optional<ClassLoader> getClassLoader() {
			return Optional.of(classLoader);
		}

		@Override
		public void open() throws IOException {
			try {
				if (location.startsWith("jar:")) {
					// jar:file:/lib/a.jar!/ loses its leading "jar:" and trailing "!/", which
					// leaves file:/lib/a.jar.
					jar = new JarFile(new File(new URL(location.substring(4, location.length() - 2)).toURI()));
				} else {
					folder = Paths.get(new URL(location).toURI());
				}
			} catch (URISyntaxException e) {
				// A malformed location comes out as open's IOException, with the location as its
				// message.
				throw new IOException(location, e);
			}
		}

		@Override
		public void close() throws IOException {
			if (jar != null) {
				jar.close();
				// Nulled so that a later open reopens the jar.
				jar = null;
			}
		}
	}
}
