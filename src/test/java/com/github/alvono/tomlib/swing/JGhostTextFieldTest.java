/*
 * Checks JGhostTextField, which shows a placeholder in a given color while empty; getText then
 * returns "" although the document holds the placeholder. Focus clears the placeholder and
 * restores the normal color, and losing focus brings it back only if nothing was typed. Listeners
 * are called directly, so no window or focus manager is needed.
 */
package com.github.alvono.tomlib.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

class JGhostTextFieldTest {

    private final JGhostTextField field = new JGhostTextField("Name", Color.GRAY);
    /**
     * The normal foreground a plain JTextField gets, for comparison.
     */
    private final Color normal = new JTextField().getForeground();

    private void focus(boolean gained) {
        FocusEvent e = new FocusEvent(field, gained ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST);
        for (FocusListener l : field.getFocusListeners()) {
            if (gained) {
                l.focusGained(e);
            } else {
                l.focusLost(e);
            }
        }
    }

    private void type(String text) throws Exception {
        field.getDocument().insertString(field.getDocument().getLength(), text, null);
        // The text goes into the document first; then each key listener gets a KEY_RELEASED event
        // carrying its first character.
        KeyEvent e = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, text.charAt(0));
        for (KeyListener l : field.getKeyListeners()) {
            l.keyReleased(e);
        }
    }

    private void assertGhost() {
        assertTrue(field.isGhost());
        assertEquals("", field.getText());
        assertEquals(Color.GRAY, field.getForeground());
    }

    @Test
    void showsGhostTextWhileEmptyAndRealTextOnceTyped() throws Exception {
        assertGhost();
        focus(true);
        assertEquals("", field.getText());
        assertEquals(normal, field.getForeground());
        focus(false);
        assertGhost();

        focus(true);
        type("Ann");
        focus(false);
        // Typed text stays after focus is lost.
        assertFalse(field.isGhost());
        assertEquals("Ann", field.getText());
        assertEquals(normal, field.getForeground());
    }

    @Test
    void setTextShowsTheGhostForEmptyOrNullText() throws Exception {
        field.setText("x");
        assertEquals("x", field.getText());
        assertEquals(normal, field.getForeground());
        field.setText("");
        assertGhost();
        field.setText("x");
        // null counts as empty text, like "".
        field.setText(null);
        assertGhost();
        // Changing the placeholder while it shows replaces the document text at once, and getText
        // still gives "".
        field.setGhostText("Surname");
        assertGhost();
        assertEquals("Surname", field.getDocument().getText(0, field.getDocument().getLength()));
    }
}
