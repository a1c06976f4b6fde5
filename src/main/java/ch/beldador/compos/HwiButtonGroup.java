/*
 * Button group of HwiRadioButtons: its action listeners hear every button of the group, also the
 * ones added later, and the selection is read and found by the buttons' byte values.
 */
package ch.beldador.compos;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class HwiButtonGroup extends ButtonGroup {
	private final ArrayList listeners = new ArrayList();

	public void add(AbstractButton b) {
		super.add(b);
		for (int i = 0; i < listeners.size(); i++) b.addActionListener((ActionListener) listeners.get(i));
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
		for (Enumeration e = getElements(); e.hasMoreElements();) ((AbstractButton) e.nextElement()).addActionListener(l);
	}

	/** Wert des gewählten Knopfes, -1 wenn keiner gewählt ist */
	public byte getByteValue() {
		for (Enumeration e = getElements(); e.hasMoreElements();) {
			AbstractButton b = (AbstractButton) e.nextElement();
			if (b.isSelected() && b instanceof HwiRadioButton) return ((HwiRadioButton) b).getByteValue();
		}
		return -1;
	}

	public HwiRadioButton getButtonByByteValue(byte value) {
		for (Enumeration e = getElements(); e.hasMoreElements();) {
			Object b = e.nextElement();
			if (b instanceof HwiRadioButton && ((HwiRadioButton) b).getByteValue() == value) return (HwiRadioButton) b;
		}
		return null;
	}
}
