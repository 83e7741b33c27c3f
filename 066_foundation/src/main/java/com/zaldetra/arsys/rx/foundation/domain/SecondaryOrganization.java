/*
 * Abstract Organization subtype with no members, so only concrete subclasses get instantiated.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public abstract class SecondaryOrganization extends Organization {

}
