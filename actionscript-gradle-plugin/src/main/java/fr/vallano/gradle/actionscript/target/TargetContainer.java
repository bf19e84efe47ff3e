package fr.vallano.gradle.actionscript.target;

import org.gradle.api.NamedDomainObjectContainer;

/**
 * Container used to store the different ActionScript compilation targets.
 * 
 */
public interface TargetContainer extends NamedDomainObjectContainer<AbstractTargetCompiler> {

}
