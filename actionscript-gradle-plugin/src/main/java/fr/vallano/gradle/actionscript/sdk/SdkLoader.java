package fr.vallano.gradle.actionscript.sdk;

/**
 * Invoked to load or create a {@link Sdk} object.
 * 
 */
public interface SdkLoader<T extends Sdk> {

	/**
	 * Load a {@link Sdk} object from the closure.
	 * 
	 * @param c The closure configuring the object to load
	 * @return Returns the {@link Sdk} object configured
	 */
	T load(Object c);
}
