/*
 * Checks PropertyManager, which keeps one "<name>.properties" file per managed name in a directory
 * and seeds it from a default given as an InputStream or as Properties. The file appears only on
 * first read, and values written with updateProperty reach the file. A file already present wins
 * over a new default.
 */
package com.github.alvono.tomlib.property;

import static org.junit.jupiter.api.Assertions.*;

import com.github.alvono.tomlib.property.exceptions.PropertyDefaultNotFoundException;
import com.github.alvono.tomlib.property.exceptions.PropertyNotManagedException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertyManagerTest {

    @TempDir
    Path temp;

    @Test
    void writesDefaultsReadsAndUpdatesPropertyFiles() throws Exception {
        String dir = temp.resolve("conf").toString();
        Map<String, InputStream> defaults = Collections.singletonMap("db",
                new ByteArrayInputStream("host=localhost\nport=5432\n".getBytes()));
        PropertyManager manager = new PropertyManager(dir, defaults);
        File file = new File(dir, "db.properties");
        // The constructor alone does not write the file; getProperties on the next line does.
        assertFalse(file.exists());

        assertEquals("localhost", manager.getProperties("db").getProperty("host"));
        assertTrue(file.exists());
        manager.updateProperty("db", "host", "example");

        Properties db = new Properties();
        db.setProperty("host", "other");
        // This default says host=other, yet the file left by the first manager gives "example",
        // and port 5432 comes from the first default.
        PropertyManager again = new PropertyManager(dir, Collections.singletonMap("db", db), false);
        assertEquals("example", again.getProperty("db", "host"));
        assertEquals("5432", again.getProperty("db", "port"));
    }

    @Test
    void refusesUnmanagedNamesAndManagedNamesWithoutDefault() throws Exception {
        Map<String, Properties> defaults = new HashMap<>();
        // "missing" is managed but maps to a null default, while "other" is not in the map at all;
        // the two cases throw different exceptions.
        defaults.put("missing", null);
        PropertyManager manager = new PropertyManager(temp.resolve("absent").toString(), defaults, false);
        assertFalse(temp.resolve("absent").toFile().exists());
        assertThrows(PropertyNotManagedException.class, () -> manager.getProperty("other", "x"));
        assertThrows(PropertyDefaultNotFoundException.class, () -> manager.getProperties("missing"));
    }
}
