/*
 * Keeps SDKs by name, together with the loaders registered for SDK names. When a lookup by name
 * finds nothing, it runs the loader registered for that name through create, which also stores the
 * result in the container.
 */
package fr.vallano.gradle.actionscript.sdk.internal;

import fr.vallano.gradle.actionscript.sdk.Sdk;
import fr.vallano.gradle.actionscript.sdk.SdkContainer;
import fr.vallano.gradle.actionscript.sdk.SdkLoader;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.gradle.api.InvalidUserDataException;
import org.gradle.api.Project;
import org.gradle.api.internal.AbstractNamedDomainObjectContainer;
import org.gradle.api.internal.CollectionCallbackActionDecorator;
import org.gradle.internal.reflect.Instantiator;

/**
 * The SDKs: one asked for by a name that has a loader is loaded on first use.
 */
public class DefaultSdkContainer extends AbstractNamedDomainObjectContainer<Sdk> implements SdkContainer {

    private final Project project;
    private final Map<String, SdkLoader<?>> loaders = new HashMap<>();

    @Inject
    public DefaultSdkContainer(Project project, Instantiator instantiator, CollectionCallbackActionDecorator decorator) {
        // Sdk::getName is the naming function, so an SDK is stored under the name its getName
        // returns, not under the name it was asked for by.
        super(Sdk.class, instantiator, Sdk::getName, decorator);
        this.project = project;
    }

    @Override
    public void addLoader(String sdk, SdkLoader<?> loader) {
        // A second loader for the same name replaces the first in the map.
        loaders.put(sdk, loader);
    }

    @Override
    protected Sdk doCreate(String name) {
        SdkLoader<?> loader = loaders.get(name);
        if (loader == null)
            throw new InvalidUserDataException("No loader is defined for the SDK " + name);
        return loader.load(project);
    }

    @Override
    public Sdk findByName(String name) {
        Sdk sdk = super.findByName(name);
        // An SDK is created only when it is missing and a loader is registered for the name;
        // otherwise the plain lookup's result is returned, and that result may be null.
        return sdk == null && loaders.containsKey(name) ? create(name) : sdk;
    }
}
