/*
 * Exposes the container of declared languages through an abstract getter that a subclass supplies.
 */
package fr.vallano.gradle.plugin.language;

import fr.vallano.gradle.language.LanguageContainer;

public abstract class LanguagePluginPluginConvention {
    public abstract LanguageContainer getLanguages();
}
