/*
 * Maintains one lazily created, non-modal PDF window for the whole application, with a single
 * static viewer bean that every loadPDF call reuses. loadPDF first resolves the given path through
 * search, which tries a fixed sequence of path and character-encoding variants and returns the
 * first file that exists. The document is then loaded into the bean. The window is sized and shown
 * only if it is not already visible; an open window just gets new content. Focus changes switch
 * the shared tooltip listener off while the window is active and back on when it is not.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiDialog;

import com.qoppa.pdfViewer.PDFToolbar;
import com.qoppa.pdfViewer.PDFViewerBean;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;

import javax.swing.JFrame;

public class HwiPDFViewer extends JFrame  {

  /**
   * Created on the first loadPDF call and never cleared; closing the window only hides it.
   */
  private static HwiPDFViewer instance=null;

  public final static PDFViewerBean PDF_VIEWER_BEAN = new PDFViewerBean();

  private HwiPDFViewer() {
    PDFToolbar toolbar = PDF_VIEWER_BEAN.getToolbar();
    toolbar.getjlTotalPages().setText(toolbar.getjlTotalPages().getText().replaceAll("of","von"));

    this.getRootPane().setLayout(new BorderLayout());
    this.getRootPane().add(PDF_VIEWER_BEAN,"Center");

    try {
      // On Java 6 and later this frame is excluded from application-modal blocking, so it stays
      // usable while a modal dialog is open; older runtimes skip this step.
      if(Functions.getJavaVersion() >= Functions.JRE_1_6) this.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    }
    catch (Exception e1) {}

    try {
      // Reuses the first frame's icon; with no frames the index throws, and both icon and title
      // stay unset.
      this.setIconImage(Frame.getFrames()[0].getIconImage());
      this.setTitle("PDF-Anzeige");
    } catch(Exception e1) {}

    this.addWindowFocusListener(new WindowFocusListener() {
      public void windowGainedFocus(WindowEvent e) {
        CompoLib.disableToolTipListener();
      }
      public void windowLostFocus(WindowEvent e) {
        CompoLib.enableToolTipListener();
      }
    });
  } // HwiPDFViewer

  /**
   * Sucht die Datei unter verschiedenen Pfad- und Kodierungsvarianten.
   */
  static File search(final String url) {
    // The attempts run in this order: the path as given; a file of the same name in PDF<kanton>
    // under the jar path; backslash and slash forms; the bytes of the path in the platform,
    // ISO-8859-1 and UTF-8 encodings, rebuilt with the default charset; and URL decoding in those
    // same three encodings. Each attempt swallows its own exception.
    File file = new File(url);

    if(file.exists()) return file;

    try {
      // Only the file name is kept, so "x/y/report.pdf" is looked for as
      // <jarPath>PDF<kanton>/report.pdf.
      File inPDFDir = new File(Functions.getJarPath() + "PDF" + Functions.getGlobals().getKanton() + File.separatorChar + file.getName());
      if(inPDFDir.exists()) {
        System.out.println("Richtiger Dateipfad: " + inPDFDir.getAbsolutePath());
        return inPDFDir;
      }
    }
    catch(Exception e) {}

    try {
      File backslash = new File(url.replace('/','\\'));
      if(backslash.exists()) {
        System.out.println("Richtiger Dateipfad: " + backslash.getAbsolutePath());
        return backslash;
      }
    }
    catch(Exception e) {}

    try {
      File slash = new File(url.replace('\\','/'));
      if(slash.exists()) {
        System.out.println("Richtiger Dateipfad: " + slash.getAbsolutePath());
        return slash;
      }
    }
    catch(Exception e) {}


    try {
      // The text is turned into bytes with the named encoding and rebuilt with the default one,
      // which changes non-ASCII characters whenever the two encodings differ.
      File filesys = new File(new String(url.getBytes(System.getProperty("file.encoding"))));
      if(filesys.exists()) {
        System.out.println("Richtiger Dateipfad: " + filesys.getAbsolutePath());
        return filesys;
      }
    }
    catch(Exception e) {}

    try {
      File latin1 = new File(new String(url.getBytes("ISO-8859-1")));
      if(latin1.exists()) {
        System.out.println("Richtiger Dateipfad: " + latin1.getAbsolutePath());
        return latin1;
      }
    }
    catch(Exception e) {}


    try {
      File utf8 = new File(new String(url.getBytes("UTF-8")));
      if(utf8.exists()) {
        System.out.println("Richtiger Dateipfad: " + utf8.getAbsolutePath());
        return utf8;
      }
    }
    catch(Exception e) {}

    try {
      // URL decoding turns escapes back into characters, so "a%20b.pdf" becomes "a b.pdf"; a
      // malformed escape throws, and the search moves on to the next variant.
      File urldecode = new File(URLDecoder.decode(url,System.getProperty("file.encoding")));
      if(urldecode.exists()) {
        System.out.println("Richtiger Dateipfad: " + urldecode.getAbsolutePath());
        return urldecode;
      }
    }
    catch(Exception e) {}

    try {
      File urldecode = new File(URLDecoder.decode(url,"ISO-8859-1"));
      if(urldecode.exists()) {
        System.out.println("Richtiger Dateipfad: " + urldecode.getAbsolutePath());
        return urldecode;
      }
    }
    catch(Exception e) {}

    try {
      File urldecode = new File(URLDecoder.decode(url,"UTF-8"));
      if(urldecode.exists()) {
        System.out.println("Richtiger Dateipfad: " + urldecode.getAbsolutePath());
        return urldecode;
      }
    }
    catch(Exception e) {}

    System.err.println("Datei existiert nicht: " + url);

    // When nothing matches, the original File is returned, so callers must still check exists().
    return file;
  }

  public static void loadPDF(String url) {
    // The window is created before the search, so it exists even when loading fails.
    if(instance==null)  instance=new HwiPDFViewer();

    File file = search(url);

    try {
      CompoLib.setWaitCursor();
      // A missing file is turned into an exception so that it reaches the same alert as load
      // errors; the cursor is reset in finally in every case.
      if(file.exists()==false) throw new FileNotFoundException("Datei existiert nicht: " + url);
      PDF_VIEWER_BEAN.loadPDF(file.toURI().toURL());
      PDF_VIEWER_BEAN.setZoomMode(2);
      PDF_VIEWER_BEAN.getToolbar().getJbFitToWidth().doClick();
    }
    catch (Exception e) {
      HwiDialog.alert("Das \u00d6ffnen der PDF-Datei ist fehlgeschlagen:\n" + e.getLocalizedMessage());
      e.printStackTrace();
    } finally {
      CompoLib.setDefaultCursor();
    }

    // Title, size and position are set only when the window opens, even after a failed load; a
    // window that is already visible keeps its old title when another file is loaded.
    if(instance.isVisible()==false) {
      instance.setTitle("PDF-Anzeige: " + file.getName());
      instance.pack();

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Insets insets = Toolkit.getDefaultToolkit().getScreenInsets( instance.getGraphicsConfiguration() );
      Dimension rss = new Dimension( screenSize.width - insets.left - insets.right, screenSize.height - insets.top - insets.bottom );
      instance.setSize(rss);

      instance.setLocation(insets.left, insets.top);
      instance.setVisible(true);
      // Closing hides the frame, keeping the singleton and its bean for the next loadPDF.
      instance.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    }
  } // loadPDF

} // HwiPDFViewer
