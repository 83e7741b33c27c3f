/*
 * Tests two checks that UserServiceImpl applies to a User form entry. beforeCreateEntry must store
 * the password hashed, and validateAdminClassPermission must reject group list "1;" from a caller
 * who is only in group 20. The service has null collaborators and a fake Configurator that answers
 * three configuration classes with default objects. The same fake is installed as the
 * "configurator" server bean before each test and removed after it.
 */
package com.zaldetra.arsys.server.domain.ebo.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The checks and the password hashing that the user service applies to a User form entry before
 * it is written.
 */
public class UserServiceImplTest {

	/**
	 * Returns a new default object for CommonConfiguration, AuthConfiguration or
	 * LicenseConfiguration, and null for any other requested class.
	 */
	private final Configurator configurator = Fake.of(Configurator.class).on("getConfiguration", args -> {
		Class<?> type = (Class<?>) args[0];
		return type == CommonConfiguration.class ? new CommonConfiguration()
				: type == AuthConfiguration.class ? new AuthConfiguration()
				: type == LicenseConfiguration.class ? new LicenseConfiguration() : null;
	}).build();
	/**
	 * The three constructor collaborators are null, so both tests rely on paths that use only the
	 * configurator set in serverContext.
	 */
	private final UserServiceImpl service = new UserServiceImpl(null, null, null);

	@Before
	public void serverContext() {
		// The fake is registered as a server bean and also set on the service, so code reaching it
		// either way gets the same defaults.
		ServerBeans.install("configurator", configurator);
		service.setConfigurator(configurator);
	}

	@After
	public void tearDown() {
		ServerBeans.clear();
	}

	@Test
	public void aNewUsersPasswordIsStoredHashedWhenTheEntryAlsoCarriesField126() throws Exception {
		Entry entry = new EntryImpl("User", new HashMap<>());
		entry.put(ReservedFieldId.PASSWORD.id(), new ValueImpl("Tickets2go"));
		// Field 126 holds a date; the test requires the password to be hashed even when this field
		// is present.
		entry.put(126, new ValueImpl(new Date()));

		// context(20) gives a caller whose only group is 20.
		service.beforeCreateEntry(context(20), entry);

		// The stored value is read back as UTF-8 bytes so PasswordFieldEncryption can recognise
		// its hashed form.
		byte[] stored = entry.get(ReservedFieldId.PASSWORD.id()).getStringValue().getBytes(StandardCharsets.UTF_8);
		assertTrue(new PasswordFieldEncryption(false).isEncryptedPasswordBytes(stored));
	}

	@Test
	public void aNonAdministratorUpdatingAUserCannotAddTheAdministratorGroup() throws Exception {
		Entry entry = new EntryImpl("User", new HashMap<>());
		// With an entry id set, the entry stands for an existing user, as the test name's
		// "updating" describes.
		entry.setEntryId("000000000000002");
		entry.put(ReservedFieldId.GROUP_LIST.id(), new ValueImpl("1;"));

		try {
			service.validateAdminClassPermission(context(20), entry, true);
			fail("a non-administrator must not grant the Administrator group");
		} catch (ARException e) {
			// The rejection is identified by message number 8610 on the first status of the
			// exception's last status list.
			assertEquals(8610, e.getLastStatus().first().getMessageNum());
		}
	}

	/**
	 * Wraps a CallContext whose user is a fake User; its getGroupList returns the given ids, so
	 * context(20) yields [20].
	 */
	private static WorkflowExecutorContext context(Integer... groups) {
		CallContext caller = new CallContext();
		caller.setUserObject(Fake.of(User.class).on("getGroupList", args -> Arrays.asList(groups)).build());
		return new WorkflowExecutorContext(caller);
	}
}
