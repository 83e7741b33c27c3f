package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Deploys and tracks bundle packages. Several methods run through Spring's transaction aspect, and
 * the in-tenant registry update also runs inside a cache-only transaction. Each advised method
 * keeps its logic in a body method and a separate wrapper that hands that body to the aspect.
 */
public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {

	private static Logger log;
	private BundleDeployBundleJarHandler bundleJarHandler;
	private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;
	private BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService;
	/**
	 * Each static part describes one advised method's signature and is shared by every call. All
	 * of them are filled once during class initialization, before any advised method can run.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static JoinPoint.StaticPart ajc$tjp_20;

	/**
	 * Runs updatePackageRegistryEntryForCreate inside the Spring transaction advice.
	 */
	static final void updatePackageRegistryEntryForCreate_aroundBody72(BundleDeployServiceImpl service,
			CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor,
			String packageRegistryId, BundleDescriptor bundleDescriptor, String packageZipBase64, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// The slots follow the parameter order of the body method, with the join point last. The
		// closure hands them back by position, so reordering parameters means reordering these
		// slots too.
		Object[] closureArgs = new Object[7];
		closureArgs[0] = service;
		closureArgs[1] = context;
		closureArgs[2] = requestedDeploymentPackageDescriptor;
		closureArgs[3] = packageRegistryId;
		closureArgs[4] = bundleDescriptor;
		closureArgs[5] = packageZipBase64;
		closureArgs[6] = point;
		// The static part tells the transaction aspect which method is being run, so the
		// transaction settings of updatePackageRegistryEntryForCreate apply to this call.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BundleDeployServiceImpl$AjcClosure71(closureArgs), ajc$tjp_15);
	}

	static final String createPackageInNewTransaction_aroundBody74(BundleDeployServiceImpl service,
			CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, JoinPoint point) {
		// Only the descriptor reaches the jar handler, and its result is returned unchanged as the
		// package string.
		return service.bundleJarHandler.createBundlePackage(requestedDeploymentPackageDescriptor);
	}

	/**
	 * Runs createPackageInNewTransaction inside the Spring transaction advice.
	 */
	static final String createPackageInNewTransaction_aroundBody76(BundleDeployServiceImpl service,
			CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[4];
		closureArgs[0] = service;
		closureArgs[1] = context;
		closureArgs[2] = requestedDeploymentPackageDescriptor;
		closureArgs[3] = point;
		// The aspect returns Object, so the cast relies on the advised method's declared String
		// result.
		return (String) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BundleDeployServiceImpl$AjcClosure75(closureArgs), ajc$tjp_16);
	}

	static final BundleDeployPackageRegistry getCurrentPackageRegistryInNewCacheTxn_aroundBody78(BundleDeployServiceImpl service,
			CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, JoinPoint point) {
		try {
			// The registry is looked up by descriptor id, so a null descriptor fails here before
			// any lookup.
			return service.bundleDeployPackageRegistryService.getCurrentPackageRegistry(context,
					requestedDeploymentPackageDescriptor.getId());
		} catch (Throwable thrown) {
			// Checked exceptions from the registry lookup reach the caller as they are, with no
			// RxException wrapping, so callers catching a specific exception type still see it.
			throw rethrow$(thrown);
		}
	}

	static final String queueFreshDeployInNewTxn_aroundBody80(BundleDeployServiceImpl service, CallContext callContext,
			DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, String packageZipBase64,
			DeployMessageData message, String version, JoinPoint point) {
		try {
			// The package arrives as Base64 text and is queued as raw bytes. For example, "AAEC"
			// decodes to the three bytes 0, 1, 2. The decoding runs inside the advised call, so it
			// belongs to the same transaction as the queueing.
			return service.queueFreshDeploy(message, requestedDeploymentPackageDescriptor.getId(), version,
					Base64.decodeBase64(packageZipBase64));
		} catch (Throwable thrown) {
			// Failures from queueFreshDeploy, checked ones included, pass through unwrapped.
			throw rethrow$(thrown);
		}
	}

	/**
	 * Runs queueFreshDeployInNewTxn inside the Spring transaction advice.
	 */
	static final String queueFreshDeployInNewTxn_aroundBody82(BundleDeployServiceImpl service, CallContext callContext,
			DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, String packageZipBase64,
			DeployMessageData message, String version, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[7];
		closureArgs[0] = service;
		closureArgs[1] = callContext;
		closureArgs[2] = requestedDeploymentPackageDescriptor;
		closureArgs[3] = packageZipBase64;
		closureArgs[4] = message;
		closureArgs[5] = version;
		closureArgs[6] = point;
		return (String) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BundleDeployServiceImpl$AjcClosure81(closureArgs), ajc$tjp_18);
	}

	static final void updatePackageRegistryEntryInTenant_aroundBody84(BundleDeployServiceImpl service,
			BundleDeployPackageRegistry packageRegistry, String attachmentInBytes, String packageStatus,
			String packageVersion, DeploymentPackageType packageType, String updateFromVersion, String displayVersion,
			JoinPoint point) {
		// Arguments are passed through in the same order. attachmentInBytes is a String here
		// despite its name.
		service.updatePackageRegistryEntry(packageRegistry, attachmentInBytes, packageStatus, packageVersion,
				packageType, updateFromVersion, displayVersion);
	}

	/**
	 * Runs updatePackageRegistryEntryInTenant inside the Spring transaction advice.
	 */
	static final void updatePackageRegistryEntryInTenant_aroundBody86(BundleDeployServiceImpl service,
			BundleDeployPackageRegistry packageRegistry, String attachmentInBytes, String packageStatus,
			String packageVersion, DeploymentPackageType packageType, String updateFromVersion, String displayVersion,
			JoinPoint point) {
		// This wrapper only applies the Spring transaction. The cache-only scope is added by the
		// wrapper further below, which runs this one inside it.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[9];
		closureArgs[0] = service;
		closureArgs[1] = packageRegistry;
		closureArgs[2] = attachmentInBytes;
		closureArgs[3] = packageStatus;
		closureArgs[4] = packageVersion;
		closureArgs[5] = packageType;
		closureArgs[6] = updateFromVersion;
		closureArgs[7] = displayVersion;
		closureArgs[8] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BundleDeployServiceImpl$AjcClosure85(closureArgs), ajc$tjp_19);
	}

	/**
	 * Wraps the transactional call of updatePackageRegistryEntryInTenant in a cache-only transaction.
	 */
	static final void updatePackageRegistryEntryInTenant_aroundBody88(BundleDeployServiceImpl service,
			BundleDeployPackageRegistry packageRegistry, String attachmentInBytes, String packageStatus,
			String packageVersion, DeploymentPackageType packageType, String updateFromVersion, String displayVersion,
			JoinPoint point) {
		try {
			// Order matters: the cache-only transaction is opened first, and the Spring
			// transaction and the update run inside it.
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[9];
			closureArgs[0] = service;
			closureArgs[1] = packageRegistry;
			closureArgs[2] = attachmentInBytes;
			closureArgs[3] = packageStatus;
			closureArgs[4] = packageVersion;
			closureArgs[5] = packageType;
			closureArgs[6] = updateFromVersion;
			closureArgs[7] = displayVersion;
			closureArgs[8] = point;
			// The closure is bound to its join point before being handed to the manager, because
			// the manager only receives the closure.
			manager.manageCacheOnlyTransaction(((AroundClosure) new BundleDeployServiceImpl$AjcClosure87(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Whatever the cache-only transaction or the inner transactional call throws is passed
			// on as it is, not wrapped.
			throw rethrow$(thrown);
		}
	}

	/**
	 * Maps each currently active bundle id from the registry to whether the bundle is loaded on this server.
	 */
	static final HashMap getCurrentAndActiveBundles_aroundBody90(BundleDeployServiceImpl service,
			CallContext callContext, JoinPoint point) {
		// Keys are bundle ids and values are Booleans. The map is raw, so callers must cast.
		HashMap allActiveBundleStatusMap = new HashMap<>();
		try {
			// Thread storage is filled from ContextUtils.getContext(), while the registry lookup
			// below receives callContext. The two are set up independently.
			ThreadLocalStorage.initialize(ContextUtils.getContext());
			// Only bundles known to this server are looked up, so the result never covers bundles
			// outside this list.
			List serverBundleIds = service.getServerBundleIds();
			Map activeBundles = service.bundleDeployBundleRegistryService.getCurrentActiveBundlesFromRegistry(callContext,
					serverBundleIds);
			// Every id returned by the registry gets exactly one entry. If the registry reports no
			// active bundles, the result is an empty map, not null.
			for (Map.Entry bundleInfo : (Set<Map.Entry>) activeBundles.entrySet()) {
				String bundleId = (String) bundleInfo.getKey();
				// TRUE means the bundle is currently loaded here. An id that is active in the
				// registry but not loaded maps to FALSE rather than being left out. For example,
				// registry ids {a, b} with only a loaded give {a=TRUE, b=FALSE}.
				if (RxBundle.getBundle(bundleId) != null) {
					allActiveBundleStatusMap.put(bundleId, Boolean.TRUE);
					continue;
				}
				allActiveBundleStatusMap.put(bundleId, Boolean.FALSE);
			}
			return allActiveBundleStatusMap;
		} catch (Exception e) {
			log.error("Exception in getActiveLoadedBundleStatus ", e);
			throw new RxException(e);
		} finally {
			// Cleanup runs on every exit, including RxException and errors that the catch does not
			// handle, so no thread-local state is left on a pooled thread.
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * Runs getCurrentAndActiveBundles inside the Spring transaction advice.
	 */
	static final HashMap getCurrentAndActiveBundles_aroundBody92(BundleDeployServiceImpl service, CallContext callContext,
			JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[3];
		closureArgs[0] = service;
		closureArgs[1] = callContext;
		closureArgs[2] = point;
		// The cast relies on the advised method's declared HashMap result.
		return (HashMap) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BundleDeployServiceImpl$AjcClosure91(closureArgs), ajc$tjp_20);
	}

	/**
	 * Builds the static join point descriptions of the advised methods.
	 */
	private static void ajc$preClinit() {
		// The file name and class given here identify where the join points belong. They are the
		// same for every static part built below.
		Factory factory = new Factory("BundleDeployServiceImpl.java", BundleDeployServiceImpl.class);
		// Each static part records the kind of join point, modifiers, name, declaring type,
		// parameter types and names, declared exceptions and return type. These must match the
		// advised method exactly, or the transaction aspect resolves its settings against the
		// wrong signature.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "licenseApplication",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"java.lang.String:boolean:java.lang.String:com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType:boolean",
				"bundleId:developmentMode:bundleDeveloperId:appAuthorType:enforceEndUserLicenses", "", "void"), 932);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "syncPackages",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext", "callContext", "com.zaldetra.arsys.domain.etc.ARException",
				"void"), 1298);
		ajc$tjp_10 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updateBundleRegistry",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl", "java.util.List:java.util.Map",
				"bundleRegistryIds:bundleManifestDetailsMap", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 3197);
		ajc$tjp_11 = factory.makeSJP("method-execution",
				factory.makeMethodSig("0", "updatePackageRegistryPostDefinitionLoad",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl", "java.lang.String:boolean",
				"packageRegistryId:dataLoaded", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3253);
		ajc$tjp_12 = factory.makeSJP("method-execution",
				factory.makeMethodSig("0", "clearPakcageRegistryErrorDetails",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl", "java.lang.String",
				"packageRegistryId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3290);
		ajc$tjp_13 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "undeployOlderPackageRegistries",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"java.lang.String:java.lang.String:boolean", "packageRegistryId:packageName:emptyAttachment",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 3532);
		ajc$tjp_14 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "getBundleDescriptor",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl", "java.lang.String", "bundleId", "",
				"com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor"), 3867);
		// This is the signature the transaction advice for updatePackageRegistryEntryForCreate
		// uses. The parameter names listed here follow the body method's parameters.
		ajc$tjp_15 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updatePackageRegistryEntryForCreate",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor:java.lang.String:com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor:java.lang.String",
				"context:requestedDeploymentPackageDescriptor:packageRegistryId:bundleDescriptor:packageZipBase64",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 3873);
		ajc$tjp_16 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "createPackageInNewTransaction",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor",
				"context:requestedDeploymentPackageDescriptor", "", "java.lang.String"), 3902);
		ajc$tjp_17 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "getCurrentPackageRegistryInNewCacheTxn",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor",
				"context:requestedDeploymentPackageDescriptor", "com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry"), 3980);
		ajc$tjp_18 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "queueFreshDeployInNewTxn",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor:java.lang.String:com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData:java.lang.String",
				"callContext:requestedDeploymentPackageDescriptor:packageZipBase64:message:version",
				"com.zaldetra.arsys.domain.etc.ARException:java.io.IOException", "java.lang.String"), 3988);
		// This signature is shared by the transactional wrapper and, through the join point passed
		// along, by the cache-only wrapper.
		ajc$tjp_19 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updatePackageRegistryEntryInTenant",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry:java.lang.String:java.lang.String:java.lang.String:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType:java.lang.String:java.lang.String",
				"packageRegistry:attachmentInBytes:packageStatus:packageVersion:packageType:updateFromVersion:displayVersion",
				"", "void"), 4071);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "prepareDeployRegistryForSync",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:boolean:java.util.List:java.lang.String:java.util.List",
				"callContext:clearExistingDeploymentEntry:bundleRegistryIds:packageRegistryId:bundleRegistryEntries",
				"com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1539);
		// This signature describes getCurrentAndActiveBundles, which declares no checked
		// exceptions. Its failures surface as RxException.
		ajc$tjp_20 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "getCurrentAndActiveBundles",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext", "callContext", "", "java.util.HashMap"), 4543);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updateDeploymentRegistrySaaS",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry:com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum",
				"context:deployRegistryRecdInstance:status", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1799);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "synchronizePackage",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData",
				"callcontext:deployMessageData", "com.zaldetra.arsys.domain.etc.ARException:java.lang.Exception", "void"),
				1966);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "createMetadatPhaseOneInTxn",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.util.List:java.util.List:java.util.List:java.lang.String:java.lang.String:[B",
				"callcontext:message:packageName:packageVersion:packageDesc:packageZipBase64:targetOverlayGroup:defFilePaths:bundleFiles:jarFilePaths:tempdirPath:base64DefinitionsContent:content",
				"com.zaldetra.arsys.domain.etc.ARException:java.io.IOException", "java.lang.String"), 2183);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "deployBundleJar",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"java.lang.String:java.util.List:java.util.List",
				"packageRegistryId:bundleRegistryIds:deployRegistryIds",
				"java.io.IOException:com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry"), 2353);
		ajc$tjp_7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updateCurrentPackageRegistry",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"java.lang.String:com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry",
				"deploymentStatus:packageRegistryInstance",
				"com.zaldetra.arsys.domain.etc.ARException:com.fasterxml.jackson.core.JsonProcessingException", "void"),
				2484);
		ajc$tjp_8 = factory.makeSJP("method-execution",
				factory.makeMethodSig("0", "updateDeploymentAndBundleRegistry",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"java.lang.String:com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum:boolean",
				"bundleRegistryGuid:deploymentStatus:emptyAttachment", "com.zaldetra.arsys.domain.etc.ARException", "void"),
				2615);
		ajc$tjp_9 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "createPackageRegistryInTenant",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:boolean:[B:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType:java.lang.String:java.lang.String",
				"context:packageName:packageVersion:description:base64DefContent:overlayGroupId:createForExport:content:deploymentPackageType:updateFromVersion:displayVersion",
				"", "java.lang.String"), 3040);
	}

	/**
	 * Rethrows any throwable, checked ones included, without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so any throwable, checked or not, leaves this
		// method unchanged and unwrapped. It never returns normally. The RuntimeException return
		// type only lets callers write "throw rethrow$(...)", so every path visibly ends in a
		// throw.
		throw (T) thrown;
	}
}
