/*
 * Gives shared access to a view service and a localizable string service through one instance. The
 * private constructor records itself as the shared instance, the setters inject the two services,
 * and callers reach it through getInstance. getInstance returns the most recently constructed
 * instance, or null before any exists. Both services must be set before the methods that call
 * through them are used.
 */
package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.ViewService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

public final class LocalizationUtil {

    private ViewService viewService;
    private LocalizableStringService localizableStringService;

    private static LocalizationUtil theInstance;

    private LocalizationUtil() {
        theInstance = this;
    }

    public int getViewComponentIdByGuid(String guid) throws ARException {
        return viewService.getViewComponentIdByGuid(guid);
    }

    public String getViewComponentGuidById(Integer id) throws ARException {
        return viewService.getViewComponentGuidById(id);
    }

    public void setViewService(ViewService viewService) {
        this.viewService = viewService;
    }

    public void setLocalizableStringService(LocalizableStringService localizableStringService) {
        this.localizableStringService = localizableStringService;
    }

    public static LocalizationUtil getInstance() {
        return theInstance;
    }

    /**
     * Looks up the stored localizable string by the bundle id, locale and key taken from the given
     * localized string's id, requesting every criteria parameter. It returns that string's
     * metadata locator cast to LocalizableStringLocator. An ARException from the lookup is
     * rethrown unchecked as RxFrameworkException.
     */
    public MetadataDefLocator getLocalizableStringLocator(LocalizedString existingLocalizedString) {
        LocalizableStringLocator locator = null;
        LocalizedStringId identifier = existingLocalizedString.getId();
        LocalizableStringCriteria criteria = new LocalizableStringCriteria();
        criteria.setAllParameters();
        try {
            LocalizableString localizableString = localizableStringService.getLocalizableString(
                    ContextUtils.getContext(), identifier.getBundleId(),
                    identifier.getLocale(), identifier.getKey(), criteria);
            locator = (LocalizableStringLocator) localizableString.getMetadataDefLocator();
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }
        return locator;
    }

}
