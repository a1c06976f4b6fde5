/*
 * Tells the user which tabs were not looked at yet. result is the index of the tab chosen to see
 * now, -1 to go on without seeing them, -2 to go back (also when the dialog is closed).
 */
package ch.beldador.et.lib;

import ch.beldador.compos.HwiButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class DlgTabs2See extends JDialog {
	public int result = -2;

	public DlgTabs2See(Frame parent, String title, Vector tabs) {
		super(parent, title, true);
		final JList list = new JList(tabs);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setSelectedIndex(0);
		getContentPane().add(new JLabel("Folgende Seiten wurden noch nicht angesehen:"), BorderLayout.NORTH);
		getContentPane().add(list, BorderLayout.CENTER);
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		HwiButton btnAnsehen = new HwiButton("Ansehen");
		HwiButton btnWeiter = new HwiButton("Weiter");
		HwiButton btnZurueck = new HwiButton("Zurück");
		pnl.add(btnAnsehen);
		pnl.add(btnWeiter);
		pnl.add(btnZurueck);
		getContentPane().add(pnl, BorderLayout.SOUTH);
		btnAnsehen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { result = Math.max(0, list.getSelectedIndex()); dispose(); }
		});
		btnWeiter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { result = -1; dispose(); }
		});
		btnZurueck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { result = -2; dispose(); }
		});
	}
}
