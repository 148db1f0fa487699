/*
 * Callbacks that report an error text or hand over a bitmap with its adapter to be saved.
 */
package IR.TelroNo;

import IR.GaltaTec.ObraLinAdapter;

import android.graphics.Bitmap;

public interface ObraLinViewListener {
    void onError(String error);

    void doSave(Bitmap bitmap, ObraLinAdapter fileAdapter);
}
