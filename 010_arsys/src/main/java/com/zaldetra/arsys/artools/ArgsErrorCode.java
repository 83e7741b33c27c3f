/*
 * Reasons attached to ArgsException when schema or argument parsing fails, such as a missing or
 * malformed value.
 */
package com.zaldetra.arsys.artools;

public enum ArgsErrorCode {
	OK,
	  INVALID_ARGUMENT_FORMAT,
	  UNEXPECTED_ARGUMENT,
	  INVALID_ARGUMENT_NAME,
	  MISSING_STRING,
	  MISSING_INTEGER,
	  INVALID_INTEGER,
	  MISSING_LONG,
	  INVALID_LONG,
	  MISSING_DOUBLE,
	  INVALID_DOUBLE,
	  INVALID_FORMAT;
}
