/*
 * Base for list items with an owner: subclasses supply owner type, id and person, and
 * isEigentuemer passes a person's own type and id to its isPers check.
 */
package ch.beldador.et.lib;

public abstract class AbstractEigentum extends AbstractListItem implements Eigentum {

    public abstract byte getEigentuemerArt();
    public abstract void setEigentuemerArt(byte art);

    public abstract int getEigentuemerId();

    @Override
    public abstract PersArt getEigentuemer();

    public boolean isEigentuemer(PersArt p) {
        if (p != null && p.isPers(p.getPersArt(),p.getPersID()))
            return true;
        return false;
    }

}
