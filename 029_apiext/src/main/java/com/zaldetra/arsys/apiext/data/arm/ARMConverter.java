/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zaldetra.arsys.apiext.data.arm;

public class ARMConverter
{
}
