/*
 * Combo box showing the items of an IdList; the selection is read back as the IdListItem.
 */
package ch.beldador.compos;

public class HwiIdComboBox extends HwiComboBox {
	public HwiIdComboBox(IdList list) {
		super(list.toArray());
		setSelectedIndex(-1);
	}

	public IdListItem getSelectedIdListItem() {
		return (IdListItem) getSelectedItem();
	}
}
