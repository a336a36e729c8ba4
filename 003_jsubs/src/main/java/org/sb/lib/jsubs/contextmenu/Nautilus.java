/*
 * Registers JSubs as a Nautilus context-menu action for video files, in one of two ways.
 * createConfigurationFile builds a GConf entry file in memory with JDOM and writes it to disk for
 * the user to import by hand. addActionToGConf runs the nautilus-actions-new tool and judges
 * success from its output. Both take the path of the JSubs launcher, which becomes the action's
 * command, and both report the outcome only through Swing dialogs, not through a return value or
 * an exception.
 */
package org.sb.lib.jsubs.contextmenu;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.sb.lib.jsubs.io.FileHandler;

public class Nautilus {

	/**
	 * Each entry below has the same shape: an entry element holding a key and a value, where the
	 * value wraps either one typed scalar or a list of string values. Every entry goes into one
	 * entrylist, whose base attribute gives the GConf directory that all keys are relative to.
	 */
	public void createConfigurationFile(String JSubsPath) {
		Element root = new Element("gconfentryfile");
        Element entryList = new Element("entrylist");
        // The same identifier appears in the output file name, so changing it here means changing
        // it at the file writer and in both dialog messages too.
        entryList.setAttribute("base", "/apps/nautilus-actions/configurations/8073da1e-8690-4d3c-8710-484d761328ee");
        
        Element entry = new Element("entry");
        Element key = new Element("key");
        key.setText("type");
        entry.addContent(key);
        Element value = new Element("value");
        Element stringElement = new Element("string");
        stringElement.setText("Action");
        value.addContent(stringElement);
        entry.addContent(value);
        entryList.addContent(entry);
        
        // items names the single profile, and every key after this one starts with that profile
        // name so that it belongs to it.
        entry = new Element("entry");
        key = new Element("key");
        key.setText("items");
        entry.addContent(key);
        value = new Element("value");
        Element listElement = new Element("list");
        listElement.setAttribute("type", "string");
        Element itemValue = new Element("value");
        stringElement = new Element("string");
        stringElement.setText("profile-zero");
        itemValue.addContent(stringElement);
        listElement.addContent(itemValue);
        value.addContent(listElement);
        entry.addContent(value);
        entryList.addContent(entry);
        
        entry = new Element("entry");
        key = new Element("key");
        key.setText("label");
        entry.addContent(key);
        value = new Element("value");
        stringElement = new Element("string");
        stringElement.setText("Scarica sottotitoli con JSubs");
        value.addContent(stringElement);
        entry.addContent(value);
        entryList.addContent(entry);
        
        entry = new Element("entry");
        key = new Element("key");
        key.setText("toolbar-label");
        entry.addContent(key);
        value = new Element("value");
        stringElement = new Element("string");
        stringElement.setText("Scarica sottotitoli con JSubs");
        value.addContent(stringElement);
        entry.addContent(value);
        entryList.addContent(entry);
        
        entry = new Element("entry");
        key = new Element("key");
        key.setText("profile-zero/desc-name");
        entry.addContent(key);
        value = new Element("value");
        stringElement = new Element("string");
        stringElement.setText("Scarica sottotitoli con JSubs");
        value.addContent(stringElement);
        entry.addContent(value);
        entryList.addContent(entry);
        
        entry = new Element("entry");
        key = new Element("key");
        key.setText("profile-zero/path");
        entry.addContent(key);
        value = new Element("value");
        stringElement = new Element("string");
        // JSubsPath is stored as given; a null or empty path is not checked and ends up in the
        // file unchanged.
        stringElement.setText(JSubsPath);
        value.addContent(stringElement);
        entry.addContent(value);
        entryList.addContent(entry);
        
        entry = new Element("entry");
        key = new Element("key");
        key.setText("profile-zero/parameters");
        entry.addContent(key);
        value = new Element("value");
        stringElement = new Element("string");
        // This is the argument string handed to the command, with %M written literally and left
        // untouched here.
        stringElement.setText("--started-from-file %M");
        value.addContent(stringElement);
        entry.addContent(value);
        entryList.addContent(entry);
        
        entry = new Element("entry");
        key = new Element("key");
        key.setText("profile-zero/basenames");
        entry.addContent(key);
        value = new Element("value");
        listElement = new Element("list");
        listElement.setAttribute("type", "string");
        itemValue = new Element("value");
        stringElement = new Element("string");
        stringElement.setText("*");
        itemValue.addContent(stringElement);
        listElement.addContent(itemValue);
        value.addContent(listElement);
        entry.addContent(value);
        entryList.addContent(entry);
        
        entry = new Element("entry");
        key = new Element("key");
        key.setText("profile-zero/mimetypes");
        entry.addContent(key);
        value = new Element("value");
        listElement = new Element("list");
        listElement.setAttribute("type", "string");
        itemValue = new Element("value");
        stringElement = new Element("string");
        stringElement.setText("video/*");
        itemValue.addContent(stringElement);
        listElement.addContent(itemValue);
        value.addContent(listElement);
        entry.addContent(value);
        entryList.addContent(entry);
        
        entry = new Element("entry");
        key = new Element("key");
        key.setText("profile-zero/accept-multiple-files");
        entry.addContent(key);
        value = new Element("value");
        // Unlike the other scalars, this value uses a bool element, so the flag is stored as a
        // boolean rather than as the string "true".
        stringElement = new Element("bool");
        stringElement.setText("true");
        value.addContent(stringElement);
        entry.addContent(value);
        entryList.addContent(entry);
        
        root.addContent(entryList);
        Document doc = new Document(root);
        
        try {
        	// pretty print
        	Format format = Format.getRawFormat();
        	format.setIndent("  ");
        	format.setLineSeparator("\n");
        	
        	// The name is relative, so the file lands in the process's current working directory,
        	// and an existing file with that name is overwritten.
        	FileWriter writer = new FileWriter("action-8073da1e-8690-4d3c-8710-484d761328ee.xml");
        	XMLOutputter serializer = new XMLOutputter(format);
        	serializer.output(doc, writer);
        	writer.flush();
        	writer.close();
        } 
        catch (java.io.IOException e) { 
        	System.err.println(e); 
        	JOptionPane.showMessageDialog(null, "Impossibile creare il file di configurazione\naction-8073da1e-8690-4d3c-8710-484d761328ee.xml.", "Errore", JOptionPane.ERROR_MESSAGE);
        	// Returning here stops the success dialog below from also appearing after a failed
        	// write.
        	return;
        }
        JOptionPane.showMessageDialog(null, "E' stato creato il file di configurazione\naction-8073da1e-8690-4d3c-8710-484d761328ee.xml\nnella cartella di JSubs. Aggiungilo manualmente a\nnautilus-actions.", "Messaggio", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Runs the tool with flags that mirror the entries of createConfigurationFile: the same label,
	 * command, parameters, basename and MIME type, and acceptance of several files.
	 */
	public void addActionToGConf(String JSubsPath) {
		try
        {
            // Only if nautilus-actions-new is installed go on with execution
        	File nautilusActionsNew = new File("/usr/bin/nautilus-actions-new");
        	
        	// Only this fixed absolute path is checked; if the tool is installed anywhere else,
        	// the user gets the not-found dialog.
        	if (nautilusActionsNew.exists()) {
        		
        		String[] cmd = new String[]{"nautilus-actions-new", "--output-gconf", 
        				"--label=Scarica sottotitoli con JSubs",
        				"--tooltip=Usa JSubs per scaricare i sottotitoli di questo video",
        				"--enabled", "--selection", "--command=" + JSubsPath,
        				"--parameters=--started-from-file %M", "--basename=*",
        				"--mimetype=video/*", "--accept-files", "--accept-multiple",
        				"--nocase"
        		};
        		
                String[] outputCmd = FileHandler.runCommand(cmd); 
                boolean result = false;
                for (int i =0; i < outputCmd.length; i++){
                	// Success depends only on a line ending with this exact text, spelled as
                	// written here. Any other output, including an empty array, leaves result
                	// false and shows the error dialog that suggests the manual configuration
                	// file.
                	if(outputCmd[i].endsWith("succesfully written to GConf configuration.")){
                		result = true;
                		break;
                	}
                }
                	
    			if (result == true){
    				JOptionPane.showMessageDialog(null, "Operazione eseguita con successo.", "Messaggio", JOptionPane.INFORMATION_MESSAGE);
    			}
    			else {
    				JOptionPane.showMessageDialog(null, "L'operazione non è stata eseguita. Prova a\ncreare un file di configurazione ed aggiungilo\nmanualmente a nautilus-actions.", "Errore", JOptionPane.ERROR_MESSAGE);
    			}
    		} 
    		else {
    			JOptionPane.showMessageDialog(null, "Nautilus-actions non è stato trovato.\nInstallalo prima di proseguire.", "Errore", JOptionPane.ERROR_MESSAGE);
    		}
        	
        }
		catch (IOException e) {
			 // An IOException from running the command gives the same error dialog as unrecognised
			 // output, so the user is pointed to the file-based route in both cases.
			 System.err.println(e); 
			 JOptionPane.showMessageDialog(null, "L'operazione non è stata eseguita. Prova a\ncreare un file di configurazione ed aggiungilo\nmanualmente a nautilus-actions.", "Errore", JOptionPane.ERROR_MESSAGE);
		}
	}
}
