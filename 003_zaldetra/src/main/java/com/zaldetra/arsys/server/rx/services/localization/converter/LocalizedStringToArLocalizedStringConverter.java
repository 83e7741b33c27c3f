/*
 * Turns a service-level LocalizedString back into a LocalizableString for storage, either as a new
 * object or by writing onto an existing one passed to the constructor. Bundle, locale, key, text,
 * developer id, overlay group and internal flag are copied from the source. An owner object is
 * built from the id but added only when a new object is created, so an existing object keeps its
 * current owner list.
 */
package com.zaldetra.arsys.server.rx.services.localization.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringImpl;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringOwnerObject;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.google.common.collect.Lists;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class LocalizedStringToArLocalizedStringConverter implements Converter<LocalizableString> {
	
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LocalizedStringToArLocalizedStringConverter.class);
	private final LocalizableStringService localizableStringService;

    private LocalizedString localizedString;
    
    /**
     * When set, convert mutates and returns this object instead of creating a new one.
     */
    private LocalizableString existingLocalizableString; 

    public LocalizedStringToArLocalizedStringConverter(LocalizedString localizedString, LocalizableStringService localizableStringService) {
        this.localizedString = localizedString;
        this.localizableStringService = localizableStringService;
    }
    
    public LocalizedStringToArLocalizedStringConverter(LocalizedString localizedString, LocalizableStringService localizableStringService, LocalizableString existingLocalizableString) {
        this.localizedString = localizedString;
        this.localizableStringService = localizableStringService;
        this.existingLocalizableString = existingLocalizableString;
    }

    @Override
    public LocalizableString convert() {
        LocalizableString localizableString = new LocalizableStringImpl();
        
        if(this.existingLocalizableString!=null) {
        	 localizableString = this.existingLocalizableString;
        }

        localizableString.setBundle(this.localizedString.getId().getBundleId());
        
        LocalizableStringOwnerObject owner = new LocalizableStringOwnerObject();
        // A null or empty owner id is stored as "0". getOwnerType() must be non-null, or the
        // getId() call below throws a NullPointerException.
        owner.setOwnerId(StringUtils.isEmpty(this.localizedString.getId().getOwnerId())? String.valueOf(0) : this.localizedString.getId().getOwnerId());
        owner.setOwnerType(this.localizedString.getId().getOwnerType().getId());
        owner.setStringId(this.localizedString.getId().getKey());
        owner.setBundle(this.localizedString.getId().getBundleId());        
        // Guarantees a non-null owner list, so the add below and later readers can use it.
        if(CollectionUtils.isEmpty(localizableString.getOwnerObjects())){
            localizableString.setOwnerObjects(Lists.<LocalizableStringOwnerObject>newArrayList());
        }
        if(this.existingLocalizableString==null) {
        	localizableString.getOwnerObjects().add(owner);
        }
        
        localizableString.setLocale(this.localizedString.getId().getLocale());
        localizableString.setStringId(this.localizedString.getId().getKey());
        localizableString.setString(this.localizedString.getLocalizedString());

        localizableString.setDeveloperIdProp(this.localizedString.getDeveloperId());
        
        // The overlay group is only set when non-empty, so an existing object otherwise keeps its
        // previous value. A non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (this.localizedString.getOverlayGroupId() != null && !this.localizedString.getOverlayGroupId().isEmpty()){
            localizableString.setOverlayGroupId(Integer.parseInt(this.localizedString.getOverlayGroupId()));
        }
        localizableString.setInternalProp(this.localizedString.isInternal());
        
        return localizableString;
    }
}
