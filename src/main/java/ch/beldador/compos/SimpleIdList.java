/*
 * An IdList filled once from an array of items, in the array's order.
 */
package ch.beldador.compos;

import java.util.ArrayList;
import java.util.Arrays;

public class SimpleIdList extends ArrayList implements IdList {
	public SimpleIdList(IdListItem[] items) {
		super(Arrays.asList(items));
	}

	public IdListItem getItemById(int id) {
		for (int i = 0; i < size(); i++)
			if (((IdListItem) get(i)).getId() == id) return (IdListItem) get(i);
		return null;
	}
}
