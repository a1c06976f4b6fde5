/*
 * Tabbed pane whose tabs can be marked yellow when their input is incomplete.
 */
package ch.beldador.compos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTabbedPane;

public class HwiTabbedPane extends JTabbedPane {
	public void yellow(int index, boolean yellow) {
		if (index < 0 || index >= getTabCount()) return;
		setBackgroundAt(index, yellow ? Color.YELLOW : null);
	}

	public int getTabIndex(Component c) {
		return indexOfComponent(c);
	}
}
