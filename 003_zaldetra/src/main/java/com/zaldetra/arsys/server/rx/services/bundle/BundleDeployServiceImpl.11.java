package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployBundleRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.slf4j.Logger;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Bundle deployment service that records deploy and undeploy state in the package, bundle and
 * deployment registries. Each state change runs inside the Spring annotation transaction advice,
 * the ARTransactionalManager transaction, or both.
 */
public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {

	private static Logger log;

	private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

	private BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService;

	private BundleService bundleService;

	private BundleDeployServiceUtil bundleServiceUtil;

	/**
	 * Static join point descriptors, one per method, handed to the transaction advice.
	 */
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;

	static final BundleDeployDeploymentRegistry deployBundleJar_aroundBody28(BundleDeployServiceImpl ajc$this,
			String bundleId, List<Map<String, String>> mapping, List<String> overlayReferenceList,
			JoinPoint paramJoinPoint) {
		try {
			// This runs inside the ARTransactionalManager cache-only transaction.
			return (BundleDeployDeploymentRegistry) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployServiceImpl$AjcClosure27(
					new Object[] { ajc$this, bundleId, mapping, overlayReferenceList, paramJoinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void updateCurrentPackageRegistry_aroundBody30(BundleDeployServiceImpl ajc$this, String deployStatus,
			BundleDeployPackageRegistry bundleDeployPackageRegService, JoinPoint paramJoinPoint) {
		try {
			bundleDeployPackageRegService.setDescription(deployStatus);
			// valueOf needs the exact constant name. Any other string fails with
			// IllegalArgumentException, and null fails with NullPointerException, before anything
			// is saved; only the in-memory description set above has changed.
			if (DeployStatusEnum.valueOf(deployStatus) == DeployStatusEnum.Undeployed) {
				bundleDeployPackageRegService.setCurrentlyDeployed(Boolean.valueOf(false));
			}
			// Every status drops the stored definition and content and resets both load flags, so
			// a later deploy has to load them again.
			bundleDeployPackageRegService.setDefinitionAttachment("");
			bundleDeployPackageRegService.setContent(null);
			bundleDeployPackageRegService.setDefinitionLoaded(Boolean.valueOf(false));
			bundleDeployPackageRegService.setDataLoaded(Boolean.valueOf(false));
			bundleDeployPackageRegService.setStatus(DeployStatusEnum.valueOf(deployStatus));
			// Only the exact-case name can get here, because valueOf above already rejected other
			// spellings. The stored error JSON holds a single message, which is the status string
			// itself.
			if (deployStatus.equalsIgnoreCase(DeployStatusEnum.Error.toString())) {
				DeploymentParsedStatus deploymentStatusData = new DeploymentParsedStatus();
				List<String> message = new ArrayList<String>();
				message.add(deployStatus);
				deploymentStatusData.setErrorMessages(message);
				ObjectMapper mapper = new ObjectMapper();
				String serializeError = mapper.writeValueAsString(deploymentStatusData);
				bundleDeployPackageRegService.setError(serializeError);
			}
			// Nothing is written until this call, so every field change above is saved together or
			// not at all.
			ajc$this.bundleServiceUtil.setBundleDeployPackageRegistry(ContextUtils.getContext(),
					bundleDeployPackageRegService);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void updateCurrentPackageRegistry_aroundBody32(BundleDeployServiceImpl ajc$this, String deployStatus,
			BundleDeployPackageRegistry bundleDeployPackageRegService, final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		// The closure reads its arguments by position, so the slot order (this, arguments, join
		// point) must match what AjcClosure31 expects.
		Object[] arrayOfObject = new Object[4];
		arrayOfObject[0] = ajc$this;
		arrayOfObject[1] = deployStatus;
		arrayOfObject[2] = bundleDeployPackageRegService;
		arrayOfObject[3] = paramJoinPoint;
		// This runs the AjcClosure31 work inside the Spring annotation transaction advice for
		// ajc$tjp_7.
		localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure31(arrayOfObject), ajc$tjp_7);
	}

	static final void updateCurrentPackageRegistry_aroundBody34(BundleDeployServiceImpl ajc$this, String deployStatus,
			BundleDeployPackageRegistry bundleDeployPackageRegService, JoinPoint paramJoinPoint) {
		try {
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new BundleDeployServiceImpl$AjcClosure33(new Object[] { ajc$this, deployStatus,
							bundleDeployPackageRegService, paramJoinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void updateDeploymentAndBundleRegistry_aroundBody36(BundleDeployServiceImpl ajc$this, String bundle,
			DeployStatusEnum deployStatus, boolean emptyAttachment, JoinPoint paramJoinPoint) {
		try {
			// The deployment register is updated for every status and on every server. Only the
			// bundle record below depends on Undeployed on the admin server.
			ajc$this.updatedeploymentRegister(bundle, deployStatus);
			if ((deployStatus.equals(DeployStatusEnum.Undeployed)) && (ajc$this.bundleServiceUtil.isAdminServer())) {

				log.debug("Updating the status for bundleGuid : {}", bundle);

				BundleDeployBundleRegistry bundleRecordInstance = ajc$this.bundleDeployBundleRegistryService.getByGUID(bundle);

				// A missing bundle record is skipped without error, after the deployment register
				// has already been updated.
				if (bundleRecordInstance == null) {
					return;
				}

				bundleRecordInstance.setEnabled(Boolean.valueOf(false));
				bundleRecordInstance.setCurrentlyDeployed(Boolean.valueOf(false));

				// The attachment and content are cleared only on request, so an undeployed bundle
				// can keep its payload.
				if (emptyAttachment) {
					bundleRecordInstance.setBundleAttachment("");
					bundleRecordInstance.setContent(null);
				}

				bundleRecordInstance.setDescription(deployStatus.toString());

				ajc$this.bundleDeployBundleRegistryService.set(ContextUtils.getContext(), bundleRecordInstance);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void updateDeploymentAndBundleRegistry_aroundBody38(BundleDeployServiceImpl ajc$this, String bundle,
			DeployStatusEnum deployStatus, boolean emptyAttachment, final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		Object[] arrayOfObject = new Object[5];
		arrayOfObject[0] = ajc$this;
		arrayOfObject[1] = bundle;
		arrayOfObject[2] = deployStatus;
		// The primitive flag is boxed because the closure takes only Object slots.
		arrayOfObject[3] = Conversions.booleanObject(emptyAttachment);
		arrayOfObject[4] = paramJoinPoint;
		localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure37(arrayOfObject), ajc$tjp_8);
	}

	static final String createPackageRegistryInTenant_aroundBody40(BundleDeployServiceImpl ajc$this, CallContext context,
			String packageName, String packageVersion, String description, String base64DefContent,
			String overlayGroupId, boolean createForExport, byte[] content, DeploymentPackageType deploymentPackageType,
			String updateFromVersion, String displayVersion, JoinPoint paramJoinPoint) {
		return ajc$this.createPackageRegistry(context, packageName, packageVersion, description, base64DefContent,
				overlayGroupId, createForExport, content, deploymentPackageType, updateFromVersion, displayVersion);
	}

	static final String createPackageRegistryInTenant_aroundBody42(BundleDeployServiceImpl ajc$this,
			CallContext context, String packageName, String packageVersion, String description,
			String base64DefContent, String overlayGroupId, boolean createForExport, byte[] content,
			DeploymentPackageType deploymentPackageType, String updateFromVersion, String displayVersion,
			JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		// There are thirteen slots: this, eleven arguments and the join point. Adding a parameter
		// changes every later index.
		Object[] arrayOfObject = new Object[13];
		arrayOfObject[0] = ajc$this;
		arrayOfObject[1] = context;
		arrayOfObject[2] = packageName;
		arrayOfObject[3] = packageVersion;
		arrayOfObject[4] = description;
		arrayOfObject[5] = base64DefContent;
		arrayOfObject[6] = overlayGroupId;
		arrayOfObject[7] = Conversions.booleanObject(createForExport);
		arrayOfObject[8] = content;
		arrayOfObject[9] = deploymentPackageType;
		arrayOfObject[10] = updateFromVersion;
		arrayOfObject[11] = displayVersion;
		arrayOfObject[12] = paramJoinPoint;
		return (String) localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure41(arrayOfObject), ajc$tjp_9);
	}

	/**
	 * This wrapper uses manageTransaction, not the cache-only transaction that the other methods
	 * here use.
	 */
	final static String createPackageRegistryInTenant_aroundBody44(BundleDeployServiceImpl ajc$this, CallContext context,
			String packageName, String packageVersion, String description, String base64DefContent,
			String overlayGroupId, boolean createForExport, byte[] content, DeploymentPackageType deploymentPackageType,
			String updateFromVersion, String displayVersion, JoinPoint paramJoinPoint) {
		try {
			return (String) ARTransactionalManager.aspectOf()
					.manageTransaction(new BundleDeployServiceImpl$AjcClosure43(
							new Object[] { ajc$this, context, packageName, packageVersion, description, base64DefContent,
									overlayGroupId, Conversions.booleanObject(createForExport), content,
									deploymentPackageType, updateFromVersion, displayVersion, paramJoinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	final static boolean updateBundleRegistry_aroundBody46(BundleDeployServiceImpl ajc$this,
			List<String> bundleRegistryIds, Map<String, Map<String, String>> bundleManifestDetailsMap,
			JoinPoint paramJoinPoint) {
		try {
			log.debug("Updating the bundle registry status for deployed bundles : {}", bundleRegistryIds);
			// A null id list throws NullPointerException. Ids with no registry record are skipped
			// without error.
			Iterator<String> localIterator = bundleRegistryIds.iterator();
			while (localIterator.hasNext()) {
				String bundleRecordInstanceId = (String) localIterator.next();
				BundleDeployBundleRegistry bundleRecordInstance = ajc$this.bundleDeployBundleRegistryService
						.getByGUIDWithAttachment(ContextUtils.getContext(), bundleRecordInstanceId);

				if (bundleRecordInstance != null) {
					bundleRecordInstance.setEnabled(Boolean.valueOf(true));
					bundleRecordInstance.setCurrentlyDeployed(Boolean.valueOf(true));
					bundleRecordInstance.setDescription("DEPLOYED");
					String bundleName = bundleRecordInstance.getName();
					Map<String, String> manifestMap = null;
					// A null manifest map is allowed; the records are then marked deployed without
					// changing their OSGi fields.
					if(Objects.nonNull(bundleManifestDetailsMap)) {
						manifestMap = bundleManifestDetailsMap.get(bundleName);
					}
					if(manifestMap != null) {
						// Bundle-SymbolicName, Bundle-Version and Bundle-Description are standard
						// OSGi manifest headers. A header missing from the map stores null over
						// the old value.
						bundleRecordInstance.setOSGIName(manifestMap.get("Bundle-SymbolicName"));
						bundleRecordInstance.setOSGIVersion(manifestMap.get("Bundle-Version"));
						bundleRecordInstance.setBundleFriendlyName(manifestMap.get("RxBundle-FriendlyName"));
						bundleRecordInstance.setDeveloperDescription(manifestMap.get("Bundle-Description"));						
					}
					
					ajc$this.bundleDeployBundleRegistryService.set(ContextUtils.getContext(), bundleRecordInstance);
				}
			}

			log.info("Successfully updated the bundle registry status for deployed bundles : {}",
					bundleRegistryIds);

			// This always returns true. Failures come out only as exceptions.
			return true;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final boolean updateBundleRegistry_aroundBody48(BundleDeployServiceImpl ajc$this,
			List<String> bundleRegistryIds, Map<String, Map<String, String>> bundleManifestDetailsMap,
			final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		Object[] arrayOfObject = new Object[4];
		arrayOfObject[0] = ajc$this;
		arrayOfObject[1] = bundleRegistryIds;
		arrayOfObject[2] = bundleManifestDetailsMap;
		arrayOfObject[3] = paramJoinPoint;
		// The advice returns Object, so the result is unboxed back to boolean.
		return Conversions.booleanValue(
				localAbstractTransactionAspect
						.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
								ajc$this, 
								new BundleDeployServiceImpl$AjcClosure47(arrayOfObject),
								ajc$tjp_10));
	}

	static final void updatePackageRegistryPostDefinitionLoad_aroundBody50(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, boolean dataLoaded, JoinPoint paramJoinPoint) {
		try {
			log.info("Updating the status for Definition and data load for packageid: {} overlay: {}",
					packageRegistryId, Integer.valueOf(ContextUtils.getContext().getOverlayGroup()));
			try {
				BundleDeployPackageRegistry packageRecordInstance = ajc$this.bundleDeployPackageRegistryService
						.getByGUIDWithAttachments(ContextUtils.getContext(), packageRegistryId);
				// A null record throws NullPointerException here, which the ARException handler
				// below does not catch.
				packageRecordInstance.setDefinitionLoaded(Boolean.valueOf(true));
				// When dataLoaded is false the flag is left as it is, never reset to false.
				if (dataLoaded) {
					packageRecordInstance.setDataLoaded(Boolean.valueOf(true));
				}
				// Export and content packages are marked as loaded but never as currently
				// deployed.
				if (!ajc$this.bundleServiceUtil.isExportOrContentPackage(packageRecordInstance.getType())) {
					packageRecordInstance.setCurrentlyDeployed(Boolean.valueOf(true));
				}

				ajc$this.bundleServiceUtil.setBundleDeployPackageRegistry(ContextUtils.getContext(),
						packageRecordInstance);
			} catch (ARException e) {
				// This logs the overlay group for context and rethrows the same exception
				// unchanged.
				log.error("Exception in updatePackageRegistryPostDefinitionLoad with overlay={}",
						Integer.valueOf(ContextUtils.getContext().getOverlayGroup()));
				throw e;
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void updatePackageRegistryPostDefinitionLoad_aroundBody52(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, boolean dataLoaded, final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		Object[] arrayOfObject = new Object[4];
		arrayOfObject[0] = ajc$this;
		arrayOfObject[1] = packageRegistryId;
		arrayOfObject[2] = Conversions.booleanObject(dataLoaded);
		arrayOfObject[3] = paramJoinPoint;
		localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure51(arrayOfObject), ajc$tjp_11);
	}

	static final void updatePackageRegistryPostDefinitionLoad_aroundBody54(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, boolean dataLoaded, JoinPoint paramJoinPoint) {
		try {
			// Same cache-only wrapping as the other methods, around AjcClosure53.
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new BundleDeployServiceImpl$AjcClosure53(new Object[] { ajc$this, packageRegistryId,
							Conversions.booleanObject(dataLoaded), paramJoinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void clearPakcageRegistryErrorDetails_aroundBody56(BundleDeployServiceImpl ajc$this,
			String packageReference, JoinPoint paramJoinPoint) {
		try {
			BundleDeployPackageRegistry packageRecordInstance = ajc$this.bundleDeployPackageRegistryService
					.getByGUID(packageReference);
			// The record is saved only when there is an error to clear, so a clean record causes
			// no write. A null record throws NullPointerException.
			if (!StringUtils.isBlank(packageRecordInstance.getError())) {
				packageRecordInstance.setError("");

				ajc$this.bundleServiceUtil.setBundleDeployPackageRegistry(ContextUtils.getContext(),
						packageRecordInstance);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void clearPakcageRegistryErrorDetails_aroundBody58(BundleDeployServiceImpl ajc$this,
			String packageReference, final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		Object[] arrayOfObject = new Object[3];
		arrayOfObject[0] = ajc$this;
		arrayOfObject[1] = packageReference;
		arrayOfObject[2] = paramJoinPoint;
		localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure57(arrayOfObject), ajc$tjp_12);
	}

	static final void clearPakcageRegistryErrorDetails_aroundBody60(BundleDeployServiceImpl ajc$this,
			String packageReference, JoinPoint paramJoinPoint) {
		try {
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployServiceImpl$AjcClosure59(
					new Object[] { ajc$this, packageReference, paramJoinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void undeployOlderPackageRegistries_aroundBody62(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, String packageName, boolean removeDef, JoinPoint paramJoinPoint) {
		try {
			// Only the admin server changes the older package entries. Other servers return
			// without reading anything.
			if (!ajc$this.bundleServiceUtil.isAdminServer()) {
				return;
			}
			Qualification packageRegQual = ajc$this.getAllCurrentPackagesQual(packageName);
			List<BundleDeployPackageRegistry> packageRegistryEntries = null;
			try {
				packageRegistryEntries = ajc$this.bundleDeployPackageRegistryService
						.getObjectsWithInfoFields(ContextUtils.getContext(), packageRegQual, null);
				// No matching entries is a normal case and returns without writing.
				if ((packageRegistryEntries == null) || (packageRegistryEntries.isEmpty())) {
					return;
				}
				Iterator<BundleDeployPackageRegistry> localIterator = packageRegistryEntries.iterator();
				while (localIterator.hasNext()) {
					BundleDeployPackageRegistry packageEntry = (BundleDeployPackageRegistry) localIterator.next();

					// A null package id throws NullPointerException on the comparison below. The
					// comparison ignores case.
					String prevguid = packageEntry.getPackageId();
					// the currently referenced package keeps its state
					if (!prevguid.equalsIgnoreCase(packageRegistryId)) {

						// With removeDef false, the stored definition and content of the older
						// entries are kept and only their status changes.
						if (removeDef) {
							packageEntry.setDefinitionAttachment("");
							packageEntry.setContent(null);
						}

						packageEntry.setCurrentlyDeployed(Boolean.valueOf(false));
						packageEntry.setDescription("Undeployed");
						ajc$this.bundleServiceUtil.setBundleDeployPackageRegistry(ThreadLocalStorage.getCallContext(),
								packageEntry);
					}
				}
			} catch (ARException e) {
				// ARException is wrapped so callers see RxFrameworkException.
				throw new RxFrameworkException(e);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void undeployOlderPackageRegistries_aroundBody64(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, String packageName, boolean removeDef, final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		Object[] arrayOfObject = new Object[5];
		arrayOfObject[0] = ajc$this;
		arrayOfObject[1] = packageRegistryId;
		arrayOfObject[2] = packageName;
		arrayOfObject[3] = Conversions.booleanObject(removeDef);
		arrayOfObject[4] = paramJoinPoint;
		localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure63(arrayOfObject), ajc$tjp_13);
	}

	static final void undeployOlderPackageRegistries_aroundBody66(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, String packageName, boolean removeDef, JoinPoint paramJoinPoint) {
		try {
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new BundleDeployServiceImpl$AjcClosure65(
							new Object[] { ajc$this, packageRegistryId, packageName, Conversions.booleanObject(removeDef),
									paramJoinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final BundleDescriptor getBundleDescriptor_aroundBody68(BundleDeployServiceImpl ajc$this, String bundleId,
			JoinPoint paramJoinPoint) {
		// The result is passed through unchanged; exceptions from bundleService propagate without
		// being wrapped.
		BundleDescriptor bundleDescriptorResponse = ajc$this.bundleService.getBundleDescriptor(bundleId, true, true,
				true);

		return bundleDescriptorResponse;
	}

	static final void updatePackageRegistryEntryForCreate_aroundBody70(BundleDeployServiceImpl ajc$this,
			CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor,
			String packageRegistryId, BundleDescriptor bundleDescriptor, String packageZipBase64,
			JoinPoint paramJoinPoint) {
		try {
			try {
				// The passed context is bound to this thread so the lookup and update below run
				// under it.
				ThreadLocalStorage.initialize(context);
				BundleDeployPackageRegistry packageRegistry = ajc$this.bundleDeployPackageRegistryService
						.getByGUID(packageRegistryId);
				// The status is always PackageCreated. The version comes from the bundle
				// descriptor, and type, update-from version and display version come from the
				// requested descriptor.
				ajc$this.updatePackageRegistryEntry(packageRegistry, packageZipBase64,
						DeployStatusEnum.PackageCreated.toString(), bundleDescriptor.getVersion(),
						requestedDeploymentPackageDescriptor.getPackageType(),
						requestedDeploymentPackageDescriptor.getBundleUpdateFromVersion(),
						requestedDeploymentPackageDescriptor.getDisplayVersion());
			} finally {
				// The context is cleared even on failure, so this thread never keeps the caller's
				// context.
				ThreadLocalStorage.cleanUp();
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
