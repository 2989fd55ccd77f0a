/*
 * Represents one user as a Realm object that Gson also fills from API JSON, with
 * realmGet$/realmSet$ accessors holding the stored fields and the public getters and setters
 * passing through them. The time-sheet helpers open the default Realm and ask the Action DAO from
 * RealmUtils for this user's actions in a date range. They then read one formatted time or add up
 * entry-to-exit spans, and close that Realm before returning. The static merge methods store an
 * API copy through copyUser, carry over the avatar, plain password, last action and picture-sync
 * flag from the stored row, and then mark the result as synced, not deleted and created in
 * Intratime.
 */
package es.fenvedor.intratimes.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.es_fenvedor_intratimes_model_UserRealmProxyInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class User extends RealmObject
        implements es_fenvedor_intratimes_model_UserRealmProxyInterface {

    /**
     * Both constants are used only at the end of getWorkedTime, to carry surplus seconds into
     * minutes and surplus minutes into hours.
     */
    private static final int MINUTES_IN_HOUR = 60;

    private static final int SECONDS_IN_MINUTE = 60;

    public static final String USER_ID = "INTRATIME_USER_ID";

    /**
     * Primary key in Realm and the USER_ID key in JSON; equals compares users by this value alone.
     */
    @PrimaryKey
    @SerializedName("USER_ID")
    public String id;

    @SerializedName("USER_NIF")
    public String nif;

    @SerializedName("USER_NAME")
    public String name;

    @SerializedName("USER_EMAIL")
    public String email;

    /**
     * Gson maps this field from the key exactly as spelled in the annotation.
     */
    @SerializedName("USER_PASWORD")
    public String password;

    /**
     * Has no annotated JSON key; the merge methods copy it from the stored row onto the new copy
     * whenever the stored value is non-null.
     */
    private String plainPassword;

    @SerializedName("USER_TOKEN")
    public String token;

    @SerializedName("USER_USERNAME")
    public String username;

    @SerializedName("USER_AFFILIATION")
    public String affiliation;

    @SerializedName("projects")
    public RealmList<Project> projects;

    @SerializedName("workcenters")
    public RealmList<Workcenter> workcenters;

    @SerializedName("USER_WORKING_TIME")
    public String workingTime;

    /**
     * The four flags from here on have no annotated JSON key; the constructors give them starting
     * values, and every merge resets isDeleted, isSync and isCreatedInIntratime.
     */
    private boolean isDeleted;

    private boolean isSync;

    private boolean isSyncPic;

    private boolean isCreatedInIntratime;

    /**
     * Not annotated for JSON, and carried over from the stored row by the merge methods when it is
     * non-null.
     */
    public String avatar;

    @SerializedName("USER_IMAGE")
    public String userImage;

    /**
     * Read by isClockedIn and carried over from the stored row by the merge methods.
     */
    private Action lastAction;

    /**
     * Gson calls this no-argument constructor when it parses JSON, so parsed users start with
     * empty project and workcenter lists, all three sync flags true, isDeleted false and a null
     * id.
     */
    public User() {
        // Realm proxies need their object context before any field is touched
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$projects(new RealmList<>());
        realmSet$workcenters(new RealmList<>());
        realmSet$isDeleted(false);
        realmSet$isSync(true);
        realmSet$isCreatedInIntratime(true);
        realmSet$isSyncPic(true);
    }

    /**
     * Passing false builds a new local record: the three sync flags start false and a random UUID
     * string becomes the id. Passing true gives the same state as the no-argument constructor,
     * including a null id.
     */
    public User(boolean update) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$projects(new RealmList<>());
        realmSet$workcenters(new RealmList<>());
        realmSet$isDeleted(false);
        realmSet$isSync(update);
        realmSet$isCreatedInIntratime(update);
        realmSet$isSyncPic(update);
        if (!update) realmSet$id(UUID.randomUUID().toString());
    }

    public RealmList<Project> getProjects() {
        return realmGet$projects();
    }

    public void realmSet$projects(RealmList<Project> projects) {
        this.projects = projects;
    }

    /**
     * Returns the formatted time of this user's earliest PAUSE or EXIT action between the two
     * dates, or "" when there is none. The ascending sort makes index 0 the earliest.
     */
    public String getFirstExitTime(Date initDate, Date endDate) {
        final Realm realm = Realm.getDefaultInstance();
        final RealmResults<Action> result = RealmUtils.createActionDao(realm)
                .findAllByUserDateRangeAndTypes(getId(), initDate, endDate,
                        new int[]{Action.PAUSE, Action.EXIT}, Sort.ASCENDING);

        String time = "";
        if (result.size() > 0) {
            time = result.get(0).getFormattedTime();
        }
        // Closed only after the time string has been read, because the results and their objects
        // belong to this Realm instance.
        realm.close();
        return time;
    }

    /**
     * Same query as getFirstExitTime but sorted descending, so index 0 is the latest PAUSE or EXIT
     * in the range; returns "" when there is none.
     */
    public String getLastExitTime(Date initDate, Date endDate) {
        final Realm realm = Realm.getDefaultInstance();
        final RealmResults<Action> result = RealmUtils.createActionDao(realm)
                .findAllByUserDateRangeAndTypes(getId(), initDate, endDate,
                        new int[]{Action.PAUSE, Action.EXIT}, Sort.DESCENDING);

        String time = "";
        if (result.size() > 0) {
            time = result.get(0).getFormattedTime();
        }
        realm.close();
        return time;
    }

    /**
     * Returns the time of the earliest IN or RETURN action in the range, or "" when there is none.
     */
    public String getFirstEntryTime(Date initDate, Date endDate) {
        final Realm realm = Realm.getDefaultInstance();
        final RealmResults<Action> result = RealmUtils.createActionDao(realm)
                .findAllByUserDateRangeAndTypes(getId(), initDate, endDate,
                        new int[]{Action.IN, Action.RETURN},
                        Sort.ASCENDING);

        String time = "";
        if (result.size() > 0) {
            time = result.get(0).getFormattedTime();
        }
        realm.close();
        return time;
    }

    /**
     * Takes index 1 of the ascending IN/RETURN list, so it needs at least two entries; with a
     * single entry in the range it returns "".
     */
    public String getSecondEntryTime(Date initDate, Date endDate) {
        final Realm realm = Realm.getDefaultInstance();
        final RealmResults<Action> result = RealmUtils.createActionDao(realm)
                .findAllByUserDateRangeAndTypes(getId(), initDate, endDate,
                        new int[]{Action.IN, Action.RETURN},
                        Sort.ASCENDING);

        String time = "";
        if (result.size() > 1) {
            time = result.get(1).getFormattedTime();
        }
        realm.close();
        return time;
    }

    /**
     * Adds up the spans between paired entries and exits in the range and returns them as
     * HH:MM:SS. Each Joda Period contributes only its hours, minutes and seconds fields, and the
     * totals are normalised at the end.
     */
    public String getWorkedTime(Date initDate, Date endDate) {
        int hours = 0;

        int minutes = 0;

        int seconds = 0;

        Action lastEntry = null;

        final Realm realm = Realm.getDefaultInstance();
        final RealmResults<Action> result = RealmUtils.createActionDao(realm)
                .findAllByUserAndDateRange(getId(), initDate, endDate, Sort.ASCENDING);

        // Each entry (type 0 or 3) is paired with the next exit (type 2 or 1)
        for (Action action : result) {
            // An entry that arrives while another entry is still open is skipped, as is an exit
            // with no open entry. An entry left open at the end of the range adds nothing.
            if (lastEntry == null &&
                    (action.getAction() == Action.IN ||
                            action.getAction() == Action.RETURN)) {
                lastEntry = action;
            } else if (lastEntry != null &&
                    (action.getAction() == Action.PAUSE ||
                            action.getAction() == Action.EXIT)) {
                DateTime entryDateTime = new DateTime(lastEntry.getCreateDate());
                DateTime exitDateTime = new DateTime(action.getCreateDate());
                Period period = new Period(entryDateTime, exitDateTime);
                hours += period.getHours();
                minutes += period.getMinutes();
                seconds += period.getSeconds();
                // Clearing the open entry means the next span can only start at a new IN or
                // RETURN.
                lastEntry = null;
            }
        }
        realm.close();

        // Example: IN 09:00:00, PAUSE 13:30:40, RETURN 14:00:00, EXIT 17:45:30 gives spans of
        // 4h30m40s and 3h45m30s, so the raw sums are 7h 75m 70s. The next lines turn them into 7h
        // 76m 10s and then 8h 16m 10s.
        minutes += (seconds / SECONDS_IN_MINUTE);
        seconds = seconds % SECONDS_IN_MINUTE;
        hours += (minutes / MINUTES_IN_HOUR);
        minutes = minutes % MINUTES_IN_HOUR;

        // Locale.ENGLISH keeps the digits ASCII. %02d only pads, so a total above 99 hours prints
        // with more than two digits, e.g. "08:16:10" for the example above.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Joins the workcenter names with ", ", so centres named A and B give "A, B". A null or empty
     * list gives "".
     */
    public String getWorkcentersNames() {
        String names = "";
        ArrayList<String> workcentersNames = new ArrayList<>();
        if (realmGet$workcenters() != null && realmGet$workcenters().size() > 0) {
            for (Workcenter workcenter : realmGet$workcenters()) {
                workcentersNames.add(workcenter.getName());
            }
            names = TextUtils.join(", ", workcentersNames);
        }

        return names;
    }

    @Override
    public RealmList<Workcenter> realmGet$workcenters() {
        return workcenters;
    }

    public void realmSet$workcenters(RealmList<Workcenter> workcenters) {
        this.workcenters = workcenters;
    }

    public boolean isSyncPic() {
        return realmGet$isSyncPic();
    }

    public boolean isCreatedInIntratime() {
        return realmGet$isCreatedInIntratime();
    }

    public boolean isDeleted() {
        return realmGet$isDeleted();
    }

    public String getId() {
        return realmGet$id();
    }

    public void setUserId(String userId) {
        realmSet$id(userId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * Turns a null or empty NIF into "", so callers never get null here.
     */
    public String getNif() {
        return !TextUtils.isEmpty(realmGet$nif()) ? realmGet$nif() : "";
    }

    public String getPassword() {
        return realmGet$password();
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    public String getPlainPassword() {
        return realmGet$plainPassword();
    }

    public void setPlainPassword(String plainPassword) {
        realmSet$plainPassword(plainPassword);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    /**
     * Like getNif, this returns "" in place of a null or empty affiliation.
     */
    public String getAffiliation() {
        return !TextUtils.isEmpty(realmGet$affiliation()) ? realmGet$affiliation() : "";
    }

    public void setSync(boolean sync) {
        realmSet$isSync(sync);
    }

    public void setSyncPic(boolean syncPic) {
        realmSet$isSyncPic(syncPic);
    }

    public void setCreatedInIntratime(boolean createdInIntratime) {
        realmSet$isCreatedInIntratime(createdInIntratime);
    }

    public void setDeleted(boolean deleted) {
        realmSet$isDeleted(deleted);
    }

    public Action getLastAction() {
        return realmGet$lastAction();
    }

    public void setLastAction(Action lastAction) {
        realmSet$lastAction(lastAction);
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setUserImage(String userImage) {
        realmSet$userImage(userImage);
    }

    public String getUserImage() {
        return realmGet$userImage();
    }

    /**
     * Two users match only when both ids are non-null and equal; the other fields are not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null &&
                obj instanceof User &&
                getId() != null &&
                ((User) obj).getId() != null &&
                getId().equals(((User) obj).getId());
    }

    @Override
    public String toString() {
        // Returns the name, which can be null when it was never set.
        return getName();
    }

    @Override
    public Action realmGet$lastAction() {
        return lastAction;
    }

    @Override
    public void realmSet$lastAction(Action lastAction) {
        this.lastAction = lastAction;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$nif() {
        return nif;
    }

    @Override
    public void realmSet$nif(String nif) {
        this.nif = nif;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    @Override
    public String realmGet$affiliation() {
        return affiliation;
    }

    @Override
    public void realmSet$affiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public String realmGet$plainPassword() {
        return plainPassword;
    }

    @Override
    public void realmSet$plainPassword(String plainPassword) {
        this.plainPassword = plainPassword;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public RealmList realmGet$projects() {
        return projects;
    }

    @Override
    public boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public void realmSet$isDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public boolean realmGet$isSync() {
        return isSync;
    }

    @Override
    public void realmSet$isSync(boolean isSync) {
        this.isSync = isSync;
    }

    @Override
    public boolean realmGet$isSyncPic() {
        return isSyncPic;
    }

    @Override
    public void realmSet$isSyncPic(boolean isSyncPic) {
        this.isSyncPic = isSyncPic;
    }

    @Override
    public boolean realmGet$isCreatedInIntratime() {
        return isCreatedInIntratime;
    }

    @Override
    public void realmSet$isCreatedInIntratime(boolean isCreatedInIntratime) {
        this.isCreatedInIntratime = isCreatedInIntratime;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String realmGet$userImage() {
        return userImage;
    }

    @Override
    public void realmSet$userImage(String userImage) {
        this.userImage = userImage;
    }

    @Override
    public String realmGet$workingTime() {
        return workingTime;
    }

    @Override
    public void realmSet$workingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    /**
     * Returns false for a null user, when isValid() is false, or when there is no last action.
     * Otherwise it is true only when the last action is type 0 or 3.
     */
    public static boolean isClockedIn(User user) {
        // isValid() is checked first because reading fields of a deleted object, or of one whose
        // Realm is closed, throws in Realm.
        if (user != null && user.isValid()) {
            Action lastUserAction = user.getLastAction();
            if (lastUserAction != null) {
                return (lastUserAction.getAction() == Action.IN ||
                        lastUserAction.getAction() == Action.RETURN);
            }
        }
        return false;
    }

    /**
     * Runs the merge in a synchronous transaction on the given Realm, so the write has committed
     * when this returns. The stored row is looked up by userId while the data copied in comes from
     * userFromApi.
     */
    public static void mergeUserFromApi(final String userId, final User userFromApi, Realm realm, final boolean updatePic) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                User userFromDB = RealmUtils
                        .createUserDao(realm).findById(userId);
                // These values are captured before copyUser runs so that they survive whatever the
                // copy writes for the same user.
                String avatar = null, plainPassword = null;
                Action lastAction = null;
                // Boxed so that null can stand for no stored user, which is different from a
                // stored false.
                Boolean isSyncPic = null;
                if (userFromDB != null) {
                    avatar = userFromDB.getAvatar();
                    plainPassword = userFromDB.getPlainPassword();
                    lastAction = userFromDB.getLastAction();
                    isSyncPic = userFromDB.isSyncPic();
                }

                User newUser = RealmUtils.createUserDao(realm)
                        .copyUser(userFromApi);

                if (avatar != null) {
                    newUser.setAvatar(avatar);
                }

                if (plainPassword != null) {
                    newUser.setPlainPassword(plainPassword);
                }

                if (lastAction != null) {
                    newUser.setLastAction(lastAction);
                }

                // With updatePic true the flag ends true. With updatePic false it takes the stored
                // value, or keeps the API copy's value when no user was stored.
                if (isSyncPic != null && !updatePic) {
                    newUser.setSyncPic(isSyncPic);
                } else if (updatePic) {
                    newUser.setSyncPic(true);
                }

                // Set on every merge, whatever the API copy or the stored row held.
                newUser.setCreatedInIntratime(true);
                newUser.setDeleted(false);
                newUser.setSync(true);
            }
        });
    }

    /**
     * Same merge as mergeUserFromApi, but executeTransactionAsync runs it on a background thread
     * with its own Realm instance. This method returns before the write commits, and no completion
     * callback is registered.
     */
    public static void mergeUserFromApiAsync(final String userId, final User userFromApi, Realm realm, final boolean updatePic) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                User userFromDB = RealmUtils
                        .createUserDao(realm).findById(userId);
                String avatar = null, plainPassword = null;
                Action lastAction = null;
                Boolean isSyncPic = null;
                if (userFromDB != null) {
                    avatar = userFromDB.getAvatar();
                    plainPassword = userFromDB.getPlainPassword();
                    lastAction = userFromDB.getLastAction();
                    isSyncPic = userFromDB.isSyncPic();
                }

                User newUser = RealmUtils.createUserDao(realm)
                        .copyUser(userFromApi);

                if (avatar != null) {
                    newUser.setAvatar(avatar);
                }

                if (plainPassword != null) {
                    newUser.setPlainPassword(plainPassword);
                }

                if (lastAction != null) {
                    newUser.setLastAction(lastAction);
                }

                if (isSyncPic != null && !updatePic) {
                    newUser.setSyncPic(isSyncPic);
                } else if (updatePic) {
                    newUser.setSyncPic(true);
                }

                newUser.setCreatedInIntratime(true);
                newUser.setDeleted(false);
                newUser.setSync(true);
            }
        });
    }

    /**
     * Always passes updatePic true, so the merged user's picture-sync flag ends true.
     */
    public static void mergeUserAfterSync(final String userId, final User userFromApi, Realm realm) {
        mergeUserFromApi(userId, userFromApi, realm, true);

    }

    /**
     * Opens no transaction of its own, so the caller must already be inside a write transaction on
     * this Realm for copyUser and the setters to succeed. Null entries in the list are skipped.
     */
    public static void mergeUsers(RealmList<User> usersFromApi, Realm realm) {
        for (User userFromApi : usersFromApi) {
            if (userFromApi != null) {
                User userFromDB = RealmUtils.createUserDao(realm).findById(userFromApi.getId());
                String avatar = null, plainPassword = null;
                Action lastAction = null;
                Boolean isSyncPic = null;
                if (userFromDB != null) {
                    avatar = userFromDB.getAvatar();
                    plainPassword = userFromDB.getPlainPassword();
                    lastAction = userFromDB.getLastAction();
                    isSyncPic = userFromDB.isSyncPic();
                }

                User newUser = RealmUtils.createUserDao(realm).copyUser(userFromApi);

                if (avatar != null) {
                    newUser.setAvatar(avatar);
                }

                if (plainPassword != null) {
                    newUser.setPlainPassword(plainPassword);
                }

                if (lastAction != null) {
                    newUser.setLastAction(lastAction);
                }

                // Unlike the single-user merges there is no updatePic switch: the stored
                // picture-sync flag always wins when a stored user exists.
                if (isSyncPic != null) {
                    newUser.setSyncPic(isSyncPic);
                }

                // Set on every merged user, whatever the API copy held.
                newUser.setCreatedInIntratime(true);
                newUser.setDeleted(false);
                newUser.setSync(true);
            }
        }
    }
}
