/*
 * Checks that the focus-owner listener in CompoLib returns when it is handed a panel whose only
 * child, a label, cannot take focus. The frame is built and shown on the event thread, and the
 * listener is called there too, under a 5-second preemptive timeout, so a loop that never ends
 * fails the test instead of hanging it.
 */
package ch.beldador.compos;

import static org.junit.jupiter.api.Assertions.*;

import ch.beldador.et.app.Testumgebung;

import java.beans.PropertyChangeEvent;
import java.time.Duration;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fokus auf einem Panel wird an ein Kind weitergegeben; ohne fokussierbares Kind bleibt er, wo er ist. */
public class FokusTest {
	@BeforeAll
	static void start() throws Exception {
		Testumgebung.start();
	}

	@Test
	void panelOhneFokussierbaresKindHaengtNicht() throws Exception {
		JFrame w = new JFrame();
		JPanel p = new JPanel();
		p.add(new JLabel("nur Text"));
		Testumgebung.imEDT(() -> {
			// The text field gives the window something focusable elsewhere, so only the panel
			// itself lacks a focusable child.
			w.getContentPane().add(new JTextField(5), "North");
			w.getContentPane().add(p, "South");
			w.pack();
			w.setVisible(true);
		});
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> Testumgebung.imEDT(() ->
			CompoLib.PROPERTY_CHANGE_LISTENER.propertyChange(new PropertyChangeEvent(this, "focusOwner", null, p))));
		Testumgebung.imEDT(w::dispose);
	}
}
