/*
 * The panels of the Zurich return in their order.
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.AbstractPanel;
import ch.beldador.et.lib.AbstractPanels;

public class Panels extends AbstractPanels {
	/**
	 * Every panel is built with level 0, full size and ALWAYS. doShow always returns true, so no
	 * panel is hidden.
	 */
	static class Panel extends AbstractPanel {
		Panel(short nr, int bemerkung, Class cls, String titel, String[] keywords) {
			super(nr, (byte) 0, (byte) SZ_FULL, (byte) ALWAYS, bemerkung, cls, titel, keywords, null);
		}
		public boolean doShow() { return true; }
	}

	protected void fillPanelList() {
		// List order is panel order, so ET's loadPanel(0) opens Personalien.
		lstPanels.add(new Panel(Daten.PNL_PERSON, BEM_KEINE, PnlPerson.class, "Personalien", new String[] {"Name", "Adresse"}));
		lstPanels.add(new Panel(Daten.PNL_WERTSCHRIFTEN, BEM_OBJEKT, PnlWertschriften.class, "Wertschriften", new String[] {"Aktien", "Obligationen"}));
	}

	/**
	 * The Zurich build offers a single situation.
	 */
	public String[] getSituationen() {
		return new String[] {"Alle"};
	}
}
