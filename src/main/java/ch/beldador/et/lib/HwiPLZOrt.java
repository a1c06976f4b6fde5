/*
 * A panel that pairs a postal-code field with a place-name field and applies validation,
 * highlighting and clearing to both together. Subclasses supply getOrtByPLZ. When the postal-code
 * field loses focus, the panel looks the code up and fills an empty place name. It warns and
 * colours both fields pink when the code found for that place differs from the one typed. Kanton
 * queries parse the typed code and delegate to PLZ.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.HwiDialog;
import ch.beldador.compos.HwiPLZField;
import ch.beldador.compos.HwiTextField;
import ch.beldador.compos.YelIntf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

public abstract class HwiPLZOrt extends JPanel implements YelIntf {
  public final HwiTextField txtOrt;
  public final HwiPLZField txtPLZ;

  public abstract PLZ.OrtData getOrtByPLZ(ArrayList plzs, int plz);

  /**
   * A linear, case-insensitive scan that returns the first matching entry's code as text, or null
   * when nothing matches.
   */
  String getPlzByOrt(ArrayList plzs, String ort) {
    for(int i=0;i<plzs.size();i++) {
      if(((PLZ.OrtData) plzs.get(i)).ort.equalsIgnoreCase(ort)) return String.valueOf(((PLZ.OrtData) plzs.get(i)).plz);
    }
    return null;
  }

  public HwiPLZOrt() {
    setLayout(new BorderLayout());

    txtPLZ = new HwiPLZField();
    txtPLZ.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        if(HwiPLZOrt.this.txtPLZ.hasValue()) {
          // Passes null as the list, so the subclass decides which data to search.
          PLZ.OrtData ortdata = getOrtByPLZ(null, HwiPLZOrt.this.txtPLZ.getIntValue());

          if(ortdata!=null) {
            if(!HwiPLZOrt.this.txtOrt.hasValue()) HwiPLZOrt.this.txtOrt.setText(ortdata.ort);
            PLZ.OrtData.toFirstPlz(ortdata, null);
            // The two codes are compared as strings of ints, so typed "4101" against 4102 is a
            // mismatch; getPLZint yields 0 for text it cannot parse.
            if(!String.valueOf(ortdata.plz).equals(String.valueOf(HwiPLZOrt.this.getPLZint()))) {
              HwiDialog.alert("Die im Ort erfasste PLZ " + HwiPLZOrt.this.getPLZint() + "\n" + "ist nicht jene am Ort gebr\u00e4uchliche PLZ " + ortdata.plz + "!" + "\n");
              HwiPLZOrt.this.txtPLZ.setBackground(Color.pink);
              HwiPLZOrt.this.txtOrt.setBackground(Color.pink);
              if(HwiPLZOrt.this.txtPLZ.hasValue()) HwiPLZOrt.this.txtPLZ.fillLeft(4);

            }
          }
        }
      } // focusLost
    }); // addFocusListener.FocusAdapter

    add(txtPLZ, BorderLayout.WEST);

    txtOrt = new HwiTextField();
    txtOrt.setMaxLength(30);
    add(txtOrt, BorderLayout.CENTER);
  } // HwiPLZOrt

  public void setEnabled(boolean s) {
    super.setEnabled(s);
    txtOrt.setEnabled(s); txtPLZ.setEnabled(s);
  }

  public boolean hasValue() {
    // Both fields must be filled; isClear needs both empty, so a half-filled panel is neither
    // clear nor has a value.
    if(txtPLZ.hasValue() && txtOrt.hasValue()) return true;
    else return false;
  }

  public void clearValue() {
    txtPLZ.setText("");
    txtOrt.setText("");
  }

  public void makeYellow() {
    // Only the empty parts are marked, while notYellow resets both fields.
    if(!txtPLZ.hasValue()) txtPLZ.makeYellow();
    if(!txtOrt.hasValue()) txtOrt.makeYellow();
  }
  public void notYellow() {
    txtPLZ.notYellow();
    txtOrt.notYellow();
  }
  public String getText() {
    // Joins code and place with a space, for example "4101 Bruderholz".
    return txtPLZ.getText() + " " + txtOrt.getText();
  }
  public boolean  isClear() {
    if(!txtPLZ.hasValue() && !txtOrt.hasValue()) return true;
    else return false;
  }

  public boolean requestFocusInWindow() {
    // Focus goes to the postal-code field with its text selected, so typing replaces it; returns
    // false when focus cannot be requested.
    if(txtPLZ.requestFocusInWindow()) {
      txtPLZ.selectAll();
      return true;
    }
    else return false;
  }

  public void setPLZ(String plz) {
    txtPLZ.setText(plz);
  }
  public void setPLZ(int plz) {
    txtPLZ.setText(String.valueOf(plz));
  }
  public String getPLZ() { return txtPLZ.getText(); }
  public int getPLZint() {
    // Trims before parsing; empty or non-numeric text gives 0.
    try {return Integer.valueOf(txtPLZ.getText().trim()).intValue();}
    catch(Exception e) {return 0;}
  }

  public void setOrt(String ort) { txtOrt.setText(ort); }
  public String getOrt() { return txtOrt.getText(); }
  public String getKanton() {
    try {
      // A code that cannot be parsed gives "" here and false in isInKanton, rather than an
      // exception.
      return PLZ.getKantonForPLZ(Integer.valueOf(txtPLZ.getText().trim()).intValue());
    }
    catch(Exception e) {return "";}
  }


  public boolean isInKanton(String strKanton) {
    try {
      return PLZ.isPLZinKanton(Integer.valueOf(txtPLZ.getText().trim()).intValue(), strKanton);
    }
    catch(Exception e) {return false;}
  }
  public void fill() {
    // Writes fixed sample values; the place text is padded and ends with the field's maximum
    // length, 30 unless changed, and focus then moves to the place field.
    txtPLZ.setText("4101");
    txtOrt.setText("Bruderholz                  " + txtOrt.getMaxLength());
    txtOrt.requestFocusInWindow();
  }

  public void setToolTipText(String text) {
    txtPLZ.setToolTipText(text);
    txtOrt.setToolTipText(text);
  }
} // HwiPLZOrt
