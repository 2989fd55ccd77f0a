// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for User, under Realm's names.
package io.realm;

import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.Project;
import es.fenvedor.intratimes.model.Workcenter;

/**
 * Getter and setter pairs, under Realm's realmGet$/realmSet$ names, for the User model's fields,
 * including its Project and Workcenter lists and last Action; the projects getter returns a raw
 * RealmList.
 */
public interface es_fenvedor_intratimes_model_UserRealmProxyInterface {

    void realmSet$projects(RealmList<Project> projects);

    RealmList<Workcenter> realmGet$workcenters();

    void realmSet$workcenters(RealmList<Workcenter> workcenters);

    Action realmGet$lastAction();

    void realmSet$lastAction(Action lastAction);

    String realmGet$id();

    void realmSet$id(String id);

    String realmGet$nif();

    void realmSet$nif(String nif);

    String realmGet$name();

    void realmSet$name(String name);

    String realmGet$email();

    void realmSet$email(String email);

    String realmGet$username();

    void realmSet$username(String username);

    String realmGet$affiliation();

    void realmSet$affiliation(String affiliation);

    String realmGet$password();

    void realmSet$password(String password);

    String realmGet$plainPassword();

    void realmSet$plainPassword(String plainPassword);

    String realmGet$token();

    void realmSet$token(String token);

    RealmList realmGet$projects();

    boolean realmGet$isDeleted();

    void realmSet$isDeleted(boolean isDeleted);

    boolean realmGet$isSync();

    void realmSet$isSync(boolean isSync);

    boolean realmGet$isSyncPic();

    void realmSet$isSyncPic(boolean isSyncPic);

    boolean realmGet$isCreatedInIntratime();

    void realmSet$isCreatedInIntratime(boolean isCreatedInIntratime);

    String realmGet$avatar();

    void realmSet$avatar(String avatar);

    String realmGet$userImage();

    void realmSet$userImage(String userImage);

    String realmGet$workingTime();

    void realmSet$workingTime(String workingTime);
}
