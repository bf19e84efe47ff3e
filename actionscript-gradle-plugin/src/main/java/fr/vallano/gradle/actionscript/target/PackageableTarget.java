package fr.vallano.gradle.actionscript.target;

/**
 * Marker for targets that can be packaged and installed like AIR application compilation.
 * 
 */
public interface PackageableTarget {

}
