/*
 * Wraps an Mvpd so that list items compare and hash by the wrapped object, and two items that both
 * wrap null count as equal.
 */
package com.galvimex.andbeinconnect.utils.adobepass.entity;

import com.adobe.adobepass.accessenabler.models.Mvpd;

public class MvpdListItem {

    private final Mvpd mvpd;

    public MvpdListItem(Mvpd mvpd) {
        this.mvpd = mvpd;
    }

    public Mvpd getMvpd() {
        return mvpd;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj == null) || (obj.getClass() != MvpdListItem.class)) {
            return false;
        }

        MvpdListItem item = (MvpdListItem) obj;

        // Because of the exact class check above, subclass instances never equal this one; two
        // items that both hold null are equal.
        return !(mvpd != null ? !mvpd.equals(item.mvpd) : item.mvpd != null);

    }

    @Override
    public int hashCode() {
        return mvpd != null ? mvpd.hashCode() : 0;
    }
}
