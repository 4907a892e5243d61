/*
 * Process-wide registry of payment method handlers, keyed by the name each handler reports, with
 * lookup and name listing. It also walks a component tree's children and loads each child's
 * injector class by reflection. Handlers live in one static map shared by every caller through the
 * singleton instance. Injection turns a child component's name into a fully qualified class name
 * and asks ReflectUtil to call that class's no-argument inject method.
 */
package cashier;

import callback.PayMethod;
import app.cashier.util.CashierLogger;
import app.cashier.util.ReflectUtil;

import com.zentezo.component.basetool.env.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 支付代理注册类，支付方式类型与代理类的映射在此注册
 */
public final class PayMethodRegistry {

    public static final PayMethodRegistry instance = new PayMethodRegistry();

    /**
     * Shared by all callers; it is a HashMap, so names come back in no fixed order.
     */
    public static final Map<String, PayMethod> payMethods = new HashMap<>();

    /**
     * 新增一个支付方式
     *
     * @param payMethod 支付方式代理
     */
    public final void registerPayMethod(@NotNull PayMethod payMethod) {
        Intrinsics.checkParameterIsNotNull(payMethod, "payMethod");
        // A second handler with the same name replaces the first.
        payMethods.put(payMethod.getName(), payMethod);
        CashierLogger.info("成功添加支付方式代理类：" + payMethod.getName());
    }

    @Nullable
    public final PayMethod findPayMethod(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "methodName");
        // Null when no handler is registered under exactly that name.
        return payMethods.get(name);
    }

    @NotNull
    public final List<String> getPayMethodNames() {
        Set<Map.Entry<String, PayMethod>> entrySet = payMethods.entrySet();

        // A fresh list is built on each call, so callers can change it without touching the
        // registry.
        List<String> payMethods = new ArrayList<>(entrySet.size());

        for(Map.Entry<String, PayMethod> entry : entrySet) {
            payMethods.add(entry.getKey());
        }

        return payMethods;
    }

    public final void injectSubComponents(@NotNull Component componentTree) {
        Intrinsics.checkParameterIsNotNull(componentTree, "component");
        Iterable subComponents = componentTree.getSubComponent();

        // A null child list and null entries are skipped. An unknown child name makes
        // resolveInjectorName throw, which stops the loop and leaves later children uninjected.
        if (subComponents != null) {
            Iterator<Component> subIterator = ((Iterable<Component>) subComponents).iterator();

            while(subIterator.hasNext()) {
                Component subComponent = subIterator.next();

                if (subComponent != null) {
                    instance.injectComponent(subComponent);
                }
            }
        }
    }

    private String resolveInjectorName(String payMethod) {
        switch(payMethod) {
            case "sample":
                return "com.zentezo.component.cashier.demo.inject.SampleInjector";
            default:
                throw new IllegalArgumentException("不支持的支付方式 " + payMethod);
        }
    }

    private void injectComponent(Component componentTree) {
        String injectClass = resolveInjectorName(componentTree.getName());

        ReflectUtil.instance.invokeNoArgMethod(injectClass, "inject");
    }
}
