/*
 * Data that can come from an imported earlier return; the mark stays until the user edits it.
 */
package ch.beldador.et.lib;

public interface Import {
	public boolean isImported();
	public void setImported(boolean imported);
}
