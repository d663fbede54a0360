/*
 * Puts DecimalPointInputFilter(2) on an EditText and checks two things: typing stops after two
 * decimals, and digits before the point are still accepted.
 */
package com.briverel.common.widget.editview;

import android.text.InputFilter;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;

/** The money field of a form keeps at most the given number of decimals. */
@RunWith(RobolectricTestRunner.class)
public class DecimalPointInputFilterTest {
    @Test
    public void limitsDecimals() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setFilters(new InputFilter[]{new DecimalPointInputFilter(2)});
        et.setText("3.1");
        et.append("4");
        assertEquals("3.14", et.getText().toString());
        // A third decimal is refused, so the text stays as it was.
        et.append("1");
        assertEquals("3.14", et.getText().toString());
        // An insert at index 0 falls before the point, so the decimal limit does not stop it.
        et.getText().insert(0, "1");
        assertEquals("13.14", et.getText().toString());
    }
}
