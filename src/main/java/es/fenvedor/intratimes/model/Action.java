/*
 * Stores one recorded action of a user: its type (one of four codes), timestamp, project, comment,
 * coordinates, picture string and sync flag. Gson maps the INOUT_* JSON keys onto the fields, and
 * Realm persists them with localId as primary key, while id holds the identifier from the JSON.
 * Each new instance gets a unique localId, the current time, isSync false and a fixed versionName.
 * Public getters and setters go through the realmGet$/realmSet$ accessors, which Realm's proxy
 * subclass overrides for stored objects, so callers use the accessors rather than the public
 * fields on stored instances.
 */
package es.fenvedor.intratimes.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.es_fenvedor_intratimes_model_ActionRealmProxyInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Action extends RealmObject
        implements es_fenvedor_intratimes_model_ActionRealmProxyInterface {

    /**
     * Key under which the action type travels in a Bundle, as in UserProjectsDialog.newInstance.
     */
    public static final String ACTION_ID = "INTRATIME_ACTION_ID";
    public static final String LOCAL_ACTION_ID = "LOCAL_ACTION_ID";

    /**
     * Type codes held in the action field and exchanged as INOUT_TYPE.
     */
    public static final int IN = 0;
    public static final int EXIT = 1;
    public static final int PAUSE = 2;
    public static final int RETURN = 3;
    /**
     * The same four codes as IN, EXIT, PAUSE and RETURN, as one comma-separated string.
     */
    public static final String ACTION_TYPE_SUPPORTED = "0,1,2,3";

    /**
     * The constructor does not set it, so it is null on a new action until setId is called.
     */
    @SerializedName("INOUT_ID") public String id;
    /**
     * Filled by the constructor, so each new instance has a key of its own, independent of id.
     */
    @PrimaryKey public String localId;
    @SerializedName("INOUT_DATE") private Date createDate;
    @SerializedName("INOUT_PROJECT_ID") private int projectId;
    @SerializedName("INOUT_PROJECT_NAME") private String projectName;
    @SerializedName("INOUT_COMMENTS") private String comment;
    @SerializedName("INOUT_COORDINATES") private String coordinates;
    @SerializedName("INOUT_TYPE") public int action;
    /**
     * Starts false in the constructor and changes only through setSync.
     */
    private boolean isSync;
    private String picTaken;
    public Project project;
    public User user;
    private String versionName;

    public Action(){

        // For Realm's proxy subclass, the object context must be injected before the setters below
        // run.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        setLocalIdValue(generateLocalId());
        realmSet$isSync(false);
        realmSet$createDate(new Date());
        // Nothing else in the class writes versionName, so every instance carries this string.
        realmSet$versionName("1.2.6.93");
    }

    /**
     * Joins a random UUID and the current time in milliseconds, giving the 36-character UUID, then
     * "-action-", then the millisecond digits.
     */
    public static String generateLocalId(){
        return String.format("%s-action-%s", UUID.randomUUID().toString(), String.valueOf(System.currentTimeMillis()));
    }

    //region [Getter / Setter]

    public void setPicTaken(String picTaken) {
        realmSet$picTaken(picTaken);
    }

    public void setProject(Project project) {
        realmSet$project(project);
    }

    public void setProjectId(int projectId) {
        realmSet$projectId(projectId);
    }

    public void setProjectName(String projectName) {
        realmSet$projectName(projectName);
    }

    public void setSync(boolean sync) {
        realmSet$isSync(sync);
    }

    public void setUser(User user) {
        realmSet$user(user);
    }

    public int getAction() {
        return realmGet$action();
    }

    public String getComment() {
        return realmGet$comment();
    }

    public String getCoordinates() {
        return realmGet$coordinates();
    }

    public Date getCreateDate() {
        return realmGet$createDate();
    }

    public String getFormattedDate(){
        // Each call builds its own SimpleDateFormat, so no formatter is shared between threads. A
        // time of 9:04:05 comes out as "09:04:05" after the date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(getCreateDate());
    }

    public String getDisplayDate(){
        // Gives the full weekday, a two-digit day, the full month name, a four-digit year and
        // 24-hour time, with names in English because of Locale.US.
        return new SimpleDateFormat("EEEE, dd MMMM yyyy, HH:mm", Locale.US).format(getCreateDate());
    }

    public String getId() {
        return realmGet$id();
    }

    public String getLocalId() {
        return realmGet$localId();
    }

    public String getPicTaken() {
        return realmGet$picTaken();
    }

    public Project getProject() {
        return realmGet$project();
    }

    public int getProjectId() {
        return realmGet$projectId();
    }

    public String getProjectName() {
        return realmGet$projectName();
    }

    public String getFormattedTime(){
        // Uses Locale.ENGLISH rather than US; for this digits-only pattern the output is the same.
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(getCreateDate());
    }

    public User getUser() {
        return realmGet$user();
    }

    public String getVersionName() {
        return realmGet$versionName();
    }

    public boolean isSync() {
        return realmGet$isSync();
    }

    public void setAction(int action) {
        realmSet$action(action);
    }

    public void setComment(String comment) {
        realmSet$comment(comment);
    }

    public void setCoordinates(String coordinates) {
        realmSet$coordinates(coordinates);
    }

    public void setCreateDate(Date createDate) {
        realmSet$createDate(createDate);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setLocalId(String localId) {
        // Realm refuses to change the primary key of an object already stored, so set it before
        // the object is copied into a realm.
        setLocalIdValue(localId);
    }

    public void setLocalIdValue(String localId){
        realmSet$localId(localId);
    }

    /**
     * Each accessor reads or writes its field directly on an unmanaged instance; Realm's proxy
     * subclass replaces them for stored objects.
     */
    @Override
    public String realmGet$picTaken() {
        return picTaken;
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public Date realmGet$createDate() {
        return createDate;
    }

    @Override
    public void realmSet$localId(String localId) {
        this.localId = localId;
    }

    @Override
    public void realmSet$comment(String comment) {
        this.comment = comment;
    }

    @Override
    public String realmGet$localId() {
        return localId;
    }

    @Override
    public void realmSet$picTaken(String picTaken) {
        this.picTaken = picTaken;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public int realmGet$projectId() {
        return projectId;
    }

    @Override
    public void realmSet$createDate(Date createDate) {
        this.createDate = createDate;
    }

    @Override
    public Project realmGet$project() {
        return project;
    }

    @Override
    public String realmGet$versionName() {
        return versionName;
    }

    @Override
    public int realmGet$action() {
        return action;
    }

    @Override
    public void realmSet$projectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public void realmSet$action(int action) {
        this.action = action;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$coordinates() {
        return coordinates;
    }

    @Override
    public String realmGet$comment() {
        return comment;
    }

    @Override
    public void realmSet$coordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public void realmSet$isSync(boolean isSync) {
        this.isSync = isSync;
    }

    @Override
    public String realmGet$projectName() {
        return projectName;
    }

    @Override
    public boolean realmGet$isSync() {
        return isSync;
    }

    @Override
    public void realmSet$project(Project project) {
        this.project = project;
    }

    @Override
    public void realmSet$projectName(String projectName) {
        this.projectName = projectName;
    }

    @Override
    public void realmSet$versionName(String versionName) {
        this.versionName = versionName;
    }
    //endregion
}
