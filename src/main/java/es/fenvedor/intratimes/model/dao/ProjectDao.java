/*
 * Saves a Project by insert-or-update on its primary key, with null passing through unchanged, and
 * looks one up by integer id, returning null when no row matches.
 */
package es.fenvedor.intratimes.model.dao;

import es.fenvedor.intratimes.model.Project;

import io.realm.Realm;

public class ProjectDao {

    private final Realm realm;

    public ProjectDao(Realm realm) {
        this.realm = realm;
    }

    public Project copyProject(Project project) {
        return project != null ? realm.copyToRealmOrUpdate(project) : project;
    }

    public Project findById(int id) {
        return realm.where(Project.class)
                .equalTo("id", id)
                .findFirst();
    }
}
