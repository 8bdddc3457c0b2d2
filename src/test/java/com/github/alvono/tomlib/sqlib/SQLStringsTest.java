/*
 * Checks the SQL text SQLStrings builds: columns are joined with ", ", each insert template has
 * one ? per column, and a null or empty criterion drops WHERE but keeps the space before it.
 */
package com.github.alvono.tomlib.sqlib;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SQLStringsTest {

    @Test
    void buildsTemplatesWithAndWithoutCriteria() {
        assertEquals("SELECT a, b FROM t WHERE a = 1", SQLStrings.getSelect("t", "a = 1", "a", "b"));
        assertEquals("SELECT a FROM t ", SQLStrings.getSelect("t", "", "a"));
        assertEquals("SELECT a FROM t WHERE a > 1 ORDER BY a DESC",
                SQLStrings.getOrderSelect("t", "a > 1", "a DESC", "a"));
        // With ORDER BY and no criterion, no stray space is left before ORDER.
        assertEquals("SELECT a, b FROM t ORDER BY b", SQLStrings.getOrderSelect("t", null, "b", "a", "b"));
        // The first table follows FROM, the second follows INNER JOIN, and the join condition goes
        // in ON(...).
        assertEquals("SELECT t.a, u.b FROM t INNER JOIN u ON(t.a = u.a) WHERE u.b = 2",
                SQLStrings.getInnerJoinSelect(new String[] {"t", "u"}, "t.a = u.a", "u.b = 2", "t.a", "u.b"));
        assertEquals("SELECT t.a FROM t INNER JOIN u ON(t.a = u.a) ",
                SQLStrings.getInnerJoinSelect(new String[] {"t", "u"}, "t.a = u.a", null, "t.a"));
        assertEquals("INSERT INTO t (a, b) VALUES (?, ?)", SQLStrings.getInsertTemplate("t", "a", "b"));
        assertEquals("INSERT INTO t (a) VALUES (?)", SQLStrings.getInsertTemplate("t", "a"));
    }
}
