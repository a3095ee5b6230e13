package com.pennow.pennow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AppComponents;
import unnamed.SharePhotoInbox;

public class MainActivity extends Activity {
    public AppComponents components;
    public SharePhotoInbox inbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.components = new AppComponents();
        this.inbox = new SharePhotoInbox(this, this.components);
        this.inbox.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.inbox.handleIntent(intent);
    }
}
