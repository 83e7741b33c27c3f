/*
 * Empty marker interface shared by the assignment and expression types.
 */
package com.zaldetra.arsys.domain.assignment;

public interface Expression {

}
