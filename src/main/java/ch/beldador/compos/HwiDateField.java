/*
 * Text field for dates that accepts only digits, dots and dashes, reformats input through
 * CompoLib.fmtDate and checks it against optional minimum and maximum dates. A single static
 * verifier reads all its state from the field it checks, so one instance serves every field.
 * VonBis pairs a start field with an end field: it replaces their verifiers and lets focus move
 * freely between them. Only when focus leaves the pair does it verify both fields and their order,
 * asking the user which one to correct.
 */
package ch.beldador.compos;

import ch.beldador.et.lib.Functions;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.GregorianCalendar;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public class HwiDateField extends HwiTextField
{
  private static final long serialVersionUID = 1L;
  private String minDate;
  private String maxDate;
  /**
   * centThreshold and defYear are passed to CompoLib.fmtDate together with the raw text.
   */
  byte centThreshold = CompoLib.getCentThres();
  int defYear = CompoLib.getYear();

  static HwiDateInputVerifier myInputVerifier = new HwiDateInputVerifier();


  public HwiDateField(String min, String max)
  {
    this();
    this.minDate = min;
    this.maxDate = max;
  }

  public HwiDateField(String min, String max, int ct)
  {
    this(min, max);
    this.centThreshold = (byte) ct;
  }

  public HwiDateField()
  {
    super(10);
    if (!customPreferredSize)
    {
      // The preferred width fits a ten-character date sample.
      setPreferredCharWidth("31.12.2345");
      customPreferredSize = false;
    }
    setAllowedChars("0123456789.-");
    setInputVerifier(myInputVerifier);
  }

  public void fill()
  {
    setText(getMaxDate());
  }

  public static class HwiDateInputVerifier extends InputVerifier
  {
    public boolean shouldYieldFocus(JComponent comp)
    {
      return verify(comp, true);
    }

    public boolean verify(JComponent comp)
    {
      return verify(comp, false);
    }

    public boolean verify(JComponent comp, boolean msg)
    {
      HwiDateField c = (HwiDateField) comp;
      // keine Eingabe is ok!
      if (c.getText().length() == 0)
      {
        return true;
      }
      // When a message will be shown, the verifier is detached first so the dialog can appear
      // without this verifier running again on the field; both return paths with msg set restore
      // it.
      InputVerifier verifier = c.getInputVerifier();
      if (msg)
      {
        c.setInputVerifier(null);
      }
      String newDate;
      try
      {
        newDate = CompoLib.fmtDate(c.getText(),
                                  c.centThreshold, c.defYear);
      }
      catch (ParseException e)
      {
        if (msg)
        {
          new HwiDialog(c,
                        "Datum bitte im Format TT.MM.JJJJ eingeben.",
                        "Ungültige Eingabe", 4,
                        HwiButton.OK);
          c.selectAll();
          c.setInputVerifier(verifier);
        }
        return false;
      }
      // Even the silent verify(comp) rewrites the text in normalized form.
      c.setText(newDate);

      boolean rv = false;
      if (CompoLib.dateMinMax(c.getText(), c.getMinDate(), c.getMaxDate()))
      {
        rv = true;
      }
      else if (msg)
      {
        String m = "Das Datum muss zwischen " + c.getMinDate()
                   + " und " + c.getMaxDate() + " liegen.";
        // The message names only the bound that is set; when both bounds are set it names the
        // range.
        if (c.getMaxDate() == null)
        {
          m = "Das Datum muss nach " + c.getMinDate() + " liegen.";
        }
        else if (c.getMinDate() == null)
        {
          m = "Das Datum muss vor " + c.getMaxDate() + " liegen.";
        }
        new HwiDialog(c, m, "Datumsbereich",
                      4, HwiDialog.OK);
      }
      if (msg)
      {
        c.setInputVerifier(verifier);
      }
      return rv;
    } // verify
  }

  public String getMinDate()
  {
    return minDate;
  }

  public void setMarginalDates(String _minDate, String _maxDate)
  {
    this.setMinDate(_minDate);
    this.setMaxDate(_maxDate);
  }

  public void setMarginalDates(String _minDate, String _maxDate, int _centThres)
  {
    this.setMarginalDates(_minDate, _maxDate);
    this.setCentThreshold(_centThres);
  }

  public void setMinDate(String minDate)
  {
    this.minDate = minDate;
  }


  public String getMaxDate()
  {
    return maxDate;
  }

  public void setMaxDate(String maxDate)
  {
    this.maxDate = maxDate;
  }

  public byte getCentThreshold()
  {
    return centThreshold;
  }

  public void setCentThreshold(int centThreshold)
  {
    this.centThreshold = (byte) centThreshold;
  }

  public static class VonBis extends HwiDateInputVerifier // zwei Datumsfelder überprüfen auf Chronologie
  {
    HwiDateField von,
        bis;

    String V = "Von", B = "Bis";

    final String msg;

    public VonBis(HwiDateField _von, HwiDateField _bis)
    {
      this(_von, _bis,
          "Das Von-Datum darf nicht nach dem Bis-Datum sein.\n" +
          "Welches Datum möchten Sie ändern?",
          "Von",
          "Bis");
    }

    public VonBis(HwiDateField _von, HwiDateField _bis, String m, String _V, String _B)
    {
      von = _von;
      // Both fields share this verifier and focus adapter; viwf is already set here because field
      // initializers run before the constructor body.
      von.setInputVerifier(this);
      von.addFocusListener(viwf);

      bis = _bis;
      bis.setInputVerifier(this);
      bis.addFocusListener(viwf);
      msg = m;
      V = _V;
      B = _B;
    } // Init

    VerifyInputWhenFocusAdapter viwf = new VerifyInputWhenFocusAdapter(this);

    static class VerifyInputWhenFocusAdapter extends FocusAdapter
    {
      final VonBis owner;

      VerifyInputWhenFocusAdapter(VonBis vb)
      {
        owner = vb;
      }

      public void focusGained(FocusEvent e)
      {
        // Turning off verifyInputWhenFocusTarget on both fields means that focus passing between
        // them does not run the verifier of the field being left; shouldYieldFocus turns it back
        // on once both dates pass.
        owner.bis.setVerifyInputWhenFocusTarget(false);
        owner.von.setVerifyInputWhenFocusTarget(false);
      }

      public void focusLost(FocusEvent e)
      {
        HwiDateField field = (HwiDateField) e.getComponent();
        try
        {
          // The text is normalized on leaving the field; a parse error pulls focus back and shows
          // the message only when focus went to the partner field.
          if (!field.isClear())
            field.setText(CompoLib.fmtDate(field.getText(), field.centThreshold, field.defYear));
        }
        catch (ParseException ee)
        {
          // an invalid date moving to the other date field is reported right away
          if (e.getOppositeComponent() == owner.von
              || e.getOppositeComponent() == owner.bis)
          {
            field.requestFocus();
            field.getInputVerifier().shouldYieldFocus(field);
          }
        }
        // The highlight is cleared on both fields once both hold a complete date.
        if (owner.von.hasValue() && owner.bis.hasValue())
        {
          owner.von.notYellow();
          owner.bis.notYellow();
        }
      }
    }

    public boolean shouldYieldFocus(JComponent input)
    {
      // make sure the currently focused field is okay.
      if (!super.verify(input, true))
      {return false;}
      // don't let focus be yielded until after the
      // other field has been verified.
      InputVerifier oldVerifier = input.getInputVerifier();
      // The own verifier is removed while the partner is checked, so the focus requests below do
      // not re-enter this method; a failing partner receives focus and the method returns false.
      HwiDateField otherField = (input == bis) ? von : bis;
      input.setInputVerifier(null);
      if (!super.verify(otherField))
      {
        otherField.requestFocusInWindow();
        input.setInputVerifier(oldVerifier);
      }
      else
      {

        // Make sure date-chronology is ok
        if (von.getText().length() > 0 && bis.getText().length() > 0
            && !CompoLib.dateChronology(von.getText(),
                               bis.getText())) // Date-Chronology error
        {
          // The dialog options are the two labels; focus moves to the chosen field only if it is
          // not the one being left, and returning false keeps the user inside the pair.
          String[] options =
          {
              V, B
          };
          HwiDialog dlg = new HwiDialog(input, msg,
                                        "Ungültige Eingabe",
                                        4,
                                        options);
          String choice = dlg.getString();
          if (choice.equals(V) && input != von)
          {
            von.requestFocusInWindow();
          }
          else if (choice.equals(B) && input != bis)
          {
            bis.requestFocusInWindow();
          }
          input.setInputVerifier(oldVerifier);
        }
        else
        {
          // Only this branch returns true, and it restores verification on focus targets for both
          // fields.
          bis.setVerifyInputWhenFocusTarget(true);
          von.setVerifyInputWhenFocusTarget(true);
          input.setInputVerifier(oldVerifier);
          return true;
        }
      }
      return false;
    }

    public boolean verify(JComponent input)
    {
      return super.verify(input);
    }

  }

  public int getDefYear()
  {
    return defYear;
  }

  public void setDefYear(int defYear)
  {
    this.defYear = defYear;
  }

  public GregorianCalendar getCal()
  {
    return Functions.parseCal(getText());
  }

  public int getYear()
  {
    // substring(6) takes the year part, so "31.12.2024" gives "2024"; shorter or non-numeric text
    // throws and -1 is returned.
    try
    {return Integer.valueOf(getText().substring(6));}
    catch (Exception e) {}
    return -1;
  }

  public boolean hasValue()
  {
    if (getText().length() < 10) {return false;}
    // The text must be exactly dd.mm.yyyy, with a day starting 0-3, a month starting 0-1 and a
    // year starting 1 or 2; "5.1.24" already fails on length, and a partial entry counts as
    // neither clear nor a value.
    return (getText().matches("^[0123]\\d\\.[01]\\d\\.[12]\\d\\d\\d$"));
  }

  public boolean isClear()
  {
    if (getText().length() == 0) {return true;}
    return false;
  }
}
