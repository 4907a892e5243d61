package app.sdk.component.auth.model;

/**
 * One phone country calling code with its country name and the group (the first letter of the
 * list section) it is listed under.
 */
public class CountryCode {
    public String name;
    public String code;
    public String group = "";

    public CountryCode(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
