/*
 * Base type of the data objects of a return.
 */
package ch.beldador.et.lib;

import java.io.Serializable;

public abstract class DatenObjekt implements Serializable {
}
