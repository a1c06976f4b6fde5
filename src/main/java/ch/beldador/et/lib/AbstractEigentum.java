/*
 * Base for list items with an owner: subclasses supply owner type, id and person, and
 * isEigentuemer asks the given person whether it is the owner named by type and id.
 */
package ch.beldador.et.lib;

public abstract class AbstractEigentum extends AbstractListItem implements Eigentum {

    public abstract byte getEigentuemerArt();
    public abstract void setEigentuemerArt(byte art);

    public abstract int getEigentuemerId();

    @Override
    public abstract PersArt getEigentuemer();

    public boolean isEigentuemer(PersArt p) {
        if (p != null && p.isPers(getEigentuemerArt(),getEigentuemerId()))
            return true;
        return false;
    }

}
