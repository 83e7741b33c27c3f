package com.zaldetra.arsys.rx.services.association.domain;

/**
 * A side of an association: the first record definition (node A) or the second (node B).
 */
public enum NodeSide {
    nodeA,
    nodeB
}
