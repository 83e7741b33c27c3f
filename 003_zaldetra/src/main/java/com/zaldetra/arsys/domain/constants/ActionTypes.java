/*
 * Five action kinds, GET through IMPORT, carrying no data beyond their name and order.
 */
package com.zaldetra.arsys.domain.constants;

public enum  ActionTypes {
    GET,
    CREATE,
    UPDATE,
    DELETE,
    IMPORT;

}
