/*
 * Field for an exact whole amount (digits and thousands apostrophes only); CompoLib.verifyAll
 * skips its verifier once it holds a value.
 */
package ch.beldador.compos;

public class HwiExactNumField extends HwiTextField {
	public HwiExactNumField() {
		super(0, CHAR_NUM + CHAR_TSD);
		setHorizontalAlignment(RIGHT);
	}

	/** eingegebener Betrag, 0 wenn leer */
	public long getValue() {
		String s = getText().replaceAll("'", "");
		return s.length() == 0 ? 0 : Long.parseLong(s);
	}
}
