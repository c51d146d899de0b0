// Stand-in for Realm 2/3 (no registry serves it as a plain jar): names a Realm, its schema version, migration and modules (whose generated mediators give the model classes).
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmProxyMediator;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RealmConfiguration {
    private static final String DEFAULT_NAME = "default.realm";
    private static final String DEFAULT_MODULE = "DefaultRealmModule";

    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final List<RealmProxyMediator> mediators;

    private RealmConfiguration(Builder builder, List<RealmProxyMediator> mediators) {
        this.name = builder.name;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
        this.mediators = Collections.unmodifiableList(mediators);
    }

    String getRealmFileName() {
        return name;
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    RealmMigration getMigration() {
        return migration;
    }

    Set<Class<? extends RealmModel>> getModelClasses() {
        Set<Class<? extends RealmModel>> classes = new LinkedHashSet<Class<? extends RealmModel>>();
        for (RealmProxyMediator mediator : mediators) {
            classes.addAll(mediator.getModelClasses());
        }
        return classes;
    }

    /** The mediator of the module that holds the class. */
    RealmProxyMediator getMediator(Class<?> modelClass) {
        for (RealmProxyMediator mediator : mediators) {
            if (mediator.getModelClasses().contains(modelClass)) {
                return mediator;
            }
        }
        throw new IllegalArgumentException(modelClass.getSimpleName() + " is not part of the schema for this Realm");
    }

    /** Finds the generated mediator of a module: io.realm.{ModuleName}Mediator. */
    private static RealmProxyMediator mediatorOf(String moduleName) {
        String className = "io.realm." + moduleName + "Mediator";
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmProxyMediator) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not find " + className, e);
        }
    }

    public static class Builder {
        private String name = DEFAULT_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private final List<Object> modules = new ArrayList<Object>();

        public Builder() {
            if (!Realm.isInitialized()) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: "
                        + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            modules.clear();
            addModule(baseModule);
            if (additionalModules != null) {
                for (Object module : additionalModules) {
                    addModule(module);
                }
            }
            return this;
        }

        private void addModule(Object module) {
            if (module == null) {
                throw new IllegalArgumentException("A non-null module must be provided");
            }
            if (!module.getClass().isAnnotationPresent(RealmModule.class)) {
                throw new IllegalArgumentException(module.getClass().getCanonicalName()
                        + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            modules.add(module);
        }

        public RealmConfiguration build() {
            List<RealmProxyMediator> mediators = new ArrayList<RealmProxyMediator>();
            if (modules.isEmpty()) {
                mediators.add(mediatorOf(DEFAULT_MODULE));
            }
            for (Object module : modules) {
                mediators.add(mediatorOf(module.getClass().getSimpleName()));
            }
            return new RealmConfiguration(this, mediators);
        }
    }
}
