/*
 * A person-selection combo that, when the globals report BL, treats a single-item list as empty
 * and selects that item when shown; otherwise it keeps the inherited behaviour.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.HwiIdComboBox;
import ch.beldador.compos.IdList;

public class HwiPersonCombo extends HwiIdComboBox {
  /**
   * Read once at construction, so later changes to the globals are not seen.
   */
  private final boolean isBL=Functions.getGlobals().isBL();

  public HwiPersonCombo(IdList list) {
    super(list);
  }

  public void setVisible(boolean aFlag) {
    super.setVisible(aFlag);
    if(isBL && aFlag && isClear() && getItemCount()==1)
      setSelectedIndex(0);

  }

  /**
   * In BL wird der Combo als unbesetzt angesehen, wenn er nur ein Item hat
   *
   * @return boolean
   */
  public boolean isClear() {
    if(isBL && getItemCount()==1) return true;
    else return super.isClear(); // wie gehabt
  }

  public PersArt getSelectedPerson() {
    return (PersArt) super.getSelectedIdListItem();
  }
} // HwiPersonCombo
