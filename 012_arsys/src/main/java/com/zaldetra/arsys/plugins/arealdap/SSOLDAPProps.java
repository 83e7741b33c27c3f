/*
 * Subclass with no members of its own, so it inherits every LDAPProps behavior.
 */
package com.zaldetra.arsys.plugins.arealdap;

public class SSOLDAPProps extends LDAPProps {
}
