/*
 * Maps message types to chat item view classes and builds item views by reflection. register
 * stores the class under the remote type. It also records a localType-to-remoteType pair in one of
 * two maps, chosen by isLocal. createItem later looks up the class by type. All maps are static
 * ConcurrentHashMaps, so registration and lookup may run on different threads.
 */
package app.im.render;

import android.view.ViewGroup;

import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel;
import com.dorvinia.lizhifm.kit.base.chat.viewholder.UnKnownItem;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 消息View类型注册表
 *
 */
public final class ItemTypeRegistry {
    /**
     * Keyed by remote type; registering the same remote type again replaces the class.
     */
    public static final ConcurrentHashMap<Integer, Class<? extends BaseChatItemModel>> itemClasses = new ConcurrentHashMap();

    //isLocal 为 true 时注册的类型映射
    public static final ConcurrentHashMap<Integer, Integer> localTypes = new ConcurrentHashMap();
    //isLocal 为 false 时注册的类型映射
    public static final ConcurrentHashMap<Integer, Integer> remoteTypes = new ConcurrentHashMap();

    public static final ItemTypeRegistry instance = new ItemTypeRegistry();

    /**
     * 创建消息View，未注册的类型返回 UnKnownItem
     *
     * @param parent  父布局
     * @param msgType 消息类型
     * @return BaseChatItemModel
     */
    @Nullable
    public final BaseChatItemModel createItem(@Nullable ViewGroup parent, int msgType) {
        try {
            Class<? extends BaseChatItemModel> cls = itemClasses.get(Integer.valueOf(msgType));
            if (cls == null) {
                return new UnKnownItem(parent, msgType);
            }
            // Needs a public (ViewGroup, int) constructor, since getConstructor finds only public
            // ones; a class without it fails here.
            Constructor<? extends BaseChatItemModel> constructor = cls.getConstructor(new Class[]{ViewGroup.class, Integer.TYPE});
            return constructor.newInstance(new Object[]{parent, Integer.valueOf(msgType)});
        } catch (Throwable throwable) {
            // rethrow never returns normally; it lets checked reflection exceptions escape
            // undeclared and unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * 注册消息View
     *
     * @param localType    本地类型
     * @param remoteType   远程类型
     * @param sendChatItem 消息View
     * @param isLocal      是否登记到本地映射
     */
    public final void register(int localType, int remoteType, @NotNull Class<? extends BaseChatItemModel> sendChatItem, boolean isLocal) {
        itemClasses.put(Integer.valueOf(remoteType), sendChatItem);                                      //注册消息View和远程类型映射
        if (isLocal) {
            //登记到本地映射
            localTypes.put(Integer.valueOf(localType), Integer.valueOf(remoteType));
            return;
        }
        //登记到远程映射
        remoteTypes.put(Integer.valueOf(localType), Integer.valueOf(remoteType));
    }

    /**
     * 取消注册View
     *
     * @param remoteType 远程类型
     */
    public final void unregister(int remoteType) {
        // Only the class is removed; the type pairs stay, and createItem then returns UnKnownItem
        // for this type.
        itemClasses.remove(Integer.valueOf(remoteType));
    }

    /**
     * 从远程映射中查询类型
     *
     * @param type 注册时的本地类型
     * @return 注册时的远程类型
     */
    @Nullable
    public final Integer getLocalType(int type) {
        // Reads the map filled when isLocal was false, keyed by the localType given to register;
        // null if absent.
        return remoteTypes.get(Integer.valueOf(type));
    }

    /**
     * 根据本地类型获取远程类型
     *
     * @param localType 本地类型
     * @return 远程类型
     */
    @Nullable
    public final Integer getRemoteType(int localType) {
        // Reads the map filled when isLocal was true; null if that local type was never
        // registered.
        return localTypes.get(Integer.valueOf(localType));
    }

    // 原样抛出反射调用中的受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
