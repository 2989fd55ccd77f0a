// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Action, under Realm's names.
package io.realm;

import es.fenvedor.intratimes.model.Project;
import es.fenvedor.intratimes.model.User;
import java.util.Date;

public interface es_fenvedor_intratimes_model_ActionRealmProxyInterface {

    String realmGet$picTaken();

    void realmSet$user(User user);

    void realmSet$id(String id);

    Date realmGet$createDate();

    void realmSet$localId(String localId);

    void realmSet$comment(String comment);

    String realmGet$localId();

    void realmSet$picTaken(String picTaken);

    User realmGet$user();

    int realmGet$projectId();

    void realmSet$createDate(Date createDate);

    Project realmGet$project();

    String realmGet$versionName();

    int realmGet$action();

    void realmSet$projectId(int projectId);

    void realmSet$action(int action);

    String realmGet$id();

    String realmGet$coordinates();

    String realmGet$comment();

    void realmSet$coordinates(String coordinates);

    void realmSet$isSync(boolean isSync);

    String realmGet$projectName();

    boolean realmGet$isSync();

    void realmSet$project(Project project);

    void realmSet$projectName(String projectName);

    void realmSet$versionName(String versionName);
}
