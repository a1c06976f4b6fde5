/*
 * A list of IdListItems that can be searched by id.
 */
package ch.beldador.compos;

import java.util.List;

public interface IdList extends List {
	/** Liefert das Element mit der id, oder null */
	public IdListItem getItemById(int id);
}
