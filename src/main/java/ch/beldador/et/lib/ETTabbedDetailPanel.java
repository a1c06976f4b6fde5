/*
 * Detail panel whose content is a tabbed pane of ETPanels. einrichten lets the subclass build the
 * tabs in setTabs, sets up each tab, records the first selected tab as seen and only then listens
 * for tab changes. abrechnen validates every tab through abrechnenYellow, which marks failing tabs
 * yellow, and, for new or imported data, also requires every tab to have been visited via
 * abrechnenUnseenTabs. tabChange keeps the user on a tab whose input is invalid, updates the help
 * number and adds each visited tab to seenTabs. parentWin must be a DlgDetail by the time
 * einrichten runs.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Abstrakte Klasse für alle DlgDetail-enthaltenen Panel, welche in deren Fenster einen JTabbedPane enthalten
 */
public abstract class ETTabbedDetailPanel extends ETDetailPanel {
	
	/** Wird in setTabs() mit addTab(...) bestückt.
	 */
	public final HwiTabbedPane tabbedPane = new HwiTabbedPane();
	
	/** Tabs, die der Benutzer bereits gesehen hat. <p/>
	 * Inhalt: ETPanels
	 */
	protected HashSet seenTabs = new HashSet();
	
	/** Speichert den gerade aktiven Tab.
	 */
	protected ETPanel activePanel = null;
	
	/** Wird beim Abrechnen gesetzt; danach werden nicht abrechenbare Tabs gelb markiert.
	 */
	public boolean makeYellow = false;
	
	/**
	 * Index des Tabs, der nach dem Abrechnen ausgewählt ist.
	 */
	static int tabNachAbrechnen;
	
	/** Setzt alle Tabs auf {@link #tabbedPane} auf.
	 */
	protected abstract void setTabs();
	
	/**
	 * Without a constraint the pane goes to the BorderLayout centre; the tabs themselves are added
	 * later in einrichten.
	 */
	public ETTabbedDetailPanel(Object d) {
		super(d);
		setLayout(new BorderLayout());
		add(tabbedPane);
	}
	
	/** @inheritDoc
	 */
	public void einrichten() {
		// Imported data is treated like a new dialog, so abrechnen will also insist that every tab
		// was visited.
		if (data instanceof Import && ((Import)data).isImported())
			((DlgDetail)parentWin).isNew = true;
		tabbedPane.setFocusable(false);//damit dieser nicht fokussiert wird
		setTabs();
		// setTabs must add at least one tab and leave one selected, since its helpNr is read
		// below.
		activePanel = (ETPanel)tabbedPane.getSelectedComponent(); //aktuell ausgewählter Tab
		seenTabs.add(activePanel); //der Tab beim Start gilt als gesehen
		
		Component comp;
		for (int i = 0; i < tabbedPane.getTabCount(); ++i) {
			comp = tabbedPane.getComponentAt(i);
			((ETPanel)comp).einrichten();
		}
		
		// The listener is attached only after the tabs are built and set up, so selection changes
		// while building do not reach tabChange.
		tabbedPane.addChangeListener(new TabsChangeListener());
		helpNr = activePanel.helpNr;
	}
	
	/** Ruft {@link #abrechnenYellow()} auf. Ist alles erfolgreich und der Dialog neu oder die Daten importiert, wird nun geprüft, ob auch alle Tabs gesehen wurden.
	 */
	public boolean abrechnen() {
		boolean result = abrechnenYellow();
		// The condition short-circuits: for a new dialog data is never cast, and data that does not
		// implement Import counts as not imported, as in einrichten.
		if (result && (((DlgDetail)parentWin).isNew || data instanceof Import && ((Import)data).isImported()))
			result = abrechnenUnseenTabs();
		return result;
	}
	
	/**
	 * Static, so the value is shared by all tabbed detail panels.
	 */
	public static void setTabNachAbrechnen(int index) { tabNachAbrechnen = index; }
	public static int getTabNachAbrechnen() { return tabNachAbrechnen; }
	
	/** Überprüft den User-Input aller Tabs. Tabs, die nicht abgerechnet werden können, werden gelb markiert.
	 */
	public boolean abrechnenYellow() {
		makeYellow = true;
		boolean result = true;
		int firstYellow = -1;
		// The selected tab is skipped in the loop and checked last after being reselected; it is
		// never marked yellow here.
		tabNachAbrechnen = tabbedPane.getSelectedIndex();
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; ++i) {
			if (i == tabNachAbrechnen) continue;
			ETPanel ep = (ETPanel)tabbedPane.getComponentAt(i);
			ep.setVisible(true);
			// Each other tab is made visible only while verifyAll and its abrechnen run; abrechnen
			// is not called when verifyAll fails. Yellow marks are shown only with more than one
			// tab.
			boolean pnlResult = CompoLib.verifyAll(ep) && ep.abrechnen();
			ep.setVisible(false);
			if (tabCount > 1) tabbedPane.yellow(i, !pnlResult);
			if (!pnlResult) {
				result = false;
				//merke Tab, wenn bisher keiner falsch war __oder__ es wird später genau dieser angeschaut
				if (firstYellow == -1 || tabNachAbrechnen == i) firstYellow = i;
			}
		}
		
		// On a Mac with more than four tabs the first failing tab is selected afterwards, e.g.
		// with tabs 2 and 4 failing out of 6, tab 2 ends up selected.
		tabbedPane.setSelectedIndex(tabNachAbrechnen);
		ETPanel selPnl = (ETPanel)tabbedPane.getSelectedComponent();
		selPnl.setVisible(true);
		if (!CompoLib.verifyAll(selPnl) || !selPnl.abrechnen()) result = false;
		
		//auf Mac mit mehr als 4 Tabs den ersten gelben Tab auswählen
		if (Functions.isMac() && tabCount > 4 && firstYellow > -1)
			tabbedPane.setSelectedIndex(firstYellow);
		return result;
	}
	
	/** Holt sich alle Tabs auf tabbedPane und schaut, ob diese in seenTabs drin sind. Sind nicht alle drin, wird ein Hinweis angezeigt.
	 */
	public boolean abrechnenUnseenTabs() {
		// Imported data in the AG build skips the unseen-tabs check.
		if (Functions.getGlobals().isAG() && ((Import)data).isImported()) return true;
		
		ETPanel ep;
		int tabCount = tabbedPane.getTabCount();
		boolean result = true;
		
		Vector tabs2see = new Vector();
		for (int i = 0; i < tabCount; ++i) {
			ep = (ETPanel)tabbedPane.getComponentAt(i);
			//Tab noch nicht gesehen
			if (!seenTabs.contains(ep)) {
				tabs2see.add(ep);
			}
		}
		if (!tabs2see.isEmpty()) {
			Vector t2s = new Vector();
			for (int i = 0; i < tabs2see.size(); ++i) {
				// HTML tags are stripped from each title, e.g. "<html><b>Abc</b></html>" becomes
				// "Abc"; t2s keeps the order of tabs2see, so the dialog's index maps back to the
				// right tab.
				String s = tabbedPane.getTitleAt(tabbedPane.getTabIndex((Component)tabs2see.elementAt(i))).replaceAll("<[^>]*>","");
				t2s.add(s);
			}
			DlgTabs2See dlg = new DlgTabs2See(null, "Hinweis", t2s);
			dlg.pack();
			dlg.setResizable(false);
			dlg.setLocationRelativeTo(this);
			dlg.setVisible(true);
			// An index of 0 or more selects that unseen tab and fails abrechnen, -2 also fails it,
			// and any other value lets it succeed.
			if (dlg.result >= 0) {
				tabbedPane.setSelectedComponent((Component)tabs2see.elementAt(dlg.result));
				result = false;
			} else if (dlg.result == -2) { result = false; }
		}
		return result;
	}

	public class TabsChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {tabChange(e);}
	}
	/** Wird aufgerufen, wenn der Benutzer in der JTabbedPane einen Tab wechselt.<br>
	 * Prüft zuerst, ob der User-Input gültig ist, und setzt anschliessend den Focus im neuen Tab.
	 */
	public void tabChange(ChangeEvent e) {
		// With no tabs left there is no active panel to check.
		if (tabbedPane.getComponentCount() == 0) {
			activePanel = null;
			return;
		}
		if (activePanel == null) activePanel = (ETPanel)tabbedPane.getComponent(0);
		if (parentWin != null) {
			Component fo = parentWin.getFocusOwner();
			// Without a focus owner the active panel is verified first, then the InputVerifier of
			// each direct child of the window; any refusal reselects the previous tab and stops
			// the switch.
			if (fo == null) {
				Component[] components;
				if (!CompoLib.verifyAll(activePanel)) {
					tabbedPane.setSelectedComponent(activePanel);
					return;
				}
				//ohne Focus-Owner die InputVerifier aller Komponenten des Fensters prüfen
				components = parentWin.getComponents();
				for (int i = 0; i < components.length; ++i) {
					if (!(components[i] instanceof JComponent)) continue;
					JComponent jfo = (JComponent)components[i];
					InputVerifier iv = jfo.getInputVerifier();
					if (iv != null && !iv.shouldYieldFocus(jfo)) {
						tabbedPane.setSelectedComponent(activePanel);
						return;
					}
				}
			} else if (fo instanceof JComponent) {
				JComponent jfo = (JComponent)fo;
				InputVerifier iv = jfo.getInputVerifier();
				if (iv != null && !iv.shouldYieldFocus(jfo)) {
					tabbedPane.setSelectedComponent(activePanel);
					return;
				}
			}
		}
		
		//nach jedem Tabwechsel kontrollieren, ob der vorherige Panel gültig wäre zum Abrechnen.
		if (makeYellow) tabbedPane.yellow(tabbedPane.getTabIndex(activePanel), !activePanel.abrechnen());
		
		// activePanel still names the tab being left up to this point, which the checks and yellow
		// update above rely on.
		activePanel = (ETPanel)tabbedPane.getSelectedComponent();
		if (activePanel == null) return;
		
		try {
			helpNr = activePanel.helpNr; //set helpNr
			// A tab without its own help page falls back to the first tab's; any exception sets
			// -1, and the value always reaches the DlgDetail help button.
			if (helpNr == -1) helpNr = ((ETPanel)tabbedPane.getComponentAt(0)).helpNr;
		} catch (Exception ex) { helpNr = -1; //mögliche Fehler: cast, null
		} finally {((DlgDetail)parentWin).btnHelp.helpNr = helpNr;}
		
		if (Functions.isWin()) {
			//unter Windows alle Tab-Titel neu setzen
			for (int i = 0; i < tabbedPane.getTabCount(); i++)
				tabbedPane.setTitleAt(i, new String(tabbedPane.getTitleAt(i)));
		}
		
		// Recording the tab here is what abrechnenUnseenTabs checks later.
		seenTabs.add(activePanel);
		Functions.setFocusToFirstYelIntf(activePanel);
		
		CompoLib.setToolTip(activePanel.getToolTipText());
	}
	
	/** Liefert aus {@link #seenTabs}, ob das übergebene Objekt gesehen wurde
	 */
	public boolean hasTabBeenSeen(Component tab)
		{ return seenTabs.contains(tab); }
}
