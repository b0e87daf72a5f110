/*
 * Tests CacheDir, a byte cache over the app's cache directory. Entries are aged by backdating
 * their files' modification times. Lookups honour a maximum age and delete stale files, and a full
 * cache evicts its oldest file first.
 */
package com.belverex.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheDirTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * With a limit of 10, three 4-byte entries (12) overflow it, and 11 bytes never fit.
     */
    private final CacheDir cache = new CacheDir(ctx, 10);

    private File file(String name) {
        return new File(ctx.getCacheDir(), name);
    }

    private void put(String name, int size, long ageMillis) {
        cache.cache(name, new byte[size]);
        // Backdating the modification time is how an entry is aged in these tests.
        file(name).setLastModified(System.currentTimeMillis() - ageMillis);
    }

    @Test
    public void lookupReturnsEntriesYoungerThanMaxAgeAndDropsOlderOnes() {
        put("young", 3, 1000);
        put("old", 3, 5000);
        assertArrayEquals(new byte[3], cache.lookup("young", 3000));
        // A stale or missing key gives an empty array rather than null.
        assertEquals(0, cache.lookup("old", 3000).length);
        assertFalse(file("old").exists());
        assertEquals(0, cache.lookup("missing", 3000).length);
    }

    @Test
    public void fullCacheEvictsOldestFirstAndRejectsOversizedData() {
        put("a", 4, 2000);
        put("b", 4, 3000);
        put("c", 4, 0);
        // Adding c makes 12 bytes, so b, dated 3 s back, is evicted ahead of a, dated 2 s back.
        assertFalse(file("b").exists());
        assertTrue(file("a").exists());
        assertTrue(file("c").exists());

        cache.cache("big", new byte[11]);
        assertFalse(file("big").exists());
    }
}
