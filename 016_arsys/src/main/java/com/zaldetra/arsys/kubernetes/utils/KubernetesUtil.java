package com.zaldetra.arsys.kubernetes.utils;

import com.zaldetra.thirdparty.org.slf4j.Logger;
import com.zaldetra.thirdparty.org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang.StringUtils;

/**********************************************************************
 * Purpose: Utility class to hold all Kubernetes Specific methods and functions.
 * 
 *********************************************************************/

public class KubernetesUtil {

	private static Logger log = LoggerFactory.getLogger(KubernetesUtil.class);

	/***********************************
	 * Static Field : NAMESPACE 
	 * 				  Value Assigned with content of K8_NAMESPACE_PATH_INSIDE_POD
	 ***********************************/
	private static final String K8_NAMESPACE_PATH_INSIDE_POD = "/var/run/secrets/kubernetes.io/serviceaccount/namespace"; 
	/**
	 * Null when the namespace file can't be read. It is set once, when the class loads, and never
	 * changes after that.
	 */
	private static final String NAMESPACE;
	
	static{
		String k8Namespace = null;
		try {
			Path path = Paths.get(K8_NAMESPACE_PATH_INSIDE_POD);

	        // No trimming is done, so any trailing newline in the file stays in the value. Bytes
	        // are decoded with the platform default charset.
	        k8Namespace = new String(Files.readAllBytes(path));			
		} catch (InvalidPathException | IOException e) {
			// The failure is swallowed, so loading this class never fails outside a pod. It is
			// logged only at debug level because a missing file is the normal case there.
			log.debug("ARServer not deployed in K8 based environment. K8 keyspace not found - ", e);
		}
		NAMESPACE = k8Namespace;
	}
	/***********************************
	 * Method  : getNamespace
	 * Purpose : Return value of NAMESPACE Filed.
	 ***********************************/	
	public static String getNamespace(){
		// May return null. See isServerRunningInK8S for a null-safe check.
		return NAMESPACE;
	}
	/***********************************
	 * Method  : isServerRunningInK8S
	 * Purpose : Verify if server is running in K8S by checking value of "NAMESPACE" field.
	 ***********************************/
	public static boolean isServerRunningInK8S(){
		// A null, empty or whitespace-only namespace all count as not running in K8S.
		return StringUtils.isNotBlank(NAMESPACE);
	}
}
