/*
 * Describes an item that carries an int id and an untyped data object, which can be read and
 * replaced.
 */
package com.zaldetra.arsys.domain.chunk;

public interface ChunkedItem {
	public int getId();
	public void setData(Object data);
	public Object getData();
}
