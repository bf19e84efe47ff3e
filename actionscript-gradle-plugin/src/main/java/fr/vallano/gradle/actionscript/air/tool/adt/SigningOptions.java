package fr.vallano.gradle.actionscript.air.tool.adt;

import java.io.File;

/**
 * The signing options taken by the ADT command-line utility.
 *
 */
public class SigningOptions {

	/**
	 * PKCS12 is the only store type offered.
	 */
	public static enum Storetype {
		PKCS12
	}

	public Storetype storetype;

	public File keystore;

	public String storepass;

}
