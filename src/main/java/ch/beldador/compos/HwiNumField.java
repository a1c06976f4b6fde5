/*
 * Text field for numbers in Swiss notation ('.' as decimal point, apostrophe for thousands). The
 * allowed characters follow the number of decimals and the sign setting; setValue formats with
 * CompoLib.dbl2strF, and the verifier reports input outside min..max through HwiDialog.
 */
package ch.beldador.compos;

import ch.beldador.et.lib.Functions;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public class HwiNumField extends HwiTextField {
	private int decimals = 0;
	private boolean signed = false;
	private double min = 0;
	private double max = Double.MAX_VALUE;

	static final InputVerifier NUM_VERIFIER = new InputVerifier() {
		public boolean verify(JComponent comp) {
			HwiNumField c = (HwiNumField) comp;
			try {
				double v = c.parse();
				return v >= c.min && v <= c.max;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		public boolean shouldYieldFocus(JComponent comp) {
			if (verify(comp)) return true;
			HwiNumField c = (HwiNumField) comp;
			comp.setInputVerifier(null);
			new HwiDialog(c, "Der Wert muss zwischen " + CompoLib.dbl2strF(c.min, c.decimals) + " und "
					+ CompoLib.dbl2strF(c.max, c.decimals) + " liegen.", "Ung\u00fcltige Eingabe", 4, HwiDialog.OK);
			comp.setInputVerifier(this);
			return false;
		}
	};

	public HwiNumField() {
		super();
		myDocumentFilter.isNum = true;
		setHorizontalAlignment(RIGHT);
		setInputVerifier(NUM_VERIFIER);
		setChars();
	}

	void setChars() {
		setAllowedChars(CHAR_NUM + CHAR_TSD + (decimals > 0 ? CHAR_DEC : "") + (signed ? CHAR_MIN : ""));
	}

	double parse() throws NumberFormatException {
		String s = getText().replaceAll("'", "").trim();
		if (s.length() == 0) return 0;
		return Double.parseDouble(s);
	}

	public int getDecimals() { return decimals; }
	public void setDecimals(int decimals) { this.decimals = decimals; setChars(); }
	public void setSigned(boolean signed) { this.signed = signed; setChars(); }
	public void setMin(int min) { this.min = min; }
	public void setMin(double min) { this.min = min; }
	public void setMax(int max) { this.max = max; }
	public void setMax(double max) { this.max = max; }

	public void setValue(double value) {
		setText(CompoLib.dbl2strF(value, decimals));
	}

	/** Wert mit den Nachkommastellen des Feldes */
	public Numeric getValue() {
		return new Numeric(getValue(true), decimals);
	}

	/**
	 * @param exact true: der eingegebene Wert, false: auf die Nachkommastellen gerundet; leer oder
	 * ungültig gibt 0
	 */
	public double getValue(boolean exact) {
		try {
			return exact ? parse() : Functions.round(parse(), decimals);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
