/*
 * Shows a modal confirmation dialog that lists the items taken over from an earlier version's
 * file. A label sits on top, a titled panel in the middle holds the list, and a right-aligned OK
 * button at the bottom disposes the dialog. The constructor builds, sizes and shows the dialog
 * itself, and because the dialog is modal the constructor returns only after it is closed.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiButton;
import ch.beldador.compos.HwiTelField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public abstract class AbstractDlgImport extends JDialog {

	private HwiButton btnOK;
	private JLabel lblFolgende = new JLabel();
	private JList list = new JList();
	private final JPanel pnlDaten = new JPanel();
	private JPanel pnlSouth;

	public AbstractDlgImport(String file, String version, String[] text) throws ClassNotFoundException {
		super();
		btnOK = new HwiButton.ButtonOK();
		pnlSouth = new JPanel();
		setResizable(false);
		setTitle("Bestätigung Datenimport");
		getContentPane().add(lblFolgende, BorderLayout.NORTH);
		lblFolgende.setText("Folgende Daten wurden aus "+version+" übernommen:");
		lblFolgende.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlDaten.setLayout(new BorderLayout());
		// The minimum height goes through Functions.scale rather than a raw pixel count.
		pnlDaten.setMinimumSize(new Dimension(0, Functions.scale(150)));
		pnlDaten.setBorder(ETPanel.createTitledBorder("Daten: "+file));
		getContentPane().add(pnlDaten, BorderLayout.CENTER);
		pnlDaten.add(list, BorderLayout.CENTER);
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setVgap(10);
		flowLayout.setHgap(10);
		flowLayout.setAlignment(FlowLayout.RIGHT);
		pnlSouth.setLayout(flowLayout);
		pnlSouth.add(btnOK);
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		list.setListData(text);
		// Reuses the border of a new HwiTelField so the list looks like the text fields.
		list.setBorder(new HwiTelField().getBorder());
		pack();
		// After pack, the width gets 10 extra pixels and the height is at least 200.
		setSize(getWidth()+10, Math.max(200, getHeight()));
		// Modality must be set before setVisible(true), which then blocks until dispose runs or
		// the window is closed.
		setModal(true);
		setLocationRelativeTo(CompoLib.DEF_PARENT);
		setVisible(true);
	}

}
