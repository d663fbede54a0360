package zcim.lib.listener;

public interface OnServiceLoginListener {
    void onServiceLogin();
}
