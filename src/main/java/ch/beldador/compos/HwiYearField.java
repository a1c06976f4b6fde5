/*
 * A four-digit, digits-only field holding a year, with an int copy kept in step by setText and
 * setYear. The shared HwiYearInputVerifier expands one- and two-digit input to full years with the
 * century threshold read from CompoLib when the field is built, checks the result against min and
 * max, and writes the full year back. VonBis extends that verifier to a pair of fields and also
 * requires the first year not to be later than the second.
 */
package ch.beldador.compos;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public class HwiYearField extends HwiTextField {
    /**
     * 0 until the constructor sets 3000; min starts at 1000.
     */
    private int max=0;
    private int min=1000;
    private int year=0;
    byte centThreshold = CompoLib.getCentThres();
    public HwiYearField() {
        super(4, "0123456789");
        setMax(3000);
        setInputVerifier(myInputVerifier);
        // Fixes a four-character preferred width, which makes the preferred size custom.
        setPreferredCharWidth(4);
        setHorizontalAlignment(CENTER);
    }
    public void fill() {
      // Fills with the upper limit, 3000 unless changed.
      setYear(getMax());
    }
    public void setMax(int max) {
      this.max = max;
    }
    public int getMax() {
      return max;
    }
    public int getMin() {
        return this.min;
    }
    public void setMin(int min) {
        this.min = min;
    }
    public static class HwiYearInputVerifier extends InputVerifier {

      public boolean shouldYieldFocus(JComponent comp) {
        return verify(comp,true);
      }
      public boolean verify(JComponent comp) {
        return verify(comp, false);
      }
       public boolean verify(JComponent comp, boolean showMsg) {
        HwiYearField c = (HwiYearField)comp;
        int year = 0;
        boolean rv = true;
        // Empty text passes. One digit other than "0" gets "190" when above centThreshold, else
        // "200"; two digits get "19" or "20": with threshold 50, "7" gives 2007, "75" gives 1975
        // and "30" gives 2030. Three digits or a lone "0" are invalid.
        if ( c.getText().length()==0) {
          return true;
        } else if ( c.getText().length()==1 && !c.getText().equals("0")) {
          year=Integer.parseInt(
              (Integer.parseInt(c.getText())>c.centThreshold?"190":"200")+
              c.getText());
        } else if (c.getText().length()==2) {
          year=Integer.parseInt(
              (Integer.parseInt(c.getText())>c.centThreshold?"19":"20")+
              c.getText());
        } else if ( c.getText().length() == 4) {
          year = Integer.parseInt(c.getText());
        } else {
            if (showMsg) {
              new HwiDialog(c,"Der eingegebene Wert ist ung\u00fcltig.","Ung\u00fcltige Eingabe",4,HwiDialog.OK);
            }
            rv = false;
        }
        InputVerifier oldIV = comp.getInputVerifier();
        // When messages may be shown, the verifier is detached here and restored before returning.
        if (showMsg) c.setInputVerifier(null);
        if (rv) {
            if ( year > c.getMax() || year < c.getMin()) {
                rv = false;
                if (showMsg) {
                  new HwiDialog(c,"Das Jahr muss zwischen " + c.getMin() + " und " + c.getMax() + " liegen.","Ung\u00fcltige Eingabe",4,HwiDialog.OK);
                }
            }
            // A parsed year is written back even when out of range, so "75" shows as 1975 either
            // way.
            c.setYear(year);
        }
        if (showMsg) c.setInputVerifier(oldIV);
        return rv;
      }
    }// HwiYearinputverifier
    static HwiYearInputVerifier myInputVerifier = new HwiYearInputVerifier();
    public int getYear() {
      return this.year;
    }
    public void setYear(int year) {
      // The text is rewritten only for a positive year that differs from it, but the int is stored
      // in every case.
      if (year > 0 && !getText().equals(""+year)) {
        super.setText( "" + year);
      }
      this.year = year;
    }
    public void setText(String s) {
      // Empty or null text sets year 0; text that does not parse is logged to standard error and
      // clears the field.
      if (s==null || s.length()==0) {
        year = 0;
        s = "";
      } else {
        try {
        	year = Integer.valueOf(s).intValue();
        } catch (Exception e) {
        	System.err.println("dies ist kein jahr: '"+s+"'");
            s="";
            year=0;
        }
      }
      super.setText(s);
    }
    /**
     * this class is used to set an input verifier for two HwiYearField to validate
     * that the first year may not be later than the second one
     *
     */
    public static class VonBis extends HwiYearInputVerifier {
    HwiYearField von;
    HwiYearField bis;
    final String msgVon;
    final String msgBis;

    String V = "Von";
    String B = "Bis";
    public VonBis(HwiYearField yVon, HwiYearField yBis) {
      // Default message, used for both fields, and default option labels.
      this(yVon, yBis, "Das Von-Jahr darf nicht nach dem Bis-Jahr sein.\nWelches Datum m\u00f6chten Sie \u00e4ndern?", null, "Von", "Bis");
    }

    /**
     * Installs itself as verifier and adds the focus listener on both fields; a null msgBis reuses
     * msgVon, and von and bis become the dialog's option labels.
     */
    public VonBis(HwiYearField yVon, HwiYearField yBis,String msgVon, String msgBis, String von, String bis) {
      this.von = yVon;
      this.von.setInputVerifier(this);
      this.von.addFocusListener(viwf);
      this.bis = yBis;
      this.bis.setInputVerifier(this);
      this.bis.addFocusListener(viwf);
      this.msgVon      = msgVon;
      if (msgBis == null) {
	this.msgBis    = msgVon;
      } else {
	this.msgBis    = msgBis;
      }
      this.V           = von;
      this.B           = bis;
    }

    VerifyInputWhenFocusAdapter viwf = new VerifyInputWhenFocusAdapter(this);
    
    /**
     * Whenever either field gains focus, both stop asking the previous focus owner to verify on
     * arrival; a successful pair check in verify turns this back on.
     */
    static class VerifyInputWhenFocusAdapter extends FocusAdapter {
    	VerifyInputWhenFocusAdapter(VonBis owner) {
    		this.owner = owner;
    	}
    	final VonBis owner;
    	public void focusGained(FocusEvent e) {
    		owner.bis.setVerifyInputWhenFocusTarget(false);
    		owner.von.setVerifyInputWhenFocusTarget(false);
		}
		public void focusLost(FocusEvent e) {
		}
    }
    
    /**
     * On leaving a field its own year is checked with messages, then the pair through verify.
     */
    public boolean shouldYieldFocus(JComponent comp) {
      return super.verify(comp, true) && verify(comp);
    }

    /**
     * First checks comp, then the other field with comp's verifier detached; an invalid other
     * field takes the focus. If both hold years and von is later than bis, a dialog asks which to
     * change and focus moves there unless it is the checked field.
     */
    public boolean verify(JComponent comp) {
      boolean rv = super.verify(comp);
      if (!rv) {
        return false;
      } else {
        InputVerifier oldIV = comp.getInputVerifier();
        HwiYearField other;
        if (comp == bis) {
          other = von;
        } else {
          other = bis;
        }
        comp.setInputVerifier(null);
        if (!super.verify(other)) {
          other.requestFocusInWindow();
          comp.setInputVerifier(oldIV);
          return false;
        }
        if ( von.getText().length() > 0
            && bis.getText().length() > 0
            && von.getYear() > bis.getYear()
            ) {
          rv = false;
          String[] options = new String[] {V,B};
          String msg = (comp == von ? msgVon : msgBis);
          HwiDialog dlg =
              new HwiDialog(comp, msg, "Ung\u00fcltige Eingabe", 4, options);
          String choice = dlg.getString();
          if (choice.equals(V) && comp != von)
            von.requestFocusInWindow();
          else if (choice.equals(B) && comp != bis)
            bis.requestFocusInWindow();
          comp.setInputVerifier(oldIV);
        } else {
        	bis.setVerifyInputWhenFocusTarget(true);
        	von.setVerifyInputWhenFocusTarget(true);
        	comp.setInputVerifier(oldIV);
        }
        return rv;
      }
    }
  }
} // class  HwiYearField
