package fr.vallano.gradle.actionscript.sdk;

import org.gradle.api.NamedDomainObjectContainer;

/**
 * Container used to store the different SDKs to use by the compiler.
 * 
 */
public interface SdkContainer extends NamedDomainObjectContainer<Sdk> {

	/**
	 * Links a loader to an SDK name so that SDK can be built from configuration.
	 */
	void addLoader(String sdk, SdkLoader<?> loader);
}
