/*
 * Adds two boolean queries, isGegeben and isErhalten, to IdListItem.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.IdListItem;

public interface Ueberlassung extends IdListItem {
    public boolean isGegeben();
    public boolean isErhalten();
}
