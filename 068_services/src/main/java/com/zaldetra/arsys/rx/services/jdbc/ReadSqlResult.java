/*
 * Declares an empty result type with no fields or methods.
 */
package com.zaldetra.arsys.rx.services.jdbc;

public class ReadSqlResult {
}
