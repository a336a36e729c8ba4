/*
 * Stand-in for jRegistryKey (see RegistryKey): a named value of a key.
 */
package ca.beq.util.win32.registry;

public class RegistryValue {

	final String strName;
	final ValueType type;
	final Object data;

	public RegistryValue(String strName, ValueType type, Object data) {
		this.strName = strName;
		this.type = type;
		this.data = data;
	}

	public String toString() {
		return strName + "=" + data;
	}
}
