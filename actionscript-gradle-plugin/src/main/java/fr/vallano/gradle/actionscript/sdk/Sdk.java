package fr.vallano.gradle.actionscript.sdk;

/**
 * Interface a ActionScript SDK has to implement.
 * 
 */
public interface Sdk {

	/**
	 * Name under which the SDK is registered and looked up, such as "air".
	 */
	public String getName();
}
