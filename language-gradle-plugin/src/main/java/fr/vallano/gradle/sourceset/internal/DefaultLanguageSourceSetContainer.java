/*
 * Named container of language sources: create(name) reaches doCreate, which builds a
 * DefaultLanguageSourceSet through the instantiator, so its @Inject constructor gets the project
 * and decorator kept here. Sets are keyed by getName.
 */
package fr.vallano.gradle.sourceset.internal;

import fr.vallano.gradle.sourceset.LanguageSourceSet;
import fr.vallano.gradle.sourceset.LanguageSourceSetContainer;

import org.gradle.api.internal.AbstractNamedDomainObjectContainer;
import org.gradle.api.internal.CollectionCallbackActionDecorator;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.internal.reflect.Instantiator;

public class DefaultLanguageSourceSetContainer extends AbstractNamedDomainObjectContainer<LanguageSourceSet>
    implements LanguageSourceSetContainer {

    private final ProjectInternal project;
    private final CollectionCallbackActionDecorator decorator;

    public DefaultLanguageSourceSetContainer(ProjectInternal project, Instantiator instantiator,
        CollectionCallbackActionDecorator decorator) {
        super(LanguageSourceSet.class, instantiator, LanguageSourceSet::getName, decorator);
        this.project = project;
        this.decorator = decorator;
    }

    @Override
    protected LanguageSourceSet doCreate(String name) {
        // The set's constructor creates its configurations, so adding a set here also adds them to
        // the project.
        return getInstantiator().newInstance(DefaultLanguageSourceSet.class, name, project, getInstantiator(), decorator);
    }
}
