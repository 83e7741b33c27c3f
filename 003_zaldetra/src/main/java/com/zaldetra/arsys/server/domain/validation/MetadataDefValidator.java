package com.zaldetra.arsys.server.domain.validation;

/**
 * This interface is responsible for validation all of the component side business rules which either were not gathered
 * from the definition of the object itself, or could not be gathered from another object. It essentially encapsulates
 * business rules that do not belong in any other place.
 */
public interface MetadataDefValidator {

}
