/*
 * The common interface of all input components that take part in the yellow marking of missing
 * values (see Yellow and CompoLib).
 */
package ch.beldador.compos;

public interface YelIntf {
	public boolean hasValue();
	public boolean isClear();
	public void clearValue();
	public void makeYellow();
	public void notYellow();
	public String getText();
	public boolean isShowing();
	/** Füllt den Komponenten mit einem Testwert */
	public void fill();
}
