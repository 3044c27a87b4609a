/*
 * Lifecycle contract that ProxyActivity drives on a plugin screen, after first handing over the
 * host activity through setProxy.
 */
package com.oblarex.plugin.base;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLife {
    void setProxy(Activity proxy);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onBackPressed();
}
