/*
 * Swiss postcodes with their place and canton, read once from the plz.txt resource beside this
 * class (lines "PLZ;Ort;Kanton").
 */
package ch.beldador.et.lib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PLZ {
	public static class OrtData {
		public int plz;
		public final String ort;
		public final String kanton;

		public OrtData(int plz, String ort, String kanton) {
			this.plz = plz;
			this.ort = ort;
			this.kanton = kanton;
		}

		/** Setzt in ortdata die erste PLZ, die in plzs (null: alle) für diesen Ort steht */
		public static void toFirstPlz(OrtData ortdata, ArrayList plzs) {
			if (plzs == null) plzs = getList();
			for (int i = 0; i < plzs.size(); i++) {
				OrtData o = (OrtData) plzs.get(i);
				if (o.ort.equalsIgnoreCase(ortdata.ort)) {
					ortdata.plz = o.plz;
					return;
				}
			}
		}
	}

	private static ArrayList list = null;

	/** Alle Postleitzahlen, nach PLZ geordnet wie in der Datei */
	public static synchronized ArrayList getList() {
		if (list != null) return list;
		list = new ArrayList();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(PLZ.class.getResourceAsStream("plz.txt"), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] s = line.split(";");
				if (s.length == 3 && !line.startsWith("#")) list.add(new OrtData(Integer.parseInt(s[0]), s[1], s[2]));
			}
			br.close();
		} catch (Exception e) {
			System.err.println("PLZ-Liste kann nicht gelesen werden: " + e.getLocalizedMessage());
		}
		return list;
	}

	/** Ort zur PLZ, oder null */
	public static OrtData getOrtData(int plz) {
		for (int i = 0; i < getList().size(); i++)
			if (((OrtData) getList().get(i)).plz == plz) return (OrtData) getList().get(i);
		return null;
	}

	/** Kanton zur PLZ, "" wenn unbekannt */
	public static String getKantonForPLZ(int plz) {
		OrtData o = getOrtData(plz);
		return o == null ? "" : o.kanton;
	}

	public static boolean isPLZinKanton(int plz, String kanton) {
		return getKantonForPLZ(plz).equalsIgnoreCase(kanton);
	}
}
