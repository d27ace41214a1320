package com.solrelia.smartmedic.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartMedicJniTest {
	/** Without the native library a check ends quietly and leaves the lock free for the next caller; the root checks
	 *  give their default. */
	@Test
	public void checkWithoutTheLibraryReleasesTheLock() throws Exception {
		SmartMedicJni jni = new SmartMedicJni(RuntimeEnvironment.getApplication(), null);
		jni.checkAll(false);
		assertTrue(CompletableFuture.runAsync(jni::cancel).thenApply(v -> true).get(5, TimeUnit.SECONDS));
		assertNotNull(jni.checkRoot());
		assertNotNull(jni.checkRoot1(RuntimeEnvironment.getApplication(), false));
	}
}
