/*
 * Lists four JPA operation kinds: create, get, merge and delete.
 */
package com.zaldetra.arsys.server.persistence.constants;

public enum JPAOperationType
{
    CREATE, GET, MERGE, DELETE
}
