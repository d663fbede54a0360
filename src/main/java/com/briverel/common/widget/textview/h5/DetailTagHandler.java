/*
 * Html.TagHandler that, for each img tag it receives, finds the image span at the end of the
 * output and adds a ClickableImage over the same character. That span stores the image's source
 * and its index in the shared list of sources.
 */
package com.briverel.common.widget.textview.h5;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.XMLReader;

public class DetailTagHandler implements Html.TagHandler {
    private Context context;
    /**
     * Image sources in the order they were handled. An image's position is its index in this list.
     */
    private ArrayList<String> strings;

    public DetailTagHandler(Context context) {
        this.context = context;
        strings = new ArrayList<>();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The opening flag is not checked, so this step runs on every img call it receives.
        if ("img".equals(tag.toLowerCase(Locale.getDefault()))) {
            int len = output.length();
            // Looks only at the last character of the output, where the image span just written
            // sits. If more than one span covers it, the last one is used.
            ImageSpan[] objs = output.getSpans(len - 1, len, ImageSpan.class);
            if (objs.length > 0) {
                String source = objs[objs.length - 1].getSource();
                strings.add(source);
                int position = strings.size() - 1;
                output.setSpan(new ClickableImage(context, position, source), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if(tag.equalsIgnoreCase("font")) {

        }
    }


    private class ClickableImage extends ClickableSpan {
        private int position;
        private String url;
        private Context context;

        public ClickableImage(Context context, int position, String url) {
            this.context = context;
            this.position = position;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Returns early when the list is empty, and brings a stored position that is past the
            // end back to the last valid index.
            if (strings.size() == 0) return;
            if (position >= strings.size()) {
                position = strings.size() - 1;
            }
        }
    }
}
