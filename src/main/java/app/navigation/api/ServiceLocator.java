/*
 * Resolves each service interface through AppJoint.service when this class is first loaded, and
 * exposes the results as public static fields. The fields are not final, so any code can swap in
 * another implementation.
 */
package app.navigation.api;

import k.a.a.a.AppJoint;

public class ServiceLocator {
    public static MicStateService micState = AppJoint.service(MicStateService.class);
    public static ContextInitializer contextInitializer = AppJoint.service(ContextInitializer.class);

    public static PaycenterService paycenterService = AppJoint.service(PaycenterService.class);
    public static RoomService roomService = AppJoint.service(RoomService.class);

    public static UserInfoProvider userInfoProvider = AppJoint.service(UserInfoProvider.class);
    public static ActivityPayHandler activityPayHandler = AppJoint.service(ActivityPayHandler.class);
    public static LiveUserService liveUserService = AppJoint.service(LiveUserService.class);
}
