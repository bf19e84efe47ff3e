package fr.vallano.gradle.actionscript.air.tool.adt;

/**
 * AIR target type for packaging.
 * 
 * 
 */
public enum AirTarget implements Target {
	/** Create an AIR package. */
	AIR,
	/** Create a native package. */
	NATIVE,
	/** Create a native extension package. */
	ANE
}
