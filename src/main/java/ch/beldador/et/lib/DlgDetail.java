/*
 * Dialog around an ETPanel with OK, Abbrechen and Hilfe. The constructor sets the panel up with
 * einrichten; a panel that sets result to false there stops the dialog before it is shown. OK
 * takes the input only when every verifier passes and abrechnen succeeds, and sets result; a
 * modal dialog is shown by the constructor, which returns when it is closed.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DlgDetail extends JDialog {
	public final ETPanel detail;
	public boolean isNew;
	/** true, nachdem der Benutzer mit OK abgeschlossen hat */
	public boolean result = true;

	public final HwiButton.DialogButton btnOK = new HwiButton.DialogButton("OK", 1, icon("ok.gif"));
	public final HwiButton.DialogButton btnCancel = new HwiButton.DialogButton("Abbrechen", -1, icon("cancel.gif"));
	public final HwiHelpButton btnHelp = new HwiHelpButton(HwiHelpButton.def_text, icon("help2.gif"), -1);

	static ImageIcon icon(String name) {
		return new ImageIcon(DlgDetail.class.getResource("/ch/beldador/compos/reso/" + name));
	}

	public DlgDetail(Frame parent, String title, ETPanel detail, boolean modal, boolean isNew) {
		super(parent, title, modal);
		this.detail = detail;
		this.isNew = isNew;
		detail.parentWin = this;
		getContentPane().add(detail, BorderLayout.CENTER);
		JPanel pnlSouth = new JPanel(new BorderLayout());
		JPanel pnlLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel pnlRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlLeft.add(btnHelp);
		pnlRight.add(btnOK);
		pnlRight.add(btnCancel);
		pnlSouth.add(pnlLeft, BorderLayout.WEST);
		pnlSouth.add(pnlRight, BorderLayout.EAST);
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(btnOK);
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (CompoLib.verifyAll(DlgDetail.this.detail) && DlgDetail.this.detail.abrechnen()) {
					result = true;
					dispose();
				}
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = false;
				dispose();
			}
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		detail.einrichten();
		btnHelp.helpNr = detail.helpNr;
		if (!result) {
			dispose();
			return;
		}
		result = false;
		smartPack();
		setLocationRelativeTo(parent);
		if (modal) setVisible(true);
	}

	public boolean getResult() {
		return result;
	}

	/** pack(), aber nicht grösser als der Bildschirm */
	public void smartPack() {
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
	}
}
