/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package tordezo.onscreenidoverlay;

public class ConfigException extends Exception {
	public ConfigException(String message){
		super(message);
	}
}
