package zcim.lib.listener;

import zcim.lib.DB.entity.MessageEntity;

public interface OnShareClickListener {
    void onShareClick(MessageEntity entity);
}
