package com.github.alvono.tomlib.sqlib;

import java.util.Properties;

/**
 * Property class for database.
 *
 */
public class SQLDatabaseProperties extends Properties {

    /**
     * Key value for driver property.
     */
    public static final String DRIVER = "driver";

    /**
     * Key value for driver Class property.
     */
    public static final String DRIVERCLASS = "driverclass";

    /**
     * Key value for hostname property.
     */
    public static final String HOSTNAME = "hostname";

    /**
     * Key value for DatabaseName property.
     */
    public static final String DATABASENAME = "databasename";

    /**
     * Key value for username property.
     */
    public static final String USERNAME = "username";

    /**
     * Key value for password property.
     */
    public static final String PASSWORD = "password";

    /**
     * Gets driver property.
     * Required to connect to sql server.
     * 
     * @return driver
     */
    public final String getDriver() {
        // Returns null when neither this object nor its defaults hold the key. The value serves as
        // the JDBC subprotocol in the connection URL.
        return this.getProperty(DRIVER);
    }

    /**
     * Gets driver class property.
     * Driver Class name is something like "com.mysql.jdbc.Driver" required as
     * Class.forName("").
     * 
     * @return driver.class
     */
    public final String getDriverClass() {
        // Returns null when unset, and then SQLDatabase's constructors pass null to Class.forName.
        return this.getProperty(DRIVERCLASS);
    }

    /**
     * Gets hostname property.
     * Hostname for the database.
     * "localhost" if running on same machine.
     * 
     * @return hostname
     */
    public final String getHostname() {
        return this.getProperty(HOSTNAME);
    }

    /**
     * Gets database name property.
     * Name of database to connect.
     * 
     * @return databasename
     */
    public final String getDatabaseName() {
        return this.getProperty(DATABASENAME);
    }

    /**
     * Gets username property.
     * 
     * @return username
     */
    public final String getUsername() {
        return this.getProperty(USERNAME);
    }

    /**
     * Gets password property.
     * 
     * @return password
     */
    public final String getPassword() {
        return this.getProperty(PASSWORD);
    }

    /**
     * Sets driver property.
     * 
     * @param val
     * @return 
     */
    public final Object setDriver(String val) {
        // Returns the previous value, or null if there was none. A null val throws
        // NullPointerException, because Properties rejects null values.
        return this.setProperty(DRIVER, val);
    }

    /**
     * Sets driver class property.
     * 
     * @param val
     * @return
     */
    public final Object setDriverClass(String val) {
        return this.setProperty(DRIVERCLASS, val);
    }

    /**
     * Has the same contract as the other setters: it returns the previous value and rejects null.
     */
    public final Object setHostname(String val) {
        return this.setProperty(HOSTNAME, val);
    }

    /**
     * Sets database name property.
     * 
     * @param val
     * @return
     */
    public final Object setDatabaseName(String val) {
        return this.setProperty(DATABASENAME, val);
    }

    /**
     * Sets username property.
     * 
     * @param val
     * @return 
     */
    public final Object setUsername(String val) {
        return this.setProperty(USERNAME, val);
    }

    /**
     * Sets password property.
     * 
     * @param val
     * @return
     */
    public final Object setPassword(String val) {
        return this.setProperty(PASSWORD, val);
    }
    
    /**
     * Initiates empty property.
     */
    public SQLDatabaseProperties(){
    }

    /**
     * Initiates SQLDatabaseProperties with defaults.
     * @param defaults
     */
    public SQLDatabaseProperties(Properties defaults) {
        // The getters consult the defaults only when a key is not set here, and the defaults are
        // not copied.
        super(defaults);
    }
    
    /**
     * Initiates SQLDatabaseProperties with property values.
     * 
     * @param driver
     * @param driverclass
     * @param hostname
     * @param databasename
     * @param username
     * @param password 
     */
    public SQLDatabaseProperties(
            String driver, 
            String driverclass,
            String hostname, 
            String databasename, 
            String username, 
            String password){
        
        // All six values must be non-null, since each setter rejects null. The setters are final,
        // so a subclass cannot change what this constructor calls.
        setDriver(driver);
        setDriverClass(driverclass);
        setHostname(hostname);
        setDatabaseName(databasename);
        setUsername(username);
        setPassword(password);
    }
}
