package com.zaldetra.arsys.server.platform.launcher;

import java.net.URL;
import java.security.CodeSource;
import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;

/**
 * Answers FrameworkUtil.getBundle for classes of the class path, which no bundle class loader
 * loaded: a class of a server module belongs to that module's bundle, any other class to the
 * framework (the system bundle). Found by FrameworkUtil through the ServiceLoader.
 */
public class ClasspathFrameworkUtilHelper implements FrameworkUtilHelper {

	private static volatile Framework framework;

	static void setFramework(Framework started) {
		framework = started;
	}

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		Framework current = framework;
		if (current == null) {
			return Optional.empty();
		}
		CodeSource codeSource = classFromBundle.getProtectionDomain().getCodeSource();
		URL url = codeSource == null ? null : codeSource.getLocation();
		if (url != null) {
			String path = url.toString();
			for (Bundle bundle : current.getBundleContext().getBundles()) {
				String location = bundle.getLocation();
				if (location.equals("jar:" + path + "!/") || location.equals(path)) {
					return Optional.of(bundle);
				}
			}
		}
		return Optional.of(current);
	}
}
