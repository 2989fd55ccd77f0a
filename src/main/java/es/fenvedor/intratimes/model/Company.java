package es.fenvedor.intratimes.model;

import com.google.gson.u.c_2;

import io.realm.a0;
import io.realm.e0;
import io.realm.internal.n;
import io.realm.q0;

/**
 * A company account with contact details, credentials, a plan, a comment setting and its users.
 */
public class Company extends e0 implements q0 {
    @c_2("COMPANY_ADDRESS") public String address;
    @c_2("COMPANY_CCC") public String ccc;
    @c_2("COMPANY_CIF") public String cif;
    /**
     * Only the value 1 has a meaning, through isSingleComment.
     */
    @c_2("COMPANY_API_COMMENTS") private int comments;
    @c_2("COMPANY_MAIL") public String companyMail;
    @c_2("COMPANY_PASSWORD") public String companyPassword;
    /**
     * May be null; hasMultiplePlans treats null as a single plan.
     */
    @c_2("COMPANY_PRO") private Integer companyPlan;
    @c_2("COMPANIES_TOKEN") public String companyToken;
    @c_2("COMPANY_COORDINATES") public String coordinates;
    @c_2("COMPANY_COUNTRY") public String country;
    @c_2("COMPANY_ID") public Integer id;
    @c_2("COMPANY_LOCATION") public String location;
    @c_2("COMPANY_NAME") public String name;
    @c_2("COMPANY_UNIQUE_ID") public String uniqueId;
    @c_2("COMPANY_CP") public String zipCode;
    @c_2("users") public a0<User> users;

    public Company(){
        if (this instanceof n) {
            ((n) this).T0();
        }

        // users starts empty, so getUsers returns a list rather than null unless setUsers is given
        // null.
        setUsers(new a0<User>());
    }

    //region [Getter's]
    public String getAddress() {
        return f();
    }

    public String getCcc() {
        return U0();
    }

    public String getCif() {
        return U();
    }

    public int getComments(){ return W0(); }

    public String getCompanyMail() {
        return s0();
    }

    public String getCompanyPassword() {
        return S();
    }

    public Integer getCompanyPlan() {
        return N();
    }

    public String getCompanyToken() {
        return W();
    }

    public String getCoordinates() {
        return b();
    }

    public String getCountry() {
        return g();
    }

    public Integer getId() {
        return a();
    }

    public String getLocation() {
        return R();
    }

    public String getName() {
        return d();
    }

    public a0<User> getUsers(){
        return E0();
    }

    public String getZipCode() {
        return w();
    }
    //endregion

    public boolean hasMultiplePlans() {

        // Example: null, 0 and 1 give false; 2 or more gives true.
        return getCompanyPlan() != null && getCompanyPlan() > 1;
    }

    /**
     * Takes a raw a0, so the element type is not checked here.
     */
    public void setUsers(a0 users) { this.users = users; }

    /**
     * True only for exactly 1; both 0 and 2 give false.
     */
    public boolean isSingleComment() { return getComments() == 1; }

    /**
     * Copies every scalar field, including password and token, but not id or users, which keep
     * this object's values. localCompany must not be null.
     */
    public void copyFrom(Company localCompany){
        w0(localCompany.i0());
        c(localCompany.d());
        a0(localCompany.U());
        p0(localCompany.U0());
        h(localCompany.f());
        j(localCompany.g());
        R0(localCompany.R());
        m(localCompany.w());
        e(localCompany.b());
        L0(localCompany.s0());
        o0(localCompany.S());
        Q0(localCompany.W());
        u0(localCompany.N());
        f0(localCompany.W0());
    }

    @Override
    public a0 E0() {
        return users;
    }

    @Override
    public void L0(String companyMail) {
        this.companyMail = companyMail;
    }

    @Override
    public Integer N() {
        return companyPlan;
    }

    @Override
    public void Q0(String companyToken) {
        this.companyToken = companyToken;
    }

    @Override
    public String R() {
        return location;
    }

    @Override
    public void R0(String location) {
        this.location = location;
    }

    @Override
    public String S() {
        return companyPassword;
    }

    @Override
    public String U() {
        return cif;
    }

    @Override
    public String U0() {
        return ccc;
    }

    @Override
    public String W() {
        return companyToken;
    }
    @Override public int W0() { return comments; }

    @Override
    public Integer a() {
        return id;
    }

    @Override
    public void a0(String cif) {
        this.cif = cif;
    }

    @Override
    public String b() {
        return coordinates;
    }

    @Override
    public void c(String name) {
        this.name = name;
    }

    @Override
    public String d() {
        return name;
    }

    @Override
    public void e(String coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String f() {
        return address;
    }

    @Override public void f0(int comments) {
        this.comments = comments;
    }
    @Override
    public String g() {
        return country;
    }

    @Override
    public void h(String address) {
        this.address = address;
    }

    @Override
    public String i0() {
        return uniqueId;
    }

    @Override
    public void j(String country) {
        this.country = country;
    }

    @Override
    public void m(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public void o0(String companyPassword) {
        this.companyPassword = companyPassword;
    }

    @Override
    public void p0(String ccc) {
        this.ccc = ccc;
    }

    @Override
    public String s0() {
        return companyMail;
    }

    @Override
    public void u0(Integer companyPlan) {
        this.companyPlan = companyPlan;
    }

    @Override
    public String w() {
        return zipCode;
    }

    @Override
    public void w0(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
