/*
 * Hands out data-at-rest encryption keys, one per key type, through a lazily built singleton that
 * holds the persistence DAO in a static field. getKey first checks an in-memory map and then the
 * database, where each key is stored in encrypted form. If neither has a key, it generates random
 * bytes, encrypts them with encDecKey and stores the result. Once a key is found or created, its
 * plain form is cached, so later calls for the same type skip the database.
 */
package com.zaldetra.arsys.server.domain.util.encrypt;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.EncDecCharData;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.dao.impl.ARKeyStoreDAOImpl;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Central class of this package. Generates or retrieves the current instance
 * of a key from the db and caches it per key type.
 *
 */
public final class ARKeyStoreManager {

	/**
	 * Volatile so that the unsynchronized first null check in getInstance sees a fully published
	 * instance.
	 */
	private static volatile ARKeyStoreManager arKeyStoreManager = null;
	private static ARKeyStoreDAOImpl arKeyStoreDAO = null;
	/**
	 * Holds plain-text keys. A type gains an entry only when a non-null key was resolved, so a
	 * failed lookup is retried on the next call.
	 */
	private ConcurrentMap<KeyType, String> keyMap = new ConcurrentHashMap<KeyType, String>();
	protected static final SqlLogger LOGGER = new SqlLogger(ARKeyStoreDAOImpl.class);
	private static final ARLogger ARLOGGER = new ARLogger(ARKeyStoreManager.class, LogType.EXCEPTION);

	public static ARKeyStoreManager getInstance() {

		if (arKeyStoreManager == null) {
			synchronized (ARKeyStoreManager.class) {

				if (arKeyStoreManager == null) {
					// The DAO is assigned after construction because the constructor resets it to
					// null; the instance is published last, so other threads never see it before
					// the DAO is set.
					ARKeyStoreManager instance = new ARKeyStoreManager();

					arKeyStoreDAO = (ARKeyStoreDAOImpl) ContextFactory.createSpringBean("arKeyStoreDAO");
					arKeyStoreManager = instance;
				}
			}
		}

		return arKeyStoreManager;
	}

	/**
	 * Returns the current instance of key value. Returns empty key, if none
	 * found.
	 *
	 * @return the key value
	 */
	public String getKey(KeyType keyType) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		String key = null;
		byte[] keyByte = null;
		key = keyMap.get(keyType);
		if (key == null) {
			switch (keyType) {
				case keyAES128:
				case keyAES256:
					// Before getInstance assigns the DAO, both AES types resolve to an empty
					// string and nothing is cached.
					if (arKeyStoreDAO == null)
						return "";
					try {
						/* key not found in cache hence look into db */
						key = arKeyStoreDAO.getKeyValue(keyType.getType());
					} catch (ARException ARE) {
						// A lookup failure is only logged; key stays null and the creation branch
						// below runs.
						LOGGER.info(logContext, "Key does not exist in the Database");
					}

					if (null != key) {
						/* key found decrypt it and use */
						key = encDecKey(key, false);
					} else if (null == key) {
						/* key not found so nothing exists neither in db nor cache, hence create */
						keyByte = getRandomKey(keyType);
						// ISO-8859-1 maps each byte to exactly one char, so 16 random bytes give a
						// 16-character key.
						key = new String(keyByte, StandardCharsets.ISO_8859_1);
						String encryptedKey = null;
						try {
							LOGGER.info(logContext, "Creating a new AR Key Store key for Encrypting Data At Rest");
							ARLOGGER.info(null, "Creating a new key for Encrypting Data At Rest");
							encryptedKey = encDecKey(key, true);
							// A null result means encryption failed inside encDecKey; the key is
							// then used and cached for this process but not stored.
							if (encryptedKey != null) {
								createKeyValueInNewTransaction(keyType.getType(), encryptedKey);
							}
						} catch (ARException e1) {
							LOGGER.info(logContext, "Failed to create key for Encrypting Data At Rest");
							ARLOGGER.info(null, "Failed to create key for Encrypting Data At Rest");
							try {
								// If storing fails, the method reads the key again in a separate
								// transaction. A stored value replaces the generated key, so the
								// caller uses what the database holds.
								String keyValue = getKeyValueInNewTransaction(keyType);
								if (keyValue != null)
									key = encDecKey(keyValue, false);
							} catch (ARException AREx) {
								LOGGER.info(logContext, "Failed to get Key from Database");
								throw AREx;
							}
						}

					}
					if (key != null) {
						keyMap.put(keyType, key);
					}
					break;
				default:
					break;
			}

		}
		// Covers other key types and the case where the re-read found nothing.
		if (key == null) {
			return "";
		}
		return key;

	}

	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private String getKeyValueInNewTransaction(KeyType keyType) throws ARException {
		return arKeyStoreDAO.getKeyValue(keyType.getType());
	}

	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void createKeyValueInNewTransaction(int keyType, String key) throws ARException {
		arKeyStoreDAO.createKeyValue(keyType, key);
	}

	/**
	 * Encrypts when isEncrypt is true and decrypts otherwise, with the same EncDecCharData
	 * settings both ways. Encryption failure returns null, while decryption failure throws.
	 */
	protected String encDecKey(String key, boolean isEncrypt) throws ARException {
		String keyValue = null;
		byte[] decyptedKey = null;
		byte[] encryptedKey = null;
		LogContext logContext = ThreadLocalStorage.getLogContext();
		EncDecCharData data = new EncDecCharData(6, true, false);
		if (true == isEncrypt) {
			try {
				encryptedKey = data.encryptCharData(key.getBytes(StandardCharsets.UTF_8), 5);
			} catch (AREncryptionException e) {
				/* do nothing , since keyValue remains null */
				LOGGER.info(logContext, "Failed to encrypt the key");
			}
			if (encryptedKey != null) {
				keyValue = new String(encryptedKey, StandardCharsets.UTF_8);
			}

		} else {
			try {
				// Any exception here, not only AREncryptionException, is turned into ARException
				// 9048.
				decyptedKey = data.decryptCharData(key.getBytes(StandardCharsets.UTF_8), 5);
			} catch (Exception ex) {
				LOGGER.info(logContext, "Encrypt data at rest key is corrupt. Please contact Administrator.");
				ARLOGGER.error(logContext, 9048, "");
				throw new ARException(2, 9048, "");
			}

			if (decyptedKey != null) {
				keyValue = new String(decyptedKey, StandardCharsets.UTF_8);
				// A decrypted value equal to its input is taken as a stored clear-text key and
				// rejected with the same error.
				if (key.equals(keyValue)) {
					LOGGER.info(logContext, "Encrypt data at rest key is corrupt, possibly a clear text. Please contact Administrator.");
					ARLOGGER.error(logContext, 9048, "");
					throw new ARException(2, 9048, "");
				}
			}
		}
		return keyValue;
	}

	private byte[] getRandomKey(KeyType keyType) {
		SecureRandom rand = null;
		byte[] key;
		switch (keyType) {
			case keyAES128:
			case keyAES256:
				rand = new SecureRandom();
				// 16 bytes for keyAES128 and 32 for keyAES256; the default branch is not reached
				// by the two current constants.
				key = new byte[keyType.getLengthBytes()];
				rand.nextBytes(key);
				return key;
			default:
				return null;
		}
	}

	public enum KeyType {
		/**
		 * The first number is the type id passed to the DAO, and the second is the raw key length
		 * in bytes.
		 */
		keyAES128(1, 16), keyAES256(2, 32);

		private final int type;
		private final int lengthBytes;

		KeyType(int type, int lengthBytes) {
			this.type = type;
			this.lengthBytes = lengthBytes;
		}

		public int getType() {
			return type;
		}

		public int getLengthBytes() {
			return lengthBytes;
		}
	}

	private ARKeyStoreManager() {
		arKeyStoreDAO = null;
	}
}
