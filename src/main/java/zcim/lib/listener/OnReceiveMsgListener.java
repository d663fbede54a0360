package zcim.lib.listener;

import java.util.List;

import zcim.lib.DB.entity.MessageEntity;

public interface OnReceiveMsgListener {
    void onReceiveMsgListener(MessageEntity messageEntity);

    void onReceiveMsgListener(List<MessageEntity> messageEntities);
}
