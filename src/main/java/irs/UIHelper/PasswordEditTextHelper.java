/*
 * formTextFontStyle sets the default typeface on the field, then applies the password
 * transformation so its characters are still shown masked.
 */
package irs.UIHelper;

import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * A password field (inputType textPassword) is drawn in a monospace font; this gives it the
 * normal font back while keeping its text hidden.
 */
public class PasswordEditTextHelper {
    public static void formTextFontStyle(EditText editText) {
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
