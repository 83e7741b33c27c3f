/*
 * Authenticates a user against an LDAP directory through JAAS by binding with the supplied
 * credentials, then turns the user's directory attributes into a principal. initialize merges
 * configured options over defaults into optionsProperties. login gathers name and password through
 * callbacks, decrypts the password, builds a bind DN and opens a DirContext that stays open in
 * ctx. commit reads the attributes of that same DN through ctx, adds a UserPrincipal to the
 * subject and closes the context. The framework calls initialize, then login, then commit or
 * abort, and commit depends on the ctx and securityPrincipal that login left behind.
 */
package com.zaldetra.arsys.server.accesscontrol.loginmodules;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.accesscontrol.LDAPProperties;
import com.zaldetra.arsys.server.accesscontrol.UserPrincipal;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;

/**
 * Custom JAAS Login Module which will be used for LDAP based authentication.
 */
public class LdapLoginModule implements LoginModule {

	/**
	 * Logger for LDAP login module
	 */
	private static final Logger LOGGER = PlatformLogFactory
			.getLogger(LdapLoginModule.class);

	/**
	 * Fixed at false and read only through getDebug.
	 */
	private final boolean debug = false;
	/**
	 * Set to true only after the bind in login succeeds; commit reads attributes only when it is
	 * true.
	 */
	private boolean authenticated;
	private CallbackHandler callbackHandler;
	/**
	 * Context from a successful bind, held open between login and commit until closeContext closes
	 * it and sets it to null.
	 */
	private DirContext ctx;
	/**
	 * Bind DN built in login and reused by commit as the entry whose attributes are read.
	 */
	private String securityPrincipal;
	/**
	 * Defaults from LDAPProperties overlaid with the options passed to initialize, read by both
	 * login and commit.
	 */
	private Properties optionsProperties;
	/**
	 * JNDI environment, rebuilt on each login call so values from an earlier attempt do not carry
	 * over.
	 */
	private Map<String, String> props;
	private LDAPProperties ldapProperties;

	private Subject subject;

	/**
	 * Standard initialization routine invoked by the framework. Stores the
	 * subject and callback handler and copies the LDAP connection options into
	 * the option properties.
	 *
	 * @param subject
	 * @param callbackHandler
	 * @param sharedState
	 *            Not used in this method.
	 * @param options
	 */
	@Override
	public void initialize(final Subject subject,
			final CallbackHandler callbackHandler,
			@SuppressWarnings("rawtypes") final Map sharedState,
			@SuppressWarnings("rawtypes") final Map options) {

		this.subject = subject;
		this.callbackHandler = callbackHandler;
		this.ldapProperties = new LDAPProperties();

		optionsProperties = ldapProperties.getDefaultOptions();

		// Every option follows the same rule: a non-null configured value wins, otherwise the
		// default is kept, or an empty string if there is no default. Configured values must be
		// Strings because of the cast.
		optionsProperties
				.setProperty(
						"initialContextFactory",
						options.get("initialContextFactory") != null ? (String) options
								.get("initialContextFactory") : optionsProperties.getProperty("initialContextFactory", ""));

		optionsProperties.setProperty("connectionURL",
				options.get("connectionURL") != null ? (String) options
						.get("connectionURL") : optionsProperties.getProperty("connectionURL", ""));

		optionsProperties
				.setProperty(
						"connectionUsername",
						options.get("connectionUsername") != null ? (String) options
								.get("connectionUsername") : optionsProperties.getProperty("connectionUsername", ""));

		optionsProperties
				.setProperty(
						"connectionPassword",
						options.get("connectionPassword") != null ? (String) options
								.get("connectionPassword") : optionsProperties.getProperty("connectionPassword", ""));

		// userBase forms the tail of the bind DN built in login.
		optionsProperties.setProperty("userBase",
				options.get("userBase") != null ? (String) options
						.get("userBase") : optionsProperties.getProperty("userBase", ""));

		// Becomes the JNDI security authentication level for the bind.
		optionsProperties
				.setProperty("authentication", options.get("authentication") != null ? (String) options
						.get("authentication") : optionsProperties.getProperty("authentication", ""));

		optionsProperties
				.setProperty(
						"roleSearchMatching",
						options.get("roleSearchMatching") != null ? (String) options
								.get("roleSearchMatching") : optionsProperties.getProperty("roleSearchMatching", ""));
		
		optionsProperties
				.setProperty(
						"userSearchSubtree",
						options.get("userSearchSubtree") != null ? (String) options
								.get("userSearchSubtree") : optionsProperties.getProperty("userSearchSubtree", ""));

		optionsProperties
				.setProperty(
						"roleSearchMatching",
						options.get("roleSearchMatching") != null ? (String) options
								.get("roleSearchMatching") : optionsProperties.getProperty("roleSearchMatching", ""));
	}

	/**
	 * This method tries to establish LDAP connection using
	 * {@link InitialDirContext}. This method Extracts the information obtained
	 * from the option properties that was provided in the initialize function.
	 * It binds with the user name and password gathered through the callback handler.
	 *
	 * @return Boolean true if login is successful
	 * @throws LoginException
	 */
	@Override
	public boolean login() throws LoginException {
		String username = null;
		String password = null;
		String decryptedPassword = null;
		// Fixed container RDN placed between the user RDN and userBase in the bind DN.
		final String DISTINGUISHED_NAME_SEARCH = "cn=Users";

		this.props = new Hashtable<String, String>();
		final Callback[] callbacks = new Callback[2];

		// Without a handler no credentials can be gathered, so login fails before any connection
		// is attempted.
		if (this.callbackHandler == null) {
			throw new LoginException(
					"Missing callback to gather information from the user.");
		}

		final NameCallback usernameCallback = new NameCallback("user name: ");
		final PasswordCallback passwordCallback = new PasswordCallback(
				"password: ", false);
		callbacks[0] = usernameCallback;
		callbacks[1] = passwordCallback;

		try {
			this.callbackHandler.handle(callbacks);
			username = usernameCallback.getName();
			// A null password becomes an empty string, so decrypt always receives a non-null
			// value.
			password = passwordCallback.getPassword() == null ? ""
					: String.valueOf(passwordCallback.getPassword());
			// The callback supplies the password in encrypted form; a decryption failure surfaces
			// as AREncryptionException and is caught below.
			decryptedPassword = EncryptionHelper.decrypt(password, 0);
			// An empty credential could let the server treat the bind as unauthenticated instead
			// of checking the user, so it is refused. This LoginException is caught by the generic
			// catch and rethrown with its text followed by "  null".
			if (this.isEmpty(decryptedPassword)) {
				throw new LoginException("Password is required for LDAP login.");
			}

			// The user name is escaped so it cannot add RDNs. For example, connectionUsername
			// "uid", user "a,b" and userBase "dc=ex,dc=com" give "uid=a\,b,cn=Users,dc=ex,dc=com".
			// A null user name is appended as the text "null".
			this.securityPrincipal = new StringBuilder().append(
					optionsProperties.getProperty("connectionUsername")).append(
					"=").append(escapeDnValue(username)).append(",")
					.append(DISTINGUISHED_NAME_SEARCH).append(",")
					.append(optionsProperties.getProperty("userBase")).toString();

			props.put("java.naming.factory.initial",
					optionsProperties.getProperty("initialContextFactory"));
			props.put("java.naming.provider.url", new StringBuilder().append(
					"ldap://").append(
					optionsProperties.getProperty("connectionURL")).toString());
			props.put("java.naming.security.principal", securityPrincipal);
			props.put("java.naming.security.credentials", decryptedPassword);
			props.put("java.naming.security.authentication",
					optionsProperties.getProperty("authentication"));

			// With every replacement argument null, the call returns the roleSearchMatching
			// pattern unchanged.
			replaceKeywords(
					optionsProperties.getProperty("roleSearchMatching"), null,
					null, null);

			new SearchControls();

			// Constructing the context performs the bind; rejected credentials throw a
			// NamingException, which the first catch turns into a LoginException.
			ctx = new InitialDirContext((Hashtable) props);

		} catch (final javax.naming.NamingException excp) {
			LOGGER.error("Naming exception in LDAP Loginmodule"
					+ excp.toString());
			throw new LoginException(excp.toString() + "  " + excp.getCause());
		} catch (final AREncryptionException excp) {
			LOGGER.error("Error in decrypting the password in LDAP Login module"
					+ excp.toString());
			throw new LoginException(excp.toString() + "  " + excp.getCause());
		} catch (final IOException excp) {
			LOGGER.error("IO Excpetion in LDAP Login module" + excp.toString());
			throw new LoginException(excp.toString() + "  " + excp.getCause());
		} catch (final UnsupportedCallbackException excp) {
			LOGGER.error("CAll back exception in LDAP login module"
					+ excp.toString());
			throw new LoginException(excp.toString() + "  " + excp.getCause());
		} catch (final Exception excp) {
			LOGGER.error("Genric exception in LDAP login module"
					+ excp.toString());
			throw new LoginException(excp.toString() + "  " + excp.getCause());
		}

		// Reached only when the bind succeeded without an exception.
		authenticated = true;
		return this.authenticated;
	}

	/**
	 * Escapes the characters that have a special meaning in a distinguished
	 * name value, so the user name cannot alter the bind DN.
	 *
	 * @param value
	 * @return the escaped value, or null for a null value
	 */
	private String escapeDnValue(final String value) {
		// A null value is returned as null, leaving the caller to decide how to handle it.
		if (value == null) {
			return null;
		}
		final StringBuilder escaped = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			// Special characters are escaped wherever they occur, as is a leading space or '#' and
			// a trailing space. For example, "#a b " becomes "\#a b\ ". A single space gets only
			// one backslash, because each character is appended once.
			if (",+\"\\<>;=".indexOf(c) >= 0
					|| (i == 0 && (c == ' ' || c == '#'))
					|| (i == value.length() - 1 && c == ' ')) {
				escaped.append('\\');
			}
			escaped.append(c);
		}
		return escaped.toString();
	}

	/**
	 * Replaces searchMatching key word with actual value
	 *
	 * @param src
	 * @param dn
	 * @param user
	 * @param authString
	 * @return
	 */
	private String replaceKeywords(String src, final String dn,
			final String user, final String authString) {

		// Each placeholder is replaced only when its value is non-null, and every occurrence is
		// replaced literally. For example, "uid=$\USER$" with user "bob" becomes "uid=bob".
		if (dn != null) {
			src = src.replace("$\\DN$", dn);
		}

		if (user != null) {
			src = src.replace("$\\USER$", user);
		}

		if (authString != null) {
			src = src.replace("$\\AUTHSTRING$", authString);
		}

		return src;
	}

	/**
	 * If the login succeeded, reads the user's LDAP attributes and adds a
	 * {@link UserPrincipal} built from them to the subject.
	 */
	@Override
	public boolean commit() throws LoginException {
		// When login did not succeed, nothing is added to the subject and the method still returns
		// true.
		if (this.authenticated) {

			try {
				String AUTH_Email = null;
				String AUTH_Groups = null;
				// -1 marks an integer attribute that is absent or not parsed, and null does the
				// same for strings.
				int AUTH_notifyMethod = -1;
				int AUTH_licenseMask = -1;
				int AUTH_licenseType = -1;
				String AUTH_licFTS = null;
				String AUTH_licRes1 = null;
				String AUTH_licApp = null;

				// Reads the entry at the bind DN using the context opened in login.
				final Attributes attributes = ctx
						.getAttributes(securityPrincipal);

				/* Getting the email attribute name from the options */
				final String emailAttribName = optionsProperties
						.getProperty("AUTH_EMAIL");

				// The attribute name comes from the options; when that key is missing, the email
				// stays null.
				if (emailAttribName != null) {
					final Attribute emailAttribute = attributes.get(emailAttribName);
					final String userEmail = emailAttribute == null ? null
							: (String) emailAttribute.get();
					// A non-empty email is stored in upper case, while a null or empty value
					// passes through unchanged.
					if (!this.isEmpty(userEmail)) {
						AUTH_Email = userEmail.toUpperCase();

					} else {
						AUTH_Email = userEmail;
					}
				}

				/* Getting the group base attribute name from the options */
				final String groupAttribName = optionsProperties
						.getProperty("AUTH_GROUPBASE");
				final String userGroups = optionsProperties.getProperty("0");


				// Groups are gathered only when the option keyed "0" holds "0" (ignoring case) and
				// a group attribute name is configured.
				if (userGroups != null && userGroups.equalsIgnoreCase("0")
						&& groupAttribName != null) {

					final Attribute roleAttribute = attributes
							.get(groupAttribName);
					final StringBuilder rolesString = new StringBuilder();
					// Each value gets a ';' prefix, so values G1 and G2 give ";G1;G2" and no
					// values give "".
					for (int i = 0; i < roleAttribute.size(); i++) {
						rolesString.append(new StringBuilder(";").append(
								roleAttribute.get(i)));
					}
					if (roleAttribute.size() > 0) {
						AUTH_Groups = rolesString.toString();
					} else {
						AUTH_Groups = rolesString.toString();
					}
				}

				/* Getting the notifyMeth attribute from the options */
				final String notifyMethAttribName = optionsProperties
						.getProperty("AUTH_NOTIFYMETH");
				if (notifyMethAttribName != null) {
					try {
						final String notifyMechanism = (String) attributes
								.get(notifyMethAttribName).get();
						// Values of 3 or more are reset to 0, so "5" gives 0 and "2" gives 2. A
						// non-numeric value throws before the assignment and leaves -1.
						AUTH_notifyMethod = Integer.parseInt(notifyMechanism);
						/* notification is no greater than 2 */
						if (Integer.parseInt(notifyMechanism) >= 3) {
							AUTH_notifyMethod = 0;
						}
					} catch (final NumberFormatException excp) {
					}
				}

				/* Getting the licence mask attribute from the options */
				final String licenseMaskAttribName = optionsProperties
						.getProperty("AUTH_LICMASK");
				if (licenseMaskAttribName != null) {
					try {
						final String licenseMaskStr = (String) attributes.get(
								licenseMaskAttribName).get();

						// A non-numeric value leaves the mask at -1.
						AUTH_licenseMask = Integer.parseInt(licenseMaskStr);
					} catch (final NumberFormatException excp) {
					}
				}
				/* Getting the licence type attribute from the options */
				final String licenseTypeAttribName = optionsProperties
						.getProperty("AUTH_LICMASK");
				if (licenseTypeAttribName != null) {
					try {
						final String licenseTypeStr = (String) attributes.get(
								licenseTypeAttribName).get();
						// Parsed like the mask; a non-numeric value leaves -1.
						AUTH_licenseType = Integer.parseInt(licenseTypeStr);
					} catch (final NumberFormatException excp) {
					}
				}

				/* Getting the license FTS attribute from the options */
				final String licenseFTSAttribName = optionsProperties
						.getProperty("AUTH_LICFTS");
				if (licenseFTSAttribName != null) {
					try {
						// The raw value is assigned before parsing. "3" stays "3", any other
						// number such as "1" becomes "0", and a non-numeric value such as "x" is
						// kept as-is.
						AUTH_licFTS = (String) attributes
								.get(licenseFTSAttribName).get();

						if (Integer.parseInt(AUTH_licFTS) != 3) {
							AUTH_licFTS = String.valueOf(0);
						}
					} catch (final NumberFormatException excp) {
					}
				}

				/* Getting the license Res1 attribute from the options */
				final String licenseRes1AttribName = optionsProperties
						.getProperty("AUTH_LICRES1");
				if (licenseRes1AttribName != null) {
					try {
						// Same rule as the FTS value: numbers other than 3 become "0", and
						// non-numeric text is kept.
						AUTH_licRes1 = (String) attributes.get(
								licenseRes1AttribName).get();
						if (Integer.parseInt(AUTH_licRes1) != 3) {
							AUTH_licRes1 = String.valueOf(0);
						}
					} catch (final NumberFormatException excp) {
					}
				}

				/* Getting the license app attribute from the options */
				final String licenseAppAttribName = optionsProperties
						.getProperty("AUTH_LICAPP");
				if (licenseAppAttribName != null) {
					// The application value is copied without any conversion.
					AUTH_licApp = (String) attributes.get(licenseAppAttribName)
							.get();
				}

				final UserPrincipal principal = new UserPrincipal(null, null,
						AUTH_Email, AUTH_Groups, AUTH_notifyMethod,
						AUTH_licenseMask, AUTH_licenseType, AUTH_licFTS,
						AUTH_licRes1, AUTH_licApp, null);
				this.subject.getPrincipals().add(principal);

			} catch (final NamingException excp) {
				LOGGER.error("IO Excpetion in LDAP Login module"
						+ excp.toString());
				throw new LoginException(excp.toString());
			} catch (final Exception excp) {
				LOGGER.error("IO Excpetion in LDAP Login module"
						+ excp.toString());
				throw new LoginException(excp.toString());
			} finally {
				// Runs on success and on failure, so commit always releases the connection opened
				// by login.
				closeContext();
			}
		}

		return true;
	}

	@Override
	public boolean abort() throws LoginException {
		// Releases any context left open by login, then returns logout's result.
		closeContext();
		return logout();
	}

	@Override
	public boolean logout() throws LoginException {
		// Returns true without changing the subject.
		return true;
	}

	private void closeContext() {
		// The null check makes repeated calls harmless; a close failure is only logged, and ctx is
		// cleared either way.
		if (ctx != null) {
			try {
				ctx.close();
			} catch (final NamingException excp) {
				LOGGER.error("Error closing LDAP context in LDAP Login module"
						+ excp.toString());
			}
			ctx = null;
		}
	}

	public boolean getDebug() {
		return debug;
	}

	private boolean isEmpty(final String str) {
		boolean flag = false;
		// Both null and "" count as empty; a string of spaces does not.
		if ((str == null) || (str.isEmpty())) {
			flag = true;
		}

		return flag;
	}
}
