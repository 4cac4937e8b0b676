package jp.gartenia.android.rotationcontrolpro.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * A host that takes a broadcast handed on by a receiver. Main2Activity implements it.
 */
public interface ReceiverCallback {
    void onBroadcastReceived(Context context, Intent intent);
}
