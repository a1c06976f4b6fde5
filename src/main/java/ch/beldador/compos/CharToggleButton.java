/*
 * Toggle button of a form in the form view (AbstractEAVModel.RForm.btn).
 */
package ch.beldador.compos;

import javax.swing.JToggleButton;

public class CharToggleButton extends JToggleButton {
}
