/*
 * Runs one check on Stack and on BufferedStack, each with capacity 2. Pop and peek on an empty
 * stack throw StackEmptyException, and a third push throws StackFullException. toString and
 * toArray list items bottom to top, and peek leaves the top in place.
 */
package com.github.alvono.tomlib.storage;

import static org.junit.jupiter.api.Assertions.*;

import com.github.alvono.tomlib.storage.exceptions.StackEmptyException;
import com.github.alvono.tomlib.storage.exceptions.StackFullException;
import org.junit.jupiter.api.Test;

class StackTest {

    private static void assertBoundedLifo(Stack<String> st) {
        assertTrue(st.isEmpty());
        assertEquals("[]", st.toString());
        assertEquals(0, st.toArray().length);
        assertThrows(StackEmptyException.class, st::pop);
        assertThrows(StackEmptyException.class, st::peek);

        st.push("a");
        st.push("b");
        assertTrue(st.isFull());
        // The failed push changes nothing, as the next line shows.
        assertThrows(StackFullException.class, () -> st.push("c"));
        // No spaces between elements, unlike List.toString.
        assertEquals("[a,b]", st.toString());
        String[] arr = st.toArray();
        assertArrayEquals(new String[] {"a", "b"}, arr);

        assertEquals("b", st.peek());
        assertEquals("b", st.pop());
        assertEquals("a", st.pop());
        assertTrue(st.isEmpty());
    }

    @Test
    void stackIsABoundedLifo() {
        assertBoundedLifo(new Stack<>(2));
    }

    @Test
    void bufferedStackIsABoundedLifo() {
        assertBoundedLifo(new BufferedStack<>(2));
    }
}
