package com.zaldetra.dwpc.processupgrader.process.tables;

/**
 * The kind of expression an ExpressionField column holds.
 */
public enum ExpressionType {
    /** A qualification. */
    QUALIFICATION,
    /** A single assignment. */
    ASSIGNMENT,
    /** Assignments: combines multiple assignments for a field. */
    ASSIGNMENTS
}
