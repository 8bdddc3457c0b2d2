package com.github.alvono.tomlib.sqlib;

/**
 * Where the sqlib tests find their PostgreSQL database. Each value can be set as a system
 * property: db.host (a host, or host:port), db.name, db.user and db.password.
 */
final class TestDb {
    static final String DRIVER_CLASS = "org.postgresql.Driver";
    static final String DRIVER = "postgresql";
    static final String HOST = System.getProperty("db.host", "localhost");
    static final String NAME = System.getProperty("db.name", "test");
    static final String USER = System.getProperty("db.user", "postgres");
    static final String PASSWORD = System.getProperty("db.password", "");
    static final String URL = "jdbc:" + DRIVER + "://" + HOST + "/" + NAME;

    private TestDb() {
    }
}
