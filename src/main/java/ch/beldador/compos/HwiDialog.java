/*
 * Message dialogs of the program, shown modally through JOptionPane. The type selects the icon:
 * 3 is a notice, 4 a warning or error. With a String[] of options, getString returns the caption
 * the user chose ("" when the dialog was closed).
 */
package ch.beldador.compos;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class HwiDialog implements HwiButtonConstants {

	private String string = "";

	static int messageType(int type) {
		switch (type) {
			case 3: return JOptionPane.INFORMATION_MESSAGE;
			case 4: return JOptionPane.WARNING_MESSAGE;
			default: return JOptionPane.PLAIN_MESSAGE;
		}
	}

	public HwiDialog(Component parent, String msg, String title, int type, int buttons) {
		JOptionPane.showMessageDialog(parent, msg, title, messageType(type));
		string = "OK";
	}

	public HwiDialog(Component parent, String msg, String title, int type, String[] options) {
		int i = JOptionPane.showOptionDialog(parent, msg, title, JOptionPane.DEFAULT_OPTION,
				messageType(type), null, options, options[0]);
		if (i >= 0) string = options[i];
	}

	/** Liefert die Beschriftung des gewählten Knopfes */
	public String getString() {
		return string;
	}

	public static void error(String msg) {
		JOptionPane.showMessageDialog(null, msg, "Fehler", JOptionPane.ERROR_MESSAGE);
	}

	public static void alert(String msg) {
		alert(msg, "Hinweis");
	}

	public static void alert(String msg, String title) {
		JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/** Ja/Nein-Frage; true bei Ja */
	public static boolean confirm(Component parent, String msg) {
		return JOptionPane.showConfirmDialog(parent, msg, "Frage", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/** Zeigt msg mit einem Text, den der Benutzer markieren und kopieren kann */
	public static void textToCopy(Component parent, String msg, String text, String title, int type) {
		JTextArea txt = new JTextArea(text);
		txt.setEditable(false);
		txt.setLineWrap(true);
		JScrollPane scrl = new JScrollPane(txt);
		scrl.setPreferredSize(new java.awt.Dimension(400, 60));
		JOptionPane.showMessageDialog(parent, new Object[] {msg, scrl}, title, messageType(type));
	}
}
