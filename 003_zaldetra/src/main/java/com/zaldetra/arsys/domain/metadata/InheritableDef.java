package com.zaldetra.arsys.domain.metadata;

/**
 * Provides methods common to definitions that are linked to a parent definition.
 * 
 * @param <I>
 *            the definition type that referenced by {@link #getParentDef()} and {@link #setParentDef(MetadataInfo)} methods.
 */
public interface InheritableDef<I extends MetadataInfo> {
	/**
	 * Returns the topmost definition reached by following parent links.
	 */
	public abstract I getRootDef();

	public abstract I getParentDef();

	/**
	 * Links this definition into the parent chain that getRootDef walks.
	 */
	public abstract void setParentDef(I parentDef);

}
