package com.zaldetra.arsys.server.rx.services.logincontent;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.logincontent.DomainToTenantIdMapper;
import com.zaldetra.arsys.rx.services.logincontent.LoginContentService;
import com.zaldetra.arsys.rx.services.theme.ThemeService;
import com.zaldetra.arsys.rx.services.theme.domain.ThemeDetails;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The customer content of the login page: the login stylesheet and the favicon, kept as theme
 * content under {@link #CSS_FILE_NAME} and {@link #FAVICON_FILE_NAME}, and the strings of the
 * login components. The login page is asked for before anyone logs in, so the content is read as
 * the internal login content user of the tenant that the host name of the request maps to.
 */
public class LoginContentServiceImpl implements LoginContentService, Service {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LoginContentServiceImpl.class);

	/** The locale of the strings stored without a locale of their own. */
	private static final String DEFAULT_LOCALE = "default";

	private DomainToTenantIdMapper domainToTenantIdMapper;
	private TenantService arTenantService;
	private ThemeService themeService;
	private LocalizationService localizationService;

	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		ajc$preClinit();
	}

	public void setDomainToTenantIdMapper(DomainToTenantIdMapper domainToTenantIdMapper) {
		this.domainToTenantIdMapper = domainToTenantIdMapper;
	}

	public void setTenantService(TenantService arTenantService) {
		this.arTenantService = arTenantService;
	}

	public void setThemeService(ThemeService themeService) {
		this.themeService = themeService;
	}

	public void setLocalizationService(LocalizationService localizationService) {
		this.localizationService = localizationService;
	}

	/**
	 * @param tenantId the host name the login page was asked by, which maps to the tenant
	 * @return the stored login stylesheet, or null when the tenant does not exist or has none
	 */
	@Override
	public byte[] getCss(String tenantId) {
		CallContext context = createLoginContentCallContext(tenantId);
		if (context == null) {
			return null;
		}
		try {
			ThreadLocalStorage.initialize(context);
			ContextUtils.setCallContext(context);
			return getCssContentForLogin(context);
		} finally {
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}
	}

	/**
	 * @param tenantId the host name the login page was asked by, which maps to the tenant
	 * @return the stored favicon, or null when the tenant does not exist or has none
	 */
	@Override
	public byte[] getFavicon(String tenantId) {
		CallContext context = createLoginContentCallContext(tenantId);
		if (context == null) {
			return null;
		}
		try {
			ThreadLocalStorage.initialize(context);
			ContextUtils.setCallContext(context);
			return getFaviconContentForLogin(context);
		} finally {
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}
	}

	/**
	 * Stores the stylesheet in the tenant of the caller; it replaces the one stored before.
	 */
	@Override
	public void persistCss(byte[] css) {
		themeService.persistCss(css, CSS_FILE_NAME);
	}

	/**
	 * Stores the favicon in the tenant of the caller; null leaves the login page without one.
	 */
	@Override
	public void persistFavicon(byte[] favicon) {
		themeService.persistCss(favicon, FAVICON_FILE_NAME);
	}

	/**
	 * The strings of the login components in the first of the locale, its language and the default
	 * locale that has any: for "fr-CA" the "fr-CA" strings, else the "fr" ones, else the default
	 * ones.
	 *
	 * @param tenantId the host name the login page was asked by, which maps to the tenant
	 * @param locale the locale asked for; null asks for the default strings
	 * @return the strings by key, under the locale they were found in; empty when there are none,
	 *         null when the tenant does not exist
	 */
	@Override
	public Map<String, Map<String, String>> getLocalizedStrings(String tenantId, String locale) {
		CallContext context = createLoginContentCallContext(tenantId);
		if (context == null) {
			return null;
		}
		Map<String, Map<String, String>> stringsByMatchedLocale = new HashMap<String, Map<String, String>>();
		try {
			ThreadLocalStorage.initialize(context);
			ContextUtils.setCallContext(context);
			for (String candidateLocale : getCandidateLocales(locale)) {
				LocalizedStringId key = new LocalizedStringId(null, candidateLocale, null, null,
						LocalizedStringId.OwnerType.LoginComponent, null);
				Map<String, String> strings = localizationService.getStringMap(key);
				if (strings != null && !strings.isEmpty()) {
					stringsByMatchedLocale.put(candidateLocale, strings);
					break;
				}
			}
		} finally {
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}
		return stringsByMatchedLocale;
	}

	/**
	 * The locale, its language when it names a country or variant too, then the default locale.
	 */
	private List<String> getCandidateLocales(String locale) {
		List<String> candidateLocales = new ArrayList<String>();
		if (StringUtils.isNotBlank(locale)) {
			String trimmedLocale = locale.trim();
			candidateLocales.add(trimmedLocale);
			int separator = StringUtils.indexOfAny(trimmedLocale, '-', '_');
			if (separator > 0) {
				candidateLocales.add(trimmedLocale.substring(0, separator));
			}
		}
		if (!candidateLocales.contains(DEFAULT_LOCALE)) {
			candidateLocales.add(DEFAULT_LOCALE);
		}
		return candidateLocales;
	}

	/**
	 * A call context of the login content user in the tenant that the host name maps to, in the
	 * overlay group of that tenant.
	 *
	 * @return null when no such tenant exists
	 */
	private CallContext createLoginContentCallContext(String hostName) {
		String tenantId = domainToTenantIdMapper.getTenantIdByHostName(hostName);
		Tenant tenant = null;
		try {
			tenant = arTenantService.getTenantById(tenantId);
		} catch (ARException e) {
			LOGGER.warn("No tenant {} for the login content of host {}", tenantId, hostName);
		}
		if (tenant == null) {
			return null;
		}
		CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.LOGIN_CONTENT_USER,
				tenant.getOverlayGroupId());
		context.setTenantId(tenantId);
		return context;
	}

	/**
	 * @return the content stored under the name, or null when there is none or it is empty
	 */
	private byte[] getContent(CallContext context, String fileName) {
		ThemeDetails themeDetails = themeService.getTheme(fileName);
		if (themeDetails == null || themeDetails.getAttachment() == null || themeDetails.getAttachment().length == 0) {
			LOGGER.debug("No {} stored for tenant {}", fileName, context.getTenantId());
			return null;
		}
		return themeDetails.getAttachment();
	}

	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private byte[] getCssContentForLogin(CallContext context) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context);
		return (byte[]) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new LoginContentServiceImpl$AjcClosure1(new Object[] { this, context, joinPoint }), ajc$tjp_0);
	}

	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private byte[] getFaviconContentForLogin(CallContext context) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, context);
		return (byte[]) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new LoginContentServiceImpl$AjcClosure3(new Object[] { this, context, joinPoint }), ajc$tjp_1);
	}

	/** Body of getCssContentForLogin. */
	static final byte[] getCssContentForLogin_aroundBody0(LoginContentServiceImpl ajc$this, CallContext context, JoinPoint joinPoint) {
		return ajc$this.getContent(context, CSS_FILE_NAME);
	}

	/** Body of getFaviconContentForLogin. */
	static final byte[] getFaviconContentForLogin_aroundBody2(LoginContentServiceImpl ajc$this, CallContext context, JoinPoint joinPoint) {
		return ajc$this.getContent(context, FAVICON_FILE_NAME);
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("LoginContentServiceImpl.java", LoginContentServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getCssContentForLogin", "com.zaldetra.arsys.server.rx.services.logincontent.LoginContentServiceImpl", "com.zaldetra.arsys.domain.context.CallContext", "context", "", "byte[]"), 221);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getFaviconContentForLogin", "com.zaldetra.arsys.server.rx.services.logincontent.LoginContentServiceImpl", "com.zaldetra.arsys.domain.context.CallContext", "context", "", "byte[]"), 227);
	}
}
