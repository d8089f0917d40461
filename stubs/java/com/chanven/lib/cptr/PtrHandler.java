// Stand-in for CommonPullToRefresh's PtrHandler (com.chanven.lib.cptr): what a PtrFrameLayout asks
// before a pull and tells when a refresh begins.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /** Whether a downward drag on the content may start a pull to refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
