package com.core.sdk.widget.edit;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Password field whose text can be switched between hidden and shown. It starts as the layout
 * sets it (android:inputType="textPassword" starts hidden).
 */
public class PasswordEditText extends EditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the password when it is hidden and hides it when it is shown; the cursor stays at the end. */
    public void togglePasswordIconVisibility() {
        boolean hidden = getTransformationMethod() instanceof PasswordTransformationMethod;
        setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        setSelection(length());
    }
}
