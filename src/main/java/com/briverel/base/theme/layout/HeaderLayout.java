/*
 * Inflates the shared header layout into itself, keeps its five child views in public fields and
 * turns taps on the four side views into integer codes for one listener. The setters pair text
 * changes with BaseUtils.setVisible calls (1 shows, -1 sets GONE), so what appears depends on
 * which setter ran last. The right text colour is kept as a resource id so it can be read back.
 */
package com.briverel.base.theme.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briverel.base.R;
import com.briverel.base.utils.BaseUtils;
import com.briverel.base.utils.DensityUtils;

/**
 * The title bar of every screen: a left icon (back), a left text, the title, a right text and a
 * right icon. Everything but the title starts hidden; each setter shows the parts it fills.
 * Taps reach {@link OnHeaderClickListener} with a code: {@link #CLICK_IV_LEFT},
 * {@link #CLICK_TV_LEFT}, {@link #CLICK_TV_RIGHT} or {@link #CLICK_IV_RIGHT}. It can also stand in
 * a layout (as popup_oldnew_el_choice does, with the id header).
 */
public class HeaderLayout extends RelativeLayout {
    /**
     * Each side view's tap sends its own constant to the listener, and callers compare against
     * these values.
     */
    public static final int CLICK_IV_LEFT = 1;
    public static final int CLICK_TV_LEFT = 2;
    public static final int CLICK_TV_RIGHT = 3;
    public static final int CLICK_IV_RIGHT = 4;

    public ImageView vIvLeft;
    public TextView vTvLeft;
    public TextView vTvTitle;
    public TextView vTvRight;
    public ImageView vIvRight;

    private int tvRightColor;
    private OnHeaderClickListener listener;

    public interface OnHeaderClickListener {
        void onClick(int code);
    }

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this layout, which the
        // findViewById calls below rely on, so the lookups must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_header_base, this, true);
        vIvLeft = findViewById(R.id.base_header_iv_left);
        vTvLeft = findViewById(R.id.base_header_tv_left);
        vTvTitle = findViewById(R.id.base_header_tv_title);
        vTvRight = findViewById(R.id.base_header_tv_right);
        vIvRight = findViewById(R.id.base_header_iv_right);
        vIvLeft.setOnClickListener(v -> click(CLICK_IV_LEFT));
        vTvLeft.setOnClickListener(v -> click(CLICK_TV_LEFT));
        vTvRight.setOnClickListener(v -> click(CLICK_TV_RIGHT));
        vIvRight.setOnClickListener(v -> click(CLICK_IV_RIGHT));
    }

    private void click(int code) {
        // With no listener set, taps on the side views do nothing.
        if (listener != null) listener.onClick(code);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        vTvTitle.setText(title);
    }

    public String getTitle() {
        return vTvTitle.getText().toString();
    }

    /** The back icon and the title. */
    public void setIvTitle(String title) {
        // Shows the icon without setting an image, so it shows whatever the inflated layout or an
        // earlier setIvLeft gave it.
        BaseUtils.setVisible(vIvLeft, 1);
        setTitle(title);
    }

    public String getIvTitle() {
        return getTitle();
    }

    /** The back icon, the title and the right text. */
    public void setIvTitleTv(String title, String right) {
        setIvTitle(title);
        setTvRight(right);
    }

    /** The title and the right text; the left side is left as it is. */
    public void setTitleTv(String title, String right) {
        setTitle(title);
        setTvRight(right);
    }

    /** The left text in place of the back icon, and the title. An empty left text is hidden. */
    public void setTvTitle(String title, String left) {
        // Hides the icon first, so only the left text is shown on that side even if an earlier
        // setter showed the icon.
        BaseUtils.setVisible(vIvLeft, -1);
        setTvLeft(left);
        setTitle(title);
    }

    public void setTvLeft(String text) {
        vTvLeft.setText(text);
        // For example, setTvLeft("") or setTvLeft(null) sets the text and then hides the view,
        // since isEmpty treats both as empty.
        BaseUtils.setVisible(vTvLeft, TextUtils.isEmpty(text) ? -1 : 1);
    }

    /** An empty text hides the right text. */
    public void setTvRight(String text) {
        vTvRight.setText(text);
        BaseUtils.setVisible(vTvRight, TextUtils.isEmpty(text) ? -1 : 1);
    }

    public String getTvRight() {
        return vTvRight.getText().toString();
    }

    public void setTvRightColor(int colorRes) {
        // The resource id is kept, not the resolved colour, so getTvRightColor can pass it back to
        // BaseUtils.
        tvRightColor = colorRes;
        BaseUtils.setTvColor(vTvRight, colorRes);
    }

    /** The colour resource last set with {@link #setTvRightColor}, 0 if none. */
    public int getTvRightColor() {
        return tvRightColor;
    }

    public void setIvLeft(int res) {
        vIvLeft.setImageResource(res);
        BaseUtils.setVisible(vIvLeft, 1);
    }

    public void setIvRight(int res) {
        vIvRight.setImageResource(res);
        BaseUtils.setVisible(vIvRight, 1);
    }

    /** The right icon at a size in dp. */
    public void setIvRight(int res, int widthDp, int heightDp) {
        // The cast holds only when the icon's parent in layout_header_base is a RelativeLayout.
        LayoutParams lp = (LayoutParams) vIvRight.getLayoutParams();
        // At density 3, 24 x 24 dp becomes 72 x 72 px, and setLayoutParams then asks for a new
        // layout.
        lp.width = DensityUtils.dp2px(widthDp);
        lp.height = DensityUtils.dp2px(heightDp);
        vIvRight.setLayoutParams(lp);
        // The size is set before the image, and setIvRight(res) also shows the icon.
        setIvRight(res);
    }

    public void showIvLeft() {
        BaseUtils.setVisible(vIvLeft, 1);
    }

    public void hideIvLeft() {
        BaseUtils.setVisible(vIvLeft, -1);
    }

    public void showIvRight() {
        BaseUtils.setVisible(vIvRight, 1);
    }

    public void hideIvRight() {
        BaseUtils.setVisible(vIvRight, -1);
    }

    public void hideTvLeft() {
        BaseUtils.setVisible(vTvLeft, -1);
    }

    public void hideTvRight() {
        BaseUtils.setVisible(vTvRight, -1);
    }

    public void setBgColor(int colorRes) {
        // Takes a colour resource id, resolved through BaseUtils, not a colour value.
        BaseUtils.setBgColor(this, colorRes);
    }
}
