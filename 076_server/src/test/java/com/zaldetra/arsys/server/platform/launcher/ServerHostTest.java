package com.zaldetra.arsys.server.platform.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.rx.application.RxWebActivator;
import com.zaldetra.arsys.rx.application.auth.LoginRequestResource;
import com.zaldetra.arsys.rx.services.common.RestfulResource;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.springframework.context.support.GenericApplicationContext;

/** The launcher's host part: the server's modules run as started bundles and register their REST resources. */
public class ServerHostTest {

	@Test
	public void modulesRunAsBundlesAndRegisterTheirResources() throws Exception {
		GenericApplicationContext noBeans = new GenericApplicationContext();
		noBeans.refresh();
		Framework framework = ServerMain.startFramework(noBeans);
		try {
			Bundle web = FrameworkUtil.getBundle(RxWebActivator.class);
			assertEquals("com.zaldetra.arsys.rx.web", web.getSymbolicName());
			assertEquals(Bundle.ACTIVE, web.getState());
			BundleContext context = framework.getBundleContext();
			boolean login = false;
			for (ServiceReference<RestfulResource> reference : context.getServiceReferences(RestfulResource.class, null)) {
				login |= context.getService(reference) instanceof LoginRequestResource;
			}
			assertTrue(login);
		} finally {
			framework.stop();
			framework.waitForStop(10000L);
			noBeans.close();
		}
	}
}
