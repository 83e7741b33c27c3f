package com.zaldetra.arsys.domain.container;

/**
 * The kind of a bundle container: MODERN for a bundle whose views run in the modern shell.
 */
public enum BundleType
{
	MODERN
}
