/*
 * Leaves afterTextChanged abstract, so a subclass writes only that one method and does not repeat
 * the two empty callbacks.
 */
package com.briverel.common.widget.editview;

import android.text.TextWatcher;

/**
 * A TextWatcher for callers that only need afterTextChanged; the other two callbacks do nothing.
 */
public abstract class AfterTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
