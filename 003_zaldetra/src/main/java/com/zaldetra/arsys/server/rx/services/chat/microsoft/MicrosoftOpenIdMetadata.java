package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nimbusds.jose.JWSAlgorithm;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * OpenID metadata of the bot service, as read from its metadata URL: the issuer, the URL of the
 * signing keys and the signing algorithms of its tokens. Kept in the cache.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MicrosoftOpenIdMetadata implements Cacheable {

	private static final long serialVersionUID = -4711538271320461720L;

	@JsonIgnore
	private String id;

	@JsonProperty("issuer")
	private String issuer;

	@JsonProperty("authorization_endpoint")
	private String authorizationEndpoint;

	@JsonProperty("jwks_uri")
	private String jwksUri;

	@JsonProperty("id_token_signing_alg_values_supported")
	private List<String> idTokenSigningAlgValuesSupported;

	@JsonProperty("token_endpoint_auth_methods_supported")
	private List<String> tokenEndpointAuthMethodsSupported;

	/** When the metadata was read. */
	@JsonIgnore
	private final long createdTime = System.currentTimeMillis();

	@Override
	@JsonIgnore
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getAuthorizationEndpoint() {
		return authorizationEndpoint;
	}

	public String getJwksUri() {
		return jwksUri;
	}

	public List<String> getIdTokenSigningAlgValuesSupported() {
		return idTokenSigningAlgValuesSupported;
	}

	public List<String> getTokenEndpointAuthMethodsSupported() {
		return tokenEndpointAuthMethodsSupported;
	}

	/**
	 * @return the first signing algorithm the service names, RS256 when it names none
	 */
	@JsonIgnore
	public JWSAlgorithm getJWSAlgorithm() {
		if (idTokenSigningAlgValuesSupported == null || idTokenSigningAlgValuesSupported.isEmpty()) {
			return JWSAlgorithm.RS256;
		}
		return JWSAlgorithm.parse(idTokenSigningAlgValuesSupported.get(0));
	}

	/**
	 * @param expiryInSeconds how long read metadata is kept
	 * @return true once the metadata is older than that
	 */
	public boolean isExpired(long expiryInSeconds) {
		return System.currentTimeMillis() - createdTime >= expiryInSeconds * 1000L;
	}

	@Override
	@JsonIgnore
	public Collection<PermissionItem> getPermissions() {
		return Collections.emptyList();
	}
}
