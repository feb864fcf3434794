/*
 * A header item that carries an arbitrary payload object beside its id and name.
 */
package app.programcontent;

import androidx.leanback.widget.HeaderItem;

public final class PayloadRow extends HeaderItem {

    public Object payload = null;

    public PayloadRow(long id, String name, Object payload) {
        super(id, name);
        this.payload = payload;
    }
}
