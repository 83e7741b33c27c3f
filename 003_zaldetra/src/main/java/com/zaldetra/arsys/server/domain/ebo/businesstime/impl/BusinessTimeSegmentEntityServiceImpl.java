/*
 * Looks up business time segment entity records by name. It builds a single equality qualification
 * on the name field from the system form type's EBO properties and hands it to the inherited
 * getObjects, which returns every match.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentEntity;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentEntityService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

import java.util.List;

/**
 * BusinessTimeSegmentEntityServiceImpl is an implementation of
 * {@link BusinessTimeSegmentEntityService}
 * 
 * 
 */
public class BusinessTimeSegmentEntityServiceImpl extends EBOServiceImpl<BusinessTimeSegmentEntity> implements BusinessTimeSegmentEntityService {

    /**
     * Binds the inherited service logic to the given cache and to the BUS_SEG_ENTITY_ASSOC system
     * form type, whose EBO properties getSegmentEntityByName reads.
     */
    public BusinessTimeSegmentEntityServiceImpl(EBOCache<BusinessTimeSegmentEntity> cache) {
        super(cache, SystemFormType.BUS_SEG_ENTITY_ASSOC);
    }

    /**
     * Gets list of {@link BusinessTimeSegmentEntity} with a given segment name
     * 
     */
    @Override
    public List<BusinessTimeSegmentEntity> getSegmentEntityByName(String name) throws ARException {

        EBOProperties properties = systemFormType.getEboProperties();
        // The name field comes from the system form type at call time, not from a constant in this
        // class.
        FieldOperand leftOperand = new FieldOperand(properties.getNameField());
        // The name is wrapped as it is, so a null name becomes a ValueImpl built from null rather
        // than an error here.
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(name));

        // An exact-equality match, so it can return several entities or an empty list.
        return super.getObjects(new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand));
    }
}
