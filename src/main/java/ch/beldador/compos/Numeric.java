/*
 * A Number that keeps an unrounded double plus a count of decimals and a rounding mode, which
 * apply only when the value becomes text or an integral type. toString rounds with Functions.round
 * and formats with CompoLib.dbl2strF, while doubleValue returns the stored value unchanged.
 */
package ch.beldador.compos;

import ch.beldador.et.lib.Functions;

/**
 * the scope of this class is for a suitable object for HwiNumField.getValue().
 * The main functions of this class are:<br>
 * - <code>toString()</code> rounds and prints with the given amount of decimals<br>
 * - internally stores the value with higher precision (bigger than could be shown with all digits available.
 *
 */
public class  Numeric extends Number implements Comparable {
    protected double d = 0;
    /**
     * Defaults: 2 decimals and rounding mode 0.
     */
    protected int decimals = 2;
    protected int round = 0;
    //
    // Constructors
    //
    public Numeric(double dbl) throws NumberFormatException {
      d = dbl;
    }
    public Numeric(double dbl, int decimals, int round) throws NumberFormatException {
      this(dbl,decimals);
      this.round = round;
    }
    public Numeric(double dbl, int decimals) {
      this(dbl);
      this.decimals = decimals;
    }
    public String toString() {
      double r = Functions.round(d,decimals, round);
      return CompoLib.dbl2strF(r,decimals);
    }
    public double doubleValue() { return d; }
    /**
     * float, int and long results are rounded to 0 decimals with the same rounding mode before the
     * cast.
     */
    public float floatValue() { return (float)Functions.round(d, 0, round); }
    public int intValue() {return (int)Functions.round(d, 0, round); }
    public long longValue() { return (long)Functions.round(d, 0, round);}
    public int compareTo(Double anotherDouble) {
        return Double.compare(d, anotherDouble.doubleValue());
    }
	public int getDecimals() {
		return decimals;
	}
	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}
	public int getRound() {
		return round;
	}
	public void setRound(int round) {
		this.round = round;
	}
	/**
	 * Compares with any Number, a Double or another Numeric, by its double value.
	 */
	public int compareTo(Object o) {
        return Double.compare(d, ((Number)o).doubleValue());
	}

} // class  Numeric
