/*
 * Detail panel of one security. The Kursliste button fills name, price and income for the valor
 * number from the Kursliste database.
 */
package ch.beldador.et.app;

import ch.beldador.compos.HwiButton;
import ch.beldador.compos.HwiCheckBox;
import ch.beldador.compos.HwiDialog;
import ch.beldador.compos.HwiNumField;
import ch.beldador.compos.HwiTextField;
import ch.beldador.compos.YelIntf;
import ch.beldador.compos.Yellow;
import ch.beldador.et.lib.ETDetailPanel;
import ch.beldador.et.lib.HwiPersonCombo;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * Edits the Wertschrift passed to the constructor, held as data; for existing entries the list
 * panel passes a serialized copy.
 */
public class PnlWertschrift extends ETDetailPanel {
	public final HwiTextField txtValor = new HwiTextField(12, "0123456789");
	public final HwiTextField txtName = new HwiTextField(60);
	public final HwiNumField txtAnzahl = new HwiNumField(), txtKurs = new HwiNumField(), txtErtrag = new HwiNumField();
	public final HwiCheckBox chkVST = new HwiCheckBox();
	/**
	 * The owner choices come from the persons in Daten at the time the panel is created.
	 */
	public final HwiPersonCombo cboEigentuemer = new HwiPersonCombo(Daten.get().getPersonen());
	public final HwiButton btnKL = new HwiButton("Kursliste");

	public PnlWertschrift(Wertschrift w) {
		super(w);
		setLayout(new GridLayout(0, 2, 5, 5));
		setBorder(createTitledBorder("Wertschrift"));
		setToolTipText("Wertschrift");
		txtAnzahl.setDecimals(3);
		txtKurs.setDecimals(2);
		txtErtrag.setDecimals(2);
		add(new JLabel("Valor")); add(txtValor);
		add(btnKL); add(new JLabel(""));
		add(new JLabel("Bezeichnung")); add(txtName);
		add(new JLabel("Anzahl")); add(txtAnzahl);
		add(new JLabel("Kurs")); add(txtKurs);
		add(new JLabel("Ertrag pro Stück")); add(txtErtrag);
		add(new JLabel("mit Verrechnungssteuer")); add(chkVST);
		add(new JLabel("Eigentümer")); add(cboEigentuemer);
		helpNr = 210;
		// The Kursliste button uses the valor typed so far.
		btnKL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { kursliste(); }
		});
	}

	/**
	 * Looks up a throwaway Wertschrift that holds only the typed valor, so the edited object stays
	 * untouched until abrechnen. On a hit it overwrites name, price and income and leaves count,
	 * VST flag and owner as they are. On a miss it only shows the alert.
	 */
	void kursliste() {
		Wertschrift w = new Wertschrift();
		w.valor = txtValor.getText();
		if (!Kursliste.find(w)) {
			HwiDialog.alert("Valor " + w.valor + " ist nicht in der Kursliste.");
			return;
		}
		txtName.setText(w.name);
		txtKurs.setValue(w.kurs);
		txtErtrag.setValue(w.ertrag);
	}

	public void einrichten() {
		Wertschrift w = (Wertschrift) data;
		txtValor.setText(w.valor);
		txtName.setText(w.name);
		txtAnzahl.setValue(w.anzahl);
		txtKurs.setValue(w.kurs);
		txtErtrag.setValue(w.ertrag);
		chkVST.setSelected(w.vst);
		// Combo index 1 stands for the partner; every other owner kind shows index 0.
		cboEigentuemer.setSelectedIndex(w.getEigentuemerArt() == Person.PARTNER ? 1 : 0);
	}

	public boolean abrechnen() {
		// Name, count and owner are checked before anything is written, so a failed check leaves
		// the object unchanged, unlike PnlPerson, which writes first. Valor, price and income are
		// not checked.
		if (!new Yellow(new YelIntf[] {txtName, txtAnzahl, cboEigentuemer}).checkFields()) return false;
		Wertschrift w = (Wertschrift) data;
		w.valor = txtValor.getText();
		w.name = txtName.getText();
		w.anzahl = txtAnzahl.getValue(true);
		w.kurs = txtKurs.getValue(true);
		w.ertrag = txtErtrag.getValue(true);
		w.vst = chkVST.isSelected();
		// The owner kind is taken from the person chosen in the combo, not from its index.
		w.setEigentuemerArt(cboEigentuemer.getSelectedPerson().getPersArt());
		return true;
	}
}
