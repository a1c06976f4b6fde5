/*
 * Swing buttons that never take keyboard focus and can load their icon from a classpath resource
 * path. DialogButton adds a fixed integer result code, a mnemonic taken from the caption's first
 * letter and a preferred size derived from the caption text. Its nested subclasses preset caption,
 * result code and icon for common dialog answers. Icons named by a path are resolved through
 * loadIcon, which looks them up through HwiButton.class.
 */
package ch.beldador.compos;

import ch.beldador.et.lib.HwiHelpButton;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class HwiButton extends JButton implements HwiButtonConstants
{
  public static class DialogButton extends HwiButton
  {
    /**
     * Result code the dialog reads back after a click; the preset subclasses use 1 for Ja and OK,
     * 0 for Nein and -1 for Abbrechen.
     */
    public final int RESULT;

    public boolean disposeOnClick = true;


    public DialogButton(String caption, int result)
    {
      this(caption, result, (Icon) null);
    }


    public DialogButton(String caption, int result, String ibase) throws ClassNotFoundException
    {
      this(caption, result, loadIcon(ibase));
    }


    public DialogButton(String caption, int result, Icon ibase)
    {
      super(caption, ibase);
      this.RESULT = result;
      // The caption must be non-empty, because charAt(0) throws on an empty string.
      setMnemonic(caption.charAt(0));
      autoPreferredSize(caption);
      setFocusable(false);
    }

    private void autoPreferredSize(String caption)
    {
      // Every button except a HwiHelpButton is sized; a HwiHelpButton is sized only while it shows
      // its default text.
      if (! (this instanceof HwiHelpButton)
          || caption.equals(HwiHelpButton.def_text))
      {
        Dimension newPS = this.getPreferredSize();
        // The width is at least that of the Abbrechen caption, so dialog buttons share one minimum
        // width; example: text 60 px wide and 16 px high gives 60*1.6+10=106 by (16+5)*1.3=27.
        Dimension w = CompoLib.getStrDim(this, "Abbrechen");
        if (CompoLib.getStrWidth(this, caption) > w.width)
        {
          w.width = CompoLib.getStrWidth(this, caption);
        }
        newPS.width = (int) (w.width * 1.6) + 10;
        // we need more Height for the Buttons.
        newPS.height = (int) ((w.height + 5) * 1.3);
        this.setPreferredSize(newPS);
      }
    }

    /**
     * A new look and feel can change the font metrics, so the size is recomputed from the current
     * text once the UI delegate has been replaced.
     */
    public void updateUI()
    {
      super.updateUI();
      autoPreferredSize(this.getText());
    }
  } // DialogButton

  public static class ButtonJa extends DialogButton
  {
    public ButtonJa() throws ClassNotFoundException
    {
      super("Ja", 1, "/ch/beldador/compos/reso/ok.gif");
    }
  }

  public static class ButtonNein extends DialogButton
  {
    public ButtonNein() throws ClassNotFoundException
    {
      super("Nein", 0,
          "/ch/beldador/compos/reso/nein.gif");
    }
  }

  public static class ButtonAbbr extends DialogButton
  {
    public ButtonAbbr() throws ClassNotFoundException
    {
      super("Abbrechen", -1,
          "/ch/beldador/compos/reso/cancel.gif");
    }
  }

  public static class ButtonOK extends DialogButton
  {
    public ButtonOK() throws ClassNotFoundException
    {
      super("OK", 1, "/ch/beldador/compos/reso/ok.gif");
    }
  }

  public static class ButtonKL extends HwiButton  // Kursliste
  {
    public ButtonKL() throws ClassNotFoundException
    {
      super("Kursliste", "/ch/beldador/compos/reso/suche.gif");
      setMnemonic('K');
    }
  }

  public HwiButton()
  {
    this("");
  }


  public HwiButton(String caption)
  {
    this(caption, (Icon) null);
  }


  public HwiButton(String caption, Icon ibase)
  {
    super(caption, ibase);
    setFocusable(false);
  }


  public HwiButton(String caption, String ibase)
      throws ClassNotFoundException
  {
    this(caption, loadIcon(ibase));
  }


  public HwiButton(Action actForm)
  {
    super(actForm);
    setFocusable(false);
  }

  static private ImageIcon loadIcon(String ibase) throws ClassNotFoundException
  {
    // A class of the program resolves the path against the classpath (a class of java.desktop
    // would only search its own module), and a leading slash makes the path absolute.
    return new ImageIcon(HwiButton.class.getResource(ibase));
  }
}
