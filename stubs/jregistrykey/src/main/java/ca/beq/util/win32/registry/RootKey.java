/*
 * Stand-in for jRegistryKey (see RegistryKey): the root keys of the Windows
 * registry. Each short name stands for the same hive as its long name.
 */
package ca.beq.util.win32.registry;

public enum RootKey {
	HKEY_CLASSES_ROOT("HKEY_CLASSES_ROOT"), HKCR("HKEY_CLASSES_ROOT"),
	HKEY_CURRENT_USER("HKEY_CURRENT_USER"), HKCU("HKEY_CURRENT_USER"),
	HKEY_LOCAL_MACHINE("HKEY_LOCAL_MACHINE"), HKLM("HKEY_LOCAL_MACHINE"),
	HKEY_USERS("HKEY_USERS"), HKU("HKEY_USERS"),
	HKEY_CURRENT_CONFIG("HKEY_CURRENT_CONFIG"), HKCC("HKEY_CURRENT_CONFIG"),
	HKEY_PERFORMANCE_DATA("HKEY_PERFORMANCE_DATA"), HKPD("HKEY_PERFORMANCE_DATA"),
	HKEY_DYN_DATA("HKEY_DYN_DATA"), HKDD("HKEY_DYN_DATA");

	final String strHive;

	RootKey(String strHive) {
		this.strHive = strHive;
	}
}
