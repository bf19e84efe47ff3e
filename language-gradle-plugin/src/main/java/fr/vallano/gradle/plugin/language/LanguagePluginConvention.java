/*
 * Builds the language container and the language source set container from the project's
 * instantiator and callback decorator services. It creates the main and test source sets
 * immediately, so both exist before any language is declared.
 */
package fr.vallano.gradle.plugin.language;

import fr.vallano.gradle.language.LanguageContainer;
import fr.vallano.gradle.language.internal.DefaultLanguageContainer;
import fr.vallano.gradle.sourceset.LanguageSourceSetContainer;
import fr.vallano.gradle.sourceset.internal.DefaultLanguageSourceSetContainer;

import org.gradle.api.internal.CollectionCallbackActionDecorator;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.internal.reflect.Instantiator;

/**
 * The "language" convention: the declared languages and the language source sets, main and test.
 */
public class LanguagePluginConvention extends LanguagePluginPluginConvention {

    private final LanguageContainer languages;
    private final LanguageSourceSetContainer sourceSets;

    public LanguagePluginConvention(ProjectInternal project) {
        Instantiator instantiator = project.getServices().get(Instantiator.class);
        CollectionCallbackActionDecorator decorator = project.getServices().get(CollectionCallbackActionDecorator.class);
        this.languages = new DefaultLanguageContainer(instantiator, decorator);
        this.sourceSets = new DefaultLanguageSourceSetContainer(project, instantiator, decorator);
        // Both source sets already exist when the language plugin registers its per-source-set
        // action, and that action also covers any source set added later.
        sourceSets.create("main");
        sourceSets.create("test");
    }

    @Override
    public LanguageContainer getLanguages() {
        return languages;
    }

    public LanguageSourceSetContainer getSourceSets() {
        return sourceSets;
    }
}
