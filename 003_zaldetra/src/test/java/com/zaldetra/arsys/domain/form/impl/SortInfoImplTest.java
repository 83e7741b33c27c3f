package com.zaldetra.arsys.domain.form.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.form.SortInfo;

import org.junit.Test;

public class SortInfoImplTest {

    /** Setting a new field id on a clone leaves the original sort untouched. */
    @Test
    public void cloneHasItsOwnOperand() throws Exception {
        SortInfoImpl original = new SortInfoImpl(536870913, SortInfo.SortOrder.ASCENDING);

        SortInfo copy = original.clone();
        copy.setFieldId(536870914);

        assertEquals(536870913, original.getFieldId());
        assertEquals(536870914, copy.getFieldId());
    }
}
