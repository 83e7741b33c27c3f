/*
 * Installs a key store DAO backed by an in-memory map, asks the ARKeyStoreManager singleton for an
 * AES-128 key, and checks the new key and its stored form. The key must be 16 characters, each
 * within 0 to 255, and decrypting the stored value with encDecKey must give the same key back. The
 * bean registry and transaction aspect are reset after the test.
 */
package com.zaldetra.arsys.server.domain.util.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.server.persistence.dao.impl.ARKeyStoreDAOImpl;
import com.zaldetra.arsys.testsupport.RecordingTransactionManager;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * A key store with no key yet: the manager makes a new random key, stores it encrypted and a
 * later process decrypts the stored value back to the same key.
 */
public class ARKeyStoreManagerTest {

	/**
	 * Key type to stored text; the test reads type 1, where the AES-128 key is expected to be
	 * stored.
	 */
	private final Map<Integer, String> stored = new HashMap<>();

	@After
	public void tearDown() {
		ServerBeans.clear();
		AnnotationTransactionAspect.aspectOf().setTransactionManager(null);
	}

	@Test
	public void newAes128KeyKeepsItsSixteenRandomBytesAndIsStoredSoItDecryptsBack() throws Exception {
		AnnotationTransactionAspect.aspectOf().setTransactionManager(new RecordingTransactionManager());
		ServerBeans.install("arKeyStoreDAO", new ARKeyStoreDAOImpl(null) {
			@Override
			public String getKeyValue(int keyType) {
				return stored.get(keyType);
			}

			@Override
			public void createKeyValue(int keyType, String keyValue) {
				stored.put(keyType, keyValue);
			}
		});
		// The manager finds the DAO through the bean installed above, so installation must come
		// first.
		ARKeyStoreManager manager = ARKeyStoreManager.getInstance();

		String key = manager.getKey(ARKeyStoreManager.KeyType.keyAES128);

		assertEquals(16, key.length());
		// Each char fits in one byte, so the 16 chars can carry 16 raw key bytes.
		assertTrue(key, key.chars().allMatch(c -> c <= 0xFF));
		assertEquals(key, manager.encDecKey(stored.get(1), false));
	}
}
