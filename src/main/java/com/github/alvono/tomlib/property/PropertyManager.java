package com.github.alvono.tomlib.property;

import com.github.alvono.tomlib.property.exceptions.PropertyDefaultNotFoundException;
import com.github.alvono.tomlib.property.exceptions.PropertyNotManagedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * An object to manage and create properties and defaults of them
 * 
 */
public class PropertyManager {

	private final String directory;

	private final Map<String, Properties> defaults;

	/**
	 * A PropertyManager for Properties
	 * 
	 * @param directory
	 *            the directory to find them
	 * @param defaults
	 *            the defaults
	 * @throws FileNotFoundException
	 *             a file could not be found
	 * @throws IOException
	 *             an irrecoverable exception occured
	 */
	public PropertyManager(String directory, Map<String, InputStream> defaults) throws FileNotFoundException,
			IOException {
		this.directory = directory;
		// A LinkedHashMap keeps the order of the given map. The input streams are read here but
		// never closed, so the caller keeps ownership of them.
		this.defaults = new LinkedHashMap<String, Properties>();
		for (Map.Entry<String, InputStream> en : defaults.entrySet()) {
			Properties prop = new Properties();
			prop.load(en.getValue());

			this.defaults.put(en.getKey(), prop);
		}
		File f = new File(directory);
		if (!f.exists()) {
			// mkdirs also creates missing parent directories. Without the directory, writing a
			// default file in getProperties would fail.
			f.mkdirs();
		}
	}

	/**
	 * A PropertyManager for properties
	 * 
	 * @param directory
	 *            the directory to find them
	 * @param defaults
	 *            the defaults
	 * @param createDir
	 *            whether or not to create a missing directory
	 * @throws FileNotFoundException
	 *             a file could not be found
	 * @throws IOException
	 *             an irrecoverable exception occured
	 */
	public PropertyManager(String directory, Map<String, Properties> defaults, boolean createDir)
			throws FileNotFoundException, IOException {
		this.directory = directory;
		// The map is kept as given, not copied, so later changes by the caller change which names
		// are managed. A name mapped to null is managed but cannot be created.
		this.defaults = defaults;
		File f = new File(directory);
		// With createDir false, a missing directory is left missing.
		if (createDir && !f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * @param name
	 *            the name of the properties object, linked to the file in format
	 *            &lt;directory&gt;/&lt;name&gt;.properties
	 * @return the found or created properties
	 * @throws IOException
	 *             IF an irrecoverable exception occured
	 * @throws PropertyDefaultNotFoundException
	 *             a PropertyDefault was not defined
	 * @throws PropertyNotManagedException
	 *             the requested Property is not managed by this object
	 */
	public Properties getProperties(String name) throws IOException, PropertyDefaultNotFoundException,
			PropertyNotManagedException {
		// Only keys of the defaults map are served, even when a matching file exists on disk.
		if (!defaults.keySet().contains(name)) {
			throw new PropertyNotManagedException("Property '" + name + "' is not managed by this "
					+ "ProptertyManager Object");
		}
		// For example, directory "conf" and name "db" give conf/db.properties, using the platform
		// separator.
		File f = new File(directory + File.separator + name + ".properties");

		// The default is written only when the file is missing. An existing file is loaded as is
		// and never merged with its default.
		if (!f.exists()) {
			if (defaults.get(name) == null) {
				throw new PropertyDefaultNotFoundException("A default for '" + name + "' was not found");
			}
			try (OutputStream os = new FileOutputStream(f)) {
				defaults.get(name).store(os, "Properties for " + name + " created by PropertyManager");
			}
		}
		// A fresh Properties is built on every call, so changes to it are not saved unless made
		// through updateProperty.
		Properties props = new Properties();
		try (InputStream is = new FileInputStream(f)) {
			props.load(is);
		}
		return props;
	}

	/**
	 * @param name
	 *            the name of the properties object, linked to the file in format
	 *            &lt;directory&gt;/&lt;name&gt;.properties
	 * @param propName
	 *            the type of property to access
	 * @return the given property form the Properties with the given name
	 * @throws IOException
	 *             an irrecoverable Exception occured
	 * @throws PropertyDefaultNotFoundException
	 *             a PropertyDefault was not defined
	 * @throws PropertyNotManagedException
	 *             the requested Property is not managed by this object
	 */
	public String getProperty(String name, String propName) throws IOException, PropertyDefaultNotFoundException,
			PropertyNotManagedException {
		Properties prop = getProperties(name);
		// Null when the key is absent from the file.
		return prop.getProperty(propName);
	}

	/**
	 * Updates the properties file with name name with new data
	 * 
	 * @param name
	 *            the name of the properties object, linked to the file in format
	 *            &lt;directory&gt;/&lt;name&gt;.properties
	 * @param propName
	 *            the name of the new property
	 * @param value
	 *            the actual new value
	 * @throws IOException
	 *             an error occured
	 * @throws PropertyDefaultNotFoundException
	 *             a PropertyDefault wasn't found
	 * @throws PropertyNotManagedException
	 *             if the given name is not managed by this object
	 */
	public void updateProperty(String name, String propName, String value) throws IOException,
			PropertyDefaultNotFoundException, PropertyNotManagedException {
		// Reloads from disk, sets one key and rewrites the whole file. Any hand-written comments
		// are replaced by the generated header.
		Properties prop = getProperties(name);
		prop.setProperty(propName, value);
		File f = new File(directory + File.separator + name + ".properties");
		try (OutputStream os = new FileOutputStream(f)) {
			prop.store(os, "Properties for " + name + " created by PropertyManager");
		}
	}

}
