/*
 * Calls app helpers directly, outside any activity: the filter list readers, file decoding and
 * version reading, integer parsing and hashing, and the settings table. Inputs are built in memory
 * or in a JUnit temporary folder, so no test here needs the stub server files.
 */
package net.obdevan.indonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The calls that no screen makes, as written. */
@RunWith(RobolectricTestRunner.class)
public class NoScreenCallsTest {
    /**
     * TemporaryFolder deletes its files after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static ByteArrayInputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void filterListsReadTheirTextFiles() {
        FilterList filters = new FilterList();
        // Lines are split at &; only the art line yields a filter, and asking for ART finds it,
        // while bad has too few fields and yields nothing.
        filters.readTxt(text("# comment\nart&2&<p>&-&</p>&1&0&http://a.example/\nend\nbad&x\n"));
        Filter art = filters.getFilterByName("ART");
        assertEquals(2, art.getIndex());
        assertEquals("</p>", art.getEndTag());
        assertEquals(1, art.getIncludeEndTag());
        assertEquals("http://a.example/", art.getBaseURL());
        assertNull(filters.getFilterByName("bad"));

        FilterThirdList thirds = new FilterThirdList();
        thirds.readTxt(text("list&1&Advert\nnext&x&y\nlast&0&z\n"));
        assertEquals("Advert", thirds.getFilterByName("list").getFilterString());
        // a non-numeric type stops the rest of the file
        assertNull(thirds.getFilterByName("last"));
    }

    @Test
    public void fileOperationsDecodeReadVersionsAndCopy() throws Exception {
        byte[] plain = "[section]\nTop;top\n".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = new byte[plain.length];
        // The round trip below only succeeds if decodeFileToByte uses these same key bytes; sealed
        // is sized to plain, so the cipher output has the same length as its input.
        CipherLib.encrypt(plain, sealed, "FILTER_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
        File file = folder.newFile("herald.txt");
        FileOperation.write(sealed, file.getPath());

        assertEquals(new String(plain, StandardCharsets.UTF_8),
                new String(FileOperation.decodeFileToByte(file.getPath()), StandardCharsets.UTF_8));
        // decodeFile writes its result beside the input, with .dec appended to the name.
        FileOperation.decodeFile(file.getPath());
        assertEquals(new String(plain, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(new File(file.getPath() + ".dec").toPath()), StandardCharsets.UTF_8));
        // A missing file decodes to an empty array instead of throwing.
        assertEquals(0, FileOperation.decodeFileToByte(file.getPath() + ".none").length);

        // getVersion takes the db_version value and ignores other keys; empty input gives 0.
        assertEquals(12, FileOperation.getVersion(text("db_version=12\nx=3")));
        assertEquals(0, FileOperation.getVersion(text("")));
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // fileCopy returns the number of bytes it copied.
        assertEquals(sealed.length, FileOperation.fileCopy(copy, new ByteArrayInputStream(sealed)));
        assertEquals(sealed.length, copy.size());
    }

    @Test
    public void numbersAndHashes() {
        // atoi skips leading spaces and stops at the first non-digit. Text that does not start
        // with a digit gives 0, and a value that overflows is clamped to Integer.MAX_VALUE.
        assertEquals(-42, NewsGlobal.atoi(" -42abc"));
        assertEquals(0, NewsGlobal.atoi("abc"));
        assertEquals(Integer.MAX_VALUE, NewsGlobal.atoi("99999999999"));
        // The expected hashes are fixed constants; the String overload must agree with the byte
        // overload on the text's UTF-8 bytes.
        assertEquals(0xe40c292c, NewsGlobal.hash32("a"));
        assertEquals(NewsGlobal.hash32("abc"), NewsGlobal.hash32("abc".getBytes(StandardCharsets.UTF_8)));
        assertEquals(0xaf63dc4c8601ec8cL, NewsGlobal.hash64("a"));
    }

    @Test
    public void settingsAreSelectedAndUpdated() throws Exception {
        // The reset makes getInstance build a new helper, and createDB makes the tables before any
        // insert.
        AppTestSupport.resetProcessState();
        NewsDbHelper db = NewsDbHelper.getInstance(RuntimeEnvironment.getApplication());
        db.createDB();
        db.insertToSetting("font_size", "Font Size", "Standard");
        db.updateToSetting("font_size", "Large");
        // Updating a key that has no row inserts nothing, so the count stays at 1.
        db.updateToSetting("unknown", "x");
        Cursor c = db.selectFromSetting();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("font_size", db.getKeySetting(c));
        assertEquals("Font Size", db.getDisplaySetting(c));
        assertEquals("Large", db.getValueSetting(c));
        c.close();
    }
}
