package zcim.lib.listener;

public interface OnContactClickListener {
    void onContactClick(int userId);
}
