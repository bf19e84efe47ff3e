/*
 * Keeps the declared languages by name. Each one is created as a DefaultLanguage through the
 * instantiator, with the name as its constructor argument.
 */
package fr.vallano.gradle.language.internal;

import fr.vallano.gradle.language.Language;
import fr.vallano.gradle.language.LanguageContainer;

import org.gradle.api.Action;
import org.gradle.api.internal.AbstractNamedDomainObjectContainer;
import org.gradle.api.internal.CollectionCallbackActionDecorator;
import org.gradle.internal.reflect.Instantiator;

public class DefaultLanguageContainer extends AbstractNamedDomainObjectContainer<Language> implements LanguageContainer {

    public DefaultLanguageContainer(Instantiator instantiator, CollectionCallbackActionDecorator decorator) {
        super(Language.class, instantiator, Language::getName, decorator);
    }

    @Override
    protected Language doCreate(String name) {
        // Creating a language here does not add it to the container; the create method below adds
        // it.
        return getInstantiator().newInstance(DefaultLanguage.class, name);
    }

    /**
     * The language is added once its block has run, so the actions on all languages see it
     * declared.
     */
    @Override
    public Language create(String name, Action<? super Language> configureAction) {
        // The language exists but is not yet in the container while its block runs.
        Language language = doCreate(name);
        configureAction.execute(language);
        add(language);
        return language;
    }
}
