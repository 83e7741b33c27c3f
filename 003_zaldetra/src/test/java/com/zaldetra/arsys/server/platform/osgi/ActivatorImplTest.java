/*
 * Starts and stops ActivatorImpl against a BundleContext built from lambdas that record what the
 * activator does: registerService fills registered, addServiceListener and removeServiceListener
 * keep listeners with their filter strings, getServiceReferences offers the references in services
 * only for LogReaderService, and getService looks them up there. reader adds a log reader whose
 * addLogListener and removeLogListener edit a caller's list, so a test can see which log listeners
 * sit on each reader. The tests deliver REGISTERED events by hand to the listeners whose filter
 * starts with (objectclass=, playing the framework's part.
 */
package com.zaldetra.arsys.server.platform.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.rx.services.process.domain.record.ObjectFieldDefinition;
import com.zaldetra.arsys.rx.services.process.domain.record.ProcessCharacterFieldDefinition;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.DataPartitionFieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.server.domain.service.UpgradeService;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.action.ServiceRegistrarImpl;
import com.zaldetra.arsys.server.rx.services.bundle.BundleContentProviderServiceRegistrar;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.hooks.weaving.WeavingHook;
import org.osgi.service.log.LogListener;
import org.osgi.service.log.LogReaderService;

public class ActivatorImplTest {

	/**
	 * Service objects keyed by the class name they were registered under.
	 */
	private final Map<String, Object> registered = new HashMap<>();
	/**
	 * Identity keys keep two listeners that compare equal as separate entries, and
	 * removeServiceListener takes out only the exact instance passed.
	 */
	private final Map<ServiceListener, String> listeners = new IdentityHashMap<>();
	/**
	 * Each reader gets its own reference object; identity keys keep the references distinct
	 * whatever their equals does.
	 */
	private final Map<ServiceReference<?>, Object> services = new IdentityHashMap<>();
	/**
	 * One-element holder, so the lambdas can return the bundle each test assigns after the context
	 * is built.
	 */
	private final Bundle[] bundle = new Bundle[1];

	/**
	 * Field initializers run before each test method, so every test gets a fresh context over the
	 * maps above; getServiceReferences answers null for any class other than LogReaderService.
	 */
	private final BundleContext context = Fake.of(BundleContext.class)
			.on("getBundle", a -> bundle[0])
			.on("registerService", a -> {
				registered.put((String) a[0], a[1]);
				return Fake.of(ServiceRegistration.class).build();
			})
			.on("addServiceListener", a -> listeners.put((ServiceListener) a[0], (String) a[1]))
			.on("removeServiceListener", a -> listeners.remove(a[0]))
			.on("createFilter", a -> FrameworkUtil.createFilter((String) a[0]))
			.on("getServiceReferences", a -> LogReaderService.class.getName().equals(a[0])
					? services.keySet().toArray(new ServiceReference<?>[0]) : null)
			.on("getService", a -> services.get(a[0]))
			.on("ungetService", a -> true)
			.build();

	/** A log reader service that keeps the listeners added to it. */
	private LogReaderService reader(List<LogListener> added) {
		LogReaderService reader = Fake.of(LogReaderService.class)
				.on("addLogListener", a -> added.add((LogListener) a[0]))
				.on("removeLogListener", a -> added.remove(a[0]))
				.build();
		// The reference goes into services, so getServiceReferences returns it from then on, and
		// its bundle is the test bundle.
		services.put(Fake.of(ServiceReference.class).on("getBundle", a -> bundle[0]).build(), reader);
		return reader;
	}

	/**
	 * The framework starts the server bundle: the activator publishes the upgrade service and the
	 * weaving hook, forwards OSGi log entries, opens its service registrars and hands the bundle's
	 * class loader to ContextFactory; stopping it takes back every listener it added.
	 */
	@Test
	public void startPublishesAndListensAndStopTakesTheListenersBack() throws Exception {
		// loadClass answers only probe.FromBundle, which lets the test tell whether
		// ContextFactory's class loader goes through this bundle.
		bundle[0] = Fake.of(Bundle.class)
				.on("getBundleContext", a -> context)
				.on("loadClass", a -> "probe.FromBundle".equals(a[0]) ? ActivatorImplTest.class : null)
				.build();
		List<LogListener> firstReader = new ArrayList<>();
		// One reader exists before start, so start itself should attach the log listener to it.
		reader(firstReader);
		ActivatorImpl activator = new ActivatorImpl();

		activator.start(context);

		// Exactly two services are registered: the upgrade service and the weaving hook.
		assertEquals(2, registered.size());
		assertTrue(registered.get(UpgradeService.class.getName()) instanceof UpgradeServiceProxy);
		assertTrue(registered.get(WeavingHook.class.getName()) instanceof WeavingHookImpl);
		assertSame(ActivatorImplTest.class, ContextFactory.getClassLoader().loadClass("probe.FromBundle"));
		// After start, each of these four field definition classes must be found by its own class
		// name.
		for (Class<?> c : Arrays.asList(ProcessCharacterFieldDefinition.class, RecordInstanceFieldDefinition.class,
				ObjectFieldDefinition.class, DataPartitionFieldDefinition.class)) {
			assertSame(c, FieldDefinition.getFrameworkFieldDefinitionClass(c.getName()));
		}
		// Two spellings of the LogReaderService objectClass filter plus the filters of the two
		// service registrars, the latter compared in the form FrameworkUtil.createFilter prints
		// them.
		assertEquals(new HashSet<>(Arrays.asList(
				"(objectClass=" + LogReaderService.class.getName() + ")",
				"(objectclass=" + LogReaderService.class.getName() + ")",
				FrameworkUtil.createFilter(ServiceRegistrarImpl.SERVICE_FILTER).toString(),
				FrameworkUtil.createFilter(BundleContentProviderServiceRegistrar.SERVICE_FILTER).toString())),
				new HashSet<>(listeners.values()));
		// Four entries for four distinct filters means each filter has exactly one listener; the
		// set comparison alone would not catch a duplicate.
		assertEquals(4, listeners.size());
		assertEquals(1, firstReader.size());
		assertTrue(firstReader.get(0) instanceof FelixFileInstallLogListener);

		// A log reader registered after start gets the same listener through the activator's own listener.
		List<LogListener> laterReader = new ArrayList<>();
		LogReaderService later = reader(laterReader);
		// Picks the reference whose service is the newly added reader, compared by identity.
		ServiceReference<?> laterRef = services.keySet().stream().filter(r -> services.get(r) == later).findFirst().get();
		// Iterates over a copy, so listeners added or removed during serviceChanged do not disturb
		// the loop.
		for (Map.Entry<ServiceListener, String> l : new ArrayList<>(listeners.entrySet())) {
			// Only the listener on the lowercase objectclass filter gets the event; the other
			// listeners are left alone.
			if (l.getValue().startsWith("(objectclass=")) {
				l.getKey().serviceChanged(new ServiceEvent(ServiceEvent.REGISTERED, laterRef));
			}
		}
		// Equal contents show the later reader received the same listener as the first one.
		assertEquals(firstReader, laterReader);

		activator.stop(context);

		assertEquals(new HashMap<>(), new HashMap<>(listeners));
		// Both readers lost their log listener on stop.
		assertEquals(0, firstReader.size() + laterReader.size());
	}

	/** With no log reader at start, a reader registered later still gets the log listener. */
	@Test
	public void readerRegisteredAfterAStartWithoutReadersGetsTheListener() throws Exception {
		// No loadClass answer and no reader exist before start in this case.
		bundle[0] = Fake.of(Bundle.class).on("getBundleContext", a -> context).build();
		ActivatorImpl activator = new ActivatorImpl();
		activator.start(context);

		List<LogListener> laterReader = new ArrayList<>();
		reader(laterReader);
		// The only reference in services, since this test added no reader before start.
		ServiceReference<?> laterRef = services.keySet().iterator().next();
		for (Map.Entry<ServiceListener, String> l : new ArrayList<>(listeners.entrySet())) {
			if (l.getValue().startsWith("(objectclass=")) {
				l.getKey().serviceChanged(new ServiceEvent(ServiceEvent.REGISTERED, laterRef));
			}
		}
		assertEquals(1, laterReader.size());
		assertTrue(laterReader.get(0) instanceof FelixFileInstallLogListener);

		activator.stop(context);
		assertEquals(0, laterReader.size());
	}
}
