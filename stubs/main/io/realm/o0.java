// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Action, under the names the model uses.
package io.realm;

import es.fenvedor.intratimes.model.Project;
import es.fenvedor.intratimes.model.User;
import java.util.Date;

public interface o0 {

    String A();

    void D(User user);

    void D0(String id);

    Date E();

    void F0(String localId);

    void J0(String comment);

    String M0();

    void N0(String picTaken);

    User O();

    int P();

    void S0(Date createDate);

    Project T();

    String V();

    int V0();

    void X(int projectId);

    void Z(int action);

    String a();

    String b();

    String d0();

    void e(String coordinates);

    void k(boolean isSync);

    String p();

    boolean v();

    void v0(Project project);

    void x(String projectName);

    void z0(String versionName);
}
