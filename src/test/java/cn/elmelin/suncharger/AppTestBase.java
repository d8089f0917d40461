package cn.elmelin.suncharger;

import org.junit.After;

/** A test of the app against the stand-in: it ends only when its requests have been handled. */
public abstract class AppTestBase {

    @After
    public void settleRequests() throws Exception {
        TestSupport.settle();
    }
}
