/*
 * First panel: names of the taxpayer and the partner, postcode and place, register number.
 * Vorname, Name and PLZ/Ort of the taxpayer are required.
 */
package ch.beldador.et.app;

import ch.beldador.compos.HwiTextField;
import ch.beldador.compos.YelIntf;
import ch.beldador.compos.Yellow;
import ch.beldador.et.lib.ETPanel;

import java.awt.GridLayout;

import javax.swing.JLabel;

/**
 * Personal data panel; einrichten fills the fields from Daten, and abrechnen writes them back.
 */
public class PnlPerson extends ETPanel {
	public final HwiTextField txtVorname = new HwiTextField(30), txtName = new HwiTextField(30);
	public final HwiTextField txtPVorname = new HwiTextField(30), txtPName = new HwiTextField(30);
	public final HwiTextField txtRegNr = new HwiTextField(12, "0123456789.");
	public final PLZOrt plzOrt = new PLZOrt();

	public PnlPerson() {
		setLayout(new GridLayout(0, 2, 5, 5));
		setBorder(createTitledBorder("Personalien"));
		add(new JLabel("Vorname")); add(txtVorname);
		add(new JLabel("Name")); add(txtName);
		add(new JLabel("PLZ / Ort")); add(plzOrt);
		add(new JLabel("Vorname Ehepartner")); add(txtPVorname);
		add(new JLabel("Name Ehepartner")); add(txtPName);
		add(new JLabel("Registernummer")); add(txtRegNr);
		helpNr = 100;
	}

	/**
	 * Copies each personal field of Daten into the form; PLZ and Ort go separately into the
	 * combined plzOrt control.
	 */
	public void einrichten() {
		Daten d = Daten.get();
		txtVorname.setText(d.stpfl.vorname);
		txtName.setText(d.stpfl.name);
		txtPVorname.setText(d.partner.vorname);
		txtPName.setText(d.partner.name);
		plzOrt.setPLZ(d.plz);
		plzOrt.setOrt(d.ort);
		txtRegNr.setText(d.regNr);
	}

	/**
	 * All fields are written into Daten before the check, so input is kept even when required
	 * fields are missing. The false result then lets loadPanel mark the panel in badPanels.
	 */
	public boolean abrechnen() {
		Daten d = Daten.get();
		d.stpfl.vorname = txtVorname.getText();
		d.stpfl.name = txtName.getText();
		d.partner.vorname = txtPVorname.getText();
		d.partner.name = txtPName.getText();
		d.plz = plzOrt.getPLZ();
		d.ort = plzOrt.getOrt();
		d.regNr = txtRegNr.getText();
		// Only first name, name and PLZ/Ort are checked, so the partner fields and the register
		// number may stay empty.
		return new Yellow(new YelIntf[] {txtVorname, txtName, plzOrt}).checkFields();
	}
}
