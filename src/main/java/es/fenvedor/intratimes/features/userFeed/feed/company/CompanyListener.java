/*
 * Callbacks the remote company fetch uses to report progress, success or bad credentials, or to
 * ask for a local check.
 */
package es.fenvedor.intratimes.features.userFeed.feed.company;

import es.fenvedor.intratimes.model.Company;

public interface CompanyListener {
        void showCompany(Company company);

        void showProgress();

        void showInvalidCredentials();

        void checkCompany(String user, String password);

        void validateCompany(String user, String password);
}
