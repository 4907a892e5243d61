/*
 * Immutable result holder pairing a RepStatus with optional data and an optional message;
 * LiveDataStore's channels carry values of this type. RepositoryFactory builds one per status:
 * createFailed keeps both data and message, while loading, success and terminate results always
 * carry a null message. The result getters, the componentN getters and copy all read the same
 * three final fields, and equals and hashCode compare all three.
 */
package app.data.livedata;

import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Repository<T> {
    /**
     * Shared factory instance; the marker constructor only delegates to the no-argument one, so
     * the null argument has no effect.
     */
    public static final RepositoryFactory FACTORY = new RepositoryFactory(null);
    @NotNull
    public final RepStatus status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    public Repository(@NotNull RepStatus status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * Mask constructor: bit 2 forces data to null and bit 4 forces message to null, whatever was
     * passed, and the marker is ignored; the factory's mask 4 keeps data and drops the message.
     */
    public Repository(RepStatus status, Object data, String message, int mask, DefaultConstructorMarker marker) {
        this(status, (T) ((mask & 2) != 0 ? null : data), (mask & 4) != 0 ? null : message);
    }


    /**
     * 简单工厂方法,用于简化 {@link Repository} 的构建
     */
    public static final class RepositoryFactory {
        public RepositoryFactory() {
        }

        public RepositoryFactory(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final <T> Repository<T> createFailed(@Nullable T data, @Nullable String resultMessage) {
            return new Repository<>(RepStatus.FAILED, data, resultMessage);
        }

        @NotNull
        public final <T> Repository<T> createLoading(@Nullable T data) {
            // Mask 4 drops the message, so a loading result holds only its status and the given
            // data.
            return new Repository<>(RepStatus.LOADING, data, null, 4, null);
        }

        @NotNull
        public final <T> Repository<T> createSuccess(T data) {
            return new Repository<>(RepStatus.SUCCESS, data, null, 4, null);
        }

        @NotNull
        public final Repository<String> createTerminate() {
            // TERMINATE carries neither data nor message, so the String type argument never holds
            // a value.
            return new Repository<>(RepStatus.TERMINATE, null, null, 4, null);
        }

        /**
         * Bit 1 nulls data and bit 2 nulls message before delegating, so mask 3 gives a FAILED
         * result with both fields null.
         */
        public static Repository createFailed$default(
                RepositoryFactory repositoryFactory, Object data, String message, int mask, Object unused) {
            if ((mask & 1) != 0) {
                data = null;
            }
            if ((mask & 2) != 0) {
                message = null;
            }
            return repositoryFactory.createFailed(data, message);
        }

        public static Repository createLoading$default(
                RepositoryFactory repositoryFactory, Object data, int mask, Object unused) {
            if ((mask & 1) != 0) {
                data = null;
            }
            return repositoryFactory.createLoading(data);
        }
    }

    // region ----------持有泛型 Data 的状态类----------
    @Nullable
    public final T getResultData() {
        return data;
    }

    @Nullable
    public final String getResultMessage() {
        return message;
    }

    @NotNull
    public final RepStatus getResultStatus() {
        return status;
    }
    // endregion

    // region kotlin编译器自动生成，但是java自己写
    @NotNull
    public final RepStatus component1() {
        return this.status;
    }

    @Nullable
    public final T component2() {
        return this.data;
    }

    @Nullable
    public final String component3() {
        return this.message;
    }

    @NotNull
    public final Repository<T> copy(@NotNull RepStatus repStatus, @Nullable T data, @Nullable String message) {
        return new Repository<>(repStatus, data, message);
    }

    /**
     * Bits 1, 2 and 4 keep this instance's status, data and message instead of the passed ones;
     * mask 6, for example, copies with only a new status.
     */
    public static Repository copy$default(Repository repository, RepStatus repStatus, Object data, String message, int mask, Object unused) {
        if ((mask & 1) != 0) {
            repStatus = repository.status;
        }
        if ((mask & 2) != 0) {
            data = repository.data;
        }
        if ((mask & 4) != 0) {
            message = repository.message;
        }
        return repository.copy(repStatus, data, message);
    }

    @Override
    @NotNull
    public String toString() {
        return "Repository(status=" + this.status + ", data=" + this.data + ", message=" + this.message + ")";
    }

    @Override
    public int hashCode() {
        RepStatus repStatus = this.status;
        // Combines the field hashes as (s * 31 + d) * 31 + m, using 0 for a null field; a status
        // hashing to 1 with null data and message gives 961.
        int result = (repStatus != null ? repStatus.hashCode() : 0) * 31;
        T data = this.data;
        int hashCode = (result + (data != null ? data.hashCode() : 0)) * 31;
        String message = this.message;
        return hashCode + (message != null ? message.hashCode() : 0);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // The same reference is equal at once; otherwise only another Repository whose status,
        // data and message are null-safe equal matches, whatever its type argument.
        if (this != obj) {
            if (obj instanceof Repository) {
                Repository repository = (Repository) obj;
                if (Intrinsics.areEqual(this.status, repository.status) && Intrinsics.areEqual(this.data, repository.data) && Intrinsics.areEqual(this.message, repository.message)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    // endregion
}
