package com.zaldetra.arsys.ws.client;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.ws.plugin.WSPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Loads the WS-Security policy a web service call names from the policy directory of the plugin
 * (its configuration item policyConfigDir, WSPlugin.POLICY_CONFIG_DIR).
 * <p>
 * A policy is the properties file &lt;policyConfigDir&gt;/&lt;policyId&gt;.properties. Besides
 * the WSS4J crypto properties (org.apache.ws.security.crypto.provider,
 * org.apache.ws.security.crypto.merlin.keystore.type, ...keystore.password) it holds the keys
 * named after the PolicyDetails members: requestSecurityAction, responseSecurityAction,
 * signKeyID, encKeyID, encSymAlg, userAlias, userAliasPassword, encryptionUserAlias,
 * encryptionUserAliasPassword, headerEncFlag, signConfirm, and keystoreFile, the key store's file
 * name in the policy directory.
 */
public class ARPolicyLoader
{
	private ARPluginContext arContext = null;
	private ARPluginInfo trace = null;

	public ARPolicyLoader(ARPluginContext arContext, ARPluginInfo trace) {
		this.arContext = arContext;
		this.trace = trace;
	}

	/**
	 * Reads the policy file of the given id and the key store it names.
	 * 
	 * @param policyId the policy id the call passes
	 * @return the policy details
	 * @throws IOException when the policy file or its key store cannot be read
	 */
	public PolicyDetails loadPolicyDetails(String policyId) throws IOException {
		// Read the same way WSPlugin.init reads its "timeout" item.
		String policyConfigDir = arContext.getConfigItem(WSPlugin.POLICY_CONFIG_DIR);
		File policyFile = new File(policyConfigDir, policyId + ".properties");
		arContext.logMessage(trace, 0, "policy file = " + policyFile.getPath());

		// The whole file is also the crypto properties of the handlers; WSS4J reads only its own
		// keys from it.
		byte[] propBytes = Files.readAllBytes(policyFile.toPath());
		Properties policy = new Properties();
		policy.load(new ByteArrayInputStream(propBytes));

		PolicyDetails pd = new PolicyDetails();
		pd.setPolicyId(policyId);
		pd.setPropBytes(propBytes);
		pd.setKeystoreFilePath(policyConfigDir);
		pd.setRequestSecurityAction(policy.getProperty("requestSecurityAction"));
		pd.setResponseSecurityAction(policy.getProperty("responseSecurityAction"));
		pd.setSignKeyID(policy.getProperty("signKeyID"));
		pd.setEncKeyID(policy.getProperty("encKeyID"));
		pd.setEncSymAlg(policy.getProperty("encSymAlg"));
		pd.setUserAlias(policy.getProperty("userAlias"));
		pd.setUserAliasPassword(policy.getProperty("userAliasPassword"));
		pd.setEncryptionUserAlias(policy.getProperty("encryptionUserAlias"));
		pd.setEncryptionUserAliasPassword(policy.getProperty("encryptionUserAliasPassword"));
		// Anything but "true" (ignoring case) leaves a flag off.
		pd.setHeaderEncFlag(Boolean.valueOf(policy.getProperty("headerEncFlag")).booleanValue());
		pd.setSignConfirm(Boolean.valueOf(policy.getProperty("signConfirm")).booleanValue());

		// A policy with only Timestamp actions needs no key store.
		String keystoreFile = policy.getProperty("keystoreFile");
		if (keystoreFile != null) {
			pd.setKsBytes(Files.readAllBytes(new File(policyConfigDir, keystoreFile).toPath()));
		}
		arContext.logMessage(trace, 0, "policy " + policyId + ": request actions = "
				+ pd.getRequestSecurityAction() + ", response actions = " + pd.getResponseSecurityAction());
		return pd;
	}
}
