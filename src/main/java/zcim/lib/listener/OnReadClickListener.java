package zcim.lib.listener;

import zcim.lib.DB.entity.MessageEntity;

public interface OnReadClickListener {
    void OnReadClick(MessageEntity entity);
}
