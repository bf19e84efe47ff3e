package fr.vallano.gradle.runner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.internal.tasks.InputChangesAwareTaskAction;
import org.gradle.internal.execution.history.changes.IncrementalInputProperties;
import org.gradle.internal.execution.history.changes.NonIncrementalInputChanges;
import org.gradle.internal.impldep.com.google.common.collect.ImmutableSortedMap;
import org.gradle.internal.logging.LoggingManagerInternal;
import org.gradle.testfixtures.ProjectBuilder;

/**
 * Runs tasks of a project's build.gradle in-process. No Gradle installation is at hand, so Gradle's
 * own in-process project, ProjectBuilder, stands in for it: the script is evaluated, then each named
 * task runs after its dependencies, in order.
 */
public final class ExampleRunner {

    private ExampleRunner() {
    }

    /**
     * The first argument is the project folder. Any further ones are task names, run in the given
     * order.
     */
    public static void main(String[] args) {
        // Exit code 2 for usage errors, 1 for a failed build.
        if (args.length == 0) {
            System.err.println("Usage: java -jar runner/target/runner.jar PROJECT_DIR [TASK...]");
            System.exit(2);
        }
        try {
            run(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
        } catch (RuntimeException e) {
            System.err.println("FAILED");
            // The whole cause chain is printed, one throwable per line.
            for (Throwable t = e; t != null; t = t.getCause())
                System.err.println(t);
            System.exit(1);
        }
        // The compiler leaves worker threads behind.
        System.exit(0);
    }

    /**
     * Evaluates the build.gradle of the folder, then runs the tasks.
     */
    public static Project run(File projectDir, String... taskNames) {
        // The user's ~/.gradle is used as Gradle user home, so its caches are shared with that
        // home.
        ProjectInternal project = (ProjectInternal) ProjectBuilder.builder()
            .withName(projectDir.getAbsoluteFile().getName()).withProjectDir(projectDir.getAbsoluteFile())
            .withGradleUserHomeDir(new File(System.getProperty("user.home"), ".gradle")).build();
        LoggingManagerInternal logging = project.getServices().getFactory(LoggingManagerInternal.class).create();
        // Attaches System.out and System.err to the logging manager, so task logging reaches the
        // console.
        logging.attachSystemOutAndErr();
        logging.start();
        // The build script must be evaluated before tasks are looked up by name.
        project.evaluate();
        // Holds tasks already run. A task named twice, or reached through several dependencies,
        // runs once.
        Set<Task> done = new HashSet<>();
        for (String name : taskNames)
            execute(project.getTasks().getByName(name), done);
        return project;
    }

    private static void execute(Task task, Set<Task> done) {
        // The task is marked before its dependencies run, so a dependency cycle ends instead of
        // recursing forever.
        if (!done.add(task))
            return;
        // Dependencies run first, depth-first.
        task.getTaskDependencies().getDependencies(task).forEach(dependency -> execute(dependency, done));
        System.out.println("> Task " + task.getPath());
        // As Gradle does, the folders of the outputs are made before the task runs.
        task.getOutputs().getFiles().forEach(output -> output.getParentFile().mkdirs());
        for (Action<? super Task> action : task.getActions()) {
            // These actions need input changes before they execute. Non-incremental changes mean
            // every run is a full run.
            if (action instanceof InputChangesAwareTaskAction)
                ((InputChangesAwareTaskAction) action).setInputChanges(
                    new NonIncrementalInputChanges(ImmutableSortedMap.of(), IncrementalInputProperties.NONE));
            action.execute(task);
        }
    }
}
