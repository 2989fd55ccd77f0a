package es.fenvedor.intratimes.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.o0;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * One clock action for a user, with an optional project, comment, coordinates and picture, plus a
 * sync flag.
 */
public class Action extends RealmObject implements o0 {

    public static final String ACTION_ID = "INTRATIME_ACTION_ID";
    public static final String LOCAL_ACTION_ID = "LOCAL_ACTION_ID";

    /**
     * The values stored in action. ACTION_TYPE_SUPPORTED repeats them as a comma-separated string,
     * so update both together when adding a type.
     */
    public static final int IN = 0;
    public static final int EXIT = 1;
    public static final int PAUSE = 2;
    public static final int RETURN = 3;
    public static final String ACTION_TYPE_SUPPORTED = "0,1,2,3";

    @SerializedName("INOUT_ID") public String id;
    @PrimaryKey public String localId;
    @SerializedName("INOUT_DATE") private Date createDate;
    @SerializedName("INOUT_PROJECT_ID") private int projectId;
    @SerializedName("INOUT_PROJECT_NAME") private String projectName;
    @SerializedName("INOUT_COMMENTS") private String comment;
    @SerializedName("INOUT_COORDINATES") private String coordinates;
    @SerializedName("INOUT_TYPE") public int action;
    private boolean isSync;
    private String picTaken;
    public Project project;
    public User user;
    private String versionName;

    /**
     * Each new Action gets a fresh local id, starts unsynced, is stamped with the current time and
     * carries a fixed version name.
     */
    public Action(){

        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        setLocalIdValue(generateLocalId());
        k(false);
        S0(new Date());
        z0("1.2.6.93");
    }

    /**
     * Produces "<uuid>-action-<epoch millis>". The random UUID keeps two ids distinct even within
     * the same millisecond.
     */
    public static String generateLocalId(){
        return String.format("%s-action-%s", UUID.randomUUID().toString(), String.valueOf(System.currentTimeMillis()));
    }

    //region [Getter / Setter]

    public void setPicTaken(String picTaken) {
        N0(picTaken);
    }

    public void setProject(Project project) {
        v0(project);
    }

    public void setProjectId(int projectId) {
        X(projectId);
    }

    public void setProjectName(String projectName) {
        x(projectName);
    }

    public void setSync(boolean sync) {
        k(sync);
    }

    public void setUser(User user) {
        D(user);
    }

    public int getAction() {
        return V0();
    }

    public String getComment() {
        return d0();
    }

    public String getCoordinates() {
        return b();
    }

    public Date getCreateDate() {
        return E();
    }

    /**
     * Locale.US keeps the digits fixed whatever the device locale. The default time zone is used.
     * A null create date makes format throw.
     */
    public String getFormattedDate(){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(getCreateDate());
    }

    /**
     * Day and month names are always English because of Locale.US.
     */
    public String getDisplayDate(){
        return new SimpleDateFormat("EEEE, dd MMMM yyyy, HH:mm", Locale.US).format(getCreateDate());
    }

    public String getId() {
        return a();
    }

    public String getLocalId() {
        return M0();
    }

    public String getPicTaken() {
        return A();
    }

    public Project getProject() {
        return T();
    }

    public int getProjectId() {
        return P();
    }

    public String getProjectName() {
        return p();
    }

    /**
     * Time of day only, in the default time zone.
     */
    public String getFormattedTime(){
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(getCreateDate());
    }

    public User getUser() {
        return O();
    }

    public String getVersionName() {
        return V();
    }

    public boolean isSync() {
        return v();
    }

    public void setAction(int action) {
        Z(action);
    }

    public void setComment(String comment) {
        J0(comment);
    }

    public void setCoordinates(String coordinates) {
        e(coordinates);
    }

    public void setCreateDate(Date createDate) {
        S0(createDate);
    }

    public void setId(String id) {
        D0(id);
    }

    /**
     * setLocalId and setLocalIdValue write the same field; the constructor uses the latter.
     */
    public void setLocalId(String localId) {
        setLocalIdValue(localId);
    }

    public void setLocalIdValue(String localId){
        F0(localId);
    }

    /**
     * The overrides below only read or write their backing field. The public getters and setters
     * all go through them.
     */
    @Override
    public String A() {
        return picTaken;
    }

    @Override
    public void D(User user) {
        this.user = user;
    }

    @Override
    public void D0(String id) {
        this.id = id;
    }

    @Override
    public Date E() {
        return createDate;
    }

    @Override
    public void F0(String localId) {
        this.localId = localId;
    }

    @Override
    public void J0(String comment) {
        this.comment = comment;
    }

    @Override
    public String M0() {
        return localId;
    }

    @Override
    public void N0(String picTaken) {
        this.picTaken = picTaken;
    }

    @Override
    public User O() {
        return user;
    }

    @Override
    public int P() {
        return projectId;
    }

    @Override
    public void S0(Date createDate) {
        this.createDate = createDate;
    }

    @Override
    public Project T() {
        return project;
    }

    @Override
    public String V() {
        return versionName;
    }

    @Override
    public int V0() {
        return action;
    }

    @Override
    public void X(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public void Z(int action) {
        this.action = action;
    }

    @Override
    public String a() {
        return id;
    }

    @Override
    public String b() {
        return coordinates;
    }

    @Override
    public String d0() {
        return comment;
    }

    @Override
    public void e(String coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public void k(boolean isSync) {
        this.isSync = isSync;
    }

    @Override
    public String p() {
        return projectName;
    }

    @Override
    public boolean v() {
        return isSync;
    }

    @Override
    public void v0(Project project) {
        this.project = project;
    }

    @Override
    public void x(String projectName) {
        this.projectName = projectName;
    }

    @Override
    public void z0(String versionName) {
        this.versionName = versionName;
    }
    //endregion
}
