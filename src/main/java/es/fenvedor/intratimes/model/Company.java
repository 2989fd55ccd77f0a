package es.fenvedor.intratimes.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.q0;

/**
 * A company account with contact details, credentials, a plan, a comment setting and its users.
 */
public class Company extends RealmObject implements q0 {
    @SerializedName("COMPANY_ADDRESS") public String address;
    @SerializedName("COMPANY_CCC") public String ccc;
    @SerializedName("COMPANY_CIF") public String cif;
    /**
     * Only the value 1 has a meaning, through isSingleComment.
     */
    @SerializedName("COMPANY_API_COMMENTS") private int comments;
    @SerializedName("COMPANY_MAIL") public String companyMail;
    @SerializedName("COMPANY_PASSWORD") public String companyPassword;
    /**
     * May be null; hasMultiplePlans treats null as a single plan.
     */
    @SerializedName("COMPANY_PRO") private Integer companyPlan;
    @SerializedName("COMPANIES_TOKEN") public String companyToken;
    @SerializedName("COMPANY_COORDINATES") public String coordinates;
    @SerializedName("COMPANY_COUNTRY") public String country;
    @PrimaryKey
    @SerializedName("COMPANY_ID") public Integer id;
    @SerializedName("COMPANY_LOCATION") public String location;
    @SerializedName("COMPANY_NAME") public String name;
    @SerializedName("COMPANY_UNIQUE_ID") public String uniqueId;
    @SerializedName("COMPANY_CP") public String zipCode;
    @SerializedName("users") public RealmList<User> users;

    public Company(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // users starts empty, so getUsers returns a list rather than null unless setUsers is given
        // null.
        setUsers(new RealmList<User>());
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

    public RealmList<User> getUsers(){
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
     * Takes a raw RealmList, so the element type is not checked here.
     */
    public void setUsers(RealmList users) { y0(users); }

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
    public RealmList E0() {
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

    @Override
    public void y0(RealmList users) {
        this.users = users;
    }
}
