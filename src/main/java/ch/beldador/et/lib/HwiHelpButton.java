/*
 * Builds a help button that opens an HTML help page for a numeric help number, and on Ctrl-clicks
 * runs fill or show helpers over the enclosing dialog. All instances share one Properties table,
 * loaded from help.properties in the help directory; its values are help numbers and its keys name
 * pages. On a plain click the listener searches that table for the key whose value equals helpNr.
 * It builds a page path from that key and passes it to Browser.openURL, falling back to the
 * general index page when no key matches.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiButton;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class HwiHelpButton extends HwiButton.DialogButton {
  public static String def_text = "Hilfe";
  static final Properties properties = new Properties();
  static final String jarPath = Functions.getJarPath();

  /**
   * The directory is jarPath + "help" + the kanton code + separator, so code K gives
   * <jarPath>helpK/; it is recomputed on each call.
   */
  static final String getHelpPath() {
    return jarPath + "help" + Functions.getGlobals().getKanton() + File.separator;
  }

  Enumeration keys = null;
  /**
   * Set after the first load attempt whether it succeeded or not, so at most one failure message
   * is printed, although every new button retries while the table is still empty.
   */
  public static boolean errorShown=false;

  public int helpNr=200;

  public HwiHelpButton(String title, int argHelpNr) throws ClassNotFoundException {
    this(title, new ImageIcon(HwiHelpButton.class.getResource("/ch/beldador/compos/reso/help2.gif")), argHelpNr);
  } // HwiHelpButton

  public HwiHelpButton(String title, Icon icon, int argHelpNr) {
    super(title, -1, icon);

    // Titles over seven characters drop the icon-text gap; the default "Hilfe" has five and keeps
    // it.
    if (title.length() > 7) setIconTextGap(0);

    if(properties.isEmpty()) try (FileInputStream in = new FileInputStream(getHelpPath() + "help.properties")) {
      properties.load(in);
      System.out.println(getHelpPath() + "help.properties erfolgreich gelesen. ");
    }
    catch (Exception e1) {
      if(!errorShown) System.out.println("Fehler: Kann " + getHelpPath() + "help.properties nicht lesen. " + e1.getLocalizedMessage());
    } finally {errorShown=true;}

    setText(title);
    if (Functions.getGlobals().isBL()) setMnemonic('e');
    else setMnemonic('f');

    helpNr=argHelpNr;

    disposeOnClick = false;

    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        HwiHelpButton h=(HwiHelpButton) e.getSource();

        // Ctrl-Klick: Hilfsfunktionen fuer den umgebenden Dialog
        if((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
          Container rootparent = h.getParent();
          // Climbs towards the top-level container, stopping early at the first DlgDetail.
          while (rootparent.getParent() != null) {
            rootparent = rootparent.getParent();
            if(rootparent instanceof DlgDetail) break;
          }

          if((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
            CompoLib.fillAll(rootparent,(e.getModifiers() & ActionEvent.ALT_MASK) != 0);
            return;
          }
          else if((e.getModifiers() &  ActionEvent.ALT_MASK) != 0) {
            CompoLib.showAll(rootparent);
            // Fails silently when the container reached is not a DlgDetail.
            try {((DlgDetail)rootparent).smartPack();} catch(Exception e1) {}
            return;
          }
        }

        StringBuffer p = new StringBuffer(getHelpPath());
        String file=null;

        // This is a reverse lookup: if two keys hold the same number, the table's enumeration
        // order decides which one wins.
        keys = properties.keys();
        while (keys.hasMoreElements()) {
          String key= (String) keys.nextElement();
          if (properties.get(key).equals(String.valueOf(helpNr))) {
            file=key;
            break;
          }
        }

        if(!Functions.isEmpty(file)) {
          // Dots become underscores, so key "a.b" opens helpK/wegleit/a_b.htm.
          file=file.replace('.','_');
          p.append("wegleit" + File.separator).append(file).append(".htm");
        }
        else {
          System.out.println("warnung: hilfe-nr " + helpNr + " nicht gefunden.");
          // The upper-case index name is checked first; otherwise the lower-case name is used
          // without a check.
          if(new File(getHelpPath() + "WEGLEIT.htm").exists())
            p.append("WEGLEIT.htm");
          else
            p.append("wegleit.htm");
        }
        Browser.openURL(p.toString());
      }
    });
  }

  public HwiHelpButton(int helpNr) throws ClassNotFoundException {
    this(def_text, helpNr);
  }

  public HwiHelpButton() throws ClassNotFoundException {
    this(0);
  }
}
