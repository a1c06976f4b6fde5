/*
 * Combo box that reports and sets its value as text, counts any selected index as a value, and
 * switches between a yellow highlight and the enabled or disabled colours. Text goes through the
 * editor when the box is editable, otherwise through the first item whose toString matches.
 * Construction installs a focus-exit listener and shared traversal keys, and on one OS value
 * rebinds the up and down keys to two static actions that step the selection.
 */
package ch.beldador.compos;

import ch.beldador.et.lib.Functions;
import ch.beldador.et.lib.listpanels.EditListPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class HwiComboBox extends JComboBox implements YelIntf
{
  public HwiComboBox()
  {
    super();
    init();
  }

  public HwiComboBox(Object[] obj)
  {
    super(obj);
    init();
  }

  /**
   * Field initializers run after super() and before init(), so this captures the renderer the look
   * and feel installed at construction.
   */
  final ListCellRenderer nativeRenderer = getRenderer();
  public Object oldItem = null;

  void init()
  {
    // This writes a look-and-feel default shared by all components, and it does so on each
    // construction.
    UIManager.put("ComboBox.disabledForeground", Functions.getDisabledColor());
    addFocusListener(new Yellow.FieldExit());
    setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
        CompoLib.TraversalKeys);

    // arrow keys step through the items directly
    if (Functions.getOS() == Functions.MAC_OS_X
        && !(this instanceof EditListPanel.HwiGridCompo))
    {
      try
      {
        // Looks up the action names bound to the plain up and down keys and replaces the actions
        // behind those names, so the key bindings themselves stay unchanged.
        InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        Object upKey = im.get(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
        Object dnKey = im.get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
        getActionMap().put(upKey, aaUp);
        getActionMap().put(dnKey, aaDown);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * One instance is shared by all combos, and the source combo is taken from the event. At index
   * 0, up gives -1, which clears the selection; with no selection, up gives -2, setSelectedIndex
   * throws IllegalArgumentException, the exception is swallowed and nothing changes.
   */
  static final AbstractAction aaUp = new AbstractAction()
  {
    public void actionPerformed(ActionEvent e)
    {
      try
      {
        ((JComboBox) e.getSource())
            .setSelectedIndex(((JComboBox) e.getSource()).getSelectedIndex() - 1);
      }
      catch (Exception ex)
      {
      }
    }
  };

  /**
   * Past the last item, setSelectedIndex throws and the selection stays; with no selection, down
   * selects index 0.
   */
  static final AbstractAction aaDown = new AbstractAction()
  {
    public void actionPerformed(ActionEvent e)
    {
      try
      {
        ((JComboBox) e.getSource())
            .setSelectedIndex(((JComboBox) e.getSource()).getSelectedIndex() + 1);
      }
      catch (Exception ex)
      {
      }
    }
  };


  public void setItems(Object[] itms)
  {
    // The minimum width is fixed at 100 px while the height follows the preferred size; the
    // selection is cleared after refilling so that no item appears chosen.
    setMinimumSize(new Dimension(100, getPreferredSize().height));
    this.removeAllItems();
    for (int i = 0; i < itms.length; i++)
    {
      this.addItem(itms[i]);
    }
    setSelectedIndex(-1);
  }

  public String getText()
  {
    if (this.isEditable())
    {
      return super.getEditor().getItem().toString();
    }
    try
    {
      Object selItem = this.getSelectedItem();
      if (selItem != null) return selItem.toString();
      else throw new Exception("No selected Item");
    }
    catch (Exception e)
    {
      // With no selection, the exception thrown above lands here and an empty string is returned.
      return "";
    }
  }

  public boolean hasValue()
  {
    if (this.getSelectedIndex() != -1)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public void clearValue()
  {
    setSelectedIndex(-1);
    notYellow();
  }

  /**
   * Colours are reset on every enable change, so a disabled box takes the inactive background
   * instead of keeping a highlight.
   */
  public void setEnabled(boolean s)
  {
    super.setEnabled(s);
    notYellow();
  }

  public void notYellow()
  {
    if (this.isEnabled())
    {
      setBackground(UIManager.getColor("ComboBox.background"));
      setForeground(UIManager.getColor("ComboBox.foreground"));
    }
    else
    {
      setBackground(UIManager.getColor("TextField.inactiveBackground"));
      setForeground(Functions.getDisabledColor());
    }
  }

  public void makeYellow()
  {
    if (this.isEnabled())
    {
      setBackground(Color.YELLOW);
      setForeground(Color.BLACK);
      if (Functions.isNT6() || Functions.isMac())
      {
        setRenderer(new ListCellRenderer()
        {
          public Component getListCellRendererComponent(JList list,
                                                        Object value, int index, boolean isSelected,
                                                        boolean cellHasFocus)
          {
            return nativeRenderer.getListCellRendererComponent(list,
                value, index, isSelected, cellHasFocus);
          }

        });
      }
    }
  }

  public boolean isClear()
  {
    return !hasValue();
  }

  public void setText(String s)
  {
    if (this.isEditable())
    {
      super.getEditor().setItem(s);
      return;
    }
    if ((s == null) || (s.equals("")))
    {
      this.setSelectedIndex(-1);
    }
    else
    {
      // getIndex returns -1 for an unknown text, so an unknown text clears the selection instead
      // of failing.
      this.setSelectedIndex(this.getIndex(s));
    }
  }

  public int getIndex(String s)
  {
    if ((s == null) || (s.length() == 0))
    {
      return -1;
    }
    for (int i = 0; i < this.getItemCount(); i++)
    {
      // The first item whose toString equals s wins, so later duplicates are never selected.
      if (s.equals(this.getItemAt(i).toString()))
      {
        return i;
      }
    }
    return -1;
  }

  public void fill()
  {
    if ((this.getSelectedIndex() == -1) && (this.getItemCount() > 0))
    {
      this.setSelectedIndex(0);
    }
  }
}
