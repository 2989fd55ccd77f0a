package es.fenvedor.intratimes.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.s0;

/**
 * A project assignable to a user. ProjectAdapter shows projectName and reports id on tap.
 */
public class Project extends RealmObject implements s0 {
    /**
     * id stays boxed through both click listeners, so a null id reaches them unchanged.
     */
    @PrimaryKey @SerializedName("PROJECT_ID") public Integer id;
    @SerializedName("PROJECT_NAME") public String projectName;
    @SerializedName("PROJECT_COMPANY") public String projectCompany;
    /**
     * May be null. Besides the public field, it is reached only through t0 and G.
     */
    @SerializedName("client") public Client client;

    public Project(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Integer getId(){
        return a();
    }

    public String getProjectName(){
        return p();
    }

    public void setId(Integer id){
        i(id);
    }

    public void setProjectName(String projectName){
        x(projectName);
    }

    @Override
    public String B() {
        return projectCompany;
    }

    @Override
    public void G(Client client) {
        this.client = client;
    }

    @Override
    public void M(String projectCompany) {

        this.projectCompany = projectCompany;
    }

    @Override
    public Integer a() {
        return id;
    }

    @Override
    public void i(Integer id) {

        this.id = id;
    }

    @Override
    public String p() {
        return projectName;
    }

    @Override
    public Client t0() {
        return client;
    }

    @Override
    public void x(String projectName) {

        this.projectName = projectName;
    }
}
