/*
 * Realm model of a project keyed by id, with a name, a company string and an optional Client,
 * mapped from PROJECT_* JSON keys by Gson. Only id and name have public getters and setters. All
 * four fields also have realmGet$/realmSet$ accessors, which Realm's proxy subclass overrides for
 * stored objects.
 */
package es.fenvedor.intratimes.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.es_fenvedor_intratimes_model_ProjectRealmProxyInterface;

public class Project extends RealmObject
        implements es_fenvedor_intratimes_model_ProjectRealmProxyInterface {
    /**
     * Boxed Integer primary key; this is the value ProjectAdapter passes to onProjectClicked.
     */
    @PrimaryKey @SerializedName("PROJECT_ID") public Integer id;
    /**
     * UserProjectsDialog sorts by the literal field name "projectName", so renaming this field
     * breaks that query.
     */
    @SerializedName("PROJECT_NAME") public String projectName;
    @SerializedName("PROJECT_COMPANY") public String projectCompany;
    /**
     * May be null. Besides the public field, it is reached only through realmGet$client and
     * realmSet$client.
     */
    @SerializedName("client") public Client client;

    public Project(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Integer getId(){
        return realmGet$id();
    }

    public String getProjectName(){
        return realmGet$projectName();
    }

    public void setId(Integer id){
        realmSet$id(id);
    }

    public void setProjectName(String projectName){
        realmSet$projectName(projectName);
    }

    @Override
    public String realmGet$projectCompany() {
        return projectCompany;
    }

    @Override
    public void realmSet$client(Client client) {
        this.client = client;
    }

    @Override
    public void realmSet$projectCompany(String projectCompany) {

        this.projectCompany = projectCompany;
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(Integer id) {

        this.id = id;
    }

    @Override
    public String realmGet$projectName() {
        return projectName;
    }

    @Override
    public Client realmGet$client() {
        return client;
    }

    @Override
    public void realmSet$projectName(String projectName) {

        this.projectName = projectName;
    }
}
