/*
 * Empty base class joining DatenObjekt with Serializable and MitBemerkung; it adds no members.
 */
package ch.beldador.et.lib;

import java.io.Serializable;

public abstract class AbstractListItem extends DatenObjekt implements Serializable, MitBemerkung {


}
