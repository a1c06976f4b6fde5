/*
 * Supplies a year and the century threshold used to expand two-digit years.
 */
package ch.beldador.compos;

public interface YearPresetter {
	int getYear();
	/** 
	 * when year is written with only two digits, all years > centThres 
	 * are concerned in the current century. 
	 * All years <= centThres are concerned in the next century. */
	byte getCentThres();
}
