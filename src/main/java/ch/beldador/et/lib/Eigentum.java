/*
 * Something that belongs to a person of the return.
 */
package ch.beldador.et.lib;

public interface Eigentum {
	public PersArt getEigentuemer();
}
