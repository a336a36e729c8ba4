/*
 * Stand-in for jRegistryKey (see RegistryKey): a failed registry operation.
 */
package ca.beq.util.win32.registry;

public class RegistryException extends RuntimeException {

	public RegistryException(String strMessage) {
		super(strMessage);
	}
}
