package app.navigation.api;

/**
 * Each field is resolved once, when this class loads. The fields are public and not final, so any
 * code can replace them.
 */
public class ServiceLocator {
    public static MicStateService micState = k.a.a.a.a.k(MicStateService.class);
    public static ContextInitializer contextInitializer = k.a.a.a.a.k(ContextInitializer.class);

    public static PaycenterService paycenterService = k.a.a.a.a.k(PaycenterService.class);
    public static RoomService roomService = k.a.a.a.a.k(RoomService.class);

    public static UserInfoProvider userInfoProvider = k.a.a.a.a.k(UserInfoProvider.class);
    public static ActivityPayHandler activityPayHandler = k.a.a.a.a.k(ActivityPayHandler.class);
    public static LiveUserService liveUserService = k.a.a.a.a.k(LiveUserService.class);
}
