package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;

/**
 * Being concrete and empty, this requires every interface method to have a default body.
 */
public class HierarchicalGroupServiceImpl implements HierarchicalGroupService
{
}
