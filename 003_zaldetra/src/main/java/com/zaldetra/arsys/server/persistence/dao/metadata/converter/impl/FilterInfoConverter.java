/*
 * Builds FilterInfo summaries from stored filter info rows. Shared system properties come from
 * MetadataDefConverterHelper, object properties are decoded by ObjectPropertiesConverter, and form
 * names are resolved by a WorkflowDefConverterHelper built on the form repository passed to the
 * constructor. The conversion runs one way, from a FilterInfoEntity to a domain summary.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.FilterInfo;
import com.zaldetra.arsys.domain.workflow.impl.FilterInfoImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.FilterInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;

import java.util.Date;
import java.util.List;

public class FilterInfoConverter
                implements
                MetadataInfoConverter<FilterInfo, FilterInfoEntity, FilterEntity>
{
    /**
     * Resolves the filter's form mapping rows into form names; it is created once in the
     * constructor and reused for every conversion.
     */
    private WorkflowDefConverterHelper workflowDefConverterHelper;

    public FilterInfoConverter(FormRepository formRepository)
    {
        workflowDefConverterHelper = new WorkflowDefConverterHelper(formRepository);
    }

    @Override
    public FilterInfo entityToDomain(FilterInfoEntity entity) throws ARException
    {
        SMObjectPropertyMap smObjProp =
            MetadataDefConverterHelper.createSMObjectPropertyMap(entity);

        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        ObjectPropertyMap objProps = objPropConverter.destringify(entity.getObjProp());

        // The stored update time is in seconds and Date expects milliseconds, so 90 becomes 90000;
        // the 1000L literal keeps the product in long arithmetic.
        Date lastUpdateTime = new Date(entity.getLastUpdateTime() * 1000L);

        FilterInfoImpl dest =
                        new FilterInfoImpl(entity.getId(), entity.getName(), lastUpdateTime,
                                        smObjProp, objProps, entity.isEnabled(),
                                        entity.getOrder(), entity.getOpset(), entity.getGuid());

        // Form names are resolved after construction because the helper needs the form list
        // overlay type, which dest itself reports.
        List<String> formNames =
            workflowDefConverterHelper.getFormNames(entity.getMapping(), dest.getFormListGranularOverlayType());
        dest.setFormList(formNames);

        return dest;
    }

    @Override
    public FilterInfo entityToDomain(FilterEntity entity) throws ARException
    {
        return null;
    }

    @Override
    public FilterInfoEntity domainToEntity(FilterInfo domain) throws ARException
    {
        return null;
    }
}
