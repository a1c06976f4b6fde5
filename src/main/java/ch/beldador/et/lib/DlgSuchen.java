/*
 * Builds a search dialog that lets the user pick where to look: all file system roots, one drive
 * or mount point, or one chosen directory. It then walks that location recursively on a background
 * thread, collecting files whose extension matches the wanted open or import types. Matches stream
 * into a list, and the entry picked with Öffnen ends up in the static searchResult. A new
 * SearchStatusListener is created for each search. Its stop flag is shared by the cancel button,
 * the dialog's cancel button and abrechnen, and its results vector is read directly by the list
 * model. The static BTN_OK links the panel's double-click and the worker thread back to the
 * dialog's OK button.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiButton;
import ch.beldador.compos.HwiButtonGroup;
import ch.beldador.compos.HwiComboBox;
import ch.beldador.compos.HwiRadioButton;
import ch.beldador.compos.HwiTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class DlgSuchen extends DlgDetail{


	/**
	 * Assigned in the constructor and read only at event time by the list's double-click and the
	 * search thread, so it always refers to the most recently built dialog's OK button.
	 */
	static JButton BTN_OK;
	public DlgSuchen(Frame parent, boolean search4import)
	{
		super(parent, "Suche nach EasyTax Dateien\0",
				new PnlSuchen(null, search4import),
				false,
				true);

		btnHelp.setVisible(false);
		btnOK.setText("Öffnen");
		btnOK.setMnemonic('Ö');
		// Stays disabled until a search has finished; the worker's finally block enables it again.
		btnOK.setEnabled(false);
		btnCancel.addActionListener(new ActionListener(){
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(ActionEvent ae) {
				// Cancelling the dialog stops any running search; the catch absorbs the
				// NullPointerException when no search was ever started and ssl is still null.
				try{
					((PnlSuchen)detail).ssl.stop =true;
				}catch(Exception e) {}
			}});
		BTN_OK=btnOK;

		setVisible(true);


	}
	/**
	 * Set by abrechnen when OK is pressed; static so the caller can read it after the dialog is
	 * gone.
	 */
	public static File searchResult=null;


	public static class PnlSuchen extends ETPanel
	{
		HwiButton btnSucheAbbrechen = new HwiButton();
		private final JPanel pnlOptions = new JPanel();
		JList list = new JList();
		private JScrollPane scrollPane = new JScrollPane();
		private final JPanel pnlResults = new JPanel();
		HwiRadioButton rbAlle = new HwiRadioButton();
		HwiRadioButton rbOrt = new HwiRadioButton();
		HwiRadioButton rbPfad = new HwiRadioButton();
		HwiTextField txtPfad = new HwiTextField();
		HwiComboBox cboOrt = new HwiComboBox();
		HwiButton btnChoose = new HwiButton();
		private JPanel pnlFueller = new JPanel();
		private final JPanel pnlWhere = new JPanel();
		HwiButtonGroup btnGrp = new HwiButtonGroup();
		HwiButton btnSucheStarten = new HwiButton();
		final boolean search4import;
		/**
		 * These byte values are stored in the radio buttons and read back through
		 * btnGrp.getByteValue to decide which roots the search walks.
		 */
		static final byte OPTION_ALLE = 1;
		static final byte OPTION_ORT = 2;
		static final byte OPTION_PFAD = 3;
		/**
		 * Replaced on every search start; searchFiles polls its stop flag, and its results vector
		 * backs the list model.
		 */
		Functions.SearchStatusListener ssl;
		public PnlSuchen(Object d, boolean search4import) {
			this.search4import=search4import;
			setLayout(new BorderLayout());
			pnlOptions.setLayout(new GridBagLayout());

			add(pnlOptions, BorderLayout.NORTH);
			pnlOptions.setBorder(createTitledBorder(""));
				pnlWhere.setLayout(new GridBagLayout());

				GridBagConstraints gridBagConstraints_w = new GridBagConstraints();
				gridBagConstraints_w.gridwidth = 2;
				gridBagConstraints_w.anchor = GridBagConstraints.WEST;
				gridBagConstraints_w.fill = GridBagConstraints.BOTH;
				gridBagConstraints_w.weightx = 1.0;
				gridBagConstraints_w.gridx = 0;
				gridBagConstraints_w.gridy = 0;
				pnlOptions.add(pnlWhere, gridBagConstraints_w);
				pnlWhere.setBorder(createTitledBorder(Functions.isWin() ? "Laufwerk" : "Suchpfad") );
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.gridx = 0;
				pnlWhere.add(rbAlle, gridBagConstraints);
				rbAlle.setText("Alle Laufwerke");

				GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
				gridBagConstraints_1.anchor = GridBagConstraints.WEST;
				gridBagConstraints_1.gridy = 1;
				gridBagConstraints_1.gridx = 0;
				GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
				gridBagConstraints_8.weightx = 1.0;
				gridBagConstraints_8.gridy = 0;
				gridBagConstraints_8.gridx = 1;
				pnlWhere.add(pnlFueller, gridBagConstraints_8);
				pnlFueller.setLayout(new GridBagLayout());
				pnlWhere.add(rbOrt, gridBagConstraints_1);
				rbOrt.setText(Functions.isWin() ? "Bestimmtes Laufwerk  " : "Bestimmter Ort  ");

				GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
				gridBagConstraints_3.ipadx = 12;
				gridBagConstraints_3.anchor = GridBagConstraints.WEST;
				gridBagConstraints_3.gridy = 3;
				gridBagConstraints_3.gridx = 0;
				final GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
				gridBagConstraints_7.anchor = GridBagConstraints.WEST;
				gridBagConstraints_7.gridy = 1;
				gridBagConstraints_7.gridx = 1;
				pnlWhere.add(cboOrt, gridBagConstraints_7);
				cboOrt.setText("Ort");
				pnlWhere.add(rbPfad, gridBagConstraints_3);
				rbPfad.setText("Bestimmtes Verzeichnis");

				GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
				gridBagConstraints_4.weightx = 10.0;
				gridBagConstraints_4.fill = GridBagConstraints.BOTH;
				gridBagConstraints_4.gridy = 3;
				gridBagConstraints_4.gridx = 1;
				pnlWhere.add(txtPfad, gridBagConstraints_4);
				// Not editable, so the only way to fill the path is the directory chooser.
				txtPfad.setEditable(false);

				GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
				gridBagConstraints_2.gridy = 3;
				gridBagConstraints_2.gridx = 2;
				pnlWhere.add(btnChoose, gridBagConstraints_2);
				btnChoose.setMnemonic('u');
				btnChoose.setIcon(new ImageIcon(getClass().getResource("/ch/beldador/compos/reso/open.gif")));
				btnChoose.setText("Auswählen");

			GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
			gridBagConstraints_5.insets = new Insets(5, 0, 5, 5);
			gridBagConstraints_5.anchor = GridBagConstraints.EAST;
			gridBagConstraints_5.weightx = 1.0;
			gridBagConstraints_5.gridy = 1;
			gridBagConstraints_5.gridx = 0;
			pnlOptions.add(btnSucheStarten, gridBagConstraints_5);
			btnSucheStarten.setText("Suche starten");
			btnSucheStarten.setIcon(new ImageIcon(getClass().getResource("/ch/beldador/compos/reso/suche.gif")));

			GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
			gridBagConstraints_6.insets = new Insets(5, 5, 5, 0);
			gridBagConstraints_6.gridy = 1;
			gridBagConstraints_6.gridx = 1;
			pnlOptions.add(btnSucheAbbrechen, gridBagConstraints_6);
			btnSucheAbbrechen.setText("Suche abbrechen");
			btnSucheAbbrechen.setIcon(new ImageIcon(getClass().getResource("/ch/beldador/compos/reso/cancel.gif")));

			add(pnlResults, BorderLayout.CENTER);
			pnlResults.setLayout(new BorderLayout());
			pnlResults.setBorder(createTitledBorder("Resultat"));

			pnlResults.add(scrollPane);


			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addMouseListener(new MouseAdapter(){
				@SuppressWarnings("synthetic-access")
				public void mouseClicked(MouseEvent e)
				{
					// A double-click goes through the dialog's OK button, so selection handling
					// stays in one path via abrechnen.
					if (e.getClickCount()==2) {
						DlgSuchen.BTN_OK.doClick();
					}

				}
			});

			scrollPane.setViewportView(list);

			setCompos();
			setPreferredSize(new Dimension(Functions.scale( 740), Functions.scale( 500)));
		}

		/**
		 * Binds the three radio buttons to the group with their option bytes, fills the drive or
		 * mount list and wires the start, cancel and chooser actions.
		 */
		void setCompos() {
			rbAlle.setByteValue(OPTION_ALLE);
			btnGrp.add(rbAlle);
			rbOrt.setByteValue(OPTION_ORT);
			btnGrp.add(rbOrt);
			rbPfad.setByteValue(OPTION_PFAD);
			btnGrp.add(rbPfad);

			cboOrt.setVisible(false);
			txtPfad.setVisible(false);
			btnChoose.setVisible(false);
			// Shared by the chooser button and by selecting rbPfad. If the user cancels the
			// chooser, the earlier path is kept, so an existing directory in txtPfad is searched
			// again immediately.
			ActionListener aal = new ActionListener()
			{

				@SuppressWarnings("synthetic-access")
				public void actionPerformed(ActionEvent ae) {
					// Opens at the current path when one is set, otherwise at the chooser's
					// default directory.
					JFileChooser fc = txtPfad.hasValue() ?  new JFileChooser(txtPfad.getText())  :  new JFileChooser();
					fc.setApproveButtonText("Suchen");
					fc.setApproveButtonToolTipText("Ausgewähltes Verzeichnis jetzt durchsuchen.");
					fc.setAcceptAllFileFilterUsed(false);
					ExampleFileFilter filter =new ExampleFileFilter(
							new String[]{"*"},	"Wählen Sie das Verzeichnis, das durchsucht werden soll."
					);
					fc.setFileFilter(filter);

					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					if (fc.showOpenDialog(PnlSuchen.this) == JFileChooser.APPROVE_OPTION) {
						File dir = fc.getSelectedFile();
						txtPfad.setText(dir.getAbsolutePath());
						// Clears old hits; this replaces the list's model, and the next search
						// installs a fresh MyListModel.
						list.setListData(new Object[]{});

					}
					boolean isDir =   new File(txtPfad.getText()).isDirectory();
					btnSucheStarten.setEnabled( isDir);
					// The search starts at once only when the path names an existing directory,
					// and the start button is enabled only in that case.
					if (isDir)btnSucheStarten.doClick();
				}	};
			btnChoose.addActionListener(aal);
			// Enables the path, drive and chooser controls and shows those of the option picked.
			rbPfad.addActionListener(aal);btnGrp.addActionListener(new ActionListener(){
				@SuppressWarnings("synthetic-access")
				public void actionPerformed(ActionEvent arg0) {
					txtPfad.setEnabled(true);
					cboOrt.setEnabled(true);
					btnChoose.setEnabled(true);
					byte option = btnGrp.getByteValue();
					cboOrt.setVisible(option == OPTION_ORT);
					txtPfad.setVisible(option == OPTION_PFAD);
					btnChoose.setVisible(option == OPTION_PFAD);
				}});

			// On Windows the choices are the drive roots; elsewhere they are the mount points
			// Functions reports.
			if (Functions.isWin()) cboOrt.setItems( File.listRoots() );
			else cboOrt.setItems(Functions.listMountpoints());

			cboOrt.setSelectedIndex(Math.min(1, cboOrt.getItemCount() - 1));

			// Each start creates a new listener and model, builds the extension pattern, picks the
			// roots from the selected option and hands the walk to a new thread.
			btnSucheStarten.addActionListener (new ActionListener()
			{
				@SuppressWarnings("synthetic-access")
				public void actionPerformed(ActionEvent ae) {
					ssl = new Functions.SearchStatusListener(){
						public void update() {}
						public void onSearchResult(final String s) {
							// The worker thread appends while the event thread reads through the
							// model, so both sides use the vector's lock; the list refresh is
							// posted to the event thread.
							synchronized (results) {
								results.addElement(new File(s));
							}
							SwingUtilities.invokeLater(
								new Runnable() {
								public void run() {
									((MyListModel)list.getModel()).resultChanged(results.size());
									// After a stop, focus moves to the list so a hit can be picked
									// straight away.
									if (ssl.stop) list.requestFocus();
								}
							});

						}

						// Directory callbacks are only logged, not listed.
						public void onSearchResult(final File s) {

							System.out.println(" > Verzeichnis " + s);
						}
						};
					// The model wraps the listener's own vector, so new hits appear without
					// copying.
					list.setModel(new MyListModel(ssl.results));
					BTN_OK.setEnabled(false);

					// pattern matching any of the wanted file extensions
					StringBuffer regexp = new StringBuffer(".*(");
					String[] exts;
					if (search4import) {
						exts = AbstractDaten.getInstance().getImportFileExt();
					}
					else{
						exts = new String[2];
						exts[0] = AbstractDaten.getFileExt(AbstractDaten.MODUS_NORMAL);
						exts[1] = AbstractDaten.getFileExt(AbstractDaten.MODUS_UJ2);
					}
					// Example: with exts {"x","y"} the loop gives ".*(\.x|\.y|"; the trailing bar
					// is removed and ")$" appended, giving ".*(\.x|\.y)$". That pattern must match
					// the whole canonical path, ignoring case.
					for (int i = 0; i < exts.length; i++) {
						regexp.append("\\.").append(exts[i]).append("|");
					}
					regexp.deleteCharAt(regexp.length()-1);
					regexp.append(")$");

					System.out.println("regexp: "+ regexp);

					File[] places;

				    switch(btnGrp.getByteValue()){
					case OPTION_ALLE:
						places = File.listRoots();
						break;
					case OPTION_ORT:
						places = new File[]{new File(cboOrt.getText())};
						break;
					case OPTION_PFAD:
						places = new File[]{new File(txtPfad.getText())};
						break;
					// With no option selected, the search covers all roots, as for OPTION_ALLE.
					default:
						places = File.listRoots();
						break;

				    }
				    // Set on the event thread before the worker starts; the worker's finally
				    // restores the default cursor.
				    CompoLib.setWaitCursor();

				    new Thread() {
				    public void run(){
				    btnSucheStarten.setEnabled(false);
				    btnSucheAbbrechen.setEnabled(true);
				    try
				    {
					// Roots are walked in order; once stop is set, each further searchFiles call
					// returns at its first check, so the loop ends quickly.
					for (int i=0; i<places.length; i++){
						searchFiles(places[i], Pattern.compile(regexp.toString(), Pattern.COMMENTS|Pattern.CASE_INSENSITIVE),  ssl );
					}
				    }
				    catch (Exception e){
				    	System.out.println(e.toString());
				    	e.printStackTrace();
				    }
				    finally{
				    	
				    	CompoLib.setDefaultCursor();
						// Runs after normal completion, cancellation and exceptions alike,
						// reporting how many paths were collected.
						JOptionPane.showMessageDialog(PnlSuchen.this.getParent(), "Suche beendet.\nEs wurden "+ssl.results.size() + " Dateien\ngefunden.", "ET-Dateien", JOptionPane.INFORMATION_MESSAGE);
						btnSucheStarten.setEnabled(true);
						btnSucheAbbrechen.setEnabled(false);
						BTN_OK.setEnabled(true);
				    }
				    }

				    // walks dir recursively and reports every file whose canonical path matches regexp
				    boolean searchFiles(File dir, Pattern regexp, Functions.SearchStatusListener listener){
					try{
						// The stop flag is checked once per directory, so a cancel takes effect
						// when the next directory is entered. Null, unreadable or unlistable
						// directories yield false, but callers ignore the return value.
						if ( listener.stop )return false;
						if ( dir == null ) return false;


						if ( dir.canRead() == false ) return false;

						File[] content = dir.listFiles();
						if (content == null) return false;
							for (int i = 0; i < content.length; i++) {
								try
								{

									// Every entry that is not a regular file is recursed into unless
									// it is a symbolic link, so recursion depth follows directory
									// depth and a link back up the tree is not followed; an
									// exception on one entry is printed and the loop goes on.
									if (content[i].isFile() == false) {  if (!Files.isSymbolicLink(content[i].toPath())) searchFiles(content[i], regexp, listener); continue; }
									// Matching uses the canonical path, and the reported string
									// has backslashes turned into forward slashes.
									if (regexp.matcher(content[i].getCanonicalPath()).matches()==true)
										listener.onSearchResult(content[i].getCanonicalPath().replaceAll("\\\\", "/"));
								}catch(Exception e) {System.err.println(e.toString());}
							}
							return true;
					}
					catch(Exception e)
					{
						return false;
					}
				    }
				    }.start();
				}});
			// Cancel is only usable while a search thread runs; the worker enables and disables
			// it.
			btnSucheAbbrechen.setEnabled(false);

			btnSucheAbbrechen.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					// Only raises the flag; the worker returns at its next directory check and
					// then shows the summary.
					ssl.stop = true;
				}});

		}
		/**
		 * Preselects searching all drives each time the panel is set up.
		 */
		public void einrichten() {
			btnGrp.getButtonByByteValue(OPTION_ALLE).setSelected(true);

		}
		/**
		 * Stores the selected list entry in searchResult and accepts only a non-null, readable
		 * file, stopping any running search in that case.
		 */
		public boolean abrechnen() {
			File f = (File)list.getSelectedValue();
			searchResult =  f;
				boolean isok= ( f != null && f.canRead());
				if (isok && ssl != null) ssl.stop = true;
			return isok;
		}


	    /**
	     * Reads straight from the listener's results vector; size and elements reflect additions
	     * made by the worker thread.
	     */
	    class MyListModel extends AbstractListModel{
	    	Vector mylist;
		    public MyListModel(Vector list){
		    	mylist = list;
		    }

			public Object getElementAt(int i)
	    	{
	    		return mylist.get(i);
	    	}

	    	public int getSize()
	    	{
	    		return mylist.size();
	    	}

			/**
			 * Notifies listeners that rows 0 to newSiz changed, so the list rereads its size and
			 * rows.
			 */
			public void resultChanged(final int newSiz) {
				fireContentsChanged(PnlSuchen.this, 0, newSiz);
			}

	    }
	}
}
