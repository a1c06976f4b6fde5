/*
 * Check-box menu item of a form in the form view (AbstractEAVModel.RForm.mnu).
 */
package ch.beldador.compos;

import javax.swing.JCheckBoxMenuItem;

public class CharToggleMenu extends JCheckBoxMenuItem {
}
