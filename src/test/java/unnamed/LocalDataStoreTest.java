/*
 * Checks that strings and ints saved and flushed with saveData come back after the store is
 * rebuilt from the emulator's record store, with the later save of a key winning and defaults for
 * missing or mistyped keys.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.Test;

public class LocalDataStoreTest {
    /** Loads the store anew from the record store, as the next start of the app does. */
    private static void reload() throws Exception {
        // Replaces the private static instance with a fresh object made through the private
        // constructor, so the next reads see only what the record store holds.
        Constructor<LocalDataStore> constructor = LocalDataStore.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = LocalDataStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    @Test
    public void savedValuesComeBackFromTheRecordStore() throws Exception {
        AppHost.app();
        LocalDataStore.saveString("city", "北京");
        LocalDataStore.saveInt("level", 3);
        LocalDataStore.saveInt("level", 4);
        LocalDataStore.saveData();
        reload();
        assertEquals("北京", LocalDataStore.getString("city"));
        assertEquals(4, LocalDataStore.getInt("level"));
        assertEquals(0, LocalDataStore.getInt("missing"));
        assertEquals(0, LocalDataStore.getInt("city"));
        assertNull(LocalDataStore.getString("missing"));
    }
}
