package fr.vallano.gradle.actionscript.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.gradle.api.attributes.Attribute;

/**
 * Names the compilation target a class builds, the target it extends and whether it is abstract.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(ElementType.TYPE)
public @interface Target {

    /**
     * The attribute key holding the target of a configuration.
     */
    Attribute<String> TARGET_ATTRIBUTE = Attribute.of("actionscript.target", String.class);

    String value();

    /**
     * Empty means the target's parent is the extension's configuration.
     */
    String extend() default "";

    /**
     * Abstract targets get configurations but no archive task.
     */
    boolean abstracted() default false;
}
