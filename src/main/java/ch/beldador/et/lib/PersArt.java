/*
 * A person of the return, named by its kind (e.g. taxpayer, partner, child) and id.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.IdListItem;

public interface PersArt extends IdListItem {
	public byte getPersArt();
	public int getPersID();
	/** true, wenn diese Person die Art art und die id id hat */
	public boolean isPers(byte art, int id);
}
