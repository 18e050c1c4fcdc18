package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

/**
 * Something that belongs to a platform, known by its index.
 * 
 * @param <T>
 * The type of the contextual object.
 */
public interface Contextual<T> {

	public int getIdPlatform();
}
