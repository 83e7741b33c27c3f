/*
 * Lists the ways usage can be counted; monthly is the only one.
 */
package com.zaldetra.arsys.rx.services.license.domain;

public enum LicenseCountType {
    BY_MONTH
}
