/*
 * Android service that starts and stops file uploads on request and keeps one UpFileManager per
 * message id in a concurrent map. A start intent creates a manager, which begins uploading at
 * once. A stop intent disconnects that manager and drops it, and final FileEvents from the bus
 * drop finished ones.
 */
package zcim.lib.imservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

import zcim.lib.imservice.entity.FileMessage;
import zcim.lib.imservice.event.FileEvent;

public class UpFileNewService extends Service {
    /**
     * Keyed by message id; entries leave on a stop intent or on a final upload event that carries
     * the message.
     */
    private ConcurrentHashMap<Integer, UpFileManager> hashMap;

    @Override
    public void onCreate() {
        super.onCreate();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        hashMap = new ConcurrentHashMap<Integer, UpFileManager>();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the bus from calling into the destroyed service; running managers
        // are not stopped here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without the serialized FileMessage, including a null intent, does nothing
        // beyond the default handling.
        Object object = intent == null ? null : intent.getSerializableExtra("zcim.lib.upload.file.intent");
        if (object == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        FileMessage imEntity = (FileMessage)object;
        // The status defaults to 0, which starts an upload; 1 stops the upload for that message
        // id, and other values are ignored.
        int status = intent.getIntExtra("zcim.lib.upload.file.status", 0);
        switch (status) {
            case 0:
                hashMap.put(imEntity.getMsgId(), new UpFileManager(getApplicationContext(), imEntity));
                break;
            case 1:
                UpFileManager fileManager = hashMap.get(imEntity.getMsgId());
                if (fileManager != null) {
                    fileManager.disconnectMsgFileServer();
                    hashMap.remove(imEntity.getMsgId());
                }
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Removes a finished manager from the map by its message's id (a stopped one is gone already).
     */
    public void onEvent(FileEvent fileEvent) {
        FileEvent.Event event = fileEvent.getEvent();
        switch (event) {
            case FILE_UPLOAD_FAILED:
            case FILE_UPLOAD_SUCCESS:
                if (fileEvent.getEntity() != null) {
                    hashMap.remove(fileEvent.getEntity().getMsgId());
                }
                break;
        }
    }
}
