/*
 * Checks hasValidPassword against three stored hash forms, each made by PasswordFieldEncryption
 * from "Secret1". Each must accept the plain password and the form getPasswordStr gives, and
 * refuse a different or an empty password. A second test passes "INVALID" as the stored value and
 * expects an ARException whose message number depends on the max-attempts flag.
 */
package com.zaldetra.arsys.server.domain.util.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.domain.etc.ARException;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The login check on stored password hashes: each of the three hash forms the server writes
 * accepts its own password, sent plain or encrypted, and nothing else.
 */
public class EncryptionUtilTest {

	@Test
	public void everyStoredHashFormAcceptsItsOwnPasswordOnly() throws Exception {
		PasswordFieldEncryption hasher = new PasswordFieldEncryption(false);
		byte[] password = "Secret1".getBytes(StandardCharsets.UTF_8);
		// The encrypted form of the same password, which every stored hash must also accept.
		String encryptedByClient = EncryptionUtil.getPasswordStr("Secret1");

		for (String stored : new String[] {
				new String(hasher.hashPassword(password), StandardCharsets.UTF_8),
				new String(hasher.hashPasswordUsingSha256(password), StandardCharsets.UTF_8),
				new String(hasher.hashPasswordUsingPbkdf2("Secret1"), StandardCharsets.UTF_8) }) {
			assertTrue(stored, EncryptionUtil.hasValidPassword(stored, "Secret1", false));
			assertTrue(stored, EncryptionUtil.hasValidPassword(stored, encryptedByClient, false));
			assertFalse(stored, EncryptionUtil.hasValidPassword(stored, "Secret2", false));
			// An empty password must be refused by every hash form.
			assertFalse(stored, EncryptionUtil.hasValidPassword(stored, "", false));
		}
	}

	@Test
	public void disabledAccountIsRefused() {
		assertRefused(false, 8101);
		assertRefused(true, 624);
	}

	private void assertRefused(boolean maxPasswordAttemptsPassed, int messageNum) {
		try {
			EncryptionUtil.hasValidPassword("INVALID", "INVALID", maxPasswordAttemptsPassed);
			fail("a disabled account was let in");
		} catch (ARException e) {
			// The first status of the exception holds the number checked: 8101 when the attempt
			// limit is not passed, 624 when it is.
			assertEquals(messageNum, e.getLastStatus().first().getMessageNum());
		}
	}
}
