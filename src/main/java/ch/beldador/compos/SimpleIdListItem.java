/*
 * An IdListItem holding an id and its text.
 */
package ch.beldador.compos;

import java.io.Serializable;

public class SimpleIdListItem implements IdListItem, Serializable {
	private final int id;
	private final String text;

	public SimpleIdListItem(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() { return id; }
	public String toString() { return text; }
}
