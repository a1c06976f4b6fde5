/*
 * Builds a modal dialog that explains that declared foreign income allows an application for a
 * flat-rate foreign tax credit, and offers a checkbox to waive that application. The caller shows
 * the dialog, which blocks because it is modal, and after OK hides it reads getResult to learn
 * whether the waiver box was ticked. The text, checkbox label and help number vary with the isBL
 * and isAG flags from Functions.getGlobals().
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiButton;
import ch.beldador.compos.HwiCheckBox;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class DA1Schulden extends JDialog
{
  private JTextArea textArea;
  /**
   * The tick state of this box is the dialog's only result; as a field it stays readable through
   * getResult after the dialog is hidden.
   */
  final HwiCheckBox chkKeinAntrag = new HwiCheckBox();
  final HwiHelpButton btnInfo = new HwiHelpButton();

  /**
   * Default constructor
   */
  public DA1Schulden() throws ClassNotFoundException
  {
	super();
	// If any of these window settings throws, the error is only logged and the layout below is
	// still built.
	try
	{
	  setModal(true);
	  setTitle("DA-1 Hinweis");
	  setResizable(false);
	  setSize(Functions.scale(400), Functions.scale(600));
	}
	catch (Exception e)
	{
	  System.out.println("Fehler beim setzen einiger Parameter");
	}
	getContentPane().setLayout(new GridBagLayout());
	{
	  JPanel panel = new JPanel();
	  panel.setLayout(new BorderLayout());
	  GridBagConstraints gridBagConstraints = new GridBagConstraints();
	  // Grid row 0 holds the text panel, which takes all spare space; row 1 holds the checkbox on
	  // the left and row 2 the OK button on the right.
	  gridBagConstraints.insets = new Insets(5, 5, 0, 5);
	  gridBagConstraints.weighty = 1.0;
	  gridBagConstraints.weightx = 1.0;
	  gridBagConstraints.fill = GridBagConstraints.BOTH;
	  gridBagConstraints.gridy = 0;
	  gridBagConstraints.gridx = 0;
	  getContentPane().add(panel, gridBagConstraints);
	  panel.setBorder(ETPanel.createTitledBorder());
	  {
	  	textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setBackground(null);
		textArea.setSize(Functions.scale(400), Functions.scale(600));
		// The sentence about automatic creation of the application appears only when isBL() is
		// true.
		textArea.setText("Sie haben ausländische Erträge deklariert, für welche ein Antrag auf pauschale Steueranrechnung gestellt werden kann. Je nach persönlichen Faktoren kann daraus ein Rückerstattungsguthaben resultieren. "
			+ (Functions.getGlobals().isBL() ? "Durch Anwahl «OK» (ohne Anwahl «Verzicht») wird von EasyTax automatisch ein Antrag erstellt." : "")
		+ "\n\nFalls Sie auf einen solchen Antrag verzichten wollen, können Sie dies unten markieren. In diesem Fall erfolgt die Nettobesteuerung, das heisst es wird der Bruttoertrag abzüglich die nicht rückforderbare ausländische Steuer in Rubrik B oder auf dem Ergänzungsblatt USA ausgegeben.\n");
		panel.add(textArea, BorderLayout.CENTER);
	  }
	  {
		JPanel pnlSouth = new JPanel();
		panel.add(pnlSouth, BorderLayout.SOUTH);
		pnlSouth.setLayout(new BorderLayout());
		pnlSouth.add(btnInfo, BorderLayout.EAST);
		btnInfo.setText("Info");
		// The Info button gets help number 156 when isAG() is true and 141 otherwise.
		if(Functions.getGlobals().isAG() == true)
		  btnInfo.helpNr = 156;
		else
		  btnInfo.helpNr = 141;
	  }

	  if(Functions.getGlobals().isAG() == true)
		  chkKeinAntrag.setText("kein Antrag auf pauschale Steueranrechnung");
	  else
		  chkKeinAntrag.setText("Verzicht auf Antrag «pauschale Steueranrechnung»");
	  GridBagConstraints chkConstraints = new GridBagConstraints();
	  chkConstraints.insets = new Insets(0, 5, 0, 0);
	  chkConstraints.anchor = GridBagConstraints.WEST;
	  chkConstraints.gridy = 1;
	  chkConstraints.gridx = 0;
	  getContentPane().add(chkKeinAntrag, chkConstraints);
	  chkKeinAntrag.setFont(new Font(chkKeinAntrag.getFont().getFamily(),
			  Font.BOLD, chkKeinAntrag.getFont().getSize()));
	  chkKeinAntrag.setForeground(Functions.getTitleColor());
	  final HwiButton.ButtonOK btnOK = new HwiButton.ButtonOK();
	  GridBagConstraints okConstraints = new GridBagConstraints();
	  okConstraints.insets = new Insets(0, 0, 5, 5);
	  okConstraints.anchor = GridBagConstraints.EAST;
	  okConstraints.gridy = 2;
	  okConstraints.gridx = 0;
	  getContentPane().add(btnOK, okConstraints);
	  // OK only hides the dialog and does not dispose it, so the checkbox state remains readable,
	  // and the modal show call returns to its caller.
	  btnOK.addActionListener(new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
	      // Dialog schliessen
		  setVisible(false);
		}
    });

  	// pack runs after all components are added, sizing the dialog to their preferred sizes in
  	// place of the size set earlier; the dialog is then centered on CompoLib.DEF_PARENT.
  	pack();
	setLocationRelativeTo(CompoLib.DEF_PARENT);
	}
  }

    /**
     * Liefert die Entscheidung, auf einen DA-1 zu verzichten
     *
     * @return die Entscheidung, auf einen DA-1 zu verzichten
     */
  public boolean getResult()
  {
	// Reads the checkbox at the moment of the call, so it reflects the user's choice only once the
	// dialog has been hidden.
	return chkKeinAntrag.isSelected();
  }

}
