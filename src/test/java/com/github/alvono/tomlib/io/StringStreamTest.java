/*
 * Checks that StringStream, used as an OutputStream, reports each write to its listeners through
 * onStringAppended with only that piece. It reports the whole text gathered so far through
 * onStringChanged only when flushed.
 */
package com.github.alvono.tomlib.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class StringStreamTest {

    @Test
    void everyWriteReachesEachListenerOnceAndFlushHandsOnTheWholeText() throws Exception {
        List<String> appended = new ArrayList<>();
        List<String> changed = new ArrayList<>();
        StringStream stream = new StringStream();
        stream.addStringStreamListener(new StringStreamAdapter() {
            @Override
            public void onStringAppended(String append) {
                appended.add(append);
            }
        });
        stream.addStringStreamListener(new StringStreamAdapter() {
            @Override
            public void onStringChanged(String text) {
                changed.add(text);
            }
        });

        stream.write('a');
        stream.write("bc".getBytes());
        // Offset 1 and length 2 of "xdex" give "de".
        stream.write("xdex".getBytes(), 1, 2);
        PrintStream out = new PrintStream(stream);
        // The PrintStream passes "fg" on as one write, so it arrives as one appended piece.
        out.print("fg");
        assertEquals("[a, bc, de, fg]", appended.toString());
        assertTrue(changed.isEmpty());

        // PrintStream.flush flushes the wrapped stream, which fires onStringChanged once with
        // "abcdefg".
        out.flush();
        assertEquals("[abcdefg]", changed.toString());
    }
}
