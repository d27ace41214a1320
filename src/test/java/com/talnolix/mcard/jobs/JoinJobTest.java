package com.talnolix.mcard.jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16 on a fresh process: the SMS join screen keeps state in static fields that the other member jobs change. */
@RunWith(RobolectricTestRunner.class)
public class JoinJobTest {
    @Test
    public void joinRequestsSmsCode() throws Exception {
        MemberJobsTest jobs = new MemberJobsTest();
        jobs.start();
        try {
            jobs.joinRequestsSmsCode();
        } finally {
            jobs.stop();
        }
    }
}
