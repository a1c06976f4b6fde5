/*
 * Form view panel; currForm holds the key of the form shown, which AbstractEAVModel reads when it
 * places previous-year values.
 */
package ch.beldador.et.lib;

public abstract class AbstractPnlForm extends ETPanel {
	public static char currForm = ' ';
}
