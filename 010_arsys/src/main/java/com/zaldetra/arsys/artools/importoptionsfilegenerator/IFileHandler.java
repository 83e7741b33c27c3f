/*
 * Declares an empty interface that defines no methods or constants.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator;

public interface IFileHandler {
}
