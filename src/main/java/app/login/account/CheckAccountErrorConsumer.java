/*
 * Logs errors from the account token check under the "checkAccountToken" tag; getStateFlow uses
 * the shared INSTANCE.
 */
package app.login.account;

import com.dorvinia.lizhifm.lzlogan.Logz;

import io.reactivex.functions.Consumer;

/**
 * 帐号状态获取错误
 */
public final class CheckAccountErrorConsumer<T> implements Consumer<Throwable> {
    public final static CheckAccountErrorConsumer INSTANCE = new CheckAccountErrorConsumer<>();

    @Override
    public final void accept(Throwable throwable) {
        Logz.tag("checkAccountToken").info(throwable);
    }
}
