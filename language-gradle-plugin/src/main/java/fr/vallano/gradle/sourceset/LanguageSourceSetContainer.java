/*
 * Named container of LanguageSourceSet entries, created and fetched by set name.
 */
package fr.vallano.gradle.sourceset;

import org.gradle.api.NamedDomainObjectContainer;

public interface LanguageSourceSetContainer extends NamedDomainObjectContainer<LanguageSourceSet> {
    
}
