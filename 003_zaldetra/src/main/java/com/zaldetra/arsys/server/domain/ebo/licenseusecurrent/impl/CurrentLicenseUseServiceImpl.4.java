package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseConstants;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUse;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUseService;
import com.zaldetra.arsys.server.domain.ebo.licenseusehistory.HistoricLicenseUseService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Records which licenses users currently hold in the form named by formName. It writes one main
 * record per user and license and, on server-group members, a sub record as well. The configured
 * recording level turns recording on or off.
 */
public class CurrentLicenseUseServiceImpl extends EBOServiceImpl<CurrentLicenseUse> implements CurrentLicenseUseService {

	private static final Logger LOGGER;

	private final HistoricLicenseUseService historicUseService;

	private ServerGroupService serverGroupService;

	private String formName;

	private String serverName;

	private int recordingLevel;

	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;

	static final void init_aroundBody0(CurrentLicenseUseServiceImpl service, JoinPoint point) {
		try {
			service.formName = service.getEboFormName();
			if (service.recordingLevel == 0) {
				int numNodes = 1;
				if (service.serverGroupService.isServerGroupMember()) {
					Set<?> nodes = service.serverGroupService.activeMemberNodes();
					// An empty active-member set counts as one node, so the single-node cleanup
					// below still runs.
					numNodes = (nodes.size() > 0) ? nodes.size() : 1;
				}

				// only one active node: remove all previously recorded usage data
				if (numNodes == 1) {
					// With more than one active node, level 0 removes nothing here.
					service.onDisableRecording(true);
				}
			} else {
				// A non-zero level first clears existing data, in the group-specific way on
				// members, and then enables recording.
				if (service.serverGroupService.isServerGroupMember()) {
					service.serverGroupInitCleanup();
				} else {
					service.onDisableRecording(false);
				}
				service.onEnableRecording();
			}
		} catch (ARException e) {
			// The exception is not rethrown, so the service still starts, with formName cleared.
			service.formName = null;
			LOGGER.error("Error initializing license usage configuration. Disabling the tracking of license usage.");
		}
	}

	/**
	 * Runs the init body inside the Spring transaction aspect. The service and join point go to
	 * the closure, and ajc$tjp_0 identifies init.
	 */
	static final void init_aroundBody2(CurrentLicenseUseServiceImpl service, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = service;
		args[1] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new CurrentLicenseUseServiceImpl$AjcClosure1(args), ajc$tjp_0);
	}

	static final void update_aroundBody4(CurrentLicenseUseServiceImpl service, ConfigurationInfo configurationInfo,
			JoinPoint point) {
		try {
			final LicenseConfiguration config = (LicenseConfiguration) configurationInfo.getConfiguration();
			final ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
			final Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
			for (final ServerInfoTag serverInfoTag : changedConfiguration) {
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
					// license usage recording setting
					case 333:
						// Acts only when the flag really changes, so repeated updates with the
						// same value do not disable or enable again.
						if (service.recordingLevel != config.getLicenseUsageRecordingFlag()) {
							service.recordingLevel = config.getLicenseUsageRecordingFlag();
							if (service.recordingLevel == 0) {
								// A change to level 0 at run time passes false, whereas init
								// passes true when only one node is active.
								service.onDisableRecording(false);
							} else {
								service.onEnableRecording();
							}
						}
						break;
					default:
						break;
				}
			}
		} catch (final Throwable thrown) {
			// Checked exceptions leave unwrapped, with no throws clause needed.
			throw rethrow$(thrown);
		}
	}

	static final void update_aroundBody6(CurrentLicenseUseServiceImpl service, ConfigurationInfo configurationInfo,
			JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = service;
		args[1] = configurationInfo;
		args[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new CurrentLicenseUseServiceImpl$AjcClosure5(args), ajc$tjp_1);
	}

	static final void cleanUserInServerGroup_aroundBody8(CurrentLicenseUseServiceImpl service,
			Entry currentLicenseUsageSubRecord, JoinPoint point) {
		// Deletes run as the internal admin user with single-transaction mode. The finally block
		// always turns that mode off, even after an error.
		final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		try {
			context.setSingleTransactionOperation(true);
			service.deleteUserEntry(context, currentLicenseUsageSubRecord.getEntryId());
			String userName = currentLicenseUsageSubRecord.get(2991).getStringValue();
			String appName = currentLicenseUsageSubRecord.get(2994).getStringValue();
			// The sub record must be deleted before counting, so that a count of zero means no
			// server still holds this user and application. Only then is the main record removed.
			int userSubRecordCount = service.getUserSubRecordCount(userName, appName);

			if (userSubRecordCount == 0) {
				service.deleteUserMainRecord(context, userName, appName);
			}
		} catch (ARException e) {
			// The error is only logged; if it happens after the sub record is gone, the main
			// record can remain.
			LOGGER.error(String.format("Error clearing entries from %s form", "\"" + service.formName + "\""), e);
		} finally {
			context.setSingleTransactionOperation(false);
		}
	}

	static final void cleanUserInNonServerGroupOrDisablement_aroundBody10(CurrentLicenseUseServiceImpl service,
			Entry currentLicenseUsageRecord, JoinPoint point) {
		final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		try {
			context.setSingleTransactionOperation(true);

			// Deletes only the given record and does no sub-record counting.
			service.deleteUserEntry(context, currentLicenseUsageRecord.getEntryId());
		} catch (ARException e) {
			LOGGER.error(String.format("Error clearing entries from %s form", "\"" + service.formName + "\""), e);
		} finally {
			context.setSingleTransactionOperation(false);
		}
	}

	static final void deleteHistoricLicense_aroundBody12(CurrentLicenseUseServiceImpl service, String historicRefId,
			JoinPoint point) {
		try {
			// A null or empty reference means there is no historic record, and nothing is deleted.
			if (historicRefId != null && !historicRefId.isEmpty())
				service.historicUseService.delete(historicRefId);
		} catch (ARException e) {
			// Failure is only warned about, so callers continue.
			LOGGER.warn("Unable to delete data from Historic License Usage Table for " + historicRefId);
		}
	}

	static final void deleteHistoricLicense_aroundBody14(CurrentLicenseUseServiceImpl service, String historicRefId,
			JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = service;
		args[1] = historicRefId;
		args[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new CurrentLicenseUseServiceImpl$AjcClosure13(args), ajc$tjp_4);
	}

	static final void updateUserLicense_aroundBody16(CurrentLicenseUseServiceImpl service, final String userName,
			final UserLicense license, JoinPoint point) {
		try {
			// Untracked usage returns before any record is built or any lock is taken.
			if (!service.trackUsage(userName, license)) {
				return;
			}

			CurrentLicenseUse entry = new CurrentLicenseUseImpl();
			entry.setEntryId(service.formName, null);

			// Group members record the group's name for this server; otherwise the configured
			// serverName is used.
			String server = service.serverGroupService.isServerGroupMember()
					? service.serverGroupService.getThisServerName() : service.serverName;
			// Interning makes every call for the same user name lock one shared String, so merges
			// for one user run one at a time. Different users still run in parallel. Any other
			// code that locks the same interned name also contends here.
			String userNameForSync = userName.intern();

			synchronized (userNameForSync) {
				UserLicense.LicenseType currentLicenseType = license.getCurrentLicenseType();
				entry.setLicenseType(LicenseUtil.getLicenseTypeString(currentLicenseType));

				if (UserLicense.LicenseType.FLOATING.equals(currentLicenseType)) {
					// A group ID is set only for floating licenses, from the license pool number.
					entry.setGroupID(Integer.valueOf((license.getLicensePool())).toString());
				}

				// Write-tagged licenses are recorded as "AR User"; all others use the application
				// descriptor.
				String licenseName = UserLicense.LicenseTag.WRITE.equals(license.getLicenseTag()) ? "AR User" : license.getApplicationDescriptor();
				service.mergeUserEntry(userName, entry, licenseName, server, LicenseConstants.MAIN_RECORD);

				// The same entry object is merged twice, so a sub record gets the fields set above
				// plus whatever the main merge left on it.
				if (service.serverGroupService.isServerGroupMember()) {
					service.mergeUserEntry(userName, entry, licenseName, server, LicenseConstants.SUB_RECORD);
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void mergeUserEntry_aroundBody18(CurrentLicenseUseServiceImpl service, CurrentLicenseUse entry,
			final MergeEntryOptions options, Qualification qual, JoinPoint point) {
		try {
			final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
			final WorkflowExecutorContext filterContext = service.createWorkflowExecutorContext(context);

			try {
				service.entryService.mergeEntry(filterContext, entry, options, qual);
			} catch (ARException ex) {
				int num = ((StatusInfo) ex.getLastStatus().first()).getMessageNum();
				// these errors drop the related historic record instead of failing
				if (num == 338 || num == 9719 || num == 382) {
					service.deleteHistoricLicense(entry.getHistoricRefId());
				} else {
					throw ex;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void mergeEntryOnlyIfExists_aroundBody20(CurrentLicenseUseServiceImpl service,
			CurrentLicenseUse entry, MergeEntryOptions options, Qualification qual, JoinPoint point) {
		try {
			final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
			final WorkflowExecutorContext filterContext = service.createWorkflowExecutorContext(context);

			try {
				Entry oldEntry = service.entryService.getEntry(filterContext, entry.getLocator().getFormLocator().getFormName(), qual, null, null, false, null);
				// Merges only when a matching entry already exists, so this path never creates a
				// record.
				if (oldEntry != null) {
					service.entryService.mergeEntry(filterContext, entry, options, qual);
				}
			} catch (ARException ex) {
				// Errors that ExceptionUtil treats as ignorable for 302 are swallowed and nothing
				// is merged.
				if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
					throw ex;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Builds the static join-point descriptors that the transaction aspect receives for each
	 * advised method.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("CurrentLicenseUseServiceImpl.java", CurrentLicenseUseServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "init",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl", "", "", "",
				"void"), 147);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "update",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo", "configurationInfo",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 207);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "cleanUserInServerGroup",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"com.zaldetra.arsys.domain.entry.Entry", "currentLicenseUsageSubRecord", "", "void"), 284);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "cleanUserInNonServerGroupOrDisablement",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"com.zaldetra.arsys.domain.entry.Entry", "currentLicenseUsageRecord", "", "void"), 344);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "deleteHistoricLicense",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"java.lang.String", "historicRefId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 541);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateUserLicense",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"java.lang.String:com.zaldetra.arsys.domain.license.UserLicense", "userName:license",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 555);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "mergeUserEntry",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUse:com.zaldetra.arsys.domain.entry.MergeEntryOptions:com.zaldetra.arsys.domain.qual.Qualification",
				"entry:options:qual", "com.zaldetra.arsys.domain.etc.ARException", "void"), 922);
		ajc$tjp_7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "mergeEntryOnlyIfExists",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseServiceImpl",
				"com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUse:com.zaldetra.arsys.domain.entry.MergeEntryOptions:com.zaldetra.arsys.domain.qual.Qualification",
				"entry:options:qual", "com.zaldetra.arsys.domain.etc.ARException", "void"), 940);
	}

	// rethrows any exception, checked ones too, without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// T is erased, so this cast does nothing at run time and the original throwable is thrown
		// unchanged. The RuntimeException return type lets callers write "throw rethrow$(...)".
		throw (T) thrown;
	}

}
