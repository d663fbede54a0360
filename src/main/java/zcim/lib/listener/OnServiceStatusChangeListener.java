package zcim.lib.listener;

public interface OnServiceStatusChangeListener {
    enum OnServiceStatus {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        KICKED_OFFLINE_BY_OTHER_CLIENT,
        NETWORK_UNAVAILABLE
    }

    void OnServiceStatusChange(OnServiceStatus onServiceStatus);
}
