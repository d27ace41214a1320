package com.talnolix.mcard.jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SMS join on a fresh process: its screen keeps state in static fields that the other member jobs change. */
@RunWith(RobolectricTestRunner.class)
public class JoinJobTest {
    @Test
    public void joinRequestsSmsCode() throws Exception {
        // The runner does not apply MemberJobsTest's @Before and @After here, so start and stop
        // are called by hand.
        MemberJobsTest jobs = new MemberJobsTest();
        jobs.start();
        try {
            jobs.joinRequestsSmsCode();
        } finally {
            // Runs in finally so the server stops even when the join assertion fails.
            jobs.stop();
        }
    }
}
