package org.sb.lib.jsubs.contextmenu;

import ca.beq.util.win32.registry.RegistryException;
import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;
import ca.beq.util.win32.registry.RootKey;
import ca.beq.util.win32.registry.ValueType;

import java.util.Iterator;

/**
 * 
 * @description In questa classe sono definite le procedure per la gestione del registro di sistema 
 * mediante le librerie javabeq, http://registry.sourceforge.net/.   
 *
 */
public class WinRegistry {
   
	public enum rootKey{HKEY_CLASSES_ROOT, HKCR, HKEY_CURRENT_USER, HKCU, HKEY_LOCAL_MACHINE,HKLM, 
		HKEY_USERS, HKU,HKEY_CURRENT_CONFIG, HKCC, HKEY_PERFORMANCE_DATA, HKPD, HKEY_DYN_DATA, HKDD};

	/**
	 * get the root key identified by string rKey
	 * @param rKey: 
	 *        a string identifing the root key
	 * @return a RootKey
	 *		  the root key identifies by the input string rKey
	 */	
	private RootKey getRootKey(String rKey) {
		
		RootKey rk = null;
		
		switch (rootKey.valueOf(rKey)) {
			case HKEY_CLASSES_ROOT: rk = RootKey.HKEY_CLASSES_ROOT;		break;
			case HKCR: 				rk = RootKey.HKCR;					break;
			case HKEY_CURRENT_USER: rk = RootKey.HKEY_CURRENT_USER;		break;
			case HKCU: 				rk = RootKey.HKCU;					break;
			case HKEY_LOCAL_MACHINE:rk = RootKey.HKEY_LOCAL_MACHINE;	break;
			case HKLM:				rk = RootKey.HKLM;					break;
			case HKEY_USERS: 		rk = RootKey.HKEY_USERS;			break;
			case HKU: 				rk = RootKey.HKU;					break;
			case HKEY_CURRENT_CONFIG: rk = RootKey.HKEY_CURRENT_CONFIG;	break;
			case HKCC:				rk = RootKey.HKCC;					break;
			case HKEY_PERFORMANCE_DATA: rk = RootKey.HKEY_PERFORMANCE_DATA;	break;
			case HKPD: 				rk = RootKey.HKPD;					break;
			case HKEY_DYN_DATA: 	rk = RootKey.HKEY_DYN_DATA;			break;
			case HKDD: 				rk = RootKey.HKDD;					break;
			default: 			 	rk = null;
		}
		return rk;
	}
	
	/**
	 * create a key in the register
	 * @param rKey: 
	 *        a string identifying the root key of the subkey to create  
	 * @param key: 
	 *        a string identifying the name of the key to create  
	 * @return none  
	 */
	public void createKey(String rKey, String key){
		try{
			RegistryKey r = new RegistryKey (getRootKey(rKey), key);
			r.create();
		}
		catch (RegistryException re){
			System.out.println(re.getMessage());
		}		
	}	
	
	/**
	 * create a subkey of a key in the register
	 * @param rKey: 
	 *        a string identifying the root key of the key  
	 * @param key: 
	 *        a string identifying the name of the parent key  
	 * @param value: 
	 *        a string identifying the name of the subkey to create 
	 * @return none  
	 */
	public void createSubKey(String rKey, String key, String value){
		try{
			RegistryKey r = new RegistryKey(getRootKey(rKey), key);
			r.createSubkey(value);
		}
		catch (RegistryException re){
			System.out.println(re.getMessage());
		}		
	}
	
	/**
	 * delete a key in the register
	 * @param rKey: 
	 *        a string identifying the root key of the subkey to delete  
	 * @param key: 
	 *        a string identifying the name of the key to delete 
	 * @return none  
	 */
	public void deleteKey(String rKey, String key){
		try{
			RegistryKey r = new RegistryKey(getRootKey(rKey), key);
			r.delete();
		}
		catch (RegistryException re){
			System.out.println(re.getMessage());
		}	
	}
	
	/**
	 * write a REG_SZ value in the register
	 * @param rKey: 
	 *        a string identifying the root key 
	 * @param key: 
	 *        a string identifying the name of the key to add to the register 
	 * @param name: 
	 *        a string identifying the name of the value
	 * @param value: 
	 *        a string identifying the value of value to add to the register 
	 * @return none  
	 */
	public void writeValue(String rKey, String key, String name, String value){
		try{
			RegistryKey r = new RegistryKey(getRootKey(rKey), key);
			
			RegistryValue v = new RegistryValue(name, ValueType.REG_SZ, value);
			r.setValue(v);
		}
		catch (RegistryException re){
			System.out.println(re.getMessage());
		}	
	}

	/**
	 * read a value in the register
	 * @param rKey: 
	 *        a string identifying the root key 
	 * @param key: 
	 *        a string identifying the name of the key to read in the register 
	 * @param name: 
	 *        a string identifying the name of the value to read in the register 
	 * @return a RegistryValue in the registry, or null if it is not found  
	 */
	public RegistryValue readValue(String rKey, String key, String name){
		RegistryValue v = null;
		try{
			RegistryKey r = new RegistryKey (getRootKey(rKey), key);
			
			if (r.hasValue(name)) {
				v = r.getValue(name);
			}	
		}
		catch (RegistryException re) {
			System.out.println(re.getMessage());
		}
		return v;
	}
	
	/**
	 * check if a value exists in the register
	 * @param rKey: 
	 *        a string identifying the root key 
	 * @param key: 
	 *        a string identifying the name of the key to read in the register 
	 * @param name: 
	 *        a string identifying the name of the value 
	 * @return true is value exists, false if not 
	 */
	public boolean valueExists(String rKey, String key, String name){
		RegistryValue v = readValue(rKey, key, name);
		if (v != null) return true;
		else return false;
	}
	
	/**
	 * check if a key exists in the register
	 * @param rKey: 
	 *        a string identifying the root key 
	 * @param key: 
	 *        a string identifying the name of the key to read in the register 
	 * @return true is key exists, false if not 
	 */
	public boolean keyExists(String rKey,String key){
		RegistryKey r = new RegistryKey(getRootKey(rKey), key);
		if (r.exists()) return true;
		else return false;
	}
	
	/**
	 * print the subkeys of a key in the register
	 * @param rKey: 
	 *        a string identifying the root key 
	 * @param key: 
	 *        a string identifying the name of the key to read in the register 
	 * @return none  
	 */
	public void enumerateKeys(String rKey, String key){
		try{
			RegistryKey r = new RegistryKey(getRootKey(rKey), key);
			if (r.hasSubkeys()) {
				Iterator i = r.subkeys();
				while (i.hasNext()) {
					RegistryKey x = (RegistryKey)i.next();
					System.out.println(x.toString());
				}
			}
		}
		catch (RegistryException re){
			System.out.println(re.getMessage());
		}
	}
}
