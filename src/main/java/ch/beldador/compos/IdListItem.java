/*
 * An entry with a fixed integer id; its text is its toString.
 */
package ch.beldador.compos;

public interface IdListItem {
	public int getId();
}
