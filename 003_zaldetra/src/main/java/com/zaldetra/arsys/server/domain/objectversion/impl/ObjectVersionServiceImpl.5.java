package com.zaldetra.arsys.server.domain.objectversion.impl;

import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;

/**
 * Adds no members, so it compiles only while ObjectVersionService has no unimplemented abstract
 * methods.
 */
public class ObjectVersionServiceImpl implements ObjectVersionService {
}
