/*
 * Upgrades the stored Realm schema step by step when an older database is opened. Each if block
 * handles one version and then increments oldVersion, so the next block also runs, and a call
 * starting at 0 applies every step in order. The steps move the Action primary key to localId, add
 * fields and indexes, drop old synced actions and fill a new user link to each user's newest
 * action.
 */
package es.fenvedor.intratimes.model.migration;

import es.fenvedor.intratimes.model.Action;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;

import java.util.Calendar;
import java.util.Date;

public class MigrationApp implements RealmMigration {

    /**
     * Returns the current time of day minus 14 calendar days; Calendar.add carries across month
     * and year boundaries.
     */
    private Date getTwoWeeksAgo() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -14);
        return cal.getTime();
    }

    @Override
    public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Order matters here: the transform fills localId for every existing row before
        // addPrimaryKey makes it the key.
        if (oldVersion == 0) {
            // Migrate to version 1: Add a localId field to Actions, generated for every existing one
            schema.get("Action")
                    .addField("localId", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("localId", Action.generateLocalId());
                        }
                    })
                    .removePrimaryKey()
                    .addPrimaryKey("localId");

            ++oldVersion;
        }

        if (oldVersion == 1) {
            // Migrate to version 2: Add project name and id to Actions
            RealmObjectSchema actionColl = schema.get("Action");

            actionColl.addField("projectName", String.class);
            // int.class makes projectId a required field, so existing actions get 0; projectName
            // is a nullable String and stays null.
            actionColl.addField("projectId", int.class);

            ++oldVersion;
        }

        // Deletes synced actions created more than 14 days ago, the same cutoff CleanActionsWorker
        // uses, then indexes the fields that the DAO queries filter and sort on.
        if (oldVersion == 2) {
            // Always delete Actions that are older than 2 weeks that are synced

            Date twoWeeksAgo = getTwoWeeksAgo();

            realm.where("Action")
                    .lessThan("createDate", twoWeeksAgo)
                    .equalTo("isSync", true)
                    .findAll()
                    .deleteAllFromRealm();

            RealmObjectSchema actions = schema.get("Action");
            actions.addIndex("createDate");
            actions.addIndex("action");
            actions.addIndex("isSync");

            RealmObjectSchema users = schema.get("User");
            users.addIndex("isSync");
            users.addIndex("name");
            users.addIndex("email");
            users.addIndex("isCreatedInIntratime");
            users.addIndex("isDeleted");

            RealmObjectSchema projects = schema.get("Project");
            projects.addIndex("id");

            ++oldVersion;
        }

        // Adds a nullable link from User to Action and points it at that user's most recent action
        // by createDate; users with no actions keep null.
        if (oldVersion == 3) {
            RealmObjectSchema actions = schema.get("Action");

            schema.get("User")
                    .addRealmObjectField("lastAction", actions)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject user) {
                            // Get last action from this user
                            RealmResults<DynamicRealmObject> result = realm.where("Action")
                                    .equalTo("user.id", user.getString("id"))
                                    .sort("createDate", Sort.DESCENDING)
                                    .findAll();

                            // first() on the descending results is the newest action; first() on
                            // empty results would throw, so the size is checked first.
                            if (result.size() > 0) {
                                user.setObject("lastAction", result.first());
                            }
                        }
                    });

            ++oldVersion;
        }

        // Each field is added only if it is missing, so a schema that already has it passes
        // through unchanged.
        if (oldVersion == 4) {
            // Add a comment field to Actions
            // Add companyPlan and comments fields to Company

            RealmObjectSchema actions = schema.get("Action");
            if (actions != null) {
                if (!actions.hasField("comment")) {
                    actions.addField("comment", String.class);
                }
            }

            RealmObjectSchema company = schema.get("Company");
            if (company != null) {
                if (!company.hasField("companyPlan")) {
                    // Integer.class gives a nullable field; comments uses int.class and is
                    // therefore required, with 0 in existing rows.
                    company.addField("companyPlan", Integer.class);
                }
                if (!company.hasField("comments")) {
                    company.addField("comments", int.class);
                }
            }

            ++oldVersion;
        }
        if (oldVersion == 5) {
            // Add a versionName field to Actions

            RealmObjectSchema actions = schema.get("Action");
            if (actions != null) {
                if (!actions.hasField("versionName")) {
                    actions.addField("versionName", String.class);
                }
            }

            ++oldVersion;
        }
        if (oldVersion == 6) {
        }
    }
}
