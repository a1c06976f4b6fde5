/*
 * Field for an IBAN; parseIBAN checks the structure and the mod-97 check digits and gives the
 * number in groups of four.
 */
package ch.beldador.compos;

import java.math.BigInteger;

public class HwiIBANField extends HwiTextField {
	public HwiIBANField() {
		super(42, CHAR_UPPER + CHAR_LOWER + CHAR_NUM + " ");
	}

	/**
	 * Prüft die IBAN; bei gültiger IBAN steht in formatted die Darstellung in Vierergruppen.
	 * @return true, wenn die IBAN gültig ist
	 */
	public static boolean parseIBAN(String iban, StringBuffer formatted) {
		if (iban == null) return false;
		String s = iban.replaceAll("\\s+", "").toUpperCase();
		if (!s.matches("^[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}$")) return false;
		StringBuffer num = new StringBuffer();
		String r = s.substring(4) + s.substring(0, 4);
		for (int i = 0; i < r.length(); i++) num.append(Character.getNumericValue(r.charAt(i)));
		if (new BigInteger(num.toString()).mod(BigInteger.valueOf(97)).intValue() != 1) return false;
		formatted.setLength(0);
		for (int i = 0; i < s.length(); i += 4) {
			if (i > 0) formatted.append(' ');
			formatted.append(s.substring(i, Math.min(i + 4, s.length())));
		}
		return true;
	}
}
