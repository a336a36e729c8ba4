/*
 * Stand-in for jRegistryKey (see RegistryKey): the type of a registry value.
 */
package ca.beq.util.win32.registry;

public enum ValueType {
	/**
	 * Only REG_SZ here, though Windows registry values also come as REG_DWORD, REG_BINARY and
	 * other types.
	 */
	REG_SZ
}
