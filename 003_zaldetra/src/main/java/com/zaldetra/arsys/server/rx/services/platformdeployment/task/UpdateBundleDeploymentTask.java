/*
 * Clears the attachment problem left on 19.5 platform bundle registry entries during the
 * pre-cluster phase of a deployment. preClusterUpdate calls
 * handleEmptyAttachmentFor195PlatformBundles. That method switches the thread to an internal admin
 * context. It finds entries matching the qualification from getPackageRegistryEntriesQual, writes
 * a placeholder value into each entry's attachment field and saves it. Afterwards it restores the
 * caller's context. The form service, entry repository and container repository are set through
 * the constructor or setters and are shared by every call.
 */
package com.zaldetra.arsys.server.rx.services.platformdeployment.task;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Puts a dummy attachment on the BundleDeploy:PackageRegistry entries of the
 * 19.5 platform bundles that have an empty value in field 3291.
 */
public class UpdateBundleDeploymentTask implements DeploymentTask {

	/**
	 * Runs the whole update before the cluster update, with a new CallContext.
	 */
	@Override
	public void preClusterUpdate() throws ARException {
		handleEmptyAttachmentFor195PlatformBundles(new CallContext());
	}

	/**
	 * The task has no work to do after the cluster update.
	 */
	@Override
	public void postClusterUpdate() throws ARException {
		//Nothing to do;
		
	}
	
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
	private void handleEmptyAttachmentFor195PlatformBundles(final CallContext callContext) {

		LOGGER.info("UpdateBundleDeploymentTask started");
		
		String formName = SystemFormType.BUNDLE_DEPLOY_PACKAGE_REGISTRY.getDefaultName();
		// The caller's context is kept here so the finally block can put it back after the admin
		// context replaces it.
		CallContext callingCallContext = ContextUtils.getContext();

		try {
			// Reads and writes run as the ARSERVER internal admin user. The context is installed
			// in both ContextUtils and ThreadLocalStorage, and the finally block undoes both.
			CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);

			ContextUtils.setCallContext(context);
			ThreadLocalStorage.initialize(context);

			// This filter executor context is passed to every setEntry call in the loop below.
			WorkflowExecutorContext workFlowContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
			
			Form formDefn = formService.getForm(ContextUtils.getContext(), formName);
			Qualification qual = getPackageRegistryEntriesQual();
			Value numMatches = new ValueImpl();
			// Requesting every field id of the form means each fetched entry carries all of its
			// fields, including the attachment field written later.
			List<Integer> fieldIds = new ArrayList<Integer>(formDefn.getUnmodifiableFields().keySet());
			// numMatches starts as an empty value that the call can fill. The null, 0 and
			// 999999999 arguments are passed as shown.
			List<Entry> entries = entryRepository.getEntriesWithAttachments(ContextUtils.getContext(), formName, qual,
					fieldIds, null, 0, 999999999, numMatches);

			//No entry matches the qualification
			if (entries == null || entries.isEmpty()) {
				LOGGER.info("Update BundleDeploy:PacakageRegistry : No entry found for update.");
			} else {
				// Declared outside the per-entry try so the catch block can log it.
				String entryGuid = null;
				for (Entry entryToBeUpdated : entries) {
					
					// Find the Package Name
					String packageName = entryToBeUpdated.get(ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_PKG_NAME.id())
							.getStringValue();
					
					//Package Version
					entryToBeUpdated
							.get(ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_PKG_VERSION.id()).getStringValue();
					
					// The try wraps each entry separately, so a failure in the lookup or the save
					// is logged and the loop moves on to the next entry.
					try {
						
						// If this lookup of the package name throws, the entry is skipped before
						// any change is made to it.
						containerRepository.get(packageName,0);
						
						// The record id is read only for the log lines below.
						entryGuid = entryToBeUpdated
								.get(ReservedFieldId.RECORD_ID.id()).getStringValue();

						//Update attachment field with dummy data
						entryToBeUpdated.put(ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_ATTACHMENT.id(),
														new ValueImpl("DummyAttachment"));
						//Save the entry
						entryRepository.setEntry(workFlowContext, ContextUtils.getContext(), entryToBeUpdated, null, false);
						LOGGER.info("Update BundleDeploy:PacakageRegistry : GUID of updated entry : {} : form : {} ", entryGuid,
								formName);
					} catch (Exception ex) {
						
						LOGGER.info("Exception in UpdateBundleDeploymentTask BundleDeploy:PacakageRegistry : GUID of updated entry : {} : form : {} ",
								entryGuid,formName , ex.getMessage());
					}
				}
			}
			LOGGER.info("UpdateBundleDeploymentTask completed.");
		} catch (Exception e) {
			// A failure in the setup or the query is logged and not rethrown, so the deployment
			// continues.
			LOGGER.error("Exception in Update BundleDeploy:PacakageRegistry.", e);
		} finally {
			// Thread-local storage is cleared first, and then the caller's context is restored,
			// whether or not an exception occurred.
			ThreadLocalStorage.cleanUp();
			ContextUtils.setCallContext(callingCallContext);
		}

	}
	

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UpdateBundleDeploymentTask.class);

	/**
	 * Wrapped in % for a LIKE match, so any package name containing this text, such as
	 * "com.zaldetra.arsys.foo", qualifies.
	 */
	private String platformBundles= "com.zaldetra.arsys.";
	/**
	 * Also matched with LIKE, so versions such as "19.5.00" qualify.
	 */
	private String platformBundleVersion = "19.5";

	/**
	 * Builds (field 3276 LIKE "%com.zaldetra.arsys.%" AND field 3291 = "") AND field 3277 LIKE
	 * "%19.5%"; an entry must meet all three.
	 */
	private Qualification getPackageRegistryEntriesQual() {
		Qualification packageNameQual = null;
		Qualification idRefNameQual = null;
		Qualification packageVersionQual = null;

		ArithmeticOrRelationalOperand lhs = null;
		ArithmeticOrRelationalOperand rhs = null;

		/*
		 * Qualification to fetch the BundleDeploy:PackageRegistry entries with
		 * Package Name with com.zaldetra.arsys.
		 */
		lhs = new FieldOperand(3276);
		// The leading and trailing % turn the LIKE into a substring match.
		rhs = new ValueOperand(new ValueImpl("%"+ platformBundles+ "%"));
		packageNameQual = new RelationalQualificationImpl(lhs, RelationalQualification.OPERATOR.Like, rhs);
		
		/*
		 * Qualification to fetch the BundleDeploy:PackageRegistry entries which have
		 * an empty value in field 3291
		 */
		lhs = new FieldOperand(3291);
		// Equality with an empty string value selects entries whose field 3291 holds no text.
		rhs = new ValueOperand(new ValueImpl(""));
		idRefNameQual = new RelationalQualificationImpl(lhs, RelationalQualification.OPERATOR.Equal, rhs);

		/*
		 * Qualification to fetch the BundleDeploy:PackageRegistry entries which have
		 * a package version containing 19.5
		 */
		lhs = new FieldOperand(3277);
		rhs = new ValueOperand(new ValueImpl("%"+ platformBundleVersion + "%"));
		packageVersionQual = new RelationalQualificationImpl(lhs, RelationalQualification.OPERATOR.Like, rhs);

		//Formulate the complete qualification
		Qualification qual = new BinaryLogicalQualificationImpl(packageNameQual, BinaryLogicalQualification.OPERATOR.And,
				idRefNameQual);
		// The result nests as ((name AND empty-3291) AND version), so all three conditions must
		// hold.
		qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And,
				packageVersionQual);

		return qual;

	}

	/**
	 * These three dependencies must be set before preClusterUpdate runs, because the update
	 * dereferences each of them.
	 */
	FormService formService;
	EntryRepository entryRepository;
	ContainerRepository containerRepository;

	public FormService getFormService() {
		return formService;
	}

	public void setFormService(FormService formService) {
		this.formService = formService;
	}

	public EntryRepository getEntryRepository() {
		return entryRepository;
	}

	public void setEntryRepository(EntryRepository entryRepository) {
		this.entryRepository = entryRepository;
	}
	
	public ContainerRepository getContainerRepository() {
		return containerRepository;
	}


	public void setContainerRepository(ContainerRepository containerRepository) {
		this.containerRepository = containerRepository;
	}


	public UpdateBundleDeploymentTask(FormService formService, EntryRepository entryRepository,ContainerRepository containerRepository) {
		
		this.formService = formService;
		this.entryRepository = entryRepository;
		this.containerRepository = containerRepository;
		
	}

	
}
