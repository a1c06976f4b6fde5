/*
 * A person of the return: the taxpayer (art 1) or the partner (art 2).
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.PersArt;

import java.io.Serializable;

public class Person implements PersArt, Serializable {
	public static final byte STPFL = 1, PARTNER = 2;
	/**
	 * STPFL (1) or PARTNER (2), fixed at construction.
	 */
	final byte art;
	public String vorname = "", name = "";

	public Person(byte art) {
		this.art = art;
	}

	public byte getPersArt() { return art; }
	/**
	 * Each person has ID 1, so isPers matches on art with id 1.
	 */
	public int getPersID() { return 1; }
	/**
	 * The id is the art, so getPersonen's list finds the taxpayer by 1 and the partner by 2.
	 */
	public int getId() { return art; }
	public boolean isPers(byte art, int id) { return this.art == art && id == getPersID(); }

	public String toString() {
		// trim drops the gap when one part is empty: vorname "" with name "Muster" gives "Muster".
		// Both empty gives the role label.
		String s = (vorname + " " + name).trim();
		return s.length() > 0 ? s : (art == STPFL ? "Steuerpflichtige Person" : "Ehepartner");
	}
}
