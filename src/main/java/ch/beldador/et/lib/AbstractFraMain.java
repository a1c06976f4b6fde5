/*
 * Main window: a menu for the file jobs, the tree of the panels seen so far (PNL_BISHER) on the
 * left and the current panel with Zurück/Weiter in the centre. Panels are created from the
 * classes in AbstractPanels.lstPanels; a return is read and written through the globals'
 * AbstractFileIO. After setSaveAction (Pro mode) Speichern writes the return into the Pro
 * database instead of a file. A subclass adds the canton's own menu entries.
 */
package ch.beldador.et.lib;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import ch.beldador.compos.HwiDialog;

public abstract class AbstractFraMain extends JFrame {
	public static AbstractFraMain fraMain = null;
	/** Datei der offenen Deklaration, null wenn noch nie gespeichert */
	public static File currFile = null;
	public static final PnlBisher PNL_BISHER = new PnlBisher();

	/** Baum der bisher gesehenen Panels mit den Einträgen ihrer Listen */
	public static class PnlBisher extends JPanel {
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Bisher");
		public final JTree tree = new JTree(root);

		PnlBisher() {
			super(new BorderLayout());
			add(new JScrollPane(tree));
		}

		public void reload() {
			root.removeAllChildren();
			if (AbstractPanels.lstPanels != null)
				for (int i = 0; i < AbstractPanels.lstPanels.size(); i++) {
					AbstractPanel p = AbstractPanels.lstPanels.getTyped(i);
					if (!AbstractPanels.seenPanels.get(i) || !p.doShow()) continue;
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(p);
					for (int j = 0; j < JaArrayList.listOfLists.size(); j++) {
						JaArrayList l = (JaArrayList) JaArrayList.listOfLists.get(j);
						if (l.getPanelId() == p.panelNr)
							for (int k = 0; k < l.size(); k++) node.add(new DefaultMutableTreeNode(l.get(k)));
					}
					root.add(node);
				}
			((DefaultTreeModel) tree.getModel()).reload();
			for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
		}

		public void refreshTree() {
			reload();
		}
	}

	protected final JPanel pnlCenter = new JPanel(new BorderLayout());
	protected ETPanel currPanel = null;
	protected byte currX = -1;
	protected final JMenu mnuDatei = new JMenu("Datei");
	private boolean proSave = false;

	public AbstractFraMain(String title) {
		super(title);
		fraMain = this;
		JMenuBar bar = new JMenuBar();
		bar.add(mnuDatei);
		setJMenuBar(bar);
		addMenu("Öffnen...", new ActionListener() { public void actionPerformed(ActionEvent e) { openAction(); } });
		addMenu("Speichern", new ActionListener() { public void actionPerformed(ActionEvent e) { saveAction(false); } });
		addMenu("Speichern unter...", new ActionListener() { public void actionPerformed(ActionEvent e) { saveAction(true); } });
		addMenu("Suchen...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DlgSuchen.searchResult = null;
				final DlgSuchen dlg = new DlgSuchen(AbstractFraMain.this, false);
				dlg.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent e) {
						if (dlg.getResult() && DlgSuchen.searchResult != null && askSave() != -1) open(DlgSuchen.searchResult);
					}
				});
			}
		});
		JPanel pnlNav = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnBack = new JButton("Zurück"), btnFwd = new JButton("Weiter");
		pnlNav.add(btnBack);
		pnlNav.add(btnFwd);
		btnBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ETPanel.action = ETPanel.ACTION_BAK; loadPanel(AbstractPanels.prevPanel(currX)); }
		});
		btnFwd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ETPanel.action = ETPanel.ACTION_FWD; loadPanel(AbstractPanels.nextPanel(currX, false)); }
		});
		pnlCenter.add(pnlNav, BorderLayout.SOUTH);
		getContentPane().add(PNL_BISHER, BorderLayout.WEST);
		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (askSave() != -1) System.exit(0);
			}
		});
	}

	protected JMenuItem addMenu(String text, ActionListener l) {
		JMenuItem mnu = new JMenuItem(text);
		mnu.addActionListener(l);
		mnuDatei.add(mnu);
		return mnu;
	}

	/** Zeigt das Panel an der Listenposition x; das bisherige wird vorher abgerechnet */
	public void loadPanel(int x) {
		if (currPanel != null) {
			if (!currPanel.abrechnen()) AbstractPanels.badPanels.set(currX);
			else AbstractPanels.badPanels.clear(currX);
			pnlCenter.remove(currPanel);
		}
		try {
			currPanel = (ETPanel) AbstractPanels.lstPanels.getTyped(x).panel.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			HwiDialog.error("Panel kann nicht geöffnet werden: " + e);
			return;
		}
		currX = (byte) x;
		currPanel.parentWin = this;
		currPanel.einrichten();
		AbstractPanels.seenPanels.set(x);
		pnlCenter.add(currPanel, BorderLayout.CENTER);
		pnlCenter.revalidate();
		pnlCenter.repaint();
		PNL_BISHER.reload();
	}

	public ETPanel getCurrPanel() {
		return currPanel;
	}

	/** Speichern schreibt ab jetzt in die Pro-Datenbank */
	public void setSaveAction() {
		proSave = true;
	}

	public void openAction() {
		if (askSave() == -1) return;
		JFileChooser fc = new JFileChooser(currFile);
		fc.setFileFilter(new ExampleFileFilter(new String[] {AbstractDaten.getFileExt(AbstractDaten.MODUS_NORMAL)}, "Deklarationen"));
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) open(fc.getSelectedFile());
	}

	/** Liest die Datei und zeigt das erste Panel */
	public boolean open(File file) {
		byte x = Functions.getGlobals().getFileIO().loadFile(file);
		if (x < 0) {
			HwiDialog.error("Die Datei " + file.getName() + " kann nicht gelesen werden.");
			return false;
		}
		currFile = file;
		// das alte Panel verschwindet, ohne in die neu gelesenen Daten abgerechnet zu werden
		if (currPanel != null) pnlCenter.remove(currPanel);
		currPanel = null;
		AbstractDaten.hash = Functions.seriaSum(AbstractDaten.getInstance());
		loadPanel(x);
		return true;
	}

	/** @param saveAs nach dem Dateinamen fragen, auch wenn schon einer bekannt ist */
	public boolean saveAction(boolean saveAs) {
		if (currPanel != null) currPanel.abrechnen();
		if (proSave) return AbstractPro.saveXmlToDb(AbstractPro.getTask().getProzessId());
		if (saveAs || currFile == null) {
			JFileChooser fc = new JFileChooser(currFile);
			fc.setSelectedFile(new File(AbstractDaten.getInstance().getDefaultFileName()));
			if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return false;
			currFile = fc.getSelectedFile();
		}
		if (!Functions.getGlobals().getFileIO().export(currFile)) {
			HwiDialog.error("Die Datei " + currFile.getName() + " kann nicht gespeichert werden.");
			return false;
		}
		AbstractDaten.hash = Functions.seriaSum(AbstractDaten.getInstance());
		return true;
	}

	/**
	 * Fragt bei ungespeicherten Änderungen, ob gespeichert werden soll.
	 * @return 1 gespeichert, 0 nicht gespeichert, -1 abgebrochen
	 */
	public int askSave() {
		if (currPanel != null) currPanel.abrechnen();
		if (Functions.seriaSum(AbstractDaten.getInstance()) == AbstractDaten.hash) return 0;
		int r = JOptionPane.showConfirmDialog(this, "Sollen die Änderungen gespeichert werden?", "Speichern", JOptionPane.YES_NO_CANCEL_OPTION);
		if (r == JOptionPane.YES_OPTION) return saveAction(false) ? 1 : -1;
		return r == JOptionPane.NO_OPTION ? 0 : -1;
	}
}
