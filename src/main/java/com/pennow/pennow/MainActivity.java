/*
 * Creates one engine and one share inbox per activity, the inbox built on the engine, and hands
 * the inbox every delivered intent: the launch intent in onCreate, later ones in onNewIntent.
 */
package com.pennow.pennow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.FlutterEngine;
import unnamed.SharePhotoInbox;

public class MainActivity extends Activity {
    public FlutterEngine engine;
    public SharePhotoInbox inbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.engine = new FlutterEngine();
        this.inbox = new SharePhotoInbox(this, this.engine);
        this.inbox.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return this newer intent instead of the launch one.
        setIntent(intent);
        this.inbox.handleIntent(intent);
    }
}
