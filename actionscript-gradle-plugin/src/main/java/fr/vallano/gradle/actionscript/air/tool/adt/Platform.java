package fr.vallano.gradle.actionscript.air.tool.adt;

/**
 * The platform of an AIR application
 *
 */
public enum Platform {
	/** Android */
	ANDROID,
	/** IOS */
	IOS
}
