/*
 * Radio button in the yellow-highlight scheme; it carries a byte value by which its HwiButtonGroup
 * reports and finds the selected button.
 */
package ch.beldador.compos;

import java.awt.Color;
import java.awt.KeyboardFocusManager;

import javax.swing.JRadioButton;

public class HwiRadioButton extends JRadioButton implements YelIntf {
	private byte byteValue = -1;

	public HwiRadioButton() {
		super();
		addFocusListener(new Yellow.FieldExit());
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, CompoLib.TraversalKeys);
	}

	public void setByteValue(byte b) { byteValue = b; }
	public byte getByteValue() { return byteValue; }

	public boolean hasValue() { return isSelected(); }
	public boolean isClear() { return !hasValue(); }
	public void clearValue() { setSelected(false); }
	public void makeYellow() {
		setBackground(Color.YELLOW);
		setOpaque(true);
	}
	public void notYellow() {
		setBackground(null);
		setOpaque(false);
	}
	public void fill() {
		if (!isSelected()) doClick();
	}
}
