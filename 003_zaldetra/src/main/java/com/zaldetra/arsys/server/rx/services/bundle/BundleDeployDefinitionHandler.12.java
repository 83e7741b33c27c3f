package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.springframework.transaction.annotation.Transactional;

/**
 * Deletes configuration, data, localization, license and container records
 * for a deployed bundle.
 */
@Slf4j
public class BundleDeployDefinitionHandler {

	protected RecordService recordService;
	private ImportExportService arImportExportService;
	private ContainerService arContainerService;
	protected BundleDeployServiceUtil bundleServiceUtil;
	private EntryService entryService;
	private FeatureService featureService;
	private ChatService chatService;
	private LocalizableStringService arLocalizableStringService;

	@Transactional
	@SneakyThrows
	protected void deleteOneConfigData(final SmartAppRollbackDeleteConfigDataInfo info) {
		WorkflowExecutorContext workflowExecutorContext =
			WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
		try {
			entryService.deleteEntry(workflowExecutorContext, info.getFormName(), info.getEntryId(), 0);

		} catch (ARException ex) {
			// 302: the entry is already gone
			if (ExceptionUtil.isExceptionIgnorable(ex, 302)) {
				String errorMsg = String.format("Entry %s not found for form %s", info.getEntryId(), info.getFormName());
				log.warn(errorMsg);
			} else {
				throw ex;
			}
		}
	}

	@Transactional
	protected void fixConfigurtaionData(final String appContainerName) {
		try {
			Map<String, QueryPredicate> queryPredicates = new HashMap<String, QueryPredicate>();

			QueryPredicate queryPredicateForm =
				new QueryPredicate("recorddefinition", "AppLocalConfigComponentBase");
			queryPredicates.put("recorddefinition", queryPredicateForm);

			// Online (200) or active (3250 = 1) configurations of the application that are not yet in mode 3 (field 3265)
			QueryPredicate queryPredicate = new QueryPredicate("queryExpression", "(('"
					+ ReservedFieldId.CORE_STATUS.id() + "'= \"200\") OR ('" + 3250
					+ "'= \"1\" ) ) AND ('" + ReservedFieldId.APPLICATION_NAME.id() + "' = \"" + appContainerName
					+ "\")  AND ('" + 3265 + "' != \"3\") ");

			queryPredicates.put("queryExpression", queryPredicate);

			// INFINITE_PAGE_SIZE with start 0 returns every matching record in one page.
			DataPageQueryParameters queryParams = new DataPageQueryParameters(
				DataPage.INFINITE_PAGE_SIZE, 0, null, null, queryPredicates);

			DataPage dataPage = recordService.getRecordInstancesByIdDataPage(queryParams);

			if (!dataPage.getData().isEmpty()) {
				for (Object data : dataPage.getData()) {
					Map<?, ?> dataById = (Map<?, ?>) data;
					String recordID =
						(String) dataById.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
					RecordInstance recordInstance =
						new RecordInstance("AppLocalConfigComponentBase", recordID);
					recordInstance.setFieldValue(3265, "3");
					recordService.updateRecordInstance(recordInstance);
				}
			}
		} catch (Exception ex) {
			log.error("Exception in fixConfigurtaionData ",ex);
		}
	}

	@Transactional
	protected void deleteLocalization(CallContext context, String bundleName) {

		// The overlay group is saved and restored in finally, so the caller's context gets it back
		// even when the delete fails.
		int originalOverlayGroup = context.getOverlayGroup();

		try {
			arLocalizableStringService.deleteAllLocalizableStrings(context, bundleName, null);

		} catch (Exception ex) {
			log.warn("Exception in deleteLocalization for {}", bundleName , ex);
		} finally {
			ThreadLocalStorage.cleanUp();
			context.setOverlayGroup(originalOverlayGroup);
		}

	}

	@Transactional
	protected void undeployLicenseEntry(final String bundleName, final int deployedOverlayId,
			final boolean deleteTenantLicense) {

		// License entries are touched only when the container exists at the deployed overlay and
		// the application is licensed. An ARException is only logged.
		if (verifyContainerExistsSilent(bundleName, deployedOverlayId)) {
			try {

				if (bundleServiceUtil.isApplicationLicensed(bundleName, deployedOverlayId)) {
					bundleServiceUtil.deleteTenantLicenseEntry(bundleName);
					bundleServiceUtil.deleteApplicationLicenseEntry(bundleName);
					if (deleteTenantLicense) {
						bundleServiceUtil.deleteTenantLicenseEntry(bundleName);
					}
				}
			} catch (ARException e) {
				log.warn(
					"ARException in undeployLicenseEntry:{}",
					(e.getMessage() + ":" + e.getCause()));
			}
		}
	}

	@Transactional
	@SneakyThrows
	private Set<String> getDataFormSetToDelete(WorkflowExecutorContext wkflowContext, final String bundleName,
		final List<String> reverseOrderedDataSchemaNames) {

		try {
			ThreadLocalStorage.initialize();
			if (wkflowContext != null) {
				ThreadLocalStorage.setCallContext(wkflowContext.getCallContext());
			}

			Set<String> formList =
				arImportExportService.getApplicationDataForms(ContextUtils.getContext(), bundleName);

			// The reverse ordered schema list goes first, then the data forms of the application,
			// so that the deletion order is kept.
			final Set<String> dataSetToDelete = new LinkedHashSet<String>(reverseOrderedDataSchemaNames);
			if (formList != null && !formList.isEmpty()) {
				dataSetToDelete.addAll(formList);
			}
			return dataSetToDelete;
		} finally {
			if (wkflowContext != null) {
				ThreadLocalStorage.resetCallContext();
			}
			ThreadLocalStorage.cleanUp();
		}
	}

	@Transactional
	protected void cleanupEachFormTenantDataInTransaction(final CallContext callContext, final String appName,
	    final Qualification configLoaderQual, final WorkflowExecutorContext wkflowContext,
	    final Collection<StatusInfo> errorStatusCollection,
	    final String formName) {

		try {
			// For the resource definition form, when the chat feature is on and the application
			// has a chat definition, that definition is deleted instead of the form's entries.
			if (featureService.isFeatureEnabled("CHAT_DESIGNER")
					&& formName.equals(SystemFormType.RESOURCE_DEF.getDefaultName())
			    && chatService.doesChatDefinitionExist(appName)) {
				String chatDefinitionName = appName + ":Chat";
				chatService.deleteChatDefinition(chatDefinitionName);
			} else {
				entryService.deleteEntries(wkflowContext, formName, configLoaderQual, 1);
			}

		} catch (ARException arEx) {
			if (!ExceptionUtil.isExceptionIgnorable(arEx, 303)) {
				errorStatusCollection.addAll(arEx.getLastStatus());
				log.error("ARException while deleting data for application [" + appName + "] and form ["
							+ formName + "] ",arEx);
			}
		} catch (Exception ex) {
			errorStatusCollection.add(new StatusInfo(2, -1, ex.getMessage()));
			log.error("Exception while deleting data for application [" + appName + "] and form [" + formName
					+ "]",ex);
		}
	}

	protected void deleteContainerIfExists(String bundleName) {
		// The context is read before thread storage is initialized, and the same object is passed
		// to deleteContainer.
		CallContext context = ContextUtils.getContext();
		DeleteOptions options = new DeleteOptions(6);
		try {
			ThreadLocalStorage.initialize(ContextUtils.getContext());
			// An early return when the container does not exist still runs the cleanup in finally.
			if (!verifyContainerExistsSilent(bundleName, ContextUtils.getContext().getOverlayGroup())) {
				return;
			}

			try {
				arContainerService.deleteContainer(context, bundleName, options);
				log.info("completed with deleting the container and objects for:{} ",bundleName);
			} catch (ARException e) {
				log.error("ARException in deleteContainerIfExists for container:{} v{}", bundleName,e);
			}
		} finally {
			ThreadLocalStorage.cleanUp();
		}

	}

}
