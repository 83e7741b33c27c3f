/*
 * Verifies a signed JWT against public keys published through an OpenID metadata document and
 * returns its claims. The public process call loads the metadata, stores its signing algorithm and
 * key-set URI in fields, and hands the token to the private overload. That overload fetches the
 * key set, tries an RSA verifier for each key in turn, and checks the expiry of the first token
 * that verifies. The metadata and the raw key-set response are kept in one cache under fixed ids
 * and are fetched again over HTTP when missing or expired. Failures are raised as
 * RxFrameworkException with code 12131, and setCacheService must be called before process.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.cache.CacheConfiguration;
import com.zaldetra.arsys.rx.services.cache.CacheService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.crypto.impl.RSASSAProvider;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.JWT;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;

public class MicrosoftJWTProcessor {


    /**
     * Both cached entries, the metadata and the key set, are checked with this value through
     * isExpired, and each is refetched once it reports stale.
     */
    private static final long TOKEN_EXPIRY_IN_SECONDS = 3600;
    private static final String MICROSOFT_CHAT_JWT_TOKEN_CACHE = "BUNDLE:MICROSOFT_CHAT_JWT_TOKEN_CACHE";
    private static final String MICROSOFT_CHAT_JWT_TOKEN_OPENID_METATADATA = "MICROSOFT_CHAT_JWT_TOKEN_OPENID_METATADATA";
    private static final String MICROSOFT_CHAT_JWT_TOKEN_JWKSET_KEYS = "MICROSOFT_CHAT_JWT_TOKEN_JWKSET_KEYS";

    /**
     * Names the single cache that holds both the metadata and the key set, each under its own
     * fixed id.
     */
    private CacheConfiguration cacheConfiguration = new CacheConfiguration(MICROSOFT_CHAT_JWT_TOKEN_CACHE, 10, null);
    private String microsoftOpenidMetadataUrl = "https://login.botframework.com/v1/.well-known/openidconfiguration";
    private Client client;
    /**
     * This field and wellKnownKeyUrl are overwritten from the metadata on every public process
     * call. The signed-token overload and getWellKnownKey read them later in that same call, so
     * those methods depend on process running first.
     */
    private JWSAlgorithm jwsAlgo;
    private String wellKnownKeyUrl;

    /**
     * Read through getCacheService with no null check, so it must be set before process runs.
     */
    private CacheService cacheService;


    public void setCacheService(CacheService cacheService) {
        this.cacheService = cacheService;
    }

    public CacheService getCacheService() {
        return cacheService;
    }

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(MicrosoftJWTProcessor.class);

    /**
     * The URL argument replaces the field's initial value.
     */
    public MicrosoftJWTProcessor(Client client, String microsoftOpenidMetadataUrl) {
        this.client = client;
        this.microsoftOpenidMetadataUrl = microsoftOpenidMetadataUrl;
        LOGGER.info("Init Microsoft JWT Processor.");
    }

    /**
     * The metadata is loaded before the type check, so a token that is not signed still triggers a
     * metadata fetch when the cache is empty.
     */
    public JWTClaimsSet process(JWT jwt) throws RxFrameworkException {
        LOGGER.info("Process Token :" + jwt.toString());
        MicrosoftOpenIdMetadata oMeta = getOpenIdMetadata();
        jwsAlgo = oMeta.getJWSAlgorithm();
        wellKnownKeyUrl = oMeta.getJwksUri();
        if (jwt instanceof SignedJWT) {
            return process((SignedJWT) jwt);
        } else {
            LOGGER.debug("Exception should never happen");
            throw new RxFrameworkException(12131,
                    "Unexpected JWT token exception: " + jwt.getClass());
        }
    }

    private JWTClaimsSet process(SignedJWT signedJWT) throws RxFrameworkException {
        LOGGER.info("Process Signed Token.");
        // A null or empty key list goes straight to the no-jws-keys error; otherwise keys are
        // consumed one per loop pass.
        List<JWK> keyList = getWellKnownKey().getKeys();
        if (keyList != null && !keyList.isEmpty()) {
            ListIterator<JWK> keyIterator = keyList.listIterator();
            while (keyIterator.hasNext()) {
                // The token header's algorithm must equal the one from the metadata. When it
                // differs, each key is consumed unused, and the invalid-signature error below is
                // thrown after the last one.
                if (this.jwsAlgo.equals(signedJWT.getHeader().getAlgorithm())) {
                    JWSVerifier verifier;
                    verifier = getVerifier(signedJWT.getHeader(), keyIterator.next().toJSONString());
                    if (verifier == null) {
                        // continue bypasses the end-of-pass check, so a null verifier for the last
                        // key ends the loop and leads to the no-matching-verifier error.
                        continue;
                    }
                    boolean validSignature;
                    try {
                        validSignature = signedJWT.verify(verifier);
                    } catch (JOSEException e) {
                        LOGGER.debug("Exception JWT Verification failed.");
                        throw new RxFrameworkException(12131,
                                "JWT Verification failed.", e);
                    }
                    // A valid signature is not enough on its own; verifyAndReturnClaims can still
                    // reject the token as expired.
                    if (validSignature)
                        return verifyAndReturnClaims(signedJWT);
                } else {
                    // Skip the key so a mismatching algorithm cannot loop forever
                    keyIterator.next();
                }
                // Take three keys and a token signed with the second. Key one fails, keys remain,
                // and key two verifies and returns. If no key verifies, this check fires after the
                // third.
                if (!keyIterator.hasNext()) {
                    LOGGER.debug("Exception JWT verification failed, invalid signature.");
                    throw new RxFrameworkException(12131,
                            "JWT verification failed, invalid signature.");
                }
            }
            LOGGER.debug("Exception JWT verification failed, no matching verifier.");
            throw new RxFrameworkException(12131,
                    "JWT verification failed, no matching verifier.");
        } else {
            LOGGER.debug("Exception JWT verification failed, no jws keys.");
            throw new RxFrameworkException(12131,
                    "JWT verification failed, no jws keys.");
        }
    }


    protected JWTClaimsSet verifyAndReturnClaims(SignedJWT signedJWT) throws RxFrameworkException {
        Date now = new Date();
        try {
            Date exp = signedJWT.getJWTClaimsSet().getExpirationTime();
            // A token with no exp claim is accepted. An exp equal to the current instant is
            // rejected, because after is strict.
            if (exp != null && !exp.after(now)) {
                LOGGER.debug("Exception Jwt Key expired.");
                throw new RxFrameworkException(12131,
                        "Jwt Key expired.");
            }

            return signedJWT.getJWTClaimsSet();
        } catch (ParseException e) {
            LOGGER.debug("Exception Date Validation failed.");
            throw new RxFrameworkException(12131,
                    "Date Validation failed.", e);
        }
    }


    protected JWSVerifier getVerifier(final JWSHeader header, final String key) throws RxFrameworkException {
        // Only algorithms from the RSA signature provider are accepted. The key JSON is parsed as
        // an RSA key and its public part backs the verifier; a parse failure is reported with the
        // same unsupported-algorithm message.
        if (RSASSAProvider.SUPPORTED_ALGORITHMS.contains(header.getAlgorithm())) {
            try {
                return new RSASSAVerifier(RSAKey.parse(key).toRSAPublicKey());
            } catch (JOSEException | ParseException e) {
                LOGGER.debug("Exception Unsupported JWS algorithm.");
                throw new RxFrameworkException(12131,
                        "Unsupported JWS algorithm. ", e);
            }
        } else {
            LOGGER.debug("Exception Unsupported JWS algorithm.");
            throw new RxFrameworkException(12131,
                    "Unsupported JWS algorithm: " + header.getAlgorithm());
        }
    }

    protected JWSAlgorithm parse(String algorithm) {
        return JWSAlgorithm.parse(algorithm);
    }

    protected JWKSet getWellKnownKey() throws RxFrameworkException {
        try {
            LOGGER.info("Fetch Well know Keys.");
            MicrosoftJwtKeys jwkSetKeys = (MicrosoftJwtKeys) getCacheService().get(MICROSOFT_CHAT_JWT_TOKEN_CACHE, MICROSOFT_CHAT_JWT_TOKEN_JWKSET_KEYS);
            if (jwkSetKeys != null) {
                // A stale entry is deleted and the keys are fetched again. The cache holds the raw
                // response text, which is parsed on every return.
                if (!jwkSetKeys.isExpired(TOKEN_EXPIRY_IN_SECONDS)) {
                    LOGGER.info("Return Well know Keys from cache.");
                    return JWKSet.parse(jwkSetKeys.getResponseJson());
                } else {
                    getCacheService().delete(MICROSOFT_CHAT_JWT_TOKEN_CACHE, MICROSOFT_CHAT_JWT_TOKEN_JWKSET_KEYS);
                }
            }
            // Uses the key-set URI that process stored. Any failure in fetching, caching or
            // parsing is wrapped by the catch below.
            WebTarget target = client.target(wellKnownKeyUrl);
            Response response = target.request().get(Response.class);
            String responseJson = response.readEntity(String.class);
            jwkSetKeys = new MicrosoftJwtKeys();
            jwkSetKeys.setResponseJson(responseJson);
            jwkSetKeys.setId(MICROSOFT_CHAT_JWT_TOKEN_JWKSET_KEYS);
            getCacheService().create(MICROSOFT_CHAT_JWT_TOKEN_CACHE, jwkSetKeys);
            LOGGER.info("Create and add Well know Keys into cache.");
            return JWKSet.parse(jwkSetKeys.getResponseJson());
        } catch (Exception e) {
            LOGGER.debug("Well Known keys fetch failed. ", e);
            throw new RxFrameworkException(12131,
                    "Jwt Key Parsing Failed: ", e);
        }
    }

    protected MicrosoftOpenIdMetadata getOpenIdMetadata() throws RxFrameworkException {
        LOGGER.info("Fetch Open Id Metadata.");
        MicrosoftOpenIdMetadata oMeta = (MicrosoftOpenIdMetadata) getCacheService().get(MICROSOFT_CHAT_JWT_TOKEN_CACHE, MICROSOFT_CHAT_JWT_TOKEN_OPENID_METATADATA);
        if (oMeta != null) {
            if (!oMeta.isExpired(TOKEN_EXPIRY_IN_SECONDS)) {
                LOGGER.info("Return Open Id Metadata from cache.");
                return oMeta;
            } else {
                getCacheService().delete(MICROSOFT_CHAT_JWT_TOKEN_CACHE, MICROSOFT_CHAT_JWT_TOKEN_OPENID_METATADATA);
            }
        }
        // The HTTP call sits outside the try, so a failure of the request itself propagates as the
        // client throws it. Only reading, mapping and caching failures become
        // RxFrameworkException.
        WebTarget target = client.target(microsoftOpenidMetadataUrl);
        Response response = target.request().get(Response.class);
        try {
            String responseJson = response.readEntity(String.class);
            ObjectMapper mapper = new ObjectMapper();
            oMeta = mapper.readValue(responseJson, MicrosoftOpenIdMetadata.class);
            // The fixed id matches the lookup above, so later calls find this entry.
            oMeta.setId(MICROSOFT_CHAT_JWT_TOKEN_OPENID_METATADATA);
            getCacheService().create(MICROSOFT_CHAT_JWT_TOKEN_CACHE, oMeta);
            LOGGER.info("Create and add Open Id Metadata into cache.");
            return oMeta;
        } catch (Exception e) {
            LOGGER.debug("Open Id Metadata fetch failed. ", e);
            throw new RxFrameworkException(12131,
                    "Jwt OpenIdMetata parsing failed: ", e);
        }
    }

    public CacheConfiguration getCacheConfiguration() {
        return this.cacheConfiguration;
    }


}
