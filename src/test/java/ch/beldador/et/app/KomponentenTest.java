package ch.beldador.et.app;

import static org.junit.jupiter.api.Assertions.*;

import ch.beldador.compos.HwiDateField;
import ch.beldador.compos.HwiIBANField;
import ch.beldador.compos.HwiNumField;
import ch.beldador.et.lib.HwiPersonCombo;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFrame;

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
			f.setValue(1234.5);
			assertEquals("1'234.50", f.getText());
			assertEquals(1234.5, f.getValue(true));
			assertFalse(f.getInputVerifier().verify(f));
			f.setText("999.456");
			assertTrue(f.getInputVerifier().verify(f));
			assertEquals(999.46, f.getValue(false), 1e-9);
			assertEquals("999.46", f.getValue().toString());
			f.setText("12a");
			assertEquals("12", f.getText());
		});
	}

	@Test
	void datumsfeldMeldetFalschesDatum() throws Exception {
		Testumgebung.imEDT(() -> {
			HwiDateField f = new HwiDateField();
			f.setText("5.3.2009");
			assertTrue(f.getInputVerifier().verify(f));
			assertEquals("05.03.2009", f.getText());
			f.setText("31.2.2009");
			assertFalse(f.getInputVerifier().verify(f));
		});
		Testumgebung.meldungen.clear();
		Testumgebung.imEDT(() -> {
			HwiDateField f = new HwiDateField();
			f.setText("31.2.2009");
			assertFalse(f.getInputVerifier().shouldYieldFocus(f));
		});
		assertTrue(Testumgebung.gemeldet("TT.MM.JJJJ"));
	}

	@Test
	void plzFuelltOrtUndWarntBeiAbweichenderPlz() throws Exception {
		Testumgebung.meldungen.clear();
		PLZOrt[] po = new PLZOrt[1];
		Testumgebung.imEDT(() -> {
			po[0] = new PLZOrt();
			po[0].setPLZ("4101");
			verlassen(po[0]);
			assertEquals("Bruderholz", po[0].getOrt());
			assertEquals("BL", po[0].getKanton());
			assertTrue(po[0].isInKanton("BL"));
			po[0].setPLZ("8002");
			po[0].setOrt("Zürich");
		});
		Testumgebung.imEDT(() -> verlassen(po[0]));
		assertTrue(Testumgebung.gemeldet("8001"));
	}

	static void verlassen(PLZOrt po) {
		for (FocusListener l : po.txtPLZ.getFocusListeners()) l.focusLost(new FocusEvent(po.txtPLZ, FocusEvent.FOCUS_LOST));
	}

	@Test
	void personenauswahlLiefertGewaehltePerson() throws Exception {
		Testumgebung.imEDT(() -> {
			Daten d = Daten.get();
			HwiPersonCombo c = new HwiPersonCombo(d.getPersonen());
			assertTrue(c.isClear());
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
		assertTrue(HwiIBANField.parseIBAN("ch93 0076 2011 6238 5295 7", sb));
		assertEquals("CH93 0076 2011 6238 5295 7", sb.toString());
		assertFalse(HwiIBANField.parseIBAN("CH94 0076 2011 6238 5295 7", new StringBuffer()));
	}

	@Test
	void komponentenErscheinenImFenster() throws Exception {
		Testumgebung.imEDT(() -> {
			JFrame f = new JFrame();
			f.getContentPane().add(new PnlWertschrift(new Wertschrift()));
			f.pack();
			f.setVisible(true);
			assertTrue(f.isShowing());
			f.dispose();
		});
	}
}
