/*
 * Stand-in for jRegistryKey (ca.beq.util.win32.registry), the native wrapper of
 * the Windows registry that contextmenu/WinRegistry uses and that no package
 * registry serves. It holds only the members WinRegistry calls. Keys and their
 * values are kept for real in a plain text file, named by the system property
 * jregistrykey.file (by default .jregistrykey/registry.txt in the user's home):
 * one line a key, its full path, followed by one line a value, each beginning
 * with a tab: name, type and data separated by tabs.
 */
package ca.beq.util.win32.registry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RegistryKey {

	private final String strPath;

	public RegistryKey(RootKey rootKey, String strKey) {
		this(rootKey.strHive + "\\" + strKey);
	}

	private RegistryKey(String strPath) {
		this.strPath = strPath;
	}

	/* creates the key, with the keys above it that are missing */
	public void create() {
		Map<String, Map<String, RegistryValue>> keys = load();
		for (int i = strPath.indexOf('\\'); i > 0; i = strPath.indexOf('\\', i + 1))
			keys.putIfAbsent(strPath.substring(0, i), new LinkedHashMap<String, RegistryValue>());
		keys.putIfAbsent(strPath, new LinkedHashMap<String, RegistryValue>());
		save(keys);
	}

	public RegistryKey createSubkey(String strName) {
		RegistryKey subkey = new RegistryKey(strPath + "\\" + strName);
		subkey.create();
		return subkey;
	}

	/* deletes the key with all its subkeys */
	public void delete() {
		Map<String, Map<String, RegistryValue>> keys = load();
		if (keys.remove(strPath) == null)
			throw new RegistryException("La chiave " + strPath + " non esiste.");
		keys.keySet().removeIf(strKey -> isBelow(strKey));
		save(keys);
	}

	public boolean exists() {
		return load().containsKey(strPath);
	}

	public void setValue(RegistryValue value) {
		Map<String, Map<String, RegistryValue>> keys = load();
		Map<String, RegistryValue> values = keys.get(strPath);
		if (values == null)
			throw new RegistryException("La chiave " + strPath + " non esiste.");
		values.put(value.strName, value);
		save(keys);
	}

	public boolean hasValue(String strName) {
		Map<String, RegistryValue> values = load().get(strPath);
		return values != null && values.containsKey(strName);
	}

	public RegistryValue getValue(String strName) {
		if (!hasValue(strName))
			throw new RegistryException("Il valore '" + strName + "' di " + strPath + " non esiste.");
		return load().get(strPath).get(strName);
	}

	public boolean hasSubkeys() {
		return subkeys().hasNext();
	}

	/* the keys directly below this one */
	public Iterator subkeys() {
		List<RegistryKey> subkeys = new ArrayList<RegistryKey>();
		for (String strKey : load().keySet())
			if (isBelow(strKey) && strKey.indexOf('\\', strPath.length() + 1) < 0)
				subkeys.add(new RegistryKey(strKey));
		return subkeys.iterator();
	}

	public String toString() {
		return strPath;
	}

	private boolean isBelow(String strKey) {
		return strKey.regionMatches(true, 0, strPath + "\\", 0, strPath.length() + 1);
	}

	private static File getRegistryFile() {
		return new File(System.getProperty("jregistrykey.file", System.getProperty("user.home")
				+ File.separator + ".jregistrykey" + File.separator + "registry.txt"));
	}

	/* key names are not case sensitive, as in the registry */
	private static Map<String, Map<String, RegistryValue>> load() {
		Map<String, Map<String, RegistryValue>> keys = new TreeMap<String, Map<String, RegistryValue>>(String.CASE_INSENSITIVE_ORDER);
		File fRegistry = getRegistryFile();
		if (!fRegistry.exists())
			return keys;
		try {
			Map<String, RegistryValue> values = null;
			for (String strLine : Files.readAllLines(fRegistry.toPath(), StandardCharsets.UTF_8)) {
				if (strLine.startsWith("\t")) {
					String[] arFields = strLine.split("\t", 4);
					values.put(arFields[1], new RegistryValue(arFields[1], ValueType.valueOf(arFields[2]), arFields[3]));
				} else if (strLine.length() > 0) {
					values = new LinkedHashMap<String, RegistryValue>();
					keys.put(strLine, values);
				}
			}
		} catch (IOException e) {
			throw new RegistryException(e.getMessage());
		}
		return keys;
	}

	private static void save(Map<String, Map<String, RegistryValue>> keys) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Map<String, RegistryValue>> key : keys.entrySet()) {
			sb.append(key.getKey()).append('\n');
			for (RegistryValue value : key.getValue().values())
				sb.append('\t').append(value.strName).append('\t').append(value.type).append('\t').append(value.data).append('\n');
		}
		File fRegistry = getRegistryFile();
		try {
			fRegistry.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(fRegistry.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RegistryException(e.getMessage());
		}
	}
}
