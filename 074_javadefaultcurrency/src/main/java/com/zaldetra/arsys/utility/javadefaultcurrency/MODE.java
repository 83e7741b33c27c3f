package com.zaldetra.arsys.utility.javadefaultcurrency;

/**
 * Package-private, so only classes in this package can refer to it.
 */
enum MODE {BASE, OVERLAY };
