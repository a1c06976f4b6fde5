/*
 * Tests the input fields one by one on the event thread: number, date and year fields with their
 * verifiers, plain text fields, required-field checks, postal code to place lookup, the person
 * combo and IBAN parsing. Testumgebung.start runs the program once so that data, the database and
 * the message-closing watcher exist. Checks on messages clear Testumgebung.meldungen first and
 * then poll it with gemeldet, because the watcher closes dialogs asynchronously.
 */
package ch.beldador.et.app;

import static org.junit.jupiter.api.Assertions.*;

import ch.beldador.compos.HwiDateField;
import ch.beldador.compos.HwiIBANField;
import ch.beldador.compos.HwiNumField;
import ch.beldador.compos.HwiTextField;
import ch.beldador.compos.HwiYearField;
import ch.beldador.compos.Numeric;
import ch.beldador.compos.YelIntf;
import ch.beldador.compos.Yellow;
import ch.beldador.et.lib.HwiPersonCombo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFrame;
import javax.swing.text.AbstractDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Eingabekomponenten: Zahl, Datum, PLZ/Ort, Personenauswahl, IBAN. */
public class KomponentenTest {
	@BeforeAll
	static void start() throws Exception {
		Testumgebung.start();
	}

	@Test
	void zahlenfeldPrueftBereichUndFormatiert() throws Exception {
		Testumgebung.imEDT(() -> {
			HwiNumField f = new HwiNumField();
			f.setDecimals(2);
			f.setMax(1000);
			// With max 1000 and 2 decimals, 1234.5 is still shown, as 1'234.50, but the verifier
			// rejects it because it is above the maximum.
			f.setValue(1234.5);
			assertEquals("1'234.50", f.getText());
			assertEquals(1234.5, f.getValue(true));
			assertFalse(f.getInputVerifier().verify(f));
			// Typed text is rounded to the field's decimals: 999.456 reads back as 999.46, both as
			// a double and as a Numeric.
			f.setText("999.456");
			assertTrue(f.getInputVerifier().verify(f));
			assertEquals(999.46, f.getValue(false), 1e-9);
			assertEquals("999.46", f.getValue().toString());
			assertTrue(f.getValue().compareTo(new Numeric(1000)) < 0);
			// The letter is dropped from the typed text, leaving only the digits 12.
			f.setText("12a");
			assertEquals("12", f.getText());
		});
	}

	@Test
	void datumsfeldMeldetFalschesDatum() throws Exception {
		Testumgebung.imEDT(() -> {
			HwiDateField f = new HwiDateField();
			// A day and month without leading zeros are accepted and reformatted to two digits
			// each.
			f.setText("5.3.2009");
			assertTrue(f.getInputVerifier().verify(f));
			assertEquals("05.03.2009", f.getText());
			// 31 February does not exist, so the verifier fails even though the format is right.
			f.setText("31.2.2009");
			assertFalse(f.getInputVerifier().verify(f));
		});
		// shouldYieldFocus, unlike verify, shows a message; it must contain the expected format,
		// and the watcher records it.
		Testumgebung.meldungen.clear();
		Testumgebung.imEDT(() -> {
			HwiDateField f = new HwiDateField();
			f.setText("31.2.2009");
			assertFalse(f.getInputVerifier().shouldYieldFocus(f));
		});
		assertTrue(Testumgebung.gemeldet("TT.MM.JJJJ"));
	}

	@Test
	void paareVonBisPruefenMitEigenenRegeln() throws Exception {
		Testumgebung.meldungen.clear();
		Testumgebung.imEDT(() -> {
			HwiDateField von = new HwiDateField(), bis = new HwiDateField();
			// With a threshold of 10, the two-digit year 30 is expected to become 1930 once the
			// field is left.
			von.setCentThreshold(10);
			new HwiDateField.VonBis(von, bis);
			von.setText("1.1.30");
			verlassen(von);
			assertEquals("01.01.1930", von.getText());
			HwiYearField jVon = new HwiYearField(), jBis = new HwiYearField();
			new HwiYearField.VonBis(jVon, jBis);
			jVon.setText("2009");
			jBis.setText("2005");
			// The year pair rule blocks leaving the von field while its year lies after the bis
			// year, and it reports this in its own message.
			assertFalse(jVon.getInputVerifier().shouldYieldFocus(jVon));
		});
		assertTrue(Testumgebung.gemeldet("Von-Jahr darf nicht nach dem Bis-Jahr"));
	}

	@Test
	void textfeldBleibtBeimMessenUndKuerzenBedienbar() throws Exception {
		Testumgebung.imEDT(() -> {
			HwiTextField zahl = new HwiTextField(10, "0123456789");
			zahl.setText("12");
			// null is stored as an empty text, not kept as null.
			zahl.setText(null);
			assertEquals("", zahl.getText());
			HwiTextField f = new HwiTextField(20);
			f.setText("abcdefghijklmnop");
			f.setCaretPosition(3);
			// Measuring the preferred size must leave the caret where it was.
			f.getPreferredSize();
			assertEquals(3, f.getCaretPosition());
			f.setMaxLength(5);
			// The text is already longer than the new limit of 5; an insert at its end must
			// neither throw nor change it.
			assertDoesNotThrow(() -> ((AbstractDocument) f.getDocument()).replace(16, 0, "x", null));
			assertEquals("abcdefghijklmnop", f.getText());
			f.setPreferredCharWidth(10);
			assertEquals(10, f.getPreferredCharWidth());
		});
	}

	@Test
	void pflichtfelderFokussierenDasErsteLeere() throws Exception {
		Testumgebung.imEDT(() -> {
			JFrame w = new JFrame();
			HwiTextField a = new HwiTextField(), b = new HwiTextField();
			w.getContentPane().add(a, BorderLayout.NORTH);
			w.getContentPane().add(b, BorderLayout.SOUTH);
			w.pack();
			w.setVisible(true);
			b.setText("x");
			// checkFields goes through the fields in array order and sets toFocus to the first
			// empty one, whichever that is.
			Yellow y = new Yellow(new YelIntf[] {a, b});
			assertFalse(y.checkFields());
			assertSame(a, y.toFocus);
			a.setText("x");
			b.setText("");
			assertFalse(y.checkFields());
			assertSame(b, y.toFocus);
			w.dispose();
		});
	}

	@Test
	void plzFuelltOrtUndWarntBeiAbweichenderPlz() throws Exception {
		Testumgebung.meldungen.clear();
		PLZOrt[] po = new PLZOrt[1];
		Testumgebung.imEDT(() -> {
			po[0] = new PLZOrt();
			// Leaving the postal code field triggers the lookup that fills the place and canton.
			po[0].setPLZ("4101");
			verlassen(po[0]);
			assertEquals("Bruderholz", po[0].getOrt());
			assertEquals("BL", po[0].getKanton());
			assertTrue(po[0].isInKanton("BL"));
			// A postal code that does not match the place typed with it produces a warning that
			// names another code.
			po[0].setPLZ("8002");
			po[0].setOrt("Zürich");
		});
		Testumgebung.imEDT(() -> verlassen(po[0]));
		assertTrue(Testumgebung.gemeldet("8001"));
	}

	static void verlassen(PLZOrt po) {
		verlassen(po.txtPLZ);
	}

	/**
	 * Calls every FocusListener of c directly with a FOCUS_LOST event, so a field is "left"
	 * without real keyboard focus.
	 */
	static void verlassen(Component c) {
		for (FocusListener l : c.getFocusListeners()) l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
	}

	@Test
	void personenauswahlLiefertGewaehltePerson() throws Exception {
		Testumgebung.imEDT(() -> {
			Daten d = Daten.get();
			HwiPersonCombo c = new HwiPersonCombo(d.getPersonen());
			assertTrue(c.isClear());
			// Index 1 of the combo built from getPersonen is expected to be the partner.
			c.setSelectedIndex(1);
			assertSame(d.partner, c.getSelectedPerson());
			assertFalse(c.isClear());
			Wertschrift w = new Wertschrift();
			w.setEigentuemerArt(Person.PARTNER);
			assertTrue(w.isEigentuemer(d.partner));
			assertFalse(w.isEigentuemer(d.stpfl));
		});
	}

	@Test
	void ibanWirdGeprueftUndGruppiert() {
		StringBuffer sb = new StringBuffer();
		// Lowercase input is accepted; sb receives the IBAN in upper case, grouped in blocks of
		// four.
		assertTrue(HwiIBANField.parseIBAN("ch93 0076 2011 6238 5295 7", sb));
		assertEquals("CH93 0076 2011 6238 5295 7", sb.toString());
		assertFalse(HwiIBANField.parseIBAN("CH94 0076 2011 6238 5295 7", new StringBuffer()));
	}

	@Test
	void komponentenErscheinenImFenster() throws Exception {
		Testumgebung.imEDT(() -> {
			JFrame f = new JFrame();
			// The panel is built from an empty Wertschrift and shown only to check that it can be
			// laid out and displayed.
			f.getContentPane().add(new PnlWertschrift(new Wertschrift()));
			f.pack();
			f.setVisible(true);
			assertTrue(f.isShowing());
			f.dispose();
		});
	}
}
