/*
 * Holds one user's account and session details (phone number, code, names, password, verification
 * code, portrait, email, token, region and online flag) as plain fields with accessors. setName,
 * setAlias and setEmail ignore null or empty input, so those fields keep their "" default or their
 * last real value. toAuthorization turns the account name and password into a Base64 credential
 * string.
 */
package irs.Entry;

import com.ixbeza.xframe.infras.util.Base64Util;

public class UserObject {
    private String PhoneNumber="";
    private String Code="";

    private String Name="";
    private String AccountName;
    private String Pwd;
    private String VerifyCode;
    private String Portrait;    //头像
    private String Email="";
    public boolean IsAutoLogin;

    private String Alias="";
    private String Token;
    private boolean IsOnline = false;
    /**
     * Starts as "86" and changes only through setRegion.
     */
    private String Region = "86";

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public boolean isOnline() {
        return IsOnline;
    }

    public void setIsOnline(boolean isOnline){ IsOnline = isOnline;}

    public String getPortrait() {
        return Portrait;
    }

    public void setPortrait(String portrait) {
        Portrait = portrait;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        // Null or empty input is ignored, so setAlias("") after setAlias("a") still leaves "a".
        if(alias!=null && !alias.equals("")){
            Alias = alias;
        }
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        if(email!=null && !email.equals("")){
            Email = email;
        }
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        VerifyCode = verifyCode;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        if(name!=null && !name.equals("")){
            // Same guard as setAlias: a null or empty name leaves the previous value, which starts
            // as "".
            Name = name;
        }

    }

    /**
     * Joins account name and password as "name:pwd", Base64-encodes it with Base64Util and trims
     * the result. A null field is written as the text "null" by Java string concatenation, so an
     * unset password gives "name:null".
     */
    public String toAuthorization()
    {
        String a = getAccountName() + ":" + getPwd();
        String b = Base64Util.toBase64String(a);
        return b.trim();

    }

}
