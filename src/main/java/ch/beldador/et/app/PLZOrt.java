/*
 * Postcode/place pair that looks the place up in the postcode list of PLZ.
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.HwiPLZOrt;
import ch.beldador.et.lib.PLZ;

import java.util.ArrayList;

public class PLZOrt extends HwiPLZOrt {
	public PLZ.OrtData getOrtByPLZ(ArrayList plzs, int plz) {
		PLZ.OrtData o = PLZ.getOrtData(plz);
		return o == null ? null : new PLZ.OrtData(o.plz, o.ort, o.kanton);
	}
}
