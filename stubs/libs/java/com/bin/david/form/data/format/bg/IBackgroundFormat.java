// A stand-in for SmartTable's IBackgroundFormat (com.bin.david.form), written for this project:
// draws the background of a table area (here the column title cells) inside rect.
package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface IBackgroundFormat {
    void drawBackground(Canvas canvas, Rect rect, Paint paint);
}
