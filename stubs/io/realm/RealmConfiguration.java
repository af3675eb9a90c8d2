// Stand-in for Realm's RealmConfiguration: names the store's file in the app's files folder.
package io.realm;

public class RealmConfiguration {
    private final String name;
    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(String name, boolean deleteRealmIfMigrationNeeded) {
        this.name = name;
        this.deleteRealmIfMigrationNeeded = deleteRealmIfMigrationNeeded;
    }

    public String getRealmFileName() {
        return name;
    }

    /** When set, a stored file that can no longer be read back is deleted and the store starts empty. */
    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private String name = "default.realm";
        private boolean deleteRealmIfMigrationNeeded;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name, deleteRealmIfMigrationNeeded);
        }
    }
}
