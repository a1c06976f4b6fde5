/*
 * Button sets for the message dialogs; HwiButton and HwiDialog share them.
 */
package ch.beldador.compos;

public interface HwiButtonConstants {
	/** nur ein OK-Knopf */
	public static final int OK = 0;
}
