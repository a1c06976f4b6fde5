/*
 * Check box in the yellow-highlight scheme: a selected box counts as having a value, highlighting
 * paints an opaque yellow background, and a focus listener plus shared traversal keys tie it into
 * field navigation.
 */
package ch.beldador.compos;

import java.awt.Color;
import java.awt.KeyboardFocusManager;

import javax.swing.JCheckBox;

public class HwiCheckBox extends JCheckBox implements YelIntf
{

  public HwiCheckBox()
  {
    super();
    addFocusListener(new Yellow.FieldExit());
    setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
        CompoLib.TraversalKeys);
  }

  public boolean hasValue()
  {
    return isSelected();
  }

  public void clearValue()
  {
    setSelected(false);
  }

  public void notYellow()
  {
    setBackground(null);
    setOpaque(false);
    setForeground(null);
  }

  public void makeYellow()
  {
    setBackground(Color.YELLOW);
    setOpaque(true);
    setForeground(Color.BLACK);
  }

  public boolean isClear()
  {
    if (hasValue())
      return false;
    else
      return true;
  }

  public void fill()
  {
    // doClick runs only when the box is unselected, so fill never deselects and fires action
    // listeners as a user click would.
    if (!isSelected()) doClick();
  }
}
