/*
 * Field for a telephone number: digits and spaces.
 */
package ch.beldador.compos;

public class HwiTelField extends HwiTextField {
	public HwiTelField() {
		super(20, CHAR_TEL);
	}
}
