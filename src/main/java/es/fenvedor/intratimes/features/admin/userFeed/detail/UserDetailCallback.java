/*
 * Outcomes reported by an asynchronous user delete: failure, deleted or disabled.
 */
package es.fenvedor.intratimes.features.admin.userFeed.detail;

public interface UserDetailCallback {
    void onError();
    void onDeleted();
    void onDisabled();
}
