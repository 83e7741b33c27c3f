/*
 * Looks up records in the bundle deployment package registry system form by building qualification
 * trees and running them through the inherited EBO query methods or through entryService directly.
 * Each public lookup pairs with one builder method that combines relational field/value tests with
 * And and Or nodes. Single-record lookups sort descending on field 1 and return the first row, or
 * null when nothing matches. List lookups fetch up to 999999999 rows and cast each returned Entry
 * to BundleDeployPackageRegistry. Most lookups rewrap an ARException from the query as an
 * RxFrameworkException.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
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
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceUtil;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Bundle Deployment Package registry service
 *
 */
public class BundleDeployPackageRegistryServiceImpl
		extends
			EBOServiceImpl<BundleDeployPackageRegistry>
		implements
			EBOService<BundleDeployPackageRegistry> {

	/**
	 * Shared class-wide logger, used only to report empty results from the two list lookups.
	 */
	private static final Logger log = PlatformLogFactory
			.getCommonLogger(BundleDeployPackageRegistryServiceImpl.class);

	/**
	 * Static and shared by every instance; whatever it holds when the constructor runs is what
	 * reaches the base class.
	 */
	private static EBOCache<BundleDeployPackageRegistry> cache = null;

	/**
	 * Binds this service to the bundle deploy package registry system form, so getEboFormName and
	 * the inherited queries work against that form.
	 */
	public BundleDeployPackageRegistryServiceImpl() {
		super(cache, SystemFormType.BUNDLE_DEPLOY_PACKAGE_REGISTRY);
	}

	/**
	 * Get the deployment package registry entry with attachment
	 *
	 * @param id
	 * @return
	 * @throws  ARException
	 */
	public BundleDeployPackageRegistry getByGUIDWithAttachments(CallContext ctxt, String id)
			throws  ARException {
		// The context argument is not used; the lookup takes its context from ContextUtils inside
		// getByGUIDInTxn.
		return getByGUIDInTxn(id, true);
	}

	/**
	 * Get the deployment package registry entry
	 *
	 * @param id
	 * @return
	 * @throws  ARException
	 */
	@Override
	public BundleDeployPackageRegistry getByGUID(String id) throws  ARException {
		// Same lookup as getByGUIDWithAttachments, but it reads only the info fields and leaves
		// attachment content out.
		return getByGUIDInTxn(id, false);
	}

	/**
	 * Get the entry for the given id, with or without its attachments.
	 * 
	 * @param id
	 * @param includeAttachment
	 * @return
	 * @throws  ARException
	 */
	@CacheOnlyTransactional(readOnly = false)
	@Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	private BundleDeployPackageRegistry getByGUIDInTxn(String id, boolean includeAttachment) throws  ARException {
		// Stays null unless the query below returns at least one row, so callers must handle a
		// null result for an unknown GUID.
		BundleDeployPackageRegistry packageRegistryEntry = null;
		List packageRegistryEntries = null;
		// The flag only selects which inherited fetch runs; both use the same GUID qualifier and
		// pass no sort order.
		if (includeAttachment) {
			packageRegistryEntries = this.getObjectsWithAttachments(ContextUtils.getContext(), buildGUIDQualifier(id),
					null);
		} else {
			packageRegistryEntries = this.getObjectsWithInfoFields(ContextUtils.getContext(), buildGUIDQualifier(id),
					null);
		}
		// With no sort order, the row picked is whichever the query returns first; a GUID normally
		// matches at most one record.
		if ((packageRegistryEntries != null) && (packageRegistryEntries.size() > 0)) {
			packageRegistryEntry = (BundleDeployPackageRegistry) packageRegistryEntries.get(0);
		}
		return packageRegistryEntry;
	}

	/**
	 * Returns the current BundleDeployPackageRegistry of the package.
	 * 
	 * @param context
	 * @param packageName
	 * @return BundleDeployPackageRegistry
	 * @throws  ARException
	 */
	public BundleDeployPackageRegistry getCurrentPackageRegistry(CallContext context, String packageName)
			throws  ARException {
		// Matches rows whose package name equals packageName and whose deployed flag is true.
		Qualification qual = getPackageRegistryQual(packageName);
		BundleDeployPackageRegistry existingPkgEntry = null;
		List<SortInfo> sortInfo;
		try {
			sortInfo = new ArrayList<SortInfo>(1);
			// Sorting descending on field 1 puts the row with the highest value there first, so
			// get(0) below is the one treated as current.
			sortInfo.add(new SortInfoImpl(1, SortInfo.SortOrder.DESCENDING));
			// Info fields only; getCurrentPackageRegistryWithAttachments runs the same query with
			// attachment content included.
			final List<BundleDeployPackageRegistry> entries = getObjectsWithInfoFields(context, qual,
					sortInfo);
			
			// An empty or null result leaves existingPkgEntry null instead of throwing.
			if ((entries != null) && (entries.size() > 0)) {
				existingPkgEntry = entries.get(0);
			}
		} catch ( ARException e) {
			// Rewraps the query failure, so callers see an RxFrameworkException rather than the
			// raw ARException.
			throw new RxFrameworkException(e);

		}
		return existingPkgEntry;
	}
	
	/**
	 * Despite its name, it returns every deployed row for the package and fetches only info
	 * fields, not attachment content.
	 */
	@CacheOnlyTransactional
	public List<BundleDeployPackageRegistry> getPackageRegistryEntriesHavingAttachment(CallContext context, String packageName
	) throws  ARException {

			// Builds the same name-and-deployed-true test that getPackageRegistryQual builds.
			Qualification qual = getPackageRegistryEntriesQual(packageName);
			try {
				// No sort order is given, so the order of the returned list is whatever the query
				// yields.
				List<BundleDeployPackageRegistry> entries = this.getObjectsWithInfoFields(context, qual, null);
				return entries;
			} catch ( ARException e) {
				throw new RxFrameworkException(e);
			}
	}
	
	/**
	 * Returns (field 3276 equals packageName) And (field 3290 equals true).
	 */
	private BinaryLogicalQualificationImpl getPackageRegistryEntriesQual(String packageName) {
		Qualification qualification1 = null;
		Qualification qualification2 = null;
		// The comment in getCurrentCreatePackageRegistryQual names field 3276 as the package name.
		ArithmeticOrRelationalOperand left = new FieldOperand(3276);
		ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(packageName));
		// The value operand goes first and the field second, the same order most builders in this
		// class use.
		qualification1 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);
		
		left = new FieldOperand(3290);
		right = new ValueOperand(new ValueImpl(true));

		qualification2 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);
		// A plain And of the two tests; a null packageName still becomes a value operand rather
		// than being skipped.
		BinaryLogicalQualificationImpl qual = new BinaryLogicalQualificationImpl(qualification1,
				BinaryLogicalQualification.OPERATOR.And, qualification2);
		return qual;
	}

	
	/**
	 * Returns the current BundleDeployPackageRegistry of the package, with attachments.
	 * 
	 * @param context
	 * @param packageName
	 * @return BundleDeployPackageRegistry
	 * @throws  ARException
	 */
	public BundleDeployPackageRegistry getCurrentPackageRegistryWithAttachments(CallContext context,
			String packageName) throws  ARException {
		// Same qualifier and sort as getCurrentPackageRegistry, so both methods agree on which row
		// is current.
		Qualification qual = getPackageRegistryQual(packageName);
		BundleDeployPackageRegistry existingPkgEntry = null;
		List<SortInfo> sortInfo;
		try {
			sortInfo = new ArrayList<SortInfo>(1);
			sortInfo.add(new SortInfoImpl(1, SortInfo.SortOrder.DESCENDING));
			// Loads attachment content for every matching row, although only the first is
			// returned.
			final List<BundleDeployPackageRegistry> entries = getObjectsWithAttachments(context, qual, sortInfo);
			
			if ((entries != null) && (entries.size() > 0)) {
				existingPkgEntry = entries.get(0);
			}
		} catch ( ARException e) {
			throw new RxFrameworkException(e);

		}
		return existingPkgEntry;
	}

	/**
	 * Returns the current existing package registry entry for package.
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 * @throws  ARException
	 */
	public BundleDeployPackageRegistry getCurrentCreatePackageRegistry(CallContext context, String packageName,
			String packageStatus, boolean includeAttachment) throws  ARException {
		// Null unless a matching row is found.
		BundleDeployPackageRegistry existingPkgCreateEntry = null;
		List<BundleDeployPackageRegistry> entries = null;
		List<SortInfo> sortInfo = null;
		// A null packageStatus widens the status test to three statuses; see the builder below.
		final Qualification packageCreateRegQual = getCurrentCreatePackageRegistryQual(packageName, packageStatus);

		try {
			sortInfo = new ArrayList<SortInfo>(1);
			sortInfo.add(new SortInfoImpl(1, SortInfo.SortOrder.DESCENDING));
			// Only the fetch differs between the two branches; the qualifier and the descending
			// sort on field 1 are shared.
			if (includeAttachment) {
				entries = getObjectsWithAttachments(context, packageCreateRegQual, sortInfo);
			} else {
				entries = getObjectsWithInfoFields(context, packageCreateRegQual, sortInfo);
			}
			// After the descending sort, get(0) is the newest matching row; with no match the
			// method returns null.
			if ((entries != null) && (entries.size() > 0)) {
				existingPkgCreateEntry = entries.get(0);
			}
		} catch ( ARException e) {
			throw new RxFrameworkException(e);
		}
		return existingPkgCreateEntry;

	}

	/**
	 * Generate the qualification
	 * 
	 * @param packageName
	 * @param packageStatus
	 * @return
	 */
	protected BinaryLogicalQualificationImpl getCurrentCreatePackageRegistryQual(String packageName,
			String packageStatus) {
		// The status operands here are built from DeployStatusEnum.toString() and compared with
		// field 8, while getAllCreatedPackagesQual compares getStatusValue() with field 7.
		Qualification qualification1 = null, qualification2 = null, qualification3 = null, statusQualification = null,
				qualification4 = null, qualification5 = null;
		BinaryLogicalQualificationImpl qualifier, packageCreateQualifier, packageCreateErrorQualifier, completeCreatePackageQualifier = null;
		ArithmeticOrRelationalOperand left, right;

		// qualification1: Package name qualification
		left = new FieldOperand(3276);
		right = new ValueOperand(new ValueImpl(packageName));
		qualification1 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);

		// qualification2: is_deployed qualification

		left = new FieldOperand(3290);
		// Matches rows whose deployed flag is false, the opposite of getPackageRegistryQual.
		right = new ValueOperand(new ValueImpl(Boolean.FALSE.booleanValue()));

		qualification2 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);
		qualifier = new BinaryLogicalQualificationImpl(qualification1, BinaryLogicalQualification.OPERATOR.And,
				qualification2);

		// statusQualification: exact status qualification
		left = new FieldOperand(8);
		right = new ValueOperand(new ValueImpl(packageStatus));
		// Built before the null check, but used only in the else branch where packageStatus has a
		// value.
		statusQualification = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);
		// If status is not provided, match pending create, created or error status
		if (packageStatus == null) {
			// Example: packageStatus null gives (name And deployed false) And
			// ((PendingPackageCreate Or PackageCreated) Or Error) on field 8.
			left = new FieldOperand(8);
			right = new ValueOperand(new ValueImpl(DeployStatusEnum.PendingPackageCreate.toString()));
			qualification3 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);

			left = new FieldOperand(8);
			right = new ValueOperand(new ValueImpl(DeployStatusEnum.PackageCreated.toString()));
			qualification4 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);

			left = new FieldOperand(8);
			right = new ValueOperand(new ValueImpl(DeployStatusEnum.Error.toString()));
			qualification5 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);
			// qualification3 or qualification4
			packageCreateQualifier = new BinaryLogicalQualificationImpl(qualification3,
					BinaryLogicalQualification.OPERATOR.Or, qualification4);

			// qualification3/4 or qualification5
			packageCreateErrorQualifier = new BinaryLogicalQualificationImpl(packageCreateQualifier,
					BinaryLogicalQualification.OPERATOR.Or, qualification5);

			// Ands the base name and flag qualifier with the three-way status Or, so a row must
			// match the name, be undeployed, and hold one of the three statuses.
			completeCreatePackageQualifier = new BinaryLogicalQualificationImpl(qualifier,
					BinaryLogicalQualification.OPERATOR.And, packageCreateErrorQualifier);
		} else { // get package with exact status
			// qualifier and statusQualification
			completeCreatePackageQualifier = new BinaryLogicalQualificationImpl(qualifier,
					BinaryLogicalQualification.OPERATOR.And, statusQualification);
		}

		// In the else branch, a value like Error gives (name And deployed false) And (field 8
		// equals Error).
		return completeCreatePackageQualifier;
	}

	/**
	 * Returns the current un-deployed package registry entry.
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 * @throws  ARException
	 */
	public BundleDeployPackageRegistry getUndeployedPackageRegistry(CallContext context, String packageName)
			throws  ARException {
		// Holds the newest row whose status is Undeployed, or null if none exists.
		BundleDeployPackageRegistry prevSuccessfulPkgEntry = null;
		List<BundleDeployPackageRegistry> entries = null;
		// Matches the package name, the flag field 3290 compared to integer 0, and status
		// Undeployed.
		final Qualification packageRegQual = getUndeployedPackageRegistryQual(packageName);
		List<SortInfo> sortInfo;
		try {
			sortInfo = new ArrayList<SortInfo>(1);
			sortInfo.add(new SortInfoImpl(1, SortInfo.SortOrder.DESCENDING));

			// Info fields only, sorted descending on field 1 so get(0) is the first row in that
			// order.
			entries = getObjectsWithInfoFields(context, packageRegQual, sortInfo);

			if ((entries != null) && (entries.size() > 0)) {
				prevSuccessfulPkgEntry = entries.get(0);
			}
		} catch ( ARException e) {
			// Rewraps the query failure like the other single-row lookups.
			throw new RxFrameworkException(e);
		}
		return prevSuccessfulPkgEntry;
	}

	/**
	 * Return the created or the currently deployed packages, distinct by package name, most recent first
	 * 
	 * @param context
	 * @param createdPackage
	 * @return
	 * @throws  ARException
	 */
	public List<BundleDeployPackageRegistry> getDistinctCurrentPackages(CallContext context,
			boolean createdPackage) throws  ARException {

		List<BundleDeployPackageRegistry> packageRegistryEntries = null;
		List<Entry> entries = null;
		Qualification packageRegQual = null;
		List<SortInfo> sortInfo = null;

		// true selects rows of EXPORT or CONTENT type in a created, pending or error status; false
		// selects deployed rows of every other type.
		packageRegQual = createdPackage
				? getAllCreatedPackagesQual()
				: getAllCurrentlyDeployedPackagesQual();

		try {
			sortInfo = new ArrayList<SortInfo>(1);
			// The descending sort matters for the distinct step: the first row seen for each name
			// is the one kept.
			sortInfo.add(new SortInfoImpl(1, SortInfo.SortOrder.DESCENDING));


			final String eboFormName = this.getEboFormName();
			final List<Integer> dataFields = this.getInfoFields();
			Value numMatches = new ValueImpl(0);
			// Queries entryService directly with start 0 and a limit of 999999999, and uses
			// getInfoFields so the returned entries carry the info fields.
			entries = entryService.getEntries(context, eboFormName, packageRegQual, dataFields, sortInfo, 0,
					999999999,false, numMatches);


			// now apply distinct filtering on package name to rebuild entries
			packageRegistryEntries = new ArrayList(entries.size());
			// Set.add returns false for a name already seen, so later rows for that name are
			// dropped. Example: rows sorted A(5), B(4), A(3) give A(5), B(4).
			Set<String> packageNameSet = new HashSet<String>();
			for (Entry packageEntry : entries) {
				// Each Entry is cast to BundleDeployPackageRegistry; a returned row of any other
				// type would throw ClassCastException.
				if (packageNameSet.add(((BundleDeployPackageRegistry) packageEntry).getName())) {
					packageRegistryEntries.add((BundleDeployPackageRegistry) packageEntry);
				}

			}

		} catch ( ARException e) {
			throw new RxFrameworkException(e);
		}

		// An empty list is logged and still returned; the method does not return null after a
		// successful query.
		if (packageRegistryEntries == null || packageRegistryEntries.isEmpty()) {
			log.info("No Active deployed packages found.");
		}
		return packageRegistryEntries;
	}

	/**
	 * Return the qualification for currently deployed packages
	 * 
	 * @return
	 */
	protected Qualification getAllCurrentlyDeployedPackagesQual() {
		final ArithmeticOrRelationalOperand left;
		final ArithmeticOrRelationalOperand right;
		Qualification qualification3;
		ArithmeticOrRelationalOperand left2;
		ArithmeticOrRelationalOperand right2;
		Qualification qualification2;
		ArithmeticOrRelationalOperand left3;
		ArithmeticOrRelationalOperand right3;
		// Builds (field 3290 true) And (field 3303 not EXPORT) And (field 3303 not CONTENT), where
		// field 3303 holds the package type value.
		left = new FieldOperand(3290);
		right = new ValueOperand(new ValueImpl(Boolean.TRUE.booleanValue()));
		Qualification qualification1 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal,
				left);

		left2 = new FieldOperand(3303);
		right2 = new ValueOperand(new ValueImpl(DeploymentPackageType.EXPORT.getPackageTypeValue()));
		qualification2 = new RelationalQualificationImpl(right2, RelationalQualification.OPERATOR.NotEqual, left2);

		left3 = new FieldOperand(3303);
		right3 = new ValueOperand(new ValueImpl(DeploymentPackageType.CONTENT.getPackageTypeValue()));
		qualification3 = new RelationalQualificationImpl(right3, RelationalQualification.OPERATOR.NotEqual, left3);

		
		// Nested left-to-right, giving ((deployed And not EXPORT) And not CONTENT).
		BinaryLogicalQualificationImpl currentPackageQualifier = new BinaryLogicalQualificationImpl(qualification1,
				BinaryLogicalQualification.OPERATOR.And, qualification2);
		
		currentPackageQualifier = new BinaryLogicalQualificationImpl(
				currentPackageQualifier, BinaryLogicalQualification.OPERATOR.And, qualification3);

		return currentPackageQualifier;

	}


	/**
	 * Return all created packages for export and content packages
	 * 
	 * @return
	 */
	protected Qualification getAllCreatedPackagesQual() {
		Qualification exportTypeQualifer, contentTypeQualifier, packagedCreatedStatusQualifier,
				pendingPackageCreatedStatusQualifer, errorStatusQualifier, statusQualifer, createdPackagesQualifier;
		ArithmeticOrRelationalOperand left, right;

		// Field 3303 is compared with package type values; EXPORT Or CONTENT is combined below.
		left = new FieldOperand(3303);
		right = new ValueOperand(new ValueImpl(DeploymentPackageType.EXPORT.getPackageTypeValue()));
		exportTypeQualifer = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);

		left = new FieldOperand(3303);
		right = new ValueOperand(new ValueImpl(DeploymentPackageType.CONTENT.getPackageTypeValue()));
		contentTypeQualifier = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);

		// PackageCreated status
		left = new FieldOperand(7);
		// Status is tested on field 7 with getStatusValue(), not on field 8 with toString() as in
		// the create and undeploy builders.
		right = new ValueOperand(new ValueImpl(DeployStatusEnum.PackageCreated.getStatusValue()));
		packagedCreatedStatusQualifier = new RelationalQualificationImpl(right,
				RelationalQualification.OPERATOR.Equal, left);

		// PendingPackageCreate status
		left = new FieldOperand(7);
		right = new ValueOperand(new ValueImpl(DeployStatusEnum.PendingPackageCreate.getStatusValue()));
		pendingPackageCreatedStatusQualifer = new RelationalQualificationImpl(right,
				RelationalQualification.OPERATOR.Equal, left);

		// Error status
		left = new FieldOperand(7);
		right = new ValueOperand(new ValueImpl(DeployStatusEnum.Error.getStatusValue()));
		errorStatusQualifier = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);

		// consider only PackageCreated,PendingPackageCreate,Error status
		statusQualifer = new BinaryLogicalQualificationImpl(packagedCreatedStatusQualifier,
				BinaryLogicalQualification.OPERATOR.Or, pendingPackageCreatedStatusQualifer);
		// Builds ((PackageCreated Or PendingPackageCreate) Or Error).
		statusQualifer = new BinaryLogicalQualificationImpl(statusQualifer, BinaryLogicalQualification.OPERATOR.Or,
				errorStatusQualifier);

		// consider exportTypeQualifer and contentTypeQualifier
		createdPackagesQualifier = new BinaryLogicalQualificationImpl(exportTypeQualifer,
				BinaryLogicalQualification.OPERATOR.Or, contentTypeQualifier);

		// Final shape: (EXPORT Or CONTENT) And (one of the three statuses); package name and
		// deployed flag are not tested.
		createdPackagesQualifier = new BinaryLogicalQualificationImpl(createdPackagesQualifier,
				BinaryLogicalQualification.OPERATOR.And, statusQualifer);

		return createdPackagesQualifier;
	}

	/**
	 * Generate the qualification
	 * 
	 * @param packageName
	 * @return
	 */
	private BinaryLogicalQualificationImpl getUndeployedPackageRegistryQual(String packageName) {
		Qualification qualification1 = null;
		Qualification qualification2 = null, qualification3 = null;
		BinaryLogicalQualificationImpl qualifier;
		// Builds ((field 3276 equals packageName) And (field 3290 equals 0)) And (field 8 equals
		// Undeployed).
		ArithmeticOrRelationalOperand left = new FieldOperand(3276);
		ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(packageName));
		qualification1 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);

		left = new FieldOperand(3290);
		// The flag field is compared with integer 0 here, where the other builders use a boolean
		// value.
		right = new ValueOperand(new ValueImpl(0));

		qualification2 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);

		left = new FieldOperand(8);
		// Status text comes from DeployStatusEnum.Undeployed.toString(), the same style
		// getCurrentCreatePackageRegistryQual uses for field 8.
		right = new ValueOperand(new ValueImpl(DeployStatusEnum.Undeployed.toString()));
		qualification3 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);

		qualifier = new BinaryLogicalQualificationImpl(qualification1, BinaryLogicalQualification.OPERATOR.And,
				qualification2);
		// (qualification1 and qualification2) and qualification3
		qualifier = new BinaryLogicalQualificationImpl(qualifier, BinaryLogicalQualification.OPERATOR.And,
				qualification3);

		return qualifier;
	}

	/**
	 * Generate the qualification
	 * 
	 * @param packageName
	 * @return
	 */
	private BinaryLogicalQualificationImpl getPackageRegistryQual(String packageName) {
		Qualification qualification1 = null;
		Qualification qualification2 = null;
		// Shared by getCurrentPackageRegistry and getCurrentPackageRegistryWithAttachments, so
		// both pick their row from the same set.
		ArithmeticOrRelationalOperand left = new FieldOperand(3276);
		ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(packageName));
		qualification1 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);

		left = new FieldOperand(3290);
		// Only rows with the deployed flag set to true match.
		right = new ValueOperand(new ValueImpl(Boolean.TRUE.booleanValue()));

		qualification2 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);
		BinaryLogicalQualificationImpl qualifier = new BinaryLogicalQualificationImpl(qualification1,
				BinaryLogicalQualification.OPERATOR.And, qualification2);
		return qualifier;
	}

	@Override
	protected MergeType getMergeType() {
		// Gives the base class DupMerge as this form's merge type.
		return MergeType.DupMerge;
	}

	/**
	 * Returns all the currently active deployed packages.
	 * 
	 * @return Entry List of packages
	 * @throws  ARException
	 */
	public List<BundleDeployPackageRegistry> getActiveDeployedPackages(CallContext context)
			throws  ARException {
		List<BundleDeployPackageRegistry> packageRegistryEntries;
		List<Entry> entries = null;
		Qualification packageRegQual = null;
		// Selects deployed rows that are neither EXPORT nor CONTENT type and that have a value in
		// field 3291.
		packageRegQual = getActiveDeployedPackagesQual();

		try {
			final String eboFormName = this.getEboFormName();
			final List<Integer> dataFields = this.getInfoFields();
			Value numMatches = new ValueImpl(0);
			// Passes no sort order, so unlike getDistinctCurrentPackages the result order is not
			// fixed and rows sharing a package name are all kept.
			entries = entryService.getEntries(context, eboFormName, packageRegQual, dataFields, null, 0, 999999999,false,
					numMatches);


			// Sized to the query result; each Entry is cast and copied one for one with no
			// filtering.
			packageRegistryEntries = new ArrayList(entries.size());
			entries.forEach(entry -> {
				final BundleDeployPackageRegistry bundleDeployPackageRegistry = (BundleDeployPackageRegistry) entry;
				packageRegistryEntries.add(bundleDeployPackageRegistry);
			});

		} catch ( ARException e) {
			throw new RxFrameworkException(e);
		}
		// Logs when nothing matched; the empty list is still returned to the caller.
		if (packageRegistryEntries.isEmpty()) {
			log.info("No Active deployed packages found.");
		}
		return packageRegistryEntries;
	}

	/**
	 * Get the active packages qualification
	 * 
	 * @return
	 */
	private Qualification getActiveDeployedPackagesQual() {
		ArithmeticOrRelationalOperand left, right;
		Qualification qualification, deployStatusQualification, deployStatusQualification2, attachmentQualification,
				isCurrentlyDeployedQualification;
		// Both type tests use NotEqual, so rows of type EXPORT or CONTENT are excluded.
		left = new FieldOperand(3303);
		right = new ValueOperand(new ValueImpl(DeploymentPackageType.EXPORT.getPackageTypeValue()));
		deployStatusQualification = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.NotEqual,
				left);

		left = new FieldOperand(3303);
		right = new ValueOperand(new ValueImpl(DeploymentPackageType.CONTENT.getPackageTypeValue()));
		deployStatusQualification2 = new RelationalQualificationImpl(right,
				RelationalQualification.OPERATOR.NotEqual, left);

		// only packages that have an attachment
		left = new FieldOperand(3291);
		// A ValueImpl built with no argument; NotEqual against it is what the comment above uses
		// to keep rows that have an attachment.
		right = new ValueOperand(new ValueImpl());

		// Here the field operand goes first and the value second, the reverse of the order in the
		// other builders.
		attachmentQualification = new RelationalQualificationImpl(left, RelationalQualification.OPERATOR.NotEqual,
				right);


		// only consider current packages
		left = new FieldOperand(3290);
		right = new ValueOperand(new ValueImpl(true));
		isCurrentlyDeployedQualification = new RelationalQualificationImpl(left,
				RelationalQualification.OPERATOR.Equal, right);

		// Nested as (((not EXPORT And not CONTENT) And has attachment) And deployed true).
		qualification = new BinaryLogicalQualificationImpl(deployStatusQualification,
				BinaryLogicalQualification.OPERATOR.And, deployStatusQualification2);
		qualification = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And,
				attachmentQualification);
		qualification = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And,
				isCurrentlyDeployedQualification);
		return qualification;
	}

	/**
	 * The passed utility is not stored; the call has no effect.
	 */
	public void setBundleServiceUtil(BundleDeployServiceUtil bundleServiceUtil) {
		
	}

	/**
	 * Does nothing; the base class gets everything it needs from the constructor.
	 */
	@Override
	public void init() {
		
	}

}
