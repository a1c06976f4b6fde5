/*
 * Checks a set of YelIntf fields against three kinds of rule and marks the fields that break them.
 * checkFields works through the required, or and cond groups in that order. It calls makeYellow on
 * empty fields and notYellow on filled ones, and adds every marked field to a list so that a later
 * group does not clear a field an earlier group marked. The first empty field that is showing
 * becomes toFocus, and it is focused if it is a JComponent. Not and Cond wrap or fix a hasValue
 * answer so they can be used inside the rules, and FieldExit clears the mark when a filled field
 * loses focus.
 */
package ch.beldador.compos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JComponent;

public class Yellow {

	public YelIntf[] required;
	// -- all these fields need to have a value
	public YelIntf[][] or;
	// -- at least one of these fields need to have a value
	public YelIntf[][] cond;
	// -- if the first field is not null, then the others need to have a value of their own
	public YelIntf toFocus = null;
	public boolean setFocus = true;
	// --- indicates, if last component, who need values is to be focused
	public boolean makeYellow = true;
	// --- indicates, if fields shall be colored, if they do not have a value

	public Yellow() {
		super();
	}

	public Yellow(YelIntf[] required) {
		this();
		this.required = required;
	}

	public Yellow(YelIntf[] required, YelIntf[][] or) {
		this(required);
		this.or = or;
	}

	public Yellow(YelIntf[] required, YelIntf[][] or, YelIntf[][] cond) {
		this(required, or);
		this.cond = cond;
	}

	/**
	 * Goes through the Object[] constructor, so any list element that is not a YelIntf leaves a
	 * null slot, and checkFields skips null slots.
	 */
	public Yellow(ArrayList required) {
		this(required.toArray());
	}

	public Yellow(ArrayList required, ArrayList or) {
		this(required);
		// Each list element must be a YelIntf[], otherwise toArray throws ArrayStoreException.
		this.or = (YelIntf[][]) or.toArray(new YelIntf[0][]);
	}

	public Yellow(ArrayList required, ArrayList or, ArrayList cond) {
		this(required, or);
		this.cond = (YelIntf[][]) cond.toArray(new YelIntf[0][]);
	}

	public Yellow(Object[] objects) {
		required = new YelIntf[objects.length];
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof YelIntf) {
				required[i] = (YelIntf) objects[i];
			}
		}
	}

	// Returns true if all fields (except possible null values)
	// have a value.

	public boolean checkFields() {
		boolean result = true;
		toFocus = null;
		ArrayList toBeYellow = new ArrayList();
		// Simply check for content.
		if (required != null) {
			for (int i = 0; i < required.length; i++) {
				// A field that throws is printed and counted as a failure, but the loop goes on
				// with the remaining fields.
				try {
					if (required[i] != null) {
						if (required[i].hasValue()) {
							required[i].notYellow();
						} else {
							if (makeYellow) {
								required[i].makeYellow();
							}
							toBeYellow.add(required[i]);
							if (toFocus == null && required[i].isShowing()) {
								toFocus = required[i];
							}
							result = false;
						}
					}
				} catch (Exception e) {
					System.out.println("Error in Yellow-Rules (1): "
							+ e.getMessage());
					result = false;
				}
			}
		}
		if (or != null) {
			for (int i = 0; i < or.length; i++) {
				if (or[i] != null) {
					boolean hasText = false;
					// The first pass only finds out whether any non-null member of the group has a
					// value.
					for (int j = 0; j < or[i].length; j++) {
						try {
							if (or[i][j] != null) {
								if (or[i][j].hasValue()) {
									hasText = true;
									break;
								}
							}
						} catch (Exception e) {
							System.out.println("Error in Yellow-Rules (2): "
									+ e.getMessage());
							result = false;
						}
					}
					// If no member has a value, every non-null member is marked; otherwise members
					// are cleared, except those already marked by an earlier rule, so a required
					// field stays yellow.
					for (int j = 0; j < or[i].length; j++) {
						if (!hasText) {
							if (or[i][j] != null) {
								if (makeYellow) {
									or[i][j].makeYellow();
								}
								toBeYellow.add(or[i][j]);
								if (toFocus == null && or[i][j].isShowing()) {
									toFocus = or[i][j];
								}
								result = false;
							}
						} else {
							hasText = true;
							if (toBeYellow.indexOf(or[i][j]) == -1
									&& or[i][j] != null) {
								or[i][j].notYellow();
							}
						}
					}
				}
			}
		}
		if (cond != null) {
			for (int i = 0; i < cond.length; i++) {
				// Index 0 is the trigger and is never marked or cleared here; when the trigger is
				// missing or empty, the dependent fields are cleared unless an earlier rule marked
				// them.
				if (cond[i] == null || cond[i][0] == null
						|| !cond[i][0].hasValue()) {
					if (cond[i] != null) {
						for (int j = 1; j < cond[i].length; j++) {
							if (cond[i][j] != null
									&& toBeYellow.indexOf(cond[i][j]) == -1) {
								cond[i][j].notYellow();
							}
						}
					}
				} else {
					// Condition is met, thus check the other fields ...
					for (int j = 1; j < cond[i].length; j++) {
						if (cond[i][j] != null) {
							if (cond[i][j].hasValue()) {
								if (toBeYellow.indexOf(cond[i][j]) == -1) {
									cond[i][j].notYellow();
								}
							} else {
								if (makeYellow) {
									cond[i][j].makeYellow();
								}
								toBeYellow.add(cond[i][j]);
								if (toFocus == null && cond[i][j].isShowing()) {
									toFocus = cond[i][j];
								}
								result = false;
							}
						}
					}
				}
			}
		}
		// instanceof is false for null, so nothing is focused when every field passed.
		if (setFocus && toFocus instanceof JComponent) {
			((JComponent) toFocus).requestFocusInWindow();
		}
		return result;
	}

	/**
	 * Inverts hasValue and isClear of the wrapped field, so not(x) used as a cond trigger fires
	 * when x is empty; it has no marking of its own and never becomes the focus target.
	 */
	public static class Not implements YelIntf {
		final YelIntf compo;

		public Not(YelIntf compo) {
			this.compo = compo;
		}

		public boolean hasValue() {
			return !compo.hasValue();
		}

		public boolean isClear() {
			return !compo.isClear();
		}

		public void clearValue() {
			// DO nothing
		}

		public void makeYellow() {
			// DO nothing
		}

		public void notYellow() {
			// DO nothing
		}

		public String getText() {
			return null;
		}

		public boolean isShowing() {
			return false;
		}

		public void fill() {
			// DO nothing
		}
	}

	public static YelIntf not(YelIntf compo) {
		return new Not(compo);
	}

	/**
	 * Holds a fixed hasValue answer, which lets a plain boolean act as a trigger or member in the
	 * rules.
	 */
	public static class Cond implements YelIntf {
		boolean result;

		public Cond(boolean cond) {
			result = cond;
		}

		public boolean hasValue() {
			return result;
		}

		public boolean isClear() {
			return !result;
		}

		public void clearValue() {
			// DO nothing
		}

		public void makeYellow() {
			// DO nothing
		}

		public void notYellow() {
			// DO nothing
		}

		public String getText() {
			return null;
		}

		public boolean isShowing() {
			return false;
		}

		public void fill() {
			// DO nothing
		}
	}

	public Cond cond(boolean cond) {
		return new Cond(cond);
	}

	/**
	 * This class can be used to automatically take care of fields loosing the
	 * yellow background in case, they are filled. To use this listener, simply
	 * write: YelIntf comp = ...; comp.addFocusListener (new FieldExit());
	 * <p>
	 * Note, that the "hasValue ()" method is used to determined, in case the
	 * field is filled. So, it works fine with all components which are derived
	 * from classes in this package.
	 * 
	 */
	static public final class FieldExit implements FocusListener {

		/**
		 * A component that is not a YelIntf throws ClassCastException, which is swallowed, so such
		 * components are ignored.
		 */
		@Override
		public void focusLost(FocusEvent fe) {
			try {
				if (((YelIntf) fe.getComponent()).hasValue()) {
					((YelIntf) fe.getComponent()).notYellow();
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void focusGained(FocusEvent fe) {

		}
	}
}
