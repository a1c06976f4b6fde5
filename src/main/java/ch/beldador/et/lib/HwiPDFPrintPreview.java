/*
 * Shows a modal, near-full-screen preview of a PDF held by a caller-supplied viewer bean and
 * reports whether the user chose to print. The constructor trims the bean's toolbar and replaces
 * its print button with its own button, which sets MR_PRINT and closes the dialog; any other way
 * of closing leaves MR_CANCEL. Because the dialog is modal, a caller calls setVisible(true), which
 * blocks until the dialog closes, and then reads getModalResult.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiButton;

import com.qoppa.pdfViewer.PDFViewerBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class HwiPDFPrintPreview extends JDialog {
  public final static int MR_PRINT = 1;
  public final static int MR_CANCEL = 0;
  /**
   * Starts as MR_CANCEL, so only the print button changes the outcome.
   */
  int modalResult=MR_CANCEL;
  final PDFViewerBean pdfview;
  private HwiButton btnPrint = new HwiButton();

  public HwiPDFPrintPreview(PDFViewerBean pdfview) {
    this.pdfview=pdfview;
    setTitle("Druckvorschau");

    try {
      // Borrows the first frame's icon through reflection; any failure, including the case where
      // no frame exists, leaves the default icon.
      Method setIconImage=Window.class.getDeclaredMethod("setIconImage", new Class[] {Image.class});
      setIconImage.invoke(this, new Object[]{ Frame.getFrames()[0].getIconImage()});
    } catch(Exception e1) {
    }

    final JPanel pane = new JPanel();

    pane.setLayout(new BorderLayout());
    pane.add(pdfview,"Center");
    setContentPane(pane);

    this.setModal(true);

    try {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
      // This is the screen size minus the screen insets; for example, 1920x1080 with a 40-pixel
      // bottom inset gives 1920x1040, placed at (0,0).
      Dimension rss = new Dimension( screenSize.width - insets.left - insets.right
                                    , screenSize.height - insets.top - insets.bottom );
      setSize(rss);
      setLocation(insets.left, insets.top);

      pdfview.getToolbar().getjbOpen().setVisible(false);
      pdfview.getToolbar().getJbActualSize().setVisible(false);
      pdfview.getToolbar().getjbRotateCW().setVisible(false);
      pdfview.getToolbar().getjbRotateCCW().setVisible(false);

      pdfview.getSelectToolbar().getjbSelect().setVisible(false);
      pdfview.getSelectToolbar().getjbHand().setToolTipText("Hand");

      // Single-page documents need no paging controls; multi-page ones keep them, with the
      // total-pages label translated to German.
      if(pdfview.getDocument().getPageCount()==1) {
        pdfview.getToolbar().getjbPageDown().setVisible(false);
        pdfview.getToolbar().getjbPageUp().setVisible(false);
        pdfview.getToolbar().getjbPageFirst().setVisible(false);
        pdfview.getToolbar().getjbPageLast().setVisible(false);
        pdfview.getToolbar().getjtfPage().setVisible(false);
        pdfview.getToolbar().getjlTotalPages().setVisible(false);
        pdfview.getToolbar().getComponent(2).setVisible(false); // "|" nach den Seitensteuerungen

      }
      else pdfview.getToolbar().getjlTotalPages().setText(pdfview.getToolbar().getjlTotalPages().getText().replaceAll("of","von"));

      pdfview.setZoomMode(2);
      // Clicking fit-to-width after setting the zoom mode applies the same sizing a user click
      // would.
      pdfview.getToolbar().getJbFitToWidth().doClick();


      final JButton jbPrint = pdfview.getToolbar().getjbPrint();
      jbPrint.setVisible(false);

      // The replacement button reuses the hidden button's icon and is placed first in the toolbar.
      btnPrint.setIcon(jbPrint.getIcon());

      pdfview.getToolbar().add(btnPrint,0);
      btnPrint.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          setModalResult(MR_PRINT);
          setVisible(false);
          dispose();
        }
      });

    } catch(Exception e1) {
      // A failure here leaves the dialog showing the viewer, but the steps after the failing one
      // are skipped, so the size or toolbar changes may be missing.
      System.err.println("Fehler in Druckvorschau: " + e1.getLocalizedMessage());
    }
  } // HwiPDFPrintPreview

  public int getModalResult() {
    return modalResult;
  }

  public void setModalResult(int modalResult) {
    this.modalResult = modalResult;
  }

  public void setVisible(boolean b) {
    // The tooltip listener is off while the dialog is shown and back on when it is hidden; the
    // print button hides the dialog before disposing it, so the listener is re-enabled.
    if(b) CompoLib.disableToolTipListener();
    else  CompoLib.enableToolTipListener();
    super.setVisible(b);
  }

} // HwiPDFPrintPreview
