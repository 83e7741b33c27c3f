package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ContainerFactoryImpl;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.domain.DefinitionType;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteDefinitionInfo;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.slf4j.Logger;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Around-advice bodies that wrap the bundle deployment steps: definition import and deletion,
 * container creation and removal, view creation and configuration data rollback.
 */
public class BundleDeployDefinitionHandler {

	private static Logger log;
	private ContainerService arContainerService;
	private ViewService viewService;
	protected BundleDeployServiceUtil bundleServiceUtil;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void processPostStructItemsImport_aroundBody12(BundleDeployDefinitionHandler handler,
			CallContext context, DeployMessageData messageData, String bundleDeveloperId, String bundleId, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = handler;
		args[1] = context;
		args[2] = messageData;
		args[3] = bundleDeveloperId;
		args[4] = bundleId;
		args[5] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure11(args), ajc$tjp_2);
	}

	/* runs the wrapped call inside the AR transaction manager */
	static final void processPostStructItemsImport_aroundBody14(BundleDeployDefinitionHandler handler,
			CallContext context, DeployMessageData messageData, String bundleDeveloperId, String bundleId, JoinPoint joinPoint) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[6];
			args[0] = handler;
			args[1] = context;
			args[2] = messageData;
			args[3] = bundleDeveloperId;
			args[4] = bundleId;
			args[5] = joinPoint;
			manager.manageTransaction(((AroundClosure) new BundleDeployDefinitionHandler$AjcClosure13(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Looks up the container under the given overlay group. It returns it only when its overlay
	 * group matches exactly, and returns null otherwise. An ARException that
	 * ExceptionUtil.isExceptionIgnorable accepts for 8804 also yields null. Any other ARException
	 * is wrapped in RxFrameworkException.
	 */
	static final Container getContainerSilent_aroundBody16(BundleDeployDefinitionHandler handler,
			String appContainerName, int overlayGroupId, ContainerGetCriteria containerGetCriteria, JoinPoint joinPoint) {
		Container container = null;
		CallContext callContext = ThreadLocalStorage.getCallContext();
		// When no call context is bound to the thread, overlay group 0 is what gets restored
		// afterwards.
		int originalOverlayGroup = 0;
		if (callContext != null) {
			originalOverlayGroup = callContext.getOverlayGroup();
		}
		try {
			handler.bundleServiceUtil.setTLSOverlayGroup(overlayGroupId);
			Container deployableAppContainer = handler.arContainerService.getContainer(ContextUtils.getContext(), appContainerName, containerGetCriteria);
			// A container that exists only in another overlay group counts as absent. The caller
			// gets null rather than a container from the wrong overlay group.
			if (deployableAppContainer != null&& overlayGroupId == deployableAppContainer.getOverlayGroupId()) {
					log.info("container {} exists in given overlay {} in verifyContainerExistsSafe method.", appContainerName, Integer.valueOf(overlayGroupId));
					container=deployableAppContainer;
				}

		} catch (ARException e) {
			boolean isExceptionIgnorable = false;
			isExceptionIgnorable = ExceptionUtil.isExceptionIgnorable(e,8804);
			if (!isExceptionIgnorable) {
				throw new RxFrameworkException(e);
			}
			// The finally block still runs before this return, so the thread's overlay group is
			// restored on the ignored-error path as well.
			return container;
		}
		finally {
			handler.bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
		}
		return container;
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final Container getContainerSilent_aroundBody18(BundleDeployDefinitionHandler handler, String appContainerName, int overlayGroupId,
			ContainerGetCriteria containerGetCriteria, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[5];
		args[0] = handler;
		args[1] = appContainerName;
		// The int argument is boxed through Conversions.intObject so it can sit in the Object
		// array. Arguments go in parameter order, with the join point last.
		args[2] = Conversions.intObject(overlayGroupId);
		args[3] = containerGetCriteria;
		args[4] = joinPoint;
		return (Container) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure17(args), ajc$tjp_3);
	}

	/**
	 * Saves the container for the bundle under the given overlay group. The same 8804 check as in
	 * getContainerSilent decides whether an ARException is dropped or wrapped in
	 * RxFrameworkException. The thread's overlay group is restored and thread-local storage is
	 * cleaned up on every exit path.
	 */
	static final void setContainerSilent_aroundBody20(BundleDeployDefinitionHandler handler, Container container,
			String bundleId, int overlayGroupId, ContainerSetCriteria containerSetCriteria, JoinPoint joinPoint) {
		CallContext callContext = ThreadLocalStorage.getCallContext();

		int originalOverlayGroup = 0;
		if (callContext != null) {
			originalOverlayGroup = callContext.getOverlayGroup();
		}
		try {
			// Thread-local storage is initialized from the call context read above, so the
			// setContainer call sees the caller's context with only the overlay group switched.
			ThreadLocalStorage.initialize(callContext);
			handler.bundleServiceUtil.setTLSOverlayGroup(overlayGroupId);
			handler.arContainerService.setContainer(ContextUtils.getContext(),bundleId, container, containerSetCriteria, true);

		} catch (ARException e) {
			boolean isExceptionIgnorable = false;
			isExceptionIgnorable = ExceptionUtil.isExceptionIgnorable(e,8804);
			if (!isExceptionIgnorable) {
				throw new RxFrameworkException(e);
			}
			return;
		}
		finally {
			handler.bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
			ThreadLocalStorage.cleanUp();
		}
		
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void setContainerSilent_aroundBody22(BundleDeployDefinitionHandler handler, Container container,
			String bundleId, int overlayGroupId, ContainerSetCriteria containerSetCriteria, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = handler;
		args[1] = container;
		args[2] = bundleId;
		args[3] = Conversions.intObject(overlayGroupId);
		args[4] = containerSetCriteria;
		args[5] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure21(args), ajc$tjp_4);
	}

	/**
	 * Deletes the definition named in each properties file, using the DefinitionType read from the
	 * same file.
	 */
	static final void deleteDefinitions_aroundBody24(BundleDeployDefinitionHandler handler, CallContext callContext,
			List deleteDefinitionFiles, String bundleId, JoinPoint joinPoint) {
		// Declared outside the loop so the catch block can log it. If reading a file fails before
		// "Name" is read, it still holds the previous file's name, or null for the first file.
		String definitionName = null;
		// Each file is handled independently. An RxFrameworkException or ARException for one file
		// does not stop the deletion of the remaining files.
		for (String deleteDefinitionFile : (List<String>) deleteDefinitionFiles) {
			try {
				Properties prop = handler.readPropertiesFromFile(deleteDefinitionFile);
				definitionName = prop.getProperty("Name");
				// DefinitionType.valueOf throws IllegalArgumentException for an unknown name, or
				// NullPointerException when the property is absent. Neither is in the multi-catch
				// below, so either one ends the loop and no later files are processed.
				DefinitionType definitiontype = DefinitionType.valueOf(prop
						.getProperty("DefinitionType"));
				handler.deleteDefinition(callContext, definitiontype,
						definitionName, bundleId);
			} catch (RxFrameworkException | ARException ex) {
				int errorCode = 0;
				if (ex instanceof RxFrameworkException) {
					errorCode = ((RxFrameworkException) ex).getFirstMessageNum();
				} else if (ex instanceof ARException) {
					// Takes the message number from the first entry of the exception's last
					// status. RxFrameworkException uses its own first message number instead.
					errorCode = ((StatusInfo) ((ARException) ex).getLastStatus().first()).getMessageNum();
				}

				// Not-found errors are skipped silently, so deleting a definition that is already
				// gone is not reported. Any other error is added to the call context as a
				// StatusInfo and logged, and the loop continues with the next file.
				if (!ExceptionUtil.isNotFoundError(errorCode)) {
					callContext.addMessage(new StatusInfo(1, 1, ex.getMessage()));
					log.warn("Error during deleting the file definition {}",
							definitionName, ex);
				}
			}
		}
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void deleteDefinitions_aroundBody26(BundleDeployDefinitionHandler handler, CallContext callContext,
			List deleteDefinitionFiles, String bundleId, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[5];
		args[0] = handler;
		args[1] = callContext;
		args[2] = deleteDefinitionFiles;
		args[3] = bundleId;
		args[4] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure25(args), ajc$tjp_5);
	}

	/* runs the wrapped call inside the AR transaction manager */
	static final void deleteDefinitions_aroundBody28(BundleDeployDefinitionHandler handler, CallContext callContext,
			List deleteDefinitionFiles, String bundleId, JoinPoint joinPoint) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[5];
			args[0] = handler;
			args[1] = callContext;
			args[2] = deleteDefinitionFiles;
			args[3] = bundleId;
			args[4] = joinPoint;
			manager.manageTransaction(((AroundClosure) new BundleDeployDefinitionHandler$AjcClosure27(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Deletes the definitions recorded for the bundle's rollback. A failure on one definition does
	 * not stop the deletion of the others.
	 */
	static final void deleteDefinitionsForRollback_aroundBody30(BundleDeployDefinitionHandler handler,
			CallContext callContext, String bundleId, JoinPoint joinPoint) {
		try {
			log.info("Inside deleteDefinitionsForRollback for bundle : {}", bundleId);

			List rollbackDeleteDefinitionList = handler.bundleServiceUtil.getDeploymentRollbackDeleteDefinitionList(bundleId);
			// Starting the iterator at size() puts it after the last element, so previous() walks
			// from the end to the start. An empty list deletes nothing.
			ListIterator rollbackDeleteDefInfoItr = rollbackDeleteDefinitionList.listIterator(rollbackDeleteDefinitionList.size());

			/* delete in reverse order of creation */
			while (rollbackDeleteDefInfoItr.hasPrevious()) {
				SmartAppRollbackDeleteDefinitionInfo deleteDefInfo = (SmartAppRollbackDeleteDefinitionInfo) rollbackDeleteDefInfoItr.previous();
				try {
					log.info("Start delete definition : {} for bundle : {}", 
							deleteDefInfo, bundleId);
					handler.deleteDefinition(callContext,
							handler.bundleServiceUtil.getDefinitionType(deleteDefInfo),
							deleteDefInfo.getDefinitionName(), bundleId);
					log.info("End delete definition : {} for bundle : {}", 
							deleteDefInfo, bundleId);
				} catch (RxFrameworkException | ARException ex) {
					int errorCode = 0;
					if (ex instanceof RxFrameworkException) {
						errorCode = ((RxFrameworkException) ex).getFirstMessageNum();
					} else if (ex instanceof ARException) {
						errorCode = ((StatusInfo) ((ARException) ex).getLastStatus().first()).getMessageNum();
					}

					// As in deleteDefinitions, a not-found error means the definition is already
					// gone and is not reported. Other errors are recorded on the call context, and
					// the remaining definitions are still deleted.
					if (!ExceptionUtil.isNotFoundError(errorCode)) {
						callContext.addMessage(new StatusInfo(1, 1, ex.getMessage()));
						log.warn("Error during deleting the definition for rollback {}",
								deleteDefInfo.getDefinitionName(), ex);
					}
				}
			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void deleteDefinitionsForRollback_aroundBody32(BundleDeployDefinitionHandler handler,
			CallContext callContext, String bundleId, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[4];
		args[0] = handler;
		args[1] = callContext;
		args[2] = bundleId;
		args[3] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure31(args), ajc$tjp_6);
	}

	/* runs the wrapped call inside the AR transaction manager */
	static final void deleteDefinitionsForRollback_aroundBody34(BundleDeployDefinitionHandler handler,
			CallContext callContext, String bundleId, JoinPoint joinPoint) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[4];
			args[0] = handler;
			args[1] = callContext;
			args[2] = bundleId;
			args[3] = joinPoint;
			manager.manageTransaction(((AroundClosure) new BundleDeployDefinitionHandler$AjcClosure33(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Creates the modern shell view for the bundle under the given overlay group. The thread's
	 * overlay group and thread-local storage are restored even when creation fails.
	 */
	static final void createModernShellContainer_aroundBody36(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String homePageViewName, JoinPoint joinPoint) {
		// The view definition is built before the overlay group is switched, so it is built under
		// the caller's overlay group, with the target group passed in explicitly.
		ViewDefinition modernShellView = handler.getModernShellViewDefinition(bundleId, bundleDeveloperId, overlayGroup,homePageViewName);

		CallContext callContext=ThreadLocalStorage.getCallContext();
		int originalOverlayGroup = 0;
		if (callContext != null) {
			originalOverlayGroup = callContext.getOverlayGroup();
		}
		try {
			handler.bundleServiceUtil.setTLSOverlayGroup(overlayGroup);
			// Thread-local storage is initialized from ContextUtils.getContext() here, not from
			// the thread's existing call context as in setContainerSilent.
			ThreadLocalStorage.initialize(ContextUtils.getContext());
			handler.viewService.createViewDefinition(modernShellView);

		} finally {
			ThreadLocalStorage.cleanUp();
			handler.bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
		}
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void createModernShellContainer_aroundBody38(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String homePageViewName, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = handler;
		args[1] = bundleId;
		args[2] = bundleDeveloperId;
		args[3] = Conversions.intObject(overlayGroup);
		args[4] = homePageViewName;
		args[5] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure37(args), ajc$tjp_7);
	}

	/* runs the wrapped call inside the AR transaction manager */
	static final void createModernShellContainer_aroundBody40(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String homePageViewName, JoinPoint joinPoint) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[6];
			args[0] = handler;
			args[1] = bundleId;
			args[2] = bundleDeveloperId;
			args[3] = Conversions.intObject(overlayGroup);
			args[4] = homePageViewName;
			args[5] = joinPoint;
			manager.manageTransaction(((AroundClosure) new BundleDeployDefinitionHandler$AjcClosure39(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	static final void deleteContainer_aroundBody42(BundleDeployDefinitionHandler handler, String bundleName,
			JoinPoint joinPoint) {
		handler.deleteContainerIfExists(bundleName);
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void deleteContainer_aroundBody44(BundleDeployDefinitionHandler handler, String bundleName, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = handler;
		args[1] = bundleName;
		args[2] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure43(args), ajc$tjp_8);
	}

	/**
	 * Builds an application container named after the bundle and creates it under the given
	 * overlay group. The bundle id is also used as the app owner and the bundle scope. The owner
	 * is set to the developer id.
	 */
	static final void createApplicationContainer_aroundBody46(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String appVersion, Properties manifestProperties,
			JoinPoint joinPoint) {
		try {
			Container applicationContainer = null;
			// If the factory returns null, no container is created and no error is raised.
			applicationContainer = ContainerFactoryImpl.createDomainObject(ContainerType.APPLICATION);
			if (applicationContainer != null) {
				applicationContainer.setName(bundleId);

				SMObjectPropertyMap smProps = new SMObjectPropertyMap();
				Value appContainerTypeValue = new ValueImpl(MetadataType.APPLICATION.getValue());
				smProps.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,appContainerTypeValue);
				// The requested overlay group is stored on the container itself, separate from the
				// thread's overlay group, which is switched only around createContainer.
				smProps.put(ObjectPropertyName.SMOPROP_OVERLAY_GROUP, new ValueImpl(overlayGroup));
				smProps.put(ObjectPropertyName.SMOPROP_APP_OWNER, new ValueImpl(bundleId));
				smProps.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleId));
				// Overlay group 0 maps to overlay property 0. Any other group, for example 2, maps
				// to overlay property 4.
				if(overlayGroup == 0) {
				    smProps.setOverlayProperty(0);
				} else {
				    smProps.setOverlayProperty(4);
				}

				// License properties are merged after the fixed entries above, so they are applied
				// last.
				SMObjectPropertyMap licenseProps = handler.getLicenseProperties(manifestProperties);
				smProps.putAll(licenseProps);

				applicationContainer.setServerManagedProperties(smProps);
				applicationContainer.setOwner(bundleDeveloperId);
				applicationContainer.addReference(new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION, new ValueImpl(2), true));

				// The thread's overlay group is switched only around createContainer. It is put
				// back in finally, even when creation fails.
				CallContext callContext = ThreadLocalStorage.getCallContext();
				int originalOverlayGroup = 0;
				if (callContext != null) {
					originalOverlayGroup = callContext.getOverlayGroup();
				}
				try {
					handler.bundleServiceUtil.setTLSOverlayGroup(overlayGroup);
					handler.arContainerService.createContainer(ContextUtils.getContext(),applicationContainer, false);
				} finally {
					handler.bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
				}
			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void createApplicationContainer_aroundBody48(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String appVersion, Properties manifestProperties, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[7];
		args[0] = handler;
		args[1] = bundleId;
		args[2] = bundleDeveloperId;
		args[3] = Conversions.intObject(overlayGroup);
		args[4] = appVersion;
		args[5] = manifestProperties;
		args[6] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure47(args), ajc$tjp_9);
	}

	/* runs the wrapped call inside the AR transaction manager */
	static final void createApplicationContainer_aroundBody50(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String appVersion, Properties manifestProperties, JoinPoint joinPoint) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[7];
			args[0] = handler;
			args[1] = bundleId;
			args[2] = bundleDeveloperId;
			args[3] = Conversions.intObject(overlayGroup);
			args[4] = appVersion;
			args[5] = manifestProperties;
			args[6] = joinPoint;
			manager.manageTransaction(((AroundClosure) new BundleDeployDefinitionHandler$AjcClosure49(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Removes the configuration data recorded for the bundle's rollback, newest entry first.
	 */
	static final void deleteConfigData_aroundBody52(BundleDeployDefinitionHandler handler, String bundleId,
			JoinPoint joinPoint) {
		try {
			List rollbackDeleteConfigDataList = handler.bundleServiceUtil.getDeploymentRollbackDeleteConfigDataList(bundleId);

			ListIterator rollbackDeleteConfigDataInfoItr = rollbackDeleteConfigDataList
					.listIterator(rollbackDeleteConfigDataList.size());
			/* delete in reverse order of creation */
			while (rollbackDeleteConfigDataInfoItr.hasPrevious()) {
				SmartAppRollbackDeleteConfigDataInfo deleteConfigDataInfo = (SmartAppRollbackDeleteConfigDataInfo) rollbackDeleteConfigDataInfoItr.previous();
				try {
					log.info("Deleting entry {} from form {}", deleteConfigDataInfo.getEntryId(),
							deleteConfigDataInfo.getFormName());
					// Each entry runs under a new internal admin context built from the current
					// context's overlay group. Both context stores are reset in finally, so one
					// entry's context never carries over to the next.
					CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER,String.valueOf(ContextUtils.getContext().getOverlayGroup()));
					ContextUtils.setCallContext(callContext);
					ThreadLocalStorage.initialize(callContext);
					handler.deleteOneConfigData(deleteConfigDataInfo);
					log.info("Entry {} deleted successfully from form {}",
							deleteConfigDataInfo.getEntryId(), deleteConfigDataInfo.getFormName());
				} catch (ARException ex) {
					String errorMsg = String.format("Error deleting entry %s for form %s", 
							deleteConfigDataInfo.getEntryId(), deleteConfigDataInfo.getFormName());
					log.warn(errorMsg, ex);
				}
				finally{
					ThreadLocalStorage.cleanUp();
					ContextUtils.resetCallContext();
				}

			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

}
