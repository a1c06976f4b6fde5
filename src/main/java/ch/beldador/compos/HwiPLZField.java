/*
 * Four-digit field for a Swiss postcode.
 */
package ch.beldador.compos;

public class HwiPLZField extends HwiTextField {
	public HwiPLZField() {
		super(4, CHAR_PLZ);
	}

	/** Postleitzahl als Zahl, 0 wenn leer */
	public int getIntValue() {
		try { return Integer.parseInt(getText().trim()); }
		catch (Exception e) { return 0; }
	}

	/** Füllt links mit Nullen auf len Stellen auf */
	public void fillLeft(int len) {
		StringBuffer s = new StringBuffer(getText());
		while (s.length() < len) s.insert(0, '0');
		setText(s.toString());
	}
}
