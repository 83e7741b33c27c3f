/*
 * Builds a LabelServiceImpl over a LabelCacheImpl, which uses two ehcache caches in a per-test
 * CacheManager. It also uses a fake EntryService over a one-label form that records each query's
 * qualification, and a RecordingTransactionManager set on the Spring aspect. init must open two
 * nested read-only transactions and query the form exactly once. A later lookup must then be
 * answered from the cache, and a missing label must raise message 302. The @After method clears
 * the server beans, resets the shared aspect and shuts down the cache manager.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.RecordingTransactionManager;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The label service as the server starts and uses it: its woven init runs through the AR and the
 * Spring transaction aspects and loads the label form into the cache; a label is then looked up
 * by its text.
 */
public class LabelServiceImplTest {

	/**
	 * The manager gets a name of its own, and shutting it down in tearDown releases its caches.
	 */
	private final CacheManager cacheManager = new CacheManager(new Configuration().name("LabelServiceImplTest"));

	@Before
	public void serverContext() {
		// the server's internal admin context reads the overlay mode from the configurator bean
		ServerBeans.install("configurator", Fake.of(Configurator.class).on("getConfiguration", args -> new CommonConfiguration()).build());
	}

	@After
	public void tearDown() {
		// Clearing the beans keeps the fake configurator out of later tests.
		ServerBeans.clear();
		AnnotationTransactionAspect.aspectOf().setTransactionManager(null);
		cacheManager.shutdown();
	}

	@Test
	public void initLoadsTheLabelsThatRetrieveLabelIdThenFindsAndAMissingLabelRaises302() throws Exception {
		List<Entry> labelForm = Arrays.asList(label("000000000000001", "Release 1", "LBL-1"));
		List<Object> formQueries = new ArrayList<>();
		// A qualification that is not a RelationalQualificationImpl returns the whole form.
		// Otherwise only labels whose text equals the right operand are returned, and they are
		// returned as clones so the service cannot change labelForm.
		EntryService entryService = Fake.of(EntryService.class).on("getEntries", args -> {
			formQueries.add(args[2]);
			List<Entry> found = new ArrayList<>();
			for (Entry entry : labelForm) {
				if (!(args[2] instanceof RelationalQualificationImpl) || ((LabelImpl) entry).getLabel().equals(
						((ValueOperand) ((RelationalQualificationImpl) args[2]).getRightOperand()).getValue().getValue())) {
					found.add(entry.clone());
				}
			}
			return found;
		}).build();
		RecordingTransactionManager transactions = new RecordingTransactionManager();
		AnnotationTransactionAspect.aspectOf().setTransactionManager(transactions);

		// Both caches come from the cache helper, which registers them with this test's manager.
		LabelServiceImpl service = new LabelServiceImpl(new LabelCacheImpl(cache("labels"), cache("labelNames"), "/labels/"));
		service.setEntryService(entryService);
		service.setSystemFormService(Fake.of(SystemFormService.class).on("getFormName", args -> "Server Version Control: Label").build());
		service.init();

		// the base service's init, @Transactional as well, runs inside it
		assertEquals(Arrays.asList("begin read-only", "begin read-only", "commit", "commit"), transactions.calls);
		// init must query the form exactly once, to fill the cache.
		assertEquals(1, formQueries.size());
		assertEquals("LBL-1", service.retrieveLabelId("Release 1"));
		// The lookup must not add a second query.
		assertEquals("the stored label comes from the cache that init filled", 1, formQueries.size());
		try {
			service.retrieveLabelId("Release 2");
			fail("a missing label must raise 302");
		} catch (ARException e) {
			// The number is read from the first status of the exception's last status.
			assertEquals(302, e.getLastStatus().first().getMessageNum());
		}
	}

	private Cache cache(String name) {
		// Each cache holds up to 1000 elements in memory and must be added to the manager before
		// it can be used.
		Cache cache = new Cache(new CacheConfiguration(name, 1000));
		cacheManager.addCache(cache);
		return cache;
	}

	private static LabelImpl label(String entryId, String text, String labelId) {
		LabelImpl label = new LabelImpl();
		label.setEntryId(entryId);
		label.setLabel(text);
		label.setLabelID(labelId);
		return label;
	}
}
