/*
 * Answers licence questions for the server from the entries of the LICENSE system form, cached
 * through EBOServiceImpl. It keeps form and cache in step when licences are created, deleted or
 * imported. refreshServerLicenses derives the volatile server, distributed-server, flashboard and
 * full-text licence fields after each cache load or change, and feature checks filter the same
 * licences by name, expiry and, for host-bound features, host id. User grants and releases change
 * the User's UserLicense objects and are recorded through a message publisher or directly through
 * CurrentLicenseUseService. Transactional methods hand their work to ARTransactionalManager as
 * closures, and the static *_aroundBody* methods hold the steps they run.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.license.LicenseInfoImpl;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.rx.services.license.ServiceLicenseType;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseConstants;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUseService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.jms.LicenseServiceMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.LicenseUseMessageData;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The server's licence service. All answers come from the licence entries that the server keeps
 * in its licence form, read through the EBO cache ({@link LicenseCacheImpl}); floating licences
 * are handed out by the {@link FloatingLicenseService}, licence use is recorded by the
 * {@link CurrentLicenseUseService}. Nothing here grants a licence that the stored data does not
 * hold.
 */
public class LicenseServiceImpl extends EBOServiceImpl<LicenseInfo> implements LicenseService {

	static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LicenseServiceImpl.class);

	/**
	 * Feature name used as a fallback in grantUserFixedWriteLicense: any positive amount of it
	 * lets a fixed write grant go ahead even when the user fixed pool is fully used.
	 */
	private static final String AR_ADMIN_USER_FIXED_LICENSE_TYPE = "AR Admin User Fixed";

	/**
	 * configurator is read only in getServerHostIds. floatingLicenseService and sessionDataCache
	 * may be null, and each use here checks for that.
	 */
	private final Configurator configurator;
	private final FloatingLicenseService floatingLicenseService;
	private final SessionDataCache sessionDataCache;
	/**
	 * These three are set after construction through setters. While a publisher is null, licence
	 * use is recorded directly and licence-changed messages are not sent.
	 */
	private MessagePublisher licenseUseMessagePublisher;
	private MessagePublisher licenseServiceMessagePublisher;
	private CurrentLicenseUseService currentLicenseUseService;

	/**
	 * Set true only after the first full cache load in init or initForDataImportMode.
	 * refreshServerLicenses reads it, so a missing server licence during start-up never sets
	 * licensedAtStartupAndLost.
	 */
	private volatile boolean initialized;
	/**
	 * Holds the first valid AR server licence, else the first valid lite one, else null. It is
	 * read without locks by the checks below, and volatile makes a refresh on one thread visible
	 * to the others.
	 */
	private volatile LicenseInfo serverLicense;
	private volatile LicenseInfo dsoServerLicense;
	private volatile LicenseInfo flashboardLicense;
	private volatile LicenseInfo ftsLicense;
	/** Set when a server licence held at start-up is removed while the server runs. */
	private volatile boolean licensedAtStartupAndLost;
	/**
	 * Built lazily once by getServerHostIds and never cleared, so host ids that appear later are
	 * not seen by this instance.
	 */
	private volatile Set<String> serverHostIds;

	/**
	 * One join point static part per advised method, filled in by ajc$preClinit; each advised
	 * method builds its runtime join point from its part.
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

	static {
		// Must run when the class is loaded, before any advised method builds a join point from a
		// static part that would otherwise still be null.
		ajc$preClinit();
	}

	public LicenseServiceImpl(EBOCache<LicenseInfo> cache, Configurator configurator,
			FloatingLicenseService floatingLicenseService, SessionDataCache sessionDataCache) {
		// Binds the EBO base to the LICENSE system form, whose entries all the reads and writes
		// below use.
		super(cache, SystemFormType.LICENSE);
		this.configurator = configurator;
		this.floatingLicenseService = floatingLicenseService;
		this.sessionDataCache = sessionDataCache;
	}

	public void setLicenseUseMessagePublisher(MessagePublisher licenseUseMessagePublisher) {
		this.licenseUseMessagePublisher = licenseUseMessagePublisher;
	}

	public void setLicenseServiceMessagePublisher(MessagePublisher licenseServiceMessagePublisher) {
		this.licenseServiceMessagePublisher = licenseServiceMessagePublisher;
	}

	/**
	 * Passes the same use service on to the floating service, so fixed and floating use are
	 * recorded in one place.
	 */
	@Override
	public void setCurrentLicenseUseService(CurrentLicenseUseService currentLicenseUseService) {
		this.currentLicenseUseService = currentLicenseUseService;
		if (floatingLicenseService != null) {
			floatingLicenseService.setCurrentLicenseUseService(currentLicenseUseService);
		}
	}

	// ------------------------------------------------------------------ init

	@Override
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	public void init() throws ARException {
		// Runs init_aroundBody0 under ARTransactionalManager in a new transaction (REQUIRES_NEW).
		// Any Throwable, including a checked ARException, is passed on unchanged by rethrow$.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new LicenseServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class)
	public void initForDataImportMode() throws ARException {
		// The parent init runs first, then the cache is filled. initialized is set last, so the
		// refresh inside the load cannot flag a lost licence. Unlike init, this path creates no
		// service licence entries and logs no missing-licence warning.
		initParent();
		reloadCache(true);
		initialized = true;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * REQUIRED propagation: inside init this joins the transaction init opened rather than
	 * starting its own.
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void initParent() {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new LicenseServiceImpl$AjcClosure7(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private void superInit() throws ARException {
		super.init();
	}

	/**
	 * Runs the parent init outside any transaction wrapper here. An ARException is only logged, so
	 * the caller carries on.
	 */
	@Override
	public void registerListeners() {
		try {
			super.init();
		} catch (ARException e) {
			LOGGER.error("Error registering the licence form listeners", e);
		}
	}

	// ------------------------------------------------------------------ cache

	@Override
	public void invalidateCache() throws ARException {
		// Only empties the cache. The derived serverLicense, dsoServerLicense, flashboardLicense
		// and ftsLicense keep their values until refreshServerLicenses next runs. Meanwhile
		// getLicenses reads the form directly on each call.
		cleanCache();
	}

	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void cleanCache() {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_2, this, this);
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new LicenseServiceImpl$AjcClosure9(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Runs reloadCache_aroundBody10 in a cache-only transaction: optionally empty the cache, read
	 * every entry, cache each, then refresh the derived licences.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_3, this, this, Conversions.booleanObject(invalidateBeforeReload));
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new LicenseServiceImpl$AjcClosure11(
					new Object[] { this, Conversions.booleanObject(invalidateBeforeReload), jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * REQUIRES_NEW puts the cache add in its own cache-only transaction, separate from the
	 * transaction createLicense runs in.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void addLicenseToCacheInNewTransaction(LicenseInfo licenseInfo) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_8, this, this, licenseInfo);
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new LicenseServiceImpl$AjcClosure25(new Object[] { this, licenseInfo, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** The licences of the licence form: the cached ones, else those read from the form. */
	private Collection<LicenseInfo> getLicenses() {
		// An empty cache makes each call read the form, and the result is not put into the cache.
		// A read error yields an empty list, so every check then answers unlicensed instead of
		// throwing.
		Collection<LicenseInfo> licenses = getAllCached();
		if (licenses == null || licenses.isEmpty()) {
			try {
				licenses = getObjects(0L);
			} catch (ARException e) {
				LOGGER.error("Error reading the licence form", e);
				licenses = Collections.emptyList();
			}
		}
		return licenses;
	}

	/** Licences of the feature, valid now (not expired, and for server licences bound to this host). */
	private List<LicenseInfo> getValidLicenses(String featureName) {
		List<LicenseInfo> result = new ArrayList<>();
		if (featureName == null) {
			return result;
		}
		// Both the name and its alternate match ignoring case. For example, if the alternate of
		// "A" is "B", licences named "a" and "b" both count.
		String alternate = LicenseUtil.getAlternateLicenseFeatureName(featureName);
		for (LicenseInfo license : getLicenses()) {
			String name = license.getLicenseFeatureName();
			if (name == null || !(name.equalsIgnoreCase(featureName) || (alternate != null && name.equalsIgnoreCase(alternate)))) {
				continue;
			}
			if (isLicenseValid(license)) {
				result.add(license);
			}
		}
		return result;
	}

	private boolean isLicenseValid(LicenseInfo license) {
		if (license == null || !LicenseUtil.validateExpirationDate(license.getExpirationDate())) {
			return false;
		}
		// Host binding applies to any licence marked as a server licence and to the five
		// host-bound feature names, whatever their marking.
		if (license.isServerLicense() || isHostBoundLicense(license.getLicenseFeatureName())) {
			return isLicensedForThisHost(license);
		}
		return true;
	}

	private static boolean isHostBoundLicense(String featureName) {
		return LicenseConstants.AR_SERVER_LICENSE_TYPE.equals(featureName)
				|| LicenseConstants.AR_SERVER_LITE_LICENSE_TYPE.equals(featureName)
				|| LicenseConstants.AR_DISTRIBUTED_SERVER_LICENSE_TYPE.equals(featureName)
				|| LicenseConstants.AR_FLASHBOARD_LICENSE_TYPE.equals(featureName)
				|| LicenseConstants.AR_FULLTEXT_SERVER_LICENSE_TYPE.equals(featureName);
	}

	private boolean isLicensedForThisHost(LicenseInfo license) {
		String hostId = license.getHostID();
		// A licence with no host id never passes the host check, so an unbound server licence is
		// never valid.
		if (hostId == null || hostId.isEmpty()) {
			return false;
		}
		String normalized = normalizeHostId(hostId);
		for (String id : getServerHostIds()) {
			if (normalizeHostId(id).equals(normalized)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes colons and dashes, trims and lower-cases. For example, "00-1A-2B-3C-4D-5E" and
	 * "00:1a:2b:3c:4d:5e" both become "001a2b3c4d5e" and match.
	 */
	private static String normalizeHostId(String hostId) {
		return hostId.replace(":", "").replace("-", "").trim().toLowerCase(Locale.ROOT);
	}

	private LicenseInfo findFirstValid(String featureName) {
		List<LicenseInfo> licenses = getValidLicenses(featureName);
		// When several licences are valid, the order getLicenses returns decides which one is
		// picked.
		return licenses.isEmpty() ? null : licenses.get(0);
	}

	/** Re-reads the licences that the server itself depends on. */
	private void refreshServerLicenses() {
		// Read before the field is overwritten, so the loss check below compares the old state
		// with the new.
		boolean wasLicensed = serverLicense != null;
		LicenseInfo server = findFirstValid(LicenseConstants.AR_SERVER_LICENSE_TYPE);
		if (server == null) {
			server = findFirstValid(LicenseConstants.AR_SERVER_LITE_LICENSE_TYPE);
		}
		serverLicense = server;
		dsoServerLicense = findFirstValid(LicenseConstants.AR_DISTRIBUTED_SERVER_LICENSE_TYPE);
		flashboardLicense = findFirstValid(LicenseConstants.AR_FLASHBOARD_LICENSE_TYPE);
		ftsLicense = findFirstValid(LicenseConstants.AR_FULLTEXT_SERVER_LICENSE_TYPE);
		// A loss counts only after initialization and only when a server licence was held before.
		// For example, held then none gives true, and any licence found gives false. When none was
		// held before and none is found now, the flag keeps its old value.
		if (initialized && wasLicensed && server == null) {
			licensedAtStartupAndLost = true;
		} else if (server != null) {
			licensedAtStartupAndLost = false;
		}
		// The floating service gets every licence in the form, expired ones included; its own
		// filtering decides what it uses.
		if (floatingLicenseService != null) {
			List<LicenseInfo> all = new ArrayList<>(getLicenses());
			floatingLicenseService.updateFloatingLicenseList(all);
		}
	}

	// ------------------------------------------------------------------ validation

	@Override
	public List<License> validateLicenses(CallContext context, List<String> licenseNames) throws ARException {
		// Names without a valid licence are left out, so the result can be shorter than the input;
		// it keeps the input order.
		List<License> result = new ArrayList<>();
		if (licenseNames != null) {
			for (String name : licenseNames) {
				License license = validateLicense(context, name);
				if (license != null) {
					result.add(license);
				}
			}
		}
		return result;
	}

	@Override
	public License validateLicense(CallContext context, String licenseName) throws ARException {
		if (licenseName == null || licenseName.isEmpty()) {
			return null;
		}
		// A deprecated name answers null even when the form holds a valid licence of that name.
		if (LicenseUtil.getDeprecatedLicenseList().contains(licenseName)) {
			return null;
		}
		return findFirstValid(licenseName);
	}

	@Override
	public License validateApplicationLicense(CallContext context, String packageUuid, boolean translateUuid) {
		if (packageUuid == null || packageUuid.isEmpty()) {
			return null;
		}
		String name = packageUuid;
		// With translateUuid, a string that is not already an application licence name is turned
		// into its descriptor first. The result may be null, which findFirstValid answers with
		// null.
		if (translateUuid && !LicenseUtil.isAppLicense(name)) {
			name = LicenseUtil.getAppDescriptorFromAppLiceseStr(packageUuid);
		}
		License license = findFirstValid(name);
		// Falls back to the name with APPLICATION_SUBSTRING appended after a space. For example
		// "Foo" is tried as is, then as "Foo " followed by that substring, unless it already ends
		// with it.
		if (license == null && name != null && !name.endsWith(LicenseConstants.APPLICATION_SUBSTRING)) {
			license = findFirstValid(name + " " + LicenseConstants.APPLICATION_SUBSTRING);
		}
		return license;
	}

	@Override
	public boolean isApplicationLicensed(CallContext context, String licenseName) {
		return validateApplicationLicense(context, licenseName, false) != null;
	}

	@Override
	public boolean isServerLicensed() {
		// Rechecks validity each call, so a licence that expires stops counting without any
		// refresh.
		return serverLicense != null && isLicenseValid(serverLicense);
	}

	@Override
	public boolean isServerRunningInGracePeriod() {
		// True only while no valid server licence exists and refreshServerLicenses saw one
		// disappear after start-up.
		return !isServerLicensed() && licensedAtStartupAndLost;
	}

	@Override
	public LicenseInfo getServerLicense() {
		// Returns null for an expired licence even though the field is still set. The three
		// getters below return their fields without rechecking, so they can hold a licence that
		// has expired since the last refresh.
		return isServerLicensed() ? serverLicense : null;
	}

	@Override
	public LicenseInfo getDsoServerLicense() {
		return dsoServerLicense;
	}

	@Override
	public LicenseInfo getFlashboardLicense() {
		return flashboardLicense;
	}

	@Override
	public LicenseInfo getFtsLicense() {
		return ftsLicense;
	}

	@Override
	public boolean hasEncryptionLicense(LicenseService.ENCRYPTION_LICENSE_TYPE minLicenceType) {
		// Picks the highest tier held, in the order Premium, Performance, Standard, checking each
		// through getValidLicenses.
		ENCRYPTION_LICENSE_TYPE held = ENCRYPTION_LICENSE_TYPE.None;
		if (!getValidLicenses(LicenseConstants.AR_ENCRYPT_PREMIUM_TYPE).isEmpty()) {
			held = ENCRYPTION_LICENSE_TYPE.Premium;
		} else if (!getValidLicenses(LicenseConstants.AR_ENCRYPT_PERFORMANCE_TYPE).isEmpty()) {
			held = ENCRYPTION_LICENSE_TYPE.Performance;
		} else if (!getValidLicenses(LicenseConstants.AR_ENCRYPT_STANDARD_TYPE).isEmpty()) {
			held = ENCRYPTION_LICENSE_TYPE.Standard;
		}
		ENCRYPTION_LICENSE_TYPE min = minLicenceType == null ? ENCRYPTION_LICENSE_TYPE.None : minLicenceType;
		// Compares by declaration order of ENCRYPTION_LICENSE_TYPE. Holding None always gives
		// false, even when the minimum asked for is None or null.
		return held != ENCRYPTION_LICENSE_TYPE.None && held.compareTo(min) >= 0;
	}

	@Override
	public int getLicensedAmount(String licenseName) {
		return getLicensedAmount(licenseName, false);
	}

	@Override
	public int getLicensedAmount(String licenseName, boolean association) {
		int total = 0;
		for (LicenseInfo license : getValidLicenses(licenseName)) {
			// Sums the counts of all valid licences of the feature, with negative counts taken as
			// 0. For example, counts 10, -1 and 5 give 15.
			total += Math.max(0, license.getNumberOfLicenses());
		}
		// Only when association is asked and nothing was found is the user fixed feature for the
		// name summed instead; a fixed name equal to the input is not counted twice.
		if (association && total == 0 && licenseName != null) {
			String fixed = LicenseUtil.getUserFixedLicenseFeature(licenseName);
			if (fixed != null && !fixed.equals(licenseName)) {
				for (LicenseInfo license : getValidLicenses(fixed)) {
					total += Math.max(0, license.getNumberOfLicenses());
				}
			}
		}
		return total;
	}

	@Override
	public boolean isEndUserLicenseEnforced(String serverName) {
		// A user licence name counts as enforced when the licence form holds it
		return serverName != null && !getValidLicenses(serverName).isEmpty();
	}

	@Override
	public String getValidatedHostId() {
		LicenseInfo license = getServerLicense();
		return license != null ? license.getHostID() : null;
	}

	@Override
	public Set<String> getServerHostIds() {
		// Read into a local so the check and the return use the same set even if another thread
		// replaces the field meanwhile.
		Set<String> ids = serverHostIds;
		if (ids == null) {
			ids = new LinkedHashSet<>();
			// The set keeps insertion order: server ident from the configuration, then the host
			// id, then the OS MAC addresses. A configuration error only drops the ident.
			try {
				ImmutableConfiguration config = configurator.getConfiguration(ImmutableConfiguration.class);
				String ident = config.getServerIdent();
				if (ident != null && !ident.isEmpty()) {
					ids.add(ident);
				}
			} catch (ARException e) {
				LOGGER.warn("Cannot read the server identity for licence checks", e);
			}
			String hostId = com.zaldetra.arsys.common.utils.MacAddressUtil.getHostId();
			if (hostId != null && !hostId.isEmpty()) {
				ids.add(hostId);
			}
			Set<String> macs = com.zaldetra.arsys.common.utils.MacAddressUtil.getMacAddressSetByOS();
			if (macs != null) {
				ids.addAll(macs);
			}
			serverHostIds = ids;
		}
		// A read-only view of the cached set, so callers cannot add host ids that would pass the
		// host check.
		return Collections.unmodifiableSet(ids);
	}

	// ------------------------------------------------------------------ licence form operations

	@Override
	public List<LicenseInfo> getListLicense(CallContext context, String serverName) {
		// A copy, so changes to the returned list do not reach the cached collection.
		return new ArrayList<>(getLicenses());
	}

	@Override
	@Transactional(readOnly = false, rollbackFor = ARException.class)
	public void createLicense(CallContext context, LicenseInfo licenseInfo) throws ARException {
		// A null licence, a missing feature name or one longer than AR_MAX_LICENSE_NAME_SIZE fails
		// with 9003 before anything is written.
		if (licenseInfo == null || licenseInfo.getLicenseFeatureName() == null
				|| licenseInfo.getLicenseFeatureName().length() > LicenseConstants.AR_MAX_LICENSE_NAME_SIZE) {
			throw new ARException(2, 9003);
		}
		LicenseUtil.updateLicenseCoreFields(licenseInfo);
		create(context != null ? context : getContext(), licenseInfo);
		// The cache must hold the new licence before the refresh, because refreshServerLicenses
		// reads the cache. A new server licence then counts at once, and the changed message goes
		// out last.
		addLicenseToCacheInNewTransaction(licenseInfo);
		refreshServerLicenses();
		publishLicenseChangedMessage(LicenseUtil.getCacheName(licenseInfo.getLicenseFeatureName(), licenseInfo.getLicenseKey()),
				licenseInfo.getNumberOfLicenses());
	}

	@Override
	@Transactional(readOnly = false, rollbackFor = ARException.class)
	public void deleteLicense(CallContext context, String name, String licenseKey) throws ARException {
		// The cache name built from feature name and key identifies a licence. Only the first
		// entry matching it is deleted.
		String cacheName = LicenseUtil.getCacheName(name, licenseKey);
		LicenseInfo existing = null;
		for (LicenseInfo license : getLicenses()) {
			if (cacheName.equals(LicenseUtil.getCacheName(license.getLicenseFeatureName(), license.getLicenseKey()))) {
				existing = license;
				break;
			}
		}
		if (existing == null) {
			throw new ARException(2, 9004, name);
		}
		deleteByEntryId(context != null ? context : getContext(), existing.getEntryId());
		// Removed from the cache before the refresh, so the derived licences stop using it. The
		// changed message carries status 0.
		removeFromCacheByEntryId(existing.getEntryId());
		refreshServerLicenses();
		publishLicenseChangedMessage(cacheName, 0);
	}

	@Override
	@Transactional(readOnly = false, rollbackFor = ARException.class)
	public void importLicense(CallContext context, String name, int mode) throws ARException {
		if (name == null || name.isEmpty()) {
			throw new ARException(2, 9005);
		}
		// Every line is parsed before anything changes, so a malformed line fails with 9005 while
		// the form is still untouched.
		List<LicenseInfo> imported = parseLicenseExport(name);
		// Overwrite mode deletes every entry and empties the cache first. Merge mode keeps
		// existing licences and skips imported ones whose cache name is already present. Any other
		// mode creates every imported licence.
		if (mode == LicenseConstants.IML_OVERWRITE_MODE) {
			for (LicenseInfo license : new ArrayList<>(getLicenses())) {
				deleteByEntryId(context != null ? context : getContext(), license.getEntryId());
			}
			cleanCache();
		}
		for (LicenseInfo license : imported) {
			if (mode == LicenseConstants.IML_MERGE_MODE && findByCacheName(license) != null) {
				continue;
			}
			// Each createLicense refreshes the derived licences and publishes its own changed
			// message. The full reload afterwards rebuilds the cache from the form.
			createLicense(context, license);
		}
		reloadCache(true);
	}

	private LicenseInfo findByCacheName(LicenseInfo in) {
		String cacheName = LicenseUtil.getCacheName(in.getLicenseFeatureName(), in.getLicenseKey());
		for (LicenseInfo license : getLicenses()) {
			if (cacheName.equals(LicenseUtil.getCacheName(license.getLicenseFeatureName(), license.getLicenseKey()))) {
				return license;
			}
		}
		return null;
	}

	/** Reads licences in the export format written by {@link #exportLicense(CallContext)}. */
	private List<LicenseInfo> parseLicenseExport(String text) throws ARException {
		List<LicenseInfo> result = new ArrayList<>();
		for (String line : text.split("\\r?\\n")) {
			String trimmed = line.trim();
			// Lines that do not start with LICENSE followed by a space, such as the header and
			// blank lines, are skipped.
			if (!trimmed.startsWith(LicenseConstants.LICENSE + " ")) {
				continue;
			}
			List<String> tokens = tokenize(trimmed.substring(LicenseConstants.LICENSE.length()).trim());
			// At least 16 tokens are required; only indexes 0 to 14 are read, and anything after
			// them is ignored.
			if (tokens.size() < 16) {
				throw new ARException(2, 9005, trimmed);
			}
			LicenseInfoImpl license = new LicenseInfoImpl();
			license.setLicenseFormat(tokens.get(0));
			license.setLicenseFeatureName(tokens.get(1));
			license.setLicenseType(tokens.get(2));
			license.setIndex(tokens.get(3));
			license.setSiteID(tokens.get(4));
			license.setHost(tokens.get(5));
			license.setHostIpAddress(tokens.get(6));
			license.setHostID(tokens.get(7));
			try {
				// A count that is not an integer fails the whole import with 9005.
				license.setNumberOfLicenses(Integer.parseInt(tokens.get(8)));
			} catch (NumberFormatException e) {
				throw new ARException(2, 9005, trimmed);
			}
			// NOT_APPLICABLE, empty and unparsable dates all become null. A bad date does not stop
			// the import.
			license.setIssuedDate(parseExportDate(tokens.get(9)));
			license.setExpirationDate(parseExportDate(tokens.get(10)));
			license.setQualifier(tokens.get(11));
			license.setLicenseKey(tokens.get(12));
			license.setComments(tokens.get(13));
			license.setSignature(tokens.get(14));
			result.add(license);
		}
		return result;
	}

	private static java.util.Date parseExportDate(String token) {
		if (token == null || token.isEmpty() || LicenseConstants.NOT_APPLICABLE.equals(token)) {
			return null;
		}
		try {
			return new java.text.SimpleDateFormat(LicenseConstants.LICENSE_REPORT_DATE_FORMAT, Locale.US).parse(token);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/**
	 * Splits on spaces outside double quotes and drops the quote characters. For example, a "b c"
	 * d gives [a, b c, d]. Empty tokens are skipped, so "" x gives only [x].
	 */
	private static List<String> tokenize(String text) {
		List<String> tokens = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ' ' && !quoted) {
				if (current.length() > 0) {
					tokens.add(current.toString());
					current.setLength(0);
				}
			} else {
				current.append(c);
			}
		}
		if (current.length() > 0) {
			tokens.add(current.toString());
		}
		return tokens;
	}

	@Override
	public String exportLicense(CallContext context) throws ARException {
		StringBuilder sb = new StringBuilder();
		sb.append(LicenseConstants.LICENSE_EXPORT_HEADER).append(LicenseUtil.NEW_LINE);
		// A new formatter per call, since SimpleDateFormat keeps state and is not thread-safe.
		// Locale.US keeps month names the same whatever the server locale is.
		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(LicenseConstants.LICENSE_REPORT_DATE_FORMAT, Locale.US);
		for (LicenseInfo l : getLicenses()) {
			// A null format, date or signature is written as CURRENT_LICENSE_FORMAT,
			// NOT_APPLICABLE or DEFAULT_SIGNATURE. On import, parseExportDate turns NOT_APPLICABLE
			// dates back into null.
			sb.append(LicenseConstants.LICENSE).append(String.format(LicenseConstants.LICENSE_EXPORT_FORMAT,
					q(l.getLicenseFormat() != null ? l.getLicenseFormat() : LicenseConstants.CURRENT_LICENSE_FORMAT),
					q(l.getLicenseFeatureName()), q(l.getLicenseType()), q(l.getIndex()), q(l.getSiteID()),
					q(l.getHost()), q(l.getHostIpAddress()), q(l.getHostID()), String.valueOf(l.getNumberOfLicenses()),
					q(l.getIssuedDate() != null ? df.format(l.getIssuedDate()) : LicenseConstants.NOT_APPLICABLE),
					q(l.getExpirationDate() != null ? df.format(l.getExpirationDate()) : LicenseConstants.NOT_APPLICABLE),
					q(l.getQualifier()), q(l.getLicenseKey()), q(l.getComments()),
					q(l.getSignature() != null ? l.getSignature() : LicenseConstants.DEFAULT_SIGNATURE), ""));
			sb.append(LicenseUtil.NEW_LINE);
		}
		return sb.toString();
	}

	private static String q(String value) {
		return LicenseUtil.doubleQuoteString(LicenseUtil.validString(value));
	}

	@Override
	public boolean applyServerLicenseIfNeeded(String filename) throws ARException {
		// Does nothing when the server is already licensed, the name is null or no regular file
		// exists there; each case returns false.
		if (isServerLicensed() || filename == null) {
			return false;
		}
		java.io.File file = new java.io.File(filename);
		if (!file.isFile()) {
			return false;
		}
		String text;
		try {
			// The whole file is read as UTF-8. An IOException fails with 9005 and the file name.
			text = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new ARException(2, 9005, filename);
		}
		// Merge mode keeps the licences already in the form and adds only new ones.
		importLicense(getContext(), text, LicenseConstants.IML_MERGE_MODE);
		refreshServerLicenses();
		return isServerLicensed();
	}

	@Override
	public boolean applyDbBasedServerLicenseIfNeeded() throws ARException {
		if (isServerLicensed()) {
			return false;
		}
		// Reloads the whole cache from the form, picking up a server licence that another process
		// wrote there.
		reloadCache(true);
		return isServerLicensed();
	}

	// ------------------------------------------------------------------ usage

	@Override
	public int getLicenseUseCount(UserLicense.LicenseTag tag, UserLicense.LicenseType type, String serverName) throws ARException {
		// Floating write use comes from the floating service's count for the user floating
		// feature. Every other tag and type comes from the session data cache, or 0 when there is
		// none.
		if (UserLicense.LicenseType.FLOATING.equals(type) && floatingLicenseService != null && tag == UserLicense.LicenseTag.WRITE) {
			return floatingLicenseService.getLicenseConsumedCount(LicenseConstants.AR_USER_FLOATING_LICENSE_TYPE);
		}
		return sessionDataCache != null ? sessionDataCache.getCurrentCountForLicenseType(tag, type, serverName) : 0;
	}

	@Override
	public int getServerGroupFloatingLicenseUseCount(String serverGroupName) {
		return floatingLicenseService != null ? floatingLicenseService.getServerGroupFloatingLicenseUseCount(serverGroupName) : 0;
	}

	@Override
	public boolean serverHasFloatingLicenses() {
		return floatingLicenseService != null && floatingLicenseService.hasFloatingLicenses();
	}

	/**
	 * Its caller, the session's start in access control, passes the session's last access time as
	 * the last argument, not an amount: the context's user is given the fixed write licence it holds
	 * while one is left (grantUserFixedWriteLicense counts them against the licensed amount);
	 * otherwise the session runs without a write licence.
	 */
	@Override
	public void assignWriteLicenses(CallContext context, UserLicense.LicenseTag tag, String name, long licensedAmount) throws ARException {
		// tag, name and licensedAmount are not read here; the grant works from the user's own
		// write licence type.
		grantUserFixedWriteLicense(context, context.getUserObject(), null);
	}

	/** As assignWriteLicenses, on each later call of the session. */
	@Override
	public void updateWriteLicenses(CallContext context, UserLicense.LicenseTag tag, String name, long licensedAmount) throws ARException {
		grantUserFixedWriteLicense(context, context.getUserObject(), null);
	}

	@Override
	public List<UserLicense> getNewlyAddedFixedLicenses(User user, UserLicense.LicenseType type, String serverName) throws ARException {
		List<UserLicense> result = new ArrayList<>();
		if (user == null) {
			return result;
		}
		// Keeps the fixed licences from the user's application licence field that the user does
		// not yet hold as current fixed. For example, if fixed A and B are listed and A is already
		// current fixed, only B is returned.
		for (UserLicense ul : LicenseUtil.parseUserApplicationLicenses(user.getApplicationLicenseFieldValue(), true)) {
			if (!UserLicense.LicenseType.FIXED.equals(ul.getLicenseType())) {
				continue;
			}
			boolean held = false;
			for (UserLicense existing : user.getUnmodifiableLicenses()) {
				if (existing.equals(ul) && UserLicense.LicenseType.FIXED.equals(existing.getCurrentLicenseType())) {
					held = true;
					break;
				}
			}
			if (!held) {
				result.add(ul);
			}
		}
		return result;
	}

	@Override
	public void grantUserFixedWriteLicense(CallContext context, User user, UserLicense.LicenseType fixedType) throws ARException {
		if (user == null) {
			return;
		}
		// An explicit fixedType overrides the user's write licence type; anything but FIXED leaves
		// the user unchanged.
		UserLicense.LicenseType type = fixedType != null ? fixedType : user.getWriteLicenseType();
		if (!UserLicense.LicenseType.FIXED.equals(type)) {
			return;
		}
		// No fixed licence is granted on an unlicensed server unless it is in its grace period.
		if (!isServerLicensed() && !isServerRunningInGracePeriod()) {
			return;
		}
		String feature = LicenseConstants.AR_USER_FIXED_LICENSE_TYPE;
		List<UserLicense> licenses = user.getLicense(UserLicense.LicenseTag.WRITE, LicenseConstants.AR_USER_LICENSE_TYPE);
		// Uses the user's first write licence under AR_USER_LICENSE_TYPE, else a new fixed one.
		// The change reaches the user only through updateLicenseWithExistingAttributes below.
		UserLicense ul = (licenses != null && !licenses.isEmpty()) ? licenses.get(0)
				: new UserLicense(UserLicense.LicenseTag.WRITE, UserLicense.LicenseType.FIXED, LicenseConstants.AR_USER_LICENSE_TYPE);
		// Already current fixed: returning here keeps repeated calls in one session from granting
		// or publishing twice.
		if (UserLicense.LicenseType.FIXED.equals(ul.getCurrentLicenseType())) {
			return;
		}
		// Refuses only when the fixed pool is used up and no admin fixed licences exist. For
		// example, 10 licensed with 10 in use and 0 admin gives a warning, while 1 admin licence
		// lets the grant go ahead.
		if (getLicensedAmount(feature) <= getLicenseUseCount(UserLicense.LicenseTag.WRITE, UserLicense.LicenseType.FIXED, null)
				&& getLicensedAmount(AR_ADMIN_USER_FIXED_LICENSE_TYPE) <= 0) {
			LOGGER.warn("No fixed write licence left for user " + user.getName());
			return;
		}
		ul.setCurrentLicenseType(UserLicense.LicenseType.FIXED);
		ul.setLicenseGrantTime(System.currentTimeMillis());
		user.updateLicenseWithExistingAttributes(ul);
		publishLicenseUseMessage(LicenseUseMessageData.LicenseUseActionType.GRANTED, user.getName(), ul);
	}

	@Override
	public void grantUserApplicationLicenses(CallContext context, User user, List<UserLicense> validApplicationList) throws ARException {
		if (user == null || validApplicationList == null) {
			return;
		}
		for (UserLicense ul : validApplicationList) {
			// Each fixed entry is granted when its fixed feature has a positive amount, with the
			// association fallback of getLicensedAmount. Current use is not compared here.
			if (ul == null || !UserLicense.LicenseType.FIXED.equals(ul.getLicenseType())) {
				continue;
			}
			String feature = LicenseUtil.getUserFixedLicenseFeature(ul.getApplicationDescriptor());
			if (feature == null || getLicensedAmount(feature, true) <= 0) {
				continue;
			}
			ul.setCurrentLicenseType(UserLicense.LicenseType.FIXED);
			ul.setLicenseGrantTime(System.currentTimeMillis());
			user.updateLicenseWithExistingAttributes(ul);
			publishLicenseUseMessage(LicenseUseMessageData.LicenseUseActionType.GRANTED, user.getName(), ul);
		}
	}

	@Override
	public void releaseFloatingLicense(CallContext context, User user, UserLicense ul, boolean isReload) {
		if (user == null || ul == null) {
			return;
		}
		releaseFloatLicense(context, user.getName(), ul, isReload);
	}

	/**
	 * REQUIRES_NEW: the release commits on its own, whether or not the caller's transaction later
	 * rolls back.
	 */
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void releaseFloatLicense(CallContext context, String userName, UserLicense ul, boolean isReload) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_4, this, this,
					new Object[] { context, userName, ul, Conversions.booleanObject(isReload) });
			ARTransactionalManager.aspectOf().manageTransaction(new LicenseServiceImpl$AjcClosure15(
					new Object[] { this, context, userName, ul, Conversions.booleanObject(isReload), jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	public void releaseAllLicenses(String serverName) {
		// Clears this server's server-group floating usage record and the recorded licence use of
		// every current session user.
		cleanupFloatLicenseServerGroupUsageAndTracking(serverName, true, true);
	}

	@Override
	public void releaseAllLicenses(CallContext context, User user) {
		// Floating licences are released first, then fixed ones are reported released.
		releaseAllFloatingLicenses(context, user, false);
		releaseAllFixedLicenses(context, user, null, false);
	}

	@Override
	public void releaseAllFloatingLicenses(CallContext context, User user, boolean isOnDbReload) {
		if (user == null) {
			return;
		}
		// Loops over a copy, so changes to the user's licences during a release cannot disturb the
		// iteration.
		for (UserLicense ul : new ArrayList<>(user.getUnmodifiableLicenses())) {
			if (UserLicense.LicenseType.FLOATING.equals(ul.getCurrentLicenseType())) {
				releaseFloatLicense(context, user.getName(), ul, isOnDbReload);
			}
		}
	}

	@Override
	public void releaseAllFixedLicenses(CallContext context, User user, String serverName, boolean isOnDbReload) {
		if (user == null) {
			return;
		}
		// Only publishes RELEASED; the current type of the licence is not changed here, unlike a
		// floating release. serverName and isOnDbReload are not read.
		for (UserLicense ul : new ArrayList<>(user.getUnmodifiableLicenses())) {
			if (UserLicense.LicenseType.FIXED.equals(ul.getCurrentLicenseType())) {
				publishLicenseUseMessage(LicenseUseMessageData.LicenseUseActionType.RELEASED, user.getName(), ul);
			}
		}
	}

	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void cleanupFloatLicenseServerGroupUsageAndTracking(String serverName, boolean releaseUsage, boolean releaseTracking) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { serverName,
					Conversions.booleanObject(releaseUsage), Conversions.booleanObject(releaseTracking) });
			ARTransactionalManager.aspectOf().manageTransaction(new LicenseServiceImpl$AjcClosure19(new Object[] { this, serverName,
					Conversions.booleanObject(releaseUsage), Conversions.booleanObject(releaseTracking), jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	public void publishLicenseUseMessage(LicenseUseMessageData.LicenseUseActionType action, String actorName, UserLicense ul) {
		// Without an action or an actor nothing is recorded.
		if (action == null || actorName == null) {
			return;
		}
		// Once a message is sent, nothing is recorded here. Recording happens directly only when
		// there is no publisher or sending throws.
		if (licenseUseMessagePublisher != null) {
			try {
				licenseUseMessagePublisher.sendMessage(new LicenseUseMessageData(action, actorName, ul));
				return;
			} catch (Exception e) {
				LOGGER.warn("Cannot publish the licence use message; recording it directly", e);
			}
		}
		updateCurrentAndHistoricLicenseUsageInNewTransaction(actorName, ul, action);
	}

	/**
	 * A new transaction, so the use record commits even when the caller's transaction rolls back.
	 */
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void updateCurrentAndHistoricLicenseUsageInNewTransaction(String userName, UserLicense ul,
			LicenseUseMessageData.LicenseUseActionType action) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { userName, ul, action });
			ARTransactionalManager.aspectOf().manageTransaction(new LicenseServiceImpl$AjcClosure23(
					new Object[] { this, userName, ul, action, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	public void updateLicenseFeatureTotals(CallContext context, String serverName, int featureStatus) {
		// The arguments are not read; this only re-derives the server licences from the current
		// licence list.
		refreshServerLicenses();
	}

	@Override
	public void updateFloatingLicensePools(Group group) throws ARException {
		if (group != null && floatingLicenseService != null) {
			floatingLicenseService.updateFloatingLicensePools(Collections.singletonList(group));
		}
	}

	@Override
	public void removeAllLicensePoolsForGroup(int groupId, boolean isOnDbReload) {
		if (floatingLicenseService != null) {
			floatingLicenseService.removeAllLicensePoolsForGroup(groupId, isOnDbReload);
		}
	}

	@Override
	public boolean doesAdminInstallerAccountExist() {
		// True as soon as any licence has AR_INSTALLER_ACCOUNT as its qualifier or its comments.
		for (LicenseInfo license : getLicenses()) {
			if (LicenseConstants.AR_INSTALLER_ACCOUNT.equals(license.getQualifier())
					|| LicenseConstants.AR_INSTALLER_ACCOUNT.equals(license.getComments())) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ applications and forms

	@Override
	public Integer calculateSchemaAppLicenseErrors(FormInfo schemaInfo, ApplicationContainer appContainer) {
		// Missing inputs or a form without a licence descriptor pass. A form licensed while its
		// application has none gives MISSING_INFO, and different descriptors give MISMATCH. Only
		// equal descriptors are checked against the licences, giving OK or CHECK_FAIL.
		if (schemaInfo == null || appContainer == null) {
			return LicenseConstants.APP_LICENSE_CHECK_OK;
		}
		String formLic = schemaInfo.getLicenseDescriptor();
		String appLic = appContainer.getLicenseDescriptor();
		if (formLic == null || formLic.isEmpty()) {
			return LicenseConstants.APP_LICENSE_CHECK_OK;
		}
		if (appLic == null || appLic.isEmpty()) {
			return LicenseConstants.APP_LICENSE_MISSING_INFO;
		}
		if (!formLic.equals(appLic)) {
			return LicenseConstants.APP_LICENSE_MISMATCH;
		}
		return validateApplicationLicense(null, appLic, false) != null
				? LicenseConstants.APP_LICENSE_CHECK_OK : LicenseConstants.APP_LICENSE_CHECK_FAIL;
	}

	@Override
	public void validateProperLicenseType(CallContext context, Filter.ExecutionEvent executionEvent) throws ARException {
		if (context == null || context.getUserObject() == null) {
			return;
		}
		User user = context.getUserObject();
		UserLicense.LicenseType type = user.getWriteLicenseType();
		// Only create, set and delete count as writes. A user whose write type is null, READ or
		// RESTRICTED_READ fails them with 9065, and any other event passes.
		boolean write = executionEvent == Filter.ExecutionEvent.CREATE || executionEvent == Filter.ExecutionEvent.SET
				|| executionEvent == Filter.ExecutionEvent.DELETE;
		if (write && (type == null || UserLicense.LicenseType.READ.equals(type) || UserLicense.LicenseType.RESTRICTED_READ.equals(type))) {
			throw new ARException(2, 9065, user.getName());
		}
	}

	@Override
	public void validateSchemaApplicationLicensing(CallContext context, Form newSchema) throws ARException {
		if (newSchema == null || newSchema.getProperties() == null) {
			return;
		}
		Value descriptor = newSchema.getProperties().getProperty(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
		// A form naming an application licence must hold a valid one, else 9931. When it does,
		// end-user licence enforcement is defaulted to true, though an explicit setting is kept.
		if (descriptor != null && descriptor.getStringValue() != null && !descriptor.getStringValue().isEmpty()) {
			if (validateApplicationLicense(context, descriptor.getStringValue(), false) == null) {
				throw new ARException(2, 9931, descriptor.getStringValue());
			}
			setSMPropWithDefaultValueIfAbsent(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES,
					new ValueImpl(LicenseConstants.ENFORCE_END_USER_LICENSE_TRUE_VALUE), newSchema);
		}
	}

	/**
	 * REQUIRED: joins the caller's transaction when there is one, so the metadata update commits
	 * or rolls back with it.
	 */
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void setSMPropWithDefaultValueIfAbsent(ObjectPropertyName name, Value defaultValue, Form form) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { name, defaultValue, form });
			ARTransactionalManager.aspectOf().manageTransaction(new LicenseServiceImpl$AjcClosure31(
					new Object[] { this, name, defaultValue, form, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	public String getUserLogLine(int ql, String serverName, String actionName, UserLicense.LicenseType licenseType) {
		// For example, action "Login", server "s1" and ql 3 give "Login " followed by the type
		// string, then " (s1) - 3". An empty server name leaves out the part in brackets.
		StringBuilder sb = new StringBuilder();
		sb.append(actionName != null ? actionName : "").append(' ');
		sb.append(LicenseUtil.getLicenseTypeString(licenseType));
		if (serverName != null && !serverName.isEmpty()) {
			sb.append(" (").append(serverName).append(')');
		}
		sb.append(" - ").append(ql);
		return sb.toString();
	}

	@Override
	public void handleAppLicenseChangedMessage(String formName, Integer oldStatus) throws ARException {
		// The licences are refreshed first. oldStatus is not read, and formRepository comes from
		// the EBO base class.
		refreshServerLicenses();
		if (formRepository == null || formName == null) {
			return;
		}
		List<Form> forms = new ArrayList<>();
		Form form = formRepository.get(formName);
		if (form != null) {
			forms.add(form);
		}
		if (!forms.isEmpty()) {
			// Runs on a daemon thread with the caller's context class loader, so this call returns
			// at once and the thread does not keep the JVM alive.
			Thread worker = new Thread(new LicenseServiceImpl$1(this, Thread.currentThread().getContextClassLoader(), forms),
					"LicenseServiceMetadataCacheUpdate");
			worker.setDaemon(true);
			worker.start();
		}
	}

	@Override
	public void handleLicenseChangedMessage(String packageUuid, Integer licenseStatus, Integer requestId, boolean skipFormCheck) throws ARException {
		// All arguments are ignored; any licence change reloads the whole cache.
		reloadCache(true);
	}

	@Override
	public void publishLicenseChangedMessage(String licenseName, int licenseStatus) throws ARException {
		// Without a publisher the change is not announced. A send failure is only logged, so
		// callers such as createLicense still succeed.
		if (licenseServiceMessagePublisher == null) {
			return;
		}
		try {
			licenseServiceMessagePublisher.sendMessage(new LicenseServiceMessageData(
					LicenseServiceMessageData.LicenseServiceActionType.LIC_CHANGED, licenseName, licenseStatus));
		} catch (Exception e) {
			LOGGER.warn("Cannot publish the licence changed message for " + licenseName, e);
		}
	}

	// ------------------------------------------------------------------ services

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public boolean isServiceLicensed(CallContext context, ServiceType serviceType) {
		// Wrapped both in a cache-only transaction and in a new read-only transaction. The check
		// itself is in isServiceLicensed_aroundBody32.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_10, this, this, context, serviceType);
			return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new LicenseServiceImpl$AjcClosure37(new Object[] { this, context, serviceType, jp }).linkClosureAndJoinPoint(69648)));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	public List<LicenseInfo> getServiceLicenseInfoList(CallContext context) {
		List<LicenseInfo> result = new ArrayList<>();
		// Keeps the licences whose feature name is exactly the name of a ServiceLicenseType,
		// compared with case.
		for (LicenseInfo license : getLicenses()) {
			for (ServiceLicenseType type : ServiceLicenseType.values()) {
				if (type.getName().equals(license.getLicenseFeatureName())) {
					result.add(license);
				}
			}
		}
		return result;
	}

	/**
	 * Runs in its own entry API transaction (REQUIRES_NEW), so the entries it creates commit apart
	 * from init's transaction.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void createServiceLicenseEntries(CallContext context) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_7, this, this, context);
			ARTransactionalManager.aspectOf().manageEntryApiTransaction(
					new LicenseServiceImpl$AjcClosure27(new Object[] { this, context, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	@EntryApiTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public String getUserLicenseType(String userGroupList) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_11, this, this, userGroupList);
			return (String) ARTransactionalManager.aspectOf().manageEntryApiTransaction(
					new LicenseServiceImpl$AjcClosure39(new Object[] { this, userGroupList, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@EntryApiTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private boolean isAdminServer() {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_12, this, this);
			return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageEntryApiTransaction(
					new LicenseServiceImpl$AjcClosure41(new Object[] { this, jp }).linkClosureAndJoinPoint(69648)));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(LicenseServiceImpl service, JoinPoint point) {
		// Order matters: parent init, full reload, then initialized. After that come the service
		// entries, only on the administering server, and a warning when no server licence is
		// valid.
		try {
			service.initParent();
			service.reloadCache(true);
			service.initialized = true;
			// A server outside any server group counts as administering, so a standalone server
			// always creates the entries.
			if (service.isAdminServer()) {
				service.createServiceLicenseEntries(AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER));
			}
			if (!service.isServerLicensed()) {
				LOGGER.warn("The server has no valid server licence for host " + service.getServerHostIds());
			}
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(LicenseServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new LicenseServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	static final void initParent_aroundBody4(LicenseServiceImpl service, JoinPoint point) {
		try {
			service.superInit();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void initParent_aroundBody6(LicenseServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new LicenseServiceImpl$AjcClosure5(new Object[] { service, point }), ajc$tjp_1);
	}

	static final void cleanCache_aroundBody8(LicenseServiceImpl service, JoinPoint point) {
		try {
			service.removeAllFromCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void reloadCache_aroundBody10(LicenseServiceImpl service, boolean invalidateBeforeReload, JoinPoint point) {
		try {
			if (invalidateBeforeReload) {
				service.removeAllFromCache();
			}
			// Reads every entry of the form, the same call getLicenses falls back on when the
			// cache is empty.
			List<LicenseInfo> licenses = service.getObjects(0L);
			for (LicenseInfo license : licenses) {
				service.addToCache(license);
			}
			// Re-derived after each reload, so the server, flashboard, full-text and distributed
			// licences follow the new cache contents.
			service.refreshServerLicenses();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void releaseFloatLicense_aroundBody12(LicenseServiceImpl service, CallContext context, String userName,
			UserLicense ul, boolean isReload, JoinPoint point) {
		if (service.floatingLicenseService == null || ul == null) {
			return;
		}
		// Only a server group member passes its own name; otherwise null goes to the floating
		// service.
		String serverName = service.serverGroupService != null && service.serverGroupService.isServerGroupMember()
				? service.serverGroupService.getThisServerName() : null;
		// Only a release the floating service confirms resets the licence to READ and publishes
		// RELEASED. Otherwise the user's licence is left as it was.
		if (service.floatingLicenseService.releaseFloatingLicenseToken(serverName, ul)) {
			ul.setCurrentLicenseType(UserLicense.LicenseType.READ);
			service.publishLicenseUseMessage(LicenseUseMessageData.LicenseUseActionType.RELEASED, userName, ul);
		}
	}

	static final void releaseFloatLicense_aroundBody14(LicenseServiceImpl service, CallContext context, String userName,
			UserLicense ul, boolean isReload, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new LicenseServiceImpl$AjcClosure13(new Object[] { service, context, userName, ul,
						Conversions.booleanObject(isReload), point }), ajc$tjp_4);
	}

	static final void cleanupFloatLicenseServerGroupUsageAndTracking_aroundBody16(LicenseServiceImpl service, String serverName,
			boolean releaseUsage, boolean releaseTracking, JoinPoint point) {
		// The usage record is released only when asked for and only for a named server.
		if (releaseUsage && service.floatingLicenseService != null && serverName != null) {
			service.floatingLicenseService.releaseFloatingLicenseServerGroupUsageRecord(serverName);
		}
		if (releaseTracking && service.sessionDataCache != null) {
			// Clears licence use per current session user; a failure for one user is logged and
			// the loop goes on with the next.
			for (String userName : service.sessionDataCache.getCurrentUsers()) {
				if (service.currentLicenseUseService != null) {
					try {
						service.currentLicenseUseService.removeUserLicenseInfo(userName);
					} catch (ARException e) {
						LOGGER.warn("Cannot clear licence use of " + userName, e);
					}
				}
			}
		}
	}

	static final void cleanupFloatLicenseServerGroupUsageAndTracking_aroundBody18(LicenseServiceImpl service, String serverName,
			boolean releaseUsage, boolean releaseTracking, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new LicenseServiceImpl$AjcClosure17(new Object[] { service, serverName,
						Conversions.booleanObject(releaseUsage), Conversions.booleanObject(releaseTracking), point }), ajc$tjp_5);
	}

	static final void updateCurrentAndHistoricLicenseUsageInNewTransaction_aroundBody20(LicenseServiceImpl service,
			String userName, UserLicense ul, LicenseUseMessageData.LicenseUseActionType action, JoinPoint point) {
		CurrentLicenseUseService current = service.currentLicenseUseService;
		if (current == null) {
			return;
		}
		try {
			// The action is non-null here because publishLicenseUseMessage returns early on null.
			// RELEASED, FLUSHED and EXPIRED all remove the user's whole record, not just the one
			// licence, and other actions change nothing.
			switch (action) {
			case GRANTED:
				current.addUserLicenseInfo(userName, ul);
				break;
			case UPGRADED:
				current.updateUserLicense(userName, ul);
				break;
			case RELEASED:
			case FLUSHED:
			case EXPIRED:
				current.removeUserLicenseInfo(userName);
				break;
			default:
				break;
			}
		} catch (ARException e) {
			LOGGER.warn("Cannot record licence use " + action + " of " + userName, e);
		}
	}

	static final void updateCurrentAndHistoricLicenseUsageInNewTransaction_aroundBody22(LicenseServiceImpl service,
			String userName, UserLicense ul, LicenseUseMessageData.LicenseUseActionType action, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new LicenseServiceImpl$AjcClosure21(new Object[] { service, userName, ul, action, point }), ajc$tjp_6);
	}

	static final void addLicenseToCacheInNewTransaction_aroundBody24(LicenseServiceImpl service, LicenseInfo licenseInfo, JoinPoint point) {
		try {
			service.addToCache(licenseInfo);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void createServiceLicenseEntries_aroundBody26(LicenseServiceImpl service, CallContext context, JoinPoint point) {
		try {
			// Each ServiceLicenseType without any licence of its name gets an entry, created in
			// the form and cached, so running this again adds no duplicates.
			for (ServiceLicenseType type : ServiceLicenseType.values()) {
				boolean exists = false;
				for (LicenseInfo license : service.getLicenses()) {
					if (type.getName().equals(license.getLicenseFeatureName())) {
						exists = true;
						break;
					}
				}
				if (exists) {
					continue;
				}
				// An entry with no licences: it names the service, it licenses nothing.
				LicenseInfoImpl license = new LicenseInfoImpl();
				license.setLicenseFeatureName(type.getName());
				// Count 0 means isServiceLicensed never treats this entry as licensing its
				// services.
				license.setNumberOfLicenses(0);
				license.setSubmitter(LicenseConstants.NOT_APPLICABLE);
				license.setShortDescription(type.getDescription());
				license.setStatus(Long.valueOf(type.getDefaultStatus()));
				service.create(context, license);
				service.addToCache(license);
			}
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void setSMPropWithDefaultValueIfAbsent_aroundBody28(LicenseServiceImpl service, ObjectPropertyName name,
			Value defaultValue, Form form, JoinPoint point) {
		try {
			ObjectPropertyMap props = form.getProperties();
			// A form with no property map gets a new one. An existing property is never
			// overwritten.
			if (props == null) {
				props = new ObjectPropertyMap();
			}
			if (props.getProperty(name) == null) {
				props.setProperty(name, defaultValue);
				form.setProperties(props);
				// The metadata is saved only when the repository already holds a form of that
				// name; a new form carries the property in memory only.
				if (service.formRepository != null && service.formRepository.get(form.getName()) != null) {
					service.formRepository.updateMetadataOnly(form);
				}
			}
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void setSMPropWithDefaultValueIfAbsent_aroundBody30(LicenseServiceImpl service, ObjectPropertyName name,
			Value defaultValue, Form form, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new LicenseServiceImpl$AjcClosure29(new Object[] { service, name, defaultValue, form, point }), ajc$tjp_9);
	}

	static final boolean isServiceLicensed_aroundBody32(LicenseServiceImpl service, CallContext context, ServiceType serviceType, JoinPoint point) {
		if (serviceType == null) {
			return false;
		}
		for (ServiceLicenseType type : ServiceLicenseType.values()) {
			if (!type.getServices().contains(serviceType)) {
				continue;
			}
			for (LicenseInfo license : service.getLicenses()) {
				// A service is licensed by any licence of a matching type with status 0, a
				// positive count and no expiry passed; no host check is made. For example, status
				// 0, count 5 and not expired gives true.
				if (type.getName().equals(license.getLicenseFeatureName()) && license.getStatus() == 0
						&& license.getNumberOfLicenses() > 0 && LicenseUtil.validateExpirationDate(license.getExpirationDate())) {
					return true;
				}
			}
		}
		return false;
	}

	static final boolean isServiceLicensed_aroundBody34(LicenseServiceImpl service, CallContext context, ServiceType serviceType, JoinPoint point) {
		return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
						new LicenseServiceImpl$AjcClosure33(new Object[] { service, context, serviceType, point }), ajc$tjp_10));
	}

	static final boolean isServiceLicensed_aroundBody36(LicenseServiceImpl service, CallContext context, ServiceType serviceType, JoinPoint point) {
		try {
			return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(
					new LicenseServiceImpl$AjcClosure35(new Object[] { service, context, serviceType, point }).linkClosureAndJoinPoint(69648)));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final String getUserLicenseType_aroundBody38(LicenseServiceImpl service, String userGroupList, JoinPoint point) {
		// The user's licence type name from the licences its groups hold: the highest one wins.
		UserLicense.LicenseType best = UserLicense.LicenseType.READ;
		// FIXED beats FLOATING, and FLOATING beats the default READ. For example, floating then
		// fixed gives FIXED. A parse error leaves READ.
		if (userGroupList != null && !userGroupList.isEmpty()) {
			try {
				for (UserLicense ul : LicenseUtil.parseUserApplicationLicenses(userGroupList, true)) {
					UserLicense.LicenseType type = ul.getLicenseType();
					if (UserLicense.LicenseType.FIXED.equals(type)) {
						best = UserLicense.LicenseType.FIXED;
					} else if (UserLicense.LicenseType.FLOATING.equals(type) && !UserLicense.LicenseType.FIXED.equals(best)) {
						best = UserLicense.LicenseType.FLOATING;
					}
				}
			} catch (ARException e) {
				LOGGER.warn("Cannot read the licences of " + userGroupList, e);
			}
		}
		return LicenseUtil.getLicenseTypeString(best);
	}

	static final boolean isAdminServer_aroundBody40(LicenseServiceImpl service, JoinPoint point) {
		// Outside a server group this server administers itself. Inside one, it must match the
		// controlling server's name ignoring case, and a null controlling name gives false.
		if (service.serverGroupService == null || !service.serverGroupService.isServerGroupMember()) {
			return true;
		}
		String admin = service.serverGroupService.getControllingServerName(OperationType.ADMINISTRATION);
		return admin != null && admin.equalsIgnoreCase(service.serverGroupService.getThisServerName());
	}

	private static void ajc$preClinit() {
		// Builds each static part from the method's modifiers, name, declaring class, parameter
		// types and names, exceptions and return type. The final number orders the parts.
		Factory factory = new Factory("LicenseServiceImpl.java", LicenseServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.license.impl.LicenseServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initParent", cls, "", "", "", "void"), 2);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "cleanCache", cls, "", "", "", "void"), 3);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "reloadCache", cls, "boolean",
				"invalidateBeforeReload", are, "void"), 4);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "releaseFloatLicense", cls,
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.license.UserLicense:boolean",
				"context:userName:ul:isReload", "", "void"), 5);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "cleanupFloatLicenseServerGroupUsageAndTracking", cls,
				"java.lang.String:boolean:boolean", "serverName:releaseUsage:releaseTracking", "", "void"), 6);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateCurrentAndHistoricLicenseUsageInNewTransaction", cls,
				"java.lang.String:com.zaldetra.arsys.domain.license.UserLicense:com.zaldetra.arsys.server.domain.runtime.jms.LicenseUseMessageData$LicenseUseActionType",
				"userName:ul:action", "", "void"), 7);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createServiceLicenseEntries", cls,
				"com.zaldetra.arsys.domain.context.CallContext", "context", "", "void"), 8);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "addLicenseToCacheInNewTransaction", cls,
				"com.zaldetra.arsys.domain.license.LicenseInfo", "licenseInfo", "", "void"), 9);
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setSMPropWithDefaultValueIfAbsent", cls,
				"com.zaldetra.arsys.domain.properties.ObjectPropertyName:com.zaldetra.arsys.domain.value.Value:com.zaldetra.arsys.domain.form.Form",
				"name:defaultValue:form", "", "void"), 10);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isServiceLicensed", cls,
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.license.ServiceType",
				"context:serviceType", "", "boolean"), 11);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserLicenseType", cls,
				"java.lang.String", "userGroupList", "", "java.lang.String"), 12);
		ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "isAdminServer", cls, "", "", "", "boolean"), 13);
	}

	/**
	 * The unchecked cast lets any Throwable, checked ARException included, leave a method that
	 * does not declare it, unchanged and unwrapped. The return type only lets callers write throw
	 * rethrow$(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
