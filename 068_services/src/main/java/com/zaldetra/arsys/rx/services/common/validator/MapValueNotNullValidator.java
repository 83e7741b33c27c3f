package com.zaldetra.arsys.rx.services.common.validator;

import com.zaldetra.arsys.rx.services.common.annotation.MapValueNotNull;

import java.util.Map;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/*This class checks that the annotated map does not have any null values in it.*/

public class MapValueNotNullValidator implements
        ConstraintValidator<MapValueNotNull, Map<Integer, String>> {

    @Override
    public void initialize(MapValueNotNull annotation) {
        // do nothing, so far
    }

    @Override
    public boolean isValid(Map<Integer, String> value, ConstraintValidatorContext context) {
        // A null map counts as valid. Rejecting a null map needs a separate not-null constraint.
        if (value != null) {
            for (Integer key : value.keySet()) {
                // Fails as soon as any key maps to null.
                if (value.get(key) == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
