/*
 * Issues, checks, revokes and refreshes session tokens as signed JWTs. createToken builds a claims
 * set from the call context (encrypted user and auth string, cache id, locale, and an expiry
 * capped by an absolute limit) and signs it with HMAC-SHA256 using the shared secret held in
 * jwtSecret. A second createToken overload instead signs a caller-supplied subject, issuer and
 * audience with a Base64 PKCS#8 RSA private key. validateToken, invalidateToken and refreshToken
 * all verify the HMAC signature with the same secret before trusting any claim, and revoked token
 * IDs stay in the ExpiringCache until shortly after they expire. jwtSecret is loaded in the
 * constructor, replaced through the update listener callback, and read back from the configuration
 * setting form or generated when it is still missing at token creation.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.cache.ExpiringCache;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigSettingService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AuthTokenService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * Implementation of AuthTokenService based on JWTs which uses an expiring
 * cache to store tokens that were invalidated before their original
 * expiration date. Tokens are signed symmetrically using the shared secret
 * defined in {@link ServerInfo#AUTH_TOKEN_SIGNATURE_SALT}
 * 
 * Defines a leeway of two minutes for the notBefore part of the token, JWTs
 * support defining different timestamps for iat (issued at), exp (expiration
 * time) and nbf (not before time).
 * 
 * The sub claim that holds the user and the auth string claim are encrypted.
 */
public class JwtAuthTokenService implements AuthTokenService,
		ConfigurationChangeListener {

	/**
	 * USER_LOGGER is used only for the user log line of the RSA overload; LOGGER handles every
	 * other message.
	 */
	private static final UserLogger USER_LOGGER = new UserLogger(
			UserLogger.class);

	private static final UserLogger LOGGER = new UserLogger(
			JwtAuthTokenService.class);

	/**
	 * Subtracted from the issue time to form the nbf claim, so a server whose clock runs up to two
	 * minutes behind the issuer still passes the notBeforeTime.before(now) check.
	 */
	private static final long JWT_BEFORE_LEEWAY_MILLIS = TimeUnit.MINUTES
			.toMillis(2);
	/**
	 * Names of the custom claims written by createClaimsSet and updateClaimsSet, kept apart from
	 * the registered JWT claim names.
	 */
	private static final String JWT_CLAIM_CACHEID = "_cacheId";
	private static final String IMPERSONATED_USER = "_impersonatedUser";

	// extra time in seconds an invalidated token is kept in the cache past its
	// expiration
	private static final int EXPIRE_OFFSET = 120;

	/**
	 * Only the presence of a token ID key in the cache matters, because validateClaimsSet treats
	 * any non-null entry as revoked; this shared sentinel is the only value ever stored.
	 */
	private static final Object CACHE_VALUE = new Object(); // just some value

	private static final String LOCALE_LANGUAGE = "_localeLanguage";

	private static final String LOCALE_COUNTRY = "_localeCountry";

	private static final String AUTH_STRING = "_authString";

	/**
	 * Read back by refreshToken and updateClaimsSet as whole seconds since the epoch.
	 */
	private static final String ABSOLUTE_EXPIRATION_TIME = "_absoluteExpirationTime";

	/**
	 * Algorithm name passed to KeyFactory to parse the PKCS#8 private key in the RSA createToken
	 * overload.
	 */
	private static final String ENC_ALG_RSA = "RSA";

	private final ServerGroupService serverGroupService;

	private final LicenseService licenseService;

	private final Configurator configurator;

	/**
	 * Holds revoked token IDs, which invalidateToken writes and validateClaimsSet checks.
	 */
	private final ExpiringCache<Object> expiringCache;

	private final ConfigSettingService configSettingService;

	private final SystemFormService systemFormService;

	private final EntryService entryService;

	private final AccessControlService accessControlService;

	/**
	 * Fetched lazily by createAuthTokenSignatureSalt and reused on later calls.
	 */
	private AuthConfiguration authConfig;

	/**
	 * HMAC key for HS256 signing and verification, reassigned by update and by
	 * initializeSecretTotkenFromConfig. Every reader copies it into a local first, so a single
	 * call works with one value even if the field changes meanwhile. While it is null no token
	 * validates, and createToken tries to obtain a key.
	 */
	private byte[] jwtSecret;

	public JwtAuthTokenService(ServerGroupService serverGroupService,
			LicenseService licenseService, Configurator configurator,
			ExpiringCache<Object> expiringCache,
			AccessControlService accessControlService,
			ConfigSettingService configSettingService,
			SystemFormService systemFormService, EntryService entryService) {
		this.serverGroupService = serverGroupService;
		this.licenseService = licenseService;
		this.configurator = configurator;
		this.expiringCache = expiringCache;
		this.accessControlService = accessControlService;
		this.configSettingService = configSettingService;
		this.systemFormService = systemFormService;
		this.entryService = entryService;

		// Runs last, so every collaborator it touches is already assigned.
		initializeSecretTotkenFromConfig();
	}

	/**
	 * Reads the current secret and subscribes this instance to AuthConfiguration changes. If the
	 * configuration cannot be read, jwtSecret keeps its value but the listener is still
	 * registered. A secret of one to four bytes is accepted without any log line.
	 */
	private void initializeSecretTotkenFromConfig() {
		try {
			AuthConfiguration authConfiguration = configurator
					.getConfiguration(AuthConfiguration.class);
			jwtSecret = authConfiguration.getAuthSecret();
			if (jwtSecret != null && jwtSecret.length >= 5) {
				LOGGER.info(null, "AuthTokenSignatureSalt is set");
			} else if (jwtSecret == null || jwtSecret.length == 0) {
				LOGGER.debug(null, "Auth-Token-Signature-Salt is empty");
			}
		} catch (ARException e) {
			// ignore
		}
		configurator.registerConfigurationChangeListener(
				AuthConfiguration.class, this, false, false);
	}

	@Override
	public String createToken(CallContext context) throws ARException {
		// Rejects a null or empty user name before any claims are built.
		validateCreateToken(context);

		JWTClaimsSet claimsSet = createClaimsSet(context);

		SignedJWT signedJwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256),
				claimsSet);

		try {
			// Initialize the secret if it was not loaded earlier
			if (jwtSecret == null) {
				initializeSecretTotkenFromConfig();
			}
			byte[] secret = jwtSecret;
			// With no secret in the configuration, one is read from the configuration setting form
			// or generated. This uses an internal administrator context rather than the caller's
			// context.
			if (secret == null) {
				synchronized (this) {
					if (secret == null) {
						LOGGER.info(context,
								"Auth token signature salt is null. Will recreate and update CCS.");
						CallContext adminContext = AccessControlServiceImpl
								.createInternalAdminUser(InternalUsers.ARSERVER);
						createAuthTokenSignatureSalt(adminContext);
						secret = jwtSecret;
					}
				}
			}
			// MACSigner rejects keys shorter than 256 bits with a KeyLengthException, which is a
			// JOSEException, so that case also becomes the ARException below.
			signJwt(signedJwt, secret);
		} catch (JOSEException e) {
			throw new ARException(2, 8790, "Error creating JWT");
		}

		// Compact serialization: Base64URL header, payload and signature joined by dots.
		String token = signedJwt.serialize();

		// The log line is built only when info logging is enabled, because building it calls the
		// license service.
		if (LOGGER.isInfoEnabled()) {
			String logLine = licenseService.getUserLogLine(28,
					context.getUser(), null, null);
			LOGGER.info(context, logLine);
		}

		return token;
	}

	/**
	 * Creates a JWT token signed with the RSA private key provided
	 * 
	 * @param context
	 *            the call context
	 * @param issuer
	 *            the issuer claim of the token
	 * @param subject
	 *            the subject claim of the token
	 * @param audience
	 *            the audience claim of the token
	 * @param rsaPrivateKey
	 *            the RSA private key in a Base64 encoded String
	 * @return a JWT string representation including the signature
	 * @throws ARException
	 */
	@Override
	public String createToken(CallContext context, String issuer,
			String subject, String audience, String rsaPrivateKey)
			throws ARException {
		// In this overload the claims come from the arguments; the context is only checked for a
		// user name and used for logging.
		validateCreateToken(context);

		JWTClaimsSet claimsSet = createClaimsSet(context, subject, issuer,
				audience);

		// sign JWTs with RSA private key
		SignedJWT signedJwt = new SignedJWT(new JWSHeader(
				JWSAlgorithm.RS256),
				claimsSet);

		PrivateKey privateKey;
		// Decodes the Base64 string to DER bytes and parses them as an unencrypted PKCS#8 RSA key.
		// A malformed key raises InvalidKeySpecException, which is reported as an ARException.
		try {
			KeyFactory kf = KeyFactory.getInstance(ENC_ALG_RSA);
			PKCS8EncodedKeySpec keySpecPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decodeBase64(rsaPrivateKey));
			privateKey = kf.generatePrivate(keySpecPKCS8);
		} catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
			throw new ARException(2, 8790, "Error creating private key");
		}
		// The true flag lets the signer accept RSA keys shorter than 2048 bits.
		JWSSigner signer = new RSASSASigner(privateKey, true);
		try {
			signedJwt.sign(signer);
		} catch (JOSEException e) {
			throw new ARException(2, 8790,
					"Error signing JWT with private key");
		}

		String token = signedJwt.serialize();

		if (USER_LOGGER.isInfoEnabled()) {
			String logLine = licenseService.getUserLogLine(28,
					context.getUser(), null, null);
			USER_LOGGER.info(context, logLine);
		}

		return token;

	}

	private void validateCreateToken(CallContext context) throws ARException {
		String username = context.getUser();
		if (username == null || username.isEmpty()) {
			throw new ARException(2, 149);
		}
	}

	/**
	 * The expiry is the earlier of the REST token timeout and the session absolute timeout; both
	 * are configured in seconds. Example: issued at 1,000,000 ms with a 3600 s REST timeout and a
	 * 1800 s absolute timeout gives an absolute expiry of 2,800,000 ms, exp = min(4,600,000,
	 * 2,800,000) = 2,800,000 ms, nbf = 880,000 ms and _absoluteExpirationTime = 2800.
	 */
	private JWTClaimsSet createClaimsSet(CallContext context)
			throws ARException {
		long issueTimestamp = System.currentTimeMillis();

		long expireTimestamp = 0;
		long absoluteExpirationTimestamp = 0;

		// Adjustment to make use of session's sliding timeout and ABSOLUTE
		// timeout
		AuthConfiguration authConfiguration = configurator
				.getConfiguration(AuthConfiguration.class);
		long absoluteTimeout = TimeUnit.SECONDS.toMillis(authConfiguration
				.getSessionAbsoluteTimeout());
		absoluteExpirationTimestamp = issueTimestamp + absoluteTimeout;

		// Adjustment to make use of rest auth token timeout and absolute
		// timeout
		long restAuthTokenTimeout = TimeUnit.SECONDS.toMillis(getRestAuthTokenTimeout());
		expireTimestamp = Math.min(issueTimestamp + restAuthTokenTimeout,
				absoluteExpirationTimestamp);
		long notBeforeTimestamp = issueTimestamp - JWT_BEFORE_LEEWAY_MILLIS;

		new Uuid32Generator(configurator);
		// Becomes the jti claim, which validateClaimsSet requires and invalidateToken uses as the
		// revocation cache key.
		String tokenId = Uuid32Generator.generate32ByteGuiD("ID");

		JWTClaimsSet.Builder builder = new JWTClaimsSet.Builder();
		// set the user as the subject of the token
		String encryptedUsername = encrypt(context.getActualUser());
		builder.subject(encryptedUsername);
		builder.issuer(serverGroupService.getThisServerName());

		builder.issueTime(new Date(issueTimestamp));

		// set token expire time with sliding timeout + absolute timeout
		// configuration
		builder.expirationTime(new Date(expireTimestamp));

		builder.notBeforeTime(new Date(notBeforeTimestamp));

		builder.jwtID(tokenId);

		// The cache ID and impersonated user are stored in plain text; only the subject and the
		// auth string pass through encrypt.
		builder.claim(JWT_CLAIM_CACHEID, context.getCacheId());
		builder.claim(IMPERSONATED_USER, context.getImpersonatedUser());
		builder.claim(AUTH_STRING,
				encrypt(context.getAuthString()));
		// Absolute expiration time in seconds
		builder.claim(ABSOLUTE_EXPIRATION_TIME,
				TimeUnit.MILLISECONDS.toSeconds(absoluteExpirationTimestamp));
		// For a non-null Locale, getLanguage and getCountry return empty strings rather than null
		// when unset, so both claims are written, possibly empty.
		Locale locale = context.getLocalizationInfo().getLocale();
		if (locale != null && locale.getLanguage() != null) {
			builder.claim(LOCALE_LANGUAGE, locale.getLanguage());
		}
		if (locale != null && locale.getCountry() != null) {
			builder.claim(LOCALE_COUNTRY, locale.getCountry());
		}
		JWTClaimsSet claimsSet = builder.build();
		return claimsSet;
	}

	/**
	 * Returns seconds. A configured value of zero, or a failed configuration read, falls back to
	 * the shared server default for RestAuthTokenTimeout.
	 */
	private int getRestAuthTokenTimeout() {
		int expiresInSec;
		try {
			AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
			expiresInSec =  authConfiguration.getRestAuthTokenTimeout();
			if(expiresInSec == 0){
				expiresInSec = SharedServerConfigKey.RestAuthTokenTimeout
				.getIntDefaultValue();
			}
		} catch (ARException e) {// use the default
			expiresInSec = SharedServerConfigKey.RestAuthTokenTimeout
			.getIntDefaultValue();
		}
		return expiresInSec;
	}
	
	/**
	 * Applies the same expiry rule as the context-based version but adds no nbf, jti or custom
	 * claim; the absolute limit shapes exp but is not recorded as a claim.
	 */
	private JWTClaimsSet createClaimsSet(CallContext context,
			String subject, String issuer, String audience)
			throws ARException {
		// Adjustment to make use of session's sliding timeout and ABSOLUTE
		// timeout
		AuthConfiguration authConfiguration = configurator
				.getConfiguration(AuthConfiguration.class);
		long restAuthTokenTimeout = TimeUnit.SECONDS.toMillis(getRestAuthTokenTimeout());
		
		long absoluteTimeout = TimeUnit.SECONDS.toMillis(authConfiguration
				.getSessionAbsoluteTimeout());
		long issueTimestamp = System.currentTimeMillis();
		long absoluteExpirationTimestamp = issueTimestamp + absoluteTimeout;
		long expireTimestamp = Math.min(issueTimestamp + restAuthTokenTimeout,
				absoluteExpirationTimestamp);

		JWTClaimsSet.Builder builder = new JWTClaimsSet.Builder();
		// set the provided subject of the token
		builder.subject(subject);
		builder.issuer(issuer);
		builder.audience(audience);
		
		builder.issueTime(new Date(issueTimestamp));

		// set token expire time with sliding timeout + absolute timeout
		// configuration
		builder.expirationTime(new Date(expireTimestamp));

		JWTClaimsSet claimsSet = builder.build();
		return claimsSet;
	}

	/**
	 * A null input becomes an empty string, so a missing value still yields a ciphertext. Any
	 * encryption failure is reported as a single ARException.
	 */
	private String encrypt(String text) throws ARException {
		String encryptedText = null;
		try {
			text = StringUtils.defaultString(text);
			encryptedText = EncryptionHelper.encrypt(text, 0, false);
		} catch (AREncryptionException e) {
			throw new ARException(2, 8790, "Error creating JWT");
		}
		return encryptedText;
	}

	/**
	 * Returns true only when the token is non-empty, a secret is loaded, the HMAC signature
	 * verifies and validateClaimsSet accepts the claims. Parse, signature and decryption errors
	 * are logged and yield false instead of propagating.
	 */
	@Override
	public boolean validateToken(String username, String token,
			boolean logoutRequest) {
		boolean isValid = false;

		if (StringUtils.isNotEmpty(token)) {
			try {
				byte[] secret = jwtSecret;
				if (secret == null) {
					return isValid;
				}

				SignedJWT signedJwt = SignedJWT.parse(token);
				boolean validSignature = verifySignature(signedJwt, secret);
				if (!validSignature) {
					return isValid;
				}
				JWTClaimsSet claimsSet = signedJwt.getJWTClaimsSet();
				isValid = validateClaimsSet(username, claimsSet, logoutRequest);
			} catch (ParseException | JOSEException | ARException e) {
				LOGGER.warn(ContextUtils.getContext(),
						"Error when validating the token. ", e);
			}
		}
		return isValid;
	}

	/**
	 * If any of the six standard claims is missing, the result is false. For a logout request the
	 * expiry check is skipped, so an expired but otherwise valid token can still log out; the
	 * revocation cache is checked in both cases.
	 */
	private boolean validateClaimsSet(String username, JWTClaimsSet claimsSet,
			boolean logoutRequest) throws ARException {
		boolean isValid = false;
		String subject = claimsSet.getSubject();
		Date issueTime = claimsSet.getIssueTime();
		Date expirationTime = claimsSet.getExpirationTime();
		Date notBeforeTime = claimsSet.getNotBeforeTime();
		String tokenId = claimsSet.getJWTID();
		String servernName = claimsSet.getIssuer();

		Date now = new Date();
		if (subject != null && issueTime != null && expirationTime != null
				&& notBeforeTime != null && tokenId != null
				&& servernName != null) {

			// Verify username contained in token
			subject = decrypt(subject);
			isValid = subject.equals(username);
			if (!isValid && subject != null && username != null) {
				LOGGER.error(
						null,
						new StringBuilder("token is invalid username : ")
								.append(username).append(", subject : ")
								.append(subject).toString());
			}
			// verify not-before time
			isValid = isValid && notBeforeTime.before(now);

			if (!logoutRequest) {
				isValid = isValid && now.before(expirationTime);
				if (!isValid && tokenId != null) {

					LOGGER.error(
							null,
							new StringBuilder("token is invalid now : ")
									.append(now).append("before : ")
									.append(notBeforeTime)
									.append(", expirationTime :")
									.append(expirationTime)
									.append(" for tokenId : ")
									.append(tokenId).toString());
				}
			}

			// An ID present here was passed to invalidateToken earlier and its cache entry has not
			// yet expired.
			isValid = isValid && expiringCache.get(tokenId) == null;
			if (!isValid && tokenId != null) {
				LOGGER.error(null,
						new StringBuilder("token is expired for tokenID : ")
								.append(tokenId).toString());
			}

		}
		return isValid;
	}

	/**
	 * Reverses encrypt using the same helper parameters.
	 */
	private String decrypt(String encryptedText) throws ARException {
		String text = null;
		try {
			text = EncryptionHelper.decrypt(encryptedText, 0, false);
		} catch (AREncryptionException e) {
			throw new ARException(2, 8790, "Error creating JWT");
		}
		return text;
	}

	/**
	 * Records only tokens whose signature verifies and that carry both jti and exp. The cache
	 * entry is keyed by jti and given exp plus EXPIRE_OFFSET seconds. A token that fails parsing
	 * or verification is ignored apart from the log line in getJWTClaimsSet.
	 */
	@Override
	public void invalidateToken(String token) {
		JWTClaimsSet claimsSet = getJWTClaimsSet(token);

		if (claimsSet != null) {
			String tokenId = claimsSet.getJWTID();
			Date expiresOn = claimsSet.getExpirationTime();
			if (tokenId != null && expiresOn != null) {
				expiringCache.put(tokenId, CACHE_VALUE, expiresOn, EXPIRE_OFFSET);
			}
		}
	}

	/**
	 * Returns claims only after the HMAC signature verifies; an empty token, a null secret, a bad
	 * signature or a parse failure gives null. No time or revocation checks are made here.
	 */
	private JWTClaimsSet getJWTClaimsSet(String token) {
		JWTClaimsSet claimsSet = null;

		if (StringUtils.isNotEmpty(token)) {
			try {
				byte[] secret = jwtSecret;
				if (secret == null) {
					return claimsSet;
				}

				SignedJWT signedJwt = SignedJWT.parse(token);
				boolean validSignature = verifySignature(signedJwt, secret);
				if (!validSignature) {
					return null;
				}

				claimsSet = signedJwt.getJWTClaimsSet();

			} catch (ParseException | JOSEException e) {
				claimsSet = null;
				LOGGER.warn(ContextUtils.getContext(),
						"Error when verifying the token. ", e);
			}
		}
		return claimsSet;
	}

	/**
	 * Listener callback, also called directly by createAuthTokenSignatureSalt. jwtSecret changes
	 * only when the changed keys include the signature salt, and it then takes the secret from the
	 * delivered configuration object, which may be null.
	 */
	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		AuthConfiguration authConfiguration = (AuthConfiguration) configurationInfo
				.getConfiguration();
		ServerInfoMap newConfiguration = configurationInfo
				.getChangedConfiguration();
		if (newConfiguration
				.containsKey(ServerInfo.AUTH_TOKEN_SIGNATURE_SALT)) {
			jwtSecret = authConfiguration.getAuthSecret();

			if (jwtSecret != null && jwtSecret.length >= 5) {
				LOGGER.debug(null,
						"token is updated with new AuthTokenSignatureSalt");
			} else if (jwtSecret == null || jwtSecret.length == 0) {
				LOGGER.debug(null, "update Auth-Token-Signature-Salt is empty");
			}

		}
	}

	/**
	 * Returns a newly signed HS256 token, or null when the token fails verification, its absolute
	 * expiration has passed, no secret is loaded, or an error occurs (errors are logged, not
	 * thrown). The token's own exp is not checked here, so a token past its idle expiry but within
	 * its absolute limit still reaches updateClaimsSet.
	 */
	@Override
	public String refreshToken(CallContext context, String existingToken,
			Date refreshFromDate) throws ARException {
		String tokenToReturn = null;

		JWTClaimsSet claimsSet = getJWTClaimsSet(existingToken);

		if (claimsSet != null) {
			try {
				long absoluteExpirationTimestamp = claimsSet
						.getLongClaim(ABSOLUTE_EXPIRATION_TIME);

				// The claim is in seconds, so it is converted to milliseconds before comparing
				// with the clock; equality still counts as within the limit.
				if (System.currentTimeMillis() <= TimeUnit.SECONDS
						.toMillis(absoluteExpirationTimestamp)) {

					byte[] secret = jwtSecret;

					if (secret != null) {

						claimsSet = updateClaimsSet(context, claimsSet,
								refreshFromDate);

						SignedJWT signedJwt = new SignedJWT(new JWSHeader(
								JWSAlgorithm.HS256), claimsSet);

						signJwt(signedJwt, secret);

						tokenToReturn = signedJwt.serialize();
					}
				}
			} catch (ParseException | JOSEException | ARException e) {
				LOGGER.warn(ContextUtils.getContext(),
						"Error when refreshing the token. ", e);
			}
		}

		return tokenToReturn;
	}

	/**
	 * Starts from a copy of every existing claim. When the recomputed expiry lies in the future,
	 * iat becomes now, nbf becomes now minus two minutes, and exp becomes the recomputed value
	 * capped by the absolute expiration claim; otherwise the old times are kept. The cache ID
	 * claim is replaced from the caller's context in both cases.
	 */
	private JWTClaimsSet updateClaimsSet(CallContext context,
			JWTClaimsSet currentClaimsSet, Date refreshFromDate)
			throws ARException, ParseException {

		long restAuthTokenTimeout = TimeUnit.SECONDS.toMillis(getRestAuthTokenTimeout());

		JWTClaimsSet.Builder builder = new JWTClaimsSet.Builder(
				currentClaimsSet);

		long now = System.currentTimeMillis();

		long calculatedExpirationTime = getCalculatedExpirationTime(
				refreshFromDate, currentClaimsSet.getExpirationTime(),
				restAuthTokenTimeout, now);

		// If the refresh-from time plus the idle timeout is not after the current time, no new
		// times are issued and the old exp stays.
		boolean refreshClaimsSet = calculatedExpirationTime > System
				.currentTimeMillis();

		if (refreshClaimsSet) {
			long absoluteExpirationTimestamp = TimeUnit.SECONDS.toMillis(currentClaimsSet.getLongClaim(ABSOLUTE_EXPIRATION_TIME));
			// Example: a recomputed expiry of 9,000,000 ms and an absolute claim of 8,000 s
			// (8,000,000 ms) give exp = 8,000,000 ms.
			long expireTimestamp = Math.min(calculatedExpirationTime, absoluteExpirationTimestamp);
			long notBeforeTimestamp = now - JWT_BEFORE_LEEWAY_MILLIS;
			builder.issueTime(new Date(now));
			builder.expirationTime(new Date(expireTimestamp));
			builder.notBeforeTime(new Date(notBeforeTimestamp));
		}

		builder.claim(JWT_CLAIM_CACHEID, context.getCacheId());
		JWTClaimsSet claimsSet = builder.build();
		return claimsSet;
	}

	
	/**
	 * Calculates the new expiration time of a refreshed token as the
	 * calculated refresh-from time plus the idle timeout.
	 * 
	 * @param providedRefreshFromDate
	 * @param previousExpirationDate
	 * @param idleTimeout
	 * @param now
	 * @return calculatedExpirationTime since epoch time.
	 */
	private long getCalculatedExpirationTime(Date providedRefreshFromDate,
			Date previousExpirationDate, long idleTimeout, long now) {
		long calculatedRefreshFromTime = getCalculatedRefreshFromTime(
				providedRefreshFromDate, previousExpirationDate, idleTimeout,
				now);
		long calculatedExpirationTime = calculatedRefreshFromTime
				+ idleTimeout;
		return calculatedExpirationTime;
	}

	/**
	 * If the provided refresh time is not in the future, returns max (provided
	 * refresh time, previous issue time) where previousIssueTime = old
	 * expiration time - idle timeout; otherwise returns now.
	 * 
	 * @param providedRefreshFromDate
	 * @param previousExpirationDate
	 * @param idleTimeout
	 * @param now
	 * @return the refresh-from time since epoch time.
	 */
	private long getCalculatedRefreshFromTime(Date providedRefreshFromDate,
			Date previousExpirationDate, long idleTimeout, long now) {

		// previousExpirationDate must be non-null whenever a refresh-from date is given. Example
		// with a 3600 s idle timeout: a previous exp of 5,000 s gives a previous issue time of
		// 1,400 s. A refresh-from date of 2,000 s with now at 2,500 s yields max(2,000, 1,400) =
		// 2,000 s, and the caller adds the timeout for a new expiry of 5,600 s. A null or future
		// refresh-from date yields now, giving 6,100 s.
		if (providedRefreshFromDate != null
				&& providedRefreshFromDate.getTime() <= now) {
			long previousIssueTime = previousExpirationDate.getTime()
					- idleTimeout;
			return Math.max(providedRefreshFromDate.getTime(),
					previousIssueTime);
		} else {
			return now;
		}
	}
	
	/**
	 * Gets the Auth-Token-Signature-Salt from the configuration settings form
	 * and applies it. If no value is found, a new salt is stored in the
	 * configuration.
	 * 
	 * @param context
	 *            the call context
	 */
	public  synchronized void createAuthTokenSignatureSalt(CallContext context) {
		try {
			Entry entry = getSaltEntry(context);
			ServerInfoMap serverInfoMap = new ServerInfoMap();
			Value valueSetting = null;
			if (entry != null) {

				valueSetting = entry
						.get(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
				if (valueSetting != null && valueSetting.getValue() != null) {

					LOGGER.debug(context,
							"Auth-Token-Signature-Salt value found in configuration setting form");
					serverInfoMap.put(ServerInfo.AUTH_TOKEN_SIGNATURE_SALT,
							valueSetting);

					if (authConfig == null) {
						authConfig = configurator
								.getConfiguration(AuthConfiguration.class);
					}
					if (authConfig != null) {
						authConfig.setAuthTokenSignatureSalt(valueSetting
								.toString());
						ConfigurationInfo configurationInfo = new ConfigurationInfo(
								authConfig, serverInfoMap, null, null, false);
						if (configurationInfo != null) {
							update(configurationInfo);
						}
					}
				} else if (valueSetting == null
						|| valueSetting.getValue() == null) { 
					LOGGER.debug(
							context,
							"Configruation Setting form has Auth-Token-Signature-Salt entry without value.");
				}
			}

			// Reached when the entry is missing, or its value field is absent or holds no value.
			if (entry == null || valueSetting == null
					|| valueSetting.getValue() == null) {
				// generate a new random salt
				byte[] saltBytes = new byte[32];
				new SecureRandom().nextBytes(saltBytes);
				serverInfoMap.put(ServerInfo.AUTH_TOKEN_SIGNATURE_SALT,
						new ValueImpl(Base64.encodeBase64String(saltBytes)));
				configSettingService.updateConfiguration(context,
						serverInfoMap,
						ConfigSettingType.LOCAL_SETTING);
			}
		} catch (ARException e) {
			LOGGER.debug(context, "Error while getting/setting the new secret",
					e);
		}

	}

	/**
	 * Queries the configuration component join form for the setting whose name is the signature
	 * salt key And whose component type is the shared server component, fetching only the setting
	 * value field. The lookup runs in a filter executor context built from the given context.
	 */
	private Entry getSaltEntry(CallContext context) throws ARException {
		WorkflowExecutorContext filterExecContext = WorkflowExecutorFactory
				.getInstance().createFilterExecutorContext(context);

		RelationalQualificationImpl qualSalt = new RelationalQualificationImpl(
				new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_NAME.id()),
				RelationalQualification.OPERATOR.Equal,
				new ValueOperand(new ValueImpl("Auth-Token-Signature-Salt")));

		RelationalQualificationImpl qualType = new RelationalQualificationImpl(
				new FieldOperand(
						ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id()),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(
						new ValueImpl("com.zaldetra.arsys.server.shared")));

		Qualification qual = new BinaryLogicalQualificationImpl(
				qualSalt,
				BinaryLogicalQualification.OPERATOR.And,
				qualType);
		List<Integer> fieldIds = Arrays
				.asList(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
		String configSettingForm = systemFormService
				.getFormName(SystemFormType.CONFIGURATION_COMPONENT_JOIN);
		Entry entry = entryService.getEntry(filterExecContext,
				configSettingForm, qual, fieldIds, null, false, null);
		return entry;
	}

	/**
	 * The signature algorithm comes from the JWS header, which both callers set to HS256.
	 */
	private void signJwt(SignedJWT jwt, byte[] secret) throws JOSEException {
		JWSSigner signer = new MACSigner(secret);
		jwt.sign(signer);
	}

	/**
	 * Returns false on a signature mismatch. The MACVerifier constructor throws a JOSEException
	 * for secrets shorter than 256 bits, and every caller catches it.
	 */
	private boolean verifySignature(SignedJWT jwt, byte[] secret)
			throws JOSEException {
		JWSVerifier verifier = new MACVerifier(secret);
		return jwt.verify(verifier);
	}

}
