/*
 * Builds a service-level LocalizedString from a stored LocalizableString. Metadata is copied
 * first. An id is then formed from bundle, locale and string id, carrying the owner only when the
 * first owner object supplies both an owner id and an owner type. Finally the overlay group and
 * the text are set.
 */
package com.zaldetra.arsys.server.rx.services.localization.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringOwnerObject;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

public class ArLocalizedStringToLocalizedStringConverter implements Converter<LocalizedString> {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArLocalizedStringToLocalizedStringConverter.class);
    private final LocalizableString localizableString;

    public ArLocalizedStringToLocalizedStringConverter(LocalizableString localizableString) {
        this.localizableString = localizableString;
    }

    @Override
    public LocalizedString convert() {
        LocalizedString localizedString = new LocalizedString();
        List<LocalizableStringOwnerObject> ownerObjects = localizableString.getAllOwnerObjects();
        String ownerId = null;
        Integer ownerType = null;
        setMetaDataForLocalization(localizedString);
        if(CollectionUtils.isNotEmpty(ownerObjects)){
            // Only the first owner object is used; any further owners are ignored.
            ownerId = ownerObjects.get(0).getOwnerId();
            ownerType = ownerObjects.get(0).getOwnerType();
        }
        LocalizedStringId localizedStringId = null;
        // Both parts are needed to resolve the owner type. With either missing, the id is built
        // without owner information.
        if(ownerId!=null&&ownerType!=null)
        {
             localizedStringId = new LocalizedStringId(localizableString.getBundle(), localizableString.getLocale(),
                    localizableString.getStringId(), ownerId, LocalizedStringId.OwnerType.get(ownerType));
        }
        else
        {
            localizedStringId = new LocalizedStringId(localizableString.getBundle(), localizableString.getLocale(), localizableString.getStringId());
        }
        
        // The overlay group is set on the id here, in addition to the string-level copy made in
        // setMetaDataForLocalization.
        localizedStringId.setOverlayGroup(localizableString.getOverlayGroupIdStr());
        localizedString.setId(localizedStringId);
        localizedString.setLocalizedString(localizableString.getString());
        return localizedString;
    }

    /**
     * Copies audit and flag fields straight across. It touches only the LocalizedString itself,
     * not its id, which is built afterwards in convert.
     */
    private void setMetaDataForLocalization(LocalizedString localizedString) {
        localizedString.setLastChangedBy(localizableString.getLastChangedBy());
        localizedString.setDeveloperId(localizableString.getDeveloperIdProp());
        localizedString.setLastUpdateTime(localizableString.getLastUpdateTime());
        localizedString.setName(localizableString.getName());
        localizedString.setOverlayGroupId(localizableString.getOverlayGroupIdStr());
        localizedString.setInternal(localizableString.isInternal());
    }
}
