package selnovio.model;

/** The profile of the user who has just logged in, as the passport server returns it. */
public class AuthResult {
    private long uid;
    private String city;
    private String channel;
    private long birthday;
    private String name;
    private String country;
    private int gender;
    private String portrait;
    private String province;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public long getBirthday() { return birthday; }
    public void setBirthday(long birthday) { this.birthday = birthday; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getPortrait() { return portrait; }
    public void setPortrait(String portrait) { this.portrait = portrait; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
}
