/*
 * Creates targets by name. The class is found by scanning the extension's target base packages for
 * a class whose Target annotation carries that name. Its parent configuration is either the
 * extension-wide configuration or the target it extends. The instance is built through the
 * project's object factory, with the project and the parent as constructor arguments, and a new
 * class scan runs on each creation.
 */
package fr.vallano.gradle.actionscript.target.internal;

import fr.vallano.gradle.actionscript.CompileConfiguration;
import fr.vallano.gradle.actionscript.target.AbstractTargetCompiler;
import fr.vallano.gradle.actionscript.target.Target;
import fr.vallano.gradle.actionscript.target.TargetContainer;
import fr.vallano.gradle.plugin.ActionScriptExtension;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

import javax.inject.Inject;

import org.gradle.api.InvalidUserDataException;
import org.gradle.api.Project;
import org.gradle.api.internal.AbstractNamedDomainObjectContainer;
import org.gradle.api.internal.CollectionCallbackActionDecorator;
import org.gradle.internal.reflect.Instantiator;

/**
 * The targets of the extension: a target is built from the class of the target packages whose
 * {@link Target} annotation carries its name.
 */
public class DefaultTargetContainer extends AbstractNamedDomainObjectContainer<AbstractTargetCompiler> implements TargetContainer {

    private final Project project;
    private final ActionScriptExtension extension;
    private final CompileConfiguration configuration;

    @Inject
    public DefaultTargetContainer(Project project, ActionScriptExtension extension, CompileConfiguration configuration,
        Instantiator instantiator, CollectionCallbackActionDecorator decorator) {
        super(AbstractTargetCompiler.class, instantiator, decorator);
        this.project = project;
        this.extension = extension;
        this.configuration = configuration;
    }

    @Override
    protected AbstractTargetCompiler doCreate(String name) {
        Class<? extends AbstractTargetCompiler> type = findTargetClass(name);
        Target target = type.getAnnotation(Target.class);
        // The parent is the extended target, created if it is not declared yet.
        CompileConfiguration parent = target.extend().isEmpty() ? configuration : maybeCreate(target.extend());
        // The target class needs an injectable constructor that takes the project and the parent
        // configuration, as SwfTarget has.
        AbstractTargetCompiler compiler = project.getObjects().newInstance(type, project, parent);
        // The abstract flag comes only from the annotation and is set after construction.
        compiler.setIsAbstract(target.abstracted());
        return compiler;
    }

    private Class<? extends AbstractTargetCompiler> findTargetClass(String name) {
        // Base packages may be given with slashes; for example, a/b becomes a.b before the scan.
        String[] packages = extension.getTargetBasePackages().map(p -> p.replace('/', '.')).toArray(String[]::new);
        // The scan result is closed when the method returns, after the matching classes have been
        // loaded.
        try (ScanResult scan = new ClassGraph().enableAnnotationInfo().acceptPackages(packages).scan()) {
            // The name is compared with the value the class declares itself. When several classes
            // declare the name, the first one the scan yields is used; when none does, an
            // InvalidUserDataException is thrown.
            return scan.getClassesWithAnnotation(Target.class.getName()).loadClasses(AbstractTargetCompiler.class).stream()
                .filter(c -> c.isAnnotationPresent(Target.class) && name.equals(c.getDeclaredAnnotation(Target.class).value()))
                .findFirst()
                .orElseThrow(() -> new InvalidUserDataException("No ActionScript target named " + name + " is found"));
        }
    }
}
