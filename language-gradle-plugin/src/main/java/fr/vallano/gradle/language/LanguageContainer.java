/*
 * Gradle named container holding Language entries, which are looked up by name.
 */
package fr.vallano.gradle.language;

import org.gradle.api.NamedDomainObjectContainer;

public interface LanguageContainer extends NamedDomainObjectContainer<Language> {

}
