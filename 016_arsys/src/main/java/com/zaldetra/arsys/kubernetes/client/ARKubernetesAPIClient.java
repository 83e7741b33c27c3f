package com.zaldetra.arsys.kubernetes.client;

import com.zaldetra.arsys.kubernetes.utils.KubernetesUtil;
import com.zaldetra.thirdparty.org.slf4j.Logger;
import com.zaldetra.thirdparty.org.slf4j.LoggerFactory;

import io.kubernetes.client.Copy;
import io.kubernetes.client.Exec;
import io.kubernetes.client.openapi.ApiClient;
import io.kubernetes.client.openapi.ApiException;
import io.kubernetes.client.openapi.Configuration;
import io.kubernetes.client.openapi.apis.CoreV1Api;
import io.kubernetes.client.openapi.models.V1ObjectMeta;
import io.kubernetes.client.openapi.models.V1Pod;
import io.kubernetes.client.openapi.models.V1PodList;
import io.kubernetes.client.openapi.models.V1Secret;
import io.kubernetes.client.util.ClientBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ARKubernetesAPIClient {
	private static Logger log = LoggerFactory.getLogger(KubernetesUtil.class);

	private CoreV1Api api = null;

	private String namespace = null;

	private static final String SECRET_KIND = "Secret";
	private static final String SECRET_TYPE = "Opaque";
	private static final String SECRET_VERSION = "v1";
	private static final String DATA_NOT_FOUND_CODE = "404";

	public static ARKubernetesAPIClient INSTANCE;

	public ARKubernetesAPIClient(String namespace) throws IOException {
		ApiClient client = ClientBuilder.cluster().build();
		Configuration.setDefaultApiClient(client);

		api = new CoreV1Api();
		this.namespace = namespace;
	}

	public static ARKubernetesAPIClient getInstance() throws IOException {
		if (INSTANCE == null) {
			INSTANCE = new ARKubernetesAPIClient(KubernetesUtil.getNamespace());
		}
		return INSTANCE;
	}

	public ARKubernetesAPIClient(String namespace, CoreV1Api api) throws IOException {
		this.api = api;
		this.namespace = namespace;
	}

	/**
	 * Creates new secret
	 * 
	 * @param secretName:
	 *            Name of secret
	 * @throws ApiException
	 */
	public void createSecret(String secretName) throws ApiException {
		V1Secret secret = getSecret(secretName);
		api.createNamespacedSecret(namespace, secret, "true", null, null);
	}

	/**
	 * Creates new secret with data
	 * 
	 * @param secretName:
	 *            Name of secret
	 * @throws ApiException
	 */
	public void createSecretWithData(String secretName, String key, byte[] value) throws ApiException {
		V1Secret secret = getSecret(secretName);
		setSecretData(secret, key, value);
		api.createNamespacedSecret(namespace, secret, "true", null, null);
	}

	/**
	 * Fetches secret
	 * 
	 * @param secretName:
	 *            Name of secret
	 * @return Secret
	 * @throws ApiException
	 */
	public V1Secret readSecret(String secretName) throws ApiException {
		V1Secret secret = null;
		try {
			secret = api.readNamespacedSecret(secretName, namespace, "true");
		} catch (ApiException ex) {
			// If secret is not present, then null has to be returned instead of throwing exception.
			if (!ex.getResponseBody().contains(DATA_NOT_FOUND_CODE)) {
				throw ex;
			}
		}
		return secret;

	}

	/**
	 * Fetches string data with given key from secret
	 * 
	 * @param secretName:
	 *            Name of secret
	 * @param key
	 * @return Secret data string
	 * @throws ApiException
	 */
	public String readSecretData(String secretName, String key) throws ApiException {
		byte[] valueBytes = readSecretDataInBytes(secretName, key);
		if (valueBytes == null) {
			return null;
		} else {
			return new String(valueBytes, StandardCharsets.UTF_8);
		}
	}

	/**
	 * Fetches byte[] secret data with given key from secret
	 * 
	 * @param secretName:
	 *            Name of secret
	 * @param key
	 * @return Secret data array of byte[]
	 * @throws ApiException
	 */
	public byte[] readSecretDataInBytes(String secretName, String key) throws ApiException {
		V1Secret secret = readSecret(secretName);
		if (secret == null || secret.getData() == null) {
			return null;
		}
		byte[] valueBytes = secret.getData().get(key);
		return valueBytes;
	}

	/**
	 * Updates secretData for a particular key in secret, or creates the secret with the data if it does not exist
	 * 
	 * @param secretName:
	 *            Name of secret
	 * @param key
	 * @param value:
	 *            Secret data
	 * @throws ApiException
	 */
	public void updateSecretData(String secretName, String key, byte[] value) throws ApiException {
		V1Secret secret = readSecret(secretName);
		if (secret == null) {
			createSecretWithData(secretName, key, value);
			return;
		}
		Map<String, byte[]> secretData = secret.getData();
		if (secretData == null) {
			secretData = new HashMap<String, byte[]>();
		}
		secretData.put(key, value);
		updateSecret(secret, secretData, secretName);

	}

	/**
	 * Deletes secret
	 * 
	 * @param secretName:
	 *            Name of secret
	 * @throws ApiException
	 */
	public void deleteSecret(String secretName) throws ApiException {
		api.deleteNamespacedSecret(secretName, namespace, null, null, 0, null, "Foreground", null);
	}

	/**
	 * Deletes data with given key from secret
	 * 
	 * @param secretName:
	 *            Name of secret
	 * @param key
	 * @throws ApiException
	 */
	public void deleteSecretData(String secretName, String key) throws ApiException {
		V1Secret secret = readSecret(secretName);
		if (secret == null || secret.getData() == null) {
			return;
		}
		secret.getData().remove(key);
		updateSecret(secret, secret.getData(), secretName);
	}

	/**
	 * Updates secret
	 * 
	 * @param secret:
	 *            Instance of V1Secret
	 * @param updatedSecretData:
	 *            Secret data to be updated
	 * @throws ApiException
	 */
	private void updateSecret(V1Secret secret, Map<String, byte[]> updatedSecretData, String secretName) throws ApiException {
		secret.setData(updatedSecretData);
		secret.setKind(SECRET_KIND);
		secret.setType(SECRET_TYPE);
		secret.setApiVersion(SECRET_VERSION);
		api.replaceNamespacedSecret(secretName, namespace, secret, "true", null, null);
	}

	/**
	 * Creates a new instance of V1Secret
	 * 
	 * @param secretName:
	 *            Name of secret
	 * @return V1Secret
	 */
	private V1Secret getSecret(String secretName) {
		V1Secret secret = new V1Secret();
		V1ObjectMeta metadata = new V1ObjectMeta();
		metadata.setName(secretName);
		metadata.setNamespace(namespace);
		secret.setMetadata(metadata);
		return secret;
	}

	/**
	 * Sets secret data
	 * 
	 * @param secret:
	 *            Instance of V1Secret
	 * @param key:
	 *            key of the data
	 * @param value:
	 *            Secret data
	 */
	private void setSecretData(V1Secret secret, String key, byte[] value) {
		Map<String, byte[]> secretData = new HashMap<String, byte[]>();
		secretData.put(key, value);
		secret.setData(secretData);
		secret.setKind(SECRET_KIND);
		secret.setType(SECRET_TYPE);
		secret.setApiVersion(SECRET_VERSION);
	}

	public List<String> getAllPods() throws Exception {
		List<String> podList = new ArrayList<>();
		V1PodList list = null;
		try {
			list = api.listNamespacedPod(namespace, null, null, null, null, null, null, null, null, null, null);
			for (V1Pod item : list.getItems()) {
				podList.add(item.getMetadata().getName());
			}
		} catch (io.kubernetes.client.openapi.ApiException e) {
			throw new Exception(e.getMessage(), e);
		}

		return podList;
	}

	/**
	 * Get all the logs file from pod for the given command
	 *
	 * @param podName
	 *            : pod from which logs file need to be fetched
	 * @param command
	 *            : command to get logs file
	 * @return lines printed by the command
	 */
	public List<String> getAllLogFilesFromPod(String podName, String... command) {
		List<String> logFileList = new ArrayList<>();
		BufferedReader stdInput = null;
		try {
			io.kubernetes.client.Exec exec = new Exec();
			final Process proc = exec.exec(namespace, podName, command, false, false);
			stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			String s = null;
			while ((s = stdInput.readLine()) != null) {
				logFileList.add(s);
			}

			proc.waitFor(2, TimeUnit.MINUTES);
			proc.destroy();
		} catch (ApiException ex) {
			log.error("Failed to execute command: " + Arrays.toString(command) + " on pod: " + podName + " Error message: " + ex.getMessage(), ex);
		} catch (Exception ex) {
			log.error("Failed to execute command: " + Arrays.toString(command) + " on pod: " + podName + " Error message: " + ex.getMessage(), ex);
		} finally {
			if (stdInput != null) {
				try {
					stdInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return logFileList;
	}

	public InputStream copyFileFromKubeCluster(String podName, String srcFileName) {
		try {
			Copy copy = new Copy();
			String srcFilePath = new File(srcFileName).getAbsolutePath();
			System.out.println("copyFileFromPod srcFilePath : " + srcFilePath);
			return copy.copyFileFromPod(namespace, podName, srcFilePath);
		} catch (ApiException ex) {
			log.error("Failed to copy file : " + srcFileName + " on pod: " + podName + " Error message: " + ex.getMessage(), ex);
		} catch (Exception ex) {
			log.error("Failed to copy file : " + srcFileName + " on pod: " + podName + " Error message: " + ex.getMessage(), ex);
		}
		return null;
	}

}
