/*
 * Panel shown in a detail dialog that offers two updates: the program and the securities price
 * database (Kursliste). The static check() loads a remote properties file into the shared static
 * Properties p (emptied when it cannot be read). newET() and newKL() read only from p, so check()
 * must run first. einrichten() ensures connectivity, reloads p, ticks and enables only the newer
 * items, and sets the OK icon; on failure it sets the parent dialog's result to false. abrechnen()
 * launches the chosen updates as a separate process or runs UpdateApp in-process, then ends the
 * JVM.
 */
package ch.beldador.et.lib.update;

import ch.beldador.compos.HwiCheckBox;
import ch.beldador.compos.HwiDialog;
import ch.beldador.et.lib.AbstractFraMain;
import ch.beldador.et.lib.DlgDetail;
import ch.beldador.et.lib.ETAbstractApp;
import ch.beldador.et.lib.ETPanel;
import ch.beldador.et.lib.Functions;
import ch.beldador.et.lib.GlobalsIntf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PnlUpdate extends ETPanel {
    private HwiCheckBox chkET = new HwiCheckBox();
	private HwiCheckBox chkKL = new HwiCheckBox();
	/**
	 * Titled box holding the two update checkboxes.
	 */
	private final JPanel pnlAuswahl = new JPanel();

	private JLabel lblHinweis = new JLabel();

	private final JPanel pnlHinweis = new JPanel();

	public PnlUpdate() {
		// Outer grid: row 0 is the selection box, row 1 the hint box, row 3 an empty panel whose
		// weighty of 1.0 takes the spare height and pushes both boxes to the top.
		setLayout(new GridBagLayout());

		pnlAuswahl.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.anchor			= GridBagConstraints.WEST;
		gridBagConstraints3.fill			= GridBagConstraints.BOTH;
		gridBagConstraints3.weightx			= 1.0;
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		add(pnlAuswahl, gridBagConstraints3);
		pnlAuswahl.setBorder(createTitledBorder("verfügbare Updates"));
		
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.anchor			= GridBagConstraints.WEST;
		gridBagConstraints2.weightx			= 1.0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridx = 0;
		pnlAuswahl.add(chkET, gridBagConstraints2);
		chkET.setText("EasyTax Programm");

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridx = 0;
		pnlAuswahl.add(chkKL, gridBagConstraints1);
		chkKL.setText("Wertschriftendatenbank (Kursliste)");

		pnlHinweis.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.anchor			= GridBagConstraints.WEST;
		gridBagConstraints4.fill			= GridBagConstraints.BOTH;
		gridBagConstraints4.weightx			= 1.0;
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 1;
		add(pnlHinweis, gridBagConstraints4);
		pnlHinweis.setBorder(createTitledBorder("Hinweis"));

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.weightx			= 1.0;
		gridBagConstraints6.fill			= GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.gridy			= 0;
		gridBagConstraints6.gridx = 0;
		pnlHinweis.add(lblHinweis, gridBagConstraints6);

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.weighty = 1.0;
		gridBagConstraints8.gridy			= 3;
		gridBagConstraints8.gridx = 0;
		// pnlFueller is declared at the end of the class, but instance field initializers run before
		// the constructor body, so it is already non-null here.
		add(pnlFueller, gridBagConstraints8);
		pnlFueller.setLayout(new GridBagLayout());
		helpNr = 400;
	}

  /**
   * Shared by every instance and static method. Properties.load adds to or overwrites existing
   * keys, so keys from an earlier load remain if a later file omits them.
   */
  static final Properties p = new Properties();
  static final GlobalsIntf globals = Functions.getGlobals();

  public static boolean check() {
    try (InputStream in = FileLoad.getInputStream(globals.getUpdateURL()+"info.txt")) { p.load(in); }
    catch (Exception e) { p.clear(); return false; }
    // True when at least one of the two items is newer online.
    if (!newET() && !newKL()) return false;
    return true;
  }
  
  public static boolean newET(){
    String etVersion = p.getProperty("ETVersion");
    if (etVersion == null) return false;
    double local, remote;
    try {
  	  // Every character except digits and dots is dropped before parsing, e.g. "v2.5b" becomes
  	  // "2.5" and parses to 2.5. A value such as "2.5.1" keeps two dots and fails to parse.
  	  local = Double.parseDouble(globals.getVersion().replaceAll("[^0-9.]",""));
  	  remote = Double.parseDouble(etVersion.replaceAll("[^0-9.]", ""));
  	}
  	catch (Exception e) { 
  	  System.out.println("Warnung: Versionsnummer fehlerhaft. Online-Version: " + etVersion + "; Installiert: " + globals.getVersion());
  	  // An unparseable local or remote version is reported as an available update.
  	  return true;
  	}
  	 if (remote<local) System.out.println("Notiz: Sie verwenden eine neuere Version als per Update verfügbar.");
  	 // Equal versions, or a newer local one, yield false.
  	 if (remote>local) return true;
  	 return false;
  }
  
  public static boolean newKL(){
    try { 
        Calendar rDatum = Functions.parseCal(p.getProperty("DBDatum"));
        // If the remote file has a date but there is no open local database connection, an update
        // is reported without comparing dates.
        if (rDatum!=null && (Functions.getDB()==null || Functions.getDB().con==null || Functions.getDB().con.isClosed())) return true;
        try (PreparedStatement s = Functions.getDB().con.prepareStatement("SELECT Datum FROM ADMIN");
            ResultSet rs = s.executeQuery()) {
          // Only the first ADMIN row is read. An empty table makes getString throw, which the catch
          // turns into false.
          rs.next();
          Calendar lDatum = Functions.parseCal(rs.getString("Datum"));
          // Only a strictly later remote date counts, e.g. remote 2.1.2024 against local 1.1.2024 is
          // true and equal dates are false.
          return rDatum.after(lDatum);
        }
     }
     catch (Exception e) { return false; }
  }
  
  public void einrichten(){ 
    lblHinweis.setText("<html>Es wird empfohlen alle verfügbaren Updates zu installieren. Starten Sie den Download der gewählten Updates mit \"OK\". </html>");
    try {
      // Any isOnline value other than ONLINE starts a connectivity check, which is waited for; if the
      // flag is still not ONLINE the dialog result is set to false.
      if (FileLoad.isOnline != FileLoad.ONLINE) {
        FileLoad.checkConnectivity();
        if (FileLoad.isOnline != FileLoad.ONLINE) {
          HwiDialog.error("Keine Verbindung zum Internet.");
          ((DlgDetail)this.parentWin).result = false;
          return;
        }
      }
      // Reloads p so the newET/newKL calls below see current remote data. An info file that cannot
      // be read leaves p empty and counts as a failed connection.
      if (!check() && p.isEmpty()) throw new IOException("info.txt nicht lesbar");
      // Sets the error result, but execution continues to fill the checkboxes.
      if (newET() && FileLoad.isOnline==FileLoad.ONLINE && !Functions.canPerformUpdate()) {
        HwiDialog.error("Eine neue Version ist vorhanden. Das Update kann jedoch nicht durchgeführt werden, da eine Komponente fehlt. Installieren Sie EasyTax neu.\nDie aktuelle Version finden Sie auf http://vendor.example/");
        ((DlgDetail)this.parentWin).result=false;
      }
      chkET.setSelected(newET());
      // An item is enabled only when it was found newer, so the user can only untick offered
      // updates, not add ones that are already current.
      chkET.setEnabled(chkET.isSelected());
      chkKL.setSelected(newKL());
      chkKL.setEnabled(chkKL.isSelected());
      if (!chkET.isSelected() && !chkKL.isSelected()) {
        HwiDialog.alert("Sie verwenden die aktuelle Version von EasyTax.");
        ((DlgDetail)this.parentWin).result = false;
      }
      else {
      	// The write-rights hint is shown only when the uac.exe launcher is not used.
      	if (!useUAC()) {
          if (!writeAccessCheck()) lblHinweis.setText("<html>Es wird empfohlen alle verfügbaren Updates zu installieren. Für das Update fehlen die nötigen Schreibrechte. </html>");
      	}
      }
      setShieldButton();
    } catch (Exception e) {
      HwiDialog.alert("Verbindung zum Server fehlgeschlagen. Versuchen Sie es zu einem späteren Zeitpunkt erneut.");
      ((DlgDetail)this.parentWin).result=false;
    }
	}

  public boolean abrechnen() {
    // With nothing ticked there is nothing to do, and the method returns true.
    if (!chkET.isSelected() && !chkKL.isSelected()) return true;
    // A -1 from askSave cancels the update before anything is launched.
    if (AbstractFraMain.fraMain.askSave()==-1) return true;
    try {
      // Update durchführen
      if (Functions.isWin()){
    	if (useUAC()) {
          String sep = System.getProperty("file.separator");
          String javaExec = System.getProperty("java.home")+sep+"bin"+sep+"java.exe";
    	  String updateUri = Functions.getGlobals().getUpdateURL();
    	  String kanton = Functions.getGlobals().getKanton();
    	  String jahr = Functions.getGlobals().getEasyTaxJahr()+"";
    	  // getAktion encodes the two checkbox states into the single action argument.
    	  String aktion = UpdateApp.getAktion(chkET.isSelected(), chkKL.isSelected())+"";
          // uac.exe receives the java.exe path followed by update URL, canton, year and action
          // code.
          String[] args = new String[] {
          	Functions.getJarPath()+"uac.exe",
        	  javaExec,
        	  updateUri,
        	  kanton,
        	  jahr,
        	  aktion
          };
          System.out.println("uac.exe wird gestartet:");
          for (int a=0; a<args.length; a++) System.out.print(args[a] + " ");
          System.out.println("");
          // exec does not wait for the process, so System.exit below follows immediately after the
          // launch.
          Runtime.getRuntime().exec(args);
    	}
    	else {
          // Without write access a platform-specific message is shown and nothing is launched.
          if (!writeAccessCheck()) return true;
        			
          String sep = System.getProperty("file.separator");
    	  String javaExec = System.getProperty("java.home")+sep+"bin"+sep+"java";
          String updateUri = Functions.getGlobals().getUpdateURL();
          String myLoc = Functions.getJarPath();
          String kanton = Functions.getGlobals().getKanton();
          String jahr = Functions.getGlobals().getEasyTaxJahr()+"";
          String aktion = UpdateApp.getAktion(chkET.isSelected(), chkKL.isSelected())+"";
          // update.jar receives the update URL, the jar directory, canton, year and action code.
          String[] args = new String[] {
          	javaExec,
          	"-jar",
          	myLoc+"update.jar",
          	updateUri,
          	myLoc,
          	kanton,
          	jahr,
          	aktion
          };
          System.out.println("update.jar wird gestartet:");
          for (int a=0; a<args.length; a++) System.out.print(args[a] + " ");
          System.out.println("");
          Runtime.getRuntime().exec(args);
        	}
        }
        else {  UpdateApp.main(new String[]{ Functions.getGlobals().getUpdateURL(), Functions.getJarPath(), Functions.getGlobals().getKanton(), Functions.getGlobals().getEasyTaxJahr()+"", UpdateApp.getAktion(chkET.isSelected(), chkKL.isSelected())+""}); }
        // Reached after either launch or after UpdateApp.main returns; ends the application.
        System.exit(0);
    } catch ( Exception e) {System.err.println(e.getLocalizedMessage()); 
      HwiDialog.alert("Update nicht möglich. Installieren Sie die neuste Version manuell.");
    }
    return true;
  }
  
  /**
   * Returns false and shows a message chosen by platform when Functions.writeAccess() reports no
   * write access.
   */
  private boolean writeAccessCheck() {
    if (!Functions.writeAccess()) {
      System.out.println("Hinweis: Das Update muss als Administrator durchgeführt werden...");
      final String ttl = "Update";
      // isNT6 is tested before isWin so that case gets its own instructions.
      if (Functions.isNT6()) HwiDialog.alert("Updates sind verfügbar.\nUm das Update durchzuführen sind Administratorenrechte nötig.\nStarten Sie EasyTax folgendermassen:\n1. EasyTax-Symbol mit rechter Maustaste anklicken\n2. \"Als Administrator ausführen\"", ttl);
      else if (Functions.isWin()) HwiDialog.alert("Updates sind verfügbar.\nUm das Update durchzuführen sind Administratorenrechte nötig.\nMelden Sie sich als Administrator an und starten Sie EasyTax, um das Update durchzuführen.", ttl);
      else if (Functions.isLinux()) HwiDialog.alert("Updates sind verfügbar.\nUm das Update durchzuführen sind Schreibrechte im Installationsverzeichnis nötig.\nStarten Sie EasyTax als \"root\", um das Update durchzuführen.", ttl);
      else HwiDialog.alert("Updates sind verfügbar.\nUm das Update durchzuführen sind Schreibrechte im Installationsverzeichnis nötig.\nMelden Sie sich als Administrator an und starten Sie EasyTax, um das Update durchzuführen.", ttl);
      return false;
    }
    return true;
  }
  // -1 = not yet determined, 1 = uac.exe is used, 0 = not used
  int uac=-1;
	private boolean useUAC() {
		if (uac==-1){
			// 1 only when params.isPro is false, isNT6 is true and uac.exe exists in the jar
			// directory.
			uac = (!ETAbstractApp.params.isPro && Functions.isNT6() && (new File(Functions.getJarPath()+"uac.exe")).exists()) ? 1 : 0;
		}
		if (uac==1) return true;
		return false;
	}
	void setShieldButton() {
	  try {
		ImageIcon shield;
		if (useUAC()) {
		  // A missing resource or a parent window that is not a DlgDetail throws, and the catch
		  // below leaves the button icon unchanged.
		  shield = new ImageIcon(PnlUpdate.class.getResource("/ch/beldador/compos/reso/shield.png"));
		}
		else {
		  shield = new ImageIcon(PnlUpdate.class.getResource("/ch/beldador/compos/reso/ok.gif"));
		}
    	((DlgDetail)this.parentWin).btnOK.setIcon(shield);
	  }
	  catch (Exception ignore){}
	}

	/**
	 * Empty spacer filling grid row 3 of the outer layout.
	 */
	private JPanel pnlFueller = new JPanel();
}
